/*
 * Inserts and looks up rows of the ProtocolDSGVO table through Jodd DbQuery, on a connection the
 * caller owns. An insert first counts the existing rows to get the Id to bind, then runs the
 * statement and returns the generated key. A search binds five equality criteria and maps each row
 * with ProtocolDSGVOResultSetMapper.
 */
package de.melvivan.aia.inkaserver.akte;

import com.calvalia.server.aia.data.ProtocolDSGVOEvent;

import de.melvivan.aia.inkaserver.util.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang3.Validate;

/**
 * Protocol-DSGVO DAO
 */

@PetiteBean("ProtocolDSGVODao")
public class ProtocolDSGVODao {


    /**
     * Legt einen neuen Eintrag an
     */
    public long createProtocolDSGVO(final Connection connection, final ProtocolDSGVOEvent domainObject) {
        Validate.notNull(domainObject);

        final String sql = "insert into ProtocolDSGVO "
                + "(Id,Datum,MitarbeiterName,ISNr,EventType,Grund) "
                + "values "
                + "(:Id,:Datum,:MitarbeiterName,:ISNr,:EventType,:Grund)";

        // Die id wird manuell aus der Anzahl der Datensätze ermittelt
        final long newId = countDataSets(connection);
        // Id is the row count taken just before the insert, e.g. 4 existing rows give Id 4; the
        // count and the insert run as separate statements.
        try (final DbQuery query = DbUtils.create(connection, sql)) {
            // Asks the driver for the generated key, which is read after executeUpdate and
            // returned in place of newId.
            query.setGeneratedKey();
            query.setLong("Id", newId);
            query.setString("Datum", domainObject.getDatum());
            query.setString("MitarbeiterName", domainObject.getMitarbeiterName());
            query.setString("ISNr", domainObject.getISNr());
            query.setString("EventType", domainObject.getEventType());
            query.setString("Grund", domainObject.getGrund());

            query.executeUpdate();

            // id neu einlesen
            final long id = query.getGeneratedKey();
            return id;
        }
    }

    /**
     * Lies die Anzahl der Datensäte in der Tabelle und gibt diese zurück.
     */
    private long countDataSets(final Connection connection) {
        // A count(*) query always yields one row, so a single rs.next() is enough; any failure is
        // rethrown as a RuntimeException.
        final String sql = "select count(*) as anzahl from ProtocolDSGVO";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            final ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getLong("anzahl");
        } catch (Exception e) {
            throw new RuntimeException("Fehler beim Ermitteln der id fuer ProtocolDSGVO", e);
        }
    }


    /**
     * Gibt alle Protokolle zurück, die zu den angegebenen Suchparametern passen
     */
    public List<ProtocolDSGVOEvent> findProtocolDSGVO(final Connection connection, final ProtocolDSGVOEvent searchCriteria) {
        // All five fields are bound as equality filters and none is optional; EventType is neither
        // filtered on nor selected.
        Validate.notNull(searchCriteria);

        final String sql = "select Id,Datum,MitarbeiterName,ISNr,Grund "
                + "from ProtocolDSGVO where Id = :Id "
                + "AND Datum = :Datum "
                + "AND MitarbeiterName = :MitarbeiterName "
                + "AND ISNr = :ISNr "
                + "AND Grund = :Grund "
                + "ORDER BY id asc";


        try (final DbQuery query = DbUtils.create(connection, sql)) {
            query.setLong("Id", searchCriteria.getId());
            query.setString("Datum", searchCriteria.getDatum());
            query.setString("MitarbeiterName", searchCriteria.getMitarbeiterName());
            query.setString("ISNr", searchCriteria.getISNr());
            query.setString("Grund", searchCriteria.getGrund());
            return query.list(new ProtocolDSGVOResultSetMapper());
        }
    }

}
