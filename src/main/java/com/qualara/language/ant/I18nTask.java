package com.qualara.language.ant;

import com.qualara.language.Installer;
import com.qualara.language.LanguageException;
import com.qualara.language.internal.manager.dao.ImportResults;
import com.qualara.util.dao.ConnectionProviderDAO;
import com.qualara.util.dao.ConnectionProviderProvider;
import com.qualara.util.dao.DAOUtil;
import com.qualara.util.dao.DBQuirks;
import com.qualara.util.dao.dbunit.DatabaseProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;

/**
 * Dynalang ant task.
 */
public final class I18nTask extends MatchingTask {

	/**
	 * File or directory to load.
	 */
	private File m_dir;

	/**
	 * Default pluginID to assume if none specified in the files.
	 */
	private String m_pluginID;

	/**
	 * Database profile to install into.
	 */
	private DatabaseProfile m_databaseProfile;

	/**
	 * Name of the database profile to install into.
	 */
	private String m_databaseProfileName;

	/**
	 * Uninstall everything with the specified pluginID
	 */
	private String m_uninstallPluginID;

	/**
	 * Template to display the number of loaded rows.
	 */
	private static final String RESULT_TEMPLATE = "Imported {0, number} strings.";

	/**
	 * Sole constructor.
	 */
	public I18nTask() {
		super();
	}

	/**
	 * Set a pointer to a file or directory to load.
	 * @param inDir the new dir value
	 */
	public void setDir(File inDir) {
		m_dir = inDir;
	}

	/**
	 * Set the default pluginID if none specified in the files.
	 * @param inPluginID the new pluginID value
	 */
	public void setPluginID(String inPluginID) {
		m_pluginID = inPluginID;
	}

	/**
	 * Sets the dbprofile attribute.
	 * 
	 * @param inDbprofile
	 *            the new dbprofile value
	 */
	public void setdbprofile(String inDbprofile) {
		m_databaseProfileName = inDbprofile;
	}
	
	/**
	 * Set the uninstall pluginID.
	 * @param inUninstallPluginID the pluginID to remove from the database.
	 */
	public void setUninstallPluginid (String inUninstallPluginID) {
		m_uninstallPluginID = inUninstallPluginID;
	}
	

	/**
	 * {@inheritDoc}
	 * @see org.apache.tools.ant.Task#execute()
	 * @throws BuildException
	 */
	public void execute() throws BuildException {
		// Uninstall mode excludes dir and pluginID, and install mode requires dir. Only install
		// mode sets up the database profile and connection provider.
		if (m_uninstallPluginID != null) {
			if (m_dir != null || m_pluginID != null) {
				throw new BuildException ("uninstallPluginID cannont be combined with dir or pluginID!");
			}
		} else {
			if (m_dir == null) {
				throw new BuildException("Ain't got no dir!");
			}
			try {
				 m_databaseProfile = new DatabaseProfile();
				 
				 setupProviderProvider ();
			} catch (Exception eX) {
				eX.printStackTrace();
				throw new BuildException(eX);
			}
		}
		if (m_uninstallPluginID != null) {
			doUnInstall();
		} else {
			doInstall();
		}
	}
	
	private void doUnInstall () {
		log("Uninstalling pluginID: "+m_uninstallPluginID);
		Installer installer = new Installer ();
		installer.uninstall(m_uninstallPluginID);
	}
	

	private void doInstall() {
		// Include and exclude patterns match regardless of letter case.
		setCaseSensitive(false);
		DirectoryScanner directoryScanner = getDirectoryScanner(m_dir);
		String dataFiles[] = directoryScanner.getIncludedFiles();

		for (int iFiles = 0; iFiles < dataFiles.length; iFiles++) {
			String xdataFileName = dataFiles[iFiles];
			// Scanner results are relative to m_dir, so each one is resolved against it here.
			File fDataFile = new File(m_dir, xdataFileName);
			log("Loading Localized Text from: " + fDataFile.getAbsolutePath());

			FileInputStream fileInputStream = null;

			try {
				fileInputStream = new FileInputStream(fDataFile);

				// A null m_pluginID is passed through unchanged when the attribute was not set.
				ImportResults importResults = Installer.install(fileInputStream, m_pluginID);

				int rows = importResults.getRows().size();

				// With the default number format, 1234 rows logs "Imported 1,234 strings."
				Object[] args = { new Integer(rows)};
				String resultMessage = MessageFormat.format(RESULT_TEMPLATE, args);
				log(resultMessage);

			} catch (FileNotFoundException e) {
				// The first failing file stops the build. Files handled before it stay imported.
				throw new BuildException(fDataFile.getAbsolutePath(), e);
			} catch (LanguageException e) {
				e.printStackTrace();
				throw new BuildException(fDataFile.getAbsolutePath(), e);
			}
		}

		// Reached only when every file loaded, so a later execute on this instance needs setDir
		// again.
		m_dir = null;
	}

	/**
	 * Selects the profile, registers a connection provider for the whole process and runs
	 * DAOUtil.newDatabase once on a connection from it.
	 */
	private void setupProviderProvider() throws ClassNotFoundException, SQLException {
		
		if (m_databaseProfileName != null) {
			m_databaseProfile.setCurentProfile(m_databaseProfileName);
		}
		
		// This is a static flag, so it affects every DBQuirks user in the JVM.
		DBQuirks.m_verbose = false;
		
		String dbprofile = m_databaseProfile.getCurrentProfile();


		System.out.println("dbprofile = "+dbprofile);
		
		// Loads the driver class so DriverManager can find it. An unknown class throws
		// ClassNotFoundException.
		Class.forName(m_databaseProfile.getDriverClass());

		Connection jdbcConnection = DriverManager.getConnection(m_databaseProfile.getConnectionUrl(),
				m_databaseProfile.getUser(), m_databaseProfile.getPassword());

		ConnectionProviderProvider.setConnectionProvider(new ConnectionProviderDAO(jdbcConnection));

		Connection connection = ConnectionProviderProvider.getConnection();
		
		DAOUtil.newDatabase(connection);
		

		connection.close();
	}

}
