/*
 * Checks that StoredProcedures.getStatement turns a call such as name(?) into a PreparedStatement
 * that can be run, on two databases. On PostgreSQL the SQL text is stored as a row of
 * SPSS_PROCEDURES; on MariaDB a real procedure is created. In both cases, counting the UTIL_SP
 * rows with N greater than 1 must give 2. Each test sets up its tables and procedure before
 * calling newDatabase and building StoredProcedures.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** StoredProcedures.getStatement on PostgreSQL (SQL text from SPSS_PROCEDURES) and MariaDB (a real procedure). */
public class StoredProceduresTest {

    static void createTables(Connection connection) throws Exception {
        String schema;
        // The table definition comes from the spss_procedures.sql resource beside
        // StoredProcedures, so the test builds the same schema the code reads.
        try (InputStream in = StoredProcedures.class.getResourceAsStream("spss_procedures.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("DROP TABLE IF EXISTS SPSS_PROCEDURES");
            // Comments and semicolons are stripped so the script runs as one executeUpdate, which
            // works only while the resource holds a single statement.
            statement.executeUpdate(schema.replaceAll("--[^\n]*\n", "").replace(";", "").trim());
            statement.executeUpdate("DROP TABLE IF EXISTS UTIL_SP");
            statement.executeUpdate("CREATE TABLE UTIL_SP (N INT)");
            statement.executeUpdate("INSERT INTO UTIL_SP VALUES (1), (2), (3)");
        }
    }

    /**
     * Binds 1 to the single parameter and returns the first column of the first row: of rows 1, 2
     * and 3, N > 1 leaves 2.
     */
    static int count(PreparedStatement statement) throws Exception {
        statement.setInt(1, 1);
        try (ResultSet resultSet = statement.executeQuery()) {
            resultSet.next();
            return resultSet.getInt(1);
        }
    }

    @Test
    public void postgresReadsSqlTextFromSpssProcedures() throws Exception {
        try (Connection connection = DAOUtilTest.postgres()) {
            createTables(connection);
            try (Statement statement = connection.createStatement()) {
                // The row pairs the procedure name with the SQL text to run for it, keeping the ?
                // placeholder.
                statement.executeUpdate("INSERT INTO SPSS_PROCEDURES VALUES ('util_count_pg', 'SELECT COUNT(*) FROM UTIL_SP WHERE N > ?')");
            }
            DAOUtil.newDatabase(connection);
            StoredProcedures procedures = new StoredProcedures(connection);
            // The name is passed with its parameter list (?), and count binds that one parameter.
            assertEquals(2, count(procedures.getStatement("util_count_pg(?)")));
        }
    }

    @Test
    public void mariadbCallsARealProcedure() throws Exception {
        try (Connection connection = DAOUtilTest.mariadb()) {
            createTables(connection);
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("DROP PROCEDURE IF EXISTS util_count");
                // The procedure returns a result set, so executeQuery on the statement from
                // getStatement yields the count.
                statement.executeUpdate("CREATE PROCEDURE util_count(IN p INT) SELECT COUNT(*) FROM UTIL_SP WHERE N > p");
            }
            DAOUtil.newDatabase(connection);
            assertEquals(2, count(new StoredProcedures(connection).getStatement("util_count(?)")));
        }
    }
}
