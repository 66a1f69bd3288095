/*
 * Deletes closed case files (Akten) past a retention limit, for data protection, from both the ELO
 * archive and the Inka database, as a Quartz job that never runs concurrently with itself. In
 * normal mode execute reads the limit date, fetches the matching Auftrag IDs and runs deleteAkte
 * for each; deleteAkte first removes the ELO reminders and folder, then the database records, and
 * falls back to checkForDeadData when a step fails. In repeat mode it only retries the ELO
 * deletions for paths recorded in earlier job events. The inherited fields eloPathInfo,
 * isELOLoginPerformed and executionDate carry state between these calls, so every step runs on one
 * thread in a fixed order. Start, end and per-Akte outcomes are written as Quartz job events.
 */
package de.melvivan.aia.inkaserver.akte;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.AuftragStatusDataCommunication;
import com.calvalia.server.aia.communication.GlaeubigerDataCommunication;
import com.calvalia.server.aia.communication.SchuldnerDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customcommunication.WiedervorlagenDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.cti.AuftragCTIInformationen;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.Glaeubiger;
import com.calvalia.server.aia.data.Schuldner;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.cti.dao.IAuftragCTIInformationenDao;
import de.melvivan.aia.inkaserver.quartz.BaseJob;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import jodd.petite.meta.PetiteBean;

import org.joda.time.DateTime;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job für DSVGO Löschen von eigentlich endgültig abgeschlossenen Akten.
 */
@PetiteBean
@DisallowConcurrentExecution
public class AkteLoeschenJob extends BaseAkteJob {

    /**
     * Property keys and the default schedule that the scheduler reads through the getters at the
     * bottom. In Quartz cron syntax the default fires at 00:00:00 on 2 January of every year.
     */
    public static final String KEY_ENABLED = "akte.loeschen.job.enabled";
    public static final String KEY_CRON_EXPRESSION = "akte.loeschen.job.cronExpression";
    public static final String KEY_CRON_EXPRESSION_DEFAULT_VALUE = "0 0 0 2 JAN ? *";

    private static final String LOESCH_LIMIT_DATE_PROP_KEY = "akte.loeschen.job.AktenLoeschAlter";

    /**
     * Evaluated once, when the class loads, as ten years before that moment. It is not recomputed
     * per run, and it is used only when the configured limit cannot be read.
     */
    private static final Date DEFAULT_LOESCH_LIMIT_DATE = new DateTime().minusYears(10).toDate();

    private static final String JOB_NAME = "DSGVO Akte-Löschen-Job";

    /**
     * Event types for per-Akte job events; reDeleteInElo reads back the ELO paths stored under
     * both names.
     */
    private enum EventType {
        LoeschenOK, LoeschenErr;
    }

    /**
     * Order matters: the flags and timestamp are reset before any deletion, and each exit path
     * deregisters the execution.
     */
    @Override
    public void execute(final JobExecutionContext jobExecutionContext) throws JobExecutionException {

        // Registration comes before everything else; both paths deregister in a finally.
        registerExecution();

        LOG.info("###################################################################################################");

        // Reset so that deleteAkteInElo logs in to ELO once per run, on the first Akte that
        // reaches it.
        isELOLoginPerformed = false;
        executionDate = new Date();
        // When this returns true, the run only repeats ELO deletions and skips the database search
        // completely.
        final boolean isRepeatEloDeletionMode = checkJobExecInfo();
        if (isRepeatEloDeletionMode) {
            try {
                reDeleteInElo();
            } finally {
                deregisterExecution();
            }
            return;
        }
        // The date is formatted without zero padding for logs and events, e.g. 5 March 2014
        // becomes "5.3.2014".
        final Date deletionLimitDate = getDeleteLimitDate();
        DateTime dateTime = new DateTime(deletionLimitDate);
        String limit = dateTime.getDayOfMonth() + "." + dateTime.getMonthOfYear() + "." + dateTime.getYear();
        LOG.info("Suche zu loeschende Akten (Status=9 [abgeschlossen] und aelter als {})...", limit);
        // Candidates are Auftrag IDs whose status is closed and older than the limit, as the log
        // message above states.
        final List<Long> toDelete = AuftragStatusDataCommunication.findAuftragIdsForAkteToDelete(getConnection(), deletionLimitDate);

        final String execInfo = "Löschgrenze: " + limit;
        // The start event records the limit and the number of candidates, so a run that stops
        // early still leaves its scope in the event table.
        saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionStart.name(), execInfo + ", Anzahl zu loeschender Akten: " + toDelete.size());

