/*
 * Serializable response wrapper for a list of CtiLog entries; the list stays null until set, and
 * the getter returns that same list object.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;
import java.util.List;

public class CtiLogResponse implements Serializable {
	private static final long serialVersionUID = 9102012941207006750L;
	
	private List<CtiLog> ctiLogDateien;

	public List<CtiLog> getCtiLogDateien() {
		return ctiLogDateien;
	}

	public void setCtiLogDateien(List<CtiLog> ctiLogDateien) {
		this.ctiLogDateien = ctiLogDateien;
	}
}
