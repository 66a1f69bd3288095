/*
 * Mutable data holder for one order-confirmation detail row, filled and read through setters and
 * getters without checks. Each amount is a boxed Double paired with its own currency text, so an
 * empty column stays null rather than collapsing to 0.0. Erstellungsdatum has a setter but no
 * getter in this class.
 */
package de.melvivan.aia.cti.model.export;

import java.sql.Timestamp;

/**
 * Eine Zeile der Tabelle CTIExportDatenrueckgabeAuftragsbestaetigung. Beträge sind null, wenn die
 * Spalte leer ist.
 */
public class CTIExportDatenrueckgabeAuftragsbestaetigung {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	private Timestamp erstellungsdatum;

	/**
	 * Callers must check for null before unboxing, or a row without a main-claim sum throws a
	 * NullPointerException.
	 */
	private Double summeHauptforderung;

	/**
	 * The currency is not tied to the amount: a currency may be set while the amount is null, or
	 * the other way round.
	 */
	private String summeHauptforderungWaehrung;

	private Double spesen;

	private String spesenWaehrung;

	private Double nebenforderung;

	private String nebenforderungWaehrung;

	private String kondition;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setErstellungsdatum(Timestamp erstellungsdatum) {
		this.erstellungsdatum = erstellungsdatum;
	}

	public Double getSummeHauptforderung() {
		return summeHauptforderung;
	}

	public void setSummeHauptforderung(Double summeHauptforderung) {
		this.summeHauptforderung = summeHauptforderung;
	}

	public String getSummeHauptforderungWaehrung() {
		return summeHauptforderungWaehrung;
	}

	public void setSummeHauptforderungWaehrung(String summeHauptforderungWaehrung) {
		this.summeHauptforderungWaehrung = summeHauptforderungWaehrung;
	}

	public Double getSpesen() {
		return spesen;
	}

	public void setSpesen(Double spesen) {
		this.spesen = spesen;
	}

	public String getSpesenWaehrung() {
		return spesenWaehrung;
	}

	public void setSpesenWaehrung(String spesenWaehrung) {
		this.spesenWaehrung = spesenWaehrung;
	}

	public Double getNebenforderung() {
		return nebenforderung;
	}

	public void setNebenforderung(Double nebenforderung) {
		this.nebenforderung = nebenforderung;
	}

	public String getNebenforderungWaehrung() {
		return nebenforderungWaehrung;
	}

	public void setNebenforderungWaehrung(String nebenforderungWaehrung) {
		this.nebenforderungWaehrung = nebenforderungWaehrung;
	}

	public String getKondition() {
		return kondition;
	}

	public void setKondition(String kondition) {
		this.kondition = kondition;
	}

}
