/*
 * Exercises the event master-data web service end to end over SOAP against the shared test server.
 * A class-level setup connects the event port through a WSDL URL and an explicit service name,
 * obtains a booking-master port and a session for aia-tst-a, and the tests reuse these static
 * fields. Tests create records through the service and read them back in the by-ID, by-name and
 * all-records forms. They also update records fully and selectively, delete them, and check that
 * sessions lacking the required right are refused.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.data.BuchungsStamm;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.EreignisStamm;
import com.calvalia.server.aia.data.StringParameter;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Ereignis-Stammdaten ueber SOAP (der Dienst steht im Namensraum seiner Bean, nicht in dem seines SEI).
 */
public class EreignisStammServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static EreignisStammServiceBeanSEI stamm;

	private static BuchungsStammServiceBeanSEI buchungsStamm;

	private static String sitzung;

	@BeforeClass
	public static void starten() throws Exception {
		// The event port is built by hand with Service.create and a QName, unlike the booking port
		// below, which comes from server.dienst.
		server = InkaServerTestumgebung.get();
		Service service = Service.create(new URL(server.url("/webservices/EreignisStammServiceBean?wsdl")),
				new QName("http://aia.inkaservice.example/inkaserver/ws", "EreignisStammWebService"));
		stamm = service.getPort(EreignisStammServiceBeanSEI.class);
		buchungsStamm = server.dienst("BuchungsStammServiceBean", "BuchungsStammWebService", BuchungsStammServiceBeanSEI.class);
		sitzung = server.sitzung("aia-tst-a");
	}

	/**
	 * Fills an event record with fixed code values and the given name. The session is a parameter
	 * so the rights test can build a record under a different session; unlike name below, this
	 * helper is package-visible.
	 */
	static EreignisStamm ereignisStamm(String sitzung, String name) throws Exception {
		EreignisStamm ereignisStamm = InkaServerTestumgebung.parameter(EreignisStamm.class, sitzung);
		ereignisStamm.setName(name);
		ereignisStamm.setZweck("TG");
		ereignisStamm.setDebitor("SCH");
		ereignisStamm.setKreditor("AIA");
		ereignisStamm.setWaehrungTyp("AW");
		return ereignisStamm;
	}

	/**
	 * Wraps a name into a string parameter under the class session, for the by-name lookups.
	 */
	private static StringParameter name(String name) throws Exception {
		StringParameter parameter = InkaServerTestumgebung.parameter(StringParameter.class, sitzung);
		parameter.setValue(name);
		return parameter;
	}

	@Test
	public void stammAnlegenUndInAllenFormenLesen() throws Exception {
		long id = stamm.createEreignisStamm(ereignisStamm(sitzung, "Tilgung Lesen"));
		// neue IDs liegen hinter dem Ereignisstamm der Grunddaten (BV anlegen, 31)
		assertTrue(id > 31);
		// Attaches exactly one booking record to the new event, so the WithBuchungsStammArray
		// variants have one child to return; the index-0 reads and the length-1 assertion below
		// depend on it.
		BuchungsStamm buchung = InkaServerTestumgebung.parameter(BuchungsStamm.class, sitzung);
		buchung.setEreignisStammID(id);
		buchung.setSHKz("H");
		buchung.setZweck("HF");
		buchung.setBetrag("BetragHF");
		buchungsStamm.createBuchungsStamm(buchung);

		assertEquals("Tilgung Lesen", stamm.getEreignisStamm(AkteServiceBeanTest.id(sitzung, id)).getName());
		assertEquals("HF", stamm.getEreignisStammWithBuchungsStammArray(AkteServiceBeanTest.id(sitzung, id)).getBuchungsStammObjekte()[0].getZweck());
		assertEquals(id, stamm.getEreignisStammForName(name("Tilgung Lesen")).getID());
		assertEquals(1, stamm.getEreignisStammForNameWithBuchungsStammArray(name("Tilgung Lesen")).getBuchungsStammObjekte().length);
		EmptyParameter leer = InkaServerTestumgebung.parameter(EmptyParameter.class, sitzung);
		boolean gefunden = false;
		// The full list may also hold base data and records from other tests, so the new ID is
		// searched for rather than expected at a fixed position.
		for (EreignisStamm alle : stamm.getEreignisStammAll(leer)) {
			gefunden |= alle.getID() == id;
		}
		assertTrue(gefunden);
		// Only the entry with the new ID is checked: its single booking must carry the amount
		// field set above.
		for (EreignisStamm alle : stamm.getEreignisStammAllWithBuchungsStammArray(leer)) {
			if (alle.getID() == id) {
				assertEquals("BetragHF", alle.getBuchungsStammObjekte()[0].getBetrag());
			}
		}
	}

	@Test
	public void stammAendernTeilweiseAendernUndLoeschen() throws Exception {
		long id = stamm.createEreignisStamm(ereignisStamm(sitzung, "Tilgung Aendern"));
		// A full update sends a complete fresh record under the same ID, with the new name and all
		// codes.
		EreignisStamm geaendert = ereignisStamm(sitzung, "Tilgung Geaendert");
		geaendert.setID(id);
		assertTrue(stamm.updateEreignisStamm(geaendert));
		// The selective update sends only ID and Zweck. The read-back expects the name from the
		// full update to survive, so fields left unset are not overwritten.
		EreignisStamm teil = InkaServerTestumgebung.parameter(EreignisStamm.class, sitzung);
		teil.setID(id);
		teil.setZweck("ZA");
		assertTrue(stamm.updateEreignisStammSelective(teil));
		EreignisStamm gelesen = stamm.getEreignisStamm(AkteServiceBeanTest.id(sitzung, id));
		assertEquals("Tilgung Geaendert", gelesen.getName());
		assertEquals("ZA", gelesen.getZweck());
		assertTrue(stamm.deleteEreignisStamm(AkteServiceBeanTest.id(sitzung, id)));
		EreignisStamm geloescht = stamm.getEreignisStammForName(name("Tilgung Geaendert"));
		// After deletion, a by-name lookup may return either null or an object without a positive
		// ID; both are accepted.
		assertTrue(geloescht == null || geloescht.getID() <= 0);
	}

	@Test
	public void pflegeNurMitRechtA() throws Exception {
		// A session for aia-tst-bkr is refused creation, and one for aia-tst-g is refused even the
		// list. The lambdas defer the calls so that abgelehnt can run them and observe the
		// refusal.
		String bkr = server.sitzung("aia-tst-bkr");
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte, um EreignisStamm erstellen",
				() -> stamm.createEreignisStamm(ereignisStamm(bkr, "Tilgung ohne Recht")));
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte",
				() -> stamm.getEreignisStammAll(InkaServerTestumgebung.parameter(EmptyParameter.class, server.sitzung("aia-tst-g"))));
	}
}
