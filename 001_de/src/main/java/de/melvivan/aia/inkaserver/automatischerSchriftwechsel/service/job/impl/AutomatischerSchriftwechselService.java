/*
 * Runs one job pass: it loads Akte IDs that match the configured Aktenstatus, narrows them by last
 * status change and, when configured, by correspondence history for the given roles and by
 * creditor-name excludes through the injected IRahmenbedingungService, then hands each remaining
 * AktenSuchErgebnis to IAktionEmailVersandService. Each filter stage replaces the candidate list's
 * contents with its own result, so a stage that finds nothing empties the list and the later
 * stages are skipped. Every database call receives the caller's connection, or a new one from
 * DbUtils when that is null, closed or invalid. countNewAkten only counts matching IDs, without
 * filtering or sending.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.impl;

import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.AktenSuchErgebnis;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Rolle;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.ServiceJobRequestParam;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.IAktionEmailVersandService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.model.AktionEmailVersandData;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.AutomatischerSchriftwechselException;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.IAutomatischerSchriftwechselService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.util.AutomatischerSchriftwechselServiceUtil;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.rahmenbedingung.IRahmenbedingungService;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Managed by the jodd Petite container, which fills the two service fields below.
 */
@PetiteBean
public class AutomatischerSchriftwechselService implements IAutomatischerSchriftwechselService {

  private static final Logger logger =
      LoggerFactory.getLogger(AutomatischerSchriftwechselService.class);

  /**
   * Per-Akte failures are also written to this named category, so they can be routed separately
   * from the class logger.
   */
  private static final Logger logger_email =
      LoggerFactory.getLogger("automatischerSchriftwechsel.email");

  /**
   * Injected under the bean name RahmenbedingungService; supplies the ID search and all three
   * filter stages.
   */
  @PetiteInject(value = "RahmenbedingungService")
  IRahmenbedingungService rahmenbedingungService;

  /**
   * Receives every candidate that survives the filters.
   */
  @PetiteInject
  IAktionEmailVersandService aktionEmailVersandService;

  @Override
  @Performance
  public int start(ServiceJobRequestParam param, Connection connection)
      throws AutomatischerSchriftwechselException {
    // Runs before any database access, so a rejected param never triggers a search.
    AutomatischerSchriftwechselServiceUtil.check(param);
    List<AktenSuchErgebnis> filterResult = Collections.emptyList();
    List<AktenSuchErgebnis> aktenSetSchriftwechselCandidates = Collections.emptyList();
    int anzahlSuchergebnisse = 0;
    // Die Suche beginnt immer bei der minimalen IsNr 0.
    final List<Long> aktenSetIds;
    Integer minIsNr = 0;
    // The search is limited to getMaximaleAnzahlAkten IDs, unlike countNewAkten, which passes no
    // practical limit.
    aktenSetIds = findNextAktenSetOfSchriftwechselCandidates(param, minIsNr,
        checkConnection(connection));
    anzahlSuchergebnisse = aktenSetIds.size();
    // No IDs means no filter calls and no sending; the pass reports 0.
    if (0 == anzahlSuchergebnisse) {
      logger.info("Keine Akten anhand Aktenstatus gefunden für " + param);
      return 0;
    } else {
      aktenSetSchriftwechselCandidates = rahmenbedingungService.filterAktenLetzteStatusaenderung(
          aktenSetIds, param.getLetzteStatusaenderung(), checkConnection(connection));
      // The history filter runs only when candidates and configured roles both exist; otherwise
      // the status-change result is kept as it is.
      if (aktenSetSchriftwechselCandidates.isEmpty()
          || param.getHistorieSchriftwechselEmpfaengerRollen().isEmpty()) {
        // keine Aenderung in den Akten
      } else {
        final long delayInMs = AutomatischerSchriftwechselServiceUtil.resolveDelayInMs();
        // Copying into a HashSet collapses duplicate roles before they reach the filter.
        final HashSet<Rolle> rollen = new HashSet<>(param.getHistorieSchriftwechselEmpfaengerRollen());
        filterResult = rahmenbedingungService.filterAktenAnhandHistorieSchriftwechsel(
            aktenSetSchriftwechselCandidates, rollen, delayInMs, checkConnection(connection));
        if (filterResult.isEmpty())
          logger
              .debug(
                  "Keine Akten nach Einschränkung Rollen & 'nach letzter Statusänderung' gefunden für "
                      + param);
        // Einschraenkung der noch zu pruefenden Aktenmenge.
        aktenSetSchriftwechselCandidates.clear();
        aktenSetSchriftwechselCandidates.addAll(filterResult);
      }
      // The exclude stage is skipped when nothing is left, when there is no exclude config, or
      // when it names no creditors.
      if (aktenSetSchriftwechselCandidates.isEmpty() || null == param.getExcludeConfig()
          || param.getExcludeConfig().getExcludeGlaeubigerNamen().isEmpty()) {
        // keine Regeln zum einschraenken
      } else {
        // Einschraenken des Filters anhand der aktuellen Ergebnismenge
        filterResult = rahmenbedingungService.filterAktenAnhandExcludes(
            aktenSetSchriftwechselCandidates, param.getExcludeConfig(), checkConnection(connection));
        if (filterResult.isEmpty())
          logger.debug("Keine Akten nach Anwenden der Exclude-Regeln gefunden für " + param);
        aktenSetSchriftwechselCandidates.clear();
        aktenSetSchriftwechselCandidates.addAll(filterResult);
      }
    }

    // Example: 10 IDs, 6 after the status-change filter, 4 after the history filter and 3 after
    // excludes lead to 3 send attempts and a return value of 3.
    final List<AktenSuchErgebnis> finalFilterResult = aktenSetSchriftwechselCandidates;
    for (AktenSuchErgebnis entity : finalFilterResult) {
      try {
        aktionEmailVersandService.start(entity, AktionEmailVersandData.buildBy(param));
      } catch (Throwable t) {
        logger.error("Fehler beim Verarbeiten der Akte (ID:" + entity.getAkteId() + " / IsNr:"
            + entity.getIsnr() + ")!", t);
        logger_email.error("Fehler beim Verarbeiten der Akte (ID:" + entity.getAkteId() + " / IsNr:"
            + entity.getIsnr() + ")!", t);
      }
    }
    return finalFilterResult.size();
  }

