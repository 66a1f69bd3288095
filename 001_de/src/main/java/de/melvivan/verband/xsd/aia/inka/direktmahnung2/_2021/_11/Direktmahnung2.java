/*
 * Carries the data of the second direct reminder as a JAXB tree. The root element direktmahnung2
 * holds scalar fields, the nested Glaeubiger and Schuldner addresses, a Betrag2 remaining amount
 * and a list of keyed texts. Every class here uses field access, so JAXB reads and writes the
 * protected fields rather than the accessors, and each propOrder fixes the element order on
 * output. Nothing validates values: every reference field starts as null and kundenspezifisch as
 * false, and callers fill the tree through the setters and the live text list.
 */
package de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Daten der 2. Direktmahnung (ohne Forderungsliste), aus denen FormatService mit einem
 * XSL-FO-Layout das PDF erzeugt. Die Getter werden auch von den Platzhaltern der Texte per
 * Reflection gelesen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"isNr",
	"sprache",
	"kundenspezifisch",
	"mahndatum",
	"zahlungsfrist",
	"glaeubiger",
	"schuldner",
	"restbetrag",
	"kontoverbindung",
	"deutschlandTranslation",
	"textTranslations"
})
@XmlRootElement(name = "direktmahnung2")
public class Direktmahnung2 {

	// Under JavaBeans naming, getISNr gives the property name ISNr, which matches this element
	// name rather than the field name isNr; a reflective lookup must use that spelling.
	@XmlElement(name = "ISNr")
	protected String isNr;

	protected String sprache;

	// Being a primitive, this is always written out, and a missing element reads as false. The
	// reference fields, by contrast, are left out by JAXB when they are null.
	protected boolean kundenspezifisch;

	// Typed as xs:date rather than xs:dateTime for the schema; zahlungsfrist below is declared the
	// same way.
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar mahndatum;

	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar zahlungsfrist;

	protected Direktmahnung2.Glaeubiger glaeubiger;

	protected Direktmahnung2.Schuldner schuldner;

	// Amount and currency travel together as one Betrag2, so a layout reads both from a single
	// child element.
	protected Betrag2 restbetrag;

	protected String kontoverbindung;

	protected String deutschlandTranslation;

	// Stays null until a caller sets it. Entries are then added through the container's
	// getKeyValuePair list, not through a setter.
	protected Direktmahnung2.TextTranslations textTranslations;

	public String getISNr() {
		return isNr;
	}

	public void setISNr(String value) {
		this.isNr = value;
	}

	public String getSprache() {
		return sprache;
	}

	public void setSprache(String value) {
		this.sprache = value;
	}

	// A primitive boolean getter uses the is prefix, which is the form bean introspection expects
	// when it reads kundenspezifisch by reflection.
	public boolean isKundenspezifisch() {
		return kundenspezifisch;
	}

	public void setKundenspezifisch(boolean value) {
		this.kundenspezifisch = value;
	}

	public XMLGregorianCalendar getMahndatum() {
		return mahndatum;
	}

	public void setMahndatum(XMLGregorianCalendar value) {
		this.mahndatum = value;
	}

	public XMLGregorianCalendar getZahlungsfrist() {
		return zahlungsfrist;
	}

	public void setZahlungsfrist(XMLGregorianCalendar value) {
		this.zahlungsfrist = value;
	}

	// Returns the nested object itself, so changes made through the returned Glaeubiger show up in
	// this mahnung.
	public Direktmahnung2.Glaeubiger getGlaeubiger() {
		return glaeubiger;
	}

	public void setGlaeubiger(Direktmahnung2.Glaeubiger value) {
		this.glaeubiger = value;
	}

	public Direktmahnung2.Schuldner getSchuldner() {
		return schuldner;
	}

	public void setSchuldner(Direktmahnung2.Schuldner value) {
		this.schuldner = value;
	}

	public Betrag2 getRestbetrag() {
		return restbetrag;
	}

	public void setRestbetrag(Betrag2 value) {
		this.restbetrag = value;
	}

	public String getKontoverbindung() {
		return kontoverbindung;
	}

	public void setKontoverbindung(String value) {
		this.kontoverbindung = value;
	}

	public String getDeutschlandTranslation() {
		return deutschlandTranslation;
	}

	public void setDeutschlandTranslation(String value) {
		this.deutschlandTranslation = value;
	}

	public Direktmahnung2.TextTranslations getTextTranslations() {
		return textTranslations;
	}

	public void setTextTranslations(Direktmahnung2.TextTranslations value) {
		this.textTranslations = value;
	}

