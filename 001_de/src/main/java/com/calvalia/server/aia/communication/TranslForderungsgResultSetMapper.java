package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.data.TranslForderungsg;

import java.sql.ResultSet;
import java.sql.SQLException;

import jodd.db.QueryMapper;

/**
 * Copies the current row's seven language columns by name into a new TranslForderungsg, once for
 * each row that getTranslations lists. Because columns are read by name, any query used with this
 * mapper must select DE, EN, FR, ES, IT, PT and NL, or getString throws SQLException.
 */
class TranslForderungsgResultSetMapper implements QueryMapper<TranslForderungsg> {

	@Override
	public TranslForderungsg process(final ResultSet resultSet) throws SQLException {
		final TranslForderungsg domainObject = new TranslForderungsg();

		domainObject.setDE(resultSet.getString("DE"));
		domainObject.setEN(resultSet.getString("EN"));
		domainObject.setFR(resultSet.getString("FR"));
		domainObject.setES(resultSet.getString("ES"));
		domainObject.setIT(resultSet.getString("IT"));
		domainObject.setPT(resultSet.getString("PT"));
		domainObject.setNL(resultSet.getString("NL"));

		return domainObject;
	}

}
