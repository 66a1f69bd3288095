/*
 * Inserts and looks up rows of translations for one German text (DE plus six other language
 * columns) through DbQuery objects from DbUtils.create with named parameters. Each query sits in
 * try-with-resources, so it is closed even when execution throws. Rows written by
 * createTranslForderungsg are found again by getTranslations through an exact match on DE, mapped
 * by TranslForderungsgResultSetMapper.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.data.TranslForderungsg;

import de.melvivan.aia.inkaserver.util.DbUtils;

import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang3.Validate;

@PetiteBean("TranslForderungsgDataCommunication")
public class TranslForderungsgDataCommunication {

	public static long createTranslForderungsg(final TranslForderungsg domainObject) {
		// A null domain object throws NullPointerException here, before any SQL runs.
		Validate.notNull(domainObject);
		final String sql = "insert into TranslForderungsg (DE,EN,FR,ES,IT,PT,NL) "
				+ "values (:DE,:EN,:FR,:ES,:IT,:PT,:NL)";
		try (DbQuery query = DbUtils.create(sql)) {
			query.setString("DE", domainObject.getDE());
			query.setString("EN", domainObject.getEN());
			query.setString("FR", domainObject.getFR());
			query.setString("ES", domainObject.getES());
			query.setString("IT", domainObject.getIT());
			query.setString("PT", domainObject.getPT());
			query.setString("NL", domainObject.getNL());
			query.executeUpdate();

			// Liefert den neuen primary key
			final long id = query.getGeneratedKey();
			return id;
		}
	}

	public static TranslForderungsg getTranslations(final String forderungsgrundDE) {
		Validate.notNull(forderungsgrundDE);

		final String sql = "select DE,EN,FR,ES,IT,PT,NL  " + "from TranslForderungsg where DE = :DE";
		try (DbQuery query = DbUtils.create(sql)) {
			query.setString("DE", forderungsgrundDE);
			// Nimm das erste zurück
			final List<TranslForderungsg> result = query.list(new TranslForderungsgResultSetMapper());
			// No row with exactly this DE text gives null, not an exception; with several matches
			// the first row wins, and without ORDER BY their order is up to the database.
			if (result.isEmpty()) {
				return null;
			}
			return result.get(0);
		}
	}

}
