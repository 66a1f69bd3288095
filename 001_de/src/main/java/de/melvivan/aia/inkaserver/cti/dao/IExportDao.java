package de.melvivan.aia.inkaserver.cti.dao;

import de.melvivan.aia.cti.model.export.CtiExport;
import de.melvivan.aia.cti.model.export.Status;

import java.sql.Connection;
import java.util.List;

public interface IExportDao {

	/**
	 * Speichert den Export in der Datenbank.
	 *
	 * @param ctiExport zu speichernder Export
	 * @return generierte ID
	 */
	long insert(CtiExport ctiExport, Connection con);

	/**
	 * Findet alle Exports mit übergebenem Status.
	 *
	 * @param status
	 * @return
	 */
	List<CtiExport> findByStatus(Status status);

	/**
	 * Setzt die übergebenen IDs auf den Status UPLOADED.
	 *
	 * @param idsToSetAsUploaded
	 * @return
	 */
	long setAsUploaded(List<Long> idsToSetAsUploaded);

	/**
	 * Returns the number of deleted rows, judged by age.
	 */
	long deleteOlderThan(final int age);
}
