/*
 * Mutable data holder for one import history row. It links an imported order (auftragsId,
 * beauftragsnummer) to the created record (akteId), together with file name, clerk, interface and
 * creation time. Accessors store and return values without checks, and erstellungsdatum has a
 * setter only.
 */
package de.melvivan.aia.cti.model.imports;

import de.melvivan.aia.cti.model.Schnittstelle;

import java.sql.Timestamp;

/**
 * Eine Zeile der Tabelle CTIImportHistorie: merkt sich je importierter Beauftragung die angelegte
 * Akte, damit eine Beauftragung nicht zweimal importiert wird.
 */
public class CtiImportHistorie {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	private String dateiname;

	private String sachbearbeiter;

	private Timestamp erstellungsdatum;

	private Schnittstelle schnittstelle;

	/**
	 * An int, while akteId is a long; both are primitives and read as 0 when never set.
	 */
	private int auftragsId;

	/**
	 * Text with no format check here; null until set.
	 */
	private String beauftragsnummer;

	private long akteId;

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

	public String getSachbearbeiter() {
		return sachbearbeiter;
	}

	public void setSachbearbeiter(String sachbearbeiter) {
		this.sachbearbeiter = sachbearbeiter;
	}

	public void setErstellungsdatum(Timestamp erstellungsdatum) {
		this.erstellungsdatum = erstellungsdatum;
	}

	public Schnittstelle getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(Schnittstelle schnittstelle) {
		this.schnittstelle = schnittstelle;
	}

	public int getAuftragsId() {
		return auftragsId;
	}

	public void setAuftragsId(int auftragsId) {
		this.auftragsId = auftragsId;
	}

	public String getBeauftragsnummer() {
		return beauftragsnummer;
	}

	public void setBeauftragsnummer(String beauftragsnummer) {
		this.beauftragsnummer = beauftragsnummer;
	}

	public long getAkteId() {
		return akteId;
	}

	public void setAkteId(long akteId) {
		this.akteId = akteId;
	}

}
