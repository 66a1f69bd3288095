/*
 * Reads, counts and deletes rows of the _Schuldner table for one SchuldnerID on a Connection the
 * caller supplies. find_Schuldner maps every row sharing that id onto a _Schuldner object and
 * rethrows SQL errors after logging them. delete_Schuldner first calls count_Schuldner to choose
 * between failing, having nothing to delete, and deleting. Its outcome goes into a caller-supplied
 * list as German text, and it reports failure through its boolean result instead of an exception.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.customdata._Schuldner;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class _SchuldnerDataCommunication extends AbstractDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private _SchuldnerDataCommunication() {
	}

	/**
	 * Returns null for ids of zero or below. Otherwise it returns a list with one object per
	 * matching row, which is empty when none match.
	 */
	public static List<_Schuldner> find_Schuldner(Connection connection, long schuldnerID) throws SQLException {
		if (schuldnerID <= 0L)
			return null;

		List<_Schuldner> toReturn = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			final String strSql = "SELECT SchuldnerID,Crefonr,Land,Rechtsform,GebDatum,Geschlecht,Anrede,Name1,Name2,Name3," + //
				"Strasse,PLZ,Ort,Region,URL,Laendergruppe,AnsprechpartnerID,Bemerkung,Aktenzeichen,DebitorNr,PLZPostfach," + //
				"Postfach,KreditorNr,HistoryID " + //
				"FROM _Schuldner " + //
				"WHERE SchuldnerID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, schuldnerID);
			rs = st.executeQuery();

			while (rs.next()) {
				final _Schuldner dataset = new _Schuldner();
				try {
					// Numeric fallbacks apply only when the read throws; JDBC reads SQL NULL as 0
					// for getLong and getInt.
					dataset.setSchuldnerID(rs.getLong(1));
				} catch (Exception ig) {
					dataset.setSchuldnerID(Long.MIN_VALUE);
				}
				dataset.setCrefonr(rs.getString(2));
				dataset.setLand(rs.getString(3));
				try {
					dataset.setRechtsform(rs.getInt(4));
				} catch (Exception ig) {
					dataset.setRechtsform(Integer.MIN_VALUE);
				}
				dataset.setGebDatum(rs.getString(5));
				try {
					dataset.setGeschlecht(rs.getInt(6));
				} catch (Exception ig) {
					dataset.setGeschlecht(Integer.MIN_VALUE);
				}
				try {
					dataset.setAnrede(rs.getInt(7));
				} catch (Exception ig) {
					dataset.setAnrede(Integer.MIN_VALUE);
				}
				dataset.setName1(rs.getString(8));
				dataset.setName2(rs.getString(9));
				dataset.setName3(rs.getString(10));
				dataset.setStrasse(rs.getString(11));
				dataset.setPLZ(rs.getString(12));
				dataset.setOrt(rs.getString(13));
				dataset.setRegion(rs.getString(14));
				dataset.setURL(rs.getString(15));
				try {
					dataset.setLaendergruppe(rs.getInt(16));
				} catch (Exception ig) {
					dataset.setLaendergruppe(Integer.MIN_VALUE);
				}
				try {
					dataset.setAnsprechpartnerID(rs.getLong(17));
				} catch (Exception ig) {
					dataset.setAnsprechpartnerID(Long.MIN_VALUE);
				}
				dataset.setBemerkung(rs.getString(18));
				dataset.setAktenzeichen(rs.getString(19));
				dataset.setDebitorNr(rs.getString(20));
				dataset.setPLZPostfach(rs.getString(21));
				dataset.setPostfach(rs.getString(22));
				dataset.setKreditorNr(rs.getString(23));
				try {
					dataset.setHistoryID(rs.getLong(24));
				} catch (Exception ig) {
					dataset.setHistoryID(Long.MIN_VALUE);
				}
				toReturn.add(dataset);
			}

			rs.close();
			rs = null;
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getSchuldner: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return toReturn;
	}

	// returns the number of rows for the SchuldnerID, -1 on a database error
	public static int count_Schuldner(Connection connection, long schuldnerID) {

		List<Long> toReturn = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			final String strSql = "SELECT HistoryID FROM _Schuldner WHERE SchuldnerID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, schuldnerID);
			rs = st.executeQuery();

			while (rs.next()) {
				toReturn.add(rs.getLong(1));
			}
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in count_Schuldner: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			return -1;
		}
		return toReturn.size();
	}

	public static boolean delete_Schuldner(Connection connection, long schuldnerID, List<String> logEntries) {
		// A count of -1 returns false and 0 returns true without deleting. Otherwise a single
		// DELETE removes all rows with the id. logEntries must not be null, since every path adds
		// to it.
		int count = count_Schuldner(connection, schuldnerID);
		if (count == -1) {
			logEntries.add("Fehler: _Schuldner konnte nicht geloescht werden");
			return false;
		}
		if (count == 0) {
			logEntries.add("_Schuldner: nichts zu loeschen");
			return true;
		}

		PreparedStatement st = null;
		try {
			final String strSql = "DELETE FROM _Schuldner WHERE SchuldnerID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, schuldnerID);
			st.execute();
			st.close();
			st = null;
			// The number logged is the count taken before the delete, not the update count of the
			// DELETE statement.
			logEntries.add("_Schuldner: " + count + " Datensaetze geloescht");
			return true;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in delete_Schuldner: " + e.getMessage(), e);
			logEntries.add("Fehler: _Schuldner konnte nicht geloescht werden");
			DbUtils.closeQuietly(st);
			return false;
		}
	}
}
