/*
 * JSON bean listing the LDAP connection settings as strings: host, port, protocol, version,
 * authentication method and initial context factory. It holds no result field, so it reports
 * settings only and yields no SUCCESS or FAILURE of its own.
 */
package de.melvivan.aia.inka.core.system.model;

import de.melvivan.aia.inka.core.system.SystemStatusResult;

import java.io.Serializable;

import jodd.json.meta.JSON;

/**
 * Strict mode writes only the six annotated fields under their snake_case names.
 */
@JSON(strict = true)
public class SystemStatusLdapCheckModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSON(name = "host")
	private String host;

	@JSON(name = "port")
	private String port;

	@JSON(name = "protocol")
	private String protocol;

	@JSON(name = "version")
	private String version;

	@JSON(name = "auth_method")
	private String authMethod;

	@JSON(name = "initial_context_factory")
	private String initialContextFactory;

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

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuthMethod() {
		return authMethod;
	}

	public void setAuthMethod(String authMethod) {
		this.authMethod = authMethod;
	}

	public String getInitialContextFactory() {
		return initialContextFactory;
	}

	public void setInitialContextFactory(String initialContextFactory) {
		this.initialContextFactory = initialContextFactory;
	}
}
