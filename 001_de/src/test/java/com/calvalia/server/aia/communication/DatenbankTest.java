/*
 * Runs two database paths of the server against the test database: creating and reading back a
 * partner, and drawing the next IS number. Each test opens its own connection with
 * try-with-resources after the class setup has started the shared test environment.
 */
package com.calvalia.server.aia.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.data.Partner;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die Datenzugriffe des Servers auf jdbc/inka: Prozeduraufrufe und T-SQL laufen unveraendert.
 */
public class DatenbankTest {

	@BeforeClass
	public static void starten() throws Exception {
		// Called once per class so that the server and its database exist before any test asks for
		// a connection.
		InkaServerTestumgebung.get();
	}

	@Test
	public void insertProzedurGibtNeueIdUndZeileIstLesbar() throws Exception {
		try (Connection verbindung = InkaServerTestumgebung.datenbank()) {
			Partner partner = new Partner();
			partner.setName1("Muster GmbH");
			partner.setLand("DE");
			long id = PartnerDataCommunication.createPartner(verbindung, partner);
			assertTrue(id > 0);
			assertEquals("Muster GmbH", PartnerDataCommunication.getPartner(verbindung, id).getName1());
			// A second insert of the very same Partner object must succeed and return a larger id,
			// so a repeated insert is not rejected as a duplicate.
			assertTrue(PartnerDataCommunication.createPartner(verbindung, partner) > id);
		}
	}

	@Test
	public void naechsteIsNrZaehltHoch() throws Exception {
		try (Connection verbindung = InkaServerTestumgebung.datenbank()) {
			long erste = AkteDataCommunication.getNextISNr(verbindung);
			// Two successive calls on one connection must differ by exactly one, e.g. 1000
			// followed by 1001.
			assertEquals(erste + 1, AkteDataCommunication.getNextISNr(verbindung));
		}
	}
}
