/*
 * Turns one CtiMapping row into a Mapping with id, input, output, the key as a MappingSchluessel
 * and an optional direction as a Richtungstyp.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl.mapper;

import de.melvivan.aia.cti.model.Richtungstyp;
import de.melvivan.aia.cti.model.mapping.Mapping;
import de.melvivan.aia.cti.model.mapping.MappingSchluessel;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

/**
 * Mapper aus der DB CTI Schicht.
 * 
 */
public class MappingResultSetMapper implements QueryMapper<Mapping> {

    @Override
    public Mapping process(ResultSet rs) throws SQLException {
        Mapping result = new Mapping();
        result.setId(rs.getLong("id"));
        result.setInput(rs.getString("input"));
        result.setOutput(rs.getString("output"));
        // The "key" label matches the [key] column that MappingDao selects. valueOf needs the
        // stored text to be an exact constant name.
        result.setMappingSchluessel(MappingSchluessel.valueOf(rs.getString("key")));
        String richtung = rs.getString("typ");
        // getString already returns null for NULL, so this check keeps valueOf from being called
        // with null, which would throw NullPointerException. The direction text is the enum name,
        // the same form MappingDao binds.
        if (rs.wasNull()) {
            result.setRichtungstyp(null);
        }
        else {
            result.setRichtungstyp(Richtungstyp.valueOf(richtung));
        }
        return result;
    }
}
