/*
 * Declares storage for manual import activities of an import interface: creating one with a label,
 * completing one, listing them per interface with an optional completed flag, and removing those
 * older than a number of days.
 */
package de.melvivan.aia.inkaserver.cti.dao;

import com.calvalia.server.aia.customdata.cti.ManuelleImportAktivitaet;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;

import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;

import java.util.List;

public interface IImportAktivitaetDao {

	ManuelleImportAktivitaet createImportAktivitaet(SchnittstelleImport schnittstelle, String bezeichnung) throws ImportException;

	ManuelleImportAktivitaet completeImportAktivitaet(SchnittstelleImport schnittstelle) throws ImportException;

	List<ManuelleImportAktivitaet> findImportAktivitaetenBySchnittstelle(SchnittstelleImport schnittstelle, Boolean completed)
			throws ImportException;

	long deleteOlderThan(int days);
}
