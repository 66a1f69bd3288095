/*
 * Evaluates billing expressions to a double. A blank expression gives 0, and a plain number is
 * parsed with comma or point as the decimal separator. A %Name% token is read from the amounts
 * stored by setzeWerte, and an EP_ prefix applies a Konditionen list to an inner expression. Any
 * other form is split by AusdruckMatcher as operator(left;right) and both sides are evaluated
 * recursively. setzeWerte must be called before berechne, because every lookup reads the fields it
 * sets, and failures surface as AbrechnungsParserException.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.data.Konditionen;

import de.melvivan.aia.inka.core.utils.Calc;
import de.melvivan.aia.inka.core.utils.Helfer;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Berechnet Abrechnungsausdruecke mit Aktenwerten, Zahlen und Operatoren.
 */
public class AbrechnungsParser {

  private static final Logger logger = LoggerFactory.getLogger(AbrechnungsParser.class);

  static final String gsK_Parser_BruttoZahlung = "BruttoZahlung";
  static final String gsK_Parser_Betrag = "Betrag";
  static final String gsK_Parser_NettoZahlung = "NettoZahlung";
  static final String gsK_Parser_Bankspesen = "Bankspesen";
  static final String gsK_Parser_PPB = "PPB";
  static final String gsK_Parser_MwSt = "MwSt";
  static final String gsK_Parser_GLV_BV = "(GLV_BV|BV_GLV)";
  static final String gsK_Parser_SLV_BV = "(SLV_BV|BV_SLV)";
  static final String gsK_Parser_VVC_BV = "(VVC_BV|BV_VVC)";
  
    /**
     * Matches a whole expression of the form %Name%, where Name is one of the keys above and
     * either order of the BV pairs is allowed. Matcher.matches needs the entire trimmed string to
     * fit, so '%Betrag%' matches but '%Betrag%1' does not.
     */
    Pattern mISZahl = Pattern.compile("%("+gsK_Parser_Bankspesen+
        "|"+
        gsK_Parser_PPB+
        "|"+
        gsK_Parser_MwSt+
        "|"+
        gsK_Parser_BruttoZahlung+
        "|"+
        gsK_Parser_Betrag+
        "|"+
        gsK_Parser_GLV_BV+
        "|"+
        gsK_Parser_SLV_BV+
        "|"+
        gsK_Parser_NettoZahlung+
        "|"+
        gsK_Parser_VVC_BV+
        ")%");
  
    private double mdBruttoZahlung;
    private double mdNettoZahlung;
    /**
     * The HW variants are returned instead of the plain ones when berechne finds the requested
     * currency equal to the house currency.
     */
    private double mdBruttoZahlungHW;
    private double mdNettoZahlungHW;
    private double mdSLV_BV;
    private double mdGLV_BV;
    private double mdBankspesen;
    private double mdVVC_BV;
    private double mdPPB;
    private double mdPPBHW;
    private Konditionen[] mSLV_EP;
    private Konditionen[] mdVVC_EP;
    /**
     * Passed to calculateEP as its first argument; mdBiasHW is used instead for the house
     * currency.
     */
    private double mdBias;
    private double mdBiasHW;
    /**
     * Only written to the debug log in berechne; no calculation reads it.
     */
    private long mlWid;
    private double mdMwST;

  AbrechnungsParser() {}
  
