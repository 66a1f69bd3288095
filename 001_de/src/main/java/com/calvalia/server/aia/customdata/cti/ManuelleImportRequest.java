/*
 * Serializable request carrying the interface for a manual import and a login id; both stay null
 * until set, and nothing here checks that either is present.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

public class ManuelleImportRequest implements Serializable {
	private static final long serialVersionUID = 1917686280629533318L;
	
	private SchnittstelleImport schnittstelle;
	private String sachbearbeiterLoginId;
	
	public SchnittstelleImport getSchnittstelle() {
		return schnittstelle;
	}
	
	public void setSchnittstelle(SchnittstelleImport schnittstelle) {
		this.schnittstelle = schnittstelle;
	}
	
	public String getSachbearbeiterLoginId() {
		return sachbearbeiterLoginId;
	}
	
	public void setSachbearbeiterLoginId(String sachbearbeiterLoginId) {
		this.sachbearbeiterLoginId = sachbearbeiterLoginId;
	}
	
}
