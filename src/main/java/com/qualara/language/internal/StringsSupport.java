/*
 * Resolves a locale to a map of translated strings, taken either from XML text files named by
 * system properties or from the database through LanguageDAO. resolveLanguage checks the file
 * properties once, then getLangaugeResolver builds or reuses a LanguageResolver and the fallback
 * map, and getI18nText wraps the chosen map and fallback in a Strings object, or returns a
 * no-language implementation on failure. Resolver, fallback, file maps, debug mode and cache flag
 * are static and shared by all callers. The singleton listens for local management notifications
 * that mark the DAO dirty or change the debug mode or caching.
 */
package com.qualara.language.internal;

import com.qualara.language.I18nText;
import com.qualara.language.LanguageException;
import com.qualara.language.internal.beans.StringDebugModeBean;
import com.qualara.language.internal.manager.AcceptLanguage;
import com.qualara.language.internal.manager.LanguageResolver;
import com.qualara.language.internal.manager.Strings;
import com.qualara.language.internal.manager.dao.LanguageDAO;
import com.qualara.language.management.LanguageManagement;
import com.qualara.language.xml.tx.Spsstx;
import com.qualara.language.xml.tx.Tuv;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.prefs.PreferenceChangeEvent;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Translator for internationalized text.
 */
public class StringsSupport  implements NotificationListener {



	/**
	 * Lazily created language DAO.
	 */
	private static LanguageDAO s_languageDAO;
	
	/**
	 * Resolver for the available languages.
	 */
	private static LanguageResolver s_languageResolver;
	
	/**
	 * Strings per language loaded from files.
	 */
	private static Map s_allLangaugesFromTmx;
	
	/**
	 * Strings of the fallback language.
	 */
	private static Map s_fallback;
	
	
	/**
	 * Member loadFromFile and indicates we have tried to load data from a file.
	 */
	private static boolean s_loadFromFileChecked = false;
	
	/**
	 * Whether text was loaded from files instead of the database.
	 */
	private static boolean s_loadedFromFile = false;
	
	
	/**
	 * System property naming one text file; when set, resolveLanguage loads it and text no longer
	 * comes from the database.
	 */
	public static final String PROP_TX_FILE = "com.qualara.language.txfile";
	
	/**
	 * System property naming a directory whose regular files are loaded as text; if both
	 * properties are set, this load runs second and its maps replace those from the single file.
	 */
	public static final String PROP_TX_DIR = "com.qualara.language.txdir";
	
	/**
	 * Member noLanguage and is a "we don't know anything about anything" implementation.
	 */
	private static final I18nText NOLANGUAGE = new NoLanguage();

	/**
	 * Prefix for the prefix debug mode; the static initializer replaces it with the pseudoPrefix
	 * system property when that is set.
	 */
	private static String s_prefixDebug = "xxx";

	private static Strings.DebugMode s_debugMode = Strings.DEBUG_MODE_NONE;

	/**
	 * When false, getLangaugeResolver rebuilds the resolver and fallback from the database on
	 * every call instead of reusing them.
	 */
	private static boolean s_isCacheEnabled  = true;

	/**
	 * Static initializers run in source order, so creating this instance registers it as a local
	 * listener before the debug-mode block below runs.
	 */
	private final static StringsSupport s_singleton = new StringsSupport ();
	