  public void setzeWerte(long llWaehrung, double vdBruttozahlung, double vdNettozahlung, double vdBruttozahlungHW, double vdNettozahlungHW,double vdBankspesen, double vdPPB, double vdPPBHW, double vdBias, double vdBiasHW,
                         double vdGLV_BV, double vdSLV_BV, Konditionen vSLV_EP[], double vdVVC_BV, Konditionen vVVC_EP[], double vdMwSt)
  {
      mlWid = llWaehrung;
      mdBruttoZahlung   = vdBruttozahlung;
      mdNettoZahlung    = vdNettozahlung;
      mdBruttoZahlungHW = vdBruttozahlungHW;
      mdNettoZahlungHW  = vdNettozahlungHW;
      mdBankspesen      = vdBankspesen;
      mdPPB             = vdPPB;
      mdPPBHW           = vdPPBHW;
      mdBias            = vdBias;
      mdBiasHW          = vdBiasHW;
      mdGLV_BV          = vdGLV_BV;
      mdSLV_BV          = vdSLV_BV;
      mSLV_EP           = vSLV_EP;
      mdVVC_BV          = vdVVC_BV;
      mdVVC_EP          = vVVC_EP;
      mdMwST            = vdMwSt;
      // Null condition arrays are replaced by empty ones, so the EP branch of berechne never hands
      // a null array to calculateEP.
      if (mSLV_EP==null)
          mSLV_EP = new Konditionen[0];
      if (mdVVC_EP == null)
          mdVVC_EP = new Konditionen[0];
  }

  /**
   * Ermittelt den Ausdruck
   * 
   * 
   * @param  hauswaehrungID, rsAusdruck
   * @return Ergebnis der Berechnung.
   * @throws AbrechnungsParserException wenn der Ausdruck nicht geparst werden konnte
   */
  double berechne(final int hauswaehrungID, String rsAusdruck, int viWaehrungsID) throws AbrechnungsParserException {

    double ldErgebnis = 0.0;
    double ldLinks = 0.0;
    double ldRechts = 0.0;

    char lsOper = 0;

    // Decides for the whole recursion whether the HW amounts and mdBiasHW are used.
    final boolean lbIsHW = hauswaehrungID==viWaehrungsID;
    logger.debug("Parse: >>{}<< Waehrung : {}", rsAusdruck, mlWid);

    // A blank expression returns 0 at once, before trimming and without rounding.
    if(Helfer.isEmpty(rsAusdruck)) {
      return 0d;
    }

    rsAusdruck = rsAusdruck.trim();

    if(rsAusdruck.startsWith("EP_")) {

      logger.debug("Starte EP parsing");
      try {

        // The expected layout is EP_XXX(inner). Characters 3 to 5 select the list (VVC,
        // case-insensitive; anything else takes the SLV list), and index 6 and the last character
        // are dropped as brackets. For example, 'EP_VVC(%Betrag%)' evaluates '%Betrag%'. A string
        // too short for these indexes ends in the catch below.
        final boolean lbVVC = rsAusdruck.substring(3,6).equalsIgnoreCase("VVC");
        final double ldBetrag = berechne(hauswaehrungID, rsAusdruck.substring(7,rsAusdruck.length() -1), viWaehrungsID);
        final Konditionen[] actKon = lbVVC ? mdVVC_EP : mSLV_EP;
        ldErgebnis = ImportAktenServiceBVAnlegenBuchungUtil.calculateEP( lbIsHW ? mdBiasHW : mdBias,  ldBetrag, actKon);

      }catch (Exception e) {
        logger.warn("Fehler beim EP parsen:", e);
        throw new AbrechnungsParserException("Fehler beim EP parsen: >>" + rsAusdruck + "<<");
      }

    }else if(istZahl(rsAusdruck)) {

      logger.debug("Starte Zahl parsing");
      try {
        // istZahl already accepted this string with the same comma replacement, so '12,50' parses
        // to 12.5; if parsing still failed, the result would stay 0.
        ldErgebnis = Double.parseDouble(rsAusdruck.replace(',', '.'));
      }catch (Exception e) {
        logger.warn("Fehler beim Zahl parsen:", e);
      }

    }else if(mISZahl.matcher(rsAusdruck).matches()) {

      logger.debug("Starte Aktenwert parsing");
      try {
        // Strips the surrounding % signs, so '%PPB%' looks up 'PPB'; a failure is only logged and
        // leaves the result at 0.
        ldErgebnis = holeAktenWert(rsAusdruck.substring(1, rsAusdruck.length()-1), lbIsHW);
      }catch (Exception e) {
        logger.warn("Fehler beim Aktenwert Ausdruck parsen:", e);
      }

    }else {

      // An expression that is neither a number, a %Name% token nor EP_ must have the form
      // op(left;right) here.
      AusdruckMatcher lAusdruckMatcher = new AusdruckMatcher(rsAusdruck);
      if(!lAusdruckMatcher.match()) {
        // An expression that cannot be split throws; failures after a successful split are
        // logged and thrown as well.
        throw new AbrechnungsParserException("Parserexception bei : >>" + rsAusdruck +"<<");
      }

      logger.debug("Starte Berechnungs Ausdruck parsing");
      
      try {
          
        // Only the first character is used, because match always cuts the operator to one
        // character.
        lsOper = lAusdruckMatcher.getOperator().charAt(0);

        // Both operands are evaluated before the operator is checked, so an unknown operator is
        // reported only after both sides succeed.
        ldLinks = berechne(hauswaehrungID, lAusdruckMatcher.getLinks(), viWaehrungsID);
        ldRechts = berechne(hauswaehrungID, lAusdruckMatcher.getRechts(), viWaehrungsID);

        switch (lsOper) {
          case '+':
            ldErgebnis = ldLinks + ldRechts;
            break;
          case '-':
            ldErgebnis = ldLinks - ldRechts;
            break;
          case '*':
            ldErgebnis = ldLinks * ldRechts;
            break;
          case '/':
            if(Calc.isZero(ldRechts)) {
              // This exception is caught by the handler below, logged and thrown on to the
              // caller.
              throw new AbrechnungsParserException("Division by Zero: " + rsAusdruck);
            }
            ldErgebnis = ldLinks / ldRechts;
            break;

          case '%':
            // '%' takes the left operand as a percentage of the right: %(19;200) gives 19 / 100 *
            // 200 = 38.
            ldErgebnis= (ldLinks / 100d) * ldRechts;
            break;
            
          default:
            throw new AbrechnungsParserException("Unbekannter Operator: " + rsAusdruck);
        } // switch( lsOper )
    
    }catch (Exception e) {
        logger.warn("Fehler beim Berechnung Ausdruck parsen:", e);
        // Every failure in this block becomes a new exception naming this level's expression. This
        // includes nested AbrechnungsParserExceptions from the operands, so the top-level caller
        // sees the outermost text, and the original exception is only logged.
        throw new AbrechnungsParserException("Fehler beim Berechnung Ausdruck parsen: >>" + rsAusdruck + "<<");
      }
    }    // else

    // Calc.runden(..., 2) is applied at every recursion level, so each parent works with
    // sub-results already passed through it, not only the final value.
    final double ergebnis = Calc.runden(ldErgebnis, 2);
    logger.debug("Ergebnis von: >>{}<< : {}", rsAusdruck, ergebnis);

    return ergebnis;
  }

