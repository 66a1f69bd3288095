/*
 * Reads, counts and deletes the _Ansprechpartner rows stored under one AnsprechpartnerID; several
 * rows with different HistoryID values can share that ID. Every method is static, runs on the
 * caller's Connection and, on SQLException, logs the error, closes the statement quietly and
 * rethrows. delete_Ansprechpartner calls count_AnsprechpartnerIDs first, so it can report how many
 * rows the DELETE targets.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.customdata._Ansprechpartner;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class _AnsprechpartnerDataCommunication extends AbstractDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger( MethodHandles.lookup().lookupClass() );
	
	private _AnsprechpartnerDataCommunication() {
		
	}
	
	/**
	 * Gibt alle Datensätze (inkl. Historie) zu einem Ansprechpartner zurück.
	 */
	public static List<_Ansprechpartner> find_Ansprechpartner(Connection connection, long ansprechpartnerID) throws SQLException {
		List<_Ansprechpartner> toReturn = new ArrayList<>();
		
		// Non-positive IDs return an empty, modifiable list without touching the database.
		if (ansprechpartnerID <= 0) {			
			return toReturn;
		}
				
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			String strSql = "SELECT AnsprechpartnerID,Name,Telefon,Fax,Email,Sprache, HistoryID FROM _Ansprechpartner WHERE AnsprechpartnerID=?";
			
			st = connection.prepareStatement(strSql);

			st.setLong(1, ansprechpartnerID);

			rs = st.executeQuery();
					
			while ( rs.next() ) {
				_Ansprechpartner dataset = new _Ansprechpartner();
				
				// AnsprechpartnerID and HistoryID fall back to Long.MIN_VALUE only when reading
				// them throws. The string columns are copied exactly as read, nulls included.
				try {
					dataset.setAnsprechpartnerID(rs.getLong(1));
				} catch (Exception ig) {
					dataset.setAnsprechpartnerID(Long.MIN_VALUE);
				}
				dataset.setName(rs.getString(2));
				dataset.setTelefon(rs.getString(3));
				dataset.setFax(rs.getString(4));
				dataset.setEmail(rs.getString(5));
				dataset.setSprache(rs.getString(6));
				try {
					dataset.setHistoryID(rs.getLong(7));
				} catch (Exception ig) {
					dataset.setHistoryID(Long.MIN_VALUE);
				}
				toReturn.add(dataset);
			}	

			rs.close();
			rs = null;
			st.close();
			st = null;
	
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getAnsprechpartner: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}
        
		return toReturn;
	}

	/**
	 * Zählt alle Datensätze die zu einem Ansprechpartner hinterlegt sind.
	 */
	public static int count_AnsprechpartnerIDs(Connection connection, long ansprechpartnerID) throws SQLException {
		// Rows are counted by collecting each HistoryID into a list and taking its size, so every
		// matching row counts once, whatever its HistoryID. Unlike find_Ansprechpartner, a
		// non-positive ID is still queried.
		List<Long> toReturn = new ArrayList<>();
				
		PreparedStatement st = null;
		ResultSet rs = null;
		
		try {
			String strSql = "SELECT HistoryID FROM _Ansprechpartner WHERE AnsprechpartnerID=?";
			
			st = connection.prepareStatement(strSql);
			
			st.setLong(1, ansprechpartnerID);

			rs = st.executeQuery();
					
			while ( rs.next() ) {
				toReturn.add(rs.getLong(1));
			}	
			
			st.close();
			st = null;
	
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in count_AnsprechpartnerIDs: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
        
		return toReturn.size();
	}
	
	/**
	 * Hier gibt es die Löschung eines einzigen Ansprechpartners.
	 * Returns die Anzahl der gelöschten Datensätze.
	 */
	public static int delete_Ansprechpartner(Connection connection, long ansprechpartnerID) throws SQLException {
		// The count comes from a separate query run before the DELETE, not from the DELETE's own
		// update count. It therefore reflects the rows present when that query ran.
		int delCount = count_AnsprechpartnerIDs(connection, ansprechpartnerID);
		
		PreparedStatement st = null;
				
		try {
			String strSql = "DELETE FROM _Ansprechpartner WHERE AnsprechpartnerID=?";
			
			st = connection.prepareStatement(strSql);
			
			st.setLong(1, ansprechpartnerID);
						
			st.execute();
			
			st.close();
			st = null;
	
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in delete_Ansprechpartner: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}
        
		// The result is zero when no row carried the ID, and the DELETE still runs in that case.
		return delCount;
	}	
}
