/*
 * Exercises red flags and case status through the status-data web service, on case files created
 * with helpers from AkteServiceBeanTest. All calls run under a single session for aia-tst-bkr.
 * Each call targets one of case, creditor or debtor by giving its ID and leaving the other two at
 * zero; with all three at zero the service refuses the call for lack of a search criterion.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.customdata.StatusDatenContainer;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rote Fahnen und Aktenstatus ueber SOAP.
 */
public class StatusDatenServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static StatusDatenServiceBeanSEI status;

	private static AkteServiceBeanSEI akten;

	private static String sitzung;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		status = server.dienst("StatusDatenServiceBean", "StatusDatenWebService", StatusDatenServiceBeanSEI.class);
		akten = server.dienst("AkteServiceBean", "AkteWebService", AkteServiceBeanSEI.class);
		sitzung = server.sitzung("aia-tst-bkr");
	}

	/**
	 * ID 0 marks a new flag, and a flag read back keeps its own ID, so sending it again changes it
	 * instead of adding one.
	 */
	private static StatusDaten statusDaten(long id, int typ, String bemerkung) {
		StatusDaten daten = new StatusDaten();
		daten.setID(id);
		daten.setTyp(typ);
		daten.setDatum("20260110000000");
		daten.setBemerkung(bemerkung);
		return daten;
	}

	private static StatusDatenContainer container(String sitzung, long akteId, long glaeubigerId, long schuldnerId, StatusDaten... daten)
			throws Exception {
		// The shared helper creates the container already filled with the session.
		StatusDatenContainer container = InkaServerTestumgebung.parameter(StatusDatenContainer.class, sitzung);
		container.setAkteID(akteId);
		container.setGlaeubigerID(glaeubigerId);
		container.setSchuldnerID(schuldnerId);
		container.setStatusDaten(daten);
		return container;
	}

	@Test
	public void roteFahnenDerAkteDesGlaeubigersUndDesSchuldners() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Rote Fahne");
		Akte gelesen = akten.getAkte(AkteServiceBeanTest.uebersicht(sitzung, akte.getID()));
		// Creditor and debtor IDs come from the stored case, so their flags belong to real
		// parties.
		long glaeubiger = gelesen.getGlaeubiger().getID();
		long schuldner = gelesen.getSchuldner().getID();

		assertTrue(status.setRoteFahnen(container(sitzung, akte.getID(), 0, 0, statusDaten(0, 0, "Akte prüfen"))));
		assertTrue(status.setRoteFahnen(container(sitzung, 0, glaeubiger, 0, statusDaten(0, 0, "Gläubiger insolvent"))));
		assertTrue(status.setRoteFahnen(container(sitzung, 0, 0, schuldner, statusDaten(0, 0, "Schuldner verzogen"))));
		StatusDaten[] akteFahnen = status.getRoteFahnen(container(sitzung, akte.getID(), 0, 0)).getStatusDaten();
		assertEquals("Akte prüfen", akteFahnen[0].getBemerkung());
		assertEquals("Gläubiger insolvent", status.getRoteFahnen(container(sitzung, 0, glaeubiger, 0)).getStatusDaten()[0].getBemerkung());
		assertEquals("Schuldner verzogen", status.getRoteFahnen(container(sitzung, 0, 0, schuldner)).getStatusDaten()[0].getBemerkung());

		// eine nicht mehr uebergebene Fahne wird geloescht, eine geaenderte ersetzt
		akteFahnen[0].setBemerkung("Akte erneut prüfen");
		assertTrue(status.setRoteFahnen(container(sitzung, akte.getID(), 0, 0, akteFahnen[0])));
		assertTrue(status.setRoteFahnen(container(sitzung, akte.getID(), 0, 0, statusDaten(0, 0, "Zahlungsziel"))));
		StatusDaten[] jetzt = status.getRoteFahnen(container(sitzung, akte.getID(), 0, 0)).getStatusDaten();
		// A single remaining entry shows that each setRoteFahnen call replaces the case's whole
		// list.
		assertEquals(1, jetzt.length);
		assertEquals("Zahlungsziel", jetzt[0].getBemerkung());
	}

	@Test
	public void aktenstatusSetzenUndLesen() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Status");
		// For case status the StatusDaten ID is the case ID itself, and the type here is 5.
		assertTrue(status.setAktenStatus(container(sitzung, akte.getID(), 0, 0, statusDaten(akte.getID(), 5, "Mahnung versandt"))));
		StatusDaten aktuell = status.getAktenStati(container(sitzung, akte.getID(), 0, 0)).getStatusDaten()[0];
		assertEquals(5, aktuell.getTyp());
		assertEquals("Mahnung versandt", aktuell.getBemerkung());
	}

	@Test
	public void ohneRechtOderOhneZielAbgelehnt() throws Exception {
		String gast = server.sitzung("aia-tst-g");
		// Guest g lacks the right to set a status; the second call sends no target at all.
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte",
				() -> status.setAktenStatus(container(gast, 1, 0, 0, statusDaten(1, 5, "Gast"))));
		InkaServerTestumgebung.abgelehnt("kein Suchkriterium", () -> status.getRoteFahnen(container(sitzung, 0, 0, 0)));
	}
}
