package com.qualara.language.internal.manager;

import com.qualara.language.I18nText;
import com.qualara.language.internal.StringsSupport;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Looks up keys in a primary map, then in a fallback map, and passes the result through the
 * current debug mode.
 */
public class Strings implements I18nText {



  //
  // Dog Latin - Unicode char string
  //

  static String DOG_LATINZER = "\u548C\u5E73";
  static String BIG_DOG_LATINZER = "\u613F\u548C\u5E73\u662F\u4EE5\u60A8\u4E3A\u6240\u6709"
      + "\u60A8\u7684\u5929\u3002";

  private Map m_key2String;
  private Map m_key2StringFallback;

  private Locale m_preferredLocale;

  //
  // Additional debug mode, public info
  //

  public static void setDebugMode(DebugMode debugMode) {
    // The mode is held by StringsSupport, not by this instance, and get reads it statically, so
    // the setting applies to every Strings object.
    StringsSupport.setDebugMode(debugMode);
  }
  public static DebugMode getDebugMode() {
    return StringsSupport.getDebugMode();
  }

  //
  // Constructors
  //

  public Strings(Map key2String, Map key2StringFallback, Locale preferredLocale) {
    m_preferredLocale = preferredLocale;
    m_key2String = key2String;
    m_key2StringFallback = key2StringFallback;
  }

  //
  // Public methods
  //

  /**
   * Get the corresponding translated value from the
   * strings resource.
   */
  public String get(String key) {
    // Returns the key unchanged, and no debug mode is applied.
    if (m_key2String==null) { // no strings loaded
      return key;
    }
    String localString = (String)m_key2String.get(key);
    // The fallback is consulted only when the primary map gives no string.
    if (localString==null) {
      if (m_key2StringFallback!=null) {
        localString = (String)m_key2StringFallback.get(key);
      }
    } 

    // localString may still be null here; each mode decides what to return for that.
    return getDebugMode().munge(key, localString);
  }

  /**
   * Get the corresponding translated value from the
   * strings resource.  Return null if the key is null.  If the key starts with $$, look up
   * the key that follows and format it with the ';'-separated arguments after it.
   * Any other string is returned unchanged.
   */
  public String getIf(String keyOrString) {

    //
    // Get out early if no key given
    //
    if (keyOrString == null) {
      return null;
    }

    //
    // Strip off the $$ and return the key.
    //
    if (keyOrString.startsWith("$$")) {

      String keyPlugParams = keyOrString.substring("$$".length());
      
      //
      // User supplied key string, no params
      //
      if (keyPlugParams.length() == 0) {
        // A bare "$$" is returned unchanged.
        return keyOrString;
      }

      // A limit of -1 keeps trailing empty fields, so "$$greet;Bob;" formats with {0}="Bob" and
      // {1}="".
      String[] strings = keyPlugParams.split(";", -1);
      String key = strings[0];
      String value = get(key);


      if (strings.length > 1) {
        int paramCount = strings.length-1;
        String[] args = new String[paramCount];
        System.arraycopy(strings, 1, args, 0, paramCount);
        // Only when arguments follow the key is the value used as a MessageFormat pattern, where
        // apostrophes act as quotes.
        value = MessageFormat.format(value, args);
      }

      return value;

    } else {
      return keyOrString;
    }
  }

  /**
   * Same as getIf.
   */
  public String getIfPrefixed(String keyOrString) {
    return getIf(keyOrString);
  }

  /**
   *  Return the preferred locale.  If one wasn't provided, this locale is null;
   */
  public Locale getLocale() {
    return m_preferredLocale;
  }

  //
  // Inner classes
  //

  /**
   * A hook to set debug modes
   */
  public static abstract class DebugMode {
    /**
     * Override this method to
     * <ul>
     * <li>pass only key (the string id) #
     * <li>pass only local string (i.e., the external string for this id) or if null the key
     * <li>pass a combination
     * <li>pass something weird
     * </ul>
     */
    abstract String munge(String key, String localString);
    /**
     * Used as the display key by StringDebugModeBean and as toString.
     */
    public abstract String getTextKey();
    public String toString() {
      return getTextKey();
    }
  }

  //
  // Static instances
  //

  // Turn debugging off
  public static final DebugMode DEBUG_MODE_NONE     = new DebugModeNone();

  // Strip out external strings; just pass the ids
  public static final DebugMode DEBUG_MODE_KEY      = new DebugMode() {
        // munge is package-private, so modes can be defined only in this package.
        String munge(String key, String localString) {
          return key;
        }
        public String getTextKey() {return "i18nMgr/debugModeKey";}
      };

  // Same as key; but includes the local string, too
  public static final DebugMode DEBUG_MODE_KEY_PLUS = new DebugMode() {
        String munge(String key, String localString) {
          // For example "app/ok:OK", or "app/ok:null" when no translation exists.
          return key+":"+localString;
        }
        public String getTextKey() {return "i18nMgr/debugModeKeyPlus";}
      };

  // Test resource bundles against dog latin
  // Append this to the external strings
  public static final DebugMode DEBUG_MODE_DOG_LATIN = new DebugMode() {
        String munge(String key, String localString) {
          // A missing translation shows as the literal "null" with the suffix.
          if (localString==null) localString = "null";
          return localString+DOG_LATINZER;
        }
        public String getTextKey() {return "i18nMgr/debugModeDogLatin";}
      };

  // Test looong resource strings
  public static final DebugMode DEBUG_MODE_DOG_LATIN_BIG = new DebugMode() {
        String munge(String key, String localString) {
          if (localString==null) localString = "null";
          return localString+BIG_DOG_LATINZER;
        }
        public String getTextKey() {return "i18nMgr/debugModeBigDogLatin";}
      };

  // Return the local string (or "null"),
  // and prepend the 'prefix' string.
  public static final DebugMode DEBUG_MODE_PREFIX = new DebugMode() {
        String munge(String key, String localString) {
          if (localString==null) localString = "null";
          return StringsSupport.getDebugPrefix()+localString;
        }
        public String getTextKey() {return "i18nMgr/debugModePrefix";}
      };

  public static class DebugModeNone extends DebugMode {
    String munge(String key, String localString) {
      // A missing translation falls back to the key, the same result as when no maps are loaded.
      if (localString==null) return key;
      return localString;
    }
    public String getTextKey() {return "i18nMgr/debugModeNone";}
    public String toString() {
      return "i18nMgr/debugModeNone";
    }
  }
}
