/*
 * Keeps resource state for the whole process in static fields: a cached UI bundle, a
 * number-formatting locale and an output-language locale, none of them synchronized. Labels,
 * access keys and shortcuts are read from the cached bundle by adding a suffix to a base key, and
 * image URLs are found through this class's class loader. It also converts numeric text between
 * '.' and '-' and a locale's own decimal separator and minus sign.
 */
package com.qualara.uitools.res;

import java.net.URL;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

/**
 * This is the class which handles Bundle initialization and accessing values for the uitoolbox.  The default
 * bundle is loaded lazily when it is first requested.
 */
public class UIToolResUtil {

  //--------------------------------------------------------------------------------------
  // Public constants
  //--------------------------------------------------------------------------------------
  public static final String LABEL_SUFFIX = "_LABEL";
  /**
   * A suffix is added to a base key before lookup. For example, "SAVE" becomes "SAVE_KEY" in
   * getAccessKey, "SAVE_SHORTCUT" in getShortcut and "SAVE_IMAGE" in getImageURL.
   */
  public static final String KEY_SUFFIX = "_KEY";
  public static final String SHORTCUT_SUFFIX = "_SHORTCUT";
  public static final String TOOLTIP_SUFFIX = "_TOOLTIP";
  public static final String IMAGE_SUFFIX = "_IMAGE";
  public static final String LARGE_IMAGE_SUFFIX = "_LARGEIMAGE";
  public static final String MENU_SUFFIX = "_MENU";
  public static final String SPEECH_SUFFIX = "_SPEECH";

  //--------------------------------------------------------------------------------------
  // Fields
  //--------------------------------------------------------------------------------------
  private static ResourceBundle sUIResBundle = null;
  /**
   * Stays null until it is set, or until getSPSSLocale first stores the default locale in it.
   */
  private static Locale sSPSSLocale = null;
  /**
   * Only stored and returned. It stays null until setOLangLocale is called.
   */
  private static Locale mOutputLangLocale;

  //--------------------------------------------------------------------------------------
  // Public static methods
  //--------------------------------------------------------------------------------------
  static public void setLocale(Locale loc) {
    // If loading fails, the cached bundle becomes null, and the next getLabels call reloads the
    // default bundle for the default locale.
    sUIResBundle = getBundle(UIToolResBundle.getDefaultResourceBundleName(), loc);
  }

  /**
   * Returns the JVM default, not the locale given to setLocale.
   */
  static public Locale getLocale() {
    return Locale.getDefault();
  }