  /**
   *
   * Einfache Prüfung ob eine Zahl vorliegt.
   *
   * @param rsAusdruck The string to parse for a Double.
   * @return            true, if rsAusdruck is a double
   */
  private boolean istZahl(String rsAusdruck) {
      try
      {
          // Double.parseDouble also accepts forms such as '1e3'. Because the comma becomes a point
          // first, '1,5' counts as a number.
          Double.parseDouble(rsAusdruck.replace(',', '.'));
          return true;
      } catch (NumberFormatException nfe) {
          return false;
      }
  }

  /**
   * Zerlegt einen Ausdruck der Form Operator(Links;Rechts) in seine Teile.
   */
  class AusdruckMatcher{

    private String msAusdruck = null;
    private String msLinks = null;
    private String msRechts = null;
    private String msOperator = null;
    public AusdruckMatcher(final String rsAusdruck) {
      msAusdruck = rsAusdruck;
    }
    /**
     * rsLinks
     * @return the links
     */
    public String getLinks() {return msLinks;}
    /**
     * rsOperator
     * @return the operator
     */
    public String getOperator() {return msOperator;}
    /**
     * rsRechts
     * @return the rechts
     */
    public String getRechts() {return msRechts;}
    /**
     * @return true, wenn der Ausdruck in Operator, Links und Rechts zerlegt werden konnte
     */
    public boolean match() {

      boolean lbTreffer = false;
      int liPos = 0;
      int liEbene = 0;

      // The bracket must sit at index 1, so the operator is always exactly one character, and the
      // expression must end in ')'.
      if(msAusdruck.charAt(1) == '(' && msAusdruck.charAt(msAusdruck.length()-1) == ')') {
        final char[] lsInKLammer = msAusdruck.substring(2, msAusdruck.length()-1).toCharArray();

        // The depth counter skips semicolons inside nested brackets, so the first top-level ';' is
        // the split point.
        for (int i = 0; i < lsInKLammer.length; i++) {
          if(lsInKLammer[i] == '(') {
            liEbene++;
          }else if(lsInKLammer[i] == ')') {
            liEbene--;
          }else if(lsInKLammer[i] == ';' && liEbene == 0) {
            liPos = i;
            break;
          }
        }

        // liPos stays 0 when there is no top-level ';' and also when ';' is the first inner
        // character (an empty left side); both count as no match.
        if(liPos != 0) {
          msOperator = msAusdruck.charAt(0) + "";
          // Positions in the inner array are offset by 2. For '+(%Betrag%;*(2;3))', the ';' is at
          // inner index 8, so the left side is characters 2 to 9, '%Betrag%', and the right side
          // is '*(2;3)'.
          msLinks = msAusdruck.substring(2, liPos+2);
          msRechts = msAusdruck.substring(liPos+3, msAusdruck.length()-1);
          lbTreffer =  true;
        }
      }
      return lbTreffer;
    }
  }; // class AusdruckMatcher

