/*
 * Holds one column of a restored table: its name, its java.sql.Types code and the current row's
 * cell value as text. TableRestore reuses each instance for every row, overwriting the value.
 */
package com.qualara.util.db;

/**
 * ColumnDescriptor
 */
public class ColumnDescriptor
{
  private String i_name;
  private int i_index;
  private int i_type;
  /**
   * Text of the current row's cell; null is bound as SQL NULL.
   */
  private String i_value;

  public String getName()
  {
    return i_name;
  }

  public void setName(String inName)
  {
    i_name = inName;
  }

  public int getIndex()
  {
    return i_index;
  }

  public void setIndex(int inIndex)
  {
    i_index = inIndex;
  }

  public int getType()
  {
    return i_type;
  }

  public void setType(int inType)
  {
    i_type = inType;
  }

  public String getValue()
  {
    return i_value;
  }

  public void setValue(String inValue)
  {
    i_value = inValue;
  }
}
