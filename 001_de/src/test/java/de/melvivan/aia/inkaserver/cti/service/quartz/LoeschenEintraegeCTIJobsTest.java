/*
 * Tests five cleanup jobs through one helper, pruefen. It inserts two rows into the job's table,
 * one dated TAGE+1 days back and one dated TAGE days back. It triggers the job by its id on the
 * trigger page and waits for the job's end event. It then checks that only the older row is gone
 * and that the job's row on the trigger page shows the expected result text. Each call passes the
 * table with its own key and date column, because the column names differ between tables.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.inkaserver.rest.JobTriggerServletTest;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.Seitenaufruf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die CTI-Aufraeumjobs, ausgeloest ueber die Job-Seite wie von einem Betreuer: jeder loescht nur Zeilen, die
 * mehr als deleteOlderThan (180, config/InkaServer.properties) Kalendertage alt sind; Start und Ende stehen in
 * QuartzJobEvent und das Ergebnis auf der Job-Seite.
 */
public class LoeschenEintraegeCTIJobsTest {

	/**
	 * This must equal the configured limit: the row exactly TAGE days old must survive and the row
	 * TAGE+1 days old must be deleted.
	 */
	private static final int TAGE = 180;

	@BeforeClass
	public static void starten() throws Exception {
		InkaServerTestumgebung.get();
	}

	@Test
	public void ctiImport() throws Exception {
		pruefen(new LoeschenEintraegeCTIImportJob(), "CTIImport", "Dateiname", "Erstellungsdatum", "geloescht worden");
	}

	@Test
	public void ctiLog() throws Exception {
		pruefen(new LoeschenEintraegeCTILogJob(), "CTILOG", "Nachricht", "Logdatum", "geloescht worden");
	}

	@Test
	public void ctiImportHistorie() throws Exception {
		pruefen(new LoeschenEintraegeCTIImportHistorieJob(), "CTIImportHistorie", "Dateiname", "Erstellungsdatum", "geloescht worden");
	}

	@Test
	public void ctiImportAktivitaet() throws Exception {
		pruefen(new LoeschenEintraegeCTIImportAktivitaetJob(), "CTIImportAktivitaet", "aktiviertVon", "beendetAm", "geloescht worden");
	}

	@Test
	public void ctiExport() throws Exception {
		// This job reports its limit instead of "geloescht worden", so a different text is
		// expected in its row.
		pruefen(new CTIExportLoeschenJob(), "CTIExport", "Dateiname", "Erstellungsdatum", "Mindestl\u00f6schalter: 180 Kalendertage");
	}

	private void pruefen(BaseCTIJob job, String tabelle, String kennung, String datum, String ergebnis) throws Exception {
		// The first 20 characters of a random UUID make markers unique to this run, so the counts
		// below see only the rows inserted here.
		String alt = UUID.randomUUID().toString().substring(0, 20);
		String grenze = UUID.randomUUID().toString().substring(0, 20);
		try (Connection db = InkaServerTestumgebung.datenbank();
				PreparedStatement ps = db.prepareStatement("insert into " + tabelle + " (" + kennung + ", " + datum + ") values (?, ?)")) {
			ps.setString(1, alt);
			// The two rows sit one day apart around the limit: with TAGE 180, the row 181 days old
			// must be deleted and the row 180 days old must stay.
			ps.setTimestamp(2, Timestamp.valueOf(LocalDateTime.now().minusDays(TAGE + 1)));
			ps.executeUpdate();
			ps.setString(1, grenze);
			ps.setTimestamp(2, Timestamp.valueOf(LocalDateTime.now().minusDays(TAGE)));
			ps.executeUpdate();
		}
		// The latest event id is read before triggering, so endeAbgewartet waits for an end event
		// newer than it and not for one from an earlier run.
		long letzteId = JobTriggerServletTest.letzteEreignisId();

		String antwort = Seitenaufruf.lesen("/rest/trigger/" + job.getJobId(), ISO_8859_1);
		// The whole trimmed answer must match, including the job id.
		assertEquals("Quartz Job '" + job.getJobId() + "' wurde erfolgreich getriggert.", antwort.trim());
		assertTrue(JobTriggerServletTest.endeAbgewartet(job.getJobName(), letzteId));

		assertEquals(0, anzahl(tabelle, kennung, alt));
		assertEquals(1, anzahl(tabelle, kennung, grenze));
		String seite = Seitenaufruf.lesen("/rest/trigger", ISO_8859_1);
		// Cuts the page from the first occurrence of the job id up to the next </tr>, so the
		// result text is checked only in this job's row; if the id or </tr> is missing, indexOf
		// gives -1 and substring throws.
		String zeile = seite.substring(seite.indexOf(job.getJobId()));
		zeile = zeile.substring(0, zeile.indexOf("</tr>"));
		assertTrue(zeile, zeile.contains(ergebnis));
	}

	/**
	 * Table and column names are concatenated into the SQL and only the value is bound; returns
	 * the number of matching rows.
	 */
	private static int anzahl(String tabelle, String kennung, String wert) throws Exception {
		try (Connection db = InkaServerTestumgebung.datenbank();
				PreparedStatement ps = db.prepareStatement("select count(*) from " + tabelle + " where " + kennung + " = ?")) {
			ps.setString(1, wert);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
