package com.qualara.rdm.connection.util.dao;

/**
 * DAO helpers of the connection manager.
 */
public class DAOUtil
{
  /**
   * @param sqlState the SQLState of an SQLException
   * @return true when it tells of a row that already exists
   */
  public static boolean isDuplicateRow(String sqlState)
  {
    return com.qualara.util.dao.DAOUtil.isDuplicateSQLCode(sqlState);
  }
}
