package de.melvivan.inka.cti.model.aiaexport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Betrag einer Zahlungsvereinbarung (Vergleich, Vergleichsbetrag); gelesen wird nur die Währung.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "betrag", propOrder = {
	"waehrung"
})
public class Betrag {

	// Only the currency is mapped. Any other content of a betrag element is not read into this
	// class.
	protected String waehrung;

	public String getWaehrung() {
		return waehrung;
	}

}
