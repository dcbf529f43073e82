package com.qualara.language.exception;

import com.qualara.language.I18nText;
import com.qualara.util.csv.LineBuilder;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Internationalization exception.
 */
public abstract class DynalangException extends Exception {
    /** Error code. */

    private int m_code;

    private String m_stringKeyPrefix;



    /** Parameter objects. */
    private Object [] m_arguments;

    /**
     * Must stay in step with the pattern in parseExceptionCode, which reads codes back out of
     * formatted messages.
     */
    protected static final String CODE_PREFIX = "E#: ";


    /**
     * Codes inside the names array give their name, and others give the prefix and number. For
     * example, code 7 with three names gives "E#: 7".
     */
    public String getCodeName() {
        int exCode = getExceptionCode();

         String[] codeNames = getCodeNames();

         if (exCode < codeNames.length) {
         	return codeNames[exCode];
         } else {
         	return CODE_PREFIX+exCode;
         }
  }

     /**
      * Names are indexed by exception code, starting at 0.
      */
     protected abstract String[] getCodeNames();


    /**
     * Constructs a DynalangException.
     * @param inBundle string key prefix
     * @param inCode exception code
     */
    public DynalangException(String inBundle, int inCode) {
        m_code = inCode;
        m_stringKeyPrefix = inBundle;
    }

    /**
     * Constructs a DynalangException with cause.
     * @param inBundle string key prefix
     * @param inCode exception code
     * @param inCause the exception cause
     * @param inArgs arguments for the message
     */
    public DynalangException(String inBundle, final int inCode,
            final Object[] inArgs, final Throwable inCause) {
        super(inCause);
        m_code = inCode;
        m_arguments = inArgs;
        m_stringKeyPrefix = inBundle;
    }

    /**
     * Constructs a DynalangException with arguments.
     * @param inBundle string key prefix
     * @param inCode exception code
     * @param inArgs arguments for the message
     */
    public DynalangException(String inBundle, final int inCode,
            final Object [] inArgs) {
        m_code = inCode;
        m_arguments = inArgs;
        m_stringKeyPrefix = inBundle;
    }

    /**
     * Constructs a DynalangException with cause.
     * @param inBundle string key prefix
     * @param inCode exception code
     * @param inCause the exception cause
     */
    public DynalangException(String inBundle, final int inCode, final Throwable inCause) {
        super(inCause);
        m_code = inCode;
        m_stringKeyPrefix = inBundle;
    }

    /**
     * Get the exception code.
     * @return Returns the code.
     */
    public int getExceptionCode() {
        return m_code;
    }

     /**
     * Get the array of parameters.
     * @return Returns the arguments.
     */
    public Object [] getParams() {
        return m_arguments;
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage()  {
        // The message is rebuilt on every call from the code, arguments and cause.
        return formatMessage();
    }

    /**
     * Format the exception message.
     * @return formatted message
     */
    public String formatMessage()  {
        // The layout is "E#: <code> <name> <arguments> <cause>", with the arguments as built by
        // LineBuilder and the cause as its toString.
        StringBuffer sbMessage = new StringBuffer();
        sbMessage.append(CODE_PREFIX);
        sbMessage.append(getExceptionCode());
        sbMessage.append(" ");

        String codeName = getCodeName();
         if (getExceptionCode() <= getCodeNames().length) {
        sbMessage.append(codeName);}

        sbMessage.append(' ');
        if (m_arguments != null) {
        	LineBuilder line = new LineBuilder();
        	line.append(m_arguments);
            sbMessage.append(line);
        }
        Throwable theCause = getCause();
        if (theCause != null) {
            sbMessage.append(' ');
            sbMessage.append(theCause.toString());
        }
        return sbMessage.toString();
    }
    
    /**
     * Parse the leading exception code out of a message.
     * @param inMessage the message we are thinking about
     * @return the exception code
     */
    public static int parseExceptionCode(String inMessage) {
    	// Finds the first match anywhere in the message, so "failed: E#: 42 x" gives 42, and no
    	// match gives -1. A digit run too large for an int makes parseInt throw.
    	int code = -1;
		Pattern pattern = Pattern.compile("E#: (\\d+)");
		Matcher matcher = pattern.matcher(inMessage);
		if (matcher.find()) {
			String sCode = matcher.group(1);
			code = Integer.parseInt(sCode);
		}
		return code;
    }
    
    
    /**
     * Return a localized message for this exception
     * @param inI18nText for translation
     * @return the loclized message
     */
    public String localizedMessage (I18nText inI18nText) {
    	
    	// The key is the prefix followed by the code name.
    	String key = m_stringKeyPrefix+getCodeName();
    
    	String template = inI18nText.get(key);
    	
    
    	String localized = template;
    	
    	
    	// Without arguments the template is returned as is, so MessageFormat quoting is not
    	// applied to it.
    	if (m_arguments!=null) {
    		localized = MessageFormat.format(localized, m_arguments);
    	}
    	    
    	return localized;
    }
    
   
}
