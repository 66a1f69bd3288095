package de.melvivan.aia.inkaserver.quartz;

import com.calvalia.server.aia.system.helper.CnmConvert;

import de.melvivan.aia.inkaserver.util.DbUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jodd.db.DbQuery;
import jodd.db.QueryMapper;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang3.Validate;

/**
 * DAO für die Tabelle QuartzJobEvent, das Ereignisprotokoll der Quartz-Jobs (siehe BaseJob).
 * <p>
 * Spalten: ID (Identity, gibt die Reihenfolge der Einträge vor), JobName, Datum (15-stelliger
 * Datums-String des Laufs), EventType, Remark.
 * <p>
 * Neben den Einträgen der Jobs selbst kann ein Administrator einen Eintrag vom Typ "ExecInfo"
 * anlegen, dessen Bemerkung den nächsten Lauf steuert (z.B. "ReExecutionDate=..." oder
 * "AktenLimitAlter=...", siehe BaseAkteJob.checkJobExecInfo).
 */
@PetiteBean("QuartzJobEventDao")
public class QuartzJobEventDao {

	/**
	 * Ereignistyp der von Hand angelegten Steuer-Einträge für den nächsten Lauf eines Jobs.
	 */
	public static final String EVENT_TYPE_EXEC_INFO = "ExecInfo";

	/**
	 * The trailing space lets callers append "where ..." directly.
	 */
	private static final String SELECT_COLUMNS = "select JobName, Datum, EventType, Remark from QuartzJobEvent ";

	/**
	 * Legt einen Eintrag an; die ID vergibt die Datenbank.
	 */
	public void createQuartzJobEvent(final Connection connection, final QuartzJobEvent event) {
		// A null event fails here with a NullPointerException before any SQL is built.
		Validate.notNull(event);

		final String sql = "insert into QuartzJobEvent (JobName, Datum, EventType, Remark) "
				+ "values (:jobName, :datum, :eventType, :remark)";

		// The query is closed when the block ends, also when executeUpdate throws.
		try (final DbQuery query = DbUtils.create(connection, sql)) {
			query.setString("jobName", event.getJobName());
			query.setString("datum", event.getDate());
			query.setString("eventType", event.getEventType());
			query.setString("remark", event.getRemark());
			query.executeUpdate();
		}
	}

	/**
	 * Sucht nach allen gesetzten Feldern des Suchobjekts (Gleichheit, mit AND verknüpft), in der
	 * Reihenfolge des Anlegens. Ohne gesetztes Feld wird eine leere Liste ohne Datenbankzugriff
	 * zurückgegeben.
	 */
	public List<QuartzJobEvent> findQuartzJobEvent(final Connection connection, final QuartzJobEvent searchCriteria) {
		Validate.notNull(searchCriteria);

		// Conditions are built only for non-null fields and joined with AND in a fixed order.
		final StringBuilder where = new StringBuilder();
		appendCondition(where, searchCriteria.getJobName(), "JobName = :jobName");
		appendCondition(where, searchCriteria.getDate(), "Datum = :datum");
		appendCondition(where, searchCriteria.getEventType(), "EventType = :eventType");
		appendCondition(where, searchCriteria.getRemark(), "Remark = :remark");
		// Without any condition the SQL would read "where  order by", which is not valid, so the
		// method returns early instead.
		if (where.length() == 0) {
			return new ArrayList<>();
		}

		// Ordering by the identity ID gives creation order. Datum cannot do that, because all
		// events of one run share the same date.
		try (final DbQuery query = DbUtils.create(connection, SELECT_COLUMNS + "where " + where + " order by ID asc")) {
			// These bindings must use the same null checks as the conditions above, so that every
			// placeholder in the SQL gets exactly one value.
			if (searchCriteria.getJobName() != null) {
				query.setString("jobName", searchCriteria.getJobName());
			}
			if (searchCriteria.getDate() != null) {
				query.setString("datum", searchCriteria.getDate());
			}
			if (searchCriteria.getEventType() != null) {
				query.setString("eventType", searchCriteria.getEventType());
			}
			if (searchCriteria.getRemark() != null) {
				query.setString("remark", searchCriteria.getRemark());
			}
			return query.list(new QuartzJobEventMapper());
		}
	}

