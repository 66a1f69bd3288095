package de.melvivan.aia.cti.model.export;

import java.sql.Timestamp;

/**
 * Eine Zeile der Tabelle CTIExportDatenrueckgabeStatus: Sachstandsnummer und -text. Die Nummer ist
 * null, wenn die Spalte leer ist.
 */
public class CTIExportDatenrueckgabeStatus {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	private Timestamp erstellungsdatum;

	/**
	 * This is an Integer rather than an int, so an empty column reads as null instead of a number
	 * of 0.
	 */
	private Integer nummer;

	private String text;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setErstellungsdatum(Timestamp erstellungsdatum) {
		this.erstellungsdatum = erstellungsdatum;
	}

	public Integer getNummer() {
		return nummer;
	}

	public void setNummer(Integer nummer) {
		this.nummer = nummer;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
