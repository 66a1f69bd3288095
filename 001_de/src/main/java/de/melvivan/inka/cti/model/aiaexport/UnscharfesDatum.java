/*
 * Holds a date of varying precision as three optional nested elements, and a reader tells the
 * precision by which getter returns non-null. JAXB sets the fields directly, and the nested
 * classes are anonymous types (empty name) local to this element.
 */
package de.melvivan.inka.cti.model.aiaexport;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Ein Datum, das tag-, monats- oder nur jahrgenau bekannt ist; genau eine der drei Angaben ist
 * gesetzt. Monate zählen von 1 bis 12.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "unscharfesDatum", propOrder = {
	"taggenau",
	"monatgenau",
	"jahrgenau"
})
public class UnscharfesDatum {

	protected UnscharfesDatum.Taggenau taggenau;

	protected UnscharfesDatum.Monatgenau monatgenau;

	protected UnscharfesDatum.Jahrgenau jahrgenau;

	public UnscharfesDatum.Taggenau getTaggenau() {
		return taggenau;
	}

	public UnscharfesDatum.Monatgenau getMonatgenau() {
		return monatgenau;
	}

	public UnscharfesDatum.Jahrgenau getJahrgenau() {
		return jahrgenau;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"tag",
		"monat",
		"jahr"
	})
	public static class Taggenau {

		// Primitive int, so a missing tag element leaves 0, which no real day has, while jahr, an
		// Integer, stays null.
		protected int tag;

		protected int monat;

		protected Integer jahr;

		public int getTag() {
			return tag;
		}

		public int getMonat() {
			return monat;
		}

		public Integer getJahr() {
			return jahr;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"monat",
		"jahr"
	})
	public static class Monatgenau {

		// As in Taggenau, a missing monat gives 0, outside the 1 to 12 range.
		protected int monat;

		protected Integer jahr;

		public int getMonat() {
			return monat;
		}

		public Integer getJahr() {
			return jahr;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"jahr"
	})
	public static class Jahrgenau {

		// The only field here; as an Integer it is null when a Jahrgenau element carries no jahr.
		protected Integer jahr;

		public Integer getJahr() {
			return jahr;
		}

	}

}
