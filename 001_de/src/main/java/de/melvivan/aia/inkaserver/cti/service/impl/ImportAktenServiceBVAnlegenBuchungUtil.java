package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.communication.BuchungsStammDataCommunication;
import com.calvalia.server.aia.communication.EreignisDataCommunication;
import com.calvalia.server.aia.communication.EreignisStammDataCommunication;
import com.calvalia.server.aia.customcommunication.KontenStammDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.customcommunication.StammDatenDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.KonditionsGruppeContainer;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.data.BuchungsStamm;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.EreignisStamm;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.KonditionsGruppe;
import com.calvalia.server.aia.data.KontenStamm;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.Konstanten;

import de.melvivan.aia.inka.core.utils.ArrayUtil;
import de.melvivan.aia.inka.core.utils.Helfer;
import de.melvivan.aia.inkaserver.cti.logging.LoggingUtil;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Objects;

import jodd.bean.BeanCopy;
import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ImportAktenServiceBVAnlegenBuchungUtil {

  private static Logger logger = LoggerFactory.getLogger(ImportAktenServiceBVAnlegenBuchungUtil.class);
  private static Logger logger_fb = LoggingUtil.resolveFachbereichLogger();

  private ImportAktenServiceBVAnlegenBuchungUtil() {
  }

  /**
   * Erstellt eine Ereignis mit den Parametern:
   * Buchungs-Volumen: ["BV Korr" minus "BV Gl."]
   * Buchungs-Stamm: Ereignisstamm mit der ID, die in der Property "erfassung.autobuchung" gesetzt ist.
   *
   * @param connection Datenbank-Connection
   * @param akte       Akte mit den Konditionen, aus den das BV er rechnet wird
   * @throws SQLException
   */
  static void start(Connection connection, Akte akte) throws SQLException {
    // PRUEFE KONDITIONEN
    boolean vkNegativpauschaleVorhanden = Arrays.stream(akte.getKonditionen()).anyMatch(konditionen -> (konditionen != null)
        && StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'V')
        && "J".equalsIgnoreCase(konditionen.getNegativpauschale()));
    boolean vkMahnpauschaleVorhanden = Arrays.stream(akte.getKonditionen()).anyMatch(konditionen -> (konditionen != null)
        && StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'V')
        && "MP".equalsIgnoreCase(konditionen.getBVEP_KZ()));

    // Bei Negativ- oder Mahnpauschale wird keine BV-Anlegen-Buchung erzeugt.
    if (vkNegativpauschaleVorhanden || vkMahnpauschaleVorhanden) {
      logger.info("Es wird keine BV-Anlegen-Buchung durchgeführt, weil eine Negativpauschale oder " +
          "Mahnpauschale bei den verwendeten Konditionen gefunden wurde.");
      return;
    }

    // ERMITTELE BV-BETRAG
    Double bv_glv = Arrays.stream(akte.getKonditionen())
        .filter(Objects::nonNull)
        .filter(konditionen -> StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'G'))
        .filter(konditionen -> "BV".equals(konditionen.getBVEP_KZ()))
        .findFirst()
        .orElse(new Konditionen())
        .getWert();
    // When no matching condition exists, the value comes from an empty Konditionen, so a null
    // value is treated as zero.
    if (bv_glv == null) {
      bv_glv = 0D;
    }
    Double bv_vk = Arrays.stream(akte.getKonditionen())
        .filter(Objects::nonNull)
        .filter(konditionen -> StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'V'))
        .filter(konditionen -> "BV".equals(konditionen.getBVEP_KZ()))
        .findFirst()
        .orElse(new Konditionen())
        .getWert();
    if (bv_vk == null) {
      bv_vk = 0D;
    }
    // BV-Anlegen-Betrag ermittelt.
    double betragBvBuchung = bv_vk - bv_glv;
    // The comparison goes through Calc.isEqual rather than ==, so a difference of zero in double
    // arithmetic still counts as zero and produces no event.
    if (Calc.isEqual(betragBvBuchung, 0.0)) {
      logger.info("Es wird keine BV-Anlegen-Buchung durchgeführt, weil der Betrag der Buchung 0.0 EUR ist.");
      return;
    }

    // HINWEIS: Buchungsdaten sind ermittelt.

    // ERMITTELE BUCHUNGSSTAMM
    long ereignisnummer = InkaServerProperties.getInt("erfassung.autobuchung", 31);
    EreignisStamm ereignisStamm = EreignisStammDataCommunication.getEreignisStamm(connection, ereignisnummer);

    // Wichtige Vorabprüfungen
    if (ereignisStamm == null) {
      logger.warn("Es konnte kein Ereignisstamm mit ID '{}' gefunden werden. Breche BV-Buchung ab!", ereignisnummer);
      logger_fb.warn("Es konnte kein Ereignisstamm mit ID '{}' gefunden werden. Breche BV-Buchung ab!", ereignisnummer);
      return;
    }
    int hauswaehrungId = StTabDataUtils.getHauswaehrungId(connection);
    String waehrung = StTabDataUtils.getWaehrungskuerzelById(connection, akte.getWaehrung());
    if (waehrung == null) {
      logger.info("Es wird keine BV-Anlegen-Buchung durchgeführt, weil die Akte keine Währung hat.");
      return;
    }
    String saldoWaehrung = waehrung;
    double betrag = betragBvBuchung;

    // "Verwendete Referenz": Aktenzeichen des Kreditors, sonst des Debitors, sonst leer
    String az = getReferenzNichtTilgung(akte, ereignisStamm.getDebitor(), ereignisStamm.getKreditor());

    // LADE OPTIONAL NOETIGTE WERTE ZUM AUFBAUEN DER BUCHUNG
    BuchungsStamm[] buchungsStaemme = getBuchungsstamm(connection, ereignisStamm);
    getEreignisKonten(connection, akte, ereignisStamm, buchungsStaemme);
    Mitarbeiter ma_sys = ladeSystemMitarbeiter(connection);

    // GENERIERE BUCHUNGEN
    Buchung[] buchungen = generateAutoBuchungen(connection, hauswaehrungId, akte, betrag, waehrung, ereignisStamm);

    // Wichtige Vorabprüfung
    if (buchungen == null) {
      logger.error("Abbruch! Keine Buchungen vorhanden!");
      return;
    }

    // FUELLE EREIGNIS
    Ereignis zuFuellendesEreignis = new Ereignis();
    // If filling the event fails, no event is sent.
    if (!fuelleEreignis(connection, hauswaehrungId, akte, ma_sys, waehrung, betrag, ereignisStamm, buchungen, az, zuFuellendesEreignis)) {
      logger.error("Abbruch! Ereignis konnte nicht gefüllt werden.");
      return;
    }

    // SENDE EREIGNIS
    sendeEreignis(connection, akte, zuFuellendesEreignis);

    logger.info("Ereignis (ID '{}') für die automatische BV-Anlegen-Buchung für die Akte '{}' " +
            "wurde erfolgreich angelegt.",
        zuFuellendesEreignis.getID(), akte.getISNr());
  }

  /**
   * Ermittelt das Referenzzeichen der nicht Tilgungsbuchung
   *
   * @param lAkte    - Akte
   * @param rsDebitor  - Debitor
   * @param rsKreditor - Kreditor
   * @return Referenzzeichen
   */
  private static String getReferenzNichtTilgung(Akte lAkte, String rsDebitor, String rsKreditor) {
    // An empty creditor or "AIA" counts as having no creditor, and the debtor is then tried under
    // the same rule. If both are absent, an empty reference is returned.
    if (Helfer.isEmpty(rsKreditor) || "AIA".equalsIgnoreCase(rsKreditor)) { // kein Kreditor
      if (!Helfer.isEmpty(rsDebitor) && !"AIA".equalsIgnoreCase(rsDebitor)) {
        return getAktenzeichen(lAkte, rsDebitor, false);
      } else {
        return "";
      }
    }

    return getAktenzeichen(lAkte, rsKreditor, false);
  }

  /**
   * Gibt zurück:
   * - das Aktenzeichen des Beteiligten
   * - falls dieses nicht vorhanden ist, die ISNr (wenn vbFillIsnr gesetzt ist), sonst einen leeren String.
   *
   * @param rAkte    - Akte
   * @param rsKreditor - Beteiligter Kürzel
   * @return Das Aktenzeichen
   */
  private static String getAktenzeichen(Akte rAkte, String rsKreditor, boolean vbFillIsnr) {
    String lsAZ = null;

    Beteiligter lBet = getBeteiligterByKuerzel(rAkte, rsKreditor);

    if (lBet == null) { // falls der Beteiligte nicht gefüllt ist.
      if (vbFillIsnr) {
        lsAZ = rAkte.getISNr();
      }
    } else if ("GLV".equalsIgnoreCase(rsKreditor)) {
      lsAZ = rAkte.getGLVAktenzeichen();
    } else if ("SLV".equalsIgnoreCase(rsKreditor)) {
      lsAZ = rAkte.getKorAktenzeichen();
    } else {
      lsAZ = lBet.getAktenzeichen();
    }

    if (Helfer.isEmpty(lsAZ)) {
      lsAZ = vbFillIsnr ? rAkte.getISNr() : "";
    }

    return lsAZ;
  } // SUB getAktenzeichen

  private static Beteiligter getBeteiligterByKuerzel(Akte rAkte, String rsKuerzel) {
    Beteiligter lBet = null;
    if (rsKuerzel == null) {
      // Passing null deliberately throws a NullPointerException. fuelleEreignis catches it and
      // logs the booking as incomplete.
      throw new NullPointerException("Kreditor ist nicht vorhanden.");
    } else if (rsKuerzel.equalsIgnoreCase("GL")) {
      lBet = rAkte.getGlaeubiger();
    } else if (rsKuerzel.equalsIgnoreCase("GLV")) {
      lBet = rAkte.getGlVertreter();
    } else if (rsKuerzel.equalsIgnoreCase("SLV")) {
      lBet = rAkte.getKorrespondent();
    } else if (rsKuerzel.equalsIgnoreCase("SL")) {
      lBet = rAkte.getSchuldner();
    }

    return lBet;
  } // SUB getBeteiligterByKuerzel

  /**
   * Ermittelt für ein Ereignis die notwendigen Konten.
   *
   * @param connection Datenbank-Connection
   * @param akte       Akte mit den Konditionen, aus den das BV er rechnet wird
   * @param rES        Ereignisstamm für das Ereignis
   * @param lB         Buchungsstämme
   * @return Konten für die Beteiligten
   */
  private static KontenStamm[] getEreignisKonten(Connection connection, Akte akte, EreignisStamm rES, BuchungsStamm[] lB) {
    KontenStamm[] lErgebnis = new KontenStamm[0];
    KontenStamm lStamm;

    if (rES == null) {
      return lErgebnis;
    }
    KontenStamm searchCriteria1 = new KontenStamm();
    KontenStamm searchCriteria2 = new KontenStamm();

    searchCriteria1.setSHKz("H");
    searchCriteria2.setSHKz("S");

    try {
      // The H and S account lists are fetched unfiltered, apart from the S/H flag.
      KontenStamm[] laKS1 = KontenStammDataCommunication.findKontenStamm(connection, searchCriteria1);
      KontenStamm[] laKS2 = KontenStammDataCommunication.findKontenStamm(connection, searchCriteria2);
      if (laKS1 == null) {
        laKS1 = new KontenStamm[0];
      }
      if (laKS2 == null) {
        laKS2 = new KontenStamm[0];
      }

      KontenStamm lKonto;
      Akte lAkte = akte;
      // Konten der Beteiligten aus den Buchungsstämmen, je Beteiligtem in einer Hashtable
      Hashtable<String, KontenStamm> lBeteiligterKonten = new Hashtable<>();

      if (lB != null) {

        for (int i = 0; i < lB.length; i++) {

          String lsBeteiligter = lB[i].getBeteiligter();
          String lsSchluessel = getBeteiligterSchluessel(lAkte, lsBeteiligter);

          lKonto = getKonto(connection, akte, lsBeteiligter, lsSchluessel, lB[i].getZweck(), lB[i].getFISDKz(), lB[i].getSHKz(),
              getGL_V_imInland(lAkte));

          if (lKonto != null) {
            lBeteiligterKonten.put(lsBeteiligter, lKonto);
          }
        } // FOR
      } // IF

      // Participants that had no master booking entry get a placeholder-criteria lookup. For these
      // four roles getKonto builds the account from the case rather than querying the database.
      String[] lasAlleBeteiligten = new String[]{"SLV", "GLV", "SL", "GL"};
      for (int i = 0; i < lasAlleBeteiligten.length; i++) {
        if (lBeteiligterKonten.get(lasAlleBeteiligten[i]) == null) {
          lKonto = getKonto(connection, akte, lasAlleBeteiligten[i], "Schluessel", "Zweck", "FI/SD", "S/H", getGL_V_imInland(lAkte));
          if (lKonto != null) {
            lBeteiligterKonten.put(lasAlleBeteiligten[i], lKonto);
          }
        }
      }

      // Wir bauen das Ergebnis zusammen
      lErgebnis = new KontenStamm[laKS1.length + laKS2.length + lBeteiligterKonten.size() + 1];
      System.arraycopy(laKS1, 0, lErgebnis, 0, laKS1.length);
      System.arraycopy(laKS2, 0, lErgebnis, laKS1.length, laKS2.length);
      System.arraycopy(lBeteiligterKonten.values().toArray(), 0, lErgebnis, laKS1.length + laKS2.length, lBeteiligterKonten.size());
      lStamm = getKonto(connection, akte, "Sonder 1", "Schluessel", "Zweck", "FI/SD", "S/H", getGL_V_imInland(lAkte));
      lStamm.setKontoNr("1000");
      lStamm.setKontoName("Mitglied");
      lErgebnis[lErgebnis.length - 1] = lStamm;
    } catch (Exception e) {
    }

    return lErgebnis;
  } // SUB getEreignisKonten

  /**
   * Ermittelt den passenden Schlüssel (MTGNR, KreditorenNr. bzw. Crefo) zum Beteiligten.
   *
   * @return Der Schlüssel entsprechend dem Beteiligten
   */
  private static String getBeteiligterSchluessel(Akte rAkte, String rsBeteiligter) {
    String lsSchluessel = null;

    if (rsBeteiligter == null) {
      lsSchluessel = null;
    } else if (rsBeteiligter.equalsIgnoreCase("GL")) {
      // The participant objects are dereferenced without a null check, so a role missing from the
      // case throws a NullPointerException here.
      lsSchluessel = rAkte.getGlaeubiger().getMTGNR();
    } else if (rsBeteiligter.equalsIgnoreCase("GLV")) {
      lsSchluessel = rAkte.getGlVertreter().getKreditorenNr();
    } else if (rsBeteiligter.equalsIgnoreCase("SLV")) {
      lsSchluessel = rAkte.getKorrespondent().getKreditorenNr();
    } else if (rsBeteiligter.equalsIgnoreCase("SL")) {
      lsSchluessel = rAkte.getSchuldner().getCrefo();
    }

    return lsSchluessel;
  }

  /**
   * Ermittelt, ob Gllaubiger bzw. Gläubigervertreter aus dem Inland stammen.
   *
   * @return <tt>true</tt>, falls der Gläubigervertreter oder Gläubiger aus dem Inland stammt.
   * <tt>false</tt>, falls der Gläubigervertreter oder Gläubiger nicht aus dem Inland stammt.
   */
  private static boolean getGL_V_imInland(Akte lAkte) {
    // The creditor representative takes precedence, and the creditor is only consulted when there
    // is no representative. The comparison ignores case.
    if (lAkte.getGlVertreter() != null) {
      return "de".equalsIgnoreCase(lAkte.getGlVertreter().getLand());
    } else {
      return "de".equalsIgnoreCase(lAkte.getGlaeubiger().getLand());
    }
  } // fct. getGL_V_imInland

  /**
   * Ermittelt das Konto anhand eines Beteiligten-Keys
   *
   * @param rsBeteiligter Beteiligten
   * @param rsSchluessel  Beteiligten-Schlüssel (Debitornummer, Kreditoren.-Nr, etc.)
   * @param rsZweck       Zweck (immer gefüllt)
   * @param rsFISDKz      FI/SD gekz (immer gefüllt)
   * @param rsSHKz        Soll / Habenkz gekz (immer gefüllt)
   * @param vbGLInland    <tt>true</tt>, falls der Gläubigervertreter oder der Gläubiger aus dem Inland stammt.
   *                      <tt>false</tt>, falls der Gläubigervertreter bzw. der Gläubigerim Ausland sitzt.
   * @return Konto passend zu den Parametern bzw. <tt>null</tt>.
   */
  private static KontenStamm getKonto(Connection connection, Akte akte, String rsBeteiligter, String rsSchluessel, String rsZweck,
                                      String rsFISDKz, String rsSHKz, boolean vbGLInland) {

    KontenStamm[] lSuchergebnis = null;
    // For these roles, and for anything starting with "Sonder", the account is built from the
    // case's participant. No database lookup happens on this path, and rsSchluessel is unused.
    if (rsBeteiligter != null && (rsBeteiligter.equalsIgnoreCase("SLV") || rsBeteiligter.equalsIgnoreCase("GLV") ||
        rsBeteiligter.equalsIgnoreCase("SL") || rsBeteiligter.equalsIgnoreCase("GL") || rsBeteiligter.startsWith("Sonder"))) {
      KontenStamm lKS = new KontenStamm();
      Beteiligter lLV;
      String lsKontoName;
      if (rsBeteiligter.equalsIgnoreCase("SL")) {
        lLV = akte.getSchuldner();
        lsKontoName = "Schuldner";
      } else if (rsBeteiligter.equalsIgnoreCase("GL")) {
        lLV = akte.getGlaeubiger();
        lsKontoName = "Gläubiger";
      } else if (rsBeteiligter.equalsIgnoreCase("SLV")) {
        lLV = akte.getKorrespondent();
        lsKontoName = "Korrespondent";
      } else if (rsBeteiligter.equalsIgnoreCase("GLV")) {
        // For a direct customer, the creditor takes the place of the creditor representative.
        if (akte.getGlaeubiger().isIstDirektkunde()) {
          lLV = akte.getGlaeubiger();
        } else {
          lLV = akte.getGlVertreter();
        }
        lsKontoName = "Gläubigervertreter";
      } else {
        lLV = akte.getGlaeubiger();
        lsKontoName = rsBeteiligter;
      }
      String lsKreditorenNr = lLV.getKreditorenNr();
      String lsDebitorNr = lLV.getDebitorNr();

      // For FI on a VC participant, only the last six digits of the debtor number are kept, for
      // example "12345678" becomes "345678". The account number below is taken from the debtor
      // number for S and from the creditor number for H.
      if (rsFISDKz.equalsIgnoreCase("FI")) {
        if (lLV.isIstVC()) {
          if ((lsDebitorNr != null) && (lsDebitorNr.length() > 6)) {
            lsDebitorNr = lsDebitorNr.substring(lsDebitorNr.length() - 6);
          } else {
            logger.error("Debitorennummer falsch: {}", lsDebitorNr);
          }
        }
      }

      lKS.setBeteiligter(rsBeteiligter);
      lKS.setSHKz(rsSHKz);
      lKS.setFISDKz(rsFISDKz);
      lKS.setZweck(rsZweck);
      lKS.setGL_im_Inland(vbGLInland ? "J" : "N");
      lKS.setKontoName(lsKontoName);

      lKS.setKontoNr(rsSHKz.equalsIgnoreCase("H") ? lsKreditorenNr : lsDebitorNr);
      lKS.setNummer("");
      lSuchergebnis = new KontenStamm[]{lKS};

    } else {
      KontenStamm searchCriteria = new KontenStamm();

      searchCriteria.setBeteiligter(rsBeteiligter);
      searchCriteria.setSHKz(rsSHKz);
      searchCriteria.setFISDKz(rsFISDKz);
      searchCriteria.setZweck(rsZweck);
      searchCriteria.setNummer(rsSchluessel);
      searchCriteria.setGL_im_Inland(vbGLInland ? "J" : "N");

      try {
        lSuchergebnis = KontenStammDataCommunication.findKontenStamm(connection, searchCriteria);
      } catch (Exception e) {
      }
    }

    // An empty or null search result yields null. Callers treat null as "no account".
    return lSuchergebnis != null && lSuchergebnis.length > 0 ? lSuchergebnis[0] : null;
  } // SUB getKonto

  /**
   * Diese Funktion berechnet auf Grundlage des Endbetrags,
   * der W\u00e4hrung, der Konditionen und der Buchungsstammdaten die Beitr\u00e4ge,
   * die an die Beteiligten zu \u00fcberweisen sind.
   */
  private static Buchung[] generateAutoBuchungen(Connection connection, int hauswaehrungId, Akte akte, double betrag,
      String waehrung, EreignisStamm rSelEreignisStamm) throws SQLException {
    AbrechnungsParser abrechnungsParser = new AbrechnungsParser();
    Akte lAkte = akte;
    if (lAkte == null) {
      logger.error("Keine Akte übergeben!");
      return null;
    }
    // ID der Ereigniswaehrung ermitteln und die Konditionen
    long llWid = getEreignisWaehrung(connection, akte, waehrung, rSelEreignisStamm.getWaehrungTyp());
    double ldKorr_BV = 0; // Rückstellungen an Korrespondent
    ArrayList<Konditionen> lKorr_EPs = new ArrayList<>(); // Rückstellungen an Korrespondent
    double ldAIA_BV = 0; // Aufwandserstattungen an AIA
    double ldGLV_BV = 0;
    ArrayList<Konditionen> lAIA_EPs = new ArrayList<>(); // Fixzahlungen an AIA
    double ldBrutto = 0, ldNetto = 0, ldBruttoHW = 0, ldNettoHW = 0, ldBankSpesen = 0, ldPPB = 0, ldBias = 0, ldPPBHW = 0,
        ldBiasHW = 0;
    // Wechselkurse laden
    StTabData waehrungen = StTabDataUtils.getWaehrungen(connection);
    // Jetzt alles nach Ziel und in Ereigniswaehrung verteilen.
    Konditionen[] laKond;
    laKond = lAkte.getKonditionen();
    if (laKond != null) {
      logger.debug("=================== Starte Konditionenverteilung:");
      for (int i = 0; i < laKond.length; i++) {
        String lsKonditionesArt = laKond[i].getKonditionsArt();
        if ((lsKonditionesArt != null) && lsKonditionesArt.startsWith("V")) { // es ist eine VK
          // getBVEP_KZ is called without a null check on the V and G branches, unlike the other
          // branch.
          if (laKond[i].getBVEP_KZ().equalsIgnoreCase("BV")) { // BV nach AIA
            // For V and G conditions, a later BV overwrites an earlier one, while the
            // correspondent BV values are summed.
            ldAIA_BV = Calc.convert(waehrungen, laKond[i].getWert(), StTabDataUtils.getWaehrungskuerzelById(connection, laKond[i].getWaehrung()), StTabDataUtils.getWaehrungskuerzelById(connection, llWid));
            logger.debug("geht nach AIA BV");
          } else { // EP nach AIA
            lAIA_EPs.add(convertKondition(connection, waehrungen, llWid, laKond[i]));
            logger.debug("geht nach AIA EP");
          }
        } else if ((lsKonditionesArt != null) && lsKonditionesArt.startsWith("G")) { // es ist eine Gl\u00e4ubigervertreterkondition
          if (laKond[i].getBVEP_KZ().equalsIgnoreCase("BV")) { // BV nach Gl\u00e4ubigervertreter
            ldGLV_BV = Calc.convert(waehrungen, laKond[i].getWert(), StTabDataUtils.getWaehrungskuerzelById(connection, laKond[i].getWaehrung()), StTabDataUtils.getWaehrungskuerzelById(connection, llWid));
            logger.debug("geht nach GLV BV");
          }
        } else { // es ist eine EK || Sonderkondition || kein Auftraggeber vorhanden
          if ((laKond[i].getBVEP_KZ() != null) && laKond[i].getBVEP_KZ().equalsIgnoreCase("BV")) { // BV
            ldKorr_BV += Calc.convert(waehrungen, laKond[i].getWert(), StTabDataUtils.getWaehrungskuerzelById(connection, laKond[i].getWaehrung()), StTabDataUtils.getWaehrungskuerzelById(connection, llWid));
            logger.debug("geht nach SLV BV");
          } else { // EP

            lKorr_EPs.add(convertKondition(connection, waehrungen, llWid, laKond[i]));
            logger.debug("geht nach SLV EP");
          }
        }
      }
      logger.debug("=================== Ende Konditionenverteilung:");
    } else {
      logger.error("Es befinden sich keine Konditionen in der Akte, die Buchungen können fehlerhaft sein.");
      logger_fb.error("Es befinden sich keine Konditionen in der Akte, die Buchungen können fehlerhaft sein.");
    }

    ldBrutto = betrag;
    ldNetto = betrag;

    ldBruttoHW = Calc.convertToEuro(waehrungen, BigDecimal.valueOf(ldBrutto), waehrung).doubleValue();
    ldNettoHW = Calc.convertToEuro(waehrungen, BigDecimal.valueOf(ldBrutto), waehrung).doubleValue();

    // Aus Fehlerverhütungsgründen die %-Einträge umrechnen. Sie werden z.Z. richtigerweise in Ganzzahlen gespeichert, in der
    // AbrParser Klasse sind sie aber als 0,xx gekennzeichnet.
    double ldMwSt = StTabDataUtils.getMwst(connection) * (StTabDataUtils.getMwst(connection) < 0 ? 100 : 1);

    abrechnungsParser.setzeWerte(llWid, ldBrutto, ldNetto, ldBruttoHW, ldNettoHW, ldBankSpesen, ldPPB, ldPPBHW, ldBias, ldBiasHW,
        ldGLV_BV, ldKorr_BV, lKorr_EPs.toArray(new Konditionen[0]), ldAIA_BV,
        lAIA_EPs.toArray(new Konditionen[0]), ldMwSt);

    // The master booking entries are loaded a second time because the parser drives the amounts of
    // each entry.
    BuchungsStamm[] laBuchStamm = getBuchungsstamm(connection, rSelEreignisStamm);
    if (laBuchStamm != null && laBuchStamm.length > 0) {
      Buchung[] laBuchnungssatz = new Buchung[laBuchStamm.length];
      for (int i = 0; i < laBuchStamm.length; i++) {

        laBuchnungssatz[i] = new Buchung();

        // Von Buchungsstammdaten in Buchungain Kopie uebernehmen, danach
        // muessen Betrage berechnet werden, wenn es sich nicht um eine
        // konstante Buchung handelt:
        BuchungsStamm lB = laBuchStamm[i];

        String lsBeteiligter = lB.getBeteiligter();
        String lsSchluessel = getBeteiligterSchluessel(lAkte, lsBeteiligter);

        KontenStamm lKonto = getKonto(connection, akte, lB.getBeteiligter(), lsSchluessel, lB.getZweck(), lB.getFISDKz(),
            lB.getSHKz(), getGL_V_imInland(lAkte));

        laBuchnungssatz[i].setID(0L);
                laBuchnungssatz[i].setAuftragID(lAkte.getID());

                laBuchnungssatz[i].setFISDKz(laBuchStamm[i].getFISDKz());
                laBuchnungssatz[i].setSHKz(laBuchStamm[i].getSHKz());
                laBuchnungssatz[i].setZweck(laBuchStamm[i].getZweck());
                laBuchnungssatz[i].setBeteiligter(laBuchStamm[i].getBeteiligter());

                String lsUSTKz = laBuchStamm[i].getUSTKz();
                // For a direct customer the creditor's country is used, otherwise the
                // representative's country, and a null country throws.
                String land = akte.getGlaeubiger().isIstDirektkunde() ? akte.getGlaeubiger().getLand()
                        : akte.getGlVertreter().getLand();

        // EU Steuerberechnungen
        if (!land.equalsIgnoreCase("DE")) {
          // Bei Nicht-Deutschen Glaeubiger wird kein Steuerkennzeichen benoetigt. Falls ein falsches
          // Steuerkennzeichen uebertragen wurde, wird dieses gel\u00f6scht.
          if (!"EC".equalsIgnoreCase(lsUSTKz)) {
                        lsUSTKz = "";
                    }
        }
        if ("EC".equalsIgnoreCase(lsUSTKz)) {
          // Wenn Korrespondent gesetzt ist wird das neu benoetigte Steuerkuerzel bestimmt
          if (akte.getKorrespondent() != null) {
            String euCode = StTabDataUtils.getEUCode(connection, akte.getKorrespondent().getLand());
            if ((euCode != null) && (euCode.length() > 0)) {
              lsUSTKz = euCode.trim();
            }
          }
        }

        laBuchnungssatz[i].setUSTKz(lsUSTKz);
        laBuchnungssatz[i].setUSTPrz(StTabDataUtils.getSteuerSatz(connection, lsUSTKz));

        /*
         * Automatisch ermittelte Konten eintragen
         */
        if (lKonto != null) {
          laBuchnungssatz[i].setKontoNr(lKonto.getKontoNr());
          laBuchnungssatz[i].setKontoName(lKonto.getKontoName());
        }

        // A currency type ending in "HW$" is booked in the home currency, so the amount and the HW
        // amount are the same value.
        if (laBuchStamm[i].getWaehrungTyp().endsWith("HW$")) {
          laBuchnungssatz[i].setWaehrung(hauswaehrungId);
          laBuchnungssatz[i].setBetragHW(
              parseBetrag(abrechnungsParser, hauswaehrungId, laBuchStamm[i].getBetrag(), hauswaehrungId));
          laBuchnungssatz[i].setBetrag(laBuchnungssatz[i].getBetragHW());
        } else {
          int liBWid = (int) getEreignisWaehrung(connection, akte, waehrung, laBuchStamm[i].getWaehrungTyp());
          laBuchnungssatz[i].setWaehrung(liBWid);
          laBuchnungssatz[i].setBetrag(parseBetrag(abrechnungsParser, hauswaehrungId, laBuchStamm[i].getBetrag(), liBWid));
          laBuchnungssatz[i].setBetragHW(
              parseBetrag(abrechnungsParser, hauswaehrungId, laBuchStamm[i].getBetrag(), hauswaehrungId));
        }
        // "J" is replaced by null so that fuelleEreignis sets the SAP booking-status default. A
        // null value here would throw.
        String lsBuchen = laBuchStamm[i].getBuchen(); // "J" wird als null uebernommen
        if (lsBuchen.equalsIgnoreCase("J")) {
          lsBuchen = null;
        }
                laBuchnungssatz[i].setBuchen(lsBuchen);

        laBuchnungssatz[i].setHauswaehrung(hauswaehrungId);
      }
      return (laBuchnungssatz);
    }
    return new Buchung[0];
  } // SUB generateAutoBuchungen

  /**
   * Ermittelt die ID der Waehrung in dem Modus, in dem das Ereignis angelegt wurde.
   */
  private static long getEreignisWaehrung(Connection connection, Akte akte, String waehrungIsoOrigin, String rsWaehrungsTyp) throws SQLException {
    Akte lAkte = akte;
    // The first five characters and the last character are cut off, so the type must be at least
    // six characters long. Otherwise substring throws.
    String lsWaehrungsTyp = rsWaehrungsTyp.substring(5, rsWaehrungsTyp.length() - 1);

    long llWaehrung = -1;

    StTabData waehrungen = StTabDataUtils.getWaehrungen(connection);
    if ("AW".equalsIgnoreCase(lsWaehrungsTyp)) {
      llWaehrung = lAkte.getWaehrung();
    } else if ("HW".equalsIgnoreCase(lsWaehrungsTyp)) {
      llWaehrung = StTabDataUtils.resolveWaehrungsID(waehrungen, InkaServerProperties.getHausWaehrung());
    } else if ("KO".equalsIgnoreCase(lsWaehrungsTyp)) {
      long liWaehrung = 0L;
      KonditionsGruppe lSearchGruppe = new KonditionsGruppe();
      lSearchGruppe.setBeteiligterIdent(
          Helfer.getPartnerIdent(lAkte.getKorrespondent().getID())); // SLV id in der Korrespondent
      lSearchGruppe.setKonditionsArt("E"); // Erfassungsvorgang
      lSearchGruppe.setBeteiligterKZ("SLV");
      KonditionsGruppeContainer lContainer = StammDatenDataCommunication.getKonditionenGruppenArray(connection, lSearchGruppe);
      if (lContainer != null) {
        KonditionsGruppe[] laGruppen = lContainer.getGruppen();
        if (laGruppen != null) {
          // Only the first condition group is used, and an empty array would throw here.
          String lsKondWaehrung = laGruppen[0].getKonditionswaehrung();
          liWaehrung = StTabDataUtils.resolveWaehrungsID(waehrungen, lsKondWaehrung);
        }
      }
      // A missing or unresolvable correspondent currency is a hard error here, while unknown types
      // only log and return -1.
      if (liWaehrung <= 0) {
        String lsMessage = "Es wurde keine Währung zu dem Korrespondeten gefunden.\n" + "Bitte prüfen Sie das Land des " +
            "Korrespondenten bzw. die möglichen Währungen.\n" + "\n";
        throw new IllegalArgumentException(lsMessage);
      }
      llWaehrung = liWaehrung;
    } else if ("BW".equalsIgnoreCase(lsWaehrungsTyp)) {
      llWaehrung = StTabDataUtils.resolveWaehrungsID(waehrungen, waehrungIsoOrigin);
    } else {
      String lsMessage = "Dieser Vorgang erfordert die Währung eines Korrespondenten. Es ist aber keiner vorhanden.";
      logger.error(lsMessage);
      logger_fb.error(lsMessage);
    }

    return llWaehrung;
  } // fct. getEreignisWaehrung

  /**
   * Konvertiert eine Kondition aus Akte in die Ereigniswaehrung und setzt die ID entsprechend aus Ereignis.
   */
  private static Konditionen convertKondition(Connection connection, StTabData waehrungen, long vlWid, Konditionen lKond)
      throws SQLException {
    Konditionen lConverted = new Konditionen();
    // Copies all declared fields, including private ones, and then gives the copy a local ID of
    // -1.
    BeanCopy.beans(lKond, lConverted).declared(true, true).forced(true).copy();
    lConverted.setID(-1L); // klar. als lokal markieren.
    // ID der Ereiqniswaehrung zuweisen aus aktueller Waehreng
    lConverted.setWaehrung((int) vlWid);
    // Ausnahme Einmalzahlung, denn das ist in Waehrung angegeben.
    // Alle anderen Konditionsarten in AW
    if ("EP".equalsIgnoreCase(lKond.getBVEP_KZ())) {
      lConverted.setWert(lKond.getWert());
    } else {
      lConverted.setWert(
          Calc.convert(waehrungen, lKond.getWert(), StTabDataUtils.getWaehrungskuerzelById(connection, lKond.getWaehrung()),
          StTabDataUtils.getWaehrungskuerzelById(connection, vlWid)));
    }
    lConverted.setForderungAb(
        Calc.convert(waehrungen, lKond.getForderungAb(), StTabDataUtils.getWaehrungskuerzelById(connection, lKond.getWaehrung()),
        StTabDataUtils.getWaehrungskuerzelById(connection, vlWid)));
    return lConverted;
  }

  /**
   * Fuellt das Ereignis mit den Daten aus den Parametern.
   *
   * @param ereignisStamm Stammdaten
   * @param betrag        Betrag zur Buchung
   * @param waehrung      Waehrungsladen
   * @return true = Erfolg, false = Fehler
   * @throws SQLException wenn was mit der DB schief geht.
   */
  private static boolean fuelleEreignis(Connection connection, int hauswaehrungId, Akte akte, Mitarbeiter mitarbeiter,
      String waehrung, double betrag,
      EreignisStamm ereignisStamm, Buchung[] buchungen, String az, Ereignis rEreignis) throws SQLException {
    Akte lAkte = akte;
    EreignisStamm lStamm = ereignisStamm;
    Date now = new Date();
    int waehrungId = StTabDataUtils.resolveWaehrungsID(StTabDataUtils.getWaehrungen(connection), waehrung);

    rEreignis.setID(0L);
    rEreignis.setAuftragID(lAkte.getID());
    rEreignis.setMitarbeiterID(mitarbeiter.getID());

    rEreignis.setName(lStamm.getName());
    rEreignis.setZweck(lStamm.getZweck());

    rEreignis.setDebitor(lStamm.getDebitor());
    rEreignis.setKreditor(lStamm.getKreditor());
    rEreignis.setEreignisDatum(Calc.toISODate(now));
    rEreignis.setIstInTeilAbr("N");
    rEreignis.setAuftragsart("");
    rEreignis.setBelegWaehrung(waehrungId);
    rEreignis.setBetragBW(betrag);

    // Bookings with an amount of zero are dropped before the reference and status are set. If none
    // remain, the event is not filled.
    Buchung[] laBuchungen = getAllNotNullBuchungen(buchungen, true);
    if (laBuchungen == null) {
      laBuchungen = new Buchung[0];
    }

    if (laBuchungen.length == 0) {
      logger.error("Es sind keine Buchungen mit Beträgen ungleich 0.00 vorhanden.");
      logger_fb.error("Es sind keine Buchungen mit Beträgen ungleich 0.00 vorhanden.");
      return false;
    }

    boolean lbBuchungenOK = true;
    Buchung lAB = null;
    logger.debug(laBuchungen.length + " Buchungen");
    for (int i = 0; i < laBuchungen.length; i++) {
      try {
        lAB = laBuchungen[i];

        // The event ID is still 0 at this point. The actual ID is only assigned in sendeEreignis.
        lAB.setEreignisID(rEreignis.getID());
        lAB.setBelegDatum(Calc.toISODate(now));
        if (lAB.getBeteiligter() == null) {
          // A booking without a participant takes the debtor for "S" and the creditor for anything
          // else.
          if ("S".equalsIgnoreCase(lAB.getSHKz())) {
            lAB.setBeteiligter(rEreignis.getDebitor());
          } else { // K|H
            lAB.setBeteiligter(rEreignis.getKreditor());
          }
        }
        lAB.setReferenz(getAktenzeichen(lAkte, lAB.getBeteiligter(), true));

        if (lAB.getBuchen() == null) {
          lAB.setBuchen(Konstanten.gsK_SAP_Status_Buchen);
        }
      } catch (NullPointerException lNPE) {
        String lsEID = rEreignis == null ? " Ereignis nicht vorhanden!" : "" + rEreignis.getID();
        String lsAID = lAB == null ? " Buchung nicht vorhanden!" : "" + lAB.getID();
        StringBuilder lsError = new StringBuilder("Fehler: Buchung unvollständig.");
        lsError.append("\nEreignisID: ").append(lsEID).append("\nBuchungsID: ").append(lsAID)
            .append("\nBitte prfen Sie gegebenenfalls die Stammdaten.");

        logger.error(lsError.toString(), lNPE);
        logger_fb.error(lsError.toString(), lNPE);

        lbBuchungenOK = false;
      }
    }

    // The HW totals are computed even when a booking has failed, and both results are combined
    // with AND.
    lbBuchungenOK &= updateEreignisHWBetraege(connection, rEreignis, laBuchungen);

    if (!lbBuchungenOK) {
      return lbBuchungenOK;
    }

    rEreignis.setBuchungen(laBuchungen);
    rEreignis.setBemerkung("");
    rEreignis.setZahlweg(1L);
    rEreignis.setHauswaehrung(hauswaehrungId);
    // For "TG" the repayment reference is used, otherwise the reference determined earlier.
    if (rEreignis.getZweck().equalsIgnoreCase("TG")) {
      rEreignis.setReferenz(getReferenzTilgung(lAkte));
    } else {
      rEreignis.setReferenz(az);
    }
    return true;

  } // SUB fuelleEreignis

  /**
   * Ermittelt den Buchungsstamm zu einem Ereignisstamm
   *
   * @param ereignisStamm Ereignisstamm
   * @return Buchungsstamm BuchungsStamm[]
   * @throws SQLException wenn was schiefgeht.
   */
  private static BuchungsStamm[] getBuchungsstamm(Connection connection, EreignisStamm ereignisStamm) throws SQLException {
    BuchungsStamm suchParamBuchung = new BuchungsStamm();
    suchParamBuchung.setEreignisStammID(ereignisStamm.getID());
    return BuchungsStammDataCommunication.findBuchungsStamm(connection, suchParamBuchung);
  }

  /**
   * Methode ermittelt kumulierte Zahlungen für
   * EPs bis zur aktuell betrachteten Forderungshöhe.
   *
   * @param actKon Konditionen
   * @return Summe der EP-Beträge
   */
  static double calculateEP(double vdBias, double vdBetrag, Konditionen[] actKon) {
    // A null or empty list yields 0 with a warning, and the indexed reads below rely on this
    // guard.
    if (actKon == null || actKon.length == 0) {
      logger.warn("Die Konditionen für die EP BErechnung sind leer.");
      return 0D;
    }
    double ldBetrag = vdBetrag;
    double ldErgebnis, ldRest; // das Ergebnis und Rest der Akt. Betrags
    double ldActBetrag; // wird fuer Betragsberechnung der Kondition zwischengespeichert
    double ldUnten, ldOben; // %-Schwellwerte
    int i; // Counter

    ldErgebnis = 0.0;
    ldRest = ldBetrag;
    i = 0;
    // This sorts the caller's array in place, so the caller sees the new order afterwards.
    Arrays.sort(actKon, FORDERUNG_AB_COMPARATOR);
    logger.debug("Starte EP Berechnung mit Bias: {} Betrag: {} und {} Konditionen",
        vdBias, vdBetrag, actKon.length);

    logger.debug(" Prüfe {} mit {} | bias: {}", actKon[i].getForderungAb(), actKon[i].getWert(),
        vdBias);
    // \u00fcberspringe Konditionen unterhalb des Bias
    for (i = 0; (i < actKon.length - 1) && (vdBias > actKon[i + 1].getForderungAb()); i++) {
      logger.debug(" \u00fcbergehe {} mit {} | bias: {}",
          actKon[i].getForderungAb(), actKon[i].getWert(), vdBias);
    }
    // Berechnung der Konditionen
    while ((i < actKon.length) && ((vdBias + vdBetrag) > actKon[i].getForderungAb())) {
      logger.debug(" Rechne ab {} mit {} | bias: {}",
          actKon[i].getForderungAb(), actKon[i].getWert(), vdBias);
      // muss ab der grenze ausgerechnet werden oder ab der letzten % Grenze:
      ldUnten = Math.max(actKon[i].getForderungAb(), vdBias);
      // gilt nur bis nächste % Grenze oder bis zum ende des Eingabebetrags
      ldOben = ((i + 1 == actKon.length) ||
          (vdBetrag + vdBias < actKon[i + 1].getForderungAb())) ? vdBetrag + vdBias : actKon[i + 1].getForderungAb();
      // Berechnung des Betrags, der diese % braucht.
      ldActBetrag = ldOben - ldUnten;
      // Addiere Ergebnis mit akt. %staffel
      ldErgebnis += Calc.runden((ldActBetrag * actKon[i].getWert()), 2);
      ldRest -= ldActBetrag;
      logger.debug("{} += {} * {} | rest: {} betrag: {} bias: {}",
          ldErgebnis, ldActBetrag, actKon[i].getWert(), ldRest, vdBetrag, vdBias);

      i++;
    }
    return ldErgebnis;
  } // fct. calculateEP

  private static final Comparator<Konditionen> FORDERUNG_AB_COMPARATOR = new Comparator<Konditionen>() {
    @Override
    public int compare(Konditionen o1, Konditionen o2) {
      double ldFA1 = o1.getForderungAb();
      double ldFA2 = o2.getForderungAb();
      return Double.compare(ldFA1, ldFA2);
    }
  };

  private static double parseBetrag(AbrechnungsParser abrechnungsParser, int hauswaehrungId, String rsBetrag, int viWaehrungsID) {
    double ldResult = 0.0d;
    try {
      ldResult = abrechnungsParser.berechne(hauswaehrungId, rsBetrag, viWaehrungsID);
    } catch (AbrechnungsParser.AbrechnungsParserException e) {
      logger.warn("Konnte "+e.getAusdruck()+" nicht parsen ", e);
    }
    return ldResult;
  }

  private static Buchung[] getAllNotNullBuchungen(Buchung[] buchungen, boolean vbKomplett) {
    if (ArrayUtil.getLength(buchungen) == 0) {
      return new Buchung[0];
    }
    ArrayList<Buchung> lAL = new ArrayList<>();
    Arrays.stream(buchungen)
        .filter(buchung -> !(Calc.isZero(buchung.getBetrag())))
        .forEach(buchung -> lAL.add(getFertige(buchung, vbKomplett)));
    return lAL.toArray(new Buchung[0]);
  }

  /**
   * Wenn Buchungetext angepasst wurde, muss wieder ermittelt werden,
   * was im Buchungstext vor dem <i> 'an' </i> und was hinter <i> 'an' </i>
   * stand, um Soll-/Haben-Kalkulation richtig durchführen zu können!
   *
   * @return "fertige Buchung"
   */
  private static Buchung getFertige(Buchung rBuchung, boolean vbKomplett) {
    if (!vbKomplett) {
      return rBuchung;
    }
    String lsSH = rBuchung.getSHKz();
    String lsBeteiligte = rBuchung.getBeteiligter();
    if (Helfer.isEmpty(lsBeteiligte)) {
      logger.warn("Achtung eine Buchung besitzt keinen Beteiligten");
      return rBuchung;
    }
    // Searches for "an" anywhere in the text, including inside words. For "S" the part before it
    // is kept, otherwise the part after it. Example: "GL an SL" becomes "GL" for S and "SL" for H.
    int lAnIndex = lsBeteiligte.indexOf("an");

    // Wenn das Wort 'an' im Originalstring vorkommt, wurde der Buchungstext
    // geändert!
    if (lAnIndex > 0) {
      if ("S".equalsIgnoreCase(lsSH)) {
        rBuchung.setBeteiligter(lsBeteiligte.substring(0, lAnIndex - 1));
      } else {
        rBuchung.setBeteiligter(lsBeteiligte.substring(lAnIndex + 3));
      }
    }
    return rBuchung;
  } // fct. getFertige

  /**
   * Aktualisiert die HW Beträge des Ereignisses
   *
   * @param rEreignis Das Ereignis
   * @throws SQLException
   */
  private static boolean updateEreignisHWBetraege(Connection connection, Ereignis rEreignis, Buchung[] laBuchungen)
      throws SQLException {
    // When no bookings are passed in, the ones already on the event are used.
    if (laBuchungen == null) {
      laBuchungen = rEreignis.getBuchungen();
    }

    Buchung lAB = null;
    boolean lbBuchungenOK = true;

    double ldEPAus = 0;
    double ldEPEin = 0;
    double ldUSTein = 0;
    double ldUStAus = 0;
    double ldVSEin = 0;
    double ldVSAus = 0;
    double ldBVEin = 0;
    double ldBVAus = 0;
    double ldALEin = 0;
    double ldALAus = 0;
    double ldFremdGeld = 0;

    for (int i = 0; i < laBuchungen.length; i++) {
      try {
        lAB = laBuchungen[i];

        ldEPEin += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getEPein(lAB);
        ldEPAus += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getEPaus(lAB);
        ldUSTein += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getUSTein(lAB);
        ldUStAus += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getUSTaus(lAB);
        ldVSEin += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getVSein(lAB);
        ldVSAus += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getVSaus(lAB);
        ldBVEin += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getBVein(lAB);
        ldBVAus += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getBVaus(lAB);
        ldALEin += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getALein(lAB);
        ldALAus += ImportAktenServiceUpdateEreignisHWBetraegeUtil.getALaus(lAB);

      } catch (NullPointerException lNPE) {
        // aufgelaufene null-Ergebnisse werden hier abgefangen.
        String lsE = rEreignis == null ? " Ereignis nicht vorhanden!" : "" + rEreignis.getID();
        String lsA = lAB == null ? " Buchung nicht vorhanden!" : "" + lAB.getID();
        StringBuffer lsError = new StringBuffer("Fehler: Buchung unvollständig.");
        lsError.append("\nEreignisID: ").append(lsE).append("\nBuchungsID: ").append(lsA)
            .append("\nBitte prüfen Sie gegebenenfalls die Stammdaten.");
        logger.error(lsError.toString(), lNPE);

        // Zur Information in Eventlog, das immer angezeigt wird
        logger_fb.error(lsError.toString(), lNPE);
        lbBuchungenOK = false;
      }
    } // FOR

    ldFremdGeld = ImportAktenServiceUpdateEreignisHWBetraegeUtil.getFremdGeld(connection, rEreignis, laBuchungen);

    rEreignis.setBetragEPEin(ldEPEin);
    rEreignis.setBetragEPAus(ldEPAus);
    rEreignis.setBetragUStEin(ldUSTein);
    rEreignis.setBetragUStAus(ldUStAus);
    rEreignis.setBetragVSEin(ldVSEin);
    rEreignis.setBetragVSAus(ldVSAus);
    rEreignis.setBetragBVEin(ldBVEin);
    rEreignis.setBetragBVAus(ldBVAus);
    rEreignis.setBetragALEin(ldALEin);
    rEreignis.setBetragALAus(ldALAus);
    rEreignis.setFremdGeld(ldFremdGeld);

    return lbBuchungenOK;
  } // SUB updateEreignisHWBetraege

  static String getReferenzTilgung(Akte lAkte) {
    if (lAkte.getGlaeubiger().isIstDirektkunde()) {
      return lAkte.getGlaeubiger().getAktenzeichen();
    } else {
      return lAkte.getGLVAktenzeichen();
    }
  } // fct. getReferenzTilgung

  private static Mitarbeiter ladeSystemMitarbeiter(Connection connection) throws SQLException {
    Mitarbeiter mitarbeiterParam = new Mitarbeiter();
    mitarbeiterParam.setMitarbeiterZeichen("SYS");
    Mitarbeiter[] mitarbeiterData = MitarbeiterDataCommunication.findMitarbeiter(connection, mitarbeiterParam);
    // Exactly one employee with the code "SYS" must exist, and none or more than one throws.
    if (ArrayUtil.getLength(mitarbeiterData) == 1) {
      return mitarbeiterData[0];
    }
    throw new IllegalStateException(
        "Es konnte nicht der eine 'System-Mitarbeiter' gefunden werden. Es wurde das Kürzel " + mitarbeiterParam.getMitarbeiterZeichen() + " verwendet!");
  }

  static void ersetzteNullWerteMitDefaultWert(Ereignis ereignis, double defaultWert) {
    if (ereignis.getBetragEPEin() == null) {
      ereignis.setBetragEPEin(defaultWert);
    }
    if (ereignis.getBetragUStEin() == null) {
      ereignis.setBetragUStEin(defaultWert);
    }
    if (ereignis.getBetragUStAus() == null) {
      ereignis.setBetragUStAus(defaultWert);
    }
    if (ereignis.getBetragVSEin() == null) {
      ereignis.setBetragVSEin(defaultWert);
    }
    if (ereignis.getBetragVSAus() == null) {
      ereignis.setBetragVSAus(defaultWert);
    }
    if (ereignis.getFremdGeld() == null) {
      ereignis.setFremdGeld(defaultWert);
    }
    if (ereignis.getBetragBW() == null) {
      ereignis.setBetragBW(defaultWert);
    }
    if (ereignis.getBankSpesen() == null) {
      ereignis.setBankSpesen(defaultWert);
    }
    if (ereignis.getBetragHWBrutto() == null) {
      ereignis.setBetragHWBrutto(defaultWert);
    }
    if (ereignis.getBetragHWNetto() == null) {
      ereignis.setBetragHWNetto(defaultWert);
    }
    if (ereignis.getBetragAWBrutto() == null) {
      ereignis.setBetragAWBrutto(defaultWert);
    }
    if (ereignis.getBetragAWNetto() == null) {
      ereignis.setBetragAWNetto(defaultWert);
    }
    if (ereignis.getBetragHF() == null) {
      ereignis.setBetragHF(defaultWert);
    }
    if (ereignis.getBetragZinsen() == null) {
      ereignis.setBetragZinsen(defaultWert);
    }
    if (ereignis.getBetragBV() == null) {
      ereignis.setBetragBV(defaultWert);
    }
    if (ereignis.getBetragSpesen() == null) {
      ereignis.setBetragSpesen(defaultWert);
    }
    if (ereignis.getBetragGK() == null) {
      ereignis.setBetragGK(defaultWert);
    }
    if (ereignis.getBetragALEin() == null) {
      ereignis.setBetragALEin(defaultWert);
    }
    if (ereignis.getBetragALAus() == null) {
      ereignis.setBetragALAus(defaultWert);
    }
    if (ereignis.getBetragBVEin() == null) {
      ereignis.setBetragBVEin(defaultWert);
    }
    if (ereignis.getBetragBVAus() == null) {
      ereignis.setBetragBVAus(defaultWert);
    }
    if (ereignis.getBetragNF() == null) {
      ereignis.setBetragNF(defaultWert);
    }
  }

  /**
   * Stellt Kommunikation zur Datenbank her und lässt das data-modul die Buchung vornehmen.
   *
   * @param rEreignis Das FPI Ereignis
   * @throws SQLException
   */
  static Ereignis sendeEreignis(Connection connection, Akte akte, Ereignis rEreignis) throws SQLException {
    // Null amounts are set to 0 before the event is created.
    ersetzteNullWerteMitDefaultWert(rEreignis, 0.0d);
    // ok: senden
    long llNewEreignisID = EreignisDataCommunication.createEreignis(connection, rEreignis);
    // The ID from the database replaces the temporary 0 on the event object, but not on its
    // bookings.
    rEreignis.setID(llNewEreignisID);

    return rEreignis;
  }

}
