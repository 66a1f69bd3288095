/*
 * JSON bean for the mail server check, holding the result, the host, the port as a string and the
 * two flags ssl and debug.
 */
package de.melvivan.aia.inka.core.system.model;

import de.melvivan.aia.inka.core.system.SystemStatusResult;

import java.io.Serializable;

import jodd.json.meta.JSON;

@JSON(strict = true)
public class SystemStatusSMTPCheckModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSON(name = "result")
	private SystemStatusResult result;

	@JSON(name = "host")
	private String host;

	@JSON(name = "port")
	private String port;

	/**
	 * Primitive flags are never null; both read false until set.
	 */
	@JSON(name = "ssl")
	private boolean ssl;

	@JSON(name = "debug")
	private boolean debug;

	public SystemStatusResult getResult() {
		return result;
	}

	public void setResult(SystemStatusResult result) {
		this.result = result;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
