/*
 * Static JDBC helpers that read, insert, update, delete and search rows of the _Forderung table
 * and map each row to a _Forderung object. Every method works on a Connection supplied by the
 * caller and never commits or closes it; statements and result sets are closed on success, and on
 * SQLException they are closed quietly before the error is logged and rethrown. Missing values in
 * a _Forderung use sentinels: Long.MIN_VALUE for IDs, Integer.MIN_VALUE for Typ, and null for
 * Double and String fields. Writers turn these sentinels into SQL NULL, and the selective update
 * leaves those columns out. Searches go from find_Forderung through createSearchSqlString, which
 * builds the SQL and the parameter consumer list, to getDataArrayFromDB, which runs the query and
 * turns each row into an object.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.customdata._Forderung;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides Java to SQL access to Application Tables.
 */

public class _ForderungDataCommunication extends AbstractDataCommunication {
	/**
	 * Class-bound logger resolved through MethodHandles, so the line needs no edit if it is copied
	 * into another class.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/****************************************************************************
	 * Datenbanktabelle: _Forderung
	 *****************************************************************************/

	/**
	 * Empty private constructor to avoid instantiation.
	 */
	private _ForderungDataCommunication() {
		// empty
	}

	/**
	 * Loads a single dataset from table _Forderung using primary key
	 */
	public static _Forderung get_Forderung(final Connection connection, final long plHistoryID) throws SQLException {
		// Zero and negative IDs, including the Long.MIN_VALUE sentinel, return null without
		// touching the database.
		if (plHistoryID <= 0) {
			return null;
		}

		_Forderung ret = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			// The column order here fixes the numeric indexes 1 to 11 used in the loop below, so
			// both must change together.
			final String strSql = "SELECT HistoryID,ForderungID,AuftragID,Forderung_Nr,Typ,Betrag,Eingangsdatum,Zinssatz,Grund,Rechnungsdatum,Faelligkeitsdatum FROM _Forderung WHERE HistoryID=?";

			st = connection.prepareStatement(strSql);
			st.setLong(1, plHistoryID);
			rs = st.executeQuery();

			// The object is created before the loop, so a HistoryID with no row returns an empty
			// _Forderung, not null; if several rows match, the last row's values remain.
			ret = new _Forderung();

			while (rs.next()) {
				try {
					// Each numeric read falls back to its sentinel if conversion throws; a SQL
					// NULL does not throw, because JDBC getLong returns 0 for it.
					ret.setHistoryID(rs.getLong(1));
				} catch (final Exception ig) {
					ret.setHistoryID(Long.MIN_VALUE);
				}
				try {
					ret.setForderungID(rs.getLong(2));
				} catch (final Exception ig) {
					ret.setForderungID(Long.MIN_VALUE);
				}
				try {
					ret.setAuftragID(rs.getLong(3));
				} catch (final Exception ig) {
					ret.setAuftragID(Long.MIN_VALUE);
				}
				// String columns are copied directly, so a SQL NULL stays null, which matches the
				// null sentinel the writers check.
				ret.setForderungNr(rs.getString(4));
				try {
					ret.setTyp(rs.getInt(5));
				} catch (final Exception ig) {
					ret.setTyp(Integer.MIN_VALUE);
				}
				try {
					// JDBC getDouble returns 0.0 for SQL NULL, so a NULL Betrag arrives as 0.0;
					// null is set only when the read throws.
					ret.setBetrag(new Double(rs.getDouble(6)));
				} catch (final Exception ig) {
					ret.setBetrag(null);
				}
				ret.setEingangsdatum(rs.getString(7));
				try {
					ret.setZinssatz(new Double(rs.getDouble(8)));
				} catch (final Exception ig) {
					ret.setZinssatz(null);
				}
				ret.setGrund(rs.getString(9));
				ret.setRechnungsdatum(rs.getString(10));
				ret.setFaelligkeitsdatum(rs.getString(11));
			}

			rs.close();
			rs = null;
			st.close();
			st = null;

		} catch (final SQLException e) {
			// The error is logged and both resources are closed quietly, then the original
			// SQLException is rethrown to the caller.
			LOGGER.error("SQL-ERROR in get_Forderung: " + e.getMessage(), e);

			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}

