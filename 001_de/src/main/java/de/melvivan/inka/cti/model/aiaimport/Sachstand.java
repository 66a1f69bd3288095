/*
 * Maps the sachstand type for writing: setters fill an id and a text, which JAXB marshals in that
 * order.
 */
package de.melvivan.inka.cti.model.aiaimport;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Sachstand einer Akte: Nummer (über CtiMapping AKTENSTATUS abgebildet) und Text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sachstand", propOrder = {
	"sachstandId",
	"sachstandText"
})
public class Sachstand {

	// BigInteger, so any integer id fits without overflow; null leaves the sachstandId element
	// out.
	protected BigInteger sachstandId;

	protected String sachstandText;

	public void setSachstandId(BigInteger sachstandId) {
		this.sachstandId = sachstandId;
	}

	public void setSachstandText(String sachstandText) {
		this.sachstandText = sachstandText;
	}

}
