/*
 * Tests the Quartz job page /rest/trigger through plain HTTP calls and checks the job state the
 * server keeps in its database. Jobs run asynchronously, so the start test records the newest
 * QuartzJobEvent ID with letzteEreignisId before triggering. It then polls with endeAbgewartet for
 * an end event with a higher ID. blockieren fakes a hung trigger directly in the Quartz tables,
 * and the unblock test checks the same tables to confirm the page released it.
 */
package de.melvivan.aia.inkaserver.rest;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.inkaserver.cti.service.quartz.LoeschenEintraegeCTIImportHistorieJob;
import de.melvivan.aia.inkaserver.cti.service.quartz.LoeschenEintraegeCTIImportJob;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.Seitenaufruf;

import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die Job-Seite /rest/trigger: Liste, Start ueber URL und Formular, Blockiert/Freigeben.
 */
public class JobTriggerServletTest {

	@BeforeClass
	public static void starten() throws Exception {
		InkaServerTestumgebung.get();
	}

	@Test
	public void listeZeigtAktiveUndInaktiveJobs() throws Exception {
		String seite = Seitenaufruf.lesen("/rest/trigger", ISO_8859_1);
		// The page must list the job class as a form value, show a job marked ruhend and the cron
		// expression 0 0 23 * * ? *, and show the automatic correspondence job as inaktiv.
		assertTrue(seite, seite.contains("Inka DEV Quartz Jobs"));
		assertTrue(seite, seite.contains("value=\"" + LoeschenEintraegeCTIImportJob.class.getName() + "\""));
		assertTrue(seite, seite.contains("ruhend"));
		assertTrue(seite, seite.contains("0 0 23 * * ? *"));
		assertTrue(seite, seite.contains("Automatischer Schriftwechsel - Fallnummer 02</td><td>inaktiv"));
	}

	@Test
	public void unbekannterJobWirdGemeldet() throws Exception {
		assertEquals("Unbekannter Job: gibt.es.Nicht", Seitenaufruf.lesen("/rest/trigger/gibt.es.Nicht", ISO_8859_1).trim());
	}

	@Test
	public void formularStartLoestJobAusUndLeitetZurueck() throws Exception {
		String jobName = "L\u00f6schen-Job CTI-Import";
		long letzteId = letzteEreignisId();
		// Posting jobName with newAction=start answers with a redirect back to the list.
		// Seitenaufruf does not follow redirects, so the 302 and its Location header are visible
		// here.
		HttpURLConnection verbindung = Seitenaufruf.senden("/rest/trigger", "jobName=" + LoeschenEintraegeCTIImportJob.class.getName() + "&newAction=start");
		assertEquals(302, verbindung.getResponseCode());
		assertTrue(verbindung.getHeaderField("Location").endsWith("/InkaServer/rest/trigger"));
		// The event is looked up by the display name written to QuartzJobEvent, not by the class
		// name that was posted.
		assertTrue(endeAbgewartet(jobName, letzteId));
	}

	@Test
	public void blockierterJobWirdAngezeigtUndFreigegeben() throws Exception {
		String jobId = blockieren();
		assertTrue(Seitenaufruf.lesen("/rest/trigger", ISO_8859_1).contains("value=\"unblock\""));

		HttpURLConnection verbindung = Seitenaufruf.senden("/rest/trigger", "jobName=" + jobId + "&newAction=unblock");
		assertEquals(302, verbindung.getResponseCode());
		// After unblocking, the page must show nothing blocked, the database must hold no
		// fired-trigger row for the job, and the trigger must be WAITING again.
		assertFalse(Seitenaufruf.lesen("/rest/trigger", ISO_8859_1).contains("blockiert"));
		try (Connection db = InkaServerTestumgebung.datenbank();
				PreparedStatement ps = db.prepareStatement("select (select count(*) from QRTZ_FIRED_TRIGGERS where JOB_NAME = ?), TRIGGER_STATE from QRTZ_TRIGGERS where JOB_NAME = ?")) {
			ps.setString(1, jobId);
			ps.setString(2, jobId);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals(0, rs.getInt(1));
				assertEquals("WAITING", rs.getString(2));
			}
		}
	}

	/** Der Trigger des CTI-Importhistorie-Loeschjobs haengt: BLOCKED mit einem laufenden Eintrag eines anderen Servers. */
	public static String blockieren() throws Exception {
		String jobId = LoeschenEintraegeCTIImportHistorieJob.class.getName();
		try (Connection db = InkaServerTestumgebung.datenbank()) {
			// Both statements are bound to the job class name as JOB_NAME. The inserted
			// QRTZ_FIRED_TRIGGERS row copies scheduler and trigger names from the trigger and
			// marks the job EXECUTING on instance anderer-server, so the trigger looks held by a
			// run elsewhere.
			aendern(db, "update QRTZ_TRIGGERS set TRIGGER_STATE = 'BLOCKED' where JOB_NAME = ?", jobId);
			aendern(db, "insert into QRTZ_FIRED_TRIGGERS (SCHED_NAME, ENTRY_ID, TRIGGER_NAME, TRIGGER_GROUP, INSTANCE_NAME, FIRED_TIME, SCHED_TIME, PRIORITY, STATE, JOB_NAME, JOB_GROUP, IS_NONCONCURRENT, REQUESTS_RECOVERY) "
					+ "select SCHED_NAME, 'haengt-1', TRIGGER_NAME, TRIGGER_GROUP, 'anderer-server', 0, 0, 5, 'EXECUTING', JOB_NAME, JOB_GROUP, 1, 0 from QRTZ_TRIGGERS where JOB_NAME = ?", jobId);
		}
		return jobId;
	}

	/**
	 * Runs one update whose SQL has exactly one placeholder, bound to wert.
	 */
	static void aendern(Connection db, String sql, String wert) throws Exception {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			ps.setString(1, wert);
			ps.executeUpdate();
		}
	}

	public static long letzteEreignisId() throws Exception {
		try (Connection db = InkaServerTestumgebung.datenbank();
				ResultSet rs = db.createStatement().executeQuery("select coalesce(max(ID), 0) from QuartzJobEvent")) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/** Wartet bis zu 20 s auf das Ende-Ereignis des Jobs nach der Ereignis-ID. */
	public static boolean endeAbgewartet(String jobName, long nachId) throws Exception {
		// 100 rounds of 200 ms give the 20 s limit. Each round opens a new connection and counts
		// end events of jobName with an ID above nachId; the method returns false once the time is
		// used up.
		for (int i = 0; i < 100; i++) {
			try (Connection db = InkaServerTestumgebung.datenbank();
					PreparedStatement ps = db.prepareStatement("select count(*) from QuartzJobEvent where JobName = ? and EventType = 'JobExecutionEnd' and ID > ?")) {
				ps.setString(1, jobName);
				ps.setLong(2, nachId);
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					if (rs.getInt(1) > 0) {
						return true;
					}
				}
			}
			Thread.sleep(200);
		}
		return false;
	}
}
