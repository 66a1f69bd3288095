/*
 * Feeds one import through the running server and checks its results in several tests that share
 * it. The class setup calls importieren, which inserts a contact, a partner, a language mapping
 * and condition groups. It then uploads an invalid file and the sample file and starts the AKTEN
 * import over SOAP once, keeping the answer in a static field. Later tests either read that shared
 * result or run their own imports with renamed order and file numbers so they do not collide with
 * the first import. pdfText is a public helper that other test classes also use to read generated
 * PDFs.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.elo.client.impl.ELOClient;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.ejb.CtiImportExportServiceBeanTest;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.sql.Statement;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CTI-Aktenimport (starteImport AKTEN) vom gestarteten Server ueber SOAP: Akten, Forderungen und Buchungen, ELO-Ablage,
 * Direktmahnung als PDF per Mail, Zustand und Historie des Imports.
 */
public class ImportAktenServiceTest {

	/**
	 * Also assigned inside importieren, so the method works even when it is called without this
	 * class's setup.
	 */
	private static InkaServerTestumgebung server;

	private static String antwort;

	/**
	 * Set to true before the work starts, so a failed first attempt is not repeated. Later calls
	 * then return the saved answer, which is null in that case.
	 */
	private static boolean importiert;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		importieren();
	}

	/** Legt einmal je Lauf den VC der CLZ 4711 an und importiert die Beispieldatei; liefert die SOAP-Antwort. */
	public static synchronized String importieren() throws Exception {
		// synchronized together with the flag makes the setup run at most once, even when it is
		// called from several places.
		if (!importiert) {
			importiert = true;
			server = InkaServerTestumgebung.get();
			try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
				// The contact's generated key becomes the AnsprechpartnerID of the partner
				// inserted next.
				st.executeUpdate("INSERT INTO Ansprechpartner (Name, Telefon, Email, Sprache) VALUES ('Erika Beispiel', '040 1234', 'vc@vc.example', 'de')", Statement.RETURN_GENERATED_KEYS);
				long ansprechpartner;
				try (java.sql.ResultSet rs = st.getGeneratedKeys()) {
					rs.next();
					ansprechpartner = rs.getLong(1);
				}
				// The partner uses CLZ 4711, which is also the first segment of the archive folder
				// checked later.
				st.executeUpdate("INSERT INTO Partner (Land, Name1, Strasse, PLZ, Ort, AnsprechpartnerID, IstVC, IstGeloescht, CLZ, IstGLV)"
						+ " VALUES ('DE', 'Vertragscollector Nord', 'Kai 1', '20457', 'Hamburg', " + ansprechpartner + ", 'J', 'N', '4711', 'J')");
				// Sprache der Direktmahnung fuer Schuldner in DE; AT bleibt ohne Mapping
				st.executeUpdate("INSERT INTO CtiMapping ([key], typ, input, output) VALUES ('DIREKTMAHNUNG_VERSCHICKEN_SPRACHE', 'IMPORT', 'DE', 'DE')");
				// One condition group per debtor country, each with IstDirektmahnungVerschicken
				// 'J' and one scale row of value 10 from amount 0. This lets files for debtors in
				// both DE and AT get a direct reminder.
				for (String land : new String[] {"DE", "AT"}) {
					st.executeUpdate("INSERT INTO KonditionsGruppe (KonditionsArt, BeteiligterKZ, BeteiligterIdent, BVEP_KZ, Land, Forderungsalter_ab, Gueltig_von, Gueltig_bis,"
							+ " Staffelwaehrung, Konditionswaehrung, IstDirektmahnungVerschicken) VALUES ('V', 'CLZ', 'DE_4711', 'BV', '" + land + "', 0, '20000101000000', '29991231000000', 'EUR', 'EUR', 'J')",
							Statement.RETURN_GENERATED_KEYS);
					try (java.sql.ResultSet rs = st.getGeneratedKeys()) {
						rs.next();
						st.executeUpdate("INSERT INTO KonditionsStaffel (KonditionsGruppeID, Betrag_ab, Wert) VALUES (" + rs.getLong(1) + ", 0, 10)");
					}
				}
			}
			// The first upload has a clz that is not a number and is cut off mid-document. The
			// second test checks that it is logged as invalid and closed while the sample file is
			// still imported.
			assertEquals(204, CtiImportExportServiceBeanTest.put("aiaexport", "<aiaexport><beauftragung><clz>keine Zahl</clz>"));
			assertEquals(204, CtiImportExportServiceBeanTest.put("aiaexport", CtiImportExportServiceBeanTest.ressource("/cti/aiaexport-beispiel.xml")));
			// The answer is kept in the static field and returned to every later caller.
			antwort = CtiImportExportServiceBeanTest.soap("starteImport", "<arg0><ipAdresse>" + InkaServerTestumgebung.IP + "</ipAdresse><schnittstelleImport>AKTEN</schnittstelleImport><sessionString>"
					+ server.sitzung("aia-tst-b") + "</sessionString></arg0>");
		}
		return antwort;
	}

	@Test
	public void aktenImportLegtAktenAnArchiviertUndVerschicktDieDirektmahnung() throws Exception {
		// The first run reports PARTIELL, whereas a later run with only the valid file reports OK.
		assertTrue(antwort, antwort.contains("<importStatus>PARTIELL</importStatus>"));
		assertEquals(2, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM CTIImportHistorie WHERE Beauftragsnummer IN ('B-2024-0001', 'B-2024-0002')"));
		assertEquals(2, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM AuftragCTIInformationen WHERE aktennummer IN (5001, 5002)"));
		// The single-column query result read through anzahl is used as the ISNr of file 5002.
		String isnr = String.valueOf(CtiImportExportServiceBeanTest.anzahl("SELECT a.ISNr FROM AuftragCTIInformationen i JOIN Auftrag a ON a.AuftragCTIInformationenID = i.ID WHERE i.aktennummer = 5002"));
		// die Mail an den Schuldner mit E-Mail-Adresse (AT, ohne Sprach-Mapping: Rueckfall auf Englisch) mit dem PDF
		String text = null;
		String pdfText = null;
		// Searches all captured mails for a PDF part with the English reminder phrase for this
		// ISNr. For the matching mail it checks the first recipient and takes the text of the
		// first body part.
		for (MimeMessage mail : server.getSmtp().getReceivedMessages()) {
			MimeMultipart teile = (MimeMultipart) mail.getContent();
			for (int i = 0; i < teile.getCount(); i++) {
				BodyPart teil = teile.getBodyPart(i);
				if (teil.isMimeType("application/pdf")) {
					String inhalt = pdfText(IOUtils.toByteArray(teil.getInputStream()));
					if (inhalt.contains("Payment reminder, our reference " + isnr)) {
						pdfText = inhalt;
						assertEquals("buchhaltung@beispiel-handel.de", mail.getAllRecipients()[0].toString());
						Object erster = teile.getBodyPart(0).getContent();
						// The mail text may sit one level deeper in a nested multipart. In that
						// case the first part of the inner multipart is used.
						text = erster instanceof MimeMultipart ? (String) ((MimeMultipart) erster).getBodyPart(0).getContent() : (String) erster;
					}
				}
			}
		}
		assertTrue(pdfText != null && pdfText.contains("Beispiel Handels AG"));
		assertTrue(text, text.contains("Dear Sir or Madam"));

		assertEquals(1, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM Schriftwechsel WHERE ISNr = '" + isnr + "' AND Betreff = 'Direktmahnung 1 verschicken'"));
		// Schuldner in DE: Sprache aus dem Mapping, deutscher Brief (als Schriftwechsel gespeichert, ohne Mail-Adresse kein Versand)
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement();
				java.sql.ResultSet rs = st.executeQuery("SELECT s.Inhalt FROM Schriftwechsel s JOIN Auftrag a ON a.AuftragID = s.AuftragID JOIN AuftragCTIInformationen i"
						+ " ON a.AuftragCTIInformationenID = i.ID WHERE i.aktennummer = 5001 AND s.Betreff = 'Direktmahnung 1 verschicken'")) {
			assertTrue(rs.next());
			// The German letter is stored as PDF bytes in Inhalt, so the same extraction works on
			// it.
			String deutsch = pdfText(rs.getBytes(1));
			assertTrue(deutsch, deutsch.contains("Zahlungserinnerung zu unserem Aktenzeichen"));
		}
		// BV-Anlegen-Buchung ueber den Ereignisstamm der Grunddaten: die Buchung bucht den Betrag des Ereignisses
		assertEquals(2, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM Ereignis e JOIN Buchung b ON b.EreignisID = e.EreignisID JOIN Auftrag a ON a.AuftragID = e.AuftragID"
				+ " JOIN AuftragCTIInformationen i ON a.AuftragCTIInformationenID = i.ID WHERE i.aktennummer IN (5001, 5002) AND e.Name = 'BV anlegen' AND b.Betrag = e.BetragBW AND e.BetragBW <> 0"));
		assertTrue(CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM Forderung f JOIN Auftrag a ON a.AuftragID = f.AuftragID WHERE a.ISNr = '" + isnr + "'") > 0);
		ELOClient elo = new ELOClient();
		elo.login(ELOServerUtils.resolveELOConfigData("inkaDEV"));
		try (Connection verbindung = InkaServerTestumgebung.datenbank()) {
			// The folder path is built from CLZ 4711, a fixed six-digit middle part and the ISNr,
			// using the same rule tested in ELOServerUtilsTest.
			String mappe = ELOServerUtils.createPathMappe("4711", "012345", isnr);
			assertTrue(elo.checkArchivePath(mappe + "/Direktmahnung_1.pdf") || elo.checkArchivePath(mappe));
			// ">= 2" tolerates extra reminders that the import may have added.
			assertTrue(elo.searchReminders(elo.getObjectIdByPath(mappe)).size() >= 2);
		}
		elo.logout();
	}

	/** Text der PDF-Inhaltsstroeme (FOP komprimiert sie mit Flate); Kerning-Abstaende zwischen Textstuecken entfallen. */
	public static String pdfText(byte[] pdf) {
		// ISO-8859-1 maps each byte to exactly one char, so string offsets equal byte offsets and
		// can be passed directly to setInput on the byte array.
		String roh = new String(pdf, StandardCharsets.ISO_8859_1);
		StringBuilder text = new StringBuilder();
		int pos = 0;
		// A stream's data starts after "stream" plus a newline, which is 7 characters, and ends
		// before "endstream". pos then moves past "endstream", which is 9 characters, to look for
		// the next stream.
		while ((pos = roh.indexOf("stream\n", pos)) >= 0) {
			int anfang = pos + 7;
			int ende = roh.indexOf("endstream", anfang);
			Inflater inflater = new Inflater();
			inflater.setInput(pdf, anfang, ende - anfang);
			// inflate returns the number of bytes it produced into this 1 MiB buffer, and that
			// count limits the text appended.
			byte[] puffer = new byte[1 << 20];
			try {
				text.append(new String(puffer, 0, inflater.inflate(puffer), StandardCharsets.ISO_8859_1));
			} catch (DataFormatException e) {
				// kein Flate-Strom (z. B. Schrift)
			}
			pos = ende + 9;
		}
		// The first regex removes a closing parenthesis, an optional kerning number and the next
		// opening parenthesis, so "(Zah)-20(lung)" becomes "(Zahlung)". The second regex removes
		// ") Tj" and the whitespace after it.
		return text.toString().replaceAll("\\)\\s*-?\\d+(\\.\\d+)?\\s*\\(", "").replaceAll("\\) ?Tj\\s*", "");
	}

	@Test
	public void kaputteDateiWirdProtokolliertUndAbgeschlossenDieAnderenWerdenImportiert() throws Exception {
		// Checks the effects of the invalid upload from importieren: one WARN log row mentioning
		// "ist nicht valide", and the stored upload marked ERLEDIGT.
		assertEquals(1, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM CTILOG WHERE Schnittstelle = 'CTI_IMPORT_AKTEN' AND [Level] = 'WARN' AND Nachricht LIKE '%ist nicht valide%'"));
		assertEquals(1, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM CTIImport WHERE Daten LIKE '%keine Zahl%' AND Status = 'ERLEDIGT'"));
		assertEquals(2, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM CTIImportHistorie WHERE Beauftragsnummer IN ('B-2024-0001', 'B-2024-0002')"));
	}

	@Test
	public void bereitsImportierteBeauftragungLegtKeineZweiteAkteAn() throws Exception {
		// Uploading the same sample again must be recognised by its order numbers. The import
		// reports OK, and the history and file counts stay at 2.
		assertEquals(204, CtiImportExportServiceBeanTest.put("aiaexport", CtiImportExportServiceBeanTest.ressource("/cti/aiaexport-beispiel.xml")));
		String zweiterLauf = CtiImportExportServiceBeanTest.soap("starteImport", "<arg0><ipAdresse>" + InkaServerTestumgebung.IP
				+ "</ipAdresse><schnittstelleImport>AKTEN</schnittstelleImport><sessionString>" + server.sitzung("aia-tst-a") + "</sessionString></arg0>");
		assertTrue(zweiterLauf, zweiterLauf.contains("<importStatus>OK</importStatus>"));
		assertEquals(2, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM CTIImportHistorie WHERE Beauftragsnummer IN ('B-2024-0001', 'B-2024-0002')"));
		assertEquals(2, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM Auftrag a JOIN AuftragCTIInformationen i ON a.AuftragCTIInformationenID = i.ID WHERE i.aktennummer IN (5001, 5002)"));
	}

	@Test
	public void ueberschriebeneEmpfaengerBekommenDieDirektmahnungStattDesSchuldners() throws Exception {
		// Taken before the import as the baseline, so that the final check shows no new mail went
		// to the debtor.
		int anSchuldnerVorher = mailsAn("buchhaltung@beispiel-handel.de");
		server.einstellung("cti.direktmahnungVerschicken.email.empfaenger.ueberschreiben.liste", "pruefung@mail.example");
		server.einstellung("cti.direktmahnungVerschicken.email.empfaenger.ueberschreiben", "true");
		try {
			assertEquals(204, CtiImportExportServiceBeanTest.put("aiaexport", CtiImportExportServiceBeanTest.ressource("/cti/aiaexport-beispiel.xml")
					.replace("B-2024-000", "B-UEBER-").replace("<aktennummer>500", "<aktennummer>800")));
			CtiImportExportServiceBeanTest.soap("starteImport", "<arg0><ipAdresse>" + InkaServerTestumgebung.IP
					+ "</ipAdresse><schnittstelleImport>AKTEN</schnittstelleImport><sessionString>" + server.sitzung("aia-tst-b") + "</sessionString></arg0>");
		} finally {
			server.einstellung("cti.direktmahnungVerschicken.email.empfaenger.ueberschreiben", "false");
		}
		// je Schuldner eine Mail an die Liste, auch fuer den ohne eigene Adresse; keine an den Schuldner
		assertTrue(mailsAn("pruefung@mail.example") >= 2);
		assertEquals(anSchuldnerVorher, mailsAn("buchhaltung@beispiel-handel.de"));
	}

	private static int mailsAn(String adresse) throws Exception {
		int anzahl = 0;
		for (MimeMessage mail : server.getSmtp().getReceivedMessages()) {
			// Counts a mail only if its first recipient equals the address exactly, whereas the
			// job test uses a contains match.
			if (adresse.equals(mail.getAllRecipients()[0].toString())) {
				anzahl++;
			}
		}
		return anzahl;
	}

	@Test
	public void basiszinssatzGiltAuchAmErstenTagDesZeitraums() throws Exception {
		long id;
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
			// Valutadatum (= Rechnungsdatum) von RE-2023-1001 im Beispiel ist der 15.11.2023
			st.executeUpdate("INSERT INTO Basiszinssatz (Zinssatz, GueltigVon, GueltigBis) VALUES (3.62, '20231115000000', '20231231000000')", Statement.RETURN_GENERATED_KEYS);
			try (java.sql.ResultSet rs = st.getGeneratedKeys()) {
				rs.next();
				id = rs.getLong(1);
			}
		}
		try {
			assertEquals(204, CtiImportExportServiceBeanTest.put("aiaexport", CtiImportExportServiceBeanTest.ressource("/cti/aiaexport-beispiel.xml")
					.replace("B-2024-000", "B-ZINS-").replace("<aktennummer>500", "<aktennummer>910")));
			CtiImportExportServiceBeanTest.soap("starteImport", "<arg0><ipAdresse>" + InkaServerTestumgebung.IP
					+ "</ipAdresse><schnittstelleImport>AKTEN</schnittstelleImport><sessionString>" + server.sitzung("aia-tst-b") + "</sessionString></arg0>");
			// Anrede ohne CTI-Mapping, also Zuschlag wert_2: 3.62 + 9.00 = 12.62 % (ohne Basiszinssatz 9.00 %)
			assertEquals(1, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM Forderung f JOIN Auftrag a ON a.AuftragID = f.AuftragID JOIN AuftragCTIInformationen i"
					+ " ON a.AuftragCTIInformationenID = i.ID WHERE i.aktennummer = 9101 AND f.Forderung_Nr = 'RE-2023-1001' AND f.Zinssatz = 0.1262"));
		} finally {
			try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
				// Deleted in finally so that the extra rate does not affect later imports in the
				// shared database.
				st.executeUpdate("DELETE FROM Basiszinssatz WHERE id = " + id);
			}
		}
	}

	@Test
	public void fortschrittZaehltDieNochOffenenDateien() throws Exception {
		int vorher = fortschritt();
		// One upload with new numbers (B-OFFEN-, 700n) must raise the open count by one, since no
		// import is started here to process it.
		assertEquals(204, CtiImportExportServiceBeanTest.put("aiaexport", CtiImportExportServiceBeanTest.ressource("/cti/aiaexport-beispiel.xml").replace("B-2024-000", "B-OFFEN-").replace("<aktennummer>500", "<aktennummer>700")));
		assertEquals(vorher + 1, fortschritt());
	}

	private static int fortschritt() throws Exception {
		String antwort = CtiImportExportServiceBeanTest.soap("updateImportProgressState", "<arg0><ipAdresse>" + InkaServerTestumgebung.IP
				+ "</ipAdresse><schnittstelleImport>AKTEN</schnittstelleImport><sessionString>x</sessionString></arg0>");
		// Takes the number between <return> and </return>, where 8 is the length of "<return>".
		// The session string "x" is enough for this call to answer.
		return Integer.parseInt(antwort.substring(antwort.indexOf("<return>") + 8, antwort.indexOf("</return>")));
	}
}
