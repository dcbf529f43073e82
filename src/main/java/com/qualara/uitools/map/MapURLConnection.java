/*
 * Serves a URL's content from the streams held by the MapTemplateResolver singleton instead of
 * opening any real connection, which is why connect does nothing.
 */
package com.qualara.uitools.map;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MapURLConnection extends URLConnection {

    static String copyright() { return "\n\n(C) Copyright Sample Vendor Ltd. 1989, 2011.\n\n"; }

    public MapURLConnection(URL url) {
        super(url);
    }

    // not used, but needed to get around URLConnection implementation.
    @Override
    public void connect() throws IOException {
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (url == null) {
            return null;
        }

        MapTemplateResolver resolver = MapTemplateResolver.getInstance();

        // The lookup key is the whole URL text, which must match the "xibmsmz:" form that put
        // stores; a found stream is reset before it is returned.
        InputStream inStream = resolver.get(url.toString());
        return (inStream != null) ? inStream : super.getInputStream();
    }
}
