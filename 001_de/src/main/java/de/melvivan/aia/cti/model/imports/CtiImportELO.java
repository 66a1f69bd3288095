package de.melvivan.aia.cti.model.imports;

import de.melvivan.aia.cti.model.Schnittstelle;

import java.sql.Timestamp;

/**
 * Eine Zeile der Tabelle CTIImportELO: ein in das ELO-XML-Format (XStream, siehe ImportUtils)
 * übertragener CTI-Freitext, der noch nach ELO hochgeladen werden muss.
 */
public class CtiImportELO {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	private String dateiname;

	/**
	 * This field is write-only apart from toString.
	 */
	private Timestamp erstellungsdatum;

	private String daten;

	private String mitarbeiter;

	private Schnittstelle schnittstelle;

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

	public String getMitarbeiter() {
		return mitarbeiter;
	}

	public void setMitarbeiter(String mitarbeiter) {
		this.mitarbeiter = mitarbeiter;
	}

	public Schnittstelle getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(Schnittstelle schnittstelle) {
		this.schnittstelle = schnittstelle;
	}

	/**
	 * Für Fehlermeldungen (ImportFreitexteService); ohne die Daten, die sehr lang sein können.
	 */
	@Override
	public String toString() {
		// erstellungsdatum prints via Timestamp.toString, and schnittstelle prints its enum name
		// rather than its id, for example FREITEXTE instead of CTI_IMPORT_FREITEXTE.
		return "CtiImportELO [id=" + id + ", dateiname=" + dateiname + ", erstellungsdatum=" + erstellungsdatum
				+ ", mitarbeiter=" + mitarbeiter + ", schnittstelle=" + schnittstelle + "]";
	}

}
