package de.melvivan.aia.inkaserver.akte;

import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.system.helper.CnmConnectionPool;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;

import jodd.petite.meta.PetiteBean;

/**
 * Builds the insert SQL text for one Akte, given its IS number, on a pooled connection, which it
 * closes afterwards. A SQLException becomes an error message in the returned string rather than an
 * exception, so callers get text in either case and must tell the two apart by its content.
 */
@PetiteBean("AktenService")
public class AktenService {

    public String getInsertSqlsForAkte(final String isnr) {
        try {
            final Connection connection = CnmConnectionPool.getConnection();
            final String toReturn = AkteDataCommunication.getInsertSqlsForAkte(isnr, connection);
            DbUtils.closeQuietly(connection);
            return toReturn;
        } catch (final SQLException e) {
            return "Fehler beim Generieren der Insert SQLs: " + e.getClass().getSimpleName() + " - " + e.getMessage();
        }
    }

}
