/*
 * Reads, counts and deletes rows of the _Glaeubiger table by GlaeubigerID over a JDBC Connection
 * that the caller supplies and that is never closed here. find_Glaeubiger maps each matching row
 * into a _Glaeubiger object. delete_Glaeubiger first calls count_Glaeubiger and uses the result to
 * choose between reporting an error, reporting nothing to delete, or running the DELETE. Every
 * outcome of the delete appends a German status line to the caller's logEntries list.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.customdata._Glaeubiger;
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

public class _GlaeubigerDataCommunication extends AbstractDataCommunication {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * The private constructor blocks instantiation, so all use goes through the static methods.
     */
    private _GlaeubigerDataCommunication() {
    }

    public static List<_Glaeubiger> find_Glaeubiger(Connection connection, long glaeubigerID) throws SQLException {
        // A non-positive ID returns null rather than an empty list, so callers must check for
        // null; a positive ID with no matching rows returns an empty list instead.
        if (glaeubigerID <= 0)
            return null;
        List<_Glaeubiger> toReturn = new ArrayList<_Glaeubiger>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            String strSql = "";
            // The order of this column list fixes the 1-based indexes read below, e.g. HistoryID
            // is the 31st column and is read with index 31; adding or reordering a column means
            // shifting every later index.
            strSql += "SELECT GlaeubigerID,CLZ,MTGNR,Land,Rechtsform,GebDatum,Geschlecht,Anrede,Name1,Name2,Name3,Strasse,PLZ,Ort,Region,URL,Laendergruppe,AnsprechpartnerID,Bemerkung,Aktenzeichen,DebitorNr,PLZPostfach,Postfach,IstDirektkunde,KreditorNr,IstBasiskunde,IstGrosskunde,IstPreismodellInstanz1,IstPreismodellInstanz2,IstPreismodellInstanz3, HistoryID FROM _Glaeubiger";
            strSql += " WHERE GlaeubigerID=?";
            st = connection.prepareStatement(strSql);
            st.setLong(1, glaeubigerID);
            rs = st.executeQuery();
            while (rs.next()) {
                _Glaeubiger dataset = new _Glaeubiger();

                // A numeric getter that throws leaves the MIN_VALUE sentinel instead of aborting
                // the row; per JDBC, an SQL NULL is read as 0, not as an exception, so NULL does
                // not produce the sentinel.
                try {
                    dataset.setGlaeubigerID(rs.getLong(1));
                } catch (Exception ex) {
                    dataset.setGlaeubigerID(Long.MIN_VALUE);
                }
				// String reads are not wrapped, so an SQLException here reaches the outer catch
				// and discards every row collected so far.
				dataset.setCLZ(rs.getString(2));
				dataset.setMTGNR(rs.getString(3));
				dataset.setLand(rs.getString(4));

                try {
                    dataset.setRechtsform(rs.getInt(5));
                } catch (Exception ex) {
                    dataset.setRechtsform(Integer.MIN_VALUE);
                }
				dataset.setGebDatum(rs.getString(6));

                try {
                    dataset.setGeschlecht(rs.getInt(7));
                } catch (Exception ex) {
                    dataset.setGeschlecht(Integer.MIN_VALUE);
                }

                try {
                    dataset.setAnrede(rs.getInt(8));
                } catch (Exception ex) {
                    dataset.setAnrede(Integer.MIN_VALUE);
                }
				dataset.setName1(rs.getString(9));
				dataset.setName2(rs.getString(10));
				dataset.setName3(rs.getString(11));
				dataset.setStrasse(rs.getString(12));
				dataset.setPLZ(rs.getString(13));
				dataset.setOrt(rs.getString(14));
				dataset.setRegion(rs.getString(15));
				dataset.setURL(rs.getString(16));

                try {
                    dataset.setLaendergruppe(rs.getInt(17));
                } catch (Exception ex) {
                    dataset.setLaendergruppe(Integer.MIN_VALUE);
                }

                try {
                    dataset.setAnsprechpartnerID(rs.getLong(18));
                } catch (Exception ex) {
                    dataset.setAnsprechpartnerID(Long.MIN_VALUE);
                }
				dataset.setBemerkung(rs.getString(19));
				dataset.setAktenzeichen(rs.getString(20));
				dataset.setDebitorNr(rs.getString(21));
				dataset.setPLZPostfach(rs.getString(22));
				dataset.setPostfach(rs.getString(23));
				dataset.setIstDirektkunde(rs.getString(24));
				dataset.setKreditorNr(rs.getString(25));
				dataset.setIstBasiskunde(rs.getString(26));
				dataset.setIstGrosskunde(rs.getString(27));
				dataset.setIstPreismodellInstanz1(rs.getString(28));
				dataset.setIstPreismodellInstanz2(rs.getString(29));
				dataset.setIstPreismodellInstanz3(rs.getString(30));

                try {
                    dataset.setHistoryID(rs.getLong(31));
                } catch (Exception ex) {
                    dataset.setHistoryID(Long.MIN_VALUE);
                }
                toReturn.add(dataset);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;
			return toReturn;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getGlaeubiger: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Counts matching rows by collecting their HistoryID values and returning the list size; it
     * returns -1 when any SQLException occurs, and delete_Glaeubiger relies on that marker.
     */
    public static int count_Glaeubiger(Connection connection, long glaeubigerID) {
        List<Long> toReturn = new ArrayList<Long>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            String strSql = "SELECT HistoryID FROM _Glaeubiger WHERE GlaeubigerID=?";
            st = connection.prepareStatement(strSql);
            st.setLong(1, glaeubigerID);
            rs = st.executeQuery();
            while (rs.next()) {
				toReturn.add(rs.getLong(1));
			}
            st.close();
            st = null;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in count_Glaeubiger: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            return -1;
        }
        return toReturn.size();
    }

    public static boolean delete_Glaeubiger(Connection connection, long glaeubigerID, List<String> logEntries, long auftragID) {
        // A count of 0 returns true, so deleting an ID that does not exist is reported as success
        // with a note in the log.
        int count = count_Glaeubiger(connection, glaeubigerID);
        if (count == -1) {
            logEntries.add("Fehler: _Glaeubiger konnte nicht geloescht werden");
            return false;
        } else if (count == 0) {
            logEntries.add("_Glaeubiger: nichts zu loeschen");
            return true;
        }

        PreparedStatement st = null;
        try {
            String strSql = "DELETE FROM _Glaeubiger WHERE GlaeubigerID=?";
            st = connection.prepareStatement(strSql);
            st.setLong(1, glaeubigerID);
            st.execute();
            st.close();
            st = null;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in delete_Glaeubiger: " + e.getMessage(), e);
            logEntries.add("Fehler: _Glaeubiger: konnte nicht geloescht werden");
            DbUtils.closeQuietly(st);
            return false;
        }
        // The number reported comes from the earlier count query, not from the update count of the
        // DELETE itself.
        logEntries.add("_Glaeubiger: " + count + " Datensätze geloescht");
        return true;
    }

}