	/* (non-Javadoc)
	 * Sets the debug mode from system properties.
	 */
	static {
		// Maps the debugMode system property to a mode by exact match with a TextKeys value; an
		// unknown value keeps the default mode, and no property at all sends a local refresh
		// broadcast instead.
		try {
			String debugMode =  System.getProperty("com.qualara.language.debugMode");
			if (debugMode != null) {
				if (TextKeys.DEBUG_MODE_NONE.equals(debugMode)) {
					setDebugMode(Strings.DEBUG_MODE_NONE);
				} else if (TextKeys.DEBUG_MODE_KEY.equals(debugMode)) {
					setDebugMode(Strings.DEBUG_MODE_KEY);
				} else if (TextKeys.DEBUG_MODE_KEY_PLUS.equals(debugMode)) {
					setDebugMode(Strings.DEBUG_MODE_KEY_PLUS);
				}  else if (TextKeys.DEBUG_MODE_DOG_LATIN.equals(debugMode)) {
					setDebugMode(Strings.DEBUG_MODE_DOG_LATIN);
				}  else if (TextKeys.DEBUG_MODE_DOG_LATIN_BIG.equals(debugMode)) {
					setDebugMode(Strings.DEBUG_MODE_DOG_LATIN_BIG);
				}  else if (TextKeys.DEBUG_MODE_PREFIX.equals(debugMode)) {
					String prefix =  System.getProperty("com.qualara.language.pseudoPrefix");
					if (prefix!=null) {
						s_prefixDebug = prefix;
					}
					setDebugMode(Strings.DEBUG_MODE_PREFIX);
					 // Only the prefix mode also turns caching on explicitly.
					 setCacheEnabled(true);
				}
			} else {
				LanguageManagement.broadcastLocalRefresh("distributedToLocal");
			}
 		} catch (Throwable eThrowable) {
 			 // Any failure here, including in a broadcast, falls back to no debug mode with
 			 // caching on, so class loading still succeeds.
 			 eThrowable.printStackTrace();
 			s_debugMode = Strings.DEBUG_MODE_NONE;
 			 s_isCacheEnabled  = true;
		}
	}
	
	/**
	 * Singleton constructor.
	 */
	private StringsSupport() {
		
	}

	/**
	 * The name returned at registration is kept so finalize can unregister this listener.
	 */
	private ObjectName i_objectName = LanguageManagement.addLocalListener(this);

	/* (non-Javadoc)
	 * @param inNotification the notification
	 * @param inHandback hand back
	 */
	public void handleNotification(Notification inNotification, Object inHandback) {
		String notificationClass = inNotification.getType();
		
		// Only these three notification types are acted on; any other type is ignored.
		if ("com.qualara.language.management.invalidate.local".equals(notificationClass)) {
			//local notifications
			LanguageDAO.setDirty();
		} else if ("com.qualara.language.management.debug.local".equals(notificationClass)) {
			// Only the element at index 1 of the user data is read, as the debug mode key.
			String args[] = (String []) inNotification.getUserData();
			s_debugMode =  StringDebugModeBean.modeFromKey(args[1]);
		} else if ("com.qualara.language.management.enable.cache.local".equals(notificationClass)) {
			Object args [] = (Object [])inNotification.getUserData();
			// Index 1 must hold a Boolean, or the cast throws.
			s_isCacheEnabled = ((Boolean)args[1]).booleanValue();
		}
		
	}
	
	@Override
	protected void finalize () throws Throwable {
		LanguageManagement.removeLocalListener(i_objectName, this);
		super.finalize();
	}
	
	/**
	 * Unit Test only.
	 */
	public static void unitTestReset () {
		// Clears the cached state so the next resolveLanguage reads the file properties again; the
		// cache flag and debug prefix are left as they are.
		s_languageDAO = null;
		s_languageResolver = null;
		s_allLangaugesFromTmx = null;
		s_fallback = null;
		s_loadFromFileChecked = false;
		s_loadedFromFile = false;
		s_debugMode = Strings.DEBUG_MODE_NONE;
	}

/**
 * Ignores preference changes.
 * @param arg0 the change event
 */
public void preferenceChange(PreferenceChangeEvent arg0) {
	
}

