/*
 * Reads and deletes rows of the _Auftrag table through static JDBC methods. find_Auftrag passes a
 * criteria object to createSearchSqlString, which turns each set field into a parameterised WHERE
 * condition joined by appendAndIfNecessary and collects one SqlParameterConsumer per placeholder.
 * getDataArrayFromDB then prepares the statement with those consumers and maps each result row
 * back into a _Auftrag. Values are fetched by position, so the SELECT column order and the read
 * order in getDataArrayFromDB must stay identical. delete_Auftrag removes a single row by its
 * HistoryID.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.customdata._Auftrag;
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

public class _AuftragDataCommunication extends AbstractDataCommunication
{
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private _AuftragDataCommunication()
	{
		// libraries must not be instantiated, use static methods
	}

	/**
	 * searches for rows from Auftrag
	 * 
	 * @param connection SQL Connection
	 * @param searchCriteria the search criteria
	 * @return the rows found
	 * @throws SQLException in case of an inner exception
	 */
	public static _Auftrag[] find_Auftrag(Connection connection, _Auftrag searchCriteria) throws SQLException
	{
		// A null criteria object yields an empty array without touching the connection.
		if (searchCriteria == null)
		{
			return new _Auftrag[0];
		}

		List<SqlParameterConsumer> parameterConsumerList = new ArrayList<SqlParameterConsumer>();

		// createSearchSqlString fills parameterConsumerList as a side effect, in placeholder
		// order, so the list is only complete after this call returns.
		String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
		// if no parameters were set, sqlExpression is empty
		if (StringUtils.isEmpty(sqlExpression))
		{
			// A criteria object with no usable field returns no rows instead of the whole table,
			// because there is no WHERE clause to run.
			return new _Auftrag[0];
		}
		return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}

	/**
	 * generates ONE SQL-String for DB-Search from searchCriteria
	 * 
	 * @param searchCriteria the search criteria
	 * @param parameterConsumerList the parameter consumers
	 * @return the generated sql expression
	 */
	private static String createSearchSqlString(_Auftrag searchCriteria, List<SqlParameterConsumer> parameterConsumerList)
	{
		// collects all conditions set in a parameter of this search command
		StringBuilder whereExpression = new StringBuilder("");
		// parameter counters used for preparedStatement
		int i = 0;

		// Every block below follows the same pattern: add a condition, advance i, then register a
		// consumer for placeholder i, so i always equals the number of ? written so far. For
		// example, with only AuftragID=7 and ISNr "42" set, AuftragID binds at index 1 and ISNr at
		// index 2. Numeric IDs count as set only when positive, so 0 or a negative value never
		// filters.
		if (searchCriteria.getHistoryID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.HistoryID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getHistoryID());
		}
		if (searchCriteria.getAuftragID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AuftragID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getAuftragID());
		}
		// Text fields are matched with LIKE after CnmConvert.escapeQueryString, and a null or
		// empty string adds no condition.
		if (!StringUtils.isEmpty(searchCriteria.getISNr()))
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.ISNr like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getISNr()));
		}
		if (searchCriteria.getMitarbeiterID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.MitarbeiterID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getMitarbeiterID());
		}
		if (searchCriteria.getGlaeubigerID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GlaeubigerID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getGlaeubigerID());
		}
		if (searchCriteria.getSchuldnerID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.SchuldnerID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getSchuldnerID());
		}
		if (searchCriteria.getKorrespondentID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KorrespondentID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getKorrespondentID());
		}
		if (searchCriteria.getGlaeubigerVertreterID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GlaeubigerVertreterID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getGlaeubigerVertreterID());
		}
		if (!StringUtils.isEmpty(searchCriteria.getErstellDatum()))
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.ErstellDatum like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getErstellDatum()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getAenderungsDatum()))
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AenderungsDatum like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getAenderungsDatum()));
		}
		if (searchCriteria.getAenderungsMitarbeiterID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AenderungsMitarbeiterID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getAenderungsMitarbeiterID());
		}
		// Nullable doubles filter when they are non-null and not negative, so 0.0 is a valid
		// criterion here, unlike the ID fields above.
		if (searchCriteria.getMahnkosten() != null && searchCriteria.getMahnkosten() >= 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Mahnkosten=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getMahnkosten());
		}
		if (searchCriteria.getNebenkosten() != null && searchCriteria.getNebenkosten() >= 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Nebenkosten=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getNebenkosten());
		}
		if (searchCriteria.getMwSt() != null && searchCriteria.getMwSt() >= 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.MwSt=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getMwSt());
		}
		if (!StringUtils.isEmpty(searchCriteria.getFreigabeStatus()))
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.FreigabeStatus like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getFreigabeStatus()));
		}
		if (searchCriteria.getGLVAnsprechpartnerID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GLVAnsprechpartnerID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getGLVAnsprechpartnerID());
		}
		if (searchCriteria.getKorAnsprechpartnerID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KorAnsprechpartnerID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getKorAnsprechpartnerID());
		}
		// The currency code is an int and, like the IDs, only filters when it is positive.
		if (searchCriteria.getWaehrung() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Waehrung=?");
			i++;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getWaehrung());
		}
		if (!StringUtils.isEmpty(searchCriteria.getVerjaehrungsdatum()))
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Verjaehrungsdatum like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getVerjaehrungsdatum());
		}
		if (!StringUtils.isEmpty(searchCriteria.getGLVAktenzeichen()))
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GLVAktenzeichen like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGLVAktenzeichen()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getKorAktenzeichen()))
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KorAktenzeichen like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKorAktenzeichen()));
		}
		if (searchCriteria.getGeKoPlan() != null && searchCriteria.getGeKoPlan() >= 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GeKoPlan=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getGeKoPlan());
		}
		// This ID is used whenever it is non-null, including 0 or negative values, unlike the
		// other ID fields.
		if (searchCriteria.getAuftragCTIInformationenID() != null)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AuftragCTIInformationenID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getAuftragCTIInformationenID());
		}
		if (searchCriteria.getBuchungsWaehrung() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.BuchungsWaehrung=?");
			i++;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getBuchungsWaehrung());
		}

		// If no condition was collected, no query is built, and find_Auftrag treats the empty
		// string as "return no rows".
		if (whereExpression.length() == 0)
		{
			return "";
		}
		// insert select-fields in sqlExpression in front!
		String selectSqlPart = "SELECT dbsatz.HistoryID,dbsatz.AuftragID,dbsatz.ISNr,dbsatz.MitarbeiterID,dbsatz.GlaeubigerID,dbsatz.SchuldnerID,dbsatz.KorrespondentID,dbsatz.GlaeubigerVertreterID,dbsatz.ErstellDatum,dbsatz.AenderungsDatum,dbsatz.AenderungsMitarbeiterID,dbsatz.Mahnkosten,dbsatz.Nebenkosten,dbsatz.MwSt,dbsatz.FreigabeStatus,dbsatz.GLVAnsprechpartnerID,dbsatz.KorAnsprechpartnerID,dbsatz.Waehrung,dbsatz.Verjaehrungsdatum,dbsatz.GLVAktenzeichen,dbsatz.KorAktenzeichen,dbsatz.GeKoPlan,dbsatz.AuftragCTIInformationenID,dbsatz.AbrechnungOhneWeitereKosten,dbsatz.BuchungsWaehrung FROM _Auftrag as dbsatz WHERE ";
		// The 25 selected columns include AbrechnungOhneWeitereKosten, which is never a search
		// condition. They are read by position in getDataArrayFromDB, so adding or reordering a
		// column here requires the same change there.
		return selectSqlPart + whereExpression.toString();
	}

	/**
	 * delete a single row from Auftrag
	 * 
	 * @param connection SQL Connection
	 * @param oID the ID to delete
	 * @return success or not
	 * @throws SQLException in case of an inner exception
	 */
	public static boolean delete_Auftrag(Connection connection, long oID) throws SQLException
	{
		PreparedStatement st = null;
		try
		{
			// Deletes by HistoryID, the first selected column, not by AuftragID. The column name
			// is bracket-quoted.
			String strSql = "DELETE FROM _Auftrag WHERE [HistoryID]=?";
			LOGGER.debug("delete_Auftrag ID= " + oID);
			LOGGER.debug("delete_Auftrag Statement: " + strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID); // index of parameter starts with 1
			// The method returns true whenever execute completes, even if no row had that ID.
			// Failures surface only as the rethrown SQLException.
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("delete_Auftrag OK for " + oID);
			return true;
		}
		catch (SQLException e)
		{
			LOGGER.error("SQL-ERROR in delete_Auftrag: " + e.getMessage(), e);
			// The success path's close was skipped, so the statement is closed here before the
			// exception is rethrown unchanged to the caller.
			DbUtils.closeQuietly(st);
			throw e;
		}
	}

	/**
	 * read an array of _Auftrag objects of result set
	 * 
	 * @param connection SQL Connection
	 * @param sql the sql expression
	 * @return array of _Auftrag objects from database
	 * @throws SQLException in case of an inner exception
	 */
	private static _Auftrag[] getDataArrayFromDB(Connection connection, String sql, List<SqlParameterConsumer> parameterConsumerList) throws SQLException
	{
		ArrayList<_Auftrag> data = new ArrayList<_Auftrag>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try
		{

			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			// createPreparedStatement comes from AbstractDataCommunication and receives the
			// consumers collected while the WHERE clause was built.
			st = createPreparedStatement(connection, sql, parameterConsumerList);
			rs = st.executeQuery();
			while (rs.next())
			{
				// ii is the 1-based JDBC column index and is advanced before each read, so every
				// column, even one whose read fails, uses up exactly one position.
				int ii = 0;
				_Auftrag dataset = new _Auftrag();
				try
				{
					ii++;
					dataset.setHistoryID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					// A numeric column that throws on read gets a MIN_VALUE sentinel. A SQL NULL
					// does not throw in JDBC getLong, getDouble or getInt; it returns 0, so NULL
					// columns arrive as 0, not as the sentinel.
					dataset.setHistoryID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setAuftragID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setAuftragID(Long.MIN_VALUE);
				}
				ii++;
				// String columns are read without a guard, so a SQLException here aborts the whole
				// search through the outer catch.
				dataset.setISNr(rs.getString(ii));
				try
				{
					ii++;
					dataset.setMitarbeiterID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setMitarbeiterID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setGlaeubigerID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setGlaeubigerID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setSchuldnerID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setSchuldnerID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setKorrespondentID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setKorrespondentID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setGlaeubigerVertreterID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setGlaeubigerVertreterID(Long.MIN_VALUE);
				}
				ii++;
				dataset.setErstellDatum(rs.getString(ii));
				ii++;
				dataset.setAenderungsDatum(rs.getString(ii));
				try
				{
					ii++;
					dataset.setAenderungsMitarbeiterID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setAenderungsMitarbeiterID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setMahnkosten(rs.getDouble(ii));
				}
				catch (Exception e)
				{
					// Double.MIN_VALUE is the smallest positive double, about 4.9e-324, so this
					// sentinel sits just above zero rather than below it.
					dataset.setMahnkosten(Double.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setNebenkosten(rs.getDouble(ii));
				}
				catch (Exception e)
				{
					dataset.setNebenkosten(Double.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setMwSt(rs.getDouble(ii));
				}
				catch (Exception e)
				{
					dataset.setMwSt(Double.MIN_VALUE);
				}
				ii++;
				dataset.setFreigabeStatus(rs.getString(ii));
				try
				{
					ii++;
					dataset.setGLVAnsprechpartnerID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setGLVAnsprechpartnerID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setKorAnsprechpartnerID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setKorAnsprechpartnerID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setWaehrung(rs.getInt(ii));
				}
				catch (Exception e)
				{
					dataset.setWaehrung(Integer.MIN_VALUE);
				}
				ii++;
				dataset.setVerjaehrungsdatum(rs.getString(ii));
				ii++;
				dataset.setGLVAktenzeichen(rs.getString(ii));
				ii++;
				dataset.setKorAktenzeichen(rs.getString(ii));
				try
				{
					ii++;
					dataset.setGeKoPlan(rs.getDouble(ii));
				}
				catch (Exception e)
				{
					dataset.setGeKoPlan(Double.MIN_VALUE);
				}
				try
				{
					ii++;
					dataset.setAuftragCTIInformationenID(rs.getLong(ii));
				}
				catch (Exception e)
				{
					dataset.setAuftragCTIInformationenID(Long.MIN_VALUE);
				}
				try
				{
					ii++;
					// On failure this field keeps whatever value the new _Auftrag already holds,
					// and no sentinel is set.
					dataset.setAbrechnungOhneWeitereKosten(rs.getBoolean(ii));
				}
				catch (Exception e)
				{
					// No exception handling as exception here is reasonable
				}
				try
				{
					ii++;
					dataset.setBuchungsWaehrung(rs.getInt(ii));
				}
				catch (Exception e)
				{
					dataset.setBuchungsWaehrung(Integer.MIN_VALUE);
				}
				data.add(dataset);
			}
			// The result set is closed before its statement, in reverse order of opening.
			rs.close();
			rs = null;
			st.close();
			st = null;
			// An empty result gives a zero-length array, never null.
			return data.toArray(new _Auftrag[0]);
		}
		catch (SQLException e)
		{
			// On any SQLException, including one from a string column or from closing, both
			// resources that are still referenced are closed quietly and the exception is
			// rethrown.
			LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		} // try-catch
	}// getDataArrayFromDB
}//class
