/*
 * Calls the key-table web service over SOAP: it reads key tables, reads the STGLVAZ lookup built
 * from Auftrag rows, changes and inserts exchange rates in table 100305, and reads server
 * properties. Rows are prepared and checked directly in the database with the static helpers
 * aendern and wert, so each test compares the service's answer with SQL. Rights depend on the
 * session user: g may update a rate, but only a may insert a currency.
 */
package de.melvivan.aia.inkaserver.ejb;

import static de.melvivan.aia.inkaserver.ejb.Aufrufe.aendern;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.abgelehnt;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.wert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.StTabParameter;
import com.calvalia.server.aia.data.StTabRow;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Schlüsseltabellen, Wechselkurse und Server-Eigenschaften über SOAP (StTabWebService).
 */
public class StTabServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static StTabServiceBeanSEI sttab;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		sttab = server.dienst("StTabServiceBean", "StTabWebService", StTabServiceBeanSEI.class);
	}

	/**
	 * Columns are varargs; with none at all, getStTab returns null or an empty data array, as
	 * schluesseltabelleLesen checks.
	 */
	private static StTabParameter parameter(String tabelle, String... spalten) {
		StTabParameter parameter = new StTabParameter();
		parameter.setTabName(tabelle);
		parameter.setColumns(spalten);
		return parameter;
	}

	/**
	 * The rate goes into both TabLText1 and TabAblText1, and TabLText2 gets a fixed value; the
	 * code is passed unchanged, so case normalisation is left to the service.
	 */
	private static StTabRow waehrung(String sitzung, String code, String kurs) {
		StTabRow zeile = new StTabRow();
		zeile.setSessionString(sitzung);
		zeile.setIPAddress(InkaServerTestumgebung.IP);
		zeile.setTabKText(code);
		zeile.setTabLText1(kurs);
		zeile.setTabAblText1(kurs);
		zeile.setTabLText2("20260101");
		return zeile;
	}

	@Test
	public void schluesseltabelleLesen() throws Exception {
		StTabParameter parameter = parameter("100305", "TabKey", "TabKText", "TabLText1", "NumKey");
		// Sorted by NumKey, EUR comes first with NumKey 1.
		parameter.setOrderColumn("NumKey");
		StTabRow[] zeilen = sttab.getStTab(parameter).getData();
		assertEquals("EUR", zeilen[0].getTabKText());
		assertEquals(1, zeilen[0].getNumKey());
		// ohne Spalten: leeres Ergebnis
		StTabData leer = sttab.getStTab(parameter("100305"));
		assertTrue(leer.getData() == null || leer.getData().length == 0);
	}

	@Test
	public void stglvazPrueftAktenzeichenDesGlaeubigervertreters() throws Exception {
		aendern("INSERT INTO Auftrag (ISNr, GlaeubigerVertreterID, GLVAktenzeichen) VALUES ('1700001', 4711, 'AZ-STGLVAZ')");
		// For STGLVAZ the column carries the file number to look up and the order column carries
		// the creditor representative ID 4711; the hit returns the ID in TabAblText1 and the file
		// number in TabAblText2.
		StTabParameter parameter = parameter("STGLVAZ", "AZ-STGLVAZ");
		parameter.setOrderColumn("4711");
		StTabRow[] zeilen = sttab.getStTab(parameter).getData();
		assertEquals(1, zeilen.length);
		assertEquals("4711", zeilen[0].getTabAblText1());
		assertEquals("AZ-STGLVAZ", zeilen[0].getTabAblText2());

		// A file number without an Auftrag row yields null or an empty array, not an error.
		parameter.setColumns(new String[] {"AZ-GIBT-ES-NICHT"});
		StTabData leer = sttab.getStTab(parameter);
		assertTrue(leer.getData() == null || leer.getData().length == 0);
	}

	@Test
	public void einenWechselkursAendern() throws Exception {
		sttab.updateOneCurrency(waehrung(server.sitzung("aia-tst-g"), "CZK", "24.5000"));
		assertEquals("24.5000", wert("SELECT TabAblText1 FROM StTab WHERE TabName='100305' AND TabKText='CZK'"));
		// "1#1" is not a session opened by the server, and it is refused for missing rights.
		abgelehnt("nicht die entsprechenden Rechte, um Wechselkurse", () -> sttab.updateOneCurrency(waehrung("1#1", "USD", "1")));
	}

	@Test
	public void neueWaehrungNurMitRechtA() throws Exception {
		// B is refused; A's insert of lowercase "sek" is then found under SEK, so the service
		// stores the code in upper case.
		abgelehnt("nicht die entsprechenden Rechte", () -> sttab.insertNewCurrency(waehrung(server.sitzung("aia-tst-b"), "sek", "11.2000")));
		StTabRow sek = waehrung(server.sitzung("aia-tst-a"), "sek", "11.2000");
		sttab.insertNewCurrency(sek);
		assertEquals("11.2000", wert("SELECT TabAblText1 FROM StTab WHERE TabName='100305' AND TabKText='SEK'"));
		// Inserting the same code again is refused as already present.
		abgelehnt("schon vorhanden", () -> sttab.insertNewCurrency(sek));
		// The code changes to NOK so that the duplicate check cannot fire, and only the rate 0 is
		// left as the reason for refusal.
		sek.setTabKText("NOK");
		sek.setTabLText1("0");
		abgelehnt("größer als 0.0", () -> sttab.insertNewCurrency(sek));
	}

	@Test
	public void serverEigenschaften() throws Exception {
		// These values come from the server configuration of the test environment.
		assertEquals("1.0-DEV", sttab.getServerProperty("server.version"));
		assertEquals("100", sttab.getServerProperty("Maximale Beteiligte"));
		// forderung.ZinszeitID nennt die Zeile (NumKey) der Tabelle 100306, geliefert wird deren TabAblText1
		assertEquals(wert("SELECT TabAblText1 FROM StTab WHERE TabName='100306' AND NumKey=?", zinszeitZeile()),
				sttab.getServerProperty("forderung.ZinszeitID"));
	}

	/**
	 * Reads the same property locally and parses it as int, so the expected value in
	 * serverEigenschaften follows the configuration; a non-numeric value throws
	 * NumberFormatException.
	 */
	static int zinszeitZeile() {
		return Integer.parseInt(com.calvalia.server.aia.system.helper.InkaServerProperties.getString("forderung.ZinszeitID"));
	}
}
