/*
 * Gets connections from a DataSource found through JNDI, created lazily on the first getConnection
 * call. The configured name is looked up under each prefix in JNDI_PREFIXES in order, and the
 * first DataSource found supplies the connection.
 */
package com.qualara.util.dao;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Connection provider that looks up a DataSource in JNDI.
 */

public class ConnectionProviderEJB implements IConnectionProvider, Serializable
{
  /**
   * Transient, so after deserialization it is null and the next getConnection builds a fresh
   * context.
   */
  private transient InitialContext m_initialContext;
  private String  m_jndiName;

  public ConnectionProviderEJB( String jndiName )
  {
    if(jndiName == null)
      throw new NullPointerException();

    m_jndiName = jndiName;
  }

  //
  // IConnectionProvider implementation
  //
  public Connection getConnection() throws SQLException
  {
    // init ctx
    try {
      if(m_initialContext == null){
        m_initialContext = new InitialContext();
      }
    } catch(NamingException eJNDI){
      throw new SQLException("Cannot get initial JNDI context "
                             +eJNDI.getMessage());
    }

    // JNDI data source, tried under each prefix in turn
    DataSource dataSource = null;
    NamingException namingException = null;
    // For the name jdbc/Main the lookups are jdbc/Main, then java:jdbc/Main, then
    // java:comp/env/jdbc/Main.
    for(int prefixIndex=0; prefixIndex < JNDI_PREFIXES.length; prefixIndex++){
      String prefix = JNDI_PREFIXES[prefixIndex];
      String jndiName = prefix+m_jndiName;
      try{
        dataSource = (DataSource)m_initialContext.lookup(jndiName);
      } catch (NamingException eJNDI){
        // Only the latest failure is kept and reported if no prefix works.
        namingException = eJNDI;
      }
      if(dataSource != null){
        return dataSource.getConnection();
      }
    }

    throw new SQLException("ConnectionProvider got a NamingException: "
                           +namingException.getMessage()
                           +" trying to get "
                           +m_jndiName);
  }

  private static String[] JNDI_PREFIXES = {"",
                                           "java:",
                                           "java:comp/env/"};
}
