/*
 * Supplies connections by reflectively calling the static getConnection method of
 * com.qualara.rdm.connection.ConnectionFactory, caching the Method after the first lookup. A
 * provider can still be stored and checked for, but getConnectionProvider always throws.
 */
package com.qualara.util.dao;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionProviderProvider {
	
	private static IConnectionProvider s_connectionProvider;
	/** Not used. */
	public final static String JNDI_DATASOURCE_NAME = "";
	private static Method s_getConnectionMethod;
		
	public static void setConnectionProvider( IConnectionProvider connectionProvider )
	{
		s_connectionProvider = connectionProvider;
	}
	
	public static IConnectionProvider getConnectionProvider()
	{
	    throw new RuntimeException("No longer support, data access should be via RDM Connection Manager");
	}
	
    public static Connection getConnection() throws SQLException
    {
        return getConnectionFromRDM();
    }
	
    private static Connection getConnectionFromRDM() throws SQLException
    {
        try {
            if (s_getConnectionMethod == null) {
                Class factoryClass = Class.forName("com.qualara.rdm.connection.ConnectionFactory");
                // The method is cached, so the class lookup runs only until it first succeeds.
                s_getConnectionMethod = factoryClass.getMethod("getConnection", (Class[])null);
            }

            // A null target works because the looked-up method is invoked as a static method.
            return (Connection)s_getConnectionMethod.invoke(null);
        }
        catch (Throwable e) {
            e.printStackTrace();
            throw new SQLException("Can't get connection from RDM: " + e.getMessage());
        }
    }
    
    public static boolean isConnectionProviderSet()
    {
        // getConnectionProvider() always throws, so check the field directly
        return s_connectionProvider != null;
    }

}
