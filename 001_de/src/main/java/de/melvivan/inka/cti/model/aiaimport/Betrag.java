/*
 * Maps a betrag type for writing: only setters exist, JAXB marshals the two fields directly in
 * propOrder order, and a null field is left out of the output.
 */
package de.melvivan.inka.cti.model.aiaimport;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Betrag mit ISO-Währungskürzel.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "betrag", propOrder = {
	"betrag",
	"waehrung"
})
public class Betrag {

	protected BigDecimal betrag;

	protected String waehrung;

	public void setBetrag(BigDecimal betrag) {
		this.betrag = betrag;
	}

	public void setWaehrung(String waehrung) {
		this.waehrung = waehrung;
	}

}
