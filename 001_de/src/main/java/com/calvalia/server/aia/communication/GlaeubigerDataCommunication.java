package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Glaeubiger;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import de.melvivan.aia.inka.core.utils.Helfer;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hilfsklasse fuer die Kommunikation mit DB-Tabelle Glaeubiger.
 * 
 */
public class GlaeubigerDataCommunication extends AbstractDataCommunication {


	/*
	 * Logger dieser Klasse
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());	
	
	
	
	/**
	 * 
	 * Konstruktor wird 'versteckt'.
	 * 
	 */
	private GlaeubigerDataCommunication() {
		// The class is only used through its static methods; the private constructor prevents
		// instances from being created.
		super();
	} // private Konstruktor
	
	
	
	
	/**
	 * Liefert zu einer {@link Glaeubiger}-ID das Glaeubiger-Object.
	 * 
	 * @param connection Datenbankverbindung / Datenbankconnection
	 * @param oID Objekt bzw. 'Tabellen'-ID
	 * @return Objekt als DB-Datensatz (ggf. mit Wert = null) 
	 * @throws SQLException 
	 * 
	 */
	public static Glaeubiger getGlaeubiger(final Connection connection, final long oID) throws SQLException {
		// Objekt-ID ueberpruefen
		if (oID <= 0) {
			// keine gueltige ID -> Abbruch
			return null;
		} // if (oID <= 0)

		// keine Fehler bis hierhin, aber das Ergebnis stand da noch nicht fest..
		Glaeubiger ret = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			String strSql = "SELECT GlaeubigerID,CLZ,MTGNR,Land,Rechtsform,GebDatum,Geschlecht,Anrede,Name1,Name2,Name3,Strasse,PLZ,Ort,Region,URL,Laendergruppe,AnsprechpartnerID,Bemerkung,Aktenzeichen,DebitorNr,PLZPostfach,Postfach,IstDirektkunde,KreditorNr,IstBasiskunde,IstGrosskunde,IstPreismodellInstanz1,IstPreismodellInstanz2,IstPreismodellInstanz3 FROM Glaeubiger WHERE GlaeubigerID=?";
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);

			// Abfrage ausfuehren
			rs = st.executeQuery();

			// Datensatz fuellen
			ret = new Glaeubiger();
			// ret is created before the loop, so the method returns a non-null object even when no
			// row matches. Callers must look at its ID to tell a hit from a miss. If several rows
			// match, later rows overwrite earlier ones field by field.
			while (rs.next()) {
				try {
					// By the JDBC contract, a SQL NULL in a numeric column reads as 0, not as an
					// exception. The Long.MIN_VALUE fallback only applies when the column cannot
					// be converted to the requested type.
					ret.setID(rs.getLong(1));
				} catch (Exception ex) {
					ret.setID(Long.MIN_VALUE);
				}
				// Column indexes 1 to 30 follow the order of the SELECT list above. Changing that
				// list requires renumbering these calls.
				ret.setCLZ(rs.getString(2));
				ret.setMTGNR(rs.getString(3));
				ret.setLand(rs.getString(4));
				try {
					// The numeric columns use the same fallback: a conversion failure gives
					// Integer.MIN_VALUE, which the write methods later turn back into SQL NULL. A
					// NULL column reads as 0, and 0 is written back as 0, not as NULL.
					ret.setRechtsform(rs.getInt(5));
				} catch (Exception ex) {
					ret.setRechtsform(Integer.MIN_VALUE);
				}
				ret.setGebDatum(rs.getString(6));
				try {
					ret.setGeschlecht(rs.getInt(7));
				} catch (Exception ex) {
					ret.setGeschlecht(Integer.MIN_VALUE);
				}
				try {
					ret.setAnrede(rs.getInt(8));
				} catch (Exception ex) {
					ret.setAnrede(Integer.MIN_VALUE);
				}
				ret.setName1(rs.getString(9));
				ret.setName2(rs.getString(10));
				ret.setName3(rs.getString(11));
				ret.setStrasse(rs.getString(12));
				ret.setPLZ(rs.getString(13));
				ret.setOrt(rs.getString(14));
				ret.setRegion(rs.getString(15));
				ret.setURL(rs.getString(16));
				try {
					ret.setLaendergruppe(rs.getInt(17));
				} catch (Exception ex) {
					ret.setLaendergruppe(Integer.MIN_VALUE);
				}
				try {
					ret.setAnsprechpartnerID(rs.getLong(18));
				} catch (Exception ex) {
					ret.setAnsprechpartnerID(Long.MIN_VALUE);
				}
				ret.setBemerkung(rs.getString(19));
				ret.setAktenzeichen(rs.getString(20));
				ret.setDebitorNr(rs.getString(21));
				ret.setPLZPostfach(rs.getString(22));
				ret.setPostfach(rs.getString(23));
				ret.setIstDirektkunde(rs.getString(24));
				ret.setKreditorNr(rs.getString(25));
				ret.setIstBasiskunde(rs.getString(26));
				ret.setIstGrosskunde(rs.getString(27));
				ret.setIstPreismodellInstanz1(rs.getString(28));
				ret.setIstPreismodellInstanz2(rs.getString(29));
				ret.setIstPreismodellInstanz3(rs.getString(30));
			} // while (rs.next())
			// Statement und Resultset wieder schliessen und Ressourcen freigeben
			rs.close();
			// Setting the reference to null records that the resource is already closed.
			rs = null;
			st.close();
			st = null;

			// Rueckgabe
			return ret;

		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getGlaeubiger: " + e.getMessage(), e);

			// resultset auf jeden Fall wegraeumen
			DbUtils.closeQuietly(rs);
			// statement auf jeden Fall wegraeumen
			DbUtils.closeQuietly(st);

