package de.melvivan.aia.inkaserver.cti.dao;

import de.melvivan.aia.cti.model.imports.CtiImportHistorie;

import java.sql.Connection;
import java.util.List;

/**
 * Repository for {@link CtiImportHistorie}.
 */
public interface IImportHistorieDao {

	/**
	 * Holt einen <b>einzelnen</b> CTI Import Datensatz anhand seiner Beauftragungsnummer.
	 *
	 * @param auftragsnummer Die Auftragsnummer.
	 * @return Der gefundene Datensatz.
	 */
	CtiImportHistorie findByBeauftragsnummer(String auftragsnummer);

	/**
	 * Returns every history row without any filter.
	 */
	List<CtiImportHistorie> findAll();

	/**
	 * Runs on the caller's connection so the insert joins that transaction; returns the generated
	 * ID.
	 */
	long insert(Connection con, CtiImportHistorie ctiImportHistorie);

	/**
	 * Returns the number of history rows removed.
	 */
	long deleteOlderThan(final int days);
}
