/*
 * Maps one payment row into CTIExportDatenrueckgabeZahlung. The nullable numeric columns, event id
 * and amount, stay null when they are SQL NULL, and the timestamps, currency and value date pass
 * through.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeZahlung;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

public class CTIExportDatenrueckgabeZahlungResultSetMapper implements QueryMapper<CTIExportDatenrueckgabeZahlung> {

    @Override
    public CTIExportDatenrueckgabeZahlung process(ResultSet resultSet) throws SQLException {
        CTIExportDatenrueckgabeZahlung entity = new CTIExportDatenrueckgabeZahlung();
        entity.setId(resultSet.getLong("id"));
        // Each nullable number is read and then checked with wasNull at once, because wasNull
        // refers only to the last column read.
        Long ereignisid = resultSet.getLong("EreignisID");
        entity.setEreignisId(resultSet.wasNull() ? null :ereignisid);
        entity.setErstellungsdatum(resultSet.getTimestamp("Erstellungsdatum"));
        Double betrag = resultSet.getDouble("betrag");
        entity.setBetrag(resultSet.wasNull() ? null :betrag);
        entity.setWaehrung(resultSet.getString("waehrung"));
        // valuta is read as a java.sql.Date, which holds only the date part, whereas
        // Erstellungsdatum keeps the time as well.
        entity.setValuta(resultSet.getDate("valuta"));
        return entity;
    }

}
