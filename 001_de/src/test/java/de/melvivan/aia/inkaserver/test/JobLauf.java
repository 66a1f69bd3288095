/*
 * Starts a Quartz job by a GET on the job page and blocks until that run has written its end
 * event, then returns the event's remark. The newest event ID from before the call bounds the
 * search, so earlier runs of the same job are never matched.
 */
package de.melvivan.aia.inkaserver.test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.io.IOUtils;

/**
 * Startet einen Quartz-Job über die Job-Seite (/rest/trigger/&lt;jobId&gt;) des Testservers und wartet auf das Ende-Ereignis,
 * das der Job in QuartzJobEvent nach seinem Start-Ereignis schreibt.
 */
public final class JobLauf {

	private JobLauf() {
	}

	/**
	 * @return Bemerkung des Ereignisses JobExecutionEnd dieses Laufs
	 */
	public static String starten(Class<?> jobKlasse, String jobName) throws Exception {
		long vorher = TestAkte.anzahl("SELECT COALESCE(MAX(ID), 0) FROM QuartzJobEvent");
		// The URL uses the class name, while the events are looked up by jobName, the name the job
		// writes to QuartzJobEvent.
		try (InputStream in = new URL(InkaServerTestumgebung.get().url("/rest/trigger/" + jobKlasse.getCanonicalName())).openStream()) {
			String antwort = IOUtils.toString(in, StandardCharsets.UTF_8);
			// Any other answer, such as an unknown-job message, is thrown as the exception text.
			if (!antwort.contains("erfolgreich getriggert")) {
				throw new IllegalStateException(antwort);
			}
		}
		long ende = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < ende) {
			// The end event must follow the first start event after vorher. Until that start
			// exists, MIN is NULL and no row matches, so polling continues every 250 ms for up to
			// 60 s.
			try (Connection c = InkaServerTestumgebung.datenbank();
					PreparedStatement ps = c.prepareStatement("SELECT Remark FROM QuartzJobEvent WHERE JobName = ? AND EventType = 'JobExecutionEnd' AND ID > "
							+ "(SELECT MIN(ID) FROM QuartzJobEvent WHERE ID > ? AND JobName = ? AND EventType = 'JobExecutionStart')")) {
				ps.setString(1, jobName);
				ps.setLong(2, vorher);
				ps.setString(3, jobName);
				try (ResultSet rs = ps.executeQuery()) {
					if (rs.next()) {
						return rs.getString(1);
					}
				}
			}
			Thread.sleep(250);
		}
		throw new IllegalStateException("Job " + jobName + " ist nicht in 60 s fertig geworden");
	}
}
