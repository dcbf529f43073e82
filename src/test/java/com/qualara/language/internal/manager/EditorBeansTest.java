/*
 * Checks the editor beans and two helpers. The beans hold a key's rows per language, a row's edit
 * state, a key's missing languages and the debug-mode list. KeyFromString derives a key from a
 * sentence, and BackupInfo sorts backup files newest first and reads their description.
 */
package com.qualara.language.internal.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.language.LanguageException;
import com.qualara.language.internal.beans.KeyStatusBean;
import com.qualara.language.internal.beans.StringDebugModeBean;
import com.qualara.language.internal.beans.TextInfoBean;
import com.qualara.language.internal.beans.TextRowBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The editor beans, KeyFromString and BackupInfo.
 */
public class EditorBeansTest {

	@Test
	public void beans() {
		TextInfoBean info = new TextInfoBean("k");
		info.add(new TextRowBean("en", "Text", null, 1));
		// ensureLanguages adds rows for de and fr beside en, giving three. limitLanguages then
		// keeps only fr and en, in the order asked, and matches FR to fr.
		info.ensureLanguages(Arrays.asList("en", "de", "fr"));
		assertEquals(3, info.getLangCount());
		info.limitLanguages(Arrays.asList("FR", "en"));
		assertEquals("[fr, en]", info.getData().toString());
		// The en row keeps its value through both calls.
		assertEquals("Text", ((TextRowBean) info.getData().get(1)).getValue());

		TextRowBean row = new TextRowBean("de", "Alt", null, 1);
		// The control name becomes trans|, the key and |, then the row's tag: key k with tag de
		// gives trans|k|de.
		row.setControlName("k");
		assertEquals("trans|k|de", row.getControlName());
		assertFalse(row.isDirty());
		// A row turns dirty once an edited value is set, and its current value is then the edited
		// one.
		row.setEditedValue("Neu");
		assertTrue(row.isDirty());
		assertEquals("Neu", row.getCurrentValue());

		KeyStatusBean status = new KeyStatusBean("k", new ArrayList(Arrays.asList("en", "de")));
		status.accountFor("en");
		// Each accountFor removes one language from the missing list; after en and de, none is
		// missing.
		assertEquals(Arrays.asList("de"), status.getMissingLanguages());
		status.accountFor("de");
		assertFalse(status.hasMissing());

		assertSame(Strings.DEBUG_MODE_KEY_PLUS, StringDebugModeBean.modeFromName("keyplus"));
		// An unknown name maps to the none mode rather than failing.
		assertSame(Strings.DEBUG_MODE_NONE, StringDebugModeBean.modeFromName("nonsense"));
		assertSame(Strings.DEBUG_MODE_PREFIX, StringDebugModeBean.modeFromKey("i18nMgr/debugModePrefix"));
		assertEquals(6, new StringDebugModeBean(Strings.DEBUG_MODE_NONE).getRows().size());
	}

	@Test
	public void keyFromString() throws Exception {
		// Words are joined in camel case, the first in lower case, with punctuation dropped: "Save
		// the file!" gives dlg/saveTheFile.
		assertEquals("dlg/saveTheFile", new KeyFromString("dlg/", "Save the file!").getKey());
		String longKey = new KeyFromString("dlg/",
			"This is a very long sentence that will need to be shortened somehow, truly").getKey();
		// A long sentence loses each word's vowels after its first letter: "This is a very"
		// becomes thsIsAVry.
		assertEquals("dlg/thsIsAVryLngSntncThtWllNdTBShrtndSmhwTrly", longKey);
		String cutKey = new KeyFromString("dlg/", "This sentence is so long that even without its vowels"
			+ " it will not fit into the fifty characters of a key").getKey();
		// When even the shortened form is too long, the key is cut to exactly 50 characters,
		// prefix included.
		assertEquals(50, cutKey.length());
		assertTrue(cutKey, cutKey.startsWith("dlg/thsSntncIsSLngThtEvnWthtItsVwlsItWllNtFt"));
		try {
			new KeyFromString(null, "Text");
			fail();
		} catch (LanguageException eL) {
			// A null prefix raises LanguageException with code 13.
			assertEquals(13, eL.getExceptionCode());
		}
	}

	@Test
	public void backupsNewestFirst() throws Exception {
		File dir = Files.createTempDirectory("backups").toFile();
		List backups = new ArrayList();
		for (int iFile = 0; iFile < 3; iFile++) {
			File file = new File(dir, "backup" + iFile + ".spsstx");
			// The description element becomes the BackupInfo description.
			Files.writeString(file.toPath(), "<spsstx><description>Backup " + iFile
				+ "</description><tuv key=\"k\" language=\"en\">v</tuv></spsstx>");
			// Modification times are a minute apart, so file 2 is newest: the natural order puts
			// it first and file 0 last.
			file.setLastModified(1000000000000L + iFile * 60000L);
			backups.add(new BackupInfo(file));
		}
		Collections.sort(backups);
		assertEquals("backup2.spsstx", ((BackupInfo) backups.get(0)).getFileName());
		assertEquals("Backup 0", ((BackupInfo) backups.get(2)).getDescription());
	}
}
