/*
 * Maps one row of an order confirmation data return into its entity. The three money amounts keep
 * SQL NULL as null instead of 0.0, while the currency and condition strings are copied as they
 * are.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeAuftragsbestaetigung;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

public class CTIExportDatenrueckgabeAuftragsbestaetigungResultSetMapper implements QueryMapper<CTIExportDatenrueckgabeAuftragsbestaetigung> {

    @Override
    public CTIExportDatenrueckgabeAuftragsbestaetigung process(ResultSet resultSet) throws SQLException {
        CTIExportDatenrueckgabeAuftragsbestaetigung entity = new CTIExportDatenrueckgabeAuftragsbestaetigung();
        entity.setId(resultSet.getLong("id"));
        entity.setErstellungsdatum((resultSet.getTimestamp("Erstellungsdatum")));
        // getDouble returns 0.0 for SQL NULL, so wasNull must come straight after this read,
        // before any other column is read, to tell a stored zero from a missing amount. For
        // example, NULL becomes null and 0 becomes 0.0. The same pattern repeats for Spesen and
        // Nebenforderung.
        Double betragSummeHauptforderung = resultSet.getDouble("SummeHauptforderung");
        entity.setSummeHauptforderung(resultSet.wasNull() ? null :betragSummeHauptforderung);
        // The currency is read on its own, so a row may carry a currency even when its amount is
        // null.
        entity.setSummeHauptforderungWaehrung(resultSet.getString("SummeHauptforderungWaehrung"));
        Double betragSpesen = resultSet.getDouble("Spesen");
        entity.setSpesen(resultSet.wasNull() ? null :betragSpesen);
        entity.setSpesenWaehrung(resultSet.getString("SpesenWaehrung"));
        Double betragNebenforderung = resultSet.getDouble("Nebenforderung");
        entity.setNebenforderung(resultSet.wasNull() ? null :betragNebenforderung);
        entity.setNebenforderungWaehrung(resultSet.getString("NebenforderungWaehrung"));
        entity.setKondition(resultSet.getString("Kondition"));
        return entity;
    }

}
