/*
 * Wraps the single Quartz job check result for JSON output; strict mode emits only the annotated
 * result, which stays null until set.
 */
package de.melvivan.aia.inka.core.system.model;

import de.melvivan.aia.inka.core.system.SystemStatusResult;

import java.io.Serializable;

import jodd.json.meta.JSON;

@JSON(strict = true)
public class SystemStatusQuartzjobModel implements Serializable {

	private static final long serialVersionUID = -7978675791737056294L;

	@JSON(name="result")
	private SystemStatusResult result;

	public SystemStatusResult getResult() {
		return result;
	}

	public void setResult(SystemStatusResult result) {
		this.result = result;
	}
}
