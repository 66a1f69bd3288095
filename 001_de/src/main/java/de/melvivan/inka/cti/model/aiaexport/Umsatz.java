/*
 * Maps one umsatz element: JAXB reads the five fields directly in propOrder order, and the class
 * offers only getters.
 */
package de.melvivan.inka.cti.model.aiaexport;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Ein Umsatz auf dem Schuldnerkonto beim CTI (z.B. Zahlung oder Gutschrift) mit Betrag, Währung
 * und Valuta.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "umsatz", propOrder = {
	"typ",
	"art",
	"betrag",
	"waehrung",
	"valutadatum"
})
public class Umsatz {

	// typ and art are enums; per Umsatztyp, a typ value that matches no constant comes through as
	// null.
	protected Umsatztyp typ;

	protected Umsatzart art;

	// BigDecimal keeps the amount exactly as written, e.g. 12.30 stays 12.30 with scale 2.
	protected BigDecimal betrag;

	protected String waehrung;

	// Read as xs:date, so only year, month, day and an optional zone are filled, and the time
	// fields stay undefined.
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar valutadatum;

	public Umsatztyp getTyp() {
		return typ;
	}

	public Umsatzart getArt() {
		return art;
	}

	public BigDecimal getBetrag() {
		return betrag;
	}

	public String getWaehrung() {
		return waehrung;
	}

	public XMLGregorianCalendar getValutadatum() {
		return valutadatum;
	}

}
