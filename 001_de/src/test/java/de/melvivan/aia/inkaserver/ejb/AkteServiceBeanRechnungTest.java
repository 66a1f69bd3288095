/*
 * Calls archiveRechnung over SOAP for a new test Akte twice. Before the Akte's archive folder
 * exists, the call must return false. After createInkassoMappe has created the folder, it must
 * return true, and the path folder + "/Rechnung_4711.pdf" must exist in the archive. The invoice
 * content is a short ISO-8859-1 byte string.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.elo.client.impl.ELOClient;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.TestAkte;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * AkteService archiveRechnung über SOAP: die Rechnung landet als Dokument in der ELO-Mappe der Akte; ohne Mappe
 * meldet der Dienst false.
 */
public class AkteServiceBeanRechnungTest {

	@Test
	public void rechnungWirdInDerMappeDerAkteArchiviert() throws Exception {
		AkteServiceBeanSEI dienst = InkaServerTestumgebung.get().dienst("AkteServiceBean", "AkteWebService", AkteServiceBeanSEI.class);
		TestAkte testAkte = TestAkte.anlegen("7600041", "Gläubiger Rechnung", 2, "202601050000000", "rechnung@mail.example");
		byte[] pdf = "%PDF-1.4 Rechnung 4711".getBytes(StandardCharsets.ISO_8859_1);

		// This false result holds only because the folder is not created until below, so the order
		// of the steps matters.
		assertFalse(dienst.archiveRechnung(testAkte.isnr, testAkte.eloPfad(), "Rechnung_4711.pdf", pdf));

		EloServiceBeanTest.starten();
		assertTrue(EloServiceBeanTest.dienst.createInkassoMappe(EloServiceBeanTest.akte(testAkte)));
		ELOClient elo = EloServiceBeanTest.elo();
		assertTrue(dienst.archiveRechnung(testAkte.isnr, testAkte.eloPfad(), "Rechnung_4711.pdf", pdf));
		assertTrue(elo.checkArchivePath(testAkte.eloPfad() + "/Rechnung_4711.pdf"));
		elo.logout();
	}
}
