/*
 * Selects Akten for the automatic correspondence job in stages. findAktenIds runs a status search
 * and returns positive IDs. filterAktenLetzteStatusaenderung loads each Akte and keeps those whose
 * last status change RahmenbedingungUtil reports as longer ago than the given days.
 * filterAktenAnhandHistorieSchriftwechsel drops Akten that have matching Schriftwechsel dated
 * after that change. filterAktenAnhandExcludes drops Akten whose Gläubiger name matches an exclude
 * rule. sucheAktenAnhand chains the first two steps, and every method falls back to a DbUtils
 * connection when passed null.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.rahmenbedingung.impl;

import com.calvalia.server.aia.communication.SchriftwechselDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Schriftwechsel;

import de.melvivan.aia.inka.core.Aktenstatus;
import de.melvivan.aia.inka.core.utils.ArrayUtil;
import de.melvivan.aia.inka.core.utils.Calc;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.AktenSuchErgebnis;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.ExcludeConfig;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Rolle;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.AutomatischerSchriftwechselException;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.rahmenbedingung.IRahmenbedingungService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.rahmenbedingung.util.RahmenbedingungUtil;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jodd.petite.meta.PetiteBean;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean(value = "RahmenbedingungService")
public class RahmenbedingungService implements IRahmenbedingungService {

	private final static Logger logger = LoggerFactory.getLogger(RahmenbedingungService.class);

	/**
	 * Used only to format dates in the debug log of the history filter.
	 */
	private static final String FORMATTER_PATTERN = "dd.MM.yyyy HH:mm:ss";

	@Performance
	@Override
	public List<AktenSuchErgebnis> sucheAktenAnhand(final Aktenstatus aktenstatus, final int letzteStatusaenderungVergangenheitInTagen,
			final int maximaleAnzahlTreffer, final Integer isnrGroesserAls, final Connection connection) throws AutomatischerSchriftwechselException {
		// Delegates with orderByIsNr set to false.
		return sucheAktenAnhand(aktenstatus, letzteStatusaenderungVergangenheitInTagen, maximaleAnzahlTreffer, isnrGroesserAls, false, connection);
	}

	@Performance
	@Override
	public List<AktenSuchErgebnis> sucheAktenAnhand(final Aktenstatus aktenstatus, final int letzteStatusaenderungVergangenheitInTagen,
			final int maximaleAnzahlTreffer, final Integer isnrGroesserAls, final boolean orderByIsNr, Connection connection)
					throws AutomatischerSchriftwechselException {

		// A null connection is replaced here, so the filter step always receives a non-null one.
		if (connection == null) {
			connection = DbUtils.get().getConnection();
		}
		
		// The ID search is passed null and therefore obtains its own connection from DbUtils.
		List<Long> aktenIds = findAktenIds(aktenstatus, maximaleAnzahlTreffer, isnrGroesserAls, orderByIsNr, false, null);

		return filterAktenLetzteStatusaenderung(aktenIds, letzteStatusaenderungVergangenheitInTagen, connection);
	}

	@Override
	public List<AktenSuchErgebnis> filterAktenLetzteStatusaenderung(final List<Long> aktenIds, final int letzteStatusaenderungVergangenheitInTagen, 
			final Connection connection)
					throws AutomatischerSchriftwechselException {
		// Any exception, including one from a null aktenIds list at the size call, is wrapped with
		// the day count in its message.
		try {
			
			final Connection dbConn;
			if (connection == null) {
				dbConn = DbUtils.get().getConnection();
			} else {
				dbConn = connection;
			}

			final List<AktenSuchErgebnis> result = new ArrayList<>(aktenIds.size());
			// Akten einzeln auf die letzte Statusänderung prüfen
			for (final Long id : aktenIds) {
				// One Akte load per ID, so cost grows with the number of IDs from the status
				// search.
				final Akte akte = AkteDataCommunication.getAkte(dbConn, id);
				if (RahmenbedingungUtil.istLetzteStatusaenderungLaengerHerInTagenAls(akte, letzteStatusaenderungVergangenheitInTagen)) {
					logger.info("Akte (ID:" + akte.getID() + "/IsNr:" + akte.getISNr() + ") vorgesehen. Akte Datum letzte Statusänderung : " +
							akte.getAktenStatus().getCurrentStatusDaten().getDatum() + " ist länger als " + letzteStatusaenderungVergangenheitInTagen + " Tage her.");
					// The current status type stored here is later compared with the reloaded Akte
					// in filterAktenAnhandHistorieSchriftwechsel to detect a status change in
					// between.
					result.add(
							new AktenSuchErgebnis(id, akte.getISNr(), akte.getAktenStatus().getCurrentStatusDaten().getTyp()));
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Akte (ID:" + akte.getID() + "/IsNr:" + akte.getISNr() + ") NICHT vorgesehen. Akte Datum letzte Statusänderung : " +
								akte.getAktenStatus().getCurrentStatusDaten().getDatum() + " ist nicht länger als " + letzteStatusaenderungVergangenheitInTagen + " Tage her.");
					}
				}
			}

			return result;

		} catch (final Exception e) {
			throw new AutomatischerSchriftwechselException("Fehler beim Suchen der Akten anhand der letzten Statusänderung. Parameter: " +
					letzteStatusaenderungVergangenheitInTagen, e);
		}
	}

	@Override
	public List<Long> findAktenIds(Aktenstatus aktenstatus, int maximaleAnzahlTreffer, final Integer isnrGroesserAls,
			final boolean orderByIsNr, final boolean direktmahnung2ZuErstellen, final Connection connection)
					throws AutomatischerSchriftwechselException {
		// A null aktenstatus fails at getId and is wrapped together with the status in the
		// message.
		try {
			final Connection dbConn;
			if (connection == null) {
				dbConn = DbUtils.get().getConnection();
			} else {
				dbConn = connection;
			}

			final AktenSuchDaten searchCriteria = new AktenSuchDaten();
			// The list holds only the one requested status ID.
			List<Integer> aktenSuchStatusangaben = new ArrayList<Integer>(4);
			aktenSuchStatusangaben.add(aktenstatus.getId());

			searchCriteria.setStatusSuchTyp(0);
			searchCriteria.setStatusTyp(aktenSuchStatusangaben);
			searchCriteria.setIsnrGroesserAls(isnrGroesserAls);
			
			// maximaleAnzahlTreffer caps the returned overview entries; the log compares that cap,
			// the returned count and the total count reported by the search.
			final SuchTreffer result = AkteDataCommunication.sucheAkten(dbConn, searchCriteria, maximaleAnzahlTreffer, orderByIsNr, direktmahnung2ZuErstellen);
			logger.info("Maximal Anzahl Treffer : {} ; Aktuelle Anzahl Treffer : {} ; Tatsächliche gefundene Menge : {}", maximaleAnzahlTreffer, 
					ArrayUtils.getLength(result.getAktenUebersicht()), result.getKompletteAnzahlAkten());

			// ArrayUtils.getLength returns 0 for a null array, so a null or empty hit array both
			// give an empty list.
			if (ArrayUtils.getLength(result.getAktenUebersicht()) > 0) {
				final List<Long> aktenIds = new ArrayList<>(ArrayUtils.getLength(result.getAktenUebersicht()));
				for (AkteUebersicht akteUebersicht : result.getAktenUebersicht()) {
					// Entries with an ID of 0 or less are skipped.
					if (akteUebersicht.getID() > 0) {
						aktenIds.add(akteUebersicht.getID());
					}
				}
				return aktenIds;
			} else {
				return Collections.<Long>emptyList();
			}

		} catch (final Exception e) {
			throw new AutomatischerSchriftwechselException("Fehler beim Suchen der Akten anhand des Status. Parameter: " + aktenstatus, e);
		}
	}

	@Performance
	@Override
	public List<AktenSuchErgebnis> filterAktenAnhandHistorieSchriftwechsel(final List<AktenSuchErgebnis> akten, final Set<Rolle> rollen, 
			final long delayInMilliseconds, final Connection connection)
					throws AutomatischerSchriftwechselException {

		// This runs before the rollen check, so empty input with null rollen returns without
		// throwing.
		if (akten == null || akten.isEmpty()) {
			return Collections.<AktenSuchErgebnis>emptyList();
		}

		// Validate throws IllegalArgumentException here, outside the try block, so it is not
		// wrapped.
		Validate.isTrue((rollen != null && !rollen.isEmpty()), "Parameter rollen darf nicht null oder leer sein!");

		final List<AktenSuchErgebnis> result = new LinkedList<AktenSuchErgebnis>();

		try {

			final Connection dbConn;
			if (connection == null) {
				dbConn = DbUtils.get().getConnection();
			} else {
				dbConn = connection;
			}

			for (final AktenSuchErgebnis suchErgebnis : akten) {
				// Query-by-example object built from the Akte ID and ISNr.
				final Schriftwechsel suchParameter = createSchriftwechselSuchParameter(suchErgebnis.getAkteId(), suchErgebnis.getIsnr());
				Schriftwechsel[] schriftwechselData = SchriftwechselDataCommunication.findSchriftwechsel(dbConn, suchParameter);

				// Ohne Schriftwechsel wird die Akte direkt vorgesehen
				if (schriftwechselData == null || schriftwechselData.length == 0) {
					logger.info("Es wurden keine Schriftwechsel für Akte (ID {} | IsNr {}) gefunden. Akte wird vorgesehen.", suchErgebnis.getAkteId(),
							suchErgebnis.getIsnr());
					result.add(suchErgebnis);
				} else {
					final List<Schriftwechsel> schriftwechselDataAsList = ArrayUtil.asList(schriftwechselData);

					// Removes, in place, every entry that is null, deleted, or whose Beteiligter
					// matches no role's Kuerzel ignoring case; for example, Beteiligter "gl" is
					// kept for a role with Kuerzel "GL".
					CollectionUtils.filter(schriftwechselDataAsList, new Predicate() {
						@Override
						public boolean evaluate(final Object object) {
							final Schriftwechsel schriftwechsel = (Schriftwechsel) object;

							if (schriftwechsel == null) {
								return false;
							}
							
							// Gelöschte Schriftwechsel ausfiltern
							if (schriftwechsel.isDeleted()) {
								return false;
							}
							
							return CollectionUtils.find(rollen, new Predicate() {

								@Override
								public boolean evaluate(final Object object) {
									final Rolle r = (Rolle) object;
									return r.getKuerzelSchriftwechsel().equalsIgnoreCase(schriftwechsel.getBeteiligter());
								}
							}) != null;
						}
					});

					// Debug-only listing of the remaining entries, joined by the delimiter with
					// the trailing one removed.
					if (logger.isDebugEnabled()) {
						if (!schriftwechselDataAsList.isEmpty()) {
							final StringBuilder sb = new StringBuilder("");
							final String delimiter = " /\\ ";
							CollectionUtils.forAllDo(schriftwechselDataAsList, new Closure() {
								@Override
								public void execute(final Object input) {
									if (input == null) {
										return;
									}
									final Schriftwechsel obj = (Schriftwechsel) input;
									sb.append(
											new ToStringBuilder(input).append("id", obj.getID()).append("isnr", obj.getISNr()).append("beteiligter", obj.getBeteiligter())
													.append("datum", obj.getDatum()).toString()
									)
									.append(delimiter);
								}
							});

							logger.debug("Ergebnis Filter Historieneinträge anhand Rollen {} -> {} ", rollen.toString(), org.apache.commons.lang3.StringUtils
									.removeEndIgnoreCase(sb.toString(), delimiter));
						} else {
							if (logger.isDebugEnabled()) {
								logger.debug("Keine Historieneinträge nach Filtern der Rollen {} mehr übrig.", rollen.toString());
							}
						}
					}

					// Ein Schriftwechsel, der (abzüglich Delay) nach der letzten Statusänderung liegt, schließt die Akte aus
					if (delayInMilliseconds <= 0) {
						logger.warn("Parameter delayInMilliseconds ist <= 0 , daher wird der Wert beim späteren Vergleich ignoriert!");
					}
					final long delayInMs = (delayInMilliseconds < 0 ? 0 : delayInMilliseconds);
					List<Schriftwechsel> finalFilterList = new ArrayList<Schriftwechsel>(schriftwechselDataAsList.size());
					// If the role filter left nothing, finalFilterList stays empty and the Akte is
					// taken.
					if (!schriftwechselDataAsList.isEmpty()) {
						final Akte akte = AkteDataCommunication.getAkte(dbConn, suchErgebnis.getAkteId());

						// Sicherheitshalber Aktenstatus abgleichen
						if (suchErgebnis.getAktenstatusTyp() == akte.getAktenStatus().getCurrentStatusDaten().getTyp()) {

							// Date of the current status entry of the freshly loaded Akte, used as
							// the comparison point for every Schriftwechsel.
							final DateTime datumletzteStatusaenderung = new DateTime(Calc.toDateObject(akte.getAktenStatus().getCurrentStatusDaten().getDatum()));

							for (Schriftwechsel s : schriftwechselDataAsList) {
								final DateTime schriftwechselDatum = new DateTime(Calc.toDateObject(s.getDatum()));
								// Example: with a delay of 86400000 ms, a Schriftwechsel dated on
								// the 10th at 12:00 counts as on the 9th at 12:00, which is after
								// a status change on the 9th at 10:00, so it blocks the Akte.
								if (schriftwechselDatum.minus(delayInMs).isAfter(datumletzteStatusaenderung)) {
									finalFilterList.add(s);
									if (logger.isDebugEnabled()) {
										logger.debug("Schriftwechsel (id={}) mit Datum {} und {} Delay (in ms) liegt zeitlich nach Datum letzter Statusänderung {}. Akte (IsNr '{}') braucht nicht genommen zu werden.",
												s.getID(), schriftwechselDatum
												.toString(FORMATTER_PATTERN, Locale.GERMANY), delayInMs, datumletzteStatusaenderung.toString(FORMATTER_PATTERN, Locale.GERMANY),
												akte.getISNr());
									}
									// One blocking Schriftwechsel is enough, so the remaining
									// entries are not checked.
									break;
								}

							}
						} else {
							// A changed status keeps all remaining entries, which makes the list
							// non-empty and drops the Akte.
							finalFilterList.addAll(schriftwechselDataAsList);
							logger.info("Die Akte (IsNr '{}') hat nun einen anderen Aktenstatus inne. Ursprünglicher Aktenstatus : {} | Aktueller Aktenstatus : {}",
									suchErgebnis.getIsnr(), suchErgebnis.getAktenstatusTyp(), akte.getAktenStatus().getCurrentStatusDaten().getTyp());
						}
					}

					// The Akte is taken only when no Schriftwechsel blocked it.
					if (finalFilterList.isEmpty()) {
						result.add(suchErgebnis);
						logger.info("Aufnahme Akte (IsNr '{}') für spätere Aktion.", suchErgebnis.getIsnr());
					} else {
						logger.info("Für Akte (IsNr '{}') wird keine Aktion vonnöten sein.", suchErgebnis.getIsnr());
					}

					schriftwechselData = null;
					schriftwechselDataAsList.clear();
					finalFilterList.clear();
				}
			}

		} catch (final Exception e) {
			throw new AutomatischerSchriftwechselException(
					"Fehler beim Ermitteln der Akten anhand Einschränkung der Rollen bzgl. Schriftwechselhistorie!", e);
		}

		return result;
	}

	@Performance
	@Override
	public List<AktenSuchErgebnis> filterAktenAnhandExcludes(final List<AktenSuchErgebnis> aktenSuchErgebnis, final ExcludeConfig excludeConfig, 
			final Connection connection)
					throws AutomatischerSchriftwechselException {
		// Null or empty input yields a new empty list rather than the input.
		if (aktenSuchErgebnis == null || aktenSuchErgebnis.isEmpty()) {
			return Collections.<AktenSuchErgebnis>emptyList();
		}
		
		if (excludeConfig == null) {
			// Without a configuration the input list itself is returned unfiltered.
			return aktenSuchErgebnis;
		}
		
		final List<AktenSuchErgebnis> result = new LinkedList<AktenSuchErgebnis>();
		
		try {

			final Connection dbConn;
			if (connection == null) {
				dbConn = DbUtils.get().getConnection();
			} else {
				dbConn = connection;
			}

			for (final AktenSuchErgebnis suchErgebnis : aktenSuchErgebnis) {
				// The Akte is loaded for every entry, even when no exclude names are configured.
				final Akte akte = AkteDataCommunication.getAkte(dbConn, suchErgebnis.getAkteId());
				
				// Filterung nach Gläubiger-Namen
				if (!excludeConfig.getExcludeGlaeubigerNamen().isEmpty()) {
					
					// Matches by substring ignoring case; for example, the exclude name "bank"
					// matches a Gläubiger Name1 of "Volksbank Nord".
					boolean exclude = excludeConfig
							.getExcludeGlaeubigerNamen()
							.stream()
							.anyMatch(
									(glaeubigerName) ->  (akte != null && akte.getGlaeubiger() != null &&
													StringUtils.containsIgnoreCase(akte.getGlaeubiger().getName1(), glaeubigerName)));
					if (exclude) {
						logger.info("Akte (IsNr {} | ID {})) wird aufgrund einer Exclude-Regel ({}) beim Gläubiger-Namen ({}) nicht genommen!",
								akte.getISNr(), akte.getID(), excludeConfig.getExcludeGlaeubigerNamen(), akte.getGlaeubiger().getName1());
					} else {
						// A null Akte or Gläubiger is logged as null here and the Akte is
						// kept.
						logger.debug("Akte (IsNr {} | ID {})) besteht Exclude-Regel ({}) beim Gläubiger-Namen ({}).",
								(akte != null ? akte.getISNr() : null), (akte != null ? akte.getID() : null), excludeConfig.getExcludeGlaeubigerNamen(),
								(akte != null && akte.getGlaeubiger() != null ? akte.getGlaeubiger().getName1() : null));
						result.add(suchErgebnis);
					}
				} else {
					// Ohne Exclude-Regeln wird die Akte übernommen
					result.add(suchErgebnis);
				}
			}

		} catch (final Exception e) {
			throw new AutomatischerSchriftwechselException(
					"Fehler beim Filtern der Akten anhand der Exclude-Regeln", e);
		}

		
		return result;
	}

	private Schriftwechsel createSchriftwechselSuchParameter(final long akteId, final String isnr) {
		// Only the AuftragID and ISNr are set, and they serve as the search criteria for
		// findSchriftwechsel.
		final Schriftwechsel schriftwechsel = new Schriftwechsel();
		schriftwechsel.setAuftragID(akteId);
		schriftwechsel.setISNr(isnr);
		return schriftwechsel;
	}
}
