/*
 * Builds LanguageExceptions from a code with a detail string or a cause, and checks their message
 * text, the code parsed back out of that text, the code name of a bare code, and the localized
 * message drawn from a Strings map keyed by the code name.
 */
package com.qualara.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.language.exception.DynalangException;
import com.qualara.language.internal.manager.Strings;

import java.sql.SQLException;
import java.util.Collections;

import org.junit.Test;

/**
 * Messages with code name and arguments, parseExceptionCode, localizedMessage.
 */
public class LanguageExceptionTest {

	@Test
	public void messages() {
		LanguageException notAFile = new LanguageException(5, null, "/tmp/x.spsstx");
		assertTrue(notAFile.getMessage(), notAFile.getMessage().startsWith("E#: 5 NOT_A_FILE "));
		assertTrue(notAFile.getMessage().contains("/tmp/x.spsstx"));
		// parseExceptionCode finds the "E#: 5" marker even after leading text, and gives -1 when
		// the text has no marker.
		assertEquals(5, DynalangException.parseExceptionCode("failed: " + notAFile.getMessage()));
		assertEquals(-1, DynalangException.parseExceptionCode("no code"));

		String message = new LanguageException(1, new SQLException("boom")).getMessage();
		// With a cause, the message ends with the cause's own toString, here
		// "java.sql.SQLException: boom".
		assertTrue(message, message.startsWith("E#: 1 DATABASE_ERROR") && message.endsWith("java.sql.SQLException: boom"));
		assertEquals("E#: 40", new LanguageException(40).getCodeName());

		// The key is languageException/ plus the code name, and the exception's detail fills {0}:
		// "/tmp/x.spsstx is no file".
		I18nText text = new Strings(Collections.singletonMap("languageException/NOT_A_FILE", "{0} is no file"), null, null);
		assertEquals("/tmp/x.spsstx is no file", notAFile.localizedMessage(text));
	}
}
