package com.qualara.language.internal;

import com.qualara.language.I18nText;

import java.util.Locale;

/**
 * I18nText that returns keys unchanged.
 */
final class NoLanguage implements I18nText {


    /* (non-Javadoc)
	 * @param inKey key to text
	 * @return inKey
	 */
	public String get(String inKey) {
		// Keys are returned unchanged, so unresolved text shows its key.
		return inKey;
	}


	/* (non-Javadoc)
	 * @param inKeyOrString the string or key
	 * @return inKeyOrString
	 */
	public String getIf(String inKeyOrString) {
		return inKeyOrString;
	}


	/* (non-Javadoc)
	 * @param inKeyOrString the key or string
	 * @return inKeyOrString
	 */
	public String getIfPrefixed(String inKeyOrString) {
		return inKeyOrString;
	}



	/* (non-Javadoc)
	 * @return default locale.
	 */
	public Locale getLocale() {
		// This is the JVM default locale, not one requested by a caller.
		return Locale.getDefault();
	}

}
