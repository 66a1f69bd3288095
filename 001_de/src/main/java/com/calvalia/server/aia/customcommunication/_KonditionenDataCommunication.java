/*
 * Reads, searches, updates and deletes rows of the _Konditionen table through plain JDBC, mapping
 * the eight columns of a row onto a _Konditionen object. Every method is static and works on a
 * Connection the caller supplies. Each method prepares, runs and closes its own statement; on an
 * SQLException the SQL-ERROR paths log it, close quietly and rethrow it. The read paths turn a
 * failed column read into a sentinel value, and both update methods treat Long.MIN_VALUE,
 * Integer.MIN_VALUE and null as "no value". A search runs through find_Konditionen, which builds a
 * parameterised WHERE clause in createSearchSqlString and passes it to getDataArrayFromDB.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.customdata._Konditionen;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class _KonditionenDataCommunication extends AbstractDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * The constructor is private, so the class is only used through its static methods.
	 */
	private _KonditionenDataCommunication() {
	}

	/**
	 * Loads by HistoryID. Returns null for ids of zero or below. Otherwise it returns a new
	 * object, which keeps its initial field values when no row matches. If several rows share the
	 * HistoryID, each row overwrites the fields, so the values of the last row read remain.
	 */
	public static _Konditionen get_Konditionen(Connection connection, long oID)
			throws SQLException {
		if (oID <= 0L) {
			return null;
		}
		_Konditionen ret = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			final String strSql = "SELECT HistoryID,KonditionenID,AuftragID,KonditionsArt,BVEP_KZ,ForderungAb,Wert,Waehrung "
					+ "FROM _Konditionen WHERE HistoryID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			rs = st.executeQuery();
			ret = new _Konditionen();
			while (rs.next()) {
				try {
					// JDBC getLong, getDouble and getInt return 0 for SQL NULL, so these catch
					// fallbacks apply only when reading the column throws, not to NULL columns.
					ret.setHistoryID(rs.getLong(1));
				} catch (Exception ig) {
					ret.setHistoryID(Long.MIN_VALUE);
				}

				try {
					ret.setKonditionenID(rs.getLong(2));
				} catch (Exception ig) {
					ret.setKonditionenID(Long.MIN_VALUE);
				}

				try {
					ret.setAuftragID(rs.getLong(3));
				} catch (Exception ig) {
					ret.setAuftragID(Long.MIN_VALUE);
				}

				// String columns keep SQL NULL as null.
				ret.setKonditionsArt(rs.getString(4));
				ret.setBVEP_KZ(rs.getString(5));

				try {
					ret.setForderungAb(Double.valueOf(rs.getDouble(6)));
				} catch (Exception ig) {
					ret.setForderungAb(null);
				}

				try {
					ret.setWert(Double.valueOf(rs.getDouble(7)));
				} catch (Exception ig) {
					ret.setWert(null);
				}

				try {
					ret.setWaehrung(rs.getInt(8));
				} catch (Exception ig) {
					ret.setWaehrung(Integer.MIN_VALUE);
				}
			}

			// Closing happens here only on success; the catch below closes both quietly before
			// rethrowing.
			rs.close();
			rs = null;
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in get_Konditionen: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return ret;
	}

	/**
	 * Returns an empty array, never null, when the criteria are null or no field qualifies as a
	 * criterion. An empty criteria object therefore selects nothing rather than the whole table.
	 */
	public static _Konditionen[] find_Konditionen(Connection connection,
			_Konditionen searchCriteria) throws SQLException {
		if (searchCriteria == null) {
			return new _Konditionen[0];
		}
		List<SqlParameterConsumer> parameterConsumerList = new ArrayList<SqlParameterConsumer>();
		final String sqlExpression = createSearchSqlString(searchCriteria,
				parameterConsumerList);
		if (StringUtils.isEmpty(sqlExpression)) {
			// no criteria -> return empty array
			return new _Konditionen[0];
		}
		return getDataArrayFromDB(connection, sqlExpression,
				parameterConsumerList);
	}

	/**
	 * Adds one condition per usable field and numbers the placeholders with i, so each registered
	 * parameter matches the position of its "?". Rules: ids must be above 0 and strings non-empty;
	 * strings are matched with like after CnmConvert.escapeQueryString. ForderungAb and Wert must
	 * be non-null and at least 0, so 0.0 still counts. Waehrung must be above 0. Example:
	 * HistoryID 7 and BVEP_KZ "A" give "dbsatz.HistoryID=?" as parameter 1 and "dbsatz.BVEP_KZ
	 * like ?" as parameter 2.
	 */
	private static String createSearchSqlString(_Konditionen searchCriteria,
			List<SqlParameterConsumer> parameterConsumerList) {
		final StringBuilder whereExpression = new StringBuilder("");
		int i = 0;

		if (searchCriteria.getHistoryID() > 0L) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.HistoryID=?");
			// i is incremented before registering, so the first parameter gets index 1, matching
			// JDBC's 1-based placeholders.
			i++;
			appendLongParameter(parameterConsumerList, i,
					searchCriteria.getHistoryID());
		}
		if (searchCriteria.getKonditionenID() > 0L) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KonditionenID=?");
			i++;
			appendLongParameter(parameterConsumerList, i,
					searchCriteria.getKonditionenID());
		}
		if (searchCriteria.getAuftragID() > 0L) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AuftragID=?");
			i++;
			appendLongParameter(parameterConsumerList, i,
					searchCriteria.getAuftragID());
		}
		if (!StringUtils.isEmpty(searchCriteria.getKonditionsArt())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KonditionsArt like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert
					.escapeQueryString(searchCriteria.getKonditionsArt()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getBVEP_KZ())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.BVEP_KZ like ?");
			i++;
			appendStringParameter(parameterConsumerList, i,
					CnmConvert.escapeQueryString(searchCriteria.getBVEP_KZ()));
		}
		if (searchCriteria.getForderungAb() != null
				&& searchCriteria.getForderungAb().doubleValue() >= 0.0D) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.ForderungAb=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i,
					searchCriteria.getForderungAb().doubleValue());
		}
		if (searchCriteria.getWert() != null
				&& searchCriteria.getWert().doubleValue() >= 0.0D) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Wert=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i,
					searchCriteria.getWert().doubleValue());
		}
		if (searchCriteria.getWaehrung() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Waehrung=?");
			i++;
			appendIntParameter(parameterConsumerList, i,
					searchCriteria.getWaehrung());
		}

		// The empty string is the signal find_Konditionen checks to return an empty array.
		if (whereExpression.length() == 0) {
			// no criteria -> return empty string
			return "";
		}

		final String selectSqlPart = "SELECT dbsatz.HistoryID,dbsatz.KonditionenID,dbsatz.AuftragID,dbsatz.KonditionsArt,dbsatz.BVEP_KZ,dbsatz.ForderungAb,dbsatz.Wert,dbsatz.Waehrung FROM "
				+ "_Konditionen as dbsatz" + " WHERE ";
		return selectSqlPart + whereExpression.toString() + " ORDER BY "
				+ "HistoryID";
	}

	/**
	 * Runs the query through createPreparedStatement with the collected parameters and builds one
	 * object per row. The column counter ii is advanced inside each try, so a failing read still
	 * moves on to the next column.
	 */
	private static _Konditionen[] getDataArrayFromDB(Connection connection,
			String sql, List<SqlParameterConsumer> parameterConsumerList)
			throws SQLException {
		List<_Konditionen> data = new ArrayList<_Konditionen>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			st = createPreparedStatement(connection, sql, parameterConsumerList);
			rs = st.executeQuery();
			while (rs.next()) {
				int ii = 0;
				final _Konditionen dataset = new _Konditionen();

				try {
					ii++;
					dataset.setHistoryID(rs.getLong(ii));
				} catch (Exception e) {
					dataset.setHistoryID(Long.MIN_VALUE);
				}
				try {
					ii++;
					dataset.setKonditionenID(rs.getLong(ii));
				} catch (Exception e) {
					dataset.setKonditionenID(Long.MIN_VALUE);
				}
				try {
					ii++;
					dataset.setAuftragID(rs.getLong(ii));
				} catch (Exception e) {
					dataset.setAuftragID(Long.MIN_VALUE);
				}
				ii++;
				dataset.setKonditionsArt(rs.getString(ii));
				ii++;
				dataset.setBVEP_KZ(rs.getString(ii));
				try {
					ii++;
					dataset.setForderungAb(Double.valueOf(rs.getDouble(ii)));
				} catch (Exception e) {
					// Here the fallback is Double.MIN_VALUE, the smallest positive double, whereas
					// get_Konditionen falls back to null for the same column.
					dataset.setForderungAb(Double.MIN_VALUE);
				}
				try {
					ii++;
					dataset.setWert(Double.valueOf(rs.getDouble(ii)));
				} catch (Exception e) {
					dataset.setWert(Double.MIN_VALUE);
				}
				try {
					ii++;
					dataset.setWaehrung(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setWaehrung(Integer.MIN_VALUE);
				}

				data.add(dataset);
			}

			rs.close();
			rs = null;
			st.close();
			st = null;

		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(),
					e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}

		// Yields an empty array when no row matched.
		return data.toArray(new _Konditionen[0]);
	}

	/**
	 * Deletes the one condition identified by both HistoryID and KonditionenID. Returns true
	 * whenever the statement runs, even if no row matched; SQL errors are rethrown.
	 */
	public static boolean delete_Konditionen(Connection connection,
			long rlHIstoryID, long rlKOnditionenID) throws SQLException {
		PreparedStatement st = null;
		try {
			final String strSql = "DELETE FROM _Konditionen WHERE HistoryID=? AND KonditionenID=? ";
			LOGGER.debug("deleteHistoryID ID= " + rlHIstoryID);
			LOGGER.debug("delete_Konditionen Statement: " + strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1, rlHIstoryID);
			st.setLong(2, rlKOnditionenID);
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("delete_Konditionen OK for " + rlHIstoryID);
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in delete_Konditionen: " + e.getMessage(),
					e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Writes all six data columns of the row keyed by HistoryID and KonditionenID. Sentinel values
	 * become SQL NULL, so unlike update_KonditionenSelective an unset field clears its column.
	 * Returns false only for null paramData.
	 */
	public static boolean update_Konditionen(Connection connection,
			_Konditionen paramData) throws SQLException {
		PreparedStatement st = null;
		if (paramData == null) {
			return false;
		}

		try {
			final String strSql = "UPDATE _Konditionen SET " + "AuftragID=?, "
					+ "KonditionsArt=?, " + "BVEP_KZ=?, " + "ForderungAb=?, "
					+ "Wert=?, " + "Waehrung=? "
					+ "WHERE HistoryID=? AND KonditionenID=? ";
			st = connection.prepareStatement(strSql);

			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				st.setLong(1, paramData.getAuftragID());
				LOGGER.debug("st.setLong(1, '" + paramData.getAuftragID()
						+ "', AuftragID);");
			} else {
				// Type codes 3 and 1 are the values of java.sql.Types.DECIMAL and
				// java.sql.Types.CHAR.
				st.setNull(1, 3);
				LOGGER.debug("st.setNull(2, AuftragID);");
			}
			if (paramData.getKonditionsArt() != null) {
				st.setString(2, paramData.getKonditionsArt());
				LOGGER.debug("st.setString(3, '" + paramData.getKonditionsArt()
						+ "', KonditionsArt);");
			} else {
				st.setNull(2, 1);
				LOGGER.debug("st.setNull(3, KonditionsArt);");
			}
			if (paramData.getBVEP_KZ() != null) {
				st.setString(3, paramData.getBVEP_KZ());
				LOGGER.debug("st.setString(4, '" + paramData.getBVEP_KZ()
						+ "', BVEP_KZ);");
			} else {
				st.setNull(3, 1);
				LOGGER.debug("st.setNull(4, BVEP_KZ);");
			}
			if (paramData.getForderungAb() != null) {
				st.setDouble(4, paramData.getForderungAb());
				LOGGER.debug("st.setDouble(5, '" + paramData.getForderungAb()
						+ "', ForderungAb);");
			} else {
				st.setNull(4, 3);
				LOGGER.debug("st.setNull(5, ForderungAb);");
			}
			if (paramData.getWert() != null) {
				st.setDouble(5, paramData.getWert());
				LOGGER.debug("st.setDouble(6, '" + paramData.getWert()
						+ "', Wert);");
			} else {
				st.setNull(5, 3);
				LOGGER.debug("st.setNull(6, Wert);");
			}
			if (paramData.getWaehrung() != Integer.MIN_VALUE) {
				st.setInt(6, paramData.getWaehrung());
				LOGGER.debug("st.setInt(7, '" + paramData.getWaehrung()
						+ "', Waehrung);");
			} else {
				st.setNull(6, 3);
				LOGGER.debug("st.setNull(7, Waehrung);");
			}
			// The key columns are bound without a sentinel check.
			st.setLong(7, paramData.getHistoryID());
			st.setLong(8, paramData.getKonditionenID());
			LOGGER.debug("update_Konditionen ID= "
					+ paramData.getKonditionenID());
			LOGGER.debug("SQL-statement in update_Konditionen: " + strSql);
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("update_Konditionen OK for "
					+ paramData.getKonditionenID());
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in update_Konditionen: " + e.getMessage(),
					e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Sets only fields that hold a value. It matches on HistoryID alone, so every row with that
	 * HistoryID receives the same values, and KonditionenID is itself one of the columns that can
	 * be set. Two passes walk the fields in the same order: the first builds the SET list and the
	 * second binds values. If either order changes, values land on the wrong placeholders.
	 */
	public static boolean update_KonditionenSelective(Connection connection,
			_Konditionen paramData) throws SQLException {
		PreparedStatement st = null;
		if (paramData == null) {
			return false;
		}

		try {
			final StringBuilder strSqlBuffer = new StringBuilder("UPDATE "
					+ "_Konditionen" + " SET");
			int setIndex = 0;
			if (paramData.getKonditionenID() != Long.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" KonditionenID=?");
				setIndex++;
			}
			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" AuftragID=?");
				setIndex++;
			}
			if (paramData.getKonditionsArt() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" KonditionsArt=?");
				setIndex++;
			}
			if (paramData.getBVEP_KZ() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" BVEP_KZ=?");
				setIndex++;
			}
			if (paramData.getForderungAb() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" ForderungAb=?");
				setIndex++;
			}
			if (paramData.getWert() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Wert=?");
				setIndex++;
			}
			if (paramData.getWaehrung() != Integer.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Waehrung=?");
				setIndex++;
			}
			// With nothing to set it returns true without touching the database.
			if (setIndex == 0) {
				return true;
			}

			strSqlBuffer.append(" WHERE HistoryID=?");
			st = connection.prepareStatement(strSqlBuffer.toString());
			// Example: with AuftragID 12 and Wert 50.0 set and the rest unset, the SQL is "UPDATE
			// _Konditionen SET AuftragID=?, Wert=? WHERE HistoryID=?". It binds 12 at 1, 50.0 at 2
			// and the HistoryID at 3.
			setIndex = 1;
			if (paramData.getKonditionenID() != Long.MIN_VALUE) {
				st.setLong(setIndex, paramData.getKonditionenID());
				setIndex++;
			}
			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				st.setLong(setIndex, paramData.getAuftragID());
				setIndex++;
			}
			if (paramData.getKonditionsArt() != null) {
				st.setString(setIndex, paramData.getKonditionsArt());
				setIndex++;
			}
			if (paramData.getBVEP_KZ() != null) {
				st.setString(setIndex, paramData.getBVEP_KZ());
				setIndex++;
			}
			if (paramData.getForderungAb() != null) {
				st.setDouble(setIndex, paramData.getForderungAb());
				setIndex++;
			}
			if (paramData.getWert() != null) {
				st.setDouble(setIndex, paramData.getWert());
				setIndex++;
			}
			if (paramData.getWaehrung() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getWaehrung());
				setIndex++;
			}
			st.setLong(setIndex, paramData.getHistoryID());
			st.execute();
			st.close();
			st = null;

			return true;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in update_KonditionenSelective: "
					+ e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}

	// prüfen ob ein Forderungssatz bereits zu einer Akte gespeichert ist
	// KonditionenID und AuftragID vorgegeben
	public static boolean existsInAkte(Connection connection,
			_Konditionen forderung) throws SQLException {

		// Counts rows in the table Konditionen, without the underscore, matching both AuftragID
		// and KonditionenID of the given object, which must not be null.
		long llFID = forderung.getKonditionenID();
		long llAID = forderung.getAuftragID();
		int liTreffer = 0;

		final String lsQuery = "SELECT COUNT(KonditionenID) FROM Konditionen "
				+ "WHERE AuftragID=? AND KonditionenID=?";
		try (PreparedStatement st = connection.prepareStatement(lsQuery)) {
			st.setLong(1, llAID);
			st.setLong(2, llFID);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					liTreffer = rs.getInt(1);
				}
				// True only for exactly one match; zero or several matches give false.
				return (liTreffer == 1);
			}
		}
	}

	/**
	 * Deletes every row with the given HistoryID, whatever its KonditionenID. Returns true
	 * whenever the statement runs; SQL errors are rethrown.
	 */
	public static boolean delete_Konditionen(Connection connection, long oID)
			throws SQLException {
		PreparedStatement st = null;
		try {
			final String strSql = "DELETE FROM _Konditionen WHERE [HistoryID]=?";
			LOGGER.debug("delete_Konditionen ID= " + oID);
			LOGGER.debug("delete_Konditionen Statement: " + strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("delete_Konditionen OK for " + oID);
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in delete_Konditionen: " + e.getMessage(),
					e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}
}
