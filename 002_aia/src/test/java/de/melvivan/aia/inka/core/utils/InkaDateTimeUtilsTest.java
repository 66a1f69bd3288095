/*
 * Tests InkaDateTimeUtils: parsing dd.MM.yyyy strings to LocalDate, counting calendar days between
 * two dates and counting working days without weekends.
 */
package de.melvivan.aia.inka.core.utils;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.joda.time.DateTime;
import org.junit.Test;

public class InkaDateTimeUtilsTest {

	@Test
	public void deutschesDatumWirdGelesen() {
		assertEquals(LocalDate.of(2021, 11, 3), InkaDateTimeUtils.toLocalDate("03.11.2021"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void ungueltigesDatumWirdAbgelehnt() {
		// An impossible day must be rejected with IllegalArgumentException, not rolled over into
		// March.
		InkaDateTimeUtils.toLocalDate("31.02.2021");
	}

	@Test
	public void tageZwischenZweiDatenOhneUhrzeitUndUeberZeitumstellung() {
		// Times of day are dropped, so 23:00 to 01:00 two dates later counts as 2 days even though
		// the clock change falls in between in zones that use EU summer time.
		DateTime vorUmstellung = new DateTime(2024, 3, 30, 23, 0);
		DateTime nachUmstellung = new DateTime(2024, 4, 1, 1, 0);
		// The overloads use opposite signs: with the later date first, the DateTime version gives
		// 2 and the LocalDate version gives -2.
		assertEquals(2, InkaDateTimeUtils.countDaysBeetwenTheDates(nachUmstellung, vorUmstellung));
		assertEquals(-2, InkaDateTimeUtils.countDaysBeetwenTheDates(LocalDate.of(2024, 4, 1), LocalDate.of(2024, 3, 30)));
	}

	/**
	 * The start day is counted and the end day is not, which is why Friday to Monday gives 1.
	 */
	@Test
	public void werktageOhneWochenende() {
		// Freitag bis Montag: nur der Freitag zaehlt
		assertEquals(1, InkaDateTimeUtils.countDaysBeetwenTheDatesExcludingWeekend(new DateTime(2024, 3, 15, 0, 0), new DateTime(2024, 3, 18, 0, 0)));
		// Montag bis Montag: fuenf Werktage
		assertEquals(5, InkaDateTimeUtils.countDaysBeetwenTheDatesExcludingWeekend(new DateTime(2024, 3, 11, 0, 0), new DateTime(2024, 3, 18, 0, 0)));
	}
}
