/*
 * Maps a betrag type with both getters and setters, so code can fill and read it. JAXB marshals
 * betrag, then waehrung, directly from the fields, and a null field is left out of the XML.
 */
package de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09;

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

	public BigDecimal getBetrag() {
		return betrag;
	}

	public void setBetrag(BigDecimal betrag) {
		this.betrag = betrag;
	}

	public String getWaehrung() {
		return waehrung;
	}

	public void setWaehrung(String waehrung) {
		this.waehrung = waehrung;
	}

}
