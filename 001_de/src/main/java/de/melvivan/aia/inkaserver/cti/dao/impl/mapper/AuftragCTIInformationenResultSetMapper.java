/*
 * Builds one AuftragCTIInformationen from the current result row, copying id, reference, note and
 * two index numbers, and turning the creation timestamp into a java.util.Date.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import com.calvalia.server.aia.customdata.cti.AuftragCTIInformationen;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import jodd.db.QueryMapper;

public class AuftragCTIInformationenResultSetMapper implements QueryMapper<AuftragCTIInformationen> {

    @Override
    public AuftragCTIInformationen process(ResultSet resultSet) throws SQLException {
        AuftragCTIInformationen entity = new AuftragCTIInformationen();
        entity.setId(resultSet.getLong("id"));
        entity.setAktenzeichen(resultSet.getString("aktenzeichen"));
        // A NULL anlagedatum makes getTimestamp return null, so this line then throws
        // NullPointerException. The conversion keeps only millisecond precision.
        entity.setAnlagedatum(new Date(resultSet.getTimestamp("anlagedatum").getTime()));
        entity.setNotiz(resultSet.getString("notiz"));
        // getInt yields 0 for SQL NULL here and on the next line.
        entity.setSchuldernindex(resultSet.getInt("schuldnerindex"));
        entity.setAktennummer(resultSet.getInt("aktennummer"));
        return entity;
    }

}
