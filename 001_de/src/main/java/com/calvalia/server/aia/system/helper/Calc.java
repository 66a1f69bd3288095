/*
 * Stateless static helpers for the money figures of a case (Akte). The principal claim is built
 * from typed Forderung entries: types 1, 3 and 5 count as claims and types 2, 4 and 6 as credits.
 * Interest is computed per entry from an interest time, whose offset comes from a server property,
 * and the core utility class does the actual calculation. getGesamtforderung(Akte) brings the
 * parts together as principal + interest + gross processing fee + expenses + secondary claim. The
 * class also provides two-decimal rounding, tolerant comparison, condition filtering, and currency
 * conversion through euro using a rate table.
 */
package com.calvalia.server.aia.system.helper;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.StTabRow;

import de.melvivan.aia.inka.core.utils.ArrayUtil;
import de.melvivan.aia.inka.core.utils.Helfer;

import java.lang.invoke.MethodHandles;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Calc { // NO_UCD (use private)

  /** der Logger um Fehler zu protokollieren */
  private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  // *********************
  // Bearbeitungsverguetung
  // *********************

  public static double getBearbeitungsverguetungBrutto(double vdBVNetto, double vdMwSt) { // NO_UCD (use default)
    // vdMwst: 0,16 für 16% Mehrwertsteuer

    return vdBVNetto + vdBVNetto * vdMwSt;
  }

  /**
   * Looks for an "MP" condition first and falls back to "BV" only when the MP result is exactly
   * 0.0, which also covers the case where no MP condition exists at all.
   */
  public static double getBearbeitungsverguetungNetto(Konditionen[] raKond, int viWKz) {
    double wert = getKonditionWert(raKond, viWKz, "MP");
    if (wert == 0.0) {
      wert = getKonditionWert(raKond, viWKz, "BV");
    }
    return wert;
  }

  /**
   * Filters conditions by the given code, with art starting with "V" and no threshold or special
   * suffix. It returns the converted value of the first match whose currency differs from viWKz.
   * If every match is already in viWKz, it returns the first match's raw value, and 0 when nothing
   * matches.
   */
  private static double getKonditionWert(Konditionen[] raKond, int viWKz, String bvep) {

    Konditionen[] laKond = sucheKonditionen(raKond, bvep, 0, "V", null);
    Konditionen lActKond;

    for (int i = 0; i < laKond.length; i++) {
      lActKond = laKond[i];

      // The first match in a different currency is returned right away, even when a later match is
      // already in the requested currency.
      if (viWKz != lActKond.getWaehrung()) {
        return CnmConvert.getConverted(viWKz, lActKond);
      }
    }

    if (ArrayUtils.getLength(laKond) == 0) {
      return 0;
    } else {
      return laKond[0].getWert();
    }
  }

  public static double getBearbeitungsverguetungNetto(Akte rAkte) {
    // rAkte must not be null; its conditions and currency code are read directly.
    return getBearbeitungsverguetungNetto(rAkte.getKonditionen(), rAkte.getWaehrung());
  }

  // *********************
  // Zinszeit
  // *********************

  public static int getZinszeit(String rsEingangsDatum, String rsFaelligkeitsDatum) {

    // The offset is read from the server properties on every call. A missing or non-numeric value
    // is logged and turned into a RuntimeException, which stops getZinsen and
    // getGesamtforderung(Akte) but is swallowed by bestimmeHoechsteZinszeit.
    int zinszeitZuschlag;
    String serverProperty = "forderung.ZinszeitID";
    try {
      zinszeitZuschlag = Integer.parseInt(InkaServerProperties.getServerString(serverProperty));
    } catch (Exception e) {
      String errorMessage = "Error with serverProperty '" + serverProperty + "'";
      LOGGER.error(errorMessage, e);
      throw new RuntimeException(errorMessage, e);
    }

    return de.melvivan.aia.inka.core.utils.Calc.getZinszeit(rsEingangsDatum, rsFaelligkeitsDatum, zinszeitZuschlag);
  }

  // **********************
  // Zinsbetrag
  // **********************

  public static double getZinsbetrag(double vdBetrag, double vdZinssatz, double vdZinszeit) { // NO_UCD (use default)
    return de.melvivan.aia.inka.core.utils.Calc.getZinsbetrag(vdBetrag, vdZinssatz, vdZinszeit);
  }

  // **********************
  // Forderungen
  // **********************

  public static double getHauptforderung(Forderung[] raForderungen) {

    // Claims minus credits; for example claims of 100 and 50 with a credit of 30 give 120.
    return getForderungen(raForderungen) - getGutschriften(raForderungen);
  }

  public static double getForderungen(Forderung[] raForderungen) {
    double ldHFPlan = 0;

    if ((raForderungen != null) && (raForderungen.length > 0)) {
      for (int i = 0; i < raForderungen.length; i++) {
        // Only types 1, 3 and 5 are summed, and every other type is ignored. A null array gives 0,
        // but a null element inside the array would throw.
        if (((raForderungen[i].getTyp() == 3)) // Rechnungen: Plan (aus RA)
            || (raForderungen[i].getTyp() == 1) // Rechnungen: Plan
            || (raForderungen[i].getTyp() == 5) // Rechnungen: Plan, offen
        ) {
          ldHFPlan += raForderungen[i].getBetrag();
        }
      }
    }

    return ldHFPlan;
  }

  public static double getGutschriften(Forderung[] raForderungen) {
    double ldHFIst = 0;

    if ((raForderungen != null) && (raForderungen.length > 0)) {
      for (int i = 0; i < raForderungen.length; i++) {
        if (((raForderungen[i].getTyp() == 2)) // Gutschriften:Ist
                                               // (aus RA)
            || (raForderungen[i].getTyp() == 4) // Gutschriften: Ist
            || (raForderungen[i].getTyp() == 6) // Gutschriften: Ist,
                                                // verrechnet
        ) {
          ldHFIst += raForderungen[i].getBetrag();
        }
      }
    }

    return ldHFIst;
  }

  public static double getZinsen(Forderung[] raForderungen) { // NO_UCD (use default)
    double ldVerzugzinsen = 0;

    if ((raForderungen != null) && (raForderungen.length > 0)) {
      for (int i = 0; i < raForderungen.length; i++) {
        // Each entry brings its own signed, already rounded amount, so credits lower the total.
        ldVerzugzinsen += Calc.calcZinsbetrag(raForderungen[i]);
      }
    }

    return ldVerzugzinsen;
  }

  public static double calcZinsbetrag(Forderung forderung) {

    // For claims, interest runs from the receipt date to the due date. For credits it runs from
    // the receipt date to the invoice date and the amount is negated. Both are rounded to two
    // decimals before being returned.
    if ((forderung.getTyp() == 3) // Rechnungen: Plan (aus RA)
        || (forderung.getTyp() == 1) // Rechnungen: Plan
        || (forderung.getTyp() == 5) // Rechnungen: Plan, offen
    ) {
      int liZinsZeit = Calc.getZinszeit(forderung.getEingangsdatum(), forderung.getFaelligkeitsdatum());
      return Calc.runden(Calc.getZinsbetrag(forderung.getBetrag(), forderung.getZinssatz(), liZinsZeit), 2);
    } else if ((forderung.getTyp() == 2) // Gutschriften:Ist (aus RA)
               || (forderung.getTyp() == 4) // Gutschriften: Ist
               || (forderung.getTyp() == 6) // Gutschriften: Ist,
                                            // verrechnet
    ) {
      int liZinsZeit = Calc.getZinszeit(forderung.getEingangsdatum(), forderung.getRechnungsdatum());
      return -1.0
             * Calc.runden(Calc.getZinsbetrag(forderung.getBetrag(), forderung.getZinssatz(), liZinsZeit), 2);
    } else {
      // Entries of any other type carry no interest.
      return 0.0;
    }
  }

  public static double getSpesen(Akte rAkte) {
    return getSpesen(rAkte.getMahnkosten(), rAkte.getNebenkosten());
  }

  /**
   * Returns only the dunning costs. The additional costs are counted separately through
   * getAkteNebenforderung in getGesamtforderung(Akte), so adding them here would count them twice.
   */
  public static double getSpesen(double vdMahnkosten, double vdNebenkosten) { // NO_UCD
                                                                              // (unused
                                                                              // private
                                                                              // method)
    return vdMahnkosten;
  }

  /**
   * Same sum with a secondary claim of 0.
   */
  public static double getGesamtforderung(double rdHauptforderung, double rdZinsen, double rdBVBrutto, double rdSpesen) { // NO_UCD
                                                                                                                         // (use
                                                                                                                         // default)
    return getGesamtforderung(rdHauptforderung, rdZinsen, rdBVBrutto, rdSpesen, 0.);
  }

  public static double getGesamtforderung(double rdHauptforderung, double rdZinsen, double rdBVBrutto, double rdSpesen,
                                          double rdNebenforderung) {
    return rdHauptforderung + rdZinsen + rdBVBrutto + rdSpesen + rdNebenforderung;
  }

  // **********************
  // Berechnungen
  // **********************

  public static int stringSubtract(String rsValue, String rsMinuend) { // NO_UCD
                                                                       // (unused
                                                                       // private
                                                                       // method)

    return de.melvivan.aia.inka.core.utils.Calc.stringSubtract(rsValue, rsMinuend);
  }

  public static double runden(double vdValue, int viRemainder) {
    // Scales by 10^viRemainder, rounds to a whole number, then scales back; for example
    // runden(1.2345, 2) computes 123.45, rounds it to 123 and returns 1.23. Math.round rounds
    // exact halves toward positive infinity, including for negative values.
    int fliesskomma = (int) Math.pow(10, viRemainder);
    return (double) Math.round(vdValue * fliesskomma) / fliesskomma;
  }

  public static double runden(double vdValue) {
    return runden(vdValue, 2);
  }

  public static Date toDateObject(String rsDate) {
    return de.melvivan.aia.inka.core.utils.Calc.toDateObject(rsDate);
  }

  public static String toISODate(Date rDate) { // NO_UCD (use default)
    return de.melvivan.aia.inka.core.utils.Calc.toISODate(rDate);
  }

  /**
   * A null filter argument, or a vdForderung that isZero treats as zero, puts no limit on that
   * criterion. Entries whose BVEP_KZ or KonditionsArt is null are always skipped. rsSonder only
   * matches an art longer than one character, so "VS" matches rsArt "V" and rsSonder "S", but "V"
   * never matches any rsSonder. A null input array gives an empty result.
   */
  public static Konditionen[] sucheKonditionen(Konditionen[] raKonditionen, String rsBVEP, double vdForderung, String rsArt,
                                               String rsSonder) {
    ArrayList<Konditionen> lKonditionen = new ArrayList<Konditionen>();

    if (raKonditionen != null) {
      for (int i = 0; i < raKonditionen.length; i++) {
        boolean lTreffer = true;

        if ((raKonditionen[i].getBVEP_KZ() != null) && (raKonditionen[i].getKonditionsArt() != null)) {
          lTreffer &= (rsBVEP == null) || raKonditionen[i].getBVEP_KZ().equalsIgnoreCase(rsBVEP);
          lTreffer &= Calc.isZero(vdForderung) || (raKonditionen[i].getForderungAb() <= vdForderung);
          lTreffer &= (rsArt == null) || raKonditionen[i].getKonditionsArt().startsWith(rsArt);
          lTreffer &= (rsSonder == null) || ((raKonditionen[i].getKonditionsArt().length() > 1) && raKonditionen[i].getKonditionsArt().endsWith(rsSonder));
          if (lTreffer) {
            lKonditionen.add(raKonditionen[i]);
          }
        }

      }
    }

    return lKonditionen.toArray(new Konditionen[0]);
  }

  public static boolean isZero(double vdZahl) {
    return Calc.isEqual(vdZahl, 0.0);
  }

  public static boolean isEqual(double vdEins, double vdZwei) {
    // Both values are rounded to two decimals before they are compared, so 0.004 and 0.0 count as
    // equal while 0.02 and 0.0 do not.
    return (Math.abs(Calc.runden(vdEins, 2) - Calc.runden(vdZwei, 2)) < 0.01);
  }

  // **********************
  // Durchschnittsalter
  // **********************

  public static int getForderungsdurchschnittsalter(Forderung[] raForderungen) {
    int liGesamtZeit, liAnzahl;

    // A null or empty array gives an average age of 0.
    if ((raForderungen == null) || (raForderungen.length == 0)) {
      return 0;
    }

    // The total age covers claims only (types 1, 3, 5), but the divisor counts every entry whose
    // type is not 2, 4 or 6. Integer division drops the remainder: ages 10 and 5 over two claims
    // give 7.
    liGesamtZeit = Calc.getGesamtzeit(raForderungen);

    liAnzahl = 0;

    for (int i = 0; i < raForderungen.length; i++) {
      if ((raForderungen[i].getTyp() != 2) && (raForderungen[i].getTyp() != 4) && (raForderungen[i].getTyp() != 6)) {
        liAnzahl++;
      }
    }

    // Ohne Forderungen gibt es kein Durchschnittsalter
    if (liAnzahl == 0) {
      return 0;
    }

    return liGesamtZeit / liAnzahl;

  }

  private static int getGesamtzeit(Forderung[] raForderungen) {
    int liGesamtZeit;

    liGesamtZeit = 0;
    if ((raForderungen != null) && (raForderungen.length > 0)) {
      for (int i = 0; i < raForderungen.length; i++) {
        if ((raForderungen[i].getTyp() == 3) // Rechnungen: Plan (aus RA)
            || (raForderungen[i].getTyp() == 1) // Rechnungen: Plan
            || (raForderungen[i].getTyp() == 5) // Rechnungen: Plan, offen
        ) {
          liGesamtZeit += getForderungsalter(Calc.toDateObject(raForderungen[i].getEingangsdatum()),
                                             Calc.toDateObject(raForderungen[i].getFaelligkeitsdatum()));
        }
      }
    }
    return liGesamtZeit;
  }

  /**
   * Age in whole days is receipt minus due date, divided by 86400000 milliseconds. Partial days
   * are truncated, and a receipt before the due date gives 0. A missing date also gives 0.
   */
  private static int getForderungsalter(Date rEingangsDatum, Date rFaelligDatum) {
    GregorianCalendar lFaellig;
    GregorianCalendar lEingang;

    if ((rEingangsDatum == null) || (rFaelligDatum == null)) {
      return 0;
    }

    lEingang = new GregorianCalendar();
    lFaellig = new GregorianCalendar();
    lFaellig.setTime(rFaelligDatum);
    lEingang.setTime(rEingangsDatum);

    // Das Alter der Forderung kann nie negativ sein
    return Math.max(0, (int) (((lEingang.getTimeInMillis() - lFaellig.getTimeInMillis()) / 86400000)));
  }

  public static BigDecimal convertFromEuro(StTabData data, BigDecimal wert, String waehrungskuerzel) {
    // Validate throws NullPointerException for null data or wert and IllegalArgumentException for
    // a blank currency code.
    Validate.notNull(data);
    Validate.notNull(wert);
    Validate.isTrue(StringUtils.isNotBlank(waehrungskuerzel));

    BigDecimal result = BigDecimal.ZERO;
    BigDecimal kurs = BigDecimal.ZERO;
    // The first row whose key text equals the code supplies the rate, taken from its first long
    // text and rounded to four places; non-numeric text there throws NumberFormatException. An
    // unknown code leaves the rate at zero, so the result is 0.
    for (StTabRow row : data.getData()) {
      if (row != null && StringUtils.equals(row.getTabKText(), waehrungskuerzel)) {
        kurs = Helfer.runden(new BigDecimal(row.getTabLText1()), 4);
        break;
      }
    }
    if (!Helfer.isZero(kurs)) {
      // Multiplies by the rate, the inverse of convertToEuro. For example, 100 at rate 2 gives
      // 200.00 here and 50.00 from convertToEuro.
      result = wert.multiply(kurs).setScale(Helfer.BETRAG_SCALE, BigDecimal.ROUND_HALF_UP);
    }
    return result;
  }

  public static BigDecimal convertToEuro(StTabData data, BigDecimal wert, String waehrungskuerzel) {
    Validate.notNull(data);
    Validate.notNull(wert);
    Validate.isTrue(StringUtils.isNotBlank(waehrungskuerzel));

    BigDecimal result = BigDecimal.ZERO;
    BigDecimal kurs = BigDecimal.ZERO;
    for (StTabRow row : data.getData()) {
      if (row != null && StringUtils.equals(row.getTabKText(), waehrungskuerzel)) {
        kurs = Helfer.runden(new BigDecimal(row.getTabLText1()), 4);
        break;
      }
    }
    if (!Helfer.isZero(kurs)) {
      // Division keeps two decimals, rounding half up. A zero rate skips the division and returns
      // 0.
      result = wert.divide(kurs, 2, BigDecimal.ROUND_HALF_UP);
    }
    return result;
  }

  public static double convert(StTabData data, double rValue, String rsSourceCurrency, String rsDestCurrency) {

    BigDecimal ldUmgerechnet = BigDecimal.ZERO;

    // Converts in two steps through euro, each rounded to two decimals; for example 100 at source
    // rate 2 becomes 50.00, and then 150.00 at destination rate 3. An unknown code on either side
    // gives 0.
    BigDecimal ldInEuro = Calc.convertToEuro(data, BigDecimal.valueOf(rValue), rsSourceCurrency);
    ldUmgerechnet = Calc.convertFromEuro(data, ldInEuro, rsDestCurrency);

    return ldUmgerechnet.doubleValue();
  }

  public static double getGesamtforderung(Akte rAkte) {
    double ldGF;
    double ldHF;
    double ldZinsen;
    double ldBVNetto;
    double ldBVBrutto;
    double ldMwSt;
    double ldSpesen;
    double ldNebenforderung;

    // A null case gives 0; otherwise every part is computed from the same case and added up.
    if (rAkte == null) {
      return 0;
    } else {
      ldHF = Calc.getHauptforderung(rAkte.getForderungen());
      ldZinsen = Calc.getZinsen(rAkte.getForderungen());
      ldBVNetto = Calc.getBearbeitungsverguetungNetto(rAkte.getKonditionen(), rAkte.getWaehrung());
      ldMwSt = rAkte.getMwSt();
      ldBVBrutto = Calc.getBearbeitungsverguetungBrutto(ldBVNetto, ldMwSt);
      ldSpesen = Calc.getSpesen(rAkte.getMahnkosten(), rAkte.getNebenkosten());
      ldNebenforderung = Calc.getAkteNebenforderung(rAkte);
      ldGF = Calc.getGesamtforderung(ldHF, ldZinsen, ldBVBrutto, ldSpesen, ldNebenforderung);

      return ldGF;
    }

  }

  /**
   * Liefert die Nebenforderung einer Akte, d.h. deren Nebenkosten.
   * 
   * @param rAkte ein Akten-Objekt
   * @return Nebenforderung der Akte
   */
  public static double getAkteNebenforderung(Akte rAkte) {
    // rAkte must not be null.
    return rAkte.getNebenkosten();
  }

  /**
   * Bestimmt die höchste Zinszeit der Forderungen; nicht berechenbare Forderungen werden übergangen.
   * 
   * @param forderungen die Forderungen
   * @return höchste Zinszeit, mindestens 0
   */
  public static int bestimmeHoechsteZinszeit(Forderung[] forderungen) { // NO_UCD
                                                                        // (use
                                                                        // private)
    if (ArrayUtil.getLength(forderungen) == 0) {
      return 0;
    }
    // Starts at 0 and only rises, so entries with negative interest time, null entries and entries
    // whose calculation throws all leave the result unchanged.
    int result = 0;
    for (Forderung forderung : forderungen) {
      if (forderung == null) {
        continue;
      }
      try {
        int tmp = Calc.getZinszeit(forderung.getEingangsdatum(), forderung.getFaelligkeitsdatum());
        if (tmp > result) {
          result = tmp;
        }
      } catch (Exception e) {
        // ignored
      }
    }
    return (result < 0) ? 0 : result;
  }

}
