/*
 * Steht für den CTI-Server (cti.aiaimport.url, siehe CtiAccessor und SystemStatusCtiService): ein JDK-HttpServer,
 * der unter POST /inka_supplier/aia/import die Rückmeldungs-XML-Dateien des DatenuebergabeJob annimmt und je
 * Benutzer (Basis-Benutzer + CLZ) speichert, und unter GET /inka_supplier/aia/status antwortet. Beide Pfade
 * verlangen Basic-Auth: der Benutzer beginnt mit dem Basis-Benutzer, das Kennwort stimmt und das Konto ist nicht gesperrt.
 */
package de.melvivan.aia.stubs.cti;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in für den CTI-Server. Start: {@link #start(int, String, String)} (Port 0 = freier Port) auf 127.0.0.1.
 */
public final class CtiServer {

	public static final String IMPORT_PFAD = "/inka_supplier/aia/import";

	public static final String STATUS_PFAD = "/inka_supplier/aia/status";

	private final HttpServer server;

	private final String basisBenutzer;

	private final String kennwort;

	private final List<Empfang> empfangen = new ArrayList<>();

	private final Set<String> gesperrt = new HashSet<>();

	/** Eine angenommene Datei: der angemeldete Benutzer und der Inhalt. */
	public static final class Empfang {

		private final String benutzer;

		private final String daten;

		Empfang(String benutzer, String daten) {
			this.benutzer = benutzer;
			this.daten = daten;
		}

		public String getBenutzer() {
			return benutzer;
		}

		public String getDaten() {
			return daten;
		}
	}

	private CtiServer(HttpServer server, String basisBenutzer, String kennwort) {
		this.server = server;
		this.basisBenutzer = basisBenutzer;
		this.kennwort = kennwort;
	}

	public static CtiServer start(int port, String basisBenutzer, String kennwort) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		CtiServer cti = new CtiServer(http, basisBenutzer, kennwort);
		http.createContext(IMPORT_PFAD, cti::importieren);
		http.createContext(STATUS_PFAD, cti::status);
		http.start();
		return cti;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Sperrt das Konto des Benutzers (Basis-Benutzer + CLZ): seine Anmeldung wird danach abgewiesen. */
	public synchronized void sperren(String benutzer) {
		gesperrt.add(benutzer);
	}

	/** Die bisher angenommenen Dateien in der Reihenfolge des Empfangs. */
	public synchronized List<Empfang> getEmpfangen() {
		return new ArrayList<>(empfangen);
	}

	public void stop() {
		server.stop(0);
	}

	private void importieren(HttpExchange exchange) throws IOException {
		String benutzer = angemeldeterBenutzer(exchange);
		if (benutzer == null) {
			antworten(exchange, 401, "Nicht angemeldet");
		} else if (!"POST".equals(exchange.getRequestMethod())) {
			antworten(exchange, 405, "Nur POST");
		} else {
			String daten = lesen(exchange.getRequestBody());
			synchronized (this) {
				empfangen.add(new Empfang(benutzer, daten));
			}
			antworten(exchange, 200, "OK");
		}
	}

	private void status(HttpExchange exchange) throws IOException {
		if (angemeldeterBenutzer(exchange) == null) {
			antworten(exchange, 401, "Nicht angemeldet");
		} else {
			antworten(exchange, 200, "OK");
		}
	}

	/** Der Benutzer aus dem Basic-Auth-Kopf, wenn er zum Basis-Benutzer und Kennwort passt und nicht gesperrt ist, sonst null. */
	private synchronized String angemeldeterBenutzer(HttpExchange exchange) {
		String kopf = exchange.getRequestHeaders().getFirst("Authorization");
		if (kopf == null || !kopf.startsWith("Basic ")) {
			return null;
		}
		String anmeldung = new String(Base64.getDecoder().decode(kopf.substring(6).trim()), StandardCharsets.UTF_8);
		int trenner = anmeldung.indexOf(':');
		if (trenner < 0) {
			return null;
		}
		String benutzer = anmeldung.substring(0, trenner);
		if (!benutzer.startsWith(basisBenutzer) || !kennwort.equals(anmeldung.substring(trenner + 1)) || gesperrt.contains(benutzer)) {
			return null;
		}
		return benutzer;
	}

	private static String lesen(InputStream in) throws IOException {
		ByteArrayOutputStream puffer = new ByteArrayOutputStream();
		byte[] block = new byte[8192];
		int gelesen;
		while ((gelesen = in.read(block)) > 0) {
			puffer.write(block, 0, gelesen);
		}
		return new String(puffer.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void antworten(HttpExchange exchange, int status, String text) throws IOException {
		byte[] inhalt = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, inhalt.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(inhalt);
		}
	}
}
