/*
 * Tests the remote SystemServiceBean over the OpenEJB client protocol, together with the rules of
 * its interceptor. The bean is looked up once through a RemoteInitialContextFactory whose provider
 * URL is the server URL with /InkaServer replaced by /tomee/ejb. Each remote call takes a
 * CallerContext; a missing context, an empty credential or an unusable key ends in an exception,
 * and abgelehnt searches its whole cause chain for the expected text. The interceptor is also
 * called directly, with a hand-built InvocationContext.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.inka.core.utils.CrypterUtils;
import de.melvivan.aia.inkaserver.ejb.model.CallerContext;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.system.SystemServiceBeanRemoteInterceptor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.interceptor.InvocationContext;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * Das entfernte SystemServiceBean, wie die Programme in 004_remotecalls es aufrufen (OpenEJB-Client, /tomee/ejb,
 * SystemServiceBeanRemote), und die Regeln des SystemServiceBeanRemoteInterceptor.
 */
public class SystemServiceBeanTest {

	private static final String FEHLER = "Fehler bei Authentifizierung";

	private static SystemServiceBeanRemote systemService;

	@BeforeClass
	public static void starten() throws Exception {
		InkaServerTestumgebung server = InkaServerTestumgebung.get();
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
		// Turns the web-service base URL into the OpenEJB endpoint of the same server.
		p.put(Context.PROVIDER_URL, server.url("").replace("/InkaServer", "/tomee/ejb"));
		systemService = (SystemServiceBeanRemote) new InitialContext(p).lookup("SystemServiceBeanRemote");
	}

	/**
	 * Weg aller Programme aus 004_remotecalls: Lookup wie BaseRemoteCall.lookup_SystemServiceSEI (gelingt), dann der
	 * Aufrufer-Kontext wie BaseRemoteCall.createCallerContext. Dessen Schluessel-Platzhalter ist kein DES-Schluessel,
	 * so endet jedes Programm vor seinem ersten Aufruf.
	 */
	@Test
	public void programmeEndenVorDemErstenAufrufAmVerborgenenSchluessel() {
		// assertThrows needs the InvalidKeyException itself, not a wrapper, so it must reach the
		// client unwrapped.
		InvalidKeyException fehler = assertThrows(InvalidKeyException.class, () -> systemService.execute("update ctiimport set zaehler = zaehler + 0 ",
				new CallerContext("inka_ejb_systemservice_remote", CrypterUtils.encode("<CREDENTIAL_PREFIX>" + "0123456789", "<CRYPT_KEY>"))));
		assertEquals("Wrong key size", fehler.getMessage());
	}

	@Test
	public void ohneKontextAbgelehnt() {
		// A null CallerContext is refused with the authentication error.
		abgelehnt(() -> systemService.select("select count(*) from CTIImport", null), FEHLER);
	}

	@Test
	public void leereCredentialsAbgelehnt() {
		abgelehnt(() -> systemService.clearEjbStatelessTraceData(new CallerContext("inka_ejb_systemservice_remote", "")), FEHLER);
	}

	@Test
	public void falscherAufruferFuehrtNichtsAus() throws Exception {
		// An unknown caller name also fails at the key check, and the count below proves that the
		// insert never reached the database.
		abgelehnt(() -> systemService.execute("insert into StTab (TabName, TabKey) values ('REMOTE', '1')",
				new CallerContext("jemand", "AAAAAAAAAAA=")), "Wrong key size");
		try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from StTab where TabName = 'REMOTE'")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
	}

	@Test
	public void methodeOhneKontextUngeprueftFremdeKlasseAbgelehnt() throws Exception {
		SystemServiceBeanRemoteInterceptor interceptor = new SystemServiceBeanRemoteInterceptor();
		// For a method declared on SystemServiceBean the interceptor calls proceed, whose value
		// "weiter" it returns unchanged.
		assertEquals("weiter", interceptor.interceptOrder(aufruf(SystemServiceBean.class.getMethod("select", String.class))));
		InvocationContext fremd = aufruf(SystemServiceBeanLocal.class.getMethod("select", String.class));
		// For a method of SystemServiceBeanLocal it throws a RemoteException naming the expected
		// class.
		assertTrue(assertThrows(java.rmi.RemoteException.class, () -> interceptor.interceptOrder(fremd)).getMessage()
				.contains("ist nicht " + SystemServiceBean.class.getCanonicalName()));
	}

	/**
	 * Joins the toString of each throwable in the cause chain, so the expected text can sit at any
	 * depth of wrapping.
	 */
	private static void abgelehnt(ThrowingRunnable aufruf, String meldung) {
		String meldungen = "";
		for (Throwable t = assertThrows(Exception.class, aufruf); t != null; t = t.getCause()) {
			meldungen += t + "\n";
		}
		assertTrue(meldungen, meldungen.contains(meldung));
	}

	/**
	 * Only getMethod, getParameters and proceed matter to the interceptor here; proceed returns
	 * "weiter" so a call passed through can be seen, and getContextData hands out a new map each
	 * time, so nothing stored there is kept.
	 */
	private static InvocationContext aufruf(Method methode) {
		return new InvocationContext() {
			private Object[] parameter = { "select 1" };

			@Override
			public Object getTarget() {
				return null;
			}

			@Override
			public Object getTimer() {
				return null;
			}

			@Override
			public Method getMethod() {
				return methode;
			}

			@Override
			public Constructor<?> getConstructor() {
				return null;
			}

			@Override
			public Object[] getParameters() {
				return parameter;
			}

			@Override
			public void setParameters(Object[] params) {
				parameter = params;
			}

			@Override
			public Map<String, Object> getContextData() {
				return new HashMap<>();
			}

			@Override
			public Object proceed() {
				return "weiter";
			}
		};
	}
}
