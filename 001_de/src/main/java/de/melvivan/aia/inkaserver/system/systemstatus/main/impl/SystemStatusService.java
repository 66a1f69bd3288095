/*
 * Builds a health snapshot of the running server and renders it as JSON. executeSystemStatus runs
 * a series of private checks: a login and logout through IELOClientService, a fetch and parse of
 * the scheduled-job page, a read of the SMTP settings, a test query on the default database, a
 * scan for placeholder configuration values, and the collection of Java, OS, LDAP and container
 * details. Each check fills its own model, and combineResults then reads those models back to
 * derive the overall result. toJSON serializes the finished model, writing timestamps and result
 * enums as strings.
 */
package de.melvivan.aia.inkaserver.system.systemstatus.main.impl;

import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.elo.client.model.config.IELOConfigData;
import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inka.core.system.ISystemStatusService;
import de.melvivan.aia.inka.core.system.SystemStatusModel;
import de.melvivan.aia.inka.core.system.SystemStatusResult;
import de.melvivan.aia.inka.core.system.model.SystemReplaceMeConfigCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusConnectionCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusEloCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusJavaCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusLdapCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusQuartzjobModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusSMTPCheckModel;
import de.melvivan.aia.inka.core.utils.QuartzJobHtmlTableParser;
import de.melvivan.aia.inkaserver.ads.ADSAuthorization;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.common.email.EmailServiceUtil;
import de.melvivan.aia.inkaserver.common.email.model.SmtpHostData;
import de.melvivan.aia.inkaserver.cti.service.util.ImportUtils;
import de.melvivan.aia.inkaserver.system.systemstatus.util.SystemStatusUtils;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.cdi.DataSourceUtil;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.sql.DataSource;

import jodd.http.HttpRequest;
import jodd.http.HttpResponse;
import jodd.json.JsonContext;
import jodd.json.JsonSerializer;
import jodd.json.TypeJsonSerializer;
import jodd.petite.meta.PetiteBean;

