package com.qualara.uitools.res;

import java.net.URL;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * Helpers for UITools resources: labels, access keys, shortcuts, images and locale specific number symbols.
 */
public class UIToolResUtil {
    public static final String LABEL_SUFFIX       = "_LABEL";
    public static final String KEY_SUFFIX         = "_KEY";
    public static final String SHORTCUT_SUFFIX    = "_SHORTCUT";
    public static final String TOOLTIP_SUFFIX   = "_TOOLTIP";
    public static final String IMAGE_SUFFIX       = "_IMAGE";
    public static final String LARGE_IMAGE_SUFFIX = "_LARGEIMAGE";
    public static final String MENU_SUFFIX        = "_MENU";
    public static final String SPEECH_SUFFIX      = "_SPEECH";

    /**
     * Stays null until getLabels or setLocale loads it, and again if loading fails. getLabels then
     * retries on each call.
     */
    private static ResourceBundle sUIResBundle      = null;
    private static Locale         sSPSSLocale       = null;

    /**
     * Changes only the label bundle, not getLocale or the SPSS locale.
     */
    public static void setLocale(Locale anyLoc) {
        sUIResBundle = getBundle(UIToolResBundle.getDefaultResourceBundleName(),
                anyLoc);
    }

    /**
     * Always the JVM default, whatever setLocale received.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * This method gets the resource bundle of the localization resources using
     * the bundle name if passed (or the default UITools bundle if null or empty) and the
     * locale passed.
     * 
     * @param appID
     *            a resource bundle name or "" (or null)
     * @param loc
     *            a locale or null (for the default locale)
     * @return the resource bundle, or null if it could not be loaded
     */
    public static ResourceBundle getBundle(String appID, Locale loc) {
        // Null or "" selects the default bundle, and a null locale selects the JVM default. A
        // bundle that cannot be loaded yields null.
        String tmpAppID = appID;
        if (tmpAppID == null || tmpAppID.equals(""))
            tmpAppID = UIToolResBundle.getDefaultResourceBundleName();
        ResourceBundle res = null;
        Locale loclToUse = loc;
        if (loclToUse == null) {
            loclToUse = Locale.getDefault();
        }
        try {
            res = ResourceBundle.getBundle(tmpAppID, loclToUse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /** Returns the label for the key in the String format from the default resource bundle
     *  <p><p>
     * See the overloaded version with same parameters for significance of parameters, usage and more examples
     * @param   resourceKey - The given resource key.
     * @return  - The label corresponding to the resource key.
     */
    public static String getString(String resourceKey) {
        ResourceBundle bundle = getLabels();
        String retVal = null;
        retVal = getString(bundle, resourceKey);
        return retVal;
    }

    /** Returns the access key constant for the key from the default resource bundle.
     *
     * @param resourceKey   - The resource Key.
     * @return The access key constant.
     */
       public static Integer getAccessKey(String resourceKey) {
           ResourceBundle bundle = getLabels();
           return getAccessKey(bundle, resourceKey);
       }

    /**
     * Returns the shortcut keystroke for the given resource key from the default resource bundle.
     * 
     * @param resourceKey the resource key
     * @return the keystroke, or null if none is defined
     */
    public static KeyStroke getShortcut(String resourceKey) {
        // The value under key + "_SHORTCUT" must be a KeyStroke, or the cast throws. A missing key
        // gives null.
        return (KeyStroke) getObject(resourceKey + SHORTCUT_SUFFIX, getLabels());
    }

    /** Returns the label for the key in the String format from the given resource bundle
     * <p><p>
     * See the overloaded version with same parameters for significance of parameters, usage and more examples
     * @param   resourceKey - The given resource key.
     * @return  - The label corresponding to the resource key.
     */
    public static String getString(ResourceBundle bundle, String resourceKey) {
        String retVal = null;
        // Any exception, including a null bundle or a missing key, makes this return null.
        try  {
            retVal = bundle.getString(resourceKey);
        } catch (Exception e) {       // Could be bogus key or resource bundle.
        }
        return retVal;
    }

    /**
     *  Implements a common logic for getting objects.
     *  @param resourceKey  - The Resource Key
     *  @param bundle - The given resource bundle
     *  @return The object corresponding to the given resource Key.
     */
    public static Object getObject(String resourceKey, ResourceBundle bundle) {
        Object retVal = null;
        try{
            retVal = bundle.getObject(resourceKey);
        } catch (Exception e) {
        }
        return retVal;
    }

    /** Returns the resource bundle for the UI controls.
     * @return The resource bundle of labels for UI controls.
     */
    public static ResourceBundle getLabels() {
        if (sUIResBundle == null)
            sUIResBundle = getBundle(null, null);

        return sUIResBundle;
    }

    /**
     * The name is appended to the image folder with nothing between them.
     */
    public static URL getImageResource(String imageName) {
        return getImageResourceFullPath(UIToolResBundle
                .getImageFolder()
                + imageName);
    }

    public static URL getImageResourceFullPath(String resourcePath) {
        URL imageURL = null;

        if (resourcePath != null) {
            // Resolved through the class loader, so the path is relative to the classpath root.
            imageURL = UIToolResUtil.class.getClassLoader().getResource(
                    resourcePath);
        }

        return imageURL;
    }

    /** Returns the Accelerator(Mnemonic) key constant.
     *
     * @param stringBundle    - Given resourceBundle.
     * @param resourceKey     - The given resource key.
     * @return                The accelerator key constant
     */
    public static Integer getAccessKey(ResourceBundle stringBundle, String resourceKey) {
        String accessKeySuffix = KEY_SUFFIX;

        Integer keyConstant = null;
        // The value under key + "_KEY" must be an Integer, or the cast throws.
        keyConstant = (Integer) getObject(resourceKey + accessKeySuffix, stringBundle);
        return keyConstant;
    }

    public static URL getImageURL(ResourceBundle stringBundle, String anID) {
        return getSystemURL(stringBundle, anID + IMAGE_SUFFIX);
    }

    /** Removes the locale specific symbols such a decimal symbols (i.e. comma French symbols) using US standard decimal symbol.
     * <p><p> <br>
     * If parameter is null or an empty string, or if the locale specific symbols are not present,
     * the original string is returned<br><br>
     * See the overloaded version with same parameters for significance of parameters, usage and more examples
     * @param fmtString  - The locale specific string.
     * @return           The string with decimal symbol of English locale inserted.
     */
    public static String removeLocale (String fmtString) {
        Locale currLocale  = Locale.getDefault();
        Locale locale      = getSPSSLocale();

        // The JVM default locale's symbols are converted first, then the SPSS locale's. Example
        // for a French default: "-1,5" becomes "-1.5".
        return  replaceDecimalSymbols (locale, replaceDecimalSymbols(currLocale, fmtString));
    }

    public static String addLocale(String ieDbl) {
        String retVal = null;
        Locale locale = getSPSSLocale();
        // Inverse of replaceDecimalSymbols for the SPSS locale. Example with ',' as separator:
        // "-1.5" becomes "-1,5".
        DecimalFormatSymbols sym = new DecimalFormatSymbols(locale);
        if (ieDbl != null) {
            //
            // ieDbl has "." as its decimal separator and minus sign if minus ("-") is used on the value.
            //
            // So replace "." by locale based decimal separator, and "-" by the locale based minus sign
            //
            if (sym.getDecimalSeparator() != '.') {
                retVal = ieDbl.replace('.', sym.getDecimalSeparator());
            } else {
                retVal = ieDbl;
            }
            if (sym.getMinusSign() != '-')
                retVal = retVal.replace('-',sym.getMinusSign() );
            retVal = retVal.trim();
        } else {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Set lazily to the JVM default. After setSPSSLocale(null), the next call sets the default
     * again.
     */
    public static Locale getSPSSLocale()
    {
        if(sSPSSLocale == null)
        {
            sSPSSLocale = Locale.getDefault();
        }
        return sSPSSLocale;
    }

    public static void setSPSSLocale(Locale anyLoc)
    {
        sSPSSLocale = anyLoc;
    }
    private static Locale mOutputLangLocale;
    /**
     * Sets the output language locale.
     * @param anyLoc
     */
    public static void setOLangLocale(Locale anyLoc)
    {
        mOutputLangLocale = anyLoc;
    }
    /**
     * Null until setOLangLocale is called; there is no default.
     */
    public static Locale getOLangLocale()
    {
        return mOutputLangLocale;
    }

    private static URL getSystemURL(ResourceBundle stringBundle, String resourceKey) {
        URL retVal = null;

        // ResourceBundle.getString throws MissingResourceException for a missing key and is not
        // caught here, so it reaches getImageURL's caller.
        String valFromReource = stringBundle.getString(resourceKey);

        if (valFromReource != null) {
            retVal = UIToolResUtil.class.getClassLoader().getResource(valFromReource);
        }
        return retVal;
    }

    /** Replaces the locale specific symbols such a decimal symbols (i.e. comma French symbols) using English Locale symbol.
     * <p><p>
     * If parameter is null or an empty string, or if the locale specific symbols are not present,
     * the original string is returned<br><br>
     * See the overloaded version with same parameters for significance of parameters, usage and more examples
     * @param              locale    The locale that needs to be replaced.
     * @param fmtString    The locale specific string.
     * @return             The string with English decimal symbol inserted.
     */
    private static String replaceDecimalSymbols (Locale locale, String fmtString) {
        String retVal = null;
        DecimalFormatSymbols sym = new DecimalFormatSymbols(locale);
        //
        //  Replace the locale based decimal separator by "." and the locale based minus sign by "-".
        //
        if (fmtString != null && sym.getDecimalSeparator() != '.') {
            if  (fmtString.indexOf(sym.getDecimalSeparator()) >= 0
                 ||
                 fmtString.indexOf(sym.getMinusSign()) >= 0) {

                retVal = fmtString.replace (sym.getDecimalSeparator(), '.');
                retVal = retVal.replace(sym.getMinusSign(), '-');
                retVal = retVal.trim();
            } else {
                retVal = fmtString;
            }
        } else {
            retVal = fmtString;
        }
        return retVal;
    }

}
