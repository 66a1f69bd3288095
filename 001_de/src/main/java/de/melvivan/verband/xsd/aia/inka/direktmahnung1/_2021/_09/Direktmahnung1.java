/*
 * Holds all data of one dunning letter as a JAXB tree with root element direktmahnung1, written in
 * the fixed propOrder sequence. Nested classes carry the creditor and debtor addresses, the
 * itemised claims and the translated text pairs, and every sum uses the package Betrag pair of
 * amount and currency. With field access JAXB reads the fields directly, so logic added to a
 * getter or setter never reaches the XML, although reflective readers of the getters would see it.
 * The two list holders have no setters: callers fill them through their getters, which create the
 * list on first use.
 */
package de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09;

import java.math.BigDecimal;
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
 * Daten der 1. Direktmahnung, aus denen FormatService mit einem XSL-FO-Layout das PDF erzeugt. Die
 * Getter werden auch von den Platzhaltern der Texte ({@code <<schuldner.name1>>}) per Reflection
 * gelesen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"isNr",
	"sprache",
	"zusatzseiten",
	"kundenspezifisch",
	"akteErstellDatum",
	"zahlungsfrist2Wochen",
	"zahlungsfrist3Wochen",
	"glaeubiger",
	"schuldner",
	"forderungen",
	"forderungsgrund",
	"hauptforderung",
	"zinsen",
	"bvBrutto",
	"spesen",
	"nebenforderung",
	"summeTilgungen",
	"restbetrag",
	"deutschlandTranslation",
	"textTranslations"
})
@XmlRootElement(name = "direktmahnung1")
public class Direktmahnung1 {

	// Marshalled as element ISNr, not isNr. The accessors are getISNr and setISNr, and under
	// JavaBeans rules a name that starts with two capitals is not decapitalized, so reflective
	// lookup sees the property ISNr while JAXB uses only this field.
	@XmlElement(name = "ISNr")
	protected String isNr;

	protected String sprache;

	// A primitive boolean defaults to false and is always written, unlike the object fields, which
	// are omitted while null.
	protected boolean zusatzseiten;

	// Like zusatzseiten: false unless set, and never absent from the output.
	protected boolean kundenspezifisch;

	// Held as text, not as a calendar, so it is written exactly as set; any formatting has to
	// happen before setAkteErstellDatum.
	protected String akteErstellDatum;

	// Tagged xs:date, so the schema type carries a date without time.
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar zahlungsfrist2Wochen;

	// Independent of zahlungsfrist2Wochen: nothing here derives one from the other, so each must
	// be set on its own.
	@XmlSchemaType(name = "date")
	protected XMLGregorianCalendar zahlungsfrist3Wochen;

	// The nested address objects and the claims wrapper start null and are omitted from the XML
	// while null.
	protected Direktmahnung1.Glaeubiger glaeubiger;

	protected Direktmahnung1.Schuldner schuldner;

	protected Direktmahnung1.Forderungen forderungen;

	protected String forderungsgrund;

	// Each sum from here to restbetrag is a Betrag pair. This class does not check that the
	// currencies agree or that restbetrag fits the other sums, so any such rule rests with the
	// code that sets them.
	protected Betrag hauptforderung;

	protected Betrag zinsen;

	// The element name BVBrutto differs from the field name; the accessors getBVBrutto and
	// setBVBrutto give the JavaBeans property BVBrutto.
	@XmlElement(name = "BVBrutto")
	protected Betrag bvBrutto;

	protected Betrag spesen;

	protected Betrag nebenforderung;

	protected Betrag summeTilgungen;

	protected Betrag restbetrag;

	// A single string written as its own element, outside the textTranslations pairs.
	protected String deutschlandTranslation;

	// Null omits the whole textTranslations element; a holder with an empty list writes it with no
	// children.
	protected Direktmahnung1.TextTranslations textTranslations;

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

	// Boolean getters use the is prefix, which JavaBeans accepts only for primitive boolean,
	// giving the property zusatzseiten.
	public boolean isZusatzseiten() {
		return zusatzseiten;
	}

