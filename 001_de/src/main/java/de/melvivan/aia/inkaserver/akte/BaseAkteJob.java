/*
 * Shared base for scheduled file jobs: it picks the ELO admin user for the current environment,
 * turns an age limit string into a past date, writes a batch of log lines in one call, and reads
 * job event rows. checkJobExecInfo reads the job's execution info remark and may set execDateInfo,
 * which getEloPathsFromQuartzJobEventTable then uses as its date filter, so that call has to come
 * first. The ELO client is injected by Petite; the connection and the event DAO come from BaseJob.
 */
package de.melvivan.aia.inkaserver.akte;

import com.calvalia.server.aia.system.helper.CnmConvert;

import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.quartz.BaseJob;
import de.melvivan.aia.inkaserver.quartz.QuartzJobEvent;
import de.melvivan.aia.inkaserver.util.ServerUtils;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import jodd.petite.meta.PetiteInject;

import org.joda.time.DateTime;

public abstract class BaseAkteJob extends BaseJob {

	protected boolean isELOLoginPerformed = false;
	/**
	 * Set from the "key=value" remark by checkJobExecInfo for the ReExecutionDate and
	 * AktenLimitAlter keys; null until then.
	 */
	protected String execDateInfo = null;
	protected String eloPathInfo = null;

	/**
	 * Filled by Petite when the container wires the job, so it stays null in an instance created
	 * with new.
	 */
	@PetiteInject
	protected IELOClientService eloClientService;

	protected String getEloAdminUserName() {
		Umgebung umgebung = ServerUtils.getUmgebung();

		// DEV, REL and INTEGRATION_SERVER share one user; any other environment ends in a
		// RuntimeException naming it.
		switch (umgebung) {
			case DEV:
				return "inkaDEV";
			case REL:
				return "inkaDEV";
			case GEI:
				return "inkaGEI";
			case ABI:
				return "inkaABI";
			case PRI:
				return "inkaPRI";
			case INTEGRATION_SERVER:
				return "inkaDEV";
			default:
				throw new RuntimeException("Unbekannte Umgebung: " + umgebung.name());
		}
	}

	/**
	 * Erzeugt ein Datum, welches n-Tage/n-Monate/n-Jahre in der Vergangenheit liegt
	 *
	 * @param limit Format 'nT#nM#nJ'
	 */
	protected Date limitToDate(String limit) {

		// The three counts are read in fixed order, e.g. "5T#2M#1J" gives 5 days, 2 months and 1
		// year. If a marker is missing, indexOf returns -1 and substring throws; a non-numeric
		// part throws NumberFormatException.
		int pos1 = limit.indexOf("T#");
		int numTage = Integer.valueOf(limit.substring(0, pos1));

		int pos2 = limit.indexOf("M#");
		int numMonate = Integer.valueOf(limit.substring(pos1 + 2, pos2));

		int pos3 = limit.indexOf("J");
		int numJahre = Integer.valueOf(limit.substring(pos2 + 2, pos3));

		// Years come off first, then months, then days; Joda clamps to the month's last day when
		// the target month is shorter.
		return new DateTime().minusYears(numJahre).minusMonths(numMonate).minusDays(numTage).toDate();
	}

	/**
	 * Loggt die übergebenen Log-Einträge auf Debug- bzw. Error-Basis. Die einzelnen Log-Einträge werden mittels NL abgegrenzt.
	 *
	 * @param logEntries Log-Einträge
	 * @param isDebug    {@code true}, falls die Einträge als Debug geloggt werden soll (ansonsten Error)
	 */
	protected void writeLogEntries(final List<String> logEntries, final boolean isDebug) {
		StringBuilder sb = new StringBuilder();
		// Each entry is preceded by the system line separator, so the batch begins on a fresh
		// line; an empty list logs an empty message.
		logEntries.forEach(log -> sb.append(System.getProperty("line.separator")).append(log));

		if (isDebug) {
			LOG.debug(sb.toString());
		} else {
			LOG.error(sb.toString());
		}
	}

	/**
	 * Holt sich die bereits gelöschten ELO-Akten-Pfade von der QuartzJobEvent-Tabelle von dem angegebenen Datum.
	 */
	protected List<String> getEloPathsFromQuartzJobEventTable(String eventType) {
		LOG.info("Suche bereits gelöschte Akten mit Zeitstempel {}...", execDateInfo);

		QuartzJobEvent searchCriteria = new QuartzJobEvent();
		searchCriteria.setEventType(eventType);
		searchCriteria.setJobName(getJobName());
		// Passed as null unless checkJobExecInfo has already stored a value.
		searchCriteria.setDate(execDateInfo);

		// Each remark is then cut down: the first three characters go, then everything before the
		// first "/", then a trailing parenthesised state. For example "Xy /Akten/123 (gelöscht)"
		// becomes "/Akten/123". A remark shorter than three characters, or with no "/", makes
		// substring throw.
		List<QuartzJobEvent> result = getQuartzJobEventDao().findQuartzJobEvent(connection, searchCriteria);

		// Jetzt noch aus dem Remark-Feld den eigentlichen ELO-Akten-Pfad herauslösen
		return result.stream()
				.map(event -> event.getRemark().substring(3))
				.map(s -> s.substring(s.indexOf("/")))
				.map(s -> s.replaceFirst(" \\([^()]*\\)$", ""))	// Zustand " (gelöscht)" usw. hinter dem Pfad
				.collect(Collectors.toList());
	}

	/**
	 * Reads the remark as a single "key=value" pair. Only ReExecutionDate returns true, after
	 * storing its value in execDateInfo. AktenLimitAlter stores its value too, but the method
	 * still returns false. A missing row, an empty remark, or one that doesn't split into exactly
	 * two parts (e.g. "a=b=c") returns false.
	 */
	protected boolean checkJobExecInfo() {
		QuartzJobEvent execInfo = getQuartzJobEventDao().getExecInfo(getConnection(), getJobName());
		if (execInfo == null) {
			return false;
		}
		String property = execInfo.getRemark();
		if (CnmConvert.isStringEmpty(property)) {
			return false;
		}
		String[] splitResult = property.split("=");
		if (splitResult.length != 2) {
			return false;
		}
		if (splitResult[0].equals("ReExecutionDate")) {
			try {
				execDateInfo = splitResult[1];
				return true;
			} catch (Exception e) {
				return false;
			}
		} else if (splitResult[0].equals("AktenLimitAlter")) {
			try {
				execDateInfo = splitResult[1];
			} catch (Exception e) {
				return false;
			}
		}

		// Outside PRI, WaitState sleeps for the given milliseconds and then returns false; a
		// non-numeric value or an interrupted sleep also gives false.
		if (splitResult[0].equals("WaitState") && ServerUtils.getUmgebung() != Umgebung.PRI) {
			try {
				Integer millis = Integer.valueOf(splitResult[1]);
				Thread.sleep(millis);
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
}
