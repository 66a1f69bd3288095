/*
 * Runs as a Quartz job that anonymises closed files older than an age limit, both in the ELO
 * archive and in the database, and logs each attempt as a job event. In normal mode, execute
 * fetches the order IDs to process and passes each to anonymAkte. anonymAkte first runs the ELO
 * steps in anonymAkteInElo, then the database step only if those succeed. In repeat mode, the ELO
 * steps are run again for the folder paths that earlier events recorded. The code shares inherited
 * state: a login flag that is reset on every run, the execution date, a shared connection, and
 * eloPathInfo, which anonymAkteInElo writes and its callers read to build event remarks.
 */
package de.melvivan.aia.inkaserver.akte;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.AuftragStatusDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.quartz.BaseJob;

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

@PetiteBean
@DisallowConcurrentExecution
public class AkteAnonymisierenJob extends BaseAkteJob {

	public static final String KEY_ENABLED = "akte.anonymisieren.job.enabled";
	public static final String KEY_CRON_EXPRESSION = "akte.anonymisieren.job.cronExpression";
	/**
	 * The fallback schedule, returned by getDefaultValueCronExpression when the cron key is unset.
	 */
	public static final String KEY_CRON_EXPRESSION_DEFAULT_VALUE = "0 0 1 ? 1/1 2#1 *";

	private final static String JOB_NAME = "DSGVO Akte-Anonymisieren-Job";

	private final static String ANONYM_LIMIT_DATE_PROP_KEY = "akte.anonymisieren.job.AktenAnonymAlter";
	/**
	 * Evaluated once when the class loads, so it stays three years before class-load time, not
	 * before each run.
	 */
	private final static Date DEFAULT_ANONYM_LIMIT_DATE = new DateTime().minusYears(3).toDate();

	/**
	 * Event names stored per processed folder; the repeat mode reads paths back by these same
	 * names.
	 */
	private enum EventType {
		AnonymisierenOK,
		AnonymisierenErr
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {
		registerExecution();

		LOG.info("###################################################################################################");

		// Resetting the flag forces one fresh ELO login per run, made lazily on the first folder.
		isELOLoginPerformed = false;
		executionDate = new Date();

		boolean isRepeatEloAnonymMode = checkJobExecInfo();	// Übersteuerung der Auftrags-Suche in der DB?

		// The repeat mode skips the database search and the per-file database anonymisation and
		// only retries ELO folders; the finally block still closes the shared connection and
		// deregisters the run.
		if (isRepeatEloAnonymMode) {
			try {
				reAnonymInElo();
			} finally {
				DbUtils.closeQuietly(connection);
				deregisterExecution();
			}
			return;
		}


		Date deletionLimitDate = getAnonymLimitDate();
		DateTime dateTime = new DateTime(deletionLimitDate);
		// Formats the limit as day.month.year with no zero padding, used only in log and event
		// text.
		String limit = dateTime.getDayOfMonth() + "." + dateTime.getMonthOfYear() + "." + dateTime.getYear();
		LOG.info("Suche zu anonymisierende Akten (Status=9 [abgeschlossen] und aelter als {})...", limit);

		List<Long> toAnonym = AuftragStatusDataCommunication.findAuftragIdsForAkteToAnonym(getConnection(), deletionLimitDate);

		String execInfo = "Altersgrenze: " + limit;

		saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionStart.name(), execInfo + ", Anzahl zu anonymisierender Akten: " + toAnonym.size());

		LOG.info("Es wurden {} zu anonymisierender Akten gefunden.", toAnonym.size());

		int countOk = 0;
		int countNok = 0;

		try {
			for (int i = 0; i < toAnonym.size(); i++) {
				if (anonymAkte(toAnonym.get(i))) {
					countOk++;
				} else {
					countNok++;
				}

				int todo = toAnonym.size() - countNok - countOk;
				if (todo > 0) {
					LOG.info("Noch {} Akten zu anonymisieren...", todo);
				}
			}
		} finally {
			// Runs in finally so an end event with the counts so far is written even if the loop
			// throws.
			saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionEnd.name(), countOk + " Akte(n) anonymisiert, " + countNok + " Versuch(e) fehlgeschlagen, Ausführungsdauer: " + getExecDuration());

