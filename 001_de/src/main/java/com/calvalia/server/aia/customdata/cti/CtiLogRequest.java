/*
 * Serializable request wrapper that carries one CtiLogSuchKriterien; the criteria field is null
 * until set, and nothing here rejects a missing or empty one.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

public class CtiLogRequest implements Serializable {
	private static final long serialVersionUID = -3503169993299065294L;
	private CtiLogSuchKriterien ctiLogSuchKriterien;
	
	public CtiLogSuchKriterien getCtiLogSuchKriterien() {
		return ctiLogSuchKriterien;
	}
	
	public void setCtiLogSuchKriterien(CtiLogSuchKriterien ctiLogSuchKriterien) {
		this.ctiLogSuchKriterien = ctiLogSuchKriterien;
	}
}
