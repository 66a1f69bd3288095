/*
 * Inserts a complete test case into the test server's database over JDBC and returns its keys.
 * anlegen writes the rows in dependency order, and each generated ID feeds the next insert. It
 * derives clz and mtgnr from the last digits of isnr. anzahl lets tests count rows afterwards on a
 * fresh connection.
 */
package de.melvivan.aia.inkaserver.test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Legt eine Akte (Gläubiger, Schuldner mit Ansprechpartner, Auftrag mit Status, eine Forderung) direkt in der
 * Datenbank des Testservers an. Sachbearbeiter ist aia-tst-a.
 */
public final class TestAkte {

	/**
	 * Generated key of the Auftrag row, which the AuftragStatus and Forderung rows point to.
	 */
	public final long auftragId;

	public final String isnr;

	public final String clz;

	public final String mtgnr;

	private TestAkte(long auftragId, String isnr, String clz, String mtgnr) {
		this.auftragId = auftragId;
		this.isnr = isnr;
		this.clz = clz;
		this.mtgnr = mtgnr;
	}

	/**
	 * @param statusDatum yyyyMMddHHmmss + 1 Stelle
	 */
	public static TestAkte anlegen(String isnr, String glaeubigerName, int status, String statusDatum, String schuldnerEmail) throws Exception {
		// isnr needs at least four characters or substring throws. For isnr 123456, clz = "7" +
		// "56" = "756" and mtgnr = "3456".
		String clz = "7" + isnr.substring(isnr.length() - 2);
		String mtgnr = isnr.substring(isnr.length() - 4);
		try (Connection c = InkaServerTestumgebung.datenbank()) {
			// Inserted first because the Schuldner row embeds its generated ID.
			long ansprechpartner = einfuegen(c, "INSERT INTO Ansprechpartner (Name, Email, Sprache) VALUES (?, ?, ?)", "Frau Muster", schuldnerEmail, "deutsch");
			long glaeubiger = einfuegen(c, "INSERT INTO Glaeubiger (CLZ, MTGNR, Land, Name1, Strasse, PLZ, Ort, Anrede) VALUES (?, ?, 'DE', ?, 'Hafenweg 1', '20457', 'Hamburg', 0)",
					clz, mtgnr, glaeubigerName);
			long schuldner = einfuegen(c, "INSERT INTO Schuldner (Crefonr, Land, Name1, Name2, Strasse, PLZ, Ort, AnsprechpartnerID, Anrede, Aktenzeichen) "
					+ "VALUES ('4711', 'DE', ?, 'Handel', 'Marktplatz 5', '50667', 'Köln', " + ansprechpartner + ", 0, 'AZ-" + isnr + "')", "Schuldner " + isnr);
			long mitarbeiter;
			// Precondition: a Mitarbeiter row with the sign TSTA exists. Without one, rs.next() is
			// false and getLong fails.
			try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT MitarbeiterID FROM Mitarbeiter WHERE Mitarbeiter_Zeichen = 'TSTA'")) {
				rs.next();
				mitarbeiter = rs.getLong(1);
			}
			long auftrag = einfuegen(c, "INSERT INTO Auftrag (ISNr, MitarbeiterID, GlaeubigerID, SchuldnerID, ErstellDatum, AenderungsDatum, Mahnkosten, Nebenkosten, MwSt, "
					+ "FreigabeStatus, Waehrung, BuchungsWaehrung, GeKoPlan, AbrechnungOhneWeitereKosten) VALUES (?, " + mitarbeiter + ", " + glaeubiger + ", " + schuldner
					+ ", ?, ?, 0, 0, 19, 'N', 1, 1, 0, 'N')", isnr, statusDatum, statusDatum);
			// The return value is ignored, because no later row needs the key of the status or
			// claim row.
			einfuegen(c, "INSERT INTO AuftragStatus (AuftragID, Status, StatusDatum, StatusMitarbeiterID) VALUES (" + auftrag + ", " + status + ", ?, " + mitarbeiter + ")",
					statusDatum);
			einfuegen(c, "INSERT INTO Forderung (AuftragID, Forderung_Nr, Typ, Betrag, Eingangsdatum, Zinssatz, Grund, Rechnungsdatum, Faelligkeitsdatum) "
					+ "VALUES (" + auftrag + ", ?, 1, 1234.50, ?, 0, 'Warenlieferung', ?, ?)", "R-" + isnr, statusDatum, statusDatum, statusDatum);
			return new TestAkte(auftrag, isnr, clz, mtgnr);
		}
	}

	/**
	 * Binds every value as a string to the placeholders in order and runs the insert. Returns the
	 * first generated key, or -1 if the driver reports none.
	 */
	private static long einfuegen(Connection c, String sql, String... werte) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < werte.length; i++) {
				ps.setString(i + 1, werte[i]);
			}
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				return rs.next() ? rs.getLong(1) : -1;
			}
		}
	}

	/** Pfad der Akten-Mappe in ELO wie ELOServerUtils.createPathMappe */
	public String eloPfad() {
		// The MTGNR is left-padded with zeros to six digits. For clz 756, mtgnr 3456 and isnr
		// 123456 this yields /CLZ 756/003456/IS 123456.
		return "/CLZ " + clz + "/" + String.format("%6s", mtgnr).replace(' ', '0') + "/IS " + isnr;
	}

	/**
	 * Binds the values by position and returns the first column of the first row, so the SQL
	 * should yield one row, such as a COUNT(*).
	 */
	public static long anzahl(String sql, Object... werte) throws Exception {
		try (Connection c = InkaServerTestumgebung.datenbank(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < werte.length; i++) {
				ps.setObject(i + 1, werte[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}
}
