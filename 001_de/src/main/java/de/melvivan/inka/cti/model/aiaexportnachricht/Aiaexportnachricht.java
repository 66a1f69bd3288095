/*
 * Maps the aiaexportnachricht root element. JAXB unmarshals a top-level auftragsid and a repeated
 * list of NachrichtAnAia, each naming one file by several ids and holding one Nachricht with time,
 * subject and text. Every type uses field access and offers only getters, so data arrives by
 * unmarshalling and is then read out. Each entry carries its own auftragsid next to the root one.
 */
package de.melvivan.inka.cti.model.aiaexportnachricht;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Wurzel einer vom CTI-Server gelieferten Nachrichtendatei (REST-Pfad aianachricht): eine
 * globale Auftrags-Id und je Akte eine Nachricht an die AIA.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"auftragsid",
	"nachrichtAnAia"
})
@XmlRootElement(name = "aiaexportnachricht")
public class Aiaexportnachricht {

	protected BigInteger auftragsid;

	// Null until getNachrichtAnAia is first called, which then returns the list JAXB filled or a
	// new empty one if no entry was present.
	protected List<Aiaexportnachricht.NachrichtAnAia> nachrichtAnAia;

	public BigInteger getAuftragsid() {
		return auftragsid;
	}

	/**
	 * Die Liste ist die lebende Liste des Objekts (nie null).
	 */
	public List<Aiaexportnachricht.NachrichtAnAia> getNachrichtAnAia() {
		if (nachrichtAnAia == null) {
			nachrichtAnAia = new ArrayList<Aiaexportnachricht.NachrichtAnAia>();
		}
		return this.nachrichtAnAia;
	}

	/**
	 * Nachricht zu einer Akte, die über AIA-Aktenzeichen (ISNr), CLZ, Aktennummer und
	 * Schuldnerindex bestimmt ist.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"auftragsid",
		"clz",
		"aktennummer",
		"schuldnerindex",
		"aiaAktenzeichen",
		"nachricht"
	})
	public static class NachrichtAnAia {

		// A per-entry copy of the order id, separate from the root auftragsid; either is null if
		// its element is missing.
		protected BigInteger auftragsid;

		protected BigInteger clz;

		protected BigInteger aktennummer;

		// Together with clz, aktennummer and aiaAktenzeichen, it picks out the file the message
		// belongs to; BigInteger keeps any size without overflow.
		protected BigInteger schuldnerindex;

		protected String aiaAktenzeichen;

		// Null when the entry carries no nachricht element, so callers must check before reading
		// thema or text.
		protected Aiaexportnachricht.NachrichtAnAia.Nachricht nachricht;

		public BigInteger getAuftragsid() {
			return auftragsid;
		}

		public BigInteger getClz() {
			return clz;
		}

		public BigInteger getAktennummer() {
			return aktennummer;
		}

		public BigInteger getSchuldnerindex() {
			return schuldnerindex;
		}

		public String getAiaAktenzeichen() {
			return aiaAktenzeichen;
		}

		public Aiaexportnachricht.NachrichtAnAia.Nachricht getNachricht() {
			return nachricht;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {
			"zeitpunkt",
			"thema",
			"text"
		})
		public static class Nachricht {

			// Read as xs:dateTime, so the time and, if given, a zone offset are kept, unlike the
			// date-only fields elsewhere in the model.
			@XmlSchemaType(name = "dateTime")
			protected XMLGregorianCalendar zeitpunkt;

			protected String thema;

			protected String text;

			public XMLGregorianCalendar getZeitpunkt() {
				return zeitpunkt;
			}

			public String getThema() {
				return thema;
			}

			public String getText() {
				return text;
			}

		}

	}

}
