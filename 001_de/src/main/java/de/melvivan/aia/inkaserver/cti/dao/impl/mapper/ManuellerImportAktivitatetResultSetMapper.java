/*
 * Reads one row of a manual import activation and builds a ManuelleImportAktivitaet through its
 * constructor. The interface comes in as a SchnittstelleImport enum, and the activation and end
 * times come in as epoch milliseconds that stay null when unset.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import com.calvalia.server.aia.customdata.cti.ManuelleImportAktivitaet;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import jodd.db.QueryMapper;

public class ManuellerImportAktivitatetResultSetMapper implements QueryMapper<ManuelleImportAktivitaet>{


    @Override
    public ManuelleImportAktivitaet process(ResultSet rs) throws SQLException {
        long id = rs.getLong("id");
        String aktiviertVon = rs.getString("aktiviertVon");
        String schnittstelleString = rs.getString("schnittstelle");
        // getBoolean returns false for a NULL aktiv column.
        boolean aktiv = rs.getBoolean("aktiv");
        Timestamp aktiviertAmTimestamp = rs.getTimestamp("aktiviertAm");
        Timestamp beendetAmTimestamp = rs.getTimestamp("beendetAm");
        // Both timestamps are turned into epoch milliseconds, and a NULL column stays null. For
        // example, a timestamp one second after the epoch gives 1000.
        Long aktiviertAm = aktiviertAmTimestamp == null ? null: Long.valueOf(aktiviertAmTimestamp.getTime());
        Long beendetAm = beendetAmTimestamp == null ? null: Long.valueOf(beendetAmTimestamp.getTime());


        // valueOf needs the exact constant name: a NULL column throws NullPointerException and
        // unknown text throws IllegalArgumentException.
        SchnittstelleImport schnittstelle = SchnittstelleImport.valueOf(schnittstelleString);

        return new ManuelleImportAktivitaet(Long.valueOf(id), schnittstelle, aktiviertVon, aktiv, aktiviertAm, beendetAm);
    }
}
