/*
 * Round-trips two tables through TableSave and TableRestore and compares a text dump of every row
 * before and after. saveAndRestore writes a catalog and the tables through an output stream
 * manager and closes both. It then empties the tables, reopens the same location through
 * StreamManagerFactory and restores. The PostgreSQL test covers a plain zip and a folder with an
 * XSLT transform on one table; the MariaDB test covers an encrypted zip.
 */
package com.qualara.util.db;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.qualara.util.dao.DAOUtilTest;
import com.qualara.util.diraccess.IOutputStreamManager;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.OutputStreamManagerFile;
import com.qualara.util.diraccess.OutputStreamManagerZip;
import com.qualara.util.diraccess.StreamManagerFactory;
import com.qualara.util.diraccess.crypto.CipherFactory;

/** TableSave of two tables to a folder, a zip and an encrypted zip; TableRestore gives the same rows. */
public class TableSaveRestoreTest {

    /**
     * The order matters, because restore.listTables is compared against this list as it stands.
     */
    private static final List<String> TABLES = Arrays.asList("UTIL_TS_A", "UTIL_TS_B");

    /**
     * binaryType is a parameter because the binary column type differs between databases: BYTEA on
     * PostgreSQL and BLOB on MariaDB.
     */
    private static void createTables(Connection connection, String binaryType) throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("DROP TABLE IF EXISTS UTIL_TS_A");
            statement.executeUpdate("DROP TABLE IF EXISTS UTIL_TS_B");
            statement.executeUpdate("CREATE TABLE UTIL_TS_A (ID INT, NAME VARCHAR(20), DATA " + binaryType + ")");
            statement.executeUpdate("CREATE TABLE UTIL_TS_B (ID INT, AMOUNT NUMERIC(10,2), AT TIMESTAMP NULL)");
            // The second row of each table is mostly NULL, so the dump comparison shows whether
            // restore brings NULLs back as NULLs.
            statement.executeUpdate("INSERT INTO UTIL_TS_A VALUES (2, NULL, NULL)");
            statement.executeUpdate("INSERT INTO UTIL_TS_B VALUES (1, 12.50, '2020-01-02 03:04:05'), (2, NULL, NULL)");
        }
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO UTIL_TS_A VALUES (1, 'one', ?)")) {
            // The bytes 0, -1 and 16 put a zero, a high-bit value and a control value in the
            // binary column.
            insert.setBytes(1, new byte[] {0, -1, 16});
            insert.executeUpdate();
        }
    }

    /**
     * Dumps both tables ordered by ID, with space-separated values and one line per row. Byte
     * arrays are printed element by element because their own toString shows only identity.
     */
    private static String rows(Connection connection) throws Exception {
        StringBuilder rows = new StringBuilder();
        try (Statement statement = connection.createStatement()) {
            for (String table : TABLES) {
                ResultSet resultSet = statement.executeQuery("SELECT * FROM " + table + " ORDER BY ID");
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    for (int column = 1; column <= metaData.getColumnCount(); column++) {
                        Object value = resultSet.getObject(column);
                        rows.append(value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value)).append(' ');
                    }
                    rows.append('\n');
                }
            }
        }
        return rows.toString();
    }

    private static String saveAndRestore(Connection connection, IOutputStreamManager out, File where,
            char[] password, String algorithm, TableTransform transform) throws Exception {
        TableSave save = new TableSave(out, "catalog.xml", connection);
        // The transform map is keyed by the transform's table name; a null map means no table is
        // transformed.
        save.saveTables(TABLES, null, transform == null ? null : Collections.singletonMap(transform.getTable(), transform));
        // The save is closed before the manager it writes into, and both are closed before
        // anything is read back.
        save.close();
        out.close();
        // Emptying both tables means the rows dumped afterwards can only come from the restore.
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("DELETE FROM UTIL_TS_A");
            statement.executeUpdate("DELETE FROM UTIL_TS_B");
        }
        // where is the zip or folder the manager wrote to; password and algorithm are null for
        // unencrypted output.
        InputStreamManager in = StreamManagerFactory.createInputStreamManager(where, password, algorithm);
        TableRestore restore = new TableRestore(in, "catalog.xml", connection);
        assertEquals(TABLES, restore.listTables());
        restore.restoreTables(null);
        in.close();
        return rows(connection);
    }

    @Test
    public void folderAndZipOnPostgres() throws Exception {
        File work = Files.createTempDirectory("util_tablesave").toFile();
        try (Connection connection = DAOUtilTest.postgres()) {
            createTables(connection, "BYTEA");
            String before = rows(connection);
            File zip = new File(work, "tables.zip");
            // A plain zip with no transform must restore exactly the original dump.
            assertEquals(before, saveAndRestore(connection, new OutputStreamManagerZip(zip), zip, null, null, null));

            File xslt = new File(work, "rename.xsl");
            // This identity stylesheet copies everything except the value attribute of each row's
            // second cell, which it sets to changed.
            Files.writeString(xslt.toPath(), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='@*|node()'><xsl:copy><xsl:apply-templates select='@*|node()'/></xsl:copy></xsl:template>"
                + "<xsl:template match='row/cell[2]/@value'><xsl:attribute name='value'>changed</xsl:attribute></xsl:template>"
                + "</xsl:stylesheet>");
            File folder = new File(work, "folder");
            String after = saveAndRestore(connection, new OutputStreamManagerFile(folder), folder, null, null,
                new TableTransform("UTIL_TS_A", xslt));
            // Only UTIL_TS_A is transformed, and its second column is NAME. Row 1 goes from one to
            // changed, while row 2's NULL name is expected unchanged, so only the text "1 one "
            // differs.
            assertEquals(before.replace("1 one ", "1 changed "), after);
        }
    }

    @Test
    public void encryptedZipWithBlobOnMariadb() throws Exception {
        // The CipherFactory made from the password encrypts the zip; the reader gets the same
        // password and that factory's getAlgorithm.
        File zip = new File(Files.createTempDirectory("util_tablesave").toFile(), "secret.zip");
        CipherFactory cipherFactory = new CipherFactory("secret".toCharArray());
        try (Connection connection = DAOUtilTest.mariadb()) {
            createTables(connection, "BLOB");
            String before = rows(connection);
            assertEquals(before, saveAndRestore(connection, new OutputStreamManagerZip(zip, cipherFactory), zip,
                "secret".toCharArray(), cipherFactory.getAlgorithm(), null));
        }
    }
}
