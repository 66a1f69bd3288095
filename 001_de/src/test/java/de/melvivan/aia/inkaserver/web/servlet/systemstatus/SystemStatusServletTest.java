/*
 * Calls the status endpoints /systemstatus and /systemstatus/cti of the running test server. Jodd
 * parses the JSON answers into nested maps, which teil opens one level at a time. The tests check
 * single parts, how one failing part turns the overall result to FAILURE, the HTML view, and the
 * rejection of text output and POST. Tests that change shared state, such as a blocked job or a
 * system property, undo it in finally so that later tests see the normal status.
 */
package de.melvivan.aia.inkaserver.web.servlet.systemstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.inkaserver.rest.JobTriggerServletTest;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.Seitenaufruf;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Map;

import jodd.json.JsonParser;

import org.junit.Test;

/**
 * Die Statusseiten /systemstatus und /systemstatus/cti als JSON, HTML und die abgelehnten Formen.
 */
public class SystemStatusServletTest {

	@Test
	public void statusAlsJson() throws Exception {
		HttpURLConnection antwort = Seitenaufruf.oeffnen("/systemstatus");
		assertEquals(200, antwort.getResponseCode());
		assertTrue(antwort.getContentType().startsWith("application/json"));
		String json = lesen(antwort);
		// Each check is a nested map under its own key.
		Map<String, Object> status = JsonParser.create().parse(json);
		assertEquals("1.0-DEV", status.get("version"));
		assertEquals("DEV", status.get("environment"));
		assertEquals("SUCCESS", teil(status, "db_inka").get("result"));
		assertEquals(" select count(*) from IDZaehler ", teil(status, "db_inka").get("sql"));
		// The elo check may succeed or fail depending on the environment, so only its allowed
		// values are fixed.
		assertTrue(json, Arrays.asList("SUCCESS", "FAILURE").contains(teil(status, "elo").get("result")));
		assertEquals("inkaDEV", teil(status, "elo").get("user"));
		assertEquals("127.0.0.1", teil(status, "smtp").get("host"));
		assertEquals("127.0.0.1", teil(status, "ldap").get("host"));
		assertEquals(System.getProperty("java.version"), teil(status, "java").get("java_version"));
		assertEquals("SUCCESS", teil(status, "replace_me_config_failures").get("result"));
		assertTrue(String.valueOf(status.get("tomee_version")).startsWith("8.0"));
		boolean eineGescheitert = false;
		// The expected overall result is derived from these parts: FAILURE if any of them failed,
		// otherwise SUCCESS. The ldap part is not among them.
		for (String pruefung : Arrays.asList("db_inka", "elo", "java", "smtp", "quartz", "replace_me_config_failures")) {
			eineGescheitert |= "FAILURE".equals(teil(status, pruefung).get("result"));
		}
		assertEquals(json, eineGescheitert ? "FAILURE" : "SUCCESS", status.get("result"));
	}

	/** Der Quartz-Teil liest die Job-Seite des Servers (systemstatus.quartzjob.url): ein blockierter Job laesst ihn scheitern. */
	@Test
	public void quartzTeilMitUndOhneBlockiertenJob() throws Exception {
		// Baseline: with no blocked job the quartz part succeeds.
		assertEquals("SUCCESS", teil(JsonParser.create().parse(lesen(Seitenaufruf.oeffnen("/systemstatus"))), "quartz").get("result"));
		// Blocks a job through the trigger test's helper and keeps its name for unblocking.
		String jobId = JobTriggerServletTest.blockieren();
		try {
			Map<String, Object> status = JsonParser.create().parse(lesen(Seitenaufruf.oeffnen("/systemstatus")));
			assertEquals("FAILURE", teil(status, "quartz").get("result"));
			assertEquals("FAILURE", status.get("result"));
		} finally {
			// Unblocking answers with a 302 redirect. It runs in finally so that a failed
			// assertion leaves no blocked job behind.
			assertEquals(302, Seitenaufruf.senden("/rest/trigger", "jobName=" + jobId + "&newAction=unblock").getResponseCode());
		}
		// After unblocking, the quartz part must succeed again.
		assertEquals("SUCCESS", teil(JsonParser.create().parse(lesen(Seitenaufruf.oeffnen("/systemstatus"))), "quartz").get("result"));
	}

	@Test
	public void replaceMeInDerKonfigurationLaesstDenStatusScheitern() throws Exception {
		// A system property whose value contains replace_me makes the check fail, and the property
		// is listed under system_properties.
		System.setProperty("inka.test.platzhalter", "bitte replace_me setzen");
		try {
			Map<String, Object> status = JsonParser.create().parse(lesen(Seitenaufruf.oeffnen("/systemstatus")));
			Map<String, Object> pruefung = teil(status, "replace_me_config_failures");
			assertEquals("FAILURE", pruefung.get("result"));
			assertEquals("bitte replace_me setzen", teil(pruefung, "system_properties").get("inka.test.platzhalter"));
			assertEquals("FAILURE", status.get("result"));
		} finally {
			// System properties are JVM-wide and the server sees this one, so it is removed for
			// the other tests.
			System.clearProperty("inka.test.platzhalter");
		}
	}

