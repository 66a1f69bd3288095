package de.melvivan.aia.inka.core.utils;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Utility methods for dealing with joda 'DateTime's.
 *
 */
public abstract class InkaDateTimeUtils {

    /*
     * preventing Instances
     */
    private InkaDateTimeUtils() {
    }

    /**
     * default TimeZone = "Europe/Berlin";
     */
    public static final String TIMEZONE_EUROPE_BERLIN = "Europe/Berlin";
    /**
     * All formatters that carry withZone use this zone, whatever the JVM default zone is.
     */
    private final static DateTimeZone DATETIMEZONE_EUROPE_BERLIN = DateTimeZone.forID(TIMEZONE_EUROPE_BERLIN);

    /**
     * DateTimeFormatter für die Darstellung als JAHR
     */
    public final static DateTimeFormatter DATETIME_YEAR_FORMATTER = DateTimeFormat.forPattern("yyyy").withZone(DATETIMEZONE_EUROPE_BERLIN);

    /**
     * DateTimeFormatter für die Darstellung als MONAT.JAHR
     */
    public final static DateTimeFormatter DATETIME_MONTH_YEAR_FORMATTER = DateTimeFormat.forPattern("MM.yyyy").withZone(DATETIMEZONE_EUROPE_BERLIN);

    /**
     * DateTimeFormatter für die Darstellung als JAHR-MONAT
     */
    public final static DateTimeFormatter DATETIME_YEAR_MONTH_FORMATTER = DateTimeFormat.forPattern("yyyy-MM").withZone(DATETIMEZONE_EUROPE_BERLIN);

    /**
     * DateTimeFormatter für die Darstellung als Datum (deutsch)
     */
    public final static DateTimeFormatter DATETIME_DATE_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy").withZone(DATETIMEZONE_EUROPE_BERLIN);

    /**
     * DateTimeFormatter für die Darstellung als Datum und Zeit (deutsch)
     */
    public static final DateTimeFormatter EXACT_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm:ss:SSS").withZone(DATETIMEZONE_EUROPE_BERLIN);

    /**
     * DateTimeFormatter für die Darstellung als Datum und Zeit (deutsch)
     */
    public final static DateTimeFormatter DATETIME_DDMMYYYY_HHMMSS = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm:ss");

    /**
     * DateTimeFormatter für die Darstellung als Zeit
     */
    public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormat.forPattern("HH:mm:ss").withZone(DATETIMEZONE_EUROPE_BERLIN);

    /**
     * Formatiert den DateTime-Parameter mit dem uebergebenen DateTimeFormatter-Parameter.
     *
     * @param dt DateTime
     * @param dateTimeFormatter DateTimeFormatter
     * @return formatierte Zeichenkette
     */
    public static String formatDateTime(DateTime dt, DateTimeFormatter dateTimeFormatter) {
        return dateTimeToString(dt, dateTimeFormatter);
    }

    /**
     * Erzeugt aus dem im long-Typ uebergebenen Zeitstempel ein DateTime-Objekt 
     * und formatiert dass das uebergebenen DateTimeFormatter-Parameter.
     *
     * @param datetimeAsLong long - Zeitstempel
     * @param dateTimeFormatter DateTimeFormatter
     * @return formatierte Zeichenkette
     */
    public static String formatDateTime(long datetimeAsLong, DateTimeFormatter dateTimeFormatter) {
        final DateTime dt = new DateTime(datetimeAsLong);//ACHTUNG - diese Klasse ist KEIN Repraesentant fuer ein JAVA-Date-Objekt !
        return dateTimeToString(dt, dateTimeFormatter);
    }

    /**
     * Formatiert einen DateTime mit dem 'DATETIME_DATE_FORMATTER' - dd.MM.yyyy
     *
     * @param dt DateTime
     * @return formatierte Zeichenkette (default Formatierung - 'dateTimeToString')
     */
    public static String formatDateTime(DateTime dt) {
        return dateTimeToString(dt);
    }

