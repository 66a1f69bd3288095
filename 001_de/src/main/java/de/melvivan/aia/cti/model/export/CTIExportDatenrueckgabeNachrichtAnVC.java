package de.melvivan.aia.cti.model.export;

import java.sql.Timestamp;

/**
 * Eine Zeile der Tabelle CTIExportDatenrueckgabeNachrichtAnVC: Thema und Text einer Nachricht an
 * den Vertragscollector.
 */
public class CTIExportDatenrueckgabeNachrichtAnVC {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	/**
	 * This field is write-only here. It has a setter but no getter.
	 */
	private Timestamp erstellungsdatum;

	private String thema;

	private String nachricht;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setErstellungsdatum(Timestamp erstellungsdatum) {
		this.erstellungsdatum = erstellungsdatum;
	}

	public String getThema() {
		return thema;
	}

	public void setThema(String thema) {
		this.thema = thema;
	}

	public String getNachricht() {
		return nachricht;
	}

	public void setNachricht(String nachricht) {
		this.nachricht = nachricht;
	}

}
