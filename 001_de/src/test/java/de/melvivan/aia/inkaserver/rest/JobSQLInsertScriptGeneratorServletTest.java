/*
 * Checks the REST endpoint /rest/sql/{isnr}, which answers with an SQL insert script for one file,
 * plus its POST echo and its refusal in a PRI environment. Each script test writes its own rows
 * straight into the server's in-memory database through InkaServerTestumgebung.datenbank.
 * einfuegen returns the generated keys that link those rows. The test then fetches the script as
 * UTF-8 with Seitenaufruf.lesen and searches it for the rows. aufPriAbgelehnt changes the JVM-wide
 * config property and restores it in finally, so the other tests keep the normal environment.
 */
package de.melvivan.aia.inkaserver.rest;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.Seitenaufruf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Das Insert-Skript einer Akte ueber /rest/sql/{isnr} (ausserhalb PRI/ABI/GEI, dort 404) und das Echo des POST.
 */
public class JobSQLInsertScriptGeneratorServletTest {

	@BeforeClass
	public static void starten() throws Exception {
		InkaServerTestumgebung.get();
	}

	@Test
	public void skriptEinerAkteEnthaeltIhrenAuftragMitNamenAusserhalbLatin1() throws Exception {
		// A number from the clock keeps the ISNr new on each run in the shared database; for
		// example, a remainder of 123456 gives 7123456. The prefix 7 keeps these files apart from
		// the 8-prefixed ones of the payment test.
		String isnr = "7" + (System.nanoTime() % 1000000);
		try (Connection db = InkaServerTestumgebung.datenbank()) {
			// Debtor name and city contain letters outside Latin-1, so the assertions below only
			// pass if the script carries them intact through UTF-8.
			long schuldner = einfuegen(db, "insert into Schuldner (Name1, Ort, Land) values (?, 'Gda\u0144sk', 'PL')", "D\u0105browski " + isnr);
			long glaeubiger = einfuegen(db, "insert into Glaeubiger (Name1, CLZ, Land) values (?, '100', 'DE')", "Glaeubiger " + isnr);
			try (PreparedStatement ps = db.prepareStatement("insert into Auftrag (ISNr, SchuldnerID, GlaeubigerID, FreigabeStatus, Waehrung, BuchungsWaehrung, AbrechnungOhneWeitereKosten) values (?, ?, ?, 'N', 1, 1, 'N')")) {
				ps.setString(1, isnr);
				ps.setLong(2, schuldner);
				ps.setLong(3, glaeubiger);
				ps.executeUpdate();
			}
		}
		String skript = Seitenaufruf.lesen("/rest/sql/" + isnr, UTF_8);
		assertTrue(skript, skript.toUpperCase().contains("INSERT INTO"));
		assertTrue(skript, skript.contains(isnr));
		assertTrue(skript, skript.contains("D\u0105browski " + isnr));
		assertTrue(skript, skript.contains("Gda\u0144sk"));
	}

