package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.impl;

import com.calvalia.server.aia.communication.EreignisDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.Konstanten;

import de.melvivan.aia.inka.core.utils.Calc;
import de.melvivan.aia.inka.core.utils.Helfer;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.util.AktionUtil;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers shared by the template XML actions: value formatting, currency conversion, and
 * remaining and repayment amounts of an Akte. Every method is stateless apart from the cached
 * locale list.
 */
abstract class VorlageXMLHelfer {
	
	private final static Logger logger = LoggerFactory.getLogger(VorlageXMLHelfer.class);
	/**
	 * Read once when the class loads. getLocaleViaAllLocales scans this array in the JVM's own
	 * order.
	 */
	private static Locale[] allLocales = Locale.getAvailableLocales();
	


	/**
	 * Formatiert value
	 * @param vValue
	 * @param vFormat
	 */
    protected static String getFormattedValue(double vValue, int vFormat, DecimalFormat decimalFormat){
    	// Boxing to Double sends primitive values through the Double branch of the Object
    	// overload.
    	return getFormattedValue(new Double(vValue), vFormat, decimalFormat);
    }
    
	/**
	 * Formatiert value
	 * @param lValue
	 * @param vFormat
	 */
    protected static String getFormattedValue(Object lValue, int vFormat, DecimalFormat decimalFormat){
		// Stays empty for null, for types other than String, Double and BigDecimal, and when
		// formatting throws.
		String lsForm = "";
		if (lValue == null) {
			return lsForm;
		}
		// Formatter item wird als Text übergeben für Rest abrechnungstabelle
		// wenn Format Zahl sein soll, dann Objekt Double übergeben

		DefaultFormatterFactory defaultFormatterFactory = new DefaultFormatterFactory();
		// Strings are never run through the number formatter. Only other types get decimalFormat
		// as their default formatter.
		if(!(lValue instanceof String)){
			defaultFormatterFactory.setDefaultFormatter(new NumberFormatter(decimalFormat));				
		}
		
		try {
			if (lValue instanceof String)
				switch (vFormat) {
				// Format 3 reads the String as a date and prints it in German medium style.
				case 3:
					lsForm = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMANY)
							.format(Calc.toDateObject((String) lValue));
					break;
				default:
					lsForm = (String)lValue;
					break;
				}
			else if (lValue instanceof Double) {
				switch (vFormat) {
				// Format 2 scales values below 1 by 100. For example, 0.05 becomes 5.0 and then
				// "5,00". A value of 1.0 or more is formatted as it is.
				case 2:
					// hack fuer warnfaktor, der liegt als Zahl < 1 zurueck
					double ldFaktor = ((Double) lValue).doubleValue() < 1 ? 100
							: 1;
					lValue = new Double(((Double) lValue).doubleValue()
							* ldFaktor);
					lsForm = defaultFormatterFactory.getDefaultFormatter()
							.valueToString(lValue);
					break;
				// Format 4 truncates to int and pads to two digits. For example, 7.9 gives "07"
				// and 12.0 gives "12". The decimal formatter is bypassed here.
				case 4:
					// Bei Uhrzeit wird PLZ Formatter benutzt, daher hier
					// separater Block, um evtl. Fuehrende Null nicht zu
					// verlieren
					int ldValue = ((Double) lValue).intValue();
					if (ldValue < 10) {
						lsForm = "0" + ldValue;

					} else
						lsForm = "" + ldValue;
					break;
				default:
					lsForm = defaultFormatterFactory.getDefaultFormatter().valueToString(lValue);
					break;
				}
			} else if (lValue instanceof BigDecimal) {
				switch (vFormat) {
				case 2:
					// hack fuer prozentwerte, die liegen als Zahl < 1 zurueck
					lValue = (BigDecimal)lValue;
					// Same percentage rule as for Double, without rounding. For example, 0.075
					// moves two places right to 7.5.
					if (BigDecimal.ONE.compareTo((BigDecimal)lValue) > 0) {
						lValue = ((BigDecimal)lValue).movePointRight(2);
					}
					lsForm = defaultFormatterFactory.getDefaultFormatter().valueToString(lValue);
					break;
				case 4:
					// Bei Uhrzeit wird PLZ Formatter benutzt, daher hier
					// separater Block, um evtl. Fuehrende Null nicht zu
					// verlieren
					lValue = (BigDecimal)lValue;
					// The BigDecimal keeps its scale in the output. For example, 5 gives "05", but
					// 5.00 gives "05.00".
					if (BigDecimal.TEN.compareTo((BigDecimal)lValue) > 0) {
						lsForm = "0" + lValue;
					} else {
						lsForm = lValue + "";
					}
					break;
				default:
					lsForm = defaultFormatterFactory.getDefaultFormatter().valueToString(lValue);
					break;
				}
			}		
		} catch (ParseException lPE) {
			// On ParseException or NullPointerException, lsForm keeps its value from before the
			// failing step, normally "".
			logger.error("Konnte Wert " + lValue + " nicht formatieren.", lPE);
		}  catch (NullPointerException lNPE) {
			// Wird der Wert im Formatter nicht gelesen, steht NPE im catch-block
			logger.error("NPE bei " + lValue, lNPE);
		}
				
		
		return lsForm;
	}
    
    /**
     * Bekommt bei Währung null, dann wird Kürzel EUR benutzt!
     * @param waehrungsKuerzel
     */
	protected static DecimalFormat getDecimalFormat(String waehrungsKuerzel, Locale locale, boolean mitKuerzel) {
		// A null or empty code falls back to "EUR", so mitKuerzel=true always appends a code.
		if(waehrungsKuerzel == null || waehrungsKuerzel.length() == 0) { 
			waehrungsKuerzel = "EUR";
		}
				
		// decimalfactory fuer fuer Geldbetraege
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
		
		// The symbols are changed before the pattern is applied. applyLocalizedPattern reads the
		// pattern with these symbols, so "." has to be the grouping sign and "," the decimal sign
		// at that point.
		DecimalFormatSymbols decimalFormatDecimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
		// The currency symbol is replaced by the ISO code of the locale, so no local sign such as
		// € appears.
		decimalFormatDecimalFormatSymbols.setCurrencySymbol(decimalFormatDecimalFormatSymbols.getInternationalCurrencySymbol());
		// Comma decimals and dot grouping are forced whatever the locale is.
		decimalFormatDecimalFormatSymbols.setDecimalSeparator(',');
		decimalFormatDecimalFormatSymbols.setMonetaryDecimalSeparator(',');
		decimalFormatDecimalFormatSymbols.setGroupingSeparator('.');
		decimalFormat.setDecimalFormatSymbols(decimalFormatDecimalFormatSymbols);
		
		if(mitKuerzel){
			// For example, 1234.5 gives "1.234,50 EUR": thousands grouping, exactly two decimals,
			// and the code after a space.
			decimalFormat.applyLocalizedPattern("#.##0,00" + " " + waehrungsKuerzel);
		} else {
			decimalFormat.applyLocalizedPattern("#.##0,00");
		}
		return decimalFormat;
	}

	/**
	 * Liefert zum Währungscode ("EUR", "USD", ...) das erste passende Locale, sonst GERMANY.
	 * @param currency
	 * @param connection
	 * @throws SQLException 
	 */
	protected static Locale getLocaleByCurrency(String currency, Connection connection) throws SQLException {
		// A null code gives GERMANY without scanning the locales.
		if(currency == null){
			return Locale.GERMANY;
		} else {
			return getLocaleViaAllLocales(currency);
		}
	}
	
	/**
	 * Returns the first locale whose default currency code matches, ignoring case. Several locales
	 * can share a code, and the JVM's locale order decides which one wins. An unknown code gives
	 * GERMANY.
	 */
	private static Locale getLocaleViaAllLocales(String currency) {
		// Bruteforce ueber alle verfuegbaren Locales
		for(int i = 0; i < allLocales.length; i++) {
			
			NumberFormat lFormat = NumberFormat.getCurrencyInstance(allLocales[i]);				
			if(lFormat.getCurrency().getCurrencyCode().equalsIgnoreCase(currency)){
				return (allLocales[i]);
			}						
		}
		return Locale.GERMANY;
	}

	/**
	 * 
	 * @param rBeteiligter Evtl. leere oder nullizierte Daten sind hier ein Fehler.
	 * @param connection
	 */
	protected static String getAnrede(Beteiligter rBeteiligter, Connection connection) {
		try {
			// Any exception, not only SQLException, ends in an empty salutation plus a warning.
			return AktionUtil.getAnrede(connection, rBeteiligter);
		} catch (Exception e) {
			logger.warn("Keine Anreden vorhanden\n" + e.getMessage());
			return "";
		}
	}
	
	/**
	 * @param rPerson
	 * @param rAnsprechpartner
	 */
	protected static String createName3(Beteiligter rPerson, Ansprechpartner rAnsprechpartner){
		return AktionUtil.createName3(rPerson, rAnsprechpartner);
	}

	
	@Deprecated
	protected static Mitarbeiter getMitarbeiterById(long id, Connection connection) throws SQLException{
		return MitarbeiterDataCommunication.getMitarbeiter(connection, id);
	}
	
	protected static String getLaenderName(Connection connection, final String land) throws SQLException{
		StTabData data = StTabDataUtils.getLaender(connection);
		
		// No table or no row data gives null.
		if(data == null || data.getData() == null || data.getData().length == 1){
			return null;
		} else {
			// Countries are matched on TabAblText4, ignoring case. The returned name is TabKText,
			// or null when no row matches.
			StTabRow row = (StTabRow) CollectionUtils.find(Arrays.asList(data.getData()),  new Predicate(){
				public boolean evaluate(Object object) {
					StTabRow row = (StTabRow) object;
					return StringUtils.equalsIgnoreCase(row.getTabAblText4(), land);
				}								
			});
			return row == null ? null : row.getTabKText();
		}
	}
	
	
	/**
	 * Rechnet BV in Euro um
	 */
	protected static double getBVinEuro(Connection connection, Konditionen[] lKond){
		double ldWert = 0d;
		// Only the first Konditionen entry counts. An empty array gives 0.
		if(lKond.length > 0){
			try {
				// Currency id 0 is taken as an amount that is already in euro and is not
				// converted.
				ldWert = lKond[0].getWaehrung()==0 ? lKond[0].getWert() 
						: convertToEuro(connection, lKond[0].getWert(), StTabDataUtils.getWaehrungskuerzelById(connection, lKond[0].getWaehrung()));			
			} catch (SQLException e) {
				// A failed currency lookup is logged and the result stays 0.
				logger.error("Konnte die BV nicht umrechnen.", e);
			}
		}
		return ldWert;
	}	
	
	/**
	 * Rechnet einen beliebigen Betrag in Euro um
	 */
	protected static Double convertToEuro(Connection connection, Object rValue, String rsWKz) {

		// A null value or null code gives 0.0 instead of failing.
		if (rValue == null || rsWKz == null) {
			logger.warn("ConvertToEuro mit null Wert");
			return 0.0;
		} else {
			// Rates are per euro, so converting to euro divides. For example, 110 at a rate of 1.1
			// gives 100. When the rate cannot be found it is 1, so the amount passes through
			// unchanged.
			double ldKurs = getWaehrungskursByKuerzel(connection, rsWKz).doubleValue();
			Double ldUmgerechnet = null;
			
			// A zero amount short-circuits to 0 without dividing.
			if(com.calvalia.server.aia.system.helper.Calc.isZero(toDoubleB(rValue))) {
				ldUmgerechnet = 0d;
			} else {
				ldUmgerechnet = new Double(toDoubleB(rValue) / ldKurs);				
			}
		
			return ldUmgerechnet;
		}
	}
	/**
	 * Wandelt ein Objekt in Double um; null bleibt null, nicht lesbare Werte werden 0.
	 * @param rObject
	 */
	protected static Double toDouble(Object rObject){
		Double d = null;	
		// Integer, Long, BigDecimal and Strings go through toString parsing. Any text that cannot
		// be parsed becomes 0, not null.
		if(rObject instanceof Double || rObject instanceof Float){
			d = ((Number) rObject).doubleValue();
		} else {
			try {
				d = (rObject == null) ? null : new Double(rObject.toString());
			} catch (Exception e) {						
				d = 0d;
			}
		}
		return d;
	}
	
	/**
	 * Wandelt ein Objekt in double um; null wird 0.
	 * @param rObject
	 */
	protected static double toDoubleB(Object rObject){
		Double lDouble = toDouble(rObject);
		if(lDouble == null) {
			return 0.0;
		} 
		return lDouble.doubleValue();
	}
	
	/**
	 * Findet den richtigen Kurs und liefert diesen. Im Fehlerfall wird 1 zurückgegeben.
	 * @param connection
	 * @param kuerzel
	 */
	protected static BigDecimal getWaehrungskursByKuerzel(Connection connection, String kuerzel){
		StTabData data = null;
		try {
			data = StTabDataUtils.getWaehrungen(connection);
		} catch (SQLException e) {
			logger.error("Fehler beim Laden der Währungen!");
		}
		// A missing or empty currency table gives a rate of 1 so that conversions still produce a
		// number.
		if(data == null || data.getData() == null || data.getData().length == 0){
			logger.warn("Keine Währungen gefunden! Darf nicht vorkommen! Kurs 1.0 wird zurückgegeben!");
			return BigDecimal.ONE;
		} else {
			for(int i = 0;i < data.getData().length;i++){
				StTabRow row = data.getData()[i];
				// Currency codes are matched on TabKText, ignoring case. The rate is read from
				// TabAblText1.
				if(StringUtils.equalsIgnoreCase(row.getTabKText(), kuerzel)){
					// Text that cannot be parsed throws NumberFormatException out of this method.
					// Only the SQLException above is caught.
					BigDecimal result = new BigDecimal(row.getTabAblText1());
					// Scaled to 8 decimal places, rounding half up. For example, 1.123456789
					// becomes 1.12345679.
					result = result.setScale(Helfer.WAEHRUNGSKURS_SCALE, BigDecimal.ROUND_HALF_UP);
					return result;
				}
			}
			// An unknown code also gives 1.
			return BigDecimal.ONE;
		}
	}
	
	
	protected static double convertFromEuro(Connection connection, double vdValue, String rsWKz){
		return convertFromEuro(connection, new Double(vdValue), rsWKz);
	}
	/**
	 * Rechnet einen beliebigen Betrag aus Euro um
	 * 
	 * @param rValue
	 *            Euro Betrag
	 * @param rsWKz
	 *            Waehrungskuerzel (USD, TRL etc)
	 * @return Geld Betrag in der gegebenen Waehrung
	 */
	protected static Double convertFromEuro(Connection connection, Object rValue, String rsWKz) {
		// Multiplies by the per-euro rate. For example, 100 euro at a rate of 1.1 gives 110. There
		// is no null check on the code: a null code just finds no row and uses rate 1.
		double ldKurs = getWaehrungskursByKuerzel(connection, rsWKz).doubleValue();
		Double ldUmgerechnet = null;
		
		if(com.calvalia.server.aia.system.helper.Calc.isZero(toDoubleB(rValue))) {
			ldUmgerechnet = 0d;
		} else {
			ldUmgerechnet = new Double(toDoubleB(rValue) * ldKurs);
		}	
		
		return ldUmgerechnet;		
	}
	
	/**
	 * 
	 * @param lAkte
	 */
	protected static boolean getGL_V_imInland(Akte lAkte) {
		// When a creditor's representative is set, that country decides. Otherwise the creditor's
		// country decides. Only "de" counts as domestic.
		if(lAkte.getGlVertreter() != null){
			return "de".equalsIgnoreCase(lAkte.getGlVertreter().getLand());
		} else {
			return "de".equalsIgnoreCase(lAkte.getGlaeubiger().getLand());
		}
	}
	
	/**
	 * Gibt ein Belegdatum aus den Buchungen einer Akte zurueck
	 * 
	 * @return NULL wenn keine Buchungen gefunden wurden
	 * @throws SQLException
	 */
	protected static String getBuchungsDatum(Connection connection, Akte akte) throws SQLException {
		// Returns null when the Akte has no Ereignisse. BelegDatum values are compared as strings,
		// and the first Buchung seen is the starting value.
		Ereignis[] ereignisse = loadEreignisseByAkte(connection, akte);
		String buchungsdatum = null;
		if (ereignisse == null)
			return buchungsdatum;
		for (int i = 0; i < ereignisse.length; i++) {
			Buchung[] laBuchungen = ereignisse[i].getBuchungen();
			for (int j = 0; j < laBuchungen.length; j++) {
				if (buchungsdatum == null)
					buchungsdatum = laBuchungen[j].getBelegDatum();
				else if (laBuchungen[j].getBelegDatum().compareTo(buchungsdatum) > 0)
					buchungsdatum = laBuchungen[j].getBelegDatum();
			}
		}
		return buchungsdatum;
	}
	
	protected static double convertMitKurs(double betragHF, double ldLocalKurs){
		return com.calvalia.server.aia.system.helper.Calc.runden(betragHF * ldLocalKurs, 2);	
	}

	/**
	 * Berechnet die Bearbeitungsverguetung in HW-Waehrung (NETTO!)
	 * 
	 * @throws SQLException
	 */
	protected static double getBearbeitungsverguetungHWNetto(Connection connection, Akte akte) throws SQLException {
		return com.calvalia.server.aia.system.helper.Calc.getBearbeitungsverguetungNetto(akte.getKonditionen(), StTabDataUtils.resolveWaehrungsID(
			StTabDataUtils.getWaehrungen(connection), getHausWaehrung()));
	}
	
	/**
	 * @return Hauswaehrung, wie sie in stfirma definiert ist
	 */
	protected static String getHausWaehrung() {
		return InkaServerProperties.getHausWaehrung();
	}
	
	protected static String getFaxPrefix(){
		return InkaServerProperties.getString("fax.prefix", "fax#");
	}
	
	protected static String getFaxPostfix(){
		return InkaServerProperties.getString("fax.postfix", "@fax.example");
	}
	
	/**
	 * Gibt den Betrag des fruehesten BV-Ereignisses (GLV an AIA) zurueck (keine
	 * Tilgungen)
	 * 
	 * @throws SQLException
	 */
	protected static double getBV_AIA_HW_Netto(Connection connection, Akte akte) throws SQLException {
		double ldBetrag = 0;
		Ereignis[] ereignisse = loadEreignisseByAkte(connection, akte);
		Ereignis lDieBuchung = null;
		if (ereignisse == null)
			return ldBetrag;
		for (int i = 0; i < ereignisse.length; i++) {
			// Only Ereignisse with purpose BV, debtor GLV and creditor AIA count. The earliest
			// EreignisDatum, compared as strings, wins.
			if ("BV".equalsIgnoreCase(ereignisse[i].getZweck())
					&& "GLV".equalsIgnoreCase(ereignisse[i].getDebitor())
					&& "AIA".equalsIgnoreCase(ereignisse[i].getKreditor())) {
				if (lDieBuchung == null)
					lDieBuchung = ereignisse[i];
				else if (lDieBuchung.getEreignisDatum().compareTo(ereignisse[i].getEreignisDatum()) > 0) {
					lDieBuchung = ereignisse[i];
				}
			}
		}
		if (lDieBuchung != null) {
			// Returns the BW amount of that Ereignis. When no match is found the result is 0.
			ldBetrag = lDieBuchung.getBetragBW();
		}
		return ldBetrag;
	}
	
	/**
	 * Gibt die Restforderung einer Akte zurueck
	 * 
	 * @param rAkte
	 * @param connection
	 * @throws SQLException
	 */
	protected static double getRestHauptforderung(Connection connection, Akte rAkte) throws SQLException {
		Ereignis[] ereignisse = loadEreignisseByAkte(connection, rAkte);
		// Remaining amount = claim total minus all TG repayments. The result can be negative when
		// more was repaid than claimed.
		double ldForderung = com.calvalia.server.aia.system.helper.Calc.getHauptforderung(rAkte.getForderungen());
		double ldTilgung = getTilgungHF(ereignisse);
		return ldForderung - ldTilgung;
	}
	
	/**
	 * Gibt die Gesamtsumme der Tilgungshauptforderung zurueck (nicht die REST
	 * Hauptforderung)
	 * 
	 * @param raEreignisse
	 */
	protected static double getTilgungHF(Ereignis[] raEreignisse) {
		double ldValue = 0;
		if (raEreignisse == null)
			return ldValue;
		for (int i = 0; i < raEreignisse.length; i++) {
			// Only Ereignisse with purpose TG count as repayments. The getTilgung* methods below
			// use the same rule.
			if ("TG".equalsIgnoreCase(raEreignisse[i].getZweck()))
				ldValue += raEreignisse[i].getBetragHF();
		}
		return ldValue;
	}
	
	/**
	 * Gibt die Restnebenforderung einer Akte zurueck
	 * 
	 * @param rAkte
	 * @param connection
	 * @throws SQLException
	 */
	public static double getRestNebenforderung(Connection connection, Akte rAkte) throws SQLException {
		Ereignis[] ereignisse = loadEreignisseByAkte(connection, rAkte);
		double ldForderung = com.calvalia.server.aia.system.helper.Calc.getAkteNebenforderung(rAkte);
		double ldTilgung = getTilgungNF(ereignisse);
		return ldForderung - ldTilgung;
	}
	
	/**
	 * Gibt die Gesamtsumme der Tilgungsnebenforderung zurueck (nicht die REST
	 * Nebenforderung)
	 * 
	 * @param raEreignisse
	 */
	protected static double getTilgungNF(Ereignis[] raEreignisse) {
		double ldValue = 0;
		if (raEreignisse == null)
			return ldValue;
		for (int i = 0; i < raEreignisse.length; i++) {
			if ("TG".equalsIgnoreCase(raEreignisse[i].getZweck()))
				ldValue += raEreignisse[i].getBetragNF();
		}
		return ldValue;
	}
	
	/**
	 * Gibt die Restzinsen einer Akte zurueck
	 * 
	 * @param rAkte
	 * @param connection
	 * @throws SQLException
	 */
	protected static double getRestZinsen(Connection connection, Akte rAkte) throws SQLException {
		Ereignis[] ereignisse = loadEreignisseByAkte(connection, rAkte);
		return com.calvalia.server.aia.system.helper.Calc.getZinsen(rAkte.getForderungen()) - getTilgungZinsen(ereignisse);
	}
	
	/**
	 * Gibt die Gesamtsumme der Tilgungszinsen zurueck (nicht die REST Zinsen)
	 * 
	 * @param raEreignisse
	 */
	protected static double getTilgungZinsen(Ereignis[] raEreignisse) {
		double ldValue = 0;
		if (raEreignisse == null)
			return ldValue;
		for (int i = 0; i < raEreignisse.length; i++) {
			if ("TG".equalsIgnoreCase(raEreignisse[i].getZweck()))
				ldValue += raEreignisse[i].getBetragZinsen();
		}
		return ldValue;
	}	
	
	/**
	 * Gibt die Restspesen einer Akte zurueck
	 * 
	 * @param akte
	 * @param connection
	 * @throws SQLException
	 */
	protected static double getRestSpesen(Connection connection, Akte akte) throws SQLException {
		Ereignis[] ereignisse = loadEreignisseByAkte(connection, akte);
		// Mahnkosten serve as the expense total that the TG repayments are taken from.
		double ldSpesen = akte.getMahnkosten();
		ldSpesen -= getTilgungSpesen(ereignisse);
		return ldSpesen;
	}
	
	/**
	 * Gibt die Gesamtsumme der Tilgungsspesen zurueck (nicht die REST Spesen)
	 * 
	 * @param raEreignisse
	 */
	protected static double getTilgungSpesen(Ereignis[] raEreignisse) {
		double ldValue = 0;
		if (raEreignisse == null)
			return ldValue;
		for (int i = 0; i < raEreignisse.length; i++) {
			if ("TG".equalsIgnoreCase(raEreignisse[i].getZweck()))
				ldValue += raEreignisse[i].getBetragSpesen();
		}
		return ldValue;
	}
	
	/**
	 * Gibt die Restbv einer Akte zurueck
	 * 
	 * @param akte
	 * @param connection
	 * @throws SQLException
	 */
	protected static double getRestBV(Connection connection, Akte akte) throws SQLException {
			Ereignis[] ereignisse = loadEreignisseByAkte(connection, akte);
			return com.calvalia.server.aia.system.helper.Calc.getBearbeitungsverguetungNetto(akte) - getTilgungBV(ereignisse);
	}
	
	/**
	 * Gibt die Gesamtsumme der Tilgungsbearbeitungsverguetung zurueck (nicht die REST BV)
	 * 
	 * @param raEreignisse
	 */
	protected static double getTilgungBV(Ereignis[] raEreignisse) {
		double ldValue = 0;
		if (raEreignisse == null)
			return ldValue;
		for (int i = 0; i < raEreignisse.length; i++) {
			if ("TG".equalsIgnoreCase(raEreignisse[i].getZweck()))
				ldValue += raEreignisse[i].getBetragBV();
		}
		return ldValue;
	}
	
	protected static double getRestBVBrutto(Connection connection, Akte rAkte, double vbMwSt) throws SQLException {
		double restbv = getRestBV(connection, rAkte);
		// vbMwSt is a fraction. For example, a remaining BV of 100 with 0.19 gives 119.
		return restbv + (restbv * vbMwSt);
	}	
	
	
	/**
	 * Gibt die Tilgungsgesamtsumme zurueck
	 * 
	 * @param connection
	 * @param rAkte
	 * @throws SQLException 
	 */
	protected static double getGesamtTilgung(Connection connection, Akte rAkte) throws SQLException {
		// A null Akte gives 0. A null Ereignis array also gives 0, because each part returns 0 for
		// null.
		if (rAkte == null) {
			return 0;
		}
		
		Ereignis[] laEreignise = loadEreignisseByAkte(connection, rAkte); // NULL kann vorkommen
		double ldTGV = getTilgungBV(laEreignise);
		double ldTGeKO = getTilgungGeKo(laEreignise); 
		double ldTHF = getTilgungHF(laEreignise);
		double ldTNF = getTilgungNF(laEreignise);
		double ldTSpesen = getTilgungSpesen(laEreignise);
		double ldTZinsen = getTilgungZinsen(laEreignise);
		
		return ldTGV + ldTGeKO + ldTHF + ldTNF + ldTSpesen + ldTZinsen;
	}
	/**
	 * Gibt die Gesamtsumme der TilgungsgerichtsKO zurueck (nicht die REST GK)
	 * 
	 * @param raEreignisse
	 */
	protected static double getTilgungGeKo(Ereignis[] raEreignisse) {
		double ldValue = 0;
		if (raEreignisse == null)
			return ldValue;
		for (int i = 0; i < raEreignisse.length; i++) {
			if ("TG".equalsIgnoreCase(raEreignisse[i].getZweck()))
				ldValue += raEreignisse[i].getBetragGK();
		}
		return ldValue;
	}
	
	/**
	 * Ermittelt die Restsumme EINER Akte
	 * 
	 * @param akte
	 * @param connection
	 * @throws SQLException
	 */
	public static double getRestSumme(Connection connection, Akte akte) throws SQLException {
		double ldSumme = 0;
		ldSumme += getRestHauptforderung(connection, akte);
		ldSumme += getRestNebenforderung(connection, akte);
		ldSumme += getRestZinsen(connection, akte);
		ldSumme += getRestSpesen(connection, akte);
		ldSumme += getRestBVBrutto(connection, akte, akte.getMwSt());
		return ldSumme;
	}
	
	/**
	 *  Ermittelt die Restsumme EINER Akte, BV nur bei Glaeubiger(-vertreter) im Inland mit MwSt
	 * @param akte
	 * @param connection
	 * @throws SQLException
	 */
	protected static double getRestSummeDE(Connection connection, Akte akte) throws SQLException {
		double ldSumme = 0;
		ldSumme += getRestHauptforderung(connection, akte);
		ldSumme += getRestNebenforderung(connection, akte);
		ldSumme += getRestZinsen(connection, akte);
		ldSumme += getRestSpesen(connection, akte);
		// VAT is added to the BV only when getGL_V_imInland is true. Otherwise the BV is counted
		// net.
		ldSumme += getRestBVBrutto(connection, akte, getGL_V_imInland(akte) ? akte.getMwSt() : 0);
		return ldSumme;
	}
	/**
	 * Summe für Korrespondent.
	 * @param connection
	 * @param akte
	 * @throws SQLException
	 */
	protected static double getRestSummeKor(Connection connection, Akte akte) throws SQLException {
		double ldSumme = 0;
		ldSumme += getRestHauptforderung(connection, akte);
		ldSumme += getRestNebenforderung(connection, akte);
		ldSumme += getRestZinsen(connection, akte);
		ldSumme += getRestSpesen(connection, akte);
		// VAT is added to the BV only when a Korrespondent is set and its country is "de".
		ldSumme += getRestBVBrutto(connection, akte, akte.getKorrespondent()==null||!"de".equalsIgnoreCase(akte.getKorrespondent().getLand())? 0 : akte.getMwSt());
		return ldSumme;
	}
	
	/**
	 * @param name
	 */
	protected static boolean beginsWithOneOfForderungswert(String name) {
		// Each prefix ends with "_" so that indexed names such as "ForderungsPos_Betrag_3" match.
		final String[] forderungswerte = { "ForderungsPos_Art_", "ForderungsPos_Nummer_", "ForderungsPos_RechDatum_",
				"ForderungsPos_Betrag_", "ForderungsPos_Fälligkeitsdatum_"};
		for (String forderungswert : forderungswerte) {
			if(StringUtils.startsWith(name, forderungswert)){
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Laedt alle Ereignisse zu einer Akte mit Buchungsdaten
	 * 
	 * @return Alle Ereignisse zu einer Akte
	 * @throws SQLException
	 */
	protected static Ereignis[] loadEreignisseByAkte(Connection connection, Akte akte) throws SQLException {
		Ereignis suchParam = new Ereignis();
		// Searches by AuftragID set to the Akte's ID. The result may be null, and the callers
		// handle that.
		suchParam.setAuftragID(akte.getID());
		return EreignisDataCommunication.findEreignis(connection, suchParam);
	}
	
	/**
	 * Filtert alle fuer Tilgung in der Uebersicht zur noch zu buchenden
	 * Tilgungen (Teilabr.) übriggebliebenen Ereignisse; leeres Array, wenn
	 * keine Ereignisse tilgungsfaehig sind oder alle schon getilgt wurden
	 * 
	 * @param maEreignisse
	 */
	protected static Ereignis[] getNochTeilabrechnen(Ereignis[] maEreignisse) {
		ArrayList<Ereignis> laTreffer = new ArrayList<Ereignis>();
		if (maEreignisse != null) {
			for (int i = 0; i < maEreignisse.length; i++) {
				// Keeps Ereignisse that are not yet in a partial statement, are not of order type
				// SAB or ZAB, and whose first Buchung is not booked "G". An Ereignis without
				// Buchungen is kept.
				if (!"J".equalsIgnoreCase(maEreignisse[i].getIstInTeilAbr())
						&& !"SAB".equalsIgnoreCase(maEreignisse[i].getAuftragsart())
						&& !"ZAB".equalsIgnoreCase(maEreignisse[i].getAuftragsart())
						&& (maEreignisse[i].getBuchungen() == null || !"G"
								.equalsIgnoreCase(maEreignisse[i].getBuchungen()[0].getBuchen())))
					laTreffer.add(maEreignisse[i]);
			}
		}
		return laTreffer.toArray(new Ereignis[0]);
	}
	
	/**
	 * Ermittelt die Summe der Forderungen, fuer die gerade Tilgungseingetragen
	 * wird
	 * 
	 * @param rEreignis
	 * @param connection
	 * @throws SQLException
	 */
	public static double getFremdGeld(Connection connection, Ereignis rEreignis) throws SQLException {
		// Delegates with the Ereignis's own Buchungen.
		return getFremdGeld(connection, rEreignis, rEreignis.getBuchungen());
	}

	/**
	 * Ermittelt die Summe der Forderungen, fuer die gerade Tilgung eingetragen
	 * wird wenn alle Buchungen zeitgleich erzeugt und bereits verarbeit wurden
	 * obwohl die Abrechnung noch nicht fertig ist (z.Bsp. AIARest und HFEingang
	 * als Ereignis jedoch erst HFAusgang)
	 * 
	 * @param rEreignis
	 * @param raBuchung
	 */
	public static double getFremdGeld(Connection connection, Ereignis rEreignis, Buchung[] raBuchung) throws SQLException {
		// Hauptforderung
		double ldBetrag = 0;
		// Eingangsbuchungen (Hauptforderung)
		double ldBetrag1 = 0;
		// Ausgangsbuchungen (Auslagen mit USt)
		double ldBetrag2 = 0;
		boolean lbFIda = false;
		
		// wenn es keine Tilgung war, dann wurde auch kein Geld ueberwiesen
		if (!rEreignis.getZweck().equalsIgnoreCase("TG")) {
			return 0;
		}
		// Only TG Ereignisse from SL to SLV or from SL to AIA carry third-party money. All others
		// give 0.
		if (!(vonNach(rEreignis, "SL", "SLV") || vonNach(rEreignis,
				"SL", "AIA"))) {
			return 0;
		}
		// A null array falls back to the Ereignis's own Buchungen.
		if (raBuchung == null)
			raBuchung = rEreignis.getBuchungen();
		if (raBuchung == null || raBuchung.length == 0)
			return 0;
		for (int i = 0; i < raBuchung.length; i++) {
			Buchung rBuchung = raBuchung[i];
			// Deleted Buchungen are skipped.
			if (rBuchung != null && !rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)) {
				// wenn min eine Buchung bereits ein FI Ereigniss erzeugt hat,
				// bestimmt sich der Betrag immer nur aus den offenen posten
				if (rBuchung.getFISDKz().equalsIgnoreCase("FI"))
					lbFIda = true;
				// Eingangsbuchungen (Tilgung)
				if (rBuchung.getSHKz().equalsIgnoreCase("H")
						&& rBuchung.getZweck().equalsIgnoreCase("TG")
						&& (rBuchung.getBeteiligter().equalsIgnoreCase("GL") || rBuchung
							.getBeteiligter().equalsIgnoreCase("GLV"))) {
					// Credit TG Buchungen of GL or GLV add to the incoming total.
					ldBetrag1 += rBuchung.getBetragHW();
				}
				// Ausgangsbuchungen (Forderungsausfall + MwSt)
				else if (rBuchung.getSHKz().equalsIgnoreCase("H")
						&& rBuchung.getFISDKz().equalsIgnoreCase("SD")
						&& rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) {
					// Credit SD Buchungen of AIA count with their VAT. For example, 100 at 0.19
					// adds 119.
					ldBetrag2 += rBuchung.getBetragHW();
					ldBetrag2 += rBuchung.getBetragHW() * rBuchung.getUSTPrz();
				}
				// wenn AIA die Auslagen trägt gehen die auf forderungsausfall
				if ("AIA".equalsIgnoreCase(rBuchung.getBeteiligter())
						&& "S".equalsIgnoreCase(rBuchung.getSHKz())
						&& "FI".equalsIgnoreCase(rBuchung.getFISDKz())
						&& "AL".equalsIgnoreCase(rBuchung.getZweck())) {
					// AIA debit FI AL expenses are added as well. With tax code V1 or VA the gross
					// amount is reduced to net. For example, 119 at a 19% rate gives 100.
					double ldActBetrag = rBuchung.getBetragHW();			
					if ("V1".equalsIgnoreCase(rBuchung.getUSTKz()) || 
							"VA".equalsIgnoreCase(rBuchung.getUSTKz())) {
						// Without an EreignisDatum, the VAT rate of today is used.
						String lsDate = rEreignis.getEreignisDatum() == null ? Calc.toISODate(new Date()) : rEreignis.getEreignisDatum();
						ldActBetrag = com.calvalia.server.aia.system.helper.Calc.runden(ldActBetrag / (1+getMwStAbPrz(connection, lsDate)));										
					}
					ldBetrag2 += ldActBetrag;					
				}
			}
		}
		// The result stays 0 until at least one Buchung is an FI booking. Then it is incoming
		// minus outgoing. For example, 500 - 119 = 381.
		if (lbFIda)
			ldBetrag = ldBetrag1 - ldBetrag2;
		else
			ldBetrag = 0;
		// The sign is dropped, so a surplus on the outgoing side also comes back positive.
		return Math.abs(ldBetrag);

	}
	
	
	/**
	 * 
	 * @param rEreignis
	 * @param lsVonDebit
	 * @param lsNachKredit
	 */
	protected static boolean vonNach(Ereignis rEreignis, String lsVonDebit, String lsNachKredit) {
		// A null role acts as a wildcard. Matching ignores case.
		return (lsVonDebit == null || lsVonDebit.equalsIgnoreCase(rEreignis.getDebitor()))
				&& (lsNachKredit == null || lsNachKredit.equalsIgnoreCase(rEreignis.getKreditor()));
	}
	
	/**
	 * Ermittelt fuer das angegebene Datum den Mehrwertsteuersatz-Wert
	 * 
	 * @param dateAsString Datum in ISO
	 * @param connection
	 * @throws SQLException
	 */
	protected static double getMwStAbPrz(Connection connection, String dateAsString) throws SQLException {
		// Expects an ISO date string. The rate is looked up for that date.
		Date date = Calc.toDateObject(dateAsString);

		return StTabDataUtils.getMwst(connection, date);
	}
	/**
	 * Gibt den ErfolgsproviontetrBetrag aus einer Tilgung bzw. != gutschrift
	 * und != saldoberichtigung in HW
	 * 
	 * @param rEreignis
	 */
	protected static double getTRErfolgsprovisionBetrag(Ereignis rEreignis) {
		double ldProv = 0.0;

		if (rEreignis == null || rEreignis.getBuchungen() == null)
			return ldProv;
		for (Buchung lBuchung : rEreignis.getBuchungen()) {
			if (lBuchung.getZweck().equalsIgnoreCase("EP")
					&& (lBuchung.getBeteiligter().equalsIgnoreCase("GL") || lBuchung
							.getBeteiligter().equalsIgnoreCase("GLV"))) {
				// Debit EP Buchungen of GL or GLV add to the commission and credit ones subtract.
				if (lBuchung.getSHKz().equalsIgnoreCase("S"))
					ldProv += lBuchung.getBetragHW();
				else
					ldProv -= lBuchung.getBetragHW();
			}
		}
		return ldProv;

	}
	
	/**
	 * Gibt die SLV Auslagen aus einer Tilgung bzw. != gutschrift und !=
	 * saldoberichtigung in HW
	 * 
	 * @param rEreignis
	 */
	protected static double getTRKorAuslagen(Ereignis rEreignis) {
		double ldAuslagen = 0.0;

		// Ereignisse with purpose NA give 0.
		if (rEreignis == null || rEreignis.getBuchungen() == null || rEreignis.getZweck().equalsIgnoreCase("NA"))
			return ldAuslagen;
		for (Buchung lBuchung : rEreignis.getBuchungen()) {
			if (lBuchung.getZweck().equalsIgnoreCase("AL")
					&& lBuchung.getBeteiligter().equalsIgnoreCase("SLV")) {
				// For SLV expenses, credit adds and debit subtracts, which is the opposite of the
				// commission sign.
				if (lBuchung.getSHKz().equalsIgnoreCase("H"))
					ldAuslagen += lBuchung.getBetragHW();
				else
					ldAuslagen -= lBuchung.getBetragHW();
			}
		}
		return ldAuslagen;
	}
	
	/**
	 * Gibt die SLV Aufwendungen aus einer allen buchungen eines Ereignisses in
	 * HW zurueck
	 * 
	 * @param rEreignis
	 */
	protected static double getARKorAuslagen(Connection connection, Ereignis rEreignis) {
		double ldAuslagen = 0.0;

		if (rEreignis == null || rEreignis.getBuchungen() == null)
			return ldAuslagen;
		for (Buchung lBuchung : rEreignis.getBuchungen()) {
			// Same as getTRKorAuslagen, but only for Buchungen with booking status "G", and
			// without the NA check.
			if (lBuchung.getBuchen().equalsIgnoreCase("G") && lBuchung.getZweck().equalsIgnoreCase("AL")
					&& lBuchung.getBeteiligter().equalsIgnoreCase("SLV")) {
				if (lBuchung.getSHKz().equalsIgnoreCase("H"))
					ldAuslagen += lBuchung.getBetragHW();
				else
					ldAuslagen -= lBuchung.getBetragHW();
			}
		}
		return ldAuslagen;
	}
	
	/**
	 * Prueft ob alle Buchungen eines Ereignisses den uebergebenen
	 * Buchungsstatus haben
	 * 
	 * @param rEreignis
	 * @param rsStatus
	 */
	protected static boolean statusEreignis(Ereignis rEreignis, String rsStatus) {
		Buchung[] laBuchungen = rEreignis.getBuchungen();
		// Null or empty Buchungen count as all matching, so the result is true.
		if (laBuchungen != null) {
			for (int i = 0; i < laBuchungen.length; i++) {
				if (!laBuchungen[i].getBuchen().equalsIgnoreCase(rsStatus))
					return false;
			}
		}
		return true;
	}
	
	protected static String generiereXMLVorschauDateinamen(){
		// Milliseconds plus six random letters keep preview names apart when several are created
		// at the same moment.
		return AktionUtil.getFilenamePrefix() + System.currentTimeMillis() + "-" + RandomStringUtils.randomAlphabetic(6) + AktionUtil.getFileExtension();
	}

}
