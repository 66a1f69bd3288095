/*
 * Fills the value attributes of a standard letter's template XML with data from a case file
 * (Akte), its recipient, contact person and clerk. createNewDocument parses the stored bytes,
 * fillDocument walks the Attribute elements under the first Dokument element and asks ermittleWert
 * for each name, and writeDocument writes the result to a temp file. Names that pass the
 * claim-position check go to ermittleForderungswert, which picks a claim by the number after the
 * last underscore; names nothing maps keep their template value. The order is parse, fill, then
 * write, because fillDocument changes the DOM in place.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.impl;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.Standardschreiben;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Füllt die Vorlagen-XML eines Standardschreibens (Wurzel <code>AIA-Anwendung</code>, Element <code>Dokument</code>
 * mit <code>Attribute name=".." value=".."</code>) mit den Daten der Akte. Der Name eines Attributs ist die Textmarke
 * der Word-Vorlage; AktionEmailVersandService ersetzt die Textmarken mit den Werten. Gefüllt werden:
 * <ul>
 * <li><code>Datum</code>, <code>ISNr</code>, <code>Aktenzeichen</code> (des Empfängers)</li>
 * <li><code>Anrede</code>, <code>Name1</code>, <code>Name2</code>, <code>Name3</code>, <code>Strasse</code>,
 * <code>PLZ</code>, <code>Ort</code>, <code>Land</code> (Empfänger, Name3 mit Ansprechpartner)</li>
 * <li><code>Schuldner_Name1</code>, <code>Schuldner_Name2</code>, <code>Glaeubiger_Name1</code>,
 * <code>Glaeubiger_Name2</code></li>
 * <li><code>SB_Name</code>, <code>SB_Vorname</code>, <code>SB_Telefon</code>, <code>SB_Fax</code>,
 * <code>SB_Email</code> (Sachbearbeiter)</li>
 * <li><code>Rest_Hauptforderung</code>, <code>Rest_Zinsen</code>, <code>Rest_Summe</code> (Hauswährung)</li>
 * <li><code>ForderungsPos_Art_n</code>, <code>ForderungsPos_Nummer_n</code>, <code>ForderungsPos_RechDatum_n</code>,
 * <code>ForderungsPos_Betrag_n</code>, <code>ForderungsPos_Fälligkeitsdatum_n</code> (n = 1, 2, ... Forderung der
 * Akte; ohne Forderung n leer)</li>
 * </ul>
 * Andere Attribute behalten ihren Wert aus der Vorlage.
 */
public class VorlageXMLUtil extends VorlageXMLHelfer {

	/**
	 * Resolves to this class, so log output is attributed to VorlageXMLUtil.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Only the first element with this tag anywhere in the document is filled; any further ones
	 * are left as they are.
	 */
	private static final String ELEMENT_DOKUMENT = "Dokument";
	/**
	 * Matched at any depth below that first Dokument element.
	 */
	private static final String ELEMENT_ATTRIBUTE = "Attribute";

	/**
	 * Liest die Vorlagen-XML (Kodierung aus ihrer XML-Deklaration).
	 */
	public static Document createNewDocument(byte[] vorlageXML) throws SAXException, IOException, ParserConfigurationException {
		// A missing template and an empty one both fail as a SAXException, so callers handle them
		// like malformed XML.
		if (vorlageXML == null || vorlageXML.length == 0) {
			throw new SAXException("Das Standardschreiben enthält keine Vorlagen-XML.");
		}
		// The default factory is not namespace-aware, so tag names are matched exactly as written,
		// including any prefix.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(vorlageXML));
	}

