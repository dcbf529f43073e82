/*
 * Runs one SQL query as soon as a subclass is constructed, passing rows in turn to procResultSet
 * until it returns false or rows run out. The statement and the connection, including one passed
 * in, are closed afterwards.
 */
package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class SQLQuery
{
  String  m_sql;
  Object  m_procResultsData;

  protected SQLQuery(
      String  sql )
    throws SQLException
  {
    this( sql, null );
  }

  protected SQLQuery(
      String  sql,
      Object  procResultsData )
    throws SQLException
  {
    // Without a connection argument, one is taken from ConnectionProviderProvider.
    this(sql, procResultsData, ConnectionProviderProvider.getConnection());
  }

  protected SQLQuery(
      String  sql,
      Object  procResultsData,
      Connection  connection )
    throws SQLException
  {
    m_sql               = sql;
    m_procResultsData   = procResultsData;
    m_sql               = sql;

    Statement statement=null;
    try{

      statement = connection.createStatement();
      ResultSet resultSet = statement.executeQuery(m_sql);

      // procResultSet runs inside the superclass constructor, before subclass field initializers
      // have run, so it should rely only on its arguments.
      while( resultSet.next() && procResultSet(resultSet,m_procResultsData) )
      {
        // each row is handled by procResultSet
      }
    } finally {
      if(statement != null) statement.close();
      // The connection is closed even when supplied by the caller, so it cannot be reused after
      // the query.
      if(connection != null) connection.close();
    }
  }

  public abstract boolean procResultSet( ResultSet  resultSet, Object  procResultsData )
                   throws SQLException;
}
