/*
 * Reads and writes rows of the Partner table through JDBC, turning result-set columns into Partner
 * objects and Partner fields into statement parameters. Integer.MIN_VALUE and Long.MIN_VALUE mark
 * an unset numeric field: the writers send SQL NULL for them, and the readers store them when a
 * numeric column cannot be read. Every method works on a Connection supplied by the caller and
 * never commits or closes it. Statements and result sets are closed before returning, and on
 * SQLException the error is logged, the resources are closed quietly and the exception is
 * rethrown. A batch read first builds its SQL and parameter consumer list in
 * createSearchSqlString, then binds and runs them in getDataArrayFromDB.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Partner;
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
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The unqualified calls to createPreparedStatement and appendLongParameter are not declared here,
 * and nothing is imported statically, so they resolve to members inherited through
 * AbstractDataCommunication.
 */
public class PartnerDataCommunication extends AbstractDataCommunication {

	/**
	 * MethodHandles.lookup().lookupClass() evaluates to this class, so the logger name follows the
	 * class without a hard-coded literal.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Every member is static, so the private constructor keeps callers from creating instances
	 * that would hold nothing.
	 */
	private PartnerDataCommunication() {
	}

	/**
	 * Loads the single Partner row whose PartnerID equals oID, copying its 28 columns by position
	 * into a new Partner. It returns null for a non-positive ID. When no row matches, it returns a
	 * Partner on which no setter was called, so callers cannot use null to detect a missing row.
	 */
	public static Partner getPartner(Connection connection, long oID) throws SQLException {
		// Zero and negative IDs return null at once without a query. For example, oID = 0 never
		// reaches the database, while oID = 7 with no matching row still yields an object.
		if (oID <= 0)
			return null;

		Partner ret = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// The column order here fixes the indices used below: PartnerID is 1, KreditorNr 2,
			// and so on up to IstDirektkunde at 28. Adding or moving a column means renumbering
			// every rs.get call after it.
			String strSql = "SELECT "
					+ "PartnerID,KreditorNr,Land,Rechtsform,GebDatum,Geschlecht,Anrede,Name1,Name2,Name3,Strasse,PLZ,Ort,Region,URL,Laendergruppe,AnsprechpartnerID,IstVC,Bemerkung,DebitorNr,IstGeloescht,PLZPostfach,Postfach,CLZ,MTGNR,IstGLV,IstKOR,IstDirektkunde "
					+ "FROM Partner "
					+ "WHERE PartnerID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			rs = st.executeQuery();
			// The object is created before the loop, so it is returned even when the result set is
			// empty.
			ret = new Partner();
			// Every row overwrites the same object, so if the equality filter ever matched more
			// than one row, the values of the last row read would remain.
			while (rs.next()) {
				// Under JDBC, getLong and getInt return 0 for SQL NULL rather than throwing. The
				// Long.MIN_VALUE and Integer.MIN_VALUE fallbacks in these catch blocks therefore
				// apply only when the getter itself fails, and a NULL column arrives as 0.
				try {
					ret.setID(rs.getLong(1));
				} catch (Exception ig) {
					ret.setID(Long.MIN_VALUE);
				}
				ret.setKreditorNr(rs.getString(2));
				ret.setLand(rs.getString(3));
				try {
					ret.setRechtsform(rs.getInt(4));
				} catch (Exception ig) {
					ret.setRechtsform(Integer.MIN_VALUE);
				}
				ret.setGebDatum(rs.getString(5));
				try {
					ret.setGeschlecht(rs.getInt(6));
				} catch (Exception ig) {
					ret.setGeschlecht(Integer.MIN_VALUE);
				}
				try {
					ret.setAnrede(rs.getInt(7));
				} catch (Exception ig) {
					ret.setAnrede(Integer.MIN_VALUE);
				}
				ret.setName1(rs.getString(8));
				ret.setName2(rs.getString(9));
				ret.setName3(rs.getString(10));
				ret.setStrasse(rs.getString(11));
				ret.setPLZ(rs.getString(12));
				ret.setOrt(rs.getString(13));
				ret.setRegion(rs.getString(14));
				ret.setURL(rs.getString(15));
				try {
					ret.setLaendergruppe(rs.getInt(16));
				} catch (Exception ig) {
					ret.setLaendergruppe(Integer.MIN_VALUE);
				}
				try {
					ret.setAnsprechpartnerID(rs.getLong(17));
				} catch (Exception ig) {
					ret.setAnsprechpartnerID(Long.MIN_VALUE);
				}
				// The string flag columns 18, 21, 26, 27 and 28 are each guarded individually, so
				// a failed read of one leaves that field null and the remaining columns are still
				// read.
				try {
					ret.setIstVC(rs.getString(18));
				} catch (Exception ig) {
					ret.setIstVC(null);
				}
				ret.setBemerkung(rs.getString(19));
				ret.setDebitorNr(rs.getString(20));
				try {
					ret.setIstGeloescht(rs.getString(21));
				} catch (Exception ig) {
					ret.setIstGeloescht(null);
				}
				ret.setPLZPostfach(rs.getString(22));
				ret.setPostfach(rs.getString(23));
				ret.setCLZ(rs.getString(24));
				ret.setMTGNR(rs.getString(25));
				try {
					ret.setIstGLV(rs.getString(26));
				} catch (Exception ig) {
					ret.setIstGLV(null);
				}
				try {
					ret.setIstKOR(rs.getString(27));
				} catch (Exception ig) {
					ret.setIstKOR(null);
				}
				try {
					ret.setIstDirektkunde(rs.getString(28));
				} catch (Exception ig) {
					ret.setIstDirektkunde(null);
				}
			}
			// Each resource is set to null right after closing, so that if a later close throws,
			// the catch block does not close the same object again.
			rs.close();
			rs = null;
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getPartner: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return ret;
	}

