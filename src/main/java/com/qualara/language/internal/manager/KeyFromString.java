/*
 * Derives a key from free text: it turns the letters and digits into camelCase, then shortens the
 * result so that prefix plus suffix fits the maximum length. The key is computed once, in the
 * constructor. getKey joins the fixed prefix to the derived suffix.
 */
package com.qualara.language.internal.manager;

import com.qualara.language.LanguageException;

public class KeyFromString {

  /**
   * Changing this through setMaxkKeyLength after construction does not recompute the suffix.
   */
  private int m_maxKeyLength = 50;

  private static final String VOWELS = "aeiou";

  private String m_prefix;
  private String m_string;
  private String m_suffix;

  /**
   * @param prefix   Prefix placed in front of the key derived from the string
   */
  public KeyFromString(String prefix, String string) throws LanguageException {
    m_string = string;
    if (prefix==null || m_string==null) {
      // Both a null prefix and a null string give the same LanguageException code.
      throw new LanguageException(13);
    }
    m_prefix = prefix;
    keyFromString();
  }

  private void keyFromString() throws LanguageException {
    StringBuffer key = new StringBuffer();
    int len = m_string.length();
    boolean nextUpper = false;
    for (int iString = 0; iString<len; iString++) {
      char ch = m_string.charAt(iString);
      if (Character.isLetterOrDigit(ch)) {
        // Characters are lowercased except the first letter or digit after a run of other
        // characters; "Save file as..." becomes "saveFileAs".
        if (iString==0 || !nextUpper) {
          ch = Character.toLowerCase(ch);
        } else {
          ch = Character.toUpperCase(ch);
        }
        key.append(ch);
        nextUpper = false;
      } else {
        nextUpper = true;
      }
    }
    // The prefix's length counts against the limit, so a longer prefix leaves room for a shorter
    // suffix.
    int maxSuffix = m_maxKeyLength - m_prefix.length();
    String mungedKey = key.toString();
    if (mungedKey.length() > maxSuffix) {
      // remove vowels
      key = new StringBuffer();
      len = mungedKey.length();
      for (int iString = 0; iString<len; iString++) {
        char ch = mungedKey.charAt(iString);
        // Only lowercase vowels are stripped, so "saveFileAs" becomes "svFlAs", keeping the
        // uppercase A.
        if (VOWELS.indexOf(ch) == -1) {
          if (iString == 0) ch = Character.toLowerCase(ch);
          key.append(ch);
        }
      }
      mungedKey = key.toString();
    }
    if (mungedKey.length() > maxSuffix) {
      // If the key is still too long without vowels, it is cut at maxSuffix characters.
      mungedKey = mungedKey.substring(0, maxSuffix);
    }
    m_suffix = mungedKey;
  }


  public String getKey() {
    return m_prefix + m_suffix;
  }

  public String getSuffix() {
    return m_suffix;
  }

  public int getMaxKeyLength() {
    return m_maxKeyLength;
  }

  public void setMaxkKeyLength(int maxKeyLength) {
    m_maxKeyLength = maxKeyLength;
  }

}
