package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.TreeMap;

/** Manages stored procedures
 *
 */
public class StoredProcedures
{
  /**
   * Static cache shared by every instance and connection, keyed by the quoted bare procedure name
   * (for example 'p_return_count', quotes included) and holding the query text read from
   * SPSS_PROCEDURES.
   */
  private static HashMap s_storedSqlStatements = new HashMap();
  /**
   * Per-instance cache keyed by the full statement name, so each distinct name is prepared only
   * once on this instance's connection.
   */
  private TreeMap m_storedStatements = new TreeMap();
  private Connection m_connection;
  /** Constructor with Connection for instantiating CallableStatements
   *
   * @param connection Contains database connection to run stored statements against
   */
  public StoredProcedures(Connection connection)
  {
    m_connection = connection;
  }

  /** Fetch/get stored procedure statement.
   *
   * @param storedStatementName name of stored procedure
   * @throws SQLException may be thrown
   * @return PreparedStatement, cached per name
   */
  public PreparedStatement getStatement(String storedStatementName) throws SQLException
  {
    PreparedStatement cs = (PreparedStatement) m_storedStatements.get(storedStatementName);
    // Only a missing entry triggers a prepare; the cached statement is returned as is, with
    // whatever parameters it still holds.
    if (cs == null)
    {
      cs = prepare(m_connection, storedStatementName);
      m_storedStatements.put(storedStatementName, cs);
    }
    return cs;
  }

  /** Prepare a created statement.
   *
   * @param connection Connection to database/management system
   * @param storedStatementName name of statement to prepare
   * @throws SQLException may be thrown
   * @return PreparedStatement
   */
  public static PreparedStatement prepare(Connection connection, String storedStatementName) throws SQLException
  {
    StringBuffer sql = new StringBuffer();

    // Without stored procedures the name is replaced by stored query text, and any argument list
    // in the name is dropped.
    if (!DAOUtil.s_dbQuirks.hasStoredProcedures())
    {
      // must run stored procedure as sql query. The query text is looked up in SPSS_PROCEDURES
      // by the procedure name, e.g. p_return_count(p_filter_1) is looked up as p_return_count
      String sqls = getSqlStatement(connection, storedStatementName);
      return connection.prepareStatement(sqls);
    }

    if (DAOUtil.s_dbQuirks.oraclePortableCallable())
    {
      return new PortableCallableOracle(connection, storedStatementName);
    }

    // ANSI SQL standard is to use {call name_of_procedure} for this:
    //TODO make following shared with PortableCallableOracle
    sql.append("{call ");
    sql.append(storedStatementName);
    sql.append('}');
    return connection.prepareStatement(sql.toString());
  }

  /** Retreive sql from db to use in place of stored procedure.
   * <br/>p_return_count(p_filter_1) ==> 'p_return_count'
   * @todo this only "works" for 1-level deep.
   * @throws java.sql.SQLException on error
   * @param connection db
   * @param storedStatementName procedure name
   * @return query text
   */
  private static String getSqlStatement(Connection connection, String storedStatementName) throws SQLException
  {
    // The key is everything before the first '(', or the whole name if there is none:
    // "p_return_count(p_filter_1)" gives 'p_return_count'.
    int ind = storedStatementName.indexOf('(');
    StringBuffer justthenameplease = new StringBuffer("\'");
    String sqls;
    if (-1 == ind)
      justthenameplease.append(storedStatementName);
    else
      justthenameplease.append(storedStatementName.substring(0, ind));
    justthenameplease.append("\'");
    sqls = (String)s_storedSqlStatements.get(justthenameplease.toString());
    if (null == sqls)
    {
      // query the locals table for the actual query.
      PreparedStatement lookup = null;
      ResultSet rs = null;

      lookup = connection.prepareStatement("SELECT SQLTEXT FROM SPSS_PROCEDURES WHERE NAME = ?");
      // Strip the surrounding quotes again so the bare name is bound.
      lookup.setString(1, justthenameplease.substring(1, justthenameplease.length() - 1));
      rs = lookup.executeQuery();
      // Only the first matching row is used.
      if (rs.next())
      {
        sqls = rs.getString(1);
        rs.close();
        lookup.close();
      }
      else
      {
        rs.close();
        lookup.close();
        throw new java.sql.SQLException("Couldn't find stored SQL for "+justthenameplease.toString());
      }

      // Only found text is cached; a missing name queries the table again on every call.
      s_storedSqlStatements.put(justthenameplease.toString(), sqls);
    } // cache-miss
    return sqls;
  }
}
