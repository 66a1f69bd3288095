/*
 * JSON bean for one status check holding the result, the endpoint and the user name. result starts
 * at NO_CHECK, and strict mode limits the output to the three annotated fields.
 */
package de.melvivan.aia.inka.core.system.model;

import de.melvivan.aia.inka.core.system.SystemStatusResult;

import java.io.Serializable;

import jodd.json.meta.JSON;

@JSON(strict = true)
public class SystemStatusEloCheckModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSON(name = "result")
	private SystemStatusResult result = SystemStatusResult.NO_CHECK;

	@JSON(name = "endpoint")
	private String endpoint;

	@JSON(name = "user")
	private String user;

	public SystemStatusResult getResult() {
		return result;
	}

	public void setResult(SystemStatusResult result) {
		this.result = result;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
