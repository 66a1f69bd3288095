package de.melvivan.inka.cti.model.aiaexport;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Schuldner einer Beauftragung (Firma oder Privatperson aus {@link Person}) mit Adresse,
 * Kontaktdaten, Forderungen, Umsätzen und einer optionalen Zahlungsvereinbarung. Telefon und
 * Mobiltelefon sind optional und nillable, daher JAXBElement (Deklaration in
 * {@link ObjectFactory}).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "schuldner", propOrder = {
	"crefonummer",
	"adresse",
	"telefon",
	"mobiltelefon",
	"email",
	"forderung",
	"umsatz",
	"zahlungsvereinbarung"
})
public class Schuldner extends Person {

	// With field access JAXB binds the fields directly, so renaming a field renames its XML
	// element and must be mirrored in propOrder.
	protected BigInteger crefonummer;

	protected Adresse adresse;

	// A null field leaves the element out. A JAXBElement marked nil writes it with xsi:nil, so
	// absent and nil stay distinguishable.
	@XmlElementRef(name = "telefon", type = JAXBElement.class, required = false)
	protected JAXBElement<String> telefon;

	@XmlElementRef(name = "mobiltelefon", type = JAXBElement.class, required = false)
	protected JAXBElement<String> mobiltelefon;

	protected String email;

	protected List<Forderung> forderung;

	protected List<Umsatz> umsatz;

	protected Zahlungsvereinbarung zahlungsvereinbarung;

	public BigInteger getCrefonummer() {
		return crefonummer;
	}

	public Adresse getAdresse() {
		return adresse;
	}

	public JAXBElement<String> getTelefon() {
		return telefon;
	}

	public JAXBElement<String> getMobiltelefon() {
		return mobiltelefon;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Die Liste ist die lebende Liste des Objekts (nie null).
	 */
	public List<Forderung> getForderung() {
		// There is no setter. JAXB and callers fill the list through this getter.
		if (forderung == null) {
			forderung = new ArrayList<Forderung>();
		}
		return this.forderung;
	}

	/**
	 * Die Liste ist die lebende Liste des Objekts (nie null).
	 */
	public List<Umsatz> getUmsatz() {
		if (umsatz == null) {
			umsatz = new ArrayList<Umsatz>();
		}
		return this.umsatz;
	}

	public Zahlungsvereinbarung getZahlungsvereinbarung() {
		return zahlungsvereinbarung;
	}

}