	/**
	 * Inserts a partner by calling the stored procedure insertPartner with 27 parameters, one per
	 * Partner column except PartnerID, and returns the first column of the procedure's result as
	 * the new ID. It returns Long.MIN_VALUE for null input, or when the procedure yields no rows.
	 */
	public static long createPartner(final Connection connection, final Partner paramData) throws SQLException {
		// Null input is reported through the same sentinel value as "no ID returned", not through
		// an exception.
		if (paramData == null)
			return Long.MIN_VALUE;

		CallableStatement proc = null;
		ResultSet rs = null;
		long retID = Long.MIN_VALUE;
		try {
			// The parameter positions 1 to 27 follow the column list of getPartner shifted down by
			// one, because PartnerID is left out. The procedure's declared order must match them.
			proc = connection.prepareCall(
					"{ call insertPartner( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");
			// For string fields, null is sent as SQL NULL with an explicit type, VARCHAR or CHAR
			// depending on the column, because setString alone gives no type for a NULL.
			if (paramData.getKreditorNr() != null) {
				proc.setString(1, paramData.getKreditorNr());
				LOGGER.debug("proc.setString(1, '" + paramData.getKreditorNr() + "', KreditorNr);");
			} else {
				proc.setNull(1, Types.VARCHAR);
				LOGGER.debug("proc.setNull(1, KreditorNr);");
			}
			if (paramData.getLand() != null) {
				proc.setString(2, paramData.getLand());
				LOGGER.debug("proc.setString(2, '" + paramData.getLand() + "', Land);");
			} else {
				proc.setNull(2, Types.CHAR);
				LOGGER.debug("proc.setNull(2, Land);");
			}
			// Numeric fields use Integer.MIN_VALUE as their unset marker: Rechtsform =
			// Integer.MIN_VALUE sends NULL, while Rechtsform = 0 sends the number 0.
			if (paramData.getRechtsform() != Integer.MIN_VALUE) {
				proc.setInt(3, paramData.getRechtsform());
				LOGGER.debug("proc.setInt(3, '" + paramData.getRechtsform() + "', Rechtsform);");
			} else {
				proc.setNull(3, Types.DECIMAL);
				LOGGER.debug("proc.setNull(3, Rechtsform);");
			}
			if (paramData.getGebDatum() != null) {
				proc.setString(4, paramData.getGebDatum());
				LOGGER.debug("proc.setString(4, '" + paramData.getGebDatum() + "', GebDatum);");
			} else {
				proc.setNull(4, Types.CHAR);
				LOGGER.debug("proc.setNull(4, GebDatum);");
			}
			if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
				proc.setInt(5, paramData.getGeschlecht());
				LOGGER.debug("proc.setInt(5, '" + paramData.getGeschlecht() + "', Geschlecht);");
			} else {
				proc.setNull(5, Types.DECIMAL);
				LOGGER.debug("proc.setNull(5, Geschlecht);");
			}
			if (paramData.getAnrede() != Integer.MIN_VALUE) {
				proc.setInt(6, paramData.getAnrede());
				LOGGER.debug("proc.setInt(6, '" + paramData.getAnrede() + "', Anrede);");
			} else {
				proc.setNull(6, Types.DECIMAL);
				LOGGER.debug("proc.setNull(6, Anrede);");
			}
			if (paramData.getName1() != null) {
				proc.setString(7, paramData.getName1());
				LOGGER.debug("proc.setString(7, '" + paramData.getName1() + "', Name1);");
			} else {
				proc.setNull(7, Types.VARCHAR);
				LOGGER.debug("proc.setNull(7, Name1);");
			}
			if (paramData.getName2() != null) {
				proc.setString(8, paramData.getName2());
				LOGGER.debug("proc.setString(8, '" + paramData.getName2() + "', Name2);");
			} else {
				proc.setNull(8, Types.VARCHAR);
				LOGGER.debug("proc.setNull(8, Name2);");
			}
			if (paramData.getName3() != null) {
				proc.setString(9, paramData.getName3());
				LOGGER.debug("proc.setString(9, '" + paramData.getName3() + "', Name3);");
			} else {
				proc.setNull(9, Types.VARCHAR);
				LOGGER.debug("proc.setNull(9, Name3);");
			}
			if (paramData.getStrasse() != null) {
				proc.setString(10, paramData.getStrasse());
				LOGGER.debug("proc.setString(10, '" + paramData.getStrasse() + "', Strasse);");
			} else {
				proc.setNull(10, Types.VARCHAR);
				LOGGER.debug("proc.setNull(10, Strasse);");
			}
			if (paramData.getPLZ() != null) {
				proc.setString(11, paramData.getPLZ());
				LOGGER.debug("proc.setString(11, '" + paramData.getPLZ() + "', PLZ);");
			} else {
				proc.setNull(11, Types.VARCHAR);
				LOGGER.debug("proc.setNull(11, PLZ);");
			}
			if (paramData.getOrt() != null) {
				proc.setString(12, paramData.getOrt());
				LOGGER.debug("proc.setString(12, '" + paramData.getOrt() + "', Ort);");
			} else {
				proc.setNull(12, Types.VARCHAR);
				LOGGER.debug("proc.setNull(12, Ort);");
			}
			if (paramData.getRegion() != null) {
				proc.setString(13, paramData.getRegion());
				LOGGER.debug("proc.setString(13, '" + paramData.getRegion() + "', Region);");
			} else {
				proc.setNull(13, Types.VARCHAR);
				LOGGER.debug("proc.setNull(13, Region);");
			}
			if (paramData.getURL() != null) {
				proc.setString(14, paramData.getURL());
				LOGGER.debug("proc.setString(14, '" + paramData.getURL() + "', URL);");
			} else {
				proc.setNull(14, Types.VARCHAR);
				LOGGER.debug("proc.setNull(14, URL);");
			}
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				proc.setInt(15, paramData.getLaendergruppe());
				LOGGER.debug("proc.setInt(15, '" + paramData.getLaendergruppe() + "', Laendergruppe);");
			} else {
				proc.setNull(15, Types.DECIMAL);
				LOGGER.debug("proc.setNull(15, Laendergruppe);");
			}
			// AnsprechpartnerID is a long, so its unset marker is Long.MIN_VALUE. It is still
			// typed as DECIMAL when sent as NULL, like the int fields.
			if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
				proc.setLong(16, paramData.getAnsprechpartnerID());
				LOGGER.debug("proc.setLong(16, '" + paramData.getAnsprechpartnerID() + "', AnsprechpartnerID);");
			} else {
				proc.setNull(16, Types.DECIMAL);
				LOGGER.debug("proc.setNull(16, AnsprechpartnerID);");
			}
			if (paramData.getIstVC() != null) {
				proc.setString(17, paramData.getIstVC());
				LOGGER.debug("proc.setString(17, '" + paramData.getIstVC() + "', IstVC);");
			} else {
				proc.setNull(17, Types.CHAR);
				LOGGER.debug("proc.setNull(17, IstVC);");
			}
			if (paramData.getBemerkung() != null) {
				proc.setString(18, paramData.getBemerkung());
				LOGGER.debug("proc.setString(18, '" + paramData.getBemerkung() + "', Bemerkung);");
			} else {
				proc.setNull(18, Types.VARCHAR);
				LOGGER.debug("proc.setNull(18, Bemerkung);");
			}
			if (paramData.getDebitorNr() != null) {
				proc.setString(19, paramData.getDebitorNr());
				LOGGER.debug("proc.setString(19, '" + paramData.getDebitorNr() + "', DebitorNr);");
			} else {
				proc.setNull(19, Types.VARCHAR);
				LOGGER.debug("proc.setNull(19, DebitorNr);");
			}
			if (paramData.getIstGeloescht() != null) {
				proc.setString(20, paramData.getIstGeloescht());
				LOGGER.debug("proc.setString(20, '" + paramData.getIstGeloescht() + "', IstGeloescht);");
			} else {
				proc.setNull(20, Types.CHAR);
				LOGGER.debug("proc.setNull(20, IstGeloescht);");
			}
			if (paramData.getPLZPostfach() != null) {
				proc.setString(21, paramData.getPLZPostfach());
				LOGGER.debug("proc.setString(21, '" + paramData.getPLZPostfach() + "', PLZPostfach);");
			} else {
				proc.setNull(21, Types.VARCHAR);
				LOGGER.debug("proc.setNull(21, PLZPostfach);");
			}
			if (paramData.getPostfach() != null) {
				proc.setString(22, paramData.getPostfach());
				LOGGER.debug("proc.setString(22, '" + paramData.getPostfach() + "', Postfach);");
			} else {
				proc.setNull(22, Types.VARCHAR);
				LOGGER.debug("proc.setNull(22, Postfach);");
			}
			if (paramData.getCLZ() != null) {
				proc.setString(23, paramData.getCLZ());
				LOGGER.debug("proc.setString(23, '" + paramData.getCLZ() + "', CLZ);");
			} else {
				proc.setNull(23, Types.VARCHAR);
				LOGGER.debug("proc.setNull(23, CLZ);");
			}
			if (paramData.getMTGNR() != null) {
				proc.setString(24, paramData.getMTGNR());
				LOGGER.debug("proc.setString(24, '" + paramData.getMTGNR() + "', MTGNR);");
			} else {
				proc.setNull(24, Types.VARCHAR);
				LOGGER.debug("proc.setNull(24, MTGNR);");
			}
			if (paramData.getIstGLV() != null) {
				proc.setString(25, paramData.getIstGLV());
				LOGGER.debug("proc.setString(25, '" + paramData.getIstGLV() + "', IstGLV);");
			} else {
				proc.setNull(25, Types.CHAR);
				LOGGER.debug("proc.setNull(25, IstGLV);");
			}
			if (paramData.getIstKOR() != null) {
				proc.setString(26, paramData.getIstKOR());
				LOGGER.debug("proc.setString(26, '" + paramData.getIstKOR() + "', IstKOR);");
			} else {
				proc.setNull(26, Types.CHAR);
				LOGGER.debug("proc.setNull(26, IstKOR);");
			}
			if (paramData.getIstDirektkunde() != null) {
				proc.setString(27, paramData.getIstDirektkunde());
				LOGGER.debug("proc.setString(27, '" + paramData.getIstDirektkunde() + "', IstDirektkunde);");
			} else {
				proc.setNull(27, Types.CHAR);
				LOGGER.debug("proc.setNull(27, IstDirektkunde);");
			}

			// The call is run with executeQuery, so the procedure is expected to return a result
			// set whose first column carries the generated ID.
			rs = proc.executeQuery();
			// Only the first column is read, and each row overwrites retID. With several rows the
			// last one wins; with none, retID stays Long.MIN_VALUE.
			while (rs.next()) {
				retID = rs.getLong(1);
			}
			rs.close();
			rs = null;
			proc.close();
			proc = null;
			LOGGER.debug("createPartner was successful with new ID: " + retID);
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in createPartner: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(proc);
			throw e;
		}
		return retID;
	}

	/**
	 * Deletes the row whose PartnerID equals oID. Unlike getPartner, it applies no check to the
	 * ID, so zero or negative IDs are sent to the database as given.
	 */
	public static boolean deletePartner(Connection connection, long oID) throws SQLException {
		PreparedStatement st = null;
		try {
			String strSql = "DELETE FROM Partner WHERE PartnerID=?";
			LOGGER.debug("deletePartnerID ID= " + oID);
			LOGGER.debug("deletePartner Statement: " + strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			// The affected-row count is not inspected, so the method returns true whenever the
			// statement runs without SQLException, whether or not any row was deleted.
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("deletePartner OK for " + oID);
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in deletePartner: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Overwrites all 27 data columns of the row identified by paramData.getID() with the object's
	 * current values. It returns false for null input and true otherwise, once the statement has
	 * run.
	 */
	public static boolean updatePartner(Connection connection, Partner paramData) throws SQLException {
		PreparedStatement st = null;
		if (paramData == null)
			return false;

		try {
			// Every column is assigned, so a field that is null, or holds the MIN_VALUE marker,
			// clears that column to NULL. Use updatePartnerSelective to leave such columns
			// untouched.
			String strSql = "UPDATE Partner "
					+ "SET KreditorNr=?, Land=?, Rechtsform=?, GebDatum=?, Geschlecht=?, Anrede=?, Name1=?, Name2=?, Name3=?, Strasse=?, PLZ=?, Ort=?, Region=?, URL=?, Laendergruppe=?, AnsprechpartnerID=?, IstVC=?, Bemerkung=?, DebitorNr=?, IstGeloescht=?, PLZPostfach=?, Postfach=?, CLZ=?, MTGNR=?, IstGLV=?, IstKOR=?, IstDirektkunde=? "
					+ "WHERE PartnerID=?";
			st = connection.prepareStatement(strSql);
			// Placeholders 1 to 27 follow the same order and null handling as the insertPartner
			// parameters in createPartner, so a change to one list should be carried into the
			// other.
			if (paramData.getKreditorNr() != null) {
				st.setString(1, paramData.getKreditorNr());
				LOGGER.debug("st.setString(1, '" + paramData.getKreditorNr() + "', KreditorNr);");
			} else {
				st.setNull(1, Types.VARCHAR);
				LOGGER.debug("st.setNull(1, KreditorNr);");
			}
			if (paramData.getLand() != null) {
				st.setString(2, paramData.getLand());
				LOGGER.debug("st.setString(2, '" + paramData.getLand() + "', Land);");
			} else {
				st.setNull(2, Types.CHAR);
				LOGGER.debug("st.setNull(2, Land);");
			}
			if (paramData.getRechtsform() != Integer.MIN_VALUE) {
				st.setInt(3, paramData.getRechtsform());
				LOGGER.debug("st.setInt(3, '" + paramData.getRechtsform() + "', Rechtsform);");
			} else {
				st.setNull(3, Types.DECIMAL);
				LOGGER.debug("st.setNull(3, Rechtsform);");
			}
			if (paramData.getGebDatum() != null) {
				st.setString(4, paramData.getGebDatum());
				LOGGER.debug("st.setString(4, '" + paramData.getGebDatum() + "', GebDatum);");
			} else {
				st.setNull(4, Types.CHAR);
				LOGGER.debug("st.setNull(4, GebDatum);");
			}
			if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
				st.setInt(5, paramData.getGeschlecht());
				LOGGER.debug("st.setInt(5, '" + paramData.getGeschlecht() + "', Geschlecht);");
			} else {
				st.setNull(5, Types.DECIMAL);
				LOGGER.debug("st.setNull(5, Geschlecht);");
			}
			if (paramData.getAnrede() != Integer.MIN_VALUE) {
				st.setInt(6, paramData.getAnrede());
				LOGGER.debug("st.setInt(6, '" + paramData.getAnrede() + "', Anrede);");
			} else {
				st.setNull(6, Types.DECIMAL);
				LOGGER.debug("st.setNull(6, Anrede);");
			}
			if (paramData.getName1() != null) {
				st.setString(7, paramData.getName1());
				LOGGER.debug("st.setString(7, '" + paramData.getName1() + "', Name1);");
			} else {
				st.setNull(7, Types.VARCHAR);
				LOGGER.debug("st.setNull(7, Name1);");
			}
			if (paramData.getName2() != null) {
				st.setString(8, paramData.getName2());
				LOGGER.debug("st.setString(8, '" + paramData.getName2() + "', Name2);");
			} else {
				st.setNull(8, Types.VARCHAR);
				LOGGER.debug("st.setNull(8, Name2);");
			}
			if (paramData.getName3() != null) {
				st.setString(9, paramData.getName3());
				LOGGER.debug("st.setString(9, '" + paramData.getName3() + "', Name3);");
			} else {
				st.setNull(9, Types.VARCHAR);
				LOGGER.debug("st.setNull(9, Name3);");
			}
			if (paramData.getStrasse() != null) {
				st.setString(10, paramData.getStrasse());
				LOGGER.debug("st.setString(10, '" + paramData.getStrasse() + "', Strasse);");
			} else {
				st.setNull(10, Types.VARCHAR);
				LOGGER.debug("st.setNull(10, Strasse);");
			}
			if (paramData.getPLZ() != null) {
				st.setString(11, paramData.getPLZ());
				LOGGER.debug("st.setString(11, '" + paramData.getPLZ() + "', PLZ);");
			} else {
				st.setNull(11, Types.VARCHAR);
				LOGGER.debug("st.setNull(11, PLZ);");
			}
			if (paramData.getOrt() != null) {
				st.setString(12, paramData.getOrt());
				LOGGER.debug("st.setString(12, '" + paramData.getOrt() + "', Ort);");
			} else {
				st.setNull(12, Types.VARCHAR);
				LOGGER.debug("st.setNull(12, Ort);");
			}
			if (paramData.getRegion() != null) {
				st.setString(13, paramData.getRegion());
				LOGGER.debug("st.setString(13, '" + paramData.getRegion() + "', Region);");
			} else {
				st.setNull(13, Types.VARCHAR);
				LOGGER.debug("st.setNull(13, Region);");
			}
			if (paramData.getURL() != null) {
				st.setString(14, paramData.getURL());
				LOGGER.debug("st.setString(14, '" + paramData.getURL() + "', URL);");
			} else {
				st.setNull(14, Types.VARCHAR);
				LOGGER.debug("st.setNull(14, URL);");
			}
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				st.setInt(15, paramData.getLaendergruppe());
				LOGGER.debug("st.setInt(15, '" + paramData.getLaendergruppe() + "', Laendergruppe);");
			} else {
				st.setNull(15, Types.DECIMAL);
				LOGGER.debug("st.setNull(15, Laendergruppe);");
			}
			if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
				st.setLong(16, paramData.getAnsprechpartnerID());
				LOGGER.debug("st.setLong(16, '" + paramData.getAnsprechpartnerID() + "', AnsprechpartnerID);");
			} else {
				st.setNull(16, Types.DECIMAL);
				LOGGER.debug("st.setNull(16, AnsprechpartnerID);");
			}
			if (paramData.getIstVC() != null) {
				st.setString(17, paramData.getIstVC());
				LOGGER.debug("st.setString(17, '" + paramData.getIstVC() + "', IstVC);");
			} else {
				st.setNull(17, Types.CHAR);
				LOGGER.debug("st.setNull(17, IstVC);");
			}
			if (paramData.getBemerkung() != null) {
				st.setString(18, paramData.getBemerkung());
				LOGGER.debug("st.setString(18, '" + paramData.getBemerkung() + "', Bemerkung);");
			} else {
				st.setNull(18, Types.VARCHAR);
				LOGGER.debug("st.setNull(18, Bemerkung);");
			}
			if (paramData.getDebitorNr() != null) {
				st.setString(19, paramData.getDebitorNr());
				LOGGER.debug("st.setString(19, '" + paramData.getDebitorNr() + "', DebitorNr);");
			} else {
				st.setNull(19, Types.VARCHAR);
				LOGGER.debug("st.setNull(19, DebitorNr);");
			}
			if (paramData.getIstGeloescht() != null) {
				st.setString(20, paramData.getIstGeloescht());
				LOGGER.debug("st.setString(20, '" + paramData.getIstGeloescht() + "', IstGeloescht);");
			} else {
				st.setNull(20, Types.CHAR);
				LOGGER.debug("st.setNull(20, IstGeloescht);");
			}
			if (paramData.getPLZPostfach() != null) {
				st.setString(21, paramData.getPLZPostfach());
				LOGGER.debug("st.setString(21, '" + paramData.getPLZPostfach() + "', PLZPostfach);");
			} else {
				st.setNull(21, Types.VARCHAR);
				LOGGER.debug("st.setNull(21, PLZPostfach);");
			}
			if (paramData.getPostfach() != null) {
				st.setString(22, paramData.getPostfach());
				LOGGER.debug("st.setString(22, '" + paramData.getPostfach() + "', Postfach);");
			} else {
				st.setNull(22, Types.VARCHAR);
				LOGGER.debug("st.setNull(22, Postfach);");
			}
			if (paramData.getCLZ() != null) {
				st.setString(23, paramData.getCLZ());
				LOGGER.debug("st.setString(23, '" + paramData.getCLZ() + "', CLZ);");
			} else {
				st.setNull(23, Types.VARCHAR);
				LOGGER.debug("st.setNull(23, CLZ);");
			}
			if (paramData.getMTGNR() != null) {
				st.setString(24, paramData.getMTGNR());
				LOGGER.debug("st.setString(24, '" + paramData.getMTGNR() + "', MTGNR);");
			} else {
				st.setNull(24, Types.VARCHAR);
				LOGGER.debug("st.setNull(24, MTGNR);");
			}
			if (paramData.getIstGLV() != null) {
				st.setString(25, paramData.getIstGLV());
				LOGGER.debug("st.setString(25, '" + paramData.getIstGLV() + "', IstGLV);");
			} else {
				st.setNull(25, Types.CHAR);
				LOGGER.debug("st.setNull(25, IstGLV);");
			}
			if (paramData.getIstKOR() != null) {
				st.setString(26, paramData.getIstKOR());
				LOGGER.debug("st.setString(26, '" + paramData.getIstKOR() + "', IstKOR);");
			} else {
				st.setNull(26, Types.CHAR);
				LOGGER.debug("st.setNull(26, IstKOR);");
			}
			if (paramData.getIstDirektkunde() != null) {
				st.setString(27, paramData.getIstDirektkunde());
				LOGGER.debug("st.setString(27, '" + paramData.getIstDirektkunde() + "', IstDirektkunde);");
			} else {
				st.setNull(27, Types.CHAR);
				LOGGER.debug("st.setNull(27, IstDirektkunde);");
			}
			// The ID goes to the WHERE placeholder at position 28 without a marker check. An ID of
			// Long.MIN_VALUE simply matches no row, and the method still returns true.
			st.setLong(28, paramData.getID());
			LOGGER.debug("updatePartner ID= " + paramData.getID());
			LOGGER.debug("SQL-statement in updatePartner: " + strSql);

			// As with deletePartner, the update count is ignored, so a nonexistent ID produces no
			// error.
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("updatePartner OK for " + paramData.getID());
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in updatePartner: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Updates only the columns whose fields are set, meaning non-null strings and numbers other
	 * than the MIN_VALUE marker. The SQL is built in one pass and the values bound in a second
	 * pass over the same conditions. Because null means "skip", this method cannot clear a column
	 * to NULL.
	 */
	public static boolean updatePartnerSelective(Connection connection, Partner paramData) throws SQLException {
		PreparedStatement st = null;
		if (paramData == null)
			return false;

		try {
			// First pass: each set field appends "column=?" to the SET clause, in the fixed column
			// order.
			StringBuilder strSqlBuffer = new StringBuilder("UPDATE Partner SET");
			// In this pass setIndex counts the appended assignments. It decides whether a comma is
			// needed and whether any assignment exists at all.
			int setIndex = 0;
			if (paramData.getKreditorNr() != null) {
				// A comma comes before every assignment except the first. With only KreditorNr and
				// Ort set, this yields "UPDATE Partner SET KreditorNr=?, Ort=?".
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" KreditorNr=?");
				++setIndex;
			}
			if (paramData.getLand() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Land=?");
				++setIndex;
			}
			if (paramData.getRechtsform() != Integer.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Rechtsform=?");
				++setIndex;
			}
			if (paramData.getGebDatum() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" GebDatum=?");
				++setIndex;
			}
			if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Geschlecht=?");
				++setIndex;
			}
			if (paramData.getAnrede() != Integer.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Anrede=?");
				++setIndex;
			}
			if (paramData.getName1() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Name1=?");
				++setIndex;
			}
			if (paramData.getName2() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Name2=?");
				++setIndex;
			}
			if (paramData.getName3() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Name3=?");
				++setIndex;
			}
			if (paramData.getStrasse() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Strasse=?");
				++setIndex;
			}
			if (paramData.getPLZ() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" PLZ=?");
				++setIndex;
			}
			if (paramData.getOrt() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Ort=?");
				++setIndex;
			}
			if (paramData.getRegion() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Region=?");
				++setIndex;
			}
			if (paramData.getURL() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" URL=?");
				++setIndex;
			}
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Laendergruppe=?");
				++setIndex;
			}
			if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" AnsprechpartnerID=?");
				++setIndex;
			}
			if (paramData.getIstVC() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" IstVC=?");
				++setIndex;
			}
			if (paramData.getBemerkung() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Bemerkung=?");
				++setIndex;
			}
			if (paramData.getDebitorNr() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" DebitorNr=?");
				++setIndex;
			}
			if (paramData.getIstGeloescht() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" IstGeloescht=?");
				++setIndex;
			}
			if (paramData.getPLZPostfach() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" PLZPostfach=?");
				++setIndex;
			}
			if (paramData.getPostfach() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Postfach=?");
				++setIndex;
			}
			if (paramData.getCLZ() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" CLZ=?");
				++setIndex;
			}
			if (paramData.getMTGNR() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" MTGNR=?");
				++setIndex;
			}
			if (paramData.getIstGLV() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" IstGLV=?");
				++setIndex;
			}
			if (paramData.getIstKOR() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" IstKOR=?");
				++setIndex;
			}
			if (paramData.getIstDirektkunde() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" IstDirektkunde=?");
				++setIndex;
			}
			// With no field set there is nothing to update: the method returns true without
			// preparing a statement or touching the database.
			if (setIndex == 0) {
				return true;
			}
			// The row filter comes after all assignments, so its placeholder is always the last
			// one.
			strSqlBuffer.append(" WHERE PartnerID=?");
			st = connection.prepareStatement(strSqlBuffer.toString());
			// Second pass: setIndex is reused as the 1-based JDBC parameter position, which
			// advances only when a value is bound.
			setIndex = 1;
			// These conditions must match the first pass exactly, in both test and order. Any
			// mismatch would shift values onto the wrong columns or leave a placeholder unbound.
			if (paramData.getKreditorNr() != null) {
				st.setString(setIndex, paramData.getKreditorNr());
				++setIndex;
			}
			if (paramData.getLand() != null) {
				st.setString(setIndex, paramData.getLand());
				++setIndex;
			}
			if (paramData.getRechtsform() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getRechtsform());
				++setIndex;
			}
			if (paramData.getGebDatum() != null) {
				st.setString(setIndex, paramData.getGebDatum());
				++setIndex;
			}
			if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getGeschlecht());
				++setIndex;
			}
			if (paramData.getAnrede() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getAnrede());
				++setIndex;
			}
			if (paramData.getName1() != null) {
				st.setString(setIndex, paramData.getName1());
				++setIndex;
			}
			if (paramData.getName2() != null) {
				st.setString(setIndex, paramData.getName2());
				++setIndex;
			}
			if (paramData.getName3() != null) {
				st.setString(setIndex, paramData.getName3());
				++setIndex;
			}
			if (paramData.getStrasse() != null) {
				st.setString(setIndex, paramData.getStrasse());
				++setIndex;
			}
			if (paramData.getPLZ() != null) {
				st.setString(setIndex, paramData.getPLZ());
				++setIndex;
			}
			if (paramData.getOrt() != null) {
				st.setString(setIndex, paramData.getOrt());
				++setIndex;
			}
			if (paramData.getRegion() != null) {
				st.setString(setIndex, paramData.getRegion());
				++setIndex;
			}
			if (paramData.getURL() != null) {
				st.setString(setIndex, paramData.getURL());
				++setIndex;
			}
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getLaendergruppe());
				++setIndex;
			}
			if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
				st.setLong(setIndex, paramData.getAnsprechpartnerID());
				++setIndex;
			}
			if (paramData.getIstVC() != null) {
				st.setString(setIndex, paramData.getIstVC());
				++setIndex;
			}
			if (paramData.getBemerkung() != null) {
				st.setString(setIndex, paramData.getBemerkung());
				++setIndex;
			}
			if (paramData.getDebitorNr() != null) {
				st.setString(setIndex, paramData.getDebitorNr());
				++setIndex;
			}
			if (paramData.getIstGeloescht() != null) {
				st.setString(setIndex, paramData.getIstGeloescht());
				++setIndex;
			}
			if (paramData.getPLZPostfach() != null) {
				st.setString(setIndex, paramData.getPLZPostfach());
				++setIndex;
			}
			if (paramData.getPostfach() != null) {
				st.setString(setIndex, paramData.getPostfach());
				++setIndex;
			}
			if (paramData.getCLZ() != null) {
				st.setString(setIndex, paramData.getCLZ());
				++setIndex;
			}
			if (paramData.getMTGNR() != null) {
				st.setString(setIndex, paramData.getMTGNR());
				++setIndex;
			}
			if (paramData.getIstGLV() != null) {
				st.setString(setIndex, paramData.getIstGLV());
				++setIndex;
			}
			if (paramData.getIstKOR() != null) {
				st.setString(setIndex, paramData.getIstKOR());
				++setIndex;
			}
			if (paramData.getIstDirektkunde() != null) {
				st.setString(setIndex, paramData.getIstDirektkunde());
				++setIndex;
			}
			// After the loop, setIndex is the count of assignments plus one, which is the WHERE
			// placeholder. With KreditorNr and Ort set, values go to positions 1 and 2 and the ID
			// to position 3.
			st.setLong(setIndex, paramData.getID());

			st.execute();
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in updatePartnerSelective: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}

		return true;
	}

	/**
	 * Returns the PartnerID of a row whose DebitorNr equals the given value, or -1 when none
	 * matches. The try-with-resources blocks close the result set and statement on every path,
	 * including an early return.
	 */
	public static long findPartnerIdForDebitorNr(Connection connection, String debitorNr) throws SQLException {
		String SQL = "select PartnerID from Partner where DebitorNr=?";
		try (PreparedStatement preparedStatement = connection.prepareStatement(SQL)) {
			preparedStatement.setString(1, debitorNr);
			try (ResultSet rs = preparedStatement.executeQuery()) {
				// Only the first row is used. With no ORDER BY, which row comes first when several
				// share a DebitorNr depends on the database.
				if (rs.next()) {
					return rs.getLong(1);
				}
			}
		}
		// -1 is the not-found value here, unlike the Long.MIN_VALUE used by createPartner.
		return -1;
	}

	/**
	 * Loads all partners whose PartnerID appears in partnerIdList, in the order the database
	 * returns them. It returns an empty array for a null or empty list instead of running a query.
	 */
	public static Partner[] findPartner(Connection connection, List<Long> partnerIdList) throws SQLException {
		// A null list is answered directly, because createSearchSqlString would fail on calling
		// isEmpty.
		if (partnerIdList == null) {
			return new Partner[0];
		}
		List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();

		// createSearchSqlString fills parameterConsumerList as a side effect. The list must start
		// empty so that its entries line up with the placeholders in the returned SQL.
		String sqlExpression = createSearchSqlString(partnerIdList, parameterConsumerList);
		// An empty string means the list held no IDs. Querying with an empty IN () would be
		// invalid SQL, so the method stops here.
		if (StringUtils.isEmpty(sqlExpression)) {
			return new Partner[0];
		}

		return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}

	/**
	 * Builds a SELECT over Partner, filtered by an IN list with one placeholder per ID. It appends
	 * the matching parameter consumers to parameterConsumerList and returns "" for an empty ID
	 * list.
	 */
	private static String createSearchSqlString(List<Long> partnerIdList,
			List<SqlParameterConsumer> parameterConsumerList) {
		int i;
		StringBuilder whereExpression = new StringBuilder("");
		i = 0;
		// Without this guard, an empty list would produce the expression "dbsatz.PartnerID in ()".
		if (!partnerIdList.isEmpty()) {
			whereExpression.append("dbsatz.PartnerID in (");
			// Each ID becomes a "?" joined by ", ". For IDs [5, 9] the expression is
			// "dbsatz.PartnerID in (?, ?)", and the IDs themselves never enter the SQL text.
			whereExpression.append(partnerIdList.stream().map(id -> "?").collect(Collectors.joining(", ")));
			whereExpression.append(")");
			// Positions 1..n are passed in list order, matching the order of the placeholders. For
			// [5, 9], position 1 gets 5 and position 2 gets 9. Duplicate IDs get their own
			// placeholders and are still matched once per row.
			for (Long partnerId : partnerIdList) {
				++i;
				appendLongParameter(parameterConsumerList, i, partnerId);
			}
		}
		// Only possible when the ID list was empty, since every non-empty list appends text above.
		if (whereExpression.length() == 0) {
			return "";
		}

		// The selected columns, qualified with the alias dbsatz, come in the same order as in
		// getPartner. getDataArrayFromDB reads them by that position.
		String selSqlTemplate = "SELECT "
				+ "dbsatz.PartnerID,dbsatz.KreditorNr,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum,dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region,dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.IstVC,dbsatz.Bemerkung,dbsatz.DebitorNr,dbsatz.IstGeloescht,dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.CLZ,dbsatz.MTGNR,dbsatz.IstGLV,dbsatz.IstKOR,dbsatz.IstDirektkunde "
				+ "FROM Partner as dbsatz " + "WHERE %s";

		// The inserted WHERE text holds only fixed text and placeholders, so String.format has no
		// user data to interpret.
		return String.format(selSqlTemplate, whereExpression.toString());
	}

	/**
	 * Prepares sql with the given parameter consumers, runs it, and maps every row into a new
	 * Partner by column position. It returns the rows as an array, which is empty when nothing
	 * matched.
	 */
	private static Partner[] getDataArrayFromDB(Connection connection, String sql,
			List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
		List<Partner> data = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			// Binding of the parameters happens inside createPreparedStatement, so sql and
			// parameterConsumerList must come from the same createSearchSqlString call.
			st = createPreparedStatement(connection, sql, parameterConsumerList);
			rs = st.executeQuery();
			while (rs.next()) {
				// ii is the running 1-based column index. It advances once per column, so the
				// reads follow the column list in createSearchSqlString.
				int ii = 0;
				Partner dataset = new Partner();
				// The increment sits inside the try, before the getter, so ii still advances when
				// the read throws. The following columns then stay aligned, for example column 2
				// after a failure on column 1.
				try {
					++ii;
					dataset.setID(rs.getLong(ii));
				} catch (Exception e) {
					dataset.setID(Long.MIN_VALUE);
				}
				++ii;
				dataset.setKreditorNr(rs.getString(ii));
				++ii;
				dataset.setLand(rs.getString(ii));
				try {
					++ii;
					dataset.setRechtsform(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setRechtsform(Integer.MIN_VALUE);
				}
				++ii;
				dataset.setGebDatum(rs.getString(ii));
				try {
					++ii;
					dataset.setGeschlecht(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setGeschlecht(Integer.MIN_VALUE);
				}
				try {
					++ii;
					dataset.setAnrede(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setAnrede(Integer.MIN_VALUE);
				}
				++ii;
				dataset.setName1(rs.getString(ii));
				++ii;
				dataset.setName2(rs.getString(ii));
				++ii;
				dataset.setName3(rs.getString(ii));
				++ii;
				dataset.setStrasse(rs.getString(ii));
				++ii;
				dataset.setPLZ(rs.getString(ii));
				++ii;
				dataset.setOrt(rs.getString(ii));
				++ii;
				dataset.setRegion(rs.getString(ii));
				++ii;
				dataset.setURL(rs.getString(ii));
				try {
					++ii;
					dataset.setLaendergruppe(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setLaendergruppe(Integer.MIN_VALUE);
				}
				try {
					++ii;
					dataset.setAnsprechpartnerID(rs.getLong(ii));
				} catch (Exception e) {
					dataset.setAnsprechpartnerID(Long.MIN_VALUE);
				}
				// Unlike getPartner, the string flag columns here are read without a try block, so
				// a failure on one of them ends the whole read with an exception.
				++ii;
				dataset.setIstVC(rs.getString(ii));
				++ii;
				dataset.setBemerkung(rs.getString(ii));
				++ii;
				dataset.setDebitorNr(rs.getString(ii));
				++ii;
				dataset.setIstGeloescht(rs.getString(ii));
				++ii;
				dataset.setPLZPostfach(rs.getString(ii));
				++ii;
				dataset.setPostfach(rs.getString(ii));
				++ii;
				dataset.setCLZ(rs.getString(ii));
				++ii;
				dataset.setMTGNR(rs.getString(ii));
				++ii;
				dataset.setIstGLV(rs.getString(ii));
				++ii;
				dataset.setIstKOR(rs.getString(ii));
				++ii;
				dataset.setIstDirektkunde(rs.getString(ii));
				// Each row gets its own Partner object, so unlike getPartner no row overwrites
				// another.
				data.add(dataset);
			}
			// Resources are closed and set to null in order, so the catch block closes only what
			// is still open.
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
		// toArray with a zero-length array allocates a Partner array sized to the list, so no rows
		// matching returns a length-0 array.
		return data.toArray(new Partner[0]);
	}

}
