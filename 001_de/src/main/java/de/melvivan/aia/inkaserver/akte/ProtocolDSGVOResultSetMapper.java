/*
 * Turns one result row into a ProtocolDSGVOEvent, copying Id, Datum, MitarbeiterName, ISNr and
 * Grund; EventType is not read and keeps the object's default.
 */
package de.melvivan.aia.inkaserver.akte;

import com.calvalia.server.aia.data.ProtocolDSGVOEvent;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

/**
 * Mapper, der ResultSets auf ProtocolDSGVOEvent mappt
 */
class ProtocolDSGVOResultSetMapper implements QueryMapper<ProtocolDSGVOEvent> {

	/**
	 * Jodd calls this once per row; columns are read by name, so the query must select these exact
	 * names.
	 */
	@Override
	public ProtocolDSGVOEvent process(final ResultSet resultSet) throws SQLException {
		final ProtocolDSGVOEvent domainObject = new ProtocolDSGVOEvent();

		domainObject.setId(resultSet.getLong("Id"));
		domainObject.setDatum(resultSet.getString("Datum"));
		domainObject.setMitarbeiterName(resultSet.getString("MitarbeiterName"));
		domainObject.setISNr(resultSet.getString("ISNr"));
		domainObject.setGrund(resultSet.getString("Grund"));

		return domainObject;
	}
}
