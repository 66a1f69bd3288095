/*
 * Holds up to three agreement forms as nested elements in propOrder order; JAXB fills the fields
 * directly, and the getters only read them. Ratenvergleich and Ratenzahlung each carry a list of
 * Rate entries whose only mapped field is waehrung, while vergleich reuses the package Betrag
 * type. The two Rate classes are separate nested types of the same shape, so code that handles
 * both must name each type on its own.
 */
package de.melvivan.inka.cti.model.aiaexport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Zahlungsvereinbarung des Schuldners: Ratenvergleich, Ratenzahlung oder Vergleich. Gelesen werden
 * nur die Währungen (ImportUtils#resolveUniqueCurrencies).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "zahlungsvereinbarung", propOrder = {
	"ratenvergleich",
	"ratenzahlung",
	"vergleich"
})
public class Zahlungsvereinbarung {

	protected Zahlungsvereinbarung.Ratenvergleich ratenvergleich;

	protected Zahlungsvereinbarung.Ratenzahlung ratenzahlung;

	protected Betrag vergleich;

	public Zahlungsvereinbarung.Ratenvergleich getRatenvergleich() {
		return ratenvergleich;
	}

	public Zahlungsvereinbarung.Ratenzahlung getRatenzahlung() {
		return ratenzahlung;
	}

	public Betrag getVergleich() {
		return vergleich;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"vergleichsbetrag",
		"rate"
	})
	public static class Ratenvergleich {

		protected Betrag vergleichsbetrag;

		// If the XML has no rate elements, getRate returns an empty list, so callers can loop
		// without a null check.
		protected List<Zahlungsvereinbarung.Ratenvergleich.Rate> rate;

		public Betrag getVergleichsbetrag() {
			return vergleichsbetrag;
		}

		/**
		 * Die Liste ist die lebende Liste des Objekts (nie null).
		 */
		public List<Zahlungsvereinbarung.Ratenvergleich.Rate> getRate() {
			// The field stays null until first asked for. After that the same list is returned
			// each time, either the one JAXB filled, in document order, or a new empty one.
			if (rate == null) {
				rate = new ArrayList<Zahlungsvereinbarung.Ratenvergleich.Rate>();
			}
			return this.rate;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"waehrung"
		})
		public static class Rate {

			protected String waehrung;

			public String getWaehrung() {
				return waehrung;
			}

		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"rate"
	})
	public static class Ratenzahlung {

		// Same lazy pattern as Ratenvergleich.rate, but holding the distinct Ratenzahlung.Rate
		// type.
		protected List<Zahlungsvereinbarung.Ratenzahlung.Rate> rate;

		/**
		 * Die Liste ist die lebende Liste des Objekts (nie null).
		 */
		public List<Zahlungsvereinbarung.Ratenzahlung.Rate> getRate() {
			if (rate == null) {
				rate = new ArrayList<Zahlungsvereinbarung.Ratenzahlung.Rate>();
			}
			return this.rate;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"waehrung"
		})
		public static class Rate {

			protected String waehrung;

			public String getWaehrung() {
				return waehrung;
			}

		}

	}

}
