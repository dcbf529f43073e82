/*
 * Parses an Accept-Language header value into a list of lowercase language codes, kept in header
 * order with any ";q=" weights dropped. The preferred locale is built from the first code only.
 * Weights do not change the order.
 */
package com.qualara.language.internal.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Encapsulate the HTTP 'Accept-Language' header
 */
public class AcceptLanguage {

  //
  // Attribute names
  //

  public static final String HEADER_ATTRIBUTE = "Accept-Language";

  //
  // Instance variables
  //

  private String m_acceptLanguage;
  private List   m_codes;


  //
  // Constructor(s)
  //

  public AcceptLanguage(String acceptLanguage) {
    m_acceptLanguage = acceptLanguage;
    // Parsing runs in the constructor, so getCodes never returns null.
    parseCodes();
  }

  //
  // Public methods
  //

  public List getCodes() {
    return m_codes;
  }

  public Locale getPreferredLocale() {
    Locale locale = null;
    // An empty list (from a null or blank header) skips straight to the JVM default locale.
    if (m_codes.size()>0) {
      locale = getLocaleForLanguage((String)m_codes.get(0));
    }
    // getLocaleForLanguage never returns null, so this branch runs only when there are no codes.
    if (locale==null) {
      locale = Locale.getDefault();
    }
    return locale;
  }

  private static Locale getLocaleForLanguage(String language) {
    Locale locale;
    int dash;
    if ((dash = language.indexOf('-')) == -1) {
      locale = new Locale(language, "");
    } else {
      // Splits at the first dash, so "en-us" becomes language "en" with country "us".
      locale = new Locale(language.substring(0, dash), language.substring(dash+1));
    }
    return locale;
  }

  //
  // Private methods
  //

  private void parseCodes() {
    List codes = new ArrayList();
    // A null header gives an empty list.
    if (m_acceptLanguage != null) {
      // "en-US,fr;q=0.5" yields ["en-us", "fr"]; StringTokenizer returns no empty tokens for
      // adjacent commas.
      StringTokenizer tok = new StringTokenizer(m_acceptLanguage, ",");
      while (tok.hasMoreTokens()) {
        String code = tok.nextToken();
        codes.add(cleanup(code));
      }
    }
    m_codes = codes;
  }

  private static String cleanup(String languageCode) {
    int iSemicolon;
    if ((iSemicolon = languageCode.indexOf(';')) != -1) {
      languageCode = languageCode.substring(0, iSemicolon); // discard "; q=0.1" etc.
    }
    languageCode = languageCode.trim().toLowerCase();
    return languageCode;
  }

}
