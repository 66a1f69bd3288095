package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.VerjaehrungHistorie;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless helper für die Tabelle VerjaehrungHistorie: je Änderung des Verjährungsdatums einer
 * Akte eine Zeile mit dem bisherigen Datum. Jede Methode arbeitet auf der Connection des Aufrufers
 * und schließt oder committet sie nicht.
 * <p>
 * Spalten (siehe Konstanten in VerjaehrungHistorie): AuftragVerjaehrungHistoryID (Identity),
 * Verjaehrungsdatum, AuftragID, MitarbeiterID, Bemerkung, ErstellDatum. Datum und Sachbearbeiter
 * der Datenklasse haben keine eigene Spalte: beim Anlegen stehen sie für Verjaehrungsdatum bzw.
 * MitarbeiterID, beim Lesen werden sie aus Verjaehrungsdatum bzw. dem Kürzel des Mitarbeiters
 * gefüllt.
 */
public class VerjaehrungHistorieDataCommunication extends AbstractDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private static final String TABLE = "VerjaehrungHistorie";

	/**
	 * Only static methods; the private constructor prevents instances.
	 */
	private VerjaehrungHistorieDataCommunication() {
	}

	/**
	 * Legt einen Historien-Eintrag an. Das Verjährungsdatum kommt aus Verjaehrungsdatum oder,
	 * falls dieses leer ist, aus Datum; die MitarbeiterID aus MitarbeiterID oder, falls diese
	 * nicht gesetzt ist, aus dem numerischen Sachbearbeiter. Die ID vergibt die Datenbank. null
	 * legt nichts an.
	 */
	public static void createAkteVerjaehrungsdatumHistorie(final Connection connection, final VerjaehrungHistorie eintrag)
			throws SQLException {
		if (eintrag == null) {
			return;
		}

		// Verjaehrungsdatum takes precedence over Datum. If both are null, the column is bound as
		// SQL NULL below.
		final String verjaehrungsdatum = eintrag.getVerjaehrungsdatum() != null ? eintrag.getVerjaehrungsdatum() : eintrag.getDatum();
		long mitarbeiterID = eintrag.getMitarbeiterID();
		// A MitarbeiterID <= 0 counts as not set. Sachbearbeiter is then parsed as a number: "42"
		// gives 42, while null or "AB" gives Long.MIN_VALUE, which fails the > 0 check below and
		// binds NULL.
		if (mitarbeiterID <= 0) {
			mitarbeiterID = NumberUtils.toLong(eintrag.getSachbearbeiter(), Long.MIN_VALUE);
		}

		// The column order here must match the order of the ++columnIndex bindings below.
		final String strSql = "INSERT INTO " + TABLE + " (" + VerjaehrungHistorie.columnVerjaehrungsdatum + ", "
				+ VerjaehrungHistorie.columnAuftragID + ", " + VerjaehrungHistorie.columnMitarbeiterID + ", "
				+ VerjaehrungHistorie.columnBemerkung + ", " + VerjaehrungHistorie.columnErstellDatum + ") VALUES (?, ?, ?, ?, ?)";

		PreparedStatement st = null;
		try {
			st = connection.prepareStatement(strSql);
			int columnIndex = 0;
			if (verjaehrungsdatum != null) {
				st.setString(++columnIndex, verjaehrungsdatum);
			} else {
				st.setNull(++columnIndex, Types.CHAR);
			}
			// Only Long.MIN_VALUE counts as unset here; any other AuftragID, including 0, is
			// written as given.
			if (eintrag.getAuftragID() != Long.MIN_VALUE) {
				st.setLong(++columnIndex, eintrag.getAuftragID());
			} else {
				st.setNull(++columnIndex, Types.DECIMAL);
			}
			if (mitarbeiterID > 0) {
				st.setLong(++columnIndex, mitarbeiterID);
			} else {
				st.setNull(++columnIndex, Types.DECIMAL);
			}
			if (eintrag.getBemerkung() != null) {
				st.setString(++columnIndex, eintrag.getBemerkung());
			} else {
				st.setNull(++columnIndex, Types.VARCHAR);
			}
			if (eintrag.getErstellDatum() != null) {
				st.setString(++columnIndex, eintrag.getErstellDatum());
			} else {
				st.setNull(++columnIndex, Types.CHAR);
			}
			st.execute();
			// Setting st to null after closing keeps the catch block from closing an already
			// closed statement.
			st.close();
			st = null;
			LOGGER.debug("createAkteVerjaehrungsdatumHistorie OK fuer AuftragID {}", eintrag.getAuftragID());
		} catch (SQLException e) {
			// The exception is rethrown after logging. The caller owns the transaction and decides
			// on rollback.
			LOGGER.error("SQL-ERROR in createAkteVerjaehrungsdatumHistorie: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}

	/**
	 * Alle Historien-Einträge einer Akte, ältester zuerst. Eine AuftragID <= 0 ergibt eine leere
	 * Liste ohne Datenbankzugriff.
	 */
	public static List<VerjaehrungHistorie> getAkteVerjaehrungsdatumHistorieByAuftragId(final Connection connection, final long auftragID)
			throws SQLException {
		// Only AuftragID is set. An AuftragID <= 0 leaves findVerjaehrungHistorie without a
		// criterion, so it returns an empty array without a query.
		final VerjaehrungHistorie searchCriteria = new VerjaehrungHistorie();
		searchCriteria.setAuftragID(auftragID);
		// Copied into an ArrayList because Arrays.asList is fixed-size and callers may modify the
		// list.
		return new ArrayList<>(Arrays.asList(findVerjaehrungHistorie(connection, searchCriteria)));
	}

	/**
	 * Suche nach ID und/oder AuftragID (jeweils nur wenn > 0, mit AND verknüpft). Ohne Kriterium
	 * wird ein leeres Array ohne Datenbankzugriff zurückgegeben.
	 */
	public static VerjaehrungHistorie[] findVerjaehrungHistorie(final Connection connection, final VerjaehrungHistorie searchCriteria)
			throws SQLException {
		if (searchCriteria == null) {
			return new VerjaehrungHistorie[0];
		}
		final StringBuilder whereExpression = new StringBuilder();
		final List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
		// i counts placeholders in the order the conditions are appended, so each consumer binds
		// its own "?".
		int i = 0;
		if (searchCriteria.getID() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.").append(VerjaehrungHistorie.columnVerjaehrungHistorieID).append("=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
		}
		if (searchCriteria.getAuftragID() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.").append(VerjaehrungHistorie.columnAuftragID).append("=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getAuftragID());
		}
		// Without this check the statement would read "WHERE  ORDER BY", which is invalid SQL.
		if (whereExpression.length() == 0) {
			return new VerjaehrungHistorie[0];
		}

		// Die Reihenfolge der Spalten muss zu den ++columnIndex-Zugriffen unten passen.
		final String strSql = "SELECT dbsatz." + VerjaehrungHistorie.columnVerjaehrungHistorieID
				+ ",dbsatz." + VerjaehrungHistorie.columnVerjaehrungsdatum
				+ ",dbsatz." + VerjaehrungHistorie.columnAuftragID
				+ ",dbsatz." + VerjaehrungHistorie.columnMitarbeiterID
				+ ",dbsatz." + VerjaehrungHistorie.columnBemerkung
				+ ",dbsatz." + VerjaehrungHistorie.columnErstellDatum
				+ ",ma.Mitarbeiter_Zeichen"
				+ " FROM " + TABLE + " AS dbsatz"
				+ " LEFT JOIN Mitarbeiter AS ma ON ma.MitarbeiterID=dbsatz." + VerjaehrungHistorie.columnMitarbeiterID
				+ " WHERE " + whereExpression
				+ " ORDER BY dbsatz." + VerjaehrungHistorie.columnErstellDatum + ", dbsatz." + VerjaehrungHistorie.columnVerjaehrungHistorieID;
		// The LEFT JOIN keeps entries whose MitarbeiterID is NULL or has no Mitarbeiter row; their
		// Sachbearbeiter is then null. Sorting by ID after ErstellDatum gives a stable order for
		// equal dates.
		LOGGER.debug("SQL-Statement in findVerjaehrungHistorie: {}", strSql);

		final List<VerjaehrungHistorie> result = new ArrayList<>();
		try (PreparedStatement st = createPreparedStatement(connection, strSql, parameterConsumerList);
				ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				int columnIndex = 0;
				final VerjaehrungHistorie dataset = new VerjaehrungHistorie();
				// readLong turns NULL into Long.MIN_VALUE instead of 0, matching the unset marker
				// used on insert.
				dataset.setID(readLong(rs, ++columnIndex));
				dataset.setVerjaehrungsdatum(rs.getString(++columnIndex));
				// Datum has no column of its own and always mirrors Verjaehrungsdatum.
				dataset.setDatum(dataset.getVerjaehrungsdatum());
				dataset.setAuftragID(readLong(rs, ++columnIndex));
				dataset.setMitarbeiterID(readLong(rs, ++columnIndex));
				dataset.setBemerkung(rs.getString(++columnIndex));
				dataset.setErstellDatum(rs.getString(++columnIndex));
				// Sachbearbeiter receives the Mitarbeiter_Zeichen from the join, not the numeric
				// ID.
				dataset.setSachbearbeiter(rs.getString(++columnIndex));
				result.add(dataset);
			}
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in findVerjaehrungHistorie: " + e.getMessage(), e);
			throw e;
		}
		return result.toArray(new VerjaehrungHistorie[0]);
	}

	/**
	 * Löscht den Eintrag mit der ID oID. true, wenn keine Exception auftrat, auch wenn keine Zeile
	 * betroffen war.
	 */
	public static boolean deleteVerjaehrungHistorie(final Connection connection, final long oID) throws SQLException {
		PreparedStatement st = null;
		try {
			st = connection.prepareStatement("DELETE FROM " + TABLE + " WHERE " + VerjaehrungHistorie.columnVerjaehrungHistorieID + "=?");
			st.setLong(1, oID);
			st.execute();
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in deleteVerjaehrungHistorie: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		// Failure is reported by exception, never by false.
		return true;
	}

	/**
	 * SQL-NULL wird zur Marke Long.MIN_VALUE.
	 */
	private static long readLong(final ResultSet rs, final int columnIndex) throws SQLException {
		// getLong returns 0 for SQL NULL, so wasNull must be asked right after this read to tell
		// NULL from 0.
		final long value = rs.getLong(columnIndex);
		return rs.wasNull() ? Long.MIN_VALUE : value;
	}
}
