/*
 * Exercises the Wiedervorlagen SOAP service: create, search, delete and the file overview, each
 * request carrying a session from server.sitzung. wiedervorlage fills the request with session,
 * IP, zeroed ID and MitarbeiterID, the ISNr and a 14-digit date string. The same object type
 * serves as new entry, search filter and delete filter. Users aia-tst-z and aia-tst-b are allowed
 * to create; aia-tst-g is refused.
 */
package de.melvivan.aia.inkaserver.ejb;

import static de.melvivan.aia.inkaserver.ejb.Aufrufe.abgelehnt;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.aendern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.data.Wiedervorlage;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Wiedervorlagen der Akten über SOAP (WiedervorlagenWebService).
 */
public class WiedervorlagenServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static WiedervorlagenServiceBeanSEI wiedervorlagen;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		wiedervorlagen = server.dienst("WiedervorlagenServiceBean", "WiedervorlagenWebService", WiedervorlagenServiceBeanSEI.class);
	}

	/** Suche: ID 0 heißt "nicht nach ID suchen", MitarbeiterID 0 "nicht nach Mitarbeiter" */
	private static Wiedervorlage wiedervorlage(String sitzung, String isnr, String datum) {
		Wiedervorlage wiedervorlage = new Wiedervorlage();
		wiedervorlage.setSessionString(sitzung);
		wiedervorlage.setIPAddress(InkaServerTestumgebung.IP);
		wiedervorlage.setID(0);
		wiedervorlage.setMitarbeiterID(0);
		wiedervorlage.setISNr(isnr);
		wiedervorlage.setDatum(datum);
		return wiedervorlage;
	}

	@Test
	public void wiedervorlagenAnlegenLesenUndLoeschen() throws Exception {
		String sitzung = server.sitzung("aia-tst-z");
		// The second entry gets the higher ID but the earlier date, so the order checked below
		// comes from the date and not from the ID.
		long erste = wiedervorlagen.createWiedervorlage(wiedervorlage(sitzung, "1800001", "20260301000000"));
		long zweite = wiedervorlagen.createWiedervorlage(wiedervorlage(sitzung, "1800001", "20260201000000"));
		assertTrue(erste > 0 && zweite > erste);

		// nach Datum sortiert; Datum in der Suche heißt "vor"
		Wiedervorlage[] gefunden = wiedervorlagen.getWiedervorlagen(wiedervorlage(sitzung, "1800001", null)).getWiedervorlagen();
		assertEquals(2, gefunden.length);
		assertEquals(zweite, gefunden[0].getID());
		// A cut-off between the two dates keeps only the second, earlier entry, hence length 1.
		assertEquals(1, wiedervorlagen.getWiedervorlagen(wiedervorlage(sitzung, "1800001", "20260215000000")).getWiedervorlagen().length);

		Wiedervorlage eine = wiedervorlage(sitzung, null, null);
		// A filter with only the ID set and no ISNr deletes exactly that entry; the following
		// search shows one entry left.
		eine.setID(zweite);
		assertTrue(wiedervorlagen.deleteWiedervorlagen(eine));
		assertEquals(1, wiedervorlagen.getWiedervorlagen(wiedervorlage(sitzung, "1800001", null)).getWiedervorlagen().length);
		// ohne ID: alle der Akte
		assertTrue(wiedervorlagen.deleteWiedervorlagen(wiedervorlage(sitzung, "1800001", null)));
		Wiedervorlage[] keine = wiedervorlagen.getWiedervorlagen(wiedervorlage(sitzung, "1800001", null)).getWiedervorlagen();
		// An emptied result may arrive over SOAP as null instead of an empty array, so both count
		// as no entries.
		assertTrue(keine == null || keine.length == 0);
	}

	@Test
	public void aktenuebersichtDerWiedervorlagen() throws Exception {
		// The Auftrag row for 1800002 is what makes that ISNr an existing file for the overview.
		aendern("INSERT INTO Auftrag (ISNr) VALUES ('1800002')");
		String sitzung = server.sitzung("aia-tst-b");
		wiedervorlagen.createWiedervorlage(wiedervorlage(sitzung, "1800002", "20260101000000"));
		// eine Wiedervorlage ohne Akte trägt nichts bei
		wiedervorlagen.createWiedervorlage(wiedervorlage(sitzung, "1899999", "20260101000000"));
		com.calvalia.server.aia.data.AkteUebersicht[] akten = wiedervorlagen.getAktenuebersicht(wiedervorlage(sitzung, "1800002", null))
				.getAktenUebersicht();
		assertEquals(1, akten.length);
		assertEquals("1800002", akten[0].getISNr());
	}

	@Test
	public void ohneRechtOderSitzungAbgelehnt() throws Exception {
		String gast = server.sitzung("aia-tst-g");
		abgelehnt("Rechte, um Wiedervorlagen erstellen", () -> wiedervorlagen.createWiedervorlage(wiedervorlage(gast, "1800003", "20260101000000")));
		// The session string here was never issued by server.sitzung, so the read is expected to
		// be refused.
		abgelehnt("Rechte, um Wiedervorlagen lesen", () -> wiedervorlagen.getWiedervorlagen(wiedervorlage("5#6", "1800003", null)));
	}
}
