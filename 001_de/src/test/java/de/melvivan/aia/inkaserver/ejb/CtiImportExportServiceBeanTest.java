/*
 * Integration tests for the CTI interface of a running server, reached over plain HTTP PUT,
 * hand-built SOAP calls, a JAXB web service client and direct SQL on the server's database. All
 * tests share one server environment and one service client, both set up once in starten before
 * any test runs. The static helpers put, ressource, soap and anzahl are public so other test
 * classes can reuse them. Tests leave rows behind in CTIImport, CTILOG and
 * CTIExportDatenrueckgabe, so assertions compare against counts taken beforehand or look for
 * specific entries rather than exact totals.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.cti.CtiLogRequest;
import com.calvalia.server.aia.customdata.cti.CtiLogSuchKriterien;
import com.calvalia.server.aia.customdata.cti.OffeneDateienRequest;
import com.calvalia.server.aia.customdata.cti.OffeneDateienResponse;
import com.calvalia.server.aia.customdata.cti.RueckmeldungRequest;
import com.calvalia.server.aia.customdata.cti.RueckmeldungTyp;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;

import de.melvivan.aia.inkaserver.cti.service.impl.ImportAktenServiceTest;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CTI-Schnittstelle vom gestarteten Server: Annahme der Dateien (PUT /cti/import/...), offene Dateien,
 * Import-Aktivitaeten und CTI-Log ueber den SOAP-Dienst CtiImportExportWebService.
 */
