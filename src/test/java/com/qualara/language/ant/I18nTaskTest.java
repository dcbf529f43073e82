/*
 * Runs the example Ant build against PostgreSQL. It configures a Project from build.xml, with the
 * test classpath passed through a temporary file, runs import and then uninstall, and counts rows
 * with LIKE queries between the steps. It also checks that Installer.uninstall treats _ in a
 * plugin ID literally, and that an I18nTask with no folder fails with its BuildException message.
 * tearDown clears the profile property the build was given.
 */
package com.qualara.language.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.language.Installer;
import com.qualara.language.LanguageTestDB;
import com.qualara.language.internal.manager.dao.LanguageDAO;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.BuildEvent;
import org.junit.After;
import org.junit.Test;

/**
 * The example build.xml imports its spsstx folder into PostgreSQL and uninstalls it.
 */
public class I18nTaskTest {

	/**
	 * Made absolute so the basedir and the profile path stay valid whatever the working directory
	 * is.
	 */
	private static final File EXAMPLE = new File("examples/language").getAbsoluteFile();

	@After
	public void tearDown() {
		System.clearProperty("profile.properties.file");
	}

	@Test
	public void importAndUninstallInAnt() throws Exception {
		Connection connection = LanguageTestDB.use(LanguageTestDB.POSTGRES);
		System.setProperty("profile.properties.file", new File(EXAMPLE, "profile.properties").getPath());
		Project project = new Project();
		final List<String> messages = new ArrayList<String>();
		// Every logged message is kept, so a failed import assertion shows the whole build log.
		project.addBuildListener(new DefaultLogger() {
			@Override
			public void messageLogged(BuildEvent inEvent) {
				messages.add(inEvent.getMessage());
			}
		});
		// The running test classpath reaches the build through a file named by the classpath.file
		// user property.
		File classpath = File.createTempFile("classpath", ".txt");
		classpath.deleteOnExit();
		Files.writeString(classpath.toPath(), System.getProperty("java.class.path"));
		project.setUserProperty("classpath.file", classpath.getPath());
		project.init();
		project.setBasedir(EXAMPLE.getPath());
		ProjectHelper.configureProject(project, new File(EXAMPLE, "build.xml"));

		project.executeTarget("import");
		assertTrue(messages.toString(), messages.contains("Imported 4 strings."));
		// Four rows under example/ after import; two of them share the key example/bye, one per
		// language.
		assertEquals(4, count(connection, "example/%"));
		assertEquals(2, count(connection, "example/bye"));

		project.executeTarget("uninstall");
		assertEquals(0, count(connection, "%"));

		// _ is no wildcard in a pluginID
		new LanguageDAO().set("ins_a/gone", "en", "x");
		new LanguageDAO().set("insXa/keep", "en", "x");
		new Installer().uninstall("ins_a");
		assertEquals(1, count(connection, "%"));
		assertEquals(1, count(connection, "insXa/keep"));

		I18nTask noDir = new I18nTask();
		noDir.setProject(project);
		try {
			noDir.execute();
			fail();
		} catch (BuildException eB) {
			assertEquals("Ain't got no dir!", eB.getMessage());
		}
	}

	/**
	 * Counts rows whose TEXTKEY matches a LIKE pattern, where % matches any run of characters and
	 * _ any single one.
	 */
	private static int count(Connection inConnection, String inKeyPattern) throws Exception {
		ResultSet rs = inConnection.createStatement().executeQuery(
			"SELECT COUNT(*) FROM SPSSL10N_DATA WHERE TEXTKEY LIKE '" + inKeyPattern + "'");
		rs.next();
		return rs.getInt(1);
	}
}
