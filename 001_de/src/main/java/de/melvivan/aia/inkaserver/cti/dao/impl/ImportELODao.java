/*
 * Reads and writes the CTIImportELO table: it inserts an entry with file name, data, Mitarbeiter
 * and interface, lists all entries, and deletes one entry by id. Each call creates its query
 * through DbUtils and closes it when its try block ends, and rows are mapped by
 * CtiImportELOResultSetMapper.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import de.melvivan.aia.cti.model.imports.CtiImportELO;
import de.melvivan.aia.inkaserver.cti.dao.IImportELODao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.CtiImportELOResultSetMapper;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.util.List;
import java.util.Objects;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang3.Validate;

@PetiteBean(value = "ImportELODao")
public class ImportELODao implements IImportELODao {

    private final static String TABLE = " CTIImportELO ";
    private final static String SELECT_ALL_COLUMNS = " SELECT ID, Dateiname, Erstellungsdatum, Daten, Mitarbeiter, Schnittstelle " + " FROM " + TABLE;

    @Override
    @Performance
    public Long insertCtiImport(CtiImportELO ctiImportELO) {
        Validate.notNull(ctiImportELO);
        // Only entities without an id are accepted. The database generates the id, which is read
        // back through the registered column and returned, not set on the entity. The interface
        // must be set, because its id is read directly.
        Validate.isTrue(ctiImportELO.getId() == null);

        String sql = "INSERT INTO " + TABLE + " (Dateiname, Daten, Mitarbeiter, Schnittstelle) VALUES ( :dateiname, :daten, :mitarbeiter, "
                   + ":schnittstelle)";

        try (DbQuery dbQuery = DbUtils.create(sql)) {
            dbQuery.setGeneratedColumns("id");

            dbQuery.setString("dateiname", ctiImportELO.getDateiname());
            dbQuery.setString("daten", ctiImportELO.getDaten());
            dbQuery.setString("mitarbeiter", ctiImportELO.getMitarbeiter());
            dbQuery.setString("schnittstelle", ctiImportELO.getSchnittstelle().getId());

            dbQuery.executeUpdate();
            long id = dbQuery.getGeneratedKey();

            return id;
        }
    }

    @Override
    @Performance
    public List<CtiImportELO> findAll() {
        // No filter and no ordering are applied, so every row comes back.
        try (DbQuery dbQuery = DbUtils.create(SELECT_ALL_COLUMNS)) {
            List<CtiImportELO> result = dbQuery.list(new CtiImportELOResultSetMapper());
            return result;
        }
    }

    @Override
    @Performance
    public void delete(Long id) {
        Objects.nonNull(id);

        String sql = "delete from " + TABLE + " where id = :id";

        try (DbQuery dbQuery = DbUtils.create(sql)) {
            dbQuery.setLong("id", id);
            // The affected-row count is ignored, so an id with no matching row passes silently.
            dbQuery.executeUpdate();
        }
    }
}
