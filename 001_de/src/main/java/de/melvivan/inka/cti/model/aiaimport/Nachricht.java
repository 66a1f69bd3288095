/*
 * Maps the nachricht type for writing: setters fill the fields, JAXB writes thema before text, and
 * a field left null produces no element.
 */
package de.melvivan.inka.cti.model.aiaimport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nachricht an den Vertragscollector mit Thema und Text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nachricht", propOrder = {
	"thema",
	"text"
})
public class Nachricht {

	protected String thema;

	protected String text;

	public void setThema(String thema) {
		this.thema = thema;
	}

	public void setText(String text) {
		this.text = text;
	}

}
