package de.melvivan.aia.inkaserver.quartz;

import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Erkennt und löst Quartz-Jobs, die im JDBC-JobStore (Tabellen QRTZ_*) als laufend eingetragen
 * sind, obwohl dieser Server sie nicht ausführt, z.B. nach einem hängengebliebenen oder
 * abgebrochenen Lauf. Solange ein Job mit @DisallowConcurrentExecution so eingetragen ist, steht
 * sein Trigger auf BLOCKED und feuert nicht mehr.
 * <p>
 * jobId ist der Name des JobKeys (= kanonischer Klassenname des Jobs, siehe BaseJob.getJobId).
 */
@PetiteBean("QuartzFiredTriggersDao")
public class QuartzFiredTriggersDao {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * true, wenn der JobStore den Job als laufend führt (Eintrag EXECUTING in QRTZ_FIRED_TRIGGERS
	 * oder Trigger in QRTZ_TRIGGERS auf BLOCKED/PAUSED_BLOCKED), der Scheduler dieses Servers ihn
	 * aber nicht ausführt. Ein tatsächlich laufender Job ist nicht blockiert.
	 */
	public boolean isJobBlocked(final Connection connection, final String jobId) {
		final long firedTriggers;
		try (final DbQuery query = DbUtils.create(connection,
				"select count(*) from QRTZ_FIRED_TRIGGERS where JOB_NAME = :jobName and STATE = 'EXECUTING'")) {
			query.setString("jobName", jobId);
			// There is no SCHED_NAME filter, so rows from every scheduler instance sharing these
			// tables are counted.
			firedTriggers = query.executeCount();
		}
		final long blockedTriggers;
		try (final DbQuery query = DbUtils.create(connection,
				"select count(*) from QRTZ_TRIGGERS where JOB_NAME = :jobName and TRIGGER_STATE in ('BLOCKED', 'PAUSED_BLOCKED')")) {
			query.setString("jobName", jobId);
			blockedTriggers = query.executeCount();
		}
		// With neither count positive, the scheduler is not asked at all.
		if (firedTriggers == 0 && blockedTriggers == 0) {
			return false;
		}
		// Entries belonging to a run on this server are legitimate and must not be reported as
		// blocked.
		return !isExecutingOnThisServer(jobId);
	}

	/**
	 * Entfernt die Einträge des Jobs aus QRTZ_FIRED_TRIGGERS.
	 */
	public void deleteteBlockedJobfFromFiredTriggers(final Connection connection, final String jobId) {
		// Deletes every fired-trigger row of the job, whatever its state or instance.
		try (final DbQuery query = DbUtils.create(connection, "delete from QRTZ_FIRED_TRIGGERS where JOB_NAME = :jobName")) {
			query.setString("jobName", jobId);
			final int count = query.executeUpdate();
			LOGGER.info("{} Eintrag/Eintraege von Job {} aus QRTZ_FIRED_TRIGGERS geloescht.", count, jobId);
		}
	}

	/**
	 * Setzt blockierte Trigger des Jobs zurück: BLOCKED wird WAITING, PAUSED_BLOCKED wird PAUSED.
	 */
	public void updateBlockedJobfFromTriggers(final Connection connection, final String jobId) {
		// PAUSED_BLOCKED goes back to PAUSED, so a paused trigger stays paused after release.
		final String sql = "update QRTZ_TRIGGERS set TRIGGER_STATE = case TRIGGER_STATE when 'PAUSED_BLOCKED' then 'PAUSED' else 'WAITING' end "
				+ "where JOB_NAME = :jobName and TRIGGER_STATE in ('BLOCKED', 'PAUSED_BLOCKED')";
		try (final DbQuery query = DbUtils.create(connection, sql)) {
			query.setString("jobName", jobId);
			final int count = query.executeUpdate();
			LOGGER.info("{} blockierte(r) Trigger von Job {} freigegeben.", count, jobId);
		}
	}

	/**
	 * Fragt den Scheduler dieses Servers (aus dem JobTriggerService) nach dem laufenden Job. Ohne
	 * Scheduler oder bei einem Fehler gilt der Job als nicht laufend.
	 */
	private boolean isExecutingOnThisServer(final String jobId) {
		try {
			final JobTriggerService jobTriggerService = PetiteUtil.getBean("JobTriggerService");
			final Scheduler scheduler = jobTriggerService == null ? null : jobTriggerService.getScheduler();
			if (scheduler == null) {
				return false;
			}
			// getCurrentlyExecutingJobs only covers this scheduler instance. A run on another node
			// is not seen here.
			for (JobExecutionContext context : scheduler.getCurrentlyExecutingJobs()) {
				if (jobId.equals(context.getJobDetail().getKey().getName())) {
					return true;
				}
			}
		} catch (Exception e) {
			// On failure the job counts as not running, so isJobBlocked reports it as blocked.
			LOGGER.warn("Laufende Jobs konnten nicht ermittelt werden: {}", e.getMessage());
		}
		return false;
	}
}
