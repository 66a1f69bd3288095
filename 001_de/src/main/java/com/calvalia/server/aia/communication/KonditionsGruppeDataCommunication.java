/*
 * Reads and writes rows of the KonditionsGruppe table over a JDBC Connection that the caller
 * supplies, converting between result-set columns and KonditionsGruppe objects. All methods are
 * static and none of them commits, rolls back or closes the connection, so transaction handling
 * stays with the caller. Null object fields and the MIN_VALUE markers for Laendergruppe and
 * Forderungsalter_ab mean "not set". The full update and the insert write these as SQL NULL, while
 * the selective update leaves those columns out. Creation calls a stored procedure and then runs a
 * selective update on the returned ID. Searches build an AND-joined WHERE clause from the
 * non-empty fields of an example object.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.KonditionsGruppe;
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

import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers. createPreparedStatement and the append* helpers used by the search
 * are not defined here and are called unqualified without static imports, so they come from
 * AbstractDataCommunication.
 */
public class KonditionsGruppeDataCommunication extends AbstractDataCommunication {

	/**
	 * The logger is named after this class through MethodHandles.lookup, so no class literal has
	 * to be written.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private KonditionsGruppeDataCommunication() {
	}

	/**
	 * Loads one group by primary key with a fixed 22-column SELECT whose columns are read below by
	 * position. An ID of zero or less returns null without touching the database. A positive ID
	 * always returns a new object, even when no row matches; its fields then keep whatever the
	 * KonditionsGruppe constructor sets. If several rows came back, the loop would leave the last
	 * row's values in place.
	 */
	public static KonditionsGruppe getKonditionsGruppe(Connection connection, long oID)
			throws SQLException {
		if (oID <= 0) {
			return null;
		}
		KonditionsGruppe ret = null;
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			String strSql = "SELECT KonditionsGruppeID,KonditionsArt,BeteiligterKZ,BeteiligterIdent,BVEP_KZ,Land,Laendergruppe,Forderungsalter_ab,Gueltig_von,Gueltig_bis,Verhandelt_am,Bemerkung,"
					+ "IstLandKundenspezifisch,Staffelwaehrung,Konditionswaehrung, IstDirektmahnungVerschicken, IstKundenspezifischAllowed, IstNegativpauschale, IstMahnpauschale, IstGrosskunde, Beschreibung, Konditionenmodell_ID  FROM KonditionsGruppe WHERE KonditionsGruppeID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);

			rs = st.executeQuery();
			ret = new KonditionsGruppe();
			while (rs.next()) {
				// A failed ID read stores Long.MIN_VALUE as the ID instead of abandoning the whole
				// row.
				try {
					ret.setID(rs.getLong(1));
				} catch (Exception ig) {
					ret.setID(Long.MIN_VALUE);
				}
				try {
					ret.setKonditionsArt(rs.getString(2));
				} catch (Exception ig) {
					ret.setKonditionsArt(null);
				}
				// These string columns are read without a guard, so an SQLException from any of
				// them aborts the read and goes to the handler below.
				ret.setBeteiligterKZ(rs.getString(3));
				ret.setBeteiligterIdent(rs.getString(4));
				ret.setBVEP_KZ(rs.getString(5));
				ret.setLand(rs.getString(6));
				try {
					// Integer.MIN_VALUE is the "not set" marker for Laendergruppe. The write
					// methods turn it into SQL NULL, or skip the column, so the same marker is
					// used here when the column is NULL or reading fails.
					int laendergruppe = rs.getInt(7);
					ret.setLaendergruppe(rs.wasNull() ? Integer.MIN_VALUE : laendergruppe);
				} catch (Exception ig) {
					ret.setLaendergruppe(Integer.MIN_VALUE);
				}
				// Follows the same pattern as Laendergruppe with Long.MIN_VALUE as the marker. A
				// NULL Forderungsalter_ab therefore comes back as the marker, and a later write
				// puts NULL back instead of 0.
				try {
					long forderungsalterAb = rs.getLong(8);
					ret.setForderungsalter_ab(rs.wasNull() ? Long.MIN_VALUE : forderungsalterAb);
				} catch (Exception ig) {
					ret.setForderungsalter_ab(Long.MIN_VALUE);
				}
				ret.setGueltig_von(rs.getString(9));
				ret.setGueltig_bis(rs.getString(10));
				ret.setVerhandelt_am(rs.getString(11));
				ret.setBemerkung(rs.getString(12));
				// Column 13, IstLandKundenspezifisch, fills the LandMitKundenspezifischeMahnung
				// property, and column 17, IstKundenspezifischAllowed, fills
				// KundenspezifischeMahnungAllowed. Both update methods write the same pairs back.
				ret.setLandMitKundenspezifischeMahnung(rs.getString(13));
				ret.setStaffelwaehrung(rs.getString(14));
				ret.setKonditionswaehrung(rs.getString(15));
				ret.setDirektmahnungVerschicken(rs.getString(16));
				ret.setKundenspezifischeMahnungAllowed(rs.getString(17));
				ret.setNegativpauschale(rs.getString(18));
				ret.setMahnpauschale(rs.getString(19));
				ret.setGrosskunde(rs.getString(20));
				ret.setBeschreibung(rs.getString(21));
				ret.setKonditionenmodellID(rs.getString(22));
			}
			// On the success path, resources are closed and set to null. On SQLException, the
			// catch closes whatever is still open, logs, and rethrows the original exception.
			rs.close();
			rs = null;
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getKonditionsGruppe: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return ret;
	}

