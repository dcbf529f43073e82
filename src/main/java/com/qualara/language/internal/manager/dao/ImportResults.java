package com.qualara.language.internal.manager.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * What an import of strings did: one row for each key and language tried.
 */
public class ImportResults
{
  int m_attempts;
  int m_inserts;
  int m_updates;

  private List m_rows = new ArrayList();

  public Row addRow(String key, String language, String value)
  {
    Row row = new Row(key, language, value);
    m_rows.add(row);
    return row;
  }

  public List getRows()
  {
    return m_rows;
  }

  /**
   * One key and language tried, and whether it updated an existing row.
   */
  public static class Row
  {
    private String m_key;
    private String m_language;
    private String m_value;
    private boolean m_update;

    public Row(String key, String language, String value)
    {
      m_key = key;
      m_language = language;
      m_value = value;
    }

    public void setUpdate(boolean update)
    {
      m_update = update;
    }
  }
}
