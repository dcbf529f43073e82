/*
 * Debug mode values that the StringsSupport static initializer matches exactly against the
 * debugMode system property to choose a mode.
 */
package com.qualara.language.internal;

/**
 * Text keys of the string debug modes.
 */
public interface TextKeys {
	
	 String DEBUG_MODE_NONE = "i18nMgr/debugModeNone";
	 String DEBUG_MODE_KEY = "i18nMgr/debugModeKey";
	 String DEBUG_MODE_KEY_PLUS = "i18nMgr/debugModeKeyPlus";
	 String DEBUG_MODE_DOG_LATIN = "i18nMgr/debugModeDogLatin";
	 String DEBUG_MODE_DOG_LATIN_BIG = "i18nMgr/debugModeBigDogLatin";
	 String DEBUG_MODE_PREFIX = "i18nMgr/debugModePrefix";

}
