/*
 * Stand-in für Microsoft SQL Server: die gespeicherten Prozeduren der Inka-Datenbank und ISNUMERIC
 * als H2-Aliase (jede öffentliche statische Methode wird ein Alias gleichen Namens).
 */
package de.melvivan.aia.stub.sqlserver;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collections;

import org.h2.tools.SimpleResultSet;
import org.h2.value.Value;

/**
 * Jede Prozedur liefert wie auf dem SQL Server eine Ergebnismenge, deren erste Spalte den Wert
 * trägt (meist die neue ID). H2 ruft Aliase mit Ergebnismenge beim Vorbereiten zusätzlich mit der
 * Verbindung "jdbc:columnlist:connection" und lauter NULL-Werten auf, nur um die Spalten zu
 * erfahren; dann wird nichts geschrieben.
 * <p>
 * Die insertX-Prozeduren nehmen ihre Parameter als {@link Value}: H2 reicht sie unverändert durch
 * (auch NULL aus setNull), und setObject bindet sie unverändert an das INSERT. Die Spaltenliste
 * jeder Prozedur gibt die Reihenfolge der Parameter vor.
 */
public final class Prozeduren {

	/** Beteiligte Tabellen einer Akte: Tabelle, Schlüssel, Bedingung (jedes ? ist die AuftragID). */
	private static final String[][] AKTE = {
			{ "Auftrag", "AuftragID", "AuftragID = ?" },
			{ "AuftragStatus", "AuftragStatusID", "AuftragID = ?" },
			{ "Forderung", "ForderungID", "AuftragID = ?" },
			{ "Konditionen", "KonditionenID", "AuftragID = ?" },
			{ "Glaeubiger", "GlaeubigerID", "GlaeubigerID IN (SELECT GlaeubigerID FROM Auftrag WHERE AuftragID = ?)" },
			{ "Schuldner", "SchuldnerID", "SchuldnerID IN (SELECT SchuldnerID FROM Auftrag WHERE AuftragID = ?)" },
			{ "Ansprechpartner", "AnsprechpartnerID", "AnsprechpartnerID IN ("
					+ "SELECT GLVAnsprechpartnerID FROM Auftrag WHERE AuftragID = ? "
					+ "UNION SELECT KorAnsprechpartnerID FROM Auftrag WHERE AuftragID = ? "
					+ "UNION SELECT g.AnsprechpartnerID FROM Glaeubiger g, Auftrag a WHERE g.GlaeubigerID = a.GlaeubigerID AND a.AuftragID = ? "
					+ "UNION SELECT s.AnsprechpartnerID FROM Schuldner s, Auftrag a WHERE s.SchuldnerID = a.SchuldnerID AND a.AuftragID = ?)" } };

	private static final String AKTE_EIGEN = "AuftragID = ?";

	private Prozeduren() {
	}

