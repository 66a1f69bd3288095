/*
 * Maps rows of the Auftrag table to Auftrag objects and back through static JDBC methods: a
 * single-row read, a bulk read, a criteria search, an insert through the insertAuftrag stored
 * procedure, a full update, a selective update, a delete, and a flag update that also writes to
 * the _AUFTRAG history table. Long and int fields use Long.MIN_VALUE or Integer.MIN_VALUE to mean
 * "no value", and object fields use null. The write methods turn these markers into SQL NULL, and
 * the readers put the markers back when a column cannot be read. The search builds a WHERE clause
 * together with a matching list of parameter binders, then hands both to getDataArrayFromDB. The
 * caller supplies the Connection and no method here closes it; most methods log an SQLException
 * and rethrow it.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jodd.db.DbQuery;
import jodd.util.StringBand;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Klasse fuer die Kommunikation mit der Datenbank bezogen auf die Entitaeten in der Tabelle Auftrag.
 */
public class AuftragDataCommunication extends AbstractDataCommunication {
	
    /**
     * MethodHandles.lookup().lookupClass() resolves to this class, so log output is tagged with it
     * without naming the class in code.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    
	/**
	 * All members are static, so callers use the class directly and never hold an instance.
	 */
	private AuftragDataCommunication()
	{
	/* um Verwechslungen zu verhindern, darf man eine Instanz der Klasse nicht anlegen */
	}

	/**
	 * Laden eines Datensatzes aus der Datenbank (Tabelle Auftrag).
	 * @param connection Der Connection-Objekt zur Datenbank
	 * @param oID Die gesuchte ID
	 * @return Das gefundene Daten-Objekt.
	 * @exception java.sql.SQLException Wenn Fehler bei der Verbindung mit der Datenbank entstehen.
	 */
	public static Auftrag getAuftrag(Connection connection, long oID) throws SQLException
	{
	// IDs of zero or below are rejected before any statement is prepared, so for example
	// getAuftrag(c, 0) returns null without touching the database.
	if (oID <= 0)
		{
		/* nicht gueltig, also nicht aus der DB holen */
		return null;
		}
		
	// The resource variables stay outside the try block so the catch handler can close whatever
	// was opened before the failure.
	Auftrag ret = null;
	PreparedStatement st = null;
	ResultSet rs = null;
	try
	{
		// The 24 selected columns set the positional indices used below: 1 is AuftragID, 17
		// Waehrung, 22 AuftragCTIInformationenID, 23 AbrechnungOhneWeitereKosten, 24
		// BuchungsWaehrung. Adding or reordering a column shifts every later rs.get call.
		String strSql = "SELECT AuftragID,ISNr,MitarbeiterID,GlaeubigerID,SchuldnerID,KorrespondentID,GlaeubigerVertreterID,ErstellDatum,AenderungsDatum,AenderungsMitarbeiterID,Mahnkosten,Nebenkosten,MwSt,FreigabeStatus,GLVAnsprechpartnerID,KorAnsprechpartnerID,Waehrung,VerjaehrungsDatum,GLVAktenzeichen,KorAktenzeichen,GeKoPlan,AuftragCTIInformationenID,AbrechnungOhneWeitereKosten,BuchungsWaehrung"+
						" FROM Auftrag "+
						"WHERE AuftragID=?";
	
		st = connection.prepareStatement(strSql);
		
		st.setLong(1, oID);
		
		rs = st.executeQuery();
		// The loop keeps only the last row it reads. If no row matches, ret stays null, and the
		// caller gets null just as it does for an ID of zero or below.
		while (rs.next())
		{
		ret = new Auftrag();
		try
			{
			// By JDBC rules getLong returns 0 for SQL NULL instead of throwing. The Long.MIN_VALUE
			// fallback is therefore used only when the read itself fails, and a NULL ID column
			// arrives as 0.
			ret.setID(rs.getLong(1));
			}
		catch (Exception ig)
			{
			ret.setID(Long.MIN_VALUE);
			}
			ret.setISNr(rs.getString(2));
			try
				{
				ret.setMitarbeiterID(rs.getLong(3));
				}
			catch (Exception ig)
				{
				ret.setMitarbeiterID(Long.MIN_VALUE);
				}
			try
				{
				ret.setGlaeubigerID(rs.getLong(4));
				}
			catch (Exception ig)
				{
				ret.setGlaeubigerID(Long.MIN_VALUE);
				}
			try
				{
				ret.setSchuldnerID(rs.getLong(5));
				}
			catch (Exception ig)
				{
				ret.setSchuldnerID(Long.MIN_VALUE);
				}
			try
				{
				ret.setKorrespondentID(rs.getLong(6));
				}
			catch (Exception ig)
				{
				ret.setKorrespondentID(Long.MIN_VALUE);
				}
			try
				{
				ret.setGlaeubigerVertreterID(rs.getLong(7));
				}
			catch (Exception ig)
				{
				ret.setGlaeubigerVertreterID(Long.MIN_VALUE);
				}
			ret.setErstellDatum(rs.getString(8));
			ret.setAenderungsDatum(rs.getString(9));
			try
				{
				ret.setAenderungsMitarbeiterID(rs.getLong(10));
				}
			catch (Exception ig)
				{
				ret.setAenderungsMitarbeiterID(Long.MIN_VALUE);
				}
			try
				{
				// getDouble also returns 0.0 for SQL NULL, so a NULL Mahnkosten becomes Double 0.0
				// here. The Double is null only when the read throws.
				ret.setMahnkosten(new Double(rs.getDouble(11)));
				}
			catch (Exception ig)
				{
				ret.setMahnkosten(null);
				}
			try
				{
				ret.setNebenkosten(new Double(rs.getDouble(12)));
				}
			catch (Exception ig)
				{
				ret.setNebenkosten(null);
				}
			try
				{
				ret.setMwSt(new Double(rs.getDouble(13)));
				}
			catch (Exception ig)
				{
				ret.setMwSt(null);
				}
			try
				{
				ret.setFreigabeStatus(rs.getString(14));
				}
			catch (Exception ig)
				{
				ret.setFreigabeStatus(null);
				}
			try
				{
				ret.setGLVAnsprechpartnerID(rs.getLong(15));
				}
			catch (Exception ig)
				{
				ret.setGLVAnsprechpartnerID(Long.MIN_VALUE);
				}
			try
				{
				ret.setKorAnsprechpartnerID(rs.getLong(16));
				}
			catch (Exception ig)
				{
				ret.setKorAnsprechpartnerID(Long.MIN_VALUE);
				}
			try
				{
				// Waehrung falls back to Integer.MIN_VALUE, which is the same marker that
				// createAuftrag and updateAuftrag check before they bind SQL NULL.
				ret.setWaehrung(rs.getInt(17));
				}
			catch (Exception ig)
				{
				ret.setWaehrung(Integer.MIN_VALUE);
				}
			ret.setVerjaehrungsDatum(rs.getString(18));
			ret.setGLVAktenzeichen(rs.getString(19));
			ret.setKorAktenzeichen(rs.getString(20));
			try
				{
				ret.setGeKoPlan(new Double(rs.getDouble(21)));
				}
			catch (Exception ig)
				{
				ret.setGeKoPlan(null);
				}
			try
				{
					// getLong yields 0 for a NULL column. wasNull tells that case apart, so a NULL
					// AuftragCTIInformationenID becomes null rather than 0L, and isCtiAuftrag then
					// reports false.
					Long auftragCTIInformationenID = rs.getLong(22);
					ret.setAuftragCTIInformationenID(rs.wasNull() ? null : auftragCTIInformationenID);
				}
				catch (Exception ig)
				{
					ret.setAuftragCTIInformationenID(null);
				}
			// The column holds "J"/"N". Anything but "J", including NULL, counts as false.
			ret.setAbrechnungOhneWeitereKosten("J".equals(rs.getString(23)));
			try
			{
				ret.setBuchungsWaehrung(rs.getInt(24));
			}
			catch (Exception ig)
			{
				ret.setBuchungsWaehrung(Integer.MIN_VALUE);
			}
		}
		// The happy path closes the result set first and then the statement, and nulls both
		// variables. The catch handler uses DbUtils.closeQuietly for the same cleanup after an
		// SQLException.
		rs.close(); rs = null;
		st.close(); st = null;
		return ret;
	}
	catch(SQLException e)
	{
		// The exception is logged here and then rethrown unchanged, so the caller still decides
		// how to handle it.
		LOGGER.error("SQL-ERROR in getAuftrag: " + e.getMessage(), e);
		
		DbUtils.closeQuietly(rs);
		DbUtils.closeQuietly(st);
		
		throw e;
    }
	}

