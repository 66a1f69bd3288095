package de.melvivan.inka.cti.model.aiaimport;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wurzel einer aiaimport-Datei, die der Server für einen Vertragscollector (CLZ) erzeugt und an den
 * CTI-Server überträgt: Kodierungsprüfung, globale Auftrags-Id und die Rückmeldungen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"encodingCheck",
	"auftragsid",
	"rueckmeldung"
})
@XmlRootElement(name = "aiaimport")
public class Aiaimport {

	// Marshalled first because propOrder lists it first. Leaving it null omits the check text from
	// the file.
	protected EncodingCheckType encodingCheck;

	protected BigInteger auftragsid;

	protected List<Aiaimport.Rueckmeldung> rueckmeldung;

	// The class has only setters: objects are filled in Java and written out.
	public void setEncodingCheck(EncodingCheckType encodingCheck) {
		this.encodingCheck = encodingCheck;
	}

	public void setAuftragsid(BigInteger auftragsid) {
		this.auftragsid = auftragsid;
	}

	/**
	 * Die Liste ist die lebende Liste des Objekts (nie null); Rückmeldungen werden dort
	 * hinzugefügt.
	 */
	public List<Aiaimport.Rueckmeldung> getRueckmeldung() {
		// There is no setter. Add Rueckmeldungen to the returned list.
		if (rueckmeldung == null) {
			rueckmeldung = new ArrayList<Aiaimport.Rueckmeldung>();
		}
		return this.rueckmeldung;
	}

	/**
	 * Rückmeldung zu einer Akte: Kennung der Akte beim CTI und die optionalen Teile
	 * Auftragsbestätigung (Beträge, Konditionen), Sachstand und Nachricht an den VC.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"auftragsid",
		"clz",
		"aktennummer",
		"schuldnerindex",
		"aiaAktenzeichen",
		"rueckmeldungBis",
		"summeDerHf",
		"spesen",
		"nebenforderung",
		"aiaKonditionen",
		"sachstand",
		"nachrichtAnVc",
		"zahlung"
	})
	public static class Rueckmeldung {

		// propOrder fixes the element order in the output. A new field must be listed there in
		// schema order, or JAXB fails when building the context.
		protected BigInteger auftragsid;

		protected BigInteger clz;

		protected BigInteger aktennummer;

		protected BigInteger schuldnerindex;

		protected String aiaAktenzeichen;

		// Unset optional parts stay null and are omitted, so a Rueckmeldung may carry only its
		// identifiers.
		protected Rueckmeldungbis rueckmeldungBis;

		// summeDerHf, spesen and nebenforderung each carry their own currency.
		protected Betrag summeDerHf;

		protected Betrag spesen;

		protected Betrag nebenforderung;

		protected String aiaKonditionen;

		protected Sachstand sachstand;

		protected Nachricht nachrichtAnVc;

		protected List<Zahlung> zahlung;

		public void setAuftragsid(BigInteger auftragsid) {
			this.auftragsid = auftragsid;
		}

		public void setClz(BigInteger clz) {
			this.clz = clz;
		}

		public void setAktennummer(BigInteger aktennummer) {
			this.aktennummer = aktennummer;
		}

		public void setSchuldnerindex(BigInteger schuldnerindex) {
			this.schuldnerindex = schuldnerindex;
		}

		public void setAiaAktenzeichen(String aiaAktenzeichen) {
			this.aiaAktenzeichen = aiaAktenzeichen;
		}

		public void setRueckmeldungBis(Rueckmeldungbis rueckmeldungBis) {
			this.rueckmeldungBis = rueckmeldungBis;
		}

		public void setSummeDerHf(Betrag summeDerHf) {
			this.summeDerHf = summeDerHf;
		}

		public void setSpesen(Betrag spesen) {
			this.spesen = spesen;
		}

		public void setNebenforderung(Betrag nebenforderung) {
			this.nebenforderung = nebenforderung;
		}

		public void setAiaKonditionen(String aiaKonditionen) {
			this.aiaKonditionen = aiaKonditionen;
		}

		public void setSachstand(Sachstand sachstand) {
			this.sachstand = sachstand;
		}

		public void setNachrichtAnVc(Nachricht nachrichtAnVc) {
			this.nachrichtAnVc = nachrichtAnVc;
		}

		/**
		 * Die gemeldeten Zahlungen; die lebende Liste des Objekts (nie null).
		 */
		public List<Zahlung> getZahlung() {
			// An empty list writes no zahlung elements at all.
			if (zahlung == null) {
				zahlung = new ArrayList<Zahlung>();
			}
			return this.zahlung;
		}

	}

}
