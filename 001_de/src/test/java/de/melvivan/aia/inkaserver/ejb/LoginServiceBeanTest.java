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
		assertTrue(sitzung.contains("#"));
	}

	@Test(expected = javax.naming.AuthenticationException.class)
	public void falschesKennwortWirdVomVerzeichnisAbgelehnt() throws Exception {
		try (java.sql.Connection verbindung = InkaServerTestumgebung.datenbank()) {
			com.calvalia.server.aia.customcommunication.LoginDataCommunication.doLogin(verbindung,
					InkaServerTestumgebung.DOMAENE + "aia-tst-a", "falsch", InkaServerTestumgebung.IP);
		}
	}

	@Test
	public void nichtEntschluesselbaresKennwortGibtFehlermeldungStattAusnahme() {
		LoginResponse antwort = login.loginAndReturnSessionId(InkaServerTestumgebung.DOMAENE + "aia-tst-a", "kein-Base64!", InkaServerTestumgebung.IP);
		assertNull(antwort.getSession());
		assertNotNull(antwort.getErrorMessage());
	}

	@Test
	public void serverVersionAusDerKonfiguration() {
		org.junit.Assert.assertEquals("1.0-DEV", login.serverVersion());
	}
}
