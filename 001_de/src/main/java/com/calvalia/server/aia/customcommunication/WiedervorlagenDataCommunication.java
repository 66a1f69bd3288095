/*
 * Reads, creates and deletes Wiedervorlage rows over a JDBC Connection that the caller supplies.
 * It also checks whether an ISNr exists in Auftrag before handing the search on to
 * AkteDataCommunication.sucheAkten. All methods are static and keep no state. Each one opens its
 * own statement and closes it explicitly on success; on SQLException it logs the error, closes
 * quietly through DbUtils and rethrows. None of the methods commits, rolls back or closes the
 * connection, so the caller keeps control of it and of its transaction.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.customdata.Wiedervorlagen;
import com.calvalia.server.aia.data.Wiedervorlage;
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
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiedervorlagenDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger( MethodHandles.lookup().lookupClass() );
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private WiedervorlagenDataCommunication() {
		
	}
	
	
	/**
	 * Auszulesende oder gefundene Wiedervorlagen in einem Container zurückliefern
	 * @return Wiedervorlagen-Objekt oder <code>null</code>.
	 * @throws SQLException ...
	 */
	public static Wiedervorlagen getWiedervorlagen(Connection connection, Wiedervorlage searchCriteria) throws SQLException {
		// A null criteria object yields null rather than an empty container, and callers have to
		// tell these two results apart.
		if ( searchCriteria == null ) {
			// Dann wohl ein Fehler
			return null;
		}
		
		Wiedervorlagen ret = null;
		Vector<Wiedervorlage> vecWV = null;
        
        PreparedStatement st = null;
		ResultSet rs = null;
		
		StringBuilder whereBuffer = new StringBuilder();
		// Werte für die Platzhalter in der WHERE-Klausel
		List<String> params = new ArrayList<>();
		// A non-zero ID filters by that ID alone, and every other criterion is ignored. Numeric
		// IDs are appended into the SQL text, while the string criteria go through placeholders.
		// Example: MitarbeiterID 5, ISNr "A1" and an empty Datum give " WHERE MitarbeiterID = 5
		// AND ISNr = ?" with params ["A1"].
		if ( searchCriteria.getID() != 0 ) {
			whereBuffer.append(" WiedervorlageID = ").append( searchCriteria.getID() );
		} else {		
			if ( searchCriteria.getMitarbeiterID() != 0 ) {
				whereBuffer.append(" MitarbeiterID = ").append( searchCriteria.getMitarbeiterID() );
			}
			if ( searchCriteria.getISNr() != null 
					&& searchCriteria.getISNr().length() > 0 ) {
				// An AND is needed only when an earlier condition was already written, and the
				// buffer length serves as that flag.
				if ( whereBuffer.length() > 0 ) {
					whereBuffer.append(" AND");
				}
				whereBuffer.append(" ISNr = ?");
				params.add( searchCriteria.getISNr() );
			}
			if ( searchCriteria.getDatum() != null 
					&& searchCriteria.getDatum().length() != 0 ) {
				if ( whereBuffer.length() > 0 ) {
					whereBuffer.append(" AND");
				}
				// Only records whose Datum is lower than the given value match. The value is bound
				// as a string, so its format has to suit the Datum column.
				whereBuffer.append(" Datum < ?");
				params.add( searchCriteria.getDatum() );
			}
		}
		// With no criteria set at all, the WHERE is left out and every Wiedervorlage row is
		// returned, ordered by Datum.
		if ( whereBuffer.length() > 0 ) {
			whereBuffer.insert(0, " WHERE" );
		}
				
		try {
			// Hier die eigentliche Abarbeitung
			String strSql = "SELECT WiedervorlageID,MitarbeiterID,ISNr,Datum FROM Wiedervorlage"
					+ whereBuffer.toString() +
					" ORDER BY Datum";

			st = connection.prepareStatement(strSql);
			// Placeholders are 1-based, and params was filled in the same order as the ? marks
			// were appended, so index i + 1 matches.
			for ( int i = 0; i < params.size(); i++ ) {
				st.setString(i + 1, params.get(i));
			}
	        LOGGER.debug("Wiedervorlage: {}", strSql);
			
			rs = st.executeQuery();
			
			ret = new Wiedervorlagen();
			vecWV = new Vector<>();
			
			Wiedervorlage lActWV;
			while ( rs.next() ) {
				lActWV = new Wiedervorlage();

				// Each numeric column falls back to Long.MIN_VALUE only if reading it throws.
				// Under JDBC, a SQL NULL read through getLong comes back as 0, not as the
				// fallback.
				try {
					lActWV.setID(rs.getLong(1));
				} catch (Exception ig) {
					lActWV.setID(Long.MIN_VALUE);
				}
				try {
					lActWV.setMitarbeiterID(rs.getLong(2));
				} catch (Exception ig) {
					lActWV.setMitarbeiterID(Long.MIN_VALUE);
				}
				try {
					lActWV.setISNr(rs.getString(3));
				} catch (Exception ig) {
					lActWV.setISNr(null);
				}
				// Datum has no fallback, so a failure here leaves the loop and goes to the
				// SQLException handler.
				lActWV.setDatum(rs.getString(4));
				
				vecWV.add(lActWV);
			}
			// An empty result still yields a container, holding a zero-length array.
			ret.setWiedervorlagen(vecWV.toArray(new Wiedervorlage[0]));	
			
			rs.close();
			rs = null;
			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getWiedervorlagen: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
		
		return ret;
	}
	
	/**
	 * Eine Wiedervorlage zur D.B. liefern
	 * @return Beim Server abgespeicherte neue ID der Wiedervorlage
	 * @throws SQLException ...
	 */
	public static long createWiedervorlagen(Connection connection, Wiedervorlage paramData) throws SQLException {
		// Long.MIN_VALUE is the result both for a null input and for a call whose procedure
		// returns no row.
		if ( paramData == null ) {
			// Dann wohl ein Fehler
			return Long.MIN_VALUE;
		}
		
        CallableStatement proc = null;
        ResultSet rs = null;
        
        long retID = Long.MIN_VALUE;
        
		try {
			proc = connection.prepareCall("{ call insertWiedervorlage( ?, ?, ? ) }");
			
			// Here Long.MIN_VALUE, not 0, marks an unset MitarbeiterID and is sent as SQL NULL; a
			// 0 is passed on as a real value.
			if ( paramData.getMitarbeiterID() != Long.MIN_VALUE ) {
				proc.setLong(1, paramData.getMitarbeiterID());	
				LOGGER.debug("proc.setLong(1, '{}', MitarbeiterID);", paramData.getMitarbeiterID());

			} else {
				proc.setNull(1, Types.DECIMAL);
				LOGGER.debug("proc.setNull(1, MitarbeiterID);");	
			}
			// An empty ISNr is treated like null, whereas an empty Datum below is passed on as an
			// empty string.
			if ( paramData.getISNr() != null 
					&& paramData.getISNr().length() > 0 ) {
				proc.setString(2, paramData.getISNr());	
				LOGGER.debug("proc.setLong(2, '{}', ISNr);", paramData.getISNr());
			} else {
				proc.setNull(2, Types.DECIMAL);
				LOGGER.debug("proc.setNull(2, ISNr);");	
			}
			
			if ( paramData.getDatum() != null ) {
				proc.setString(3, paramData.getDatum());	
				LOGGER.debug("proc.setString(3, '{}', Datum);", paramData.getDatum());
			} else {
				proc.setNull(3, Types.CHAR);
				LOGGER.debug("proc.setNull(3, Datum);");	
			}
			
			// Query ausführen
			rs = proc.executeQuery();
			
			// The new ID is taken from the first column of the procedure's result; if several rows
			// come back, the last one wins.
			while ( rs.next() ) {
		        retID = rs.getLong(1);
			}
			
			rs.close();
			rs = null;
			
			proc.close();
			proc = null;
	        
	        LOGGER.debug("createWiedervorlage was successful with new ID: {}", retID);
	        
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in createWiedervorlage: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(proc);
			throw e;
		}	
		
		return retID;
	}
	
	/**
	 * Entferne eine Wiedervorlage aus der D.B.
	 * @return <code>true</code> wenn die Wiedervorlage(n) gelöscht wurden.
	 * @throws SQLException ...
	 */
	public static boolean deleteWiedervorlagen(Connection connection, Wiedervorlage searchCriteria) throws SQLException {
		// IDs above zero delete by key; otherwise every record with the given ISNr is removed.
		// searchCriteria must not be null, since it is dereferenced at once.
		if ( searchCriteria.getID() > 0 ) {
			deleteById(connection, searchCriteria.getID());
		} else {
			deleteByISnr(connection, searchCriteria.getISNr());
		}
		// true is returned whenever no exception occurred, even if no row matched.
		return true;
	}

	private static void deleteByISnr(Connection connection, String isNr) throws SQLException {
		PreparedStatement st = null;
		
		try {
			String strSql = "DELETE FROM Wiedervorlage WHERE ISNr=?";			
			LOGGER.debug("deleteWiedervorlageID isNr={}", isNr);
			LOGGER.debug("deleteWiedervorlage Statement: {}", strSql);

			st = connection.prepareStatement(strSql);
			
			// A null isNr is bound as is, and under SQL's NULL comparison rules ISNr=NULL matches
			// no row.
			st.setString(1, isNr);
						
			st.execute();
			
			st.close();
			st = null;
			
			LOGGER.debug("deleteWiedervorlagen OK for isNr={}", isNr);
			
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in deleteWiedervorlagen: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}	
	}

	private static void deleteById(Connection connection, long id) throws SQLException {
		PreparedStatement st = null;
		
		try {
			String strSql = "DELETE FROM Wiedervorlage WHERE WiedervorlageID=?";			
			LOGGER.debug("deleteWiedervorlageID ID={}", id);
			LOGGER.debug("deleteWiedervorlage Statement: {}", strSql);

			st = connection.prepareStatement(strSql);
			
			st.setLong(1, id);
						
			st.execute();
			
			st.close();
			st = null;
			
			LOGGER.debug("deleteWiedervorlagen OK for id={}", id);
			
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in deleteWiedervorlagen: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}	
	}
	
	/**
	 * Mousetrapping für Wiedervorlagen: Ergebnis eines Treffers einer Akten-ISnr in diesem Objekt zurückliefern
	 * @return SuchTreffer
	 * @throws SQLException ...
	 */
	public static SuchTreffer getSuchTreffer(Connection connection, String rsISNr) throws SQLException {
		
		SuchTreffer ret = null;
		AktenSuchDaten lActDaten = null;
        
        PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			// Hier die eigentliche Abarbeitung
			String strSql = "SELECT ISNr FROM Auftrag WHERE ISNr = ?";
			
			st = connection.prepareStatement(strSql);
			
			st.setString(1, rsISNr);
			
			rs = st.executeQuery();
			
			ret = new SuchTreffer();
			
			// Only whether a matching row exists matters here. Each match builds the same kind of
			// search object, and the last one read is kept.
			while ( rs.next() ) {
				lActDaten = new AktenSuchDaten();
				lActDaten.setISNr(rs.getString(1));
			}
			
			// The lookup statement is closed before sucheAkten runs on the same connection.
			rs.close();
			rs = null;
			st.close();
			st = null;
			
			// When no Auftrag row matches, the empty SuchTreffer created above is returned instead
			// of null.
			if ( lActDaten != null ) {
				ret = AkteDataCommunication.sucheAkten(connection, lActDaten, -1);
			}
			
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getWiedervorlagen: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
		
		return ret;
	}
	
	
	/**
	 * Alle Wiedervorlagen für einen Schuldner bzw. eine Akte ausgeben
	 */
	public static List<Wiedervorlage> findWiedervorlagen(Connection connection, String isnr) throws SQLException {
		
		// A null ISNr yields null, not an empty list; an empty string is queried like any other
		// value.
		if ( isnr == null ) {
			// Dann wohl ein Fehler
			return null;
		}
						
		List<Wiedervorlage> toReturn = new ArrayList<>();
		
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			// There is no ORDER BY, unlike getWiedervorlagen, so rows come back in whatever order
			// the database delivers.
			String strSql = "SELECT WiedervorlageID,MitarbeiterID,ISNr,Datum FROM Wiedervorlage"
					+ " WHERE ISNr=?";
			
			st = connection.prepareStatement(strSql);

			st.setString(1, isnr);
			
			rs = st.executeQuery();
			
			while ( rs.next() ) {
				Wiedervorlage dataset = new Wiedervorlage();
				
				try {
					dataset.setID(rs.getLong(1));
				} catch (Exception ig) {
					dataset.setID(Long.MIN_VALUE);
				}
				try {
					dataset.setMitarbeiterID(rs.getLong(2));
				} catch (Exception ig) {
					dataset.setMitarbeiterID(Long.MIN_VALUE);
				}
				// ISNr and Datum have no fallback here, so a read failure propagates as
				// SQLException.
				dataset.setISNr(rs.getString(3));
				dataset.setDatum(rs.getString(4));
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
}