  static public ResourceBundle getBundle(String bundleName, Locale locale) {
    ResourceBundle bundleToLoad = null;
    String location = bundleName;

    if (location == null || location.equals("")) {
      location = UIToolResBundle.getDefaultResourceBundleName();
    }

    Locale loc;
    if(locale == null) 
    	loc = Locale.getDefault();
    else
    	loc = locale;
    
    // Any failure, such as MissingResourceException when no bundle is found, is printed, and null
    // is returned.
    try {
      bundleToLoad = ResourceBundle.getBundle(location, loc);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    return bundleToLoad;
  }

  static public String getString(String key) {
    return getString(getLabels(), key);
  }

  static public Integer getAccessKey(String key) {
    return getAccessKey(getLabels(), key);
  }

  static public KeyStroke getShortcut(String key) {
    // getObject catches only lookup failures. A value that is not a KeyStroke throws
    // ClassCastException here.
    return (KeyStroke)getObject(key + UIToolResUtil.SHORTCUT_SUFFIX, getLabels());
  }

  static public String getString(ResourceBundle bundle, String key) {
    String value = null;

    // A missing key, a value that is not a String, or a null bundle (which throws
    // NullPointerException) all give null.
    try {
      value = bundle.getString(key);
    }
    catch (Exception ex) {
    }

    return value;
  }

  static public Object getObject(String key, ResourceBundle bundle) {
    Object value = null;

    try {
      value = bundle.getObject(key);
    }
    catch (Exception ex) {
    }
    return value;
  }

  static public ResourceBundle getLabels() {
    if (sUIResBundle == null) {
      sUIResBundle = getBundle(null, null);
    }
    return sUIResBundle;
  }

  static public URL getImageResource(String name) {
    StringBuilder fullpath = new StringBuilder();
    // The name is added with no separator, so "icon.png" is joined directly to the image folder's
    // path.
    fullpath.append(UIToolResBundle.getImageFolder()).append(name);

    return getImageResourceFullPath(fullpath.toString());
  }

  static public URL getImageResourceFullPath(String fullpath) {
    URL url = null;

    // A null path, or a resource the class loader cannot find, gives null.
    if (fullpath != null) {
      ClassLoader cl = UIToolResUtil.class.getClassLoader();
      url = cl.getResource(fullpath);
    }

    return url;
  }

  static public Integer getAccessKey(ResourceBundle bundle, String base) {
    StringBuilder key = new StringBuilder();
    key.append(base).append(UIToolResUtil.KEY_SUFFIX);
    // The cast throws ClassCastException if the value stored under base + "_KEY" is not an
    // Integer.
    return (Integer)getObject(key.toString(), bundle);
  }

  static public URL getImageURL(ResourceBundle bundle, String key) {
    StringBuilder builder = new StringBuilder();

    builder.append(key).append(UIToolResUtil.IMAGE_SUFFIX);

    return getSystemURL(bundle, builder.toString());
  }

  static public String removeLocale(String value) {
    Locale defaultLocale = Locale.getDefault();

    // Normalizes twice, first with the default locale and then with the SPSS locale, so text
    // written with either locale's symbols ends up with '.' and '-'.
    value = replaceDecimalSymbols(defaultLocale, value);

    Locale spssLocale = getSPSSLocale();
    value = replaceDecimalSymbols(spssLocale, value);

    return value;
  }

  static public String addLocale(String value) {
    String tempVal = value;
    Locale spssLocale = getSPSSLocale();
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(spssLocale);

    if (value != null) {
      // For a locale whose separator is ',', "-1.5" becomes "-1,5". The minus sign changes only if
      // that locale's minus is not '-'.
      if (symbols.getDecimalSeparator() != '.') {
        tempVal = value.replace('.', symbols.getDecimalSeparator());
      }

      // attempt to localize the minus sign
      if (symbols.getMinusSign() != '-') {
        tempVal = tempVal.replace('-', symbols.getMinusSign());
      }
      tempVal = tempVal.trim();
    }else{
        tempVal = null;
    }

    return tempVal;
  }

  static public Locale getSPSSLocale() {
    if (sSPSSLocale == null) {
      sSPSSLocale = Locale.getDefault();
    }
    return sSPSSLocale;
  }

  static public void setSPSSLocale(Locale loc) {
    sSPSSLocale = loc;
  }

  public static void setOLangLocale(Locale localeValue) {
    mOutputLangLocale = localeValue;
  }

  public static Locale getOLangLocale() {
    return mOutputLangLocale;
  }

  //--------------------------------------------------------------------------------------
  // Private static methods
  //--------------------------------------------------------------------------------------
  static private URL getSystemURL(ResourceBundle bundle, String key) {
    URL url = null;

    // ResourceBundle.getString throws MissingResourceException for an absent key rather than
    // returning null, and nothing here catches it, so it reaches the caller of getImageURL.
    String suffix = bundle.getString(key);
    if (suffix != null) {
      ClassLoader cl = UIToolResUtil.class.getClassLoader();
      url = cl.getResource(suffix);
    }

    return url;
  }

  static private String replaceDecimalSymbols(Locale loc, String value) {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(loc);

    if(value != null) {
      // turn the locale's decimal separator and minus sign back into '.' and '-'
      if (symbols.getDecimalSeparator() != '.') {
        // Nothing changes when the separator is '.', even if the minus sign differs. With ',',
        // "1,25" becomes "1.25", and the text is trimmed only in this branch.
        if (value.indexOf(symbols.getDecimalSeparator()) > -1 || value.indexOf(symbols.getMinusSign()) > -1) {
          value = value.replace(symbols.getDecimalSeparator(), '.');
          value = value.replace(symbols.getMinusSign(), '-');
          value = value.trim();
        }
      }
    }    else{
        value = null;
    }
    return value;
  }
}
