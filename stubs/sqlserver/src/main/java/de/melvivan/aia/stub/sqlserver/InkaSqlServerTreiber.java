/*
 * Stand-in für Microsoft SQL Server (Tests und lokaler Betrieb): JDBC-Treiber für URLs
 * "jdbc:inkasqlserver:<H2-Datenbank>", z.B. "jdbc:inkasqlserver:mem:inka".
 */
package de.melvivan.aia.stub.sqlserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

/**
 * Reicht jede Verbindung an H2 im Modus MSSQLServer weiter. Beim ersten Öffnen einer Datenbank
 * wird das Produktschema (Classpath-Ressource {@value #SCHEMA_SKRIPT}) ausgeführt und die
 * gespeicherten Prozeduren werden als H2-Aliase angelegt ({@link Prozeduren}). Die gelieferten
 * Verbindungen schreiben die T-SQL-Formen um, die H2 nicht versteht ({@link TSqlUmschreiber}).
 * <p>
 * Hinter dem Präfix steht der H2-Teil der URL ("mem:inka", "file:/tmp/inka", ...); fehlende
 * Einstellungen für den SQL-Server-Modus werden ergänzt, eine leere Angabe bedeutet "mem:inka".
 * Benutzer und Passwort werden ignoriert.
 */
public class InkaSqlServerTreiber implements Driver {

	public static final String PRAEFIX = "jdbc:inkasqlserver:";

	public static final String SCHEMA_SKRIPT = "db/inka-schema.sql";

	/**
	 * SQL-Server-Verhalten; LOCK_TIMEOUT: gesperrte Zeilen wie beim SQL Server abwarten statt nach 1 s abzubrechen;
	 * DEFAULT_ESCAPE leer: LIKE kennt wie beim SQL Server kein Escape-Zeichen (Login-Muster "$ADS$DOMAENE\benutzer").
	 */
	private static final String[] H2_EINSTELLUNGEN = { "MODE=MSSQLServer", "DATABASE_TO_UPPER=FALSE",
			"CASE_INSENSITIVE_IDENTIFIERS=TRUE", "LOCK_TIMEOUT=10000", "DEFAULT_ESCAPE=" };

	private static final Object SPERRE = new Object();

	static {
		try {
			DriverManager.registerDriver(new InkaSqlServerTreiber());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// User and password from info are ignored, so any login succeeds, unlike SQL Server, which
		// authenticates them.
		Properties anmeldung = new Properties();
		anmeldung.setProperty("user", "sa");
		anmeldung.setProperty("password", "");
		Connection h2 = org.h2.Driver.load().connect(h2Url(url), anmeldung);
		try {
			// Unlike a SQL Server login, opening a database without the IDZaehler table first
			// creates the whole schema.
			schemaAnlegen(h2);
		} catch (SQLException | RuntimeException e) {
			h2.close();
			throw e;
		}
		return TSqlUmschreiber.verbindung(h2);
	}

	/** "jdbc:inkasqlserver:mem:x" wird zu "jdbc:h2:mem:x;MODE=MSSQLServer;...;DB_CLOSE_DELAY=-1". */
	static String h2Url(String url) {
		String datenbank = url.substring(PRAEFIX.length());
		if (datenbank.isEmpty()) {
			datenbank = "mem:inka";
		}
		StringBuilder h2Url = new StringBuilder("jdbc:h2:").append(datenbank);
		String vergleich = ";" + datenbank.toUpperCase(Locale.ROOT);
		for (String einstellung : H2_EINSTELLUNGEN) {
			if (!vergleich.contains(";" + einstellung.substring(0, einstellung.indexOf('=') + 1).toUpperCase(Locale.ROOT))) {
				h2Url.append(';').append(einstellung);
			}
		}
		if (vergleich.startsWith(";MEM:") && !vergleich.contains(";DB_CLOSE_DELAY=")) {
			h2Url.append(";DB_CLOSE_DELAY=-1");
		}
		return h2Url.toString();
	}

	/** Führt Schema und Alias-Anlage einmal je Datenbank aus (erkennbar an der Tabelle IDZaehler). */
	private static void schemaAnlegen(Connection h2) throws SQLException {
		synchronized (SPERRE) {
			try (Statement st = h2.createStatement();
					ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'IDZaehler'")) {
				rs.next();
				if (rs.getInt(1) > 0) {
					return;
				}
			}
			Prozeduren.anlegen(h2);
			try (Reader skript = schemaSkript()) {
				RunScript.execute(h2, skript);
			} catch (java.io.IOException e) {
				throw new SQLException("Schema " + SCHEMA_SKRIPT + " nicht lesbar", e);
			}
			if (!h2.getAutoCommit()) {
				h2.commit();
			}
		}
	}

	private static Reader schemaSkript() throws SQLException {
		ClassLoader[] lader = { Thread.currentThread().getContextClassLoader(), InkaSqlServerTreiber.class.getClassLoader() };
		for (ClassLoader l : lader) {
			InputStream in = l == null ? null : l.getResourceAsStream(SCHEMA_SKRIPT);
			if (in != null) {
				return new InputStreamReader(in, StandardCharsets.UTF_8);
			}
		}
		throw new SQLException("Schema " + SCHEMA_SKRIPT + " nicht im Classpath gefunden");
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PRAEFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		// Always empty here; the SQL Server driver lists its connection properties.
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
