/*
 * Common JSON data of a status check: start and end time and the overall result. Jodd writes them
 * under begin, end and result. begin and end stay null until set, and result starts at NO_CHECK,
 * so a status that is never evaluated reports NO_CHECK.
 */
package de.melvivan.aia.inka.core.system;

import java.io.Serializable;
import java.time.LocalDateTime;

import jodd.json.meta.JSON;

/**
 * Gemeinsame Daten eines Systemstatus: Beginn, Ende und Gesamtergebnis der Pruefung.
 */
public class BaseSystemStatusModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSON(name = "begin")
	private LocalDateTime begin;

	@JSON(name = "end")
	private LocalDateTime end;

	@JSON(name = "result")
	private SystemStatusResult result = SystemStatusResult.NO_CHECK;

	public LocalDateTime getBegin() {
		return begin;
	}

	public void setBegin(LocalDateTime begin) {
		this.begin = begin;
	}

	public LocalDateTime getEnd() {
		return end;
	}

	public void setEnd(LocalDateTime end) {
		this.end = end;
	}

	public SystemStatusResult getResult() {
		return result;
	}

	public void setResult(SystemStatusResult result) {
		this.result = result;
	}
}
