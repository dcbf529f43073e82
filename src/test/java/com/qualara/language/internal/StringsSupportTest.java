/*
 * Exercises StringsSupport over a PostgreSQL table that setUp fills with t/hello in English,
 * German and French, plus a key that exists only in English. The tests cover lookup by locale with
 * fallback to English and then to the key, Accept-Language resolution, texts read from a file or
 * folder named by system properties, and the cache with its invalidation. tearDown clears both
 * properties, turns caching back on and resets, because StringsSupport state is static and would
 * carry into the next test.
 */
package com.qualara.language.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.language.I18nText;
import com.qualara.language.LanguageTestDB;
import com.qualara.language.internal.manager.AcceptLanguage;
import com.qualara.language.internal.manager.dao.LanguageDAO;
import com.qualara.language.management.LanguageManagement;

import java.nio.file.Files;
import java.sql.Connection;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Texts of a locale from PostgreSQL or from files, the
 * Accept-Language resolution and the cache.
 */
public class StringsSupportTest {

	private Connection m_connection;

	@Before
	public void setUp() throws Exception {
		// The table is recreated for every test, so values rewritten by cache() do not carry over.
		m_connection = LanguageTestDB.use(LanguageTestDB.POSTGRES);
		LanguageDAO dao = new LanguageDAO();
		dao.set("t/hello", "en", "Hello, {0}!");
		dao.set("t/only", "en", "Only English");
		dao.set("t/hello", "de", "Hallo, {0}!");
		dao.set("t/hello", "fr", "Bonjour, {0}!");
	}

	@After
	public void tearDown() {
		System.clearProperty(StringsSupport.PROP_TX_FILE);
		System.clearProperty(StringsSupport.PROP_TX_DIR);
		StringsSupport.setCacheEnabled(true);
		StringsSupport.unitTestReset();
	}

	@Test
	public void i18nTextOfLocale() {
		I18nText text = StringsSupport.getI18nText(Locale.GERMANY);
		assertEquals("Hallo, {0}!", text.get("t/hello"));
		// t/only has no German text, so the lookup falls back to English; an unknown key comes
		// back as the key itself.
		assertEquals("Only English", text.get("t/only"));
		// getIf takes $$, then the key, with arguments after a semicolon filling {0}:
		// "$$t/hello;Welt" becomes "Hallo, Welt!".
		assertEquals("Hallo, Welt!", text.getIf("$$t/hello;Welt"));
		assertEquals("t/unknown", text.get("t/unknown"));
		assertEquals(Locale.GERMANY, text.getLocale());
	}

	@Test
	public void resolveAcceptLanguage() throws Exception {
		// de-CH resolves to de; it-CH has no texts, so fr at q=0.5 wins; ja matches nothing and
		// falls back to English.
		assertEquals("Hallo, {0}!", StringsSupport.resolveLanguage(new AcceptLanguage("de-CH, fr;q=0.5")).get("t/hello"));
		assertEquals("Bonjour, {0}!", StringsSupport.resolveLanguage(new AcceptLanguage("it-CH, fr;q=0.5")).get("t/hello"));
		assertEquals("Hello, {0}!", StringsSupport.resolveLanguage(new AcceptLanguage("ja")).get("t/hello"));
	}

	@Test
	public void textsFromFilesAlone() throws Exception {
		System.setProperty(StringsSupport.PROP_TX_FILE, "examples/language/texts/example.spsstx");
		I18nText text = StringsSupport.getI18nText(Locale.GERMAN);
		assertEquals("Auf Wiedersehen", text.get("bye"));
		// With a text file set, t/hello from the database comes back as its key, so the database
		// is not consulted.
		assertEquals("t/hello", text.get("t/hello"));

		System.clearProperty(StringsSupport.PROP_TX_FILE);
		System.setProperty(StringsSupport.PROP_TX_DIR, "examples/language/texts");
		// The reset is needed after changing the property, or the texts read from the file would
		// be reused.
		StringsSupport.unitTestReset();
		assertEquals("Hello, {0}!", StringsSupport.getI18nText(Locale.ENGLISH).get("example/hello"));

		// a folder without texts: LanguageException 4, so the keys come back
		System.setProperty(StringsSupport.PROP_TX_DIR, Files.createTempDirectory("notexts").toString());
		// Reset again so the empty folder is actually read.
		StringsSupport.unitTestReset();
		assertEquals("bye", StringsSupport.getI18nText(Locale.GERMAN).get("bye"));
	}

	@Test
	public void cache() throws Exception {
		I18nText text = StringsSupport.getI18nText(Locale.GERMAN);
		// isCurrent turns false as soon as the DAO writes the key, and the next getI18nText
		// returns the new value.
		assertTrue(StringsSupport.isCurrent(text));
		new LanguageDAO().set("t/hello", "de", "Servus, {0}!");
		assertFalse(StringsSupport.isCurrent(text));
		assertEquals("Servus, {0}!", StringsSupport.getI18nText(Locale.GERMAN).get("t/hello"));

		// cached: a change behind the DAO's back shows after an invalidation
		update("Tach");
		assertEquals("Servus, {0}!", StringsSupport.getI18nText(Locale.GERMAN).get("t/hello"));
		// The local invalidation broadcast alone makes the next lookup read Tach from the table.
		LanguageManagement.broadcastLocalInvalidation("test");
		assertEquals("Tach", StringsSupport.getI18nText(Locale.GERMAN).get("t/hello"));

		// not cached: at once
		StringsSupport.setCacheEnabled(false);
		assertFalse(LanguageDAO.isCacheEnabled());
		update("Moin");
		assertEquals("Moin", StringsSupport.getI18nText(Locale.GERMAN).get("t/hello"));
	}

	/**
	 * Writes the German t/hello straight into the table with SQL, bypassing LanguageDAO and its
	 * cache.
	 */
	private void update(String inValue) throws Exception {
		m_connection.createStatement().executeUpdate(
			"UPDATE SPSSL10N_DATA SET VALUE = '" + inValue + "' WHERE TEXTKEY = 't/hello' AND LANG = 'de'");
	}
}
