package de.melvivan.inka.cti.model.aiaexport;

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
 * Wurzel einer vom CTI-Server gelieferten aiaexport-Datei: eine globale Auftrags-Id und je zu
 * importierender Akte eine Beauftragung.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"auftragsid",
	"beauftragung"
})
@XmlRootElement(name = "aiaexport")
public class Aiaexport {

	// BigInteger reads an integer of any length from the file without overflow.
	protected BigInteger auftragsid;

	protected List<Aiaexport.Beauftragung> beauftragung;

	public BigInteger getAuftragsid() {
		return auftragsid;
	}

	/**
	 * Die Liste ist die lebende Liste des Objekts (nie null), wie bei JAXB-generierten Klassen.
	 */
	public List<Aiaexport.Beauftragung> getBeauftragung() {
		// Created on first access, so this getter never returns null. Changes to the returned list
		// change the object.
		if (beauftragung == null) {
			beauftragung = new ArrayList<Aiaexport.Beauftragung>();
		}
		return this.beauftragung;
	}

	/**
	 * Eine Beauftragung: Beauftragungsnummer (CTI-Id), Zeitpunkt, CLZ des Vertragscollectors und
	 * der Schuldnerbezug mit Gläubiger, Schuldner und Forderungen.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"beauftragung",
		"beauftragungszeitpunkt",
		"clz",
		"schuldnerbezug"
	})
	public static class Beauftragung {

		// This element holds the order number as text. It is distinct from the list field of the
		// same name in Aiaexport.
		protected String beauftragung;

		@XmlSchemaType(name = "dateTime")
		protected XMLGregorianCalendar beauftragungszeitpunkt;

		// Also read as BigInteger, like auftragsid.
		protected BigInteger clz;

		protected Schuldnerbezug schuldnerbezug;

		public String getBeauftragung() {
			return beauftragung;
		}

		public XMLGregorianCalendar getBeauftragungszeitpunkt() {
			return beauftragungszeitpunkt;
		}

		public BigInteger getClz() {
			return clz;
		}

		public Schuldnerbezug getSchuldnerbezug() {
			return schuldnerbezug;
		}

	}

}