	/** Legt für jede öffentliche statische Methode dieser Klasse einen Alias an. */
	static void anlegen(Connection c) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (Method m : Prozeduren.class.getDeclaredMethods()) {
				if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) {
					st.execute("CREATE ALIAS IF NOT EXISTS " + m.getName() + " FOR '" + Prozeduren.class.getName() + "." + m.getName() + "'");
				}
			}
		}
	}

	// Einfügen je Tabelle: Parameter in der Reihenfolge der Spaltenliste, Ergebnis = neue ID

	public static ResultSet insertAnsprechpartner(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Ansprechpartner", "AnsprechpartnerID", "Name,Telefon,Fax,Email,Sprache", werte);
	}

	public static ResultSet insertAuftrag(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Auftrag", "AuftragID", "ISNr,MitarbeiterID,GlaeubigerID,SchuldnerID,KorrespondentID,"
				+ "GlaeubigerVertreterID,ErstellDatum,AenderungsDatum,AenderungsMitarbeiterID,Mahnkosten,Nebenkosten,MwSt,"
				+ "FreigabeStatus,GLVAnsprechpartnerID,KorAnsprechpartnerID,Waehrung,VerjaehrungsDatum,GLVAktenzeichen,"
				+ "KorAktenzeichen,GeKoPlan,AuftragCTIInformationenID,AbrechnungOhneWeitereKosten,BuchungsWaehrung", werte);
	}

	public static ResultSet insertBuchung(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Buchung", "BuchungID", "EreignisID,AuftragID,BelegNr,FISDKz,SHKz,Zweck,Beteiligter,Referenz,"
				+ "Betrag,Waehrung,USTKz,USTPrz,KontoNr,KontoName,Hauswaehrung,BetragHW,BelegDatum,Buchen,ExportID", werte);
	}

	public static ResultSet insertBuchungsStamm(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "BuchungsStamm", "BuchungsStammID",
				"EreignisStammID,FISDKz,SHKz,Zweck,Beteiligter,Referenz,Betrag,USTKz,Buchen,Info,WaehrungTyp", werte);
	}

	public static ResultSet insertEreignis(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Ereignis", "EreignisID", "AuftragID,Name,Zweck,Debitor,Kreditor,EreignisDatum,BetragEPEin,"
				+ "BetragEPAus,BetragUStEin,BetragUStAus,BetragVSEin,BetragVSAus,FremdGeld,Bemerkung,Referenz,BelegWaehrung,"
				+ "BetragBW,ValutaDatum,BankSpesen,Hauswaehrung,BetragHWBrutto,BetragHWNetto,BetragAWBrutto,BetragAWNetto,"
				+ "BetragHF,BetragZinsen,BetragBV,BetragSpesen,BetragGK,BetragALEin,BetragALAus,BetragBVEin,BetragBVAus,"
				+ "BetragNF,MitarbeiterID,IstInTeilAbr,Zahlweg,AuftragsArt,AnlageDatum", werte);
	}

	public static ResultSet insertEreignisStamm(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "EreignisStamm", "EreignisStammID", "Name,Zweck,Debitor,Kreditor,WaehrungTyp", werte);
	}

	private static final String FORDERUNG_SPALTEN = "AuftragID,Forderung_Nr,Typ,Betrag,Eingangsdatum,Zinssatz,Grund,"
			+ "Rechnungsdatum,Faelligkeitsdatum";

	public static ResultSet insertForderung(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Forderung", "ForderungID", FORDERUNG_SPALTEN, werte);
	}

	/** Kopie einer Forderung (ForderungID + Spalten wie insertForderung) zum letzten History-Eintrag der Akte. */
	public static ResultSet insert_Forderung(Connection c, Value... werte) throws SQLException {
		Object[] mitHistory = new Object[werte.length + 1];
		System.arraycopy(werte, 0, mitHistory, 1, werte.length);
		if (werte.length > 1 && !istSpaltenabfrage(c)) {
			mitHistory[0] = wert(c, "SELECT MAX(HistoryID) FROM History WHERE AuftragID = ?", werte[1]);
		}
		return einfuegen(c, "_Forderung", "ForderungID", "HistoryID,ForderungID," + FORDERUNG_SPALTEN, mitHistory);
	}

	public static ResultSet insertGlaeubiger(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Glaeubiger", "GlaeubigerID", "CLZ,MTGNR,Land,Rechtsform,GebDatum,Geschlecht,Anrede,Name1,Name2,"
				+ "Name3,Strasse,PLZ,Ort,Region,URL,Laendergruppe,AnsprechpartnerID,Bemerkung,Aktenzeichen,DebitorNr,"
				+ "PLZPostfach,Postfach,IstDirektkunde,KreditorNr,IstBasiskunde,IstGrosskunde,IstPreismodellInstanz1,"
				+ "IstPreismodellInstanz2,IstPreismodellInstanz3", werte);
	}

	public static ResultSet insertKonditionen(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Konditionen", "KonditionenID", "AuftragID,KonditionsArt,BVEP_KZ,ForderungAb,Wert,Waehrung,"
				+ "IstDirektmahnungVerschicken,IstNegativpauschale,IstMahnpauschale,IstGrosskunde,KonditionenmodellId", werte);
	}

	public static ResultSet insertKonditionsGruppe(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "KonditionsGruppe", "KonditionsGruppeID", "KonditionsArt,BeteiligterKZ,BeteiligterIdent,BVEP_KZ,"
				+ "Land,Laendergruppe,Forderungsalter_ab,Gueltig_von,Gueltig_bis,Verhandelt_am,Bemerkung,Staffelwaehrung,"
				+ "Konditionswaehrung,IstDirektmahnungVerschicken,IstNegativpauschale,IstMahnpauschale,IstGrosskunde,"
				+ "Beschreibung,Konditionenmodell_ID", werte);
	}

	public static ResultSet insertKonditionsStaffel(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "KonditionsStaffel", "KonditionsStaffelID", "KonditionsGruppeID,Betrag_ab,Wert", werte);
	}

	public static ResultSet insertMitarbeiter(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Mitarbeiter", "MitarbeiterID", "Mitarbeiter_Zeichen,Name,Vorname,Telefon,Kurzwahl,Fax,Email,"
				+ "Login,Domaene,Anrede,Befugnis,DigSig,Gruppe", werte);
	}

	public static ResultSet insertPartner(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Partner", "PartnerID", "KreditorNr,Land,Rechtsform,GebDatum,Geschlecht,Anrede,Name1,Name2,Name3,"
				+ "Strasse,PLZ,Ort,Region,URL,Laendergruppe,AnsprechpartnerID,IstVC,Bemerkung,DebitorNr,IstGeloescht,"
				+ "PLZPostfach,Postfach,CLZ,MTGNR,IstGLV,IstKOR,IstDirektkunde", werte);
	}

	public static ResultSet insertRoteFahne(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "RoteFahne", "RoteFahneID", "AuftragID,GlaeubigerID,SchuldnerID,Bemerkung,MitarbeiterID,ErstellDatum",
				werte);
	}

	public static ResultSet insertSchriftwechsel(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Schriftwechsel", "SchriftwechselID", "AuftragID,ISNr,MitarbeiterID,Datum,DruckMitarbeiterID,"
				+ "DruckDatum,Beteiligter,Empfaenger,Betreff,Inhalt,Status,VorschauText,Typ", werte);
	}

	public static ResultSet insertSchuldner(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Schuldner", "SchuldnerID", "Crefonr,Land,Rechtsform,GebDatum,Geschlecht,Anrede,Name1,Name2,Name3,"
				+ "Strasse,PLZ,Ort,Region,URL,Laendergruppe,AnsprechpartnerID,Bemerkung,Aktenzeichen,DebitorNr,PLZPostfach,"
				+ "Postfach,KreditorNr", werte);
	}

	public static ResultSet insertStandardschreiben(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Standardschreiben", "ID", "Verzeichnis,Name,Dateiname,Inhalt,Sprache,Empfaenger,Wiedervorlage,"
				+ "AutomatischerStatuswechsel,Status,VerwendungAlternativText,AlternativText,"
				+ "AusschlussAbrechnungOhneWeitereKosten", werte);
	}

	public static ResultSet insertWiedervorlage(Connection c, Value... werte) throws SQLException {
		return einfuegen(c, "Wiedervorlage", "WiedervorlageID", "MitarbeiterID,ISNr,Datum", werte);
	}

	/** Setzt den aktuellen Status der Akte (eine Zeile je Auftrag in AuftragStatus). */
	public static ResultSet setAktenStatus(Connection c, Long auftragId, Integer status, String statusDatum, Long mitarbeiterId,
			String bemerkung, String direktmahnung2) throws SQLException {
		if (istSpaltenabfrage(c) || auftragId == null) {
			return ergebnis("AuftragStatusID", null);
		}
		Object[] werte = { status, statusDatum, mitarbeiterId, bemerkung, direktmahnung2, auftragId };
		if (aendern(c, "UPDATE AuftragStatus SET Status = ?, StatusDatum = ?, StatusMitarbeiterID = ?, StatusBemerkung = ?, "
				+ "StatusDirektmahnung2 = ? WHERE AuftragID = ?", werte) == 0) {
			return einfuegen(c, "AuftragStatus", "AuftragStatusID",
					"Status,StatusDatum,StatusMitarbeiterID,StatusBemerkung,StatusDirektmahnung2,AuftragID", werte);
		}
		return ergebnis("AuftragStatusID", wert(c, "SELECT MAX(AuftragStatusID) FROM AuftragStatus WHERE AuftragID = ?", auftragId));
	}

	/**
	 * Auschecken: neuer History-Eintrag (HistoryID aus IDZaehler) und Kopie der Akte mit ihren
	 * Beteiligten in die _-Tabellen. Art ('O') und Kennzeichen ('N') werden nicht gebraucht.
	 */
	public static ResultSet backupAkte(Connection c, Long auftragId, String art, String datum, Long mitarbeiterId,
			String kennzeichen, String bemerkung) throws SQLException {
		if (istSpaltenabfrage(c) || auftragId == null) {
			return ergebnis("HistoryID", null);
		}
		long historyId = zaehlen(c, "historyId");
		aendern(c, "INSERT INTO History (HistoryID, AuftragID, Datum, MitarbeiterID, Bemerkung) VALUES (?, ?, ?, ?, ?)",
				historyId, auftragId, datum, mitarbeiterId, bemerkung);
		for (String[] tabelle : AKTE) {
			String spalten = spalten(c, tabelle[0]);
			Object[] werte = new Object[1 + tabelle[2].length() - tabelle[2].replace("?", "").length()];
			werte[0] = historyId;
			for (int i = 1; i < werte.length; i++) {
				werte[i] = auftragId;
			}
			aendern(c, "INSERT INTO _" + tabelle[0] + " (HistoryID, " + spalten + ") SELECT ?, " + spalten + " FROM "
					+ tabelle[0] + " WHERE " + tabelle[2], werte);
		}
		return ergebnis("HistoryID", historyId);
	}

	/**
	 * Verwerfen einer ausgecheckten Akte: schreibt die Kopie der HistoryID zurück. Ist die Akte
	 * nicht ausgecheckt (FreigabeStatus 'C') oder fehlt die Kopie, ist das Ergebnis leer.
	 */
	public static ResultSet restoreAkte(Connection c, Long auftragId, Long historyId) throws SQLException {
		if (istSpaltenabfrage(c) || auftragId == null || historyId == null
				|| !"C".equals(wert(c, "SELECT FreigabeStatus FROM Auftrag WHERE AuftragID = ?", auftragId))
				|| wert(c, "SELECT AuftragID FROM _Auftrag WHERE HistoryID = ? AND AuftragID = ?", historyId, auftragId) == null) {
			return ergebnis("AuftragID", null);
		}
		for (String[] tabelle : AKTE) {
			String spalten = spalten(c, tabelle[0]);
			aendern(c, "DELETE FROM " + tabelle[0] + " WHERE " + tabelle[1] + " IN (SELECT " + tabelle[1] + " FROM _" + tabelle[0]
					+ " WHERE HistoryID = ?)", historyId);
			if (tabelle[2].equals(AKTE_EIGEN)) {
				aendern(c, "DELETE FROM " + tabelle[0] + " WHERE AuftragID = ?", auftragId);
			}
			aendern(c, "INSERT INTO " + tabelle[0] + " (" + spalten + ") SELECT " + spalten + " FROM _" + tabelle[0]
					+ " WHERE HistoryID = ?", historyId);
		}
		return ergebnis("AuftragID", auftragId);
	}

	public static ResultSet nextISNr(Connection c) throws SQLException {
		return ergebnis("ISNr", istSpaltenabfrage(c) ? null : zaehlen(c, "ISNr"));
	}

	public static ResultSet nextCtiGlobalRueckmeldungId(Connection c) throws SQLException {
		return ergebnis("RueckmeldungId", istSpaltenabfrage(c) ? null : zaehlen(c, "CtiGlobalRueckmeldungId"));
	}

	public static ResultSet nextCtiLocalRueckmeldungId(Connection c) throws SQLException {
		return ergebnis("RueckmeldungId", istSpaltenabfrage(c) ? null : zaehlen(c, "CtiLocalRueckmeldungId"));
	}

	/** ISNUMERIC des SQL Servers: 1, wenn der Text eine Zahl ist, sonst 0. */
	public static int isNumeric(String text) {
		if (text == null || text.trim().isEmpty()) {
			return 0;
		}
		// BigDecimal rejects "$", a lone "+" or "-", so these give 0 here, whereas SQL Server's
		// ISNUMERIC returns 1 for them.
		try {
			new BigDecimal(text.trim());
			return 1;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean istSpaltenabfrage(Connection c) throws SQLException {
		return "jdbc:columnlist:connection".equals(c.getMetaData().getURL());
	}

	private static ResultSet ergebnis(String spalte, Object wert) {
		SimpleResultSet ergebnis = new SimpleResultSet();
		ergebnis.addColumn(spalte, Types.BIGINT, 19, 0);
		if (wert != null) {
			ergebnis.addRow(((Number) wert).longValue());
		}
		return ergebnis;
	}

	/** INSERT INTO tabelle (spalten) mit den Werten; Ergebnis ist der Wert der Spalte idSpalte. */
	private static ResultSet einfuegen(Connection c, String tabelle, String idSpalte, String spalten, Object[] werte)
			throws SQLException {
		if (istSpaltenabfrage(c)) {
			return ergebnis(idSpalte, null);
		}
		int anzahl = spalten.split(",").length;
		if (werte.length != anzahl) {
			throw new SQLException("Prozedur für " + tabelle + " erwartet " + anzahl + " Parameter, erhalten: " + werte.length);
		}
		String sql = "INSERT INTO " + tabelle + " (" + spalten + ") VALUES (" + String.join(",", Collections.nCopies(anzahl, "?")) + ")";
		try (PreparedStatement st = c.prepareStatement(sql, new String[] { idSpalte })) {
			binden(st, werte);
			st.executeUpdate();
			try (ResultSet schluessel = st.getGeneratedKeys()) {
				return ergebnis(idSpalte, schluessel.next() ? schluessel.getLong(1) : null);
			}
		}
	}

	private static int aendern(Connection c, String sql, Object... werte) throws SQLException {
		try (PreparedStatement st = c.prepareStatement(sql)) {
			binden(st, werte);
			return st.executeUpdate();
		}
	}

	/** Erster Wert der ersten Zeile oder null. */
	private static Object wert(Connection c, String sql, Object... werte) throws SQLException {
		try (PreparedStatement st = c.prepareStatement(sql)) {
			binden(st, werte);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	private static void binden(PreparedStatement st, Object[] werte) throws SQLException {
		for (int i = 0; i < werte.length; i++) {
			st.setObject(i + 1, werte[i]);
		}
	}

	/** Zählt die Spalte der (einzigen) IDZaehler-Zeile hoch und liefert den neuen Wert. */
	private static long zaehlen(Connection c, String spalte) throws SQLException {
		aendern(c, "UPDATE IDZaehler SET " + spalte + " = " + spalte + " + 1");
		return ((Number) wert(c, "SELECT " + spalte + " FROM IDZaehler")).longValue();
	}

	/** Spaltenliste der Tabelle in Tabellenreihenfolge, z.B. "AuftragID","ISNr",... */
	private static String spalten(Connection c, String tabelle) throws SQLException {
		StringBuilder spalten = new StringBuilder();
		try (PreparedStatement st = c.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS "
				+ "WHERE UPPER(TABLE_NAME) = UPPER(?) AND TABLE_SCHEMA = SCHEMA() ORDER BY ORDINAL_POSITION")) {
			st.setString(1, tabelle);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					spalten.append(spalten.length() == 0 ? "" : ", ").append('"').append(rs.getString(1)).append('"');
				}
			}
		}
		return spalten.toString();
	}
}
