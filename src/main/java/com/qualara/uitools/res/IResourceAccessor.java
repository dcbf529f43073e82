package com.qualara.uitools.res;

import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives uitoolbox components access to resource bundle information.
 *
 */
public interface IResourceAccessor {

    /**
     * Gets the string resource from the resource bundle. It returns null if
     * the key doesn't have a string resource associated in the resource
     * bundle.
     *
     */
    public String getResString(String key);

    /**
     * Gets the string resource from the resource bundle for the specified
     * language. It returns null if the key doesn't have string resource for
     * the locale associated in the resource bundle.
     *
     */
    public String getOLResString(String key, Locale locale);

    /**
     * Gets the access key resource for the key from the resource bundle. It
     * returns null if the key doesn't have a access key resource assoiated in
     * the resource bundle.
     *
     */
    public Integer getDlgAccessKey(String key);

    /**
     * Returns the URL associated with the key in the resource bundle.  The URL
     * is valid if the value in the resource bundle points to a resource under
     * the classpath.
     */
    public URL getResImageURL(String key);

    /**
     * Get the resource bundle.
     */
    public ResourceBundle getResBundle();
}
