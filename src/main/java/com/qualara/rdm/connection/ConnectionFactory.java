package com.qualara.rdm.connection;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.qualara.util.dao.ConnectionProviderProvider;
import com.qualara.util.dao.IConnectionProvider;
import com.qualara.util.dao.dbunit.DatabaseProfile;

/**
 * The connection manager every DAO reaches. It hands out a connection from the
 * connection provider the program set (ConnectionProviderProvider.setConnectionProvider,
 * as the Ant task does from its dbprofile), else a new connection to the current
 * profile of profile.properties (DatabaseProfile). The caller closes what it gets.
 */
public class ConnectionFactory
{
  public static Connection getConnection() throws SQLException
  {
    if (ConnectionProviderProvider.isConnectionProviderSet())
    {
      // ConnectionProviderProvider.getConnection() calls back here, so ask its provider
      return getProvider().getConnection();
    }
    DatabaseProfile profile;
    try
    {
      profile = new DatabaseProfile();
    }
    catch (IOException eIO)
    {
      throw new SQLException("Can't read the database profile: " + eIO.getMessage(), eIO);
    }
    if (profile.getCurrentProfile() == null || profile.getConnectionUrl() == null)
    {
      throw new SQLException("No connection provider set and no database profile in "
        + System.getProperty("profile.properties.file", "profile.properties"));
    }
    try
    {
      if (profile.getDriverClass() != null)
      {
        Class.forName(profile.getDriverClass());
      }
    }
    catch (ClassNotFoundException eCNF)
    {
      throw new SQLException("No JDBC driver " + profile.getDriverClass(), eCNF);
    }
    return DriverManager.getConnection(profile.getConnectionUrl(), profile.getUser(), profile.getPassword());
  }

  private static IConnectionProvider getProvider() throws SQLException
  {
    try
    {
      // ConnectionProviderProvider.getConnectionProvider() no longer hands it out
      Field field = ConnectionProviderProvider.class.getDeclaredField("s_connectionProvider");
      field.setAccessible(true);
      return (IConnectionProvider) field.get(null);
    }
    catch (ReflectiveOperationException eR)
    {
      throw new SQLException("Can't reach the connection provider: " + eR.getMessage(), eR);
    }
  }
}