	@Test
	public void statusAlsHtml() throws Exception {
		HttpURLConnection antwort = Seitenaufruf.oeffnen("/systemstatus?output=html");
		assertEquals(200, antwort.getResponseCode());
		String seite = lesen(antwort);
		assertTrue(seite, seite.contains("<tr><th>Version</th><td>1.0-DEV</td></tr>"));
		assertTrue(seite, seite.contains("<tr><th>SQL</th><td> select count(*) from IDZaehler </td></tr>"));
		assertTrue(seite, seite.contains("<tr><th>Endpunkt</th><td>http://127.0.0.1:8080/ix-Inkasso/ix</td></tr>"));
	}

	@Test
	public void textUndPostWerdenAbgelehnt() throws Exception {
		// Text output is answered with 500 on both endpoints.
		assertEquals(500, Seitenaufruf.oeffnen("/systemstatus?output=text").getResponseCode());
		assertEquals(500, Seitenaufruf.oeffnen("/systemstatus/cti?output=text").getResponseCode());
		HttpURLConnection post = Seitenaufruf.oeffnen("/systemstatus");
		// The method must be set before getResponseCode opens the connection; the servlet then
		// answers 405 to POST.
		post.setRequestMethod("POST");
		assertEquals(405, post.getResponseCode());
		HttpURLConnection postCti = Seitenaufruf.oeffnen("/systemstatus/cti");
		postCti.setRequestMethod("POST");
		assertEquals(405, postCti.getResponseCode());
	}

	/**
	 * Das Konto der CLZ 999 ist beim CTI-Server-Stand-in gesperrt, das der CLZ 100 nicht; dazu eine offene,
	 * unbearbeitete Rueckmeldung vom Vortag.
	 */
	@Test
	public void ctiStatusListetCreditorMitFehlgeschlagenemAufruf() throws Exception {
		// Blocks the account of CLZ 999 at the test CTI server, so its status call fails while
		// that of CLZ 100 succeeds.
		InkaServerTestumgebung.get().getCti().sperren("inka999");
		try (Connection db = InkaServerTestumgebung.datenbank();
				PreparedStatement ps = db.prepareStatement("insert into CTIExportDatenrueckgabe (CLZ, Status, Erstellungsdatum) values (?, ?, ?)")) {
			// One ERLEDIGT row an hour old for each CLZ. The same statement is reused, and its
			// parameters are overwritten before each execute.
			for (int clz : new int[] {100, 999}) {
				ps.setInt(1, clz);
				ps.setString(2, "ERLEDIGT");
				ps.setTimestamp(3, Timestamp.valueOf(LocalDateTime.now().minusHours(1)));
				ps.executeUpdate();
			}
			// A NEU row 36 hours old for CLZ 100 is the one counted as open and unprocessed. The
			// ERLEDIGT rows count in neither figure.
			ps.setInt(1, 100);
			ps.setString(2, "NEU");
			ps.setTimestamp(3, Timestamp.valueOf(LocalDateTime.now().minusHours(36)));
			ps.executeUpdate();
		}
		Map<String, Object> status = JsonParser.create().parse(lesen(Seitenaufruf.oeffnen("/systemstatus/cti")));
		// Only 999 is listed, because only its account was blocked, and this one failure makes the
		// result FAILURE.
		assertEquals(Arrays.asList("999"), status.get("failed_clz"));
		assertTrue(String.valueOf(status.get("url")).startsWith("http://127.0.0.1:"));
		assertEquals(1, ((Number) status.get("anzahl_offene_unbearbeitete_rueckmeldungen_nach_stichtag")).intValue());
		assertEquals(0, ((Number) status.get("anzahl_offene_bearbeitete_rueckmeldungen_nach_stichtag")).intValue());
		assertEquals("FAILURE", status.get("result"));

		String seite = lesen(Seitenaufruf.oeffnen("/systemstatus/cti?output=html"));
		// In HTML each failed CLZ is followed by a space, hence "999 ".
		assertTrue(seite, seite.contains("<tr><th>CLZ mit fehlgeschlagenem Statusaufruf</th><td>999 </td></tr>"));
		assertTrue(seite, seite.contains("<tr><th>Ergebnis</th><td>FAILURE</td></tr>"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> teil(Map<String, Object> status, String name) {
		return (Map<String, Object>) status.get(name);
	}

	private static String lesen(HttpURLConnection verbindung) throws Exception {
		return Seitenaufruf.lesen(verbindung, StandardCharsets.UTF_8);
	}
}
