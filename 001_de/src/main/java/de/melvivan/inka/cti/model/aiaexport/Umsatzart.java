package de.melvivan.inka.cti.model.aiaexport;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Art eines Umsatzes. Der XML-Wert ist der Konstantenname.
 */
@XmlType(name = "umsatzart")
@XmlEnum
public enum Umsatzart {

	DIREKTZAHLUNGEN,
	GUTSCHRIFT,
	ZAHLUNGEN_AN_VC,
	ZAHLUNGEN_VOR_ABGABE;

	/**
	 * The XML value is the constant name, so renaming a constant changes what is read and written.
	 */
	public String value() {
		return name();
	}

	/**
	 * Unbekannte Werte werfen IllegalArgumentException, null wirft NullPointerException.
	 */
	public static Umsatzart fromValue(String v) {
		return valueOf(v);
	}

}
