/*
 * Adapts a CallableStatement to the PreparedStatement interface, so a stored procedure call can be
 * passed to code that only knows prepared statements. Every method forwards its arguments
 * unchanged to m_statement and returns its result, and any SQLException from the driver passes
 * straight through. Nothing is kept here but that one field: parameters, batches, results,
 * warnings and the closed state all live in the wrapped statement. A subclass must assign
 * m_statement before any method is called.
 */
package com.qualara.util.dao;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A PreparedStatement that runs a stored procedure through a CallableStatement:
 * each call goes to m_statement, which the database-specific subclass prepares.
 */
public class PortableCallable implements PreparedStatement
{
  /**
   * The single delegate; the constructor leaves it null and no method checks it, so a call made
   * before a subclass assigns it throws NullPointerException. Out parameters, which this interface
   * lacks, are reached only through this field.
   */
  protected CallableStatement m_statement;

  /**
   * Does nothing, so creating and preparing the call, which needs a Connection and SQL this class
   * never receives, falls to the subclass.
   */
  public PortableCallable()
  {
  }

  /**
   * Adds the current parameter values to the delegate's batch; executeBatch later runs every added
   * set in the order they were added.
   */
  public void addBatch() throws SQLException { m_statement.addBatch(); }
  public void addBatch(String p1) throws SQLException { m_statement.addBatch(p1); }
  public void cancel() throws SQLException { m_statement.cancel(); }
  public void clearBatch() throws SQLException { m_statement.clearBatch(); }
  /**
   * Clears the values set on m_statement, so later set calls start from no parameters; sets
   * already added to a batch stay until clearBatch.
   */
  public void clearParameters() throws SQLException { m_statement.clearParameters(); }
  public void clearWarnings() throws SQLException { m_statement.clearWarnings(); }
  /**
   * Closing releases the delegate and, under JDBC rules, its open result set; isClosed asks the
   * delegate, so the two always agree.
   */
  public void close() throws SQLException { m_statement.close(); }
  public void closeOnCompletion() throws SQLException { m_statement.closeOnCompletion(); }
  /**
   * True when the first result is a ResultSet, false for an update count or no result; the rest
   * are read with getResultSet, getUpdateCount and getMoreResults.
   */
  public boolean execute() throws SQLException { return m_statement.execute(); }
  /**
   * Like every other method, the SQL-string overloads pass their text and key arguments through
   * unchanged, so how they behave on a prepared call is up to the driver.
   */
  public boolean execute(String p1) throws SQLException { return m_statement.execute(p1); }
  public boolean execute(String p1, String[] p2) throws SQLException { return m_statement.execute(p1, p2); }
  public boolean execute(String p1, int p2) throws SQLException { return m_statement.execute(p1, p2); }
  public boolean execute(String p1, int[] p2) throws SQLException { return m_statement.execute(p1, p2); }
  /**
   * Returns one update count per batched parameter set, in the order added; a failing entry makes
   * the driver throw BatchUpdateException.
   */
  public int[] executeBatch() throws SQLException { return m_statement.executeBatch(); }
  /**
   * The result set comes from m_statement as it is, not wrapped, so closing this statement also
   * closes it.
   */
  public ResultSet executeQuery() throws SQLException { return m_statement.executeQuery(); }
  public ResultSet executeQuery(String p1) throws SQLException { return m_statement.executeQuery(p1); }
  public int executeUpdate() throws SQLException { return m_statement.executeUpdate(); }
  public int executeUpdate(String p1) throws SQLException { return m_statement.executeUpdate(p1); }
  public int executeUpdate(String p1, String[] p2) throws SQLException { return m_statement.executeUpdate(p1, p2); }
  public int executeUpdate(String p1, int p2) throws SQLException { return m_statement.executeUpdate(p1, p2); }
  public int executeUpdate(String p1, int[] p2) throws SQLException { return m_statement.executeUpdate(p1, p2); }
  /**
   * The connection the subclass prepared m_statement on; closing this wrapper leaves that
   * connection open.
   */
  public Connection getConnection() throws SQLException { return m_statement.getConnection(); }
  public int getFetchDirection() throws SQLException { return m_statement.getFetchDirection(); }
  public int getFetchSize() throws SQLException { return m_statement.getFetchSize(); }
  public ResultSet getGeneratedKeys() throws SQLException { return m_statement.getGeneratedKeys(); }
  public int getMaxFieldSize() throws SQLException { return m_statement.getMaxFieldSize(); }
  public int getMaxRows() throws SQLException { return m_statement.getMaxRows(); }
  public ResultSetMetaData getMetaData() throws SQLException { return m_statement.getMetaData(); }
  /**
   * Moves to the next result and closes the current ResultSet; the int form takes a Statement
   * constant such as KEEP_CURRENT_RESULT instead.
   */
  public boolean getMoreResults() throws SQLException { return m_statement.getMoreResults(); }
  public boolean getMoreResults(int p1) throws SQLException { return m_statement.getMoreResults(p1); }
  public ParameterMetaData getParameterMetaData() throws SQLException { return m_statement.getParameterMetaData(); }
  public int getQueryTimeout() throws SQLException { return m_statement.getQueryTimeout(); }
  public ResultSet getResultSet() throws SQLException { return m_statement.getResultSet(); }
  public int getResultSetConcurrency() throws SQLException { return m_statement.getResultSetConcurrency(); }
  public int getResultSetHoldability() throws SQLException { return m_statement.getResultSetHoldability(); }
  public int getResultSetType() throws SQLException { return m_statement.getResultSetType(); }
  /**
   * Gives -1 when the current result is a ResultSet or there are no more results.
   */
  public int getUpdateCount() throws SQLException { return m_statement.getUpdateCount(); }
  public SQLWarning getWarnings() throws SQLException { return m_statement.getWarnings(); }
  public boolean isCloseOnCompletion() throws SQLException { return m_statement.isCloseOnCompletion(); }
  public boolean isClosed() throws SQLException { return m_statement.isClosed(); }
  public boolean isPoolable() throws SQLException { return m_statement.isPoolable(); }
  public boolean isWrapperFor(Class<?> p1) throws SQLException { return m_statement.isWrapperFor(p1); }
  /**
   * Parameter indexes are 1-based, as in every JDBC setter, and count the call's placeholders in
   * order, out parameters included.
   */
  public void setArray(int p1, Array p2) throws SQLException { m_statement.setArray(p1, p2); }
  /**
   * In the stream setters the int or long length is the amount to read, and the form without a
   * length reads to the end; the stream must stay open until the statement executes.
   */
  public void setAsciiStream(int p1, InputStream p2) throws SQLException { m_statement.setAsciiStream(p1, p2); }
  public void setAsciiStream(int p1, InputStream p2, int p3) throws SQLException { m_statement.setAsciiStream(p1, p2, p3); }
  public void setAsciiStream(int p1, InputStream p2, long p3) throws SQLException { m_statement.setAsciiStream(p1, p2, p3); }
  public void setBigDecimal(int p1, BigDecimal p2) throws SQLException { m_statement.setBigDecimal(p1, p2); }
  public void setBinaryStream(int p1, InputStream p2) throws SQLException { m_statement.setBinaryStream(p1, p2); }
  public void setBinaryStream(int p1, InputStream p2, int p3) throws SQLException { m_statement.setBinaryStream(p1, p2, p3); }
  public void setBinaryStream(int p1, InputStream p2, long p3) throws SQLException { m_statement.setBinaryStream(p1, p2, p3); }
  public void setBlob(int p1, Blob p2) throws SQLException { m_statement.setBlob(p1, p2); }
  public void setBlob(int p1, InputStream p2) throws SQLException { m_statement.setBlob(p1, p2); }
  public void setBlob(int p1, InputStream p2, long p3) throws SQLException { m_statement.setBlob(p1, p2, p3); }
  public void setBoolean(int p1, boolean p2) throws SQLException { m_statement.setBoolean(p1, p2); }
  public void setByte(int p1, byte p2) throws SQLException { m_statement.setByte(p1, p2); }
  public void setBytes(int p1, byte[] p2) throws SQLException { m_statement.setBytes(p1, p2); }
  public void setCharacterStream(int p1, Reader p2) throws SQLException { m_statement.setCharacterStream(p1, p2); }
  public void setCharacterStream(int p1, Reader p2, int p3) throws SQLException { m_statement.setCharacterStream(p1, p2, p3); }
  public void setCharacterStream(int p1, Reader p2, long p3) throws SQLException { m_statement.setCharacterStream(p1, p2, p3); }
  public void setClob(int p1, Clob p2) throws SQLException { m_statement.setClob(p1, p2); }
  public void setClob(int p1, Reader p2) throws SQLException { m_statement.setClob(p1, p2); }
  public void setClob(int p1, Reader p2, long p3) throws SQLException { m_statement.setClob(p1, p2, p3); }
  public void setCursorName(String p1) throws SQLException { m_statement.setCursorName(p1); }
  /**
   * With a Calendar the driver builds the date, time or timestamp in that calendar's time zone,
   * and without one in the virtual machine's default zone.
   */
  public void setDate(int p1, Date p2) throws SQLException { m_statement.setDate(p1, p2); }
  public void setDate(int p1, Date p2, Calendar p3) throws SQLException { m_statement.setDate(p1, p2, p3); }
  public void setDouble(int p1, double p2) throws SQLException { m_statement.setDouble(p1, p2); }
  public void setEscapeProcessing(boolean p1) throws SQLException { m_statement.setEscapeProcessing(p1); }
  public void setFetchDirection(int p1) throws SQLException { m_statement.setFetchDirection(p1); }
  public void setFetchSize(int p1) throws SQLException { m_statement.setFetchSize(p1); }
  public void setFloat(int p1, float p2) throws SQLException { m_statement.setFloat(p1, p2); }
  public void setInt(int p1, int p2) throws SQLException { m_statement.setInt(p1, p2); }
  public void setLong(int p1, long p2) throws SQLException { m_statement.setLong(p1, p2); }
  /**
   * Zero means no limit for both the field size cap and the row cap; rows beyond the cap are
   * dropped without an error.
   */
  public void setMaxFieldSize(int p1) throws SQLException { m_statement.setMaxFieldSize(p1); }
  public void setMaxRows(int p1) throws SQLException { m_statement.setMaxRows(p1); }
  public void setNCharacterStream(int p1, Reader p2) throws SQLException { m_statement.setNCharacterStream(p1, p2); }
  public void setNCharacterStream(int p1, Reader p2, long p3) throws SQLException { m_statement.setNCharacterStream(p1, p2, p3); }
  public void setNClob(int p1, NClob p2) throws SQLException { m_statement.setNClob(p1, p2); }
  public void setNClob(int p1, Reader p2) throws SQLException { m_statement.setNClob(p1, p2); }
  public void setNClob(int p1, Reader p2, long p3) throws SQLException { m_statement.setNClob(p1, p2, p3); }
  public void setNString(int p1, String p2) throws SQLException { m_statement.setNString(p1, p2); }
  /**
   * setNull takes a java.sql.Types code, and the String form names the type for user-defined and
   * REF parameters.
   */
  public void setNull(int p1, int p2) throws SQLException { m_statement.setNull(p1, p2); }
  public void setNull(int p1, int p2, String p3) throws SQLException { m_statement.setNull(p1, p2, p3); }
  public void setObject(int p1, Object p2) throws SQLException { m_statement.setObject(p1, p2); }
  /**
   * p3 is a java.sql.Types target type; p4 is the scale for DECIMAL and NUMERIC values, or the
   * length when p2 is a stream or reader.
   */
  public void setObject(int p1, Object p2, int p3) throws SQLException { m_statement.setObject(p1, p2, p3); }
  public void setObject(int p1, Object p2, int p3, int p4) throws SQLException { m_statement.setObject(p1, p2, p3, p4); }
  public void setPoolable(boolean p1) throws SQLException { m_statement.setPoolable(p1); }
  /**
   * Seconds the driver waits for an execute; zero means no limit.
   */
  public void setQueryTimeout(int p1) throws SQLException { m_statement.setQueryTimeout(p1); }
  public void setRef(int p1, Ref p2) throws SQLException { m_statement.setRef(p1, p2); }
  public void setRowId(int p1, RowId p2) throws SQLException { m_statement.setRowId(p1, p2); }
  public void setSQLXML(int p1, SQLXML p2) throws SQLException { m_statement.setSQLXML(p1, p2); }
  public void setShort(int p1, short p2) throws SQLException { m_statement.setShort(p1, p2); }
  public void setString(int p1, String p2) throws SQLException { m_statement.setString(p1, p2); }
  public void setTime(int p1, Time p2) throws SQLException { m_statement.setTime(p1, p2); }
  public void setTime(int p1, Time p2, Calendar p3) throws SQLException { m_statement.setTime(p1, p2, p3); }
  public void setTimestamp(int p1, Timestamp p2) throws SQLException { m_statement.setTimestamp(p1, p2); }
  public void setTimestamp(int p1, Timestamp p2, Calendar p3) throws SQLException { m_statement.setTimestamp(p1, p2, p3); }
  public void setURL(int p1, URL p2) throws SQLException { m_statement.setURL(p1, p2); }
  public void setUnicodeStream(int p1, InputStream p2, int p3) throws SQLException { m_statement.setUnicodeStream(p1, p2, p3); }
  /**
   * unwrap and isWrapperFor ask only the delegate, so they answer from the driver's statement, not
   * from this object's own class.
   */
  public <T> T unwrap(Class<T> p1) throws SQLException { return m_statement.unwrap(p1); }
}
