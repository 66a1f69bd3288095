/*
 * Deletes and looks up rows of the AuftragBerechnung table by AuftragID over a caller-supplied
 * JDBC Connection. Failures close the open resources and rethrow without logging.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.data.AuftragBerechnung;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AuftragBerechnungDataCommunication extends AbstractDataCommunication {

    /**
     * Removes every row with the given AuftragID and returns true unless an SQLException is
     * thrown. The affected row count is not checked.
     */
    public static boolean deleteAuftragBerechnung(Connection connection, long oID)
            throws SQLException {
        PreparedStatement st = null;
        int columnIndex = 0;

        try {
            String strSql = "DELETE" + " FROM AuftragBerechnung" + " WHERE AuftragID=?";
            st = connection.prepareStatement(strSql);
            columnIndex = 0;
            st.setLong(++columnIndex, oID);
            st.execute();

            st.close();
            st = null;
        } catch (SQLException e) {
            DbUtils.closeQuietly(st);
            throw e;
        }
        return true;
    }

    
    /**
     * Returns one object per matching row, and each object carries only the AuftragID that was
     * read back. searchCriteria must not be null, because its getAuftragID is called with no guard
     * first. No match gives an empty array.
     */
    public static AuftragBerechnung[] findAuftragBerechnung(Connection connection, AuftragBerechnung searchCriteria)
            throws SQLException {
        PreparedStatement st = null;
        List<AuftragBerechnung> result = new ArrayList<>();
        ResultSet rs = null;
        try {
            String strSql = "SELECT AuftragID FROM AuftragBerechnung WHERE AuftragID = ?";
            st = connection.prepareStatement(strSql);
            st.setLong(1, searchCriteria.getAuftragID());
            rs = st.executeQuery();
            while (rs.next()) {
                int columnIndex = 0;
                AuftragBerechnung dataset = new AuftragBerechnung();
                try {
                    dataset.setAuftragID(rs.getLong(++columnIndex));
                } catch (Exception e) {
                    // Long.MIN_VALUE marks an AuftragID that could not be read as a long.
                    dataset.setAuftragID(Long.MIN_VALUE);
                }
                
                result.add(dataset);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;
        } catch (Exception e) {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
        return result.toArray(new AuftragBerechnung[0]);
    }
}
