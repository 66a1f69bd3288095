/*
 * Builds the data objects for two kinds of direct dunning letter (Direktmahnung1 and
 * Direktmahnung2) from an Akte. Creditor and debtor address data are copied, and the debtor's
 * country name and the currency code are looked up over the connection. Amounts come from Calc
 * helpers, and payment deadlines are derived from the current date. As the last step, a
 * language-specific properties template is loaded, and every "<<...>>" placeholder in it is
 * resolved by walking getters of the freshly filled object through reflection. Because of that,
 * every field a template refers to must already be set when the text translations are built. For
 * Direktmahnung1, the kundenspezifisch flag from the sales-condition search decides whether a
 * creditor-specific template is tried first.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.communication.TranslForderungsgDataCommunication;
import com.calvalia.server.aia.customcommunication.KonditionssucheDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.SucheKonditionenRequest;
import com.calvalia.server.aia.customdata.SucheKonditionenResponse;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.data.TranslForderungsg;
import com.calvalia.server.aia.system.helper.Calc;

import de.melvivan.aia.inka.core.Anrede;
import de.melvivan.aia.inka.core.Forderungstyp;
import de.melvivan.aia.inka.core.Geschlecht;
import de.melvivan.aia.inka.core.utils.Helfer;
import de.melvivan.aia.inka.core.utils.InkaDateTimeUtils;
import de.melvivan.aia.inkaserver.cti.service.ICreateDirektmahnungService;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;
import de.melvivan.aia.inkaserver.util.TemplateUtil;
import de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09.Betrag;
import de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09.Direktmahnung1;
import de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09.PersonTyp;
import de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11.Betrag2;
import de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11.Direktmahnung2;
import de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11.PersonTyp2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import jodd.petite.meta.PetiteBean;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean("CreateDirektmahnungService")
public class CreateDirektmahnungService implements ICreateDirektmahnungService {

	/**
	 * Shared by all methods and also handed to TemplateUtil so that template loading logs under
	 * this class.
	 */
	private static Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
	/**
	 * A placeholder is the text between the first "<<" and the first ">>", for example
	 * "<<schuldner.name1>>"; the dots separate getter steps.
	 */
	private static final String PLACEHOLDER_START_IDENTIFIER = "<<";
	private static final String PLACEHOLDER_END_IDENTIFIER = ">>";
	/**
	 * German symbols give "." for grouping and "," for decimals. With the pattern below, 1234.5 is
	 * formatted as "1.234,50".
	 */
	private static DecimalFormatSymbols DECIMAL_FORMAT_SYMBOLS = new DecimalFormatSymbols(Locale.GERMANY);
	private static DecimalFormat DECIMAL_FORMAT = new DecimalFormat("##,##0.00", DECIMAL_FORMAT_SYMBOLS);
	
	/**
	 * Fills a Direktmahnung1: addresses, an itemized claim list, two deadlines, all partial
	 * amounts and the remainder, then the texts. The text step reads the object back through its
	 * getters, so it must stay last.
	 */
	@Override
	public Direktmahnung1 createDirektmahnung1(Connection connection, Akte akte, String sprache, boolean withZusatzseite) throws SQLException,IOException {
		Direktmahnung1.Glaeubiger glaeubiger = new Direktmahnung1.Glaeubiger();
		Beteiligter akteGlaeubiger = akte.getGlaeubiger();
		glaeubiger.setName1(akteGlaeubiger.getName1());
		// The creditor's missing name2 becomes an empty string, while the debtor's name fields
		// below are passed through unchanged, null included.
		glaeubiger.setName2(akteGlaeubiger.getName2()==null?"":akteGlaeubiger.getName2());
		// The creditor's country is kept as its raw code; only the debtor's country is turned into
		// a full name.
		glaeubiger.setLand(akteGlaeubiger.getLand());
		glaeubiger.setOrt(akteGlaeubiger.getOrt());
		glaeubiger.setPostleitzahl(akteGlaeubiger.getPLZ());
		glaeubiger.setStrasse(akteGlaeubiger.getStrasse());
		
		Direktmahnung1.Schuldner schuldner = new Direktmahnung1.Schuldner();
		Beteiligter akteSchuldner = akte.getSchuldner();
		schuldner.setPersonTyp(getPersonTyp(akteSchuldner.getGeschlecht()));
		schuldner.setAnrede(getAnrede(akteSchuldner.getAnrede()));
		schuldner.setName1(akteSchuldner.getName1());
		schuldner.setName2(akteSchuldner.getName2());
		schuldner.setName3(akteSchuldner.getName3());
		schuldner.setStrasse(akteSchuldner.getStrasse());
		schuldner.setPostleitzahl(akteSchuldner.getPLZ());
		schuldner.setOrt(akteSchuldner.getOrt());
		// If the country table has no row for the code, the raw code is used, so this field can
		// hold either form.
		schuldner.setLand(getFullCountryName(connection, akteSchuldner.getLand(), sprache));
		schuldner.setAktenzeichen(akteSchuldner.getAktenzeichen());
		
		Direktmahnung1 direktmahnung1 = new Direktmahnung1();
		direktmahnung1.setGlaeubiger(glaeubiger);
		direktmahnung1.setSchuldner(schuldner);
		direktmahnung1.setISNr(akte.getISNr());
		direktmahnung1.setSprache(sprache);
		direktmahnung1.setZusatzseiten(withZusatzseite);
		// This must be set before the text translations are built, because template selection
		// reads isKundenspezifisch() from this object.
		direktmahnung1.setKundenspezifisch(isKundenspezifisch(connection, akte));
		direktmahnung1.setAkteErstellDatum(akte.getDatum());
		
		int waehrung = akte.getWaehrung();
		String waehrungIso = StTabDataUtils.getWaehrungskuerzelById(connection, waehrung);
		try {
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			// Both deadlines start from the current moment, time of day included. Adding 2 to
			// WEEK_OF_MONTH moves the calendar 14 days ahead.
			GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
			cal.add(Calendar.WEEK_OF_MONTH, 2);
			direktmahnung1.setZahlungsfrist2Wochen(datatypeFactory.newXMLGregorianCalendar(cal));
			// A new calendar is taken so that the 3-week deadline counts from today and not from
			// the 2-week date.
			cal = (GregorianCalendar) GregorianCalendar.getInstance();
			cal.add(Calendar.WEEK_OF_MONTH, 3);
			direktmahnung1.setZahlungsfrist3Wochen(datatypeFactory.newXMLGregorianCalendar(cal));

			// This call sits inside the try because it needs the DatatypeFactory created above.
			Direktmahnung1.Forderungen forderungen = getForderungen(akte, waehrungIso, datatypeFactory);
			direktmahnung1.setForderungen(forderungen);
		} catch (DatatypeConfigurationException e) {
			// Wrapped so the failure fits the method's declared IOException.
			throw new IOException(e);
		}
		
		
		double ldHF = Calc.getForderungen(akte.getForderungen());
		direktmahnung1.setHauptforderung(createBetrag(waehrungIso, ldHF));
		direktmahnung1.setForderungsgrund(getForderungsgrund(akte, sprache));
		
		double ldZinsen = Calc.getZinsen(akte.getForderungen());		
		direktmahnung1.setZinsen(createBetrag(waehrungIso, ldZinsen));

		double ldBVNetto = Calc.getBearbeitungsverguetungNetto(akte);
		double ldMwSt = akte.getMwSt();
		double ldBVBrutto = Calc.getBearbeitungsverguetungBrutto(ldBVNetto, ldMwSt);
		direktmahnung1.setBVBrutto(createBetrag(waehrungIso, ldBVBrutto));
		
		double ldSpesen = Calc.getSpesen(akte.getMahnkosten(), akte.getNebenkosten());
		direktmahnung1.setSpesen(createBetrag(waehrungIso, ldSpesen));

		double ldNebenforderung = Calc.getAkteNebenforderung(akte);
		direktmahnung1.setNebenforderung(createBetrag(waehrungIso, ldNebenforderung));

		double gutschriften = Calc.getGutschriften(akte.getForderungen());
		direktmahnung1.setSummeTilgungen(createBetrag(waehrungIso, gutschriften));

		// Remainder = main claim + side claim + interest + gross fee + expenses - credits.
		// Example: 100 + 10 + 5 + 20 + 3 - 38 = 100.
		double rest = ldHF + ldNebenforderung + ldZinsen + ldBVBrutto + ldSpesen - gutschriften;
		direktmahnung1.setRestbetrag(createBetrag(waehrungIso, rest));
		
		direktmahnung1.setDeutschlandTranslation(getDeutschlandTranslation(sprache));
		
		// The creditor's CLZ picks the customer template folder. sprache is lowercased to match
		// the template switch, which accepts only lowercase codes.
		direktmahnung1.setTextTranslations(createCollectionOfLanguageDependentTexts(akte.getGlaeubiger().getCLZ(), sprache.toLowerCase(), direktmahnung1, connection));
		
		return direktmahnung1;
	}

	/**
	 * Fills the smaller Direktmahnung2: no itemized claims and no extra pages, one deadline, a
	 * dunning date and only the remainder as an amount.
	 */
	@Override
	public Direktmahnung2 createDirektmahnung2(Connection connection, Akte akte, String sprache) throws SQLException, IOException {
		Direktmahnung2.Glaeubiger glaeubiger = new Direktmahnung2.Glaeubiger();
		Beteiligter akteGlaeubiger = akte.getGlaeubiger();
		glaeubiger.setLand(akteGlaeubiger.getLand());
		glaeubiger.setName1(akteGlaeubiger.getName1());
		// Unlike createDirektmahnung1, a null name2 of the creditor is passed on unchanged.
		glaeubiger.setName2(akteGlaeubiger.getName2());
		glaeubiger.setOrt(akteGlaeubiger.getOrt());
		glaeubiger.setPostleitzahl(akteGlaeubiger.getPLZ());
		glaeubiger.setStrasse(akteGlaeubiger.getStrasse());
		
		Direktmahnung2.Schuldner schuldner = new Direktmahnung2.Schuldner();
		Beteiligter akteSchuldner = akte.getSchuldner();
		schuldner.setPersonTyp(getPersonTyp2(akteSchuldner.getGeschlecht()));
		schuldner.setAnrede(getAnrede(akteSchuldner.getAnrede()));
		schuldner.setName1(akteSchuldner.getName1());
		schuldner.setName2(akteSchuldner.getName2());
		schuldner.setName3(akteSchuldner.getName3());
		schuldner.setStrasse(akteSchuldner.getStrasse());
		schuldner.setPostleitzahl(akteSchuldner.getPLZ());
		schuldner.setOrt(akteSchuldner.getOrt());
		schuldner.setLand(getFullCountryName(connection, akteSchuldner.getLand(), sprache));
		schuldner.setAktenzeichen(akteSchuldner.getAktenzeichen());
		
		Direktmahnung2 direktmahnung2 = new Direktmahnung2();
		direktmahnung2.setGlaeubiger(glaeubiger);
		direktmahnung2.setSchuldner(schuldner);
		direktmahnung2.setISNr(akte.getISNr());
		direktmahnung2.setSprache(sprache);
		// The flag is stored, but for this variant the template choice does not look at it.
		direktmahnung2.setKundenspezifisch(isKundenspezifisch(connection, akte));
		
		DatatypeFactory datatypeFactory = null;
		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IOException(e);
		}
		
		// The deadline is date-only. LocalDate.toString gives "yyyy-MM-dd", so the XML value
		// carries no time and no zone.
		LocalDate zahlungsfrist = LocalDate.now();
		zahlungsfrist = zahlungsfrist.plusWeeks(2);
		direktmahnung2.setZahlungsfrist(datatypeFactory.newXMLGregorianCalendar(zahlungsfrist.toString()));
		
		// The status date string is parsed with a year, month, day and milli-of-day pattern. It is
		// then placed in the ECT zone, which maps to Europe/Paris.
		// "AAAAAAA" ist ab Java 9 ein Feld variabler Breite (7 bis 19 Stellen), dann findet das Muster direkt nach "yyyy" kein Ende
		// mehr; der Builder legt die 7 Stellen fest wie Java 8 das Muster.
		LocalDateTime mahndatum = LocalDateTime.parse(akte.getAktenStatus().getCurrentStatusDaten().getDatum(),
				new DateTimeFormatterBuilder().appendPattern("yyyyMMdd").appendValue(ChronoField.MILLI_OF_DAY, 7).toFormatter());
		// The parsed local date-time is read as Europe/Paris time, so the XML value carries that
		// zone's offset (+01:00, or +02:00 in summer time).
		direktmahnung2.setMahndatum(datatypeFactory.newXMLGregorianCalendar(
			GregorianCalendar.from(ZonedDateTime.from(mahndatum.atZone(ZoneId.of(ZoneId.SHORT_IDS.get("ECT"))))))
		);
		
		int waehrung = akte.getWaehrung();
		String waehrungIso = StTabDataUtils.getWaehrungskuerzelById(connection, waehrung);
		
		
		// Same remainder formula as in createDirektmahnung1. Here the partial amounts are not
		// exposed, only the total.
		double ldHF = Calc.getForderungen(akte.getForderungen());
		double ldZinsen = Calc.getZinsen(akte.getForderungen());
		double ldBVNetto = Calc.getBearbeitungsverguetungNetto(akte);
		double ldMwSt = akte.getMwSt();
		double ldBVBrutto = Calc.getBearbeitungsverguetungBrutto(ldBVNetto, ldMwSt);
		double ldSpesen = Calc.getSpesen(akte.getMahnkosten(), akte.getNebenkosten());
		double ldNebenforderung = Calc.getAkteNebenforderung(akte);
		double gutschriften = Calc.getGutschriften(akte.getForderungen());
		double rest = ldHF + ldNebenforderung + ldZinsen + ldBVBrutto + ldSpesen - gutschriften;
		Betrag2 betrag = new Betrag2();
		// Rounded the same way as createBetrag, but built inline because this variant uses
		// Betrag2.
		betrag.setBetrag(BigDecimal.valueOf(rest).setScale(Helfer.BETRAG_SCALE, RoundingMode.HALF_EVEN));
		betrag.setWaehrung(waehrungIso);
		direktmahnung2.setRestbetrag(betrag);
		
		// Every letter gets the same fixed account text; nothing from the Akte goes into it.
		direktmahnung2.setKontoverbindung("IBAN: DE00 0000 0000 0000 0000 00");
		
		direktmahnung2.setDeutschlandTranslation(getDeutschlandTranslation(sprache));
		// Placeholders are resolved against this object, so this call has to stay after every
		// setter above.
		direktmahnung2.setTextTranslations(createCollectionOfLanguageDependentTexts(akte.getGlaeubiger().getCLZ(), sprache.toLowerCase(), direktmahnung2, connection));
		
		return direktmahnung2;
	}
	
	/**
	 * Creates one key/value pair per property name. The order follows the iteration of the
	 * stringPropertyNames set, not the order of lines in the template file.
	 */
	private Direktmahnung2.TextTranslations createCollectionOfLanguageDependentTexts(String clz, String sprache, Direktmahnung2 direktmahnung, Connection connection) {
		Direktmahnung2.TextTranslations toReturn = new Direktmahnung2.TextTranslations();
		List<Direktmahnung2.TextTranslations.KeyValuePair> collection = toReturn.getKeyValuePair();
		Properties translations = getLanguageDependendTexts(clz, sprache, direktmahnung, connection);
		
		translations.stringPropertyNames().stream().forEach(name -> {
			collection.add(
				toKeyValuePairDirektmahnung2(name, direktmahnung, translations.getProperty(name), sprache)
			);
		});
		
		return toReturn;
	}

	/**
	 * Same as the Direktmahnung2 overload; only the result types and the pair builder differ.
	 */
	private Direktmahnung1.TextTranslations createCollectionOfLanguageDependentTexts(String clz, String sprache, Direktmahnung1 direktmahnung, Connection connection) {
		Direktmahnung1.TextTranslations toReturn = new Direktmahnung1.TextTranslations();
		List<Direktmahnung1.TextTranslations.KeyValuePair> collection = toReturn.getKeyValuePair();
		Properties translations = getLanguageDependendTexts(clz, sprache, direktmahnung, connection);
		
		translations.stringPropertyNames().stream().forEach(name -> {
			collection.add(
				toKeyValuePairDirektmahnung1(name, direktmahnung, translations.getProperty(name), sprache)
			);
		});
		
		return toReturn;
	}

	
	/**
	 * Chooses and loads the text template. Only de, en, es, fr, it, nl and pt are accepted; any
	 * other code, uppercase included, throws. Example for "fr": the default is
	 * "default_fr.properties" in "direktmahnung1/texte/default". For a customer-specific letter
	 * with CLZ "123", "clz123_fr.properties" in "direktmahnung1/texte/clz123" is tried first. For
	 * Direktmahnung2 it is "fr.properties" in "direktmahnung2/texte".
	 */
	private Properties getLanguageDependendTexts(String clz, String sprache, Object direktmahnung, Connection connection) {
		String templateName = "default_xx.properties";
		switch(sprache) {
			case "de": templateName = templateName.replace("xx", "de"); break;
			case "en": templateName = templateName.replace("xx", "en"); break;
			case "es": templateName = templateName.replace("xx", "es"); break;
			case "fr": templateName = templateName.replace("xx", "fr"); break;
			case "it": templateName = templateName.replace("xx", "it"); break;
			case "nl": templateName = templateName.replace("xx", "nl"); break;
			case "pt": templateName = templateName.replace("xx", "pt"); break;
			default:throw new RuntimeException("Unsupported language: "+sprache);
		}
		
		InputStream inputStream = null;
		// The object is typed as Object so both letter kinds share this method. Any other type
		// leaves the stream null and ends in the exception below.
		if (direktmahnung instanceof Direktmahnung1) {
			Direktmahnung1 direktmahnung1 = (Direktmahnung1)direktmahnung;
			if (direktmahnung1.isKundenspezifisch()) {
				String templateNameKundenspez = templateName.replace("default", "clz"+clz);
				inputStream = TemplateUtil.getTemplateInputStream("direktmahnung1/texte/clz" + clz, templateNameKundenspez, connection, LOGGER);
				if (inputStream==null) {
					LOGGER.warn("Das Template '"+templateNameKundenspez+"' ist nicht bekannt. Das Default-Template wird stattdessen verwendet!");
				}
			}
			// This is reached both for non-customer letters and when the customer template was not
			// found.
			if (inputStream==null) {
				inputStream = TemplateUtil.getTemplateInputStream("direktmahnung1/texte/default", templateName, connection, LOGGER);
			}
		} else if (direktmahnung instanceof Direktmahnung2) {
			templateName = templateName.replace("default_", "");
			inputStream = TemplateUtil.getTemplateInputStream("direktmahnung2/texte", templateName, connection, LOGGER);
		}
		
		
		// A missing template is an unchecked failure here and is not passed through the callers'
		// IOException.
		if (inputStream==null) {
			throw new RuntimeException("Error loading "+templateName);
		}
		Properties properties = new Properties();
		try {
			// Read explicitly as UTF-8, because Properties.load on a raw stream would assume
			// ISO-8859-1.
			InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
			properties.load(reader); 
		} catch(IOException e) {
			throw new RuntimeException("Error loading properties from "+templateName, e);
		}
		LOGGER.info("Number of properties loaded from "+templateName +": "+properties .size());
		
		return properties;
	}

	/**
	 * Resolves placeholders one at a time until none is left. A resolved value that itself
	 * contains "<<...>>" is resolved in a later pass.
	 */
	private Direktmahnung2.TextTranslations.KeyValuePair toKeyValuePairDirektmahnung2(String key, Object dataObject, String value, String sprache) {
		Direktmahnung2.TextTranslations.KeyValuePair toReturn = new Direktmahnung2.TextTranslations.KeyValuePair();
		toReturn.setKey(key);
		while(containsPlaceholder(value)) {
			value = replacePlaceholder(value, dataObject, sprache);
		}
		
		// Repair a mis-encoded section sign in the properties texts.
		if (value.contains("\u00c2\u00a7")) {
			value = value.replaceAll("\u00c2\u00a7", "\u00a7");
		}
		 
		// Kommata sind immer am Wortende.
		value = value.replaceAll(" ,", ",");
		
		toReturn.setValue(value);
		return toReturn;
	}

	/**
	 * Same steps as toKeyValuePairDirektmahnung2; only the pair type differs.
	 */
	private Direktmahnung1.TextTranslations.KeyValuePair toKeyValuePairDirektmahnung1(String key, Object dataObject, String value, String sprache) {
		Direktmahnung1.TextTranslations.KeyValuePair toReturn = new Direktmahnung1.TextTranslations.KeyValuePair();
		toReturn.setKey(key);
		while(containsPlaceholder(value)) {
			value = replacePlaceholder(value, dataObject, sprache);
		}
		
		// Repair a mis-encoded section sign in the properties texts.
		if (value.contains("\u00c2\u00a7")) {
			value = value.replaceAll("\u00c2\u00a7", "\u00a7");
		}
		 
		// Kommata sind immer am Wortende.
		value = value.replaceAll(" ,", ",");
		
		toReturn.setValue(value);
		return toReturn;
	}

	/**
	 * Example: "Zahlbar bis <<zahlungsfrist2Wochen>>." yields the placeholder
	 * "zahlungsfrist2Wochen". String.replace swaps every occurrence of that exact token in one go.
	 */
	private String replacePlaceholder(String value, Object dataObject, String sprache) {
		int pos1 = value.indexOf(PLACEHOLDER_START_IDENTIFIER) + PLACEHOLDER_START_IDENTIFIER.length();
		int pos2 = value.indexOf(PLACEHOLDER_END_IDENTIFIER);
		String placeholder = value.substring(pos1, pos2);
		String toReplace = PLACEHOLDER_START_IDENTIFIER + placeholder + PLACEHOLDER_END_IDENTIFIER;
		String valueForPlaceholder = getValueForPlaceholder(placeholder, dataObject, sprache);
		
		// Replacing with "" on failure always removes the token, so the caller's while loop always
		// progresses.
		if (valueForPlaceholder==null) {
			String message = "Error replacing "+toReplace+" in "+value+". An empty string is taken instead!";
			LOGGER.warn(message);
			valueForPlaceholder = "";
		}
		
		return value.replace(toReplace, valueForPlaceholder);
	}

	/**
	 * Walks a getter chain from the letter object. "schuldner.name1" calls getSchuldner() and then
	 * getName1(). The end value is formatted by type: amounts as "1.234,50 EUR", DateTime through
	 * InkaDateTimeUtils, anything else with toString() and trimmed.
	 */
	private String getValueForPlaceholder(String placeholder, Object dataObject, String sprache) {
		List<String> splitResult = Arrays.asList(placeholder.split("\\."));
		
		// A one-element array holds the current object, because the lambda cannot reassign a local
		// variable.
		Object[] dataObjectWrapper = new Object[] { dataObject };
		splitResult.forEach(attributeName -> {
			dataObjectWrapper[0] = getByReflection(dataObjectWrapper[0], attributeName);
		});
		dataObject = dataObjectWrapper[0];
		// getByReflection returns null for a null input, so a null at any step in the chain
		// reaches this point.
		if (dataObject==null) {
			return null;
		} else if (dataObject instanceof Betrag) {
			Betrag betrag = (Betrag)dataObject;
			return DECIMAL_FORMAT.format(betrag.getBetrag())+" "+betrag.getWaehrung();
		} else if (dataObject instanceof Betrag2) {
			Betrag2 betrag = (Betrag2)dataObject;
			return DECIMAL_FORMAT.format(betrag.getBetrag())+" "+betrag.getWaehrung();
		} else if (dataObject instanceof DateTime) {
			DateTime date = (DateTime)dataObject;
			return InkaDateTimeUtils.dateTimeToString(date);
		}
		
		return dataObject.toString().trim();
	}
	
	/**
	 * Resolves one chain step. The word "heute" gives today's date. "heute+N" gives today plus N
	 * days. "name+N" gives the getter's date plus N days. "name(i)" returns item i of the claim
	 * list. "plz" calls getPLZ.
	 */
	private Object getByReflection(Object dataObject, String attributeName) {
		if (dataObject==null) {
			return null;
		}
		
		if (attributeName.equals("heute")) {
			 return InkaDateTimeUtils.getTodayAsString();
		}
		
		// -1 means no offset. "+0" gives 0, which is not above zero, so no day shift is applied.
		int days = -1;
		if (attributeName.contains("+")) {
			int pos = attributeName.indexOf("+");
			// The substring keeps the "+" sign, which Integer.valueOf accepts. For
			// "zahlungsfrist2Wochen+7", days becomes 7 and the getter name becomes
			// "zahlungsfrist2Wochen".
			days = Integer.valueOf(attributeName.substring(pos));
			if (attributeName.startsWith("heute")) {
				DateTime date = InkaDateTimeUtils.getTodayAsDate().plusDays(days);
				return InkaDateTimeUtils.dateTimeToString(date);
			}
			attributeName = attributeName.substring(0, pos);
		}
		
		try {
			Class<?> dataClass = dataObject.getClass();
			boolean isList = containsListIdentifier(attributeName);
			String methodName;
			if (isList==false) {
				methodName = "get" + firstCharToUpper(attributeName);
			} else {
				int pos = attributeName.indexOf('(');
				String name = attributeName.substring(0, pos);
				methodName = "get" + firstCharToUpper(name);				
			}
			// Only an exact "plz" is mapped. The generic rule would have called getPlz.
			if ("plz".equals(attributeName)){
				methodName="getPLZ";
			}
			
			// getMethod finds only public methods without parameters. If none matches, the
			// exception is caught below and the placeholder becomes empty.
			Method method =	dataClass.getMethod(methodName);
			Object toReturn = method.invoke(dataObject);
			
			// For "forderungen(1)", the text between the parentheses gives index 1, which is the
			// second claim. The cast means this syntax works only on a Direktmahnung1.Forderungen
			// result.
			if (isList) {
				int pos = attributeName.indexOf('(');
				String indexText = attributeName.substring(pos+1, attributeName.length()-1);
				int index = Integer.valueOf(indexText);
				Direktmahnung1.Forderungen list = (Direktmahnung1.Forderungen)toReturn;
				toReturn = list.getForderung().get(index);
			} else if (days > 0) {
				DateTime date;
				// String dates are parsed by Calc.toDateObject; any other value must be an
				// XMLGregorianCalendar, or the cast fails and null is returned.
				if (toReturn instanceof String) {
					date = new DateTime(Calc.toDateObject((String)toReturn));
				} else {
					XMLGregorianCalendar cal = (XMLGregorianCalendar)toReturn;
					date = toDateTime((XMLGregorianCalendar)toReturn);
				}
				toReturn = date.plusDays(days);
			} else if (toReturn instanceof XMLGregorianCalendar) {
				toReturn = toDateTime((XMLGregorianCalendar)toReturn);
			}
			return toReturn;
		} catch (Exception e) {
			LOGGER.error("Error replacing placeholder.", e);
			return null;
		}
	}

	
	/**
	 * Keeps year, month and day only and builds a Joda DateTime at 00:00 in the JVM default zone.
	 * Both libraries number months 1 to 12.
	 */
	private DateTime toDateTime(XMLGregorianCalendar cal) {
		return new DateTime(
				cal.getYear(), 
				cal.getMonth(), 
				cal.getDay(), 
				0, 
				0
		);
	}

	/**
	 * Looks only at the first "(" and the first ")". "forderungen(0)" counts as a list step; ")x("
	 * does not.
	 */
	private boolean containsListIdentifier(String attributeName) {
		int pos1 = attributeName.indexOf('(');
		int pos2 = attributeName.indexOf(')');
		
		return pos1 > -1 && pos2 > -1 && pos2 > pos1;
	}
	
	/**
	 * An empty segment, as in "a..b", makes substring throw, and getByReflection turns that into
	 * null.
	 */
	private String firstCharToUpper(String attributeName) {
		return attributeName.substring(0,1).toUpperCase()+ attributeName.substring(1);
	}
	
	/**
	 * Compares only the first occurrence of each marker. "a >> <<b>>" therefore counts as having
	 * no placeholder.
	 */
	private boolean containsPlaceholder(String value) {
		int pos1 = value.indexOf(PLACEHOLDER_START_IDENTIFIER);
		int pos2 = value.indexOf(PLACEHOLDER_END_IDENTIFIER);
		
		return pos1 > -1 && pos2 > -1 && pos2 > pos1;
	}

	/**
	 * The reason comes from the youngest invoice. A blank reason, or one without translations,
	 * becomes "Sonstige Leistungen". The German text starts with a capital letter; the other
	 * languages start in lowercase.
	 */
	private String getForderungsgrund(Akte akte, String sprache) {
		// If the Akte holds no claim of type RECHNUNG, get(0) on the empty list throws.
		Forderung forderung = findYoungestRechnung(akte.getForderungen());
		String grundInDeutsch = forderung.getGrund();
		if (grundInDeutsch==null || grundInDeutsch.isEmpty()) {
			grundInDeutsch = "Sonstige Leistungen";
		}
		
		TranslForderungsg translationsForderungsgrund = TranslForderungsgDataCommunication.getTranslations(grundInDeutsch);
		if (translationsForderungsgrund==null) {
			LOGGER.warn("Unsupported Forderungsgrund: "+grundInDeutsch+". Als Ersatz wird "+"Sonstige Leistungen"+" verwendet.");
			grundInDeutsch = "Sonstige Leistungen";
			translationsForderungsgrund = TranslForderungsgDataCommunication.getTranslations(grundInDeutsch);
		}
		
		// Uppercased here, while the templates expect lowercase; callers may pass either case.
		sprache = sprache.toUpperCase(); 
		switch(sprache) {
			case "DE": return firstCharToUpperCase(translationsForderungsgrund.getDE());
			case "EN": return firstCharToLowerCase(translationsForderungsgrund.getEN());
			case "ES": return firstCharToLowerCase(translationsForderungsgrund.getES());
			case "FR": return firstCharToLowerCase(translationsForderungsgrund.getFR());
			case "IT": return firstCharToLowerCase(translationsForderungsgrund.getIT());
			case "NL": return firstCharToLowerCase(translationsForderungsgrund.getNL());
			case "PT": return firstCharToLowerCase(translationsForderungsgrund.getPT());
			default: throw new RuntimeException("Unsupported language: "+sprache);
		}
	}

	/**
	 * Both case helpers throw on an empty string.
	 */
	private String firstCharToUpperCase(String s) {
		return s.substring(0,1).toUpperCase() + s.substring(1);
	}

	private String firstCharToLowerCase(String s) {
		return s.substring(0,1).toLowerCase() + s.substring(1);
	}

	/**
	 * The newest Eingangsdatum is sorted first. For d1 later than d2, diff > 0 gives -1, so d1
	 * comes first. Equal dates return 1, never 0.
	 */
	private static Forderung findYoungestRechnung(Forderung[] forderungen) {
		Comparator<Forderung> comparator = new Comparator<Forderung>() {
			@Override
			public int compare(Forderung f1, Forderung f2) {
				Date d1 = Calc.toDateObject(f1.getEingangsdatum());
				Date d2 = Calc.toDateObject(f2.getEingangsdatum());
				long diff = d1.getTime() - d2.getTime();
				return diff > 0 ? -1 : 1;
			}
		};
		
		return Arrays.asList(forderungen)
				.stream()
				.filter(f -> f.getTyp() == Forderungstyp.RECHNUNG.getId())
				.sorted(comparator)
				.collect(Collectors.toList()).get(0);
	}

	// Always the German country name, regardless of sprache.
	private String getDeutschlandTranslation(String sprache) {
		return "DEUTSCHLAND";
	}

	/**
	 * @return the full country name for the ISO code given by schuldnerLand, 
	 *         if the country could not be found, then schuldnerLand itself is 
	 *         returned. 
	 */
	private String getFullCountryName(Connection connection, String schuldnerLand, String sprache) throws SQLException {
		// A null country code throws here, before the lookup.
		String landIso2 = schuldnerLand.toUpperCase();
		sprache = sprache.toUpperCase();
		
		// The ISO code is compared with the TabAblText4 column, and the first matching row's
		// TabKText is returned.
		StTabData laender = StTabDataUtils.getLaender(connection);
		Optional<StTabRow> optional = Arrays.stream(laender.getData()).filter(
										l -> landIso2.equals(l.getTabAblText4())
									  ).findFirst();

		if (optional.isPresent()) {
			return optional.get().getTabKText();
		}
		
		return schuldnerLand;	
	}
	
	/**
	 * Only claims with type id 1, 3 or 5 go into the itemized list.
	 */
	private Direktmahnung1.Forderungen getForderungen(Akte akte, String waehrungIso, DatatypeFactory datatypeFactory) {
		// One calendar is reused for all items. Each date is set with setTime just before
		// conversion, and newXMLGregorianCalendar creates a separate value, so later items do not
		// change earlier ones.
		GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
		
		Direktmahnung1.Forderungen forderungen = new Direktmahnung1.Forderungen();
		List<Direktmahnung1.Forderungen.Forderung> forderungList = forderungen.getForderung(); 
		for (Forderung f : akte.getForderungen()) {
			if (f.getTyp()==3 || f.getTyp()==1 || f.getTyp()==5) {
				Direktmahnung1.Forderungen.Forderung forderung = createForderung(waehrungIso, datatypeFactory, cal, f);
				forderungList.add(forderung);
			}
		}
		
		return forderungen;
	}

	private Direktmahnung1.Forderungen.Forderung createForderung(String waehrungIso, DatatypeFactory datatypeFactory,
			GregorianCalendar cal, Forderung f) {
		Direktmahnung1.Forderungen.Forderung forderung = new Direktmahnung1.Forderungen.Forderung();
		String rechnungNr = getInterspersedWithZeroSpace(f.getForderungNr());
		forderung.setRechnungNr(rechnungNr);
		Date faelligkeitsDatum = Calc.toDateObject(f.getFaelligkeitsdatum());
		cal.setTime(faelligkeitsDatum);
		forderung.setFaelligkeit(datatypeFactory.newXMLGregorianCalendar(cal));
		Date rechnungDatum = Calc.toDateObject(f.getRechnungsdatum());
		cal.setTime(rechnungDatum);
		forderung.setRechnungDatum(datatypeFactory.newXMLGregorianCalendar(cal));
		Double zinssatz = f.getZinssatz();
		if (zinssatz==null) {
			zinssatz=0D;
		}
		forderung.setBetrag(createBetrag(waehrungIso, f.getBetrag()));
		// The stored rate is a fraction shown as a percent with two places: 0.05 becomes 5.00. A
		// missing rate shows as 0.00.
		forderung.setZinssatz(BigDecimal.valueOf(100D* zinssatz).setScale(2, RoundingMode.HALF_EVEN));
		double zinsen = Calc.calcZinsbetrag(f);
		forderung.setZinsbetrag(createBetrag(waehrungIso, zinsen));
		return forderung;
	}
	
	/*
	 * Fuegt zwischen jedem Zeichen ein U+200B Zero Width Space (Unicode Zeichen) ein, damit, falls der String
	 * zu lang ist, um in einer einzigen Zeile zu stehen, es nach diesem Ausdruck umgebrochen werden kann.
	 */
	private static String getInterspersedWithZeroSpace(String string) {
	    // Example: "R12" becomes "R", ZWSP, "1", ZWSP, "2". An empty string stays empty, and a
	    // null input throws.
	    return string.codePoints()
	           .mapToObj(c -> new String(new char[] { (char) c }))
	           .collect(Collectors.joining("\u200B")); // ZeroWidthSpace is a Unicode character.
	}
	
	/**
	 * Rounds half-even to Helfer.BETRAG_SCALE places. At two places, 12.345 becomes 12.34 and
	 * 12.355 becomes 12.36. BigDecimal.valueOf uses the double's shortest decimal form, which
	 * keeps these ties exact.
	 */
	private Betrag createBetrag(String waehrungIso, double ldHF) {
		Betrag betragHF = new Betrag();
		betragHF.setBetrag(BigDecimal.valueOf(ldHF).setScale(Helfer.BETRAG_SCALE, RoundingMode.HALF_EVEN));
		betragHF.setWaehrung(waehrungIso);
		return betragHF;
	}
	
	/**
	 * Takes the amount as given, with no rounding, unlike createBetrag.
	 */
	private Betrag2 createBetrag2(String waehrungIso, BigDecimal betrag) {
		Betrag2 betragHF = new Betrag2();
		betragHF.setBetrag(betrag);
		betragHF.setWaehrung(waehrungIso);
		return betragHF;
	}
	
	/**
	 * Only JURISTISCH maps to a legal person. Every other value, including an unknown id, gives
	 * NATUERLICH.
	 */
	private PersonTyp getPersonTyp(int geschlechtId) {
		Geschlecht geschlecht = Geschlecht.findById(geschlechtId);
		return (geschlecht==Geschlecht.JURISTISCH)?PersonTyp.JURISTISCH:PersonTyp.NATUERLICH;
	}
	
	private PersonTyp2 getPersonTyp2(int geschlechtId) {
		Geschlecht geschlecht = Geschlecht.findById(geschlechtId);
		return (geschlecht==Geschlecht.JURISTISCH)?PersonTyp2.JURISTISCH:PersonTyp2.NATUERLICH;
	}
	
	/**
	 * Gives English forms for every letter language. Unknown ids and salutations other than HERR
	 * or FRAU give "".
	 */
	private String getAnrede(int anredeId) {
		Anrede anrede = Anrede.findById(anredeId);
		if (anrede!=null) {
			switch(anrede) {
				case HERR: return "Mr.";
				case FRAU: return "Ms.";
				default: break;
			}
		} 
		return "";
	}
	
	/**
	 * Searches the sales conditions for creditor, debtor and GlVertreter. An SQL failure is logged
	 * and treated as not customer-specific, so the default template is used.
	 */
	private boolean isKundenspezifisch(Connection connection, Akte akte) {
		SucheKonditionenRequest param = new SucheKonditionenRequest();
		param.setGlaeubiger(akte.getGlaeubiger());
		param.setSchuldner(akte.getSchuldner());
		param.setGlv(akte.getGlVertreter());
		try {
			SucheKonditionenResponse result = KonditionssucheDataCommunication.sucheVerkaufskonditionen(connection, param);
			return isKundenspezifisch(result.getKonditionen(), akte);
		} catch (SQLException e) {
			LOGGER.warn("Konditionssuche failed. Pr\u00fcfung auf 'kundenspezifische Direktmahnung' nicht m\u00f6glich!", e);
			return false;
		}
	}

	/**
	 * Only conditions with a country are considered. The result is true if any condition for the
	 * debtor's country has "J". Example: conditions DE/"J" and AT/"N" with debtor AT gives
	 * countryMatch true and a result of false.
	 */
	private boolean isKundenspezifisch(Konditionen[] konditionen, Akte akte) {
		List<Konditionen> list = new ArrayList<Konditionen>();
		for (Konditionen kondition : konditionen) {
			if (kondition.getLand()!=null) {
				list.add(kondition);
			}
		}
		
		StringBuffer sb = new StringBuffer(System.getProperty("line.separator"));
		sb.append("Analysiere Akte "+akte.getISNr()+" fuer kundenspezifische Direktmahnung:")
			.append(System.getProperty("line.separator"))
			.append("Glaeubiger: ")
			.append(akte.getGlaeubiger().getCLZ())
			.append("/")
			.append(akte.getGlaeubiger().getMTGNR())
			.append(System.getProperty("line.separator"))
			.append("Anzahl aller Konditionsvarianten: ")
			.append(""+konditionen.length)
			.append(System.getProperty("line.separator"))
			.append("Anzahl laenderspezifischer Konditionsvarianten: ")
			.append(""+list.size())
			.append(System.getProperty("line.separator"))
			.append("Schuldner: ")
			.append(akte.getSchuldner().getName1())
			.append(System.getProperty("line.separator"))
			.append("Land des Schuldners: ")
			.append(akte.getSchuldner().getLand())
			.append(System.getProperty("line.separator"));

		boolean toReturn = false;
		boolean countryMatch = false;
		for (Konditionen kondition : list) {
			// A null debtor country throws here, and the caller catches only SQLException.
			if (akte.getSchuldner().getLand().equals(kondition.getLand())) {
				countryMatch = true;
				if ("J".equals(kondition.getDirektmahnungKundenspezifisch())) {
					toReturn = true;
				}
			}
		}
		sb.append("Schuldnerland in Glaeubigerkonditionen gefunden: ");
		if (countryMatch) {
			sb.append("Ja");
		} else {
			sb.append("Nein");
		}
		sb.append(System.getProperty("line.separator"));
		sb.append("Ist die Direktmahnung fuer Akte kundenspezifisch?");
		if (toReturn) {
			sb.append("Ja");
		} else {
			sb.append("Nein");
		}
		// The whole analysis is logged as one multi-line debug entry.
		LOGGER.debug(sb.toString());
		
		return toReturn;
	}

}