	@Test
	public void skriptEinerAkteEnthaeltAlleZahlungenIhrerDatenrueckgabe() throws Exception {
		String isnr = "8" + (System.nanoTime() % 1000000);
		long rueckgabe;
		long[] zahlungen = new long[2];
		try (Connection db = InkaServerTestumgebung.datenbank(); Statement st = db.createStatement()) {
			long schuldner = einfuegen(db, "insert into Schuldner (Name1, Ort, Land) values (?, 'Bonn', 'DE')", "Schuldner " + isnr);
			long glaeubiger = einfuegen(db, "insert into Glaeubiger (Name1, CLZ, Land) values (?, '100', 'DE')", "Glaeubiger " + isnr);
			long auftrag = einfuegen(db, "insert into Auftrag (ISNr, SchuldnerID, GlaeubigerID, FreigabeStatus, Waehrung, BuchungsWaehrung, AbrechnungOhneWeitereKosten)"
					+ " values (?, " + schuldner + ", " + glaeubiger + ", 'N', 1, 1, 'N')", isnr);
			rueckgabe = einfuegen(db, "insert into CTIExportDatenrueckgabe (AuftragId, IsNr, Status, Typ) values (" + auftrag + ", ?, 'ERLEDIGT', 'ZAHLUNG')", isnr);
			for (int i = 0; i < zahlungen.length; i++) {
				// The only placeholder is the currency, which einfuegen binds to EUR. The amounts
				// come out as 11.25 and 12.25, so each payment can be found in the script by its
				// amount.
				zahlungen[i] = einfuegen(db, "insert into CTIExportDatenrueckgabeZahlung (Waehrung, Betrag, Valuta, EreignisID) values (?, " + (11 + i) + ".25, '2024-03-10', -1)", "EUR");
				st.executeUpdate("insert into CTIExportDatenrueckgabeEinzeldatenZahlungen (Datenrueckgabe_ID, Zahlung_ID) values (" + rueckgabe + ", " + zahlungen[i] + ")");
			}
		}
		String skript = Seitenaufruf.lesen("/rest/sql/" + isnr, UTF_8);
		for (int i = 0; i < zahlungen.length; i++) {
			// Exact text as the script writes it: no space after the comma in the link-table row,
			// and the payment row starting with its ID followed by its amount.
			assertTrue(skript, skript.contains("insert into CTIExportDatenrueckgabeEinzeldatenZahlungen (Datenrueckgabe_ID, Zahlung_ID) values (" + rueckgabe + "," + zahlungen[i] + ");"));
			assertTrue(skript, skript.contains("values (" + zahlungen[i] + ", " + (11 + i) + ".25, "));
		}
	}

	/**
	 * Every statement passed in must contain exactly one placeholder, which receives name. The
	 * first generated key is returned, so the SQL must insert one row into a table with a
	 * generated ID.
	 */
	private static long einfuegen(Connection db, String sql, String name) throws Exception {
		try (PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			ps.setString(1, name);
			ps.executeUpdate();
			try (ResultSet schluessel = ps.getGeneratedKeys()) {
				schluessel.next();
				return schluessel.getLong(1);
			}
		}
	}

	@Test
	public void unbekannteIsnrWirdGemeldet() throws Exception {
		// lesen reads through getInputStream, which HttpURLConnection makes throw on an error
		// status, so this message is expected as a regular response body.
		assertEquals("Unbekannte ISNr: 1", Seitenaufruf.lesen("/rest/sql/1", UTF_8).trim());
	}

	/** Der Server laeuft in dieser JVM: seine Einstellungen werden fuer den Aufruf auf PRI umgestellt. */
	@Test
	public void aufPriAbgelehnt() throws Exception {
		String konfiguration = System.getProperty("inkaserver.config.file");
		Properties einstellungen = new Properties();
		try (InputStream in = new FileInputStream(konfiguration)) {
			einstellungen.load(in);
		}
		einstellungen.setProperty("inka.server.umgebung", "PRI");
		File pri = File.createTempFile("InkaServer-PRI", ".properties");
		try (OutputStream out = new FileOutputStream(pri)) {
			einstellungen.store(out, "PRI");
		}
		System.setProperty("inkaserver.config.file", pri.getAbsolutePath());
		try {
			InkaServerProperties.init();
			// oeffnen with getResponseCode is used rather than lesen, because lesen would throw on
			// the 404 instead of returning it.
			assertEquals(404, Seitenaufruf.oeffnen("/rest/sql/1").getResponseCode());
		} finally {
			System.setProperty("inkaserver.config.file", konfiguration);
			// Re-reading the restored file puts the original environment back for the tests that
			// run afterwards.
			InkaServerProperties.init();
		}
	}

	@Test
	public void postGibtDenJobZurueck() throws Exception {
		// The form field Job=Akte is posted to /rest/sql/, and the trimmed body must be the value
		// Akte.
		assertEquals("Akte", Seitenaufruf.lesen(Seitenaufruf.senden("/rest/sql/", "Job=Akte"), UTF_8).trim());
	}
}
