package com.qualara.language;

import com.qualara.language.exception.DynalangException;

/**
 * Exceptions of the language component, localized from their code names.
 */
public class LanguageException extends DynalangException {

	/** The prefix to messages to be fetched from the resource manager. */
	private static final String TEXT_KEY_PREFIX = "languageException/";

	/**
	 * An ordered list of all possible exception code names for this class;
	 * each exception code is an index into it.
	 */
	public static final String[] EXCEPTION_CODE_NAMES = {
		"UNEXPECTED_EXCEPTION",
		"DATABASE_ERROR",
		"CANNOT_READ_TX",
		"UNUSED_3",
		"NO_TEXT_IN_FILES",
		"NOT_A_FILE",
		"UNUSED_6",
		"NO_KEY",
		"UNUSED_8",
		"UNUSED_9",
		"UNUSED_10",
		"UNUSED_11",
		"UNUSED_12",
		"NO_PREFIX_OR_STRING"
	};

	/**
	 * @param inCode exception code
	 */
	public LanguageException(int inCode) {
		super(TEXT_KEY_PREFIX, inCode, (Throwable) null);
	}

	/**
	 * @param inCode exception code
	 * @param inCause the exception cause
	 */
	public LanguageException(int inCode, Throwable inCause) {
		super(TEXT_KEY_PREFIX, inCode, inCause);
	}

	/**
	 * @param inCode exception code
	 * @param inCause the exception cause, or null
	 * @param inArgument argument for the message
	 */
	public LanguageException(int inCode, Throwable inCause, String inArgument) {
		super(TEXT_KEY_PREFIX, inCode, new Object[] {inArgument}, inCause);
	}

	@Override
	protected String[] getCodeNames() {
		return EXCEPTION_CODE_NAMES;
	}
}
