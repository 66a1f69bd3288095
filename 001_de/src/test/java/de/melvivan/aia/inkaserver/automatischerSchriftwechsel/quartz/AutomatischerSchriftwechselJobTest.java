/*
 * Drives the automatic correspondence jobs through JobLauf on the shared server. Their effects are
 * checked in three places: mails captured by the test SMTP server, Schriftwechsel and status rows
 * in the database, and folders and reminders in the document archive. The helpers filter captured
 * mails by recipient and extract the text of the attached .doc letter. The case 01 test runs its
 * job twice, the case 05 test sets up conditions so that a PDF reminder is produced, and the last
 * test forces a failed send.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.elo.client.impl.ELOClient;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.cti.service.impl.ImportAktenServiceTest;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.JobLauf;
import de.melvivan.aia.inkaserver.test.TestAkte;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Automatischer Schriftwechsel über die Job-Seite des gestarteten Servers (config/InkaServer.properties: Fallnummer 01,
 * Status 41, letzte Statusänderung vor mehr als 14 Tagen, Mahnung an den Schuldner, Gläubiger "Ausgeschlossen GmbH"
 * ausgenommen).
 */
public class AutomatischerSchriftwechselJobTest {

	/**
	 * Set once in the class setup. The mail helpers use it to reach the captured mails, and the
	 * last test uses it to change settings.
	 */
	private static InkaServerTestumgebung umgebung;

	@BeforeClass
	public static void starten() throws Exception {
		umgebung = InkaServerTestumgebung.get();
	}

	private static String vorTagen(int tage) {
		// Gives yyyyMMdd for the day that many days back, followed by seven zeros, matching the
		// 15-character timestamps written literally elsewhere. For example, 30 gives the date 30
		// days ago plus 0000000.
		return new DateTime().minusDays(tage).toString("yyyyMMdd") + "0000000";
	}

	/**
	 * Scans every mail received so far in the whole run, not only this test's, and keeps those
	 * with a To address that contains the text. Callers pass "sw-" + number + "@" so that 7500031
	 * does not also match a longer number such as 75000310.
	 */
	private static List<MimeMessage> mailsAn(String empfaenger) throws Exception {
		List<MimeMessage> mails = new ArrayList<>();
		for (MimeMessage mail : umgebung.getSmtp().getReceivedMessages()) {
			for (Address adresse : mail.getRecipients(Message.RecipientType.TO)) {
				if (adresse.toString().contains(empfaenger)) {
					mails.add(mail);
				}
			}
		}
		return mails;
	}

	private static String briefText(MimeMessage mail) throws Exception {
		// Expects multipart content. It returns the text of the first part whose file name ends in
		// .doc, read with the HWPF extractor for the old Word format, and fails the test if there
		// is no such part.
		Multipart teile = (Multipart) mail.getContent();
		for (int i = 0; i < teile.getCount(); i++) {
			BodyPart teil = teile.getBodyPart(i);
			if (teil.getFileName() != null && teil.getFileName().endsWith(".doc")) {
				try (HWPFDocument doc = new HWPFDocument(teil.getInputStream()); WordExtractor text = new WordExtractor(doc)) {
					return text.getText();
				}
			}
		}
		throw new AssertionError("kein Word-Anhang");
	}