	/**
	 * Parses every file, logging and skipping any that fail, and counts translation units only
	 * over the files that parsed.
	 */
	private static void loadTx(File[] files) throws LanguageException {
		ArrayList spssTxList = new ArrayList ();
		int tuvCount = 0;
		for (int i=0; i<files.length; i++) {
			try {
				Spsstx spssTx = getSpssTx(files[i]);
				spssTxList.add(spssTx);
				tuvCount += spssTx.getTuvCount();
			} catch (Throwable t ) {
				Logger.getLogger(StringsSupport.class).error("Could not load text from "+files[i].getAbsolutePath(), t);
			}
		}
		
		// No units at all, whether from no files, all failing or all empty, throws code 4 with the
		// paths joined, e.g. "a.xml;b.xml;".
		if (tuvCount==0) {
			StringBuilder absolutePaths = new StringBuilder ();
			for (File file: files) {
				absolutePaths.append(file.getAbsolutePath()).append(";");
			}
			throw new LanguageException (4, null, absolutePaths.toString());
		}
		
		// loadFromTx also replaces the shared resolver and fallback, so file text takes over once
		// at least one unit was read.
		s_allLangaugesFromTmx = loadFromTx(spssTxList);
	}
	
	/**
	 * A null or non-regular file gives code 5; a file read as UTF-8 that fails to open or parse
	 * gives code 2 with its path.
	 */
	private static Spsstx getSpssTx (File file ) throws LanguageException {
		if (file ==null) {
			throw new LanguageException (5, null, "File == null");
		} else if (!file.isFile()) {
			throw new LanguageException (5, null, file.getAbsolutePath());
		} else {
			InputStreamReader reader = null;
			try {
			 reader = new InputStreamReader(new FileInputStream (file), "UTF-8");
				return Spsstx.unmarshal(reader);
		
			} catch (FileNotFoundException eFnf) {
				throw new LanguageException (2, eFnf, file.getAbsolutePath());
			} catch (MarshalException eMe) {
				throw new LanguageException (2, eMe, file.getAbsolutePath());
			}  catch (ValidationException eVe) {
				throw new LanguageException (2, eVe, file.getAbsolutePath());
			} catch (UnsupportedEncodingException eUee) {
				throw new LanguageException (2, eUee, file.getAbsolutePath());
			} finally {
				// A close failure is only printed, so the parse result or the earlier exception is
				// what the caller sees.
				if (reader!=null) {
					try {
						reader.close();
					} catch (IOException eIo) {
						eIo.printStackTrace();
					}
					reader = null;
				}
			}
		}
		
	}
	
	/**
	 * @return defaultDao creates and caches
	 * @throws LanguageException
	 */
	private static LanguageDAO getLanguageDAO() throws LanguageException {
		// Created on first use and reused until unitTestReset clears it.
		if (s_languageDAO == null) {
			s_languageDAO = new LanguageDAO();
		}
		return s_languageDAO;
	}
	
	/**
	 * Builds the language resolver and fallback strings from the database, unless
	 * text was loaded from files or a cached resolver may be reused.
	 * @return default resolver
	 * @throws LanguageException 
	 */
	private static LanguageResolver getLangaugeResolver () throws LanguageException {
		// Rebuilds only for database text when nothing is cached or caching is off; for file text
		// the resolver from loadFromTx is returned unchanged.
		if (!s_loadedFromFile && (s_languageResolver == null  || !s_isCacheEnabled)) {
			LanguageResolver languageResolver = new LanguageResolver ();			
			LanguageDAO languageDAO = getLanguageDAO();
			Set languages = languageDAO.getLanguages();
			Iterator iLangauge = languages.iterator();
			while (iLangauge.hasNext()) {
				String language = (String) iLangauge.next();
				languageResolver.addAvailableLanguage(language);
			}
			ConfigHelper configHelper = new ConfigHelper();
			// ConfigHelper yields "en" when the configuration is missing or cannot be read.
			String fallBackLangauge = configHelper.getProperty("com.qualara.language/fallback", "en");
			languageResolver.setDefault(fallBackLangauge);
			// Fallback strings are refreshed together with the resolver so both use the same
			// language.
			s_fallback = languageDAO.getStrings(fallBackLangauge);
			s_languageResolver = languageResolver;
			
		}
		return s_languageResolver;
	}

