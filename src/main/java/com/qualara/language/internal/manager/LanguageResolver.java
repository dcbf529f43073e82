package com.qualara.language.internal.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LanguageResolver {

  private List    m_availableLanguages    = new ArrayList();
  private boolean m_isSorted;

  private String  m_default;

  private static final boolean s_debug = false;

  //
  // Public methods
  //

  public void addAvailableLanguage(String language) {
    // Stored lower-cased; AcceptLanguage codes are lower-cased too, so matching is
    // case-insensitive in effect.
    m_availableLanguages.add(language.toLowerCase());
    m_isSorted = false;
  }

  public String findBestMatch(AcceptLanguage acceptLanguage) {
    Iterator iterator = acceptLanguage.getCodes().iterator();
    return findBestMatch(iterator);
  }


  /**
   * Find the best match using a simple longest common prefix.
   * The acceptable languages are checked in order; the search
   * stops at the first one that matches an available language
   * on at least two characters. Without such a match the
   * default is returned.
   */
  public String findBestMatch(Iterator iAcceptLanguages) {
    if (!m_isSorted) {
      sort();
    }
    int bestScore = 0;
    String bestAvailable = null;
    while (iAcceptLanguages.hasNext()) {
      String acceptable = (String)iAcceptLanguages.next();
      acceptable.length();
      for (int iAvailable = 0; iAvailable<m_availableLanguages.size(); iAvailable++) {
        String available = (String)m_availableLanguages.get(iAvailable);
        int score = score(acceptable, available);
        // Strict comparison: among equal scores, the earliest in sorted order wins.
        if (score>bestScore) {
          bestScore = score;
          bestAvailable = available;
        }
      }
      // only matches of at least two chars count
      if (bestScore>1) {
        return bestAvailable;
      }
    }
    // Null unless setDefault was called.
    return m_default;
  }

  private void sort() {
    // The comparator puts shorter codes first, and Collections.sort is stable. For "en-gb", both
    // "en" and "en-us" score 2, so "en" wins.
    Collections.sort(m_availableLanguages, new CompareLengthDesc());
  }

  class CompareLengthDesc implements Comparator {
    public int compare(Object o1, Object o2) {
      String s1 = (String)o1;
      String s2 = (String)o2;
      int length1 = s1.length();
      int length2 = s2.length();
      if (length1==length2) {
        return 0;
      } else if (length1<length2) {
        return -1;
      } else {
        return 1;
      }
    }
  }

  /**
   * Length of the common prefix, for example "en-us" against "en-us" gives 5. A score of 3 is cut
   * to 2 because the third character is only the dash: "en-gb" against "en-us".
   */
  private int score(String acceptable, String available) {
    int iMatching;
    int commonLength = Math.min(acceptable.length(), available.length());
    for (iMatching = 0; iMatching<commonLength; iMatching++) {
      if (acceptable.charAt(iMatching)!=available.charAt(iMatching)) {
        break;
      }
    }
    if (iMatching == 3) {
      // three character code match doesn't tell us resolution (i.e., either en or en-US)
      iMatching = 2; 
    }
    return iMatching;
  }

  public void setDefault(String aDefault) {
    m_default = aDefault;
  }
}
