/*
 * Prepares one SQL statement and hands it to the subclass writeRows during construction,
 * committing only when auto-commit is off. The statement and connection are closed in the finally
 * block whether writeRows succeeds or throws, and errors while closing are logged rather than
 * thrown.
 */
package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Prepare <code>Statement</code> using passed sql code.
 * Pass it to {@link #writeRows}.
 * Close <code>Statement</code>.
 * 
 * <br>
 * Have to commit before closing <code>Connection</code>, if 
 * <code>connection.getAutoCommit()</code> is false.
 */
public abstract class SQLUpdatePrepared {
	
    protected SQLUpdatePrepared( String sqlToBePrepared, Object  data ) throws SQLException
    {
      this(sqlToBePrepared, data,ConnectionProviderProvider.getConnection());
    }

    protected SQLUpdatePrepared(
        String sqlToBePrepared,
        Object  data,
        Connection    connection )
      throws SQLException
    {
      PreparedStatement statement=null;
      try{

        statement = connection.prepareStatement( sqlToBePrepared );

        writeRows( statement, data );
        // If writeRows throws, this commit is skipped and the connection is closed without
        // committing.
        if(!connection.getAutoCommit())
          connection.commit();

      } finally {
        // Close errors are logged, so an exception from writeRows is not masked by one from
        // closing.
        if(statement != null)
          try{
            statement.close();
          } catch (SQLException eSQL){
            Logger.getLogger(getClass()).error("Closing Statement", eSQL);
          }

        if(connection != null)
          try{
            // The connection is closed even when the caller supplied it.
            connection.close();
          } catch (SQLException eSQL){
            Logger.getLogger(getClass()).error("Closing Connection", eSQL);
          }
      }
    }

  public abstract void writeRows( PreparedStatement statement, Object  data )
                   throws SQLException;
}
