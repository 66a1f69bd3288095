/*
 * Maps one export record row into CtiExport: file name, payload, timestamps, creator, counter and
 * clz. The Status and Schnittstelle string codes are turned into their enums through the enums'
 * lookup methods.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.export.CtiExport;
import de.melvivan.aia.cti.model.export.Status;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

public class CtiExportResultSetMapper implements QueryMapper<CtiExport> {

    @Override
    public CtiExport process(ResultSet resultSet) throws SQLException {
        CtiExport entity = new CtiExport();
        entity.setId(resultSet.getLong("ID"));

        entity.setDateiname(resultSet.getString("Dateiname"));
        entity.setErstellungsdatum(resultSet.getTimestamp("Erstellungsdatum"));
        entity.setDaten(resultSet.getString("Daten"));
        // This Status is the one from the export model package, separate from the import Status
        // used by CtiImportResultSetMapper.
        entity.setStatus(Status.findeById(resultSet.getString("Status")));
        entity.setSchnittstelle(Schnittstelle.findeDurchId(resultSet.getString("Schnittstelle")));
        entity.setAngelegtDurch(resultSet.getString("AngelegtDurch"));
        entity.setUploadDatum(resultSet.getTimestamp("Uploaddatum"));
        // getInt turns NULL into 0 for both Zaehler and clz.
        entity.setZaehler(resultSet.getInt("Zaehler"));
        entity.setClz(resultSet.getInt("clz"));
        return entity;
    }

}
