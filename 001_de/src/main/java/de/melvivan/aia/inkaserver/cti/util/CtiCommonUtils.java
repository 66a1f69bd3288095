package de.melvivan.aia.inkaserver.cti.util;

import com.calvalia.server.aia.customdata.cti.ImportStatus;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.Mitarbeiter;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.export.RueckmeldungTyp;
import de.melvivan.aia.cti.model.imports.Status;
import de.melvivan.aia.inka.core.Tupel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.StringUtils;

/**
 * Hilfsmethoden, die Import und Datenrückgabe der CTI-Schnittstelle gemeinsam nutzen: Abbildungen
 * zwischen den Enums des Web-Service-Modells (customdata.cti) und des CTI-Modells, Datums-
 * umwandlungen für JAXB und kleine Filter.
 */
public abstract class CtiCommonUtils {

	private CtiCommonUtils() {
	}

	/**
	 * Stati, in denen eine importierte XML-Datei noch offen ist und verarbeitet wird: NEU und
	 * PARTIELL (ERLEDIGT ist fertig).
	 */
	public static Set<Status> getDefaultImportStatusForOpenedXmlFiles() {
		// A new unmodifiable set on each call, so callers cannot alter the open states.
		return Collections.unmodifiableSet(EnumSet.of(Status.NEU, Status.PARTIELL));
	}

	/**
	 * "Vorname Name" des Mitarbeiters, ohne Leerzeichen am Rand. Ohne Vor- und Nachname wird der
	 * Login verwendet; ohne Mitarbeiter null.
	 */
	public static String getFullname(Mitarbeiter mitarbeiter) {
		if (mitarbeiter == null) {
			return null;
		}
		// trim drops the separator when one part is missing. A surname alone gives just that
		// surname. If both are blank, the login is used, which may itself be null.
		String fullname = (StringUtils.defaultString(mitarbeiter.getVorname()) + " " + StringUtils.defaultString(mitarbeiter.getName())).trim();
		return StringUtils.defaultIfBlank(fullname, mitarbeiter.getLogin());
	}

	/**
	 * Liefert die Ereignisse mit dem Zweck und einem der Paare (Debitor, Kreditor) in der
	 * Reihenfolge des Arrays. Ein null-Array ergibt eine leere Liste.
	 */
	public static List<Ereignis> filterEreignisseByZweckDebitorKreditor(Ereignis[] ereignisse, String zweck, List<Tupel<String, String>> debitorKreditorListe) {
		List<Ereignis> result = new ArrayList<>();
		if (ereignisse == null || debitorKreditorListe == null) {
			return result;
		}
		for (Ereignis ereignis : ereignisse) {
			// StringUtils.equals treats two nulls as equal, so a null zweck matches only events
			// without a purpose.
			if (ereignis == null || !StringUtils.equals(zweck, ereignis.getZweck())) {
				continue;
			}
			for (Tupel<String, String> debitorKreditor : debitorKreditorListe) {
				if (StringUtils.equals(debitorKreditor.getElement1(), ereignis.getDebitor())
						&& StringUtils.equals(debitorKreditor.getElement2(), ereignis.getKreditor())) {
					result.add(ereignis);
					// break adds an event once, even if several pairs match it.
					break;
				}
			}
		}
		return result;
	}

	public static Schnittstelle mapTo(SchnittstelleImport schnittstelleImport) {
		if (schnittstelleImport == null) {
			return null;
		}
		switch (schnittstelleImport) {
			case AKTEN:
				return Schnittstelle.AKTEN;
			case FREITEXTE:
				return Schnittstelle.FREITEXTE;
			// Any constant other than AKTEN and FREITEXTE throws.
			default:
				throw new IllegalArgumentException("Nicht unterstützte Schnittstelle: " + schnittstelleImport);
		}
	}

	public static RueckmeldungTyp mapTo(com.calvalia.server.aia.customdata.cti.RueckmeldungTyp rueckmeldungTyp) {
		if (rueckmeldungTyp == null) {
			return null;
		}
		switch (rueckmeldungTyp) {
			case AUFTRAGSBESTAETIGUNG:
				return RueckmeldungTyp.AUFTRAGSBESTAETIGUNG;
			case STATUS:
				return RueckmeldungTyp.STATUS;
			case SCHRIFTWECHSEL:
				return RueckmeldungTyp.SCHRIFTWECHSEL;
			default:
				throw new IllegalArgumentException("Nicht unterstützter Rückmeldungstyp: " + rueckmeldungTyp);
		}
	}

	/**
	 * Status einer Importdatei für den Client: ERLEDIGT wird OK, NEU und PARTIELL bleiben; null
	 * bleibt null.
	 */
	public static ImportStatus mapToImportStatus(Status status) {
		if (status == null) {
			return null;
		}
		switch (status) {
			case NEU:
				return ImportStatus.NEU;
			case PARTIELL:
				return ImportStatus.PARTIELL;
			case ERLEDIGT:
				return ImportStatus.OK;
			default:
				throw new IllegalArgumentException("Nicht unterstützter Importstatus: " + status);
		}
	}

	/**
	 * Das Kalenderdatum (Standard-Zeitzone) als xs:date ohne Uhrzeit und Zeitzone; null bleibt null.
	 */
	public static XMLGregorianCalendar mapDateTo(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH counts from 0, hence the +1: January is 0 and becomes 1. Time and zone
		// are left undefined, so only the date is written.
		return createDatatypeFactory().newXMLGregorianCalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), DatatypeConstants.FIELD_UNDEFINED);
	}

	/**
	 * Ohne Zeitzone im XML gilt die Standard-Zeitzone; null bleibt null.
	 */
	public static Date mapXMLGregorianCalendarTo(XMLGregorianCalendar xmlGregorianCalendar) {
		if (xmlGregorianCalendar == null) {
			return null;
		}
		return xmlGregorianCalendar.toGregorianCalendar().getTime();
	}

	/**
	 * A new factory is looked up on each call. It is not cached.
	 */
	private static DatatypeFactory createDatatypeFactory() {
		try {
			return DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException("Keine DatatypeFactory verfügbar!", e);
		}
	}

}
