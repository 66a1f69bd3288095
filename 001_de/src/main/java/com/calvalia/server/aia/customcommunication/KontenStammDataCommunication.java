/*
 * Reads, searches, deletes and updates rows of the KontenStamm table through static methods that
 * take a JDBC connection from the caller and never close it. Every result-set reader maps columns
 * by position, so each SELECT column list and the setter order beneath it must stay in step.
 * Searches are built in two parts that share a parameter list: createSearchSqlString collects one
 * WHERE condition and one parameter consumer per filled criterion, then getDataArrayFromDB binds
 * them through the inherited createPreparedStatement and maps the rows. Every method closes its
 * statement and result set on SQL failure, logs the error and rethrows it.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.KontenStamm;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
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
 * This class holds all data access layer methods to the database table/entity
 * KontenStamm
 * 
 */
public class KontenStammDataCommunication extends AbstractDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * The constructor is private because every member is static.
	 */
	private KontenStammDataCommunication() {
	}

	/**
	 * Retrieves the KontenStamm object by the given ID
	 * @param connection
	 * @param oID
	 * @return
	 */
	public static KontenStamm getKontenStamm(Connection connection, long oID) throws SQLException {
		// IDs of zero or below return null at once, without touching the database.
		if ( 0 >= oID) {
			return null;
		}

		KontenStamm ret = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			String strSql = "SELECT KontenStammID" +
							",Beteiligter" +
							",Nummer" +
							",Zweck" +
							",FISDKz" +
							",SHKz" +
							",GL_im_Inland" +
							",KontoNr" +
							",KontoName" +
							" FROM KontenStamm" +
							" WHERE KontenStammID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			rs = st.executeQuery();
			// The object is created before the loop, so an ID with no row yields an empty
			// KontenStamm rather than null; if several rows came back, each would overwrite the
			// same object and the last one would win.
			ret = new KontenStamm();
			
			while (rs.next()) {
				int ii = 1;
				try {
					// Column positions follow the SELECT list, from 1 for KontenStammID to 9 for
					// KontoName; if the ID cannot be read, Long.MIN_VALUE is stored in its place.
					ret.setID(rs.getLong(ii));
				} catch (Exception ig) {
					ret.setID(Long.MIN_VALUE);
				}
				ii++;
				ret.setBeteiligter(rs.getString(ii));
				ii++;
				ret.setNummer(rs.getString(ii));
				ii++;
				ret.setZweck(rs.getString(ii));
				ii++;
				ret.setFISDKz(rs.getString(ii));
				ii++;
				// A failure to read SHKz or GL_im_Inland leaves that field null instead of ending
				// the read.
				try {
					ret.setSHKz(rs.getString(ii));
				} catch (Exception ig) {
					ret.setSHKz(null);
				}
				ii++;
				try {
					ret.setGL_im_Inland(rs.getString(ii));
				} catch (Exception ig) {
					ret.setGL_im_Inland(null);
				}
				ii++;
				ret.setKontoNr(rs.getString(ii));
				ii++;
				ret.setKontoName(rs.getString(ii));
			}
			rs.close();
			rs = null;

			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getKontenStamm: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return ret;
	}

	/**
	 * Retrieves all KontenStamm objects that matches to the given search criteria.
	 * @param connection
	 * @param searchCriteria
	 * @return KontenStamm objects
	 */
	public static KontenStamm[] findKontenStamm(Connection connection, KontenStamm searchCriteria) throws SQLException {
		// A null criteria object and a criteria object with no usable field both return an empty
		// array, so this method never selects the whole table.
		if (null == searchCriteria) {
			return new KontenStamm[0];
		}

		List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
		String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
		if (StringUtils.isEmpty(sqlExpression)) {
			return new KontenStamm[0];
		}
		return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}

	/**
	 * Helper method to create a search sql string with depending on the given search criteria
	 * @param searchCriteria
	 * @param parameterConsumerList
	 * @return search sql string
	 */
	private static String createSearchSqlString(KontenStamm searchCriteria, List<SqlParameterConsumer> parameterConsumerList) {

		StringBuilder whereExpression = new StringBuilder("");
		int i = 0;

		// The running counter i gives each parameter the position of its placeholder; with ID 5
		// and KontoNr "12" set, ID is bound at 1 and KontoNr at 2, because the conditions are
		// appended in this fixed field order.
		if (0 < searchCriteria.getID()) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KontenStammID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
		}
		// Text fields take part only when they are neither null nor empty; they are compared with
		// like after passing through CnmConvert.escapeQueryString.
		if (StringUtils.isNotEmpty(searchCriteria.getBeteiligter())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Beteiligter like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBeteiligter()));
		}
		if (StringUtils.isNotEmpty(searchCriteria.getNummer())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Nummer like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getNummer()));
		}
		if (StringUtils.isNotEmpty(searchCriteria.getZweck())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Zweck like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getZweck()));
		}
		if (StringUtils.isNotEmpty(searchCriteria.getFISDKz())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.FISDKz like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getFISDKz()));
		}
		if (StringUtils.isNotEmpty(searchCriteria.getSHKz())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.SHKz like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getSHKz()));
		}
		if (StringUtils.isNotEmpty(searchCriteria.getGL_im_Inland())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GL_im_Inland like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGL_im_Inland()));
		}
		if (StringUtils.isNotEmpty(searchCriteria.getKontoNr())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KontoNr like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKontoNr()));
		}
		if (StringUtils.isNotEmpty(searchCriteria.getKontoName())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KontoName like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKontoName()));
		}

		// With no condition collected an empty string is returned, which findKontenStamm takes as
		// the signal to skip the query.
		if (0 == whereExpression.length()) {
			return "";
		}

		String selectSqlPart =
				"SELECT dbsatz.KontenStammID" +
						",dbsatz.Beteiligter" +
						",dbsatz.Nummer" +
						",dbsatz.Zweck" +
						",dbsatz.FISDKz" +
						",dbsatz.SHKz" +
						",dbsatz.GL_im_Inland" +
						",dbsatz.KontoNr" +
						",dbsatz.KontoName" +
						" FROM KontenStamm as dbsatz WHERE ";

		return selectSqlPart + whereExpression.toString();
	}

	/**
	 * Helper method to retrieve data as KontenStamm object from the database
	 * @param connection
	 * @param sql
	 * @return
	 */
	private static KontenStamm[] getDataArrayFromDB(Connection connection, String sql, List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
		List<KontenStamm> data = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			st = createPreparedStatement(connection, sql, parameterConsumerList);
			rs = st.executeQuery();
			KontenStamm dataset;

			while (rs.next()) {
				// The counter starts at 0 and is raised inside the try, so the ID is read from
				// column 1, as in getKontenStamm.
				int ii = 0;
				dataset = new KontenStamm();
				try {
					ii++;
					dataset.setID(rs.getLong(ii));
				} catch (Exception ig) {
					dataset.setID(Long.MIN_VALUE);
				}
				ii++;
				dataset.setBeteiligter(rs.getString(ii));
				ii++;
				dataset.setNummer(rs.getString(ii));
				ii++;
				dataset.setZweck(rs.getString(ii));
				ii++;
				dataset.setFISDKz(rs.getString(ii));
				ii++;
				// Unlike getKontenStamm, SHKz and GL_im_Inland have no fallback here, so a read
				// error on them reaches the outer catch and the whole search fails.
				dataset.setSHKz(rs.getString(ii));
				ii++;
				dataset.setGL_im_Inland(rs.getString(ii));
				ii++;
				dataset.setKontoNr(rs.getString(ii));
				ii++;
				dataset.setKontoName(rs.getString(ii));

				data.add(dataset);
			}
			rs.close();
			rs = null;
	
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
		// With no matching rows an empty array is returned, never null.
		return data.toArray(new KontenStamm[0]);
	}

	/**
	 * Deletes the entry of KontenStamm with the given ID.
	 * @param connection
	 * @param oID
	 * @return true if execute was successful; errors are thrown
	 */
	public static boolean deleteKontenStamm(Connection connection, long oID) throws SQLException {
		PreparedStatement st = null;

		try {
			String strSql = "DELETE FROM KontenStamm WHERE KontenStammID=?";
			LOGGER.debug("deleteKontenStammID ID= " + oID);
			LOGGER.debug("deleteKontenStamm Statement: " + strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			// The affected row count is not checked, so deleting an ID that does not exist still
			// returns true.
			st.execute();	
			st.close();
			st = null;
			LOGGER.debug("deleteKontenStamm OK for " + oID);
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in deleteKontenStamm: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Updates the database table KontenStamm with all data of the given object
	 * @param connection
	 * @param paramData
	 * @return false if no data is given, otherwise true
	 */
	public static boolean updateKontenStamm(Connection connection, KontenStamm paramData) throws SQLException {
		PreparedStatement st = null;

		if (null == paramData) {
			return false;
		}

		try {
			// All eight data columns are written every time; placeholders 1 to 8 follow the SET
			// order and 9 is the ID in the WHERE clause.
			String strSql =  "UPDATE KontenStamm SET " +
					"Beteiligter=?, " +
					"Nummer=?, " +
					"Zweck=?, " +
					"FISDKz=?, " +
					"SHKz=?, " +
					"GL_im_Inland=?, " +
					"KontoNr=?, " +
					"KontoName=? WHERE KontenStammID=?";
			st = connection.prepareStatement(strSql);

			// A null field is written as SQL NULL, so this method clears columns that
			// updateKontenStammSelective would leave unchanged.
			if (paramData.getBeteiligter() != null) {
				st.setString(1, paramData.getBeteiligter());
				LOGGER.debug("st.setString(1, '" + paramData.getBeteiligter() + "', Beteiligter);");
			} else {
				st.setNull(1, Types.VARCHAR);
				LOGGER.debug("st.setNull(1, Beteiligter);");
			}
			if (paramData.getNummer() != null) {
				st.setString(2, paramData.getNummer());
				LOGGER.debug("st.setString(2, '" + paramData.getNummer() + "', Nummer);");
			} else {
				st.setNull(2, Types.VARCHAR);
				LOGGER.debug("st.setNull(2, Nummer);");
			}
			if (paramData.getZweck() != null) {
				st.setString(3, paramData.getZweck());
				LOGGER.debug("st.setString(3, '" + paramData.getZweck() + "', Zweck);");
			} else {
				st.setNull(3, Types.VARCHAR);
				LOGGER.debug("st.setNull(3, Zweck);");
			}
			if (paramData.getFISDKz() != null) {
				st.setString(4, paramData.getFISDKz());
				LOGGER.debug("st.setString(4, '" + paramData.getFISDKz() + "', FISDKz);");
			} else {
				// FISDKz, SHKz and GL_im_Inland are nulled with type CHAR, the other columns with
				// VARCHAR.
				st.setNull(4, Types.CHAR);
				LOGGER.debug("st.setNull(4, FISDKz);");
			}
			if (paramData.getSHKz() != null) {
				st.setString(5, paramData.getSHKz());
				LOGGER.debug("st.setString(5, '" + paramData.getSHKz() + "', SHKz);");
			} else {
				st.setNull(5, Types.CHAR);
				LOGGER.debug("st.setNull(5, SHKz);");
			}
			if (paramData.getGL_im_Inland() != null) {
				st.setString(6, paramData.getGL_im_Inland());
				LOGGER.debug("st.setString(6, '" + paramData.getGL_im_Inland() + "', GL_im_Inland);");
			} else {
				st.setNull(6, Types.CHAR);
				LOGGER.debug("st.setNull(6, GL_im_Inland);");
			}
			if (paramData.getKontoNr() != null) {
				st.setString(7, paramData.getKontoNr());
				LOGGER.debug("st.setString(7, '" + paramData.getKontoNr() + "', KontoNr);");
			} else {
				st.setNull(7, Types.VARCHAR);
				LOGGER.debug("st.setNull(7, KontoNr);");
			}
			if (paramData.getKontoName() != null) {
				st.setString(8, paramData.getKontoName());
				LOGGER.debug("st.setString(8, '" + paramData.getKontoName() + "', KontoName);");
			} else {
				st.setNull(8, Types.VARCHAR);
				LOGGER.debug("st.setNull(8, KontoName);");
			}
			
			st.setLong(9, paramData.getID());
			LOGGER.debug("updateKontenStamm ID= " + paramData.getID());

			LOGGER.debug("SQL-statement in updateKontenStamm: " + strSql);
			// True is returned even when no row has the given ID, since the update count is not
			// read.
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("updateKontenStamm OK for " + paramData.getID());
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in updateKontenStamm: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Updates the database KontenStamm with all non-null-fields of the given object
	 * @param connection
	 * @param paramData
	 * @return false if no data is given, otherwise true
	 */
	public static boolean updateKontenStammSelective(Connection connection, KontenStamm paramData) throws SQLException {
		PreparedStatement st = null;

		if (null == paramData) {
			return false;
		}

		try {
			StringBuilder strSqlBuffer =  new StringBuilder("UPDATE ");
			strSqlBuffer.append("KontenStamm");
			strSqlBuffer.append(" SET");
			// The first pass builds the SET list and counts the non-null fields; setIndex decides
			// whether a comma goes before the next column, so the first column has none.
			int setIndex = 0;
				if (paramData.getBeteiligter() != null) {
					if (setIndex > 0) strSqlBuffer.append(",");
					strSqlBuffer.append(" Beteiligter=?");
					setIndex++;
				}
				if (paramData.getNummer() != null) {
					if (setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" Nummer=?");
					setIndex++;
				}
				if (paramData.getZweck() != null) {
					if (setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" Zweck=?");
					setIndex++;
				}
				if (paramData.getFISDKz() != null) {
					if (setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" FISDKz=?");
					setIndex++;
				}
				if (paramData.getSHKz() != null) {
					if (setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" SHKz=?");
					setIndex++;
				}
				if (paramData.getGL_im_Inland() != null) {
					if (setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" GL_im_Inland=?");
					setIndex++;
				}
				if (paramData.getKontoNr() != null) {
					if (setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" KontoNr=?");
					setIndex++;
				}
				if (paramData.getKontoName() != null) {
					if (setIndex > 0) strSqlBuffer.append(",");
				strSqlBuffer.append(" KontoName=?");
					setIndex++;
				}


			// When every field is null no statement is run and the method still returns true.
			if (setIndex == 0) {
				// nothing to update
				return true;
			}

			strSqlBuffer.append(" WHERE ");
			strSqlBuffer.append("KontenStammID");
			strSqlBuffer.append("=?");

			st = connection.prepareStatement(strSqlBuffer.toString());
			// The second pass must test the same fields in the same order as the first, so each
			// value lands on its own placeholder; with only Nummer and KontoName set, the SQL
			// reads SET Nummer=?, KontoName=? WHERE KontenStammID=? and binds Nummer at 1,
			// KontoName at 2.
			setIndex = 1;

				if (paramData.getBeteiligter() != null) {
					st.setString(setIndex, paramData.getBeteiligter());
					setIndex++;
				}
				if (paramData.getNummer() != null) {
					st.setString(setIndex, paramData.getNummer());
				setIndex++;
				}
				if (paramData.getZweck() != null) {
					st.setString(setIndex, paramData.getZweck());
				setIndex++;
				}
				if (paramData.getFISDKz() != null) {
					st.setString(setIndex, paramData.getFISDKz());
				setIndex++;
				}
				if (paramData.getSHKz() != null) {
					st.setString(setIndex, paramData.getSHKz());
				setIndex++;
				}
				if (paramData.getGL_im_Inland() != null) {
					st.setString(setIndex, paramData.getGL_im_Inland());
				setIndex++;
				}
				if (paramData.getKontoNr() != null) {
					st.setString(setIndex, paramData.getKontoNr());
				setIndex++;
				}
				if (paramData.getKontoName() != null) {
					st.setString(setIndex, paramData.getKontoName());
				setIndex++;
				}

			// After the loop setIndex is one past the last SET placeholder, which is the position
			// of the ID; in the example above it is 3.
			st.setLong(setIndex, paramData.getID());

			st.execute();
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in updateKontenStammSelective: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}
}
