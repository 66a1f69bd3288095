/*
 * Reads and writes the CTIImportHistorie table, which records imported files with Sachbearbeiter,
 * Schnittstelle, AuftragsID, Beauftragsnummer and AkteID. Entries can be looked up by
 * Beauftragsnummer or listed all at once, inserted on a caller's connection, and purged by age.
 * The reads and the purge create their own query through DbUtils, and rows are mapped by
 * CtiImportHistorieResultSetMapper.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import de.melvivan.aia.cti.model.imports.CtiImportHistorie;
import de.melvivan.aia.inkaserver.cti.dao.IImportHistorieDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CtiImportHistorieResultSetMapper;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.Connection;
import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean(value = "ImportHistorieDao")
public class ImportHistorieDao implements IImportHistorieDao {
    static final private Logger logger = LoggerFactory.getLogger(ImportHistorieDao.class);

    /**
     * The leading and trailing spaces let the list sit between SELECT and from without further
     * spacing.
     */
    private final static String ALL_COLUMNS = " ID, Dateiname, Sachbearbeiter, Erstellungsdatum, Schnittstelle, AuftragsID, Beauftragsnummer, AkteID ";
    private final static String TABLE = " CTIImportHistorie ";
    private final static String SELECT_ALL = "SELECT " + ALL_COLUMNS + " from " + TABLE;

    @Override
    @Performance
    public CtiImportHistorie findByBeauftragsnummer(String nummer) {
        // A null, empty or whitespace-only number returns null without querying the database.
        if (StringUtils.isBlank(nummer)) {
            return null;
        }

        try (DbQuery dbQuery = DbUtils.create(SELECT_ALL + " where Beauftragsnummer=:beauftragsnummer ")) {
            dbQuery.setString("beauftragsnummer", nummer);

            // find yields one entry, so the caller gets a single CtiImportHistorie rather than a
            // list.
            CtiImportHistorie result = (CtiImportHistorie) dbQuery.find(new CtiImportHistorieResultSetMapper());
            return result;
        }
    }

    @Override
    @Performance
    public List<CtiImportHistorie> findAll() {
        try (DbQuery dbQuery = DbUtils.create(SELECT_ALL)) {
            List<CtiImportHistorie> result = dbQuery.list(new CtiImportHistorieResultSetMapper());
            return result;
        }
    }

    @Override
    @Performance
    public long insert(Connection connection, CtiImportHistorie entry) {
        Validate.notNull(entry);
        // Only new entries are inserted. Erstellungsdatum is not in the column list, so its value
        // is left to the database.
        Validate.isTrue(entry.getId() == null);

        final StringBuilder sb = new StringBuilder();

        sb.append("INSERT INTO ").append(TABLE).append(" ( Dateiname , Sachbearbeiter, Schnittstelle , " +
                                                               "AuftragsID , Beauftragsnummer , " +
                                                               "AkteID ) ")
          .append(" VALUES (" +
                        ":dateiname, :sachbearbeiter, :schnittstelle, :auftragsid, " +
                        ":beauftragungsnummer, :akteid ) ");

        try (final DbQuery query = DbUtils.create(connection, sb.toString())) {
            query.setGeneratedColumns("id");

            query.setString("dateiname", entry.getDateiname());
            query.setString("sachbearbeiter", entry.getSachbearbeiter());
            // Schnittstelle must be set, because its id is read without a null check.
            query.setString("schnittstelle", entry.getSchnittstelle().getId());

            query.setInteger("auftragsid", entry.getAuftragsId());
            query.setString("beauftragungsnummer", entry.getBeauftragsnummer());
            query.setLong("akteid", entry.getAkteId());

            query.executeUpdate();
            // The generated id is unboxed into the long return type.
            Long id = query.getGeneratedKey();

            return id;
        }
    }

    @Override
    @Performance
    public long deleteOlderThan(int days) {
        Validate.isTrue(days > 0, "Parameter days muss größer als 0 sein!", (Object[]) null);

        // With days = 7, a row whose Erstellungsdatum lies 8 or more day boundaries before today
        // is deleted. The count is logged at debug level and returned.
        final String sql = " DELETE from " + TABLE +
                   " WHERE datediff(day,Erstellungsdatum, getdate()) > :days ";
        try (DbQuery dbQuery = DbUtils.create(sql)) {
            dbQuery.setInteger("days", days);
            int count = dbQuery.executeUpdate();
            logger.debug("{} Datensätze aus Tabelle {} gelöscht.", count, TABLE);
            return count;
        }
    }
}
