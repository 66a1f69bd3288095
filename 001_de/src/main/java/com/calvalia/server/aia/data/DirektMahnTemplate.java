/*
 * A plain serializable holder whose three text fields start as null; the setters and getters store
 * and return values unchanged, with no checks or conversion.
 */
package com.calvalia.server.aia.data;

import java.io.Serializable;

/**
 * Eine Zeile der Tabelle DirektMahnTemplates: Name (Schlüssel), Beschreibung und die
 * Template-Daten als Text.
 */
public class DirektMahnTemplate implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable across builds while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -2265383218839606471L;

	/**
	 * The key field may be null; nothing here enforces a value.
	 */
	private String name = null;
	private String beschreibung = null;
	private String daten = null;

	public DirektMahnTemplate() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBeschreibung() {
		return beschreibung;
	}

	public void setBeschreibung(String beschreibung) {
		this.beschreibung = beschreibung;
	}

	public String getDaten() {
		return daten;
	}

	public void setDaten(String daten) {
		this.daten = daten;
	}
}