	/**
	 * Laden ALLER Datensaetze aus der Datenbank (Tabelle Auftrag).
	 * @param connection Der Connection-Objekt zur Datenbank
	 * @return Ein Array mit allen Daten-Objekten.
	 * @exception java.sql.SQLException Wenn Fehler bei der Verbindung mit der Datenbank entstehen.
	 */
	public static Auftrag[] getAuftragArray(Connection connection) throws SQLException
	{
	// Rows are filtered by ISNr >= 2000000, so the method returns only the Auftrag rows that pass
	// that comparison, not the whole table.
	Auftrag[] retArr = null;
	PreparedStatement st = null;
	ResultSet rs = null;
	try
	{
		String strSql = "SELECT dbsatz.AuftragID,dbsatz.ISNr,dbsatz.MitarbeiterID,dbsatz.GlaeubigerID,dbsatz.SchuldnerID,dbsatz.KorrespondentID,dbsatz.GlaeubigerVertreterID,dbsatz.ErstellDatum,dbsatz.AenderungsDatum,dbsatz.AenderungsMitarbeiterID,dbsatz.Mahnkosten,dbsatz.Nebenkosten,dbsatz.MwSt,dbsatz.FreigabeStatus,dbsatz.GLVAnsprechpartnerID,dbsatz.KorAnsprechpartnerID,dbsatz.Waehrung,dbsatz.VerjaehrungsDatum,dbsatz.GLVAktenzeichen,dbsatz.KorAktenzeichen,dbsatz.GeKoPlan, dbsatz.AuftragCTIInformationenID, dbsatz.AbrechnungOhneWeitereKosten,dbsatz.BuchungsWaehrung" +
					" FROM Auftrag as dbsatz WHERE dbsatz.ISNr >= 2000000";
    	
		LOGGER.debug("SQL-Statement in getAuftragArray: {}", strSql);
		st = connection.prepareStatement(strSql);
		// The statement has no parameters, so it runs as soon as it is prepared.
		rs = st.executeQuery();
		// A Vector collects the rows, because their number is only known once the result set has
		// been walked; the array is built from it at the end.
		Vector<Auftrag> retvec = new Vector<Auftrag>();
		while (rs.next())
		{
		Auftrag ret = new Auftrag();
		try
			{
			ret.setID(rs.getLong(1));
			}
		catch (Exception ig)
			{
			ret.setID(Long.MIN_VALUE);
			}
			ret.setISNr(rs.getString(2));
			try
				{
				ret.setMitarbeiterID(rs.getLong(3));
				}
			catch (Exception ig)
				{
				ret.setMitarbeiterID(Long.MIN_VALUE);
				}
			try
				{
				ret.setGlaeubigerID(rs.getLong(4));
				}
			catch (Exception ig)
				{
				ret.setGlaeubigerID(Long.MIN_VALUE);
				}
			try
				{
				ret.setSchuldnerID(rs.getLong(5));
				}
			catch (Exception ig)
				{
				ret.setSchuldnerID(Long.MIN_VALUE);
				}
			try
				{
				ret.setKorrespondentID(rs.getLong(6));
				}
			catch (Exception ig)
				{
				ret.setKorrespondentID(Long.MIN_VALUE);
				}
			try
				{
				ret.setGlaeubigerVertreterID(rs.getLong(7));
				}
			catch (Exception ig)
				{
				ret.setGlaeubigerVertreterID(Long.MIN_VALUE);
				}
			ret.setErstellDatum(rs.getString(8));
			ret.setAenderungsDatum(rs.getString(9));
			try
				{
				ret.setAenderungsMitarbeiterID(rs.getLong(10));
				}
			catch (Exception ig)
				{
				ret.setAenderungsMitarbeiterID(Long.MIN_VALUE);
				}
			try
				{
				ret.setMahnkosten(new Double(rs.getDouble(11)));
				}
			catch (Exception ig)
				{
				ret.setMahnkosten(null);
				}
			try
				{
				ret.setNebenkosten(new Double(rs.getDouble(12)));
				}
			catch (Exception ig)
				{
				ret.setNebenkosten(null);
				}
			try
				{
				ret.setMwSt(new Double(rs.getDouble(13)));
				}
			catch (Exception ig)
				{
				ret.setMwSt(null);
				}
			try
				{
				ret.setFreigabeStatus(rs.getString(14));
				}
			catch (Exception ig)
				{
				ret.setFreigabeStatus(null);
				}
			try
				{
				ret.setGLVAnsprechpartnerID(rs.getLong(15));
				}
			catch (Exception ig)
				{
				ret.setGLVAnsprechpartnerID(Long.MIN_VALUE);
				}
			try
				{
				ret.setKorAnsprechpartnerID(rs.getLong(16));
				}
			catch (Exception ig)
				{
				ret.setKorAnsprechpartnerID(Long.MIN_VALUE);
				}
			try
				{
				ret.setWaehrung(rs.getInt(17));
				}
			catch (Exception ig)
				{
				ret.setWaehrung(Integer.MIN_VALUE);
				}
			ret.setVerjaehrungsDatum(rs.getString(18));
			ret.setGLVAktenzeichen(rs.getString(19));
			ret.setKorAktenzeichen(rs.getString(20));
			try
				{
				ret.setGeKoPlan(new Double(rs.getDouble(21)));
				}
			catch (Exception ig)
				{
				ret.setGeKoPlan(null);
				}
			try
				{
					// Unlike getAuftrag, no wasNull check is made here, so a NULL
					// AuftragCTIInformationenID arrives as 0L. isCtiAuftrag treats 0 and null
					// alike, so both count as non-CTI.
					ret.setAuftragCTIInformationenID(rs.getLong(22));
				}
				catch (Exception ig)
				{
					ret.setAuftragCTIInformationenID(null);
				}
			// The J/N column is decoded as in getAuftrag; anything but "J" counts as false.
			ret.setAbrechnungOhneWeitereKosten("J".equals(rs.getString(23)));
			try
			{
				ret.setBuchungsWaehrung(rs.getInt(24));
			}
			catch (Exception ig)
			{
				ret.setBuchungsWaehrung(Integer.MIN_VALUE);
			}

			retvec.addElement(ret);
		}
		rs.close(); rs = null;
		st.close(); st = null;
		// toArray with a zero-length typed array returns a correctly sized Auftrag[]. With no rows
		// the result is an empty array, never null.
		retArr = (Auftrag[])retvec.toArray(new Auftrag[0]);
		return retArr;
	}
	catch(SQLException e)
	{
		LOGGER.error("SQL-ERROR in getAuftragArray: " + e.getMessage(), e);
		
		DbUtils.closeQuietly(rs);
		DbUtils.closeQuietly(st);
		
		throw e;
    }

	}

