/*
 * Maps one status row of a data return into CTIExportDatenrueckgabeStatus: id, creation timestamp,
 * an optional number and text.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeStatus;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

public class CTIExportDatenrueckgabeStatusResultSetMapper implements QueryMapper<CTIExportDatenrueckgabeStatus> {

    @Override
    public CTIExportDatenrueckgabeStatus process(ResultSet resultSet) throws SQLException {
        CTIExportDatenrueckgabeStatus entity = new CTIExportDatenrueckgabeStatus();
        entity.setId(resultSet.getLong("id"));
        entity.setErstellungsdatum((resultSet.getTimestamp("Erstellungsdatum")));
        // getInt returns 0 for NULL, and the wasNull check right after it keeps a missing number
        // null rather than 0.
        Integer nummer = resultSet.getInt("Nummer");
        entity.setNummer(resultSet.wasNull() ? null :nummer);
        entity.setText(resultSet.getString("text"));
        return entity;
    }

}
