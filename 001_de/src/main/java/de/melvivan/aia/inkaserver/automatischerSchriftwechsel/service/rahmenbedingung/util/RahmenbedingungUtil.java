package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.rahmenbedingung.util;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.Aktenstatus;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.data.AuftragStatus;

import de.melvivan.aia.inka.core.utils.Calc;
import de.melvivan.aia.inka.core.utils.InkaDateTimeUtils;

import java.time.LocalDate;
import java.time.ZoneId;

public abstract class RahmenbedingungUtil {

	/**
	 * Abstract, damit kein Objekt von dieser Klasse erstellt werden kann.
	 */
	private RahmenbedingungUtil() {
	}

	/**
	 * Prüft anhand des Datums des aktuellen Aktenstatus ({@code getCurrentStatusDaten}), ob die letzte Statusänderung
	 * der Akte länger als die angegebene Anzahl Tage zurückliegt.
	 *
	 * @param akte
	 * @param letzteStatusaenderungInTagen
	 * @return true, wenn das Datum des aktuellen Aktenstatus mehr als {@code letzteStatusaenderungInTagen} Tage
	 *         zurückliegt
	 * @throws IllegalArgumentException, wenn Parameter {@code akte} {@code null} ist oder {@code letzteStatusaenderungInTagen} 0 oder negativ ist
	 * @throws IllegalArgumentException, wenn {@code Akte#getAktenstatus} {@code null} liefert
	 */
	public static boolean istLetzteStatusaenderungLaengerHerInTagenAls(final Akte akte, final int letzteStatusaenderungInTagen) {
		// The null checks run before the day-count check, so a null akte is reported even when the
		// day count is also invalid.
		if (akte == null) {
			throw new IllegalArgumentException("Parameter akte ist null!");
		}
		if (akte.getAktenStatus() == null) {
			throw new IllegalArgumentException("Wert von Akte#getAktenstatus ist null!");
		}
		if (letzteStatusaenderungInTagen <= 0) {
			throw new IllegalArgumentException("Parameter letzteStatusaenderungInTagen ist 0 oder negativ!");
		}

		final Aktenstatus aktenstatus = akte.getAktenStatus();
		final LocalDate now = LocalDate.now();

		final String datum = aktenstatus.getCurrentStatusDaten().getDatum();
		// The stored date string is converted to a LocalDate in the system default time zone, so
		// the day boundary depends on the server zone.
		final LocalDate currentAktenstatusDatumAsDateTime = Calc.toDateObject(datum).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		final long countDays = InkaDateTimeUtils.countDaysBeetwenTheDates(currentAktenstatusDatumAsDateTime, now);
		// A status date in the future yields a negative count and is treated as not overdue.
		if (countDays < 0) {
			return false;
		}
		// Strictly greater: with 30 days, a status changed exactly 30 days ago returns false, 31
		// days ago true.
		return countDays > letzteStatusaenderungInTagen;
	}
	
	/**
	 * No null checks here; a null akte, status or current status data throws a
	 * NullPointerException.
	 */
	public static boolean isDirektmahnungZweiZuErstellen(final Akte akte) {
		StatusDaten status = akte.getAktenStatus().getCurrentStatusDaten();
		// Both the status type and the Direktmahnung2 status name must match; either alone gives
		// false.
		if(de.melvivan.aia.inka.core.Aktenstatus.AIA_MAHNSERVICE_I.getId() == status.getTyp() && AuftragStatus.Direktmahnung2Status.ZU_ERSTELLEN.name().equals(status.getDirektmahnung2Status())) {
			return true;
		}
		return false;
	}

}
