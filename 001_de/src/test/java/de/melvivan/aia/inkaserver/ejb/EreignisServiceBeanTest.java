/*
 * Tests the event service and its bookings over SOAP, creating orders through the Akte service as
 * needed. All calls run under the aia-tst-bkr session. Each event built here carries one booking
 * of 50.0 that matches BetragHF, so searches can find it by order, participant, type and date
 * range. The tests cover create, read, search, full and selective update, booking update and
 * delete. They also cover the effect of purpose TG on AbrechnungOhneWeitereKosten and the refusal
 * for aia-tst-g.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.BuchungSuche;
import com.calvalia.server.aia.customdata.BuchungsInfo;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.IdParameter;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Ereignisse und Buchungen ueber SOAP.
 */
public class EreignisServiceBeanTest {

	private static final String IP = InkaServerTestumgebung.IP;

	private static InkaServerTestumgebung server;

	private static AkteServiceBeanSEI akten;

	private static EreignisServiceBeanSEI ereignisse;

	private static String sitzung;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		akten = server.dienst("AkteServiceBean", "AkteWebService", AkteServiceBeanSEI.class);
		ereignisse = server.dienst("EreignisServiceBean", "EreignisWebService", EreignisServiceBeanSEI.class);
		sitzung = server.sitzung("aia-tst-bkr");
	}

	/**
	 * Builds an event with exactly one booking whose amount equals BetragHF; only the order ID and
	 * Zweck vary between calls.
	 */
	private static Ereignis ereignis(long auftragId, String zweck) throws Exception {
		Ereignis ereignis = InkaServerTestumgebung.parameter(Ereignis.class, sitzung);
		ereignis.setAuftragID(auftragId);
		ereignis.setName("Zahlung");
		ereignis.setZweck(zweck);
		ereignis.setEreignisDatum("20260105000000");
		ereignis.setBetragHF(50.0);
		ereignis.setBemerkung("erste Rate");
		Buchung buchung = new Buchung();
		buchung.setSHKz("H");
		buchung.setZweck("HF");
		buchung.setBeteiligter("SCH");
		buchung.setBetrag(50.0);
		buchung.setWaehrung(1);
		buchung.setBelegDatum("20260105000000");
		buchung.setBuchen("B");
		ereignis.setBuchungen(new Buchung[] { buchung });
		return ereignis;
	}

	/**
	 * ID parameter for the class session, built by the helper in AkteServiceBeanTest.
	 */
	private static IdParameter id(long id) throws Exception {
		return AkteServiceBeanTest.id(sitzung, id);
	}

	/**
	 * A booking search parameter carrying only the order ID, so sucheBuchungen returns the
	 * bookings of that one order.
	 */
	private static Buchung buchungenDes(long auftragId) throws Exception {
		Buchung suche = InkaServerTestumgebung.parameter(Buchung.class, sitzung);
		suche.setAuftragID(auftragId);
		return suche;
	}

	@Test
	public void ereignisMitBuchungAnlegenLesenUndSuchen() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Ereignis");
		long id = ereignisse.createEreignis(ereignis(akte.getID(), "ZA"));
		assertTrue(id > 0);
		Ereignis gelesen = ereignisse.getEreignis(id(id));
		assertEquals("Zahlung", gelesen.getName());
		assertEquals(50.0, gelesen.getBetragHF(), 0.001);
		assertEquals(1, gelesen.getBuchungen().length);

		Ereignis suche = InkaServerTestumgebung.parameter(Ereignis.class, sitzung);
		suche.setAuftragID(akte.getID());
		// The order was just created, so its only event is the new one at index 0.
		assertEquals(id, ereignisse.sucheEreignisse(suche)[0].getID());

		// One event with one booking gives exactly one booking for the order, and it points back
		// to the event.
		Buchung[] buchungen = ereignisse.sucheBuchungen(buchungenDes(akte.getID()));
		assertEquals(1, buchungen.length);
		assertEquals(id, buchungen[0].getEreignisID());

		// The window starts at the booking date and ends one day later, with participant SCH and
		// type B as in ereignis.
		BuchungSuche alle = InkaServerTestumgebung.parameter(BuchungSuche.class, sitzung);
		alle.setBeteiligter("SCH");
		alle.setTypen("B");
		alle.setDatumVon("20260105000000");
		alle.setDatumBis("20260106000000");
		boolean gefunden = false;
		// Other tests add matching bookings too, so the loop only checks that the new booking is
		// among the results.
		for (Buchung buchung : ereignisse.sucheAlleBuchungen(alle)) {
			gefunden |= buchung.getID() == buchungen[0].getID();
		}
		assertTrue(gefunden);

		// BuchungsInfo links a booking back to the order's ISNr and to its event.
		BuchungsInfo[] info = ereignisse.getBuchungsInfo(new IdParameter[] { id(buchungen[0].getID()) });
		assertEquals(akte.getISNr(), info[0].getISNR());
		assertEquals(id, info[0].getEreignisID());
	}

	@Test
	public void owkZweckSetztAbrechnungOhneWeitereKostenAufNein() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner owK");
		try (java.sql.Connection db = InkaServerTestumgebung.datenbank(); java.sql.Statement st = db.createStatement()) {
			// Sets the flag to 'J' directly in the database, so the effect of each purpose can be
			// observed.
			st.executeUpdate("UPDATE Auftrag SET AbrechnungOhneWeitereKosten='J' WHERE AuftragID=" + akte.getID());
		}
		AkteUebersicht uebersicht = AkteServiceBeanTest.uebersicht(sitzung, akte.getID());
		// An event with purpose ZA leaves the flag true; the one with TG below switches it to
		// false.
		ereignisse.createEreignis(ereignis(akte.getID(), "ZA"));
		assertTrue(akten.getAkte(uebersicht).isAbrechnungOhneWeitereKosten());
		ereignisse.createEreignis(ereignis(akte.getID(), "TG"));
		assertFalse(akten.getAkte(uebersicht).isAbrechnungOhneWeitereKosten());
	}

	@Test
	public void ereignisAendernTeilweiseAendernUndLoeschen() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Aendern");
		long id = ereignisse.createEreignis(ereignis(akte.getID(), "ZA"));
		Ereignis ereignis = ereignisse.getEreignis(id(id));
		// An object read from the service does not carry the session and IP needed for the update,
		// so both are set again.
		ereignis.setSessionString(sitzung);
		ereignis.setIPAddress(IP);
		ereignis.setBetragHF(75.0);
		// The full update sends the read event with a new amount and no bookings array.
		ereignis.setBuchungen(null);
		assertTrue(ereignisse.updateEreignis(ereignis));

		Ereignis teil = InkaServerTestumgebung.parameter(Ereignis.class, sitzung);
		teil.setID(id);
		teil.setReferenz("Beleg 7");
		// The selective update sets only Referenz; the reads below show that the amount from the
		// full update and the original Bemerkung both remain.
		assertTrue(ereignisse.updateEreignisSelective(teil));
		Ereignis gelesen = ereignisse.getEreignis(id(id));
		assertEquals(75.0, gelesen.getBetragHF(), 0.001);
		assertEquals("Beleg 7", gelesen.getReferenz());
		assertEquals("erste Rate", gelesen.getBemerkung());

		assertTrue(ereignisse.deleteEreignis(id(id)));
		// Reading a deleted ID still returns an object, but its ID is Long.MIN_VALUE; the order's
		// bookings are gone as well.
		assertEquals(Long.MIN_VALUE, ereignisse.getEreignis(id(id)).getID());
		Buchung[] keine = ereignisse.sucheBuchungen(buchungenDes(akte.getID()));
		assertTrue(keine == null || keine.length == 0);
	}

	@Test
	public void buchungenEinesEreignissesAendern() throws Exception {
		Akte akte = AkteServiceBeanTest.anlegen(akten, sitzung, "Schuldner Buchungen");
		long id = ereignisse.createEreignis(ereignis(akte.getID(), "ZA"));
		Ereignis ereignis = ereignisse.getEreignis(id(id));
		ereignis.setSessionString(sitzung);
		ereignis.setIPAddress(IP);
		// Changes the amount on the read event's booking, and updateBuchungen saves it; the search
		// then shows 80.0.
		ereignis.getBuchungen()[0].setBetrag(80.0);
		ereignisse.updateBuchungen(ereignis);
		assertEquals(80.0, ereignisse.sucheBuchungen(buchungenDes(akte.getID()))[0].getBetrag(), 0.001);
	}

	@Test
	public void ohneRechtAbgelehntUndLeereSucheLeer() throws Exception {
		// Order ID 1 is not looked up by the test; the aia-tst-g session must be refused with the
		// rights message for creating events.
		Ereignis gast = ereignis(1, "ZA");
		gast.setSessionString(server.sitzung("aia-tst-g"));
		InkaServerTestumgebung.abgelehnt("nicht die entsprechenden Rechte, um Ereignis erstellen", () -> ereignisse.createEreignis(gast));
		// An order ID for which no bookings are expected; null or an empty array both count as
		// empty.
		Buchung[] keine = ereignisse.sucheBuchungen(buchungenDes(999999));
		assertTrue(keine == null || keine.length == 0);
	}
}