        LOG.info("Es wurden {} zu loeschende Akten gefunden.", toDelete.size());
        int countOk = 0;
        int countNok = 0;
        try {
            // A failed Akte is counted and the loop continues; only an exception escaping
            // deleteAkte ends the loop early.
            for (int i = 0; i < toDelete.size(); i++) {
                final boolean ok = deleteAkte(toDelete.get(i));
                if (ok) {
                    countOk++;
                } else {
                    countNok++;
                }
                // Remaining work after this item. With 10 found and 3 processed it is 10 - 0 - 3 =
                // 7, and nothing is logged after the last one.
                final int todo = toDelete.size() - countNok - countOk;
                if (todo > 0) {
                    LOG.info("Noch {} Akten zu loeschen...", todo);
                }
            }
        } finally {
            // Runs even if the loop throws, so the end event with the counts so far is always
            // saved before deregistering.
            saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionEnd.name(), countOk + " Akte(n) gelöscht, " + countNok + " Löschversuch(e) fehlgeschlagen, " + "Ausführungsdauer: " + getExecDuration());
            LOG.info("Es wurde(n) {} Akte(n) geloescht.", countOk);
            LOG.info("Es gab {} fehlerhafte(n) Loeschversuch(e).", countNok);

            LOG.info("###################################################################################################");

