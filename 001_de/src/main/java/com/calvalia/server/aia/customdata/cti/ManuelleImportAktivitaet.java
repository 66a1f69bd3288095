/*
 * Serializable record of one manual import run on a SchnittstelleImport: who activated it, whether
 * it is active, and Long start and end times. It is filled either at once through the full
 * constructor or starting from the interface alone, with setters for the rest.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

/**
 * Aktivität eines manuellen Imports
 */
public class ManuelleImportAktivitaet implements Serializable {
	private static final long serialVersionUID = 972709237950423919L;

	private Long id;
	private SchnittstelleImport schnittstelle;
	private String aktiviertVon;
	private boolean aktiv;
	/**
	 * Start and end are Long objects, so either can be null, as both are after the one-argument
	 * constructor.
	 */
	private Long aktiviertAm;
	private Long beendetAm;
	
	public ManuelleImportAktivitaet(Long id, SchnittstelleImport schnittstelle, String aktiviertVon, boolean aktiv, Long aktiviertAm, Long beendetAm) {
		super();
		this.id = id;
		this.schnittstelle = schnittstelle;
		this.aktiviertVon = aktiviertVon;
		this.aktiv = aktiv;
		this.aktiviertAm = aktiviertAm;
		this.beendetAm = beendetAm;
	}

	/**
	 * Sets only the interface; id, aktiviertVon, aktiviertAm and beendetAm stay null and aktiv
	 * stays false.
	 */
	public ManuelleImportAktivitaet(SchnittstelleImport schnittstelle) {
		super();
		this.schnittstelle = schnittstelle;
	}

	public SchnittstelleImport getSchnittstelle() {
		return schnittstelle;
	}

	public String getAktiviertVon() {
		return aktiviertVon;
	}

	public boolean isAktiv() {
		return aktiv;
	}

	public Long getAktiviertAm() {
		return aktiviertAm;
	}

	public void setSchnittstelle(SchnittstelleImport schnittstelle) {
		this.schnittstelle = schnittstelle;
	}

	public void setAktiviertVon(String aktiviertVon) {
		this.aktiviertVon = aktiviertVon;
	}

	public void setAktiv(boolean aktiv) {
		this.aktiv = aktiv;
	}

	public void setAktiviertAm(Long aktiviertAm) {
		this.aktiviertAm = aktiviertAm;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBeendetAm() {
		return beendetAm;
	}

	public void setBeendetAm(Long beendetAm) {
		this.beendetAm = beendetAm;
	}
	
}
