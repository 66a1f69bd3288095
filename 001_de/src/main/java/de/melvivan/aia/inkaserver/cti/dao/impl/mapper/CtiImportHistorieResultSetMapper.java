/*
 * Builds one CtiImportHistorie from the current row, holding a file record id (AkteID), an order
 * id and number, and the import's file name, creation time and interface. The interface is
 * resolved from its stored code.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.imports.CtiImportHistorie;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

/**
 * Mapper fuer das Historien Objekt.
 * 
 */
public class CtiImportHistorieResultSetMapper implements QueryMapper<CtiImportHistorie> {

    @Override
    public CtiImportHistorie process(ResultSet resultSet) throws SQLException {
        CtiImportHistorie historie = new CtiImportHistorie();
        historie.setAkteId(resultSet.getLong("AkteID"));
        // AkteID is read as long and AuftragsID as int, and both become 0 when the column is NULL.
        historie.setAuftragsId(resultSet.getInt("AuftragsID"));
        historie.setBeauftragsnummer(resultSet.getString("Beauftragsnummer"));
        historie.setDateiname(resultSet.getString("Dateiname"));
        historie.setErstellungsdatum(resultSet.getTimestamp("Erstellungsdatum"));
        historie.setId(resultSet.getLong("id"));
        // JDBC matches column labels regardless of case, so the lower-case "schnittstelle" and
        // "id" match the same columns as any other spelling.
        historie.setSchnittstelle(Schnittstelle.findeDurchId(resultSet.getString("schnittstelle")));
        return historie;
    }

}
