package de.melvivan.aia.inkaserver.cti.dao;

import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabe;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeAuftragsbestaetigung;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeNachrichtAnVC;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeStatus;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeZahlung;
import de.melvivan.aia.cti.model.export.Status;

import java.sql.Connection;
import java.util.List;

/**
 * Repository for all entities/tables related to Datenrueckgabe.
 */
public interface IExportDatenrueckgabeDao {

	/**
	 * Creates entity in the database.
	 *
	 * @param ctiExportDatenrueckgabeAuftragsbestaetigung
	 *            to create
	 * @return etities id after creation
	 */
	long createDatenrueckgabeAuftragsbestaetigung(
			CTIExportDatenrueckgabeAuftragsbestaetigung ctiExportDatenrueckgabeAuftragsbestaetigung);

	/**
	 * Creates entity in the database.
	 *
	 * @param ctiExportDatenrueckgabeNachrichtAnVC
	 *            to create
	 * @return etities id after creation
	 */
	long createDatenrueckgabeNachrichtAnVC(CTIExportDatenrueckgabeNachrichtAnVC ctiExportDatenrueckgabeNachrichtAnVC);

	/**
	 * Creates entity in the database.
	 *
	 * @param ctiExportDatenrueckgabeStatus
	 *            to create
	 * @return etities id after creation
	 */
	long createDatenrueckgabeStatus(CTIExportDatenrueckgabeStatus ctiExportDatenrueckgabeStatus);

	/**
	 * Creates entity in the database.
	 *
	 * @param ctiExportDatenrueckgabeZahlung
	 *            to create
	 * @return etities id after creation
	 */
	long createDatenrueckgabeZahlung(CTIExportDatenrueckgabeZahlung ctiExportDatenrueckgabeZahlung);

	/**
	 * Verbindet eine Datenrückgabe mit einer oder mehreren Zahlungen.
	 */
	void createDatenrueckgabeEinzeldatenZahlungen(final Long datenrueckgabeId, final Long zahlungId);

	/**
	 * Creates entity in the database.
	 *
	 * @param ctiExportDatenrueckgabe
	 *            to create
	 * @return etities id after creation
	 */
	long createDatenrueckgabe(CTIExportDatenrueckgabe ctiExportDatenrueckgabe);

	/**
	 * Creates all entities in the database.
	 *
	 * @return etities id after creation
	 */
	long createDatenrueckgabe(CTIExportDatenrueckgabe ctiExportDatenrueckgabe,
			CTIExportDatenrueckgabeAuftragsbestaetigung ctiExportDatenrueckgabeAuftragsbestaetigung,
			CTIExportDatenrueckgabeNachrichtAnVC ctiExportDatenrueckgabeNachrichtAnVC,
			CTIExportDatenrueckgabeStatus ctiExportDatenrueckgabeStatus,
			List<CTIExportDatenrueckgabeZahlung> ctiExportDatenrueckgabeZahlungen);

	/**
	 * Hands out the next global Rueckmeldung number.
	 */
	int nextGlobalRueckmeldungId();

	/**
	 * Hands out the next local Rueckmeldung number.
	 */
	int nextLocalRueckmeldungId();

	/**
	 * Liefert alle Zahlungen, die zu einem Auftrag gehören.
	 *
	 * @param auftragsId
	 * @return
	 */
	List<CTIExportDatenrueckgabeZahlung> findDatenrueckgabeZahlungByAuftragId(Long auftragsId);

	/**
	 * Liefert alle Zahlungen, die zu der übergebenen Datenrückgabe gehören.
	 *
	 * @param ctiExportDatenrueckgabeID
	 * @return
	 */
	List<CTIExportDatenrueckgabeZahlung> findDatenrueckgabeZahlungByDatenrueckgabeId(Long ctiExportDatenrueckgabeID);

	/**
	 * Findet Datenrückgaben mit dem übergebenen Status.
	 *
	 * @param status
	 * @param limit
	 * @return
	 */
	List<CTIExportDatenrueckgabe> findDatenrueckgabeByStatus(Status status, int limit, Connection dbConnection);

	/**
	 * Liefert alle Rückgaben, die zu einem Auftrag gehören.
	 *
	 * @param auftragsId
	 * @return
	 */
	List<CTIExportDatenrueckgabe> findDatenrueckgabeByAuftragId(Long auftragsId);

	/**
	 * Same lookup as the overload above, but run on the caller's connection so it sees that
	 * connection's uncommitted changes.
	 */
	List<CTIExportDatenrueckgabe> findDatenrueckgabeByAuftragId(Long auftragsId, Connection dbConnection);

	/**
	 * Liefert die Auftragsbestaetigung mit der übergebenen ID.
	 *
	 * @param auftragsbestaetigungsId
	 * @return
	 */
	CTIExportDatenrueckgabeAuftragsbestaetigung findDatenrueckgabeAuftragsbestaetigungById(long auftragsbestaetigungsId);

	/**
	 * Liefert den Status mit der übergebenen ID.
	 *
	 * @param statusId
	 * @return
	 */
	CTIExportDatenrueckgabeStatus findDatenrueckgabeStatusById(long statusId);

	/**
	 * Liefert die Nachricht an VC mit der übergebenen ID.
	 *
	 * @param nachrichtAnVCId
	 * @return
	 */
	CTIExportDatenrueckgabeNachrichtAnVC findDatenrueckgabeNachrichtAnVCById(long nachrichtAnVCId);

	/**
	 * Aktualisiert die Datenrückgabe-Status der mit {@code ids} übergebenen IDs.
	 *
	 * @param ids
	 * @param status
	 * @param dbConnection
	 */
	long updateCTIExportDatenrueckgabeWithState(List<Long> ids, Status status, Connection dbConnection);

	/**
	 * Löscht mit der Datenrückgabe ID alle untergebenden Objekte.
	 *
	 * Löschreihenfolge: 1. Zahlungen 2. CTIExportDatenrueckgabeAuftragsbestaetigung 3. CTIExportDatenrueckgabeNachrichtAnVC 4.
	 * CTIExportDatenrueckgabeStatus 5. CTIExportDatenrueckgabe
	 */
	boolean deleteCtiExportData(final Connection con, final CTIExportDatenrueckgabe ctiExportDatenrueckgabe, final List<String> logEntries);

}
