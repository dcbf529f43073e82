/*
 * Opens a JDBC connection to a test database, drops and recreates SPSSL10N_DATA from the schema
 * resource, then installs the connection as the provider and resets the DAO and StringsSupport.
 * Callers call use before any LanguageDAO work, and each call starts from an empty table.
 */
package com.qualara.language;

import com.qualara.language.internal.StringsSupport;
import com.qualara.language.internal.manager.dao.LanguageDAO;
import com.qualara.util.dao.ConnectionProviderDAO;
import com.qualara.util.dao.ConnectionProviderProvider;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * The test databases: SPSSL10N_DATA created anew from the shipped schema, the
 * connection handed to ConnectionFactory as the Ant task does it.
 */
public final class LanguageTestDB {

	public static final String POSTGRES = "jdbc:postgresql://127.0.0.1:5432/qualara";
	public static final String MARIADB = "jdbc:mariadb://127.0.0.1:3306/qualara";

	public static Connection use(String inUrl) throws Exception {
		Connection connection = DriverManager.getConnection(inUrl, "qualara", "qualara");
		String sql = new String(LanguageTestDB.class.getResourceAsStream(
			"/com/qualara/language/spssl10n_data.sql").readAllBytes(), StandardCharsets.UTF_8);
		try (Statement statement = connection.createStatement()) {
			statement.execute("DROP TABLE IF EXISTS SPSSL10N_DATA");
			// The script runs as one statement, so comments are cut to the end of their line and
			// the final semicolon is removed. trim must come first, or trailing whitespace would
			// hide the semicolon from the $ anchor.
			statement.execute(sql.replaceAll("--[^\n]*", "").trim().replaceAll(";$", ""));
		}
		ConnectionProviderProvider.setConnectionProvider(new ConnectionProviderDAO(connection));
		// Both resets follow the provider switch, so state from the previous connection is dropped
		// before the next test reads texts.
		LanguageDAO.setDirty();
		StringsSupport.unitTestReset();
		return connection;
	}
}
