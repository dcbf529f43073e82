package com.qualara.util.diraccess;

import com.qualara.util.LocalizeableException;

/**
 * Exceptions specific to some problem in the OutputStreamManager.
 */
public class OutputStreamtManagerException extends LocalizeableException
{
	//-----------------------------------------------------------
	// Constants
	//-----------------------------------------------------------
	
	/** The prefix to messages to be fetched from the resource manager. */
	private static final String TEXT_KEY_PREFIX = "outputStreamManagerException/";
	
	/**
	 * Exception codes; each is an index into EXCEPTION_CODE_NAMES.
	 */
	public static final short FILE_ALREADY_EXISTS = 0;
	/**
	 * Each code must equal the index of its name in EXCEPTION_CODE_NAMES. A new code goes at the
	 * end of both, with the next number.
	 */
	public static final short UNEXPECTED_EXCEPTION = 1;
	
	/**
	 * An ordered list of all possible exception code names for this class.
	 */
	public static final String[] EXCEPTION_CODE_NAMES = {
		"FILE_ALREADY_EXISTS",
		"UNEXPECTED_EXCEPTION",
	};
	
	//-----------------------------------------------------------
	// LocalizeableException methods
	//-----------------------------------------------------------
	
	/**
	 * @see com.qualara.util.LocalizeableException#getCodeNames()
	 */
	@Override
	protected String[] getCodeNames()
	{
		// These two codes match the first two of StreamManagerException, but their message keys
		// differ through TEXT_KEY_PREFIX.
		return EXCEPTION_CODE_NAMES;
	}
	
	//-----------------------------------------------------------
	// Constructors
	//-----------------------------------------------------------
	
	/**
	 * Construct a localeizeble exception from the association 
	 * exceptionCode with the specified Throwable.
	 * 
	 * @param code
	 * @param cause
	 */
	public OutputStreamtManagerException(int code, Throwable cause)
	{
		// null parameters: the message gets no arguments, only the cause.
		super(TEXT_KEY_PREFIX, code, null, cause);
	}
	
	/**
	 * Construct a localeizeble exception from the association exceptionCode with the specified
	 * array of parameters.
	 * 
	 * @param code
	 * @param parameters
	 */
	public OutputStreamtManagerException(int code, Object[] parameters)
	{
		super(TEXT_KEY_PREFIX, code, parameters);
	}
	
	/**
	 * Construct a localeizeble exception from the association exceptionCode with the specified
	 * parameter.
	 * 
	 * @param code
	 * @param parameter
	 */
	public OutputStreamtManagerException(int code, String parameter)
	{
		// A single parameter is wrapped in a one-element array; a null parameter still gives an
		// array holding null.
		super(TEXT_KEY_PREFIX, code, new String[] { parameter });
	}
	
	/**
	 * Construct a localeizeble exception from the association exceptionCode with the specified
	 * array of parameters.
	 * 
	 * @param code
	 * @param arguments
	 * @param cause
	 */
	public OutputStreamtManagerException(int code, Object[] arguments, Throwable cause)
	{
		super(TEXT_KEY_PREFIX, code, arguments, cause);
	}
	
	/**
	 * Constructor  
	 * 
	 * @param code
	 */
	public OutputStreamtManagerException(int code)
	{
		// The cast picks the Throwable overload; a bare null would be ambiguous against the
		// Object[] one.
		super(TEXT_KEY_PREFIX, code, (Throwable) null);
	}
	
}
