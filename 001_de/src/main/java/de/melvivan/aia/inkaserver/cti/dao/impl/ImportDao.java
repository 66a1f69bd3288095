/*
 * Reads and writes the CTIImport table, whose rows each hold an imported file, its status and
 * interface, audit columns for the first and latest status update, and an update counter. Every
 * select starts from the shared column list, and its rows are mapped by CtiImportResultSetMapper.
 * Rows are inserted with empty audit columns. setCompleted and setPartiell then read a row, update
 * its audit fields and counter in memory, write them with the new status, and read the row again.
 * Methods that take a Connection run on it when one is given; the rest create their query through
 * DbUtils alone.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.imports.CtiImport;
import de.melvivan.aia.cti.model.imports.Status;
import de.melvivan.aia.inkaserver.cti.dao.IImportDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CtiImportResultSetMapper;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.Validate;

@PetiteBean(value = "ImportDao")
public class ImportDao implements IImportDao {

    private final static String TABLE = " CTIImport ";
    /**
     * Every finder in the class uses this list, so all of them return the same eleven columns to
     * CtiImportResultSetMapper.
     */
    private final static String SELECT_ALL_COLUMNS = " SELECT ID, Dateiname, Erstellungsdatum, Daten, Status, Schnittstelle, " +
                               "ErstesUpdate, ErstesUpdateDurch, LetztesUpdate, LetztesUpdateDurch, Zaehler FROM " + TABLE;


    @Override
    @Performance
    public List<CtiImport> findBy(final String dateiname, final Schnittstelle schnittstelle) {
        final String sql = SELECT_ALL_COLUMNS + " WHERE dateiname = :dateiname and schnittstelle = :schnittstelle";

        List<CtiImport> result = Collections.emptyList();

        try (DbQuery dbQuery = DbUtils.create(sql)) {
            dbQuery.setString("dateiname", dateiname);
            // A null interface is bound as a null parameter rather than rejected.
            dbQuery.setString("schnittstelle", schnittstelle == null ? null : schnittstelle.getId());

            result = dbQuery.list(new CtiImportResultSetMapper());
        }

        return result;
    }

    @Override
    @Performance
    public Long insertCtiImport(CtiImport ctiImport) {
        // Only new entities can be inserted: an entity that already has an id makes Validate throw
        // before any SQL runs.
        Validate.notNull(ctiImport);
        Validate.isTrue(ctiImport.getId() == null);

        // The four audit columns are written as null, and setStatusXXX reads a null ErstesUpdate
        // as "never updated". Status and interface must be set, because their ids are read without
        // a null check.
        final String sql = "INSERT INTO " + TABLE +
                   " (Dateiname,  Daten, Status, Schnittstelle, ErstesUpdate, ErstesUpdateDurch, LetztesUpdate, " +
                   "LetztesUpdateDurch, Zaehler) VALUES ( :dateiname, :daten, :status, :schnittstelle, null,null,null,null, " +
                   ":zaehler)";

        try (DbQuery dbQuery = DbUtils.create(sql)) {
            dbQuery.setGeneratedColumns("id");

            dbQuery.setString("dateiname", ctiImport.getDateiname());
            dbQuery.setString("daten", ctiImport.getDaten());
            dbQuery.setString("status", ctiImport.getStatus().getId());
            dbQuery.setString("schnittstelle", ctiImport.getSchnittstelle().getId());
            dbQuery.setInteger("zaehler", ctiImport.getZaehler());

            dbQuery.executeUpdate();
            // The id comes from the database-generated column registered above. It is only
            // returned and is not stored on the passed entity.
            long id = dbQuery.getGeneratedKey();

            return id;
        }
    }

    @Override
    @Performance
    public List<CtiImport> findAll() {
        final String sql = SELECT_ALL_COLUMNS;
        List<CtiImport> result = Collections.emptyList();

        try (DbQuery dbQuery = DbUtils.create(sql)) {
            result = dbQuery.list(new CtiImportResultSetMapper());
        }

        return result;
    }

    @Override
    @Performance
    public List<CtiImport> findByStatus(final Connection connection, final Schnittstelle schnittstelle, final Set<Status> states) {
        // A null set and an empty set both mean no status filter.
        boolean statesEmpty = states == null || states.size() == 0;
        if (schnittstelle == null && statesEmpty) {
            // With neither filter the given connection goes unused, because findAll creates its
            // own query.
            return findAll();
        }

        // With an interface and two states this builds "... WHERE schnittstelle = :schnittstelle
        // AND status in (:status!2)". With only the states it builds "... WHERE status in
        // (:status!2)".
        final StringBuilder sb = new StringBuilder(SELECT_ALL_COLUMNS);
        if (schnittstelle != null) {
            sb.append(" WHERE schnittstelle = :schnittstelle ");
        }
        if (!statesEmpty) {
            if (schnittstelle != null)
                sb.append(" AND ");
            else
                sb.append(" WHERE ");
            // batch parameter, expanded to one placeholder per status
            sb.append(MessageFormat.format(" status in (:status!{0})", states.size()));
        }

        final String sql = sb.toString();

        try (final DbQuery dbQuery = DbUtils.create(connection, sql)) {
            if (schnittstelle != null) {
                dbQuery.setString("schnittstelle", schnittstelle.getId());
            }
            if (!statesEmpty) {
                // The ids fill the expanded placeholders starting at array index 0. Their order
                // does not matter inside an IN list.
                dbQuery.setBatch("status", toStringArray(states).toArray(), 0);
            }

            return dbQuery.list(new CtiImportResultSetMapper());
        }
    }

    /**
     * Returns a List, not an array, of the status ids in the set's iteration order.
     */
    private List<String> toStringArray(Set<Status> states) {
        final List<String> ids = new ArrayList<>();
        CollectionUtils.forAllDo(states, new Closure() {
            @Override
            public void execute(Object obj) {
                ids.add(((Status) obj).getId());
            }
        });
        return ids;
    }

    @Override
    @Performance
    public CtiImport findById(Connection connection, Long id) {
        org.apache.commons.lang.Validate.notNull(id);

        final String sql = SELECT_ALL_COLUMNS + " WHERE id = :id ";

        // Without a connection the lookup runs on a query that DbUtils creates by itself;
        // otherwise it runs on the caller's connection below.
        if (connection == null) {
            try (DbQuery dbQuery = DbUtils.create(sql)) {
                dbQuery.setLong("id", id);

                // setStatusXXX treats a null result as a missing row.
                CtiImport result = (CtiImport) dbQuery.find(new CtiImportResultSetMapper());
                return result;
            }
        }

        try (DbQuery dbQuery = DbUtils.create(connection, sql)) {
            dbQuery.setLong("id", id);

            CtiImport result = (CtiImport) dbQuery.find(new CtiImportResultSetMapper());
            return result;
        }
    }

    @Override
    @Performance
    public CtiImport setCompleted(Connection connection, Long id, String durch) {
        return setStatusXXX(id, durch, Status.ERLEDIGT, connection);
    }

    @Override
    @Performance
    public CtiImport setPartiell(Connection connection, Long id, String durch) {
        return setStatusXXX(id, durch, Status.PARTIELL, connection);
    }

    /**
     * Shared by setCompleted and setPartiell. It requires an id, a status and a non-blank durch,
     * and fails with IllegalArgumentException if no row has the id.
     */
    private CtiImport setStatusXXX(Long id, String durch, Status status, Connection connection) {
        org.apache.commons.lang.Validate.notNull(id);
        org.apache.commons.lang.Validate.notNull(status);
        org.apache.commons.lang.Validate.isTrue(StringUtils.isNotBlank(durch));

        CtiImport current = findById(connection, id);
        if (current == null) {
            throw new IllegalArgumentException("Es gibt keinen CtiImport-Eintrag mit ID " + id);
        }

        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Example: a row inserted with Zaehler 0 gets ErstesUpdate = now, ErstesUpdateDurch =
        // durch and Zaehler = 1 on its first call. A second call keeps the first-update fields and
        // raises Zaehler to 2. Both calls move LetztesUpdate to now.
        if (current.getErstesUpdate() == null) {
            current.setErstesUpdate(now);
            current.setErstesUpdateDurch(durch);
            current.setZaehler(1);
        } else {
            current.setZaehler(current.getZaehler() + 1);
        }

        current.setLetztesUpdate(now);
        current.setLetztesUpdateDurch(durch);

        final String sql = " UPDATE " + TABLE +
                   " set status = :status, erstesUpdate = :erstesUpdate, erstesUpdateDurch = :erstesUpdateDurch, " +
                   "letztesUpdate = :letztesUpdate, letztesUpdateDurch = :letztesUpdateDurch, zaehler = :zaehler " +
                   "  where id = :id ";
        // The status is passed separately because it is written only through the SQL and is never
        // set on current.
        CtiImport ctiImport = executeUpdate(id, status, current, sql, connection);

        return ctiImport;
    }

    /**
     * Both branches bind the same parameters and differ only in the connection that runs the
     * update and the re-read that follows it.
     */
    private CtiImport executeUpdate(Long id, Status status, CtiImport current, String sql, Connection connection) {
        if (connection == null) {
            try (DbQuery dbQuery = DbUtils.create(sql)) {
                dbQuery.setString("status", status.getId());
                dbQuery.setTimestamp("erstesUpdate", current.getErstesUpdate());
                dbQuery.setString("erstesUpdateDurch", current.getErstesUpdateDurch());
                dbQuery.setTimestamp("letztesUpdate", current.getLetztesUpdate());
                dbQuery.setString("letztesUpdateDurch", current.getLetztesUpdateDurch());
                dbQuery.setInteger("zaehler", current.getZaehler());
                dbQuery.setLong("id", current.getId());

                dbQuery.executeUpdate();

                // The re-read returns the row as stored, including the new status that the
                // in-memory object does not carry.
                return findById(null, id);
            }
        }

        try (DbQuery dbQuery = DbUtils.create(connection, sql)) {
            dbQuery.setString("status", status.getId());
            dbQuery.setTimestamp("erstesUpdate", current.getErstesUpdate());
            dbQuery.setString("erstesUpdateDurch", current.getErstesUpdateDurch());
            dbQuery.setTimestamp("letztesUpdate", current.getLetztesUpdate());
            dbQuery.setString("letztesUpdateDurch", current.getLetztesUpdateDurch());
            dbQuery.setInteger("zaehler", current.getZaehler());
            dbQuery.setLong("id", current.getId());

            dbQuery.executeUpdate();

            return findById(connection, id);
        }
    }

    @Override
    @Performance
    public long deleteOlderThan(int days) {
        // Zero or negative values are refused before any SQL runs.
        Validate.isTrue(days > 0, "Parameter days muss größer als 0 sein!");

        // datediff counts day boundaries from Erstellungsdatum to now. With days = 30, a row 31
        // days back is deleted and one 30 days back is kept. The number of deleted rows is
        // returned.
        final String sql = " DELETE from " + TABLE +
                   " WHERE datediff(day,Erstellungsdatum, getdate()) > :days ";
        try (DbQuery dbQuery = DbUtils.create(sql)) {
            dbQuery.setInteger("days", days);
            return dbQuery.executeUpdate();
        }
    }
}
