/*
 * A JUnit 3 style DbUnit test built on DbUnitTool. setUp writes a PostgreSQL profile.properties
 * and an XML dataset to a temp folder, points the system property and m_unitTestFilesDir at them,
 * and then calls the parent setUp. The test creates the table, loads the dataset with CLEAN_INSERT
 * and queries it through the inherited helpers.
 */
package com.qualara.util.dao.dbunit;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.dbunit.dataset.IDataSet;
import org.dbunit.operation.DatabaseOperation;

/** DbUnitTool, with DatabaseProfile and a profile.properties, as the base of a DbUnit test case on PostgreSQL. */
public class DbUnitToolTest extends DbUnitTool {

    public DbUnitToolTest() {
        super("DbUnitToolTest");
    }

    protected void setUp() throws Exception {
        File dir = Files.createTempDirectory("util_dbunit").toFile();
        File profile = new File(dir, "profile.properties");
        try (FileWriter writer = new FileWriter(profile)) {
            writer.write("databaseProfile=pg\n"
                + "databaseProfile.pg.driverClass=org.postgresql.Driver\n"
                + "databaseProfile.pg.connectionUrl=jdbc:postgresql://127.0.0.1:5432/qualara\n"
                + "databaseProfile.pg.user=qualara\n"
                + "databaseProfile.pg.password=qualara\n");
        }
        try (FileWriter writer = new FileWriter(new File(dir, "util_dbunit.xml"))) {
            writer.write("<dataset><util_dbunit id='1' name='one'/><util_dbunit id='2' name='two'/></dataset>");
        }
        // Both the property and m_unitTestFilesDir are set before super.setUp, so the parent's
        // setup sees this profile and folder.
        System.setProperty("profile.properties.file", profile.getPath());
        m_unitTestFilesDir = dir.getPath();
        super.setUp();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
        // The global property is cleared after the parent's tearDown, so this profile does not
        // leak into later tests.
        System.clearProperty("profile.properties.file");
    }

    protected IDataSet getDataSet() throws Exception {
        // The file name is relative; the file itself was written to the folder stored in
        // m_unitTestFilesDir.
        return loadXmlDataSet("util_dbunit.xml");
    }

    public void testLoadDataSetAndQuery() throws Exception {
        executeSQLUpdate("DROP TABLE IF EXISTS util_dbunit");
        executeSQLUpdate("CREATE TABLE util_dbunit (id INT PRIMARY KEY, name VARCHAR(20))");
        // CLEAN_INSERT empties util_dbunit and inserts the dataset's two rows, so the count is 2.
        DatabaseOperation.CLEAN_INSERT.execute(getConnection(), getDataSet());
        assertEquals(2, countQuery("SELECT COUNT(*) FROM util_dbunit"));
        // {0} is filled from the Object array, and the first element of the returned array is the
        // single column of the matching row.
        assertEquals("two", executeSimpleQuery("SELECT name FROM util_dbunit WHERE id = {0}", new Object[] {"2"})[0]);
    }
}