import org.apache.catalina.util.ServerInfo;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.openejb.util.OpenEjbVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean("systemstatus-service-main")
public class SystemStatusService
		implements ISystemStatusService<SystemStatusModel> {

	private final static Logger LOGGER = LoggerFactory.getLogger(SystemStatusService
																					  .class);

	private final static String UNKNOWN = "UNKNOWN";

	@Override
	public SystemStatusModel executeSystemStatus() {
		SystemStatusModel systemStatusModel = new SystemStatusModel();
		systemStatusModel.setVersion(InkaServerProperties.getVersion());
		systemStatusModel.setUmgebung(ServerUtils.getUmgebung());

		systemStatusModel.setSystemStatusEloCheckModel(doEloCheck());
		systemStatusModel.setSystemStatusQuartzjobModel(doQuartzjobCheck());
		systemStatusModel.setSystemStatusSMTPCheckModel(doSmtpCheck());
		systemStatusModel.setConnectionInkaCheck(doInkaConnectionCheck());
		systemStatusModel.setSystemStatusJavaCheckModel(doJavaCheck());
		systemStatusModel.setSystemStatusLdapCheckModel(doLdapCheck());
		systemStatusModel.setSystemReplaceMeConfigCheckModel(doReplaceMeConfigCheck());
		systemStatusModel.setTomeeHome((System.getenv()
												 .get("CATALINA_HOME")));
		systemStatusModel.setTomcatVersion(System.getProperty("tomcat.version"));
		TomEEVersionWrapper tomEEVersionWrapper = resolveTomEEVersionWrapper();
		systemStatusModel.setTomeeVersionLabel(tomEEVersionWrapper.label);
		systemStatusModel.setTomeeVersion(tomEEVersionWrapper.version);
		systemStatusModel.setInkaHome(System.getenv()
											  .get("INKA_HOME"));

		// Only six check results feed the overall verdict. The LDAP model is filled but never
		// enters the combination.
		systemStatusModel.setResult(combineResults(systemStatusModel));

		systemStatusModel.setHostname(SystemStatusUtils.getHostName("unknown"));

		systemStatusModel.setEnd(LocalDateTime.now());

		LOGGER.info("SystemStatus created");

		return systemStatusModel;
	}

	/**
	 * On the integration server the page is never fetched and the check reports SUCCESS. Otherwise
	 * a failed request or parse gives NO_CHECK, which combineResults does not count as a failure,
	 * so an unreachable job page never fails the overall status.
	 */
	private SystemStatusQuartzjobModel doQuartzjobCheck(){
		SystemStatusQuartzjobModel toReturn = new SystemStatusQuartzjobModel();

		if (ServerUtils.getUmgebung()== Umgebung.INTEGRATION_SERVER){
			toReturn.setResult(SystemStatusResult.SUCCESS);
			return toReturn;
		}

		// The property overrides the default URL, which is built from the host and port that
		// ImportUtils resolves.
		final String URL = InkaServerProperties.getString("systemstatus.quartzjob.url", "https://"+ImportUtils.getHostAndPort()+"/InkaServer/rest/trigger");
		String pageContent = null;

		Map<String, Map<String, String>> tableData;
		try{
			HttpResponse response = HttpRequest.get(URL).send();
			pageContent = response.body().trim();
			tableData = QuartzJobHtmlTableParser.extractHtmlTableData(pageContent);
		}
		catch (Exception e){
			// If pageContent is still null, the request or body read failed. Otherwise the body
			// arrived but the parser rejected it, so the body is logged.
			if (pageContent==null)
				LOGGER.error("Cannot read page content from "+URL);
			else
				LOGGER.error("Cannot parse table data from page content:" + System.getProperty("line.separator") + pageContent);
			toReturn.setResult(SystemStatusResult.NO_CHECK);
			return toReturn;
		}

		Set<String> keys = tableData.keySet();
		// Each table row is a map keyed by column name. For example, rows {jobA:{Status:aktiv},
		// jobB:{Status:Blockiert}} match on jobB, because the comparison ignores case, and the
		// result is FAILURE.
		Optional<String> block = keys.stream().map(key -> tableData.get(key).get("Status")).filter(s -> s.equalsIgnoreCase("blockiert")).findFirst();

		if (block.isPresent()) {
			toReturn.setResult(SystemStatusResult.FAILURE);
		}
		else
			toReturn.setResult(SystemStatusResult.SUCCESS);

		return toReturn;
	}

	/**
	 * Collects every property whose value still begins with the marker "replace_me", compared
	 * after lowercasing. For example, "REPLACE_ME_pwd" becomes "replace_me_pwd" and is caught. The
	 * check passes only when all four collected maps are empty.
	 */
	private SystemReplaceMeConfigCheckModel doReplaceMeConfigCheck(){
		SystemReplaceMeConfigCheckModel systemReplaceMeConfigCheckModel = new SystemReplaceMeConfigCheckModel();

		Map<String, String> with_replace_me_entries = new HashMap<>();
		InkaServerProperties.getServerProperties().forEach((k, v) -> {
			if (v!=null && v.toString().toLowerCase().startsWith("replace_me"))
				with_replace_me_entries.put(k.toString(), v.toString());
		});
		systemReplaceMeConfigCheckModel.setInkaserverProperties(with_replace_me_entries);

		Map<String, String> with_replace_me_entries1 = new HashMap<>();
		InkaServerProperties.getJarProperties().forEach((k, v) -> {
			if (v!=null && v.toString().toLowerCase().startsWith("replace_me"))
				with_replace_me_entries1.put(k.toString(), v.toString());
		});
		systemReplaceMeConfigCheckModel.setJarProperties(with_replace_me_entries1);

		Map<String, String> with_replace_me_entries2 = new HashMap<>();
		InkaServerProperties.getSAPProperties().forEach((k, v) -> {
			if (v!=null && v.toString().toLowerCase().startsWith("replace_me"))
				with_replace_me_entries2.put(k.toString(), v.toString());
		});
		systemReplaceMeConfigCheckModel.setSapProperties(with_replace_me_entries2);

		Map<String, String> with_replace_me_entries3 = new HashMap<>();
		System.getProperties().forEach((k, v) -> {
			// The contains test covers the startsWith test as well, so any system property holding
			// the marker anywhere in its value is flagged. For example, "/opt/replace_me/x" is
			// caught here, but it would not be caught in the three maps above.
			if (( v!=null && v.toString().toLowerCase().startsWith("replace_me")) || (v!=null && v.toString().toLowerCase().contains("replace_me")))
				with_replace_me_entries3.put(k.toString(), v.toString());
		});
		systemReplaceMeConfigCheckModel.setSystemProperties(with_replace_me_entries3);

		boolean allIsEmpty = systemReplaceMeConfigCheckModel.getInkaserverProperties().isEmpty() &&
				systemReplaceMeConfigCheckModel.getJarProperties().isEmpty() &&
				systemReplaceMeConfigCheckModel.getSapProperties().isEmpty() &&
				systemReplaceMeConfigCheckModel.getSystemProperties().isEmpty();
		systemReplaceMeConfigCheckModel.setResult(allIsEmpty ? SystemStatusResult.SUCCESS : SystemStatusResult.FAILURE);

		return systemReplaceMeConfigCheckModel;
	}

	/**
	 * Copies the static connection settings from ADSAuthorization. No result is set and no
	 * connection is attempted.
	 */
	private SystemStatusLdapCheckModel doLdapCheck() {
		SystemStatusLdapCheckModel systemStatusLdapCheckModel = new SystemStatusLdapCheckModel();
		systemStatusLdapCheckModel.setAuthMethod(ADSAuthorization.AUTH_METHOD);
		systemStatusLdapCheckModel.setHost(ADSAuthorization.LDAP_HOST);
		systemStatusLdapCheckModel.setInitialContextFactory(ADSAuthorization.LDAP_INITIAL_CONTEXT_FACTORY);
		systemStatusLdapCheckModel.setPort(ADSAuthorization.LDAP_PORT);
		systemStatusLdapCheckModel.setProtocol(ADSAuthorization.LDAP_PROTOCOL);
		systemStatusLdapCheckModel.setVersion(ADSAuthorization.LDAP_VERSION);
		return systemStatusLdapCheckModel;
	}

	/**
	 * The result is fixed at NO_CHECK, so this model only reports values and can never make the
	 * overall status fail.
	 */
	private SystemStatusJavaCheckModel doJavaCheck() {
		SystemStatusJavaCheckModel systemStatusJavaCheckModel = new SystemStatusJavaCheckModel();
		systemStatusJavaCheckModel.setJavaHome(System.getProperty("java.home"));
		systemStatusJavaCheckModel.setJavaVersion(System.getProperty("java.version"));
		systemStatusJavaCheckModel.setJavaVendor(System.getProperty("java.vendor"));
		systemStatusJavaCheckModel.setJavaIOTmpDir(System.getProperty("java.io.tmpdir"));
		systemStatusJavaCheckModel.setOsArch32_64(resolveOsArch32_64());
		systemStatusJavaCheckModel.setOsArch(System.getProperty("os.arch"));
		systemStatusJavaCheckModel.setOsName(System.getProperty("os.name"));
		systemStatusJavaCheckModel.setOsVersion(System.getProperty("os.version"));
		systemStatusJavaCheckModel.setResult(SystemStatusResult.NO_CHECK);
		return systemStatusJavaCheckModel;
	}

	/**
	 * Prefers the JVM's own data-model property and falls back to the Windows processor variables
	 * only when that property is missing or reads "unknown".
	 */
	private String resolveOsArch32_64() {
		final String key_sun = "sun.arch.data.model";
		final String value_sun = System.getProperty(key_sun);
		if (value_sun != null && !"unknown".equals(value_sun)) {
			return value_sun;
		}

		final String arch = System.getenv("PROCESSOR_ARCHITECTURE");
		final String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");

		// Because && binds tighter than ||, either variable ending in "64" is enough. For example,
		// arch "x86" with wow64Arch "AMD64" (a 32-bit process on a 64-bit OS) gives "64". When
		// both variables are null the result is "32".
		final String realArch = arch != null && arch.endsWith("64") ||
				wow64Arch != null && wow64Arch.endsWith("64")
				? "64" : "32";
		return realArch;
	}

	/**
	 * The label is always the servlet container's info string. The version is derived from the
	 * OpenEJB version, and only its first character decides which branch is taken.
	 */
	private TomEEVersionWrapper resolveTomEEVersionWrapper() {
		final String value = ServerInfo.getServerInfo();
		TomEEVersionWrapper tomEEVersionWrapper = new TomEEVersionWrapper();

		final String openejbVersion = OpenEjbVersion.get().getVersion();
		// A non-digit first character yields -1 instead of throwing. It then reaches the parse
		// below, which throws there, and the version becomes "".
		final int versionFirstPart = NumberUtils.toInt(Character.toString(openejbVersion.charAt(0)), -1);
		tomEEVersionWrapper.label = value;

		if (versionFirstPart > 4) {
			tomEEVersionWrapper.version = OpenEjbVersion.get().getVersion();
			return tomEEVersionWrapper;
		}
		// older OpenEJB majors are 3 ahead of the TomEE major (e.g. 4.x -> 1.x)
		try {
			// The int from the subtraction is concatenated with the rest of the string. For
			// example, "4.7.5" gives 4-3=1, then "1" + ".7.5", which is "1.7.5".
			tomEEVersionWrapper.version = Integer.parseInt(Character.toString(openejbVersion.charAt(0))) -3 + openejbVersion.substring(1, openejbVersion.length());
		} catch (Throwable t) {
			tomEEVersionWrapper.version = "";
		}
		return tomEEVersionWrapper;
	}

	/**
	 * Bundles the two strings that resolveTomEEVersionWrapper returns together.
	 */
	private static class TomEEVersionWrapper {
		private String version;
		private String label;
	}

	/**
	 * Any FAILURE among the six results makes the whole status FAILURE. Every other value,
	 * including NO_CHECK and null, counts as success. For example, [SUCCESS, NO_CHECK, null,
	 * SUCCESS, SUCCESS, SUCCESS] gives SUCCESS.
	 */
	private SystemStatusResult combineResults(SystemStatusModel model) {
		List<SystemStatusResult> results = new ArrayList<>(5);
		results.add(model.getSystemStatusSMTPCheckModel()
						.getResult());
		results.add(model.getSystemStatusEloCheckModel()
						.getResult());
		results.add(model.getSystemStatusJavaCheckModel()
						.getResult());
		results.add(model.getConnectionInkaCheck()
						.getResult());
		results.add(model.getSystemReplaceMeConfigCheckModel().getResult());
		results.add(model.getSystemStatusQuartzjobModel().getResult());

		SystemStatusResult toReturn = results.stream()
				.anyMatch(r -> SystemStatusResult.FAILURE == r) ? SystemStatusResult.FAILURE : SystemStatusResult.SUCCESS;
		return toReturn;
	}

	/**
	 * The endpoint and user are recorded before any connection attempt, so they appear in the
	 * report even when the check fails. Any Throwable, whether from the bean lookup, the login or
	 * the logout, gives FAILURE. SUCCESS requires both the login and the logout to complete.
	 */
	private SystemStatusEloCheckModel doEloCheck() {
		final IELOConfigData eloConfigData = ELOServerUtils.resolveELOConfigData(null);
		final SystemStatusEloCheckModel systemStatusEloCheckModel = new SystemStatusEloCheckModel();
		systemStatusEloCheckModel.setEndpoint(eloConfigData.getEndpointAdress());
		systemStatusEloCheckModel.setUser(eloConfigData.getUsername());
		IELOClientService eloClientService = null;
		try {
			eloClientService = PetiteUtil.getBean(IELOClientService.class);
		} catch (Throwable t) {
			systemStatusEloCheckModel.setResult(SystemStatusResult.FAILURE);
			return systemStatusEloCheckModel;
		}
		try {
			eloClientService.login(eloConfigData);
			eloClientService.logout();
		} catch (Throwable t) {
			systemStatusEloCheckModel.setResult(SystemStatusResult.FAILURE);
			return systemStatusEloCheckModel;
		}
		systemStatusEloCheckModel.setResult(SystemStatusResult.SUCCESS);
		return systemStatusEloCheckModel;
	}

	/**
	 * Reports the resolved SMTP settings only. No connection is made and no result is set here.
	 */
	private SystemStatusSMTPCheckModel doSmtpCheck() {
		SmtpHostData smtpHostData = EmailServiceUtil.resolveSmtpHostData();

		SystemStatusSMTPCheckModel systemStatusSMTPCheckModel = new SystemStatusSMTPCheckModel();
		systemStatusSMTPCheckModel.setHost(smtpHostData.getHost());
		// The numeric port is stored as text through String.valueOf. For example, 25 becomes "25".
		systemStatusSMTPCheckModel.setPort(String.valueOf(smtpHostData.getPort()));
		systemStatusSMTPCheckModel.setSsl(smtpHostData.isSsl());
		systemStatusSMTPCheckModel.setDebug(smtpHostData.isDebug());

		return systemStatusSMTPCheckModel;
	}

	/**
	 * The short name and the SQL are set before the data source lookup, so they are reported even
	 * when the lookup itself throws. Every Throwable from the lookup or the query is caught here
	 * and turned into FAILURE.
	 */
	private SystemStatusConnectionCheckModel doInkaConnectionCheck() {
		SystemStatusConnectionCheckModel systemStatusConnectionCheckModel = new SystemStatusConnectionCheckModel();
		try {
			systemStatusConnectionCheckModel.setShortname("Inka DB");
			systemStatusConnectionCheckModel.setSql(" select count(*) from IDZaehler ");
			DataSource dataSource = DataSourceUtil.resolveDefaultDataSource();
			doConnectionCheckInternal(systemStatusConnectionCheckModel, dataSource);
		} catch (Throwable t) {
			systemStatusConnectionCheckModel.setResult(SystemStatusResult.FAILURE);
		}
		return systemStatusConnectionCheckModel;
	}

	/**
	 * Throws SQLException to the caller, which records FAILURE. The connection is closed by
	 * try-with-resources on every path.
	 */
	private void doConnectionCheckInternal(final SystemStatusConnectionCheckModel systemStatusConnectionCheckModel, final DataSource dataSource) throws SQLException {
		try ( Connection connection = dataSource.getConnection() ) {
			// When the driver supplies no metadata, the six descriptive fields are filled with the
			// placeholder "UNKNOWN" instead of being left unset.
			if (connection.getMetaData() == null) {
				systemStatusConnectionCheckModel.setDatabaseProductName("UNKNOWN");
				systemStatusConnectionCheckModel.setDatabaseProductVersion("UNKNOWN");
				systemStatusConnectionCheckModel.setDriverName("UNKNOWN");
				systemStatusConnectionCheckModel.setDriverVersion("UNKNOWN");
				systemStatusConnectionCheckModel.setUrl("UNKNOWN");
				systemStatusConnectionCheckModel.setUsername("UNKNOWN");
			} else {
				DatabaseMetaData databaseMetaData = connection.getMetaData();
				systemStatusConnectionCheckModel.setDatabaseProductName(databaseMetaData.getDatabaseProductName());
				systemStatusConnectionCheckModel.setDatabaseProductVersion(databaseMetaData.getDatabaseProductVersion());
				systemStatusConnectionCheckModel.setDriverName(databaseMetaData.getDriverName());
				systemStatusConnectionCheckModel.setDriverVersion(databaseMetaData.getDriverVersion());
				systemStatusConnectionCheckModel.setUrl(databaseMetaData.getURL());
				systemStatusConnectionCheckModel.setUsername(databaseMetaData.getUserName());
			}
			try ( Statement statement = connection.createStatement() ) {
				// Only the success of executeQuery matters. The rows are never read, and the
				// result set is closed at once.
				final ResultSet resultSet = statement.executeQuery(systemStatusConnectionCheckModel.getSql());
				DbUtils.closeQuietly(resultSet);
				// SUCCESS is set only after the query has run without an exception. Otherwise the
				// result stays as the model left it, and the caller's catch sets FAILURE.
				systemStatusConnectionCheckModel.setResult(SystemStatusResult.SUCCESS);
			} finally {
				// The rollback in finally ends any transaction the test query may have opened,
				// whether or not the query succeeded, before the connection is closed.
				DbUtils.rollbackQuietly(connection);
			}
		}
	}

	@Override
	public String toJSON(SystemStatusModel systemStatusModel) {
		if (systemStatusModel == null) {
			return null;
		}
		// The two custom serializers replace Jodd's default handling for LocalDateTime and
		// SystemStatusResult wherever they occur in the model graph.
		return JsonSerializer.create()
				.withSerializer(LocalDateTime.class, new LocalDateTimeTypeSerializer())
				.withSerializer(SystemStatusResult.class, new ResultTypeSerializer())
				.serialize(systemStatusModel);
	}

	private static class LocalDateTimeTypeSerializer implements TypeJsonSerializer<LocalDateTime> {

		@Override
		public boolean serialize(JsonContext jsonContext, LocalDateTime value) {
			jsonContext.writeString(SystemStatusUtils.formatLocalDateTime(value));
			return true;
		}
	}

	private static class ResultTypeSerializer implements TypeJsonSerializer<SystemStatusResult> {

		@Override
		public boolean serialize(JsonContext jsonContext, SystemStatusResult value) {
			jsonContext.writeString(value.name());
			return true;
		}
	}
}
