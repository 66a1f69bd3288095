/*
 * Checks the data-protection jobs end to end. Test files are created in the database and in the
 * document archive, and the jobs are started through JobLauf. Afterwards the database rows, the
 * QuartzJobEvent remarks and the archive folders are checked. The delete step is checked on the
 * /GiftschrankDSGVO path that the anonymise run moved the folder to, so the two runs must stay in
 * this order. The last test checks the parsing of the age limit directly, with no job run.
 */
package de.melvivan.aia.inkaserver.akte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;

import de.melvivan.aia.elo.client.impl.ELOClient;
import de.melvivan.aia.elo.client.model.verschlagwortung.impl.ELOVerschlagwortungCreator;
import de.melvivan.aia.inka.core.elo.verschlagwortung.KlassDoku;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.JobLauf;
import de.melvivan.aia.inkaserver.test.TestAkte;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DSGVO-Jobs über die Job-Seite des gestarteten Servers: erst Anonymisieren (Altersgrenze 3 Jahre), dann Löschen
 * (10 Jahre); eine jüngere abgeschlossene Akte bleibt unberührt. Dazu die Regeln, auf denen die Jobs stehen.
 */
public class DsgvoJobsTest {

	@BeforeClass
	public static void starten() throws Exception {
		InkaServerTestumgebung.get();
	}

	/**
	 * Logs in to the archive, creates the file's folder with its index data and puts one reminder
	 * on it. The connection is closed before returning, but the client stays logged in, so the
	 * caller must log out.
	 */
	private static ELOClient mappeMitWiedervorlage(TestAkte testAkte) throws Exception {
		ELOClient elo = new ELOClient();
		elo.login(ELOServerUtils.resolveELOConfigData("inkaDEV"));
		try (Connection c = InkaServerTestumgebung.datenbank()) {
			Akte akte = AkteDataCommunication.getAkte(c, testAkte.auftragId);
			elo.createArchivePath(testAkte.eloPfad(), ELOServerUtils.createELOVerschlagwortung(akte, KlassDoku.SONSTIGES, c));
			elo.createReminder(elo.getObjectIdByPath(testAkte.eloPfad()), ELOServerUtils.createWiedervorlageAnlageData(akte, 5));
		}
		return elo;
	}

