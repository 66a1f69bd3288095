/*
 * Tests the employee web service over SOAP. It covers reading the current employee of a session,
 * reading and searching employees, the rights bitmasks per role, and create, update and delete,
 * which need right A. Requests are built directly with session string and IP, so tests can present
 * a foreign IP or a session made stale by rewriting its last access time in the Login table.
 * Sessions for each test user come from server.sitzung, and the port is set up once before all
 * tests.
 */
package de.melvivan.aia.inkaserver.ejb;

import static de.melvivan.aia.inkaserver.ejb.Aufrufe.abgelehnt;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.aendern;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.id;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.text;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.wert;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.system.helper.CnmConvert;

import de.melvivan.aia.inka.core.Berechtigung;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mitarbeiter und ihre Rechte über SOAP (MitarbeiterWebService), Sitzungen aus der Anmeldelogik des Servers.
 */
public class MitarbeiterServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static MitarbeiterServiceBeanSEI mitarbeiter;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		mitarbeiter = server.dienst("MitarbeiterServiceBean", "MitarbeiterWebService", MitarbeiterServiceBeanSEI.class);
	}

	/**
	 * Builds the empty parameter by hand, so any IP can be supplied.
	 */
	private static EmptyParameter leer(String sitzung, String ip) {
		EmptyParameter parameter = new EmptyParameter();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(ip);
		return parameter;
	}

	/**
	 * The login is given without a prefix; the create test expects the stored login to come back
	 * with $ADS$ in front.
	 */
	private static Mitarbeiter neuerMitarbeiter(String sitzung, String zeichen) {
		Mitarbeiter neu = new Mitarbeiter();
		neu.setSessionString(sitzung);
		neu.setIPAddress(InkaServerTestumgebung.IP);
		neu.setMitarbeiterZeichen(zeichen);
		neu.setName("Neu");
		neu.setVorname("Mitarbeiter " + zeichen);
		neu.setLogin("DO100A\\neu-" + zeichen);
		neu.setDomaene("DO100A");
		neu.setAktiv(Boolean.TRUE);
		return neu;
	}

	@Test
	public void aktuellerMitarbeiterDerSitzung() throws Exception {
		Mitarbeiter ich = mitarbeiter.getCurrentMitarbeiter(leer(server.sitzung("aia-tst-z"), InkaServerTestumgebung.IP));
		assertEquals("TSTZ", ich.getMitarbeiterZeichen());
		assertEquals("$ADS$DO100A\\aia-tst-z", ich.getLogin());
	}

	@Test
	public void mitarbeiterLesenUndSuchen() throws Exception {
		String sitzung = server.sitzung("aia-tst-g");
		// The reads run under the guest session. The employee found by sign TSTK is read again by
		// its ID to check that both lookups agree.
		Mitarbeiter korrespondent = mitarbeiter.getMitarbeiterByMitarbeiterZeichen(text(sitzung, "TSTK"));
		assertEquals("Korrespondent", korrespondent.getVorname());
		assertEquals("TSTK", mitarbeiter.getMitarbeiter(id(sitzung, korrespondent.getID())).getMitarbeiterZeichen());

		Mitarbeiter suche = new Mitarbeiter();
		suche.setSessionString(sitzung);
		suche.setIPAddress(InkaServerTestumgebung.IP);
		suche.setVorname("Abrechnung");
		// The search object sets only Vorname, and exactly one employee, TSTR, is expected to
		// match.
		Mitarbeiter[] gefunden = mitarbeiter.sucheMitarbeiter(suche);
		assertEquals(1, gefunden.length);
		assertEquals("TSTR", gefunden[0].getMitarbeiterZeichen());

		// An unknown sign yields null, not an exception.
		assertNull(mitarbeiter.getMitarbeiterByMitarbeiterZeichen(text(sitzung, "XXXX")));
	}

	@Test
	public void rechteSindDieOderVerknuepfungDerRollen() throws Exception {
		// ID 0 is passed with each session, and each result has ten ints. At every index the
		// combined user's mask must equal the OR of the three single-role masks, for example 0b01
		// | 0b10 | 0 = 0b11.
		int[] b = mitarbeiter.getMitarbeiterRechte(id(server.sitzung("aia-tst-b"), 0));
		int[] k = mitarbeiter.getMitarbeiterRechte(id(server.sitzung("aia-tst-k"), 0));
		int[] r = mitarbeiter.getMitarbeiterRechte(id(server.sitzung("aia-tst-r"), 0));
		int[] bkr = mitarbeiter.getMitarbeiterRechte(id(server.sitzung("aia-tst-bkr"), 0));
		assertEquals(10, bkr.length);
		for (int i = 0; i < bkr.length; i++) {
			assertEquals(b[i] | k[i] | r[i], bkr[i]);
		}
		int[] admin = mitarbeiter.getMitarbeiterRechte(id(server.sitzung("aia-tst-a"), 0));
		// Index 1 must hold the employee-create bit for admin but not for guest; index 0 must hold
		// the read-Akte bit for guest.
		assertTrue((admin[1] & Berechtigung.giK_Berecht_Stamm_Mitarbeiter_anlegen) != 0);
		int[] gast = mitarbeiter.getMitarbeiterRechte(id(server.sitzung("aia-tst-g"), 0));
		assertTrue((gast[0] & Berechtigung.giK_Berecht_Akte_lesen) != 0);
		assertEquals(0, gast[1] & Berechtigung.giK_Berecht_Stamm_Mitarbeiter_anlegen);
		// ohne AIA-Gruppe (nur D oder gar keine) gibt es kein Bit
		assertArrayEquals(new int[10], mitarbeiter.getMitarbeiterRechte(id(server.sitzung("aia-tst-d"), 0)));
		assertArrayEquals(new int[10], mitarbeiter.getMitarbeiterRechte(id(server.sitzung("aia-tst-x"), 0)));
	}

	@Test
	public void mitarbeiterAnlegenAendernUndLoeschenMitRechtA() throws Exception {
		String admin = server.sitzung("aia-tst-a");
		Mitarbeiter angelegt = mitarbeiter.erstelleMitarbeiter(neuerMitarbeiter(admin, "NEU1"));
		assertTrue(angelegt.getID() > 0);
		assertEquals("$ADS$DO100A\\neu-NEU1", angelegt.getLogin());

		// Session and IP are set again on the returned object before it is sent back for the full
		// update.
		angelegt.setSessionString(admin);
		angelegt.setIPAddress(InkaServerTestumgebung.IP);
		angelegt.setTelefon("0711 123");
		assertTrue(mitarbeiter.updateMitarbeiter(angelegt));
		// The selective update sends only ID and name; the read-back expects the telephone from
		// the full update to remain.
		Mitarbeiter teil = new Mitarbeiter();
		teil.setSessionString(admin);
		teil.setIPAddress(InkaServerTestumgebung.IP);
		teil.setID(angelegt.getID());
		teil.setName("Geaendert");
		assertTrue(mitarbeiter.updateMitarbeiterSelective(teil));
		Mitarbeiter gelesen = mitarbeiter.getMitarbeiter(id(admin, angelegt.getID()));
		assertEquals("Geaendert", gelesen.getName());
		assertEquals("0711 123", gelesen.getTelefon());

		assertTrue(mitarbeiter.loescheMitarbeiter(angelegt.getID(), admin, InkaServerTestumgebung.IP));
		// After deletion, a read by ID returns an object whose ID is not positive rather than
		// null.
		assertTrue(mitarbeiter.getMitarbeiter(id(admin, angelegt.getID())).getID() <= 0);
	}

	@Test
	public void mitarbeiterPflegeOhneRechtAWirdAbgelehnt() throws Exception {
		String bearbeiter = server.sitzung("aia-tst-bkr");
		abgelehnt("Mitarbeiter anlegen", () -> mitarbeiter.erstelleMitarbeiter(neuerMitarbeiter(bearbeiter, "NEU2")));
		Mitarbeiter tsta = new Mitarbeiter();
		tsta.setSessionString(bearbeiter);
		tsta.setIPAddress(InkaServerTestumgebung.IP);
		// ID 1 is used as the employee to change and delete, so the refusal must come from the
		// missing right A.
		tsta.setID(1);
		tsta.setName("Fremd");
		abgelehnt("Mitarbeiter ändern", () -> mitarbeiter.updateMitarbeiterSelective(tsta));
		abgelehnt("Mitarbeiter löschen", () -> mitarbeiter.loescheMitarbeiter(1, bearbeiter, InkaServerTestumgebung.IP));
	}

	@Test
	public void sitzungVonFremderIpGiltNicht() throws Exception {
		String admin = server.sitzung("aia-tst-a");
		Mitarbeiter neu = neuerMitarbeiter(admin, "NEU3");
		// The session is valid, but the request claims a different IP. Creation is refused, and
		// getCurrentMitarbeiter with that IP returns null.
		neu.setIPAddress("10.1.2.3");
		abgelehnt("Mitarbeiter anlegen", () -> mitarbeiter.erstelleMitarbeiter(neu));
		assertNull(mitarbeiter.getCurrentMitarbeiter(leer(admin, "10.1.2.3")));
	}

	@Test
	public void sitzungLaeuftZehnStundenNachDemLetztenZugriffAb() throws Exception {
		// Two separate logins of the same user, so one can be aged without touching the other;
		// both updates below assert exactly one changed row.
		String fast = server.sitzung("aia-tst-r");
		String alt = server.sitzung("aia-tst-r");
		// 9.9 hours is 35,640,000 ms and 10.1 hours is 36,360,000 ms, on either side of the
		// 36,000,000 ms of ten hours.
		zugriffVorStunden(fast, 9.9);
		zugriffVorStunden(alt, 10.1);

		assertEquals("TSTR", mitarbeiter.getCurrentMitarbeiter(leer(fast, InkaServerTestumgebung.IP)).getMitarbeiterZeichen());
		abgelehnt("Benutzersitzung ist abgelaufen", () -> mitarbeiter.getCurrentMitarbeiter(leer(alt, InkaServerTestumgebung.IP)));
		// die abgelaufene Sitzung bleibt ungültig
		assertFalse(wert("SELECT Aktiv FROM Login WHERE SessionString='" + alt + "'").equals("J"));
		// After the refusal the session's Aktiv flag is no longer J, so the next call returns null
		// instead of the expiry refusal.
		assertNull(mitarbeiter.getCurrentMitarbeiter(leer(alt, InkaServerTestumgebung.IP)));
	}

	/**
	 * Moves the session's last access back by the given hours, formatted with
	 * CnmConvert.millisToDatestring, and asserts that exactly one Login row changed.
	 */
	private static void zugriffVorStunden(String sitzung, double stunden) throws Exception {
		assertEquals(1, aendern("UPDATE Login SET ZugriffsDatum=? WHERE SessionString=?",
				CnmConvert.millisToDatestring(System.currentTimeMillis() - (long) (stunden * 3600_000L)), sitzung));
	}
}
