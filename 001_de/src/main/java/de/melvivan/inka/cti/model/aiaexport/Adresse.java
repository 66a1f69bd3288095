/*
 * JAXB binding of an address, filled by field access in the order strasse, postfach, postleitzahl,
 * ort, land. The class has only getters, so its values come from unmarshalling. Strasse and
 * Postfach are nested anonymous types, and each is null when its element is absent.
 */
package de.melvivan.inka.cti.model.aiaexport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Postanschrift mit Straße und/oder Postfach; land ist der ISO-Code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "adresse", propOrder = {
	"strasse",
	"postfach",
	"postleitzahl",
	"ort",
	"land"
})
public class Adresse {

	protected Adresse.Strasse strasse;

	protected Adresse.Postfach postfach;

	protected String postleitzahl;

	protected String ort;

	protected String land;

	public Adresse.Strasse getStrasse() {
		return strasse;
	}

	public Adresse.Postfach getPostfach() {
		return postfach;
	}

	public String getPostleitzahl() {
		return postleitzahl;
	}

	public String getOrt() {
		return ort;
	}

	public String getLand() {
		return land;
	}

	// Empty type name makes this an anonymous type used only inside adresse; street name and house
	// number stay separate strings.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"name",
		"hausnummer"
	})
	public static class Strasse {

		protected String name;

		protected String hausnummer;

		public String getName() {
			return name;
		}

		public String getHausnummer() {
			return hausnummer;
		}

	}

	// Holds just the post-box number as text.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"nummer"
	})
	public static class Postfach {

		protected String nummer;

		public String getNummer() {
			return nummer;
		}

	}

}
