/*
 * Defines the selection steps for the automatic correspondence job. It finds Akten IDs by status,
 * then filters the results by the age of the last status change, by the Schriftwechsel history of
 * given roles with a delay, and by exclude rules. Each method takes a JDBC Connection and reports
 * failures as AutomatischerSchriftwechselException.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.rahmenbedingung;

import de.melvivan.aia.inka.core.Aktenstatus;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.AktenSuchErgebnis;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.ExcludeConfig;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Rolle;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.AutomatischerSchriftwechselException;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

public interface IRahmenbedingungService {
	
	/**
	 * Shorter form of the search below, without the orderByIsNr flag.
	 */
	List<AktenSuchErgebnis> sucheAktenAnhand(final Aktenstatus aktenstatus, final int letzteStatusaenderungVergangenheitInTagen, final int maximaleAnzahlTreffer,
			final Integer isnrGroesserAls, final Connection connection)
			throws AutomatischerSchriftwechselException;

	List<AktenSuchErgebnis> sucheAktenAnhand(final Aktenstatus aktenstatus, final int letzteStatusaenderungVergangenheitInTagen, final int maximaleAnzahlTreffer,
			final Integer isnrGroesserAls, final boolean orderByIsNr, final Connection connection)
			throws AutomatischerSchriftwechselException;

	List<AktenSuchErgebnis> filterAktenLetzteStatusaenderung(List<Long> aktenIds, int letzteStatusaenderungVergangenheitInTagen, final Connection connection)
			throws AutomatischerSchriftwechselException;

	/**
	 * Returns only IDs; filterAktenLetzteStatusaenderung turns them into AktenSuchErgebnis objects
	 * carrying ISNr and status type.
	 */
	List<Long> findAktenIds(Aktenstatus aktenstatus, int maximaleAnzahlTreffer,
			final Integer isnrGroesserAls, final boolean orderByIsNr, final boolean direktmahnung2ZuErstellen, final Connection connection) 
					throws AutomatischerSchriftwechselException;

	/**
	 * delayInMilliseconds shifts each Schriftwechsel date back before it is compared with the last
	 * status change.
	 */
	List<AktenSuchErgebnis> filterAktenAnhandHistorieSchriftwechsel(List<AktenSuchErgebnis> akten, Set<Rolle> rollen, 
			final long delayInMilliseconds, final Connection connection)
					throws AutomatischerSchriftwechselException;

	List<AktenSuchErgebnis> filterAktenAnhandExcludes(List<AktenSuchErgebnis> aktenSuchErgebnis, ExcludeConfig excludeConfig, final Connection connection) 
			throws AutomatischerSchriftwechselException;
}