	/**
	 * Anschrift des Gläubigers.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"name1",
		"name2",
		"strasse",
		"postleitzahl",
		"ort",
		"land"
	})
	public static class Glaeubiger {

		protected String name1;

		protected String name2;

		protected String strasse;

		protected String postleitzahl;

		protected String ort;

		protected String land;

		public String getName1() {
			return name1;
		}

		public void setName1(String value) {
			this.name1 = value;
		}

		public String getName2() {
			return name2;
		}

		public void setName2(String value) {
			this.name2 = value;
		}

		public String getStrasse() {
			return strasse;
		}

		public void setStrasse(String value) {
			this.strasse = value;
		}

		public String getPostleitzahl() {
			return postleitzahl;
		}

		public void setPostleitzahl(String value) {
			this.postleitzahl = value;
		}

		public String getOrt() {
			return ort;
		}

		public void setOrt(String value) {
			this.ort = value;
		}

		public String getLand() {
			return land;
		}

		public void setLand(String value) {
			this.land = value;
		}

	}

	/**
	 * Anschrift und Anrede des Schuldners; land ist der ausgeschriebene Ländername in der Sprache
	 * der Mahnung.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"personTyp",
		"anrede",
		"name1",
		"name2",
		"name3",
		"strasse",
		"postleitzahl",
		"ort",
		"land",
		"aktenzeichen"
	})
	public static class Schuldner {

		// The type is declared in this same package, since there is no import for it.
		protected PersonTyp2 personTyp;

		protected String anrede;

		protected String name1;

		protected String name2;

		protected String name3;

		protected String strasse;

		protected String postleitzahl;

		protected String ort;

		protected String land;

		protected String aktenzeichen;

		public PersonTyp2 getPersonTyp() {
			return personTyp;
		}

		public void setPersonTyp(PersonTyp2 value) {
			this.personTyp = value;
		}

		public String getAnrede() {
			return anrede;
		}

		public void setAnrede(String value) {
			this.anrede = value;
		}

		public String getName1() {
			return name1;
		}

		public void setName1(String value) {
			this.name1 = value;
		}

		public String getName2() {
			return name2;
		}

		public void setName2(String value) {
			this.name2 = value;
		}

		public String getName3() {
			return name3;
		}

		public void setName3(String value) {
			this.name3 = value;
		}

		public String getStrasse() {
			return strasse;
		}

		public void setStrasse(String value) {
			this.strasse = value;
		}

		public String getPostleitzahl() {
			return postleitzahl;
		}

		public void setPostleitzahl(String value) {
			this.postleitzahl = value;
		}

		public String getOrt() {
			return ort;
		}

		public void setOrt(String value) {
			this.ort = value;
		}

		public String getLand() {
			return land;
		}

		public void setLand(String value) {
			this.land = value;
		}

		public String getAktenzeichen() {
			return aktenzeichen;
		}

		public void setAktenzeichen(String value) {
			this.aktenzeichen = value;
		}

	}

	/**
	 * Die sprachabhängigen Texte der Mahnung, Platzhalter bereits ersetzt.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"keyValuePair"
	})
	public static class TextTranslations {

		// Stays null until the first getKeyValuePair call or until unmarshalling fills it. Whether
		// the list is null or empty, no keyValuePair elements are written.
		protected List<Direktmahnung2.TextTranslations.KeyValuePair> keyValuePair;

		/**
		 * Die Liste ist die lebende Liste des Objekts (nie null).
		 */
		public List<Direktmahnung2.TextTranslations.KeyValuePair> getKeyValuePair() {
			// Lazy creation is the only way to get a list to add to, because this class has no
			// setter for it. Callers therefore write texte.getKeyValuePair().add(pair).
			if (keyValuePair == null) {
				keyValuePair = new ArrayList<Direktmahnung2.TextTranslations.KeyValuePair>();
			}
			// Each call returns the same list object, so additions and removals change what is
			// marshalled.
			return this.keyValuePair;
		}

		/**
		 * Ein Text, z.B. {@code <keyValuePair key="anrede">Sehr geehrte Damen und Herren</keyValuePair>}.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"value"
		})
		public static class KeyValuePair {

			// With @XmlValue the text becomes the element content. JAXB then allows no other
			// element fields in this class, which is why key is mapped as an attribute.
			@XmlValue
			protected String value;

			// Keys are not checked. The list keeps pairs in insertion order, and two pairs with
			// the same key are both written.
			@XmlAttribute(name = "key")
			protected String key;

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}

			public String getKey() {
				return key;
			}

			public void setKey(String value) {
				this.key = value;
			}

		}

	}

}