	/**
	 * Jüngster Eintrag des Jobs (nach Reihenfolge des Anlegens), oder null.
	 */
	public QuartzJobEvent getLastEntry(final Connection connection, final String jobName) {
		// ID desc picks the newest row. Datum would tie across all events of the same run.
		try (final DbQuery query = DbUtils.create(connection,
				"select top 1 JobName, Datum, EventType, Remark from QuartzJobEvent where JobName = :jobName order by ID desc")) {
			query.setString("jobName", jobName);
			// find yields null when the job has no row, and that null is passed on.
			return (QuartzJobEvent) query.find(new QuartzJobEventMapper());
		}
	}

	/**
	 * Ereignistyp des jüngsten Eintrags des Jobs, z.B. JobExecutionEnd, oder null ohne Eintrag.
	 */
	public String getYoungeerStatus(final Connection connection, final String jobName) {
		final QuartzJobEvent lastEntry = getLastEntry(connection, jobName);
		return lastEntry == null ? null : lastEntry.getEventType();
	}

	/**
	 * Datum des jüngsten Laufs (jüngstes JobExecutionStart), oder null, wenn der Job noch nie lief.
	 * Über dieses Datum findet BaseJob.getLastExecResult das Ende-Ereignis desselben Laufs.
	 */
	public Date getYoungestExecDate(final Connection connection, final String jobName) {
		// max works on the text column because the 15-digit date string has a fixed width, so its
		// lexical order matches time order.
		try (final DbQuery query = DbUtils.create(connection,
				"select max(Datum) as Datum from QuartzJobEvent where JobName = :jobName and EventType = :eventType")) {
			query.setString("jobName", jobName);
			query.setString("eventType", BaseJob.EventType.JobExecutionStart.name());
			final String eventDate = (String) query.find(new QueryMapper<String>() {
				@Override
				public String process(final ResultSet resultSet) throws SQLException {
					return resultSet.getString("Datum");
				}
			});
			// With no JobExecutionStart row, max still returns one row, whose Datum is null.
			if (eventDate == null) {
				return null;
			}
			// Surrounding blanks are trimmed before parsing. A result of Long.MIN_VALUE is treated
			// as unparseable and gives null instead of a date.
			final long millis = CnmConvert.datestringToMillies(eventDate.trim());
			return millis == Long.MIN_VALUE ? null : new Date(millis);
		}
	}

	/**
	 * Jüngster Steuer-Eintrag (Typ ExecInfo) des Jobs, der nach dem letzten Start des Jobs angelegt
	 * wurde, oder null. Ein Steuer-Eintrag wirkt damit genau auf den nächsten Lauf.
	 */
	public QuartzJobEvent getExecInfo(final Connection connection, final String jobName) {
		// The subquery yields the ID of the latest start, or 0 via coalesce if the job never
		// started. Only ExecInfo rows created after that start qualify, so each start uses up all
		// earlier ones.
		final String sql = "select top 1 JobName, Datum, EventType, Remark from QuartzJobEvent "
				+ "where JobName = :jobName and EventType = :execInfo "
				+ "and ID > (select coalesce(max(ID), 0) from QuartzJobEvent where JobName = :jobNameStart and EventType = :start) "
				+ "order by ID desc";
		try (final DbQuery query = DbUtils.create(connection, sql)) {
			query.setString("jobName", jobName);
			query.setString("execInfo", EVENT_TYPE_EXEC_INFO);
			// The job name is bound a second time, under the parameter name used in the subquery.
			query.setString("jobNameStart", jobName);
			query.setString("start", BaseJob.EventType.JobExecutionStart.name());
			return (QuartzJobEvent) query.find(new QuartzJobEventMapper());
		}
	}

	/**
	 * Appends the condition only for a non-null value; every condition after the first is preceded
	 * by " and ".
	 */
	private static void appendCondition(final StringBuilder where, final String value, final String condition) {
		if (value == null) {
			return;
		}
		if (where.length() > 0) {
			where.append(" and ");
		}
		where.append(condition);
	}

	/**
	 * Liest eine Zeile über die Spaltenlabels JobName, Datum, EventType und Remark.
	 */
	private static class QuartzJobEventMapper implements QueryMapper<QuartzJobEvent> {
		@Override
		public QuartzJobEvent process(final ResultSet resultSet) throws SQLException {
			final QuartzJobEvent event = new QuartzJobEvent();
			event.setJobName(resultSet.getString("JobName"));
			event.setDate(resultSet.getString("Datum"));
			event.setEventType(resultSet.getString("EventType"));
			event.setRemark(resultSet.getString("Remark"));
			return event;
		}
	}
}
