package com.qualara.uitools.map;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class implements a registration/repository area for template image content.  Template image data is added to the
 * registration by calling the put(String, java.io.InputStream) method.  The data is then retrieved by calling get(String url),
 * either explicitly or through a "xibmsmz:" URL whose connection is served by MapURLConnection.
 */
public class MapTemplateResolver {
    static String copyright() { return "\n\n(C) Copyright Example Vendor 1989, 2011.\n\n"; }

    /**
     * Keys are stored in the form produced by changeProtocol, so get must be called with the full
     * "xibmsmz:" form. The same stream object is returned on every get.
     */
    private Map<String, InputStream> mUrlDataMap = new HashMap<String, InputStream>();

    private static MapTemplateResolver sResolver;

    /**
     * MapTemplateResolver Contructor.
     *
     */
    private MapTemplateResolver() {}

    /**
     * Retrieves the MapTemplateResolver singleton instance.
     *
     * @return  MapTemplateResolver
     */
    public static MapTemplateResolver getInstance() {
      if (sResolver == null)
    	sResolver = new MapTemplateResolver();
      return sResolver;
    }

	static {
		// URL looks up a handler class named <package>.xibmsmz.Handler from this property. It is
		// set when this class is initialized, so that must happen before any "xibmsmz:" URL is
		// created.
		System.setProperty("java.protocol.handler.pkgs", "com.qualara.uitools.map");  //add our protocol
	}

	/**
	 * Registers the data for a given InputStream with this resolver with the given url.  If url does not start with
	 * "xibmsmz:", its colons are removed and "xibmsmz:" is prepended since that is the protocol associated with the Handler here.
	 *
	 * @param url  String
	 * @param data InputStream
	 */
    public void put(String url, InputStream data) {
    	String key = changeProtocol(url);  //add the "xibmsmz:" protocol if it is missing
 	    mUrlDataMap.put(key, data);
    }

    /**
	 * Registers the data for the given byte array as an InputStream with the given url.  If url does not start with
     * "xibmsmz:", its colons are removed and "xibmsmz:" is prepended since that is the protocol associated with the Handler here.
     *
	 * @param url  String
	 * @param data byte[]
	 */
    public void put(String url, byte[] data) {
    	// A null or empty url or data is silently ignored.
    	if(url == null || url.length() <= 0 || data == null || data.length <= 0) return;
	    	try {
	    		// Example: "img\a.png" becomes "img/a.png", then "xibmsmz:img/a.png" in the other
	    		// put.
	    		String key = url.replaceAll("\\\\", "/"); //turn backslashes into forward slashes
		    	if(!mUrlDataMap.containsKey(key))
		    		put(key, new ByteArrayInputStream(data));
	    	} catch(Exception e) { e.printStackTrace();}
    }

    /**
     * Returns an InputStream for the data associated with the given url or else null.
     *
     * @param url  String
     * @return InputStream
     */
    public InputStream get(String url) {
    	InputStream isr = null;
    	isr = (InputStream) mUrlDataMap.get(url);
    	try{
    		// reset rewinds the stream so each get reads from the start. A ByteArrayInputStream
    		// with no mark returns to position 0. A failing reset is printed and the stream is
    		// still returned.
    		if(isr != null)isr.reset();
    	}catch(IOException ioe){ioe.printStackTrace();}

    	return isr;
    }

    /**
     * Adds the "xibmsmz:" protocol designation, after removing any colons, if the url does not already start with it.
     * If url is null or the empty string, the url is returned unchanged.
     *
     * @param url  String
     * @return String
     */
    public static String changeProtocol(String url) {
    	if(url == null || url.length() == 0)return url;
    	if(url.startsWith("xibmsmz:")) return url;
    	// Every colon is removed, not just the first. Example: "C:/img/a.png" becomes
    	// "xibmsmz:C/img/a.png".
    	return ("xibmsmz:" + (url.replaceAll(":", "")));
    }
}
