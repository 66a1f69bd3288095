/*
 * Exercises the booking-template SOAP service against the running test server. Class setup obtains
 * the service port and a session for aia-tst-a. Through the event-template service it creates one
 * event template, and every booking template built here refers to its ID. The main test creates,
 * reads, fully and selectively updates, lists and deletes a template under aia-tst-bkr. Deletion
 * is refused for that session and accepted for aia-tst-a. A second test shows creation refused for
 * aia-tst-g.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.data.BuchungsStamm;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.EreignisStamm;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Buchungs-Stammdaten ueber SOAP.
 */
public class BuchungsStammServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static BuchungsStammServiceBeanSEI buchungsStamm;

	/**
	 * Shared by all tests, so every template created in this class hangs off the same event
	 * template made in starten.
	 */
	private static long ereignisStammId;

	private static String sitzung;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		buchungsStamm = server.dienst("BuchungsStammServiceBean", "BuchungsStammWebService", BuchungsStammServiceBeanSEI.class);
		sitzung = server.sitzung("aia-tst-a");
		// The event-template port is bound directly from its WSDL URL and service QName instead of
		// through server.dienst.
		Service service = Service.create(new URL(server.url("/webservices/EreignisStammServiceBean?wsdl")),
				new QName("http://aia.inkaservice.example/inkaserver/ws", "EreignisStammWebService"));
		ereignisStammId = service.getPort(EreignisStammServiceBeanSEI.class)
				.createEreignisStamm(EreignisStammServiceBeanTest.ereignisStamm(sitzung, "Buchungsstamm-Ereignis"));
	}

	/**
	 * Builds a complete template with fixed values for SHKz, Beteiligter, Betrag and Buchen; only
	 * the session and Zweck vary between calls.
	 */
	private static BuchungsStamm buchungsStamm(String sitzung, String zweck) throws Exception {
		BuchungsStamm buchung = InkaServerTestumgebung.parameter(BuchungsStamm.class, sitzung);
		buchung.setEreignisStammID(ereignisStammId);
		buchung.setSHKz("S");
		buchung.setZweck(zweck);
		buchung.setBeteiligter("SCH");
		buchung.setBetrag("BetragHF");
		buchung.setBuchen("B");
		return buchung;
	}

	@Test
	public void anlegenLesenAendernUndLoeschen() throws Exception {
		String bkr = server.sitzung("aia-tst-bkr");
		long id = buchungsStamm.createBuchungsStamm(buchungsStamm(bkr, "HF"));
		assertEquals("HF", buchungsStamm.getBuchungsStamm(AkteServiceBeanTest.id(bkr, id)).getZweck());

		BuchungsStamm geaendert = buchungsStamm(bkr, "ZI");
		geaendert.setID(id);
		assertTrue(buchungsStamm.updateBuchungsStamm(geaendert));
		// A parameter with only ID and Info set; the reads below confirm that the selective update
		// keeps Zweck at ZI from the full update before it.
		BuchungsStamm teil = InkaServerTestumgebung.parameter(BuchungsStamm.class, bkr);
		teil.setID(id);
		teil.setInfo("Zinsen");
		assertTrue(buchungsStamm.updateBuchungsStammSelective(teil));
		BuchungsStamm gelesen = buchungsStamm.getBuchungsStamm(AkteServiceBeanTest.id(bkr, id));
		assertEquals("ZI", gelesen.getZweck());
		assertEquals("Zinsen", gelesen.getInfo());

		EreignisStamm ereignisStamm = InkaServerTestumgebung.parameter(EreignisStamm.class, bkr);
		ereignisStamm.setID(ereignisStammId);
		// Reads element 0, so this holds only while the new template is the first one listed for
		// the shared event template.
		assertEquals(id, buchungsStamm.getBuchungsStammArrayForEreignis(ereignisStamm)[0].getID());
		boolean gefunden = false;
		// The full list can hold templates from other tests or runs, so the loop only checks that
		// the new ID is among them.
		for (BuchungsStamm alle : buchungsStamm.getBuchungsStammArrayAll(InkaServerTestumgebung.parameter(EmptyParameter.class, bkr))) {
			gefunden |= alle.getID() == id;
		}
		assertTrue(gefunden);

		// loeschen nur mit Recht A
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte", () -> buchungsStamm.deleteBuchungsStamm(AkteServiceBeanTest.id(bkr, id)));
		// The class session for aia-tst-a deletes the template that the aia-tst-bkr session
		// created.
		assertTrue(buchungsStamm.deleteBuchungsStamm(AkteServiceBeanTest.id(sitzung, id)));
		BuchungsStamm[] rest = buchungsStamm.getBuchungsStammArrayForEreignis(ereignisStamm);
		// With no templates left the service may answer with null or an empty array, so both count
		// as empty.
		assertTrue(rest == null || rest.length == 0);
	}

	@Test
	public void anlegenOhneRechtAbgelehnt() throws Exception {
		// Creation under aia-tst-g must fail with the rights message.
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte",
				() -> buchungsStamm.createBuchungsStamm(buchungsStamm(server.sitzung("aia-tst-g"), "HF")));
	}
}
