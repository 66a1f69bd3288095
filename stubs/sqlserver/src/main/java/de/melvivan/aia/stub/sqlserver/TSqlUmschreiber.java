/*
 * Stand-in für Microsoft SQL Server: schreibt die T-SQL-Formen um, die H2 nicht parsen kann.
 */
package de.melvivan.aia.stub.sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Proxy um Connection und Statements: jeder SQL-Text, der an prepareStatement, prepareCall,
 * nativeSQL, execute*, addBatch geht, läuft durch {@link #umschreiben(String)}. Alles andere
 * geht unverändert an H2.
 */
final class TSqlUmschreiber implements InvocationHandler {

	/** "{ call nextISNr }": H2 verlangt die Klammern. */
	private static final Pattern AUFRUF_OHNE_KLAMMERN = Pattern.compile("^\\s*\\{\\s*call\\s+([\\w.]+)\\s*\\}\\s*$",
			Pattern.CASE_INSENSITIVE);

	/** "SELECT DISTINCT TOP 100": H2 kennt nur "SELECT TOP 100 DISTINCT". */
	private static final Pattern DISTINCT_TOP = Pattern.compile("\\bSELECT\\s+DISTINCT\\s+TOP\\s+(\\d+|\\(\\s*\\d+\\s*\\))",
			Pattern.CASE_INSENSITIVE);

	/** "INSERT History (...)": H2 verlangt INTO. */
	private static final Pattern INSERT_OHNE_INTO = Pattern.compile("^(\\s*)INSERT\\s++(?!INTO\\b)", Pattern.CASE_INSENSITIVE);

	/** "max(x) as 'Erstellungsdatum'": H2 nimmt Aliasnamen nur als Bezeichner. */
	private static final Pattern ALIAS_ALS_TEXT = Pattern.compile("\\bAS\\s+'(\\w+)'", Pattern.CASE_INSENSITIVE);

	private static final Set<String> SQL_METHODEN = new HashSet<>(Arrays.asList("prepareStatement", "prepareCall",
			"nativeSQL", "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch"));

	private final Object ziel;

	/** Für Statements: die Proxy-Verbindung, die getConnection() liefert. */
	private final Connection verbindung;

	private TSqlUmschreiber(Object ziel, Connection verbindung) {
		this.ziel = ziel;
		this.verbindung = verbindung;
	}

	static Connection verbindung(Connection h2) {
		return (Connection) Proxy.newProxyInstance(TSqlUmschreiber.class.getClassLoader(), new Class<?>[] { Connection.class },
				new TSqlUmschreiber(h2, null));
	}

	static String umschreiben(String sql) {
		if (sql == null) {
			return null;
		}
		String ergebnis = AUFRUF_OHNE_KLAMMERN.matcher(sql).replaceFirst("{ call $1() }");
		ergebnis = DISTINCT_TOP.matcher(ergebnis).replaceAll("SELECT TOP $1 DISTINCT");
		// INTO is added only when INSERT starts the text; SQL Server accepts INSERT without INTO
		// anywhere.
		ergebnis = INSERT_OHNE_INTO.matcher(ergebnis).replaceFirst("$1INSERT INTO ");
		// Only word-character aliases are rewritten; SQL Server also accepts quoted aliases with
		// spaces.
		return ALIAS_ALS_TEXT.matcher(ergebnis).replaceAll("AS \"$1\"");
	}

	@Override
	public Object invoke(Object proxy, Method methode, Object[] argumente) throws Throwable {
		String name = methode.getName();
		if (name.equals("equals") && argumente != null && argumente.length == 1) {
			return proxy == argumente[0];
		}
		if (name.equals("hashCode") && argumente == null) {
			return System.identityHashCode(proxy);
		}
		if (verbindung != null && name.equals("getConnection") && argumente == null) {
			return verbindung;
		}
		if (argumente != null && argumente.length > 0 && argumente[0] instanceof String && SQL_METHODEN.contains(name)) {
			argumente[0] = umschreiben((String) argumente[0]);
		}
		Object ergebnis;
		try {
			ergebnis = methode.invoke(ziel, argumente);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		if (ergebnis instanceof Statement && ziel instanceof Connection) {
			Class<?> typ = ergebnis instanceof CallableStatement ? CallableStatement.class
					: ergebnis instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
			return Proxy.newProxyInstance(TSqlUmschreiber.class.getClassLoader(), new Class<?>[] { typ },
					new TSqlUmschreiber(ergebnis, (Connection) proxy));
		}
		return ergebnis;
	}
}