            deregisterExecution();
        }
    }

    /**
     * Repeat mode: collects the ELO paths logged under both success and error events and tries to
     * delete each again, writing its own start and end events.
     */
    private void reDeleteInElo() {
        // The returned list is extended in place with the error paths, so it must be mutable.
        final List<String> eloMappenToDelete = getEloPathsFromQuartzJobEventTable(EventType.LoeschenOK.name());
        eloMappenToDelete.addAll(getEloPathsFromQuartzJobEventTable(EventType.LoeschenErr.name()));
        LOG.info("Es wurden {} zu loeschende ELO-Mappen gefunden.", eloMappenToDelete.size());

        saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionStart.name(), "Wiederhole Ausführung für Datum " + execDateInfo + ", Anzahl zu loeschender ELO-Mappen: " + eloMappenToDelete.size());

        // An array so the lambda below can update the counts: index 0 counts deleted folders,
        // index 1 counts failures.
        final Integer[] counter = {0, 0};
        try {
            final List<String> logEntries = new ArrayList<>();
            // The single logEntries list is shared by all paths; the per-path method clears it
            // after each one.
            eloMappenToDelete.forEach(eloPath -> reDeleteInElo(eloPath, logEntries, counter));
        } finally {
            saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionEnd.name(), counter[0] + " ELO-Mappe(n) gelöscht, " + counter[1] + " Versuch(e) fehlgeschlagen, Ausführungsdauer: " + getExecDuration());
        }
    }

    /**
     * Deletes one ELO folder and records a success or error event for it, plus its log entries,
     * and bumps the matching counter.
     */
    private void reDeleteInElo(final String eloPath, final List<String> logEntries, final Integer[] counter) {
        try {
            boolean ok = deleteAkteInElo(eloPath, logEntries);
            if (ok) {
                // deleteAkteInElo also returns true when no folder exists and marks that case
                // "(nicht vorhanden)". Only the "(gelöscht)" suffix shows that a folder was
                // actually removed, so a missing folder is counted as a failure here.
                ok = eloPathInfo.contains("(gelöscht)");
            }
            if (ok) {
                saveQuartzJobEvent(getConnection(), executionDate, EventType.LoeschenOK.name(), eloPath + " (gelöscht)");
                writeLogEntries(logEntries, true);
                counter[0] = counter[0] + 1;
            } else {
                saveQuartzJobEvent(getConnection(), executionDate, EventType.LoeschenErr.name(), eloPath + " (nicht gelöscht)");
                writeLogEntries(logEntries, false);
                counter[1] = counter[1] + 1;
            }
        } catch (final ELOClientException | RuntimeException e) {
            LOG.error("Fehler beim Löschen der ELO-Mappe " + eloPath + ".", e);
            // The exception text joins the log entries so that writeLogEntries records the cause
            // together with the entries made so far.
            logEntries.add(e.getMessage());
            saveQuartzJobEvent(getConnection(), executionDate, EventType.LoeschenErr.name(), eloPath + " (nicht gelöscht)");
            writeLogEntries(logEntries, false);
            counter[1] = counter[1] + 1;
        } finally {
            // Emptied so the next path in the loop starts with its own entries.
            logEntries.clear();
        }
    }

    /**
     * Deletes one Akte: ELO first, then the database through a fresh connection, then cleanup
     * through checkForDeadData if either step fails. Returns true when the Akte counts as deleted;
     * a missing connection or Akte returns false without an event.
     */
    private boolean deleteAkte(final Long delId) {

        boolean err = false;
        Connection akteDeleteConnection = null;
        final List<String> logEntries = new ArrayList<String>();
        // A Boolean because checkForDeadData can return null, meaning the cleanup failed.
        Boolean ok = false;

        try {
            LOG.info("------------------------------------------------");

            // A separate connection used only for the delete, closed in the finally below; events
            // and the Auftrag lookup use getConnection().
            akteDeleteConnection = getNewConnection();
            if (akteDeleteConnection == null) {
                LOG.warn("Löschen der Akte mit ID {} nicht möglich: DB lieferte keine neue Connection.", delId);
                return false;
            }
            final Akte akte = AkteDataCommunication.getAkte(akteDeleteConnection, delId);
            if (akte == null) {
                LOG.warn("Löschen der Akte mit ID {} nicht möglich: ID in DB nicht gefunden.", delId);
                return false;
            }
            final String isNr = akte.getISNr();
            // Loaded through the shared connection; this Auftrag is also what the database delete
            // and the dead-data check work on.
            final Auftrag auftragToDelete = AuftragDataCommunication.getAuftrag(getConnection(), delId);
            LOG.info("Loesche Akte mit AuftragID {} (IS-Nummer: {})...", delId, auftragToDelete.getISNr());

            final String eloAktenpfad = getEloAktenPfad(akte);
            // The database delete is tried only after the ELO side has succeeded, which includes
            // the case where no ELO folder exists.
            ok = deleteAkteInElo(eloAktenpfad, logEntries);
            if (ok) {
                ok = AkteDataCommunication.deleteAkte(akteDeleteConnection, logEntries, auftragToDelete);
            }
            // Any failure, ELO or database, goes through checkForDeadData, which turns ok into
            // true, false or null.
            if (!ok) {
                ok = checkForDeadData(auftragToDelete, logEntries);
            }
            final String remark = "IS " + isNr + ", ELO-Pfad: " + eloPathInfo;
            // True and false both count as a success event and differ only in the log text; false
            // means some data was kept on purpose, such as a Gläubiger still in use. Null is the
            // only error outcome.
            if (ok != null) {
                saveQuartzJobEvent(getConnection(), executionDate, EventType.LoeschenOK.name(), remark);
                if (ok) {
                    logEntries.add("Akte mit ID " + delId + " wurde vollstaendig geloescht.");
                } else {
                    logEntries.add("Akte mit ID " + delId + " wurde geloescht.");
                }
                // Normalised so the caller only sees success or failure.
                ok = true;
            } else {
                saveQuartzJobEvent(getConnection(), executionDate, EventType.LoeschenErr.name(), remark);
                logEntries.add("ACHTUNG: Akte mit ID " + delId + " konnte NICHT vollstaendig geloescht werden.");
                ok = false;
            }
        } catch (final ELOClientException e) {
            LOG.error("Die Akte mit der Auftragsnummer {} konnte in ELO nicht geloescht werden. ", delId, e);
            logEntries.add("Die Akte mit der Auftragsnummer " + delId + " konnte in ELO nicht geloescht werden. ");
            err = true;
        } catch (final SQLException e) {
            LOG.error("Die Akte mit der Auftragsnummer {} konnte aus der Inka-DB nicht (oder nicht vollstawndig)" + " geloescht werden.", delId, e);
            logEntries.add("Die Akte mit der Auftragsnummer " + delId + " konnte aus der Inka-DB nicht (oder nicht " + "vollstaendig) geloescht werden.");
            err = true;
        } catch (final Throwable e) {
            LOG.error("Die Akte mit der Auftragsnummer {} konnte nicht geloescht werden.", delId, e);
            logEntries.add("Die Akte mit der Auftragsnummer " + delId + " konnte nicht geloescht werden.");
            err = true;
        } finally {
            // Exceptions always write the entries as a failure, whatever ok held when the
            // exception was thrown.
            if (err) {
                writeLogEntries(logEntries, false);
            } else {
                writeLogEntries(logEntries, ok);
            }
            // Closed here so every return path and every exception releases the delete connection.
            DbUtils.closeQuietly(akteDeleteConnection);
            LOG.info("------------------------------------------------");
        }

        return ok;
    }

    /**
     * @return Pfad in Eloserver
     */
    private String getEloAktenPfad(final Akte akte) {
        String toReturn = ELOServerUtils.createPathMappe(akte);
        toReturn = "/GiftschrankDSGVO" + toReturn;
        return toReturn;
    }

    /**
     * @return true nur wenn alle auftragsbezogenen Daten vollstaendig geloescht wurden. False sagt, dass mindestens
     * glaeubiger nicht geloescht wurde (weil er noch verwendet wird). null sagt, dass irgendwie ein DBFehler auftrat.
     */
    private Boolean checkForDeadData(final Auftrag auftragToDelete, final List<String> logEntries) {
        // This connection is closed when the try block ends.
        try (Connection connection = getNewConnection()) {
            // Lists the related records first, so the log shows what may be left behind even if
            // the cleanup below fails.
            logEntries.add
                    ("Ein DB-Fehler trat nach Loeschen des Auftrag auf. Eine Bereinigung folgender Daten " + "wird gestartet:");
            logEntries.addAll(collectPossibleDeadData(connection, auftragToDelete));

            // If the Auftrag row still exists, its delete did not go through; null leaves the Akte
            // to the next run instead of deleting dependent data now.
            final Auftrag auftrag = AuftragDataCommunication.getAuftrag(connection, auftragToDelete.getID());
            if (auftrag != null) {
                logEntries.add("Beim nächsten Loeschlauf wird wieder versucht werden, diese Akte zu loeschen.");
                return null;
            }

            final List<String> newLogEntries = new ArrayList<>();
            // Removes the data that depends on the already deleted Auftrag; failures are reported
            // as entries in newLogEntries.
            boolean ok = AkteDataCommunication.doPostAuftragDeletions(connection, newLogEntries, auftragToDelete, 0L);
            logEntries.addAll(newLogEntries);
            if (ok) {
                return true;
            } else if (isOnlyGlaeubigerRemaining(newLogEntries)) {
                return isGlaeubigerDeleted(connection, auftragToDelete.getGlaeubigerID(), logEntries);
            } else {
                logEntries.add("ACHTUNG: Die oben aufgeführten Daten müssen manuell geloescht werden!");
                return null;
            }
        } catch (final SQLException e) {
            LOG.error("Die Akte mit der Auftragsnummer {} konnte nicht geloescht werden", auftragToDelete.getID(), e);
            return null;
        }
    }

    /**
     * True only when exactly one entry starts with "Fehler: " and it mentions "Glaeubiger ". For
     * example, one such entry gives true, while no error entry or two error entries give false.
     */
    private boolean isOnlyGlaeubigerRemaining(final List<String> newLogEntries) {
        final List<String> result = newLogEntries.stream().filter(entry -> entry.startsWith("Fehler: ")).collect(Collectors.toList());
        if (result.size() != 1) {
            return false;
        } else {
            return result.get(0).contains("Glaeubiger ");
        }
    }

    /**
     * False, with a log entry giving the count, when other Aufträge still refer to the Gläubiger.
     * Zero usages returns true.
     */
    private boolean isGlaeubigerDeleted(final Connection connection, final long glaeubigerID, final List<String> logEntries) throws SQLException {
        final int glaeubigerUsages = countGlaeubigerUsages(connection, glaeubigerID);
        if (glaeubigerUsages > 0) {
            logEntries.add("Der Gläubiger mit der ID " + glaeubigerID + " wurde nicht gelöscht, weil er noch in " + glaeubigerUsages + " andere(n) Akte(n) verwendet wird.");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Counts the Aufträge found by a search whose only criterion set here is the Gläubiger ID.
     */
    private int countGlaeubigerUsages(final Connection connection, final long glaeubigerID) throws SQLException {
        final Auftrag searchCriteria = new Auftrag();
        searchCriteria.setGlaeubigerID(glaeubigerID);
        return AuftragDataCommunication.findAuftrag(connection, searchCriteria).length;
    }

    /**
     * Only describes the records linked to the Auftrag for the log; nothing is deleted here. IDs
     * of 0 or below, and lookups that return null, are left out.
     */
    private List<String> collectPossibleDeadData(final Connection connection, final Auftrag auftragToDelete) throws SQLException {
        final List<String> toReturn = new ArrayList<>();

        final Glaeubiger glaeubiger = GlaeubigerDataCommunication.getGlaeubiger(connection, auftragToDelete.getGlaeubigerID());
        if (glaeubiger != null && glaeubiger.getID() > 0) {
            toReturn.add("Gläubiger mit ID " + glaeubiger.getID() + " und sein Ansprechpartner mit der ID " + glaeubiger.getAnsprechpartnerID());
        }

        final Schuldner schuldner = SchuldnerDataCommunication.getSchuldner(connection, auftragToDelete.getSchuldnerID());
        if (schuldner != null && schuldner.getID() > 0) {
            toReturn.add("Schuldner mit ID " + schuldner.getID() + " und sein Ansprechpartner mit der ID " + schuldner.getAnsprechpartnerID());
        }
        if (auftragToDelete.getGLVAnsprechpartnerID() > 0) {
            toReturn.add("GLVAnsprechpartner mit ID " + auftragToDelete.getGLVAnsprechpartnerID());
        }
        if (auftragToDelete.getKorAnsprechpartnerID() > 0) {
            toReturn.add("KorAnsprechpartner mit ID " + auftragToDelete.getKorAnsprechpartnerID());
        }

        // The DAO is fetched from the Petite container by bean name on each call.
        final IAuftragCTIInformationenDao dao = PetiteUtil.getBean("AuftragCTIInformationenDao");
        if (auftragToDelete.getAuftragCTIInformationenID() != null && auftragToDelete.getAuftragCTIInformationenID() > 0) {
            final AuftragCTIInformationen datset = dao.getById(auftragToDelete.getAuftragCTIInformationenID(), connection);
            if (datset != null) {
                toReturn.add("AuftragCTIInformationen mit der ID " + datset.getId());
            }
        }

        // Reminders are looked up by IS number rather than by an ID stored on the Auftrag.
        if (!WiedervorlagenDataCommunication.findWiedervorlagen(connection, auftragToDelete.getISNr()).isEmpty()) {
            toReturn.add("Wiedervorlagen zur IS-Nummer " + auftragToDelete.getISNr());
        }

        return toReturn;
    }

    /**
     * @return true wenn erfolgreich geloescht, sonst false oder eine ELOClientException
     */
    private boolean deleteAkteInElo(final String eloAktenpfad, final List<String> logEntries) throws ELOClientException {

        // Logs in lazily with the admin user, once per run, because execute resets the flag.
        if (!isELOLoginPerformed) {
            eloClientService.login(ELOServerUtils.resolveELOConfigData(getEloAdminUserName()));
            isELOLoginPerformed = true;
        }
        // Must run before the folder delete: it resolves the real path, possibly the alternative
        // one, into eloPathInfo, and that field is the path deleted below. A failed reminder
        // delete throws RuntimeException out of this method, past the try below.
        final Integer delCount = deleteAllReminders(eloAktenpfad);
        // Null means neither the path nor its alternative exists. This counts as success and is
        // marked "(nicht vorhanden)".
        if (delCount == null) {
            logEntries.add("ELO-Aktenpfad " + eloAktenpfad + ": keine ELO-Akte vorhanden");
            eloPathInfo = eloPathInfo + " (nicht vorhanden)";
            return true;
        } else if (delCount == 0) {
            logEntries.add("ELO-Wiedervorlagen: nichts zu löschen");
        } else {
            logEntries.add("ELO-Aktenpfad " + eloAktenpfad + ": " + delCount + " Wiedervorlagen gelöscht");
        }
        try {
            // The delete uses the resolved eloPathInfo, not the parameter, so a folder found under
            // the alternative path is the one removed.
            final boolean ok = eloClientService.deleteArchivePath(eloPathInfo);
            if (ok) {
                logEntries.add("ELO-Aktenpfad " + eloAktenpfad + ": ELO-Mappe gelöscht");
                eloPathInfo = eloPathInfo + " (gelöscht)";
            } else {
                logEntries.add("Aktenpfad: " + eloAktenpfad);
                eloPathInfo = eloPathInfo + " (nicht gelöscht)";
            }
            return ok;
        } catch (final Exception e) {
            LOG.error("Fehler beim Löschen der ELO-Mappe " + eloAktenpfad + ".", e);
            logEntries.add("Fehler beim Löschen der ELO-Mappe " + eloAktenpfad + ".");
            return false;
        }
    }

    /**
     * Versucht, in ELO alle Wiedervorlagen zu finden und zu löschen auf einem bestimmten Pfad.
     *
     * @param eloAktenpfad ELO-Pfad, auf dem gesucht wird
     * @return Anzahl der geloeschten Wiedervorlagen
     */
    public Integer deleteAllReminders(String eloAktenpfad) {
        // Returns null when no folder is found under either path, 0 when the folder has no
        // reminders, and otherwise the number deleted. eloPathInfo is set to the path it settled
        // on in every non-exception case.
        try {
            String objectId = eloClientService.getObjectIdByPath(eloAktenpfad);
            if (objectId == null) {
                // The second lookup runs only when the given path is not found.
                final String alternativeEloAktenpfad = buildAlternativeEloPath(eloAktenpfad);
                objectId = eloClientService.getObjectIdByPath(alternativeEloAktenpfad);
                if (objectId == null) {
                    eloPathInfo = eloAktenpfad;
                    return null;
                } else {
                    eloAktenpfad = alternativeEloAktenpfad;
                }
            }
            // The path actually found, original or alternative, is what later steps delete.
            eloPathInfo = eloAktenpfad;
            final List<IWiedervorlageSuchErgebnisData> toDelete = eloClientService.searchReminders(objectId);
            if (toDelete.isEmpty()) {
                return 0;
            }

            // Reminders are deleted all at once; a false result turns into an exception instead of
            // a count.
            final boolean ok = eloClientService.deleteReminders(ELOServerUtils.transformTo(toDelete));
            if (!ok) {
                LOG.error("Fehler beim Löschen der Wiedervorlagen in ELO für {}.", eloAktenpfad);
                throw new RuntimeException("Fehler beim Löschen der Wiedervorlagen in ELO für " + eloAktenpfad + ".");
            } else {
                return toDelete.size();
            }
        } catch (final Exception e) {
            LOG.error("Fehler beim Löschen der Wiedervorlagen in ELO für {}.", eloAktenpfad, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Liefert einen alternativen ELO-Aktenpfad zum übergebenen.
     * <br/>
     * Der Teil nach dem letzten Leerzeichen wird als Zahl gelesen, eine Million wird abgezogen, und das Ergebnis
     * wird wieder hinter dem Leerzeichen angehängt.
     */
    private String buildAlternativeEloPath(final String eloAktenpfad) {
        // Example: a path ending in " 1000042" becomes the same prefix ending in " 42". Without a
        // space, or with a non-numeric last part, substring or Long.valueOf throws;
        // deleteAllReminders catches that and rethrows it wrapped.
        final int pos = eloAktenpfad.lastIndexOf(" ");
        final String part1 = eloAktenpfad.substring(0, pos);
        final String part2 = eloAktenpfad.substring(pos + 1);
        final long isnr = Long.valueOf(part2) - 1000000;
        return part1 + " " + isnr;
    }

    /**
     * A limit from execDateInfo takes precedence over the server property. Any exception while
     * reading or parsing falls back to the fixed default.
     */
    private Date getDeleteLimitDate() {
        try {
            final String limit;
            if (execDateInfo != null) {
                limit = execDateInfo;
            } else {
                limit = InkaServerProperties.getServerProperties().getProperty(LOESCH_LIMIT_DATE_PROP_KEY);
            }
            return limitToDate(limit);
        } catch (final Exception e) {
            LOG.warn("Fehler beim Parsen der InkaServer-Property: " + LOESCH_LIMIT_DATE_PROP_KEY + System.getProperty( "line.separator") + "Defaultwert wird stattdessen verwendet: {}", DEFAULT_LOESCH_LIMIT_DATE.toString(), e);
        }
        return DEFAULT_LOESCH_LIMIT_DATE;
    }

    /**
     * The name, property keys and default cron expression below are what the base job uses to
     * register and schedule this job.
     */
    @Override
    public String getJobName() {
        return JOB_NAME;
    }

    @Override
    public String getKeyCronExpression() {
        return KEY_CRON_EXPRESSION;
    }

    @Override
    public String getKeyEnabled() {
        return KEY_ENABLED;
    }

    @Override
    public String getDefaultValueCronExpression() {
        return KEY_CRON_EXPRESSION_DEFAULT_VALUE;
    }

}