	/**
	 * Figure out which language to use based on the given information.
	 * We support
	 * 1. file
	 * 2. database
	 * @param inAcceptLanguage
	 * @return the langauge
	 * @throws LanguageException on database failure
	 */
	public static Map resolveLanguage(final AcceptLanguage inAcceptLanguage) throws LanguageException {
		
		// the file properties are checked only once
		if (!s_loadFromFileChecked) {
			String fileLoadPath = System.getProperty(PROP_TX_FILE);
			if (fileLoadPath!=null) {
				File file  = new File(fileLoadPath);
				loadTx (new File [] {file});
				Logger.getLogger(StringsSupport.class).debug("Load text from: "+file.getAbsolutePath());
				s_loadedFromFile = true;
			}
			
			fileLoadPath = System.getProperty(PROP_TX_DIR);
			if (fileLoadPath!=null) {
				File dir  = new File(fileLoadPath);
				// Only regular files are accepted, so subdirectories are skipped.
				File[] files = dir.listFiles(new FileFilter () {
					public boolean accept (File inPathname) {
						return inPathname.isFile();
						
					}
				});
				// listFiles returns null when the path is not a readable directory; the empty
				// array then makes loadTx throw code 4 with an empty path list.
				if (files==null) {
					files = new File [0];
				}
				loadTx (files);
				Logger.getLogger(StringsSupport.class).debug("Load text files from directory: "+dir.getAbsolutePath());
				s_loadedFromFile = true;
			}
			
			// Set only after both loads succeed, so if loadTx throws, the next call tries the file
			// properties again.
			s_loadFromFileChecked = true;		
		}
		
		LanguageResolver langaugeResolver = getLangaugeResolver();
		
		String bestMatch = langaugeResolver.findBestMatch(inAcceptLanguage);
		
		// File maps are looked up by the best match and give null when that language has no units.
		if (s_allLangaugesFromTmx!=null) {
			//from file
			return (Map) s_allLangaugesFromTmx.get(bestMatch);
		} else {
			//LanguageDAO
			LanguageDAO languageDAO = getLanguageDAO();
			return languageDAO.getStrings(bestMatch);
		}
		 	
	}
	
