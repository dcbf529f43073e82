/*
 * Runs the statistics adapters installer's setup step against a local PostgreSQL database and
 * checks which MIME rows it leaves behind. setUp writes a one-profile database properties file to
 * a temporary folder, publishes its path through a system property and creates the tables from a
 * SQL script. The test fills three tables with three types, runs setup through SetupRunner and
 * then expects only the application/pdf row to remain in each table.
 */
package com.qualara.statistics.internal.install;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.qualara.setup.component.SetupRunner;

public class StatisticsAdaptersInstallerTest {

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/qualara";
    private static final String INSTALLER = StatisticsAdaptersInstaller.class.getName();
    /**
     * The first two types are the ones the test expects setup to remove; application/pdf is the
     * control row that must survive.
     */
    private static final String[] TYPES = { "application/x-vnd.spss-statistics-csplan",
            "application/x-vnd.spss-spss-viewer", "application/pdf" };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File profile = tmp.newFile("profile.properties");
        Files.writeString(profile.toPath(), "databaseProfile=pg\ndatabaseProfile.pg.driverClass=org.postgresql.Driver\n"
                + "databaseProfile.pg.connectionUrl=" + URL + "\ndatabaseProfile.pg.user=qualara\ndatabaseProfile.pg.password=qualara\n");
        // tearDown clears this property again, so it doesn't reach later tests running in the same
        // JVM.
        System.setProperty("profile.properties.file", profile.getPath());
        try (Connection c = DriverManager.getConnection(URL, "qualara", "qualara"); Statement st = c.createStatement()) {
            // Removes every "--" comment up to the end of its line, then splits the script on
            // semicolons and runs each piece as one statement; the whitespace left after the last
            // semicolon is blank and is skipped.
            for (String sql : Files.readString(Path.of("stubs/sql/spssconfig_mime.sql")).replaceAll("--[^\n]*", "").split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("profile.properties.file");
    }

    private void fill() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "qualara", "qualara"); Statement st = c.createStatement()) {
            // Empties all three tables, so the rows checked afterwards are only the ones inserted
            // here.
            st.execute("DELETE FROM SPSSCONFIG_MIME_IMG");
            st.execute("DELETE FROM SPSSCONFIG_MIME_EXT");
            st.execute("DELETE FROM SPSSCONFIG_MIME");
            for (String t : TYPES) {
                // Each type gets one row in each table, so there are nine rows in all before setup
                // runs.
                st.execute("INSERT INTO SPSSCONFIG_MIME (MIMETYPE) VALUES ('" + t + "')");
                st.execute("INSERT INTO SPSSCONFIG_MIME_EXT (MIMETYPE, EXTENSION) VALUES ('" + t + "', 'x')");
                st.execute("INSERT INTO SPSSCONFIG_MIME_IMG (MIMETYPE, IMAGE) VALUES ('" + t + "', 'x.png')");
            }
        }
    }

    private void assertOnlyOtherTypesLeft() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "qualara", "qualara"); Statement st = c.createStatement()) {
            for (String table : new String[] { "SPSSCONFIG_MIME", "SPSSCONFIG_MIME_EXT", "SPSSCONFIG_MIME_IMG" }) {
                ResultSet rs = st.executeQuery("SELECT MIMETYPE FROM " + table);
                // Each table must hold exactly one row whose MIMETYPE is application/pdf; the
                // table name serves as the assertion message.
                assertTrue(table, rs.next());
                assertEquals(table, "application/pdf", rs.getString(1));
                assertFalse(table, rs.next());
            }
        }
    }

    @Test
    public void setupDeletesTheStatisticsMimeTypes() throws Exception {
        fill();
        // The runner must report success with true before the tables are checked.
        assertTrue(SetupRunner.run(INSTALLER, "setup", null));
        assertOnlyOtherTypesLeft();
    }
}
