/*
 * Calls the archive service over SOAP and checks its effects with the project's own archive
 * client. Setup binds the port from the WSDL URL and service QName. elo() logs a client in with
 * configuration resolved for inkaDEV, and akte() loads an order from the database by the test
 * order's ID. One test reads indexing data and creates, finds and removes a follow-up entry. The
 * other creates a case folder, moves it under GiftschrankDSGVO with the client and deletes it
 * there through the service.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.EloWiedervorlage;

import de.melvivan.aia.elo.client.impl.ELOClient;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.TestAkte;

import java.net.URL;
import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * EloService über SOAP gegen den gestarteten Server; das Archiv prüft der Test mit dem ELO-Client des Projekts.
 */
public class EloServiceBeanTest {

	private static InkaServerTestumgebung umgebung;

	static EloServiceBeanSEI dienst;

	@BeforeClass
	public static void starten() throws Exception {
		umgebung = InkaServerTestumgebung.get();
		Service service = Service.create(new URL(umgebung.url("/webservices/EloServiceBean?wsdl")),
				new QName("http://inkaserver.example/inkaserver/ws", "EloWebService"));
		dienst = service.getPort(EloServiceBeanSEI.class);
	}

	/**
	 * Each call logs in a new client; the caller must call logout, as the folder test does at its
	 * end.
	 */
	static ELOClient elo() throws Exception {
		ELOClient client = new ELOClient();
		client.login(ELOServerUtils.resolveELOConfigData("inkaDEV"));
		return client;
	}

	static Akte akte(TestAkte testAkte) throws Exception {
		// The connection is closed as soon as getAkte returns, so the order is fully read before
		// that.
		try (Connection c = InkaServerTestumgebung.datenbank()) {
			return AkteDataCommunication.getAkte(c, testAkte.auftragId);
		}
	}

	@Test
	public void verschlagwortungUndWiedervorlagenAnlegenSuchenLoeschen() throws Exception {
		TestAkte akte = TestAkte.anlegen("7300011", "Gläubiger ELO", 2, "202601050000000", "schuldner@mail.example");

		// Indexing data for the order: the test expects its ISNr, the user aia-tst-a as Bearbeiter
		// and the document class Sonstiges.
		Map<String, String> daten = dienst.getDocumentVerschlagwortungData(akte.auftragId);
		assertEquals(akte.isnr, daten.get("InkassoNr"));
		assertEquals("aia-tst-a", daten.get("Bearbeiter"));
		assertEquals("Sonstiges", daten.get("KlassDok"));

		EloWiedervorlage wv = new EloWiedervorlage();
		wv.setAktenId(akte.auftragId);
		wv.setEloPfad(akte.eloPfad());
		wv.setBezeichnung("POST " + akte.isnr);
		wv.setBemerkung("Bitte prüfen");
		wv.setReceiverName("GruppeAIPost");
		wv.setDatum("15.01.2027");
		wv.setPrio('B');
		// With null as the ID list the call adds the entry, which the search below then finds
		// exactly once.
		assertTrue(dienst.updateEloWiedervorlagen(wv, null));

		List<EloWiedervorlage> gefunden = dienst.findEloWiedervorlagen(akte.eloPfad(), akte.auftragId);
		assertEquals(1, gefunden.size());
		assertEquals("POST " + akte.isnr, gefunden.get(0).getBezeichnung());
		assertEquals("15.01.2027", gefunden.get(0).getDatum());

		// The second call passes the found entry's ID, and the search afterwards finds nothing for
		// the order.
		wv.setBezeichnung(null);
		assertTrue(dienst.updateEloWiedervorlagen(wv, Collections.singletonList(gefunden.get(0).getWvId())));
		// eine leere Liste kommt über SOAP als null an
		List<EloWiedervorlage> danach = dienst.findEloWiedervorlagen(akte.eloPfad(), akte.auftragId);
		assertTrue(danach == null || danach.isEmpty());
	}

	@Test
	public void inkassoMappeAnlegenUndGiftschrankMappeLoeschen() throws Exception {
		TestAkte testAkte = TestAkte.anlegen("7300012", "Gläubiger Giftschrank", 2, "202601050000000", "schuldner@mail.example");
		Akte akte = akte(testAkte);

		assertTrue(dienst.createInkassoMappe(akte));
		ELOClient elo = elo();
		// The client confirms that the service created a folder at the order's archive path.
		assertTrue(elo.checkArchivePath(testAkte.eloPfad()));

		// Moving puts the folder under the GiftschrankDSGVO prefix; the service's delete must
		// remove it from there, and checkArchivePath then returns false.
		assertTrue(elo.moveArchivePathToGiftschrank(testAkte.eloPfad()));
		assertTrue(elo.checkArchivePath("/GiftschrankDSGVO" + testAkte.eloPfad()));
		assertTrue(dienst.deleteGiftschrankMappe(akte));
		assertFalse(elo.checkArchivePath("/GiftschrankDSGVO" + testAkte.eloPfad()));
		elo.logout();
	}
}
