/*
 * Renders Direktmahnung2 objects through FormatService directly, with no running server. One test
 * fills a minimal mahnung and searches the PDF text. The other asks for a layout that does not
 * exist and expects null.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11.Betrag2;
import de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11.Direktmahnung2;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Die zweite Direktmahnung (inka.server.createDirektmahnung2instead1) als PDF: Layout, Briefkopf und Fusszeile aus
 * den Vorlagen der Anwendung, gerendert mit Saxon und FOP.
 */
public class FormatServiceTest {

	@Test
	public void zweiteDirektmahnungWirdAlsPdfGesetzt() throws Exception {
		// Only the fields the assertions need are set. Dates, language and most address lines stay
		// null, so the layout has to render with them missing.
		Direktmahnung2 mahnung = new Direktmahnung2();
		mahnung.setISNr("2000123");
		Direktmahnung2.Glaeubiger glaeubiger = new Direktmahnung2.Glaeubiger();
		glaeubiger.setName1("Muster Spedition GmbH");
		mahnung.setGlaeubiger(glaeubiger);
		Direktmahnung2.Schuldner schuldner = new Direktmahnung2.Schuldner();
		schuldner.setName1("Erika Schuldnerin");
		schuldner.setOrt("Köln");
		mahnung.setSchuldner(schuldner);
		Betrag2 rest = new Betrag2();
		rest.setBetrag(new BigDecimal("480.50"));
		rest.setWaehrung("EUR");
		mahnung.setRestbetrag(rest);
		mahnung.setKontoverbindung("IBAN: DE00 0000 0000 0000 0000 00");
		Direktmahnung2.TextTranslations texte = new Direktmahnung2.TextTranslations();
		Direktmahnung2.TextTranslations.KeyValuePair betreff = new Direktmahnung2.TextTranslations.KeyValuePair();
		betreff.setKey("betreff");
		betreff.setValue("Zweite Zahlungserinnerung 2000123");
		// Texts go in through the live list, because TextTranslations has no setter for it.
		texte.getKeyValuePair().add(betreff);
		mahnung.setTextTranslations(texte);

		FormatService format = new FormatService();
		// Both tests call init before formatAsPdf.
		format.init();
		String text = ImportAktenServiceTest.pdfText(format.formatAsPdf("direktmahnung2_layout.fo.xsl", mahnung, null));
		// The amount is expected as 480.50, with a decimal point rather than a comma, and the
		// number is expected after the label "ISNr ".
		assertTrue(text, text.contains("Zweite Zahlungserinnerung 2000123") && text.contains("Erika Schuldnerin") && text.contains("480.50")
				&& text.contains("ISNr 2000123"));
	}

	@Test
	public void fehlendeKundenvorlageGibtNullUndDerAufruferNimmtDieStandardvorlage() throws Exception {
		FormatService format = new FormatService();
		format.init();
		// A layout name for a customer that has no template gives null instead of throwing.
		assertNull(format.formatAsPdf("direktmahnung1_clz9999_layout.fo.xsl", new Direktmahnung2(), null));
	}
}
