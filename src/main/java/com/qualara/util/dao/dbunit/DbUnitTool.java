/*
 * Base for DbUnit test cases that use the database described by a DatabaseProfile properties file,
 * with helpers to load flat-XML data sets and run ad hoc SQL. Every getConnection call builds a
 * new profile and opens a new JDBC connection. getConnectionProvider keeps one such connection in
 * m_connection for reuse, while the query and update helpers each open their own and close it when
 * done. DbUnit's setup and teardown operations are NONE, so DbUnit changes nothing before or after
 * each test.
 */
package com.qualara.util.dao.dbunit;

import com.qualara.util.dao.ConnectionProviderDAO;
import com.qualara.util.dao.DAOUtil;
import com.qualara.util.dao.IConnectionProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.MessageFormat;

import org.dbunit.DatabaseTestCase;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.dbunit.operation.DatabaseOperation;

/**
 *
 * Perform some DbTests.
 */
public abstract class DbUnitTool extends DatabaseTestCase
{
  /**
   * Filled lazily by getConnectionProvider and then reused for every provider it returns; the
   * query and update helpers do not use it.
   */
  private Connection m_connection;

  public static final String DEFAULT_UNITTESTFILE_DIR = "./unittestfiles";

  /**
   * Base directory for loadXmlDataSet paths; subclasses may replace the default.
   */
  protected String m_unitTestFilesDir = DEFAULT_UNITTESTFILE_DIR;

  protected DbUnitTool(String name)
  {
    super(name);
  }

  protected IDatabaseConnection getConnection() throws Exception
  {
    return getConnectionStatic();
  }

  /**
   * Reads the profile again on every call, so a changed profile file is picked up by the next
   * connection. The driver class is loaded by name before DriverManager is asked for a connection.
   */
  public static IDatabaseConnection getConnectionStatic() throws Exception
  {
    IDatabaseConnection databaseConnection;

    DatabaseProfile databaseProfile = new DatabaseProfile();

    // Register JDBC Driver
    Class.forName(databaseProfile.getDriverClass());
    Connection jdbcConnection =
            DriverManager.getConnection(databaseProfile.getConnectionUrl(),
                    databaseProfile.getUser(), databaseProfile.getPassword());
    databaseConnection =
            new DatabaseConnection(jdbcConnection);
    DAOUtil.newDatabase(databaseConnection.getConnection());
    return databaseConnection;
  }

  protected IConnectionProvider getConnectionProvider()
  {
    try
    {
      // Only the first call opens a connection; later calls wrap that same connection in a new
      // ConnectionProviderDAO.
      if (m_connection == null)
      {
        m_connection = getConnection().getConnection();
      }
      return new ConnectionProviderDAO(m_connection);
    }
    catch (Throwable e)
    {
      // Any failure, including checked exceptions from getConnection, surfaces as an unchecked
      // exception.
      throw new RuntimeException("Can't get database connection", e);
    }
  }

  protected DatabaseOperation getSetUpOperation()
          throws Exception
  {
    return DatabaseOperation.NONE;
  }

  protected DatabaseOperation getTearDownOperation()
          throws Exception
  {
    return DatabaseOperation.NONE;
  }

  protected IDataSet loadXmlDataSet(final String inPath)
          throws DataSetException, IOException
  {
    // A relative inPath is resolved against m_unitTestFilesDir, e.g. "a/b.xml" becomes
    // ./unittestfiles/a/b.xml by default.
    File file = new File(m_unitTestFilesDir, inPath);
    FileInputStream fileInputStream = null;

    try
    {
      fileInputStream = new FileInputStream(file);
      return new FlatXmlDataSet(fileInputStream);
    }
    finally
    {
      if (fileInputStream != null)
      {
        fileInputStream.close();
      }
    }
  }

  /**
   * Only the first row of the result set is read.
   *
   * @param inSQL
   * @return the column values of the first row, or an empty array if there is no row
   * @throws Exception
   */
  public String[] executeSimpleQuery(String inSQL) throws Exception
  {
    Statement statement = null;
    Connection connection = null;

    try
    {
      // Opens a fresh connection just for this query and closes it in the finally block.
      connection = getConnection().getConnection();
      statement = connection.createStatement();
      ResultSet rs = statement.executeQuery(inSQL);

      if (rs.next())
      {
        ResultSetMetaData metadata = rs.getMetaData();
        int columns = metadata.getColumnCount();
        String[] result = new String[columns];
        // JDBC columns are 1-based, so array slot iCol holds column iCol + 1; every value is read
        // as text, and SQL NULL stays null.
        for (int iCol = 0; iCol < columns; iCol++)
        {
          result[iCol] = rs.getString(iCol + 1);
        }
        return result;
      }
    }
    finally
    {
      try
      {
        statement.close();
      }
      finally
      {
        connection.close();
      }
    }
    return new String[0];
  }

  public String[] executeSimpleQuery(String formatString, Object[] args)
          throws Exception
  {
    // MessageFormat treats single quotes as escapes, so SQL string literals need doubled quotes,
    // e.g. "WHERE NAME = ''{0}''". Numeric args are formatted with the default locale's number
    // format, so passing them as strings keeps them unchanged.
    String sql = MessageFormat.format(formatString, args);
    return executeSimpleQuery(sql);
  }

  public int countQuery(String inSQL)
          throws Exception, IndexOutOfBoundsException, NumberFormatException
  {
    String[] result = executeSimpleQuery(inSQL);
    // Expects a one-column count query, e.g. SELECT COUNT(*) returning {"3"} gives 3. An empty
    // result throws ArrayIndexOutOfBoundsException, and non-numeric text throws
    // NumberFormatException.
    return Integer.parseInt(result[0]);
  }

  /**
   * Executes a SQL update statement.
   *
   * @param inSQL - the SQL Statement to be executed
   * @return the number of affected rows
   * @throws Exception
   */
  public int executeSQLUpdate(String inSQL) throws Exception
  {
    int returnValue = 0;
    Statement statement = null;
    Connection connection = null;

    try
    {
      connection = getConnection().getConnection();
      statement = connection.createStatement();
      // The returned value is the JDBC update count, for example the number of rows deleted.
      returnValue = statement.executeUpdate(inSQL);
    }
    finally
    {
      try
      {
        statement.close();
      }
      finally
      {
        connection.close();
      }
    }
    return returnValue;
  }

  public int executeSQLUpdate(String formatString, Object[] args)
          throws Exception
  {
    String sql = MessageFormat.format(formatString, args);
    return executeSQLUpdate(sql);
  }
}
