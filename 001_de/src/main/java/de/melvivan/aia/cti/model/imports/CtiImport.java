/*
 * Mutable data holder for one received file row, with file name, content, status, interface, a
 * counter and two pairs of update time and user. The accessors only store and return values.
 * Nothing here keeps erstesUpdate fixed once it is set, or keeps letztesUpdate later than it.
 */
package de.melvivan.aia.cti.model.imports;

import de.melvivan.aia.cti.model.Schnittstelle;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Eine Zeile der Tabelle CTIImport: eine vom CTI-Server empfangene XML-Datei (aiaexport oder
 * aianachricht) mit ihrem Verarbeitungsstatus. Die Update-Felder bleiben null bis zur ersten
 * Statusänderung.
 */
public class CtiImport {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	private String dateiname;

	/**
	 * Declared as Date while the setter accepts only Timestamp, so the getter returns a Timestamp
	 * object typed as Date, and its nanoseconds stay on it.
	 */
	private Date erstellungsdatum;

	/**
	 * Uses the import Status enum (NEU, PARTIELL, ERLEDIGT), not the export enum of the same name,
	 * so the import statement must pick the right one.
	 */
	private Status status;

	private String daten;

	private Schnittstelle schnittstelle;

	private Timestamp erstesUpdate;

	private String erstesUpdateDurch;

	private Timestamp letztesUpdate;

	private String letztesUpdateDurch;

	/**
	 * Primitive, so it starts at 0 on a new object.
	 */
	private int zaehler;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDateiname() {
		return dateiname;
	}

	public void setDateiname(String dateiname) {
		this.dateiname = dateiname;
	}

	public Date getErstellungsdatum() {
		return erstellungsdatum;
	}

	public void setErstellungsdatum(Timestamp erstellungsdatum) {
		this.erstellungsdatum = erstellungsdatum;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getDaten() {
		return daten;
	}

	public void setDaten(String daten) {
		this.daten = daten;
	}

	public Schnittstelle getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(Schnittstelle schnittstelle) {
		this.schnittstelle = schnittstelle;
	}

	public Timestamp getErstesUpdate() {
		return erstesUpdate;
	}

	public void setErstesUpdate(Timestamp erstesUpdate) {
		this.erstesUpdate = erstesUpdate;
	}

	public String getErstesUpdateDurch() {
		return erstesUpdateDurch;
	}

	public void setErstesUpdateDurch(String erstesUpdateDurch) {
		this.erstesUpdateDurch = erstesUpdateDurch;
	}

	public Timestamp getLetztesUpdate() {
		return letztesUpdate;
	}

	public void setLetztesUpdate(Timestamp letztesUpdate) {
		this.letztesUpdate = letztesUpdate;
	}

	public String getLetztesUpdateDurch() {
		return letztesUpdateDurch;
	}

	public void setLetztesUpdateDurch(String letztesUpdateDurch) {
		this.letztesUpdateDurch = letztesUpdateDurch;
	}

	public int getZaehler() {
		return zaehler;
	}

	public void setZaehler(int zaehler) {
		this.zaehler = zaehler;
	}

}