	public void setZusatzseiten(boolean value) {
		this.zusatzseiten = value;
	}

	public boolean isKundenspezifisch() {
		return kundenspezifisch;
	}

	public void setKundenspezifisch(boolean value) {
		this.kundenspezifisch = value;
	}

	public String getAkteErstellDatum() {
		return akteErstellDatum;
	}

	public void setAkteErstellDatum(String value) {
		this.akteErstellDatum = value;
	}

	public XMLGregorianCalendar getZahlungsfrist2Wochen() {
		return zahlungsfrist2Wochen;
	}

	public void setZahlungsfrist2Wochen(XMLGregorianCalendar value) {
		this.zahlungsfrist2Wochen = value;
	}

	public XMLGregorianCalendar getZahlungsfrist3Wochen() {
		return zahlungsfrist3Wochen;
	}

	public void setZahlungsfrist3Wochen(XMLGregorianCalendar value) {
		this.zahlungsfrist3Wochen = value;
	}

	public Direktmahnung1.Glaeubiger getGlaeubiger() {
		return glaeubiger;
	}

	public void setGlaeubiger(Direktmahnung1.Glaeubiger value) {
		this.glaeubiger = value;
	}

	public Direktmahnung1.Schuldner getSchuldner() {
		return schuldner;
	}

	public void setSchuldner(Direktmahnung1.Schuldner value) {
		this.schuldner = value;
	}

	public Direktmahnung1.Forderungen getForderungen() {
		return forderungen;
	}

	public void setForderungen(Direktmahnung1.Forderungen value) {
		this.forderungen = value;
	}

	public String getForderungsgrund() {
		return forderungsgrund;
	}

	public void setForderungsgrund(String value) {
		this.forderungsgrund = value;
	}

	public Betrag getHauptforderung() {
		return hauptforderung;
	}

	public void setHauptforderung(Betrag value) {
		this.hauptforderung = value;
	}

	public Betrag getZinsen() {
		return zinsen;
	}

	public void setZinsen(Betrag value) {
		this.zinsen = value;
	}

	public Betrag getBVBrutto() {
		return bvBrutto;
	}

	public void setBVBrutto(Betrag value) {
		this.bvBrutto = value;
	}

	public Betrag getSpesen() {
		return spesen;
	}

	public void setSpesen(Betrag value) {
		this.spesen = value;
	}

	public Betrag getNebenforderung() {
		return nebenforderung;
	}

	public void setNebenforderung(Betrag value) {
		this.nebenforderung = value;
	}

	public Betrag getSummeTilgungen() {
		return summeTilgungen;
	}

	public void setSummeTilgungen(Betrag value) {
		this.summeTilgungen = value;
	}

	public Betrag getRestbetrag() {
		return restbetrag;
	}

	public void setRestbetrag(Betrag value) {
		this.restbetrag = value;
	}

	public String getDeutschlandTranslation() {
		return deutschlandTranslation;
	}

	public void setDeutschlandTranslation(String value) {
		this.deutschlandTranslation = value;
	}

	public Direktmahnung1.TextTranslations getTextTranslations() {
		return textTranslations;
	}

	public void setTextTranslations(Direktmahnung1.TextTranslations value) {
		this.textTranslations = value;
	}

	/**
	 * Die einzeln aufgeführten Forderungen.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"forderung"
	})
	public static class Forderungen {

		// There is no setter: JAXB sets this field directly, and other code adds claims through
		// getForderung. List order becomes the order of the forderung elements.
		protected List<Direktmahnung1.Forderungen.Forderung> forderung;

		/**
		 * Die Liste ist die lebende Liste des Objekts (nie null).
		 */
		public List<Direktmahnung1.Forderungen.Forderung> getForderung() {
			// Created on the first call and the same instance every time after, so additions
			// through the returned list are what gets marshalled; an empty or never-created list
			// writes no forderung element.
			if (forderung == null) {
				forderung = new ArrayList<Direktmahnung1.Forderungen.Forderung>();
			}
			return this.forderung;
		}

