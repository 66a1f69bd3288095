/*
 * Drives the Wiedervorlage template SOAP service end to end against the embedded server that
 * InkaServerTestumgebung.get starts once per JVM. starten builds the SOAP client once for the
 * whole class. vorlage builds request objects that differ only in session, name and days, and
 * finde reads templates back through findAll because the tests look them up by name. The tests
 * create, change and delete a template as user aia-tst-a and check that user aia-tst-bkr is
 * refused on change and delete.
 */
package de.melvivan.aia.inkaserver.ejb;

import static de.melvivan.aia.inkaserver.ejb.Aufrufe.abgelehnt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.data.WiedervorlageTemplate;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Vorlagen für Wiedervorlagen über SOAP (WiedervorlageTemplateWebService); der Test-Dienst WebServiceTestService.
 */
public class WiedervorlageTemplateServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static WiedervorlageTemplateServiceBeanSEI vorlagen;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		// The WSDL is fetched from /webservices/WiedervorlageTemplateServiceBean, and the port is
		// bound by the service name WiedervorlageTemplateWebService in NAMESPACE.
		vorlagen = server.dienst("WiedervorlageTemplateServiceBean", "WiedervorlageTemplateWebService", WiedervorlageTemplateServiceBeanSEI.class);
	}

	private static WiedervorlageTemplate vorlage(String sitzung, String bezeichnung, int tage) {
		WiedervorlageTemplate vorlage = new WiedervorlageTemplate();
		vorlage.setSessionString(sitzung);
		vorlage.setIPAddress(InkaServerTestumgebung.IP);
		vorlage.setBezeichnung(bezeichnung);
		vorlage.setKategorie("Zahlung");
		vorlage.setPrio('H');
		vorlage.setWvTag(tage);
		vorlage.setMitAufgabe(Boolean.TRUE);
		vorlage.setVerwendetVon("AIA");
		return vorlage;
	}

	/**
	 * Scans the findAll result in order and returns the first template whose Bezeichnung equals
	 * the name, or null when none matches, so a deleted template shows up as null.
	 */
	private static WiedervorlageTemplate finde(String bezeichnung) throws Exception {
		List<WiedervorlageTemplate> alle = vorlagen.findAll();
		for (WiedervorlageTemplate vorlage : alle) {
			if (bezeichnung.equals(vorlage.getBezeichnung())) {
				return vorlage;
			}
		}
		return null;
	}

	@Test
	public void vorlagenAnlegenAendernUndLoeschen() throws Exception {
		String admin = server.sitzung("aia-tst-a");
		assertTrue(vorlagen.createWiedervorlageTemplate(vorlage(admin, "Zahlung prüfen", 14)));
		WiedervorlageTemplate gelesen = finde("Zahlung prüfen");
		assertEquals(Integer.valueOf(14), gelesen.getWvTag());
		assertEquals(Character.valueOf('H'), gelesen.getPrio());

		// Same name, 30 days instead of 14: the update picks the stored template by its
		// Bezeichnung, which the following read confirms by returning 30.
		assertTrue(vorlagen.updateWiedervorlageTemplate(vorlage(admin, "Zahlung prüfen", 30)));
		assertEquals(Integer.valueOf(30), finde("Zahlung prüfen").getWvTag());

		assertTrue(vorlagen.deleteWiedervorlageTemplate("Zahlung prüfen", admin, InkaServerTestumgebung.IP));
		assertEquals(null, finde("Zahlung prüfen"));
	}

	@Test
	public void aendernUndLoeschenNurMitRechtA() throws Exception {
		String admin = server.sitzung("aia-tst-a");
		vorlagen.createWiedervorlageTemplate(vorlage(admin, "Rückruf", 7));
		String bearbeiter = server.sitzung("aia-tst-bkr");
		// Nothing is asserted on the admin create; the final check that the days are still 7 shows
		// that both refused calls left the template untouched.
		abgelehnt("Rechte, um WiedervorlageTemplate ändern", () -> vorlagen.updateWiedervorlageTemplate(vorlage(bearbeiter, "Rückruf", 1)));
		abgelehnt("Rechte, um WiedervorlageTemplates löschen", () -> vorlagen.deleteWiedervorlageTemplate("Rückruf", bearbeiter, InkaServerTestumgebung.IP));
		assertEquals(Integer.valueOf(7), finde("Rückruf").getWvTag());
		assertFalse(finde("Rückruf") == null);
	}

	@Test
	public void webServiceTestSagtHallo() throws Exception {
		WebServiceTestBeanSEI test = server.dienst("WebServiceTestBean", "WebServiceTestService", WebServiceTestBeanSEI.class);
		assertEquals(WebServiceTestBeanSEI.HELLO_OUTPUT, test.sayHello());
	}
}
