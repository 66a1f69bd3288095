/*
 * Enumerates three interfaces. Each carries an id, a short interface id and a display label.
 * findeDurchId maps an id string back to its constant.
 */
package de.melvivan.aia.inka.core.cti;

import org.apache.commons.lang3.StringUtils;

public enum Schnittstelle {
	CTI_IMPORT_AKTEN("CTI_IMPORT_AKTEN", "AKTEN",  "CTI Import Akten"),
	CTI_IMPORT_FREITEXTE("CTI_IMPORT_FREITEXTE", "FREITEXTE",  "CTI Import Freitexte"),
	CTI_DATEN_UEBERGABE("CTI_DATEN_UEBERGABE", "DATEN_UEBERGABE",  "CTI Datenübergabe");

	
	private final String id;
	private final String schnittstellenId;
	private final String bezeichnung;

	private Schnittstelle(String id, String schnittstellenId, String bezeichnung) {
		this.id = id;
		this.schnittstellenId = schnittstellenId;
		this.bezeichnung = bezeichnung;
	}

	public String getId() {
		return id;
	}
	
	public String getSchnittstellenId() {
		return schnittstellenId;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	
	/**
	 * Compares only against id, never schnittstellenId. Blank input (null, empty or whitespace)
	 * and unknown ids both yield null, so callers must null-check. StringUtils.equals is
	 * case-sensitive.
	 */
	public static Schnittstelle findeDurchId(String id) {
		if (StringUtils.isBlank(id)) {
			return null;
		}

		for (Schnittstelle schnittstelle : Schnittstelle.values()) {
			if (StringUtils.equals(schnittstelle.id, id)) {
				return schnittstelle;
			}
		}
		return null;
	}

}
