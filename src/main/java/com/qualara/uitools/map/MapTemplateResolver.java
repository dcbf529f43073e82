package com.qualara.uitools.map;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains a map of template LC resource names to byte streams. It's a singleton class.
 */
public class MapTemplateResolver {

    static String copyright() { return "\n\n(C) Copyright Sample Vendor Ltd. 1989, 2011.\n\n"; }
    static {
        // Registers this package so that the "xibmsmz" protocol is handled by its Handler
        System.setProperty("java.protocol.handler.pkgs", "com.qualara.uitools.map");
    }

    private static MapTemplateResolver sResolver = null;

    /**
     * Keys are always URL strings already converted by changeProtocol; get looks them up
     * unchanged, so readers must pass the converted form.
     */
    private Map<String, InputStream> mUrlDataMap = new HashMap<String, InputStream>();

    /**
     * Returns the singleton instance of this resolver.
     * @return
     */
    public static MapTemplateResolver getInstance() {
        if (sResolver == null) {
            sResolver = new MapTemplateResolver();
        }
        return sResolver;
    }

    /**
     * Stores under the converted key and replaces any stream already held for it.
     */
    public void put(String anURL, InputStream inStream) {
        String urlString = changeProtocol( anURL );
        mUrlDataMap.put(urlString, inStream);
    }

    /**
     * Null or empty URL or data is ignored. Backslashes become slashes before conversion, and an
     * existing entry is kept, so the first registration wins. Example: "C:\t\a.xml" is stored as
     * "xibmsmz:C/t/a.xml".
     */
    public void put(String anURL, byte[] data) {
        if ((anURL != null && anURL.length() > 0) && data != null && data.length > 0)
        {
            try {
                String urlString = anURL.replaceAll("\\\\","/") ;
                if (!mUrlDataMap.containsKey(changeProtocol(urlString)))
                {
                    put(urlString, new  ByteArrayInputStream(data ));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The key is not converted here. reset rewinds the stream so that each caller reads from the
     * start. If reset fails, the stream is still returned.
     */
    public InputStream get(String anURL) {
        InputStream inStream = mUrlDataMap.get(anURL);
        try {
            if (inStream != null) {
                inStream.reset();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inStream;
    }

    /**
     * Returns the URL converted to the "xibmsmz" protocol, with all colons of the original removed.
     * URLs already using that protocol are returned as is.
     * @param anURL the URL to convert.
     * @return the converted URL.
     */
    public static String changeProtocol( String anURL) {
        // Null and "" come back unchanged. Example: "file:/a/b.xml" becomes
        // "xibmsmz:file/a/b.xml".
        String url = anURL;
        if (url != null && url.length() != 0) {
            if (url.startsWith("xibmsmz:")) {
                // return as is
            } else {
                url = "xibmsmz:" + anURL.replaceAll(":", "");
            }
        }
        return url;
    }



    /**
     * Private, so getInstance is the only way to get an instance.
     */
    @SuppressWarnings("unused")
    private MapTemplateResolver() {
    }
}