    /**
     * Formatiere den als String uebergebenen Datumswert mit dem uebergebenen Muster.
     *
     * @param datum String
     * @param pattern String Das zu benutzende Format, bspw. "yyyy-MM-dd"
     */
    public static String formatStringDateWithPattern(String datum, String pattern) {
        // The string is parsed as ISO-8601 by the DateTime constructor, not in the German
        // dd.MM.yyyy form.
        return formatStringDateWithPattern(new DateTime(datum), pattern);
    }

    /**
     * Formatiert das als DateTime uebergebene Datum mit dem uebergebenen Muster.
     *
     * @param date DateTime
     * @param pattern String Das zu benutzende Format, bspw. "yyyy-MM-dd"
     * @return formatierte Zeichenkette
     */
    public static String formatStringDateWithPattern(DateTime date, String pattern) {
        // A fresh formatter in the JVM default zone, unlike the zoned constants.
        final DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
        return dtf.print(date);
    }

    /**
     * Liefert die Jahresangabe des aktuellen Jahres
     *
     * @return Jahr - eine 'int' Zahl
     */
    public static int getThisYear() {
        final DateTime now = new DateTime();
        return now.getYear();
    }

    /**
     * Liefert die Monatsangabe des aktuellen Monats (1 - 12)
     *
     * @return Monat - eine 'int' Zahl
     */
    public static int getThisMonth() {
        final DateTime now = new DateTime();
        return now.getMonthOfYear();
    }

    /**
     * Returns the current Date as a String in the form 'dd.MM.yyyy'
     *
     * @return Datum als Zeichenkette
     */
    public static String getTodayAsString() {
        return dateTimeToString(new DateTime());
    }

    /**
     * Liefert den 'heutigen' Tag als DateTime-Objekt zurueck
     *
     * @return DateTime-Objekt des heutigen Tages mit der Uhrzeit '00:00:00'
     *
     */
    public static DateTime getTodayAsDate() {
        final DateTime today = new DateTime();
        // Midnight in the JVM default zone; on a day where the clock change skips midnight this
        // constructor throws.
        return new DateTime(today.getYear(), today.getMonthOfYear(), today.getDayOfMonth(), 0, 0, 0, 0);
    }

    /**
     * Returns the current Date shifted by the given number of days as a String ('dd.MM.yyyy').
     * Tomorrow has the number 1, yesterday the number -1.
     *
     * @param days number of days to add to the current date
     * @return Datum als Zeichenkette
     */
    public static String getDayXAsString(int days) {
        // Negating and using minusDays is the same as plusDays with the signed value;
        // Integer.MIN_VALUE stays negative when negated.
        if (days == 0) {
            return dateTimeToString(new DateTime());
        } else if (days < 0) {
            days = -days;
            return dateTimeToString(new DateTime().minusDays(days));
        } else {
            return dateTimeToString(new DateTime().plusDays(days));
        }
    }

    /**
     * The given number of days is added to the current date.
     *
     * @param numberOfDays number of days to add
     * @return DateTime
     */
    public static DateTime getDayX(int numberOfDays) {
        if (numberOfDays == 0) {
            return new DateTime();
        } else if (numberOfDays < 0) {
            numberOfDays = -numberOfDays;
            return new DateTime().minusDays(numberOfDays);
        } else {
            return new DateTime().plusDays(numberOfDays);
        }
    }

    /**
     * The given number of months is added to the current date.
     *
     * @param numberOfMonth number of months to add
     * @return DateTime
     */
    public static DateTime getMonthX(int numberOfMonth) {
        if (numberOfMonth == 0) {
            return new DateTime();
        } else if (numberOfMonth < 0) {
            numberOfMonth = -numberOfMonth;
            return new DateTime().minusMonths(numberOfMonth);
        } else {
            return new DateTime().plusMonths(numberOfMonth);
        }
    }

    /**
     * Returns the current Date and Time as a String in the form 'dd.MM.yyyy HH:mm:ss:SSS'
     *
     * @return Datum und Zeit als Zeichenkette
     */
    public static String getNowAsString() {
        return dateAndTimeToString(new DateTime());
    }

