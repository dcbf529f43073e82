package com.qualara.uitools.map.xibmsmz;

import com.qualara.uitools.map.MapURLConnection;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Extends URLStreamHandler to permit handling of the "xibmsmz:" protocol and hence
 * redirecting Handler resolution over to this class's openConnection method.
 *
 */
public class Handler extends URLStreamHandler {
	static String copyright() { return "\n\n(C) Copyright Example Vendor 1989, 2011.\n\n"; }

    /**
     *  Returns a connection object that will redirect data retrieval to the MapTemplateResolver
     */
    protected URLConnection openConnection(URL url) throws IOException {
      // The class name and package must stay as they are for the handler lookup set up in
      // MapTemplateResolver. Each open creates a new connection.
      return new MapURLConnection(url);
    }
}
