package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PortableCallableOracle extends PortableCallable
{
  private int     m_inParamCount;
  private String  m_storedStatementName;

  public PortableCallableOracle( Connection connection, String storedStatementName )
      throws SQLException
  {
    m_storedStatementName = storedStatementName;
    //
    // count interior in-parms
    //
    int iSQL = 0;
    m_inParamCount = 0;
    while( iSQL < storedStatementName.length() ){
      if( storedStatementName.charAt(iSQL++) == '?' )
        m_inParamCount++;
    }
    //
    // oracle-specific statement creation
    //
    StringBuffer sql = new StringBuffer();

    /*
     * Create the following
     *    begin <statementName>; end;
     */
    sql.append( "begin ");
    //  A little hard work -- take apart the statement,
    //  we want it in the form
    /*
     *    <statementName>(<inparams>, ?)
     * If there are no interior params, we do this:
     *    <statementName>(?)
     */

    int closing = storedStatementName.lastIndexOf(')');
    if( closing == -1 )
    {
      sql.append( storedStatementName );
      sql.append( "(?)" );
    }
    else
    {
      sql.append( storedStatementName.substring(0,closing) );
      sql.append( ", ?)" );
    }

    sql.append( "; end;" );
    m_statement = connection.prepareCall( sql.toString() );
  }

  //
  // PortableCallable overrides
  //

  // the last param is the output cursor
  public ResultSet executeQuery() throws SQLException
  {
    m_statement.registerOutParameter( m_inParamCount+1, oracle.jdbc.OracleTypes.CURSOR );
    super.executeQuery();
    return( (ResultSet) m_statement.getObject(m_inParamCount+1) );
  }

  public int executeUpdate() throws SQLException
  {
    m_statement.setInt(m_inParamCount+1,42);
    return super.executeUpdate();
  }
}
