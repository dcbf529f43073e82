package com.qualara.language.internal.manager.dao;

import com.qualara.util.TagValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Language/value pairs of one key, to be stored together.
 */
public class StringsKeySet
{
  private String m_key;
  private List m_tuples = new ArrayList();

  public StringsKeySet(String key)
  {
    m_key = key;
  }

  public String getKey()
  {
    return m_key;
  }

  public void addString(String language, String value, int version)
  {
    m_tuples.add(new Tuple(language, value, version));
  }

  /**
   * @return an iterator over Tuple, the tag being the language.
   */
  public Iterator iterateLanguageValuePairs()
  {
    return m_tuples.iterator();
  }

  /**
   * A language, its value and version.
   */
  public static class Tuple extends TagValuePair
  {
    private int m_version;

    public Tuple(String tag, String value, int version)
    {
      super(tag, value);
      m_version = version;
    }

    public int getVersion()
    {
      return m_version;
    }
  }
}
