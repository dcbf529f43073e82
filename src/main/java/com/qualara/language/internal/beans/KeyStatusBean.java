/*
 * Tracks which languages still lack a translation for one key. The constructor takes the full
 * language list, each accountFor call removes one language, and hasMissing, getMissingLanguages
 * and dump report what remains.
 */
package com.qualara.language.internal.beans;

import java.util.Iterator;
import java.util.List;

public class KeyStatusBean {

  private String m_key;
  private List m_missingLangs;

  public KeyStatusBean(String key, List allLanguages) {
    m_key = key;
    // The caller's list is stored as the same reference and is shrunk later by accountFor, so each
    // bean needs its own list.
    m_missingLangs = allLanguages;
  }

  public void accountFor(String langauge) {
    // Removes only the first equal entry; a language that is not in the list leaves it unchanged.
    m_missingLangs.remove(langauge);
  }

  public String getKey() {
    return m_key;
  }

  public boolean hasMissing() {
    return m_missingLangs.size() > 0;
  }

  public List getMissingLanguages() {
    return m_missingLangs;
  }

  public void dump() {
    System.out.print("KeyStatusBean.dump key: "+m_key);
    if (hasMissing()) {
      System.out.print(" missing: ");
      Iterator iMissing = m_missingLangs.iterator();
      while(iMissing.hasNext()) {
        String missingLanguage = (String)iMissing.next();
        System.out.println(" "+missingLanguage);
      }
    } else {
      System.out.print(" complete.");
    }
    System.out.println();
  }

}
