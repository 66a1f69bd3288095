/*
 * Drives two jobs through the server's trigger URL and checks their effects in the database. The
 * first test inserts a status, a return row for CLZ 4799 and a linked payment, then triggers
 * DatenrueckgabeXmlJob and waits until the row reads ERLEDIGT. It checks the XML stored in
 * CTIExport, triggers DatenuebergabeJob and compares that XML with what the CTI server recorded
 * for user inka4799. The second test checks that a CTIExport row without a CLZ does not stop a
 * later row that has one from being uploaded. Because a trigger call can return before its job has
 * finished, results are polled with warten.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.stubs.cti.CtiServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Datenrückgabe an den CTI-Server ueber die Job-Seite des gestarteten Servers: DatenrueckgabeXmlJob packt neue
 * Rückgaben je CLZ in aiaimport-XML (CTIExport), DatenuebergabeJob laedt neue CTIExport-Zeilen zum CTI-Stand-in hoch.
 */
public class DatenrueckgabeJobsTest {

	/**
	 * Set once in starten; it provides the URL base and the record of uploads received by the CTI
	 * server.
	 */
	private static InkaServerTestumgebung server;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
	}

	private static String ausloesen(Class<?> job) throws Exception {
		// Sends a GET to /rest/trigger/<fully qualified class name> and returns the response body
		// as UTF-8 text; callers look for "erfolgreich" in it.
		try (InputStream in = new URL(server.url("/rest/trigger/" + job.getName())).openStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Binds the single parameter and returns the first column of the first row as a string, or
	 * null if there is no row.
	 */
	private static String wert(String sql, Object parameter) throws Exception {
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); PreparedStatement st = verbindung.prepareStatement(sql)) {
			st.setObject(1, parameter);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * Polls up to 100 times with 100 ms pauses, about 10 s in all. With erwartet null, any
	 * non-null value ends the wait; otherwise only an equal value does. The last value read is
	 * returned, so a timeout shows up in the caller's assertEquals with the value actually found.
	 */
	private static String warten(String sql, Object parameter, String erwartet) throws Exception {
		String aktuell = null;
		for (int versuch = 0; versuch < 100; versuch++) {
			aktuell = wert(sql, parameter);
			if (erwartet == null ? aktuell != null : erwartet.equals(aktuell)) {
				break;
			}
			Thread.sleep(100);
		}
		return aktuell;
	}

	@Test
	public void rueckgabeWirdAlsXmlGepacktUndZumCtiServerHochgeladen() throws Exception {
		long rueckgabe;
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
			// The status row's generated key is needed below as DatenrueckgabeStatusID of the
			// return row.
			st.executeUpdate("INSERT INTO CTIExportDatenrueckgabeStatus (Nummer, Text) VALUES (3, 'Direktmahnung verschickt')", Statement.RETURN_GENERATED_KEYS);
			long status = schluessel(st);
			// The IsNr 900099 and the status number 3 inserted here reappear as aiaAktenzeichen
			// and sachstandId in the XML checks below.
			st.executeUpdate("INSERT INTO CTIExportDatenrueckgabe (AuftragId, CLZ, AktennummerCT, Schuldnerindex, IsNr, Status, AuftragsIdRueckmeldung, Typ, DatenrueckgabeStatusID)"
					+ " VALUES (-1, 4799, 6001, 1, '900099', 'NEU', 77, 'STATUS', " + status + ")", Statement.RETURN_GENERATED_KEYS);
			rueckgabe = schluessel(st);
			// schluessel reads the key of the last update on the same statement, so it must be
			// called right after this insert and before the next one.
			st.executeUpdate("INSERT INTO CTIExportDatenrueckgabeZahlung (Betrag, Waehrung, Valuta, EreignisID) VALUES (25.50, 'EUR', '2024-03-10', -1)", Statement.RETURN_GENERATED_KEYS);
			// The link row connects the payment to the return row, which is what puts the betrag
			// element into the packed XML.
			st.executeUpdate("INSERT INTO CTIExportDatenrueckgabeEinzeldatenZahlungen (Datenrueckgabe_ID, Zahlung_ID) VALUES (" + rueckgabe + ", " + schluessel(st) + ")");
		}

		assertTrue(ausloesen(DatenrueckgabeXmlJob.class).contains("erfolgreich"));
		assertEquals("ERLEDIGT", warten("SELECT Status FROM CTIExportDatenrueckgabe WHERE ID = ?", rueckgabe, "ERLEDIGT"));
		String xml = wert("SELECT Daten FROM CTIExport WHERE clz = ?", 4799);
		// The 25.50 stored in the database is expected as 25.5 in the XML, so the trailing zero
		// must be dropped.
		assertTrue(xml, xml.contains("<aiaAktenzeichen>900099</aiaAktenzeichen>") && xml.contains("<sachstandId>3</sachstandId>")
				&& xml.contains("<betrag>25.5</betrag>"));

		assertTrue(ausloesen(DatenuebergabeJob.class).contains("erfolgreich"));
		assertEquals("ERLEDIGT", warten("SELECT Status FROM CTIExport WHERE clz = ?", 4799, "ERLEDIGT"));
		// The upload for this CLZ is picked by user inka4799; get() throws if no such upload was
		// recorded.
		CtiServer.Empfang empfang = server.getCti().getEmpfangen().stream().filter(e -> "inka4799".equals(e.getBenutzer())).findFirst().get();
		// The uploaded content must equal the stored XML exactly.
		assertEquals(xml, empfang.getDaten());
	}

	@Test
	public void exportOhneClzHaeltSpaetereExporteNichtAuf() throws Exception {
		try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
			// The row without clz is inserted before the row with clz 4798, so the job meets it
			// first.
			st.executeUpdate("INSERT INTO CTIExport (Dateiname, Daten, Status, Schnittstelle, clz) VALUES ('ohne-clz.xml', '<x/>', 'NEU', 'CTI_DATEN_UEBERGABE', NULL)");
			st.executeUpdate("INSERT INTO CTIExport (Dateiname, Daten, Status, Schnittstelle, clz) VALUES ('mit-clz.xml', '<x/>', 'NEU', 'CTI_DATEN_UEBERGABE', 4798)");
		}
		try {
			// Only the row with clz 4798 is awaited; the state of the row without clz is not
			// checked.
			ausloesen(DatenuebergabeJob.class);
			assertEquals("ERLEDIGT", warten("SELECT Status FROM CTIExport WHERE clz = ?", 4798, "ERLEDIGT"));
		} finally {
			// Both rows are deleted by file name even when an assertion fails, so they do not
			// remain for later runs.
			try (Connection verbindung = InkaServerTestumgebung.datenbank(); Statement st = verbindung.createStatement()) {
				st.executeUpdate("DELETE FROM CTIExport WHERE Dateiname IN ('ohne-clz.xml', 'mit-clz.xml')");
			}
		}
	}

	/**
	 * Returns the first generated key of the last update on st; that update must have asked for
	 * RETURN_GENERATED_KEYS.
	 */
	private static long schluessel(Statement st) throws Exception {
		try (ResultSet rs = st.getGeneratedKeys()) {
			rs.next();
			return rs.getLong(1);
		}
	}
}
