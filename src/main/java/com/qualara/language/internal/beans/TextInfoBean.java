/*
 * Gathers the per-language TextRowBean rows for one key, together with its authoritative language.
 * ensureLanguages appends blank rows for any listed language that has no row. limitLanguages
 * rebuilds the rows so they match a requested language list exactly, in that order. A blank row
 * has an empty value, a null date and version 0.
 */
package com.qualara.language.internal.beans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TextInfoBean {

  // Key
  private String m_key;

  // Translations, one row per language
  private List m_data = new ArrayList();

  private String m_authoritativeLanguage;

  public TextInfoBean(String key) {
    m_key = key;
  }

  public String getAuthoritativeLanguage() {
    return m_authoritativeLanguage;
  }

  public void setAuthoritativeLanguage(String authoritativeLanguage) {
    m_authoritativeLanguage = authoritativeLanguage;
  }

  public String getKey() {
    return m_key;
  }

  public void setKey(String key) {
    m_key = key;
  }

  public void add(TextRowBean row) {
    m_data.add(row);
  }

  public List getData() {
    return m_data;
  }

  public void ensureLanguages(Collection languages) {
    // The languages are copied so that removing the ones already covered leaves the caller's
    // collection untouched.
    ArrayList allLanguages = new ArrayList(languages);
    for (int iData = 0; iData<m_data.size(); iData++) {
      TextRowBean textRow = (TextRowBean)m_data.get(iData);
      // Matching here is exact and case-sensitive, unlike limitLanguages, so a row tagged "EN"
      // does not cover "en".
      allLanguages.remove(textRow.getTag());
    }
    for (int iMissing = 0; iMissing<allLanguages.size(); iMissing++) {
      String missingLanguage = (String)allLanguages.get(iMissing);
      TextRowBean textRow = new TextRowBean(missingLanguage, "", null, 0);
      add(textRow);
    }
  }

  public String toString() {
    // Appends Object.toString (class name and hash) directly after the key, with no separator.
    return "TextInfoBean key:"+getKey()+super.toString();
  }

  public int getLangCount() {
    return m_data.size();
  }

  public void limitLanguages(Collection desiredLangauges) {
    List result = new ArrayList();
    // The result follows the iteration order of desiredLangauges, not the old row order.
    ArrayList neededLanauages = new ArrayList(desiredLangauges);
    int nNeededLanguages = neededLanauages.size();
    for (int iNeeded = 0; iNeeded<nNeededLanguages; iNeeded++) {
      TextRowBean foundTextRow = null;
      String neededLanguage = (String)neededLanauages.get(iNeeded);
      for (int iData = 0; iData<m_data.size(); iData++) {
        TextRowBean textRow = (TextRowBean)m_data.get(iData);
        String code = textRow.getTag();
        // Matching ignores case and the first matching row wins; for example, rows [en, FR]
        // limited to [fr, de] give [the FR row, a new blank de row].
        if (code.equalsIgnoreCase(neededLanguage)) {
          foundTextRow = textRow;
          break;
        }
      }
      if (foundTextRow == null) {
        foundTextRow = new TextRowBean(neededLanguage, "", null, 0);
      }
      result.add(foundTextRow);
    }
    // Rows whose tag was not requested are dropped, and a language requested twice puts the same
    // row object in the list twice.
    m_data = result;
  }

}
