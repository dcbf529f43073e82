/*
 * Catalog entry for one table: its name, its data file name, and the column list that TableRestore
 * fills while reading that file and then uses to build and bind its INSERT.
 */
package com.qualara.util.db;

import java.util.List;

/**
 * TableDescriptor
 */
public class TableDescriptor
{
  private String i_tableName;
  private String i_tableFile;

  /**
   * Null until a restore sets it; list order gives the INSERT column and parameter positions.
   */
  private List<ColumnDescriptor> i_columns;

  public String getTableName()
  {
    return i_tableName;
  }

  public void setTableName(String inTableName)
  {
    i_tableName = inTableName;
  }

  public String getTableFile()
  {
    return i_tableFile;
  }

  public void setTableFile(String inTableFile)
  {
    i_tableFile = inTableFile;
  }

  public List<ColumnDescriptor> getColumns()
  {
    return i_columns;
  }

  public void setColumns(List<ColumnDescriptor> inColumns)
  {
    i_columns = inColumns;
  }
}
