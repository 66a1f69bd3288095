/*
 * Exercises SAP import, export, re-export and the per-session export lock through a SOAP client
 * taken once from the shared test environment. Three sessions are opened, for aia-tst-a, aia-tst-b
 * and aia-tst-k. B usually takes the lock, K competes for it, and A can release a lock that B
 * holds. The lock is server state shared by all tests, so an @After hook releases it through A
 * after each test, and the order in which JUnit runs the tests does not matter. Refusals arrive as
 * SOAP faults, and only a German fragment of their message is compared.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.SAPImportExportParameter;
import com.calvalia.server.aia.data.EmptyParameter;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * SAP-Import und -Export über SOAP gegen den SAP-Stand-in (stubs/sap), mit der Export-Sperre je Sitzung.
 */
public class SAPServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static SAPServiceBeanSEI sap;

	private static String sitzungA;

	private static String sitzungB;

	private static String sitzungK;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		sap = server.dienst("SAPServiceBean", "SAPWebService", SAPServiceBeanSEI.class);
		sitzungA = server.sitzung("aia-tst-a");
		sitzungB = server.sitzung("aia-tst-b");
		sitzungK = server.sitzung("aia-tst-k");
	}

	@After
	public void sperreFreigeben() throws Exception {
		// Runs after each test, even a failed one; it relies on A being allowed to free another
		// session's lock, as freigabeNurDurchDenInhaberOderA shows.
		sap.sapSetExportDeblock(leer(sitzungA));
	}

	@Test
	public void importLiefertDieWartendeDatei() throws Exception {
		byte[] inhalt = "Zahlungseingang;IS4711;100,00".getBytes(StandardCharsets.UTF_8);
		// The file is written straight into the configured SAP import directory before the call,
		// so the import has exactly this content waiting.
		Files.write(new File(server.getSap().getImportVerzeichnis(), "zahlungen.txt").toPath(), inhalt);
		SAPImportExportParameter antwort = sap.sapImport(parameter(sitzungB, null));
		assertArrayEquals(inhalt, antwort.getInhalt());
		// A delivered file is expected to reappear under abgeholt/ with the same name.
		assertTrue(new File(server.getSap().getImportVerzeichnis(), "abgeholt/zahlungen.txt").isFile());
	}

	@Test
	public void exportMitSperreLandetBeiSap() throws Exception {
		byte[] inhalt = "Buchung;IS4711;250,00".getBytes(StandardCharsets.UTF_8);
		// The caller must hold the lock before exporting; without it the export is refused, as
		// exportOhneSperreWirdAbgelehnt shows.
		assertEquals(Boolean.TRUE, sap.sapSetExportBlock(leer(sitzungB)));
		SAPImportExportParameter antwort = sap.sapExport(parameter(sitzungB, inhalt));
		String quittung = new String(antwort.getInhalt(), StandardCharsets.UTF_8);
		// The receipt reads "OK <name> <length>"; for this 21-byte payload it must end in " 21",
		// and the second token names the file written to the export directory.
		assertTrue(quittung, quittung.startsWith("OK ") && quittung.endsWith(" " + inhalt.length));
		File abgelegt = new File(server.getSap().getExportVerzeichnis(), quittung.split(" ")[1]);
		assertArrayEquals(inhalt, Files.readAllBytes(abgelegt.toPath()));
		assertEquals(Boolean.TRUE, sap.sapSetExportDeblock(leer(sitzungB)));
	}

	@Test
	public void exportOhneSperreWirdAbgelehnt() throws Exception {
		// This passes only because the @After release left no lock from an earlier test.
		abgelehnt(() -> sap.sapExport(parameter(sitzungB, new byte[] { 1 })), "Jemand anderes hat bereits den SAP-Export gestartet!");
	}

	@Test
	public void sperreEinerAnderenSitzungVerhindertSperreUndExport() throws Exception {
		sap.sapSetExportBlock(leer(sitzungB));
		abgelehnt(() -> sap.sapSetExportBlock(leer(sitzungK)), "SAPExport ist bereits von jemand anderen angestossen!");
		abgelehnt(() -> sap.sapExport(parameter(sitzungK, new byte[] { 1 })), "Jemand anderes hat bereits den SAP-Export gestartet!");
		// While B holds the lock, K is refused not only the lock and the export but also the
		// import.
		abgelehnt(() -> sap.sapImport(parameter(sitzungK, null)), "Der SAP Export ist blockiert.");
	}

	@Test
	public void freigabeNurDurchDenInhaberOderA() throws Exception {
		sap.sapSetExportBlock(leer(sitzungB));
		// K may not free B's lock, A may, and afterwards K can take the lock itself.
		abgelehnt(() -> sap.sapSetExportDeblock(leer(sitzungK)), "SAPExport konnte nicht freigegeben werden!");
		assertEquals(Boolean.TRUE, sap.sapSetExportDeblock(leer(sitzungA)));
		assertEquals(Boolean.TRUE, sap.sapSetExportBlock(leer(sitzungK)));
	}

	@Test
	public void reexportPrueftNurDieSperreUndLiefertNichts() throws Exception {
		// Without a lock re-export is refused; with a lock it only returns null and delivers no
		// content.
		abgelehnt(() -> sap.sapReexport(leer(sitzungB)), "SAP-ReExport ist aktuell nicht erlaubt!");
		sap.sapSetExportBlock(leer(sitzungB));
		assertNull(sap.sapReexport(leer(sitzungB)));
	}

	/**
	 * Requires exactly a SOAPFaultException and checks that its message contains the given
	 * fragment.
	 */
	private static void abgelehnt(ThrowingRunnable aufruf, String meldung) {
		String fehler = assertThrows(SOAPFaultException.class, aufruf).getMessage();
		assertTrue(fehler, fehler.contains(meldung));
	}

	/**
	 * Each request carries the session string and the fixed test IP.
	 */
	private static EmptyParameter leer(String sitzung) {
		EmptyParameter parameter = new EmptyParameter();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		return parameter;
	}

	/**
	 * Import calls pass null content, and export calls pass the bytes to send.
	 */
	private static SAPImportExportParameter parameter(String sitzung, byte[] inhalt) {
		SAPImportExportParameter parameter = new SAPImportExportParameter();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		parameter.setInhalt(inhalt);
		return parameter;
	}
}
