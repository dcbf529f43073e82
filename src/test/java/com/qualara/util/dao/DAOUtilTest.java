/*
 * Connects to local PostgreSQL and MariaDB test databases and checks the quirk flags DAOUtil
 * detects for each one. It then runs the same SQL helpers on both databases. Each helper works on
 * its own new connection with auto-commit off, and the final query through the provider's
 * connection only sees the rows if those helpers committed. The table is dropped and recreated
 * first, so the expected rows hold on every run.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/** DAOUtil.newDatabase, the DBQuirks flags, toLiteral and the SQL helpers on PostgreSQL and MariaDB. */
public class DAOUtilTest {

    public static Connection postgres() throws SQLException {
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/qualara", "qualara", "qualara");
    }

    public static Connection mariadb() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/qualara", "qualara", "qualara");
    }

    @Test
    public void postgresQuirksAndHelpers() throws Exception {
        try (Connection connection = postgres()) {
            // The quirks read next come from the database registered here, so this call must come
            // first.
            DAOUtil.newDatabase(connection);
            DBQuirks quirks = DAOUtil.getDbQuirks();
            assertFalse(quirks.os400Procedures());
            assertFalse(quirks.db2NTProcedures());
            // PostgreSQL reports no stored procedures and transactional BLOBs, the reverse of
            // MariaDB.
            assertFalse(quirks.hasStoredProcedures());
            assertTrue(quirks.transactionalBLOB());
            runHelpers(connection, DAOUtilTest::postgres);
        }
    }

    @Test
    public void mariadbQuirksAndHelpers() throws Exception {
        try (Connection connection = mariadb()) {
            DAOUtil.newDatabase(connection);
            DBQuirks quirks = DAOUtil.getDbQuirks();
            assertFalse(quirks.os400Procedures());
            assertFalse(quirks.db2NTProcedures());
            assertTrue(quirks.hasStoredProcedures());
            assertFalse(quirks.transactionalBLOB());
            runHelpers(connection, DAOUtilTest::mariadb);
        }
    }

    /** The updates run on connections of their own without auto-commit, which the helpers must commit. */
    private void runHelpers(Connection jdbcConnection, Callable<Connection> connect) throws Exception {
        // Wraps the test's connection, which must still be open at the end.
        IConnectionProvider provider = new ConnectionProviderDAO(jdbcConnection);
        Connection manualCommit = connect.call();
        manualCommit.setAutoCommit(false);
        // The work runs while the object is built; nothing else is called on it.
        new SQLUpdate(null, manualCommit) {
            public void writeRows(Statement statement, Object data) throws SQLException {
                statement.executeUpdate("DROP TABLE IF EXISTS UTIL_DAO");
                // AT allows null, so the first insert may leave it out.
                statement.executeUpdate("CREATE TABLE UTIL_DAO (ID INT, NAME VARCHAR(40), AT TIMESTAMP NULL)");
            }
        };
        // A new connection, because each helper gets one of its own.
        manualCommit = connect.call();
        manualCommit.setAutoCommit(false);
        new SQLUpdatePrepared("INSERT INTO UTIL_DAO (ID, NAME) VALUES (?, ?)", "first", manualCommit) {
            public void writeRows(PreparedStatement statement, Object data) throws SQLException {
                statement.setInt(1, 1);
                statement.setString(2, (String) data);
                statement.executeUpdate();
            }
        };
        // The literal starts with a space and doubles the apostrophe, so the built statement has
        // two spaces after the comma.
        assertEquals(" 'it''s'", DAOUtil.toLiteral("it's"));
        // Built from local wall-clock time, so toLiteral prints the same time with ".0" fractional
        // seconds.
        Date date = new Date(java.sql.Timestamp.valueOf("2020-01-02 03:04:05").getTime());
        assertEquals("'2020-01-02 03:04:05.0'", DAOUtil.toLiteral(date));
        final List<String> sql = new ArrayList<String>();
        // {0} to {2} are replaced in order by the array entries, and the callback receives the
        // final SQL text.
        UpdateHelpers.doUpdate(provider, "INSERT INTO UTIL_DAO VALUES ({0}, {1}, {2})",
            new String[] {"2", DAOUtil.toLiteral("it's"), DAOUtil.toLiteral(date)}, new IValueCallback() {
                public void setValue(String value) {
                    sql.add(value);
                }
            });
        assertEquals("INSERT INTO UTIL_DAO VALUES (2,  'it''s', '2020-01-02 03:04:05.0')", sql.get(0));
        final List<String> rows = new ArrayList<String>();
        // Ordering by ID fixes the list order, and each row is kept as its id followed by its
        // name.
        new SQLQuery("SELECT ID, NAME FROM UTIL_DAO ORDER BY ID", rows, provider.getConnection()) {
            public boolean procResultSet(ResultSet resultSet, Object data) throws SQLException {
                rows.add(resultSet.getInt(1) + resultSet.getString(2));
                return true;
            }
        };
        // Both rows are visible through the provider's connection, which shows the earlier inserts
        // were committed.
        assertEquals("[1first, 2it's]", rows.toString());
        assertFalse(jdbcConnection.isClosed());
    }
}
