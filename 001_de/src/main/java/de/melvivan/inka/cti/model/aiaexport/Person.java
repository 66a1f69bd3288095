/*
 * JAXB base type for parties. A person is given either as a Firma, with up to three name lines and
 * a founding date, or as a Privatperson, with salutation, first name, last name and birth date.
 * @XmlSeeAlso registers Glaeubiger and Schuldner, so a context that knows Person also knows both
 * subclasses.
 */
package de.melvivan.inka.cti.model.aiaexport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Eine Person ist entweder eine Firma oder eine Privatperson (die jeweils andere ist null).
 * Gläubiger und Schuldner erweitern diesen Typ; der Ansprechpartner des Gläubigers ist eine
 * Person.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "person", propOrder = {
	"firma",
	"privatperson"
})
@XmlSeeAlso({
	Glaeubiger.class,
	Schuldner.class
})
public class Person {

	// Readers tell company from private person by which getter returns non-null; both are null
	// when the element had neither child.
	protected Person.Firma firma;

	protected Person.Privatperson privatperson;

	public Person.Firma getFirma() {
		return firma;
	}

	public Person.Privatperson getPrivatperson() {
		return privatperson;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"name1",
		"name2",
		"name3",
		"gruendungsdatum"
	})
	public static class Firma {

		// name1 to name3 are the company's name lines in element order; a line is null when its
		// element is absent.
		protected String name1;

		protected String name2;

		protected String name3;

		// Unlike the xs:date fields in Forderung, the founding date and the birth date use
		// UnscharfesDatum.
		protected UnscharfesDatum gruendungsdatum;

		public String getName1() {
			return name1;
		}

		public String getName2() {
			return name2;
		}

		public String getName3() {
			return name3;
		}

		public UnscharfesDatum getGruendungsdatum() {
			return gruendungsdatum;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"anrede",
		"vorname",
		"nachname",
		"geburtsdatum"
	})
	public static class Privatperson {

		// The salutation is kept as the raw string from the XML.
		protected String anrede;

		protected String vorname;

		protected String nachname;

		protected UnscharfesDatum geburtsdatum;

		public String getAnrede() {
			return anrede;
		}

		public String getVorname() {
			return vorname;
		}

		public String getNachname() {
			return nachname;
		}

		public UnscharfesDatum getGeburtsdatum() {
			return geburtsdatum;
		}

	}

}
