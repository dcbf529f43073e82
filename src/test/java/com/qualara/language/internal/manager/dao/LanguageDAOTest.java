/*
 * Runs one store-and-query scenario on each of two databases, plus the pseudo-translation check on
 * PostgreSQL only. In storeAndQuery every step reads the rows left by the steps before it. Writes
 * and overwrites come first, then failed writes, then per-key info, prefix and search queries, and
 * finally rename and delete. The steps therefore cannot be reordered or run alone without changing
 * the expected counts.
 */
package com.qualara.language.internal.manager.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.language.LanguageException;
import com.qualara.language.LanguageTestDB;
import com.qualara.language.internal.beans.TextInfoBean;
import com.qualara.language.internal.beans.TextRowBean;
import com.qualara.language.internal.manager.translators.ITranslator;
import com.qualara.language.internal.manager.translators.PigLatinTranslator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;

/**
 * LanguageDAO on PostgreSQL and MariaDB, and the pseudo-translations.
 */
public class LanguageDAOTest {

	@Test
	public void onPostgreSQL() throws Exception {
		storeAndQuery(LanguageTestDB.POSTGRES);
	}

	@Test
	public void onMariaDB() throws Exception {
		storeAndQuery(LanguageTestDB.MARIADB);
	}

	private void storeAndQuery(String inUrl) throws Exception {
		// The database is chosen before the DAO is built, and every DAO call below works on that
		// database.
		LanguageTestDB.use(inUrl);
		LanguageDAO dao = new LanguageDAO();
		// The single value "OK" is overwritten by the set added next, and the assertion below
		// checks that the later "Okay" wins.
		dao.set("dlg/ok", "en", "OK");
		StringsLanguageSet english = new StringsLanguageSet("en");
		english.addString("dlg/ok", "Okay");
		english.addString("dlg/cancel", "Cancel");
		dao.addStrings(english);
		assertEquals("Okay", dao.getStrings("en").get("dlg/ok"));

		StringsKeySet cancel = new StringsKeySet("dlg/cancel");
		cancel.addString("en", "Cancel", 2);
		cancel.addString("de", "Abbrechen", 3);
		ImportResults results = new ImportResults();
		// English already holds dlg/cancel from the set added above, so it counts as an update,
		// while German is new and counts as an insert: 2 attempts, 1 insert, 1 update.
		dao.setStrings(cancel, null, results);
		assertEquals(2, results.m_attempts);
		assertEquals(1, results.m_inserts);
		assertEquals(1, results.m_updates);
		assertEquals(new HashSet(Arrays.asList("en", "de")), dao.getLanguages());
		StringsKeySet tooLong = new StringsKeySet("dlg/long");
		// The tag does not fit its column, so the write fails, and the failure must reach the
		// caller as a LanguageException even though no results object is given.
		tooLong.addString("x-a-tag-longer-than-its-column", "Long", 1);
		try {
			dao.setStrings(tooLong, null, null);
			fail("a failed write must not pass as done");
		} catch (LanguageException expected) {
		}

		TextInfoBean info = dao.getTextInfo("dlg/cancel");
		assertEquals(2, info.getLangCount());
		for (Iterator iRows = info.getData().iterator(); iRows.hasNext();) {
			TextRowBean row = (TextRowBean) iRows.next();
			// Each row carries the version passed to addString: 3 for German and 2 for English.
			assertEquals(row.getTag().equals("de") ? 3 : 2, row.getVersion());
		}
		assertEquals(2, dao.getTextInfos("dlg/").length);
		assertEquals(Arrays.asList("dlg/cancel", "dlg/ok"), dao.getKeys("dlg/"));
		assertEquals(2, dao.getStrings("en", "dlg/").size());
		// With "all" as the prefix argument, German yields one string, because dlg/cancel is its
		// only row.
		assertEquals(1, dao.getStrings("de", "all").size());

		assertEquals("dlg/cancel", dao.searchTextInfos("cancel", LanguageDAO.LOCUS_KEYS, null)[0].getKey());
		// A value search limited to German and French finds "Abbrechen", and the same search
		// limited to English finds nothing.
		assertEquals(1, dao.searchTextInfos("brech", LanguageDAO.LOCUS_VALUES, new String[] {"de", "fr"}).length);
		assertEquals(0, dao.searchTextInfos("brech", LanguageDAO.LOCUS_VALUES, new String[] {"en"}).length);
		assertEquals("dlg/ok", dao.searchTextInfos("Okay", "en").getKey());

		try {
			dao.renameKey("dlg/ok", "dlg/cancel");
			fail("a rename onto an existing key must not pass as done");
		} catch (LanguageException expected) {
		}
		// Renaming to a free key succeeds, and the English value read from the store moves with
		// the key.
		dao.renameKey("dlg/ok", "dlg/yes");
		assertEquals(Arrays.asList("dlg/cancel", "dlg/yes"), dao.getKeys("dlg/"));
		assertEquals("Okay", dao.getStrings("en").get("dlg/yes"));   // the cache follows the rename
		dao.deleteKey("dlg/yes");
		assertEquals(null, dao.getStrings("en").get("dlg/yes"));
		assertEquals(Arrays.asList("dlg/cancel"), dao.getKeys("dlg/"));
		// Deleting German leaves English as the only language, since every other key was already
		// removed or has English.
		dao.deleteLanguage("de");
		assertEquals(new HashSet(Arrays.asList("en")), dao.getLanguages());
	}

	@Test
	public void createTranslation() throws Exception {
		LanguageTestDB.use(LanguageTestDB.POSTGRES);
		LanguageDAO dao = new LanguageDAO();
		// The placeholder {0} and the punctuation must pass through each translator unchanged.
		dao.set("t/hello", "en", "Hello, {0}!");
		dao.createTranslation(new PigLatinTranslator(), "en");
		for (Iterator iTranslators = LanguageDAO.TRANSLATORS.values().iterator(); iTranslators.hasNext();) {
			dao.createTranslation((ITranslator) iTranslators.next(), "en");
		}
		// Four languages: English plus the three pseudo languages read back below.
		assertEquals(4, dao.getLanguages().size());
		assertEquals("elloHay, {0}!", dao.getStrings("x-pig").get("t/hello"));
		assertEquals("Xxxxx, {0}!", dao.getStrings("x-xxx").get("t/hello"));
		String random = (String) dao.getStrings("x-rnd").get("t/hello");
		// Only the letters of "Hello" are replaced, keeping one capital followed by four
		// lower-case letters, and the value itself is the failure message.
		assertTrue(random, random.matches("[A-Z][a-z]{4}, \\{0\\}!"));
	}
}
