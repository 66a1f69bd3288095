/*
 * Carries one system status report as a bean that Jodd JSON serializes, with one field for each
 * JSON key. Plain values such as url, version, host name, server homes and two counters sit beside
 * nested check models for the database connection, SMTP, ELO, Quartz, Java, LDAP and config
 * replacement checks, each filled through its setter. The constructor stamps the begin time
 * through the inherited setter, so that time is the moment the object is built and any values set
 * later come after it. The class meets the type bound of ISystemStatusService, whose toJSON turns
 * such a model into text.
 */
package de.melvivan.aia.inka.core.system;

import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inka.core.system.model.SystemReplaceMeConfigCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusConnectionCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusEloCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusJavaCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusLdapCheckModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusQuartzjobModel;
import de.melvivan.aia.inka.core.system.model.SystemStatusSMTPCheckModel;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import jodd.json.meta.JSON;

@JSON(strict = true)
public class SystemStatusModel extends BaseSystemStatusModel {

	/**
	 * Java serialization compares this id when reading, so changing it makes instances serialized
	 * before the change unreadable.
	 */
	private static final long serialVersionUID = -3075641449430748081L;

	@JSON(name = "url")
	private String url;

	/**
	 * Starts as an empty immutable list, so a fresh model has no failed entries; that default
	 * rejects add calls, so callers must set their own mutable list before adding to it.
	 */
	@JSON(name = "failed_clz")
	private List<String> failedClz = Collections.emptyList();

	/**
	 * Primitive longs start at 0 and can never be null, so both counts are present in every report
	 * even when nobody sets them.
	 */
	@JSON(name = "anzahl_offene_bearbeitete_rueckmeldungen_nach_stichtag")
	private long anzahlOffeneBearbeiteteRueckmeldungenNachStichtag;

	@JSON(name = "anzahl_offene_unbearbeitete_rueckmeldungen_nach_stichtag")
	private long anzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag;

	@JSON(name = "version")
	private String version;

	/**
	 * Serialized under the key environment, which differs from the Java field name.
	 */
	@JSON(name = "environment")
	private Umgebung umgebung;

	/**
	 * The nested check models stay null until their setters run; each one is written as a
	 * sub-object under its own key.
	 */
	@JSON(name = "db_inka")
	private SystemStatusConnectionCheckModel connectionInkaCheck;

	@JSON(name = "smtp")
	private SystemStatusSMTPCheckModel systemStatusSMTPCheckModel;

	@JSON(name = "elo")
	private SystemStatusEloCheckModel systemStatusEloCheckModel;

	@JSON(name = "quartz")
	private SystemStatusQuartzjobModel systemStatusQuartzjobModel;

	@JSON(name = "java")
	private SystemStatusJavaCheckModel systemStatusJavaCheckModel;

	@JSON(name = "ldap")
	private SystemStatusLdapCheckModel systemStatusLdapCheckModel;

	@JSON(name = "replace_me_config_failures")
	private SystemReplaceMeConfigCheckModel systemReplaceMeConfigCheckModel;

	@JSON(name = "inka_home")
	private String inkaHome;

	@JSON(name = "tomee_home")
	private String tomeeHome;

	@JSON(name = "tomee_version")
	private String tomeeVersion;

	@JSON(name = "tomee_version_label")
	private String tomeeVersionLabel;

	@JSON(name = "hostname")
	private String hostname;

	@JSON(name = "tomcat_version")
	private String tomcatVersion;

