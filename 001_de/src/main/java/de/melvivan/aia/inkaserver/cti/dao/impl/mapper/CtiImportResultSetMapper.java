/*
 * Maps one import row into CtiImport: file name, payload, creation time, status, interface, first
 * and last update with their users, and a counter. Status and interface codes are turned into
 * enums through their lookup methods.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.imports.CtiImport;
import de.melvivan.aia.cti.model.imports.Status;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

/**
 * Generischer Mapper fuer das Importobjekt {@link CtiImport}.
 * 
 */
public class CtiImportResultSetMapper implements QueryMapper<CtiImport> {

    @Override
    public CtiImport process(ResultSet rs) throws SQLException {

        CtiImport ctiImport = new CtiImport();
        ctiImport.setId(rs.getLong("id"));
        ctiImport.setDateiname(rs.getString("dateiname"));
        ctiImport.setErstellungsdatum(rs.getTimestamp("erstellungsdatum"));
        // This Status comes from the imports model package, so import states are a separate enum
        // from the export Status.
        ctiImport.setStatus(Status.findeById(rs.getString("status")));
        ctiImport.setDaten(rs.getString("daten"));
        ctiImport.setSchnittstelle(Schnittstelle.findeDurchId(rs.getString("schnittstelle")));
        // Update timestamps and user names are copied as-is, so NULL columns stay null on the
        // entity.
        ctiImport.setErstesUpdate(rs.getTimestamp("erstesupdate"));
        ctiImport.setErstesUpdateDurch(rs.getString("erstesupdatedurch"));
        ctiImport.setLetztesUpdate(rs.getTimestamp("letztesupdate"));
        ctiImport.setLetztesUpdateDurch(rs.getString("letztesupdatedurch"));
        // getInt makes a NULL counter 0.
        ctiImport.setZaehler(rs.getInt("zaehler"));

        return ctiImport;
    }
}
