/*
 * Maps the schuldnerbezug XML type, which links one file with its Gläubiger and Schuldner. JAXB
 * fills the six fields directly by field access, in propOrder order. Only getters exist, so
 * outside this package and its subclasses only JAXB sets them, and a null field means its element
 * was absent.
 */
package de.melvivan.inka.cti.model.aiaexport;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Akte beim CTI: Aktenzeichen, Aktennummer und Schuldnerindex, dazu Gläubiger und Schuldner.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "schuldnerbezug", propOrder = {
	"aiaAktenzeichen",
	"aktennummer",
	"schuldnerindex",
	"notiz",
	"glaeubiger",
	"schuldner"
})
public class Schuldnerbezug {

	protected String aiaAktenzeichen;

	// BigInteger is unbounded, so large file numbers are kept without overflow.
	protected BigInteger aktennummer;

	protected BigInteger schuldnerindex;

	protected String notiz;

	protected Glaeubiger glaeubiger;

	protected Schuldner schuldner;

	public String getAiaAktenzeichen() {
		return aiaAktenzeichen;
	}

	public BigInteger getAktennummer() {
		return aktennummer;
	}

	public BigInteger getSchuldnerindex() {
		return schuldnerindex;
	}

	public String getNotiz() {
		return notiz;
	}

	public Glaeubiger getGlaeubiger() {
		return glaeubiger;
	}

	public Schuldner getSchuldner() {
		return schuldner;
	}

}
