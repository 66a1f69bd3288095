/*
 * Deletes CTI log records older than a configurable number of days on a Quartz cron schedule. The
 * run is registered and gets one timestamp for both of its events. A start event is saved, then
 * the day limit is resolved, and the log DAO deletes and counts the rows. An end event reports
 * that count, or an error end event is saved and the failure rethrown. Deregistration happens in
 * finally, and the job reports LOESCHEN_LOGS rather than the import-data interface.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.inkaserver.cti.dao.ICtiLogDao;
import de.melvivan.aia.inkaserver.quartz.BaseJob;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.util.Date;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@PetiteBean
@DisallowConcurrentExecution
public class LoeschenEintraegeCTILogJob extends BaseCTIJob {

	public static final String KEY_ENABLED = "cti.job.loeschen.ctilog.enabled";
	public static final String KEY_CRON_EXPRESSION = "cti.job.loeschen.ctilog.cronExpression";
	/**
	 * Fires daily at 23:05:00, and the leading zero in "05" still reads as minute 5.
	 */
	public static final String KEY_CRON_EXPRESSION_DEFAULT_VALUE = "0 05 23 * * ? *";

	public static final String KEY_DELETE_OLDER_THAN = "cti.job.loeschen.ctilog.deleteOlderThan";
	/**
	 * Default day limit passed to resolveValue.
	 */
	public static final int KEY_DELETE_OLDER_THAN_DEFAULT_VALUE = 180;

	@PetiteInject("CtiLogDao")
	ICtiLogDao dao;

	@Override
	public String getJobName() {
		return "Löschen-Job CTI-Logs";
	}

	@Performance
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		registerExecution();
		LOG.info("Starte Ausführung des Cron-Jobs {}", getJobName());

		// Shared by the start event and the end or error event of this run.
		executionDate = new Date();

		saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionStart.name(), "Job " + getJobName()
				+ " gestartet.");

		try {
			int days = resolveValue(KEY_DELETE_OLDER_THAN, KEY_DELETE_OLDER_THAN_DEFAULT_VALUE);
			LOG.info("Löschen Datensätze älter als {} Tage", days);

			// The returned count is logged and written into the end event text.
			long count = dao.deleteOlderThan(days);
			LOG.info("Es sind {} Datensaetze geloescht worden", count);

			LOG.info("Ausführung des Cron-Jobs {} beendet.", getJobName());
			saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionEnd.name(), "Job " + getJobName()
					+ " beendet. Es sind " + count + " Datensaetze geloescht worden.");

		} catch (Throwable t) {

			saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionEnd.name(), "Job " + getJobName()
					+ " beendet mit Fehler.");
			// Any Throwable is wrapped, and the false flag means Quartz does not refire
			// immediately.
			throw new JobExecutionException(t, false);
		} finally {
			deregisterExecution();
		}
	}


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
	public Schnittstelle getSchnittstelle() {
		// Differs from the three import deletion jobs, which return LOESCHEN_IMPORT_DATEN.
		return Schnittstelle.LOESCHEN_LOGS;
	}
}
