package com.calvalia.server.aia.communication.helper;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.RoteFahneDataCommunication;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.RoteFahne;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gemeinsame Basis der DataCommunication-Klassen. Alle Helfer sind statisch und arbeiten auf der
 * Connection des Aufrufers, die sie weder schließen noch committen.
 * <p>
 * Die Suchen der Unterklassen bauen ihre WHERE-Klausel dynamisch auf: für jeden Platzhalter wird mit
 * appendXxxParameter(liste, position, wert) ein {@link SqlParameterConsumer} registriert, den
 * {@link #createPreparedStatement(Connection, String, List)} später auf das Statement anwendet. Wie
 * in den Datenklassen markieren Long.MIN_VALUE, Integer.MIN_VALUE und null einen nicht gesetzten
 * Wert; er wird als typisiertes SQL-NULL gebunden (Zahlen als DECIMAL, Texte als VARCHAR).
 * <p>
 * Dazu kommen die generischen Zugriffe, mit denen AkteDataCommunication eine Akte tabellenweise
 * findet, löscht und als INSERT-Skript ausgibt. Sie folgen der Namenskonvention des Projekts: zur
 * Datenklasse com.calvalia.server.aia.[custom]data.X gehört die Tabelle X und die Klasse
 * com.calvalia.server.aia.[custom]communication.XDataCommunication mit den statischen Methoden
 * findX(Connection, X) und deleteX(Connection, long).
 */
public abstract class AbstractDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private static final String PACKAGE_PREFIX = "com.calvalia.server.aia.";

	/**
	 * Platform-dependent, so the script's line endings follow the server OS.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Präfix der Spaltenkonstanten in den Datenklassen, z.B. columnAuftragID = "AuftragID".
	 */
	private static final String COLUMN_CONSTANT_PREFIX = "column";

	/**
	 * Datumswerte im INSERT-Skript im ISO-8601-Format, das SQL Server unabhängig von der
	 * Spracheinstellung liest.
	 */
	private static final String SQL_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	/**
	 * Spalten, deren boolesche Property in der Tabelle als 'J'/'N' (CHAR(1)) steht; alle anderen
	 * booleschen Werte sind BIT-Spalten (1/0).
	 */
	private static final Set<String> JA_NEIN_SPALTEN = new HashSet<>(Arrays.asList("AbrechnungOhneWeitereKosten"));

	/**
	 * Protected so that subclasses can exist; all helpers are static.
	 */
	protected AbstractDataCommunication() {
	}

	// -------------------------------------------------------------------------------------------
	// Aufbau dynamischer Statements
	// -------------------------------------------------------------------------------------------

	/**
	 * Hängt " AND " an, wenn der Ausdruck schon eine Bedingung enthält. Aus "a=?" wird so
	 * "a=? AND ", ein leerer Ausdruck bleibt leer.
	 */
	public static void appendAndIfNecessary(final StringBuilder whereExpression) {
		if (whereExpression.length() > 0) {
			whereExpression.append(" AND ");
		}
	}

	/**
	 * Registriert einen long-Parameter für die Position index; Long.MIN_VALUE wird als NULL
	 * gebunden.
	 */
	public static void appendLongParameter(final List<SqlParameterConsumer> parameterConsumerList, final int index, final long value) {
		if (value == Long.MIN_VALUE) {
			// index and value are captured now and bound only later in createPreparedStatement.
			parameterConsumerList.add(ps -> ps.setNull(index, Types.DECIMAL));
		} else {
			parameterConsumerList.add(ps -> ps.setLong(index, value));
		}
	}

	/**
	 * Registriert einen Long-Parameter für die Position index; null und Long.MIN_VALUE werden als
	 * NULL gebunden.
	 */
	public static void appendLongParameter(final List<SqlParameterConsumer> parameterConsumerList, final int index, final Long value) {
		if (value == null) {
			parameterConsumerList.add(ps -> ps.setNull(index, Types.DECIMAL));
		} else {
			// A boxed Long.MIN_VALUE also becomes NULL through the primitive overload.
			appendLongParameter(parameterConsumerList, index, value.longValue());
		}
	}

	/**
	 * Registriert einen int-Parameter für die Position index; Integer.MIN_VALUE wird als NULL
	 * gebunden.
	 */
	public static void appendIntParameter(final List<SqlParameterConsumer> parameterConsumerList, final int index, final int value) {
		if (value == Integer.MIN_VALUE) {
			parameterConsumerList.add(ps -> ps.setNull(index, Types.DECIMAL));
		} else {
			parameterConsumerList.add(ps -> ps.setInt(index, value));
		}
	}

	/**
	 * Registriert einen Double-Parameter für die Position index; null wird als NULL gebunden.
	 * Primitive double-Werte kommen per Autoboxing hier an.
	 */
	public static void appendDoubleParameter(final List<SqlParameterConsumer> parameterConsumerList, final int index, final Double value) {
		if (value == null) {
			parameterConsumerList.add(ps -> ps.setNull(index, Types.DECIMAL));
		} else {
			// Unboxed once so the lambda holds a primitive value.
			final double primitive = value.doubleValue();
			parameterConsumerList.add(ps -> ps.setDouble(index, primitive));
		}
	}

	/**
	 * Registriert einen String-Parameter für die Position index; null wird als NULL gebunden.
	 */
	public static void appendStringParameter(final List<SqlParameterConsumer> parameterConsumerList, final int index, final String value) {
		if (value == null) {
			parameterConsumerList.add(ps -> ps.setNull(index, Types.VARCHAR));
		} else {
			parameterConsumerList.add(ps -> ps.setString(index, value));
		}
	}

	/**
	 * Bereitet sql vor und wendet alle Consumer der Liste an. Schlägt das Binden fehl, wird das
	 * Statement wieder geschlossen und die Exception weitergereicht. Das zurückgegebene Statement
	 * schließt der Aufrufer.
	 */
	public static PreparedStatement createPreparedStatement(final Connection connection, final String sql,
			final List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
		// Prepared outside the try: if preparing fails, there is no statement to close.
		final PreparedStatement preparedStatement = connection.prepareStatement(sql);
		try {
			if (parameterConsumerList != null) {
				for (SqlParameterConsumer parameterConsumer : parameterConsumerList) {
					parameterConsumer.accept(preparedStatement);
				}
			}
		} catch (SQLException | RuntimeException e) {
			DbUtils.closeQuietly(preparedStatement);
			throw e;
		}
		return preparedStatement;
	}

	// -------------------------------------------------------------------------------------------
	// Generische Zugriffe auf die Tabellen einer Akte
	// -------------------------------------------------------------------------------------------

	/**
	 * Sucht alle Datensätze des Typs type, die zum Auftrag auftragID gehören. Dazu wird ein
	 * Suchobjekt der Datenklasse mit gesetzter AuftragID an findType(Connection, Type) der
	 * zugehörigen DataCommunication übergeben. location ist "" für die Pakete data/communication
	 * und "custom" für customdata/customcommunication, z.B. ("_Forderung", "custom").
	 *
	 * @return die gefundenen Datensätze (auch leer), oder null, wenn die Suche fehlschlug; der
	 *         Fehler steht dann in logEntries
	 */
	public static List<Object> findDatasets(final Connection connection, final String type, final long auftragID, final String location,
			final List<String> logEntries) {
		try {
			// Example: type "_Forderung" with location "custom" loads
			// com.calvalia.server.aia.customdata._Forderung and
			// customcommunication._ForderungDataCommunication with method find_Forderung.
			final Class<?> dataClass = Class.forName(PACKAGE_PREFIX + location + "data." + type);
			// The data class needs an accessible no-argument constructor and a public
			// setAuftragID(long).
			final Object searchCriteria = dataClass.getDeclaredConstructor().newInstance();
			dataClass.getMethod("setAuftragID", long.class).invoke(searchCriteria, auftragID);

			final Class<?> daoClass = Class.forName(PACKAGE_PREFIX + location + "communication." + type + "DataCommunication");
			final Method findMethod = daoClass.getMethod("find" + type, Connection.class, dataClass);
			// invoke(null, ...) only works for a static find method. An array, a collection or a
			// single object is flattened into one list.
			return toList(findMethod.invoke(null, connection, searchCriteria));
		} catch (Exception e) {
			final Throwable cause = unwrap(e);
			LOGGER.error("Suche nach " + type + " fuer AuftragID " + auftragID + " fehlgeschlagen", cause);
			logEntries.add("Fehler: Suche nach " + type + " fuer AuftragID " + auftragID + " fehlgeschlagen (" + cause + ")");
			return null;
		}
	}

	/**
	 * Liefert die Personendaten, die der Auftrag direkt referenziert: type ist Schuldner,
	 * _Schuldner, Glaeubiger oder _Glaeubiger. Gesucht wird mit find[type](Connection, long) über
	 * die SchuldnerID bzw. GlaeubigerID des Auftrags, bei den History-Typen also alle
	 * Historien-Stände dieser Person. Fehler werden mit logger protokolliert und ergeben eine leere
	 * Liste.
	 */
	public static Collection<? extends Object> findPersonalDatasets(final Connection connection, final String type, final Auftrag auftrag,
			final Logger logger) {
		// A leading "_" marks the history type in the custom packages. baseType strips it, so
		// "_Schuldner" still reads Auftrag.getSchuldnerID().
		final boolean isHistory = type.startsWith("_");
		final String baseType = isHistory ? type.substring(1) : type;
		final String location = isHistory ? "custom" : "";
		try {
			// The getter must return long or Long. A null Long throws on unboxing and ends in the
			// catch below as an empty list.
			final long personID = (Long) Auftrag.class.getMethod("get" + baseType + "ID").invoke(auftrag);
			final Class<?> daoClass = Class.forName(PACKAGE_PREFIX + location + "communication." + type + "DataCommunication");
			final Method findMethod = daoClass.getMethod("find" + type, Connection.class, long.class);
			return toList(findMethod.invoke(null, connection, personID));
		} catch (Exception e) {
			logger.error("Personendaten " + type + " zu Auftrag " + auftrag.getID() + " konnten nicht gelesen werden", unwrap(e));
			return Collections.emptyList();
		}
	}

	/**
	 * Liefert die Roten Fahnen, die am Schuldner oder am Gläubiger des Auftrags hängen. Fahnen,
	 * die schon über die AuftragID an diesem Auftrag hängen, werden weggelassen (sie findet die
	 * Suche über die AuftragID), ebenso doppelte Treffer einer Fahne, die an beiden hängt.
	 */
	public static Collection<? extends Object> findSchuldnerAndGlauebigerRoteFahnen(final Connection connection, final long auftragID)
			throws SQLException {
		final Auftrag auftrag = AuftragDataCommunication.getAuftrag(connection, auftragID);
		if (auftrag == null) {
			return Collections.emptyList();
		}

		// Keyed by flag ID, so a flag found through both Schuldner and Glaeubiger appears once, in
		// first-found order.
		final Map<Long, RoteFahne> result = new LinkedHashMap<>();
		// IDs <= 0 count as unset, and no search runs for them.
		if (auftrag.getSchuldnerID() > 0) {
			final RoteFahne searchCriteria = new RoteFahne();
			searchCriteria.setSchuldnerID(auftrag.getSchuldnerID());
			addRoteFahnenOhneAuftrag(result, RoteFahneDataCommunication.findRoteFahne(connection, searchCriteria), auftragID);
		}
		if (auftrag.getGlaeubigerID() > 0) {
			final RoteFahne searchCriteria = new RoteFahne();
			searchCriteria.setGlaeubigerID(auftrag.getGlaeubigerID());
			addRoteFahnenOhneAuftrag(result, RoteFahneDataCommunication.findRoteFahne(connection, searchCriteria), auftragID);
		}
		return new ArrayList<>(result.values());
	}

	private static void addRoteFahnenOhneAuftrag(final Map<Long, RoteFahne> result, final RoteFahne[] roteFahnen, final long auftragID) {
		for (RoteFahne roteFahne : roteFahnen) {
			if (roteFahne.getAuftragID() != auftragID) {
				result.put(roteFahne.getID(), roteFahne);
			}
		}
	}

	/**
	 * Erzeugt die INSERT-Anweisung für einen Datensatz, abgeschlossen mit einem Zeilenumbruch.
	 * Tabelle ist der einfache Klassenname, Spalten sind die Konstanten column* der Datenklasse
	 * (ohne solche Konstanten: die Bean-Properties). Nicht gesetzte Werte (null, Long.MIN_VALUE,
	 * Integer.MIN_VALUE) werden zu NULL, boolesche Werte zu 1/0 bzw. in den J/N-Spalten zu 'J'/'N',
	 * Datumswerte zu ISO-8601-Texten, byte[] zu 0x-Literalen. Texte (z.B. "-- Keine Daten ...")
	 * werden unverändert als eigene Zeile übernommen, null ergibt "".
	 * <p>
	 * Beispiel: insert into RoteFahne (RoteFahneID, AuftragID, ...) values (17, 4711, ...);
	 */
	public static String createInsertSqlScript(final Object dataset) {
		if (dataset == null) {
			return "";
		}
		if (dataset instanceof CharSequence) {
			// Text passes through unchanged, so callers can mix SQL comments into the script.
			return dataset + LINE_SEPARATOR;
		}

		final String table = dataset.getClass().getSimpleName();
		final Map<String, Object> columnValues;
		try {
			columnValues = readColumnValues(dataset);
		} catch (Exception e) {
			LOGGER.error("INSERT fuer " + table + " konnte nicht erzeugt werden", unwrap(e));
			// Errors are returned as an SQL comment line so the script remains executable.
			return "-- Fehler: INSERT fuer " + table + " konnte nicht erzeugt werden (" + unwrap(e) + ")" + LINE_SEPARATOR;
		}
		if (columnValues.isEmpty()) {
			return "-- Keine Spalten fuer " + table + " gefunden." + LINE_SEPARATOR;
		}

		final StringBuilder columns = new StringBuilder();
		final StringBuilder values = new StringBuilder();
		for (Map.Entry<String, Object> entry : columnValues.entrySet()) {
			if (columns.length() > 0) {
				columns.append(", ");
				values.append(", ");
			}
			columns.append(entry.getKey());
			// Checked before toSqlLiteral, which would otherwise write 1/0 for these CHAR(1)
			// columns.
			if (entry.getValue() instanceof Boolean && JA_NEIN_SPALTEN.contains(entry.getKey())) {
				values.append(((Boolean) entry.getValue()).booleanValue() ? "'J'" : "'N'");
			} else {
				values.append(toSqlLiteral(entry.getValue()));
			}
		}
		return "insert into " + table + " (" + columns + ") values (" + values + ");" + LINE_SEPARATOR;
	}

	/**
	 * Spaltenname -> Wert. Zu einer Konstanten columnX = "Spalte" wird der Getter getX/isX
	 * gesucht, sonst ein Getter namens get[Spalte] (ohne Beachtung der Groß-/Kleinschreibung), und
	 * für den Primärschlüssel (Spalte endet auf "ID") schließlich getID/getId.
	 */
	private static Map<String, Object> readColumnValues(final Object dataset) throws Exception {
		final Class<?> dataClass = dataset.getClass();
		final Map<String, Object> columnValues = new LinkedHashMap<>();

		final Set<String> columnConstants = new LinkedHashSet<>();
		// getFields returns public fields only, including inherited ones.
		for (Field field : dataClass.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
					&& field.getName().startsWith(COLUMN_CONSTANT_PREFIX) && field.getName().length() > COLUMN_CONSTANT_PREFIX.length()) {
				final String column = (String) field.get(null);
				// add returns false for a column name already seen, so two constants with the same
				// value produce one column, and the first one wins.
				if (column != null && columnConstants.add(column)) {
					final Method getter = findColumnGetter(dataClass, field.getName().substring(COLUMN_CONSTANT_PREFIX.length()), column);
					if (getter == null) {
						LOGGER.warn("Kein Getter fuer Spalte {} in {} gefunden, Spalte wird ausgelassen.", column, dataClass.getName());
					} else {
						columnValues.put(column, getter.invoke(dataset));
					}
				}
			}
		}

		// The fallback runs only when there are no column constants at all. Constants without
		// getters give an empty map and the "Keine Spalten" line.
		if (columnConstants.isEmpty()) {
			// Klassen ohne Spaltenkonstanten: Bean-Properties, Schlüssel zuerst, sonst alphabetisch
			final Map<String, Method> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (Method method : dataClass.getMethods()) {
				final String property = propertyName(method);
				if (property != null) {
					properties.put(property, method);
				}
			}
			// Under the case-insensitive map "ID" and "Id" are the same key, so the first removal
			// takes it and the column is always written as "ID".
			for (String key : Arrays.asList("ID", "Id")) {
				final Method idGetter = properties.remove(key);
				if (idGetter != null) {
					columnValues.put(key, idGetter.invoke(dataset));
				}
			}
			for (Map.Entry<String, Method> property : properties.entrySet()) {
				columnValues.put(property.getKey(), property.getValue().invoke(dataset));
			}
		}
		return columnValues;
	}

	private static Method findColumnGetter(final Class<?> dataClass, final String constantSuffix, final String column) {
		Method byValue = null;
		Method byId = null;
		for (Method method : dataClass.getMethods()) {
			final String property = propertyName(method);
			if (property == null) {
				continue;
			}
			// An exact match on the constant suffix returns at once. A case-insensitive match on
			// the column name is only remembered, and the last one found wins.
			if (property.equals(constantSuffix)) {
				return method;
			}
			if (property.equalsIgnoreCase(column)) {
				byValue = method;
			}
			if (property.equalsIgnoreCase("ID")) {
				byId = method;
			}
		}
		if (byValue != null) {
			return byValue;
		}
		// Example: columnVerjaehrungHistorieID = "AuftragVerjaehrungHistoryID" has no getter of
		// either name here, so getID is used because the column ends in "ID".
		return column.toUpperCase().endsWith("ID") ? byId : null;
	}

	/**
	 * Property-Name eines öffentlichen Getters ohne Parameter (getName -> "Name", isAktiv ->
	 * "Aktiv"), sonst null.
	 */
	private static String propertyName(final Method method) {
		// Excluding Object's methods keeps getClass from becoming a "Class" column.
		if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0 || method.getDeclaringClass() == Object.class
				|| method.getReturnType() == void.class) {
			return null;
		}
		final String name = method.getName();
		if (name.startsWith("get") && name.length() > 3) {
			return name.substring(3);
		}
		// is-getters count only with a boolean or Boolean return type.
		if (name.startsWith("is") && name.length() > 2 && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
			return name.substring(2);
		}
		return null;
	}

	private static String toSqlLiteral(final Object value) {
		if (value == null) {
			return "NULL";
		}
		// The MIN_VALUE markers become NULL, the same as when binding parameters.
		if (value instanceof Long && ((Long) value).longValue() == Long.MIN_VALUE) {
			return "NULL";
		}
		if (value instanceof Integer && ((Integer) value).intValue() == Integer.MIN_VALUE) {
			return "NULL";
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "1" : "0";
		}
		if (value instanceof Double || value instanceof Float) {
			final double d = ((Number) value).doubleValue();
			// SQL has no literal for NaN or Infinity. toPlainString avoids exponents: 1.0E7 is
			// written as 10000000.
			return (Double.isNaN(d) || Double.isInfinite(d)) ? "NULL" : BigDecimal.valueOf(d).toPlainString();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof Date) {
			// A new SimpleDateFormat per call, since the class is not thread-safe. The JVM's
			// default time zone is used.
			return quote(new SimpleDateFormat(SQL_DATE_PATTERN).format((Date) value));
		}
		if (value instanceof byte[]) {
			final byte[] bytes = (byte[]) value;
			final StringBuilder hex = new StringBuilder(2 + bytes.length * 2).append("0x");
			for (byte b : bytes) {
				// Negative bytes are formatted as unsigned: -1 becomes "FF".
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		}
		if (value instanceof Enum) {
			return quote(enumValue((Enum<?>) value));
		}
		return quote(String.valueOf(value));
	}

	/**
	 * Enums mit getId() werden über ihre Id gespeichert, alle anderen über ihren Namen.
	 */
	private static String enumValue(final Enum<?> value) {
		try {
			// getId must be public. Any failure or a null Id falls back to the enum name.
			final Object id = value.getClass().getMethod("getId").invoke(value);
			if (id != null) {
				return String.valueOf(id);
			}
		} catch (Exception e) {
			// kein getId(): der Name wird gespeichert
		}
		return value.name();
	}

	private static String quote(final String text) {
		// Doubles single quotes: it's becomes 'it''s'.
		return "'" + text.replace("'", "''") + "'";
	}

	private static List<Object> toList(final Object result) {
		final List<Object> list = new ArrayList<>();
		// Primitive arrays are not Object[] and end up as a single element.
		if (result instanceof Object[]) {
			list.addAll(Arrays.asList((Object[]) result));
		} else if (result instanceof Collection) {
			list.addAll((Collection<?>) result);
		} else if (result != null) {
			list.add(result);
		}
		return list;
	}

	private static Throwable unwrap(final Exception e) {
		// Reflection wraps exceptions from the invoked method; unwrapping logs the real cause.
		if (e instanceof InvocationTargetException && e.getCause() != null) {
			return e.getCause();
		}
		return e;
	}
}
