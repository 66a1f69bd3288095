/*
 * Tests the condition-search web service over SOAP by inserting condition groups straight into the
 * database and checking which value comes back for a built request. gruppe writes a group with one
 * scale step starting at amount 0. anfrage builds a request with fixed creditor, debtor and Glv
 * participants and one claim of 1500 with given dates. wertVon picks the value for one BVEP code
 * out of the answer. Tests cover sales conditions chosen by claim age, purchase conditions of the
 * correspondent, the CLZ group for a creditor with an empty member number, and refusal for a guest
 * or a literal session string.
 */
package de.melvivan.aia.inkaserver.ejb;

import static de.melvivan.aia.inkaserver.ejb.Aufrufe.abgelehnt;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.wert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.SucheKonditionenRequest;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Konditionen;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Konditionensuche über SOAP (KonditionensucheWebService): Verkaufskonditionen (Rückfall auf die AIA-Konditionen)
 * und Einkaufskonditionen des Korrespondenten. Die Zinszeit der Forderungen holt der Server über den lokalen
 * StTabService (forderung.ZinszeitID, Tabelle 100306).
 */
public class KonditionensucheServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static KonditionensucheServiceSEI suche;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		suche = server.dienst("KonditionensucheServiceBean", "KonditionensucheWebService", KonditionensucheServiceSEI.class);
	}

	/** legt eine Konditionsgruppe mit einer Staffel (ab 0) an */
	private static void gruppe(String art, String kz, String ident, String bvep, long forderungsalter, double wert) throws Exception {
		// The group is valid in DE and EUR over a fixed wide date range. Its generated key is
		// needed so the scale row can reference it, hence RETURN_GENERATED_KEYS and inserting the
		// group before the scale.
		try (Connection verbindung = InkaServerTestumgebung.datenbank();
				PreparedStatement ps = verbindung.prepareStatement("INSERT INTO KonditionsGruppe (KonditionsArt, BeteiligterKZ, BeteiligterIdent, "
						+ "BVEP_KZ, Land, Forderungsalter_ab, Gueltig_von, Gueltig_bis, Staffelwaehrung, Konditionswaehrung) "
						+ "VALUES (?, ?, ?, ?, 'DE', ?, '20000101000000', '29991231000000', 'EUR', 'EUR')", Statement.RETURN_GENERATED_KEYS)) {
			ps.setString(1, art);
			ps.setString(2, kz);
			ps.setString(3, ident);
			ps.setString(4, bvep);
			ps.setLong(5, forderungsalter);
			ps.executeUpdate();
			long id;
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				id = rs.getLong(1);
			}
			try (PreparedStatement staffel = verbindung.prepareStatement(
					"INSERT INTO KonditionsStaffel (KonditionsGruppeID, Betrag_ab, Wert) VALUES (?, 0, ?)")) {
				staffel.setLong(1, id);
				staffel.setDouble(2, wert);
				staffel.executeUpdate();
			}
		}
	}

	/**
	 * A participant with only ID and country set.
	 */
	private static Beteiligter beteiligter(long id, String land) {
		Beteiligter beteiligter = new Beteiligter();
		beteiligter.setID(id);
		beteiligter.setLand(land);
		return beteiligter;
	}

	private static SucheKonditionenRequest anfrage(String sitzung, String eingang, String faellig) {
		SucheKonditionenRequest anfrage = new SucheKonditionenRequest();
		anfrage.setSessionString(sitzung);
		anfrage.setIPAddress(InkaServerTestumgebung.IP);
		anfrage.setGlaeubiger(beteiligter(900001, "DE"));
		anfrage.setSchuldner(beteiligter(900002, "DE"));
		anfrage.setGlv(beteiligter(900003, "DE"));
		// One claim of type 1 over 1500.0; the tests vary only the two dates, both given as
		// yyyyMMdd.
		Forderung forderung = new Forderung();
		forderung.setTyp(1);
		forderung.setBetrag(1500.0);
		forderung.setEingangsdatum(eingang);
		forderung.setFaelligkeitsdatum(faellig);
		anfrage.setForderungen(new Forderung[] {forderung});
		return anfrage;
	}

	/**
	 * Returns the value of the first condition with the given BVEP code. An absent code fails the
	 * test with an AssertionError naming the code instead of returning a default.
	 */
	private static double wertVon(Konditionen[] konditionen, String bvep) {
		for (Konditionen kondition : konditionen) {
			if (bvep.equals(kondition.getBVEP_KZ())) {
				return kondition.getWert();
			}
		}
		throw new AssertionError("keine Kondition " + bvep);
	}

	@Test
	public void verkaufskonditionenNachForderungsalterAusDerZinszeit() throws Exception {
		// Zuschlag zur Zinszeit: Zeile forderung.ZinszeitID der Tabelle 100306
		int zuschlag = Integer.parseInt(wert("SELECT TabAblText1 FROM StTab WHERE TabName='100306' AND NumKey=?", StTabServiceBeanTest.zinszeitZeile()));
		gruppe("V", "AIA", "100", "BV", 0, 10.0);
		// The second BV group starts at 90 days plus that surcharge, so only the older claim below
		// reaches it.
		gruppe("V", "AIA", "100", "BV", 90 + zuschlag, 20.0);
		gruppe("V", "AIA", "100", "EP", 0, 30.0);
		String sitzung = server.sitzung("aia-tst-z");

		// 90 Tage Zinszeit plus Zuschlag erreichen die zweite BV-Gruppe
		Konditionen[] alt = suche.getVerkaufskonditionen(anfrage(sitzung, "20240401", "20240101")).getKonditionen();
		assertEquals(20.0, wertVon(alt, "BV"), 0.0001);
		assertEquals(30.0, wertVon(alt, "EP"), 0.0001);
		// 30 Tage: nur die erste
		Konditionen[] jung = suche.getVerkaufskonditionen(anfrage(sitzung, "20240131", "20240101")).getKonditionen();
		assertEquals(10.0, wertVon(jung, "BV"), 0.0001);
	}

	@Test
	public void einkaufskonditionenDesKorrespondenten() throws Exception {
		// The purchase group's identifier contains the correspondent ID 900004. A correspondent
		// with ID 900005 matches no group and gets no conditions, either null or empty.
		gruppe("E", "SLV", "P900004", "BV", 0, 12.5);
		SucheKonditionenRequest anfrage = anfrage(server.sitzung("aia-tst-r"), "20240201", "20240101");
		anfrage.setKorrespondent(beteiligter(900004, "DE"));
		assertEquals(12.5, wertVon(suche.getEinkaufskonditionen(anfrage).getKonditionen(), "BV"), 0.0001);

		anfrage.setKorrespondent(beteiligter(900005, "DE"));
		Konditionen[] keine = suche.getEinkaufskonditionen(anfrage).getKonditionen();
		assertTrue(keine == null || keine.length == 0);
	}

	@Test
	public void mitgliedOhneMitgliedsnummerBekommtClzKonditionen() throws Exception {
		// The identifier combines the creditor's country DE with its CLZ 9901; the member number
		// is set to empty rather than left unset.
		gruppe("V", "CLZ", "DE_9901", "BV", 0, 7.5);
		SucheKonditionenRequest anfrage = anfrage(server.sitzung("aia-tst-z"), "20240201", "20240101");
		anfrage.getGlaeubiger().setCLZ("9901");
		anfrage.getGlaeubiger().setMTGNR("");
		assertEquals(7.5, wertVon(suche.getVerkaufskonditionen(anfrage).getKonditionen(), "BV"), 0.0001);
	}

	@Test
	public void ohneRechtOderSitzungAbgelehnt() throws Exception {
		// Runs the same call for a guest session and for a literal string not obtained through
		// server.sitzung; each must be refused with the same text.
		for (String sitzung : new String[] {server.sitzung("aia-tst-g"), "3#4"}) {
			abgelehnt("nach Verkaufskonditionen suchen", () -> suche.getVerkaufskonditionen(anfrage(sitzung, "20240201", "20240101")));
		}
	}
}
