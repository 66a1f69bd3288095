/*
 * Steht für die SAP-RFC-Schnittstelle über HTTP, die SAPServiceBean unter sap.rfcurl.import und
 * sap.rfcurl.export per POST anspricht: ein HTTP-Server des JDK auf 127.0.0.1 mit einem Verzeichnis.
 * POST /sap/export legt den empfangenen Inhalt als Datei unter export/ ab und antwortet mit Dateiname und Länge;
 * POST /sap/import liefert die älteste unter import/ wartende Datei aus und verschiebt sie nach import/abgeholt/
 * (nichts wartend: leere Antwort).
 */
package de.melvivan.aia.stubs.sap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in für SAP. Start: {@link #start(int, File)} (Port 0 = freier Port).
 */
public final class SapServer {

	private final HttpServer server;

	private final File exportVerzeichnis;

	private final File importVerzeichnis;

	private final AtomicInteger zaehler = new AtomicInteger();

	private SapServer(int port, File verzeichnis) throws IOException {
		exportVerzeichnis = new File(verzeichnis, "export");
		importVerzeichnis = new File(verzeichnis, "import");
		new File(importVerzeichnis, "abgeholt").mkdirs();
		exportVerzeichnis.mkdirs();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sap/export", this::export);
		server.createContext("/sap/import", this::importieren);
		server.start();
	}

	public static SapServer start(int port, File verzeichnis) throws IOException {
		return new SapServer(port, verzeichnis);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public File getExportVerzeichnis() {
		return exportVerzeichnis;
	}

	public File getImportVerzeichnis() {
		return importVerzeichnis;
	}

	public void stop() {
		server.stop(0);
	}

	private void export(HttpExchange anfrage) throws IOException {
		byte[] inhalt = lesen(anfrage.getRequestBody());
		String name = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "_" + zaehler.incrementAndGet() + ".dat";
		Files.write(new File(exportVerzeichnis, name).toPath(), inhalt);
		antworten(anfrage, ("OK " + name + " " + inhalt.length).getBytes(StandardCharsets.UTF_8));
	}

	private void importieren(HttpExchange anfrage) throws IOException {
		lesen(anfrage.getRequestBody());
		File[] wartend = importVerzeichnis.listFiles(File::isFile);
		byte[] inhalt = new byte[0];
		if (wartend != null && wartend.length > 0) {
			Arrays.sort(wartend, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
			inhalt = Files.readAllBytes(wartend[0].toPath());
			Files.move(wartend[0].toPath(), new File(new File(importVerzeichnis, "abgeholt"), wartend[0].getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		antworten(anfrage, inhalt);
	}

	private static byte[] lesen(InputStream in) throws IOException {
		ByteArrayOutputStream puffer = new ByteArrayOutputStream();
		byte[] block = new byte[8192];
		int n;
		while ((n = in.read(block)) != -1) {
			puffer.write(block, 0, n);
		}
		return puffer.toByteArray();
	}

	private static void antworten(HttpExchange anfrage, byte[] inhalt) throws IOException {
		anfrage.sendResponseHeaders(200, inhalt.length == 0 ? -1 : inhalt.length);
		try (OutputStream out = anfrage.getResponseBody()) {
			out.write(inhalt);
		}
	}
}