	/**
	 * Schreibt das Dokument in eine neue Datei in <code>java.io.tmpdir</code> (Name aus
	 * {@link #generiereXMLVorschauDateinamen()}, DeleteTemporaryFiles räumt sie auf).
	 */
	public static File writeDocument(Document document, String encoding) throws IOException {
		// The file name comes from the inherited helper, and the directory is the JVM temp
		// directory.
		final File datei = new File(SystemUtils.getJavaIoTmpDir(), generiereXMLVorschauDateinamen());
		try {
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Sets both the encoding named in the written XML declaration and the byte encoding of
			// the file, so the two match.
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// A StreamResult on a File creates the file or overwrites it.
			transformer.transform(new DOMSource(document), new StreamResult(datei));
		} catch (TransformerException e) {
			// Wrapped so that callers deal with one checked exception type, with the target path
			// in the message.
			throw new IOException("Vorlagen-XML kann nicht geschrieben werden: " + datei.getAbsolutePath(), e);
		}
		return datei;
	}

	/**
	 * Setzt den Wert jedes Attributs unter <code>Dokument</code>, dessen Name oben genannt ist.
	 */
	public void fillDocument(Document document, Akte akte, Standardschreiben standardschreiben, Beteiligter empfaenger, Ansprechpartner ansprechpartner,
			Mitarbeiter mitarbeiter, Connection connection) throws SQLException {
		final NodeList dokumente = document.getElementsByTagName(ELEMENT_DOKUMENT);
		if (dokumente.getLength() == 0) {
			// A template without a Dokument element is not an error; the document stays unchanged.
			LOGGER.warn("Die Vorlagen-XML des Standardschreibens '{}' hat kein Element '{}'.", standardschreiben.getName(), ELEMENT_DOKUMENT);
			return;
		}
		// Built once per call, before the loop, from the house currency and the locale looked up
		// for it over the connection; every amount attribute uses this one format.
		final DecimalFormat decimalFormat = getDecimalFormat(getHausWaehrung(), getLocaleByCurrency(getHausWaehrung(), connection), true);
		// getElementsByTagName returns only Element nodes, so the cast in the loop holds.
		final NodeList attribute = ((Element) dokumente.item(0)).getElementsByTagName(ELEMENT_ATTRIBUTE);
		for (int i = 0; i < attribute.getLength(); i++) {
			final Element attribut = (Element) attribute.item(i);
			// When the name attribute is missing, getAttribute yields an empty string, never null,
			// so ermittleWert never receives null.
			final String name = attribut.getAttribute("name");
			final String wert = ermittleWert(name, akte, empfaenger, ansprechpartner, mitarbeiter, decimalFormat, connection);
			// null means this class does not fill the name; an empty string is a real value and
			// clears the attribute.
			if (wert != null) {
				attribut.setAttribute("value", wert);
			} else if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Attribut '{}' der Vorlage '{}' bleibt unverändert.", name, standardschreiben.getName());
			}
		}
	}

	/**
	 * Wert zum Attributnamen; null, wenn der Name nicht gefüllt wird.
	 */
	private String ermittleWert(String name, Akte akte, Beteiligter empfaenger, Ansprechpartner ansprechpartner, Mitarbeiter mitarbeiter,
			DecimalFormat decimalFormat, Connection connection) throws SQLException {
		// Checked before the switch because position names carry a running number and so cannot be
		// switch labels.
		if (beginsWithOneOfForderungswert(name)) {
			return ermittleForderungswert(name, akte, decimalFormat);
		}
		switch (name) {
			case "Datum":
				// Creates a new formatter on each call, since SimpleDateFormat is not thread-safe;
				// the date is the current day in the default time zone.
				return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
			case "ISNr":
				// Not defaulted: a null ISNr returns null and leaves the template value in place,
				// unlike the other fields.
				return akte.getISNr();
			case "Aktenzeichen":
				return StringUtils.defaultString(empfaenger.getAktenzeichen());
			case "Anrede":
				return getAnrede(empfaenger, connection);
			case "Name1":
				return StringUtils.defaultString(empfaenger.getName1());
			case "Name2":
				return StringUtils.defaultString(empfaenger.getName2());
			case "Name3":
				return StringUtils.defaultString(createName3(empfaenger, ansprechpartner));
			case "Strasse":
				return StringUtils.defaultString(empfaenger.getStrasse());
			case "PLZ":
				return StringUtils.defaultString(empfaenger.getPLZ());
			case "Ort":
				return StringUtils.defaultString(empfaenger.getOrt());
			case "Land":
				// Uses the country name looked up over the connection and falls back to the raw
				// country value when the lookup gives null.
				return StringUtils.defaultString(getLaenderName(connection, empfaenger.getLand()), empfaenger.getLand());
			case "Schuldner_Name1":
				return StringUtils.defaultString(akte.getSchuldner().getName1());
			case "Schuldner_Name2":
				return StringUtils.defaultString(akte.getSchuldner().getName2());
			case "Glaeubiger_Name1":
				return StringUtils.defaultString(akte.getGlaeubiger().getName1());
			case "Glaeubiger_Name2":
				return StringUtils.defaultString(akte.getGlaeubiger().getName2());
			case "SB_Name":
				return StringUtils.defaultString(mitarbeiter.getName());
			case "SB_Vorname":
				return StringUtils.defaultString(mitarbeiter.getVorname());
			case "SB_Telefon":
				return StringUtils.defaultString(mitarbeiter.getTelefon());
			case "SB_Fax":
				return StringUtils.defaultString(mitarbeiter.getFax());
			case "SB_Email":
				return StringUtils.defaultString(mitarbeiter.getEmail());
			case "Rest_Hauptforderung":
				// Remaining amounts are read over the connection once per attribute, so a template
				// naming all three causes three lookups.
				return getFormattedValue(getRestHauptforderung(connection, akte), 0, decimalFormat);
			case "Rest_Zinsen":
				return getFormattedValue(getRestZinsen(connection, akte), 0, decimalFormat);
			case "Rest_Summe":
				return getFormattedValue(getRestSumme(connection, akte), 0, decimalFormat);
			// Unknown names return null, which fillDocument treats as leaving the attribute
			// unchanged.
			default:
				return null;
		}
	}

	/**
	 * ForderungsPos_&lt;Feld&gt;_&lt;n&gt;: Feld der n-ten Forderung der Akte, leer ohne diese Forderung.
	 */
	private String ermittleForderungswert(String name, Akte akte, DecimalFormat decimalFormat) {
		// Takes the number after the last underscore, so ForderungsPos_Betrag_2 gives 2; a missing
		// or non-numeric suffix gives 0.
		final int nummer = NumberUtils.toInt(StringUtils.substringAfterLast(name, "_"), 0);
		final Forderung[] forderungen = akte.getForderungen();
		// Numbers out of range, 0 included, give an empty string, so the placeholder is blanked
		// rather than kept.
		if (forderungen == null || nummer < 1 || nummer > forderungen.length) {
			return "";
		}
		// Template numbers start at 1 and the array at 0, so n = 2 reads forderungen[1].
		final Forderung forderung = forderungen[nummer - 1];
		if (name.startsWith("ForderungsPos_Art_")) {
			return StringUtils.defaultString(forderung.getGrund());
		} else if (name.startsWith("ForderungsPos_Nummer_")) {
			return StringUtils.defaultString(forderung.getForderungNr());
		} else if (name.startsWith("ForderungsPos_RechDatum_")) {
			// Dates pass 3 to the shared formatter and amounts pass 0.
			return getFormattedValue(forderung.getRechnungsdatum(), 3, decimalFormat);
		} else if (name.startsWith("ForderungsPos_Betrag_")) {
			return getFormattedValue(forderung.getBetrag(), 0, decimalFormat);
		}
		// Any position name that passed the prefix check but matches none of the four prefixes
		// above ends here and gets the due date.
		return getFormattedValue(forderung.getFaelligkeitsdatum(), 3, decimalFormat);
	}
}
