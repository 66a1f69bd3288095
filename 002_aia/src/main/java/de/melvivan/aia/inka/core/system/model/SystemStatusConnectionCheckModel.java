/*
 * Bean that carries the outcome of a database connection check as JSON. Besides the result, it
 * holds the connection URL, user, driver name and version, database product name and version, a
 * short name and the SQL statement that was run. All fields except result are plain strings, and
 * result starts at NO_CHECK until a check sets it.
 */
package de.melvivan.aia.inka.core.system.model;

import de.melvivan.aia.inka.core.system.SystemStatusResult;

import java.io.Serializable;

import jodd.json.meta.JSON;

@JSON(strict = true)
public class SystemStatusConnectionCheckModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Default NO_CHECK marks a check that has not run yet.
	 */
	@JSON(name = "result")
	private SystemStatusResult result = SystemStatusResult.NO_CHECK;

	@JSON(name = "shortname")
	private String shortname;

	@JSON(name = "url")
	private String url;

	@JSON(name = "username")
	private String username;

	@JSON(name = "driver_name")
	private String driverName;

	@JSON(name = "driver_version")
	private String driverVersion;

	@JSON(name = "database_product_name")
	private String databaseProductName;

	@JSON(name = "database_product_version")
	private String databaseProductVersion;

	@JSON(name = "sql")
	private String sql;

	public SystemStatusResult getResult() {
		return result;
	}

	public void setResult(SystemStatusResult result) {
		this.result = result;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverVersion() {
		return driverVersion;
	}

	public void setDriverVersion(String driverVersion) {
		this.driverVersion = driverVersion;
	}

	public String getDatabaseProductName() {
		return databaseProductName;
	}

	public void setDatabaseProductName(String databaseProductName) {
		this.databaseProductName = databaseProductName;
	}

	public String getDatabaseProductVersion() {
		return databaseProductVersion;
	}

	public void setDatabaseProductVersion(String databaseProductVersion) {
		this.databaseProductVersion = databaseProductVersion;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
