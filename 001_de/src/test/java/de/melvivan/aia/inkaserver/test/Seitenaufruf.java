/*
 * Sends GET and form POST requests to the embedded server's pages and reads their bodies in a
 * given charset. Every connection goes through oeffnen, which builds the URL from
 * InkaServerTestumgebung.get and turns off redirect following, so callers can check a 302 and its
 * Location header.
 */
package de.melvivan.aia.inkaserver.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * HTTP-Aufrufe der Seiten des gestarteten Servers (Servlets), wie ein Browser sie schickt; Weiterleitungen werden
 * nicht verfolgt.
 */
public final class Seitenaufruf {

	private Seitenaufruf() {
	}

	public static HttpURLConnection oeffnen(String pfad) throws Exception {
		HttpURLConnection verbindung = (HttpURLConnection) new URL(InkaServerTestumgebung.get().url(pfad)).openConnection();
		verbindung.setInstanceFollowRedirects(false);
		return verbindung;
	}

	/** POST eines Formulars (application/x-www-form-urlencoded, schon kodiert). */
	public static HttpURLConnection senden(String pfad, String formular) throws Exception {
		HttpURLConnection verbindung = oeffnen(pfad);
		verbindung.setRequestMethod("POST");
		verbindung.setDoOutput(true);
		verbindung.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = verbindung.getOutputStream()) {
			// The form must already be URL-encoded; getBytes in ISO-8859-1 replaces any character
			// outside Latin-1 with '?'.
			out.write(formular.getBytes(StandardCharsets.ISO_8859_1));
		}
		return verbindung;
	}

	/** GET der Seite, ihr Text im Zeichensatz. */
	public static String lesen(String pfad, Charset zeichensatz) throws Exception {
		return lesen(oeffnen(pfad), zeichensatz);
	}

	public static String lesen(HttpURLConnection verbindung, Charset zeichensatz) throws Exception {
		// getInputStream throws on an HTTP error status, so callers expecting one use oeffnen and
		// getResponseCode instead.
		try (InputStream in = verbindung.getInputStream()) {
			ByteArrayOutputStream puffer = new ByteArrayOutputStream();
			byte[] block = new byte[8192];
			for (int n; (n = in.read(block)) > 0;) {
				puffer.write(block, 0, n);
			}
			// Bytes are collected first and decoded once, so a multi-byte character split across
			// two blocks stays intact.
			return new String(puffer.toByteArray(), zeichensatz);
		}
	}
}
