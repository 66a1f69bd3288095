/*
 * Shared run logic for the scheduled correspondence jobs, where each subclass supplies only a
 * property base key and a logger. All configuration keys are derived from that base key. execute
 * builds a ServiceJobRequestParam from properties and asks the service for the number of new
 * files, raising the limit to that count when it is positive. It then records a start event, runs
 * the service, marks older pending Direktmahnung2 rows OBSOLET and records an end event. Any
 * Throwable is reduced to its innermost cause, recorded as an end event and rethrown.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz;

import com.calvalia.server.aia.data.AuftragStatus;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inka.core.Aktenstatus;
import de.melvivan.aia.inka.core.elo.verschlagwortung.KlassDoku;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.ExcludeConfig;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Rolle;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.ServiceJobRequestParam;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Sprache;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.StandardschreibenConfig;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.IAutomatischerSchriftwechselService;
import de.melvivan.aia.inkaserver.quartz.BaseJob;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import jodd.petite.meta.PetiteInject;
import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;

abstract class BaseAutomatischerSchriftwechselJob extends BaseJob implements AutomatischerSchriftwechselJob {

	/**
	 * Fallback limit used when the default limit property holds zero or less.
	 */
	protected static final int DEFAULT_MAXIMALE_ANZAHL_TREFFER = 50;
	private static final String KEY_DEFAULT_MAXIMALE_ANZAHL_TREFFER = "automatischerSchriftwechsel.default.maximaleAnzahlAkten";
	/**
	 * Quartz cron fields are seconds, minutes, hours, day, month, weekday and year, so this
	 * default fires daily at 04:00:00.
	 */
	private static final String KEY_CRON_EXPRESSION_DEFAULT_VALUE = "0 00 04 * * ? *";
	private static final String KEY_DEFAULT_ISNR_GROESSER_ALS = "automatischerSchriftwechsel.default.eingrenzung.isnr";
	private static final String SEPARATOR_EXCLUDE_GLAEUBIGER_NAMEN = "|";
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * These initializers call the abstract baseKey() while the object is still being constructed.
	 * baseKey must therefore not depend on subclass instance fields. For fallnummer 01 this key
	 * becomes "automatischerSchriftwechsel.job.fallnummer.01.aktenstatus.id".
	 */
	final String KEY_AKTENSTATUS_ID = baseKey() + ".aktenstatus.id";
	final String KEY_LETZTE_STATUSAENDERUNG = baseKey() + ".letzteStatusaenderung";
	final String KEY_MAXIMALE_ANZAHL_TREFFER = baseKey() + ".maximaleAnzahlAkten";
	final String KEY_EMAIL_EMPFAENGER_TYPE = baseKey() + ".email.empfaenger";
	final String KEY_SCHRIFTWECHSEL_HISTORIE_ROLLEN = baseKey() + ".schriftwechselHistorie.rollen";
	final String KEY_EXCLUDE_GLAEUBIGER_NAMEN = baseKey() + ".exclude.glaeubiger.namen";
	/**
	 * {0} is filled by formatKey with a two-digit sequence number, e.g.
	 * "automatischerSchriftwechsel.job.fallnummer.01.standardschreiben.03.name".
	 */
	final String KEY_STANDARDSCHREIBEN_NAME = getKeySuffixStandardschreiben() + ".{0}.name";
	final String KEY_STANDARDSCHREIBEN_VERZEICHNIS = getKeySuffixStandardschreiben() + ".{0}.verzeichnis";
	final String KEY_STANDARDSCHREIBEN_SPRACHE = getKeySuffixStandardschreiben() + ".{0}.sprache";
	final String KEY_STANDARDSCHREIBEN_ROLLE = getKeySuffixStandardschreiben() + ".{0}.rolle";
	final String KEY_STANDARDSCHREIBEN_VERSCHLAGWORTUNG_BEZ = getKeySuffixStandardschreiben() + ".{0}.verschlagwortung.kurzbezeichnung";
	final String KEY_STANDARDSCHREIBEN_WVL_KLASS_DOKU = getKeySuffixStandardschreiben() + ".{0}.wiedervorlage.klassendoku";
	final String KEY_STANDARDSCHREIBEN_WVL_ARBEITSTAGE = getKeySuffixStandardschreiben() + ".{0}.wiedervorlage.arbeitstage";

	/**
	 * Injected by the Petite container; execute uses it for both counting and processing.
	 */
	@PetiteInject
	IAutomatischerSchriftwechselService automatischerSchriftwechselService;

	@Performance
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		registerExecution();
		executionDate = new Date();
		int numSchriftwechsel = 0;
		int numObsolet = 0;
		// -1 remains only if counting has not returned yet.
		int numNewAkten = -1;
		try {
			getLogger().info("Ausführung des Cron-Jobs {} gestartet.", getJobName());
			ServiceJobRequestParam param = resolveServiceJobRequestParam();
			// dateString is used only in the start event text. With letzteStatusaenderung 30 it is
			// the day 30 days before now, formatted dd.MM.yyyy.
			String dateString = DATE_FORMAT.format(new DateTime().minusDays(param.getLetzteStatusaenderung()).toDate());
			numNewAkten = automatischerSchriftwechselService.countNewAkten(param, getConnection());
			// A positive count replaces the configured limit, e.g. limit 50 with 120 new files
			// becomes 120. A count of 0 or less keeps the configured limit.
			if (numNewAkten > 0) param.setMaximaleAnzahlAkten(numNewAkten);
			saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionStart.name(),
					"Aktensuche ab " + dateString + ", Zahl neuer Akten: " + numNewAkten + ", Job-Limit (Aktenzahl): " + param.getMaximaleAnzahlAkten() +
							", Empfänger: " + param.getEmpfaengerEmail());
			numSchriftwechsel += automatischerSchriftwechselService.start(param, getConnection());
			// Runs after the service has created letters, so newly ERSTELLT rows already set the
			// cutoff date.
			numObsolet += checkDirektmahnung2State();
			getLogger().info("Ausführung des Cron-Jobs {} beendet.", getJobName());
			saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionEnd.name(),
					"Direktmahnung2 für " + numSchriftwechsel + " Akte(n) erzeugt, " + numObsolet + " Akte(n) obsolet" + ". Ausführungsdauer: " + getExecDuration());
		} catch (Throwable e) {
			// Walks to the innermost cause so the event text and the rethrown exception show the
			// root error.
			Throwable t = e;
			while (t.getCause() != null) {
				t = t.getCause();
			}
			t.printStackTrace();
			String errorMessage = t.getClass().getSimpleName() + ": " + t.getMessage();
			saveQuartzJobEvent(getConnection(), executionDate, BaseJob.EventType.JobExecutionEnd.name(),
					"Fehlerhaft beendet (" + errorMessage + "). Direktmahnung2 für " + numSchriftwechsel + " Akte(n) erzeugt. " +
							numObsolet + " Akte(n) obsolet" + ", Ausführungsdauer: " + getExecDuration());
			// false means refireImmediately is off, so Quartz does not rerun the job at once.
			throw new JobExecutionException(t, false);
		}
		// Reached only when the try block completes; the catch path leaves by throwing.
		deregisterExecution();
	}

	/**
	 * Takes the latest statusdatum among ERSTELLT rows and sets every ZU_ERSTELLEN row dated
	 * earlier to OBSOLET. For example, ids 7, 9 and 12 give idList "7,9,12", one update statement
	 * and a return value of 3.
	 */
	private int checkDirektmahnung2State() throws SQLException {
		String sqlGetMaxStatusDatum = "select max(statusdatum) from auftragstatus where StatusDirektmahnung2='ERSTELLT'";
		String maxStatusDatum = null;
		ResultSet resultSet = null;
		try {
			try (Statement statement = getConnection().createStatement()) {
				resultSet = statement.executeQuery(sqlGetMaxStatusDatum);
				// An aggregate query returns one row even when nothing matches, with a null value,
				// so the null check below handles the case of no ERSTELLT rows.
				if (resultSet.next()) {
					maxStatusDatum = resultSet.getString(1);
				} else {
					return 0;
				}
			}
		} finally {
			// The statement is closed by try-with-resources; the result set is closed here.
			DbUtils.closeQuietly(resultSet);
		}
		if (maxStatusDatum == null) return 0;
		String idList = "";
		// The date string is spliced into the SQL as a quoted literal, so it is compared as text
		// with the VARCHAR column.
		String sqlGetConcernedAuftragIds = "select AuftragID from auftragstatus where statusdatum <'" + maxStatusDatum + "' and StatusDirektmahnung2='ZU_ERSTELLEN'";
		int count = 0;
		try {
			try (Statement statement = connection.createStatement()) {
				resultSet = statement.executeQuery(sqlGetConcernedAuftragIds);
				while (resultSet.next()) {
					count++;
					idList += resultSet.getLong(1) + ",";
				}
				if (idList.isEmpty()) return 0;
				// Strips the trailing comma left by the loop.
				idList = idList.substring(0, idList.length() - 1);
			}
		} finally {
			DbUtils.closeQuietly(resultSet);
		}
		String sqlUpdate = "update auftragstatus set StatusDirektmahnung2='"+AuftragStatus.Direktmahnung2Status.OBSOLET.name()+"' where AuftragID in (" + idList + ")";
		try {
			try (Statement statement = connection.createStatement()) {
				statement.executeUpdate(sqlUpdate);
			}
		} catch (SQLException e) {
			// Rolls back, then rethrows so execute records the failure.
			DbUtils.rollbackQuietly(connection);
			throw e;
		}
		// The count is the number of rows selected, not the number reported by the update.
		return count;
	}

	@Override
	public final String getJobId() {
		// Declared final so that subclasses cannot change the job id.
		return super.getJobId();
	}

	@Override
	public String getKeyEnabled() {
		return baseKey() + ".enabled";
	}

	@Override
	public String getKeyCronExpression() {
		return baseKey() + ".cronExpression";
	}

	@Override
	public String getDefaultValueCronExpression() {
		return KEY_CRON_EXPRESSION_DEFAULT_VALUE;
	}

	/**
	 * Returns null when the property is absent or holds zero or less; otherwise returns the
	 * positive value.
	 */
	protected Integer getDefaultEingrenzungIsNrGroesserAls() {

		int tmp = -1;
		if (InkaServerProperties.exist(KEY_DEFAULT_ISNR_GROESSER_ALS)) {
			tmp = InkaServerProperties.getInt(KEY_DEFAULT_ISNR_GROESSER_ALS);
		}

		return tmp <= 0 ? null : tmp;
	}

	protected int getDefaultMaximaleAnzahlAkten() {
		// Read without an existence check; a value of zero or less falls back to 50.
		final int tmp = InkaServerProperties.getInt(KEY_DEFAULT_MAXIMALE_ANZAHL_TREFFER);
		return tmp <= 0 ? DEFAULT_MAXIMALE_ANZAHL_TREFFER : tmp;
	}

	/**
	 * Resolution order: the job-specific key, then the default property, then 50. Each step is
	 * used only if it yields a positive value.
	 */
	protected int getMaximaleAnzahlAktenByKey(final String key) {

		int tmp = -1;
		if (InkaServerProperties.exist(key)) {
			tmp = InkaServerProperties.getInt(key);
		}

		return tmp <= 0 ? getDefaultMaximaleAnzahlAkten() : tmp;
	}

	protected String getKeySuffixStandardschreiben() {
		return baseKey() + ".standardschreiben";
	}

	protected abstract String baseKey();

	protected abstract Logger getLogger();

	protected ServiceJobRequestParam resolveServiceJobRequestParam() {

		final Aktenstatus aktenstatus = Aktenstatus.getById(InkaServerProperties.getInt(KEY_AKTENSTATUS_ID));
		final int letzteStatusaenderung = InkaServerProperties.getInt(KEY_LETZTE_STATUSAENDERUNG);
		final int maximaleAnzahlTreffer = getMaximaleAnzahlAktenByKey(KEY_MAXIMALE_ANZAHL_TREFFER);
		final Empfaenger empfaengerEmail = Empfaenger.resolveById(InkaServerProperties.getString(KEY_EMAIL_EMPFAENGER_TYPE));
		final List<StandardschreibenConfig> standardschreibenConfigs = resolveStandardschreibenConfigs();
		final ExcludeConfig excludeConfig = resolveExcludeConfig();
		// True only for JobFallnummer_05 instances; the four subclasses shown pass false.
		final boolean direktmahnung2Erstellen = this instanceof JobFallnummer_05;

		final ServiceJobRequestParam param = new ServiceJobRequestParam(aktenstatus,
				letzteStatusaenderung,
				empfaengerEmail,
				resolveSchriftwechselHistorieRollen(),
				maximaleAnzahlTreffer,
				standardschreibenConfigs,
				getDefaultEingrenzungIsNrGroesserAls(),
				excludeConfig,
				direktmahnung2Erstellen);



		return param;
	}

	/**
	 * Scans sequence numbers 01 to 99, and a letter is configured only if its name key exists.
	 * Gaps are allowed: keys 01 and 03 give two configs in that order. The other keys are read
	 * without existence checks, and Integer.valueOf throws on a non-numeric arbeitstage value.
	 */
	protected List<StandardschreibenConfig> resolveStandardschreibenConfigs() {
		final List<StandardschreibenConfig> result = new LinkedList<>();

		for (int i = 1; i <= 99; i++) {
			final String laufnummer = String.format("%02d", i);

			if (InkaServerProperties.exist(formatKey(KEY_STANDARDSCHREIBEN_NAME, laufnummer))) {

				final StandardschreibenConfig standardschreibenConfig = new StandardschreibenConfig(
						InkaServerProperties.getString(formatKey(KEY_STANDARDSCHREIBEN_NAME, laufnummer)),
						InkaServerProperties.getString(formatKey(KEY_STANDARDSCHREIBEN_VERZEICHNIS, laufnummer)),
						Sprache.findById(InkaServerProperties.getString(formatKey(KEY_STANDARDSCHREIBEN_SPRACHE, laufnummer))),
						Rolle.findById(InkaServerProperties.getString(formatKey(KEY_STANDARDSCHREIBEN_ROLLE, laufnummer))),
						InkaServerProperties.getString(formatKey(KEY_STANDARDSCHREIBEN_VERSCHLAGWORTUNG_BEZ, laufnummer)),
						KlassDoku.findById(InkaServerProperties.getString(formatKey(KEY_STANDARDSCHREIBEN_WVL_KLASS_DOKU, laufnummer))),
						Integer.valueOf(InkaServerProperties.getString(formatKey(KEY_STANDARDSCHREIBEN_WVL_ARBEITSTAGE, laufnummer))));
				result.add(standardschreibenConfig);
			}
		}

		return result;
	}

	protected List<Rolle> resolveSchriftwechselHistorieRollen() {
		String tmp = InkaServerProperties.getString(KEY_SCHRIFTWECHSEL_HISTORIE_ROLLEN, "");
		if (tmp == null || tmp.isEmpty()) {
			return Collections.emptyList();
		}
		// Values are split on commas and trimmed, and unknown ids are logged and skipped. So "a,
		// x", where x matches no Rolle, yields one role.
		String[] values = StringUtils.split(tmp, ",");
		final List<Rolle> rollen = new ArrayList<>(values.length + 2);
		for (String value : values) {
			Rolle rolle = Rolle.findById(StringUtils.trimToEmpty(value));
			if (rolle == null) {
				getLogger().warn("Für Wert '{}' wurde keine Rolle gefunden. Konfiguration fehlerhaft! Konfigurationswert ist: {}", value, tmp);
			}
			else {
				rollen.add(rolle);
			}
		}
		// Returns the shared immutable empty list when no value matched.
		return rollen.isEmpty() ? Collections.emptyList() : rollen;
	}

	protected ExcludeConfig resolveExcludeConfig() {

		final List<String> exclude_glaeubiger_namen = new ArrayList<>();

		String tmp = InkaServerProperties.getString(KEY_EXCLUDE_GLAEUBIGER_NAMEN, "");
		if (tmp != null && !tmp.isEmpty()) {
			// Splits on "|", drops blank entries and trims the rest, e.g. "A | |B" gives ["A",
			// "B"].
			String[] data = StringUtil.split(tmp, SEPARATOR_EXCLUDE_GLAEUBIGER_NAMEN);
			exclude_glaeubiger_namen.addAll(Arrays.stream(data)
			                                      .filter(StringUtil::isNotBlank)
			                                      .map(StringUtil::trimDown)
			                                      .collect(Collectors.toList()));
		}

		return new ExcludeConfig(exclude_glaeubiger_namen);
	}

    private String formatKey(String key, String arg) {
        // MessageFormat treats apostrophes as quoting, so keys passed here must not contain them.
        return MessageFormat.format(key, arg);
    }
}
