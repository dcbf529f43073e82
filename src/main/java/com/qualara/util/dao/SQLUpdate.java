package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Create <code>Statement</code>, and pass it to {@link #writeRows}.
 * Close <code>Statement</code>.
 * 
 * Have to commit before closing <code>Connection</code>, if <code>connection.getAutoCommit()</code> is false.
 */
public abstract class SQLUpdate
{
  protected SQLUpdate( Object  data ) throws SQLException
  {
    this(data,ConnectionProviderProvider.getConnection());
  }

  protected SQLUpdate(
      Object  data,
      Connection    connection )
    throws SQLException
  {
    Statement statement=null;
    try{

      statement = connection.createStatement();

      writeRows( statement, data );
      if(!connection.getAutoCommit())
        connection.commit();

    } finally {
      if(statement != null)
        try{
          statement.close();
        } catch (SQLException eSQL){
          Logger.getLogger(getClass()).error("Closing Statement", eSQL);
        }

      if(connection != null)
        try{
          connection.close();
        } catch (SQLException eSQL){
          Logger.getLogger(getClass()).error("Closing Connection", eSQL);
        }
    }
  }

  /**
   * Writes the rows for <code>data</code> using the given statement.
   */
  public abstract void writeRows( Statement statement, Object  data )
                   throws SQLException;
}
