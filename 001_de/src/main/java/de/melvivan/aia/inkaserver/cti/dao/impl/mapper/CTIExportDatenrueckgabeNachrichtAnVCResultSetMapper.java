/*
 * Maps one data return message row into CTIExportDatenrueckgabeNachrichtAnVC with id, creation
 * timestamp, subject and message text. Text and timestamp columns pass SQL NULL through as null.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeNachrichtAnVC;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

public class CTIExportDatenrueckgabeNachrichtAnVCResultSetMapper implements QueryMapper<CTIExportDatenrueckgabeNachrichtAnVC> {

    @Override
    public CTIExportDatenrueckgabeNachrichtAnVC process(ResultSet resultSet) throws SQLException {
        CTIExportDatenrueckgabeNachrichtAnVC entity = new CTIExportDatenrueckgabeNachrichtAnVC();
        // getLong yields 0 for a NULL id.
        entity.setId(resultSet.getLong("id"));
        entity.setErstellungsdatum((resultSet.getTimestamp("Erstellungsdatum")));
        entity.setThema(resultSet.getString("Thema"));
        entity.setNachricht(resultSet.getString("Nachricht"));
        return entity;
    }

}
