/*
 * Tests the print service over SOAP: printing, archiving without printing, reprinting by ID,
 * deleting, searching and loading correspondence records. Print output is detected by listing the
 * directory of DateiDruckDienst before and after a call and taking the difference, so each new
 * file is one print job. Records are found by ISNr through sucheSchriftwechsel. Their status is G
 * after a successful print and F after archiving or a failed printer lookup. Two tests change the
 * server setting detec.servicename and restore it to Detec in a finally block.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customdata.DetecParameter;
import com.calvalia.server.aia.data.ISNrParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Schriftwechsel;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.stubs.drucker.DateiDruckDienst;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.ws.soap.SOAPFaultException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Detec-Druck über SOAP: Drucken auf den Drucker-Stand-in (stubs/printer), Ablegen, Nachdrucken, Löschen, Suchen
 * und Laden der Schriftwechsel.
 */
public class DetecServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static DetecServiceBeanSEI detec;

	private static String sitzung;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		detec = server.dienst("DetecServiceBean", "DetectWebService", DetecServiceBeanSEI.class);
		sitzung = server.sitzung("aia-tst-k");
	}

	@Test
	public void druckenGehtAnDenDruckerUndSetztStatusG() throws Exception {
		// Snapshot of existing print files; removing it from the later listing isolates the job
		// from this call even when earlier tests left files behind.
		Set<File> vorher = druckauftraege();
		// ISO-8859-1 maps each character to exactly one byte, so the array can be compared byte
		// for byte with the written file.
		byte[] brief = "%PDF-1.4 Brief an den Schuldner".getBytes(StandardCharsets.ISO_8859_1);
		detec.print(brief("IS-DETEC-1", brief, 0));
		Set<File> neu = druckauftraege();
		neu.removeAll(vorher);
		// Exactly one new file: a single print call must produce a single job.
		assertEquals(1, neu.size());
		assertArrayEquals(brief, Files.readAllBytes(neu.iterator().next().toPath()));
		Schriftwechsel[] gefunden = detec.sucheSchriftwechsel(suche("IS-DETEC-1"));
		assertEquals(1, gefunden.length);
		assertEquals("G", gefunden[0].getStatus());
	}

	@Test
	public void ablegenOhneDruckBleibtStatusFUndSetztOwkAufNein() throws Exception {
		long auftragID;
		try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement()) {
			// Inserts an order row directly with AbrechnungOhneWeitereKosten set to 'J' and keeps
			// its generated key, so the archive call refers to a real order.
			st.executeUpdate("INSERT INTO Auftrag (ISNr, AbrechnungOhneWeitereKosten) VALUES ('IS-DETEC-2', 'J')", Statement.RETURN_GENERATED_KEYS);
			try (ResultSet rs = st.getGeneratedKeys()) {
				rs.next();
				auftragID = rs.getLong(1);
			}
		}
		Set<File> vorher = druckauftraege();
		DetecParameter parameter = brief("IS-DETEC-2", new byte[] { 1, 2, 3 }, auftragID);
		// With this flag set, archiving is expected to reset the order's
		// AbrechnungOhneWeitereKosten to 'N', which the query at the end checks.
		parameter.setAusschlussOhneWeitereKosten(true);
		detec.archive(parameter);
		// An unchanged file set shows that archive produced no print job.
		assertEquals(vorher, druckauftraege());
		Schriftwechsel[] gefunden = detec.sucheSchriftwechsel(suche("IS-DETEC-2"));
		assertEquals("F", gefunden[0].getStatus());
		try (Connection db = InkaServerTestumgebung.datenbank();
				PreparedStatement st = db.prepareStatement("SELECT AbrechnungOhneWeitereKosten FROM Auftrag WHERE AuftragID = ?")) {
			st.setLong(1, auftragID);
			try (ResultSet rs = st.executeQuery()) {
				rs.next();
				assertEquals("N", rs.getString(1));
			}
		}
	}

	@Test
	public void nachdruckNachIdLaedtInhaltUndLoeschenMarkiert() throws Exception {
		byte[] inhalt = "Mahnung".getBytes(StandardCharsets.UTF_8);
		// Archived first, so a record with status F exists before the reprint; its ID is taken
		// from the search result.
		detec.archive(brief("IS-DETEC-3", inhalt, 0));
		long id = detec.sucheSchriftwechsel(suche("IS-DETEC-3"))[0].getID();

		Set<File> vorher = druckauftraege();
		// The reprint parameter is filled by hand and carries the record ID, not the ISNr.
		ISNrParameter nachdruck = new ISNrParameter();
		nachdruck.setSessionString(sitzung);
		nachdruck.setIPAddress(InkaServerTestumgebung.IP);
		nachdruck.setID(id);
		detec.reprint(nachdruck);
		Set<File> neu = druckauftraege();
		neu.removeAll(vorher);
		assertArrayEquals(inhalt, Files.readAllBytes(neu.iterator().next().toPath()));

		Schriftwechsel voll = detec.getFullSchriftwechsel(id(id));
		// After the reprint the full load shows status G and returns the stored content bytes
		// unchanged.
		assertEquals("G", voll.getStatus());
		assertArrayEquals(inhalt, voll.getInhalt());

		// Delete only marks the record: it can still be loaded afterwards, with isDeleted true.
		detec.delete(id(id));
		assertTrue(detec.getFullSchriftwechsel(id(id)).isDeleted());
	}

	@Test
	public void ohneDruckerNameWirdNichtGedrucktUndNichtsGespeichert() throws Exception {
		// With the service name none the print call fails with a fault that names the setting, and
		// no record is stored.
		server.einstellung("detec.servicename", "none");
		try {
			assertTrue(assertThrows(SOAPFaultException.class, () -> detec.print(brief("IS-DETEC-4", new byte[] { 1 }, 0))).getMessage()
					.contains("Kein Printservice eingetragen (none)"));
		} finally {
			// Restored even when the assertion fails, because the setting lives on the server
			// shared by all test classes.
			server.einstellung("detec.servicename", "Detec");
		}
		// No record exists for this ISNr, and the search answers with null rather than an empty
		// array.
		assertNull(detec.sucheSchriftwechsel(suche("IS-DETEC-4")));
	}

	@Test
	public void druckerWirdUeberNamensteilGefundenSonstBleibtStatusF() throws Exception {
		// This value is only part of the printer's name, yet the printer is found and the status
		// becomes G.
		server.einstellung("detec.servicename", "Stand-in");
		try {
			detec.print(brief("IS-DETEC-5", new byte[] { 1 }, 0));
			assertEquals("G", detec.sucheSchriftwechsel(suche("IS-DETEC-5"))[0].getStatus());
			// A name that matches no printer makes print fail, but the record is still saved, with
			// status F.
			server.einstellung("detec.servicename", "Kyocera");
			assertTrue(assertThrows(SOAPFaultException.class, () -> detec.print(brief("IS-DETEC-6", new byte[] { 1 }, 0))).getMessage()
					.contains("Drucker Kyocera nicht gefunden."));
			assertEquals("F", detec.sucheSchriftwechsel(suche("IS-DETEC-6"))[0].getStatus());
		} finally {
			server.einstellung("detec.servicename", "Detec");
		}
	}

	/**
	 * listFiles returns null when the directory does not exist, so an empty set is used and every
	 * later file counts as new.
	 */
	private static Set<File> druckauftraege() {
		File[] dateien = DateiDruckDienst.verzeichnis().listFiles();
		return dateien == null ? new HashSet<>() : new HashSet<>(Arrays.asList(dateien));
	}

	/**
	 * Print and archive parameter for the class session; tests that use no order row pass 0 as
	 * auftragID.
	 */
	private static DetecParameter brief(String isnr, byte[] inhalt, long auftragID) {
		DetecParameter parameter = new DetecParameter();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		parameter.setAuftragID(auftragID);
		parameter.setISNr(isnr);
		parameter.setBeteiligter("S");
		parameter.setEmpfaenger("Max Schuldner");
		parameter.setBetreff("Zahlungserinnerung");
		parameter.setInhalt(inhalt);
		parameter.setVorschauText("Sehr geehrter Herr Schuldner");
		return parameter;
	}

	/**
	 * Search parameter with only ISNr set, so the results match on that number.
	 */
	private static Schriftwechsel suche(String isnr) {
		Schriftwechsel parameter = new Schriftwechsel();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		parameter.setISNr(isnr);
		return parameter;
	}

	/**
	 * ID parameter for the class session, used for the full load and for deletion.
	 */
	private static IdParameter id(long id) {
		IdParameter parameter = new IdParameter();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		parameter.setID(id);
		return parameter;
	}
}
