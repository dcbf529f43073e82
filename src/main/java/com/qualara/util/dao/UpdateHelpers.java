package com.qualara.util.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

/**
 * Encapsulates some logic for running simple updates
 */
public class UpdateHelpers
{
    /**
     * Same as the four-argument form with no callback.
     */
    public static void doUpdate(IConnectionProvider connectionProvider, String updateSQL, String[] values) throws SQLException
    {
        doUpdate(connectionProvider, updateSQL, values, null);
    }

    /**
     * Perform an an update which has optional parameters.
     *
     * @param connectionProvider - how to get the connection
     * @param updateSQL - What to execute against - this string is use with MessageFormat and values.  If the string will contain quotes the the call should contain enough quotes based on
     * MessageFormat escaping rules.  For example if updateSQL is
     *        "UPDATE table set field = " + null;
     * You must include single quotes in the string: updatesql: UPDATE table set field = ''
     *
     *        if field is a string and values[0] = "foo" then use this format UPDATE table SET field= ''{0}'
     * @param values - if method is emulating NamedStatements
     * @param valueCallback - if not null, receives the final SQL before it is executed
     * 
     */
    public static void doUpdate(IConnectionProvider connectionProvider, String updateSQL, String[] values, IValueCallback valueCallback) throws SQLException
    {
        String finalSQL = null;
        Connection connection = null;
        Statement statement = null;

        try
        {

            connection = connectionProvider.getConnection();
            statement = connection.createStatement();

            // MessageFormat treats single quotes as escapes, so literal quotes in updateSQL must
            // be doubled; values are inserted as plain text into the SQL string, not as statement
            // parameters.
            finalSQL = MessageFormat.format(updateSQL, (Object[]) values);

            if(valueCallback != null) // client may want to log SQL-statement
            {
                // The callback receives the SQL before it runs, so it sees it even when
                // executeUpdate fails.
                valueCallback.setValue(finalSQL);
            }

            statement.executeUpdate(finalSQL);

        }
        finally
        {
            // Close failures are only printed so they cannot replace an exception thrown from the
            // try block. The statement is closed before its connection.
            try
            {
                if (statement != null)
                    statement.close();

                if(connection != null)
                    connection.close();
                    
            }
            // Don't chain exception
            catch (SQLException eSQL)
            {
                eSQL.printStackTrace();
            }
        }
    }
}