	@Test
	public void anonymisierenUndLoeschenAlterAkten() throws Exception {
		// The old file gets a fixed timestamp years in the past, while the young one is dated a
		// month before today in the same 15-character form. Only the old file falls under either
		// age limit.
		TestAkte alt = TestAkte.anlegen("7400021", "Gläubiger DSGVO", 9, "201401150000000", "alt@mail.example");
		TestAkte jung = TestAkte.anlegen("7400022", "Gläubiger DSGVO", 9, new DateTime().minusMonths(1).toString("yyyyMMdd") + "0000000", "jung@mail.example");
		ELOClient elo = mappeMitWiedervorlage(alt);
		// Only the young file's client is logged out here. The old file's client is kept to
		// inspect the folders after both job runs.
		mappeMitWiedervorlage(jung).logout();
		try (Connection c = InkaServerTestumgebung.datenbank(); Statement s = c.createStatement()) {
			// Two RoteFahne rows are added for the old file's debtor. Anonymising must remove
			// both, which is checked later as a count of zero.
			for (int i = 0; i < 2; i++) {
				s.executeUpdate("INSERT INTO RoteFahne (SchuldnerID, Bemerkung, MitarbeiterID, ErstellDatum) SELECT SchuldnerID, 'rf', 0, '201401150000000' FROM Auftrag "
						+ "WHERE AuftragID = " + alt.auftragId);
			}
		}

		String ende = JobLauf.starten(AkteAnonymisierenJob.class, "DSGVO Akte-Anonymisieren-Job");
		// The \d+ groups accept any counts, so only the form of the summary is fixed. The summary
		// is passed as the message so that a failure shows it.
		assertTrue(ende, ende.matches("\\d+ Akte\\(n\\) anonymisiert, \\d+ Versuch\\(e\\) fehlgeschlagen.*"));
		// The expected new location is the file's original folder path with /GiftschrankDSGVO put
		// in front.
		String giftschrank = "/GiftschrankDSGVO" + alt.eloPfad();
		assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM QuartzJobEvent WHERE JobName = 'DSGVO Akte-Anonymisieren-Job' AND EventType = 'AnonymisierenOK' "
				+ "AND Remark = ?", "IS " + alt.isnr + ", ELO-Pfad: " + alt.eloPfad() + " (anonymisiert)"));
		assertFalse(elo.checkArchivePath(alt.eloPfad()));
		assertTrue(elo.checkArchivePath(giftschrank + "/SchuldnerDaten.txt"));
		assertTrue(elo.searchReminders(elo.getObjectIdByPath(giftschrank)).isEmpty());
		// On the database side, anonymising shows as the debtor's Name1 replaced by 'XX' and
		// StatusDSGVO set to ANONYMISIERT.
		assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM Schuldner s JOIN Auftrag a ON a.SchuldnerID = s.SchuldnerID WHERE a.ISNr = ? AND s.Name1 = 'XX'", alt.isnr));
		assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM AuftragStatus WHERE AuftragID = ? AND StatusDSGVO = 'ANONYMISIERT'", alt.auftragId));
		assertEquals(0, TestAkte.anzahl("SELECT COUNT(*) FROM RoteFahne r JOIN Auftrag a ON a.SchuldnerID = r.SchuldnerID WHERE a.ISNr = ?", alt.isnr));
		// The young file keeps its folder and its single reminder, which shows that the age limit
		// excluded it.
		assertTrue(elo.checkArchivePath(jung.eloPfad()));
		assertEquals(1, elo.searchReminders(elo.getObjectIdByPath(jung.eloPfad())).size());

		// The delete job works on what the anonymise run left behind: the moved folder and the
		// Auftrag row.
		ende = JobLauf.starten(AkteLoeschenJob.class, "DSGVO Akte-Löschen-Job");
		assertTrue(ende, ende.matches("\\d+ Akte\\(n\\) gelöscht, \\d+ Löschversuch\\(e\\) fehlgeschlagen.*"));
		assertFalse(elo.checkArchivePath(giftschrank));
		assertEquals(0, TestAkte.anzahl("SELECT COUNT(*) FROM Auftrag WHERE ISNr = ?", alt.isnr));
		assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM Auftrag WHERE ISNr = ?", jung.isnr));
		assertTrue(elo.checkArchivePath(jung.eloPfad()));
		// The remark names the /GiftschrankDSGVO path, not the original one, so deletion is logged
		// against the moved folder.
		assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM QuartzJobEvent WHERE JobName = 'DSGVO Akte-Löschen-Job' AND EventType = 'LoeschenOK' "
				+ "AND Remark = ?", "IS " + alt.isnr + ", ELO-Pfad: " + giftschrank + " (gelöscht)"));
		elo.logout();
	}

	@Test
	public void wiederholungLoeschtDieMappenDesAngegebenenLaufsNochEinmal() throws Exception {
		// This folder exists only in the archive. The two job events inserted below are the only
		// link the job has to it.
		String giftschrank = "/GiftschrankDSGVO/CLZ 7099/007099/IS 7400099";
		ELOClient elo = new ELOClient();
		elo.login(ELOServerUtils.resolveELOConfigData("inkaDEV"));
		elo.createArchivePath(giftschrank, ELOVerschlagwortungCreator.createELOVerschlagwortung(new HashMap<>(), "Ordner", "Crefo Inkasso Mappe", "CREFO Inkasso Dokument"));
		try (Connection c = InkaServerTestumgebung.datenbank(); Statement s = c.createStatement()) {
			// A failed-deletion event and an ExecInfo row are inserted with the same timestamp,
			// one as Datum and one as ReExecutionDate, which ties the repeat run to that failed
			// run.
			s.executeUpdate("INSERT INTO QuartzJobEvent (JobName, Datum, EventType, Remark) VALUES ('DSGVO Akte-Löschen-Job', '209901010000000', 'LoeschenErr', "
					+ "'IS 7400099, ELO-Pfad: " + giftschrank + " (nicht gelöscht)')");
			s.executeUpdate("INSERT INTO QuartzJobEvent (JobName, Datum, EventType, Remark) VALUES ('DSGVO Akte-Löschen-Job', '209901010000000', 'ExecInfo', "
					+ "'ReExecutionDate=209901010000000')");
		}

		String ende = JobLauf.starten(AkteLoeschenJob.class, "DSGVO Akte-Löschen-Job");
		// The exact counts 1 and 0 require that the repeat run touches this one folder and nothing
		// else.
		assertTrue(ende, ende.startsWith("1 ELO-Mappe(n) gelöscht, 0 Versuch(e) fehlgeschlagen"));
		assertFalse(elo.checkArchivePath(giftschrank));
		elo.logout();
	}

	@Test
	public void altersgrenzeAusTagenMonatenJahren() {
		// The limit lists #-separated parts, each a number followed by T, M or J. Here "3T#2M#1J"
		// means now minus 1 year, 2 months and 3 days.
		Date grenze = new AkteLoeschenJob().limitToDate("3T#2M#1J");
		DateTime erwartet = new DateTime().minusYears(1).minusMonths(2).minusDays(3);
		// The job and the test read the clock separately, so a tolerance of 5000 ms absorbs the
		// time between the two reads.
		assertTrue(Math.abs(grenze.getTime() - erwartet.getMillis()) < 5000);
	}
}