  /**
   * Extrahiert die zu den Buchungsschlüsseln zugehörigen Werte aus der Vorgang und Kundeneinstellungen
   * @param ausdruck
   */
  private double holeAktenWert(final String ausdruck, final boolean vbIsHW) throws AbrechnungsParserException {

    // The starting 1.0 is overwritten in every branch that returns.
    double ldErgebnis=1.0d;

    if(ausdruck.matches(gsK_Parser_Bankspesen)){
      ldErgebnis= mdBankspesen;

    }else if( (ausdruck.matches(gsK_Parser_BruttoZahlung))||  (ausdruck.matches(gsK_Parser_Betrag)) ){
      ldErgebnis= (vbIsHW)? mdBruttoZahlungHW : mdBruttoZahlung ;

    }else if(ausdruck.matches(gsK_Parser_NettoZahlung)){
      ldErgebnis= (vbIsHW)? mdNettoZahlungHW : mdNettoZahlung ;

    }else if(ausdruck.matches(gsK_Parser_SLV_BV) ) {
      ldErgebnis= mdSLV_BV;

    }else if(ausdruck.matches(gsK_Parser_GLV_BV)){
      ldErgebnis= mdGLV_BV;

    }else if(ausdruck.matches(gsK_Parser_VVC_BV)){
        ldErgebnis= mdVVC_BV;

    }else if(ausdruck.matches(gsK_Parser_PPB)){
      ldErgebnis= (vbIsHW)? mdPPBHW : mdPPB ;

    }else if(ausdruck.matches(gsK_Parser_MwSt)){
      ldErgebnis= mdMwST;

    }else{
      // Through berechne this branch is not reached, because mISZahl already limits the names to
      // those handled above.
      throw new AbrechnungsParserException("Undefined ISZahl: " + ausdruck);

    } // end if...else if...else

    return ldErgebnis;

  }

  /**
   * Fehler beim Parsen eines Abrechnungsausdrucks.
   */
  public static class AbrechnungsParserException extends Exception{
    private static final long serialVersionUID = 1L;
    private String msAusdruck = null;

    public AbrechnungsParserException(final String rsAusdruck) {
      // super() is called without a message, so getMessage() returns null; the text is available
      // only through getAusdruck.
      super();
      msAusdruck = rsAusdruck;
    }
    /**
     * rsAusdruck
     * @return the ausdruck
     */
    public String getAusdruck() {
      return msAusdruck;
    } // end getAusdruck()

  }; // exception AbrechnungsParserException

} // class AbrechnungsParser
