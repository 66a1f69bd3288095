/*
 * Maps one data return row into CTIExportDatenrueckgabe. Numbers and text are copied directly, and
 * the Typ code is resolved through RueckmeldungTyp.findById. The three optional link IDs stay null
 * when their column is SQL NULL, so callers can tell a missing link from id 0.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabe;
import de.melvivan.aia.cti.model.export.RueckmeldungTyp;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

public class CTIExportDatenrueckgabeResultSetMapper implements QueryMapper<CTIExportDatenrueckgabe> {

    @Override
    public CTIExportDatenrueckgabe process(ResultSet resultSet) throws SQLException {
        CTIExportDatenrueckgabe entity = new CTIExportDatenrueckgabe();
        entity.setId(resultSet.getLong("id"));
        // getLong and getInt return 0 for SQL NULL, so from here to AuftragsIdRueckmeldung a
        // missing value cannot be told apart from zero, unlike the three link IDs below.
        entity.setAuftragId(resultSet.getLong("auftragId"));
        entity.setClz(resultSet.getInt("CLZ"));
        entity.setAktennummerCT(resultSet.getInt("AktennummerCT"));
        entity.setSchuldnerindex(resultSet.getInt("Schuldnerindex"));
        entity.setIsnr(resultSet.getString("IsNr"));
        entity.setErstellungsdatum(resultSet.getTimestamp("Erstellungsdatum"));
        entity.setErstelltDurch(resultSet.getString("ErstelltDurch"));
        entity.setStatus(resultSet.getString("Status"));
        entity.setRueckmeldungBis(resultSet.getTimestamp("RueckmeldungBis"));
        entity.setVerarbeitetAm(resultSet.getTimestamp("VerarbeitetAm"));
        entity.setAuftragsIdRueckmeldung(resultSet.getInt("AuftragsIdRueckmeldung"));
        // The Typ column holds a string code, which findById turns back into the enum.
        entity.setTyp(RueckmeldungTyp.findById(resultSet.getString("Typ")));

        // wasNull reports only on the most recent read, so each check must follow its own getLong
        // directly. For example, NULL gives null and 42 gives 42.
        Long datenrueckgabeAuftragsbestaetigungID = resultSet.getLong("DatenrueckgabeAuftragsbestaetigungID");
        if (resultSet.wasNull()) {
            entity.setDatenrueckgabeAuftragsbestaetigungID(null);
        } else {
            entity.setDatenrueckgabeAuftragsbestaetigungID(datenrueckgabeAuftragsbestaetigungID);
        }
        Long datenrueckgabeNachrichtAnVCID = resultSet.getLong("DatenrueckgabeNachrichtAnVCID");
        if (resultSet.wasNull()) {
            entity.setDatenrueckgabeNachrichtAnVCID(null);
        } else {
            entity.setDatenrueckgabeNachrichtAnVCID(datenrueckgabeNachrichtAnVCID);
        }
        Long datenrueckgabeStatusID = resultSet.getLong("DatenrueckgabeStatusID");
        if (resultSet.wasNull()) {
            entity.setDatenrueckgabeStatusID(null);
        } else {
            entity.setDatenrueckgabeStatusID(datenrueckgabeStatusID);
        }

        return entity;
    }

}
