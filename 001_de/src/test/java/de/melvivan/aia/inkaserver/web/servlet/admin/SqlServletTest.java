/*
 * Drives the admin SQL page with HTTP form posts against the started test server. It checks
 * rejection of a wrong code, the empty form with its stylesheet, a query as HTML table and as CSV
 * download, and the row count of an update. senden posts the form to /admin/sql, and lesen reads
 * the body as UTF-8.
 */
package de.melvivan.aia.inkaserver.web.servlet.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.Seitenaufruf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Die SQL-Konsole /admin/sql mit dem Code, den das Servlet prueft (Platzhalter aus BaseServlet).
 */
public class SqlServletTest {

	/**
	 * Must equal the code the servlet accepts; every test except the rejection test sends it.
	 */
	private static final String CODE = "ADMIN_CODE_PLACEHOLDER";

	@BeforeClass
	public static void starten() throws Exception {
		InkaServerTestumgebung.get();
	}

	@Test
	public void falscherCodeWirdAbgelehnt() throws Exception {
		// A wrong code gets 401 even when a statement is submitted.
		assertEquals(401, senden("code=falsch&submit=go&sql=" + URLEncoder.encode("select 1", "UTF-8")).getResponseCode());
	}

	@Test
	public void ohneSqlFormularMitStylesheet() throws Exception {
		// Without submit and sql, only the input form is returned.
		String seite = lesen(senden("code=" + CODE));
		assertTrue(seite, seite.contains("<textarea name=\"sql\""));
		assertTrue(seite, seite.contains("href=\"../css/admin.css\""));
		// Resolves the relative link against /admin/sql, giving /css/admin.css, to show that the
		// stylesheet link on the page is reachable.
		HttpURLConnection css = (HttpURLConnection) new URL(new URL(InkaServerTestumgebung.get().url("/admin/sql")), "../css/admin.css").openConnection();
		assertEquals(200, css.getResponseCode());
		assertTrue(lesen(css).contains("p.err"));
	}

	@Test
	public void selectAlsHtmlTabelle() throws Exception {
		String seite = lesen(senden("code=" + CODE + "&submit=go&format=HTML&sql="
				+ URLEncoder.encode("select TabKText, TabLText1 from StTab where TabName = '100305' order by NumKey", "UTF-8")));
		// One header cell per selected column, in select order.
		assertTrue(seite, seite.contains("<th>TabKText</th><th>TabLText1</th>"));
		assertTrue(seite, seite.contains("<td>CHF</td>"));
	}

	@Test
	public void selectAlsCsvMitStrichUndAnfuehrungszeichen() throws Exception {
		HttpURLConnection antwort = senden("code=" + CODE + "&submit=go&format=CSV&sql="
				+ URLEncoder.encode("select TabKText, 'a\"b|c' as Text, null as Leer from StTab where TabName = '100305' and TabKey = '2'", "UTF-8"));
		assertEquals(200, antwort.getResponseCode());
		assertEquals("attachment; filename=\"inka_sql.csv\"", antwort.getHeaderField("Content-Disposition"));
		assertTrue(antwort.getContentType().startsWith("text/csv"));
		// Pipe-separated output with every value in double quotes. An inner quote is doubled
		// (a"b|c becomes "a""b|c"), SQL null is written as <null>, and the header line comes
		// first.
		assertEquals("\"TabKText\"|\"Text\"|\"Leer\"\n\"CHF\"|\"a\"\"b|c\"|\"<null>\"", lesen(antwort).trim());
	}

	@Test
	public void updateZeigtAnzahlDerSaetze() throws Exception {
		// Sets the column to itself, so the data stays unchanged while the page still reports the
		// six matched rows.
		String seite = lesen(senden("code=" + CODE + "&submit=go&sql="
				+ URLEncoder.encode("update StTab set TabLText2 = TabLText2 where TabName = '100305'", "UTF-8")));
		assertTrue(seite, seite.contains("Verarbeitete S\u00e4tze: 6"));
	}

	private static HttpURLConnection senden(String formular) throws Exception {
		return Seitenaufruf.senden("/admin/sql", formular);
	}

	private static String lesen(HttpURLConnection verbindung) throws Exception {
		return Seitenaufruf.lesen(verbindung, StandardCharsets.UTF_8);
	}
}
