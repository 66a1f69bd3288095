/*
 * Checks the import of ECB exchange rates in two ways: end to end through updateCurrencies, which
 * reads the rate file configured for the test server, and directly by feeding an XML string into
 * ExchangeCommunication on a JDBC connection. Rates land in table 100305 of StTab: rate goes to
 * TabLText1, rate2 to TabAblText1, and the time attribute, without hyphens, to TabLText2. The
 * helper kurs joins these three with '|' for compact comparison.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvalia.server.aia.customcommunication.ExchangeCommunication;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.system.helper.Calc;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Wechselkurse der EZB: updateCurrencies über SOAP mit der Kursdatei aus stubs/ecb (ecb.wechselkurse.url) und das
 * Einlesen des EZB-Formats.
 */
public class StTabServiceBeanWechselkursTest {

	private static InkaServerTestumgebung server;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
	}

	@Test
	public void kurseAusDerEzbDateiUebernehmen() throws Exception {
		StTabServiceBeanSEI sttab = server.dienst("StTabServiceBean", "StTabWebService", StTabServiceBeanSEI.class);
		EmptyParameter parameter = new EmptyParameter();
		parameter.setSessionString(server.sitzung("aia-tst-g"));
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		sttab.updateCurrencies(parameter);
		try (Connection db = InkaServerTestumgebung.datenbank()) {
			// USD and GBP get rates from the file but no rate2, while EUR keeps its own row with
			// 1|1.
			assertEquals("1.1642|null|20261211", kurs(db, "USD"));
			assertEquals("0.87415|null|20261211", kurs(db, "GBP"));
			assertEquals("1|1|20240101", kurs(db, "EUR"));
			// Kurse gelten je Euro: 100 EUR sind 116,42 USD
			assertEquals(116.42, Calc.convert(StTabDataUtils.getWaehrungen(db), 100.0, "EUR", "USD"), 0.001);
		}
	}

	@Test
	public void kurseErstNachDemDatumUndMitRate2() throws Exception {
		// The CHF cube outside the time cube (9.9) must be ignored, only the dated one (0.95/0.96)
		// counts, and XXX must produce no row.
		String xml = "<Envelope><Cube><Cube currency='CHF' rate='9.9'/><Cube time='2025-03-04'>"
				+ "<Cube currency='CHF' rate='0.95' rate2='0.96'/><Cube currency='XXX' rate='1.5'/></Cube></Cube></Envelope>";
		try (Connection db = InkaServerTestumgebung.datenbank()) {
			// Without auto-commit, the rollback at the end discards these rates so other tests see
			// the original table.
			db.setAutoCommit(false);
			new ExchangeCommunication(db).start(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			assertEquals("0.95|0.96|20250304", kurs(db, "CHF"));
			assertNull(kurs(db, "XXX"));
			db.rollback();
		}
	}

	private static String kurs(Connection db, String waehrung) throws Exception {
		try (PreparedStatement st = db.prepareStatement("SELECT TabLText1, TabAblText1, TabLText2 FROM StTab WHERE TabName='100305' AND TabKText=?")) {
			st.setString(1, waehrung);
			try (ResultSet rs = st.executeQuery()) {
				// Returns null when the currency has no row.
				return rs.next() ? rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) : null;
			}
		}
	}
}
