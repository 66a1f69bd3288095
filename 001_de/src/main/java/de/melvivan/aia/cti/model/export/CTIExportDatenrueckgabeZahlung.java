package de.melvivan.aia.cti.model.export;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Eine Zeile der Tabelle CTIExportDatenrueckgabeZahlung: eine gemeldete Tilgung (Ereignis) mit
 * Betrag in Belegwährung und Valuta.
 */
public class CTIExportDatenrueckgabeZahlung {

	/**
	 * null, solange die Zeile nicht gespeichert ist.
	 */
	private Long id;

	private Timestamp erstellungsdatum;

	/**
	 * The amount is boxed, so null means no amount was stored, which is distinct from a zero
	 * payment.
	 */
	private Double betrag;

	private String waehrung;

	private Date valuta;

	/**
	 * The id is boxed, so a payment without an event keeps null rather than 0.
	 */
	private Long ereignisId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setErstellungsdatum(Timestamp erstellungsdatum) {
		this.erstellungsdatum = erstellungsdatum;
	}

	public Double getBetrag() {
		return betrag;
	}

	public void setBetrag(Double betrag) {
		this.betrag = betrag;
	}

	public String getWaehrung() {
		return waehrung;
	}

	public void setWaehrung(String waehrung) {
		this.waehrung = waehrung;
	}

	public Date getValuta() {
		return valuta;
	}

	public void setValuta(Date valuta) {
		this.valuta = valuta;
	}

	public Long getEreignisId() {
		return ereignisId;
	}

	public void setEreignisId(Long ereignisId) {
		this.ereignisId = ereignisId;
	}

}
