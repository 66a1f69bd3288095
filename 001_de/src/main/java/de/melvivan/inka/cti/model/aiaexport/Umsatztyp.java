package de.melvivan.inka.cti.model.aiaexport;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Typ eines Umsatzes. Der XML-Wert ist der Konstantenname; andere Werte werden beim Lesen zu null.
 */
@XmlType(name = "umsatztyp")
@XmlEnum
public enum Umsatztyp {

	/**
	 * A new value in the file needs a constant with exactly that name.
	 */
	ZAHLUNGEN

}