	@Test
	public void fallnummer01SchreibtMailtUndArchiviertBriefeDerPassendenAkten() throws Exception {
		// a1 and a2 qualify, with status 41 and status timestamps 30 and 20 days back.
		// "ausgeschlossen" differs only in its creditor, and zuJung only in being 2 days old.
		TestAkte a1 = TestAkte.anlegen("7500031", "Gläubiger Eins", 41, vorTagen(30), "sw-7500031@mail.example");
		TestAkte a2 = TestAkte.anlegen("7500032", "Gläubiger Zwei", 41, vorTagen(20), "sw-7500032@mail.example");
		TestAkte ausgeschlossen = TestAkte.anlegen("7500033", "Ausgeschlossen GmbH", 41, vorTagen(30), "sw-7500033@mail.example");
		TestAkte zuJung = TestAkte.anlegen("7500034", "Gläubiger Vier", 41, vorTagen(2), "sw-7500034@mail.example");
		// ohne französische und ohne englische Vorlage in der Konfiguration bekommt ein französischsprachiger Schuldner keinen Brief
		TestAkte franzoesisch = TestAkte.anlegen("7500035", "Gläubiger Fünf", 41, vorTagen(30), "sw-7500035@mail.example");
		try (Connection c = InkaServerTestumgebung.datenbank(); Statement s = c.createStatement()) {
			s.executeUpdate("UPDATE Ansprechpartner SET Sprache = 'französisch' WHERE Email = 'sw-7500035@mail.example'");
		}
		// die Suche nimmt nur Akten mit numerischer IS-Nummer (Untergrenze 0)
		TestAkte nichtNumerisch = TestAkte.anlegen("X7500036", "Gläubiger Sechs", 41, vorTagen(30), "sw-X7500036@mail.example");

		// One run covers all six files, so every inclusion and exclusion rule is checked against
		// the same job execution.
		JobLauf.starten(JobFallnummer_01.class, "Automatischer Schriftwechsel - Fallnummer 01");

		ELOClient elo = new ELOClient();
		elo.login(ELOServerUtils.resolveELOConfigData("inkaDEV"));
		for (TestAkte akte : new TestAkte[] {a1, a2}) {
			List<MimeMessage> mails = mailsAn("sw-" + akte.isnr + "@");
			assertEquals(1, mails.size());
			String brief = briefText(mails.get(0));
			// The letter must carry the file's own number three times, as debtor name, reference
			// and file number, plus fixed amount, clerk and street values.
			assertTrue(brief, brief.contains("Schuldner " + akte.isnr) && brief.contains("Unser Zeichen: " + akte.isnr) && brief.contains("AZ-" + akte.isnr)
					&& brief.contains("1.234,50 EUR") && brief.contains("Administrator Test") && brief.contains("Marktplatz 5"));
			// Beteiligter, Betreff and Status must all match, so a bare Schriftwechsel row for the
			// file would not be enough.
			assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM Schriftwechsel WHERE ISNr = ? AND Beteiligter = '3' AND Betreff = 'Mahnung Auto' AND Status = 'F'", akte.isnr));
			// Either of two archive document names is accepted for the filed letter.
			assertTrue(elo.checkArchivePath(akte.eloPfad() + "/Mahnung automatisch") || elo.checkArchivePath(akte.eloPfad() + "/Mahnung_Auto"));
			List<IWiedervorlageSuchErgebnisData> wiedervorlagen = elo.searchReminders(elo.getObjectIdByPath(akte.eloPfad()));
			assertEquals(1, wiedervorlagen.size());
			// The folder must hold exactly one reminder, addressed to GruppeAIPost.
			assertEquals("GruppeAIPost", wiedervorlagen.get(0).getReceiverName());
			// wiedervorlage.arbeitstage=10 zählt der Code als Kalendertage ab heute
			assertEquals(new DateTime().plusDays(10).toString("yyyy-MM-dd"), wiedervorlagen.get(0).getTargetDate().toString("yyyy-MM-dd"));
		}
		// Each excluded file must have neither a mail nor any Schriftwechsel row.
		for (TestAkte akte : new TestAkte[] {ausgeschlossen, zuJung, franzoesisch, nichtNumerisch}) {
			assertTrue(mailsAn("sw-" + akte.isnr + "@").isEmpty());
			assertEquals(0, TestAkte.anzahl("SELECT COUNT(*) FROM Schriftwechsel WHERE ISNr = ?", akte.isnr));
		}
		elo.logout();
		// die nicht numerische IS-Nummer gäbe es in der Datenbank des Betriebs nicht: Jobs, die ISNr mit Zahlen vergleichen, scheiterten daran
		try (Connection c = InkaServerTestumgebung.datenbank(); Statement s = c.createStatement()) {
			s.executeUpdate("DELETE FROM Auftrag WHERE ISNr = 'X7500036'");
		}
		// ein zweiter Lauf schreibt keinen zweiten Brief: seit der letzten Statusänderung ging schon einer an den Schuldner
		JobLauf.starten(JobFallnummer_01.class, "Automatischer Schriftwechsel - Fallnummer 01");
		// mailsAn counts every mail since the start of the run, so a second letter would raise the
		// count from 1 to 2.
		for (TestAkte akte : new TestAkte[] {a1, a2}) {
			assertEquals(1, mailsAn("sw-" + akte.isnr + "@").size());
			assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM Schriftwechsel WHERE ISNr = ?", akte.isnr));
		}
	}

