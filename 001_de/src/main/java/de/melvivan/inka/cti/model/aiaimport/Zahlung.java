/*
 * Maps one zahlung for writing: JAXB reads the fields directly and writes betragDerZahlung before
 * valutaDerZahlung.
 */
package de.melvivan.inka.cti.model.aiaimport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Eine gemeldete Zahlung mit Betrag und Valuta.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "zahlung", propOrder = {
	"betragDerZahlung",
	"valutaDerZahlung"
})
public class Zahlung {

	// Nests a Betrag, so the amount appears as a child element that carries betrag and waehrung.
	protected Betrag betragDerZahlung;

	// Tagged xs:date, so the schema type is a date without time; null omits the element.
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar valutaDerZahlung;

	public void setBetragDerZahlung(Betrag betragDerZahlung) {
		this.betragDerZahlung = betragDerZahlung;
	}

	public void setValutaDerZahlung(XMLGregorianCalendar valutaDerZahlung) {
		this.valutaDerZahlung = valutaDerZahlung;
	}

}
