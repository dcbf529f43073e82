/*
 * Stream handler for "xibmsmz" URLs, which Java finds through the package set in
 * java.protocol.handler.pkgs; each connection is a MapURLConnection.
 */
package com.qualara.uitools.map.xibmsmz;

import com.qualara.uitools.map.MapURLConnection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {

    static String copyright() { return "\n\n(C) Copyright Sample Vendor Ltd. 1989, 2011.\n\n"; }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        return new MapURLConnection(u);
    }
}
