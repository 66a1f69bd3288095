/*
 * Imports the CTI files, reads the order ID of file number 5001 from the database and loads its
 * Akte. It then uploads the sample message XML over PUT to "aianachricht", with the
 * aiaAktenzeichen set to that Akte's ISNr. Next it starts the FREITEXTE import over SOAP. It
 * checks that no NEU import rows and no CTIImportELO rows remain, and that the Akte's archive
 * folder holds a reminder with a label.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;

import de.melvivan.aia.elo.client.impl.ELOClient;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.ejb.CtiImportExportServiceBeanTest;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.sql.Connection;

import org.junit.Test;

/**
 * CTI-Freitextimport (starteImport FREITEXTE) vom gestarteten Server ueber SOAP: die Nachricht des VC zu einer
 * importierten CTI-Akte wird als XML-Dokument in deren ELO-Mappe abgelegt, mit einer Wiedervorlage.
 */
public class ImportFreitexteServiceTest {

	@Test
	public void freitextWirdMitWiedervorlageInEloAbgelegt() throws Exception {
		InkaServerTestumgebung server = InkaServerTestumgebung.get();
		// importieren must run first so that the order with file number 5001 exists; the anzahl
		// query is then used to read that order's AuftragID, not to count.
		ImportAktenServiceTest.importieren();
		long auftragId = CtiImportExportServiceBeanTest.anzahl("SELECT a.AuftragID FROM AuftragCTIInformationen i JOIN Auftrag a ON a.AuftragCTIInformationenID = i.ID WHERE i.aktennummer = 5001");
		Akte akte;
		try (Connection verbindung = InkaServerTestumgebung.datenbank()) {
			akte = AkteDataCommunication.getAkte(verbindung, auftragId);
		}
		// The replace matches the opening tag plus the next "<", so only the exact value 100001 is
		// swapped for the real ISNr, which ties the message to the imported Akte.
		String xml = CtiImportExportServiceBeanTest.ressource("/cti/aianachricht-beispiel.xml").replace("<aiaAktenzeichen>100001<", "<aiaAktenzeichen>" + akte.getISNr() + "<");
		// HTTP 204 (No Content) is the expected answer for an accepted upload.
		assertEquals(204, CtiImportExportServiceBeanTest.put("aianachricht", xml));

		String antwort = CtiImportExportServiceBeanTest.soap("starteImport", "<arg0><ipAdresse>" + InkaServerTestumgebung.IP
				+ "</ipAdresse><schnittstelleImport>FREITEXTE</schnittstelleImport><sessionString>" + server.sitzung("aia-tst-b") + "</sessionString></arg0>");
		assertTrue(antwort, antwort.contains("<importStatus>OK</importStatus>"));
		// With no NEU rows left for CTI_IMPORT_FREITEXTE and an empty CTIImportELO table, the
		// import has no pending work from this upload.
		assertEquals(0, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM CTIImport WHERE Schnittstelle = 'CTI_IMPORT_FREITEXTE' AND Status = 'NEU'"));
		assertEquals(0, CtiImportExportServiceBeanTest.anzahl("SELECT COUNT(*) FROM CTIImportELO"));

		ELOClient elo = new ELOClient();
		elo.login(ELOServerUtils.resolveELOConfigData("inkaDEV"));
		String mappe = ELOServerUtils.createPathMappe(akte);
		// The folder path is built from the Akte by ELOServerUtils; any reminder in that folder
		// with a non-null label makes the check pass.
		assertTrue(elo.searchReminders(elo.getObjectIdByPath(mappe)).stream().anyMatch(w -> w.getLabel() != null));
		elo.logout();
	}
}
