/*
 * Tests login both over SOAP and directly through LoginDataCommunication.doLogin on a database
 * connection. Sessions from server.sitzung are checked for their shape and for the rights letters
 * stored in the Login table for each test user. Direct logins with a wrong password or an unknown
 * user must raise javax.naming.AuthenticationException, and an inactive employee must fail with a
 * message mentioning deaktiviert. An undecodable password must yield an error message in the
 * response, and the server version must match the configured value.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.data.LoginResponse;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static LoginServiceBeanSEI login;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		login = server.dienst("LoginServiceBean", "LoginWebService", LoginServiceBeanSEI.class);
	}

	@Test
	public void anmeldungGibtSitzungMitDenRechtenAusDemVerzeichnis() throws Exception {
		String sitzung = server.sitzung("aia-tst-bkr");
		assertNotNull(sitzung);
		// A session string contains a '#' separator.
		assertTrue(sitzung.contains("#"));
	}

	@Test(expected = javax.naming.AuthenticationException.class)
	public void falschesKennwortWirdVomVerzeichnisAbgelehnt() throws Exception {
		try (java.sql.Connection verbindung = InkaServerTestumgebung.datenbank()) {
			com.calvalia.server.aia.customcommunication.LoginDataCommunication.doLogin(verbindung,
					InkaServerTestumgebung.DOMAENE + "aia-tst-a", "falsch", InkaServerTestumgebung.IP);
		}
	}

	@Test(expected = javax.naming.AuthenticationException.class)
	public void unbekannterBenutzerWirdVomVerzeichnisAbgelehnt() throws Exception {
		try (java.sql.Connection verbindung = InkaServerTestumgebung.datenbank()) {
			com.calvalia.server.aia.customcommunication.LoginDataCommunication.doLogin(verbindung,
					InkaServerTestumgebung.DOMAENE + "aia-tst-niemand", InkaServerTestumgebung.KENNWORT, InkaServerTestumgebung.IP);
		}
	}

	@Test
	public void inaktiverMitarbeiterBekommtKeineSitzung() throws Exception {
		try (java.sql.Connection verbindung = InkaServerTestumgebung.datenbank()) {
			// The flag is reset in finally, so later logins of aia-tst-d, which other tests use,
			// still work even if the assertion fails.
			aktiv("aia-tst-d", false);
			try {
				com.calvalia.server.aia.customcommunication.LoginDataCommunication.doLogin(verbindung,
						InkaServerTestumgebung.DOMAENE + "aia-tst-d", InkaServerTestumgebung.KENNWORT, InkaServerTestumgebung.IP);
				org.junit.Assert.fail("deaktivierter Mitarbeiter");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains("deaktiviert"));
			} finally {
				aktiv("aia-tst-d", true);
			}
		}
	}

	/**
	 * Sets Aktiv for the employee whose Login column holds the prefixed domain login. It asserts
	 * that exactly one row changed, so a wrong login fails the test instead of doing nothing.
	 */
	private static void aktiv(String benutzer, boolean aktiv) throws Exception {
		org.junit.Assert.assertEquals(1, Aufrufe.aendern("UPDATE Mitarbeiter SET Aktiv=? WHERE Login=?", aktiv,
				"$ADS$" + InkaServerTestumgebung.DOMAENE + benutzer));
	}

	@Test
	public void gruppenWerdenZuRechtenUnbekannteGruppenUebergangen() throws Exception {
		// aia-tst-bkr: AIA_Auftragsbearbeitung, AIA_Korrespondent, AIA_Abrechnung und Vertrieb
		char[] rechte = rechte(server.sitzung("aia-tst-bkr")).toCharArray();
		java.util.Arrays.sort(rechte);
		org.junit.Assert.assertEquals("BKR", new String(rechte));
		org.junit.Assert.assertEquals("A", rechte(server.sitzung("aia-tst-a")));
		org.junit.Assert.assertEquals("D", rechte(server.sitzung("aia-tst-d")));
		// aia-tst-x: nur AIA_Praktikant und Vertrieb, die kein Recht kennen
		org.junit.Assert.assertEquals("", rechte(server.sitzung("aia-tst-x")));
	}

	/**
	 * Reads the rights letters stored with the session in the Login table.
	 */
	private static String rechte(String sitzung) throws Exception {
		return Aufrufe.wert("SELECT Rechte FROM Login WHERE SessionString=?", sitzung);
	}

	@Test
	public void nichtEntschluesselbaresKennwortGibtFehlermeldungStattAusnahme() {
		// The response carries no session and an error text instead of throwing.
		LoginResponse antwort = login.loginAndReturnSessionId(InkaServerTestumgebung.DOMAENE + "aia-tst-a", "kein-Base64!", InkaServerTestumgebung.IP);
		assertNull(antwort.getSession());
		assertNotNull(antwort.getErrorMessage());
	}

	@Test
	public void serverVersionAusDerKonfiguration() {
		org.junit.Assert.assertEquals("1.0-DEV", login.serverVersion());
	}
}