	public SystemStatusModel() {
		super();
		// LocalDateTime.now() reads the clock in the JVM default time zone and keeps no zone, so
		// the begin time is local server time.
		setBegin(LocalDateTime.now());
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getFailedClz() {
		return failedClz;
	}

	/**
	 * Unlike the map setters of SystemReplaceMeConfigCheckModel, there is no null guard here, so
	 * passing null replaces the empty default with null.
	 */
	public void setFailedClz(List<String> failedClz) {
		this.failedClz = failedClz;
	}

	public long getAnzahlOffeneBearbeiteteRueckmeldungenNachStichtag() {
		return anzahlOffeneBearbeiteteRueckmeldungenNachStichtag;
	}

	public void setAnzahlOffeneBearbeiteteRueckmeldungenNachStichtag(long anzahlOffeneBearbeiteteRueckmeldungenNachStichtag) {
		this.anzahlOffeneBearbeiteteRueckmeldungenNachStichtag = anzahlOffeneBearbeiteteRueckmeldungenNachStichtag;
	}

	public long getAnzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag() {
		return anzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag;
	}

	public void setAnzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag(long anzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag) {
		this.anzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag = anzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Umgebung getUmgebung() {
		return umgebung;
	}

	public void setUmgebung(Umgebung umgebung) {
		this.umgebung = umgebung;
	}

	public SystemStatusConnectionCheckModel getConnectionInkaCheck() {
		return connectionInkaCheck;
	}

	public void setConnectionInkaCheck(SystemStatusConnectionCheckModel connectionInkaCheck) {
		this.connectionInkaCheck = connectionInkaCheck;
	}

	public SystemStatusSMTPCheckModel getSystemStatusSMTPCheckModel() {
		return systemStatusSMTPCheckModel;
	}

	public void setSystemStatusSMTPCheckModel(SystemStatusSMTPCheckModel systemStatusSMTPCheckModel) {
		this.systemStatusSMTPCheckModel = systemStatusSMTPCheckModel;
	}

	public SystemStatusEloCheckModel getSystemStatusEloCheckModel() {
		return systemStatusEloCheckModel;
	}

	public void setSystemStatusEloCheckModel(SystemStatusEloCheckModel systemStatusEloCheckModel) {
		this.systemStatusEloCheckModel = systemStatusEloCheckModel;
	}

	public void setSystemStatusQuartzjobModel(SystemStatusQuartzjobModel model) {
		this.systemStatusQuartzjobModel = model;
	}

	public SystemStatusQuartzjobModel getSystemStatusQuartzjobModel() {
		return systemStatusQuartzjobModel;
	}

	public SystemStatusJavaCheckModel getSystemStatusJavaCheckModel() {
		return systemStatusJavaCheckModel;
	}

	public void setSystemStatusJavaCheckModel(SystemStatusJavaCheckModel systemStatusJavaCheckModel) {
		this.systemStatusJavaCheckModel = systemStatusJavaCheckModel;
	}

	public SystemStatusLdapCheckModel getSystemStatusLdapCheckModel() {
		return systemStatusLdapCheckModel;
	}

	public void setSystemStatusLdapCheckModel(SystemStatusLdapCheckModel systemStatusLdapCheckModel) {
		this.systemStatusLdapCheckModel = systemStatusLdapCheckModel;
	}

	public SystemReplaceMeConfigCheckModel getSystemReplaceMeConfigCheckModel() {
		return systemReplaceMeConfigCheckModel;
	}

	public void setSystemReplaceMeConfigCheckModel(SystemReplaceMeConfigCheckModel systemReplaceMeConfigCheckModel) {
		this.systemReplaceMeConfigCheckModel = systemReplaceMeConfigCheckModel;
	}

	public String getInkaHome() {
		return inkaHome;
	}

	public void setInkaHome(String inkaHome) {
		this.inkaHome = inkaHome;
	}

	public String getTomeeHome() {
		return tomeeHome;
	}

	public void setTomeeHome(String tomeeHome) {
		this.tomeeHome = tomeeHome;
	}

	public String getTomeeVersion() {
		return tomeeVersion;
	}

	public void setTomeeVersion(String tomeeVersion) {
		this.tomeeVersion = tomeeVersion;
	}

	public String getTomeeVersionLabel() {
		return tomeeVersionLabel;
	}

	public void setTomeeVersionLabel(String tomeeVersionLabel) {
		this.tomeeVersionLabel = tomeeVersionLabel;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getTomcatVersion() {
		return tomcatVersion;
	}

	public void setTomcatVersion(String tomcatVersion) {
		this.tomcatVersion = tomcatVersion;
	}
}
