/*
 * Deletes a fixed list of statistics MIME types from the configuration database when the setup
 * framework runs either setup or remove. Both hooks call dropIt, which opens one connection and
 * removes the rows for each listed type from the image table, then the extension table, then the
 * MIME table. Each hook reports its outcome through a shared LogEntry by starting a step and
 * ending it with doneOK or with exception plus doneFail. The install-time hooks only log a step or
 * do nothing, and they return true.
 */
package com.qualara.statistics.internal.install;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.util.diraccess.InputStreamManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Acts both as a setup component and as an install service provider, so the framework can call
 * either set of hooks on one instance.
 */
public class StatisticsAdaptersInstaller implements Setupable,
		InstallServiceProvider {

	/**
	 * Shared by every hook, so each startStep here is followed by a single doneOK or doneFail in
	 * setup and remove.
	 */
	private LogEntry 		i_logEntry 			= new LogEntry("Statistics Adapters Installer");

	/**
	 * Each entry is matched exactly against the MIMETYPE column in all three tables that dropIt
	 * clears.
	 */
	private static final String[]		STATISTICS_MIME_TYPES	=
		new String[] {
				"application/x-vnd.spss-statistics-csplan",
				"application/x-vnd.spss-statistics-csaplan",
				"application/x-vnd.spss-statistics-data",
				"application/x-vnd.spss-statistics-publish",
				"application/x-vnd.spss-statistics-script",
				"application/x-vnd.spss-statistics-sgt",
				"application/x-vnd.spss-statistics-spd",
				"application/x-vnd.spss-statistics-spe",
				"application/x-vnd.spss-statistics-spj",
				"application/x-vnd.spss-statistics-syntax",
				"application/x-vnd.spss-statistics-viewer",
				"application/x-vnd.spss-statistics-wwd",
				"application/x-vnd.spss-spss-serverdef",
				"application/x-vnd.spss-spss-remoteserverdef",
				"application/x-vnd.spss-spss-csplan",
				"application/x-vnd.spss-spss-csaplan",
				"application/x-vnd.spss-spss-data",
				"application/x-vnd.spss-spss-draft",
				"application/x-vnd.spss-spss-output",
				"application/x-vnd.spss-spss-publish",
				"application/x-vnd.spss-spss-script",
				"application/x-vnd.spss-spss-sgt",
				"application/x-vnd.spss-spss-syntax",
				"application/x-vnd.spss-spss-viewer"
			};

	private SetupContext	fSetupContext;

	/**
	 * @see com.qualara.setup.component.Setupable#setSetupContext(com.qualara.setup.component.SetupContext)
	 */
	public void setSetupContext(SetupContext inSetupContext) {

		// Stored only for getSetupContext; no hook here reads it.
		fSetupContext = inSetupContext;
	}

	/**
	 * @see com.qualara.setup.component.Setupable#setup()
	 */
	public boolean setup() {
		i_logEntry.startStep("Create Statistics Adapters in setup");

		try {
			// The boolean result is ignored; dropIt handles SQLException itself, so only other
			// exceptions reach this catch and turn into a failed step.
			dropIt();
		} catch (Exception e) {
			i_logEntry.exception(e);
			i_logEntry.doneFail();
			return false;
		}

		i_logEntry.doneOK();
		return true;
	}

	/**
	 * @see com.qualara.setup.component.Setupable#remove()
	 */
	public boolean remove() {
		i_logEntry.startStep("Remove Statistics Adapters in remove");

		try {
			// Removal runs the same deletion as setup, so both hooks leave the listed MIME types
			// absent from the tables.
			dropIt();
		} catch (Exception e) {
			i_logEntry.exception(e);
			i_logEntry.doneFail();
			return false;
		}

		i_logEntry.doneOK();
		return true;
	}

	/**
	 * 
	 * @see com.qualara.setup.component.InstallServiceProvider#install(com.qualara.util.diraccess.InputStreamManager, java.lang.String)
	 */
	public boolean install(InputStreamManager inputStreamManager, String pluginID) {
		// Nothing is created here; the step is started but never closed with doneOK or doneFail.
		i_logEntry.startStep("Create Statistics Adapters in install");
		return true;
	}

	/**
	 * 
	 * @see com.qualara.setup.component.InstallServiceProvider#uninstall(java.lang.String)
	 */
	public boolean uninstall(String pluginID) {
		return true; // Dont process
	}

	/**
	 * 
	 * @see com.qualara.setup.component.InstallServiceProvider#postInstall()
	 */
	public boolean postInstall() {

		i_logEntry
				.startStep("Create Statistics Adapters post install");
		return true;
	}

	/**
	 * Close passed-in Statement object, wrapped in try-catch
	 */
	private void closeStatement(final Statement inStatement) {
		// A null check lets callers pass a statement or connection that was never assigned because
		// an earlier step threw.
		if (null != inStatement) {
			try {
				inStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Close passed-in Connection object, wrapped in try-catch
	 */
	private void closeConnection(final Connection inConnection) {
		if (null != inConnection) {
			try {
				inConnection.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the fSetupContext
	 */
	public SetupContext getSetupContext() {
		return fSetupContext;
	}

	/**
	 * Drop mime types
	 * @return true
	 */
	private boolean dropIt() throws Exception {

		Connection connection = null;
		PreparedStatement statement = null;

		try {
			// Deletes run table by table: every listed type is cleared from the image table, then
			// from the extension table, then from the MIME table itself.
			connection = ConnectionFactory.getConnection();

			//Clear out the Images first
			for (String mimeType : STATISTICS_MIME_TYPES) {
				statement = connection
						.prepareStatement("DELETE FROM SPSSCONFIG_MIME_IMG WHERE MIMETYPE='" + mimeType + "'");
				statement.execute();
			}
			//Clear out the Extensions next
			for (String mimeType : STATISTICS_MIME_TYPES) {
				statement = connection
						.prepareStatement("DELETE FROM SPSSCONFIG_MIME_EXT WHERE MIMETYPE='" + mimeType + "'");
				statement.execute();
			}
			//Now remove all Mime types
			for (String mimeType : STATISTICS_MIME_TYPES) {
				statement = connection
						.prepareStatement("DELETE FROM SPSSCONFIG_MIME WHERE MIMETYPE='" + mimeType + "'");
				statement.execute();
			}

		} catch (SQLException e) {
			e.printStackTrace();
			// A database failure is printed and still reported as success, so the calling step is
			// marked OK.
			return true;
		} finally {
			// Runs on both the normal and the exception path, closing the statement and then the
			// connection.
			this.closeStatement(statement);
			this.closeConnection(connection);
		}

		return true;
	}
}
