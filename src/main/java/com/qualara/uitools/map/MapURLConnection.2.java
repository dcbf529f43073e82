package com.qualara.uitools.map;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * This connection handler handles the retrieval of data associated with a "xibmsmz:" URL.
 * It uses a shared MapTemplateResolver to retrieve any such data that has been registered there.
 * If the data is not in the resolver, the default URLConnection behavior of getInputStream()
 * is in effect.
 *
 */
public class MapURLConnection extends URLConnection {
  static String copyright() { return "\n\n(C) Copyright Example Vendor 1989, 2011.\n\n"; }

  /**
   * MapURLConnection Constructor.
   */
  public MapURLConnection(URL url) {
    super(url);
  }

  /**
   * For our purposes here this is just a no-op
   */
  public void connect() throws IOException { }

  /**
   * Returns an InputStream for whatever data may exist from a MapTemplateResolver lookup
   * for this URL.  If no such data can be retrieved, then return the super class (default)
   * InputStream.
   */
  public InputStream getInputStream() throws IOException {
	  if(url == null) return null;
	  // url.toString() must equal the registered key exactly, including the "xibmsmz:" prefix.
	  InputStream isr = MapTemplateResolver.getInstance().get(url.toString());
	  if(isr != null) return isr;
	  // URLConnection's default getInputStream throws UnknownServiceException, so unregistered
	  // URLs fail rather than returning null.
	  return super.getInputStream(); //return the default behavior from this class
  }
}
