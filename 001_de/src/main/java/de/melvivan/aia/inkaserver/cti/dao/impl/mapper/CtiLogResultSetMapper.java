/*
 * Builds one CtiLog entry from the current row, copying the id and the text columns and turning
 * the Logdatum timestamp into a java.util.Date.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import com.calvalia.server.aia.customdata.cti.CtiLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import jodd.db.QueryMapper;

public class CtiLogResultSetMapper implements QueryMapper<CtiLog> {

    @Override
    public CtiLog process(ResultSet resultSet) throws SQLException {
        CtiLog entity = new CtiLog();
        entity.setId(resultSet.getLong("ID"));
        entity.setCti_id(resultSet.getString("CTI_ID"));
        entity.setHost(resultSet.getString("Host"));
        entity.setIsnR(resultSet.getString("IsnR"));
        entity.setLevel(resultSet.getString("Level"));
        // A NULL Logdatum makes getTimestamp return null, so this line throws
        // NullPointerException. The conversion keeps only milliseconds.
        entity.setLogdatum(new Date(resultSet.getTimestamp("Logdatum").getTime()));
        entity.setNachricht(resultSet.getString("Nachricht"));
        // Schnittstelle is kept as a raw string here, unlike the import and export mappers, which
        // resolve it to an enum.
        entity.setSchnittstelle(resultSet.getString("Schnittstelle"));
        entity.setStacktrace(resultSet.getString("Stacktrace"));
        entity.setUuid(resultSet.getString("UUID"));
        return entity;
    }

}
