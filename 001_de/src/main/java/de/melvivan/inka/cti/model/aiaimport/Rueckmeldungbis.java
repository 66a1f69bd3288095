/*
 * Wraps one date as the text of its element for marshalling; the value is set through setValue.
 */
package de.melvivan.inka.cti.model.aiaimport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Datum, bis zu dem der VC eine Rückmeldung erwartet (Inhalt des Elements).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rueckmeldungbis", propOrder = {
	"value"
})
public class Rueckmeldungbis {

	// @XmlValue makes the date the element's text instead of a child element, typed xs:date. A
	// class with @XmlValue may have no other element fields, only attributes.
	@XmlValue
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar value;

	public void setValue(XMLGregorianCalendar value) {
		this.value = value;
	}

}
