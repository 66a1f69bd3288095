/*
 * Checks the CTI XML model classes and JaxbUtils against sample files on the test classpath. One
 * export sample is read, written with a plain JAXB marshaller and read again. A message file is
 * read once from a string and once from bytes. An Aiaimport with one payment is built and written,
 * and broken XML must raise JAXBException. Every constant of the enums stored in the CTI tables
 * must map its id back to itself.
 */
package de.melvivan.aia.inkaserver.cti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.export.RueckmeldungTyp;
import de.melvivan.aia.inkaserver.cti.util.jaxb.IgnoreAllValidationHandler;
import de.melvivan.inka.cti.model.aiaexport.Aiaexport;
import de.melvivan.inka.cti.model.aiaexport.Schuldner;
import de.melvivan.inka.cti.model.aiaexportnachricht.Aiaexportnachricht;
import de.melvivan.inka.cti.model.aiaimport.Aiaimport;
import de.melvivan.inka.cti.model.aiaimport.Betrag;
import de.melvivan.inka.cti.model.aiaimport.Zahlung;

import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * Die CTI-XML-Modelle: Lesen der Beispieldateien, Lesen-Schreiben-Lesen, Schreiben der Rückmeldungen, Ablehnung
 * kaputter Dateien und die Ids der Aufzaehlungen, die in den CTI-Tabellen stehen.
 */
public class JaxbUtilsTest {

	/**
	 * Reads a test classpath resource as UTF-8 text; the name must exist, since
	 * getResourceAsStream gives null for a missing resource.
	 */
	private static String lesen(String name) throws Exception {
		try (InputStream in = JaxbUtilsTest.class.getResourceAsStream(name)) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	@Test
	public void aiaexportUeberstehtLesenSchreibenLesen() throws Exception {
		Aiaexport gelesen = JaxbUtils.unmarshallAiaexport(lesen("/cti/aiaexport-beispiel.xml"));
		StringWriter geschrieben = new StringWriter();
		// A plain JAXB marshaller is used, not JaxbUtils, so the round trip shows that the model
		// classes alone keep every value checked below.
		JAXBContext.newInstance(Aiaexport.class).createMarshaller().marshal(gelesen, geschrieben);
		Aiaexport wieder = JaxbUtils.unmarshallAiaexport(geschrieben.toString());

		// The second entry is checked in detail; the first is checked only for its phone number,
		// its nil mobile number and its amount.
		assertEquals(2, wieder.getBeauftragung().size());
		Aiaexport.Beauftragung zweite = wieder.getBeauftragung().get(1);
		assertEquals("B-2024-0002", zweite.getBeauftragung());
		assertEquals(BigInteger.valueOf(4711), zweite.getClz());
		Schuldner schuldner = zweite.getSchuldnerbezug().getSchuldner();
		assertEquals("buchhaltung@beispiel-handel.de", schuldner.getEmail());
		assertEquals("Beispiel Handels AG", schuldner.getFirma().getName1());
		Schuldner erster = wieder.getBeauftragung().get(0).getSchuldnerbezug().getSchuldner();
		assertEquals("0221 123456", erster.getTelefon().getValue());
		// The mobile number element must survive the round trip as an explicit nil element rather
		// than disappear.
		assertTrue(erster.getMobiltelefon().isNil());
		// BigDecimal.equals compares scale as well, so the amount must come back as 1250.00; a
		// value of 1250.0 would fail.
		assertEquals(new BigDecimal("1250.00"), erster.getForderung().get(0).getUntituliert().getBetrag());
	}

	@Test
	public void nachrichtenDateiWirdAusTextUndBytesGelesen() throws Exception {
		String xml = lesen("/cti/aianachricht-beispiel.xml");
		Aiaexportnachricht ausText = JaxbUtils.unmarshallAiaexportnachricht(xml);
		// The same text, as UTF-8 bytes, goes through the stream overload; both reads must give
		// the same auftragsid.
		Aiaexportnachricht ausBytes = JaxbUtils.unmarshallAiaexportnachricht(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		Aiaexportnachricht.NachrichtAnAia nachricht = ausBytes.getNachrichtAnAia().get(0);
		assertEquals("100001", nachricht.getAiaAktenzeichen());
		assertEquals("Ratenzahlung", nachricht.getNachricht().getThema());
		assertEquals("Der Schuldner hat um Ratenzahlung gebeten. Bitte Vorschlag prüfen.", nachricht.getNachricht().getText());
		assertEquals(ausText.getAuftragsid(), ausBytes.getAuftragsid());
	}

	@Test
	public void rueckmeldungMitZahlungWirdGeschrieben() throws Exception {
		Aiaimport aiaimport = new Aiaimport();
		aiaimport.setAuftragsid(BigInteger.ONE);
		Aiaimport.Rueckmeldung rueckmeldung = new Aiaimport.Rueckmeldung();
		rueckmeldung.setAiaAktenzeichen("100001");
		Zahlung zahlung = new Zahlung();
		Betrag betrag = new Betrag();
		betrag.setBetrag(new BigDecimal("12.34"));
		betrag.setWaehrung("EUR");
		zahlung.setBetragDerZahlung(betrag);
		// Date(0) is the epoch instant, which the check below expects to be written as the date
		// 1970-01-01.
		zahlung.setValutaDerZahlung(CtiCommonUtils.mapDateTo(new Date(0)));
		rueckmeldung.getZahlung().add(zahlung);
		aiaimport.getRueckmeldung().add(rueckmeldung);

		String xml = JaxbUtils.marshal(aiaimport, new IgnoreAllValidationHandler());
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
		// All whitespace is removed before comparing, so indentation and line breaks in the output
		// do not matter; the expected text stops at the date, leaving any time or zone part open.
		assertTrue(xml, xml.replaceAll("\\s", "").contains("<zahlung><betragDerZahlung><betrag>12.34</betrag><waehrung>EUR</waehrung></betragDerZahlung><valutaDerZahlung>1970-01-01"));
	}

	@Test(expected = JAXBException.class)
	public void kaputteDateiWirdAbgelehnt() throws Exception {
		// The input has unclosed elements and must fail while being read.
		JaxbUtils.unmarshallAiaexport("<aiaexport><beauftragung>");
	}

	@Test
	public void idsDerAufzaehlungenFuehrenZurueck() {
		// The lookup method is named findeDurchId, findeById or findById depending on the enum;
		// each must return the same constant for its own id.
		for (Schnittstelle schnittstelle : Schnittstelle.values()) {
			assertEquals(schnittstelle, Schnittstelle.findeDurchId(schnittstelle.getId()));
		}
		for (de.melvivan.aia.cti.model.imports.Status status : de.melvivan.aia.cti.model.imports.Status.values()) {
			assertEquals(status, de.melvivan.aia.cti.model.imports.Status.findeById(status.getId()));
		}
		for (de.melvivan.aia.cti.model.export.Status status : de.melvivan.aia.cti.model.export.Status.values()) {
			assertEquals(status, de.melvivan.aia.cti.model.export.Status.findeById(status.getId()));
		}
		for (RueckmeldungTyp typ : RueckmeldungTyp.values()) {
			assertEquals(typ, RueckmeldungTyp.findById(typ.getId()));
		}
		// The two lookups handle an unknown id differently: Schnittstelle returns UNBEKANNT for
		// "AKTEN", while the import Status returns null for " ".
		assertEquals(Schnittstelle.UNBEKANNT, Schnittstelle.findeDurchId("AKTEN"));
		assertNull(de.melvivan.aia.cti.model.imports.Status.findeById(" "));
	}
}