	/**
	 * Helper to instant up a language from file.
	 * @param inSpssTxList
	 * @return Map of Maps
	 */
	private static Map loadFromTx (List inSpssTxList) {
		
		// Builds language to key to content maps; a later unit with the same language and key
		// overwrites an earlier one, in list and file order.
		Map allLangaugeMaps = new HashMap ();
		
		Iterator iTx = inSpssTxList.iterator();
		while (iTx.hasNext()) {
			Spsstx spssTx = (Spsstx) iTx.next();
			int tuvCount = spssTx.getTuvCount();
			for (int iTuv = 0; iTuv<tuvCount; iTuv++) {
				Tuv tuv = spssTx.getTuv(iTuv);
				
				String language = tuv.getLanguage();
				
				String key = tuv.getKey();
				String value = tuv.getContent();
				
				Map thisLangauges =  (Map) allLangaugeMaps.get(language);
				if (thisLangauges== null) {
					thisLangauges = new HashMap ();				
					allLangaugeMaps.put(language, thisLangauges);
				}
				thisLangauges.put(key, value);
			}
		}
		
		s_allLangaugesFromTmx = allLangaugeMaps;
		
		LanguageResolver languageResolver = new LanguageResolver ();
		

		Set keys = allLangaugeMaps.keySet();
		Iterator iKey = keys.iterator();
		while (iKey.hasNext()) {
			String key = (String) iKey.next();
			languageResolver.addAvailableLanguage(key);
		}
		// File text always falls back to "en", whatever the configuration says, and the fallback
		// map is null when the files hold no English units.
		languageResolver.setDefault("en");
//		 English is the default fallback
		s_fallback = (Map) allLangaugeMaps.get("en");
		s_languageResolver = languageResolver;

		return allLangaugeMaps;
	}
	
	
 	/**
 	 * Helper to build a langauge with translations and fallback strings.
 	 * @param inLocale the locale.
 	 * @return requested strings.
 	 */
 	public static I18nText getI18nText (Locale inLocale) {
 		
 		try {
 		// Builds an accept-language string, e.g. Locale("de","CH") gives "de-CH" and Locale("fr")
 		// gives "fr"; the variant is appended only when a country is present.
 		String language = inLocale.getLanguage();
 		String country = inLocale.getCountry();
 		StringBuffer acceptLanguageBuffer= new StringBuffer (language);
 		if (country!=null && country.length()>0) {
 			acceptLanguageBuffer.append("-").append(country);
 			
 			String variant = inLocale.getVariant();
 			if (variant!=null && variant.length()>0) {
 				acceptLanguageBuffer.append("-").append(variant);
 			}
 		}
 		
 		String acceptLanguageString = acceptLanguageBuffer.toString();
 		
 		AcceptLanguage acceptLanguage = new AcceptLanguage (acceptLanguageString);
 		
 		// The map may be null when file text has no entry for the resolved language.
 		Map map =  StringsSupport.resolveLanguage(acceptLanguage);
 			
 			Strings strings = new Strings (map, 
 					getFallback(),
 					acceptLanguage.getPreferredLocale());
 			
 			return strings;
 		} catch (LanguageException eL) {
 		}
 		// A LanguageException yields NOLANGUAGE, which returns keys unchanged; runtime exceptions
 		// still propagate.
 		return NOLANGUAGE;
 	}
 	
 	/**
 	 * @return fallback
 	 */
 	public static Map getFallback () {
 		return s_fallback;
 	}

	/**
	 * @return a langauge which is a valid nulll implementation
	 */
	public static I18nText getNolanguage() {
		return NOLANGUAGE;
	}

	/**
	 * @param inDebugMode
	 */
	public static void setDebugMode(Strings.DebugMode inDebugMode) {
		s_debugMode = inDebugMode;
		// The broadcast carries the mode's text key, so local listeners, including this singleton,
		// receive the new mode.
		LanguageManagement.broadcastLocalDebug("localToLocal", s_debugMode.getTextKey());
		
	}

	/**
	 * @return Returns the s_debugMode.
	 */
	public static Strings.DebugMode getDebugMode() {
		return s_debugMode;
	}

	/**
	 * @return s_isCacheEnabled
	 */
	public static boolean isCacheEnabled() {
		return s_isCacheEnabled;
	}

	/**
	 * @param inCacheEnabled
	 */
	public static void setCacheEnabled(boolean inCacheEnabled) {
		s_isCacheEnabled = inCacheEnabled;
		// Broadcast so that listeners, including this singleton, pick up the new cache setting.
		LanguageManagement.broadcastLocalEnableCache("localToLocal", new Boolean (s_isCacheEnabled));
	}

	/**
	 * Checks whether the text carries the current DAO version.
	 * @param inI18nText
	 * @return true of this one is as new as the cached
	 */
	public static boolean isCurrent (I18nText inI18nText) {
		// Compares the DAO version with the text stored under "language/cache.version"; any
		// non-Strings text, such as NOLANGUAGE, counts as current.
		if (inI18nText instanceof Strings) {
			Strings strings = (Strings) inI18nText;
			
			
			String daoVersion = String.valueOf (LanguageDAO.getVersion());
			
			
			String stringVersion = strings.get("language/cache.version");
			
			return daoVersion.equals(stringVersion);
			
		} else {
			return true;
		}
		
		
	}

	/**
	 * @return the pseudo-translation prefix
	 */
	public static String getDebugPrefix() {
		return s_prefixDebug;
	}
}
