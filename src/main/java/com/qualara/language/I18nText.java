package com.qualara.language;

import java.util.Locale;

/**
 * Localized texts of one language, looked up by key.
 */
public interface I18nText {

    /**
     * @param inKey key to text
     * @return the text of the key
     */
    String get(String inKey);

    /**
     * @param inKeyOrString a key, or a string that is no key
     * @return the text of the key, else the string
     */
    String getIf(String inKeyOrString);

    /**
     * @param inKeyOrString a prefixed key, or a string that is no key
     * @return the text of the key, else the string
     */
    String getIfPrefixed(String inKeyOrString);

    /**
     * @return the locale of the texts
     */
    Locale getLocale();
}
