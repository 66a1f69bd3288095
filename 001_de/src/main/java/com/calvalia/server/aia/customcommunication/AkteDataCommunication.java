/*
 * Provides static data access for case files (Akte), each stored as one Auftrag row plus its
 * dependent tables. Every method works on a Connection the caller supplies and never closes.
 * Searches build a TOP-limited SQL query from AktenSuchDaten: a chain of private builders adds
 * LEFT JOINs to one buffer and AND-joined conditions to another. getAkte, createAkte and
 * updateAkte load or write the whole case through the other *DataCommunication classes, then
 * refresh the AuftragBerechnung totals. Checkout, reject and release call stored procedures and
 * set the FreigabeStatus column. deleteAkte, anonymizeAkte and getInsertSqlsForAkte walk every
 * dependent table, partly by reflection.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.AnsprechpartnerDataCommunication;
import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.AuftragStatusDataCommunication;
import com.calvalia.server.aia.communication.ForderungDataCommunication;
import com.calvalia.server.aia.communication.GlaeubigerDataCommunication;
import com.calvalia.server.aia.communication.KonditionenDataCommunication;
import com.calvalia.server.aia.communication.RoteFahneDataCommunication;
import com.calvalia.server.aia.communication.SchriftwechselDataCommunication;
import com.calvalia.server.aia.communication.SchuldnerDataCommunication;
import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.Aktenstatus;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.customdata.cti.AuftragCTIInformationen;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.AuftragStatus;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Glaeubiger;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.ProtocolDSGVOEvent;
import com.calvalia.server.aia.data.RoteFahne;
import com.calvalia.server.aia.data.Schriftwechsel;
import com.calvalia.server.aia.data.Schuldner;
import com.calvalia.server.aia.data.Wiedervorlage;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.Konstanten;

import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabe;
import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.inka.core.Anrede;
import de.melvivan.aia.inka.core.Geschlecht;
import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inkaserver.akte.ProtocolDSGVODao;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.cti.dao.IAuftragCTIInformationenDao;
import de.melvivan.aia.inkaserver.cti.dao.IExportDatenrueckgabeDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.AuftragCTIInformationenDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.ExportDatenrueckgabeDao;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inka.core.utils.StringUtils;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;

import jodd.petite.meta.PetiteInject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AkteDataCommunication {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * ELO client used only by putSchulderDatenInGiftschrankMappe. If injection left it null, that
	 * method fetches the bean from PetiteUtil on first use and keeps it in this static field. All
	 * later calls then share one client and its login state.
	 */
	@PetiteInject
	private static IELOClientService eloClientService;
	
	/**
	 * Schuldner property names that drive both the reflective text export in getPersonalDataAsText
	 * and the overwrite in anonymisiere. Each constant X needs a public getX() and a setX taking
	 * String or int on Schuldner; otherwise getValue or setValue throws a RuntimeException. The
	 * declaration order is the line order of the archived text.
	 */
	private enum ANONYM_SCHULDNER_FIELDS {
		Crefonr,
		Anrede,
		Geschlecht,
		GebDatum,
		Name1,Name2,Name3,Strasse,PLZ,Ort,Bemerkung,
		PLZPostfach,Postfach,Land;
	}
	
	/**
	 * Only static members are used, so creating instances is blocked.
	 */
	private AkteDataCommunication() {
	}

	/**
	 * Convenience overload with no ISNr ordering and no Direktmahnung2 filter; a viMaxOverride of
	 * 0 or less keeps the configured limit.
	 */
	public static SuchTreffer sucheAkten(Connection connection, AktenSuchDaten lSuchParameter, int viMaxOverride) throws SQLException {
		return sucheAkten(connection, lSuchParameter, viMaxOverride, false, false);
	}

	/**
	 *
	 * @param lSuchParameter
	 *            AktenSuchDaten Parameter der Suche
	 * @throws SQLException
	 * @return SuchTreffer auf Akten
	 */
	public static SuchTreffer sucheAkten(Connection connection, AktenSuchDaten lSuchParameter, int viMaxOverride,
			boolean orderByIsNr, boolean direktmahnung2Erstellen) throws SQLException {

		// The query is built in three buffers: preTopStrBuffer holds the column list, strBuffer
		// the FROM part whose joins the helper builders extend, and wherestrBuffer the conditions.
		// The FROM and WHERE text is then shared by the row query and, when the limit is reached,
		// by the COUNT query.
		Vector<AkteUebersicht> akteUebersichtVec = new Vector<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		StringBuilder wherestrBuffer = new StringBuilder("");
		SuchTreffer toReturn = new SuchTreffer();
		// The hit limit is the aktensuche.max_ergebnisse property, or 100 when that is zero or
		// negative; any positive viMaxOverride wins over both. For example, property 0 with
		// override 0 gives 100, and property 250 with override 20 gives 20.
		int max_suchergebnisse = 100;
		max_suchergebnisse = InkaServerProperties.getInt("aktensuche.max_ergebnisse");
		if (max_suchergebnisse <= 0) {
			max_suchergebnisse = 100; // Attribut nicht gesetzt, lese Default
										// 100 Treffer
		}
		if (viMaxOverride > 0) {
			max_suchergebnisse = viMaxOverride;
		}

		// COUNT prefix without TOP or DISTINCT. It is later joined to the same FROM/WHERE text, so
		// the reported total uses exactly the joins and filters of the row query.
		StringBuilder preCountStrBuffer = new StringBuilder().append("SELECT COUNT(Auftrag.").append("AuftragID").append(")");

		// The loop below reads columns by index: 1 AuftragID, 2 ISNr, 3 asta.Status, 4
		// MitarbeiterID, 5 GlaeubigerID, 6 SchuldnerID, 7 creditor Name1, 8 debtor Name1, 9
		// Gesamt, 10 Haupt, 11 Waehrung. Inserting or reordering a column shifts every getter.
		// DISTINCT collapses the repeated rows that one-to-many joins such as Forderung produce.
		StringBuilder preTopStrBuffer = new StringBuilder().append("SELECT DISTINCT TOP ").append(max_suchergebnisse)
				.append(" Auftrag.").append("AuftragID").append(",Auftrag.").append("ISNr").append(",asta.Status,Auftrag.")
				.append("MitarbeiterID").append(",Auftrag.").append("GlaeubigerID").append(",Auftrag.").append("SchuldnerID")
				.append(",gla.").append("Name1").append(",schul.").append("Name1").append(",aber.").append("Gesamt")
				.append(",aber.").append("Haupt").append(",aber.").append("Waehrung");

		// Base joins use the fixed aliases asta, aber, gla and schul. The WHERE builders reference
		// these aliases directly, so gla and schul filters need no extra join and renaming an
		// alias here breaks them. The builders append further LEFT JOINs to this buffer before
		// WHERE is attached.
		StringBuilder strBuffer = new StringBuilder(" FROM Auftrag \n").append("LEFT JOIN AuftragStatus AS asta ON Auftrag.")
				.append("AuftragID").append("=asta.").append("AuftragID").append("\n").append("LEFT JOIN AuftragBerechnung AS aber ON Auftrag.")
				.append("AuftragID").append("=aber.").append("AuftragID").append("\n").append("LEFT JOIN Glaeubiger AS gla ON Auftrag.")
				.append("GlaeubigerID").append("=gla.").append("GlaeubigerID").append("\n").append("LEFT JOIN Schuldner AS schul ON Auftrag.")
				.append("SchuldnerID").append("=schul.").append("SchuldnerID").append("\n");

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("\n    Suche ZeitraumTyp: " + lSuchParameter.getZeitraumSuchTyp() + "\n    BetragSuchtyp: "
					+ lSuchParameter.getBetragSuchTyp() + "\n    BetragMin: " + lSuchParameter.getBetragMin() + "\n    BetragMax: "
					+ lSuchParameter.getBetragMax() + "\n    Isodatemin: " + lSuchParameter.getISODateMin() + "\n    Isodatemax: "
					+ lSuchParameter.getISODateMax());

			LOGGER.debug("\n    Suche StatusTyp: " + lSuchParameter.getStatusTyp() + "\n    Suche StatusSuchTyp: "
					+ lSuchParameter.getStatusSuchTyp());
			LOGGER.debug("\n    Suche RechnungsSuchTyp: " + lSuchParameter.getRechnungsSuchTyp() + "\n    Rechnungsbetrag: "
					+ lSuchParameter.getRechnungsbetrag() + "\n    RechnungsNummer: " + lSuchParameter.getRechnungsNummer()
					+ "\n    RechnungsDatum: " + lSuchParameter.getRechnungsDatum() + "\n    RechnungsWaehrung: " + lSuchParameter.getRechnungsGrund());
		}

		// Each builder prefixes ' AND ' only when wherestrBuffer already has content, so any
		// subset of criteria forms a valid conjunction. All joins must be appended before the
		// WHERE text is added to strBuffer just below. getAkteWhereStatus may throw a
		// RuntimeException from the permission check.
		getAkteWhereAuftrag(lSuchParameter, wherestrBuffer);
		getAkteWhereStatus(connection, lSuchParameter, wherestrBuffer);
		getAkteWhereGLVertreter(lSuchParameter, wherestrBuffer, strBuffer);
		getAkteWhereKorrespondent(lSuchParameter, wherestrBuffer, strBuffer);
		getAkteWhereGlaeubiger(lSuchParameter, wherestrBuffer, strBuffer);
		getAkteWhereSchuldner(lSuchParameter, wherestrBuffer, strBuffer);
		getAkteWhereAdresseAllg(lSuchParameter, wherestrBuffer);
		getAkteWhereDatum(lSuchParameter, wherestrBuffer);
		getAkteWhereBetrag(lSuchParameter, wherestrBuffer);
		getAkteWhereRechnung(lSuchParameter, wherestrBuffer, strBuffer);
		getAkteWhereDirektmahnung2ZuErstellen(direktmahnung2Erstellen, wherestrBuffer);

		// When the builders produce nothing, the WHERE clause is left out entirely and only TOP
		// limits the rows.
		if (wherestrBuffer.length() > 0) {
			strBuffer.append(" WHERE ");
			strBuffer.append(wherestrBuffer);
		}

		try {
			preTopStrBuffer.append(strBuffer);

			// The ISNr ordering is appended straight after the FROM/WHERE text. The COUNT query
			// built later reuses strBuffer alone and so carries no ORDER BY.
			if(orderByIsNr) {
				preTopStrBuffer.append("order by Auftrag.ISNr");
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Statement: {}", preTopStrBuffer.toString());
			}
			// All criteria are already written into the SQL text, so no parameters are bound.
			st = connection.prepareStatement(preTopStrBuffer.toString());
			
			rs = st.executeQuery();

			// Rows come in database order unless orderByIsNr was set; each row becomes one
			// overview.
			while (rs.next()) {

				// Each returned overview is marked Erfolg 'J'. The numeric columns are read in
				// their own try blocks, so a failed conversion leaves that field at its default
				// instead of aborting the whole search.
				AkteUebersicht akteUbersichtTemp = new AkteUebersicht();
				akteUbersichtTemp.setErfolg("J");

				// Gesamtforderung
				try {
					akteUbersichtTemp.setGesamtforderung(rs.getDouble(9));
				} catch (Exception e) {
				}

				// Glaeubiger
				akteUbersichtTemp.setGlaeubiger(rs.getString(7));

				// Hauptforderung
				try {
					akteUbersichtTemp.setHauptforderung(rs.getDouble(10));
				} catch (Exception e) {
				}

				// ISNr
				akteUbersichtTemp.setISNr(rs.getString(2));

				// Schuldner
				akteUbersichtTemp.setSchuldner(rs.getString(8));

				// Status
				try {
					akteUbersichtTemp.setStatus(rs.getInt(3));
				} catch (Exception e) {
				}

				// Waehrung (ID)
				try {
					akteUbersichtTemp.setWaehrung(rs.getInt(11));
				} catch (Exception e) {
				}

				// ID
				try {
					akteUbersichtTemp.setID(rs.getLong(1));
				} catch (Exception e) {
				}

				akteUebersichtVec.addElement(akteUbersichtTemp);
			}
			rs.close();
			rs = null;

			st.close();
			st = null;

			// Provisional total equal to the number of rows read. It is replaced below, either by
			// the COUNT result or again by the row count.
			toReturn.setKompletteAnzahlAkten(akteUebersichtVec.size());

			// Reaching the limit means more rows may exist, so the COUNT query fetches the real
			// total. With a limit of 100 and 100 rows read, a COUNT of 347 is reported while only
			// 100 overviews are returned. Below the limit, the row count is already exact.
			if (akteUebersichtVec.size() >= max_suchergebnisse) { // N Treffer
																	// wurden
																	// erreicht,
																	// lese
																	// wahre
																	// Trefferzahl
																	// aus DB
				preCountStrBuffer.append(strBuffer);

				st = connection.prepareStatement(preCountStrBuffer.toString());

				rs = st.executeQuery();

				// COUNT returns one row; a conversion error keeps the provisional total.
				while (rs.next()) {
					try {
						toReturn.setKompletteAnzahlAkten(rs.getInt(1));
					} catch (Exception e) {
					}
				}

				rs.close();
				rs = null;

				st.close();
				st = null;
			} else {
				toReturn.setKompletteAnzahlAkten(akteUebersichtVec.size());
			}

		} catch (SQLException e) {
			// On SQL failure the result set and statement are closed quietly before the exception
			// is rethrown to the caller.
			LOGGER.error("SQL-ERROR in sucheAkten: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}

		toReturn.setAktenUebersicht(akteUebersichtVec.toArray(new AkteUebersicht[0]));
		return toReturn;
	}

	/**
	 * The case reference numbers stored on Auftrag itself (GLVAktenzeichen, KorAktenzeichen) need
	 * no join. Each value passes through CnmConvert.escapeQueryString and is compared with LIKE
	 * inside single quotes.
	 */
	private static void getAkteWhereAuftrag(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer) {
		// GLv Aktenzeichen
		if (lSuchParameter.getGLVertreter() != null
				&& (!CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getAktenzeichen()))) {

			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("Auftrag.GLVAktenzeichen like '")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getGLVertreter().getAktenzeichen())).append("'");
		}

		// Korrespondent Aktenzeichen
		if (lSuchParameter.getKorrespondent() != null
				&& (!CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getAktenzeichen()))) {

			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("Auftrag.KorAktenzeichen like '")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getKorrespondent().getAktenzeichen())).append("'");
		}
	}

	/**
	 * Adds two independent parts: the DSGVO visibility filter and the status-list filter.
	 */
	private static void getAkteWhereStatus(Connection connection, AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer) {
		// Status -> nicht anonymisierte Akten
		if(!isCurrentUserAdmin(connection, lSuchParameter) && !isDirekteISNrSuche(lSuchParameter)) {
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			// Searches by non-admins that are not a direct ISNr lookup hide anonymised cases. The
			// 'is null' branch keeps Auftrag rows whose LEFT JOINed status row is missing or has
			// no DSGVO status. Admins, and anyone searching one specific ISNr, also see anonymised
			// cases.
			wherestrBuffer.append("(asta.StatusDSGVO is null or asta.StatusDSGVO<>'"+AuftragStatus.DSGVOStatus.ANONYMISIERT.name()+"')");
		}
		
		// Status Suche
		List<Integer> status = lSuchParameter.getStatusTyp();
		// A null or empty status list adds no status condition.
		boolean withStatusCondition = ((status != null) && (!status.isEmpty()));
		if (withStatusCondition) {
			String statusTester = "";
			String statusKombinator = "";

			// StatusSuchTyp 0 joins equality tests with OR; any other value joins inequality tests
			// with AND. For statuses [3, 7] this gives '(asta.Status=3 OR asta.Status=7 )' or
			// '(asta.Status<>3 AND asta.Status<>7 )'. The second form matches cases whose status
			// is none of the listed ones.
			if (lSuchParameter.getStatusSuchTyp() == 0) // irgendein Status
														// trifft zu (Default)
			{
				statusTester = "=";
				statusKombinator = " OR ";
			} else // alle Stati treffen zu
			{
				statusTester = "<>";
				statusKombinator = " AND ";
			}

			// The opening parenthesis is written together with the connector, so the closing ' )'
			// below always balances it.
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND (");
			} else {
				wherestrBuffer.append(" (");
			}

			for (int i = 0; i < status.size(); i++) {
				if (i > 0) {
					wherestrBuffer.append(statusKombinator);
				}

				wherestrBuffer.append("asta.").append("Status").append(statusTester).append(status.get(i));
			}

			wherestrBuffer.append(" )");
		}
	}

	/**
	 * A direct ISNr search is any ISNr that is non-blank after trimming; it switches off the
	 * anonymisation filter.
	 */
	private static boolean isDirekteISNrSuche(AktenSuchDaten lSuchParameter) {
		return lSuchParameter.getISNr() != null && !lSuchParameter.getISNr().trim().isEmpty();
	}

	/**
	 * The Partner join under alias glv is added once whenever any GLVertreter field is set,
	 * including Aktenzeichen, although getAkteWhereAuftrag matches the Aktenzeichen itself on
	 * Auftrag. The aliases glv/glva differ from the correspondent aliases korv/korva, so both
	 * filters can be combined in one query.
	 */
	private static void getAkteWhereGLVertreter(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer, StringBuilder strBuffer) {
		// GLVertreter
		if (lSuchParameter.getGLVertreter() != null
				&& (!CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getAnsprechpartner())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getName())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getVorname())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getKennzeichen())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getAktenzeichen())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getLand()))) {

			strBuffer.append("LEFT JOIN Partner AS glv ON Auftrag.").append("GlaeubigerVertreterID").append("=glv.").append("PartnerID")
					.append("\n");

			// The contact person needs a second join through the partner's AnsprechpartnerID. It
			// is added only when that name is searched, which keeps the query narrower otherwise.
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getAnsprechpartner())) {
				strBuffer.append("LEFT JOIN Ansprechpartner AS glva ON glva.").append("AnsprechpartnerID").append("=glv.").append("AnsprechpartnerID")
						.append("\n");

				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}

				wherestrBuffer.append("glva.Name like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGLVertreter().getAnsprechpartner())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getName())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				// A name matches when any of Name1, Name2 or Name3 matches. The ORs are grouped in
				// parentheses so they stay inside this one AND term.
				wherestrBuffer.append(" ( ").append("glv.").append("Name1").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGLVertreter().getName())).append("'").append(" OR ").append("glv.")
						.append("Name2").append(" like '").append(CnmConvert.escapeQueryString(lSuchParameter.getGLVertreter().getName()))
						.append("'").append(" OR ").append("glv.").append("Name3").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGLVertreter().getName())).append("'").append(" ) ");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getVorname())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				// Vorname is matched against Name2 only. When both Name and Vorname are given,
				// Name2 must match the Vorname pattern and one of the three name columns must
				// match Name.
				wherestrBuffer.append("glv.").append("Name2").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGLVertreter().getVorname())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getLand())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				// Land is compared by exact equality, unlike the LIKE comparisons used for the
				// other fields.
				wherestrBuffer.append("glv.").append("Land").append("='")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGLVertreter().getLand())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGLVertreter().getKennzeichen())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				// The Kennzeichen is compared with the partner's KreditorNr.
				wherestrBuffer.append("glv.").append("KreditorNr").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGLVertreter().getKennzeichen())).append("'");
			}
		}
	}

	/**
	 * Same structure as the GLVertreter builder. It joins Partner as korv through
	 * Auftrag.KorrespondentID and Ansprechpartner as korva, and maps Name to Name1/2/3, Vorname to
	 * Name2, Land to exact equality and Kennzeichen to KreditorNr.
	 */
	private static void getAkteWhereKorrespondent(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer, StringBuilder strBuffer) {
		// Korrespondent
		if (lSuchParameter.getKorrespondent() != null
				&& (!CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getAnsprechpartner())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getName())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getVorname())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getKennzeichen())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getAktenzeichen())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getLand()))) {

			strBuffer.append("LEFT JOIN Partner AS korv ON Auftrag.").append("KorrespondentID").append("=korv.").append("PartnerID")
					.append("\n");

			if (!CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getAnsprechpartner())) {
				strBuffer.append("LEFT JOIN Ansprechpartner AS korva ON korva.").append("AnsprechpartnerID").append("=korv.")
						.append("AnsprechpartnerID").append("\n");

				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}

				wherestrBuffer.append("korva.").append("Name").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getKorrespondent().getAnsprechpartner())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getName())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append(" ( ").append("korv.").append("Name1").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getKorrespondent().getName())).append("'").append(" OR ")
						.append("korv.").append("Name2").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getKorrespondent().getName())).append("'").append(" OR ")
						.append("korv.").append("Name3").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getKorrespondent().getName())).append("'").append(" ) ");
			}

			if (!CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getVorname())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("korv.").append("Name2").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getKorrespondent().getVorname())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getLand())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("korv.").append("Land").append("='")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getKorrespondent().getLand())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getKorrespondent().getKennzeichen())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("korv.").append("KreditorNr").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getKorrespondent().getKennzeichen())).append("'");
			}
		}
	}

	/**
	 * Creditor filters use the gla alias already joined in the base FROM, so only the
	 * contact-person join (glaa) may be added. Aktenzeichen here means the creditor's own column,
	 * not the Auftrag reference.
	 */
	private static void getAkteWhereGlaeubiger(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer, StringBuilder strBuffer) {
		// Glaeubiger (gla wird im Hauptselect gejoint)
		if (lSuchParameter.getGlaeubiger() != null
				&& (!CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getAnsprechpartner())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getName())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getVorname())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getKennzeichen())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getAktenzeichen())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getLand()))) {

			// The creditor's contact person is joined as glaa and matched by name in its own
			// parenthesised term.
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getAnsprechpartner())) {
				strBuffer.append("LEFT JOIN Ansprechpartner AS glaa ON glaa.").append("AnsprechpartnerID").append("=gla.")
						.append("AnsprechpartnerID").append("\n");

				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append(" ( ").append("glaa.").append("Name").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGlaeubiger().getAnsprechpartner())).append("'").append(" ) ");
			}

			if (!CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getName())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append(" ( ").append("gla.").append("Name1").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGlaeubiger().getName())).append("'").append(" OR ")
						.append("gla.").append("Name2").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGlaeubiger().getName())).append("'").append(" OR ")
						.append("gla.").append("Name3").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGlaeubiger().getName())).append("'").append(" ) ");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getVorname())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("gla.").append("Name2").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGlaeubiger().getVorname())).append("'");
			}
			// The Kennzeichen has the form CLZ/MTGNR, optionally wrapped in '*'. Without a '/', no
			// Kennzeichen condition is added at all. An empty part on either side of the '/' skips
			// only that part.
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getKennzeichen())) {
				String lsKennzeichen = lSuchParameter.getGlaeubiger().getKennzeichen();
				boolean lbIsTrunk = false;

				// The stars are removed before splitting and added back around each part
				// afterwards. So '*12/45*' becomes the two patterns '*12*' and '*45*' rather than
				// '*12' and '45*'.
				if (lsKennzeichen.startsWith("*") && lsKennzeichen.endsWith("*")) {
					lsKennzeichen = lsKennzeichen.substring(1, lsKennzeichen.length() - 1);
					lbIsTrunk = true;
				}

				int sep = lsKennzeichen.indexOf('/');
				if (sep >= 0) { // Trenner gefunden, lese CLZ und MTGNR
					String lsCLZ = lsKennzeichen.substring(0, sep);
					if (lsCLZ.trim().length() > 0) {
						if (wherestrBuffer.length() > 0) {
							wherestrBuffer.append(" AND ");
						}

						if (lbIsTrunk) {
							lsCLZ = "*" + lsCLZ + "*";
						}

						wherestrBuffer.append("gla.").append("CLZ").append(" like '").append(CnmConvert.escapeQueryString(lsCLZ)).append("'");
					}
					// Everything after the first '/' is the MTGNR, so 'A/B/C' searches CLZ 'A' and
					// MTGNR 'B/C'.
					String lsMTGNR = lsKennzeichen.substring(sep + 1);
					if (lsMTGNR.trim().length() > 0) {
						if (wherestrBuffer.length() > 0) {
							wherestrBuffer.append(" AND ");
						}

						// A MTGNR with leading zeros is searched in both forms: '0045' produces a
						// parenthesised 'gla.MTGNR like 0045 OR gla.MTGNR like 45'. The equality
						// test runs before the stars are added, so it compares the bare values.
						// When no zeros were stripped, a single LIKE is written.
						String mtgnr_ohne_null = StringUtils.removeStartingChars(lsMTGNR, '0');
						// mit führenden Nullen wird zusätzlich auch ohne diese gesucht
						boolean mtgnr_equals = org.apache.commons.lang3.StringUtils.equals(lsMTGNR, mtgnr_ohne_null);

						if (lbIsTrunk) {
							lsMTGNR = "*" + lsMTGNR + "*";
							mtgnr_ohne_null = "*" + mtgnr_ohne_null + "*";
						}

						if(mtgnr_equals) {
							wherestrBuffer.append(" gla.").append("MTGNR").append(" like '").append(CnmConvert.escapeQueryString(lsMTGNR)).append("' ");
						}
						else {
							wherestrBuffer.append(" ( ").append("gla.").append("MTGNR").append(" like '").append(CnmConvert.escapeQueryString(lsMTGNR)).append("' ")
									.append(" OR ").append("gla.").append("MTGNR").append(" like '").append(CnmConvert.escapeQueryString(mtgnr_ohne_null)).append("' ")
									.append(" ) ");
						}
					}
				}
			}
			// Land is compared exactly; Aktenzeichen below uses LIKE on the creditor's own
			// Aktenzeichen column.
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getLand())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("gla.").append("Land").append("='")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGlaeubiger().getLand())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getGlaeubiger().getAktenzeichen())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("gla.").append("Aktenzeichen").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getGlaeubiger().getAktenzeichen())).append("'");
			}
		}
	}

	/**
	 * Debtor filters use the schul alias from the base FROM, so only the contact-person join
	 * (schula) may be added. A debtor's Kennzeichen is matched against Crefonr rather than a
	 * partner number.
	 */
	private static void getAkteWhereSchuldner(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer, StringBuilder strBuffer) {
		// Schuldner (schul wird im Hauptselect gejoint)
		if (lSuchParameter.getSchuldner() != null
				&& (!CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getAnsprechpartner())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getName())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getVorname())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getAktenzeichen())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getKennzeichen())
						|| !CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getLand()))) {

			if (!CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getKennzeichen())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append(" schul. ").append("Crefonr").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getSchuldner().getKennzeichen())).append("' ");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getAnsprechpartner())) {
				strBuffer.append("LEFT JOIN Ansprechpartner AS schula ON schula.").append("AnsprechpartnerID").append("=schul.")
						.append("AnsprechpartnerID").append("\n");

				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("schula.").append("Name").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getSchuldner().getAnsprechpartner())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getName())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append(" ( ").append("schul.").append("Name1").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getSchuldner().getName())).append("'").append(" OR ")
						.append("schul.").append("Name2").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getSchuldner().getName())).append("'").append(" OR ")
						.append("schul.").append("Name3").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getSchuldner().getName())).append("'").append(" ) ");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getVorname())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("schul.").append("Name2").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getSchuldner().getVorname())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getLand())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("schul.").append("Land").append("='")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getSchuldner().getLand())).append("'");
			}
			if (!CnmConvert.isStringEmpty(lSuchParameter.getSchuldner().getAktenzeichen())) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("schul.").append("Aktenzeichen").append(" like '")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getSchuldner().getAktenzeichen())).append("'");
			}
		}
	}

	/**
	 * General address criteria match either party. Each field that is set yields '(gla.X like v OR
	 * schul.X like v)', so a city matches whether it belongs to the creditor or the debtor. This
	 * builder also owns the ISNr condition and the ISNr threshold condition.
	 */
	private static void getAkteWhereAdresseAllg(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer) {
		if (!CnmConvert.isStringEmpty(lSuchParameter.getAdressenName())) {
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			// Name criteria here compare only Name1 of both parties, unlike the party-specific
			// filters that also search Name2 and Name3.
			wherestrBuffer.append(" ( gla.").append("Name1").append(" like '")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenName())).append("'").append(" OR schul.").append("Name1")
					.append(" like '").append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenName()))
					.append("'")
					.append(" )");
		}
		if (!CnmConvert.isStringEmpty(lSuchParameter.getAdressenOrt())) {
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append(" ( gla.").append("Ort").append(" like '")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenOrt())).append("'").append(" OR schul.").append("Ort")
					.append(" like '").append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenOrt())).append("'").append(" )");
		}
		if (!CnmConvert.isStringEmpty(lSuchParameter.getAdressenPLZ())) {
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append(" ( gla.").append("PLZ").append(" like '")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenPLZ())).append("'").append(" OR schul.").append("PLZ")
					.append(" like '").append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenPLZ())).append("'").append(" )");
		}
		if (!CnmConvert.isStringEmpty(lSuchParameter.getAdressenStrasse())) {
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append(" ( gla.").append("Strasse").append(" like '")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenStrasse())).append("'").append(" OR schul.")
					.append("Strasse").append(" like '").append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenStrasse())).append("'")
					.append(" )");
		}
		if (!CnmConvert.isStringEmpty(lSuchParameter.getAdressenLand())) {
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append(" ( gla.").append("Land").append("='").append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenLand()))
					.append("'").append(" OR schul.").append("Land").append("='")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getAdressenLand())).append("'").append(" )");
		}
		// The ISNr is compared with LIKE. The same value makes isDirekteISNrSuche switch off the
		// anonymisation filter.
		if (!CnmConvert.isStringEmpty(lSuchParameter.getISNr())) {
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("Auftrag.").append("ISNr").append(" like '").append(CnmConvert.escapeQueryString(lSuchParameter.getISNr()))
					.append("'");
		}
		// The CASE keeps the cast away from non-numeric ISNr values: its WHEN branches are
		// evaluated in order, so the cast is reached only when ISNUMERIC is non-zero. With a
		// threshold of 5000, '4999' gives 0, '5000' and '12000' give 1, and 'A12' gives 0; only
		// rows that evaluate to 1 pass.
		if (null != lSuchParameter.getIsnrGroesserAls()) { 
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}

			//ISNUMERIC(auftrag.ISNr) muss dazu dienen sicherzugehen, dass ISNr immer eine Zahl ist
			wherestrBuffer.append("1=(case when ISNUMERIC(auftrag.ISNr) = 0 then 0 when cast (Auftrag.ISNr as int) >= ")
					.append(lSuchParameter.getIsnrGroesserAls()).append(" then 1 else 0 end )"); 
		}
	}

	/**
	 * Creation dates are compared as strings, so ISODateMin and ISODateMax must use the same
	 * fixed-width, most-significant-first format as Auftrag.ErstellDatum. Both bounds are
	 * inclusive. When ISODateMin is empty, ISODateMax alone is used only for ZeitraumSuchTyp 0.
	 */
	private static void getAkteWhereDatum(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer) {
		// Datum
		if (!CnmConvert.isStringEmpty(lSuchParameter.getISODateMin())) {
			String startdate = lSuchParameter.getISODateMin();
			String enddate = null;

			// Type 0 uses the given minimum and the optional maximum unchanged. Types 1 to 3
			// derive a whole year, month or day from the minimum and ignore ISODateMax. Any other
			// type keeps only the lower bound.
			switch (lSuchParameter.getZeitraumSuchTyp()) {
			case 0: // GANZ NORMALES SUCHEN!
				if (!CnmConvert.isStringEmpty(lSuchParameter.getISODateMax())) {
					enddate = lSuchParameter.getISODateMax();
				}
				break;
			case 1: // JAHR
				// Year range: the first 4 characters padded with zeros, with the end bound made by
				// incrementing the fourth character. For a minimum starting with '2023', the
				// bounds are '202300000000000' and '202400000000000'. ISODateMin needs at least 4
				// characters, or substring throws.
				startdate = startdate.substring(0, 4) + "00000000000";
				char xx = startdate.charAt(3);
				xx++;
				enddate = startdate.substring(0, 3) + xx + "00000000000";
				break;
			case 2: // MONAT
				// Month range: for '202305...' the bounds are '202305000000000' and
				// '202306000000000', formed by incrementing the sixth character. At least 6
				// characters are required.
				startdate = startdate.substring(0, 6) + "000000000";
				xx = startdate.charAt(5);
				xx++;
				enddate = startdate.substring(0, 5) + xx + "000000000";
				break;
			case 3: // TAG
				// Day range: for '20230517...' the start is '202305170000000' and the end begins
				// with '20230518' followed by zeros. At least 8 characters are required.
				startdate = startdate.substring(0, 8) + "0000000";
				xx = startdate.charAt(7);
				xx++;
				enddate = startdate.substring(0, 7) + xx + "000000";
				break;
			default:
				break;
			}

			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("Auftrag.").append("ErstellDatum").append(">='")
					.append(CnmConvert.escapeQueryString(startdate)).append("'");
			if (enddate != null) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("Auftrag.").append("ErstellDatum").append("<='")
						.append(CnmConvert.escapeQueryString(enddate)).append("'");
			}
		} else if (!CnmConvert.isStringEmpty(lSuchParameter.getISODateMax()))
			if (lSuchParameter.getZeitraumSuchTyp() == 0) {
				// An upper bound without a lower one is applied only for plain search type 0.
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("Auftrag.").append("ErstellDatum").append("<='")
						.append(CnmConvert.escapeQueryString(lSuchParameter.getISODateMax())).append("'");
			}
	}

	/**
	 * All invoice criteria filter the Forderung table under alias forder. The forderungJoinExists
	 * flag ensures the join is appended only by the first criterion that needs it, because a
	 * second 'AS forder' would make the SQL invalid. One Auftrag can have several Forderung rows,
	 * so the join can repeat Auftrag rows; the DISTINCT in the main select collapses them.
	 */
	private static void getAkteWhereRechnung(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer, StringBuilder strBuffer) {
		// Rechnungsdatum, Rechnungsnummer, RechnungsBetrag, RechnungsGrund
		// (Grund), RechnungsSuchTyp (forderung_typ)
		boolean forderungJoinExists = false;
		// RechnungsDatum is the first invoice criterion checked, so the flag is still false here
		// whenever this branch runs.
		if (!CnmConvert.isStringEmpty(lSuchParameter.getRechnungsDatum())) {
			if (forderungJoinExists == false) {
				strBuffer.append("LEFT JOIN Forderung AS forder ON Auftrag.").append("AuftragID").append("=forder.").append("AuftragID")
						.append("\n");
			}

			forderungJoinExists = true;

			String startdate = lSuchParameter.getRechnungsDatum();
			String enddate = null;

			// The date range shares ZeitraumSuchTyp with the creation-date search, but here type 0
			// behaves like type 3 and builds a single-day range. For example, '20230517...' gives
			// bounds starting '20230517' and '20230518'. Type 1 is a year and type 2 a month, as
			// above. RechnungsDatum needs at least 8 characters for types 0 and 3, 4 for type 1
			// and 6 for type 2.
			switch (lSuchParameter.getZeitraumSuchTyp()) {
			case 0: // TAG
				startdate = startdate.substring(0, 8) + "0000000";
				char xx = startdate.charAt(7);
				xx++;
				enddate = startdate.substring(0, 7) + xx + "000000";
				break;
			case 1: // JAHR
				startdate = startdate.substring(0, 4) + "00000000000";
				xx = startdate.charAt(3);
				xx++;
				enddate = startdate.substring(0, 3) + xx + "00000000000";
				break;
			case 2: // MONAT
				startdate = startdate.substring(0, 6) + "000000000";
				xx = startdate.charAt(5);
				xx++;
				enddate = startdate.substring(0, 5) + xx + "000000000";
				break;
			case 3: // TAG
				startdate = startdate.substring(0, 8) + "0000000";
				xx = startdate.charAt(7);
				xx++;
				enddate = startdate.substring(0, 7) + xx + "000000";
				break;
			default:
				break;
			}

			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("forder.").append("Rechnungsdatum").append(">='")
					.append(CnmConvert.escapeQueryString(startdate)).append("'");
			if (enddate != null) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}
				wherestrBuffer.append("forder.").append("Rechnungsdatum").append("<='")
						.append(CnmConvert.escapeQueryString(enddate)).append("'");
			}
		}

		// The amount is written into the SQL as a number; zero or a negative value means not
		// searched and adds nothing. The match is an exact equality, so the value must equal the
		// stored amount exactly.
		if (lSuchParameter.getRechnungsbetrag() > 0) {
			if (forderungJoinExists == false) {
				strBuffer.append("LEFT JOIN Forderung AS forder ON Auftrag.").append("AuftragID").append("=forder.").append("AuftragID")
						.append("\n");
			}

			forderungJoinExists = true;

			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("forder.").append("Betrag").append("=").append(lSuchParameter.getRechnungsbetrag()).append("");
		}

		if (!CnmConvert.isStringEmpty(lSuchParameter.getRechnungsNummer())) {
			if (forderungJoinExists == false) {
				strBuffer.append("LEFT JOIN Forderung AS forder ON Auftrag.").append("AuftragID").append("=forder.").append("AuftragID")
						.append("\n");
			}

			forderungJoinExists = true;

			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("forder.").append("Forderung_Nr").append(" like '")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getRechnungsNummer())).append("'");
		}
		if (!CnmConvert.isStringEmpty(lSuchParameter.getRechnungsGrund())) {
			if (forderungJoinExists == false) {
				strBuffer.append("LEFT JOIN Forderung AS forder ON Auftrag.").append("AuftragID").append("=forder.").append("AuftragID")
						.append("\n");
			}

			forderungJoinExists = true;

			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("forder.").append("Grund").append(" like '")
					.append(CnmConvert.escapeQueryString(lSuchParameter.getRechnungsGrund())).append("'");
		}
		// RechnungsSuchTyp selects Forderung.Typ by equality; a value of 0 or below adds no
		// condition.
		if (lSuchParameter.getRechnungsSuchTyp() > 0) {
			if (forderungJoinExists == false) {
				strBuffer.append("LEFT JOIN Forderung AS forder ON Auftrag.").append("AuftragID").append("=forder.").append("AuftragID")
						.append("\n");
			}

			forderungJoinExists = true;

			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("forder.").append("Typ").append("=").append(lSuchParameter.getRechnungsSuchTyp()).append("");
		}
	}

	/**
	 * Amount filter applied to both the main claim (aber.Haupt) and the total claim (aber.Gesamt);
	 * a case passes when either column satisfies the bounds. BetragSuchTyp 0 does nothing. An
	 * optional currency condition is ANDed on.
	 */
	private static void getAkteWhereBetrag(AktenSuchDaten lSuchParameter, StringBuilder wherestrBuffer) {
		// Betrag
		if (lSuchParameter.getBetragSuchTyp() != 0) {
			StringBuilder lsBetragsSuche = new StringBuilder();
			StringBuilder hauptLsBetragsSuche = new StringBuilder();
			StringBuilder gesamtLsBetragsSuche = new StringBuilder();

			// Comparison operators per BetragSuchTyp: 1 is an exact match (a minimum of 0 still
			// counts), 2 is between min and max, 3 treats both values as lower bounds, and 4
			// treats both as upper bounds. Unknown types keep '='.
			String betragMinTester = "=";
			String betragMaxTester = "=";
			boolean lbMinCanNull = false;

			switch (lSuchParameter.getBetragSuchTyp()) {
			case 1: // Spezialfall fuer
					// Import
				betragMinTester = "=";
				betragMaxTester = "=";
				lbMinCanNull = true;
				break;
			case 2: // Zwischen
				betragMinTester = ">=";
				betragMaxTester = "<=";
				break;
			case 3: // Groesser als
				betragMinTester = ">=";
				betragMaxTester = ">=";
				break;
			case 4: // Kleiner als
				betragMinTester = "<=";
				betragMaxTester = "<=";
				break;

			default:
				// Nicht bearbeitete Fälle
				break;
			}

			// Only positive bounds take part, except that type 1 also accepts a minimum of 0.
			if ((lSuchParameter.getBetragMax() > 0)
					|| ((lSuchParameter.getBetragMin() > 0) || ((lbMinCanNull) && (lSuchParameter.getBetragMin() == 0)))) {
				if (lSuchParameter.getBetragMax() > 0) {
					hauptLsBetragsSuche.append("aber.Haupt" + betragMaxTester + (lSuchParameter.getBetragMax()));
				}
				if ((lSuchParameter.getBetragMin() > 0) || ((lbMinCanNull) && (lSuchParameter.getBetragMin() == 0))) {
					if (hauptLsBetragsSuche.length() > 0) {
						hauptLsBetragsSuche.append(" AND ");
					}

					// The '(' opened before the Haupt minimum is closed by the ')' after the
					// Gesamt minimum. Both are written under the same condition, so they always
					// appear together and the expression balances. With type 2 the result reads
					// '((aber.Haupt<=MAX AND (aber.Haupt>=MIN) OR (aber.Gesamt<=MAX AND
					// aber.Gesamt>=MIN)))', which SQL evaluates as (Haupt in range) OR (Gesamt in
					// range).
					hauptLsBetragsSuche.append("(aber.Haupt" + betragMinTester + (lSuchParameter.getBetragMin()));
				}

				if (lSuchParameter.getBetragMax() > 0) {
					gesamtLsBetragsSuche.append("aber.Gesamt" + betragMaxTester + (lSuchParameter.getBetragMax()));
				}
				if ((lSuchParameter.getBetragMin() > 0) || ((lbMinCanNull) && (lSuchParameter.getBetragMin() == 0))) {
					if (gesamtLsBetragsSuche.length() > 0) {
						gesamtLsBetragsSuche.append(" AND ");
					}

					gesamtLsBetragsSuche.append("aber.Gesamt" + betragMinTester + (lSuchParameter.getBetragMin()) + ")");
				}
			}

			// The wrapping depends on which parts exist. Both parts are built under identical
			// conditions, so in practice they are either both present or both empty.
			if (hauptLsBetragsSuche.length() > 0 && gesamtLsBetragsSuche.length() > 0) {
				lsBetragsSuche.append("((");
				lsBetragsSuche.append(hauptLsBetragsSuche);
				lsBetragsSuche.append(") OR (");
				lsBetragsSuche.append(gesamtLsBetragsSuche);
				lsBetragsSuche.append("))");
			} else if (hauptLsBetragsSuche.length() > 0) {
				lsBetragsSuche.append("(");
				lsBetragsSuche.append(hauptLsBetragsSuche);
				lsBetragsSuche.append(")");
			} else if (gesamtLsBetragsSuche.length() > 0) {
				lsBetragsSuche.append("(");
				lsBetragsSuche.append(gesamtLsBetragsSuche);
				lsBetragsSuche.append(")");
			}

			// A currency of -1 means no currency filter. With a currency but no amount bounds, the
			// condition consists of the currency test alone.
			if (lSuchParameter.getWaehrung() != -1) {
				if (lsBetragsSuche.length() > 0) {
					lsBetragsSuche.append(" AND ");
				}

				lsBetragsSuche.append("aber.Waehrung = " + (lSuchParameter.getWaehrung()));
			}

			if (lsBetragsSuche.length() > 0) {
				if (wherestrBuffer.length() > 0) {
					wherestrBuffer.append(" AND ");
				}

				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Betragsuche: {}", lsBetragsSuche.toString());

				wherestrBuffer.append(lsBetragsSuche);
			}
		}
	}

	/**
	 * Restricts results to cases whose status row marks Direktmahnung2 as ZU_ERSTELLEN, compared
	 * as the enum constant's name in text form.
	 */
	private static void getAkteWhereDirektmahnung2ZuErstellen(boolean direktmahnung2Erstellen, StringBuilder wherestrBuffer) {
		if (direktmahnung2Erstellen) {
			if (wherestrBuffer.length() > 0) {
				wherestrBuffer.append(" AND ");
			}
			wherestrBuffer.append("asta.").append("StatusDirektmahnung2")
				.append("='").append(AuftragStatus.Direktmahnung2Status.ZU_ERSTELLEN.name()).append("' ");
		}
	}

	/**
	 * Writes one DSGVO protocol entry for viewing a case, stamped with the current time and the
	 * viewing user.
	 */
	public static void saveAktenEinsichtGrund(Connection connection, AkteUebersicht pAkteUebersicht) throws SQLException {
		ProtocolDSGVOEvent event = new ProtocolDSGVOEvent();
		event.setDatum(CnmConvert.millisToDatestring(new Date().getTime()));
		event.setMitarbeiterName(pAkteUebersicht.getUserEinsicht());
		
		String grundZurEinsicht = pAkteUebersicht.getGrundZurEinsicht();
		// GrundZurEinsicht must read 'type:reason'. The text before the first colon becomes the
		// event type, and the text between the first and second colon becomes the reason, so
		// anything after a second colon is dropped. Without a colon, splitResult has one element
		// and index 1 throws ArrayIndexOutOfBoundsException; a null value throws
		// NullPointerException.
		String[] splitResult = grundZurEinsicht.split(":");
		event.setEventType(splitResult[0].trim());
		
		String grund = splitResult[1].trim();
		// Reasons longer than 512 characters are cut to their first 511: a 600-character reason is
		// stored as 511 characters, while one of exactly 512 is kept whole.
		if(grund.length()>512) {
			grund = grund.substring(0,511);
		}
		event.setGrund(grund);
		event.setISNr(pAkteUebersicht.getISNr());
		
		// The DAO is looked up from the Petite container on each call and writes on the caller's
		// connection.
		PetiteUtil.getBean(ProtocolDSGVODao.class).createProtocolDSGVO(connection, event);
	}

	/**
	 * Fuellt das Akte-Objekt mit den Daten der Akte mit der uebergebenen ID
	 *
	 * @param oID
	 *            long ID der zu lesenden Akte
	 * @throws SQLException
	 * @return Akte Akte, die mit Datensatz gefuellt wurde, null wenn keine
	 *         Akte gefunden wurde
	 */
	public static Akte getAkte(Connection connection, long oID) throws SQLException {
		// A non-positive ID and an unknown Auftrag both yield null rather than an exception.
		if (oID <= 0l) {
			return null;
		}

		Akte ret = new Akte();

		try {
			// The Auftrag row is the root; every other part of the Akte is loaded by an ID or
			// AuftragID taken from it.
			Auftrag vAuftrag = AuftragDataCommunication.getAuftrag(connection, oID);

			if (vAuftrag == null) {
				return null;
			}

			// ID
			ret.setID(vAuftrag.getID());

			// ISNr
			ret.setISNr(vAuftrag.getISNr());

			// Datum
			ret.setDatum(vAuftrag.getErstellDatum());

			// Mahnkosten
			if (vAuftrag.getMahnkosten() != null) {
				// The cost fields are nullable wrappers on Auftrag; null leaves the Akte's own
				// default in place.
				ret.setMahnkosten(vAuftrag.getMahnkosten());
			}

			// Nebenkosten
			if (vAuftrag.getNebenkosten() != null) {
				ret.setNebenkosten(vAuftrag.getNebenkosten());
			}

			// GeKoPlan
			if (vAuftrag.getGeKoPlan() != null) {
				ret.setGeKoPlan(vAuftrag.getGeKoPlan());
			}

			// MwSt
			if (vAuftrag.getMwSt() != null) {
				ret.setMwSt(vAuftrag.getMwSt());
			}

			// Sachbearbeiter
			Mitarbeiter vMitarbeiter = MitarbeiterDataCommunication.getMitarbeiter(connection, vAuftrag.getMitarbeiterID());
			// Sachbearbeiter holds the employee's short sign (MitarbeiterZeichen), not the ID; an
			// unknown employee leaves it unset.
			if (vMitarbeiter != null) {
				ret.setSachbearbeiter(vMitarbeiter.getMitarbeiterZeichen());
			}

			// Status und Rote Fahnen
			StatusDaten hStatus = new StatusDaten();
			// Collects the red flags from all sources before they are stored as one array.
			Vector<StatusDaten> rfsStatusVec = new Vector<StatusDaten>();

			// Einfuegen des aktuellen Akten-Status
			AuftragStatus searchCriterion = new AuftragStatus();
			searchCriterion.setAuftragID(oID);
			// Only the first AuftragStatus row is used as the current status. With none, hStatus
			// stays empty and its type keeps the StatusDaten default, which also seeds the history
			// filter below.
			AuftragStatus[] vAuftragStati = AuftragStatusDataCommunication.findAuftragStatus(connection, searchCriterion);

			// Direktmahnung2 and DSGVO statuses are copied as enum names when present; otherwise
			// those fields stay unset.
			if (vAuftragStati.length > 0) {
				hStatus.setID(vAuftragStati[0].getID());
				hStatus.setBemerkung(vAuftragStati[0].getStatusBemerkung());
				hStatus.setDatum(vAuftragStati[0].getStatusDatum());
				hStatus.setTyp(vAuftragStati[0].getStatus());
				Mitarbeiter vStatusMitarbeiter = MitarbeiterDataCommunication.getMitarbeiter(connection,
						vAuftragStati[0].getStatusMitarbeiterID());
				if (vStatusMitarbeiter != null) {
					hStatus.setSachbearbeiter(vStatusMitarbeiter.getMitarbeiterZeichen());
				}
				if(null != vAuftragStati[0].getDirektmahnung2Status()) {
					hStatus.setDirektmahnung2Status(vAuftragStati[0].getDirektmahnung2Status().name());
				}
				if(null != vAuftragStati[0].getDSGVOStatus()) {
					hStatus.setStatusDSGVO(vAuftragStati[0].getDSGVOStatus().name());
				}
			}

			Aktenstatus tempStatus = new Aktenstatus();
			tempStatus.setCurrentStatusDaten(hStatus);

			// Auftrag Rote Fahne
			RoteFahne searchCriteria = new RoteFahne();
			searchCriteria.setAuftragID(vAuftrag.getID());
			// Red flags from three sources are collected into one list in this order: those on the
			// Auftrag, then those on its creditor, then those on its debtor. Each flag gets its
			// employee's sign when an employee ID is set.
			RoteFahne[] rfs = RoteFahneDataCommunication.findRoteFahne(connection, searchCriteria);
			for (int i = 0; i < rfs.length; i++) {
				StatusDaten hStatusRF = CnmConvert.createStatusDatenFromRoteFahne(rfs[i]);

				if (rfs[i].getMitarbeiterID() > 0) {
					Mitarbeiter hStatusRFMitarbeiter = MitarbeiterDataCommunication.getMitarbeiter(connection, rfs[i].getMitarbeiterID());
					if (hStatusRFMitarbeiter != null) {
						hStatusRF.setSachbearbeiter(hStatusRFMitarbeiter.getMitarbeiterZeichen());
					}
				}

				rfsStatusVec.addElement(hStatusRF);
			}

			// Glaeubiger
			if (vAuftrag.getGlaeubigerID() > 0) {
				// The flag lookup uses the ID of the loaded creditor, so getFullGlaeubiger must
				// return an object for any positive GlaeubigerID; the same holds for the debtor
				// below.
				Beteiligter vBeteiligter = BeteiligterFullDataCommunication.getFullGlaeubiger(connection, vAuftrag.getGlaeubigerID());
				ret.setGlaeubiger(vBeteiligter);

				// Glaeubiger Rote Fahne
				searchCriteria = new RoteFahne();
				searchCriteria.setGlaeubigerID(vBeteiligter.getID());
				rfs = RoteFahneDataCommunication.findRoteFahne(connection, searchCriteria);
				for (int i = 0; i < rfs.length; i++) {
					StatusDaten hStatusRF = CnmConvert.createStatusDatenFromRoteFahne(rfs[i]);

					if (rfs[i].getMitarbeiterID() > 0) {
						Mitarbeiter hStatusRFMitarbeiter = MitarbeiterDataCommunication.getMitarbeiter(connection, rfs[i].getMitarbeiterID());
						if (hStatusRFMitarbeiter != null) {
							hStatusRF.setSachbearbeiter(hStatusRFMitarbeiter.getMitarbeiterZeichen());
						}
					}

					rfsStatusVec.addElement(hStatusRF);
				}
			}

			// Schuldner
			if (vAuftrag.getSchuldnerID() > 0) {
				Beteiligter vBeteiligter = BeteiligterFullDataCommunication.getFullSchuldner(connection, vAuftrag.getSchuldnerID());
				ret.setSchuldner(vBeteiligter);

				// Schuldner Rote Fahne
				searchCriteria = new RoteFahne();
				searchCriteria.setSchuldnerID(vBeteiligter.getID());
				rfs = RoteFahneDataCommunication.findRoteFahne(connection, searchCriteria);
				for (int i = 0; i < rfs.length; i++) {
					StatusDaten hStatusRF = CnmConvert.createStatusDatenFromRoteFahne(rfs[i]);

					if (rfs[i].getMitarbeiterID() > 0) {
						Mitarbeiter hStatusRFMitarbeiter = MitarbeiterDataCommunication.getMitarbeiter(connection, rfs[i].getMitarbeiterID());
						if (hStatusRFMitarbeiter != null) {
							hStatusRF.setSachbearbeiter(hStatusRFMitarbeiter.getMitarbeiterZeichen());
						}
					}

					rfsStatusVec.addElement(hStatusRF);
				}
			}

			// The red flags are published only after all three sources have been read.
			tempStatus.setRoteFahnen(rfsStatusVec.toArray(new StatusDaten[0]));

			// Status-History
			String sql = new StringBuilder().append("SELECT asta.HistoryID,asta.AuftragID,asta.Status,asta.StatusDatum,asta.StatusBemerkung,mit.Mitarbeiter_Zeichen ,asta.StatusDirektmahnung2 ")
					.append("from _AuftragStatus as asta ")
					.append(" LEFT JOIN Mitarbeiter AS mit ON mit.MitarbeiterID=asta.StatusMitarbeiterID ")
					.append("WHERE asta.AuftragID=").append(vAuftrag.getID()).append(" ORDER BY asta.").append("StatusDatum").append(" DESC").toString();
			// History rows from _AuftragStatus come newest first, joined to Mitarbeiter for the
			// sign. Try-with-resources closes the statement even on failure.
			Vector<StatusDaten> hisStatusVec = new Vector<>();
			
			try (PreparedStatement st = connection.prepareStatement(sql); 
				 ResultSet rs = st.executeQuery()) {
				// Only status changes are kept: lastTyp starts at the current status, so leading
				// history rows equal to it are skipped. For current status 5 and history 5, 5, 3,
				// 3, 1, the result is 3, 1.
				int lastTyp = hStatus.getTyp();
				while (rs.next()) {
					StatusDaten his = new StatusDaten();
					his.setBemerkung(rs.getString(5));
					his.setDatum(rs.getString(4));
					try {
						his.setID(rs.getLong(1));
					} catch (Exception ex) {
						LOGGER.error("Fehler bei der Ermittlung der Statushistorie (HistoryID): ", ex);
					}
					his.setSachbearbeiter(rs.getString(6));
					try {
						his.setTyp(rs.getInt(3));
					} catch (Exception ex) {
						LOGGER.error("Fehler bei der Ermittlung der Statushistorie (Typ): ", ex);
					}
					// nur Statuswechsel gegenueber dem vorherigen Eintrag uebernehmen
					if (his.getTyp() != lastTyp) { 
						lastTyp = his.getTyp();
						hisStatusVec.addElement(his);
					}
					// Direktmahnung2 is set after the object may already be in the list. The list
					// holds the same reference, so the value still appears in the kept entries.
					try {
						his.setDirektmahnung2Status(rs.getString(7));
					} catch (Exception ex) {
						LOGGER.error("Fehler bei der Ermittlung der Statushistorie (Direktmahnung2): ", ex);
					}
				}
			}
			tempStatus.setHistoryStatusDaten(hisStatusVec.toArray(new StatusDaten[0]));
			ret.setAktenStatus(tempStatus);

			// GL_Vertreter
			if (vAuftrag.getGlaeubigerVertreterID() > 0) {
				// The creditor representative and the correspondent are both Partner rows; their
				// contact persons are separate Ansprechpartner IDs on Auftrag.
				Beteiligter vBeteiligter = BeteiligterFullDataCommunication.getFullPartner(connection, vAuftrag.getGlaeubigerVertreterID());
				ret.setGlVertreter(vBeteiligter);
			}

			// GL_Vertreter Ansprechpartner
			if (vAuftrag.getGLVAnsprechpartnerID() > 0) {
				ret.setGLVAnsprechPartner(AnsprechpartnerDataCommunication.getAnsprechpartner(connection, vAuftrag.getGLVAnsprechpartnerID()));
			}

			// Korrespondent
			if (vAuftrag.getKorrespondentID() > 0) {
				Beteiligter vBeteiligter = BeteiligterFullDataCommunication.getFullPartner(connection, vAuftrag.getKorrespondentID());
				ret.setKorrespondent(vBeteiligter);
			}

			// Korrespondent Ansprechpartner
			if (vAuftrag.getKorAnsprechpartnerID() > 0) {
				ret.setKorAnsprechPartner(AnsprechpartnerDataCommunication.getAnsprechpartner(connection, vAuftrag.getKorAnsprechpartnerID()));
			}

			// Forderungen Array
			Forderung searchCriteriaForderung = new Forderung();
			searchCriteriaForderung.setAuftragID(vAuftrag.getID());
			// Forderungen are always set, even as an empty array. Konditionen below are set only
			// when at least one exists; otherwise the Akte keeps its default.
			Forderung[] vForderungen = ForderungDataCommunication.findForderung(connection, searchCriteriaForderung);
			ret.setForderungen(vForderungen);

			// Konditionen Array
			Konditionen searchParams = new Konditionen();
			searchParams.setAuftragID(vAuftrag.getID());
			Konditionen[] vKonditionen = KonditionenDataCommunication.findKonditionen(connection, searchParams);
			if (vKonditionen.length != 0) {
				ret.setKonditionen(vKonditionen);
			}

			// Waehrung
			ret.setWaehrung(vAuftrag.getWaehrung());

			// BuchungsWaehrung
			ret.setBuchungsWaehrung(vAuftrag.getBuchungsWaehrung());

			// VerjaehrungsDatum
			ret.setVerjaehrungsDatum(vAuftrag.getVerjaehrungsDatum());

			// GLV_Aktenzeichen und Kor_Aktenzeichen
			ret.setGLVAktenzeichen(vAuftrag.getGLVAktenzeichen());
			ret.setKorAktenzeichen(vAuftrag.getKorAktenzeichen());
			
			// CTI
			if( vAuftrag.getAuftragCTIInformationenID() != null )
			{
				// When the Auftrag references a CTI record, it is loaded through a freshly
				// constructed DAO on the same connection.
				ret.setAuftragCTIInformationen( new AuftragCTIInformationenDao().getById( vAuftrag.getAuftragCTIInformationenID(), connection ) );
			}
			
			ret.setAbrechnungOhneWeitereKosten(vAuftrag.isAbrechnungOhneWeitereKosten());
			
			return ret;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getAkte: " + e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Generiert aus dem uebergebenen Akte-Objekt die entsprechenden Datensaetze
	 * in der Abteilungsdatenbank
	 *
	 * @param akte
	 *            Akte Akte mit Datensatz
	 * @param pMitarbeiterID
	 *            long ID des Mitarbeiters
	 * @throws SQLException
	 * @return long ID des angelegten Auftrages
	 */
	public static long createAkte(Connection connection, Akte akte, long pMitarbeiterID) throws SQLException {
		// Long.MIN_VALUE is the 'no ID' sentinel throughout this method. It is returned for a null
		// Akte and is the initial value of every ID; later checks accept only IDs above 0.
		if (akte == null) {
			LOGGER.warn("ERROR in createAkte: Parameter is null!");
			return Long.MIN_VALUE;
		}

		long vAuftragID = Long.MIN_VALUE;

		long vGlaeubigerID = Long.MIN_VALUE;
		long vSchuldnerID = Long.MIN_VALUE;
		long vGLVertreterID = Long.MIN_VALUE;
		long vKorrespondentID = Long.MIN_VALUE;
		long vGLVAnsprechPartnerID = Long.MIN_VALUE;
		long vKorAnsprechPartnerID = Long.MIN_VALUE;

		try {
			// Creating Beteiligter Glaeubiger
			if (akte.getGlaeubiger() != null) {
				// Creditor and debtor are written first because the new Auftrag needs both IDs. If
				// either is missing or does not yield a positive ID, an SQLException aborts the
				// method before the Auftrag is created.
				vGlaeubigerID = BeteiligterFullDataCommunication.setFullGlaeubiger(connection, akte.getGlaeubiger());
			}
			if (vGlaeubigerID <= 0) {
				SQLException re = new SQLException("Gläubiger ist nicht vorhanden!");
				throw re;
			}

			// Creating Beteiligter Schuldner
			if (akte.getSchuldner() != null) {
				vSchuldnerID = BeteiligterFullDataCommunication.setFullSchuldner(connection, akte.getSchuldner());
			}
			if (vSchuldnerID <= 0) {
				SQLException re = new SQLException("Schuldner ist nicht vorhanden!");
				throw re;
			}

			// Creating GL_Vertreter Ansprechpartner
			if (Ansprechpartner.isNotNull(akte.getGLVAnsprechPartner())) {
				// Contact persons for the representative and the correspondent are always inserted
				// as new rows. The representative and correspondent themselves must already exist,
				// since only their IDs are referenced.
				vGLVAnsprechPartnerID = AnsprechpartnerDataCommunication.createAnsprechpartner(connection, akte.getGLVAnsprechPartner());
			}

			// Creating Korrespondent Ansprechpartner
			if (Ansprechpartner.isNotNull(akte.getKorAnsprechPartner())) {
				vKorAnsprechPartnerID = AnsprechpartnerDataCommunication.createAnsprechpartner(connection, akte.getKorAnsprechPartner());
			}

			// Korrespondent
			if (akte.getKorrespondent() != null) {
				// Only the IDs of an existing correspondent and representative are taken; their
				// data is not written here.
				vKorrespondentID = akte.getKorrespondent().getID();
			}

			// GLVertreter
			if (akte.getGlVertreter() != null) {
				vGLVertreterID = akte.getGlVertreter().getID();
			}

			// Creating Auftrag
			Auftrag auf = new Auftrag();

			String dateString = CnmConvert.millisToDatestring((new Date()).getTime()); // Akutelles
																						// Datum
																						// in
																						// Datenbankformat
																						// wandeln

			auf.setSessionString(akte.getSessionString());
			auf.setIPAddress(akte.getIPAddress());

			// ID and ISNr are taken from the Akte as given.
			auf.setID(akte.getID());
			auf.setISNr(akte.getISNr());
			auf.setMitarbeiterID(pMitarbeiterID);
			auf.setGlaeubigerID(vGlaeubigerID);
			auf.setSchuldnerID(vSchuldnerID);
			if (vKorrespondentID > 0) {
				auf.setKorrespondentID(vKorrespondentID);
			}
			if (vGLVertreterID > 0) {
				auf.setGlaeubigerVertreterID(vGLVertreterID);
			}
			auf.setErstellDatum(akte.getDatum());
			auf.setAenderungsDatum(dateString);
			auf.setVerjaehrungsDatum(akte.getVerjaehrungsDatum());
			auf.setAenderungsMitarbeiterID(pMitarbeiterID);
			auf.setKorAktenzeichen(akte.getKorAktenzeichen());
			auf.setGLVAktenzeichen(akte.getGLVAktenzeichen());
			// Negative cost values mean not provided and leave the Auftrag field unset; 0 is
			// stored.
			if (akte.getMahnkosten() >= 0.0) {
				auf.setMahnkosten(new Double(akte.getMahnkosten()));
			}
			if (akte.getNebenkosten() >= 0.0) {
				auf.setNebenkosten(new Double(akte.getNebenkosten()));
			}
			if (akte.getGeKoPlan() >= 0.0) {
				auf.setGeKoPlan(new Double(akte.getGeKoPlan()));
			}
			if (akte.getMwSt() >= 0.0) {
				auf.setMwSt(new Double(akte.getMwSt()));
			}
			auf.setAbrechnungOhneWeitereKosten(akte.isAbrechnungOhneWeitereKosten());

			// Sachbearbeiter / MitarbeiterID
			Mitarbeiter searchCriteria = new Mitarbeiter();
			// A Sachbearbeiter sign overrides pMitarbeiterID as the responsible employee. The
			// first employee found with that sign is used, an unknown sign throws, and a null sign
			// keeps pMitarbeiterID. The change-employee field still records pMitarbeiterID.
			searchCriteria.setMitarbeiterZeichen(akte.getSachbearbeiter());
			if (searchCriteria.getMitarbeiterZeichen() != null) {
				Mitarbeiter[] mitarbeiter = MitarbeiterDataCommunication.findMitarbeiter(connection, searchCriteria);
				if (mitarbeiter == null || mitarbeiter.length == 0) {
					throw new SQLException("Kein Mitarbeiter zum Zeichen '" + searchCriteria.getMitarbeiterZeichen() + "' in DB vorhanden.");
				}

				Mitarbeiter theMitarbeiter = mitarbeiter[0];
				if (theMitarbeiter != null) {
					auf.setMitarbeiterID(theMitarbeiter.getID());
				}
			}

			if (vGLVAnsprechPartnerID > 0) {
				auf.setGLVAnsprechpartnerID(vGLVAnsprechPartnerID);
			}
			if (vKorAnsprechPartnerID > 0) {
				auf.setKorAnsprechpartnerID(vKorAnsprechPartnerID);
			}

			// FreigabeStatus values written in this class: 'N' on creation, 'C' on update and
			// checkout, and 'R' on release and before anonymisation.
			auf.setFreigabeStatus("N"); // New -> OK
			auf.setWaehrung(akte.getWaehrung());

			// CTI-Informationen anlegen
			if (akte.isCtiAkte()) {
				// The CTI record is inserted first so that its generated ID can be stored on the
				// Auftrag before that row is created.
				IAuftragCTIInformationenDao dao = PetiteUtil.getBean("AuftragCTIInformationenDao");
				long auftragCtiInformationID = dao.insert(akte.getAuftragCTIInformationen());
				auf.setAuftragCTIInformationenID(auftragCtiInformationID);
			}
			
			// A non-positive result from createAuftrag is treated as failure. This method does not
			// roll back the creditor, debtor and contact rows written earlier; that is left to the
			// caller's transaction handling.
			vAuftragID = AuftragDataCommunication.createAuftrag(connection, auf);

			if (vAuftragID <= 0) {
				SQLException re = new SQLException("DB-Fehler: Auftrag konnte nicht angelegt werden");
				LOGGER.error("ERROR in createAkte: Cannot create Auftrag!", re);
				throw re;
			}

			// The current status is stored with the Akte-level flag constant. The other parts of
			// the Aktenstatus, such as red flags and history, are not written here.
			if (akte.getAktenStatus() != null && akte.getAktenStatus().getCurrentStatusDaten() != null) {
				StatusDatenContainerDataCommunication.setAktenStatus(connection, akte.getAktenStatus().getCurrentStatusDaten(), vAuftragID,
						Konstanten.giK_RoteFahne_Akte, pMitarbeiterID);
			}

			// Forderungen
			if (akte.getForderungen() != null) {
				// Child rows get the new AuftragID set on the caller's objects before insertion,
				// so the passed Akte is modified. Null entries are skipped.
				for (int findex = 0; findex < akte.getForderungen().length; findex++) {
					if (akte.getForderungen()[findex] != null) {
						akte.getForderungen()[findex].setAuftragID(vAuftragID);
						ForderungDataCommunication.createForderung(connection, akte.getForderungen()[findex]);
					}
				}
			}

			// Konditionen
			if (akte.getKonditionen() != null) {
				for (int findex = 0; findex < akte.getKonditionen().length; findex++) {
					if (akte.getKonditionen()[findex] != null) {
						akte.getKonditionen()[findex].setAuftragID(vAuftragID);
						KonditionenDataCommunication.createKonditionen(connection, akte.getKonditionen()[findex]);
					}
				}
			}

			// Berechnung hinzufügen
			updateBerechnungen(connection, akte, true, vAuftragID);

		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in createAkte: " + e.getMessage(), e);
			throw e;
		}

		return vAuftragID;
	}

	/**
	 * Aktualisiert anhand des updateAkte-Objektes die Auftragsdaten.
	 *
	 * @param akte
	 *            Akte Upgedatetes Akte-Objekt
	 * @param pAuftragID
	 *            long ID des Auftrages, der upgedatet wird
	 * @param pMitarbeiterID
	 *            long ID des Mitarbeiters, der den Update vornimmt
	 * @throws SQLException
	 *             DB-Problem oder Updatefehler
	 * @return bool true bei erfolgreichem Update, false bei ungueltigen Parametern
	 */

	public static boolean updateAkte(Connection connection, Akte akte, long pAuftragID, long pMitarbeiterID) throws SQLException {
		
		// Invalid arguments return false; every other failure surfaces as an exception.
		if (akte == null || pAuftragID <= 0l) {
			return false;
		}

		// getAktenStatus() must not be null. An anonymised case is refused with a RuntimeException
		// thrown before the try block, so unlike the other errors it is not converted into an
		// SQLException.
		StatusDaten statusDaten = akte.getAktenStatus().getCurrentStatusDaten();
		
		// The anonymisation check uses the status ID sent with the Akte, not one looked up for
		// pAuftragID.
		if(statusDaten != null && AuftragStatusDataCommunication.isAnonymisiert(connection, statusDaten.getID())) {
			String errorMessage = "Akte ist bereits anonymisiert und kann nicht mehr geupdated werden.";
			LOGGER.info(errorMessage);
			throw new RuntimeException(errorMessage);
		}
		
		try {
			long vGlaeubigerID = Long.MIN_VALUE;
			long vSchuldnerID = Long.MIN_VALUE;
			long vGLVertreterID = Long.MIN_VALUE;
			long vKorrespondentID = Long.MIN_VALUE;
			long vGLVAnsprechPartnerID = Long.MIN_VALUE;
			long vKorAnsprechPartnerID = Long.MIN_VALUE;

			// GLSchuldnerIDs Lesen
			Akte old_akte = getAkte(connection, pAuftragID);
			if (old_akte == null) {
				SQLException re = new SQLException("ERROR in updateAkte: konnte alten Auftrag nicht finden ID: " + akte.getID() + "!");
				LOGGER.error("ERROR in updateAkte: konnte alten Auftrag nicht finden ID: " + akte.getID() + "!", re);
				throw re;
			}

			// Glaeubiger IDs
			if (old_akte.getGlaeubiger() != null) {
				vGlaeubigerID = old_akte.getGlaeubiger().getID();
			}

			// The stored creditor ID is forced onto the incoming object before setFullGlaeubiger,
			// so the creditor linked to the case keeps its ID. A missing or empty incoming
			// creditor aborts the update; the debtor below follows the same rule.
			if (akte.getGlaeubiger() != null && Beteiligter.isNotNull(akte.getGlaeubiger())) {
				if (vGlaeubigerID > 0) {
					akte.getGlaeubiger().setID(vGlaeubigerID);
				}

				vGlaeubigerID = BeteiligterFullDataCommunication.setFullGlaeubiger(connection, akte.getGlaeubiger());
			} else {
				vGlaeubigerID = Long.MIN_VALUE;
			}

			if (vGlaeubigerID <= 0) {
				SQLException re = new SQLException("Gläubiger ist nicht vorhanden!");
				throw re;
			}

			// Schuldner IDs
			if (old_akte.getSchuldner() != null) {
				vSchuldnerID = old_akte.getSchuldner().getID();
			}

			if (akte.getSchuldner() != null && Beteiligter.isNotNull(akte.getSchuldner())) {
				if (vSchuldnerID > 0) {
					akte.getSchuldner().setID(vSchuldnerID);
				}

				vSchuldnerID = BeteiligterFullDataCommunication.setFullSchuldner(connection, akte.getSchuldner());
			} else {
				vSchuldnerID = Long.MIN_VALUE;
			}

			if (vSchuldnerID <= 0) {
				SQLException re = new SQLException("Schuldner ist nicht vorhanden!");
				throw re;
			}

			// Korrespondent IDs
			if (akte.getKorrespondent() != null) {
				vKorrespondentID = akte.getKorrespondent().getID();
			}

			// GLVertreter IDs
			if (akte.getGlVertreter() != null) {
				vGLVertreterID = akte.getGlVertreter().getID();
			}

			// GL Vertreter Ansprechpartner
			if (Ansprechpartner.isNotNull(old_akte.getGLVAnsprechPartner())) {
				vGLVAnsprechPartnerID = old_akte.getGLVAnsprechPartner().getID();
			}

			// An existing contact person is updated in place under the old ID; if there is none
			// yet, one is created. If the incoming contact is null or empty, the old ID is kept
			// and stays linked.
			if (Ansprechpartner.isNotNull(akte.getGLVAnsprechPartner())) {
				if (vGLVAnsprechPartnerID <= 0) { // neuer Glaeubiger-Vertreter
					vGLVAnsprechPartnerID = AnsprechpartnerDataCommunication.createAnsprechpartner(connection, akte.getGLVAnsprechPartner());
				} else {
					akte.getGLVAnsprechPartner().setID(vGLVAnsprechPartnerID);
					AnsprechpartnerDataCommunication.updateAnsprechpartner(connection, akte.getGLVAnsprechPartner());
				}
			}

			// Korrespondent Ansprechpartner
			if (Ansprechpartner.isNotNull(old_akte.getKorAnsprechPartner())) {
				vKorAnsprechPartnerID = old_akte.getKorAnsprechPartner().getID();
			}

			if (Ansprechpartner.isNotNull(akte.getKorAnsprechPartner())) {
				if (vKorAnsprechPartnerID <= 0) { // neuer Korrespondent
					vKorAnsprechPartnerID = AnsprechpartnerDataCommunication.createAnsprechpartner(connection, akte.getKorAnsprechPartner());
				} else {
					akte.getKorAnsprechPartner().setID(vKorAnsprechPartnerID);
					AnsprechpartnerDataCommunication.updateAnsprechpartner(connection, akte.getKorAnsprechPartner());
				}
			}

			// Auftrag ändern
			Auftrag auftrag = AuftragDataCommunication.getAuftrag(connection, pAuftragID);
			if (auftrag == null) {
				SQLException re = new SQLException("ERROR in updateAkte: konnte alten Auftrag nicht finden ID: " + akte.getID() + "!");
				LOGGER.error("ERROR in updateAkte: konnte alten Auftrag nicht finden ID: " + akte.getID() + "!", re);
				throw re;
			}

			String dateString = CnmConvert.millisToDatestring((new Date()).getTime()); // Akutelles
																						// Datum
																						// in
																						// Datenbankformat
																						// wandeln

			auftrag.setSessionString(akte.getSessionString());
			auftrag.setIPAddress(akte.getIPAddress());
			
			auftrag.setGlaeubigerID(vGlaeubigerID);
			auftrag.setSchuldnerID(vSchuldnerID);
			// The representative and correspondent are cleared with Long.MIN_VALUE when the Akte
			// carries no positive ID, so removing them on the Akte detaches them from the case.
			if (vKorrespondentID > 0) {
				auftrag.setKorrespondentID(vKorrespondentID);
			} else {
				auftrag.setKorrespondentID(Long.MIN_VALUE);
			}
			if (vGLVertreterID > 0) {
				auftrag.setGlaeubigerVertreterID(vGLVertreterID);
			} else {
				auftrag.setGlaeubigerVertreterID(Long.MIN_VALUE);
			}
			// ErstellDatum is overwritten from the Akte, so callers must send the original
			// creation date back.
			auftrag.setErstellDatum(akte.getDatum());
			auftrag.setAenderungsDatum(dateString);
			auftrag.setVerjaehrungsDatum(akte.getVerjaehrungsDatum());
			auftrag.setAenderungsMitarbeiterID(pMitarbeiterID);
			if (akte.getMahnkosten() >= 0.0) {
				auftrag.setMahnkosten(new Double(akte.getMahnkosten()));
			}
			if (akte.getNebenkosten() >= 0.0) {
				auftrag.setNebenkosten(new Double(akte.getNebenkosten()));
			}
			if (akte.getGeKoPlan() >= 0.0) {
				auftrag.setGeKoPlan(new Double(akte.getGeKoPlan()));
			}
			if (akte.getMwSt() >= 0.0) {
				auftrag.setMwSt(new Double(akte.getMwSt()));
			}

			// Sachbearbeiter / MitarbeiterID
			Mitarbeiter searchCriteria = new Mitarbeiter();
			searchCriteria.setMitarbeiterZeichen(akte.getSachbearbeiter());
			if (searchCriteria.getMitarbeiterZeichen() != null) {
				Mitarbeiter[] mitarbeiter = MitarbeiterDataCommunication.findMitarbeiter(connection, searchCriteria);
				if (mitarbeiter == null || mitarbeiter.length == 0) {
					throw new SQLException("Kein Mitarbeiter zum Zeichen '" + searchCriteria.getMitarbeiterZeichen() + "' in DB vorhanden.");
				}

				Mitarbeiter theMitarbeiter = mitarbeiter[0];
				if (theMitarbeiter != null) {
					auftrag.setMitarbeiterID(theMitarbeiter.getID());
				}
			}

			// Reference numbers are updated only together with a positive contact ID. Without a
			// contact, the contact link is cleared but the stored reference number is left
			// unchanged.
			if (vGLVAnsprechPartnerID > 0) {
				auftrag.setGLVAnsprechpartnerID(vGLVAnsprechPartnerID);
				auftrag.setGLVAktenzeichen(akte.getGLVAktenzeichen());
			} else {
				auftrag.setGLVAnsprechpartnerID(Long.MIN_VALUE);
			}
			if (vKorAnsprechPartnerID > 0) {
				auftrag.setKorAnsprechpartnerID(vKorAnsprechPartnerID);
				auftrag.setKorAktenzeichen(akte.getKorAktenzeichen());
			} else {
				auftrag.setKorAnsprechpartnerID(Long.MIN_VALUE);
			}
			// After a successful update the case is in state 'C' until releaseAkte sets 'R'.
			auftrag.setFreigabeStatus("C"); // Changed -> OK
			auftrag.setWaehrung(akte.getWaehrung());
			auftrag.setAbrechnungOhneWeitereKosten(akte.isAbrechnungOhneWeitereKosten());
			
			auftrag.setBuchungsWaehrung(akte.getBuchungsWaehrung());

			// A false result from updateAuftrag becomes an SQLException, which the catch below
			// wraps again.
			if (!AuftragDataCommunication.updateAuftrag(connection, auftrag)) {
				SQLException re = new SQLException("Auftrag konnte nicht upgedatet werden!");
				LOGGER.error("ERROR in updateAkte: Cant update Auftrag!", re);
				throw re;
			}

			// Non-empty Forderungen are bound to this Auftrag. updateForderungArray then receives
			// the array together with a criterion that selects this Auftrag's rows. Konditionen
			// follow the same pattern.
			if (akte.getForderungen() != null) {
				for (int findex = 0; findex < akte.getForderungen().length; findex++) {
					if (Forderung.isNotNull(akte.getForderungen()[findex])) {
						akte.getForderungen()[findex].setAuftragID(pAuftragID);
					}
				}
			}
			Forderung searchCriteriaForderung = new Forderung();
			searchCriteriaForderung.setAuftragID(pAuftragID);
			ForderungDataCommunication.updateForderungArray(connection, akte.getForderungen(), searchCriteriaForderung);

			if (akte.getKonditionen() != null) {
				for (int findex = 0; findex < akte.getKonditionen().length; findex++) {
					if (Konditionen.isNotNull(akte.getKonditionen()[findex])) {
						akte.getKonditionen()[findex].setAuftragID(pAuftragID);
					}
				}
			}
			KonditionenDataCommunication.updateKonditionenArray(connection, akte.getKonditionen(), pAuftragID);

			// Totals and the average claim age are written for akte.getID(), not pAuftragID, so
			// the Akte's ID must match the updated Auftrag.
			updateBerechnungen(connection, akte, false, akte.getID());

			// Forderungsdurchschnittsalter aktualisieren
			updateForderungsdurchschnittsalter(connection, akte);
		} catch (Exception e) {
			// Any exception, including runtime ones, is rethrown as a new SQLException that
			// carries only the message. The original exception is logged here but not attached as
			// the cause.
			LOGGER.error("SQL-ERROR in updateAkte: " + e.getMessage(), e);
			SQLException re = new SQLException(e.getMessage());
			throw re;
		}

		return true;
	}

	/**
	 * Calc derives an integer average age from the Akte's Forderungen. The value is written to the
	 * Auftrag under the Akte's ID, and the statement is closed in every case.
	 */
	public static void updateForderungsdurchschnittsalter(Connection connection, Akte akte) throws SQLException {
		Forderung[] forderungen = akte.getForderungen();
		int n = Calc.getForderungsdurchschnittsalter(forderungen);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Forderungsdurchschnittsalter von Akte Id: {} => {}", akte.getID(), n);
		}

		PreparedStatement statement = null;
		try {
			// Parameters are bound here, unlike the search queries, which write their values into
			// the SQL text.
			String strSql = "UPDATE Auftrag SET ForderungDurchschnittAlter=? WHERE AuftragID=?";
			statement = connection.prepareStatement(strSql);
			statement.setInt(1, n);
			statement.setLong(2, akte.getID());
			statement.execute();
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in updateForderungsdurchschnittsalter: " + e.getMessage(), e);
			throw e;
		} finally {
			DbUtils.closeQuietly(statement);
		}
	}

	/**
	 * Unpacks the Akte's Konditionen, Forderungen, currency, VAT and costs for the detailed
	 * overload.
	 */
	public static void updateBerechnungen(Connection connection, Akte akte, boolean create, long id) throws SQLException {
		Konditionen[] laKonditionen = akte.getKonditionen();
		Forderung[] laForderungen = akte.getForderungen();

		AkteDataCommunication.updateBerechnungen(connection, laKonditionen, laForderungen, create, id, akte.getWaehrung(), akte.getMwSt(),
				akte.getMahnkosten(), akte.getNebenkosten());
	}

	/**
	 * Computes the main claim (HF) and the total claim (GF) and stores them with the currency in
	 * AuftragBerechnung, the table the search joins as aber. Whether to insert or update is
	 * decided by looking up an existing row for llID.
	 */
	public static void updateBerechnungen(Connection connection, Konditionen[] laKonditionen, Forderung[] laForderungen, boolean create,
			long llID, int viWaehrungsID, double vdMwSt, double vdMahnKosten, double vdNebenkosten) throws SQLException {
		// Hier werden die Berechnungen (BVNEtto, BVBrutto...) durchgeführt und auf der Datenbank eingetragen

		double ldHF = 0;
		double ldGF = 0;

		double ldZinsen = 0;
		double ldBVBrutto = 0;
		double ldBVNetto = 0;
		double ldMwSt = 0;
		double ldSpesen = 0;

		PreparedStatement lPS = null;

		// Berechnungen durchfuehren

		try {
			// Hauptforderung 

			if (laForderungen == null) {
				// Null arrays are replaced with empty ones so Calc always receives arrays.
				laForderungen = new Forderung[0];
			}

			if (laKonditionen == null) {
				laKonditionen = new Konditionen[0];
			}

			// Calculation chain: HF and interest come from the Forderungen, the net fee from the
			// Konditionen in the given currency, the gross fee from the net fee and VAT, expenses
			// from the dunning and ancillary costs, and GF from HF, interest, gross fee and
			// expenses. Any exception is swallowed, so values not yet computed stay 0: if interest
			// fails, HF is kept but GF is written as 0.
			ldHF = Calc.getHauptforderung(laForderungen);

			// Zinsen

			ldZinsen = Calc.getZinsen(laForderungen);

			// BVNetto

			ldBVNetto = Calc.getBearbeitungsverguetungNetto(laKonditionen, viWaehrungsID);

			// MwSt

			ldMwSt = vdMwSt;

			// BVBrutto

			ldBVBrutto = Calc.getBearbeitungsverguetungBrutto(ldBVNetto, ldMwSt);

			// Spesen

			ldSpesen = Calc.getSpesen(vdMahnKosten, vdNebenkosten);

			// Gesamtforderung

			ldGF = Calc.getGesamtforderung(ldHF, ldZinsen, ldBVBrutto, ldSpesen);
		} catch (Exception e) {
		}

		// An insert is assumed until the lookup finds a row for llID.
		try {
			// Prüfen ob der Datensatz neu angelegt werden soll

			create = true;

			String lsStatement = "SELECT AuftragID FROM AuftragBerechnung WHERE AuftragID = ?";

			lPS = connection.prepareStatement(lsStatement);

			lPS.setLong(1, llID);

			ResultSet rs = lPS.executeQuery();
			while (rs.next()) {
				try {
					int ires = rs.getInt(1);
					// Any readable value of 0 or more switches to UPDATE; conversion errors are
					// ignored and keep the insert decision.
					if (ires >= 0) {
						create = false;
					}
				} catch (Exception e) {
				}
			}
			rs.close();
			rs = null;
			lPS.close();
			lPS = null;
		} catch (SQLException e) {
			DbUtils.closeQuietly(lPS);
			throw e;
		}

		try {
			// INSERT or UPDATE Statement

			String lsStatement = null;

			// The INSERT relies on AuftragBerechnung's column order being AuftragID, Gesamt,
			// Haupt, Waehrung, matching the column names used in the UPDATE branch.
			if (create) {
				// Insert -> Neuer Eintrag
				lsStatement = "INSERT INTO AuftragBerechnung VALUES(?,?,?,?)";
				lPS = connection.prepareStatement(lsStatement);
				lPS.setLong(1, llID);
				lPS.setDouble(2, ldGF);
				lPS.setDouble(3, ldHF);
				lPS.setInt(4, viWaehrungsID);
			} else {
				// Update -> alter Datensatz
				lsStatement = "UPDATE AuftragBerechnung SET Gesamt = ?, Haupt = ?, Waehrung = ? WHERE AuftragID = ?";
				lPS = connection.prepareStatement(lsStatement);
				lPS.setDouble(1, ldGF);
				lPS.setDouble(2, ldHF);
				lPS.setInt(3, viWaehrungsID);
				lPS.setLong(4, llID);
			}

			// Warnung, wenn ein Feld auf 0 geschrieben wird

			if (ldGF == 0 || ldHF == 0) {
				// A zero HF or GF is still written, but it is logged as a warning with all
				// intermediate values so the step that produced it can be traced.
				StringBuilder lsError = new StringBuilder();
				lsError.append("ID: ").append(llID).append(" HF: ").append(ldHF).append(" GF: ").append(ldGF).append(" Zinsen: ").append(ldZinsen)
						.append(" BVBrutto: ").append(ldBVBrutto).append(" BVNettp: ").append(ldBVNetto).append(" MwSt: ").append(ldMwSt)
						.append(" Spesen ").append(ldSpesen).append(" Create ").append(create);
				LOGGER.warn(lsError.toString());
			}

			// The statement is closed here on success, and quietly in the catch block on failure.
			lPS.executeUpdate();
			lPS.close();
			lPS = null;
		} catch (SQLException e) {
			DbUtils.closeQuietly(lPS);
			throw e;
		}
	}

	/**
	 * Ermoeglicht das Auschecken der durch AkteUebersicht-Objekt angegebenen
	 * Akte
	 *
	 * @param pAkteUebersicht
	 *            AkteUebersicht Uebersicht auf Akte, die zum Auschecken
	 *            vorgesehen ist
	 * @param pMitarbeiterID
	 *            long ID des Mitarbeiters, der das Auschecken ausfuehrt
	 * @throws SQLException
	 * @return long neue ID fuer das Backup der ausgecheckten Akte
	 */
	public static long checkoutAkte(Connection connection, AkteUebersicht pAkteUebersicht, long pMitarbeiterID) throws SQLException {
		// Checkout backs up the case through the backupAkte procedure, then marks the Auftrag as
		// changed ('C'). The result is the last value of the first column the procedure returns,
		// or Long.MIN_VALUE when it returns no rows or the overview has no positive ID.
		PreparedStatement st = null;
		CallableStatement proc = null;
		ResultSet rs = null;
		long retID = Long.MIN_VALUE;

		if (pAkteUebersicht.getID() <= 0) {
			return Long.MIN_VALUE;
		}

		String dateString = CnmConvert.millisToDatestring((new Date()).getTime()); // Akutelles
																					// Datum
																					// in
																					// Datenbankformat
																					// wandeln

		try {
			// Positional parameters: the Auftrag ID, the fixed flag 'O', the current timestamp,
			// the employee ID, the fixed flag 'N' and the overview's remark.
			proc = connection.prepareCall("{ call backupAkte( ?, ?, ?, ?, ?, ?) }", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			proc.setLong(1, pAkteUebersicht.getID());
			proc.setString(2, "O");
			proc.setString(3, dateString);
			proc.setLong(4, pMitarbeiterID);
			proc.setString(5, "N");
			proc.setString(6, pAkteUebersicht.getBemerkung()); // Bemerkung

			LOGGER.debug("Vor BackupAkte!");
			rs = proc.executeQuery();
			LOGGER.debug("Nach BackupAkte");
			while (rs.next()) {
				retID = rs.getLong(1);
			}
			rs.close();
			rs = null;

			proc.close();
			proc = null;

			// The status is set only after the backup has succeeded; a failing backup throws
			// before the Auftrag is touched.
			setFreigabeStatus(connection, pAkteUebersicht.getID(), pMitarbeiterID, "C"); // C
																							// für
																							// Changed

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("checkoutAkte was successful with new ID: {}", retID);
			}
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in checkoutAkte: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(proc);
			DbUtils.closeQuietly(st);
			throw e;
		}

		return retID;
	}

	/**
	 * Ermittelt den letzten Aenderungsmitarbeiter zu einer Akte
	 *
	 * @param pAkteUebersicht
	 *            AkteUebersicht Uebersicht auf Akte, deren letzter Mitarbeiter
	 *            ermittelt werden soll
	 * @param pMitarbeiterID
	 *            long ID des aktuellen Mitarbeiters
	 * @throws SQLException
	 * @return long ID des letzten Aenderungsmitarbeiters
	 */
	public static long getAkteAenderungsMitarbeiter(Connection connection, AkteUebersicht pAkteUebersicht, long pMitarbeiterID)
			throws SQLException {
		// Reads who last changed the Auftrag. Returns Long.MIN_VALUE when the ID is not positive
		// or no row exists.
		PreparedStatement st = null;
		ResultSet rs = null;
		long retID = Long.MIN_VALUE;

		if (pAkteUebersicht.getID() <= 0) {
			return Long.MIN_VALUE;
		}

		try {
			st = connection.prepareStatement("SELECT AenderungsMitarbeiterID FROM Auftrag WHERE AuftragID=?");

			st.setLong(1, pAkteUebersicht.getID());

			rs = st.executeQuery();

			while (rs.next()) {
				retID = rs.getLong(1);
			}
			rs.close();
			rs = null;

			st.close();
			st = null;
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in checkoutAkte: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			throw e;
		}

		return retID;
	}

	/**
	 * Startet die Wiederhergestellte-Akte-Prozedur
	 *
	 * @param pAkteID
	 *            long ID der Akte, die wiederhergestellt werden soll
	 * @param pMitarbeiterID
	 *            long ID des Mitarbeiters, der das Wiederherstellen anfordert
	 * @throws SQLException
	 * @return long ID der wiederhergestellten Akte in der DB, Wert <= 0 wenn
	 *         keine History-ID gefunden wurde
	 */
	public static long rejectAkte(Connection connection, long pAkteID, long pMitarbeiterID) throws SQLException {
		// Restores the latest backup: the highest HistoryID in _Auftrag for the case is passed
		// with the case ID to restoreAkte.
		PreparedStatement st = null;
		CallableStatement proc = null;
		ResultSet rs = null;
		long retID = Long.MIN_VALUE;
		long vHistoryID = Long.MIN_VALUE;

		if (pAkteID <= 0l) {
			return Long.MIN_VALUE;
		}

		try {
			// The ID is a long written into the SQL text, so only digits and a sign can appear
			// there.
			StringBuilder strBuffer = new StringBuilder("SELECT max(HistoryID) FROM _Auftrag WHERE AuftragID=" + pAkteID);

			st = connection.prepareStatement(strBuffer.toString());

			rs = st.executeQuery();

			// MAX over no rows is SQL NULL, which getLong reads as 0. A case without history
			// therefore returns 0 below without calling the procedure.
			while (rs.next()) {
				try {
					vHistoryID = rs.getLong(1);
				} catch (Exception e) {
				}
			}
			rs.close();
			rs = null;

			st.close();
			st = null;

			if (vHistoryID <= 0) {
				return vHistoryID;
			}

			// The procedure must return at least one row. The last first-column value becomes the
			// result, and an empty result is reported as no checked-out case.
			proc = connection.prepareCall("{ call restoreAkte( ?, ?) }");

			proc.setLong(1, pAkteID);
			proc.setLong(2, vHistoryID);

			rs = proc.executeQuery();
			int liCounter = 0;
			while (rs.next()) { // auf SPBetroffen-Ergebnis warten
				retID = rs.getLong(1);
				liCounter++;
			}
			rs.close();
			rs = null;
			proc.close();
			proc = null;
			// Rows and the procedure were closed before this check, so this exception leaves none
			// of them open.
			if (liCounter == 0) {
				throw new SQLException("Keine ausgecheckte Akte gefunden. Prüfen Sie den Auscheckstatus der Akte.");
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("rejectAkte was successful with new ID: " + retID);
			}
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in rejectAkte: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);
			DbUtils.closeQuietly(proc);
			throw e;
		}

		return retID;
	}

	/**
	 * Startet die Freigabe der uebergebenen Akte in der AbteilungsDB
	 *
	 * @param pAkteID
	 *            long ID der freizugebenden Akte
	 * @param pMitarbeiterID
	 *            long ID des Mitarbeiters, der die Freigabe anfordert
	 * @throws SQLException
	 * @return bool Erfolg der Freigabe
	 */
	public static boolean releaseAkte(Connection connection, long pAkteID, long pMitarbeiterID, String rsGrund) throws SQLException {
		// Release copies Forderungen and Konditionen into history, sets FreigabeStatus 'R', then
		// optionally stamps the reason on the newest History row for this case.
		PreparedStatement st = null;
		LOGGER.debug("in AkteDataCommunication.releaseAkte");
		if (pAkteID <= 0) {
			return false;
		}
		try {
			// History copies of claims and conditions are written before the status change, so a
			// failure there leaves FreigabeStatus untouched.
			HistoryDataCommunication.updateHistoryForderungen(connection, pAkteID);
			HistoryDataCommunication.updateHistoryKonditionen(connection, pAkteID);
			setFreigabeStatus(connection, pAkteID, pMitarbeiterID, "R"); // Normal
																			// ungeänderte
																			// Akte
																			// Release

			if (rsGrund != null) {
				// The reason, prefixed with 'Kond|', goes to the History row with the highest
				// historyid for the Auftrag. If no such row exists, nothing is updated.
				String historyUpdater = "update history set bemerkung =? where historyid = (select top 1 historyid from history where auftragid = ? order by historyid desc)";

				st = connection.prepareStatement(historyUpdater);
				st.setString(1, "Kond|" + rsGrund);
				st.setLong(2, pAkteID);
				st.execute();
				st.close();
				st = null;
			}

		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in releaseAkte: " + e.getMessage(), e);
			DbUtils.closeQuietly(st);
			throw e;
		}

		return true;
	}

	/**
	 * Stamps the current time, the employee and the FreigabeStatus on the Auftrag. The affected
	 * row count is not read, so an unknown ID updates nothing without an error.
	 */
	private static void setFreigabeStatus(Connection connection, long auftragID, long mitarbeiterId, String freigabeStatus)
			throws SQLException {
		PreparedStatement st = null;
		String dateString = CnmConvert.millisToDatestring((new Date()).getTime()); // Akutelles
																					// Datum
																					// in
																					// Datenbankformat
																					// wandeln
		StringBuilder strBuffer = new StringBuilder("UPDATE Auftrag SET AenderungsDatum=?, AenderungsMitarbeiterID=?, FreigabeStatus=? WHERE AuftragID=" + auftragID);
		// auftragID is a long written into the text; the other values are bound as parameters.
		st = connection.prepareStatement(strBuffer.toString());
		st.setString(1, dateString);
		st.setLong(2, mitarbeiterId);
		st.setString(3, freigabeStatus);
		st.execute();
		st.close();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(" OK - AkteDataCommunication.releaseAkte\n{}", strBuffer);
		}
	}

	/**
	 * Liest die naechste freie ISNr aus der Abteilungs-DB
	 *
	 * @throws SQLException
	 * @return long naechste freie ISNr
	 */
	public static long getNextISNr(Connection connection) throws SQLException {
		// Asks the nextISNr procedure for the next number; the last value returned wins, and
		// Long.MIN_VALUE means no row came back. On failure the original SQLException propagates.
		CallableStatement proc = null;
		ResultSet rs = null;
		long retID = Long.MIN_VALUE;

		try {
			proc = connection.prepareCall("{ call nextISNr }");

			rs = proc.executeQuery();

			while (rs.next()) {
				retID = rs.getLong(1);
			}
			rs.close();
			rs = null;

			proc.close();
			proc = null;

			LOGGER.debug("nextISNr was successful with new ID: {}", retID);
		} catch (SQLException e) {
			LOGGER.error("SQL-ERROR in getNextISNr: " + e.getMessage(), e);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(proc);

			SQLException se = new SQLException("Ermittelung der nächsten freien ISNr fehlgeschlagen");
			se.setStackTrace(e.getStackTrace());
			throw e;
		}

		return retID;
	}

	/**
	 * Ermittelt fuer eine uebergebene AID / ISNr die Datenbank-ID des
	 * betreffenden Auftrages
	 *
	 * @param pAkteID
	 *            long AktenID der zu lesenden Akte, wird kein Auftrag mit
	 *            dieser ID gefunden, wird ueber die ISNr gesucht
	 * @param pISNr
	 *            String ISNr der zu lesenden Akte
	 * @throws SQLException
	 * @return Auftrag mit ID, AenderungsMitarbeiterID und FreigabeStatus
	 */
	public static Auftrag getRealAkteID(Connection connection, long pAkteID, String pISNr) throws SQLException {
		// Resolves an Auftrag by ID first, and by ISNr only when the ID lookup yields no positive
		// AuftragID. The result carries the ID, the last change employee and the FreigabeStatus.
		// It holds 'U' and Long.MIN_VALUE when neither lookup finds a row or pISNr is null.
		Auftrag ret = new Auftrag();
		PreparedStatement st = null;
		ResultSet rs = null;

		try {
			long vAuftragID = Long.MIN_VALUE;
			long vMitarbeiterID = Long.MIN_VALUE;
			String vFreigabeStatus = "U"; // Unset
			long vISNrAuftragID = Long.MIN_VALUE;
			long vISNrMitarbeiterID = Long.MIN_VALUE;
			String vISNrFreigabeStatus = "U"; // Unset

			// Reads use the NOLOCK hint, and each is followed by connection.commit(). That call
			// also commits any pending work of the caller on this connection.
			if (pAkteID > 0) {
				StringBuilder strBuffer = new StringBuilder("SELECT AuftragID,AenderungsMitarbeiterID,FreigabeStatus FROM Auftrag WITH (NOLOCK) WHERE AuftragID=" + pAkteID);
				
				st = connection.prepareStatement(strBuffer.toString());
				rs = st.executeQuery();
				connection.commit();

				while (rs.next()) {
					try {
						vAuftragID = rs.getLong(1);
					} catch (Exception e) {
					}
					try {
						vMitarbeiterID = rs.getLong(2);
					} catch (Exception e) {
					}
					try {
						vFreigabeStatus = rs.getString(3);
					} catch (Exception e) {
					}
				}
				rs.close();
				rs = null;

				st.close();
				st = null;
			}

			// The ISNr results replace all three values, so a fallback that finds nothing leaves
			// MIN_VALUE and 'U' even when pAkteID was positive. With several matching rows, the
			// last one read wins.
			if (vAuftragID <= 0) { // Kein Auftrag mit pAkteID gefunden oder
									// pAkteID <= 0
				if (pISNr != null) {
					StringBuilder strBufferISNr = new StringBuilder(
							"SELECT AuftragID,AenderungsMitarbeiterID,FreigabeStatus FROM Auftrag WITH (NOLOCK) WHERE ISNr=?");

					PreparedStatement lst = connection.prepareStatement(strBufferISNr.toString());
					lst.setString(1, pISNr);
					rs = lst.executeQuery();
					connection.commit();

					while (rs.next()) {
						try {
							vISNrAuftragID = rs.getLong(1);
						} catch (Exception e) {
						}
						try {
							vISNrMitarbeiterID = rs.getLong(2);
						} catch (Exception e) {
						}
						try {
							vISNrFreigabeStatus = rs.getString(3);
						} catch (Exception e) {
						}
					}

					rs.close();
					rs = null;

					lst.close();
					lst = null;
				}
				// Zuweisung der ISNr-Daten
				vAuftragID = vISNrAuftragID;
				vMitarbeiterID = vISNrMitarbeiterID;
				vFreigabeStatus = vISNrFreigabeStatus;
			}

			ret.setID(vAuftragID);
			ret.setAenderungsMitarbeiterID(vMitarbeiterID);
			ret.setFreigabeStatus(vFreigabeStatus);
		} catch (Exception e) {
			// Every failure, including conversion errors, is rethrown as a generic SQLException
			// that keeps the original stack trace but not the original message.
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(st);

			LOGGER.error("SQL-ERROR in getRealAkteID: " + e.getMessage(), e);

			SQLException se = new SQLException("Datenbank-Fehler beim überprüfen der ISNr oder AkteID!");
			se.setStackTrace(e.getStackTrace());
			throw se;
		}

		return ret;
	}

	/**
	 * Sucht nach den durch einen Suchstring definierten Glaeubiger.
	 *
	 * @param lSuchParameter
	 *            AktenSuchDaten Suchparameter, mit denen die Suche nach dem
	 *            Glaeubiger ausgeführt wird
	 * @throws SQLException
	 * @return Beteiligter-Array mit den gefundenen Glaeubigern, null
	 *         wenn kein Glaeubiger gefunden wurde
	 */
	public static Beteiligter[] sucheGlaeubiger(Connection connection, AktenSuchDaten lSuchParameter) throws SQLException {
		// Matching creditors are returned as Beteiligter with ID -1 instead of their database ID.
		// No match returns null, unlike sucheSchuldner, which returns an empty array.
		Glaeubiger searchCriteria = CnmConvert.createGlaeubigerFromAkteSuchDaten(lSuchParameter);

		Glaeubiger[] preRet = GlaeubigerDataCommunication.findGlaeubiger(connection, searchCriteria);

		if (preRet.length == 0) {
			return null;
		}

		Beteiligter[] ret = new Beteiligter[preRet.length];

		for (int i = 0; i < preRet.length; i++) {
			ret[i] = CnmConvert.createBeteiligterFromGlaeubiger(preRet[i]);
			ret[i].setID(-1);
		}
		return ret;
	}

	/**
	 * Sucht nach den durch einen Suchstring definierten Partner.
	 *
	 * @param lSuchParameter
	 *            AktenSuchDaten Suchparameter, mit denen die Suche nach dem
	 *            Partner ausgeführt wird
	 * @throws SQLException
	 * @return Beteiligter-Array mit den gefundenen Partnern
	 */
	public static Beteiligter[] suchePartner(Connection connection, AktenSuchDaten lSuchParameter) throws SQLException {
		// Partners follow the same -1 ID convention; the array from suchePartnerWithIds must not
		// be null.
		Beteiligter[] ret = BeteiligterFullDataCommunication.suchePartnerWithIds(connection, lSuchParameter);

		for (int i = 0; i < ret.length; i++) {
			ret[i].setID(-1);
		}
		return ret;
	}

	/**
	 * Sucht nach den durch einen Suchstring definierten Schuldner.
	 *
	 * @param searchCriteria
	 *            AktenSuchDaten Suchparameter, mit denen die Suche nach dem
	 *            Schuldner ausgeführt wird
	 * @throws SQLException
	 * @return Beteiligter-Array mit den gefundenen Schuldnern
	 */
	public static Beteiligter[] sucheSchuldner(Connection connection, AktenSuchDaten searchCriteria) throws SQLException {
		// Debtor search with the -1 ID convention; no match yields an empty array.
		Schuldner toSearch = CnmConvert.createSchuldnerFromAktenSuchDaten(searchCriteria);

		Schuldner[] result = SchuldnerDataCommunication.findSchuldner(connection, toSearch);

		Beteiligter[] toReturn = new Beteiligter[result.length];

		for (int i = 0; i < result.length; i++) {
			toReturn[i] = CnmConvert.createBeteiligterFromSchuldner(result[i]);
			toReturn[i].setID(-1);
		}

		return toReturn;
	}

	/**
	 * Deletion runs in strict phases. First all dependent tables are deleted, retried until they
	 * stop failing; then AuftragStatus, the Auftrag row, and finally personal data, CTI
	 * information and follow-ups. A phase runs only when every earlier one succeeded, and progress
	 * and errors go to logEntries.
	 */
	public static boolean deleteAkte(Connection connection, List<String> logEntries, Auftrag auftrag) {
		long auftragID = auftrag.getID();

		Map<String, Runnable> deleteInstructions = new HashMap<String, Runnable>();
		// The runnables write their outcome into the returned map, which doPreAuftragDeletions
		// reads after each round.
		Map<String, Boolean> result = AkteDataCommunication.collectDeleteFunctionsForDataTables(connection, logEntries, auftragID, deleteInstructions);
		// Returns how many instructions still failed after the last round.
		long remainingTablesToDelete = AkteDataCommunication.doPreAuftragDeletions(deleteInstructions, result);

		// Die kommenden Anweisungen werden NUR ausgefuehrt, wenn alle Zusatztabellen
		// geloescht werden konnten.
		boolean ok = false;
		// Zero remaining instructions means every dependent table was emptied; any leftover blocks
		// removal of the Auftrag itself.
		if (remainingTablesToDelete == 0) {
			ok = AkteDataCommunication.deleteAuftragStatus(connection, logEntries, auftragID);
			if (ok)
				ok = AkteDataCommunication.deleteAuftrag(connection, logEntries, auftragID);
			if (ok)
				ok = AkteDataCommunication.doPostAuftragDeletions(connection, logEntries, auftrag, auftragID);
		} else {
			// The failed tables are not listed here; their own error lines were already added by
			// the delete instructions.
			logEntries.add("Fehler: Auftrag mit id " + auftragID + " konnte nicht (vollstaendig) geloescht werden.");
			ok = false;
		}

		return ok;
	}

	/**
	 * All three cleanup groups run even if one fails; the result is true only when no collected
	 * outcome is false.
	 */
	public static boolean doPostAuftragDeletions(Connection connection, List<String> logEntries, Auftrag auftrag, long auftragID) {
		List<Boolean> delResult = AkteDataCommunication.deletePersonalData(connection, logEntries, auftrag);
		delResult.add(Boolean.valueOf(deleteAuftragCTIInformationen(auftrag, connection, logEntries)));
		delResult.add(Boolean.valueOf(AkteDataCommunication.deleteWiedervorlagen(connection, logEntries, auftrag.getID(), auftrag.getISNr())));
		// Wenn KEIN Element "false" ist, gab es keine fehlgeschlagenen Loeschvorgaenge,
		// daher ist der Gesamterfolg =true.
		return !(delResult.stream().filter(r -> !r).findFirst().isPresent());
	}

	/**
	 * Wiedervorlagen are matched by ISNr, not AuftragID. They are counted first, so an empty set
	 * is reported without a delete call.
	 */
	private static boolean deleteWiedervorlagen(Connection connection, List<String> logEntries, long auftragID, String isNr) {
		try {
			Wiedervorlage searchCriteria = new Wiedervorlage();
			searchCriteria.setISNr(isNr);
			// Counting uses the ISNr directly; searchCriteria is used only for the delete call.
			int count = WiedervorlagenDataCommunication.findWiedervorlagen(connection, isNr).size();
			if (count == 0) {
				logEntries.add("Wiedervorlagen: nichts zu loeschen");
				return true;
			} else {
				boolean ok = WiedervorlagenDataCommunication.deleteWiedervorlagen(connection, searchCriteria);
				if (ok) {
					logEntries.add("Wiedervorlagen: " + count + " Datensaetze geloescht");
					return ok;
				} else {
					logEntries.add("Fehler: Wiedervorlagen fuer AuftragID " + auftragID + " konnten nicht geloescht werden!");
					return false;
				}
			}
		} catch (Exception e) {
			if (isNr == null) {
				LOGGER.error("Wiedervorlagen for AuftragID " + auftragID + " could not be deleted!", e);
			} else {
				LOGGER.error("Wiedervorlagen for IsNr " + isNr + " could not be deleted!", e);
			}
			logEntries.add("Fehler: Wiedervorlagen fuer AuftragID " + auftragID + " konnten nicht geloescht werden!");
			return false;
		}
	}

	/**
	 * Live Ansprechpartner come first and their history rows second. Both lookups read contact IDs
	 * from the creditor and debtor, which still exist at that point and are deleted only
	 * afterwards.
	 */
	public static List<Boolean> deletePersonalData(Connection connection, List<String> logEntries, Auftrag auftrag) {
		List<Boolean> delResult = new ArrayList<>();
		
		delResult.add(deletePersonalData("Ansprechpartner", auftrag, 	logEntries, connection));
		delResult.add(deletePersonalData("_Ansprechpartner", auftrag, 	logEntries, connection));
		delResult.add(deletePersonalData("Schuldner", auftrag, 			logEntries, connection));
		delResult.add(deletePersonalData("_Schuldner", auftrag, 		logEntries, connection));
		delResult.add(deletePersonalData("Glaeubiger", auftrag, 		logEntries, connection));
		delResult.add(deletePersonalData("_Glaeubiger", auftrag, 		logEntries, connection));
		
		return delResult;
	}

	/**
	 * Dispatches a table name to its delete call. The debtor and creditor variants take their IDs
	 * from the Auftrag, and an unknown name counts as failure.
	 */
	private static boolean deletePersonalData(String type, Auftrag auftrag, List<String> logEntries, Connection connection) {

		switch(type) {
		case "Schuldner":
			return 			SchuldnerDataCommunication.deleteSchuldner(connection, auftrag.getSchuldnerID(), logEntries, auftrag.getID());
		case "_Schuldner":
			return 			_SchuldnerDataCommunication.delete_Schuldner(connection, auftrag.getSchuldnerID(), logEntries);
		case "Glaeubiger":
			return 			GlaeubigerDataCommunication.deleteGlaeubiger(connection, auftrag.getGlaeubigerID(), logEntries, auftrag.getID());
		case "_Glaeubiger":
			return 			_GlaeubigerDataCommunication.delete_Glaeubiger(connection, auftrag.getGlaeubigerID(), logEntries, auftrag.getID());
		case "Ansprechpartner":
			return 			AkteDataCommunication.deleteAnsprechpartnerFor(auftrag, 		connection, logEntries);
		case "_Ansprechpartner":
			return 			AkteDataCommunication.delete_AnsprechpartnerFor(auftrag, 		connection, logEntries);
		default:
			return false;
		}
	}

	/**
	 * Runs all pending instructions repeatedly, removing those that succeeded, until none remain
	 * or a round removes nothing. Repeating lets a deletion blocked by rows of another table
	 * succeed once that table is emptied; the HashMap gives no fixed run order.
	 */
	private static long doPreAuftragDeletions(Map<String, Runnable> deleteFunctions, Map<String, Boolean> result) {
		long oldCount = deleteFunctions.size();
		long newCount = -1;
		int count = 0;
		// Loeschanweisungen wiederholen, bis alle erfolgreich waren oder kein Fortschritt mehr erzielt wird
		while (oldCount != newCount && newCount != 0) {
			// Cleared every round, so only that round's outcomes decide which instructions are
			// dropped.
			result.clear();
			// Trace with 13 instructions: 10 succeed in round one (old -1, new 3), 1 in round two
			// (old 3, new 2), none in round three (old 2, new 2), so the loop stops and returns 2.
			// With no instructions, one empty round runs and 0 is returned.
			deleteFunctions.keySet().stream().map(key -> deleteFunctions.get(key)).forEach(instr -> instr.run());
			oldCount = newCount;
			// Successful instructions are removed only after the round, so the map is not modified
			// while it is being iterated.
			List<String> okCases = result.keySet().stream().filter(key -> result.get(key)).collect(Collectors.toList());
			okCases.forEach(element -> {
				Runnable runnable = deleteFunctions.remove(element);
			});
			newCount = deleteFunctions.size();
			count++;
		}
		// Logs the number of rounds at error level, whatever the outcome.
		LOGGER.error("************* " + count);
		return newCount;
	}

	/**
	 * An Auftrag that no longer exists counts as failure, so deleting the same case twice reports
	 * an error.
	 */
	private static boolean deleteAuftrag(Connection connection, List<String> logEntries, long auftragID) {
		try {
			Auftrag match = AuftragDataCommunication.getAuftrag(connection, auftragID);
			if (match != null) {
				AuftragDataCommunication.deleteAuftrag(connection, auftragID);
				logEntries.add("Auftrag: gelöscht");
				return true;
			} else {
				logEntries.add("Fehler: Auftrag mit ID " + auftragID + " existiert nicht!");
				return false;
			}

		} catch (Exception e) {
			LOGGER.error("Auftrag with AuftragID " + auftragID + " could not be deleted!", e);
			logEntries.add("Fehler: Auftrag mit ID " + auftragID + " konnte nicht geloescht werden!");
			return false;
		}
	}

	/**
	 * Deletes every status row of the case; the first failure stops the loop and later rows stay.
	 * No rows counts as success.
	 */
	private static boolean deleteAuftragStatus(Connection connection, List<String> logEntries, long auftragID) {
		try {
			AuftragStatus searchCriteria = new AuftragStatus();
			searchCriteria.setAuftragID(auftragID);
			AuftragStatus[] result = AuftragStatusDataCommunication.findAuftragStatus(connection, searchCriteria);
			for (AuftragStatus toDelete : result) {
				boolean ok = AuftragStatusDataCommunication.deleteAuftragStatus(connection, toDelete.getID());
				if (!ok) {
					logEntries.add("Fehler: AuftragStatus mit AuftragID " + auftragID + " konnte nicht geloescht werden!");
					return false;
				} else {
					logEntries.add("AuftragStatus: geloescht");
				}
			}
			return true;

		} catch (Exception e) {
			LOGGER.error("AuftragStatus with AuftragID " + auftragID + " could not be deleted!", e);
			logEntries.add("Fehler: AuftragStatus mit AuftragID " + auftragID + " konnte nicht geloescht werden!");
			return false;
		}
	}

	/**
	 * Generic deletion for one table. 'CTI' is routed to the export DAO; every other table is
	 * looked up through AbstractDataCommunication and deleted row by row via reflection. A null
	 * lookup result is failure, and an empty one is success.
	 */
	private static boolean delete(Connection connection, String type, long auftragID, String location, List<String> logEntries) {

		if ("CTI".equals(location)) {
			return deleteCtiData(connection, type, auftragID, logEntries);
		} else {
			List<Object> toDelete = new ArrayList<Object>();
			List<Object> result = AbstractDataCommunication.findDatasets(connection, type, auftragID, location, logEntries);

			if (result != null) {
				toDelete.addAll(result);

				// For RoteFahne, the flags on the case's creditor and debtor are deleted too, not
				// only those on the Auftrag.
				if (type.equals("RoteFahne")) {
					// considering both Glaeubiger & Schuldner
					try {
						toDelete.addAll(AbstractDataCommunication.findSchuldnerAndGlauebigerRoteFahnen(connection, auftragID));
					} catch (SQLException e) {
						logEntries.add("Fehler: Suche nach RoteFahne fehlgeschlagen: " + e.getMessage());
						LOGGER.error("Suche nach RoteFahne fehlgeschlagen", e);
						return false;
					}
				}
				// Finding nothing counts as success, so an already empty table drops out of the
				// retry loop in the first round.
				if (toDelete.size() == 0) {
					logEntries.add(type + ": nichts zu loeschen");
					return true;
				} else {
					List<Boolean> delResult = new ArrayList<>();
					// Every row is attempted even after a failure; the summary line is written
					// only when all of them succeeded.
					toDelete.forEach(dataObject -> delResult.add(delete(dataObject, logEntries, connection)));
					Optional<Boolean> candidate = delResult.stream().filter(b -> !b).findFirst();
					boolean ok = !candidate.isPresent(); // wenn kein Element false ist, dann ...
					if (ok) {
						logEntries.add(type + ": " + toDelete.size() + " Datensaetze geloescht");
					}
					return ok;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * No CTI reference, or a reference to a record that no longer exists, counts as success with
	 * nothing deleted.
	 */
	private static boolean deleteAuftragCTIInformationen(Auftrag auftrag, Connection connection, List<String> logEntries) {
		try {
			IAuftragCTIInformationenDao dao = PetiteUtil.getBean("AuftragCTIInformationenDao");
			Long idToDelete = auftrag.getAuftragCTIInformationenID();
			AuftragCTIInformationen toDelete = null;
			if( idToDelete != null )
			{
				toDelete = dao.getById( idToDelete, connection );
			}
			if (idToDelete == null || toDelete == null) {
				logEntries.add("AuftragCTIInformationen: nichts zu loeschen");
				return true;
			} else {
				return dao.delete(connection, idToDelete, logEntries, auftrag.getID());
			}
		} catch (Exception e) {
			LOGGER.error("Cannot delete AuftragCTIInformationen.", e);
			logEntries.add("Fehler: AuftragCTIInformationen kann nicht geloescht werden");
			return false;
		}
	}

	/**
	 * Deletes the live contact persons of the creditor, debtor, representative and correspondent
	 * that still exist.
	 */
	private static boolean deleteAnsprechpartnerFor(Auftrag auftrag, Connection connection, List<String> logEntries) {
			try {
				List<Long> toDelete = findAnsprechpartnerToDelete(auftrag, connection);
				List<Boolean> result = new ArrayList<>();
				for (Long id : toDelete) {
					// IDs that are null or below 0 are skipped.
					if (id != null && id > -1) {
						result.add(AnsprechpartnerDataCommunication.deleteAnsprechpartner(connection, id));
					}
				}
				// Success requires every attempted deletion to return true; the logged count
				// covers only the successful ones.
				boolean ok = !result.stream().filter(r -> !r).findFirst().isPresent();
				long count = result.stream().filter(r -> r).count();
				if (ok) {
					logEntries.add("Ansprechpartner: " + count + " Datensaetze geloescht");
				}
				return ok;
			} catch (SQLException e) {
				LOGGER.error("Cannot delete Ansprechpartner.", e);
				logEntries.add("Fehler: Ansprechpartner konnten nicht geloescht werden");
				return false;
			}
	}

	/**
	 * History lookup uses the raw IDs without the existence check, so history rows are still found
	 * after deleteAnsprechpartnerFor has removed the live rows.
	 */
	private static List<Long> find_AnsprechpartnerToDelete(Auftrag auftrag, Connection connection) throws SQLException {
		return AkteDataCommunication.collectAnsprechpartnerIdsToDelete(auftrag, connection);
	}

	private static List<Long> findAnsprechpartnerToDelete(Auftrag auftrag, Connection connection) throws SQLException {
		List<Long> toDelete = collectAnsprechpartnerIdsToDelete(auftrag, connection);
		List<Long> toReturn = new ArrayList<>();
		toDelete.stream().filter(id -> existAnsprechpartnerId(connection, id)).forEach(id -> toReturn.add(id));
		return toReturn;
	}

	/**
	 * Four candidate IDs in fixed order: the creditor's contact, the debtor's contact, the
	 * representative's contact and the correspondent's contact. The creditor and debtor must still
	 * be loadable, since two of the IDs are read from them.
	 */
	private static List<Long> collectAnsprechpartnerIdsToDelete(Auftrag auftrag, Connection connection) throws SQLException {
		List<Long> toDelete = new ArrayList<>();
		long glaeubigerID = auftrag.getGlaeubigerID();
		long ansprechpartnerID = GlaeubigerDataCommunication.getGlaeubiger(connection, glaeubigerID).getAnsprechpartnerID();
		toDelete.add(ansprechpartnerID);
		long schuldnerID = auftrag.getSchuldnerID();
		ansprechpartnerID = SchuldnerDataCommunication.getSchuldner(connection, schuldnerID).getAnsprechpartnerID();
		toDelete.add(ansprechpartnerID);
		toDelete.add(auftrag.getGLVAnsprechpartnerID());
		toDelete.add(auftrag.getKorAnsprechpartnerID());
		return toDelete;
	}

	/**
	 * A lookup error counts as not existing, so that ID is simply not deleted.
	 */
	private static boolean existAnsprechpartnerId(Connection connection, Long id) {
		if (id == null) {
			return false;
		} else {
			try {
				Ansprechpartner result = AnsprechpartnerDataCommunication.getAnsprechpartner(connection, id);
				return (result != null && result.getID() > 0);
			} catch (SQLException e) {
				LOGGER.error("Error searching for Ansprechpartner", e);
				return false;
			}
		}
	}

	/**
	 * Sums the history rows deleted per contact ID. Zero deletions still count as success; only an
	 * SQLException is a failure.
	 */
	private static boolean delete_AnsprechpartnerFor(Auftrag auftrag, Connection connection, List<String> logEntries) {
		try {
			List<Long> toDelete = find_AnsprechpartnerToDelete(auftrag, connection);
			if (toDelete.size() == 0) {
				logEntries.add("_Ansprechpartner: nichts zu loeschen");
				return true;
			} else {
				int delCounter = 0;
				for (Long id : toDelete) {
					if (id != null && id > -1) {
						delCounter += _AnsprechpartnerDataCommunication.delete_Ansprechpartner(connection, id);
					}
				}
				if (delCounter == 0) {
					logEntries.add("_Ansprechpartner: nichts zu loeschen");
				} else {
					logEntries.add("_Ansprechpartner: " + delCounter + " Datensaetze geloescht");
				}
				return true;
			}
		} catch (SQLException e) {
			LOGGER.error("Cannot delete _Ansprechpartner.", e);
			logEntries.add("Fehler: _Ansprechpartner konnten nicht geloescht werden");
			return false;
		}
	}

	/**
	 * Delete the given instance via reflection.
	 * 
	 * @param dataObject a given instance, eg. Glaeubiger and so on. Its DataCommunication class must provide a static method
	 *             "delete" + simple class name taking a Connection and the ID (HistoryID for types beginning with "_").
	 * @param logEntries application log entries for messages on errors
	 * 
	 * @return true if the instance was deleted
	 */
	private static boolean delete(Object dataObject, List<String> logEntries, Connection connection) {
		// Resolves the data-access class from the simple class name. For example, a customdata
		// type "_Forderung" maps to
		// com.calvalia.server.aia.customcommunication._ForderungDataCommunication.delete_Forderung(Connection,
		// long).
		String type = dataObject.getClass().getSimpleName();
		// Datenklassen aus customdata haben ihre DataCommunication in customcommunication
		String location = "";
		// Classes from a customdata package map to the customcommunication package; all others map
		// to communication.
		if (dataObject.getClass().getName().contains(".customdata.")){
			location = "custom";
		}
		Class<?> daoClass;
		
		try {
			// For a Forderung from the data package, this resolves
			// com.calvalia.server.aia.communication.ForderungDataCommunication and later calls its
			// deleteForderung(Connection, long).
			daoClass = Class.forName("com.calvalia.server.aia." + location + "communication." + type + "DataCommunication");
		} catch (Exception e) {
			LOGGER.error("Cannot delete " + type + ". Cannot find class!", e);
			logEntries.add("Fehler für " + type + ": Java-Klasse per Reflection nicht gefunden (" + e.getMessage() + ")");
			return false;
		}
		long idToDelete;
		try {
			Method method;
			// History types, whose simple names start with '_', are deleted by HistoryID and all
			// others by their ID. The getter's result must be a Long; a long getter is boxed by
			// invoke.
			if (type.startsWith("_")) {
				method = dataObject.getClass().getMethod("getHistoryID");
			} else {
				method = dataObject.getClass().getMethod("getID");
			}
			idToDelete = (Long) method.invoke(dataObject);
		} catch (Exception e) {
			LOGGER.error("Cannot delete " + type + ". Error finding ID!", e);
			logEntries.add("Fehler für " + type + ": getId-Methode per Reflection nicht gefunden (" + e.getMessage() + ")");
			return false;
		}
		try {
			// The delete method must be public static with exactly (Connection, long) parameters.
			// Any exception it throws is reported as a failure of this dataset.
			Method method = daoClass.getMethod("delete" + type, Connection.class, long.class);
			// The null target works only because the method is static.
			method.invoke(null, connection, idToDelete);
			return true;
		} catch (Exception e) {
			LOGGER.error("Cannot delete " + type + ". Error deleting " + type + " with ID " + idToDelete + "!", e);
			logEntries.add("Fehler für " + type + ": delete-Methode per Reflection nicht gefunden (" + e.getMessage() + ")");
			return false;
		}
	}
	
	/**
	 * Deletes every CTI export record of the case through the DAO. No records counts as success;
	 * otherwise all deletions must succeed.
	 */
	private static boolean deleteCtiData(Connection connection, String type, long auftragID, List<String> logEntries) {
		IExportDatenrueckgabeDao dao = PetiteUtil.getBean("ExportDatenrueckgabeDao");
		List<CTIExportDatenrueckgabe> toDelete = dao.findDatenrueckgabeByAuftragId(auftragID, connection);
		List<Boolean> result = new ArrayList<>();

		toDelete.forEach(dataset -> result.add(dao.deleteCtiExportData(connection, dataset, logEntries)));

		if (result.size() == 0) {
			logEntries.add("CTI-ExportData: nichts zu loeschen");
			return true;
		} else {
			return result.stream().filter(element -> !element).count() == 0;
		}
	}

	/**
	 * Registers one delete instruction per dependent table, 13 in all. The location argument
	 * selects the lookup package: 'custom' for the underscore tables and History, '' for the
	 * regular tables, and 'CTI' for the export data.
	 */
	private static Map<String, Boolean> collectDeleteFunctionsForDataTables(Connection connection, List<String> logEntries, long auftragID,
			Map<String, Runnable> deleteInstructions) {
		// The LinkedHashMap keeps the outcomes in the order the instructions ran within a round.
		Map<String, Boolean> toReturn = new LinkedHashMap<String, Boolean>();
		// Each lambda records its latest outcome under its own key, overwriting the previous one
		// on every run.
		deleteInstructions.put("_Auftrag", () -> {
			Boolean b = toReturn.put("_Auftrag", AkteDataCommunication.delete(connection, "_Auftrag", auftragID, "custom", logEntries));
		});
		deleteInstructions.put("_AuftragStatus", () -> {
			Boolean b = toReturn.put("_AuftragStatus", AkteDataCommunication.delete(connection, "_AuftragStatus", auftragID, "custom", logEntries));
		});
		deleteInstructions.put("_Forderung", () -> {
			Boolean b = toReturn.put("_Forderung", AkteDataCommunication.delete(connection, "_Forderung", auftragID, "custom", logEntries));
		});
		deleteInstructions.put("_Konditionen", () -> {
			Boolean b = toReturn.put("_Konditionen", AkteDataCommunication.delete(connection, "_Konditionen", auftragID, "custom", logEntries));
		});
		deleteInstructions.put("History", () -> {
			Boolean b = toReturn.put("History", AkteDataCommunication.delete(connection, "History", auftragID, "custom", logEntries));
		});
		deleteInstructions.put("VerjaehrungHistorie", () -> {
			Boolean b = toReturn.put("VerjaehrungHistorie", AkteDataCommunication.delete(connection, "VerjaehrungHistorie", auftragID, "", logEntries));
		});
		deleteInstructions.put("AuftragBerechnung", () -> {
			Boolean b = toReturn.put("AuftragBerechnung", AkteDataCommunication.delete(connection, "AuftragBerechnung", auftragID, "", logEntries));
		});
		deleteInstructions.put("Forderung", () -> {
			Boolean b = toReturn.put("Forderung", AkteDataCommunication.delete(connection, "Forderung", auftragID, "", logEntries));
		});
		deleteInstructions.put("Konditionen", () -> {
			Boolean b = toReturn.put("Konditionen", AkteDataCommunication.delete(connection, "Konditionen", auftragID, "", logEntries));
		});
		deleteInstructions.put("Ereignis", () -> {
			Boolean b = toReturn.put("Ereignis", AkteDataCommunication.delete(connection, "Ereignis", auftragID, "", logEntries));
		});
		deleteInstructions.put("RoteFahne", () -> {
			Boolean b = toReturn.put("RoteFahne", AkteDataCommunication.delete(connection, "RoteFahne", auftragID, "", logEntries));
		});
		deleteInstructions.put("Schriftwechsel", () -> {
			Boolean b = toReturn.put("Schriftwechsel", AkteDataCommunication.delete(connection, "Schriftwechsel", auftragID, "", logEntries));
		});
		// CTI export data uses location 'CTI', which delete routes to deleteCtiData.
		deleteInstructions.put("CTIExportDatenrueckgabe", () -> {
			Boolean b = toReturn.put("CTIExportDatenrueckgabe", AkteDataCommunication.delete(connection, "CTIExportDatenrueckgabe", auftragID, "CTI",
					logEntries));
		});

		return toReturn;
	}

	/**
	 * Collects live or history contact persons for one role name; the history variants start with
	 * '_'. An unknown name yields an empty list.
	 */
	public static List<Object> findAnsprechpartnerFor(String roleType, Auftrag auftrag, Logger logger, Connection connection) throws SQLException {
		List<Object> toReturn = new ArrayList<Object>();
		if ("_Korrespondent".equals(roleType)) {
			toReturn.addAll(_AnsprechpartnerDataCommunication.find_Ansprechpartner(connection, auftrag.getKorAnsprechpartnerID()));
		}
		if ("Korrespondent".equals(roleType)) {
			toReturn.addAll(AnsprechpartnerDataCommunication.findAnsprechpartner(connection, auftrag.getKorAnsprechpartnerID()));
		}
		if ("_GlaeubigerVertreter".equals(roleType)) {
			toReturn.addAll(_AnsprechpartnerDataCommunication.find_Ansprechpartner(connection, auftrag.getGLVAnsprechpartnerID()));
			return toReturn;
		}
		if ("GlaeubigerVertreter".equals(roleType)) {
			toReturn.addAll(AnsprechpartnerDataCommunication.findAnsprechpartner(connection, auftrag.getGLVAnsprechpartnerID()));
		}
		// Creditor and debtor contacts are reached through the party row, so that row must exist.
		if ("_Glaeubiger".equals(roleType)) {
			long ansprechpartnerID = GlaeubigerDataCommunication.getGlaeubiger(connection, auftrag.getGlaeubigerID()).getAnsprechpartnerID();
			toReturn.addAll(_AnsprechpartnerDataCommunication.find_Ansprechpartner(connection, ansprechpartnerID));
		}
		if ("Glaeubiger".equals(roleType)) {
			long ansprechpartnerID = GlaeubigerDataCommunication.getGlaeubiger(connection, auftrag.getGlaeubigerID()).getAnsprechpartnerID();
			toReturn.addAll(AnsprechpartnerDataCommunication.findAnsprechpartner(connection, ansprechpartnerID));
		}
		if ("_Schuldner".equals(roleType)) {
			long ansprechpartnerID = SchuldnerDataCommunication.getSchuldner(connection, auftrag.getSchuldnerID()).getAnsprechpartnerID();
			toReturn.addAll(_AnsprechpartnerDataCommunication.find_Ansprechpartner(connection, ansprechpartnerID));
		}
		if ("Schuldner".equals(roleType)) {
			long ansprechpartnerID = SchuldnerDataCommunication.getSchuldner(connection, auftrag.getSchuldnerID()).getAnsprechpartnerID();
			toReturn.addAll(AnsprechpartnerDataCommunication.findAnsprechpartner(connection, ansprechpartnerID));
		}
		return toReturn;
	}
	
	/**
	 * Builds an SQL insert script for a whole case identified by ISNr. Datasets are collected in
	 * this order: CTI information, contact persons, parties, the Auftrag, its child and history
	 * tables, red flags, follow-ups and CTI export data, then the payment link rows. An unknown
	 * ISNr or any failure returns a message instead of a script.
	 */
	public static String getInsertSqlsForAkte(String isnr, Connection connection) {
		Auftrag searchCriteria = new Auftrag();
		searchCriteria.setISNr(isnr);
		try {
			Auftrag[] match = AuftragDataCommunication.findAuftrag(connection, searchCriteria);
			if (match.length == 0) {
				return "Unbekannte ISNr: "+isnr;
			}
			// Only the first Auftrag with this ISNr is exported.
			Auftrag auftrag = match[0];
			List<Object> datasetsOfAkte = new ArrayList<Object>();
			// first the current data to CTI
			AuftragCTIInformationenDao auftragCTIInformationenDao = PetiteUtil.getBean("AuftragCTIInformationenDao");
			datasetsOfAkte.add(auftragCTIInformationenDao.getById( auftrag.getAuftragCTIInformationenID(), connection ));
			// second get all Ansprechpartner that are referenced by Schuldner, Glaeubiger 
			datasetsOfAkte.addAll(AkteDataCommunication.findAnsprechpartnerFor("_Schuldner", auftrag, LOGGER, connection));
			datasetsOfAkte.addAll(AkteDataCommunication.findAnsprechpartnerFor("Schuldner", auftrag, LOGGER, connection));
			datasetsOfAkte.addAll(AkteDataCommunication.findAnsprechpartnerFor("_Glaeubiger", auftrag, LOGGER, connection));
			datasetsOfAkte.addAll(AkteDataCommunication.findAnsprechpartnerFor("Glaeubiger", auftrag, LOGGER, connection));
			// dann die Ansprechpartner fuer Korrespondent und Glaeubigervertreter
			datasetsOfAkte.addAll(AkteDataCommunication.findAnsprechpartnerFor("_Korrespondent", auftrag, LOGGER, connection));
			datasetsOfAkte.addAll(AkteDataCommunication.findAnsprechpartnerFor("Korrespondent", auftrag, LOGGER, connection));
			datasetsOfAkte.addAll(AkteDataCommunication.findAnsprechpartnerFor("_GlaeubigerVertreter", auftrag, LOGGER, connection));
			datasetsOfAkte.addAll(AkteDataCommunication.findAnsprechpartnerFor("GlaeubigerVertreter", auftrag, LOGGER, connection));
			// third get all personal data as such, accessed directly from their tables, not via other referencing data clusters
			datasetsOfAkte.addAll(AbstractDataCommunication.findPersonalDatasets(connection, "_Schuldner", auftrag, LOGGER));
			datasetsOfAkte.addAll(AbstractDataCommunication.findPersonalDatasets(connection, "Schuldner", auftrag, LOGGER));
			datasetsOfAkte.addAll(AbstractDataCommunication.findPersonalDatasets(connection, "_Glaeubiger", auftrag, LOGGER));
			datasetsOfAkte.addAll(AbstractDataCommunication.findPersonalDatasets(connection, "Glaeubiger", auftrag, LOGGER));
			// next comes the billing and aktenstatus
			// first, the current dataset of the table Auftrag
			datasetsOfAkte.add(auftrag);
			// logEntries collects the messages of the table lookups; they are only written to the
			// server log.
			long auftragID = auftrag.getID();
			List<String> logEntries = new ArrayList<>();
			// The private findDatasets turns an empty result into a '-- Keine Daten' line, so
			// every table leaves a trace in the script; the other lookups add nothing when empty.
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "_Auftrag", 		auftragID, "custom", logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "AuftragStatus", 	auftragID, "", 		 logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "_AuftragStatus", 	auftragID, "custom", logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "Konditionen", 	auftragID, "", 		 logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "_Konditionen", 	auftragID, "custom", logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "Forderung", 		auftragID, "", 		 logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "_Forderung", 	auftragID, "custom", logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "AuftragBerechnung", 	auftragID, "", 		 logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "Ereignis", 		auftragID, "", 		 logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "Buchung", 		auftragID, "", 		 logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "Schriftwechsel",	auftragID, "", 		 logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "History", 		auftragID, "custom", logEntries));
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "VerjaehrungHistorie",	auftragID, "", 		 logEntries));
			// then the RoteFahne datasets referencing the Auftrag itself
			datasetsOfAkte.addAll(AkteDataCommunication.findDatasets(connection, "RoteFahne", 		auftragID, "", 		 logEntries));
			// then the RoteFahne  datasets referencing the Glaeubiger/Schuldner themselves
			datasetsOfAkte.addAll(AbstractDataCommunication.findSchuldnerAndGlauebigerRoteFahnen(connection, auftrag.getID()));
			// then the Wiedervorlagen referencing the Auftrag
			datasetsOfAkte.addAll(WiedervorlagenDataCommunication.findWiedervorlagen(connection, auftrag.getISNr()));
			// last the CTI data
			// domain objects
			logEntries.forEach(log -> LOGGER.info(log));
			ExportDatenrueckgabeDao exportDatenrueckgabeDao = PetiteUtil.getBean("ExportDatenrueckgabeDao");
			List<CTIExportDatenrueckgabe> ctiDaten = exportDatenrueckgabeDao.findDatenrueckgabeByAuftragId(auftragID, connection);
			// For each export record, its status, message and confirmation rows are added before
			// the export records themselves.
			ctiDaten.forEach(dataset -> datasetsOfAkte.add(exportDatenrueckgabeDao.findDatenrueckgabeStatusById(dataset.getDatenrueckgabeStatusID(), connection)));				
			ctiDaten.forEach(dataset -> datasetsOfAkte.add(exportDatenrueckgabeDao.findDatenrueckgabeNachrichtAnVCById(dataset.getDatenrueckgabeNachrichtAnVCID(), connection)));				
			ctiDaten.forEach(dataset -> datasetsOfAkte.add(exportDatenrueckgabeDao.findDatenrueckgabeAuftragsbestaetigungById(dataset.getDatenrueckgabeAuftragsbestaetigungID(), connection)));				
			datasetsOfAkte.addAll(ctiDaten);
			// mapping datasets
			Map<Long,Long> einzelzahlungen = new HashMap<>();
			// The payment links map Zahlung ID to Datenrueckgabe ID; a payment linked twice keeps
			// the last record's ID. The payment rows join the datasets, and the link rows are
			// appended as plain inserts after all datasets.
			ctiDaten.stream().map(dataset -> dataset.getId())
						.forEach(id -> einzelzahlungen.putAll(exportDatenrueckgabeDao.findEinzelzahlungen(connection, id)));
			einzelzahlungen.keySet()
						.forEach(zahlungsId -> datasetsOfAkte.addAll(exportDatenrueckgabeDao.findDatenrueckgabeZahlungById(connection, zahlungsId)));

			// Each dataset, including the placeholder strings, is rendered by
			// AbstractDataCommunication.createInsertSqlScript.
			StringBuffer toReturn = new StringBuffer();
			datasetsOfAkte.forEach(ds -> toReturn.append(AbstractDataCommunication.createInsertSqlScript(ds)));
			addEinzelZahlungenInserts(toReturn, einzelzahlungen);
			return toReturn.toString();
		} catch (Exception e) {
			LOGGER.error("", e);
			// The error text names the exception class and message, so callers can show it in
			// place of the script.
			return "SQL-Insert-Skript für Akte '"+isnr+"' konnte nicht erzeugt werden: "+e.getClass().getName()+": "+e.getMessage();
		}
	}

	/**
	 * One insert per payment link, with the values written unquoted as numbers and each line ended
	 * by the platform line separator.
	 */
	private static void addEinzelZahlungenInserts(StringBuffer toReturn, Map<Long, Long> einzelzahlungen) {
		einzelzahlungen.forEach((zahlungsid, datenrueckgabeId) -> toReturn.append("insert into CTIExportDatenrueckgabeEinzeldatenZahlungen (Datenrueckgabe_ID, Zahlung_ID) "+
																					"values ("+datenrueckgabeId+","+zahlungsid+");"+System.getProperty("line.separator")));		
	}
	
	
	/**
	 * Wraps the generic lookup so that a null or empty result becomes a single SQL comment line
	 * naming the table.
	 */
	private static List<Object> findDatasets(Connection connection, String type, long auftragID, String location, List<String> logEntries) {
		List<Object> result = AbstractDataCommunication.findDatasets(connection, type, auftragID, location, logEntries);
		if (result == null || result.isEmpty()) {
			result = new ArrayList<Object>();
			result.add("-- Keine Daten für "+type+" gefunden.");
		}
		return result;
	}

	/**
	 * Anonymisation moves through the DSGVO status: ZU_ANONYMISIEREN before removing personal
	 * data, ANONYMISIERT after success, and FEHLER_BEIM_ANONYMISIEREN when an exception occurs
	 * once the status row is known. A false result from removePersonalData leaves ZU_ANONYMISIEREN
	 * in place.
	 */
	public static boolean anonymizeAkte(Connection connection, List<String> logEntries, Auftrag auftragToAnonym) {
		AuftragStatus auftragStatus = null;
		
		try {
			
			// A checked-out case ('C') is first released ('R'), stamped with the Auftrag's
			// MitarbeiterID.
			if(auftragToAnonym.getFreigabeStatus().equals("C")) {
				setFreigabeStatus(connection, auftragToAnonym.getID(), auftragToAnonym.getMitarbeiterID(), "R");
			}
			
			AuftragStatus searchCriteria = new AuftragStatus();
			searchCriteria.setAuftragID(auftragToAnonym.getID());
			// Exactly one status row is required; none or several aborts without changing any
			// status.
			AuftragStatus[] auftragStatusArray = AuftragStatusDataCommunication.findAuftragStatus(connection, searchCriteria);
			if(auftragStatusArray.length!=1)
			{
				logEntries.add("Kein Auftragsstatus gefunden für AuftragID " + auftragToAnonym.getID());
				return false;
			}
			auftragStatus = auftragStatusArray[0];
			// The intermediate status is stored immediately, so a case interrupted during removal
			// is visible as ZU_ANONYMISIEREN.
			auftragStatus.setDSGVOStatus(AuftragStatus.DSGVOStatus.ZU_ANONYMISIEREN);
			AuftragStatusDataCommunication.updateAuftragStatus(connection, auftragStatus);
			
			// removePersonalData wraps its exceptions as RuntimeException, which the catch below
			// turns into the error status.
			boolean ok = removePersonalData(connection, logEntries, auftragToAnonym);
			if(!ok) {
				return false;
			}
			auftragStatus.setDSGVOStatus(AuftragStatus.DSGVOStatus.ANONYMISIERT);
			AuftragStatusDataCommunication.updateAuftragStatus(connection, auftragStatus);
			logEntries.add("Akte " + auftragToAnonym.getISNr() + " wurde anonymisiert.");
			return true;
		}catch(Exception e) {
			// Errors are reported only through logEntries and the false result. If storing the
			// error status fails too, that message is added as well.
			logEntries.add("ERROR: "+ e.getClass().getSimpleName()+": "+e.getMessage());
			
			if(auftragStatus != null) {
				auftragStatus.setDSGVOStatus(AuftragStatus.DSGVOStatus.FEHLER_BEIM_ANONYMISIEREN);
				try {
					AuftragStatusDataCommunication.updateAuftragStatus(connection, auftragStatus);
				} catch (SQLException sqle) {
					logEntries.add("ERROR: "+ sqle.getMessage());
				}
			}
			return false;
		}
	}
	
	/**
	 * Order: the debtor's red flags, then correspondence, then the debtor record itself. The first
	 * exception stops the rest.
	 */
	private static boolean removePersonalData(Connection connection, List<String> logEntries, Auftrag auftragToAnonym) {	
		try {
			deleteRoteFahne(connection, logEntries, auftragToAnonym);
			deleteSchriftwechsel(connection, logEntries, auftragToAnonym);			
			return anonymizeSchuldner(connection, logEntries, auftragToAnonym);
		}catch(Exception e) {
			LOGGER.error("Fehler beim Entfernen der personenbezogenen Daten.", e);
			// The cause is kept on the RuntimeException; anonymizeAkte records only its class name
			// and message.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Deletes every Schriftwechsel of the case. All deletions are attempted, and afterwards any
	 * false result raises a RuntimeException.
	 */
	private static void deleteSchriftwechsel(Connection connection, List<String> logEntries, Auftrag auftragToAnonym) throws SQLException {
		Schriftwechsel searchCriteria = new Schriftwechsel();
		searchCriteria.setAuftragID(auftragToAnonym.getID());
		Schriftwechsel[] result = SchriftwechselDataCommunication.findSchriftwechsel(connection, searchCriteria);
		List<Boolean> deleted = new ArrayList<>();
		for(Schriftwechsel element:result) {
			deleted.add(SchriftwechselDataCommunication.deleteSchriftwechsel(connection, element.getID()));
		}
		// orElse(true) means an empty result list counts as all deleted.
		Boolean allDeleted = deleted.stream().filter(e -> !e).findFirst().orElse(true);
		if(allDeleted) {
			if(result.length==0) {
				logEntries.add("Es gab keine Schriftwechsel zu entfernen.");
			}else {
				logEntries.add(result.length + " Schriftwechsel wurden entfernt.");
			}
		}else {
			throw new RuntimeException("Fehler beim Entfernen der Schriftwechsel.");
		}
	}

	/**
	 * Only flags attached to the debtor are removed; flags on the Auftrag or the creditor stay.
	 */
	private static void deleteRoteFahne(Connection connection, List<String> logEntries, Auftrag auftragToAnonym) throws SQLException {
		
		RoteFahne searchCriteria = new RoteFahne();
		searchCriteria.setSchuldnerID(auftragToAnonym.getSchuldnerID());
		RoteFahne[] result = RoteFahneDataCommunication.findRoteFahne(connection, searchCriteria);
		// Every red flag of the debtor is removed.
		if(result.length > 0) {
			for(RoteFahne roteFahne : result) {
				RoteFahneDataCommunication.deleteRoteFahne(connection, roteFahne.getID());
			}
			logEntries.add("RoteFahne des Schuldners entfernt.");
		}else {
			logEntries.add("Keine RoteFahne zu entfernt.");
		}
	}

	/**
	 * Overwrites every field listed in ANONYM_SCHULDNER_FIELDS with 'XX', or -1 for int setters,
	 * saves the debtor, then deletes its history rows.
	 */
	private static boolean anonymizeSchuldner(Connection connection, List<String> logEntries, Auftrag auftragToAnonym)
			throws SQLException, ELOClientException {
		Schuldner schuldner = getSchuldner(connection, logEntries, auftragToAnonym);
		
		if(schuldner == null){
			logEntries.add("Keinen Schuldner gefunden für Akte " + auftragToAnonym.getISNr());
			return false;
		}
		
		// Overwriting happens in memory first; updateSchuldner then writes all the fields in one
		// update.
		anonymisiere(schuldner, "XX");
		SchuldnerDataCommunication.updateSchuldner(connection, schuldner);
		
		// The debtor's history copies are removed after the live row has been overwritten.
		_SchuldnerDataCommunication.delete_Schuldner(connection, auftragToAnonym.getSchuldnerID(), logEntries);
		
		logEntries.add("Schuldner für Akte "+auftragToAnonym.getISNr()+ " anonymisiert.");
		
		return true;
	}

	/**
	 * Returns the debtor only when the ID matches exactly one row, otherwise null.
	 */
	private static Schuldner getSchuldner(Connection connection, List<String> logEntries, Auftrag auftragToAnonym) throws SQLException {
		Schuldner searchCriteria = new Schuldner();
		searchCriteria.setID(auftragToAnonym.getSchuldnerID());
		Schuldner[] result = SchuldnerDataCommunication.findSchuldner(connection, searchCriteria);
		if(result.length != 1) {
			return null;
		}
		return result[0];
	}

	/**
	 * Archives the debtor's current personal data as the UTF-8 text file 'SchuldnerDaten.txt'
	 * under the given ELO path. It must run before anonymizeAkte, or the text will contain the
	 * 'XX' placeholders. A null Auftrag counts as nothing to do and returns true; any failure
	 * returns false.
	 */
	public static boolean putSchulderDatenInGiftschrankMappe(Connection connection, List<String> logEntries, Auftrag auftragToAnonym, String eloAktenpfad)
			throws SQLException, ELOClientException{
		
		if(auftragToAnonym == null) {
			String message = "Auftragsdaten stehen nicht zur Verfügung. Schuldnerdaten können nicht archiviert werden.";
			LOGGER.warn(message);
			logEntries.add(message);
			return true;
		}
		
		try {
			// If no unique debtor is found, schuldner is null and the reflective read in getValue
			// fails, which ends in the false result below.
			Schuldner schuldner = getSchuldner(connection, logEntries, auftragToAnonym);
			
			String textFileContent = getPersonalDataAsText(schuldner);
			
			// Fallback for the injected client; the fetched bean stays in the static field for
			// later calls.
			if(eloClientService == null) {
				eloClientService =  PetiteUtil.getBean(IELOClientService.class);
			}
			
			// When the client is not logged in, it logs in with the configuration for the employee
			// sign resolved from the case, so later calls reuse that session.
			if(!eloClientService.isConnected()) {
				String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAktenid(auftragToAnonym.getID(), connection);
				eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
			}
			
			// Returns the archive call's own result.
			return eloClientService.archiveDocWithoutVerschlagwortung(eloAktenpfad, "SchuldnerDaten.txt", textFileContent.getBytes(StandardCharsets.UTF_8));
			
		}catch(Exception e) {
			String message = "Fehler beim Ablegen der Schuldnerdaten in der Giftschrank-Mappe!";
			LOGGER.error(message, e);
			logEntries.add(message);
			return false;
		}
	}

	/**
	 * Writes one 'Name = value' line per field in enum order, joined by the platform line
	 * separator, with surrounding whitespace trimmed.
	 */
	private static String getPersonalDataAsText(Schuldner schuldner) {
		StringBuffer sb = new StringBuffer();
		Arrays.asList(ANONYM_SCHULDNER_FIELDS.values()).stream()
			.map(value -> value.name())
			.forEach(key -> sb.append(key).append(" = ").append(getValue(schuldner, key)).append(System.getProperty("line.separator")));
		return sb.toString().trim();
	}

	/**
	 * Applies the same placeholder to every listed field through setValue.
	 */
	private static void anonymisiere(Schuldner schuldner, String anonymString) {
		Arrays.asList(ANONYM_SCHULDNER_FIELDS.values()).stream()
				.map(value -> value.name())
				.forEach(key -> setValue(schuldner, key, anonymString));
	}


	/**
	 * A String setter receives the placeholder. If there is none, an int setter receives -1; with
	 * neither, the anonymisation fails with a RuntimeException.
	 */
	private static void setValue(Schuldner schuldner, String key, String value) {
		try {
			Method method = schuldner.getClass().getMethod("set"+key, String.class);
			method.invoke(schuldner, value);
		} catch (Exception e1) {
			try {
				Method method = schuldner.getClass().getMethod("set"+key, int.class);
				method.invoke(schuldner, -1);
			} catch (Exception e2) {
				throw new RuntimeException("Fehler beim Anonymisieren der Schuldnerdaten.", e2);
			}
		}
	}

	/**
	 * Reads a field reflectively and formats it for the text file. Anrede and Geschlecht IDs
	 * become their enum objects. Null values and unknown IDs become an empty string.
	 */
	private static String getValue(Schuldner schuldner, String key) {
		if(key==null)
			return "";
		
		try {
			Object result = schuldner.getClass().getMethod("get"+key).invoke(schuldner);
			if(result == null) {
				return "";
			}else {
				// The key is lowercased before the check, so any field whose name contains 'datum'
				// in any case, such as GebDatum, is converted by timestampToDatestring.
				if(key.toLowerCase().contains("datum")) {
					result = CnmConvert.timestampToDatestring(result.toString());
				}else if(key.equals("Anrede")){
					int id = Integer.valueOf(result.toString());
					result = Anrede.findById(id);
				}else if(key.equals("Geschlecht")) {
					int id = Integer.valueOf(result.toString());
					result = Geschlecht.findById(id);
				}
				
				if(result == null) {
					return "";
				}else {
					return result.toString();
				}
			}
		}catch (Exception e) {
			throw new RuntimeException("Fehler beim Anonymisieren der Schuldnerdaten: ", e);
		}
	}

	/**
	 * Admin check for the search. A missing session string counts as non-admin. An unknown login
	 * or a database error aborts the search with a RuntimeException; otherwise the login's right
	 * 'A' decides.
	 */
	private static boolean isCurrentUserAdmin(Connection connection, AktenSuchDaten lSuchParameter) {
		// An unknown environment denies admin rights without touching the database.
		if (Umgebung.UNBEKANNT == ServerUtils.getUmgebung()) {
			return false;
		}
		if(lSuchParameter.getSessionString() == null)
			return false;
		
		try {
			Login login = LoginDataCommunication.getLogin(connection, lSuchParameter.getSessionString(), lSuchParameter.getIPAddress());
			if (login == null) {
				throw new RuntimeException("Cannot find user!");
			}
			return LoginDataCommunication.hasRight(login, 'A');
		}catch(SQLException e) {
			throw new RuntimeException("Cannot read user permission", e);
		}
		
	}
}