public class CtiImportExportServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static CtiImportExportServiceBeanSEI cti;

	@BeforeClass
	public static void starten() throws Exception {
		// The environment comes from a static getter, so every test in this class talks to the
		// same server and database.
		server = InkaServerTestumgebung.get();
		// The client is typed by the SEI interface, so the tests can call service operations as
		// Java methods where JAXB can read the reply classes.
		cti = server.dienst("CtiImportExportServiceBean", "CtiImportExportWebService", CtiImportExportServiceBeanSEI.class);
	}

	/** Legt eine Datei ueber PUT /cti/import/{art} ab und gibt den HTTP-Status zurueck. */
	public static int put(String art, String xml) throws Exception {
		// The helper fetches the environment itself instead of using the field, so it also works
		// when another class calls it without this class's starten having run.
		HttpURLConnection http = (HttpURLConnection) new URL(InkaServerTestumgebung.get().url("/cti/import/" + art)).openConnection();
		http.setRequestMethod("PUT");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
		try (OutputStream out = http.getOutputStream()) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the status code sends the request and waits for the reply; a successful upload
		// is expected to answer 204 with no body.
		return http.getResponseCode();
	}

	public static String ressource(String name) throws Exception {
		// A leading slash resolves the name from the classpath root, not from this class's
		// package.
		try (InputStream in = CtiImportExportServiceBeanTest.class.getResourceAsStream(name)) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Ruft eine Operation des Dienstes als SOAP-Nachricht auf und gibt die Antwort als Text zurueck; fuer Antworten,
	 * deren Klassen (ImportResponse, ManuelleImportAktivitaet) JAXB ohne Standardkonstruktor nicht lesen kann.
	 */
	public static String soap(String operation, String argumente) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(InkaServerTestumgebung.get().url("/webservices/CtiImportExportServiceBean")).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		// The arguments are pasted in unescaped as a raw XML fragment, so callers pass ready
		// element text such as an arg0 element.
		String nachricht = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ws:" + operation + " xmlns:ws=\""
				+ InkaServerTestumgebung.NAMESPACE + "\">" + argumente + "</ws:" + operation + "></s:Body></s:Envelope>";
		try (OutputStream out = http.getOutputStream()) {
			out.write(nachricht.getBytes(StandardCharsets.UTF_8));
		}
		// For status 300 or higher the error stream is read instead, so a SOAP fault comes back as
		// text the test can search rather than as an IOException.
		try (InputStream in = http.getResponseCode() < 300 ? http.getInputStream() : http.getErrorStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	public static long anzahl(String sql) throws Exception {
		// Returns the first column of the first row, so it serves both for COUNT queries and for
		// reading a single ID; a query that yields no row makes getLong fail.
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	@Test
	public void putSpeichertNeueImporteUndOffeneDateienWerdenGelesen() throws Exception {
		long vorher = anzahl("SELECT COUNT(*) FROM CTIImport WHERE Status = 'NEU' AND Schnittstelle = 'CTI_IMPORT_FREITEXTE'");
		// Both replacements rewrite the sample's numbers, for example an aktennummer 5002 becomes
		// 6002, so these files are not the same records as the unchanged sample.
		assertEquals(204, put("aiaexport", ressource("/cti/aiaexport-beispiel.xml").replace("B-2024-000", "B-LISTE-").replace("<aktennummer>500", "<aktennummer>600")));
		assertEquals(204, put("aianachricht", ressource("/cti/aianachricht-beispiel.xml")));
		// Only the message upload counts toward the FREITEXTE filter, so two successful PUTs must
		// raise this count by exactly one.
		assertEquals(vorher + 1, anzahl("SELECT COUNT(*) FROM CTIImport WHERE Status = 'NEU' AND Schnittstelle = 'CTI_IMPORT_FREITEXTE'"));

		HttpURLConnection status = (HttpURLConnection) new URL(server.url("/cti/status")).openConnection();
		// The status endpoint only needs to answer 200 here; its body is not checked.
		assertEquals(200, status.getResponseCode());

		OffeneDateienRequest anfrage = new OffeneDateienRequest();
		anfrage.setSessionString(server.sitzung("aia-tst-b"));
		anfrage.setIpAdresse(InkaServerTestumgebung.IP);
		anfrage.setSchnittstelle(SchnittstelleImport.AKTEN);
		List<OffeneDateienResponse> akten = cti.sucheOffeneDateienImport(anfrage);
		// The AKTEN list is expected to group open records by creditor, here 4711 with two open
		// records.
		assertTrue(akten.stream().anyMatch(d -> d.getClz() == 4711L && "Muster Spedition GmbH".equals(d.getGlaeubigerName()) && d.getAnzahlOffeneDatensaetze() == 2L));
		anfrage.setSchnittstelle(SchnittstelleImport.FREITEXTE);
		List<OffeneDateienResponse> freitexte = cti.sucheOffeneDateienImport(anfrage);
		// Free-text files carry no creditor and show up with clz -1.
		assertTrue(freitexte.stream().anyMatch(d -> d.getAnzahlOffeneDatensaetze() == 1L && d.getClz() == -1L));
	}

	@Test
	public void offeneDateienNurMitRechtBOderA() throws Exception {
		OffeneDateienRequest anfrage = new OffeneDateienRequest();
		anfrage.setSessionString(server.sitzung("aia-tst-g"));
		anfrage.setIpAdresse(InkaServerTestumgebung.IP);
		anfrage.setSchnittstelle(SchnittstelleImport.AKTEN);
		try {
			cti.sucheOffeneDateienImport(anfrage);
			// fail throws an AssertionError, which the catch of Exception below does not swallow,
			// so a missing rejection still fails the test.
			org.junit.Assert.fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("nicht die entsprechenden Rechte"));
		}
	}

	@Test
	public void importAktivitaetWirdAngelegtGefundenUndAbgeschlossen() throws Exception {
		String anfrage = "<arg0><sachbearbeiterLoginId>aia-tst-b</sachbearbeiterLoginId><schnittstelle>FREITEXTE</schnittstelle></arg0>";
		assertTrue(soap("createImportAktivitaet", anfrage).contains("<aktiv>true</aktiv>"));
		String aktiv = soap("findAktiveImportAktivitaetBySchnittstelle", anfrage);
		assertTrue(aktiv, aktiv.contains("<aktiveManuelleImportAktivitaet>") && aktiv.contains("<aktiviertVon>aia-tst-b</aktiviertVon>"));
		soap("completeImportAktivitaet", anfrage);
		// After completion the activity must no longer appear as the active one for this clerk and
		// interface.
		assertTrue(!soap("findAktiveImportAktivitaetBySchnittstelle", anfrage).contains("<aktiveManuelleImportAktivitaet>"));
		String alle = soap("findImportAktivitaetenBySchnittstelle", anfrage + "<arg1>false</arg1>");
		assertTrue(alle, alle.contains("<aktiv>false</aktiv>"));
	}

	@Test
	public void fehlgeschlagenerFreitextImportBeendetImportAktivitaet() throws Exception {
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
			// The data column holds text that is not XML, so importing this row must fail and name
			// the file.
			st.executeUpdate("INSERT INTO CTIImport (Dateiname, Daten, Status, Schnittstelle) VALUES ('kaputt.xml', 'kein xml', 'NEU', 'CTI_IMPORT_FREITEXTE')");
		}
		String start = "<arg0><ipAdresse>" + InkaServerTestumgebung.IP + "</ipAdresse><schnittstelleImport>FREITEXTE</schnittstelleImport><sessionString>"
				+ server.sitzung("aia-tst-b") + "</sessionString></arg0>";
		try {
			String fehler = soap("starteImport", start);
			assertTrue(fehler, fehler.contains("kaputt.xml"));
			String aktiv = soap("findAktiveImportAktivitaetBySchnittstelle", "<arg0><sachbearbeiterLoginId>aia-tst-b</sachbearbeiterLoginId><schnittstelle>FREITEXTE</schnittstelle></arg0>");
			// Checking for the response element proves the call succeeded rather than returning a
			// fault, while the missing active element proves the failed import closed the
			// activity.
			assertTrue(aktiv, aktiv.contains("findAktiveImportAktivitaetBySchnittstelleResponse") && !aktiv.contains("<aktiveManuelleImportAktivitaet>"));
			// A second start must run and report the same broken file again, which it could not do
			// if the first attempt had left its activity open.
			fehler = soap("starteImport", start);
			assertTrue(fehler, fehler.contains("kaputt.xml"));
		} finally {
			// The broken row is removed even when an assertion fails, so later imports in other
			// tests do not hit it.
			try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
				st.executeUpdate("DELETE FROM CTIImport WHERE Dateiname = 'kaputt.xml'");
			}
		}
	}

	@Test
	public void ctiLogWirdNachSchnittstelleUndLevelGesucht() throws Exception {
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
			// The Level column name is bracketed in this SQL.
			st.executeUpdate("INSERT INTO CTILOG (UUID, Schnittstelle, [Level], Nachricht) VALUES ('u-1', 'CTI_IMPORT_AKTEN', 'ERROR', 'Testeintrag')");
			st.executeUpdate("INSERT INTO CTILOG (UUID, Schnittstelle, [Level], Nachricht) VALUES ('u-2', 'CTI_IMPORT_AKTEN', 'INFO', 'Anderer Level')");
		}
		CtiLogSuchKriterien kriterien = new CtiLogSuchKriterien();
		kriterien.setSchnittstelle("CTI_IMPORT_AKTEN");
		kriterien.setLevel("ERROR");
		CtiLogRequest anfrage = new CtiLogRequest();
		anfrage.setCtiLogSuchKriterien(kriterien);
		// The search must filter on both interface and level; the INFO entry for the same
		// interface must be left out.
		List<com.calvalia.server.aia.customdata.cti.CtiLog> logs = cti.findCTILogs(anfrage).getCtiLogDateien();
		assertTrue(logs.stream().anyMatch(l -> "Testeintrag".equals(l.getNachricht())));
		assertTrue(logs.stream().noneMatch(l -> "Anderer Level".equals(l.getNachricht())));
	}

	@Test
	public void rueckmeldungZurImportiertenCtiAkteWirdAngelegt() throws Exception {
		ImportAktenServiceTest.importieren();
		// anzahl is reused here to read a single AuftragID from the join rather than a count.
		long auftragId = anzahl("SELECT a.AuftragID FROM AuftragCTIInformationen i JOIN Auftrag a ON a.AuftragCTIInformationenID = i.ID WHERE i.aktennummer = 5002");
		RueckmeldungRequest anfrage = new RueckmeldungRequest();
		anfrage.setAuftragId(auftragId);
		anfrage.setSessionString(server.sitzung("aia-tst-k"));
		anfrage.setIPAddress(InkaServerTestumgebung.IP);
		anfrage.setTyp(RueckmeldungTyp.SCHRIFTWECHSEL);
		anfrage.setNachrichtAnVCThema("Rückfrage");
		anfrage.setNachrichtAnVCText("Bitte die Anschrift prüfen.");
		// ohne frühere Datenrückgabe (etwa vom Löschjob entfernt) geht die Auftragsbestätigung mit, als eigene Nachricht an den VC
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
			st.executeUpdate("DELETE FROM CTIExportDatenrueckgabe WHERE AuftragId = " + auftragId);
		}
		cti.erstelleRueckmeldung(anfrage);
		// The clerk's message is stored as a new return entry linked to its message row.
		assertEquals(1, anzahl("SELECT COUNT(*) FROM CTIExportDatenrueckgabe r JOIN CTIExportDatenrueckgabeNachrichtAnVC n ON n.ID = r.DatenrueckgabeNachrichtAnVCID"
				+ " WHERE r.AuftragId = " + auftragId + " AND r.Status = 'NEU' AND n.Nachricht = 'Bitte die Anschrift prüfen.'"));
		// The second check finds the order confirmation as its own message row for the same order.
		assertEquals(1, anzahl("SELECT COUNT(*) FROM CTIExportDatenrueckgabe r JOIN CTIExportDatenrueckgabeNachrichtAnVC n ON n.ID = r.DatenrueckgabeNachrichtAnVCID"
				+ " WHERE r.AuftragId = " + auftragId + " AND n.Thema = 'Auftragsbestätigung AIA'"));
	}
}