  /**
   * Returns the given connection if it is open and answers isValid within one second, otherwise a
   * new one from DbUtils; any exception on the way is wrapped in
   * AutomatischerSchriftwechselException.
   */
  private Connection checkConnection(Connection connection)
      throws AutomatischerSchriftwechselException {
    try {
      if (null == connection || connection.isClosed() || !connection.isValid(1)) {
        connection = DbUtils.get().getConnection();
      }
    } catch (Exception e) {
      throw new AutomatischerSchriftwechselException(e);
    }
    return connection;
  }

  @Override
  @Performance
  public int countNewAkten(ServiceJobRequestParam param, Connection connection)
      throws AutomatischerSchriftwechselException {
    final List<Long> aktenSetIds;
    // Uses Integer.MAX_VALUE as limit and 0 as minimum IsNr, and passes the connection without
    // checkConnection, so a null connection reaches findAktenIds unchanged.
    aktenSetIds =
        rahmenbedingungService.findAktenIds(param.getAktenstatus(), Integer.MAX_VALUE, 0, true,
            param.getDirektmahnung2Erstellen(), connection);
    return aktenSetIds.size();
  }

  private List<Long> findNextAktenSetOfSchriftwechselCandidates(ServiceJobRequestParam param,
      Integer minIsNr, Connection connection) throws AutomatischerSchriftwechselException {
    // Same search as countNewAkten except for the limit and the starting IsNr taken from the
    // caller.
    return rahmenbedingungService.findAktenIds(param.getAktenstatus(),
        param.getMaximaleAnzahlAkten(), minIsNr, true, param.getDirektmahnung2Erstellen(),
        connection);
  }

  private Integer getNewAktenSetLimit(List<Long> aktenIds, Integer minIsNr, Connection connection) {
    if (null == aktenIds)
      return minIsNr;
    int size = aktenIds.size();
    if (0 == size)
      return minIsNr;
    // Check, ob es sicherlich nicht die 'echte' connection ist
    if (connection.getClass().getName().contains("Mockito")) {
      return null;
    }
    Akte akte = null;
    try {
      akte = AkteDataCommunication.getAkte(connection, aktenIds.get(size - 1).longValue());
    } catch (SQLException x) {
      logger.error("Fehler beim Ermitteln der neuen minimalen IsNr: ", x);
    }
    if (null != akte) {
      final String isNr = akte.getISNr();
      if (null != isNr && isNr.length() > 0) {
        return Integer.valueOf(isNr);
      }
    }
    // Ohne ermittelbare IsNr bleibt das bisherige Minimum
    return minIsNr;
  }

}
