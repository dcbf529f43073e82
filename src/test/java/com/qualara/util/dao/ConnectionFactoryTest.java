/*
 * Exercises how a connection is handed out. A provider set on ConnectionProviderProvider is what
 * ConnectionFactory also returns. With no provider set, ConnectionFactory reads the profile file
 * named by the profile.properties.file system property, and the EJB provider fails outside an
 * application server. The provider and the property are both static, JVM-wide state, so each test
 * clears both afterwards.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

import com.qualara.rdm.connection.ConnectionFactory;

/** ConnectionProviderDAO, ConnectionProviderProvider and ConnectionFactory hand out one connection. */
public class ConnectionFactoryTest {

    @After
    public void reset() {
        // The provider is shared by every test in the JVM; if it were left set, the profile test
        // below would get this PostgreSQL connection instead of reading its profile file.
        ConnectionProviderProvider.setConnectionProvider(null);
        System.clearProperty("profile.properties.file");
    }

    @Test
    public void oneConnectionSurvivesTheCallersClose() throws Exception {
        // The try-with-resources closes the real JDBC connection, because the caller's close on
        // the handed-out one does not end it.
        try (Connection jdbcConnection = DAOUtilTest.postgres()) {
            ConnectionProviderProvider.setConnectionProvider(new ConnectionProviderDAO(jdbcConnection));
            Connection first = ConnectionProviderProvider.getConnection();
            // After this close, ConnectionFactory returns the very same object, still open and
            // still able to run SELECT 1.
            first.close();
            Connection second = ConnectionFactory.getConnection();
            assertSame(first, second);
            assertFalse(second.isClosed());
            assertTrue(second.createStatement().executeQuery("SELECT 1").next());
        }
    }

    /** Without a provider set, the current profile of profile.properties is used. */
    @Test
    public void profilePropertiesChoosesTheDatabase() throws Exception {
        File profile = File.createTempFile("util_profile", ".properties");
        profile.deleteOnExit();
        try (FileWriter writer = new FileWriter(profile)) {
            // databaseProfile names the current profile, and each of its settings is keyed
            // databaseProfile.<name>.<setting>; here the profile maria points at a local MariaDB.
            writer.write("databaseProfile=maria\n"
                + "databaseProfile.maria.driverClass=org.mariadb.jdbc.Driver\n"
                + "databaseProfile.maria.connectionUrl=jdbc:mariadb://127.0.0.1:3306/qualara\n"
                + "databaseProfile.maria.user=qualara\n"
                + "databaseProfile.maria.password=qualara\n");
        }
        System.setProperty("profile.properties.file", profile.getPath());
        try (Connection connection = ConnectionFactory.getConnection()) {
            assertEquals("MariaDB", connection.getMetaData().getDatabaseProductName());
        }
        // With no provider set and the property naming a file that does not exist, getConnection
        // throws SQLException rather than returning a connection.
        System.setProperty("profile.properties.file", new File(profile.getPath() + ".missing").getPath());
        try {
            ConnectionFactory.getConnection();
            fail();
        } catch (SQLException expected) {
            // no provider and no profile
        }
    }

    /** ConnectionProviderEJB needs an application server's JNDI: outside one, an SQLException after each prefix. */
    @Test(expected = SQLException.class)
    public void ejbProviderOutsideAnAppServer() throws Exception {
        new ConnectionProviderEJB("jdbc/qualara").getConnection();
    }
}
