/*
 * Drives the master-data web service over SOAP for partners (Beteiligter), account master records,
 * condition groups with their tiers, and base interest rates. Builders such as partner, gruppe,
 * container and satz fill in the session string and test IP that requests need. laenge and
 * enthaelt treat a null array as empty, because searches without hits may answer with null. Rows
 * that the service cannot create, such as account records or groups linked to a partner, are
 * inserted with aendern. Rights are checked by opening sessions for the test users a, b, g, k, r
 * and z.
 */
package de.melvivan.aia.inkaserver.ejb;

import static de.melvivan.aia.inkaserver.ejb.Aufrufe.abgelehnt;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.aendern;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.id;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.leer;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.BasiszinssatzContainer;
import com.calvalia.server.aia.customdata.KonditionsGruppeContainer;
import com.calvalia.server.aia.data.Basiszinssatz;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.KonditionsGruppe;
import com.calvalia.server.aia.data.KonditionsStaffel;
import com.calvalia.server.aia.data.KontenStamm;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stammdaten über SOAP (StammDatenWebService): Partner, Kontenstamm, Konditionsgruppen, Basiszinssätze.
 */
public class StammDatenServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static StammDatenServiceBeanSEI stammdaten;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		stammdaten = server.dienst("StammDatenServiceBean", "StammDatenWebService", StammDatenServiceBeanSEI.class);
	}

	private static Beteiligter partner(String sitzung, String name, String land) {
		Beteiligter partner = new Beteiligter();
		partner.setSessionString(sitzung);
		partner.setIPAddress(InkaServerTestumgebung.IP);
		partner.setName1(name);
		partner.setLand(land);
		return partner;
	}

	@Test
	public void partnerSpeichernSuchenUndLoeschen() throws Exception {
		String sitzung = server.sitzung("aia-tst-b");
		Beteiligter neu = partner(sitzung, "Stammdaten Partner GmbH", "AT");
		// Only with this flag does the partner appear in the creditor representative searches
		// below.
		neu.setIstGLV(true);
		long id = stammdaten.setPartner(neu);
		assertTrue(id > 0);

		// The name is a LIKE pattern; exactly one hit means no other partner's name starts with
		// this text.
		Beteiligter[] gefunden = stammdaten.suchePartner(partner(sitzung, "Stammdaten Partner%", null));
		assertEquals(1, gefunden.length);
		assertEquals(id, gefunden[0].getID());

		assertTrue(enthaelt(stammdaten.sucheGlaeubigerVertreterByLand(text(sitzung, "AT")), id));
		assertTrue(enthaelt(stammdaten.sucheAlleGlaeubigerVertreter(leer(sitzung)), id));

		// Once deleted, the same search returns null or nothing, which laenge counts as 0.
		assertTrue(stammdaten.deletePartner(id(sitzung, id)));
		assertEquals(0, laenge(stammdaten.suchePartner(partner(sitzung, "Stammdaten Partner%", null))));
	}

	@Test
	public void korrespondentenNachLandDerEinkaufskonditionen() throws Exception {
		String sitzung = server.sitzung("aia-tst-k");
		Beteiligter korrespondent = partner(sitzung, "Korrespondent Polen", "PL");
		korrespondent.setIstKOR(true);
		long id = stammdaten.setPartner(korrespondent);
		// A correspondent is found by country through a purchase-condition group (KonditionsArt
		// 'E', BeteiligterKZ 'SLV') whose BeteiligterIdent is "P" plus the partner ID; for ID 123
		// that would be "P123".
		aendern("INSERT INTO KonditionsGruppe (KonditionsArt, BeteiligterKZ, BeteiligterIdent, Land) VALUES ('E', 'SLV', ?, 'PL')", "P" + id);
		assertTrue(enthaelt(stammdaten.sucheKorrespondentenByLand(text(sitzung, "PL")), id));
		assertEquals(0, laenge(stammdaten.sucheKorrespondentenByLand(text(sitzung, "IT"))));
	}

	@Test
	public void partnerNurMitRechtUndGueltigerSitzung() throws Exception {
		// z may not write, g may not search, and the session string "1#2", which the server never
		// issued, is refused too.
		abgelehnt("Rechte", () -> stammdaten.setPartner(partner(server.sitzung("aia-tst-z"), "Azubi", "DE")));
		abgelehnt("Rechte", () -> stammdaten.suchePartner(partner(server.sitzung("aia-tst-g"), "%", null)));
		abgelehnt("Rechte", () -> stammdaten.suchePartner(partner("1#2", "%", null)));
	}

	@Test
	public void kontenStammSuchen() throws Exception {
		// The account row is inserted directly and then searched by KontoNr under the r session;
		// an unknown number yields no hits.
		aendern("INSERT INTO KontenStamm (Beteiligter, Nummer, Zweck, KontoNr, KontoName) VALUES ('GL', '77', 'Zahlung', '1234567', 'Testkonto')");
		KontenStamm suche = new KontenStamm();
		suche.setSessionString(server.sitzung("aia-tst-r"));
		suche.setIPAddress(InkaServerTestumgebung.IP);
		suche.setKontoNr("1234567");
		KontenStamm[] konten = stammdaten.sucheKontenStamm(suche);
		assertEquals(1, konten.length);
		assertEquals("Testkonto", konten[0].getKontoName());
		suche.setKontoNr("0000000");
		assertEquals(0, laenge(stammdaten.sucheKontenStamm(suche)));
	}

	/**
	 * Tier i starts at amount 1000 × i, so the values 10.0, 8.0 give tiers from 0 and from 1000
	 * with those values.
	 */
	private static KonditionsGruppe gruppe(String sitzung, String ident, String bvep, double... staffelWerte) {
		KonditionsGruppe gruppe = new KonditionsGruppe();
		gruppe.setSessionString(sitzung);
		gruppe.setIPAddress(InkaServerTestumgebung.IP);
		gruppe.setBeteiligterIdent(ident);
		gruppe.setBeteiligterKZ("KM");
		gruppe.setKonditionsArt("V");
		gruppe.setBVEP_KZ(bvep);
		gruppe.setLand("DE");
		gruppe.setForderungsalter_ab(0);
		gruppe.setGueltig_von("20000101000000");
		gruppe.setGueltig_bis("29991231000000");
		KonditionsStaffel[] staffeln = new KonditionsStaffel[staffelWerte.length];
		for (int i = 0; i < staffelWerte.length; i++) {
			staffeln[i] = new KonditionsStaffel();
			staffeln[i].setBetrag_ab(1000.0 * i);
			staffeln[i].setWert(staffelWerte[i]);
		}
		gruppe.setStaffeln(staffeln);
		return gruppe;
	}

	/**
	 * Session and IP of the container are what the service checks; the session set on each group
	 * is also filled.
	 */
	private static KonditionsGruppeContainer container(String sitzung, KonditionsGruppe... gruppen) {
		KonditionsGruppeContainer container = new KonditionsGruppeContainer();
		container.setSessionString(sitzung);
		container.setIPAddress(InkaServerTestumgebung.IP);
		container.setGruppen(gruppen);
		return container;
	}

	@Test
	public void konditionsGruppenSchreibenLesenUndLoeschen() throws Exception {
		String sitzung = server.sitzung("aia-tst-r");
		KonditionsGruppeContainer container = container(sitzung, gruppe(sitzung, "KM-TEST", "BV", 10.0, 8.0), gruppe(sitzung, "KM-TEST", "EP", 5.0));
		// The two groups share ident KM-TEST and differ only in BVEP_KZ; this two-group write
		// returns 1.
		assertEquals(1, stammdaten.setKonditionsGruppen(container));

		// The search template keeps only ident, KZ and Art and clears all other filters, with
		// Forderungsalter set to Long.MIN_VALUE; it then matches both written groups.
		KonditionsGruppe suche = gruppe(sitzung, "KM-TEST", null);
		suche.setBVEP_KZ(null);
		suche.setLand(null);
		suche.setGueltig_von(null);
		suche.setGueltig_bis(null);
		suche.setForderungsalter_ab(Long.MIN_VALUE);
		suche.setStaffeln(null);
		KonditionsGruppe[] gelesen = stammdaten.getKonditionsGruppen(suche).getGruppen();
		assertEquals(2, gelesen.length);
		assertEquals(2, gelesen[0].getStaffeln().length);

		// zweite Gruppe entfällt, die erste bekommt eine Staffel weniger
		container.setGruppen(new KonditionsGruppe[] {gruppe(sitzung, "KM-TEST", "BV", 9.0)});
		// Writing again replaces the stored set for this ident: the EP group disappears, and the
		// BV group keeps only the one tier with 9.0.
		stammdaten.setKonditionsGruppen(container);
		gelesen = stammdaten.getKonditionsGruppen(suche).getGruppen();
		assertEquals(1, gelesen.length);
		assertEquals(1, gelesen[0].getStaffeln().length);
		assertEquals(9.0, gelesen[0].getStaffeln()[0].getWert(), 0.0001);

		// ein Gläubiger verweist auf das Modell: Löschen verweigert
		aendern("INSERT INTO KonditionsGruppe (KonditionsArt, BeteiligterKZ, BeteiligterIdent, Konditionenmodell_ID) VALUES ('V', 'GL', 'GL-KM', 'KM-TEST')");
		// The GL-KM row refers to KM-TEST through Konditionenmodell_ID, and it must be removed
		// before the delete succeeds.
		abgelehnt("mit Gläubiger-Konditionen verknüpft", () -> stammdaten.deleteKonditionsGruppen(suche));
		aendern("DELETE FROM KonditionsGruppe WHERE BeteiligterIdent='GL-KM'");
		stammdaten.deleteKonditionsGruppen(suche);
		// After deletion the service returns null, not an empty container.
		assertNull(stammdaten.getKonditionsGruppen(suche));
	}

	@Test
	public void konditionsGruppenSchreibenNichtFuerGast() throws Exception {
		String sitzung = server.sitzung("aia-tst-g");
		abgelehnt("Rechte", () -> stammdaten.setKonditionsGruppen(container(sitzung, gruppe(sitzung, "KM-GAST", "BV", 1.0))));
	}

	/**
	 * Rates carry no session; the surrounding container supplies it, and a null ID marks a new
	 * rate.
	 */
	private static Basiszinssatz satz(Long id, String von, String bis, double zinssatz) {
		Basiszinssatz satz = new Basiszinssatz();
		satz.setId(id);
		satz.setGueltigVon(von);
		satz.setGueltigBis(bis);
		satz.setZinssatz(zinssatz);
		return satz;
	}

	@Test
	public void basiszinssaetzeNurMitRechtAUndOhneUeberlappung() throws Exception {
		String sitzung = server.sitzung("aia-tst-a");
		BasiszinssatzContainer container = new BasiszinssatzContainer();
		container.setSessionString(sitzung);
		container.setIPAddress(InkaServerTestumgebung.IP);
		container.setBasiszinssaetze(new Basiszinssatz[] {satz(null, "20240101000000", "20240630000000", 3.62)});
		Basiszinssatz[] gespeichert = stammdaten.setBasiszinssaetze(container);
		assertEquals(1, gespeichert.length);
		Long id = gespeichert[0].getId();

		// überlappt mit dem gespeicherten Zeitraum
		container.setBasiszinssaetze(new Basiszinssatz[] {gespeichert[0], satz(null, "20240601000000", "20241231000000", 3.37)});
		// The first period ends in June and the new one starts in June, so the overlap is refused.
		abgelehnt("Überlappung", () -> stammdaten.setBasiszinssaetze(container));
		// Ende vor Beginn
		container.setBasiszinssaetze(new Basiszinssatz[] {satz(null, "20250101000000", "20241231000000", 2.0)});
		abgelehnt("GültigBis liegt zeitlich nicht nach gültigVon", () -> stammdaten.setBasiszinssaetze(container));

		// The new period starts after the saved one ends, so both are accepted and both are
		// returned.
		container.setBasiszinssaetze(new Basiszinssatz[] {gespeichert[0], satz(null, "20240701000000", "20241231000000", 3.37)});
		assertEquals(2, stammdaten.setBasiszinssaetze(container).length);

		Basiszinssatz[] alle = stammdaten.holeAlleBasiszinssaetze(leer(sitzung));
		assertEquals(2, alle.length);
		// The order of the result is not fixed, so the saved ID may sit in either position.
		assertTrue(alle[0].getId().equals(id) || alle[1].getId().equals(id));

		String bearbeiter = server.sitzung("aia-tst-b");
		// B may not even read base rates.
		abgelehnt("Rechte", () -> stammdaten.holeAlleBasiszinssaetze(leer(bearbeiter)));
	}

	private static int laenge(Object[] feld) {
		return feld == null ? 0 : feld.length;
	}

	private static boolean enthaelt(Beteiligter[] beteiligte, long id) {
		if (beteiligte != null) {
			for (Beteiligter beteiligter : beteiligte) {
				if (beteiligter.getID() == id) {
					return true;
				}
			}
		}
		return false;
	}
}