    public static DateTime stringToDateTime(final java.lang.String dateTimeString) {
        DateTime dateTime = null;
        try {
            // Any parse failure, including null input, gives null instead of an exception.
            dateTime = DATETIME_DATE_FORMATTER.parseDateTime(dateTimeString);
        } catch (Exception e) {
            dateTime = null;
        }
        return dateTime;
    }

    public static DateTime stringToTimestamp(final java.lang.String dateTimeString) {
        DateTime dateTime = null;
        try {
            dateTime = EXACT_FORMATTER.parseDateTime(dateTimeString);
        } catch (Exception e) {
            dateTime = null;
        }
        return dateTime;
    }

    /**
     * the given dateTime to String. If null then return null.
     */
    public static String dateTimeToString(DateTime dateTime) {
        return dateTimeToString(dateTime, DATETIME_DATE_FORMATTER);
    }

    /**
     * the given dateTime to String. If null then return null.
     * If no formatter is given, 'DATETIME_DATE_FORMATTER' is used.
     */
    public static String dateTimeToString(DateTime dateTime, DateTimeFormatter dateTimeFormatter) {
        // A null formatter falls back to dd.MM.yyyy; a null date gives null, not an exception.
        if (dateTimeFormatter == null) {
            dateTimeFormatter = DATETIME_DATE_FORMATTER;
        }
        return (dateTime == null ? null : dateTimeFormatter.print(dateTime));
    }

    /**
     * the given dateTime to exact String. If null then return null.
     */
    public static String dateAndTimeToString(DateTime dateTime) {
        return (dateTime == null ? null : EXACT_FORMATTER.print(dateTime));
    }

    /**
     * the given timestamp to exact String. If null then return null.
     */
    public static String dateAndTimeToString(Timestamp timestamp) {
        return (timestamp == null ? null : EXACT_FORMATTER.print(timestamp.getTime()));
    }

    /**
     * see {@link #getYesterday()}
     *
     * @return formatiertes Datum
     */
    public static String getYesterdayAsString() {
        return dateTimeToString(getYesterday());
    }

    /**
     * Liefert das 'gestrige' Datum mit der aktuellen Uhrzeit zurück.
     *
     * @return DateTime Objekt
     */
    public static DateTime getYesterday() {
        return new DateTime().minusDays(1);
    }

    /**
     * see {@link #getTommorrow()}
     *
     * @return formatiertes Datum
     */
    public static String getTommorrowAsString() {
        return dateTimeToString(getTommorrow());
    }

    /**
     * Liefert das 'morgige' Datum mit der aktuellen Uhrzeit zurueck.
     *
     * @return DateTime Objekt
     */
    public static DateTime getTommorrow() {
        return new DateTime().plusDays(1);
    }

