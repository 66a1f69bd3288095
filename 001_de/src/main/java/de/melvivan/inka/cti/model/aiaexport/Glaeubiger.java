/*
 * JAXB binding of the creditor. It inherits firma and privatperson from Person and adds a
 * membership number, a list of named references, two addresses and a contact person. The reference
 * list is created on first access, so getGlaeubigerreferenz serves for both reading and adding
 * entries.
 */
package de.melvivan.inka.cti.model.aiaexport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Gläubiger einer Beauftragung (Firma oder Privatperson aus {@link Person}) mit Mitgliedsnummer,
 * Referenzen, Aktenadresse, juristischem Sitz und Ansprechpartner.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "glaeubiger", propOrder = {
	"mitgliedsnummer",
	"glaeubigerreferenz",
	"aktenadresse",
	"juristischerSitz",
	"ansprechpartner"
})
public class Glaeubiger extends Person {

	protected String mitgliedsnummer;

	// Stays null until JAXB fills it or getGlaeubigerreferenz is called, so read it only through
	// the getter.
	protected List<Glaeubiger.Glaeubigerreferenz> glaeubigerreferenz;

	// aktenadresse and juristischerSitz share the Adresse type but are separate elements; either
	// may be null independently.
	protected Adresse aktenadresse;

	protected Adresse juristischerSitz;

	// Declared as plain Person, so the contact person carries firma or privatperson but none of
	// the creditor fields.
	protected Person ansprechpartner;

	public String getMitgliedsnummer() {
		return mitgliedsnummer;
	}

	/**
	 * Die Liste ist die lebende Liste des Objekts (nie null).
	 */
	public List<Glaeubiger.Glaeubigerreferenz> getGlaeubigerreferenz() {
		// Creating the list on first access makes an export without references yield an empty list
		// instead of null; since the field itself is returned, adds change this object.
		if (glaeubigerreferenz == null) {
			glaeubigerreferenz = new ArrayList<Glaeubiger.Glaeubigerreferenz>();
		}
		return this.glaeubigerreferenz;
	}

	public Adresse getAktenadresse() {
		return aktenadresse;
	}

	public Adresse getJuristischerSitz() {
		return juristischerSitz;
	}

	public Person getAnsprechpartner() {
		return ansprechpartner;
	}

	/**
	 * Eine Referenz des Gläubigers, z.B. {@code <glaeubigerreferenz bezeichnung="Glaeubigeraktenzeichen">A-4711</glaeubigerreferenz>}.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"value"
	})
	public static class Glaeubigerreferenz {

		// The element text becomes value and the bezeichnung attribute becomes bezeichnung, for
		// example value A-4711 with bezeichnung Glaeubigeraktenzeichen.
		@XmlValue
		protected String value;

		@XmlAttribute(name = "bezeichnung")
		protected String bezeichnung;

		public String getValue() {
			return value;
		}

		public String getBezeichnung() {
			return bezeichnung;
		}

	}

}