		return ret;
	}

	/**
	 * Creates a new dataset in the table _Forderung
	 */
	public static long create_Forderung(final Connection connection, final _Forderung paramData) throws SQLException {

		// A null argument returns the same Long.MIN_VALUE that means "no ID", so callers cannot
		// tell it apart from an insert that returned no row.
		if (paramData == null) {
			return Long.MIN_VALUE;
		}

		CallableStatement proc = null;
		ResultSet rs = null;
		long retID = Long.MIN_VALUE;

		try {
			// The stored procedure takes the ten non-HistoryID columns in table order; HistoryID
			// is not passed, and the procedure returns the new key as a result set.
			proc = connection.prepareCall("{ call insert_Forderung( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");

			// Each field is bound as a value unless it holds its sentinel, in which case setNull
			// is called with the column's SQL type, so the procedure receives NULL.
			if (paramData.getForderungID() != Long.MIN_VALUE) {
				proc.setLong(1, paramData.getForderungID());
				LOGGER.debug("proc.setLong(1, '" + paramData.getForderungID() + "', ForderungID);");
			} else {
				proc.setNull(1, Types.DECIMAL);
				LOGGER.debug("proc.setNull(1, ForderungID);");
			}
			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				proc.setLong(2, paramData.getAuftragID());
				LOGGER.debug("proc.setLong(2, '" + paramData.getAuftragID() + "', AuftragID);");
			} else {
				proc.setNull(2, Types.DECIMAL);
				LOGGER.debug("proc.setNull(2, AuftragID);");
			}
			if (paramData.getForderungNr() != null) {
				proc.setString(3, paramData.getForderungNr());
				LOGGER.debug("proc.setString(3, '" + paramData.getForderungNr() + "', ForderungNr);");
			} else {
				proc.setNull(3, Types.VARCHAR);
				LOGGER.debug("proc.setNull(3, ForderungNr);");
			}
			if (paramData.getTyp() != Integer.MIN_VALUE) {
				proc.setInt(4, paramData.getTyp());
				LOGGER.debug("proc.setInt(4, '" + paramData.getTyp() + "', Typ);");
			} else {
				proc.setNull(4, Types.DECIMAL);
				LOGGER.debug("proc.setNull(4, Typ);");
			}
			if (paramData.getBetrag() != null) {
				proc.setDouble(5, paramData.getBetrag().doubleValue());
				LOGGER.debug("proc.setDouble(5, '" + paramData.getBetrag() + "', Betrag);");
			} else {
				proc.setNull(5, Types.DECIMAL);
				LOGGER.debug("proc.setNull(5, Betrag);");
			}
			if (paramData.getEingangsdatum() != null) {
				proc.setString(6, paramData.getEingangsdatum());
				LOGGER.debug("proc.setString(6, '" + paramData.getEingangsdatum() + "', Eingangsdatum);");
			} else {
				// Date-like fields are held as Strings and bound as text; their NULL is typed
				// CHAR, unlike the VARCHAR used for ForderungNr and Grund.
				proc.setNull(6, Types.CHAR);
				LOGGER.debug("proc.setNull(6, Eingangsdatum);");
			}
			if (paramData.getZinssatz() != null) {
				proc.setDouble(7, paramData.getZinssatz().doubleValue());
				LOGGER.debug("proc.setDouble(7, '" + paramData.getZinssatz() + "', Zinssatz);");
			} else {
				proc.setNull(7, Types.DECIMAL);
				LOGGER.debug("proc.setNull(7, Zinssatz);");
			}
			if (paramData.getGrund() != null) {
				proc.setString(8, paramData.getGrund());
				LOGGER.debug("proc.setString(8, '" + paramData.getGrund() + "', Grund);");
			} else {
				proc.setNull(8, Types.VARCHAR);
				LOGGER.debug("proc.setNull(8, Grund);");
			}
			if (paramData.getRechnungsdatum() != null) {
				proc.setString(9, paramData.getRechnungsdatum());
				LOGGER.debug("proc.setString(9, '" + paramData.getRechnungsdatum() + "', Rechnungsdatum);");
			} else {
				proc.setNull(9, Types.CHAR);
				LOGGER.debug("proc.setNull(9, Rechnungsdatum);");
			}
			if (paramData.getFaelligkeitsdatum() != null) {
				proc.setString(10, paramData.getFaelligkeitsdatum());
				LOGGER.debug("proc.setString(10, '" + paramData.getFaelligkeitsdatum() + "', Faelligkeitsdatum);");
			} else {
				proc.setNull(10, Types.CHAR);
				LOGGER.debug("proc.setNull(10, Faelligkeitsdatum);");
			}

			// executeQuery is used, not execute, because the new ID comes back as a row; if
			// several rows arrive the last one wins, and with none retID stays Long.MIN_VALUE.
			rs = proc.executeQuery();

			while (rs.next()) {
				retID = rs.getLong(1);
			}

			rs.close();
			rs = null;

			proc.close();
			proc = null;

			LOGGER.debug("create_Forderung was successful with new ID: " + retID);

		} catch (final SQLException e) {
			LOGGER.error("SQL-ERROR in create_Forderung: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(proc);
			throw e;
		}
		return retID;
	}

	/**
	 * Deletes a single dataset from the table _Forderung using the Primary Key
	 */
	public static boolean delete_Forderung(final Connection connection, final long rlHIstoryID, final long rlForderungID)
			throws SQLException {

		PreparedStatement st = null;

		try {
			// Both keys must match, so a HistoryID whose row has a different ForderungID is left
			// untouched.
			final String strSql = "DELETE FROM _Forderung WHERE HistoryID=? AND ForderungID=? ";

			LOGGER.debug("deleteHistoryID ID= " + rlHIstoryID);
			LOGGER.debug("delete_Forderung Statement: " + strSql);

			st = connection.prepareStatement(strSql);
			st.setLong(1, rlHIstoryID);
			st.setLong(2, rlForderungID);
			// The affected-row count is not read, so the method returns true even when no row
			// matched.
			st.execute();

			st.close();
			st = null;

			LOGGER.debug("delete_Forderung OK for " + rlHIstoryID);
		} catch (final SQLException e) {
			LOGGER.error("SQL-ERROR in delete_Forderung: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Updates a single dataset in the table _Forderung
	 */
	public static boolean update_Forderung(final Connection connection, final _Forderung paramData) throws SQLException {
		PreparedStatement st = null;

		// A null argument returns false without preparing a statement; every other path returns
		// true or throws.
		if (paramData == null) {
			return false;
		}

		try {
			// All nine non-key columns are overwritten; a field holding its sentinel sets that
			// column to NULL rather than keeping the stored value.
			final String strSql = "UPDATE _Forderung SET AuftragID=?, Forderung_Nr=?, Typ=?, Betrag=?, Eingangsdatum=?, Zinssatz=?, Grund=?, Rechnungsdatum=?, Faelligkeitsdatum=? WHERE HistoryID=? AND ForderungID=?";

			st = connection.prepareStatement(strSql);

			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				st.setLong(1, paramData.getAuftragID());
				LOGGER.debug("st.setLong(1, '" + paramData.getAuftragID() + "', AuftragID);");
			} else {
				st.setNull(1, Types.DECIMAL);
				LOGGER.debug("st.setNull(1, AuftragID);");
			}

			if (paramData.getForderungNr() != null) {
				st.setString(2, paramData.getForderungNr());
				LOGGER.debug("st.setString(2, '" + paramData.getForderungNr() + "', ForderungNr);");
			} else {
				st.setNull(2, Types.VARCHAR);
				LOGGER.debug("st.setNull(2, ForderungNr);");
			}

			if (paramData.getTyp() != Integer.MIN_VALUE) {
				st.setInt(3, paramData.getTyp());
				LOGGER.debug("st.setInt(3, '" + paramData.getTyp() + "', Typ);");
			} else {
				st.setNull(3, Types.DECIMAL);
				LOGGER.debug("st.setNull(3, Typ);");
			}

			if (paramData.getBetrag() != null) {
				// getBetrag() is a Double that is auto-unboxed here; the null check just above
				// keeps this from throwing NullPointerException.
				st.setDouble(4, paramData.getBetrag());
				LOGGER.debug("st.setDouble(4, '" + paramData.getBetrag() + "', Betrag);");
			} else {
				st.setNull(4, Types.DECIMAL);
				LOGGER.debug("st.setNull(4, Betrag);");
			}

			if (paramData.getEingangsdatum() != null) {
				st.setString(5, paramData.getEingangsdatum());
				LOGGER.debug("st.setString(5, '" + paramData.getEingangsdatum() + "', Eingangsdatum);");
			} else {
				st.setNull(5, Types.CHAR);
				LOGGER.debug("st.setNull(5, Eingangsdatum);");
			}

			if (paramData.getZinssatz() != null) {
				st.setDouble(6, paramData.getZinssatz());
				LOGGER.debug("st.setDouble(6, '" + paramData.getZinssatz() + "', Zinssatz);");
			} else {
				st.setNull(6, Types.DECIMAL);
				LOGGER.debug("st.setNull(6, Zinssatz);");
			}

			if (paramData.getGrund() != null) {
				st.setString(7, paramData.getGrund());
				LOGGER.debug("st.setString(7, '" + paramData.getGrund() + "', Grund);");
			} else {
				st.setNull(7, Types.VARCHAR);
				LOGGER.debug("st.setNull(7, Grund);");
			}

			if (paramData.getRechnungsdatum() != null) {
				st.setString(8, paramData.getRechnungsdatum());
				LOGGER.debug("st.setString(8, '" + paramData.getRechnungsdatum() + "', Rechnungsdatum);");
			} else {
				st.setNull(8, Types.CHAR);
				LOGGER.debug("st.setNull(8, Rechnungsdatum);");
			}

			if (paramData.getFaelligkeitsdatum() != null) {
				st.setString(9, paramData.getFaelligkeitsdatum());
				LOGGER.debug("st.setString(9, '" + paramData.getFaelligkeitsdatum() + "', Faelligkeitsdatum);");
			} else {
				st.setNull(9, Types.CHAR);
				LOGGER.debug("st.setNull(9, Faelligkeitsdatum);");
			}

			// The two key parameters are bound without a sentinel check, so Long.MIN_VALUE keys
			// simply match no row.
			st.setLong(10, paramData.getHistoryID());
			st.setLong(11, paramData.getForderungID());

			LOGGER.debug("update_Forderung ID= " + paramData.getForderungID() + "/" + paramData.getHistoryID());
			LOGGER.debug("SQL-statement in update_Forderung: " + strSql);
			// Like the deletes, success is reported whether or not any row was updated.
			st.execute();

			st.close();
			st = null;

			LOGGER.debug("update_Forderung OK for " + paramData.getForderungID());
		} catch (final SQLException e) {
			LOGGER.error("SQL-ERROR in update_Forderung: " + e.getMessage(), e);

			DbUtils.closeQuietly(st);
			throw e;
		}

		return true;
	}

	/**
	 * Updates dataset in the table _Forderung
	 */
	public static boolean update_ForderungSelective(final Connection connection, final _Forderung paramData)
			throws SQLException {
		PreparedStatement st = null;

		if (paramData == null) {
			return false;
		}

		try {
			// The first pass adds a "column=?" for each field that does not hold its sentinel,
			// putting commas only between entries.
			final StringBuilder strSqlBuffer = new StringBuilder("UPDATE _Forderung SET");

			// setIndex counts the SET entries during this pass and later becomes the 1-based
			// placeholder index.
			int setIndex = 0;

			// Unlike update_Forderung, ForderungID is updatable here, because the WHERE clause
			// below uses HistoryID alone.
			if (paramData.getForderungID() != Long.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" ForderungID=?");
				setIndex++;
			}

			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" AuftragID=?");
				setIndex++;
			}

			if (paramData.getForderungNr() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" Forderung_Nr=?");
				setIndex++;
			}

			if (paramData.getTyp() != Integer.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" Typ=?");
				setIndex++;
			}

			if (paramData.getBetrag() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" Betrag=?");
				setIndex++;
			}

			if (paramData.getEingangsdatum() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" Eingangsdatum=?");
				setIndex++;
			}

			if (paramData.getZinssatz() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" Zinssatz=?");
				setIndex++;
			}

			if (paramData.getGrund() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" Grund=?");
				setIndex++;
			}

			if (paramData.getRechnungsdatum() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" Rechnungsdatum=?");
				setIndex++;
			}

			if (paramData.getFaelligkeitsdatum() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}

				strSqlBuffer.append(" Faelligkeitsdatum=?");
				setIndex++;
			}

			// With no field set there is nothing to write, so true is returned before any
			// statement is prepared.
			if (setIndex == 0) {
				return true;
			}

			// Every row with this HistoryID is updated, whatever its ForderungID.
			strSqlBuffer.append(" WHERE HistoryID=?");
			st = connection.prepareStatement(strSqlBuffer.toString());
			// The second pass must test the fields in the same order and with the same conditions
			// as the first, or values land in the wrong placeholders. Example: with only
			// ForderungID and Betrag set, the SQL is "SET ForderungID=?, Betrag=? WHERE
			// HistoryID=?", indexes 1 and 2 take the values and HistoryID takes 3.
			setIndex = 1;

			if (paramData.getForderungID() != Long.MIN_VALUE) {
				st.setLong(setIndex, paramData.getForderungID());
				setIndex++;
			}

			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				st.setLong(setIndex, paramData.getAuftragID());
				setIndex++;
			}

			if (paramData.getForderungNr() != null) {
				st.setString(setIndex, paramData.getForderungNr());
				setIndex++;
			}

			if (paramData.getTyp() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getTyp());
				setIndex++;
			}

			if (paramData.getBetrag() != null) {
				st.setDouble(setIndex, paramData.getBetrag());
				setIndex++;
			}

			if (paramData.getEingangsdatum() != null) {
				st.setString(setIndex, paramData.getEingangsdatum());
				setIndex++;
			}

			if (paramData.getZinssatz() != null) {
				st.setDouble(setIndex, paramData.getZinssatz());
				setIndex++;
			}

			if (paramData.getGrund() != null) {
				st.setString(setIndex, paramData.getGrund());
				setIndex++;
			}
			if (paramData.getRechnungsdatum() != null) {
				st.setString(setIndex, paramData.getRechnungsdatum());
				setIndex++;
			}

			if (paramData.getFaelligkeitsdatum() != null) {
				st.setString(setIndex, paramData.getFaelligkeitsdatum());
				setIndex++;
			}

			// After the loop, setIndex points one past the last SET placeholder, which is the
			// WHERE placeholder.
			st.setLong(setIndex, paramData.getHistoryID());

			st.execute();

			st.close();
			st = null;
		} catch (final SQLException e) {
			LOGGER.error("SQL-ERROR in update_ForderungSelective: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Searches _Forderung using search parameters in dataset
	 */
	public static _Forderung[] find_Forderung(final Connection connection, final _Forderung searchCriteria) throws SQLException {
		// A null search object returns an empty array, not null, so callers can iterate the result
		// without a check.
		if (searchCriteria == null) {
			return new _Forderung[0];
		}

		// build where clause and collect all parameters which are not empty.
		final List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
		// Fills parameterConsumerList as a side effect, one consumer per "?" in the returned SQL.
		final String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
		// With no usable criterion the result is empty, and the database is not queried, so a
		// blank search never returns the whole table.
		if (StringUtils.isEmpty(sqlExpression)) {
			return new _Forderung[0];
		}

		return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}

	/**
	 * Builds a SELECT whose WHERE part holds one condition per filled criterion and adds a
	 * matching parameter consumer to the list; returns "" when no criterion applies.
	 */
	private static String createSearchSqlString(final _Forderung searchCriteria, final List<SqlParameterConsumer> parameterConsumerList) {
		final StringBuilder whereExpression = new StringBuilder("");
		int i = 0;

		// IDs count as criteria only when positive, so 0 and the Long.MIN_VALUE sentinel are
		// ignored; i is raised before each add, so the first placeholder gets index 1.
		if (searchCriteria.getHistoryID() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.HistoryID=?");
			++i;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getHistoryID());
		}

		if (searchCriteria.getForderungID() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.ForderungID=?");
			++i;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getForderungID());
		}

		if (searchCriteria.getAuftragID() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AuftragID=?");
			++i;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getAuftragID());
		}

		// Text criteria use LIKE, and the value passes through CnmConvert.escapeQueryString before
		// it is bound. Example: HistoryID 5 plus a ForderungNr gives two conditions with parameter
		// indexes 1 and 2.
		if (!StringUtils.isEmpty(searchCriteria.getForderungNr())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Forderung_Nr like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getForderungNr()));
		}

		if (searchCriteria.getTyp() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Typ=?");
			++i;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getTyp());
		}

		// Unlike the ID fields, amounts count from zero, so a Betrag of 0.0 does filter; only null
		// and negative values are skipped.
		if (searchCriteria.getBetrag() != null && searchCriteria.getBetrag() >= 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Betrag=?");
			++i;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getBetrag());
		}

		if (!StringUtils.isEmpty(searchCriteria.getEingangsdatum())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Eingangsdatum like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getEingangsdatum()));
		}

		if (searchCriteria.getZinssatz() != null && searchCriteria.getZinssatz() >= 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Zinssatz=?");
			++i;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getZinssatz());
		}

		if (!StringUtils.isEmpty(searchCriteria.getGrund())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Grund like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGrund()));
		}

		if (!StringUtils.isEmpty(searchCriteria.getRechnungsdatum())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Rechnungsdatum like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getRechnungsdatum()));
		}

		if (!StringUtils.isEmpty(searchCriteria.getFaelligkeitsdatum())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Faelligkeitsdatum like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getFaelligkeitsdatum());
		}

		// An empty WHERE buffer means no criterion was added, and find_Forderung treats the "" as
		// "return nothing".
		if (whereExpression.length() == 0) {
			return "";
		}

		final String selectSqlPart = "SELECT dbsatz.HistoryID,dbsatz.ForderungID,dbsatz.AuftragID,dbsatz.Forderung_Nr,dbsatz.Typ,dbsatz.Betrag,dbsatz.Eingangsdatum,dbsatz.Zinssatz,dbsatz.Grund,dbsatz.Rechnungsdatum,dbsatz.Faelligkeitsdatum FROM _Forderung as dbsatz WHERE ";
		// Results are sorted by HistoryID, which makes the order of the returned array stable.
		return selectSqlPart + whereExpression.toString() + " ORDER BY HistoryID";
	}

	/**
	 * Helper to get dataset arrays from given sql whith given parameter consumers.
	 */
	private static _Forderung[] getDataArrayFromDB(final Connection connection, final String sql,
			final List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
		// Rows are collected in a list because their count is known only after the ResultSet has
		// been read.
		final List<_Forderung> data = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {

			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			st = createPreparedStatement(connection, sql, parameterConsumerList);
			rs = st.executeQuery();

			while (rs.next()) {
				// ii is pre-incremented for each read, so the reads must stay in the SELECT list's
				// column order.
				int ii = 0;
				final _Forderung dataset = new _Forderung();

				try {
					dataset.setHistoryID(rs.getLong(++ii));
				} catch (final Exception e) {
					dataset.setHistoryID(Long.MIN_VALUE);
				}
				try {
					dataset.setForderungID(rs.getLong(++ii));
				} catch (final Exception e) {
					dataset.setForderungID(Long.MIN_VALUE);
				}
				try {
					dataset.setAuftragID(rs.getLong(++ii));
				} catch (final Exception e) {
					dataset.setAuftragID(Long.MIN_VALUE);
				}
				dataset.setForderungNr(rs.getString(++ii));
				try {
					dataset.setTyp(rs.getInt(++ii));
				} catch (final Exception e) {
					dataset.setTyp(Integer.MIN_VALUE);
				}
				try {
					dataset.setBetrag(rs.getDouble(++ii));
				} catch (final Exception e) {
					// Here a failed double read falls back to Double.MIN_VALUE, the smallest
					// positive double, while get_Forderung sets null in the same case.
					dataset.setBetrag(Double.MIN_VALUE);
				}
				dataset.setEingangsdatum(rs.getString(++ii));
				try {
					dataset.setZinssatz(rs.getDouble(++ii));
				} catch (final Exception e) {
					dataset.setZinssatz(Double.MIN_VALUE);
				}
				dataset.setGrund(rs.getString(++ii));
				dataset.setRechnungsdatum(rs.getString(++ii));
				dataset.setFaelligkeitsdatum(rs.getString(++ii));
				// Each row becomes its own _Forderung, so the array length equals the number of
				// matching rows.
				data.add(dataset);
			}

			rs.close();
			rs = null;

			st.close();
			st = null;

			// An empty result gives a zero-length array, never null.
			return data.toArray(new _Forderung[0]);
		} catch (final SQLException e) {
			LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}

	/**
	 * Checks, if dataset is in Akte.Forderung, with primary key ForderungID and AuftragID
	 */
	public static boolean existsInAkte(final Connection poConn, final _Forderung frg) throws SQLException {

		// A null frg throws NullPointerException here, before any SQL runs.
		final long llFID = frg.getForderungID();
		final long llAID = frg.getAuftragID();
		int liTreffer = 0;

		// This counts rows in the table Forderung, not _Forderung, matching on both AuftragID and
		// ForderungID.
		String lsQuery = "SELECT COUNT(ForderungID) FROM Forderung WHERE AuftragID=? AND ForderungID=?";
		try (PreparedStatement ps = poConn.prepareStatement(lsQuery);) {
			ps.setLong(1, llAID);
			ps.setLong(2, llFID);

			try (ResultSet rs = ps.executeQuery()) {
				// COUNT returns one row, so the loop runs once and liTreffer takes the count.
				while (rs.next())
					liTreffer = rs.getInt(1);
			}
		}

		// Only exactly one matching row gives true; zero or duplicate matches give false.
		return liTreffer == 1;
	}

	/**
	 * Deletes a single dataset from the table _Forderung using the table key
	 */
	public static boolean delete_Forderung(final Connection connection, final long oID) throws SQLException {

		PreparedStatement st = null;

		try {
			// Unlike the two-key overload, this removes every row with the given HistoryID,
			// whatever its ForderungID.
			final String strSql = "DELETE FROM _Forderung WHERE [HistoryID]=?";

			LOGGER.debug("delete_Forderung ID= " + oID);
			LOGGER.debug("delete_Forderung Statement: " + strSql);

			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			// As in the other delete, the affected-row count is ignored and true is returned
			// whether or not a row was removed.
			st.execute();

			st.close();
			st = null;

			LOGGER.debug("delete_Forderung OK for " + oID);

		} catch (final SQLException e) {
			LOGGER.error("SQL-ERROR in delete_Forderung: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);

			throw e;
		}
		return true;
	}
}
