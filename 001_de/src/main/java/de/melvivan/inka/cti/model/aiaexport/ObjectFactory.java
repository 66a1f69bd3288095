package de.melvivan.inka.cti.model.aiaexport;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB-Registry des aiaexport-Formats. Sie deklariert nur die Elemente, die als JAXBElement
 * abgebildet sind (optionale, nillable Telefonnummern des Schuldners); JAXB lädt sie zusammen mit
 * den Klassen des Pakets.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Empty namespace, because the aiaexport elements are unqualified.
	 */
	private final static QName _SchuldnerTelefon_QNAME = new QName("", "telefon");
	private final static QName _SchuldnerMobiltelefon_QNAME = new QName("", "mobiltelefon");

	public ObjectFactory() {
	}

	/**
	 * The scope limits this declaration to telefon inside Schuldner. The JAXBElement wrapper lets
	 * an element marked nil be told apart from one that is absent.
	 */
	@XmlElementDecl(namespace = "", name = "telefon", scope = Schuldner.class)
	public JAXBElement<String> createSchuldnerTelefon(String value) {
		return new JAXBElement<String>(_SchuldnerTelefon_QNAME, String.class, Schuldner.class, value);
	}

	/**
	 * Same as telefon, for mobiltelefon inside Schuldner.
	 */
	@XmlElementDecl(namespace = "", name = "mobiltelefon", scope = Schuldner.class)
	public JAXBElement<String> createSchuldnerMobiltelefon(String value) {
		return new JAXBElement<String>(_SchuldnerMobiltelefon_QNAME, String.class, Schuldner.class, value);
	}

}
