/*
 * JAXB binding of one claim. Forderung wraps a single Untituliert element with receipt number,
 * catalogue number, amount, currency, value date, default date and an optional Verzinsung. Fields
 * are bound by field access and exposed only through getters. An absent element leaves its field
 * null, so a Forderung without untituliert returns null from getUntituliert.
 */
package de.melvivan.inka.cti.model.aiaexport;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Eine Forderung gegen den Schuldner. Übernommen werden nur untitulierte Forderungen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "forderung", propOrder = {
	"untituliert"
})
public class Forderung {

	// Null when the claim element has no untituliert child; check it before reading amounts or
	// dates.
	protected Forderung.Untituliert untituliert;

	public Forderung.Untituliert getUntituliert() {
		return untituliert;
	}

	/**
	 * Untitulierte Forderung: Beleg, Katalognummer (wird über CtiMapping FORDERUNG auf einen
	 * Forderungsgrund abgebildet), Betrag mit Währung, Valuta- und Verzugsdatum, Verzinsung.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"belegnummer",
		"katalognummer",
		"betrag",
		"waehrung",
		"valutadatum",
		"verzugsdatum",
		"verzinsung"
	})
	public static class Untituliert {

		protected String belegnummer;

		protected String katalognummer;

		// BigDecimal keeps the decimal digits exactly as written in the XML, with no
		// floating-point rounding.
		protected BigDecimal betrag;

		// The currency is a separate string beside the amount, not the Betrag type used for
		// agreements.
		protected String waehrung;

		// Bound as xs:date, so the calendar carries a day but no time of day; the same holds for
		// verzugsdatum.
		@XmlSchemaType(name = "date")
		protected XMLGregorianCalendar valutadatum;

		@XmlSchemaType(name = "date")
		protected XMLGregorianCalendar verzugsdatum;

		protected Forderung.Untituliert.Verzinsung verzinsung;

		public String getBelegnummer() {
			return belegnummer;
		}

		public String getKatalognummer() {
			return katalognummer;
		}

		public BigDecimal getBetrag() {
			return betrag;
		}

		public String getWaehrung() {
			return waehrung;
		}

		public XMLGregorianCalendar getValutadatum() {
			return valutadatum;
		}

		public XMLGregorianCalendar getVerzugsdatum() {
			return verzugsdatum;
		}

		public Forderung.Untituliert.Verzinsung getVerzinsung() {
			return verzinsung;
		}

		/**
		 * Zinssatz in Prozent als Text, z.B. "5.5".
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"zinssatz"
		})
		public static class Verzinsung {

			// Kept as text exactly as in the XML; any conversion to a number is up to the reader
			// of the value.
			protected String zinssatz;

			public String getZinssatz() {
				return zinssatz;
			}

		}

	}

}
