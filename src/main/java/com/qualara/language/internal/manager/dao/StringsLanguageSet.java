package com.qualara.language.internal.manager.dao;

import com.qualara.util.TagValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Key/value pairs of one language, to be stored together.
 */
public class StringsLanguageSet
{
  private String m_language;
  private List m_pairs = new ArrayList();

  public StringsLanguageSet(String language)
  {
    m_language = language;
  }

  public String getLanguage()
  {
    return m_language;
  }

  public void addString(String key, String value)
  {
    m_pairs.add(new TagValuePair(key, value));
  }

  /**
   * @return an iterator over TagValuePair, the tag being the key.
   */
  public Iterator iterateKeyValuePairs()
  {
    return m_pairs.iterator();
  }
}