	/**
	 * Inserts a group through the insertKonditionsGruppe stored procedure and returns the new ID
	 * that the procedure sends back as a result set. A null argument returns Long.MIN_VALUE
	 * without any database work. The 19 procedure parameters use the same order as placeholders 1
	 * to 19 of updateKonditionsGruppe.
	 */
	public static long createKonditionsGruppe(Connection connection, KonditionsGruppe paramData)
			throws SQLException {
		if (paramData == null) {
			return Long.MIN_VALUE;
		}
		CallableStatement proc = null;
		ResultSet rs = null;
		long retID = Long.MIN_VALUE;

		try {
			// The JDBC call escape syntax lets the driver turn this into its own procedure call,
			// and each ? is bound by position below.
			proc = connection
					.prepareCall("{ call insertKonditionsGruppe( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");
			// Each field is bound as its value when set and as a typed SQL NULL otherwise. The
			// Types constant only tells the driver what type the NULL parameter has.
			if (paramData.getKonditionsArt() != null) {
				proc.setString(1, paramData.getKonditionsArt());
				LOGGER.debug("proc.setString(1, '" + paramData.getKonditionsArt()
						+ "', KonditionsArt);");
			} else {
				proc.setNull(1, Types.CHAR);
				LOGGER.debug("proc.setNull(1, KonditionsArt);");
			}
			if (paramData.getBeteiligterKZ() != null) {
				proc.setString(2, paramData.getBeteiligterKZ());
				LOGGER.debug("proc.setString(2, '" + paramData.getBeteiligterKZ()
						+ "', BeteiligterKZ);");
			} else {
				proc.setNull(2, Types.VARCHAR);
				LOGGER.debug("proc.setNull(2, BeteiligterKZ);");
			}
			if (paramData.getBeteiligterIdent() != null) {
				proc.setString(3, paramData.getBeteiligterIdent());
				LOGGER.debug("proc.setString(3, '" + paramData.getBeteiligterIdent()
						+ "', BeteiligterIdent);");
			} else {
				proc.setNull(3, Types.VARCHAR);
				LOGGER.debug("proc.setNull(3, BeteiligterIdent);");
			}
			if (paramData.getBVEP_KZ() != null) {
				proc.setString(4, paramData.getBVEP_KZ());
				LOGGER.debug("proc.setString(4, '" + paramData.getBVEP_KZ() + "', BVEP_KZ);");
			} else {
				proc.setNull(4, Types.CHAR);
				LOGGER.debug("proc.setNull(4, BVEP_KZ);");
			}
			if (paramData.getLand() != null) {
				proc.setString(5, paramData.getLand());
				LOGGER.debug("proc.setString(5, '" + paramData.getLand() + "', Land);");
			} else {
				proc.setNull(5, Types.CHAR);
				LOGGER.debug("proc.setNull(5, Land);");
			}
			// Integer.MIN_VALUE here, and Long.MIN_VALUE for parameter 7, are the unset markers.
			// They are bound as NULL DECIMAL instead of being sent as the large negative numbers
			// themselves.
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				proc.setInt(6, paramData.getLaendergruppe());
				LOGGER.debug("proc.setInt(6, '" + paramData.getLaendergruppe() + "', Laendergruppe);");
			} else {
				proc.setNull(6, Types.DECIMAL);
				LOGGER.debug("proc.setNull(6, Laendergruppe);");
			}
			if (paramData.getForderungsalter_ab() != Long.MIN_VALUE) {
				proc.setLong(7, paramData.getForderungsalter_ab());
				LOGGER.debug("proc.setLong(7, '" + paramData.getForderungsalter_ab()
						+ "', Forderungsalter_ab);");
			} else {
				proc.setNull(7, Types.DECIMAL);
				LOGGER.debug("proc.setNull(7, Forderungsalter_ab);");
			}
			if (paramData.getGueltig_von() != null) {
				proc.setString(8, paramData.getGueltig_von());
				LOGGER.debug("proc.setString(8, '" + paramData.getGueltig_von() + "', Gueltig_von);");
			} else {
				proc.setNull(8, Types.CHAR);
				LOGGER.debug("proc.setNull(8, Gueltig_von);");
			}
			if (paramData.getGueltig_bis() != null) {
				proc.setString(9, paramData.getGueltig_bis());
				LOGGER.debug("proc.setString(9, '" + paramData.getGueltig_bis() + "', Gueltig_bis);");
			} else {
				proc.setNull(9, Types.CHAR);
				LOGGER.debug("proc.setNull(9, Gueltig_bis);");
			}
			if (paramData.getVerhandelt_am() != null) {
				proc.setString(10, paramData.getVerhandelt_am());
				LOGGER.debug("proc.setString(10, '" + paramData.getVerhandelt_am()
						+ "', Verhandelt_am);");
			} else {
				proc.setNull(10, Types.CHAR);
				LOGGER.debug("proc.setNull(10, Verhandelt_am);");
			}
			if (paramData.getBemerkung() != null) {
				proc.setString(11, paramData.getBemerkung());
				LOGGER.debug("proc.setString(11, '" + paramData.getBemerkung() + "', Bemerkung);");
			} else {
				proc.setNull(11, Types.VARCHAR);
				LOGGER.debug("proc.setNull(11, Bemerkung);");
			}
			if (paramData.getStaffelwaehrung() != null) {
				proc.setString(12, paramData.getStaffelwaehrung());
				LOGGER.debug("proc.setString(12, '" + paramData.getStaffelwaehrung()
						+ "', Staffelwaehrung);");
			} else {
				proc.setNull(12, Types.CHAR);
				LOGGER.debug("proc.setNull(12, Staffelwaehrung);");
			}
			if (paramData.getKonditionswaehrung() != null) {
				proc.setString(13, paramData.getKonditionswaehrung());
				LOGGER.debug("proc.setString(13, '" + paramData.getKonditionswaehrung()
						+ "', Konditionswaehrung);");
			} else {
				proc.setNull(13, Types.CHAR);
				LOGGER.debug("proc.setNull(13, Konditionswaehrung);");
			}
			if (paramData.getDirektmahnungVerschicken() != null) {
				proc.setString(14, paramData.getDirektmahnungVerschicken());
				LOGGER.debug("proc.setString(14, '" + paramData.getDirektmahnungVerschicken()
						+ "', Direktmahnung verschicken);");
			} else {
				proc.setNull(14, Types.CHAR);
				LOGGER.debug("proc.setNull(14, Direktmahnung verschicken);");
			}
			if (paramData.getNegativpauschale() != null) {
				proc.setString(15, paramData.getNegativpauschale());
				LOGGER.debug("proc.setString(15, '" + paramData.getNegativpauschale()
						+ "', Negativpauschale);");
			} else {
				proc.setNull(15, Types.CHAR);
				LOGGER.debug("proc.setNull(15, Negativpauschale);");
			}
			if (paramData.getMahnpauschale() != null) {
				proc.setString(16, paramData.getMahnpauschale());
				LOGGER.debug("proc.setString(16, '" + paramData.getMahnpauschale()
						+ "', Mahnpauschale);");
			} else {
				proc.setNull(16, Types.CHAR);
				LOGGER.debug("proc.setNull(16, Mahnpauschale);");
			}
			if (paramData.getGrosskunde() != null) {
				proc.setString(17, paramData.getGrosskunde());
				LOGGER.debug("proc.setString(17, '" + paramData.getGrosskunde() + "', Grosskunde);");
			} else {
				proc.setNull(17, Types.CHAR);
				LOGGER.debug("proc.setNull(17, Grosskunde);");
			}
			if (paramData.getBeschreibung() != null) {
				proc.setString(18, paramData.getBeschreibung());
				LOGGER.debug("proc.setString(18, '" + paramData.getBeschreibung()
						+ "', Beschreibung);");
			} else {
				proc.setNull(18, Types.VARCHAR);
				LOGGER.debug("proc.setNull(18, Beschreibung);");
			}
			if (paramData.getKonditionenmodellID() != null) {
				proc.setString(19, paramData.getKonditionenmodellID());
				LOGGER.debug("proc.setString(19, '" + paramData.getKonditionenmodellID()
						+ "', KonditionenmodellID);");
			} else {
				proc.setNull(19, Types.CHAR);
				LOGGER.debug("proc.setNull(19, KonditionenmodellID);");
			}
			// executeQuery is used because the procedure returns the new key as a result set. The
			// loop keeps the first column of the last row. If no row comes back, retID stays
			// Long.MIN_VALUE, and that value is also what the follow-up update uses as its key.
			rs = proc.executeQuery();
			while (rs.next()) {
				retID = rs.getLong(1);
			}
			rs.close();
			rs = null;
			proc.close();
			proc = null;
			LOGGER.debug("createKonditionsGruppe was successful with new ID: " + retID);
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in createKonditionsGruppe: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(proc);
			throw e;

		}
		// Runs after the insert statement is closed. It is keyed by retID, which is first stored
		// as paramData's ID, and it always writes the eight trailing columns from paramData,
		// including the two the procedure does not take. An exception here propagates even though
		// the insert has already run.
		paramData.setID(retID);
		updateKonditionsGruppeSelective(connection, paramData);
		return retID;
	}

	/**
	 * Deletes the row with the given primary key. Returns true whenever the statement runs without
	 * an SQLException, including when no row had that ID. The ID is not range-checked, so zero or
	 * negative values are sent to the database as given.
	 */
	public static boolean deleteKonditionsGruppe(Connection connection, long oID)
			throws SQLException {
		PreparedStatement st = null;
		try {
			String strSql = "DELETE FROM KonditionsGruppe WHERE KonditionsGruppeID=?";
			LOGGER.debug("deleteKonditionsGruppeID ID= " + oID);
			LOGGER.debug("deleteKonditionsGruppe Statement: " + strSql);
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			// execute is used and its result is ignored, so the number of deleted rows never
			// affects the return value.
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("deleteKonditionsGruppe OK for " + oID);
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in deleteKonditionsGruppe: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Overwrites all 21 data columns of the row identified by paramData's ID. Any unset field
	 * therefore clears its column to NULL instead of keeping the stored value;
	 * updateKonditionsGruppeSelective leaves unset leading columns alone. Returns false only for a
	 * null argument, and true after execution whether or not a row matched.
	 */
	public static boolean updateKonditionsGruppe(Connection connection, KonditionsGruppe paramData)
			throws SQLException {
		PreparedStatement st = null;
		if (paramData == null) {
			return false;
		}

		try {
			// Placeholders 1 to 19 follow the insert procedure's order, then come the two columns
			// the procedure lacks, then the key at 22. The binding below depends on this exact
			// order.
			String strSql = "UPDATE KonditionsGruppe SET " + "KonditionsArt=?, " + "BeteiligterKZ=?, "
					+ "BeteiligterIdent=?, " + "BVEP_KZ=?, " + "Land=?, "
					+ "Laendergruppe=?, " + "Forderungsalter_ab=?, "
					+ "Gueltig_von=?, " + "Gueltig_bis=?, " + "Verhandelt_am=?, "
					+ "Bemerkung=?, " + "Staffelwaehrung=?, " + "Konditionswaehrung=?, "
					+ "IstDirektmahnungVerschicken=?, " + "IstNegativpauschale=?, "
					+ "IstMahnpauschale=?, " + "IstGrosskunde=?, "
					+ "Beschreibung=?, " + "Konditionenmodell_ID=?, " + "IstKundenspezifischAllowed=?, " + "IstLandKundenspezifisch=? "
					+ "WHERE KonditionsGruppeID=?";
			st = connection.prepareStatement(strSql);
			if (paramData.getKonditionsArt() != null) {
				st.setString(1, paramData.getKonditionsArt());
				LOGGER.debug("st.setString(1, '" + paramData.getKonditionsArt() + "', KonditionsArt);");
			} else {
				st.setNull(1, Types.CHAR);
				LOGGER.debug("st.setNull(1, KonditionsArt);");
			}
			if (paramData.getBeteiligterKZ() != null) {
				st.setString(2, paramData.getBeteiligterKZ());
				LOGGER.debug("st.setString(2, '" + paramData.getBeteiligterKZ() + "', BeteiligterKZ);");
			} else {
				st.setNull(2, Types.VARCHAR);
				LOGGER.debug("st.setNull(2, BeteiligterKZ);");
			}
			if (paramData.getBeteiligterIdent() != null) {
				st.setString(3, paramData.getBeteiligterIdent());
				LOGGER.debug("st.setString(3, '" + paramData.getBeteiligterIdent()
						+ "', BeteiligterIdent);");
			} else {
				st.setNull(3, Types.VARCHAR);
				LOGGER.debug("st.setNull(3, BeteiligterIdent);");
			}
			if (paramData.getBVEP_KZ() != null) {
				st.setString(4, paramData.getBVEP_KZ());
				LOGGER.debug("st.setString(4, '" + paramData.getBVEP_KZ() + "', BVEP_KZ);");
			} else {
				st.setNull(4, Types.CHAR);
				LOGGER.debug("st.setNull(4, BVEP_KZ);");
			}
			if (paramData.getLand() != null) {
				st.setString(5, paramData.getLand());
				LOGGER.debug("st.setString(5, '" + paramData.getLand() + "', Land);");
			} else {
				st.setNull(5, Types.CHAR);
				LOGGER.debug("st.setNull(5, Land);");
			}
			// Laendergruppe and Forderungsalter_ab are tested against their MIN_VALUE markers
			// rather than null, because they are primitive values.
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				st.setInt(6, paramData.getLaendergruppe());
				LOGGER.debug("st.setInt(6, '" + paramData.getLaendergruppe() + "', Laendergruppe);");
			} else {
				st.setNull(6, Types.DECIMAL);
				LOGGER.debug("st.setNull(6, Laendergruppe);");
			}
			if (paramData.getForderungsalter_ab() != Long.MIN_VALUE) {
				st.setLong(7, paramData.getForderungsalter_ab());
				LOGGER.debug("st.setLong(7, '" + paramData.getForderungsalter_ab()
						+ "', Forderungsalter_ab);");
			} else {
				st.setNull(7, Types.DECIMAL);
				LOGGER.debug("st.setNull(7, Forderungsalter_ab);");
			}
			if (paramData.getGueltig_von() != null) {
				st.setString(8, paramData.getGueltig_von());
				LOGGER.debug("st.setString(8, '" + paramData.getGueltig_von() + "', Gueltig_von);");
			} else {
				st.setNull(8, Types.CHAR);
				LOGGER.debug("st.setNull(8, Gueltig_von);");
			}
			if (paramData.getGueltig_bis() != null) {
				st.setString(9, paramData.getGueltig_bis());
				LOGGER.debug("st.setString(9, '" + paramData.getGueltig_bis() + "', Gueltig_bis);");
			} else {
				st.setNull(9, Types.CHAR);
				LOGGER.debug("st.setNull(9, Gueltig_bis);");
			}
			if (paramData.getVerhandelt_am() != null) {
				st.setString(10, paramData.getVerhandelt_am());
				LOGGER.debug("st.setString(10, '" + paramData.getVerhandelt_am()
						+ "', Verhandelt_am);");
			} else {
				st.setNull(10, Types.CHAR);
				LOGGER.debug("st.setNull(10, Verhandelt_am);");
			}
			if (paramData.getBemerkung() != null) {
				st.setString(11, paramData.getBemerkung());
				LOGGER.debug("st.setString(11, '" + paramData.getBemerkung() + "', Bemerkung);");
			} else {
				st.setNull(11, Types.VARCHAR);
				LOGGER.debug("st.setNull(11, Bemerkung);");
			}
			if (paramData.getStaffelwaehrung() != null) {
				st.setString(12, paramData.getStaffelwaehrung());
				LOGGER.debug("st.setString(12, '" + paramData.getStaffelwaehrung()
						+ "', Staffelwaehrung);");
			} else {
				st.setNull(12, Types.CHAR);
				LOGGER.debug("st.setNull(12, Staffelwaehrung);");
			}
			if (paramData.getKonditionswaehrung() != null) {
				st.setString(13, paramData.getKonditionswaehrung());
				LOGGER.debug("st.setString(13, '" + paramData.getKonditionswaehrung()
						+ "', Konditionswaehrung);");
			} else {
				st.setNull(13, Types.CHAR);
				LOGGER.debug("st.setNull(13, Konditionswaehrung);");
			}
			if (paramData.getDirektmahnungVerschicken() != null) {
				st.setString(14, paramData.getDirektmahnungVerschicken());
				LOGGER.debug("st.setString(14, '" + paramData.getDirektmahnungVerschicken()
						+ "', Direktmahnung verschicken);");
			} else {
				st.setNull(14, Types.CHAR);
				LOGGER.debug("st.setNull(14, Direktmahnung verschicken);");
			}
			if (paramData.getNegativpauschale() != null) {
				st.setString(15, paramData.getNegativpauschale());
				LOGGER.debug("st.setString(15, '" + paramData.getNegativpauschale()
						+ "', Negativpauschale);");
			} else {
				st.setNull(15, Types.CHAR);
				LOGGER.debug("st.setNull(15, Negativpauschale);");
			}
			if (paramData.getMahnpauschale() != null) {
				st.setString(16, paramData.getMahnpauschale());
				LOGGER.debug("st.setString(16, '" + paramData.getMahnpauschale() + "', Mahnpauschale);");
			} else {
				st.setNull(16, Types.CHAR);
				LOGGER.debug("st.setNull(16, Mahnpauschale);");
			}
			if (paramData.getGrosskunde() != null) {
				st.setString(17, paramData.getGrosskunde());
				LOGGER.debug("st.setString(17, '" + paramData.getGrosskunde() + "', Grosskunde);");
			} else {
				st.setNull(17, Types.CHAR);
				LOGGER.debug("st.setNull(17, Grosskunde);");
			}
			if (paramData.getBeschreibung() != null) {
				st.setString(18, paramData.getBeschreibung());
				LOGGER.debug("st.setString(18, '" + paramData.getBeschreibung() + "', Beschreibung);");
			} else {
				st.setNull(18, Types.VARCHAR);
				LOGGER.debug("st.setNull(18, Beschreibung);");
			}
			if (paramData.getKonditionenmodellID() != null) {
				st.setString(19, paramData.getKonditionenmodellID());
				LOGGER.debug("st.setString(19, '" + paramData.getKonditionenmodellID()
						+ "', KonditionenmodellID);");
			} else {
				st.setNull(19, Types.VARCHAR);
				LOGGER.debug("st.setNull(19, KonditionenmodellID);");
			}
			// Parameters 20 and 21 carry IstKundenspezifischAllowed and IstLandKundenspezifisch,
			// the two columns that only the UPDATE statements write.
			if (paramData.getKundenspezifischeMahnungAllowed() != null) {
				st.setString(20, paramData.getKundenspezifischeMahnungAllowed());
				LOGGER.debug("st.setString(20, '" + paramData.getKundenspezifischeMahnungAllowed()
						+ "', KundenspezifischeMahnungAllowed);");
			} else {
				st.setNull(20, Types.VARCHAR);
				LOGGER.debug("st.setNull(20, KundenspezifischeMahnungAllowed);");
			}
			if (paramData.getLandMitKundenspezifischeMahnung() != null) {
				st.setString(21, paramData.getLandMitKundenspezifischeMahnung());
				LOGGER.debug("st.setString(21, '" + paramData.getLandMitKundenspezifischeMahnung()
						+ "', LandMitKundenspezifischeMahnung);");
			} else {
				st.setNull(21, Types.VARCHAR);
				LOGGER.debug("st.setNull(21, LandMitKundenspezifischeMahnung);");
			}
			// The ID is bound without a check. An ID that matches no row makes the UPDATE change
			// nothing, and the method still returns true.
			st.setLong(22, paramData.getID());

			LOGGER.debug("updateKonditionsGruppe ID= {}", paramData.getID());
			LOGGER.debug("SQL-statement in updateKonditionsGruppe: {}", strSql);
			st.execute();
			st.close();
			st = null;
			LOGGER.debug("updateKonditionsGruppe OK for {}", paramData.getID());
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in updateKonditionsGruppe: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;

		}
		return true;
	}

	/**
	 * Updates a row while writing only some columns. The first thirteen are included only when
	 * set: non-null, or not the MIN_VALUE marker for Laendergruppe and Forderungsalter_ab. The
	 * last eight are always written. The SQL is built in one pass and bound in a second pass that
	 * must test the same conditions in the same order, because each skipped column shifts later
	 * placeholder positions. Example: with only KonditionsArt and Land set, the SET list is those
	 * two plus the eight fixed columns, so values bind at 1 to 10 and the ID at 11.
	 */
	public static boolean updateKonditionsGruppeSelective(Connection connection, KonditionsGruppe paramData) throws SQLException {
		PreparedStatement st = null;
		if (paramData == null) {
			return false;
		}
		try {
			// The SQL starts with no assignment. A comma is added only when at least one
			// assignment already precedes the new one, so the list never starts with a comma.
			StringBuilder strSqlBuffer = new StringBuilder("UPDATE KonditionsGruppe SET");
			// While the SQL is built, setIndex counts the assignments added so far and decides
			// whether a comma is needed. It is reused further down as the JDBC parameter index.
			int setIndex = 0;
			if (paramData.getKonditionsArt() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" KonditionsArt=?");
				setIndex++;
			}
			if (paramData.getBeteiligterKZ() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" BeteiligterKZ=?");
				setIndex++;
			}
			if (paramData.getBeteiligterIdent() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" BeteiligterIdent=?");
				setIndex++;
			}
			if (paramData.getBVEP_KZ() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" BVEP_KZ=?");
				setIndex++;
			}
			if (paramData.getLand() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Land=?");
				setIndex++;
			}
			// The two numeric columns use their MIN_VALUE markers, not null, to decide whether
			// they appear in the SET list.
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Laendergruppe=?");
				setIndex++;
			}
			if (paramData.getForderungsalter_ab() != Long.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Forderungsalter_ab=?");
				setIndex++;
			}
			if (paramData.getGueltig_von() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Gueltig_von=?");
				setIndex++;
			}
			if (paramData.getGueltig_bis() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Gueltig_bis=?");
				setIndex++;
			}
			if (paramData.getVerhandelt_am() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Verhandelt_am=?");
				setIndex++;
			}
			if (paramData.getBemerkung() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Bemerkung=?");
				setIndex++;
			}
			if (paramData.getStaffelwaehrung() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Staffelwaehrung=?");
				setIndex++;
			}
			if (paramData.getKonditionswaehrung() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Konditionswaehrung=?");
				setIndex++;
			}
			// From here the eight columns are appended without conditions. They are therefore
			// always written, including the two that insertKonditionsGruppe does not take, which
			// is how createKonditionsGruppe stores those two.
			if (setIndex > 0) {
				strSqlBuffer.append(",");
			}
			strSqlBuffer.append(" IstDirektmahnungVerschicken=?");
			setIndex++;
			strSqlBuffer.append(",");
			strSqlBuffer.append(" IstNegativpauschale=?");
			setIndex++;
			strSqlBuffer.append(",");
			strSqlBuffer.append(" IstMahnpauschale=?");
			setIndex++;
			strSqlBuffer.append(",");
			strSqlBuffer.append(" IstGrosskunde=?");
			setIndex++;
			strSqlBuffer.append(",");
			strSqlBuffer.append(" Beschreibung=?");
			setIndex++;
			strSqlBuffer.append(",");
			strSqlBuffer.append(" Konditionenmodell_ID=?");
			setIndex++;
			strSqlBuffer.append(",");
			strSqlBuffer.append("IstKundenspezifischAllowed=?");
			setIndex++;
			strSqlBuffer.append(",");
			strSqlBuffer.append("IstLandKundenspezifisch=?");
			setIndex++;
			if (setIndex == 0) {
				return true;
			}
			// The key placeholder comes after all SET placeholders, so the ID is always the last
			// bound value.
			strSqlBuffer.append(" WHERE KonditionsGruppeID=?");

			st = connection.prepareStatement(strSqlBuffer.toString());
			// setIndex is reset to 1 because JDBC parameter indexes start at 1. The checks below
			// must mirror the building pass exactly, or values land in the wrong columns.
			setIndex = 1;
			if (paramData.getKonditionsArt() != null) {
				st.setString(setIndex, paramData.getKonditionsArt());
				setIndex++;
			}
			if (paramData.getBeteiligterKZ() != null) {
				st.setString(setIndex, paramData.getBeteiligterKZ());
				setIndex++;
			}
			if (paramData.getBeteiligterIdent() != null) {
				st.setString(setIndex, paramData.getBeteiligterIdent());
				setIndex++;
			}
			if (paramData.getBVEP_KZ() != null) {
				st.setString(setIndex, paramData.getBVEP_KZ());
				setIndex++;
			}
			if (paramData.getLand() != null) {
				st.setString(setIndex, paramData.getLand());
				setIndex++;
			}
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getLaendergruppe());
				setIndex++;
			}
			if (paramData.getForderungsalter_ab() != Long.MIN_VALUE) {
				st.setLong(setIndex, paramData.getForderungsalter_ab());
				setIndex++;
			}
			if (paramData.getGueltig_von() != null) {
				st.setString(setIndex, paramData.getGueltig_von());
				setIndex++;
			}
			if (paramData.getGueltig_bis() != null) {
				st.setString(setIndex, paramData.getGueltig_bis());
				setIndex++;
			}
			if (paramData.getVerhandelt_am() != null) {
				st.setString(setIndex, paramData.getVerhandelt_am());
				setIndex++;
			}
			if (paramData.getBemerkung() != null) {
				st.setString(setIndex, paramData.getBemerkung());
				setIndex++;
			}
			if (paramData.getStaffelwaehrung() != null) {
				st.setString(setIndex, paramData.getStaffelwaehrung());
				setIndex++;
			}
			if (paramData.getKonditionswaehrung() != null) {
				st.setString(setIndex, paramData.getKonditionswaehrung());
				setIndex++;
			}
			// The eight fixed columns are bound through StringUtil.toString and setString whatever
			// the field holds, matching the eight placeholders appended unconditionally above.
			st.setString(setIndex, StringUtil.toString(paramData.getDirektmahnungVerschicken()));
			setIndex++;
			st.setString(setIndex, StringUtil.toString(paramData.getNegativpauschale()));
			setIndex++;
			st.setString(setIndex, StringUtil.toString(paramData.getMahnpauschale()));
			setIndex++;
			st.setString(setIndex, StringUtil.toString(paramData.getGrosskunde()));
			setIndex++;
			st.setString(setIndex, StringUtil.toString(paramData.getBeschreibung()));
			setIndex++;
			st.setString(setIndex, StringUtil.toString(paramData.getKonditionenmodellID()));
			setIndex++;
			st.setString(setIndex, StringUtil.toString(paramData.getKundenspezifischeMahnungAllowed()));
			setIndex++;
			st.setString(setIndex, StringUtil.toString(paramData.getLandMitKundenspezifischeMahnung()));
			setIndex++;
			// After the eighth fixed value, setIndex points at the WHERE placeholder.
			st.setLong(setIndex, paramData.getID());

			st.execute();
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in updateKonditionsGruppeSelective: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
		return true;
	}

	/**
	 * Searches by example: every usable field of searchCriteria becomes a condition, and the
	 * conditions are joined with AND. A null criteria object, or one with no usable field, returns
	 * an empty array without querying, so this method never lists the whole table.
	 */
	public static KonditionsGruppe[] findKonditionsGruppe(Connection connection, KonditionsGruppe searchCriteria) throws SQLException {
		if (searchCriteria == null) {
			return new KonditionsGruppe[0];
		}
		// The builder adds one parameter entry per placeholder it writes. getDataArrayFromDB
		// passes the list to createPreparedStatement for binding.
		List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
		String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
		if (StringUtils.isEmpty(sqlExpression)) {
			return new KonditionsGruppe[0];
		}
		return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}

	/**
	 * Builds the full SELECT for findKonditionsGruppe, or returns an empty string when no
	 * criterion applies. i holds the 1-based placeholder position. It is incremented just before
	 * each parameter entry is added, so the entries and the ? marks in the SQL stay in step.
	 * Adding or reordering a condition must keep that pairing.
	 */
	private static String createSearchSqlString(KonditionsGruppe searchCriteria,
			List<SqlParameterConsumer> parameterConsumerList) {
		StringBuilder whereExpression = new StringBuilder("");
		int i = 0;
		// Numeric criteria count only when greater than zero, so 0, negatives and the MIN_VALUE
		// markers never filter. The same rule applies to Forderungsalter_ab and Laendergruppe
		// below.
		if (searchCriteria.getID() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KonditionsGruppeID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
		}
		// String criteria count when they are neither null nor empty, and they are compared with
		// LIKE. This value and several others pass through CnmConvert.escapeQueryString before
		// binding. Others, such as BeteiligterIdent, Beschreibung and the flag columns, are bound
		// as given, so any LIKE wildcard characters in them act as wildcards.
		if (!StringUtils.isEmpty(searchCriteria.getKonditionsArt())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KonditionsArt like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKonditionsArt()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getBeteiligterKZ())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.BeteiligterKZ like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBeteiligterKZ()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getBeteiligterIdent())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.BeteiligterIdent like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getBeteiligterIdent());
		}
		if (!StringUtils.isEmpty(searchCriteria.getBVEP_KZ())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.BVEP_KZ like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBVEP_KZ()));
		}
		if (searchCriteria.getForderungsalter_ab() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Forderungsalter_ab=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getForderungsalter_ab());
		}
		if (!StringUtils.isEmpty(searchCriteria.getBeschreibung())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Beschreibung like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getBeschreibung());
		}
		if (!StringUtils.isEmpty(searchCriteria.getLand())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Land like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getLand()));
		}
		if (searchCriteria.getLaendergruppe() > 0) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Laendergruppe=?");
			i++;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getLaendergruppe());
		}
		if (!StringUtils.isEmpty(searchCriteria.getGueltig_von())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Gueltig_von like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGueltig_von()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getGueltig_bis())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Gueltig_bis like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGueltig_bis()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getVerhandelt_am())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Verhandelt_am like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getVerhandelt_am()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getBemerkung())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Bemerkung like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBemerkung()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getStaffelwaehrung())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Staffelwaehrung like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getStaffelwaehrung()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getKonditionswaehrung())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Konditionswaehrung like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getKonditionswaehrung());
		}
		if (!StringUtils.isEmpty(searchCriteria.getGrosskunde())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstGrosskunde like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getGrosskunde());
		}
		if (!StringUtils.isEmpty(searchCriteria.getMahnpauschale())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstMahnpauschale like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getMahnpauschale());
		}
		if (!StringUtils.isEmpty(searchCriteria.getNegativpauschale())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstNegativpauschale like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getNegativpauschale());
		}
		if (!StringUtils.isEmpty(searchCriteria.getDirektmahnungVerschicken())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstDirektmahnungVerschicken like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getDirektmahnungVerschicken());
		}
		if (!StringUtils.isEmpty(searchCriteria.getKundenspezifischeMahnungAllowed())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstKundenspezifischAllowed like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKundenspezifischeMahnungAllowed()));
		}
		if (!StringUtils.isEmpty(searchCriteria.getKonditionenmodellID())) {
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Konditionenmodell_ID like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getKonditionenmodellID());
		}
		// No condition was added, and the empty string tells findKonditionsGruppe to skip the
		// query.
		if (whereExpression.length() == 0) {
			return "";
		}
		// This column order differs from getKonditionsGruppe's: Forderungsalter_ab, Beschreibung
		// and Land come earlier, and the flag columns are ordered differently. getDataArrayFromDB
		// reads by position and must follow this list.
		String selectSqlPart = "SELECT dbsatz.KonditionsGruppeID,dbsatz.KonditionsArt,dbsatz.BeteiligterKZ,dbsatz.BeteiligterIdent,dbsatz.BVEP_KZ,dbsatz.Forderungsalter_ab,dbsatz.Beschreibung,dbsatz.Land,dbsatz.Laendergruppe,dbsatz.Gueltig_von,dbsatz.Gueltig_bis,dbsatz.Verhandelt_am,dbsatz.Bemerkung,dbsatz.Staffelwaehrung,dbsatz.Konditionswaehrung,dbsatz.IstGrosskunde,dbsatz.IstMahnpauschale,dbsatz.IstNegativpauschale,dbsatz.IstDirektmahnungVerschicken,dbsatz.IstKundenspezifischAllowed,dbsatz.IstLandKundenspezifisch,dbsatz.Konditionenmodell_ID FROM KonditionsGruppe as dbsatz WHERE ";
		return selectSqlPart + whereExpression.toString();
	}

	/**
	 * Runs the search statement and maps each row to a new KonditionsGruppe, keeping result-set
	 * order. No rows give an empty array. On SQLException, it closes what is open, logs and
	 * rethrows.
	 */
	private static KonditionsGruppe[] getDataArrayFromDB(Connection connection, String sql, List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
		List<KonditionsGruppe> data = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			st = createPreparedStatement(connection, sql, parameterConsumerList);
			rs = st.executeQuery();
			while (rs.next()) {
				// ii is pre-incremented for every read, so starting at 0 makes the first read
				// column 1. It must advance exactly once per column of the SELECT.
				int ii = 0;
				KonditionsGruppe dataset = new KonditionsGruppe();
				// Only the ID, Forderungsalter_ab and Laendergruppe reads are guarded. If one
				// throws, the matching MIN_VALUE value is stored and the row continues.
				try {
					dataset.setID(rs.getLong(++ii));
				} catch (Exception ig) {
					dataset.setID(Long.MIN_VALUE);
				}
				dataset.setKonditionsArt(rs.getString(++ii));
				dataset.setBeteiligterKZ(rs.getString(++ii));
				dataset.setBeteiligterIdent(rs.getString(++ii));
				dataset.setBVEP_KZ(rs.getString(++ii));
				// ++ii is evaluated before getLong runs, so ii has already advanced when the read
				// throws and the later columns stay aligned.
				try {
					dataset.setForderungsalter_ab(rs.getLong(++ii));
				} catch (Exception ig) {
					dataset.setForderungsalter_ab(Long.MIN_VALUE);
				}
				dataset.setBeschreibung(rs.getString(++ii));
				dataset.setLand(rs.getString(++ii));
				try {
					dataset.setLaendergruppe(rs.getInt(++ii));
				} catch (Exception ig) {
					dataset.setLaendergruppe(Integer.MIN_VALUE);
				}
				dataset.setGueltig_von(rs.getString(++ii));
				dataset.setGueltig_bis(rs.getString(++ii));
				dataset.setVerhandelt_am(rs.getString(++ii));
				dataset.setBemerkung(rs.getString(++ii));
				dataset.setStaffelwaehrung(rs.getString(++ii));
				dataset.setKonditionswaehrung(rs.getString(++ii));
				dataset.setGrosskunde(rs.getString(++ii));
				dataset.setMahnpauschale(rs.getString(++ii));
				dataset.setNegativpauschale(rs.getString(++ii));
				dataset.setDirektmahnungVerschicken(rs.getString(++ii));
				// Columns 20 and 21 fill the same two properties that getKonditionsGruppe fills
				// from its columns 17 and 13.
				dataset.setKundenspezifischeMahnungAllowed(rs.getString(++ii));
				dataset.setLandMitKundenspezifischeMahnung(rs.getString(++ii));
				dataset.setKonditionenmodellID(rs.getString(++ii));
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
		// toArray with a zero-length array lets the list allocate a result array of exactly its
		// size, typed as KonditionsGruppe[].
		return data.toArray(new KonditionsGruppe[0]);
	}


}
