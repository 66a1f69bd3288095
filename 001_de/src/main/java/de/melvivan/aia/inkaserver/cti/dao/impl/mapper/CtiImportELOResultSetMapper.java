/*
 * Builds one CtiImportELO from the current row, copying id, file name, creation timestamp, raw
 * data and the mitarbeiter value. The stored interface code is resolved through
 * Schnittstelle.findeDurchId.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.imports.CtiImportELO;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

/**
 * Mapper für das ELO Importobject.
 * 
 */
public class CtiImportELOResultSetMapper implements QueryMapper<CtiImportELO> {

    @Override
    public CtiImportELO process(ResultSet rs) throws SQLException {
        CtiImportELO ctiImportELO = new CtiImportELO();
        // getLong yields 0 for a NULL id. The string and timestamp columns pass NULL through as
        // null.
        ctiImportELO.setId(rs.getLong("id"));
        ctiImportELO.setDateiname(rs.getString("dateiname"));
        ctiImportELO.setErstellungsdatum(rs.getTimestamp("erstellungsdatum"));
        ctiImportELO.setDaten(rs.getString("daten"));
        ctiImportELO.setMitarbeiter(rs.getString("mitarbeiter"));
        ctiImportELO.setSchnittstelle(Schnittstelle.findeDurchId(rs.getString("schnittstelle")));
        return ctiImportELO;
    }

}
