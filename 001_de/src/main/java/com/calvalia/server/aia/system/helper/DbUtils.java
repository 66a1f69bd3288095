package com.calvalia.server.aia.system.helper;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Schließt JDBC-Ressourcen und rollt Transaktionen zurück, ohne dass dabei eine Exception nach
 * außen dringt. Gedacht für catch- und finally-Blöcke, in denen ein Fehler beim Aufräumen die
 * eigentliche Exception nicht verdecken darf. null wird überall ignoriert.
 */
public final class DbUtils {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Utility class; it has no instances.
	 */
	private DbUtils() {
	}

	public static void closeQuietly(final Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (Exception e) {
			// Logged at debug level only, so a cleanup failure never hides the original exception.
			LOGGER.debug("Connection konnte nicht geschlossen werden: {}", e.getMessage());
		}
	}

	/**
	 * Deckt auch PreparedStatement und CallableStatement ab.
	 */
	public static void closeQuietly(final Statement statement) {
		if (statement == null) {
			return;
		}
		try {
			// Exception is caught, so RuntimeExceptions from drivers are swallowed as well.
			statement.close();
		} catch (Exception e) {
			LOGGER.debug("Statement konnte nicht geschlossen werden: {}", e.getMessage());
		}
	}

	public static void closeQuietly(final ResultSet resultSet) {
		if (resultSet == null) {
			return;
		}
		try {
			resultSet.close();
		} catch (Exception e) {
			LOGGER.debug("ResultSet konnte nicht geschlossen werden: {}", e.getMessage());
		}
	}

	/**
	 * Rollt die laufende Transaktion zurück. Eine Connection im Auto-Commit-Modus oder eine bereits
	 * geschlossene Connection wird nur protokolliert.
	 */
	public static void rollbackQuietly(final Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			// Rollback on an auto-commit or closed connection throws SQLException, which is only
			// logged here.
			connection.rollback();
		} catch (Exception e) {
			LOGGER.debug("Rollback nicht möglich: {}", e.getMessage());
		}
	}
}
