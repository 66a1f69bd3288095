/*
 * Mutable data holder for one outgoing file row: file name, XML content, status, interface and
 * upload data. Values are set and read through plain accessors with no validation.
 * Erstellungsdatum and uploadDatum can only be written here, because no getters exist for them.
 */
package de.melvivan.aia.cti.model.export;

import de.melvivan.aia.cti.model.Schnittstelle;

import java.sql.Timestamp;

/**
 * Eine Zeile der Tabelle CTIExport: eine an den CTI-Server zu übertragende XML-Datei je CLZ.
 */
public class CtiExport {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	private String dateiname;

	private Timestamp erstellungsdatum;

	private String daten;

	/**
	 * Uses the export Status enum, which has only NEU and ERLEDIGT; its findeById yields null for
	 * unknown text.
	 */
	private Status status;

	private Schnittstelle schnittstelle;

	private String angelegtDurch;

	private Timestamp uploadDatum;

	/**
	 * Primitive, so a new object starts at 0.
	 */
	private int zaehler;

	/**
	 * Boxed, unlike the int clz of CTIExportDatenrueckgabe, so a file without a CLZ can keep null
	 * here; unboxing it then throws a NullPointerException.
	 */
	private Integer clz;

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

	public void setErstellungsdatum(Timestamp erstellungsdatum) {
		this.erstellungsdatum = erstellungsdatum;
	}

	public String getDaten() {
		return daten;
	}

	public void setDaten(String daten) {
		this.daten = daten;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Schnittstelle getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(Schnittstelle schnittstelle) {
		this.schnittstelle = schnittstelle;
	}

	public String getAngelegtDurch() {
		return angelegtDurch;
	}

	public void setAngelegtDurch(String angelegtDurch) {
		this.angelegtDurch = angelegtDurch;
	}

	public void setUploadDatum(Timestamp uploadDatum) {
		this.uploadDatum = uploadDatum;
	}

	public int getZaehler() {
		return zaehler;
	}

	public void setZaehler(int zaehler) {
		this.zaehler = zaehler;
	}

	public Integer getClz() {
		return clz;
	}

	public void setClz(Integer clz) {
		this.clz = clz;
	}

}
