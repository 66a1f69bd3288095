/*
 * Reads, inserts, deletes, updates and searches rows of the EreignisStamm table over a JDBC
 * Connection supplied by the caller, mapping the columns EreignisStammID, Name, Zweck, Debitor,
 * Kreditor and WaehrungTyp to and from EreignisStamm objects. All methods are static and share
 * only the logger; the caller owns the connection and any transaction around these calls. On
 * success each method closes what it opened. On SQLException it logs the error, closes its
 * statement and result set through DbUtils.closeQuietly and rethrows. A search first builds SQL
 * text plus a matching list of SqlParameterConsumer entries, then hands both to
 * getDataArrayFromDB, which prepares the statement through the inherited createPreparedStatement.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.EreignisStamm;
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
 * Diese Klasse dient der kompletten Kommunikation mit EreignisStamm zur Datenbank
 */

public class EreignisStammDataCommunication extends AbstractDataCommunication {
	/**
	 * MethodHandles.lookup().lookupClass() resolves to this class, so log lines are attributed to
	 * it without naming the class literally.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	// This class has only static methods, so it is not meant to be instantiated.
	private EreignisStammDataCommunication() {
	}

	/**
	 * Liest einen EreignisStamm Datensatz aus der Datenbank.
	 * Liefert <code>null</code> für oID &lt;= 0.
	 * @param connection Aktuelle Datenbankverbindung
	 * @param oID ID des wunschgemäß hochzuladenden Datensatzes.
	 * @return EreignisStamm Datenobjekt
	 */
	public static EreignisStamm getEreignisStamm(final Connection connection, long oID) throws SQLException {
		// IDs of zero or below return null without touching the database.
		if(oID <= 0L) return null;
		PreparedStatement st = null;
		ResultSet rs = null;
		EreignisStamm ret = null;
		try {
			String strSql = "SELECT EreignisStammID,Name,Zweck,Debitor,Kreditor,WaehrungTyp FROM EreignisStamm WHERE EreignisStammID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			rs = st.executeQuery();
			// The object is created before the loop, so an ID with no matching row returns an
			// EreignisStamm with unset fields, not null. For example, oID 5 with no row yields a
			// non-null empty object; null comes only from the guard above.
			ret = new EreignisStamm();
			// If several rows matched, each row overwrites the same object, so the last row read
			// wins.
			while(rs.next()) {
				// *********************** Dataset fill ***************************
				try {	
					ret.setID(rs.getLong(1));
				} catch(Exception ig) {
					// Any failure reading the ID column marks the ID as Long.MIN_VALUE instead of
					// aborting the fill of the other fields.
					ret.setID(Long.MIN_VALUE);
				}
				ret.setName(rs.getString(2));
				ret.setZweck(rs.getString(3));
				ret.setDebitor(rs.getString(4));
				ret.setKreditor(rs.getString(5));
				ret.setWaehrungTyp(rs.getString(6));
				// *********************** Dataset fill ***************************
			}
			// Each handle is set to null right after closing, so if a later close throws, the
			// catch block does not close it a second time.
			rs.close();     rs = null;
			st.close();     st = null;
			return ret;
		} catch(SQLException e) {
			LOGGER.error("SQL-ERROR in getEreignisStamm: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}


	/**
	 * Create a new dataset in table EreignisStamm.
	 * @param connection Current database connection.
	 * @param paramData new dataset for insert into database table.
	 * @return OID (ID of the new dataset)
	 */
	public static long createEreignisStamm(final Connection connection, final EreignisStamm paramData) throws SQLException {
		CallableStatement proc = null;
		ResultSet rs = null;
		long retID;
		// Long.MIN_VALUE is the return value both for null input and for a procedure call that
		// yields no row.
		if(paramData == null) return Long.MIN_VALUE;
		retID = Long.MIN_VALUE;
		try {
			// The procedure receives only the five data fields, in the order Name, Zweck, Debitor,
			// Kreditor, WaehrungTyp; no ID is passed. A null field is bound as a VARCHAR null so
			// every placeholder is still set.
			proc = connection.prepareCall("{ call insertEreignisStamm( ?, ?, ?, ?, ? ) }");
			if(paramData.getName() != null) {
				proc.setString(1, paramData.getName());
				LOGGER.debug("proc.setString(1, '" + paramData.getName()+ "', Name);");
			} else {
				proc.setNull(1, Types.VARCHAR);
				LOGGER.debug("proc.setNull(1, Name);");
			}
			if(paramData.getZweck() != null) {
				proc.setString(2, paramData.getZweck());
				LOGGER.debug("proc.setString(2, '" + paramData.getZweck()+ "', Zweck);");
			} else {
				proc.setNull(2, Types.VARCHAR);
				LOGGER.debug("proc.setNull(2, Zweck);");
			}
			if(paramData.getDebitor() != null) {
				proc.setString(3, paramData.getDebitor());
				LOGGER.debug("proc.setString(3, '" + paramData.getDebitor()+ "', Debitor);");
			} else {
				proc.setNull(3, Types.VARCHAR);
				LOGGER.debug("proc.setNull(3, Debitor);");
			}
			if(paramData.getKreditor() != null) {
				proc.setString(4, paramData.getKreditor());
				LOGGER.debug("proc.setString(4, '" + paramData.getKreditor()+ "', Kreditor);");
			} else {
				proc.setNull(4, Types.VARCHAR);
				LOGGER.debug("proc.setNull(4, Kreditor);");
			}
			if(paramData.getWaehrungTyp() != null) {
				proc.setString(5, paramData.getWaehrungTyp());
				LOGGER.debug("proc.setString(5, '" + paramData.getWaehrungTyp()+ "', WaehrungTyp);");
			} else {
				proc.setNull(5, Types.VARCHAR);
				LOGGER.debug("proc.setNull(5, WaehrungTyp);");
			}
			// The first column of the procedure's result is taken as the new ID. If there are
			// several rows the last one wins, and if there are none retID stays Long.MIN_VALUE.
			rs = proc.executeQuery();
			while(rs.next()) {
				retID = rs.getLong(1);
			}
			rs.close();     rs = null;
			proc.close();   proc = null;
			LOGGER.debug("createEreignisStamm was successful with new ID: " + retID);
		} catch(SQLException e) {
			LOGGER.error("SQL-ERROR in createEreignisStamm: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(proc);

			throw e;
		}
		return retID;
	}


	/**
	 * Delete a dataset in table EreignisStamm.
	 * @param connection Current database connection.
	 * @param oID ID des zu löschenden Datensatzes
	 * @return true for positiv datbase operation.
	 */
	public static boolean deleteEreignisStamm(final Connection connection, long oID) throws SQLException {
		// The affected row count is not checked, so true is returned whenever execute completes,
		// even when no row has that ID. Non-positive IDs are not filtered out here, unlike
		// getEreignisStamm.
		PreparedStatement st = null;
		try {
			String strSql = "DELETE FROM EreignisStamm WHERE EreignisStammID=?";
			LOGGER.debug("deleteEreignisStammID ID= " + oID);
			LOGGER.debug("deleteEreignisStamm Statement: " + strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			st.execute();
			st.close();   st = null;
			LOGGER.debug("deleteEreignisStamm OK for " + oID);
			return true;
		} catch(SQLException e) {
			LOGGER.error("SQL-ERROR in deleteEreignisStamm: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}


	/**
	 * Update a dataset in table EreignisStamm.
	 * @param connection Current database connection.
	 * @param paramData update dataset for database table EreignisStamm.
	 * @return true for positiv datbase operation.
	 */
	public static boolean updateEreignisStamm(final Connection connection, final EreignisStamm paramData) throws SQLException {
		PreparedStatement st = null;
		// A null dataset returns false without preparing any statement.
		if(paramData == null) return false;
		try {
			// A full update writes all five columns, so a null field becomes SQL NULL in the row.
			// updateEreignisStammSelective leaves such columns unchanged instead.
			String strSql = "UPDATE EreignisStamm SET Name=?, Zweck=?, Debitor=?, Kreditor=?, WaehrungTyp=? WHERE EreignisStammID=?";
			st = connection.prepareStatement(strSql);
			if(paramData.getName() != null) {
				st.setString(1, paramData.getName());
				LOGGER.debug("st.setString(1, '" + paramData.getName()+ "', Name);");
			} else {
				st.setNull(1, Types.VARCHAR);
				LOGGER.debug("st.setNull(1, Name);");
			}
			if(paramData.getZweck() != null) {
				st.setString(2, paramData.getZweck());
				LOGGER.debug("st.setString(2, '" + paramData.getZweck()+ "', Zweck);");
			} else {
				st.setNull(2, Types.VARCHAR);
				LOGGER.debug("st.setNull(2, Zweck);");
			}
			if(paramData.getDebitor() != null) {
				st.setString(3, paramData.getDebitor());
				LOGGER.debug("st.setString(3, '" + paramData.getDebitor()+ "', Debitor);");
			} else {
				st.setNull(3, Types.VARCHAR);
				LOGGER.debug("st.setNull(3, Debitor);");
			}
			if(paramData.getKreditor() != null) {
				st.setString(4, paramData.getKreditor());
				LOGGER.debug("st.setString(4, '" + paramData.getKreditor()+ "', Kreditor);");
			} else {
				st.setNull(4, Types.VARCHAR);
				LOGGER.debug("st.setNull(4, Kreditor);");
			}
			if(paramData.getWaehrungTyp() != null) {
				st.setString(5, paramData.getWaehrungTyp());
				LOGGER.debug("st.setString(5, '" + paramData.getWaehrungTyp()+ "', WaehrungTyp);");
			} else {
				st.setNull(5, Types.VARCHAR);
				LOGGER.debug("st.setNull(5, WaehrungTyp);");
			}
			// The ID fills the sixth placeholder of the WHERE clause. As in delete, true is
			// returned even if no row matched.
			st.setLong(6, paramData.getID());
			LOGGER.debug("updateEreignisStamm ID= " + paramData.getID());
			LOGGER.debug("SQL-statement in updateEreignisStamm: " + strSql);
			st.execute();
			st.close();   st = null;
			LOGGER.debug("updateEreignisStamm OK for " + paramData.getID());
			return true;
		} catch(SQLException e) {
			LOGGER.error("SQL-ERROR in updateEreignisStamm: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}

	/**
	 * Updates a dataset in table EreignisStamm selectively.
	 * Set only values defined in paramData object. This is
	 * meant to update existing data selectively, leaving the
	 * database values unchanged for attributes with undefined
	 * values in paramData.
	 * @param connection Current database connection.
	 * @param paramData update dataset for database table EreignisStamm.
	 * @return true for positiv datbase operation.
	 */
	public static boolean updateEreignisStammSelective(final Connection connection, final EreignisStamm paramData) throws SQLException {
		PreparedStatement st = null;
		if(paramData == null) return false;
		try {
			// Two passes walk the same five getters in the same order: the first builds the SET
			// list and the second binds the values. Both orders must stay identical or values land
			// in the wrong columns. Example: Name null, Zweck "A", WaehrungTyp "X" gives "UPDATE
			// EreignisStamm SET Zweck=?, WaehrungTyp=? WHERE EreignisStammID=?", binding "A" to 1,
			// "X" to 2 and the ID to 3.
			StringBuilder strSqlBuffer = new StringBuilder("UPDATE EreignisStamm SET");
			int setIndex = 0;
			if(paramData.getName() != null) {
				if(setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" Name=?");
				++setIndex;
			}
			if(paramData.getZweck() != null) {
				if(setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" Zweck=?");
				++setIndex;
			}
			if(paramData.getDebitor() != null) {
				if(setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" Debitor=?");
				++setIndex;
			}
			if(paramData.getKreditor() != null) {
				if(setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" Kreditor=?");
				++setIndex;
			}
			if(paramData.getWaehrungTyp() != null) {
				if(setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" WaehrungTyp=?");
				++setIndex;
			}
			// Only null counts as undefined, so an empty string is still written. When all five
			// fields are null, no statement is prepared and true is returned.
			if(setIndex == 0) return true;	// nothing to update
			strSqlBuffer.append(" WHERE EreignisStammID=?");
			// 1-st setValues :
			st = connection.prepareStatement(strSqlBuffer.toString());
			setIndex = 1;
			if(paramData.getName() != null) {
				st.setString(setIndex, paramData.getName());
				++setIndex;
			}
			if(paramData.getZweck() != null) {
				st.setString(setIndex, paramData.getZweck());
				++setIndex;
			}
			if(paramData.getDebitor() != null) {
				st.setString(setIndex, paramData.getDebitor());
				++setIndex;
			}
			if(paramData.getKreditor() != null) {
				st.setString(setIndex, paramData.getKreditor());
				++setIndex;
			}
			if(paramData.getWaehrungTyp() != null) {
				st.setString(setIndex, paramData.getWaehrungTyp());
				++setIndex;
			}
			// After the second pass setIndex equals the number of SET columns plus one, which is
			// the position of the WHERE placeholder.
			st.setLong(setIndex, paramData.getID());
			st.execute();
			st.close();   st = null;
			return true;
		} catch(SQLException e) {
			LOGGER.error("SQL-ERROR in updateEreignisStammSelective: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}

	/**
	 * Find all datasets in table EreignisStamm which match with parameter data object.
	 * Returns only dataset fields without any other joined related objects.
	 * @param connection Current database connection.
	 * @param searchCriteria dataset object with attributes useful for select.
	 * @return An array of objects of EreignisStamm , empty for no datas found.
	 */
	public static EreignisStamm[] findEreignisStamm(final Connection connection, final EreignisStamm searchCriteria) throws SQLException {
		// A null criteria object yields an empty array without a query.
		if(searchCriteria == null) return new EreignisStamm[0];
		List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
		String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
		if(StringUtils.isEmpty(sqlExpression)) return new EreignisStamm[0];
		return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}

	/**
	 * Each criterion adds one predicate plus one parameter entry, and i carries the 1-based
	 * placeholder position for that entry. The ID counts only when above zero. String fields count
	 * only when StringUtils.isEmpty is false, so null and "" are both ignored. With no criteria at
	 * all, the bare SELECT is returned and every row of the table is read.
	 */
	private static String createSearchSqlString(final EreignisStamm searchCriteria, List<SqlParameterConsumer> parameterConsumerList) {
		// SQL-Querystring
		StringBuilder whereExpression = new StringBuilder("");
		int i = 0;

		// where with ID
		if(searchCriteria.getID() > 0L) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.EreignisStammID=?");
			++i;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
		}

		// where with Name
		if(!StringUtils.isEmpty(searchCriteria.getName())) {
			appendAndIfNecessary(whereExpression);
			// String criteria are compared with LIKE, using the value after
			// CnmConvert.escapeQueryString. No wildcard is added in this method.
			whereExpression.append("dbsatz.Name like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName()));
		}

		// where with Zweck
		if(!StringUtils.isEmpty(searchCriteria.getZweck())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Zweck like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getZweck()));
		}

		// where with Debitor
		if(!StringUtils.isEmpty(searchCriteria.getDebitor())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Debitor like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getDebitor()));
		}

		// where with Kreditor
		if(!StringUtils.isEmpty(searchCriteria.getKreditor())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Kreditor like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKreditor()));
		}

		// where with WaehrungTyp
		if(!StringUtils.isEmpty(searchCriteria.getWaehrungTyp())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.WaehrungTyp like ?");
			++i;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getWaehrungTyp()));
		}

		// Assembly SQL-statement
		String selectSqlPart = "SELECT dbsatz.EreignisStammID,dbsatz.Name,dbsatz.Zweck,dbsatz.Debitor,dbsatz.Kreditor,dbsatz.WaehrungTyp FROM EreignisStamm as dbsatz";
		// Example: Name "Ab" and Debitor "D" give two predicates, joined via appendAndIfNecessary,
		// after " WHERE ", with parameters bound at positions 1 and 2.
		if(whereExpression.length() == 0) {
			return selectSqlPart;
		}
		else {
			return selectSqlPart + " WHERE " + whereExpression;
		}
	}

	/**
	 * Each row becomes a new EreignisStamm. The counter ii steps through columns 1 to 6, so the
	 * setters must stay in the column order of the SELECT built in createSearchSqlString.
	 */
	private static EreignisStamm[] getDataArrayFromDB(final Connection connection, final String sql, List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
		List<EreignisStamm> data = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			st = createPreparedStatement(connection, sql, parameterConsumerList);
			rs = st.executeQuery();
			while(rs.next()) {
				int ii = 0;
				EreignisStamm dataset = new EreignisStamm();
				// As in getEreignisStamm, a failed ID read stores Long.MIN_VALUE and the row is
				// still added.
				try { dataset.setID(rs.getLong(++ii)); } catch(Exception e) { dataset.setID(Long.MIN_VALUE); }
				dataset.setName(rs.getString(++ii));
				dataset.setZweck(rs.getString(++ii));
				dataset.setDebitor(rs.getString(++ii));
				dataset.setKreditor(rs.getString(++ii));
				dataset.setWaehrungTyp(rs.getString(++ii));
				data.add(dataset);
			}
			rs.close();     rs = null;
			st.close();     st = null;
			// When no rows match, the result is an empty array, not null.
			return data.toArray(new EreignisStamm[0]);
		} catch(SQLException e) {
			LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
	}


}
