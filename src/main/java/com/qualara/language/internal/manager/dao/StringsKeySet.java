package com.qualara.language.internal.manager.dao;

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
  public static class Tuple
  {
    private String m_tag;
    private String m_value;
    private int m_version;

    public Tuple(String tag, String value, int version)
    {
      m_tag = tag;
      m_value = value;
      m_version = version;
    }

    public String getTag()
    {
      return m_tag;
    }

    public String getValue()
    {
      return m_value;
    }

    public int getVersion()
    {
      return m_version;
    }
  }
}
