/*
 * Tests the history web service over SOAP by creating Akten through the file service, changing
 * their data directly in the database, and reading back what the history recorded. Each release
 * followed by a checkout stores the current state, so the tests place their direct SQL changes
 * before or after those calls to decide which values land in the history. Static fields, set once
 * before all tests, hold the server, the two ports and a session for aia-tst-bkr. Further tests
 * add a debtor note, rebuild the history while rows are locked to provoke a concurrent-run
 * refusal, and check that a guest session is refused.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.HistorieDaten;
import com.calvalia.server.aia.customdata.HistorieDatenEintrag;
import com.calvalia.server.aia.customdata.HistorySuchDaten;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.customdata.StatusDatenContainer;
import com.calvalia.server.aia.communication.PartnerDataCommunication;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Partner;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Historie einer Akte ueber SOAP: Konditionen, Korrespondenten, Schuldner, Neuaufbau.
 */
public class HistoryServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static HistoryServiceBeanSEI historie;

	private static AkteServiceBeanSEI akten;

	private static String sitzung;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		historie = server.dienst("HistoryServiceBean", "HistoryWebService", HistoryServiceBeanSEI.class);
		akten = server.dienst("AkteServiceBean", "AkteWebService", AkteServiceBeanSEI.class);
		sitzung = server.sitzung("aia-tst-bkr");
	}

	/**
	 * Builds the search key from both the ID and the ISNr of the Akte. One test clears the ISNr
	 * afterwards to check that the ID alone gives the same result.
	 */
	private static HistorySuchDaten suche(Akte akte) throws Exception {
		HistorySuchDaten suche = InkaServerTestumgebung.parameter(HistorySuchDaten.class, sitzung);
		suche.setID(akte.getID());
		suche.setISNr(akte.getISNr());
		return suche;
	}

	/**
	 * Creates a partner with country DE directly through PartnerDataCommunication on the given
	 * connection. Returns its new ID, which is then written into the Auftrag row as the
	 * correspondent.
	 */
	private static long korrespondent(Connection db, String name) throws Exception {
		Partner partner = new Partner();
		partner.setName1(name);
		partner.setLand("DE");
		return PartnerDataCommunication.createPartner(db, partner);
	}

	/** gibt die Akte mit Grund frei und checkt sie wieder aus: der Stand wird in die Historie gesichert */
	private static void freigebenUndAuschecken(Akte akte, String grund) throws Exception {
		AkteUebersicht uebersicht = AkteServiceBeanTest.uebersicht(sitzung, akte.getID());
		uebersicht.setBemerkung(grund);
		akten.releaseAkte(uebersicht);
		akten.checkoutAkte(AkteServiceBeanTest.uebersicht(sitzung, akte.getID()));
	}

	/**
	 * Runs one SQL update on its own connection, which is closed afterwards; the change bypasses
	 * the services entirely.
	 */
	private static void aendern(String sql) throws Exception {
		try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement()) {
			st.executeUpdate(sql);
		}
	}

	@Test
	public void konditionenAusDerHistorie() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Historie");
		freigebenUndAuschecken(akte, null);
		// The value is changed only after the first saved state, and the history is read after a
		// release whose reason becomes the remark. The asserts expect the first entry still to
		// hold 10.0 rather than the new 20, with that reason as its remark.
		aendern("UPDATE Konditionen SET Wert=20 WHERE AuftragID=" + akte.getID());
		akten.releaseAkte(uebersichtMitGrund(akte, "Wert erhöht"));

		HistorieDaten konditionen = historie.getKonditionen(suche(akte));
		assertEquals(10.0, konditionen.getKonditionen()[0].getWert(), 0.001);
		assertEquals("Wert erhöht", konditionen.getBemerkung()[0]);
	}

	/** ohne Wechsel leer, ohne Aktenstatus ohne Bemerkung, mit Bemerkung "{ID,Datum}Text" im Aktenstatus deren Text */
	@Test
	public void korrespondentenAusDerHistorieMitBemerkungAusDemAktenstatus() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Korrespondenz");
		// A fresh Akte with no correspondent change has no history entries; both null and an empty
		// array are accepted.
		Beteiligter[] ohneWechsel = historie.getKorrespondenten(suche(akte)).getKorrespondenten();
		assertTrue(ohneWechsel == null || ohneWechsel.length == 0);

		try (Connection db = InkaServerTestumgebung.datenbank()) {
			// Order matters here. The old correspondent is set, the state is saved by release and
			// checkout, and only then is the new one set, so index 0 of the history holds the old
			// correspondent.
			aendern("UPDATE Auftrag SET KorrespondentID=" + korrespondent(db, "Alter Korrespondent") + " WHERE AuftragID=" + akte.getID());
			freigebenUndAuschecken(akte, null);
			aendern("UPDATE Auftrag SET KorrespondentID=" + korrespondent(db, "Neuer Korrespondent") + " WHERE AuftragID=" + akte.getID());
		}
		HistorieDaten ohneStatus = historie.getKorrespondenten(suche(akte));
		Beteiligter alter = ohneStatus.getKorrespondenten()[0];
		assertEquals("Alter Korrespondent", alter.getName1());

		// The remark key is built from the old correspondent's ID and the first history date just
		// read, so it names that very entry; type 1 is used as given.
		StatusDaten umzug = new StatusDaten();
		umzug.setID(akte.getID());
		umzug.setTyp(1);
		umzug.setBemerkung("{" + alter.getID() + "," + ohneStatus.getDatum()[0] + "}Umzug");
		StatusDatenContainer aktenStatus = InkaServerTestumgebung.parameter(StatusDatenContainer.class, sitzung);
		aktenStatus.setAkteID(akte.getID());
		aktenStatus.setStatusDaten(new StatusDaten[] { umzug });
		server.dienst("StatusDatenServiceBean", "StatusDatenWebService", StatusDatenServiceBeanSEI.class).setAktenStatus(aktenStatus);
		assertEquals("Umzug", historie.getKorrespondenten(suche(akte)).getBemerkung()[0]);

		// nur mit der ID gesucht (ohne ISNr) dasselbe
		HistorySuchDaten nurId = suche(akte);
		nurId.setISNr(null);
		assertEquals("Umzug", historie.getKorrespondenten(nurId).getBemerkung()[0]);
	}

	private static AkteUebersicht uebersichtMitGrund(Akte akte, String grund) throws Exception {
		AkteUebersicht uebersicht = AkteServiceBeanTest.uebersicht(sitzung, akte.getID());
		uebersicht.setBemerkung(grund);
		return uebersicht;
	}

	@Test
	public void schuldnerHistorieEintragenUndLesen() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Notiz");
		HistorieDatenEintrag eintrag = InkaServerTestumgebung.parameter(HistorieDatenEintrag.class, sitzung);
		eintrag.setAuftragId(akte.getID());
		eintrag.setDatum(new Date());
		eintrag.setMitarbeiter(1);
		eintrag.setBemerkung("neue Anschrift");
		historie.addSchuldnerHistoryDaten(eintrag);
		assertEquals("neue Anschrift", historie.getSchuldner(suche(akte)).getBemerkung()[0]);

		// The same entry object is reused with an ID that no Akte has, and the add must be refused
		// with that text. The lambda returns null because its body is a statement and abgelehnt
		// takes a value-returning call.
		eintrag.setAuftragId(999999);
		InkaServerTestumgebung.abgelehnt("keine Akte zur ID 999999", () -> {
			historie.addSchuldnerHistoryDaten(eintrag);
			return null;
		});
	}

	@Test
	public void historieNeuAufbauenFasstGleicheStaendeZusammen() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Neuaufbau");
		// Three save cycles with nothing changed in between leave three stored rows in _Forderung.
		for (int i = 0; i < 3; i++) {
			freigebenUndAuschecken(akte, null);
		}
		assertEquals(3, gesicherteForderungen(akte));
		// solange der Neuaufbau an einer gesperrten Zeile wartet, wird ein zweiter abgelehnt
		try (Connection sperre = InkaServerTestumgebung.datenbank(); Statement st = sperre.createStatement()) {
			// Autocommit is off, so the FOR UPDATE lock on this Akte's _Forderung rows stays held
			// until the rollback below.
			sperre.setAutoCommit(false);
			st.executeQuery("SELECT * FROM _Forderung WHERE AuftragID=" + akte.getID() + " FOR UPDATE").close();
			// The rebuild call returns true while the lock is still held, so its work continues
			// after the call returns. The 200 ms sleep gives it time to reach the locked rows
			// before the second call, which must then be refused.
			assertTrue(historie.updateHistoryData(AkteServiceBeanTest.id(sitzung, akte.getID())));
			Thread.sleep(200);
			InkaServerTestumgebung.abgelehnt("läuft bereits", () -> historie.updateHistoryData(AkteServiceBeanTest.id(sitzung, akte.getID())));
			// Rolling back releases the lock and lets the waiting rebuild go on.
			sperre.rollback();
		}
		// Polls every 100 ms for at most 100 rounds, about 10 seconds, until the count leaves 3.
		// The rebuild is expected to have merged the unchanged states down to 2 rows.
		for (int i = 0; i < 100 && gesicherteForderungen(akte) == 3; i++) {
			Thread.sleep(100);
		}
		assertEquals(2, gesicherteForderungen(akte));
	}

	/**
	 * Counts the stored history rows of the Akte with a direct query on its own connection.
	 */
	private static int gesicherteForderungen(Akte akte) throws Exception {
		try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM _Forderung WHERE AuftragID=" + akte.getID())) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void ohneRechtAbgelehnt() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Gast");
		HistorySuchDaten gast = suche(akte);
		// Only the session string is swapped to a guest session while the Akte and key stay valid,
		// so the refusal has to come from the rights check.
		gast.setSessionString(server.sitzung("aia-tst-g"));
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte", () -> historie.getKonditionen(gast));
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte", () -> historie.updateHistoryData(AkteServiceBeanTest.id(gast.getSessionString(), 1)));
	}
}