	/**
	 * Anlegen eines Datensatzes in der Datenbank (Tabelle Auftrag).
	 * @param connection Der Connection-Objekt zur Datenbank
	 * @param paramData Die Daten.
	 * @return Die ID des neuen Datensatzes.
	 * @exception java.sql.SQLException Wenn Fehler bei der Verbindung mit der Datenbank entstehen.
	 */
	public static long createAuftrag(Connection connection, Auftrag paramData) throws SQLException
	{
	// A null argument returns Long.MIN_VALUE, the class-wide "no ID" marker, without calling the
	// procedure.
	if (paramData == null)
		{
        /* nicht gueltig, also nichts tun */
	    return Long.MIN_VALUE;
		}
	
	CallableStatement proc = null;
	ResultSet rs = null;
	// retID keeps Long.MIN_VALUE unless the procedure returns at least one row, so callers can
	// test for that value to detect that no ID came back.
	long retID = Long.MIN_VALUE;
	
	try
	{
		// The 23 placeholders are bound by position and must follow insertAuftrag's parameter
		// order: 1 ISNr through 20 GeKoPlan, then 21 AuftragCTIInformationenID, 22 the J/N flag
		// and 23 BuchungsWaehrung.
		proc = connection.prepareCall("{ call insertAuftrag( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");

		// For each field, a value other than the "no value" marker is bound, and the marker itself
		// becomes setNull with a JDBC type. The types used are VARCHAR or CHAR for strings and
		// DECIMAL for numbers.
		if (paramData.getISNr() != null)
		{ proc.setString(1, paramData.getISNr()); LOGGER.debug("proc.setString(1, '" +paramData.getISNr()+ "', ISNr);"); }
		else
		{ proc.setNull(1, java.sql.Types.VARCHAR); LOGGER.debug("proc.setNull(1, ISNr);"); }
		if (paramData.getMitarbeiterID() != Long.MIN_VALUE)
		{ proc.setLong(2, paramData.getMitarbeiterID()); LOGGER.debug("proc.setLong(2, '" +paramData.getMitarbeiterID()+ "', MitarbeiterID);"); }
		else
		{ proc.setNull(2, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(2, MitarbeiterID);"); }
		if (paramData.getGlaeubigerID() != Long.MIN_VALUE)
		{ proc.setLong(3, paramData.getGlaeubigerID()); LOGGER.debug("proc.setLong(3, '" +paramData.getGlaeubigerID()+ "', GlaeubigerID);"); }
		else
		{ proc.setNull(3, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(3, GlaeubigerID);"); }
		if (paramData.getSchuldnerID() != Long.MIN_VALUE)
		{ proc.setLong(4, paramData.getSchuldnerID()); LOGGER.debug("proc.setLong(4, '" +paramData.getSchuldnerID()+ "', SchuldnerID);"); }
		else
		{ proc.setNull(4, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(4, SchuldnerID);"); }
		if (paramData.getKorrespondentID() != Long.MIN_VALUE)
		{ proc.setLong(5, paramData.getKorrespondentID()); LOGGER.debug("proc.setLong(5, '" +paramData.getKorrespondentID()+ "', KorrespondentID);"); }
		else
		{ proc.setNull(5, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(5, KorrespondentID);"); }
		if (paramData.getGlaeubigerVertreterID() != Long.MIN_VALUE)
		{ proc.setLong(6, paramData.getGlaeubigerVertreterID()); LOGGER.debug("proc.setLong(6, '" +paramData.getGlaeubigerVertreterID()+ "', GlaeubigerVertreterID);"); }
		else
		{ proc.setNull(6, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(6, GlaeubigerVertreterID);"); }
		if (paramData.getErstellDatum() != null)
		{ proc.setString(7, paramData.getErstellDatum()); LOGGER.debug("proc.setString(7, '" +paramData.getErstellDatum()+ "', ErstellDatum);"); }
		else
		{ proc.setNull(7, java.sql.Types.CHAR); LOGGER.debug("proc.setNull(7, ErstellDatum);"); }
		if (paramData.getAenderungsDatum() != null)
		{ proc.setString(8, paramData.getAenderungsDatum()); LOGGER.debug("proc.setString(8, '" +paramData.getAenderungsDatum()+ "', AenderungsDatum);"); }
		else
		{ proc.setNull(8, java.sql.Types.CHAR); LOGGER.debug("proc.setNull(8, AenderungsDatum);"); }
		if (paramData.getAenderungsMitarbeiterID() != Long.MIN_VALUE)
		{ proc.setLong(9, paramData.getAenderungsMitarbeiterID()); LOGGER.debug("proc.setLong(9, '" +paramData.getAenderungsMitarbeiterID()+ "', AenderungsMitarbeiterID);"); }
		else
		{ proc.setNull(9, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(9, AenderungsMitarbeiterID);"); }
		if (paramData.getMahnkosten() != null)
		{ proc.setDouble(10, paramData.getMahnkosten().doubleValue()); LOGGER.debug("proc.setDouble(10, '" +paramData.getMahnkosten()+ "', Mahnkosten);"); }
		else
		{ proc.setNull(10, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(10, Mahnkosten);"); }
		if (paramData.getNebenkosten() != null)
		{ proc.setDouble(11, paramData.getNebenkosten().doubleValue()); LOGGER.debug("proc.setDouble(11, '" +paramData.getNebenkosten()+ "', Nebenkosten);"); }
		else
		{ proc.setNull(11, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(11, Nebenkosten);"); }
		if (paramData.getMwSt() != null)
		{ proc.setDouble(12, paramData.getMwSt().doubleValue()); LOGGER.debug("proc.setDouble(12, '" +paramData.getMwSt()+ "', MwSt);"); }
		else
		{ proc.setNull(12, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(12, MwSt);"); }
		if (paramData.getFreigabeStatus() != null)
		{ proc.setString(13, paramData.getFreigabeStatus()); LOGGER.debug("proc.setString(13, '" +paramData.getFreigabeStatus()+ "', FreigabeStatus);"); }
		else
		{ proc.setNull(13, java.sql.Types.CHAR); LOGGER.debug("proc.setNull(13, FreigabeStatus);"); }
		if (paramData.getGLVAnsprechpartnerID() != Long.MIN_VALUE)
		{ proc.setLong(14, paramData.getGLVAnsprechpartnerID()); LOGGER.debug("proc.setLong(14, '" +paramData.getGLVAnsprechpartnerID()+ "', GLVAnsprechpartnerID);"); }
		else
		{ proc.setNull(14, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(14, GLVAnsprechpartnerID);"); }
		if (paramData.getKorAnsprechpartnerID() != Long.MIN_VALUE)
		{ proc.setLong(15, paramData.getKorAnsprechpartnerID()); LOGGER.debug("proc.setLong(15, '" +paramData.getKorAnsprechpartnerID()+ "', KorAnsprechpartnerID);"); }
		else
		{ proc.setNull(15, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(15, KorAnsprechpartnerID);"); }
		if (paramData.getWaehrung() != Integer.MIN_VALUE)
		{ proc.setInt(16, paramData.getWaehrung()); LOGGER.debug("proc.setInt(16, '" +paramData.getWaehrung()+ "', Waehrung);"); }
		else
		{ proc.setNull(16, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(16, Waehrung);"); }
		if (paramData.getVerjaehrungsDatum() != null)
		{ proc.setString(17, paramData.getVerjaehrungsDatum()); LOGGER.debug("proc.setString(17, '" +paramData.getVerjaehrungsDatum()+ "', VerjaehrungsDatum);"); }
		else
		{ proc.setNull(17, java.sql.Types.CHAR); LOGGER.debug("proc.setNull(17, VerjaehrungsDatum);"); }
		if (paramData.getGLVAktenzeichen() != null)
		{ proc.setString(18, paramData.getGLVAktenzeichen()); LOGGER.debug("proc.setString(18, '" +paramData.getGLVAktenzeichen()+ "', GLVAktenzeichen);"); }
		else
		{ proc.setNull(18, java.sql.Types.VARCHAR); LOGGER.debug("proc.setNull(18, GLVAktenzeichen);"); }
		if (paramData.getKorAktenzeichen() != null)
		{ proc.setString(19, paramData.getKorAktenzeichen()); LOGGER.debug("proc.setString(19, '" +paramData.getKorAktenzeichen()+ "', KorAktenzeichen);"); }
		else
		{ proc.setNull(19, java.sql.Types.VARCHAR); LOGGER.debug("proc.setNull(19, KorAktenzeichen);"); }
		if (paramData.getGeKoPlan() != null)
		{ proc.setDouble(20, paramData.getGeKoPlan().doubleValue()); LOGGER.debug("proc.setDouble(20, '" +paramData.getGeKoPlan()+ "', GeKoPlan);"); }
		else
		{ proc.setNull(20, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(20, GeKoPlan);"); }
		if (paramData.getAuftragCTIInformationenID() != null)
		{ proc.setLong(21, paramData.getAuftragCTIInformationenID()); LOGGER.debug("proc.setLong(21, '" +paramData.getAuftragCTIInformationenID()+ "', AuftragCTIInformationenID);"); }
		else
		{ proc.setNull(21, java.sql.Types.DECIMAL); LOGGER.debug("proc.setNull(21, AuftragCTIInformationenID);"); }
		// The Boolean is folded to "J" or "N": null and FALSE give "N", TRUE gives "J". The same
		// encoding is used by the readers, which compare the column with "J".
		final String tmp = (paramData.isAbrechnungOhneWeitereKosten() == null? "N" : paramData.isAbrechnungOhneWeitereKosten() ? "J" : "N");
		proc.setString(22, tmp);
		LOGGER.debug("proc.setString(22, '{}', AbrechnungOhneWeitereKosten);", tmp);

		// BuchungsWaehrung is bound as the constant 1, whatever the Auftrag object holds.
		proc.setInt (23, 1);
		LOGGER.debug("proc.setInt(23, '1', BuchungsWaehrung);");
		// The procedure reports the new ID as a result set. The first column of the last row
		// returned becomes retID, for example a single row holding 5123 gives 5123.
		rs = proc.executeQuery();
		while (rs.next())
		{
		retID = rs.getLong(1);
		}
		rs.close(); rs = null;
		proc.close(); proc = null;
		
		LOGGER.debug("createAuftrag was successful with new ID: {}", retID);
		
		return retID;
	}
	catch(SQLException e)
	{
		LOGGER.error("SQL-ERROR in createAuftrag: " + e.getMessage(), e);
		
		DbUtils.closeQuietly(rs);
		DbUtils.closeQuietly(proc);
		
		throw e;
    }
	}

	
	/**
	 * Loeschen eines Datensatzes aus der Datenbank (Tabelle Auftrag).
	 * @param connection Der Connection-Objekt zur Datenbank
	 * @param oID Die ID des zu loeschenden Datensatzes.
	 * @exception java.sql.SQLException Wenn Fehler bei der Verbindung mit der Datenbank entstehen.
	 */
	public static boolean deleteAuftrag(Connection connection, long oID) throws SQLException
	{
	// The return value is true whenever the DELETE runs without an SQLException, including when no
	// row had the given ID. Only the statement needs closing, because DELETE produces no result
	// set.
	PreparedStatement st = null;
	try
	{
		String strSql = "DELETE FROM Auftrag WHERE AuftragID=?";

		LOGGER.debug("deleteAuftragID ID= {}", oID);
		LOGGER.debug("deleteAuftrag Statement: {}", strSql);
		
		st = connection.prepareStatement(strSql);
		st.setLong(1, oID);
		st.execute();
		st.close(); st = null;
		
		LOGGER.debug("deleteAuftrag OK for {}", oID);
		
		return true;
	}
	catch(SQLException e)
	{
		LOGGER.error("SQL-ERROR in deleteAuftrag: " + e.getMessage(), e);
		
		DbUtils.closeQuietly(st);
		
		throw e;
    }
	}

	/**
	 * Aktualisieren eines Datensatzes in der Datenbank (Tabelle Auftrag).
	 * @param connection Der Connection-Objekt zur Datenbank
	 * @param paramData Die Daten.
	 * @exception java.sql.SQLException Wenn Fehler bei der Verbindung mit der Datenbank entstehen.
	 */
	public static boolean updateAuftrag(Connection connection, Auftrag paramData) throws SQLException
	{
	PreparedStatement st = null;
	// A null argument returns false without preparing a statement. Every other path either returns
	// true or throws.
	if (paramData == null)
		{
    /* nicht gueltig, also nichts tun */
		return false;
	}
	
	try
	{
		// Every listed column is overwritten, and a field holding its "no value" marker is written
		// as NULL. AuftragCTIInformationenID is not in the SET list, so this method leaves it
		// unchanged.
		String strSql = "UPDATE Auftrag SET "+
						"ISNr=?, MitarbeiterID=?, GlaeubigerID=?, SchuldnerID=?, KorrespondentID=?, "+
							"GlaeubigerVertreterID=?, ErstellDatum=?, AenderungsDatum=?, AenderungsMitarbeiterID=?, Mahnkosten=?, "+
							"Nebenkosten=?, MwSt=?, FreigabeStatus=?, GLVAnsprechpartnerID=?, KorAnsprechpartnerID=?, "+
							"Waehrung=?, VerjaehrungsDatum=?, GLVAktenzeichen=?, KorAktenzeichen=?, GeKoPlan=?, AbrechnungOhneWeitereKosten=?, BuchungsWaehrung=? WHERE AuftragID=?";
		
		st = connection.prepareStatement(strSql);
		if (paramData.getISNr() != null)
		{ st.setString(1, paramData.getISNr()); LOGGER.debug("st.setString(1, '" +paramData.getISNr()+ "', ISNr);"); }
		else
		{ st.setNull(1, java.sql.Types.VARCHAR); LOGGER.debug("st.setNull(1, ISNr);"); }
		if (paramData.getMitarbeiterID() != Long.MIN_VALUE)
		{ st.setLong(2, paramData.getMitarbeiterID()); LOGGER.debug("st.setLong(2, '" +paramData.getMitarbeiterID()+ "', MitarbeiterID);"); }
		else
		{ st.setNull(2, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(2, MitarbeiterID);"); }
		if (paramData.getGlaeubigerID() != Long.MIN_VALUE)
		{ st.setLong(3, paramData.getGlaeubigerID()); LOGGER.debug("st.setLong(3, '" +paramData.getGlaeubigerID()+ "', GlaeubigerID);"); }
		else
		{ st.setNull(3, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(3, GlaeubigerID);"); }
		if (paramData.getSchuldnerID() != Long.MIN_VALUE)
		{ st.setLong(4, paramData.getSchuldnerID()); LOGGER.debug("st.setLong(4, '" +paramData.getSchuldnerID()+ "', SchuldnerID);"); }
		else
		{ st.setNull(4, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(4, SchuldnerID);"); }
		if (paramData.getKorrespondentID() != Long.MIN_VALUE)
		{ st.setLong(5, paramData.getKorrespondentID()); LOGGER.debug("st.setLong(5, '" +paramData.getKorrespondentID()+ "', KorrespondentID);"); }
		else
		{ st.setNull(5, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(5, KorrespondentID);"); }
		if (paramData.getGlaeubigerVertreterID() != Long.MIN_VALUE)
		{ st.setLong(6, paramData.getGlaeubigerVertreterID()); LOGGER.debug("st.setLong(6, '" +paramData.getGlaeubigerVertreterID()+ "', GlaeubigerVertreterID);"); }
		else
		{ st.setNull(6, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(6, GlaeubigerVertreterID);"); }
		if (paramData.getErstellDatum() != null)
		{ st.setString(7, paramData.getErstellDatum()); LOGGER.debug("st.setString(7, '" +paramData.getErstellDatum()+ "', ErstellDatum);"); }
		else
		{ st.setNull(7, java.sql.Types.CHAR); LOGGER.debug("st.setNull(7, ErstellDatum);"); }
		if (paramData.getAenderungsDatum() != null)
		{ st.setString(8, paramData.getAenderungsDatum()); LOGGER.debug("st.setString(8, '" +paramData.getAenderungsDatum()+ "', AenderungsDatum);"); }
		else
		{ st.setNull(8, java.sql.Types.CHAR); LOGGER.debug("st.setNull(8, AenderungsDatum);"); }
		if (paramData.getAenderungsMitarbeiterID() != Long.MIN_VALUE)
		{ st.setLong(9, paramData.getAenderungsMitarbeiterID()); LOGGER.debug("st.setLong(9, '" +paramData.getAenderungsMitarbeiterID()+ "', AenderungsMitarbeiterID);"); }
		else
		{ st.setNull(9, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(9, AenderungsMitarbeiterID);"); }
		// getMahnkosten() is unboxed automatically here, which is safe because the branch is
		// entered only after the null check.
		if (paramData.getMahnkosten() != null)
		{ st.setDouble(10, paramData.getMahnkosten()); LOGGER.debug("st.setDouble(10, '" +paramData.getMahnkosten()+ "', Mahnkosten);"); }
		else
		{ st.setNull(10, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(10, Mahnkosten);"); }
		if (paramData.getNebenkosten() != null)
		{ st.setDouble(11, paramData.getNebenkosten()); LOGGER.debug("st.setDouble(11, '" +paramData.getNebenkosten()+ "', Nebenkosten);"); }
		else
		{ st.setNull(11, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(11, Nebenkosten);"); }
		if (paramData.getMwSt() != null)
		{ st.setDouble(12, paramData.getMwSt()); LOGGER.debug("st.setDouble(12, '" +paramData.getMwSt()+ "', MwSt);"); }
		else
		{ st.setNull(12, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(12, MwSt);"); }
		if (paramData.getFreigabeStatus() != null)
		{ st.setString(13, paramData.getFreigabeStatus()); LOGGER.debug("st.setString(13, '" +paramData.getFreigabeStatus()+ "', FreigabeStatus);"); }
		else
		{ st.setNull(13, java.sql.Types.CHAR); LOGGER.debug("st.setNull(13, FreigabeStatus);"); }
		if (paramData.getGLVAnsprechpartnerID() != Long.MIN_VALUE)
		{ st.setLong(14, paramData.getGLVAnsprechpartnerID()); LOGGER.debug("st.setLong(14, '" +paramData.getGLVAnsprechpartnerID()+ "', GLVAnsprechpartnerID);"); }
		else
		{ st.setNull(14, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(14, GLVAnsprechpartnerID);"); }
		if (paramData.getKorAnsprechpartnerID() != Long.MIN_VALUE)
		{ st.setLong(15, paramData.getKorAnsprechpartnerID()); LOGGER.debug("st.setLong(15, '" +paramData.getKorAnsprechpartnerID()+ "', KorAnsprechpartnerID);"); }
		else
		{ st.setNull(15, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(15, KorAnsprechpartnerID);"); }
		if (paramData.getWaehrung() != Integer.MIN_VALUE)
		{ st.setInt(16, paramData.getWaehrung()); LOGGER.debug("st.setInt(16, '" +paramData.getWaehrung()+ "', Waehrung);"); }
		else
		{ st.setNull(16, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(16, Waehrung);"); }
		if (paramData.getVerjaehrungsDatum() != null)
		{ st.setString(17, paramData.getVerjaehrungsDatum()); LOGGER.debug("st.setString(17, '" +paramData.getVerjaehrungsDatum()+ "', VerjaehrungsDatum);"); }
		else
		{ st.setNull(17, java.sql.Types.CHAR); LOGGER.debug("st.setNull(17, VerjaehrungsDatum);"); }
		if (paramData.getGLVAktenzeichen() != null)
		{ st.setString(18, paramData.getGLVAktenzeichen()); LOGGER.debug("st.setString(18, '" +paramData.getGLVAktenzeichen()+ "', GLVAktenzeichen);"); }
		else
		{ st.setNull(18, java.sql.Types.VARCHAR); LOGGER.debug("st.setNull(18, GLVAktenzeichen);"); }
		if (paramData.getKorAktenzeichen() != null)
		{ st.setString(19, paramData.getKorAktenzeichen()); LOGGER.debug("st.setString(19, '" +paramData.getKorAktenzeichen()+ "', KorAktenzeichen);"); }
		else
		{ st.setNull(19, java.sql.Types.VARCHAR); LOGGER.debug("st.setNull(19, KorAktenzeichen);"); }
		if (paramData.getGeKoPlan() != null)
		{ st.setDouble(20, paramData.getGeKoPlan()); LOGGER.debug("st.setDouble(20, '" +paramData.getGeKoPlan()+ "', GeKoPlan);"); }
		else
		{ st.setNull(20, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(20, GeKoPlan);"); }

		// The flag goes in as "J" or "N" by the same rule as in createAuftrag, so a null Boolean
		// stores "N" and overwrites any earlier "J".
		final String tmp = (paramData.isAbrechnungOhneWeitereKosten() == null? "N" : paramData.isAbrechnungOhneWeitereKosten() ? "J" : "N");
		st.setString(21, tmp);
		LOGGER.debug("proc.setString(21, '{}', AbrechnungOhneWeitereKosten);", tmp);

		// Parameter 22 receives BuchungsWaehrung, or SQL NULL when the field holds
		// Integer.MIN_VALUE.
		if (paramData.getBuchungsWaehrung() != Integer.MIN_VALUE)
		{ st.setInt(22, paramData.getBuchungsWaehrung()); LOGGER.debug("st.setInt(16, '" +paramData.getBuchungsWaehrung()+ "', BuchungsWaehrung);"); }
		else
		{ st.setNull(22, java.sql.Types.DECIMAL); LOGGER.debug("st.setNull(16, BuchungsWaehrung);"); }

		// The WHERE placeholder is bound last, as parameter 23, to the object's own ID. The ID is
		// not checked, so an ID that matches no row updates nothing and the method still returns
		// true.
		st.setLong(23, paramData.getID());
		
		LOGGER.debug("updateAuftrag ID= {}", paramData.getID());
		LOGGER.debug("SQL-statement in updateAuftrag: {}", strSql);
		
		st.execute();
		st.close(); st = null;
		
		
		LOGGER.debug("updateAuftrag OK for {}", paramData.getID());

		return true;
	}
	catch(SQLException e)
	{
		LOGGER.error("SQL-ERROR in updateAuftrag: " + e.getMessage(), e);
		
		DbUtils.closeQuietly(st);
		
		throw e;
    }
	}


	/**
	 * Aktualisieren eines Datensatzes in der Datenbank (Tabelle Auftrag), dabei werden nur die Felder modifiziert, die einen gueltigen Wert haben.
	 * @param connection Der Connection-Objekt zur Datenbank
	 * @param paramData Die Daten.
	 * @exception java.sql.SQLException Wenn Fehler bei der Verbindung mit der Datenbank entstehen.
	 */
	@Deprecated
	public static boolean updateAuftragSelective(Connection connection, Auftrag paramData) throws SQLException
	{
	PreparedStatement st = null;
	if (paramData == null)
		{
    /* nicht gueltig, also nichts tun */
		return false;
	}

	
try
{
	// The statement is built in two passes that must test the same fields in the same order. The
	// first pass writes "col=?" fragments and counts them in setIndex; the second binds the values
	// by position.
	StringBuilder strSqlBuffer = new StringBuilder("UPDATE Auftrag SET");
	int setIndex = 0;
	// Only fields that differ from their "no value" marker are added, so a field can never be set
	// to NULL this way. AbrechnungOhneWeitereKosten and AuftragCTIInformationenID are never part
	// of this statement.
	if (paramData.getISNr() != null)
		{
		// A comma goes in front of every fragment except the first, which gives for example "
		// ISNr=?, Waehrung=?" when only those two fields are set.
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" ISNr=?");
		setIndex++;
		}
		if (paramData.getMitarbeiterID() != Long.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" MitarbeiterID=?");
		setIndex++;
		}
		if (paramData.getGlaeubigerID() != Long.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" GlaeubigerID=?");
		setIndex++;
		}
		if (paramData.getSchuldnerID() != Long.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" SchuldnerID=?");
		setIndex++;
		}
		if (paramData.getKorrespondentID() != Long.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" KorrespondentID=?");
		setIndex++;
		}
		if (paramData.getGlaeubigerVertreterID() != Long.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" GlaeubigerVertreterID=?");
		setIndex++;
		}
		if (paramData.getErstellDatum() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" ErstellDatum=?");
		setIndex++;
		}
		if (paramData.getAenderungsDatum() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" AenderungsDatum=?");
		setIndex++;
		}
		if (paramData.getAenderungsMitarbeiterID() != Long.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" AenderungsMitarbeiterID=?");
		setIndex++;
		}
		if (paramData.getMahnkosten() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" Mahnkosten=?");
		setIndex++;
		}
		if (paramData.getNebenkosten() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" Nebenkosten=?");
		setIndex++;
		}
		if (paramData.getMwSt() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" MwSt=?");
		setIndex++;
		}
		if (paramData.getFreigabeStatus() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" FreigabeStatus=?");
		setIndex++;
		}
		if (paramData.getGLVAnsprechpartnerID() != Long.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" GLVAnsprechpartnerID=?");
		setIndex++;
		}
		if (paramData.getKorAnsprechpartnerID() != Long.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" KorAnsprechpartnerID=?");
		setIndex++;
		}
		if (paramData.getWaehrung() != Integer.MIN_VALUE)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" Waehrung=?");
		setIndex++;
		}
		if (paramData.getVerjaehrungsDatum() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" VerjaehrungsDatum=?");
		setIndex++;
		}
		if (paramData.getGLVAktenzeichen() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" GLVAktenzeichen=?");
		setIndex++;
		}
		if (paramData.getKorAktenzeichen() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" KorAktenzeichen=?");
		setIndex++;
		}
		if (paramData.getGeKoPlan() != null)
		{
		if (setIndex > 0)
			strSqlBuffer.append(",");
		strSqlBuffer.append(" GeKoPlan=?");
		setIndex++;
		}
		if (paramData.getBuchungsWaehrung() != Integer.MIN_VALUE)
		{
			if (setIndex > 0)
				strSqlBuffer.append(",");
			strSqlBuffer.append(" BuchungsWaehrung=?");
			setIndex++;
		}

	// When no field carries a value, the method returns true without running any SQL, because
	// "UPDATE Auftrag SET WHERE ..." would not be a valid statement.
	if (setIndex == 0)
		{
  	/* kein Feld gesetzt, also kein Update; NOP! */
		return true;
		}

	strSqlBuffer.append(" WHERE AuftragID=?");
	
	st = connection.prepareStatement(strSqlBuffer.toString());
	// setIndex is reset to 1 because JDBC parameter indices start at 1. Each bound value advances
	// it exactly as each fragment did in the first pass.
	setIndex = 1;
	if (paramData.getISNr() != null)
		{
		st.setString(setIndex, paramData.getISNr());
		setIndex++;
		}
		if (paramData.getMitarbeiterID() != Long.MIN_VALUE)
		{
		st.setLong(setIndex, paramData.getMitarbeiterID());
		setIndex++;
		}
		if (paramData.getGlaeubigerID() != Long.MIN_VALUE)
		{
		st.setLong(setIndex, paramData.getGlaeubigerID());
		setIndex++;
		}
		if (paramData.getSchuldnerID() != Long.MIN_VALUE)
		{
		st.setLong(setIndex, paramData.getSchuldnerID());
		setIndex++;
		}
		if (paramData.getKorrespondentID() != Long.MIN_VALUE)
		{
		st.setLong(setIndex, paramData.getKorrespondentID());
		setIndex++;
		}
		if (paramData.getGlaeubigerVertreterID() != Long.MIN_VALUE)
		{
		st.setLong(setIndex, paramData.getGlaeubigerVertreterID());
		setIndex++;
		}
		if (paramData.getErstellDatum() != null)
		{
		st.setString(setIndex, paramData.getErstellDatum());
		setIndex++;
		}
		if (paramData.getAenderungsDatum() != null)
		{
		st.setString(setIndex, paramData.getAenderungsDatum());
		setIndex++;
		}
		if (paramData.getAenderungsMitarbeiterID() != Long.MIN_VALUE)
		{
		st.setLong(setIndex, paramData.getAenderungsMitarbeiterID());
		setIndex++;
		}
		if (paramData.getMahnkosten() != null)
		{
		st.setDouble(setIndex, paramData.getMahnkosten());
		setIndex++;
		}
		if (paramData.getNebenkosten() != null)
		{
		st.setDouble(setIndex, paramData.getNebenkosten());
		setIndex++;
		}
		if (paramData.getMwSt() != null)
		{
		st.setDouble(setIndex, paramData.getMwSt());
		setIndex++;
		}
		if (paramData.getFreigabeStatus() != null)
		{
		st.setString(setIndex, paramData.getFreigabeStatus());
		setIndex++;
		}
		if (paramData.getGLVAnsprechpartnerID() != Long.MIN_VALUE)
		{
		st.setLong(setIndex, paramData.getGLVAnsprechpartnerID());
		setIndex++;
		}
		if (paramData.getKorAnsprechpartnerID() != Long.MIN_VALUE)
		{
		st.setLong(setIndex, paramData.getKorAnsprechpartnerID());
		setIndex++;
		}
		if (paramData.getWaehrung() != Integer.MIN_VALUE)
		{
		st.setInt(setIndex, paramData.getWaehrung());
		setIndex++;
		}
		if (paramData.getVerjaehrungsDatum() != null)
		{
		st.setString(setIndex, paramData.getVerjaehrungsDatum());
		setIndex++;
		}
		if (paramData.getGLVAktenzeichen() != null)
		{
		st.setString(setIndex, paramData.getGLVAktenzeichen());
		setIndex++;
		}
		if (paramData.getKorAktenzeichen() != null)
		{
		st.setString(setIndex, paramData.getKorAktenzeichen());
		setIndex++;
		}
		if (paramData.getGeKoPlan() != null)
		{
		st.setDouble(setIndex, paramData.getGeKoPlan());
		setIndex++;
		}
		if (paramData.getBuchungsWaehrung() != Integer.MIN_VALUE)
		{
			st.setInt(setIndex, paramData.getBuchungsWaehrung());
			setIndex++;
		}

	// After the binding pass, setIndex equals the number of set fields plus one, which is the
	// position of the WHERE placeholder. In the ISNr-and-Waehrung example the ID goes to parameter
	// 3.
	st.setLong(setIndex, paramData.getID());

	st.execute();
	st.close(); st = null;

	
	return true;
}
catch(SQLException e)
{
	LOGGER.error("SQL-ERROR in updateAuftragSelective: " + e.getMessage(), e);
	
	DbUtils.closeQuietly(st);
	
	throw e;
}
}



	/**
	 * Suchen von Datensaetzen in der Datenbank (Tabelle Auftrag).
	 * Suche ist asymetrisch, d.h. in den Suchdaten muessen nicht alle Felder auf Daten geprueft werden, nicht gesetzte Felder werden ignoriert.
	 * Alle Beschraenkungen sind mit AND verknuepft.
	 * @param connection Der Connection-Objekt zur Datenbank
	 * @param searchCriteria Die Suchdaten.
	 * @return Ein Array mit allen Daten-Objekten.
	 * @exception java.sql.SQLException Wenn Fehler bei der Verbindung mit der Datenbank entstehen.
	 */
	public static Auftrag[] findAuftrag(Connection connection, Auftrag searchCriteria) throws SQLException
	{
		// A null criteria object returns an empty array, so callers never receive null from this
		// method.
		if (searchCriteria == null)
		{
			/* nicht gueltig, also nicht aus der DB holen */
			return new Auftrag[0];
		}
		// The consumer list is filled by createSearchSqlString in the same order as the
		// placeholders it writes. getDataArrayFromDB then binds the list to the statement.
		List<SqlParameterConsumer> parameterConsumerList = new ArrayList<SqlParameterConsumer>(); 
		String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
		// An empty string means no criterion was set. The method then returns no rows instead of
		// selecting the whole table.
		if (StringUtils.isEmpty(sqlExpression))
		{
			return new Auftrag[0];
		}
		
		return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}

	/**
	 * Each criterion follows the same steps: add the separator, append the condition, increment i,
	 * and register a binder for parameter index i. For example, ID 7 and MitarbeiterID 3 yield
	 * "dbsatz.AuftragID=? AND dbsatz.MitarbeiterID=?" (joined by appendAndIfNecessary) with
	 * binders 1 and 2.
	 */
	private static String createSearchSqlString(Auftrag searchCriteria, List<SqlParameterConsumer> parameterConsumerList)
	{
		StringBuilder whereExpression = new StringBuilder("");
		int i = 0;

		// Numeric IDs count as criteria only when they are above zero, so both 0 and the
		// Long.MIN_VALUE marker are ignored.
		if (searchCriteria.getID() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AuftragID=?");
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
		}
		// Text criteria use LIKE, and the value first goes through CnmConvert.escapeQueryString.
		// An empty string counts as not set, just as null does.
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
		// Amounts are matched with exact equality, and only when they are non-null and zero or
		// more. A criterion of 0.0 therefore searches for rows holding exactly 0.
		if (searchCriteria.getMahnkosten() != null && searchCriteria.getMahnkosten() >= 0.0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Mahnkosten=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getMahnkosten());
		}
		if (searchCriteria.getNebenkosten() != null && searchCriteria.getNebenkosten() >= 0.0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Nebenkosten=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getNebenkosten());
		}
		if (searchCriteria.getMwSt() != null && searchCriteria.getMwSt() >= 0.0)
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
		if (searchCriteria.getWaehrung() > 0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Waehrung=?");
			i++;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getWaehrung());
		}
		// VerjaehrungsDatum is passed to LIKE as given, without the escapeQueryString call that
		// the other text criteria go through.
		if (!StringUtils.isEmpty(searchCriteria.getVerjaehrungsDatum()))
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.VerjaehrungsDatum like ?");
			i++;
			appendStringParameter(parameterConsumerList, i, searchCriteria.getVerjaehrungsDatum());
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
		if (searchCriteria.getGeKoPlan() != null && searchCriteria.getGeKoPlan() >= 0.0)
		{
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GeKoPlan=?");
			i++;
			appendDoubleParameter(parameterConsumerList, i, searchCriteria.getGeKoPlan());
		}

		// Any non-null CTI ID becomes a criterion, including 0 or negative values, unlike the
		// other IDs, which must be above zero.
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

		// When whereExpression is still empty at this point, none of the branches above matched,
		// and findAuftrag reads the empty string as "return nothing".
		if (whereExpression.length() == 0)
		{
			return "";
		}
		
		// The column list matches getAuftrag's list and order, which getDataArrayFromDB depends on
		// when it reads columns by the counter ii.
		String selectSqlPart = "SELECT dbsatz.AuftragID,dbsatz.ISNr,dbsatz.MitarbeiterID,dbsatz.GlaeubigerID,dbsatz.SchuldnerID,dbsatz.KorrespondentID,dbsatz.GlaeubigerVertreterID,dbsatz.ErstellDatum,dbsatz.AenderungsDatum,dbsatz.AenderungsMitarbeiterID,dbsatz.Mahnkosten,dbsatz.Nebenkosten,dbsatz.MwSt,dbsatz.FreigabeStatus,dbsatz.GLVAnsprechpartnerID,dbsatz.KorAnsprechpartnerID,dbsatz.Waehrung,dbsatz.VerjaehrungsDatum,dbsatz.GLVAktenzeichen,dbsatz.KorAktenzeichen,dbsatz.GeKoPlan,dbsatz.AuftragCTIInformationenID,dbsatz.AbrechnungOhneWeitereKosten,dbsatz.BuchungsWaehrung FROM Auftrag as dbsatz WHERE " ;
		
		return selectSqlPart + whereExpression.toString();
	}

	/**
	 * createPreparedStatement prepares the SQL and applies the parameter consumers, so the
	 * consumer indices must match the placeholder order produced by createSearchSqlString.
	 */
	private static Auftrag[] getDataArrayFromDB(Connection connection, String sql, List<SqlParameterConsumer> parameterConsumerList) throws SQLException
	{
		List<Auftrag> data = new ArrayList<Auftrag>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try
        {
		 
			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			st = createPreparedStatement(connection, sql, parameterConsumerList);
			rs = st.executeQuery();
			while (rs.next())
			{
			// ii is the 1-based column index, and it is incremented before each read. Where the
			// increment sits inside a try block, it still happens before getX can throw, so a
			// failed column does not shift the following columns out of line.
			int ii = 0;
			Auftrag dataset = new Auftrag();
			try
				{
			ii++;
				dataset.setID(rs.getLong(ii));
				}
			catch (Exception e)
				{
				dataset.setID(Long.MIN_VALUE);
				}
			ii++;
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
				// The fallback for amounts here is Double.MIN_VALUE, the smallest positive double,
				// whereas getAuftrag stores null in the same case.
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
			dataset.setVerjaehrungsDatum(rs.getString(ii));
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
					// The fallback is Long.MIN_VALUE rather than null, and there is no wasNull
					// check, so a NULL column arrives as 0L. isCtiAuftrag treats both values as
					// non-CTI because they are at most 0.
					dataset.setAuftragCTIInformationenID(Long.MIN_VALUE);
				}
			try
				{
					ii++;
					// The J/N column is decoded as in getAuftrag; anything but "J" counts as false.
					// When reading throws, the field keeps the default of a new Auftrag.
					dataset.setAbrechnungOhneWeitereKosten("J".equals(rs.getString(ii)));
				}
				catch (Exception e)
				{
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

			data.add( dataset );
		}
		rs.close(); rs = null;
		st.close(); st = null;
		
		// With no matching rows the result is an empty array.
		return data.toArray(new Auftrag[0]);
	}
	catch(SQLException e)
	{
		LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
		
		DbUtils.closeQuietly(rs);
		DbUtils.closeQuietly(st);
		
		throw e;
    }
	}
	
	/**
	 * Prueft ob der angegebene Auftrag ein CTI-Auftrag ist
	 * @param connection, auftragId
	 * @throws SQLException
	 */
	public static boolean isCtiAuftrag(final Connection connection, final long auftragId) throws SQLException
	{
		// The lookup goes through getAuftrag, so an ID of zero or below, or an ID with no row,
		// yields null, and the overload below turns that into false.
		final Auftrag auftrag = getAuftrag(connection, auftragId);
		return isCtiAuftrag(auftrag);
	}

	/**
	 * Prueft ob der angegebene Auftrag ein CTI-Auftrag ist
	 * @param auftrag
	 */
	public static boolean isCtiAuftrag(final Auftrag auftrag)
	{
		// The result is true only for an Auftrag with a positive CTI ID. For example, null, a null
		// CTI ID, or a CTI ID of 0 each give false, and 42 gives true.
		return !(auftrag == null || auftrag.getAuftragCTIInformationenID() == null || auftrag.getAuftragCTIInformationenID() <= 0);
	}


	/**
	 * Update AbrechnungOhneWeitereKosten
	 * @param connection, auftragId
	 */
	public static void updateAbrechnungOhneWeitereKosten(Connection connection, final long auftragid, final boolean abrechnungOhneWeitereKosten) {
		// StringBand joins the fragments into "update Auftrag set AbrechnungOhneWeitereKosten
		// =:owk where AuftragID=:auftragid ", with named parameters that DbQuery binds by name.
		StringBand sbAuftrag = new StringBand(5);
		// Stores the flag as "J" or "N", the same encoding that createAuftrag and updateAuftrag
		// write and that getAuftrag reads back by comparing with "J".
		sbAuftrag.append("update Auftrag set ").append("AbrechnungOhneWeitereKosten").append(" =:owk where ").append("AuftragID").append("=:auftragid ");
		final String flagOwkForDb = abrechnungOhneWeitereKosten?"J":"N";
		// try-with-resources closes each DbQuery after its update. Both updates run on the
		// caller's connection, so whether they commit together depends on that connection's
		// transaction settings.
		try (DbQuery dbQuery = de.melvivan.aia.inkaserver.util.DbUtils.create(connection, sbAuftrag.toString())) {
			// SQL debug output from DbQuery is switched on only when this class's logger has DEBUG
			// enabled.
			dbQuery.setDebug(isDebugSQLActive());
			dbQuery.setString("owk", flagOwkForDb);
			dbQuery.setLong("auftragid", auftragid);
			dbQuery.executeUpdate();
		}
		// The history table is updated as well, but only its newest row for this order, which the
		// subquery picks by the highest HistoryID. Older history rows keep their earlier flag.
		final String sbAuftragHistorie = "update _AUFTRAG set AbrechnungOhneWeitereKosten =:owk where historyid = (select max(HistoryID) from _AUFTRAG where auftragid =:auftragid)";
		try (DbQuery dbQuery = de.melvivan.aia.inkaserver.util.DbUtils.create(connection, sbAuftragHistorie)){
			dbQuery.setDebug(isDebugSQLActive());
			dbQuery.setString("owk", flagOwkForDb);
			dbQuery.setLong("auftragid", auftragid);
			dbQuery.executeUpdate();
		}
	}

	/**
	 * Reads the logger level at each call, so changing the level at runtime takes effect on the
	 * next update.
	 */
	private static boolean isDebugSQLActive() {
		return LOGGER.isDebugEnabled();
	}

	/**
	 * Get AIA-Nr to AZ-GLV.
	 * @param connection, glaeubigerVertreterID, aktenzeichen
	 */
	public static String findISNrForAZGLV(Connection connection, long glaeubigerVertreterID, String aktenzeichen) {
		// The lookup matches on both the representative ID and the exact file reference, without
		// LIKE. When several rows match, the first one the database returns decides the result.
		final String SQL = "select ISNr from Auftrag where GlaeubigerVertreterID=? and GLVAktenzeichen=?";
		try (final PreparedStatement preparedStatement = connection.prepareStatement(SQL)) {
			preparedStatement.setLong(1, glaeubigerVertreterID);
			preparedStatement.setString(2, aktenzeichen);
			final ResultSet rs = preparedStatement.executeQuery();
			// No matching row returns "-" instead of null, so callers always receive printable
			// text.
			if (!rs.next()) {
				return "-";
			} else
				return rs.getString(1);
		} catch (SQLException e) {
			// An SQLException is not rethrown. The caller receives this error text in place of an
			// ISNr and cannot tell it apart from a stored value except by comparing the text.
			return "<Fehler bei der Suche>";
		}
	}
}