			// The exception is logged and then rethrown, so callers see both the log entry and the
			// SQLException.
			throw e;
		} // try..catch

	} // getGlaeubiger



	/**
	 * Erzeugt einen neuen Glaeubiger-Datensatz in der DB
	 * 
	 * @param connection Datenbankverbindung / Datenbankconnection
	 * @param paramData Objekt zum anlegen des Datensatzes 
	 * @return ID des neuen Datensatzes, Long.MIN_VALUE wenn kein Objekt uebergeben wurde
	 * @throws SQLException 
	 * 
	 */
	@SuppressWarnings("resource")
	public static long createGlaeubiger(final Connection connection, final Glaeubiger paramData) throws SQLException {
		// A null input is reported with Long.MIN_VALUE rather than an exception, so callers have
		// to check the returned ID before using it.
		if (paramData == null) {
			// schon allein aufgrund der Tatsache, dass kein Objekt uebergeben wurde, oh la la
			return Long.MIN_VALUE;
		} // if

		// keine Fehler gefunden
		// (Stored Procedure) aufrufen
		CallableStatement proc = null;
		ResultSet rs = null;
		long retID = Long.MIN_VALUE;
		try {
			// The procedure takes 29 parameters in a fixed order; every setString, setInt or
			// setLong call below uses a hard-coded index that must match that order. Adding or
			// moving a column means renumbering every later block here.
			proc = connection.prepareCall("{ call insertGlaeubiger( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");

			// Every field follows one pattern: a non-null string is bound as is, and null is bound
			// as SQL NULL with the JDBC type shown. Land, GebDatum and the Ist flags use CHAR,
			// while the other text fields use VARCHAR.
			if (paramData.getCLZ() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(1, paramData.getCLZ());

				// At debug level, this writes the field value (names, addresses and so on) into
				// the log.
				LOGGER.debug("proc.setString(1, '" + paramData.getCLZ() + "', CLZ);");

				
			} else {
				// Default-Wert fuer String: null
				proc.setNull(1, Types.VARCHAR);

				LOGGER.debug("proc.setNull(1, CLZ);");
			} // if .. else

			if (paramData.getMTGNR() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(2, paramData.getMTGNR());

				LOGGER.debug("proc.setString(2, '" + paramData.getMTGNR() + "', MTGNR);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(2, Types.VARCHAR);

				LOGGER.debug("proc.setNull(2, MTGNR);");
			} // if .. else

			if (paramData.getLand() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(3, paramData.getLand());

				LOGGER.debug("proc.setString(3, '" + paramData.getLand() + "', Land);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(3, Types.CHAR);

				LOGGER.debug("proc.setNull(3, Land);");
			} // if .. else

			// Integer.MIN_VALUE is the marker for "no value" in numeric fields, and it is written
			// as SQL NULL. Any other int, including 0 and negative numbers, is stored as given.
			if (paramData.getRechtsform() != Integer.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				proc.setInt(4, paramData.getRechtsform());

				LOGGER.debug("proc.setInt(4, '" + paramData.getRechtsform() + "', Rechtsform);");
			} else {
				// Default-Wert fuer Zahl: null
				proc.setNull(4, Types.DECIMAL);

				LOGGER.debug("proc.setNull(4, Rechtsform);");
			} // if .. else

			if (paramData.getGebDatum() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(5, paramData.getGebDatum());

				LOGGER.debug("proc.setString(5, '" + paramData.getGebDatum() +  "', GebDatum);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(5, Types.CHAR);

				LOGGER.debug("proc.setNull(5, GebDatum);");
			} // if .. else

			if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				proc.setInt(6, paramData.getGeschlecht());

				LOGGER.debug("proc.setInt(6, '" + paramData.getGeschlecht() + "', Geschlecht);");
			} else {
				// Default-Wert fuer Zahl: null
				proc.setNull(6, Types.DECIMAL);

				LOGGER.debug("proc.setNull(6, Geschlecht);");
			} // if .. else

			if (paramData.getAnrede() != Integer.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				proc.setInt(7, paramData.getAnrede());

				LOGGER.debug("proc.setInt(7, '" + paramData.getAnrede() + "', Anrede);");
			} else {
				// Default-Wert fuer Zahl: null
				proc.setNull(7, Types.DECIMAL);

				LOGGER.debug("proc.setNull(7, Anrede);");
			} // if .. else

			if (paramData.getName1() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(8, paramData.getName1());

				LOGGER.debug("proc.setString(8, '" + paramData.getName1() + "', Name1);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(8, Types.VARCHAR);

				LOGGER.debug("proc.setNull(8, Name1);");
			} // if .. else

			if (paramData.getName2() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(9, paramData.getName2());

				LOGGER.debug("proc.setString(9, '" + paramData.getName2() + "', Name2);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(9, Types.VARCHAR);

				LOGGER.debug("proc.setNull(9, Name2);");
			} // if .. else

			if (paramData.getName3() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(10, paramData.getName3());

				LOGGER.debug("proc.setString(10, '" + paramData.getName3() + "', Name3);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(10, Types.VARCHAR);

				LOGGER.debug("proc.setNull(10, Name3);");
			} // if .. else

			if (paramData.getStrasse() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(11, paramData.getStrasse());

				LOGGER.debug("proc.setString(11, '" + paramData.getStrasse() + "', Strasse);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(11, Types.VARCHAR);

				LOGGER.debug("proc.setNull(11, Strasse);");
			} // if .. else

			if (paramData.getPLZ() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(12, paramData.getPLZ());

				LOGGER.debug("proc.setString(12, '" + paramData.getPLZ() + "', PLZ);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(12, Types.VARCHAR);

				LOGGER.debug("proc.setNull(12, PLZ);");
			} // if .. else

			if (paramData.getOrt() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(13, paramData.getOrt());

				LOGGER.debug("proc.setString(13, '" + paramData.getOrt() + "', Ort);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(13, Types.VARCHAR);

				LOGGER.debug("proc.setNull(13, Ort);");
			} // if .. else

			if (paramData.getRegion() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(14, paramData.getRegion());

				LOGGER.debug("proc.setString(14, '" + paramData.getRegion() + "', Region);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(14, Types.VARCHAR);

				LOGGER.debug("proc.setNull(14, Region);");
			} // if .. else

			if (paramData.getURL() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(15, paramData.getURL());

				LOGGER.debug("proc.setString(15, '" + paramData.getURL() + "', URL);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(15, Types.VARCHAR);

				LOGGER.debug("proc.setNull(15, URL);");
			} // if .. else

			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				proc.setInt(16, paramData.getLaendergruppe());

				LOGGER.debug("proc.setInt(16, '" + paramData.getLaendergruppe() + "', Laendergruppe);");
			} else {
				// Default-Wert fuer Zahl: null
				proc.setNull(16, Types.DECIMAL);

				LOGGER.debug("proc.setNull(16, Laendergruppe);");
			} // if .. else

			// For the long ID field, the "no value" marker is Long.MIN_VALUE rather than
			// Integer.MIN_VALUE.
			if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				proc.setLong(17, paramData.getAnsprechpartnerID());

				LOGGER.debug("proc.setLong(17, '" + paramData.getAnsprechpartnerID() + "', AnsprechpartnerID);");
			} else {
				// Default-Wert fuer Zahl: null
				proc.setNull(17, Types.DECIMAL);

				LOGGER.debug("proc.setNull(17, AnsprechpartnerID);");
			} // if .. else

			if (paramData.getBemerkung() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(18, paramData.getBemerkung());

				LOGGER.debug("proc.setString(18, '" + paramData.getBemerkung() + "', Bemerkung);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(18, Types.VARCHAR);

				LOGGER.debug("proc.setNull(18, Bemerkung);");
			} // if .. else

			if (paramData.getAktenzeichen() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(19, paramData.getAktenzeichen());

				LOGGER.debug("proc.setString(19, '" + paramData.getAktenzeichen() + "', Aktenzeichen);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(19, Types.VARCHAR);

				LOGGER.debug("proc.setNull(19, Aktenzeichen);");
			} // if .. else

			if (paramData.getDebitorNr() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(20, paramData.getDebitorNr());

				LOGGER.debug("proc.setString(20, '" + paramData.getDebitorNr() + "', DebitorNr);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(20, Types.VARCHAR);

				LOGGER.debug("proc.setNull(20, DebitorNr);");
			} // if .. else

			if (paramData.getPLZPostfach() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(21, paramData.getPLZPostfach());

				LOGGER.debug("proc.setString(21, '" + paramData.getPLZPostfach() + "', PLZPostfach);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(21, Types.VARCHAR);

				LOGGER.debug("proc.setNull(21, PLZPostfach);");
			} // if .. else

			if (paramData.getPostfach() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(22, paramData.getPostfach());

				LOGGER.debug("proc.setString(22, '" + paramData.getPostfach() + "', Postfach);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(22, Types.VARCHAR);

				LOGGER.debug("proc.setNull(22, Postfach);");
			} // if .. else

			if (paramData.getIstDirektkunde() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(23, paramData.getIstDirektkunde());

				LOGGER.debug("proc.setString(23, '" + paramData.getIstDirektkunde() + "', IstDirektkunde);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(23, Types.CHAR);

				LOGGER.debug("proc.setNull(23, IstDirektkunde);");
			} // if .. else

			if (paramData.getKreditorNr() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(24, paramData.getKreditorNr());

				LOGGER.debug("proc.setString(24, '" + paramData.getKreditorNr() + "', KreditorNr);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(24, Types.VARCHAR);

				LOGGER.debug("proc.setNull(24, KreditorNr);");
			} // if .. else

			if (paramData.getIstBasiskunde() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(25, paramData.getIstBasiskunde());

				LOGGER.debug("proc.setString(25, '" + paramData.getIstBasiskunde() + "', IstBasiskunde);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(25, Types.CHAR);

				LOGGER.debug("proc.setNull(25, IstBasiskunde);");
			} // if .. else

			if (paramData.getIstGrosskunde() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(26, paramData.getIstGrosskunde());

				LOGGER.debug("proc.setString(26, '" + paramData.getIstGrosskunde() + "', IstGrosskunde);");
			} else {
				// Default-Wert fuer String: null
				proc.setNull(26, Types.CHAR);

				LOGGER.debug("proc.setNull(26, IstGrosskunde);");
			} // if .. else

			if (paramData.getIstPreismodellInstanz1() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(27, paramData.getIstPreismodellInstanz1());

				// These three log calls use placeholder formatting, so the message string is only
				// built when debug logging is on. The calls above concatenate the string every
				// time.
				LOGGER.debug("proc.setString(27, '{}', IstPreismodellInstanz1);", paramData.getIstPreismodellInstanz1());
			} else {
				// Default-Wert fuer String: null
				proc.setNull(27, Types.CHAR);

				LOGGER.debug("proc.setNull(27, IstPreismodellInstanz1);");
			} // if .. else

			if (paramData.getIstPreismodellInstanz2() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(28, paramData.getIstPreismodellInstanz2());

				LOGGER.debug("proc.setString(28, '{}', IstPreismodellInstanz2);", paramData.getIstPreismodellInstanz2());
			} else {
				// Default-Wert fuer String: null
				proc.setNull(28, Types.CHAR);

				LOGGER.debug("proc.setNull(28, IstPreismodellInstanz2);");
			} // if .. else

			if (paramData.getIstPreismodellInstanz3() != null) {
				// dem String-Feld einen String zuweisen
				proc.setString(29, paramData.getIstPreismodellInstanz3());

				LOGGER.debug("proc.setString(29, '{}', IstPreismodellInstanz3);", paramData.getIstPreismodellInstanz3());
			} else {
				// Default-Wert fuer String: null
				proc.setNull(29, Types.CHAR);

				LOGGER.debug("proc.setNull(29, IstPreismodellInstanz3);");
			} // if .. else

			// The new ID is expected as the first column of the result set the procedure returns.
			rs = proc.executeQuery();

			// ID des neuen Datensatzes ermitteln
			while (rs.next()) {
				// If the procedure returns several rows, each one overwrites the last, so the
				// value from the last row wins. If it returns no rows, retID keeps Long.MIN_VALUE,
				// which is the same value the method uses for a null input.
				retID = rs.getLong(1);
			} // while (rs.next())

			// Resultset schliessen
			rs.close();
			rs = null;

			// (Stored Procedure) schliessen
			proc.close();
			proc = null;

			LOGGER.debug("createGlaeubiger was successful with new ID: {}", retID);

			// Fertig
			return retID;
			
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in createGlaeubiger: " + e.getMessage(), e);

			// resultset auf jeden Fall wegraeumen
			DbUtils.closeQuietly(rs);
			// statement auf jeden Fall wegraeumen
			DbUtils.closeQuietly(proc);

			throw e;
		} // try..catch

	} // createGlaeubiger



	/**
	 * Loescht den Glaeubiger zu uebergebener ID in der Datenbank
	 * 
	 * @param connection Datenbankverbindung / Datenbankconnection
	 * @param oID Objekt bzw. 'Tabellen'-ID
	 * @param logEntries Liste mit Logeintraegen (Erfolg oder Fehler...)
	 * @param auftragID AuftragID, nur der Korrektheit wegen
	 * @return Liefert true oder false zurueck
	 * 
	 */
	public static boolean deleteGlaeubiger(final Connection connection, final long oID, final List<String> logEntries, final long auftragID) {
		PreparedStatement st = null;
		try {
			// jetzt loeschen
			// es wird erst noch nachgeschaut, ob es vielleicht eh' nichts
			//  zu loeschen gibt

			// ... gibt's ueberhaupt was zu loeschen?
			Glaeubiger existing = getGlaeubiger(connection, oID);
			// A null result covers IDs of zero or below, which getGlaeubiger rejects. A negative
			// ID on the returned object covers a row whose ID could not be read. Both cases count
			// as success with nothing to delete.
			if (existing == null || existing.getID() < 0) {
				// nichts zu loeschen
				logEntries.add("Glaeubiger: nichts zu loeschen");
				// A missing record is reported as true, so callers cannot tell "deleted" from "was
				// not there" except through logEntries. logEntries must not be null.
				return true;
			} // if (existing == null || existing.getID() < 0)

			// DB-Objekt loeschen
			String strSql = "DELETE FROM Glaeubiger WHERE GlaeubigerID=?";
			// The DELETE uses the oID passed in, not the ID read back from the existing record.
			st = connection.prepareStatement(strSql);
			st.setLong(1, oID);
			// statement ausfuehren
			st.execute();
			// Statement schliessen
			st.close();
			st = null;

			// geloescht
			logEntries.add("Glaeubiger: geloescht");

			return true;
			
		} catch (SQLException ex) {
			// An SQLException from the lookup in getGlaeubiger also lands here, so this method
			// never throws SQLException and reports failure as false plus a log entry.
			LOGGER.error("SQL-ERROR in deleteGlaeubiger: " + ex.getMessage(), ex);

			// also achtung...
			logEntries.add("Fehler: Glaeubiger konnte nicht geloescht werden");

			// statement auf jeden Fall wegraeumen
			DbUtils.closeQuietly(st);

			// Unlike the other methods in this class, a failure here is reported through the
			// return value rather than thrown.
			return false;
			
		} // try..catch

	} // deleteGlaeubiger



	/**
	 * Aktualisiert alle Werte des Glaeubigers zur uebergebenen ID
	 * 
	 * @param connection Datenbankverbindung / Datenbankconnection
	 * @param paramData Objekt mit den neuen Werten des Datensatzes 
	 * @return Liefert true oder false zurueck
	 * @throws SQLException 
	 * 
	 */
	public static boolean updateGlaeubiger(final Connection connection, final Glaeubiger paramData) throws SQLException {
		// A null input returns false without touching the database. Every other failure is thrown
		// as an SQLException, not returned as false.
		PreparedStatement st = null;

		// pruefen, ob gegen eine leeren Datensatz ersetzt werden soll
		if (paramData == null) {
			// da will wohl einer alles loeschen
			return false;
		} // if (paramData == null)

		try {
			// This statement overwrites all 29 columns. A null string or a MIN_VALUE number in
			// paramData sets that column to NULL, so partial objects wipe existing data. Use
			// updateGlaeubigerSelective to change only some fields.
			String strSql = "UPDATE Glaeubiger SET CLZ=?, MTGNR=?, Land=?, Rechtsform=?, GebDatum=?, Geschlecht=?, Anrede=?, Name1=?, Name2=?, Name3=?, Strasse=?, PLZ=?, Ort=?, Region=?, URL=?, Laendergruppe=?, AnsprechpartnerID=?, Bemerkung=?, Aktenzeichen=?, DebitorNr=?, PLZPostfach=?, Postfach=?, IstDirektkunde=?, KreditorNr=?, IstBasiskunde=?, IstGrosskunde=?, IstPreismodellInstanz1=?, IstPreismodellInstanz2=?, IstPreismodellInstanz3=? WHERE GlaeubigerID=?";
			st = connection.prepareStatement(strSql);

			if (paramData.getCLZ() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(1, paramData.getCLZ());
				LOGGER.debug("st.setString(1, '" + paramData.getCLZ() + "', CLZ);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(1, Types.VARCHAR);

				LOGGER.debug("st.setNull(1, CLZ);");
			} // if .. else

			if (paramData.getMTGNR() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(2, paramData.getMTGNR());
				LOGGER.debug("st.setString(2, '" + paramData.getMTGNR() + "', MTGNR);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(2, Types.VARCHAR);

				LOGGER.debug("st.setNull(2, MTGNR);");
			} // if .. else

			if (paramData.getLand() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(3, paramData.getLand());
				LOGGER.debug("st.setString(3, '" + paramData.getLand() + "', Land);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(3, Types.CHAR);

				LOGGER.debug("st.setNull(3, Land);");
			} // if .. else

			if (paramData.getRechtsform() != Integer.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				st.setInt(4, paramData.getRechtsform());
				LOGGER.debug("st.setInt(4, '" + paramData.getRechtsform() + "', Rechtsform);");
			} else {
				// Default-Wert fuer Zahl: null
				st.setNull(4, Types.DECIMAL);

				LOGGER.debug("st.setNull(4, Rechtsform);");
			} // if .. else

			if (paramData.getGebDatum() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(5, paramData.getGebDatum());
				LOGGER.debug("st.setString(5, '" + paramData.getGebDatum() + "', GebDatum);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(5, Types.CHAR);

				LOGGER.debug("st.setNull(5, GebDatum);");
			} // if .. else

			if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				st.setInt(6, paramData.getGeschlecht());
				LOGGER.debug("st.setInt(6, '" + paramData.getGeschlecht() + "', Geschlecht);");
			} else {
				// Default-Wert fuer Zahl: null
				st.setNull(6, Types.DECIMAL);

				LOGGER.debug("st.setNull(6, Geschlecht);");
			} // if .. else

			if (paramData.getAnrede() != Integer.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				st.setInt(7, paramData.getAnrede());
				LOGGER.debug("st.setInt(7, '" + paramData.getAnrede() + "', Anrede);");
			} else {
				// Default-Wert fuer Zahl: null
				st.setNull(7, Types.DECIMAL);

				LOGGER.debug("st.setNull(7, Anrede);");
			} // if .. else

			if (paramData.getName1() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(8, paramData.getName1());
				LOGGER.debug("st.setString(8, '" + paramData.getName1() + "', Name1);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(8, Types.VARCHAR);

				LOGGER.debug("st.setNull(8, Name1);");
			} // if .. else

			if (paramData.getName2() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(9, paramData.getName2());
				LOGGER.debug("st.setString(9, '" + paramData.getName2() + "', Name2);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(9, Types.VARCHAR);

				LOGGER.debug("st.setNull(9, Name2);");
			} // if .. else

			if (paramData.getName3() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(10, paramData.getName3());
				LOGGER.debug("st.setString(10, '" + paramData.getName3() + "', Name3);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(10, Types.VARCHAR);

				LOGGER.debug("st.setNull(10, Name3);");
			} // if .. else

			if (paramData.getStrasse() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(11, paramData.getStrasse());
				LOGGER.debug("st.setString(11, '" + paramData.getStrasse() + "', Strasse);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(11, Types.VARCHAR);

				LOGGER.debug("st.setNull(11, Strasse);");
			} // if .. else

			if (paramData.getPLZ() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(12, paramData.getPLZ());
				LOGGER.debug("st.setString(12, '" + paramData.getPLZ() + "', PLZ);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(12, Types.VARCHAR);

				LOGGER.debug("st.setNull(12, PLZ);");
			} // if .. else

			if (paramData.getOrt() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(13, paramData.getOrt());
				LOGGER.debug("st.setString(13, '" + paramData.getOrt() + "', Ort);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(13, Types.VARCHAR);

				LOGGER.debug("st.setNull(13, Ort);");
			} // if .. else

			if (paramData.getRegion() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(14, paramData.getRegion());
				LOGGER.debug("st.setString(14, '" + paramData.getRegion() + "', Region);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(14, Types.VARCHAR);

				LOGGER.debug("st.setNull(14, Region);");
			} // if .. else

			if (paramData.getURL() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(15, paramData.getURL());
				LOGGER.debug("st.setString(15, '" + paramData.getURL() + "', URL);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(15, Types.VARCHAR);

				LOGGER.debug("st.setNull(15, URL);");
			} // if .. else

			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				st.setInt(16, paramData.getLaendergruppe());
				LOGGER.debug("st.setInt(16, '" + paramData.getLaendergruppe() + "', Laendergruppe);");
			} else {
				// Default-Wert fuer Zahl: null
				st.setNull(16, Types.DECIMAL);

				LOGGER.debug("st.setNull(16, Laendergruppe);");
			} // if .. else

			if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
				// dem Zahl-Feld eine Zahl zuweisen
				st.setLong(17, paramData.getAnsprechpartnerID());
				LOGGER.debug("st.setLong(17, '" + paramData.getAnsprechpartnerID() + "', AnsprechpartnerID);");
			} else {
				// Default-Wert fuer Zahl: null
				st.setNull(17, Types.DECIMAL);

				LOGGER.debug("st.setNull(17, AnsprechpartnerID);");
			} // if .. else

			if (paramData.getBemerkung() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(18, paramData.getBemerkung());
				LOGGER.debug("st.setString(18, '" + paramData.getBemerkung() + "', Bemerkung);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(18, Types.VARCHAR);

				LOGGER.debug("st.setNull(18, Bemerkung);");
			} // if .. else

			if (paramData.getAktenzeichen() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(19, paramData.getAktenzeichen());
				LOGGER.debug("st.setString(19, '" + paramData.getAktenzeichen() + "', Aktenzeichen);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(19, Types.VARCHAR);

				LOGGER.debug("st.setNull(19, Aktenzeichen);");
			} // if .. else

			if (paramData.getDebitorNr() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(20, paramData.getDebitorNr());
				LOGGER.debug("st.setString(20, '" + paramData.getDebitorNr() + "', DebitorNr);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(20, Types.VARCHAR);

				LOGGER.debug("st.setNull(20, DebitorNr);");
			} // if .. else

			if (paramData.getPLZPostfach() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(21, paramData.getPLZPostfach());
				LOGGER.debug("st.setString(21, '" + paramData.getPLZPostfach() + "', PLZPostfach);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(21, Types.VARCHAR);

				LOGGER.debug("st.setNull(21, PLZPostfach);");
			} // if .. else

			if (paramData.getPostfach() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(22, paramData.getPostfach());
				LOGGER.debug("st.setString(22, '" + paramData.getPostfach() + "', Postfach);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(22, Types.VARCHAR);

				LOGGER.debug("st.setNull(22, Postfach);");
			} // if .. else

			if (paramData.getIstDirektkunde() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(23, paramData.getIstDirektkunde());
				LOGGER.debug("st.setString(23, '" + paramData.getIstDirektkunde() + "', IstDirektkunde);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(23, Types.CHAR);

				LOGGER.debug("st.setNull(23, IstDirektkunde);");
			} // if .. else

			if (paramData.getKreditorNr() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(24, paramData.getKreditorNr());
				LOGGER.debug("st.setString(24, '" + paramData.getKreditorNr() + "', KreditorNr);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(24, Types.VARCHAR);

				LOGGER.debug("st.setNull(24, KreditorNr);");
			} // if .. else

			if (paramData.getIstBasiskunde() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(25, paramData.getIstBasiskunde());
				LOGGER.debug("st.setString(25, '" + paramData.getIstBasiskunde() + "', IstBasiskunde);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(25, Types.CHAR);

				LOGGER.debug("st.setNull(25, IstBasiskunde);");
			} // if .. else

			if (paramData.getIstGrosskunde() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(26, paramData.getIstGrosskunde());
				LOGGER.debug("st.setString(26, '" + paramData.getIstGrosskunde() + "', IstGrosskunde);");
			} else {
				// Default-Wert fuer String: null
				st.setNull(26, Types.CHAR);

				LOGGER.debug("st.setNull(26, IstGrosskunde);");
			} // if .. else

			if (paramData.getIstPreismodellInstanz1() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(27, paramData.getIstPreismodellInstanz1());

				LOGGER.debug("st.setString(27, '{}', IstPreismodellInstanz1);", paramData.getIstPreismodellInstanz1());
			} else {
				// Default-Wert fuer String: null
				st.setNull(27, Types.CHAR);

				LOGGER.debug("st.setNull(27, IstPreismodellInstanz1);");
			} // if .. else

			if (paramData.getIstPreismodellInstanz2() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(28, paramData.getIstPreismodellInstanz2());
				LOGGER.debug("st.setString(28, '{}', IstPreismodellInstanz2);", paramData.getIstPreismodellInstanz2());
			} else {
				// Default-Wert fuer String: null
				st.setNull(28, Types.CHAR);

				LOGGER.debug("st.setNull(28, IstPreismodellInstanz2);");
			} // if .. else

			if (paramData.getIstPreismodellInstanz3() != null) {
				// dem String-Feld einen String zuweisen
				st.setString(29, paramData.getIstPreismodellInstanz3());
				LOGGER.debug("st.setString(29, '{}', IstPreismodellInstanz3);", paramData.getIstPreismodellInstanz3());
			} else {
				// Default-Wert fuer String: null
				st.setNull(29, Types.CHAR);

				LOGGER.debug("st.setNull(29, IstPreismodellInstanz3);");
			} // if .. else


			// The ID is bound as parameter 30 without any check. An ID matching no row updates
			// nothing and still returns true, because the update count is not inspected.
			st.setLong(30, paramData.getID());

			LOGGER.debug("updateGlaeubiger ID= " + paramData.getID());

			// This logs only the SQL text with its placeholders; the bound values are logged
			// individually above.
			LOGGER.debug("SQL-statement in updateGlaeubiger: " + strSql);

			// The return value of execute is ignored, so true only means that no SQLException
			// occurred.
			st.execute();

			// Statement wieder schliessen und Ressourcen freigeben
			st.close();
			st = null;

			LOGGER.debug("updateGlaeubiger OK for " + paramData.getID());

			// Rueckgabe
			return true;

			
		} catch (SQLException ex) {
			LOGGER.error("SQL-ERROR in updateGlaeubiger: " + ex.getMessage(), ex);

			// statement auf jeden Fall wegraeumen
			DbUtils.closeQuietly(st);
			
			throw ex;
		} // try..catch

	} // updateGlaeubiger



	/**
	 * Aktualisiert den Wert der uebergebenen Felder (Glaeubiger) in der Datenbank
	 * 
	 * @param connection Datenbankverbindung / Datenbankconnection
	 * @param paramData Objekt mit den zu aendernden Werten des Datensatzes 
	 * @return Liefert true oder false zurueck
	 * @throws SQLException 
	 * 
	 */
	public static boolean updateGlaeubigerSelective(final Connection connection, final Glaeubiger paramData) throws SQLException {
		// Unlike updateGlaeubiger, a null string or a MIN_VALUE number here means "leave this
		// column unchanged" rather than "set it to NULL". This method therefore cannot set a
		// column to NULL.
		PreparedStatement st = null;

		// pruefen, ob gegen eine leeren Datensatz ersetzt werden soll
		if (paramData == null) {
			// da will wohl einer alles loeschen
			return false;
		} // if (paramData == null)

		try {
			// Datenbankabfrage vorbereiten
			StringBuilder strSqlBuffer = new StringBuilder("UPDATE Glaeubiger SET");
			if (paramData.getCLZ() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " CLZ=?");
			} // if CLZ
			if (paramData.getMTGNR() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " MTGNR=?");
			} // if MTGNR
			if (paramData.getLand() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Land=?");
			} // if Land
			if (paramData.getRechtsform() != Integer.MIN_VALUE) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Rechtsform=?");
			} // if Rechtsform
			if (paramData.getGebDatum() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " GebDatum=?");
			} // if GebDatum
			if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Geschlecht=?");
			} // if Geschlecht
			if (paramData.getAnrede() != Integer.MIN_VALUE) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Anrede=?");
			} // if Anrede
			if (paramData.getName1() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Name1=?");
			} // if Name1
			if (paramData.getName2() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Name2=?");
			} // if Name2
			if (paramData.getName3() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Name3=?");
			} // if Name3
			if (paramData.getStrasse() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Strasse=?");
			} // if Strasse
			if (paramData.getPLZ() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " PLZ=?");
			} // if PLZ
			if (paramData.getOrt() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Ort=?");
			} // if Ort
			if (paramData.getRegion() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Region=?");
			} // if Region
			if (paramData.getURL() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " URL=?");
			} // if URL
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Laendergruppe=?");
			} // if Laendergruppe
			if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
				Helfer.appendDelimited(strSqlBuffer, ",", " AnsprechpartnerID=?");
			} // if AnsprechpartnerID
			if (paramData.getBemerkung() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Bemerkung=?");
			} // if Bemerkung
			if (paramData.getAktenzeichen() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Aktenzeichen=?");
			} // if Aktenzeichen
			if (paramData.getDebitorNr() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " DebitorNr=?");
			} // if DebitorNr
			if (paramData.getPLZPostfach() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " PLZPostfach=?");
			} // if PLZPostfach
			if (paramData.getPostfach() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " Postfach=?");
			} // if Postfach
			if (paramData.getIstDirektkunde() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " IstDirektkunde=?");
			} // if IstDirektkunde
			if (paramData.getKreditorNr() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " KreditorNr=?");
			} // if KreditorNr
			if (paramData.getIstBasiskunde() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " IstBasiskunde=?");
			} // if IstBasiskunde
			if (paramData.getIstGrosskunde() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " IstGrosskunde=?");
			} // if IstGrosskunde
			if (paramData.getIstPreismodellInstanz1() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " IstPreismodellInstanz1=?");
			} // if IstPreismodellInstanz1
			if (paramData.getIstPreismodellInstanz2() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " IstPreismodellInstanz2=?");
			} // if IstPreismodellInstanz2
			if (paramData.getIstPreismodellInstanz3() != null) {
				Helfer.appendDelimited(strSqlBuffer, ",", " IstPreismodellInstanz3=?");
			} // if IstPreismodellInstanz3
			// kein Feld zum Setzen hinzugekommen?
			if (strSqlBuffer.length() == "UPDATE Glaeubiger SET".length()) {
				// nix mehr zu updaten, alles erledigt
				return true;
			} // if (kein Feld gesetzt)

			// SET wurde NUR eingetragen; jetzt noch das WHERE drauf
			strSqlBuffer.append(" WHERE GlaeubigerID=?");
			// Because the SQL text depends on which fields are set, each combination of set fields
			// gives a different statement string.
			st = connection.prepareStatement(strSqlBuffer.toString());

			// Statement vorbereiten:
			// variable SetInt-Position behalten
			int setIndex = 1;
			if (paramData.getCLZ() != null) {
				st.setString(setIndex, paramData.getCLZ());
				// zaehler nicht vergessen!
				setIndex++;
			} // if CLZ
			if (paramData.getMTGNR() != null) {
				st.setString(setIndex, paramData.getMTGNR());
				// zaehler nicht vergessen!
				setIndex++;
			} // if MTGNR
			if (paramData.getLand() != null) {
				st.setString(setIndex, paramData.getLand());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Land
			if (paramData.getRechtsform() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getRechtsform());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Rechtsform
			if (paramData.getGebDatum() != null) {
				st.setString(setIndex, paramData.getGebDatum());
				// zaehler nicht vergessen!
				setIndex++;
			} // if GebDatum
			if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getGeschlecht());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Geschlecht
			if (paramData.getAnrede() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getAnrede());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Anrede
			if (paramData.getName1() != null) {
				st.setString(setIndex, paramData.getName1());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Name1
			if (paramData.getName2() != null) {
				st.setString(setIndex, paramData.getName2());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Name2
			if (paramData.getName3() != null) {
				st.setString(setIndex, paramData.getName3());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Name3
			if (paramData.getStrasse() != null) {
				st.setString(setIndex, paramData.getStrasse());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Strasse
			if (paramData.getPLZ() != null) {
				st.setString(setIndex, paramData.getPLZ());
				// zaehler nicht vergessen!
				setIndex++;
			} // if PLZ
			if (paramData.getOrt() != null) {
				st.setString(setIndex, paramData.getOrt());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Ort
			if (paramData.getRegion() != null) {
				st.setString(setIndex, paramData.getRegion());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Region
			if (paramData.getURL() != null) {
				st.setString(setIndex, paramData.getURL());
				// zaehler nicht vergessen!
				setIndex++;
			} // if URL
			if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getLaendergruppe());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Laendergruppe
			if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
				st.setLong(setIndex, paramData.getAnsprechpartnerID());
				// zaehler nicht vergessen!
				setIndex++;
			} // if AnsprechpartnerID
			if (paramData.getBemerkung() != null) {
				st.setString(setIndex, paramData.getBemerkung());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Bemerkung
			if (paramData.getAktenzeichen() != null) {
				st.setString(setIndex, paramData.getAktenzeichen());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Aktenzeichen
			if (paramData.getDebitorNr() != null) {
				st.setString(setIndex, paramData.getDebitorNr());
				// zaehler nicht vergessen!
				setIndex++;
			} // if DebitorNr
			if (paramData.getPLZPostfach() != null) {
				st.setString(setIndex, paramData.getPLZPostfach());
				// zaehler nicht vergessen!
				setIndex++;
			} // if PLZPostfach
			if (paramData.getPostfach() != null) {
				st.setString(setIndex, paramData.getPostfach());
				// zaehler nicht vergessen!
				setIndex++;
			} // if Postfach
			if (paramData.getIstDirektkunde() != null) {
				st.setString(setIndex, paramData.getIstDirektkunde());
				// zaehler nicht vergessen!
				setIndex++;
			} // if IstDirektkunde
			if (paramData.getKreditorNr() != null) {
				st.setString(setIndex, paramData.getKreditorNr());
				// zaehler nicht vergessen!
				setIndex++;
			} // if KreditorNr
			if (paramData.getIstBasiskunde() != null) {
				st.setString(setIndex, paramData.getIstBasiskunde());
				// zaehler nicht vergessen!
				setIndex++;
			} // if IstBasiskunde
			if (paramData.getIstGrosskunde() != null) {
				st.setString(setIndex, paramData.getIstGrosskunde());
				// zaehler nicht vergessen!
				setIndex++;
			} // if IstGrosskunde
			if (paramData.getIstPreismodellInstanz1() != null) {
				st.setString(setIndex, paramData.getIstPreismodellInstanz1());
				// zaehler nicht vergessen!
				setIndex++;
			} // if IstPreismodellInstanz1
			if (paramData.getIstPreismodellInstanz2() != null) {
				st.setString(setIndex, paramData.getIstPreismodellInstanz2());
				// zaehler nicht vergessen!
				setIndex++;
			} // if IstPreismodellInstanz2
			if (paramData.getIstPreismodellInstanz3() != null) {
				st.setString(setIndex, paramData.getIstPreismodellInstanz3());
				// zaehler nicht vergessen!
				setIndex++;
			} // if IstPreismodellInstanz3
			// ... und die ID fuer das 'WHERE'
			st.setLong(setIndex, paramData.getID());

			// Statement ausfuehren
			st.execute();

			// Statement wieder schliessen und Ressourcen freigeben
			st.close();
			st = null;

			// Rueckgabe
			return true;

			
		} catch (SQLException ex) {
			LOGGER.error("SQL-ERROR in updateGlaeubigerSelective: " + ex.getMessage(), ex);

			// statement auf jeden Fall wegraeumen
			DbUtils.closeQuietly(st);

			throw ex;
		} // try..catch

	} // updateGlaeubigerSelective



	/**
	 * Liefert den Glaeubiger zur uebergebenen ID
	 * @param connection Datenbankverbindung / Datenbankconnection
	 * @param glaeubigerID auf die gesucht werden soll.
	 * @return Liste der gefundenen Glaeubiger
	 * @throws SQLException 
	 */
	public static List<Glaeubiger> findGlaeubiger(final Connection connection, final long glaeubigerID) throws SQLException {
		// With an ID of zero or below, createSearchSqlString adds no condition, so the result is
		// an empty list rather than all rows.
		Glaeubiger searchCriteria = new Glaeubiger();
		searchCriteria.setID(glaeubigerID);
		
		// Arrays.asList returns a fixed-size list backed by the array; adding to or removing from
		// it throws UnsupportedOperationException.
		return Arrays.asList(findGlaeubiger(connection, searchCriteria));
	} // findGlaeubiger


	/**
	 * Liefert alle passenden Glaeubiger zu den uebergebenen Suchkriterien
	 * 
	 * @param connection Datenbankverbindung / Datenbankconnection
	 * @param searchCriteria Objekt mit Suchkriterien 
	 * @return Liste von Glaeubigern 
	 * @throws SQLException 
	 * 
	 */
	public static Glaeubiger[] findGlaeubiger(final Connection connection, final Glaeubiger searchCriteria) throws SQLException {
		// A null or entirely empty search object yields an empty array instead of a query over the
		// whole table.
		if (searchCriteria == null) {
			return new Glaeubiger[0];
		} // if (searchCriteria == null)

		// createSearchSqlString fills this list as a side effect. It must start empty so that the
		// parameter positions match the placeholders.
		List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
		String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);

		// An empty string means no search field was filled in; see the end of
		// createSearchSqlString.
		if (StringUtils.isEmpty(sqlExpression))	{
			//nix zum suchen
			return new Glaeubiger[0];
		} // if

		// SQL-Ausdruck ist fertig suchfertig
		return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	} // findGlaeubiger


	/**
	 * Erzeugt einen Suchstring auf die Glaeubiger-DB-Tabelle
	 * 
	 * 
	 * Hinweis:
	 * Leere Textfelder und Zahlenfelder ohne positiven Wert werden beim
	 *  eigentlichen Abfragen ignoriert.
	 * 
	 * @param searchCriteria Objekt mit Suchkriterien
	 * @param parameterConsumerList Liste, in die die Parameter der Abfrage eingetragen werden
	 * 
	 * @return vorbereiter SQL-String
	 */
	private static String createSearchSqlString(final Glaeubiger searchCriteria, final List<SqlParameterConsumer> parameterConsumerList) {
		// der tatsächliche Suchstring?
		StringBuilder whereExpression = new StringBuilder("");

		// Parameterzaehler
		int i = 0;
		
		// Parameter und 'WHERE' aufbauen
		// .. ID
		if (searchCriteria.getID() > 0) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			
			// Numeric criteria are only used when greater than 0, so both 0 and the MIN_VALUE
			// marker mean "do not filter".
			whereExpression.append("dbsatz.GlaeubigerID=?");

			// Parameter merken
			i++;
			// i holds the 1-based placeholder position and must be increased once for every "?"
			// added to the WHERE text, in the same order.
			appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
		} // if
		// .. CLZ
		if (!StringUtils.isEmpty(searchCriteria.getCLZ())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			// Text criteria use LIKE on the escaped input. Whether the input may carry wildcards
			// depends on CnmConvert.escapeQueryString.
			whereExpression.append("dbsatz.CLZ like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getCLZ()));
		} // if
		// .. MTGNR
		if (!StringUtils.isEmpty(searchCriteria.getMTGNR())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.MTGNR like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getMTGNR()));
		} // if
		// .. Rechtsform
		if (searchCriteria.getRechtsform() > 0) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Rechtsform=?");

			// Parameter merken
			i++;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getRechtsform());
		} // if
		// .. GebDatum
		if (!StringUtils.isEmpty(searchCriteria.getGebDatum())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.GebDatum like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGebDatum()));
		} // if
		// .. Geschlecht
		if (searchCriteria.getGeschlecht() > 0) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Geschlecht=?");

			// Parameter merken
			i++;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getGeschlecht());
		} // if
		// .. Anrede
		if (searchCriteria.getAnrede() > 0) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Anrede=?");

			// Parameter merken
			i++;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getAnrede());
		} // if
		// .. Name1
		if (!StringUtils.isEmpty(searchCriteria.getName1())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			// A value in Name1 is matched against all three name columns, joined with OR and
			// wrapped in parentheses. The parentheses keep the OR from binding with the
			// surrounding AND conditions.
			whereExpression.append(" ( ");
			whereExpression.append("dbsatz.Name1 like ?");
			whereExpression.append(" OR ");
			whereExpression.append("dbsatz.Name2 like ?");
			whereExpression.append(" OR ");
			whereExpression.append("dbsatz.Name3 like ?");
			whereExpression.append(" ) ");

			// Parameter merken
			i++;
			// The same Name1 value is bound three times, once for each of the three placeholders
			// above. For example, with an ID and Name1 set, the positions are ID at 1 and the name
			// at 2, 3 and 4.
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName1()));
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName1()));
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName1()));
		} // if
		// .. Name2
		if (!StringUtils.isEmpty(searchCriteria.getName2())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			// If both Name1 and Name2 are given, Name2 must match its own column in addition to
			// the OR group above.
			whereExpression.append("dbsatz.Name2 like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName2()));
		} // if
		// .. Name3
		if (!StringUtils.isEmpty(searchCriteria.getName3())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Name3 like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName3()));
		} // if
		// .. Strasse
		if (!StringUtils.isEmpty(searchCriteria.getStrasse())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Strasse like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getStrasse()));
		} // if
		// .. PLZ
		if (!StringUtils.isEmpty(searchCriteria.getPLZ())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.PLZ like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getPLZ()));
		} // if
		// .. Ort
		if (!StringUtils.isEmpty(searchCriteria.getOrt())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Ort like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getOrt()));
		} // if
		// .. Land
		if (!StringUtils.isEmpty(searchCriteria.getLand())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Land like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getLand()));
		} // if
		// .. Region
		if (!StringUtils.isEmpty(searchCriteria.getRegion())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Region like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getRegion()));
		} // if
		// .. URL
		if (!StringUtils.isEmpty(searchCriteria.getURL())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.URL like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getURL()));
		} // if
		// .. Laendergruppe
		if (searchCriteria.getLaendergruppe() > 0) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Laendergruppe=?");

			// Parameter merken
			i++;
			appendIntParameter(parameterConsumerList, i, searchCriteria.getLaendergruppe());
		} // if
		// .. AnsprechpartnerID
		if (searchCriteria.getAnsprechpartnerID() > 0) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.AnsprechpartnerID=?");
			
			// Parameter merken
			i++;
			appendLongParameter(parameterConsumerList, i, searchCriteria.getAnsprechpartnerID());
		} // if
		// .. Bemerkung
		if (!StringUtils.isEmpty(searchCriteria.getBemerkung())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Bemerkung like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBemerkung()));
		} // if
		// .. Aktenzeichen
		if (!StringUtils.isEmpty(searchCriteria.getAktenzeichen())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Aktenzeichen like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getAktenzeichen()));
		} // if
		// .. DebitorNr
		if (!StringUtils.isEmpty(searchCriteria.getDebitorNr())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.DebitorNr like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getDebitorNr()));
		} // if
		// .. PLZPostfach
		if (!StringUtils.isEmpty(searchCriteria.getPLZPostfach())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.PLZPostfach like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getPLZPostfach()));
		} // if
		// .. Postfach
		if (!StringUtils.isEmpty(searchCriteria.getPostfach())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.Postfach like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getPostfach()));
		} // if
		// .. IstDirektkunde
		if (!StringUtils.isEmpty(searchCriteria.getIstDirektkunde())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstDirektkunde like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getIstDirektkunde()));
		} // if
		// .. KreditorNr
		if (!StringUtils.isEmpty(searchCriteria.getKreditorNr())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.KreditorNr like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKreditorNr()));
		} // if
		// .. IstBasiskunde
		if (!StringUtils.isEmpty(searchCriteria.getIstBasiskunde())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstBasiskunde like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getIstBasiskunde()));
		} // if
		// .. IstGrosskunde
		if (!StringUtils.isEmpty(searchCriteria.getIstGrosskunde())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstGrosskunde like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getIstGrosskunde()));
		} // if
		// .. IstPreismodellInstanz1
		if (!StringUtils.isEmpty(searchCriteria.getIstPreismodellInstanz1())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstPreismodellInstanz1 like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getIstPreismodellInstanz1()));
		} // if
		// .. IstPreismodellInstanz2
		if (!StringUtils.isEmpty(searchCriteria.getIstPreismodellInstanz2())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstPreismodellInstanz2 like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getIstPreismodellInstanz2()));
		} // if
		// .. IstPreismodellInstanz3
		if (!StringUtils.isEmpty(searchCriteria.getIstPreismodellInstanz3())) {
			// kommen noch weitere Eintraege?
			appendAndIfNecessary(whereExpression);
			whereExpression.append("dbsatz.IstPreismodellInstanz3 like ?");

			// Parameter merken
			i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getIstPreismodellInstanz3()));
		} // if

		// ist 'WHERE' vielleicht leer ( == es wurde kein Filter bestimmt)?
		if (whereExpression.length() == 0) {
			// es wurden keine Suchfelder ausgewaehlt (oder gefuellt) -> leeres Ergebnis
			return "";
		} // if

		// SQL-String formulieren
		String selectSqlPart="SELECT dbsatz.GlaeubigerID,dbsatz.CLZ,dbsatz.MTGNR,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum,dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region,dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.Bemerkung,dbsatz.Aktenzeichen,dbsatz.DebitorNr,dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.IstDirektkunde,dbsatz.KreditorNr,dbsatz.IstBasiskunde,dbsatz.IstGrosskunde,dbsatz.IstPreismodellInstanz1,dbsatz.IstPreismodellInstanz2,dbsatz.IstPreismodellInstanz3 FROM Glaeubiger as dbsatz WHERE ";
		// The SELECT list uses the same column order as getGlaeubiger.
		// getDataArrayFromDB reads the columns in this exact order, so the two must change
		// together.
		return selectSqlPart + whereExpression.toString();
	} // createSearchSqlString


	/**
	 * Liefert ein Array ({@link Glaeubiger}) mit den Daten des Glaeubiger aus der Tabelle
	 * 
	 * @param connection Datenbankverbindung/-connection
	 * @param sql SQL-Statement / -anweisung
	 * @param parameterConsumerList Parameter der Abfrage
	 * 
	 * @return Array mit gefundenen Datensaetzen
	 * @throws SQLException 
	 * 
	 */
	private static Glaeubiger[] getDataArrayFromDB(final Connection connection, final String sql, final List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
		List<Glaeubiger> data = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// Statement vorbereiten:
			int ii = 0;

			LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
			
			// createPreparedStatement receives the collected parameter list, and its entries carry
			// the positions counted in createSearchSqlString.
			st = createPreparedStatement(connection, sql, parameterConsumerList);

			// Abfrage absetzen
			rs = st.executeQuery();
			// Each row produces a new object, so the rows keep their database order and duplicates
			// are not merged.
			while (rs.next()) {
				// fuer jeden gefundenen Datensatz ...
				ii = 0;

				Glaeubiger dataset = new Glaeubiger();
				try {
					// The increase happens inside the try, so the count stays correct even when
					// the read fails and the fallback value is used.
					ii++;
					dataset.setID(rs.getLong(ii));
				} catch (Exception e) {
					dataset.setID(Long.MIN_VALUE);
				} // try .. catch
				// The column indexes follow the search SELECT list, which has the same order as
				// in getGlaeubiger.
				ii++;
				dataset.setCLZ(rs.getString(ii));
				ii++;
				dataset.setMTGNR(rs.getString(ii));
				ii++;
				dataset.setLand(rs.getString(ii));
				try {
					ii++;
					// As in getGlaeubiger, NULL reads as 0, and only a conversion failure gives
					// Integer.MIN_VALUE.
					dataset.setRechtsform(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setRechtsform(Integer.MIN_VALUE);
				} // try .. catch
				ii++;
				dataset.setGebDatum(rs.getString(ii));
				try {
					ii++;
					dataset.setGeschlecht(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setGeschlecht(Integer.MIN_VALUE);
				} // try .. catch
				try {
					ii++;
					dataset.setAnrede(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setAnrede(Integer.MIN_VALUE);
				} // try .. catch
				ii++;
				dataset.setName1(rs.getString(ii));
				ii++;
				dataset.setName2(rs.getString(ii));
				ii++;
				dataset.setName3(rs.getString(ii));
				ii++;
				dataset.setStrasse(rs.getString(ii));
				ii++;
				dataset.setPLZ(rs.getString(ii));
				ii++;
				dataset.setOrt(rs.getString(ii));
				ii++;
				dataset.setRegion(rs.getString(ii));
				ii++;
				dataset.setURL(rs.getString(ii));
				try {
					ii++;
					dataset.setLaendergruppe(rs.getInt(ii));
				} catch (Exception e) {
					dataset.setLaendergruppe(Integer.MIN_VALUE);
				} // try .. catch
				try {
					ii++;
					dataset.setAnsprechpartnerID(rs.getLong(ii));
				} catch (Exception e) {
					dataset.setAnsprechpartnerID(Long.MIN_VALUE);
				} // try .. catch
				ii++;
				dataset.setBemerkung(rs.getString(ii));
				ii++;
				dataset.setAktenzeichen(rs.getString(ii));
				ii++;
				dataset.setDebitorNr(rs.getString(ii));
				ii++;
				dataset.setPLZPostfach(rs.getString(ii));
				ii++;
				dataset.setPostfach(rs.getString(ii));
				ii++;
				dataset.setIstDirektkunde(rs.getString(ii));
				ii++;
				dataset.setKreditorNr(rs.getString(ii));
				ii++;
				dataset.setIstBasiskunde(rs.getString(ii));
				ii++;
				dataset.setIstGrosskunde(rs.getString(ii));
				ii++;
				dataset.setIstPreismodellInstanz1(rs.getString(ii));
				ii++;
				dataset.setIstPreismodellInstanz2(rs.getString(ii));
				ii++;
				// This is column 30, the last one in the search SELECT list.
				dataset.setIstPreismodellInstanz3(rs.getString(ii));

				// ergebnis fuellen
				data.add(dataset);
			} // while(rs.next())

			// Statement und Resultset wieder schliessen und Ressourcen freigeben
			rs.close();
			rs = null;
			st.close();
			st = null;

			// Rueckgabe
			return data.toArray(new Glaeubiger[0]);

		} catch (SQLException e) {
			// As in the other read methods, the resources are closed on the error path and the
			// exception is rethrown to the caller.
			LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);

			// resultset auf jeden Fall wegraeumen
			DbUtils.closeQuietly(rs);
			// statement auf jeden Fall wegraeumen
			DbUtils.closeQuietly(st);

			throw e;
		} // try..catch

	} // getDataArrayFromDB

} // class GlaeubigerDataCommunication