    /**
     * Liefert einen DateTime zurueck, der dieselben Jahr, Monat und Tag hat, wie der uebergebene Parameter. Die Uhrzeit ist fuer alle 0.
     *
     * @param dateTime DateTime
     * @return DateTime-Objekt mit '00.00.00' als Zeit
     */
    public static DateTime eraseTime(DateTime dateTime) {
        // Takes the date fields in the argument's own zone but builds the result in the JVM
        // default zone.
        return new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 0, 0, 0, 0);
    }

    /**
     * Vergleicht die beiden Parameter. null-Werte werden hinter allen anderen Werten eingeordnet.
     *
     * @param dt1 erster zu vergleichender DateTime
     * @param dt2 zweiter zu vergleichender DateTime
     *
     * @return <br>
     * '<b>==0</b>', wenn beide Zeitstempel gleich oder beide null sind <br>
     * '0<b>></b>', wenn das erste Datum groesser als das zweite ist (After) oder das erste null ist <br>
     * '0<b><</b>', wenn das erste Datum kleiner als das zweite ist (Before) oder das zweite null ist <br>
     */
    public static int compareDateTime(DateTime dt1, DateTime dt2) {
        // Nulls sort last: a null first value is greater than any non-null value.
        if (dt1 == null) {
            return dt2 == null ? 0 : 1; // wenn beide null sind: gleich, sonst dt2 != null
        } else if (dt2 == null) {
            return -1; // dt1 != null, dt2 null --> -1
        }
        return dt1.compareTo(dt2);
    }

    /**
     * Prueft, ob der uebergebene Parameter als Datum zu interpretieren ist. D.h., wenn der Text vom Muster 'dd.MM.yyyy' zum uebergebenen DateTimeFormatter passt.
     * Wenn nicht, dann wird eine {@link IllegalArgumentException} geworfen.
     *
     * @param dateText String mit DATUM der Form 'dd.MM.yyyy'
     */
    public static void validateDateText(String dateText) {
        // Throws IllegalArgumentException on a mismatch; a null text throws too.
        DATETIME_DATE_FORMATTER.parseDateTime(dateText);
    }

    /**
     * Liefert das Jahr-Monat-Datum des uebergebenen Parameters zurueck, allerdings ist die Uhrzeit 00 Stunden 01 Minute 01 Sekunde.
     *
     * @param dt DateTime
     * @return Das Jahr-Monat-Datum des uebergebenen Parameter, allerdings 00 Stunden 01 Minute 01 Sekunde
     */
    public static DateTime getEarlyMidnightFromDateTime(DateTime dt) {
        // The time becomes 00:01:01, not 00:00:00, and the milliseconds are kept.
        return dt.withHourOfDay(0).withMinuteOfHour(1).withSecondOfMinute(1);
    }

    /**
     * Liefert das Jahr-Monat-Datum des uebergebenen Parameters zurueck, allerdings ist die Uhrzeit 23 Stunden 59 Minuten 59 Sekunden
     *
     * @param dt DateTime
     * @return Das Jahr-Monat-Datum des uebergebenen Parameter, allerdings 23 Stunden 59 Minuten 59 Sekunden
     */
    public static DateTime getLateMidnightFromDateTime(DateTime dt) {
        // The milliseconds are kept, so the result can be later than 23:59:59.000.
        return dt.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
    }

    /**
     * Zaehlt die Anzahl der Tage zwischen beiden Parametern, wobei die Uhrzeit nicht beachtet wird.
     *
     * @param dateTime1 erstes Datum
     * @param dateTime2 zweites Datum
     *
     * @return Anzahl der Tage zwischen beiden Daten, wobei die Uhrzeit nicht in die Berechnung uebernommen wird!
     */
    public static int countDaysBeetwenTheDates(final DateTime dateTime1, final DateTime dateTime2) {
        if (dateTime1 == null || dateTime2 == null) {
            return 0;
        }
        // Dividing by a nominal day and rounding absorbs 23- or 25-hour days, e.g. 47 hours across
        // a clock change gives 1.958, which rounds to 2.
        final int anzahlMillisTag = 86400000; // 60 * 60 * 24 * 1000

        // Uhrzeit ausradieren
        final DateTime datetimeWithoutTime1 = new DateTime(dateTime1.getYear(), dateTime1.getMonthOfYear(), dateTime1.getDayOfMonth(), 0, 0, 0, 0);
        final DateTime datetimeWithoutTime2 = new DateTime(dateTime2.getYear(), dateTime2.getMonthOfYear(), dateTime2.getDayOfMonth(), 0, 0, 0, 0);

        // Differenz ermitteln
        final long differenceInMillis = datetimeWithoutTime1.getMillis() - datetimeWithoutTime2.getMillis();
        // The result is unsigned, so the order of the arguments does not matter.
        final long absDifferenceInMillis = Math.abs(differenceInMillis); // Differenz absolut machen
        // runden, da Tage mit Zeitumstellung 23 bzw. 25 Stunden haben
        final int differenz = (int) Math.round((double) absDifferenceInMillis / anzahlMillisTag);
        return differenz;
    }

    /**
     * Zaehlt die Anzahl der Tage zwischen beiden Parametern.
     *
     * @param begin Start-Datum
     * @param end   End-Datum
     * @return Anzahl der Tage zwischen start und end
     */
    public static long countDaysBeetwenTheDates(final LocalDate begin, final LocalDate end) {
        if (begin == null || end == null) {
            return 0;
        } else {
            // Signed, unlike the DateTime overload: begin after end gives a negative count.
            return begin.until(end, ChronoUnit.DAYS);
        }
    }

    /**
     * Berechnet die Anzahl der Tage zwischen den uebergebenen Parametern. Wenn ein Parameter Null ist, dann wird 0 zurueck geliefert. Samstage und Sonntage werden NICHT beachtet.
     *
     * @param start Anfang
     * @param end Ende
     *
     * @return Anzahl der Tage zwischen start und end
     */
    @Deprecated
    public static int countDaysBeetwenTheDatesExcludingWeekend(final DateTime start, final DateTime end) {
        if (start == null || end == null) {
            return 0;
        }

        DateTime weekday = start;
        int counter = 0;
        // Counts weekdays from start up to, but not including, end. Friday to the next Monday
        // counts 1.
        while (weekday.isBefore(end)) {
            if (weekday.getDayOfWeek() == 5) {
                ++counter; // freitag noch zählen
                // Jumps from Friday to Monday; the 6 and 7 branch is reached only when start
                // itself lies on a weekend.
                weekday = weekday.plusDays(3); // samstag und sonntag nicht beachten, also auf Montag setzen
            } else if (weekday.getDayOfWeek() == 6 || weekday.getDayOfWeek() == 7) {
                weekday = weekday.plusDays(1); // samstag und sonntag uebergehen
            } else {
                ++counter;
                weekday = weekday.plusDays(1);
            }
        }
        return counter;
    }

    /**
     * Formatiert den uebergebenen DateTime gemaess des uebergebenen Formatierers.
     *
     * @param dateTime DateTime
     * @param formatter Formatierer
     *
     * @return formatierter Zeitstempel
     */
    @Deprecated
    public static String formatDateTimeByFormatter(final DateTime dateTime, final DateTimeFormatter formatter) {
        return formatter.print(dateTime);
    }

    /**
     * ACHTUNG: Nicht aktiv - Methode bisher KEINE Korrektheit garantiert, Inbetriebnahme bei Bedarf !
     * Zaehlt die Anzahl der Wochenendtage zwischen beiden Parametern, wobei die Uhrzeit nicht beachtet wird.
     *
     * @param start Start-Datum
     * @param end End-Datum
     *
     * @return Anzahl der Tage zwischen start und end, wobei die Uhrzeit nicht in die Berechnung uebernommen wird!
     */
    @Deprecated
    protected static int countWeekendDaysBeetwenTheDates(final DateTime start, final DateTime end) {
        int counter = 0;
        if (start == null || end == null) {
            return counter;
        }
        DateTime weekday = start;
        while (weekday.isBefore(end)) {
            if (weekday.getDayOfWeek() == 6) {
                // Samstag
                counter += 2;
                // From a Saturday, a week ahead counts both weekend days at once, even when end
                // falls on the Sunday in between.
                weekday = weekday.plusWeeks(1); // +7 Tage um am naechsten Samstag weiter zu machen (denn das ist hier der 'initiale' Tag)
            } else if (weekday.getDayOfWeek() == 7) {
                // sonntag
                counter += 1;
                weekday = weekday.plusDays(1);
            } else {
                weekday = weekday.plusDays(1);
            }
        }
        return counter;
    }

    /**
     * Wandelt den uebergebenen, als Datum interpretierbaren deutschen String in ein {@link LocalDate} um.
     */
    public static LocalDate toLocalDate(final String dateAsStringLocaleGerman) {
        // Expects day.month.year in that order, e.g. "03.11.2021" gives 2021-11-03.
        final String[] splitResult = dateAsStringLocaleGerman.split("\\.");
        try {
            // Too few parts, non-numeric parts or an impossible date all end up as
            // IllegalArgumentException.
            final LocalDate date = LocalDate.of(Integer.valueOf(splitResult[2]), Integer.valueOf(splitResult[1]), Integer.valueOf(splitResult[0]));
            return date;
        } catch (Exception e) {
            throw new IllegalArgumentException("Datumswert '" + dateAsStringLocaleGerman + "' kann nicht umgewandelt werden.");
        }
    }
}