		/**
		 * Eine Forderung mit Rechnungsnummer und -datum, Fälligkeit, Betrag, Zinssatz in Prozent
		 * und Zinsbetrag.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"rechnungNr",
			"rechnungDatum",
			"faelligkeit",
			"betrag",
			"zinssatz",
			"zinsbetrag"
		})
		public static class Forderung {

			// The invoice number is text, so leading zeros or letters are kept as given.
			protected String rechnungNr;

			// rechnungDatum and faelligkeit are tagged xs:date, like the payment deadlines on the
			// root.
			@XmlSchemaType(name = "date")
			protected XMLGregorianCalendar rechnungDatum;

			@XmlSchemaType(name = "date")
			protected XMLGregorianCalendar faelligkeit;

			protected Betrag betrag;

			// A plain percentage without currency, e.g. 5.25 for 5.25 percent; BigDecimal keeps it
			// exact instead of rounding to a binary fraction.
			protected BigDecimal zinssatz;

			// A Betrag, unlike zinssatz, because it is an amount with a currency; nothing here
			// computes it from betrag and zinssatz.
			protected Betrag zinsbetrag;

			public String getRechnungNr() {
				return rechnungNr;
			}

			public void setRechnungNr(String value) {
				this.rechnungNr = value;
			}

			public XMLGregorianCalendar getRechnungDatum() {
				return rechnungDatum;
			}

			public void setRechnungDatum(XMLGregorianCalendar value) {
				this.rechnungDatum = value;
			}

			public XMLGregorianCalendar getFaelligkeit() {
				return faelligkeit;
			}

			public void setFaelligkeit(XMLGregorianCalendar value) {
				this.faelligkeit = value;
			}

			public Betrag getBetrag() {
				return betrag;
			}

			public void setBetrag(Betrag value) {
				this.betrag = value;
			}

			public BigDecimal getZinssatz() {
				return zinssatz;
			}

			public void setZinssatz(BigDecimal value) {
				this.zinssatz = value;
			}

			public Betrag getZinsbetrag() {
				return zinsbetrag;
			}

			public void setZinsbetrag(Betrag value) {
				this.zinsbetrag = value;
			}

		}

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

		// Unlike Schuldner, the creditor has two name lines and no anrede, name3 or aktenzeichen;
		// each null field is omitted.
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

		// Typed by PersonTyp rather than free text; null omits the element.
		protected PersonTyp personTyp;

		protected String anrede;

		protected String name1;

		protected String name2;

		// A third name line exists only on the debtor side.
		protected String name3;

		protected String strasse;

		protected String postleitzahl;

		protected String ort;

		protected String land;

		// A per-debtor reference written inside schuldner, separate from the top-level ISNr
		// element.
		protected String aktenzeichen;

		public PersonTyp getPersonTyp() {
			return personTyp;
		}

		public void setPersonTyp(PersonTyp value) {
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

		// Each entry is one key attribute with its text. List order is element order, and since no
		// setter exists, callers add pairs through getKeyValuePair.
		protected List<Direktmahnung1.TextTranslations.KeyValuePair> keyValuePair;

		/**
		 * Die Liste ist die lebende Liste des Objekts (nie null).
		 */
		public List<Direktmahnung1.TextTranslations.KeyValuePair> getKeyValuePair() {
			// Lazy creation as in Forderungen: one list instance from the first call on.
			if (keyValuePair == null) {
				keyValuePair = new ArrayList<Direktmahnung1.TextTranslations.KeyValuePair>();
			}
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

			// @XmlValue makes this field the element's text, so a pair is written as a key
			// attribute plus content. JAXB allows no other element field next to an @XmlValue,
			// only attributes such as key.
			@XmlValue
			protected String value;

			// Written as the attribute key, and null leaves the attribute out. Duplicate keys are
			// not rejected; every pair is kept in list order.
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
