/*
 * Serializable request with the same three values as ImportRequest, but the interface starts null
 * rather than AKTEN and there is no isValid check, so callers must handle null and blank values
 * themselves.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

public class OffeneDateienRequest implements Serializable {
	private static final long serialVersionUID = -6819534432981959082L;	
	
	private SchnittstelleImport schnittstelle = null;	
	private String sessionString = null;
	private String ipAdresse = null;
	
	public SchnittstelleImport getSchnittstelle() {
		return schnittstelle;
	}
	
	public void setSchnittstelle(SchnittstelleImport schnittstelle) {
		this.schnittstelle = schnittstelle;
	}

	public String getSessionString() {
		return sessionString;
	}

	public void setSessionString(String sessionString) {
		this.sessionString = sessionString;
	}

	public String getIpAdresse() {
		return ipAdresse;
	}

	public void setIpAdresse(String ipAdresse) {
		this.ipAdresse = ipAdresse;
	}
	
	
}
