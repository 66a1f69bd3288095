package de.melvivan.aia.inkaserver.cti.dao;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.imports.CtiImport;
import de.melvivan.aia.cti.model.imports.Status;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

/**
 * Repository for {@link CtiImport}-Entity.
 *
 * Hierüber wird anhand der (ggf beauftragsnummer oder schnittstelle) ein existierender Import-Datensatz oder die Liste mit genau einem, zu
 * schimportierendem Datensatz geliefert.
 */
public interface IImportDao {

	/**
	 * Holt einen <b>einzelnen</b> CTI Import Datensatz.
	 *
	 * @param auftragsnummer Die Auftragsnummer.
	 * @param schnittstelle  Der Identifier der Schnittstelle, von der der Datensatz stammt.
	 * @return Eine {@link List} mit allen gefundenen Ergebnissen; sollten alle korrekt sein, sollte <b>maximal ein Element</b> in der
	 *         List enthalten sein.
	 */
	List<CtiImport> findBy(String auftragsnummer, Schnittstelle schnittstelle);

	/**
	 * Speichert einen neuen CTI Import Datensatz und liefert dessen ID.
	 *
	 * @param ctiImport Der anzulegende Datensatz.
	 * @return Die ID des angelegten Datensatzes.
	 */
	Long insertCtiImport(CtiImport ctiImport);

	/**
	 * Findet alle CTI Import-Datensätze, welche sich in einem bestimmten Status in der übergebenen Connection befinden.
	 *
	 * @param dbConnection  Die Connection, in der selektiert werden soll.
	 * @param schnittstelle Die Schnittstelle, deren Datensätze gesucht werden.
	 * @param status        Die gesuchten Status.
	 * @return read Daten
	 */
	List<CtiImport> findByStatus(final Connection dbConnection, Schnittstelle schnittstelle, Set<Status> status);

	/**
	 * Findet alle CTI Inports
	 *
	 * @return read Daten
	 */
	List<CtiImport> findAll();

	/**
	 * Findet einen CTI Import anhand seiner ID.
	 *
	 * @param id
	 * @return
	 */
	CtiImport findById(Connection dbConnection, Long id);

	/**
	 * Setzt den übergebenen Importdatensatz auf Status COMPLETED und übergibt die optionale Nachricht als Protokoll.
	 *
	 * @param toComplete
	 * @param nachricht
	 * @return
	 */
	CtiImport setCompleted(Connection dbConnection, Long toComplete, String nachricht);

	/**
	 * Setzt den übergebenen Importdatensatz auf Status PARTIIELL und übergibt die optionale Nachricht als Protokoll.
	 *
	 * @param toComplete
	 * @param nachricht
	 * @return
	 */
	CtiImport setPartiell(Connection dbConnection, Long toComplete, String nachricht);

	/**
	 * Returns the number of import rows removed.
	 */
	long deleteOlderThan(final int days);
}
