/*
 * Exercises the file service over SOAP with real session strings. anlegen builds a complete Akte
 * with a new ISNr, a creditor, a debtor, one claim and one condition, and stores it with setAkte.
 * Most tests start from such an Akte, read it back through uebersicht or id parameters, act on it,
 * and check the result through the service or directly in the database. Sessions come from
 * server.sitzung for test users with different rights; abgelehnt receives the expected rejection
 * text and the call that must be refused. Recalculations that run in the background are polled
 * with warte.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.BeteiligterSuche;
import com.calvalia.server.aia.customdata.IDUpdatesArray;
import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.VerjaehrungHistorie;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Aktenbearbeitung ueber SOAP: Anlegen, Lesen, Suchen, Aus-/Einchecken, Verjaehrungshistorie, Neuberechnungen.
 */
public class AkteServiceBeanTest {

	private static final String IP = InkaServerTestumgebung.IP;

	/**
	 * Set once in starten and shared by every test, together with the service proxy and the
	 * creating user's session below.
	 */
	private static InkaServerTestumgebung server;

	private static AkteServiceBeanSEI akten;

	private static String sitzung;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		akten = server.dienst("AkteServiceBean", "AkteWebService", AkteServiceBeanSEI.class);
		sitzung = server.sitzung("aia-tst-a");
	}

	/** legt ueber den Dienst eine Akte mit neuer ISNr, einer Forderung und einer Kondition an */
	static Akte anlegen(AkteServiceBeanSEI akten, String sitzung, String schuldnerName) throws Exception {
		Akte akte = InkaServerTestumgebung.parameter(Akte.class, sitzung);
		// The ISNr comes from getNextISNr and is stored as text, so every Akte built here has its
		// own ISNr.
		akte.setISNr(String.valueOf(akten.getNextISNr(InkaServerTestumgebung.parameter(EmptyParameter.class, sitzung))));
		akte.setGlaeubiger(beteiligter("Gläubiger " + schuldnerName));
		akte.setSchuldner(beteiligter(schuldnerName));
		// Dates are 14-digit yyyyMMddHHmmss strings; 20301231000000 is midnight on 31 Dec 2030 and
		// is the old value expected in the limitation history test.
		akte.setVerjaehrungsDatum("20301231000000");
		akte.setWaehrung(1);
		Forderung forderung = new Forderung();
		forderung.setForderungNr("R-1");
		forderung.setTyp(1);
		forderung.setBetrag(100.0);
		forderung.setZinssatz(5.0);
		forderung.setFaelligkeitsdatum("20250101000000");
		forderung.setEingangsdatum("20250302000000");
		// There is exactly one claim of 100.0 and one condition of kind BV;
		// forderungenMitKonditionen checks these values.
		akte.setForderungen(new Forderung[] { forderung });
		Konditionen kondition = new Konditionen();
		kondition.setKonditionsArt("BV");
		kondition.setBVEP_KZ("P");
		kondition.setForderungAb(0.0);
		kondition.setWert(10.0);
		kondition.setWaehrung(1);
		akte.setKonditionen(new Konditionen[] { kondition });
		// setAkte returns the new ID, which is written back so that callers can use getID.
		akte.setID(akten.setAkte(akte));
		return akte;
	}

	/**
	 * A minimal party with a name, country DE and a city; the creditor name is "Gläubiger " plus
	 * the debtor name, which the creditor search relies on.
	 */
	private static Beteiligter beteiligter(String name) {
		Beteiligter beteiligter = new Beteiligter();
		beteiligter.setName1(name);
		beteiligter.setLand("DE");
		beteiligter.setOrt("Köln");
		return beteiligter;
	}

	/**
	 * Builds a request for one Akte by ID in the given session, used for reading, releasing,
	 * checking out and rejecting.
	 */
	static AkteUebersicht uebersicht(String sitzung, long id) throws Exception {
		AkteUebersicht uebersicht = InkaServerTestumgebung.parameter(AkteUebersicht.class, sitzung);
		uebersicht.setID(id);
		return uebersicht;
	}

	private static AktenSuchDaten suche(String sitzung) throws Exception {
		return InkaServerTestumgebung.parameter(AktenSuchDaten.class, sitzung);
	}

	static IdParameter id(String sitzung, long id) throws Exception {
		IdParameter parameter = InkaServerTestumgebung.parameter(IdParameter.class, sitzung);
		parameter.setID(id);
		return parameter;
	}

	@Test
	public void akteAnlegenLesenUndNachIsNrSuchen() throws Exception {
		Akte neu = anlegen(akten, sitzung, "Schuldner Lesen");
		assertTrue(neu.getID() > 0);
		Akte gelesen = akten.getAkte(uebersicht(sitzung, neu.getID()));
		assertEquals(neu.getISNr(), gelesen.getISNr());
		assertEquals("Schuldner Lesen", gelesen.getSchuldner().getName1());

		AktenSuchDaten suche = suche(sitzung);
		suche.setISNr(neu.getISNr());
		SuchTreffer treffer = akten.sucheAkten(suche);
		// Exactly one hit is expected because the ISNr was just issued.
		assertEquals(1, treffer.getAktenUebersicht().length);
		assertEquals(neu.getID(), treffer.getAktenUebersicht()[0].getID());

		suche.setISNr("999999999");
		SuchTreffer keine = akten.sucheAkten(suche);
		// An empty result may come back either as null or as an empty array; both are accepted.
		assertTrue(keine.getAktenUebersicht() == null || keine.getAktenUebersicht().length == 0);
	}

	@Test
	public void glaeubigerUndSchuldnerSuchen() throws Exception {
		anlegen(akten, sitzung, "Schuldner Suchbar");
		AktenSuchDaten suche = suche(sitzung);
		BeteiligterSuche name = new BeteiligterSuche();
		name.setName("Schuldner Suchbar");
		suche.setSchuldner(name);
		Beteiligter[] schuldner = akten.sucheSchuldner(suche);
		// Only the first hit's name is compared, so a party with the same name left by an earlier
		// run would pass as well.
		assertEquals("Schuldner Suchbar", schuldner[0].getName1());

		suche = suche(sitzung);
		BeteiligterSuche glaeubigerName = new BeteiligterSuche();
		glaeubigerName.setName("Gläubiger Schuldner Suchbar");
		suche.setGlaeubiger(glaeubigerName);
		Beteiligter[] glaeubiger = akten.sucheGlaeubiger(suche);
		assertEquals("Gläubiger Schuldner Suchbar", glaeubiger[0].getName1());
		assertEquals("DE", glaeubiger[0].getLand());
	}

	@Test
	public void geaendertesVerjaehrungsdatumKommtInDieHistorie() throws Exception {
		Akte neu = anlegen(akten, sitzung, "Schuldner Verjaehrung");
		Akte akte = akten.getAkte(uebersicht(sitzung, neu.getID()));
		// Session and IP are set on the read Akte before it is written back, as for every setAkte
		// call in these tests.
		akte.setSessionString(sitzung);
		akte.setIPAddress(IP);
		akte.setVerjaehrungsDatum("20331231000000");
		// Updating an existing Akte returns its own ID.
		assertEquals(Long.valueOf(neu.getID()), akten.setAkte(akte));

		VerjaehrungHistorie[] historie = akten.getAkteVerjaehrungsdatumHistorie(id(sitzung, neu.getID())).getAkteVerjaehrungsdatumHistorie();
		// After one change the history holds a single entry with the old date from 2030, while the
		// Akte itself now carries the 2033 date.
		assertEquals(1, historie.length);
		assertEquals("20301231000000", historie[0].getDatum());
		assertEquals("20331231000000", akten.getAkte(uebersicht(sitzung, neu.getID())).getVerjaehrungsDatum());
	}

	@Test
	public void freigebenAuscheckenUndVerwerfen() throws Exception {
		// eine neue Akte (Status N) bearbeitet ihr Ersteller; ein anderer darf sie weder aendern noch freigeben
		Akte neu = anlegen(akten, sitzung, "Schuldner Auschecken");
		String andere = server.sitzung("aia-tst-bkr");
		Akte fremd = akten.getAkte(uebersicht(andere, neu.getID()));
		fremd.setSessionString(andere);
		fremd.setIPAddress(IP);
		// The other user can neither save the new Akte nor release it; only its creator can do
		// that, in the next line.
		InkaServerTestumgebung.abgelehnt("von einem anderen Mitarbeiter bearbeitet", () -> akten.setAkte(fremd));
		InkaServerTestumgebung.abgelehnt("von jemand anderem benutzt", () -> akten.releaseAkte(uebersicht(andere, neu.getID())));
		assertTrue(akten.releaseAkte(uebersicht(sitzung, neu.getID())));

		// freigegeben (R): weder aendern noch verwerfen, aber auschecken
		Akte freigegeben = akten.getAkte(uebersicht(sitzung, neu.getID()));
		freigegeben.setSessionString(sitzung);
		freigegeben.setIPAddress(IP);
		// Once released, both saving and rejecting are refused with a message naming
		// FreigabeStatus.
		InkaServerTestumgebung.abgelehnt("FreigabeStatus", () -> akten.setAkte(freigegeben));
		InkaServerTestumgebung.abgelehnt("FreigabeStatus", () -> akten.rejectAkte(uebersicht(sitzung, neu.getID())));
		// A checkout in the creator's session returns -1, while a checkout in the other session
		// returns a positive value.
		assertEquals(Long.valueOf(-1), akten.checkoutAkte(uebersicht(sitzung, neu.getID())));
		long ersteller = akten.checkoutAkte(uebersicht(andere, neu.getID()));
		assertTrue(ersteller > 0);

		Akte geaendert = akten.getAkte(uebersicht(sitzung, neu.getID()));
		geaendert.setSessionString(sitzung);
		geaendert.setIPAddress(IP);
		geaendert.getSchuldner().setName1("Schuldner Verworfen");
		// A change saved after the checkout is visible on reading, and rejectAkte then brings back
		// the debtor name from before the change.
		akten.setAkte(geaendert);
		assertEquals("Schuldner Verworfen", akten.getAkte(uebersicht(sitzung, neu.getID())).getSchuldner().getName1());
		assertTrue(akten.rejectAkte(uebersicht(sitzung, neu.getID())));
		assertEquals("Schuldner Auschecken", akten.getAkte(uebersicht(sitzung, neu.getID())).getSchuldner().getName1());
	}

	@Test
	public void einsichtGrundWirdProtokolliert() throws Exception {
		Akte neu = anlegen(akten, sitzung, "Schuldner Einsicht");
		AkteUebersicht einsicht = uebersicht(sitzung, neu.getID());
		einsicht.setISNr(neu.getISNr());
		// The stored reason text "Auskunft: Anfrage des Schuldners" is expected split at ": " into
		// EventType "Auskunft" and Grund "Anfrage des Schuldners".
		einsicht.setUserEinsicht("aia-tst-a");
		einsicht.setGrundZurEinsicht("Auskunft: Anfrage des Schuldners");
		assertTrue(akten.saveAktenEinsichtGrund(einsicht));
		try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT EventType, Grund FROM ProtocolDSGVO WHERE ISNr='" + neu.getISNr() + "'")) {
			assertTrue(rs.next());
			assertEquals("Auskunft", rs.getString(1));
			assertEquals("Anfrage des Schuldners", rs.getString(2));
		}
	}

	@Test
	public void forderungenMitKonditionen() throws Exception {
		Akte neu = anlegen(akten, sitzung, "Schuldner Forderungen");
		IDUpdatesArray forderungen = akten.getForderungen(id(sitzung, neu.getID()));
		assertEquals(1, forderungen.getForderungen().length);
		assertEquals(100.0, forderungen.getForderungen()[0].getBetrag(), 0.001);
		assertEquals("BV", forderungen.getKonditionen()[0].getKonditionsArt());
	}

	@Test
	public void neuberechnungenImHintergrund() throws Exception {
		Akte neu = anlegen(akten, sitzung, "Schuldner Berechnung");
		try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement()) {
			// The amount is changed and the average age is cleared directly in the database, so
			// only the recalculation can produce Haupt 250 and an age above 0.
			st.executeUpdate("UPDATE Forderung SET Betrag=250 WHERE AuftragID=" + neu.getID());
			st.executeUpdate("UPDATE Auftrag SET ForderungDurchschnittAlter=NULL WHERE AuftragID=" + neu.getID());
		}
		AktenSuchDaten suche = suche(sitzung);
		suche.setISNr(neu.getISNr());
		akten.updateBerechnungen(suche);
		// These calls only start the work; warte then polls for its results.
		akten.updateForderungdurchschnittsalter(InkaServerTestumgebung.parameter(EmptyParameter.class, sitzung));
		warte("SELECT Haupt FROM AuftragBerechnung WHERE AuftragID=" + neu.getID() + " AND Haupt=250");
		warte("SELECT ForderungDurchschnittAlter FROM Auftrag WHERE AuftragID=" + neu.getID() + " AND ForderungDurchschnittAlter > 0");
	}

	/**
	 * Runs the query up to 100 times, 100 ms apart (about 10 s), until it returns any row;
	 * otherwise the test fails with the query text.
	 */
	private static void warte(String sql) throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
				if (rs.next()) {
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("keine Wirkung: " + sql);
	}

	@Test
	public void aktenzeichenDesGlaeubigersUndVertretersZurIsNr() throws Exception {
		Akte neu = anlegen(akten, sitzung, "Schuldner Aktenzeichen");
		long glvId;
		try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement()) {
			// CLZ 4711 and the creditor's reference are set directly on the creditor of this
			// Akte's order.
			st.executeUpdate("UPDATE Glaeubiger SET CLZ='4711', Aktenzeichen='AZ-GL-9' WHERE GlaeubigerID=(SELECT GlaeubigerID FROM Auftrag WHERE AuftragID=" + neu.getID() + ")");
			com.calvalia.server.aia.data.Partner partner = new com.calvalia.server.aia.data.Partner();
			partner.setName1("Vertreter GmbH");
			partner.setLand("DE");
			partner.setDebitorNr("815");
			// A new representative partner with debtor number 815 is created and linked to the
			// order together with its own reference, AZ-GLV-9.
			glvId = com.calvalia.server.aia.communication.PartnerDataCommunication.createPartner(db, partner);
			st.executeUpdate("UPDATE Auftrag SET GlaeubigerVertreterID=" + glvId + ", GLVAktenzeichen='AZ-GLV-9' WHERE AuftragID=" + neu.getID());
		}
		// The lookups take the debtor number (815) or the CLZ (4711) as ID, and no session is set
		// on these parameters.
		IdParameter debitor = new IdParameter();
		debitor.setID(815);
		assertEquals(Arrays.asList(neu.getISNr()), akten.findISNrForAktenzeichenGLV(Arrays.asList("AZ-GLV-9"), debitor));
		IdParameter clz = new IdParameter();
		clz.setID(4711);
		List<String> isnr = akten.findISNrForAktenzeichenGL(Arrays.asList("AZ-GL-9", "AZ-GL-unbekannt"), clz);
		// The result runs parallel to the input: the unknown reference yields "-" at its own
		// position.
		assertEquals(Arrays.asList(neu.getISNr(), "-"), isnr);
	}

	/** jede Suche gibt ihre Verbindung zurueck: nach 100 Suchen (so viele hat der Pool jdbc/inka hoechstens) gibt es noch eine */
	@Test(timeout = 60000)
	public void aktenzeichenSucheGibtVerbindungZurueck() throws Exception {
		IdParameter clz = new IdParameter();
		clz.setID(4712);
		// CLZ 4712 with AZ-GL-leer matches nothing, so every call returns a single "-"; if
		// connections were not returned, the last call would hang until the timeout.
		for (int i = 0; i < 100; i++) {
			akten.findISNrForAktenzeichenGL(Arrays.asList("AZ-GL-leer"), clz);
		}
		assertEquals(Arrays.asList("-"), akten.findISNrForAktenzeichenGL(Arrays.asList("AZ-GL-leer"), clz));
	}

	@Test
	public void akteOhneSchuldnerWirdNichtAngelegt() throws Exception {
		// An Akte that has a creditor but no debtor (and no ISNr) must be refused.
		Akte akte = InkaServerTestumgebung.parameter(Akte.class, sitzung);
		akte.setGlaeubiger(beteiligter("Gläubiger ohne Schuldner"));
		InkaServerTestumgebung.abgelehnt("Schuldner ist nicht vorhanden", () -> akten.setAkte(akte));
	}

	@Test
	public void ohneRechtOderGueltigeSitzungAbgelehnt() throws Exception {
		// The guest user's session lacks the right to create Akten, so getNextISNr is refused.
		EmptyParameter gast = InkaServerTestumgebung.parameter(EmptyParameter.class, server.sitzung("aia-tst-g"));
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte, um Akten anlegen", () -> akten.getNextISNr(gast));
		AktenSuchDaten fremdeIp = suche(sitzung);
		// Changing only the IP of an otherwise valid search request makes the search fail with the
		// rights message.
		fremdeIp.setIPAddress("10.0.0.1");
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte, um Akten suchen", () -> akten.sucheAkten(fremdeIp));
	}
}
