package com.qualara.util.ws;

import java.net.MalformedURLException;
import java.net.URL;

public class ServiceURL {
    private String m_host;

    /**
     * Anything starting with "http" (https too) keeps its scheme; the trailing slash lets
     * createURL append a path directly.
     */
    public ServiceURL(String host) {
        if (!host.startsWith("http"))
            m_host = "http://" + host;
        else
            m_host = host;

        if (!m_host.endsWith("/"))
            m_host = m_host + "/";
    }

    public ServiceURL() {
        m_host = "http://localhost/";
    }

    public URL createURL(final String serviceInfo) throws MalformedURLException {
        return new URL(m_host + serviceInfo);
    }
}
