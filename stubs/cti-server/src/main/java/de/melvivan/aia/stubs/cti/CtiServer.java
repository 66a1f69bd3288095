/*
 * Steht für den CTI-Server (cti.aiaimport.url, siehe SystemStatusCtiService): ein JDK-HttpServer, der unter
 * GET /inka_supplier/aia/status antwortet. Der Pfad verlangt Basic-Auth: der Benutzer (Basis-Benutzer + CLZ)
 * beginnt mit dem Basis-Benutzer, das Kennwort stimmt und das Konto ist nicht gesperrt.
 */
package de.melvivan.aia.stubs.cti;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in für den CTI-Server. Start: {@link #start(int, String, String)} (Port 0 = freier Port) oder
 * {@link #main(String[])} auf 127.0.0.1 mit Port, Basis-Benutzer und Kennwort aus den Argumenten, sonst aus den
 * Systemeigenschaften {@code cti.port}, {@code cti.user}, {@code cti.password} (8091, inka, inka).
 */
public final class CtiServer {

	public static final String STATUS_PFAD = "/inka_supplier/aia/status";

	private final HttpServer server;

	private final String basisBenutzer;

	private final String kennwort;

	private final Set<String> gesperrt = new HashSet<>();

	private CtiServer(HttpServer server, String basisBenutzer, String kennwort) {
		this.server = server;
		this.basisBenutzer = basisBenutzer;
		this.kennwort = kennwort;
	}

	public static CtiServer start(int port, String basisBenutzer, String kennwort) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		CtiServer cti = new CtiServer(http, basisBenutzer, kennwort);
		http.createContext(STATUS_PFAD, cti::status);
		http.start();
		return cti;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("cti.port", "8091"));
		String benutzer = args.length > 1 ? args[1] : System.getProperty("cti.user", "inka");
		String kennwort = args.length > 2 ? args[2] : System.getProperty("cti.password", "inka");
		start(port, benutzer, kennwort);
		System.out.println("CTI-Server-Stand-in auf http://127.0.0.1:" + port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Sperrt das Konto des Benutzers (Basis-Benutzer + CLZ): seine Anmeldung wird danach abgewiesen. */
	public synchronized void sperren(String benutzer) {
		gesperrt.add(benutzer);
	}

	public void stop() {
		server.stop(0);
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

	private static void antworten(HttpExchange exchange, int status, String text) throws IOException {
		byte[] inhalt = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, inhalt.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(inhalt);
		}
	}
}