	@Test
	public void fallnummer05VerschicktArchiviertDieDirektmahnung2AlsPdf() throws Exception {
		// The file is marked ZU_ERSTELLEN for the second direct reminder, and after the run it
		// must read ERSTELLT.
		TestAkte akte = TestAkte.anlegen("7500051", "Glaeubiger DM2", 44, vorTagen(30), "dm2-7500051@beispiel.de");
		try (Connection c = InkaServerTestumgebung.datenbank(); Statement s = c.createStatement()) {
			s.executeUpdate("UPDATE AuftragStatus SET StatusDirektmahnung2 = 'ZU_ERSTELLEN' WHERE AuftragID = " + akte.auftragId);
			// Konditionen der Akte (legt der CTI-Import an) und Verkaufskonditionen des Gläubigers (CLZ), wie sie ein Kunde im Betrieb hat
			s.executeUpdate("INSERT INTO Konditionen (AuftragID, KonditionsArt, BVEP_KZ, ForderungAb, Wert, Waehrung, IstDirektmahnungVerschicken, IstGrosskunde) VALUES ("
					+ akte.auftragId + ", 'V', 'BV', 0, 10, 1, 'J', 'N')");
			// RETURN_GENERATED_KEYS makes the new KonditionsGruppe id available, and the
			// KonditionsStaffel row inserted next is linked to it. The group is keyed to the
			// creditor as 'DE_' + clz.
			s.executeUpdate("INSERT INTO KonditionsGruppe (KonditionsArt, BeteiligterKZ, BeteiligterIdent, BVEP_KZ, Land, Forderungsalter_ab, Gueltig_von, Gueltig_bis,"
					+ " Staffelwaehrung, Konditionswaehrung) VALUES ('V', 'CLZ', 'DE_" + akte.clz + "', 'BV', 'DE', 0, '20000101000000', '29991231000000', 'EUR', 'EUR')",
					Statement.RETURN_GENERATED_KEYS);
			try (ResultSet rs = s.getGeneratedKeys()) {
				// next() is not checked. If no key came back, getLong would throw and the setup
				// would fail there.
				rs.next();
				s.executeUpdate("INSERT INTO KonditionsStaffel (KonditionsGruppeID, Betrag_ab, Wert) VALUES (" + rs.getLong(1) + ", 0, 10)");
			}
		}

		// Case 05 runs under its own job name. Its summary line reports how many files received a
		// Direktmahnung2.
		String ende = JobLauf.starten(JobFallnummer_05.class, "Automatischer Schriftwechsel Job");

		assertTrue(ende, ende.startsWith("Direktmahnung2 für 1 Akte(n) erzeugt"));
		List<MimeMessage> mails = mailsAn("dm2-7500051@");
		assertEquals(1, mails.size());
		Multipart teile = (Multipart) mails.get(0).getContent();
		// The PDF is expected to be the last body part, after the mail text.
		BodyPart pdf = teile.getBodyPart(teile.getCount() - 1);
		assertEquals("Direktmahnung_2.pdf", pdf.getFileName());
		// Text extraction reuses the inflate helper of ImportAktenServiceTest, which reads only
		// Flate-compressed content streams.
		String text = ImportAktenServiceTest.pdfText(IOUtils.toByteArray(pdf.getInputStream()));
		assertTrue(text, text.contains(akte.isnr) && text.contains("Glaeubiger DM2"));
		assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM Schriftwechsel WHERE ISNr = ? AND Betreff = 'Direktmahnung 2 verschicken' AND Typ = 'PDF'", akte.isnr));
		assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM AuftragStatus WHERE AuftragID = ? AND StatusDirektmahnung2 = 'ERSTELLT'", akte.auftragId));
		ELOClient elo = new ELOClient();
		elo.login(ELOServerUtils.resolveELOConfigData("inkaDEV"));
		assertTrue(elo.checkArchivePath(akte.eloPfad() + "/Direktmahnung_2.pdf"));
		List<IWiedervorlageSuchErgebnisData> wiedervorlagen = elo.searchReminders(elo.getObjectIdByPath(akte.eloPfad()));
		assertEquals(1, wiedervorlagen.size());
		// This reminder goes to a different group and is due 16 days ahead, whereas case 01 uses
		// 10 days.
		assertEquals("GruppeAIL1", wiedervorlagen.get(0).getReceiverName());
		assertEquals(new DateTime().plusDays(16).toString("yyyy-MM-dd"), wiedervorlagen.get(0).getTargetDate().toString("yyyy-MM-dd"));
		elo.logout();
	}

	@Test
	public void fehlgeschlagenerVersandGibtAkteFreiOhneSchriftwechsel() throws Exception {
		TestAkte akte = TestAkte.anlegen("7500037", "Gläubiger Sieben", 41, vorTagen(30), "sw-7500037@mail.example");
		// The real SMTP port is saved so that the finally block can restore it. ServerSocket(0)
		// takes a free port, and closing it right away leaves a port on which nothing listens.
		String port = String.valueOf(umgebung.getSmtp().getSmtp().getPort());
		int geschlossen;
		try (ServerSocket socket = new ServerSocket(0)) {
			geschlossen = socket.getLocalPort();
		}
		try {
			try (Connection c = InkaServerTestumgebung.datenbank(); Statement s = c.createStatement()) {
				// Automatic status change is switched on for 'Mahnung Auto' so that the test sees
				// the file's state after a failed send. It is reset in finally because the other
				// tests share this table.
				s.executeUpdate("UPDATE Standardschreiben SET AutomatischerStatuswechsel = 1 WHERE Name = 'Mahnung Auto'");
			}
			// der Versand scheitert: auf dem Port lauscht niemand
			umgebung.einstellung("email.smtp.port", String.valueOf(geschlossen));
			JobLauf.starten(JobFallnummer_01.class, "Automatischer Schriftwechsel - Fallnummer 01");
		} finally {
			umgebung.einstellung("email.smtp.port", port);
			try (Connection c = InkaServerTestumgebung.datenbank(); Statement s = c.createStatement()) {
				s.executeUpdate("UPDATE Standardschreiben SET AutomatischerStatuswechsel = 0 WHERE Name = 'Mahnung Auto'");
			}
		}

		// With no Schriftwechsel row and FreigabeStatus 'R', the failed send recorded no letter
		// and left the file in the 'R' state.
		assertEquals(0, TestAkte.anzahl("SELECT COUNT(*) FROM Schriftwechsel WHERE ISNr = ?", akte.isnr));
		assertEquals(1, TestAkte.anzahl("SELECT COUNT(*) FROM Auftrag WHERE ISNr = ? AND FreigabeStatus = 'R'", akte.isnr));
	}
}
