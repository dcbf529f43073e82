/*
 * Hands out one connection, supplied at construction and wrapped once in OurConnection; every
 * getConnection call returns that same wrapped object.
 */
package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection provider that hands out a single existing connection.
 */

public class ConnectionProviderDAO implements IConnectionProvider
{
  private OurConnection m_connection;

  public ConnectionProviderDAO( Connection connection )
  {
    // A null connection is refused at once instead of failing later in getConnection.
    if(connection == null)
      throw new NullPointerException("Needs an actual connection!");
    m_connection = new OurConnection(connection);
  }

  // IConnectionProvider implementation
  public Connection getConnection() throws SQLException
  {
    return m_connection;
  }
}
