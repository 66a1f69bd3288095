/*
 * Reads and writes rows of the Konditionen table over JDBC, each row being one condition of an
 * order identified by AuftragID. Single rows are loaded by ID, inserted through the
 * insertKonditionen stored procedure, updated in full or selectively, and deleted. findKonditionen
 * turns the filled fields of a search object into a WHERE clause with parameter binders and maps
 * the result set into an array. updateKonditionenArray ties these together: it loads an order's
 * stored rows with findKonditionen, then updates entries that match, inserts new ones and deletes
 * stored rows no longer listed. In the write methods, Long.MIN_VALUE, Integer.MIN_VALUE and null
 * in a Konditionen field mark an absent value, which becomes SQL NULL or an omitted column.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Konditionen;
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
 * All methods are static and work on a caller-supplied Connection; they close the statements and
 * result sets they open but never close or commit the connection.
 */
public class KonditionenDataCommunication extends AbstractDataCommunication {

	private final static Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
	
	/**
	 * Just a helper class so no public constructor needed
	 */
	private KonditionenDataCommunication() {

	}

	/**
	 * Loads one row by KonditionenID. An oID of zero or below returns null without touching the
	 * database, but an unknown ID returns a fresh, empty Konditionen, because the object is
	 * created before any row is read; null therefore only signals an invalid ID, not a missing
	 * row.
	 */
	public static Konditionen getKonditionen(Connection connection, long oID) throws SQLException {

        if (oID <= 0) {
            return null;
        }
        
        Konditionen ret = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try
        {
        	final String strSql = "SELECT KonditionenID,AuftragID,KonditionsArt,BVEP_KZ,ForderungAb,Wert,Waehrung, IstDirektmahnungVerschicken, IstNegativpauschale, IstMahnpauschale, IstGrosskunde, KonditionenmodellId FROM Konditionen WHERE KonditionenID=?";
            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);
            rs = st.executeQuery();
            
            ret = new Konditionen();

            // Each row overwrites the same object, so if several rows came back the last one's
            // values would remain.
            while (rs.next())
            {
               try 
               {
            	  ret.setID(rs.getLong(1));
               }
               catch (Exception ig)
               {
                  // A failed read stores Long.MIN_VALUE, the same marker the write methods treat
                  // as absent and bind as NULL.
                  ret.setID(Long.MIN_VALUE);
               }
               try 
               {
                  ret.setAuftragID(rs.getLong(2));
               }
               catch (Exception ig)
               {
                  ret.setAuftragID(Long.MIN_VALUE);
               }
               ret.setKonditionsArt(rs.getString(3));
               ret.setBVEP_KZ(rs.getString(4));
               try 
               {
                  // getDouble yields 0 for a SQL NULL instead of throwing, so ForderungAb ends up
                  // null only when the read itself fails; the same holds for Wert and for the int
                  // Waehrung below.
                  ret.setForderungAb(new Double(rs.getDouble(5)));
               }
               catch (Exception ig)
               {
                  ret.setForderungAb(null);
               }
               try 
               {
                  ret.setWert(new Double(rs.getDouble(6)));
               }
               catch (Exception ig)
               {
                  ret.setWert(null);
               }
               try 
               {
            	   ret.setWaehrung(rs.getInt(7));
               }
               catch (Exception ig)
               {
                   ret.setWaehrung(Integer.MIN_VALUE);
               }
               // The flag and model-id columns are read as plain strings with no fallback; a SQL
               // NULL arrives as null.
               ret.setDirektmahnungVerschicken(rs.getString(8));
               ret.setNegativpauschale(rs.getString(9));
               ret.setMahnpauschale(rs.getString(10));
               ret.setGrosskunde(rs.getString(11));
               ret.setKonditionenmodellId(rs.getString(12));
            }
            // On success the resources are closed here and the variables cleared; the catch block
            // below covers only the SQLException path.
            rs.close();
            rs = null;
            st.close();
            st = null;
        	
        	return ret;
            
        }        
        catch (SQLException e) 
        {
        	// Logs, releases whatever is still open and rethrows the original exception to the
        	// caller.
        	LOGGER.error("SQL-ERROR in getKonditionen: " + e.getMessage(), e);
        	DbUtils.closeQuietly(rs);
        	DbUtils.closeQuietly(st);
            throw e;
        }
        
        
	}
	
	/**
	 * Makes the stored rows of order auftragId match paramArray and returns how many update,
	 * insert and delete calls it made; a null auftragId returns Long.MIN_VALUE with no database
	 * access. Example: stored IDs 5 and 7, paramArray IDs 5 and 0: 5 matches and is updated, 0 is
	 * inserted, 7 is left over and deleted, giving 3.
	 */
	public static long updateKonditionenArray(Connection connection,
			Konditionen[] paramArray, Long auftragId) throws SQLException {
		
		if (auftragId == null) 
		{
			return Long.MIN_VALUE;
		}
		
		Konditionen paramData = null;
		long used_id, to_use_id;
		long ret = 0;
		
        Konditionen searchParams = new Konditionen();
        searchParams.setAuftragID(auftragId);

        // The stored rows are loaded before any write, so rows inserted during this call are never
        // considered for deletion.
        Konditionen[] oldArray = findKonditionen(connection, searchParams);
		
        if (paramArray.length != 0) 
        {
			for (int findex = 0; findex < paramArray.length; findex++) 
			{
				// Entries for which Konditionen.isNotNull is false are skipped and not counted.
				if (Konditionen.isNotNull(paramArray[findex])) 
				{
					used_id = paramArray[findex].getID();
					
					to_use_id = -1;
					// Only positive IDs are looked up; an ID of zero or below, or one not among
					// this order's stored rows, leaves to_use_id at -1 and the entry is inserted
					// as new.
					if (used_id > 0) 
					{
						for (int foindex = 0; foindex < oldArray.length; foindex++) 
						{
							if (used_id == oldArray[foindex].getID()) 
							{
								to_use_id = used_id;
								// Setting the matched stored row's ID to -1 keeps it out of the
								// delete pass at the end; only the freshly loaded oldArray objects
								// change.
								oldArray[foindex].setID(-1L);
							}
						}
					}
					
					// Entries without a positive AuftragID are attached to this order; this writes
					// back into the caller's objects.
					if (paramArray[findex].getAuftragID() <= 0) 
					{
						paramArray[findex].setAuftragID(auftragId);
					}
					
					if (to_use_id > 0) 
					{
						// updateKonditionen writes every column, so fields left at their absent
						// marker become NULL in the stored row.
						updateKonditionen(connection, paramArray[findex]);
						ret++;
					} 
					else 
					{
						// The new ID returned by createKonditionen is not stored back into the
						// entry.
						createKonditionen(connection, paramArray[findex]);
						ret++;
					}
				}
			} // for
		} // if
		
        // Any stored row still holding a positive ID was not named in paramArray and is deleted;
        // with an empty paramArray every stored row of the order is removed.
        for (int foindex = 0; foindex < oldArray.length; foindex++) 
        {
        	if (oldArray[foindex].getID() > 0) 
        	{
        		deleteKonditionen(connection, oldArray[foindex].getID());
        		ret++;
        	}
        }
        
        return ret;
	}
	
	
	/**
	 * Inserts one row by calling insertKonditionen with the eleven data columns and returns the
	 * first column of the last row the call yields, taken as the new ID; Long.MIN_VALUE comes back
	 * for a null paramData or when the call returns no row. paramData's own ID is not passed.
	 */
	public static long createKonditionen(Connection connection,
			Konditionen paramData) throws SQLException {

		if (paramData == null) 
		{
			return Long.MIN_VALUE;
		}
		
        CallableStatement proc = null;
        ResultSet rs = null;
        long retID= Long.MIN_VALUE;

        try
        {

            // Placeholder order must match the procedure's parameter list: AuftragID,
            // KonditionsArt, BVEP_KZ, ForderungAb, Wert, Waehrung, then the four flags in the
            // order DirektmahnungVerschicken, Negativpauschale, Mahnpauschale, Grosskunde, and
            // KonditionenmodellId.
            proc = connection.prepareCall("{ call insertKonditionen( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");
          
            // Each field is bound either to its value or to SQL NULL when it holds its absent
            // marker: Long.MIN_VALUE for AuftragID, Integer.MIN_VALUE for Waehrung, null for the
            // rest.
            if (paramData.getAuftragID() != Long.MIN_VALUE)
            {
                proc.setLong(1,paramData.getAuftragID());
                LOGGER.debug("proc.setLong(1, '" + paramData.getAuftragID() + "', AuftragID);");
            }
            else
            {
                proc.setNull(1, Types.DECIMAL);
                LOGGER.debug("proc.setNull(1, AuftragID);");
            }
            if (paramData.getKonditionsArt() != null)
            {
                proc.setString(2,paramData.getKonditionsArt());
                LOGGER.debug("proc.setString(2, '" + paramData.getKonditionsArt() + "', KonditionsArt);");
            }
            else
            {
                proc.setNull(2, Types.CHAR);
                LOGGER.debug("proc.setNull(2, KonditionsArt);");
            }
            if (paramData.getBVEP_KZ() != null)
            {
                proc.setString(3,paramData.getBVEP_KZ());
                LOGGER.debug("proc.setString(3, '" + paramData.getBVEP_KZ() + "', BVEP_KZ);");
            }
            else
            {
                proc.setNull(3, Types.CHAR);
                LOGGER.debug("proc.setNull(3, BVEP_KZ);");
            }
            if (paramData.getForderungAb() != null)
            {
                proc.setDouble(4,paramData.getForderungAb().doubleValue());
                LOGGER.debug("proc.setDouble(4, '" + paramData.getForderungAb() + "', ForderungAb);");
            }
            else
            {
                proc.setNull(4, Types.DECIMAL);
                LOGGER.debug("proc.setNull(4, ForderungAb);");
            }
            if (paramData.getWert() != null)
            {
                proc.setDouble(5,paramData.getWert().doubleValue());
                LOGGER.debug("proc.setDouble(5, '" + paramData.getWert() + "', Wert);");
            }
            else
            {
                proc.setNull(5, Types.DECIMAL);
                LOGGER.debug("proc.setNull(5, Wert);");
            }
            // Waehrung is an int, so Integer.MIN_VALUE rather than null marks it absent; its NULL
            // is bound with type DECIMAL like the other numeric columns.
            if (paramData.getWaehrung() != Integer.MIN_VALUE)
            {
                proc.setInt(6,paramData.getWaehrung());
                LOGGER.debug("proc.setInt(6, '" + paramData.getWaehrung() + "', Waehrung);");
            }
            else
            {
                proc.setNull(6, Types.DECIMAL);
                LOGGER.debug("proc.setNull(6, Waehrung);");
            }
            if (paramData.getDirektmahnungVerschicken() != null)
            {
                proc.setString(7,paramData.getDirektmahnungVerschicken());
                LOGGER.debug("proc.setString(7, '" + paramData.getDirektmahnungVerschicken() + "', DirektmahnungVerschicken);");
            }
            else
            {
                proc.setNull(7, Types.CHAR);
                LOGGER.debug("proc.setNull(7, DirektmahnungVerschicken);");
            }
            if (paramData.getNegativpauschale() != null)
            {
                proc.setString(8,paramData.getNegativpauschale());
                LOGGER.debug("proc.setString(8, '" + paramData.getNegativpauschale() + "', Negativpauschale);");
            }
            else
            {
                proc.setNull(8, Types.CHAR);
                LOGGER.debug("proc.setNull(8, Negativpauschale);");
            }
            if (paramData.getMahnpauschale() != null)
            {
                proc.setString(9,paramData.getMahnpauschale());
                LOGGER.debug("proc.setString(9, '" + paramData.getMahnpauschale() + "', Mahnpauschale);");
            }
            else
            {
                proc.setNull(9, Types.CHAR);
                LOGGER.debug("proc.setNull(9, Mahnpauschale);");
            }
            if (paramData.getGrosskunde() != null)
            {
                proc.setString(10,paramData.getGrosskunde());
                LOGGER.debug("proc.setString(10, '" + paramData.getGrosskunde() + "', Grosskunde);");
            }
            else
            {
                proc.setNull(10, Types.CHAR);
                LOGGER.debug("proc.setNull(10, Grosskunde);");
            }
            if (paramData.getKonditionenmodellId() != null)
            {
                proc.setString(11,paramData.getKonditionenmodellId());
                LOGGER.debug("proc.setString(11, '" + paramData.getKonditionenmodellId() + "', KonditionenmodellId);");
            }
            else
            {
                proc.setNull(11, Types.CHAR);
                LOGGER.debug("proc.setNull(11, KonditionenmodellId);");
            }
            
            // The procedure's result set is read for the new key; if it yields several rows, the
            // first column of the last one is kept.
            rs = proc.executeQuery();
            while (rs.next())
            {
                retID = rs.getLong(1);
            }
            rs.close();
            rs = null;
            proc.close();
            proc = null;

            LOGGER.debug("createKonditionen was successful with new ID: {}", retID);

        }
        catch (SQLException e) 
        {
        	LOGGER.error("SQL-ERROR in createKonditionen: " + e.getMessage(), e);
        	DbUtils.closeQuietly(rs);
        	DbUtils.closeQuietly(proc);
            throw e;
        }
        
        return retID;
	}
	

	/**
	 * Deletes the row with this KonditionenID and returns true whenever the statement runs,
	 * whether or not a row matched; oID is not checked, and failures surface only as SQLException.
	 */
	public static boolean deleteKonditionen(Connection connection, long oID) throws SQLException {
		
        PreparedStatement st = null;
        
        try {
        	final String strSql = "DELETE FROM Konditionen WHERE KonditionenID=?";

            LOGGER.debug("deleteKonditionenID ID= {}", oID);
            LOGGER.debug("deleteKonditionen Statement: {}", strSql);
            
            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);
            st.execute();
            st.close();
            st = null;
            
            LOGGER.debug("deleteKonditionen OK for {}", oID);
            
            return true;
        } 
        catch (SQLException e) 
        {
        	LOGGER.error("SQL-ERROR in deleteKonditionen: " + e.getMessage(), e);
        	DbUtils.closeQuietly(st);
        	throw e;
        }
        
	}

	/**
	 * Overwrites all eleven data columns of the row whose KonditionenID equals paramData.getID(),
	 * writing SQL NULL for fields at their absent marker, unlike updateKonditionenSelective.
	 * Returns false only for a null paramData, otherwise true after execution regardless of how
	 * many rows changed.
	 */
	public static boolean updateKonditionen(Connection connection, Konditionen paramData) throws SQLException {
		
        PreparedStatement st = null;
        
        if (paramData == null) 
        {
        	return false;
        }
        
        try
        {
        	final String strSql = "UPDATE Konditionen SET AuftragID=?, KonditionsArt=?, BVEP_KZ=?, ForderungAb=?, Wert=?, Waehrung=?, IstDirektmahnungVerschicken=?, IstNegativpauschale=?, IstMahnpauschale=?, IstGrosskunde=?, KonditionenmodellId=?  WHERE KonditionenID=?";

            st = connection.prepareStatement(strSql);
        
            if (paramData.getAuftragID() != Long.MIN_VALUE)
            {
                st.setLong(1,paramData.getAuftragID());
                LOGGER.debug("st.setLong(1, '" + paramData.getAuftragID() + "', AuftragID);");
            }
            else
            {
                st.setNull(1, Types.DECIMAL);
                LOGGER.debug("st.setNull(1, AuftragID);");
            }
            if (paramData.getKonditionsArt() != null)
            {
                st.setString(2,paramData.getKonditionsArt());
                LOGGER.debug("st.setString(2, '" + paramData.getKonditionsArt() + "', KonditionsArt);");
            }
            else
            {
                st.setNull(2, Types.CHAR);
                LOGGER.debug("st.setNull(2, KonditionsArt);");
            }
            if (paramData.getBVEP_KZ() != null)
            {
                st.setString(3,paramData.getBVEP_KZ());
                LOGGER.debug("st.setString(3, '" + paramData.getBVEP_KZ() + "', BVEP_KZ);");
            }
            else
            {
                st.setNull(3, Types.CHAR);
                LOGGER.debug("st.setNull(3, BVEP_KZ);");
            }
            if (paramData.getForderungAb() != null)
            {
                st.setDouble(4,paramData.getForderungAb());
                LOGGER.debug("st.setDouble(4, '" + paramData.getForderungAb() + "', ForderungAb);");
            }
            else
            {
                st.setNull(4, Types.DECIMAL);
                LOGGER.debug("st.setNull(4, ForderungAb);");
            }
            if (paramData.getWert() != null)
            {
                st.setDouble(5,paramData.getWert());
                LOGGER.debug("st.setDouble(5, '" + paramData.getWert() + "', Wert);");
            }
            else
            {
                st.setNull(5, Types.DECIMAL);
                LOGGER.debug("st.setNull(5, Wert);");
            }
            if (paramData.getWaehrung() != Integer.MIN_VALUE)
            {
                st.setInt(6,paramData.getWaehrung());
                LOGGER.debug("st.setInt(6, '" + paramData.getWaehrung() + "', Waehrung);");
            }
            else
            {
                st.setNull(6, Types.DECIMAL);
                LOGGER.debug("st.setNull(6, Waehrung);");
            }
            if (paramData.getDirektmahnungVerschicken() != null)
            {
                st.setString(7,paramData.getDirektmahnungVerschicken());
                LOGGER.debug("proc.setString(7, '" + paramData.getDirektmahnungVerschicken() + "', Direktmahnung verschicken);");
            }
            else
            {
                st.setNull(7, Types.CHAR);
                LOGGER.debug("proc.setNull(7, Direktmahnung verschicken);");
            }
            if (paramData.getNegativpauschale() != null)
            {
                st.setString(8,paramData.getNegativpauschale());
                LOGGER.debug("proc.setString(8, '" + paramData.getNegativpauschale() + "', Negativpauschale);");
            }
            else
            {
                st.setNull(8, Types.CHAR);
                LOGGER.debug("proc.setNull(8, Negativpauschale);");
            }
            if (paramData.getMahnpauschale() != null)
            {
                st.setString(9,paramData.getMahnpauschale());
                LOGGER.debug("proc.setString(9, '" + paramData.getMahnpauschale() + "', Mahnpauschale);");
            }
            else
            {
                st.setNull(9, Types.CHAR);
                LOGGER.debug("proc.setNull(9, Mahnpauschale);");
            }
            if (paramData.getGrosskunde() != null)
            {
                st.setString(10,paramData.getGrosskunde());
                LOGGER.debug("proc.setString(10, '" + paramData.getGrosskunde() + "', Grosskunde);");
            }
            else
            {
                st.setNull(10, Types.CHAR);
                LOGGER.debug("proc.setNull(10, Grosskunde);");
            }
            if (paramData.getKonditionenmodellId() != null)
            {
                st.setString(11,paramData.getKonditionenmodellId());
                LOGGER.debug("proc.setString(11, '" + paramData.getKonditionenmodellId() + "', KonditionenmodellId);");
            }
            else
            {
                st.setNull(11, Types.CHAR);
                LOGGER.debug("proc.setNull(11, KonditionenmodellId);");
            }
            // The key goes last, at position 12, after the eleven SET placeholders.
            st.setLong(12, paramData.getID());
            
            
            LOGGER.debug("updateKonditionen ID= {}", paramData.getID());
            LOGGER.debug("SQL-statement in updateKonditionen: {}", strSql);
            st.execute();
            st.close();
            st = null;

            LOGGER.debug("updateKonditionen OK for {}", paramData.getID());
            
            return true;
        } 
        catch (SQLException e) 
        {
        	LOGGER.error("SQL-ERROR in updateKonditionen: " + e.getMessage(), e);
        	DbUtils.closeQuietly(st);
        	throw e;
        }
        
	}
	
	/**
	 * Builds an UPDATE that sets AuftragID, KonditionsArt, BVEP_KZ, ForderungAb, Wert and Waehrung
	 * only when they hold a value, while the four flag columns and KonditionenmodellId are set on
	 * every call. Example: with only Wert filled the SQL is UPDATE Konditionen SET Wert=?,
	 * IstDirektmahnungVerschicken=?, IstNegativpauschale=?, IstMahnpauschale=?, IstGrosskunde=?,
	 * KonditionenmodellId=? WHERE KonditionenID=?, binding Wert at 1, the five always-written
	 * columns at 2 to 6 and the ID at 7.
	 */
	public static boolean updateKonditionenSelective(Connection connection, Konditionen paramData) throws SQLException {

		PreparedStatement st = null;

		if (paramData == null) {
			return false;
		}

		try {

			final StringBuilder strSqlBuffer = new StringBuilder(
					"UPDATE Konditionen SET");
			// setIndex counts the columns added so far and decides whether a comma must precede
			// the next one.
			int setIndex = 0;

			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" AuftragID=?");
				setIndex++;
			}
			if (paramData.getKonditionsArt() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" KonditionsArt=?");
				setIndex++;
			}
			if (paramData.getBVEP_KZ() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" BVEP_KZ=?");
				setIndex++;
			}
			if (paramData.getForderungAb() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" ForderungAb=?");
				setIndex++;
			}
			if (paramData.getWert() != null) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Wert=?");
				setIndex++;
			}
			if (paramData.getWaehrung() != Integer.MIN_VALUE) {
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" Waehrung=?");
				setIndex++;
			}
			// the flag columns and the model id are always written
			{
				// This is the first always-written column, so it still checks for a preceding
				// column; each one after it follows at least one column and adds its comma
				// unconditionally.
				if (setIndex > 0) {
					strSqlBuffer.append(",");
				}
				strSqlBuffer.append(" IstDirektmahnungVerschicken=?");
				setIndex++;
			}
			{
				strSqlBuffer.append(",");
				strSqlBuffer.append(" IstNegativpauschale=?");
				setIndex++;
			}
			{
				strSqlBuffer.append(",");
				strSqlBuffer.append(" IstMahnpauschale=?");
				setIndex++;
			}
			{
				strSqlBuffer.append(",");
				strSqlBuffer.append(" IstGrosskunde=?");
				setIndex++;
			}
			{
				strSqlBuffer.append(",");
				strSqlBuffer.append(" KonditionenmodellId=?");
				setIndex++;
			}

			if (setIndex == 0)
				return true;

			strSqlBuffer.append(" WHERE KonditionenID=?");

			st = connection.prepareStatement(strSqlBuffer.toString());
			// Parameters are bound again from 1 under the same conditions and in the same order as
			// the SQL was built; changing one sequence without the other shifts every later
			// placeholder.
			setIndex = 1;

			if (paramData.getAuftragID() != Long.MIN_VALUE) {
				st.setLong(setIndex, paramData.getAuftragID());
				setIndex++;
			}
			if (paramData.getKonditionsArt() != null) {
				st.setString(setIndex, paramData.getKonditionsArt());
				setIndex++;
			}
			if (paramData.getBVEP_KZ() != null) {
				st.setString(setIndex, paramData.getBVEP_KZ());
				setIndex++;
			}
			if (paramData.getForderungAb() != null) {
				st.setDouble(setIndex, paramData.getForderungAb());
				setIndex++;
			}
			if (paramData.getWert() != null) {
				st.setDouble(setIndex, paramData.getWert());
				setIndex++;
			}
			if (paramData.getWaehrung() != Integer.MIN_VALUE) {
				st.setInt(setIndex, paramData.getWaehrung());
				setIndex++;
			}
			{
				// These five are bound on every call, so the stored values always follow the
				// converted field values, even when a field is null.
				st.setString(setIndex,
						StringUtil.toString(paramData
								.getDirektmahnungVerschicken()));
				setIndex++;
			}
			{
				st.setString(setIndex,
						StringUtil
								.toString(paramData.getNegativpauschale()));
				setIndex++;
			}
			{
				st.setString(setIndex,
						StringUtil.toString(paramData.getMahnpauschale()));
				setIndex++;
			}
			{
				st.setString(setIndex,
						StringUtil.toString(paramData.getGrosskunde()));
				setIndex++;
			}
				{
					st.setString(setIndex,
							StringUtil.toString(paramData.getKonditionenmodellId()));
					setIndex++;
				}
			// The key takes the position after the last SET parameter, which ranges from 6 when no
			// optional column is set to 12 when all are.
			st.setLong(setIndex, paramData.getID());

			st.execute();
			st.close();
			st = null;

			return true;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in updateKonditionenSelective: " + e.getMessage(),
					e);
			DbUtils.closeQuietly(st);
			throw e;
		}

	}
	
	/**
	 * Returns every row matching all filled fields of searchCriteria; a null search object, or one
	 * with no usable field, gives an empty array without a query, so an empty search never reads
	 * the whole table.
	 */
	public static Konditionen[] findKonditionen(Connection connection, Konditionen searchCriteria) throws SQLException {

		if (searchCriteria == null) 
		{
			return new Konditionen[0];
		}

		// createSearchSqlString fills this list with one binder per placeholder, in placeholder
		// order, and it is passed with the SQL to getDataArrayFromDB.
		final List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
		final String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
		
		if (StringUtils.isEmpty(sqlExpression)) 
		{
			return new Konditionen[0];
		}
		
        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
	}
	
	/**
	 * Each usable field adds one condition on the alias dbsatz, joined through the inherited
	 * appendAndIfNecessary, plus one binder; i is the 1-based placeholder position, incremented
	 * before each binder so the nth condition binds at n. Example: AuftragID 42 and a non-empty
	 * KonditionsArt give dbsatz.AuftragID=? with binder 1 and dbsatz.KonditionsArt like ? with
	 * binder 2. String fields are passed through CnmConvert.escapeQueryString before binding.
	 */
	private static String createSearchSqlString(Konditionen searchCriteria, List<SqlParameterConsumer> parameterConsumerList) {
		//Search criteria will be ignored if a field has an empty or invalid number value
		final StringBuilder whereExpression = new StringBuilder("");
		int i = 0;
		
		// ID, AuftragID and Waehrung count as filters only when positive, so zero and the
		// Long.MIN_VALUE or Integer.MIN_VALUE markers are ignored.
		if (searchCriteria.getID() > 0)
        {
			appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.KonditionenID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
        }
		
        if (searchCriteria.getAuftragID() > 0)
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.AuftragID=?");
        	i++;
        	appendLongParameter(parameterConsumerList, i, searchCriteria.getAuftragID());
        }
		
        if (!StringUtils.isEmpty(searchCriteria.getKonditionsArt()))
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.KonditionsArt like ?");
        	i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKonditionsArt()));
        }
        
        if (!StringUtils.isEmpty(searchCriteria.getBVEP_KZ()))
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.BVEP_KZ like ?");
        	i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBVEP_KZ()));
        }
        
        // Unlike the ID fields, zero is a usable filter here: a search object with ForderungAb 0.0
        // restricts the result to rows holding 0; only null and negative values are ignored, and
        // the same holds for Wert.
        if (searchCriteria.getForderungAb() != null && searchCriteria.getForderungAb() >= 0)
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.ForderungAb=?");
        	i++;
        	appendDoubleParameter(parameterConsumerList, i, searchCriteria.getForderungAb());
        }
        
        if (searchCriteria.getWert() != null && searchCriteria.getWert() >= 0)
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.Wert=?");
        	i++;
        	appendDoubleParameter(parameterConsumerList, i, searchCriteria.getWert());
        }
        
        if (searchCriteria.getWaehrung() > 0)
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.Waehrung=?");
        	i++;
        	appendIntParameter(parameterConsumerList, i, searchCriteria.getWaehrung());
        }
        
        if (!StringUtils.isEmpty(searchCriteria.getGrosskunde()))
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.IstGrosskunde like ?");
        	i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGrosskunde()));
        }
        
        if (!StringUtils.isEmpty(searchCriteria.getNegativpauschale()))
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.IstNegativpauschale like ?");
        	i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getNegativpauschale()));
        }
        
        if (!StringUtils.isEmpty(searchCriteria.getMahnpauschale()))
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.IstMahnpauschale like ?");
        	i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getMahnpauschale()));
        }
        
        if (!StringUtils.isEmpty(searchCriteria.getDirektmahnungVerschicken()))
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.IstDirektmahnungVerschicken like ?");
        	i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getDirektmahnungVerschicken()));
        }
        
        if (!StringUtils.isEmpty(searchCriteria.getKonditionenmodellId()))
        {
        	appendAndIfNecessary(whereExpression);
        	whereExpression.append("dbsatz.KonditionenmodellId like ?");
        	i++;
			appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKonditionenmodellId()));
        }
        
        // No condition was added; the empty string tells findKonditionen to skip the query.
        if (whereExpression.length()==0) 
        {
        	return "";
        }
        
        // The flags in this SELECT come in the order Grosskunde, Negativpauschale, Mahnpauschale,
        // DirektmahnungVerschicken, unlike getKonditionen, and the reads in getDataArrayFromDB
        // must follow this order.
        final String selectSqlPart = "SELECT dbsatz.KonditionenID,dbsatz.AuftragID,dbsatz.KonditionsArt,dbsatz.BVEP_KZ,dbsatz.ForderungAb,dbsatz.Wert,dbsatz.Waehrung,dbsatz.IstGrosskunde,dbsatz.IstNegativpauschale,dbsatz.IstMahnpauschale,dbsatz.IstDirektmahnungVerschicken,dbsatz.KonditionenmodellId FROM Konditionen as dbsatz WHERE ";
        
        return selectSqlPart + whereExpression.toString();
	}

	/**
	 * Runs the search SQL with the given binders through the inherited createPreparedStatement and
	 * turns each row into a new Konditionen; no matching rows give an empty array.
	 */
	private static Konditionen[] getDataArrayFromDB(Connection connection, String sql, List<SqlParameterConsumer> parameterConsumerList)
			throws SQLException {

		final List<Konditionen> data = new ArrayList<>();
		PreparedStatement st = null;
	    ResultSet rs = null;

	    try
        {
     		LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);

     		st = createPreparedStatement(connection, sql, parameterConsumerList);
            
     		rs = st.executeQuery();
     		
     		
     		while (rs.next())
            {
     			// ii is pre-incremented at every read so each getter takes the next column;
     			// inserting a read shifts all later ones.
     			int ii = 0;
		        final Konditionen dataset = new Konditionen();
                try 
                {
                	dataset.setID(rs.getLong(++ii));
                }
                catch (Exception e)
                {
                	dataset.setID(Long.MIN_VALUE);
                }
                try
                {
                	dataset.setAuftragID(rs.getLong(++ii));
                }
                catch (Exception e)
                {
                   dataset.setAuftragID(Long.MIN_VALUE);
                }
		        dataset.setKonditionsArt(rs.getString(++ii));
                dataset.setBVEP_KZ(rs.getString(++ii));
                try
                {
                   dataset.setForderungAb(rs.getDouble(++ii));
                }
                catch (Exception e)
                {
                   // On a failed numeric read, ForderungAb and Wert fall back to Double.MIN_VALUE
                   // here, where getKonditionen uses null; a SQL NULL itself reads as 0 through
                   // getDouble.
                   dataset.setForderungAb(Double.MIN_VALUE);
                }
                try
                {
                   dataset.setWert(rs.getDouble(++ii));
                }
                catch (Exception e)
                {
                   dataset.setWert(Double.MIN_VALUE);
                }
                try
                {
                	dataset.setWaehrung(rs.getInt(++ii));
                }
                catch (Exception e)
                {
                	dataset.setWaehrung(Integer.MIN_VALUE);
                }
                // These four reads follow the flag order of the SELECT in createSearchSqlString,
                // not the order used in getKonditionen.
                dataset.setGrosskunde(rs.getString(++ii));
                dataset.setNegativpauschale(rs.getString(++ii));
                dataset.setMahnpauschale(rs.getString(++ii));
                dataset.setDirektmahnungVerschicken(rs.getString(++ii));
                dataset.setKonditionenmodellId(rs.getString(++ii));
		        data.add(dataset);
            }
            // Closed on success here; on SQLException the catch closes quietly and rethrows, so no
            // partial array is returned.
            rs.close();
            rs = null;
            st.close();
            st = null;
            
        }        
        catch (SQLException e) 
        {
        	LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
        	DbUtils.closeQuietly(rs);
        	DbUtils.closeQuietly(st);
            throw e;
        }
	    
	    return data.toArray(new Konditionen[0]);
	}
	
}