			DbUtils.closeQuietly(connection);

			LOG.info("Es wurde(n) {} Akte(n) anonymisiert.", countOk);
			LOG.info("Es gab {} fehlerhafte(n) Anonymisier-Versuch(e).", countNok);
			LOG.info("###################################################################################################");
			LOG.info("###################################################################################################");

			deregisterExecution();
		}
	}


	private void reAnonymInElo() {
		// Collects paths from both successful and failed earlier events, so every recorded folder
		// is retried.
		List<String> eloMappenToDelete = getEloPathsFromQuartzJobEventTable(EventType.AnonymisierenOK.name());
		eloMappenToDelete.addAll(getEloPathsFromQuartzJobEventTable(EventType.AnonymisierenErr.name()));

		LOG.info("Es wurden {} zu anonymisieren ELO-Mappen gefunden.", eloMappenToDelete.size());

		saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionStart.name(), "Wiederhole Ausführung für Datum " + execDateInfo + ", Anzahl zu anonymisierender ELO-Mappen: " + eloMappenToDelete.size());

		Integer[] counter = new Integer[]{0, 0};	// counterOK, counterErr (mutable Zähler für Lambda)

		try {
			List<String> logEntries = new ArrayList<>();

			// Passes no Auftrag, since only ELO paths are known in this mode. A single logEntries
			// list is reused across calls and cleared after each one.
			eloMappenToDelete.forEach(eloPath -> reAnonymInElo(eloPath, logEntries, counter, null));
		} finally {
			saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionEnd.name(), counter[0] + " ELO-Mappe(n) anonymisiert, " + counter[1] + " Versuch(e) fehlgeschlagen, Ausführungsdauer: " + getExecDuration());
		}
	}

	private void reAnonymInElo(String eloPath, List<String> logEntries, Integer[] counter, Auftrag auftragToAnonym) {
		try {
			boolean ok = anonymAkteInElo(eloPath, logEntries, auftragToAnonym);
			if (ok) {
				// The ELO step also returns true when the folder does not exist. Here only a
				// folder actually marked "(anonymisiert)" counts as success, so an absent folder
				// is counted as an error.
				ok = eloPathInfo.contains("(anonymisiert)");
			}
			if (ok) {
				saveQuartzJobEvent(getConnection(), executionDate, EventType.AnonymisierenOK.name(), eloPath + " (anonymisiert)");
				writeLogEntries(logEntries, true);
				counter[0]++;
			} else {
				saveQuartzJobEvent(getConnection(), executionDate, EventType.AnonymisierenErr.name(), eloPath + " (nicht anonymisiert)");
				writeLogEntries(logEntries, false);
				counter[1]++;
			}
		} catch (ELOClientException e) {
			logEntries.add(e.getMessage());
			saveQuartzJobEvent(getConnection(), executionDate, EventType.AnonymisierenErr.name(), eloPath + " (nicht anonymisiert)");
			writeLogEntries(logEntries, false);
			counter[1]++;
		} finally {
			// Clearing here keeps one folder's messages out of the next folder's log.
			logEntries.clear();
		}
	}

	private boolean anonymAkte(Long auftragsID) {
		boolean err = false;
		Connection akteAnonymConnection = null;
		List<String> logEntries = new ArrayList<>();
		Boolean ok = false;

		try {
			LOG.info("------------------------------------------------");

			// Each file gets its own connection for the Akte read and the database anonymisation,
			// closed in finally. The Auftrag and the events use the shared connection.
			akteAnonymConnection = getNewConnection();
			if (akteAnonymConnection == null) {
				LOG.warn("Anonymisieren der Akte mit ID {} nicht möglich: DB lieferte keine neue Connection.", auftragsID);
				return false;
			}

			Akte akte = AkteDataCommunication.getAkte(akteAnonymConnection, auftragsID);
			if (akte == null) {
				LOG.warn("Anonymisieren der Akte mit ID {} nicht möglich: ID in DB nicht gefunden.", auftragsID);
				return false;
			}

			String isNr = akte.getISNr();

			Auftrag auftragToAnonym = AuftragDataCommunication.getAuftrag(getConnection(), auftragsID);

			LOG.info("Anonymisiere Akte mit AuftragID {} (IS-Nummer: {})...", auftragsID, auftragToAnonym.getISNr());

			// In ELO anonymisieren

			String eloAktenpfad = ELOServerUtils.createPathMappe(akte);
			// anonymAkteInElo sets eloPathInfo as a side effect, and the remark below depends on
			// it.
			ok = anonymAkteInElo(eloAktenpfad, logEntries, auftragToAnonym);

			// In DB anonymisieren

			if (ok) {
				// The database is anonymised only after the ELO step reports success, so a failed
				// ELO step leaves the database rows unchanged.
				ok = AkteDataCommunication.anonymizeAkte(akteAnonymConnection, logEntries, auftragToAnonym);
			}

			String remark = "IS " + isNr + ", ELO-Pfad: " + eloPathInfo;
			if (ok) {
				saveQuartzJobEvent(getConnection(), executionDate, EventType.AnonymisierenOK.name(), remark);
			} else {
				saveQuartzJobEvent(getConnection(), executionDate, EventType.AnonymisierenErr.name(), remark);
			}
			return ok;
		} catch (ELOClientException e) {
			LOG.error("Die Akte mit der Auftragsnummer {} konnte in ELO nicht anonymisiert werden. ", auftragsID, e);
			logEntries.add("Die Akte mit der Auftragsnummer " + auftragsID + " konnte in ELO nicht anonymisiert werden. ");
			err = true;
		} catch (SQLException e) {
			LOG.error("Die Akte mit der Auftragsnummer {} konnte aus der Inka-DB nicht (oder nicht vollstawndig) anonymisiert werden.", auftragsID, e);
			logEntries.add("Die Akte mit der Auftragsnummer " + auftragsID + " konnte aus der Inka-DB nicht (oder nicht vollstaendig) anonymisiert werden.");
			err = true;
		} catch (Throwable e) {
			LOG.error("Die Akte mit der Auftragsnummer {} konnte nicht anonymisiert werden.", auftragsID, e);
			logEntries.add("Die Akte mit der Auftragsnummer " + auftragsID + " konnte nicht anonymisiert werden.");
			err = true;
		} finally {
			// After any caught exception the collected messages are written as failed, whatever ok
			// holds. Otherwise the outcome decides how they are written.
			if (err) {
				writeLogEntries(logEntries, false);
			} else {
				writeLogEntries(logEntries, ok);
			}
			DbUtils.closeQuietly(akteAnonymConnection);
			LOG.info("------------------------------------------------");
		}

		return ok;
	}

	/**
	 * The ELOClientException declared here can come only from the login, which sits outside the
	 * try. Later ELO errors, including the RuntimeException for failed reminder deletion, are
	 * caught below and turned into false.
	 */
	private Boolean anonymAkteInElo(String eloAktenpfad, List<String> logEntries, Auftrag auftragToAnonym) throws ELOClientException {
		if (!isELOLoginPerformed) {
			eloClientService.login(ELOServerUtils.resolveELOConfigData(getEloAdminUserName()));
			isELOLoginPerformed = true;
		}

		// eloPathInfo restarts as the bare path, and a status suffix is appended below; callers
		// read it after the call returns.
		eloPathInfo = eloAktenpfad;

		try {
			String objektId_mappe = eloClientService.getObjectIdByPath(eloAktenpfad);
			if (objektId_mappe == null) {
				String message = "ELO-Pfad nicht gefunden!";
				LOG.warn(message);
				logEntries.add("ELO-Aktenpfad " + eloAktenpfad + ": keine ELO-Akte vorhanden");
				eloPathInfo += " (nicht vorhanden)";
				// A missing folder counts as success, so in normal mode the database anonymisation
				// still runs.
				return true;
			}

			// Uses the inherited connection field directly rather than getConnection(). A false
			// result stops the method before any reminders are deleted or folders moved.
			Boolean ok = AkteDataCommunication.putSchulderDatenInGiftschrankMappe(connection, logEntries, auftragToAnonym, eloAktenpfad);

			if (!ok) {
				return false;
			}

			// Liste der Wiedervorlagen durchlaufen und löschen

			List<IWiedervorlageSuchErgebnisData> wiedervorlagen = eloClientService.searchReminders(objektId_mappe);
			List<Integer> ids = wiedervorlagen.stream().map(w -> w.getId()).collect(Collectors.toList());

			// Deletion runs only when reminders exist; an empty result just logs a note.
			if (wiedervorlagen.size() > 0) {
				ok = eloClientService.deleteReminders( ids );
				if ( !ok ) {
					throw new RuntimeException("Fehler beim Löschen der Wiedervorlagen.");
				}
				logEntries.add(ids.size() + " Wiedervorlagen wurden entfernt.");
			} else {
				logEntries.add("Keine Wiedervorlagen zu vorhanden.");
			}

			// Mappe anonymisieren

			ok = eloClientService.moveArchivePathToGiftschrank(eloAktenpfad);
			// A null result is read as the folder being absent and counts as success, the same as
			// the earlier lookup returning null.
			if (ok == null) {
				logEntries.add("ELO-Aktenpfad " + eloAktenpfad + ": keine ELO-Akte vorhanden");
				eloPathInfo += " (nicht vorhanden)";
				return true;
			}

			if (ok) {
				logEntries.add("ELO-Aktenpfad " + eloAktenpfad + ": ELO-Mappe anonymisiert");
				eloPathInfo += " (anonymisiert)";
			} else {
				logEntries.add("Fehler beim Anonymisieren der Wiedervorlagen in ELO für " + eloAktenpfad + ".");
				eloPathInfo += " (nicht anonymisiert)";
			}
			return ok;
		} catch (Exception e) {	// RuntimeException od. ELOClientException an dieser Stelle
			LOG.error("Fehler beim Anonymisieren der ELO-Mappe " + eloAktenpfad + ".", e);
			logEntries.add("Fehler beim Anonymisieren der ELO-Mappe " + eloAktenpfad + ".");
			return false;
		}
	}

	private Date getAnonymLimitDate() {
		try {
			String limit;
			// When execDateInfo is set, it overrides the configured property as the age limit.
			if (execDateInfo != null) {
				limit = execDateInfo;
			} else {
				limit = InkaServerProperties.getServerProperties().getProperty(ANONYM_LIMIT_DATE_PROP_KEY);
			}

			return limitToDate(limit);

		} catch (Exception e) {	// Altersgrenze nicht auswertbar
			LOG.warn("Fehler beim Parsen der InkaServer-Property: " + ANONYM_LIMIT_DATE_PROP_KEY + System.getProperty("line.separator") + "Defaultwert wird stattdessen verwendet: " + DEFAULT_ANONYM_LIMIT_DATE.toString(), e);
			return DEFAULT_ANONYM_LIMIT_DATE;
		}
	}

	/**
	 * These overrides give the base job the property keys, the fallback schedule and the display
	 * name used for this job.
	 */
	@Override
	public String getKeyEnabled() {
		return KEY_ENABLED;
	}

	@Override
	public String getKeyCronExpression() {
		return KEY_CRON_EXPRESSION;
	}

	@Override
	public String getDefaultValueCronExpression() {
		return KEY_CRON_EXPRESSION_DEFAULT_VALUE;
	}

	@Override
	public String getJobName() {
		return JOB_NAME;
	}
}
