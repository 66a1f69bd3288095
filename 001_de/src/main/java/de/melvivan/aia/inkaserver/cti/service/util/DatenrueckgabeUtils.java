/*
 * Static helpers for returning data. They compute the gross home-currency amount of an event,
 * build a plain-text order confirmation that lists a case file's conditions, and generate export
 * file names from a timestamp and a sequence number. The class is abstract and has a private
 * constructor, so it only serves as a holder for these methods. erstelleKonditionsuebersicht needs
 * an open JDBC connection to look up the currency code. It also reads a threshold from the server
 * properties to decide whether the claims are young.
 */
package de.melvivan.aia.inkaserver.cti.service.util;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.util.StTabDataUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import jodd.util.StringUtil;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DatenrueckgabeUtils {

    private static final Logger logger = LoggerFactory.getLogger(DatenrueckgabeUtils.class);

    /**
     * Timestamp pattern for export file names, down to seconds, used by
     * generiereXmlExportDateinamen.
     */
    protected static final String DATE_PATTERN = "yyyyMMdd_HHmmss";

    protected static final String FILENAME_SUFFIX = "_aiaimport.xml";



    private DatenrueckgabeUtils(){}

    /**
     * Die Methode ermittelt und summiert den Bruttobetrag in HW
     *
     * \param ereignis,          das verarbeitet werden soll
     *
     * \return enthält den ermittelten Wert oder 0
     */
    public static Double getBruttoHW(final Ereignis ereignis) {
        // A null event yields 0 rather than an exception.
        if (ereignis == null) {
            return 0D;
        }
        double ldBetrag = 0;
        boolean lbSpezialFall = false;
        Buchung[] laBuchungen = ereignis.getBuchungen();
        // A null bookings array counts as empty, so the method falls back to the event's own gross
        // amount.
        for (int i = 0, max = (laBuchungen == null) ? 0 : laBuchungen.length; i < max; i++) {
            // A booking counts only if all of these hold, ignoring case: SHKz is "H", Zweck is
            // "TG", FISDKz is "FI", and Beteiligter is "GL" or "GLV".
            if ("H".equalsIgnoreCase(laBuchungen[i].getSHKz()) && "TG".equalsIgnoreCase(laBuchungen[i].getZweck())
                    && "FI".equalsIgnoreCase(laBuchungen[i].getFISDKz()) && (
                            "GL".equalsIgnoreCase(laBuchungen[i].getBeteiligter())
                                    || "GLV".equalsIgnoreCase(laBuchungen[i].getBeteiligter()))
            ) {
                ldBetrag += laBuchungen[i].getBetragHW();
                lbSpezialFall = true; // HW-Buchungen gefunden, Spezielfall ist erfuellt
            }
        }
        // If qualifying bookings of 100 and 50 are found, the result is their sum, 150, and the
        // event's gross amount is ignored. If none qualify, getBetragHWBrutto is returned
        // unchanged. A sum of 0 from qualifying bookings is still used.
        if (!lbSpezialFall) {
            ldBetrag = ereignis.getBetragHWBrutto();
        }
        return ldBetrag;
    }

    public static String erstelleKonditionsuebersicht(final Connection connection, final Akte akte) throws SQLException {
        // Validate.notNull throws NullPointerException, so a missing file or connection fails
        // before anything is read.
        Validate.notNull(akte);
        Validate.notNull(connection);

        final StringBuilder sb = new StringBuilder();
        // German grouping and decimal signs with two fixed decimals: 1234.5 is formatted as
        // "1.234,50".
        final DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMANY);
        df.applyPattern("###,##0.00");

        final String neueZeile = "\r\n";

        final String waehrungskuerzel = StTabDataUtils.getWaehrungskuerzelById(connection, akte.getWaehrung());

        // Special conditions exist if any condition type starts with 'V' and has a second
        // character that is not a space. "VX" matches, while "V" and "V " do not.
        final boolean sonderkonditionen = Arrays.stream(akte.getKonditionen()).anyMatch(konditionen ->
                konditionen != null &&
                StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'V') &&
                konditionen.getKonditionsArt().length() > 1 &&
                konditionen.getKonditionsArt().charAt(1) != ' ');

        // Takes the model id of the first condition that has a 'V' type and a non-blank model id,
        // or null if there is none.
        final String konditionenmodellId = Arrays.stream(akte.getKonditionen())
                .filter(Objects::nonNull)
                .filter(konditionen -> StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'V'))
                .filter(konditionen -> StringUtil.isNotBlank(konditionen.getKonditionenmodellId()))
                .limit(1)
                .map(Konditionen::getKonditionenmodellId)
                .findFirst().orElse(null);


        sb.append("Auftragsbestätigung")
                .append(neueZeile)
                .append(neueZeile)
                .append(StringUtil.toSafeString(akte.getGlaeubiger().getName1()))
                .append(neueZeile)
                .append("gegen")
                .append(neueZeile)
                .append(StringUtil.toSafeString(akte.getSchuldner().getName1()))
                .append(neueZeile)
                .append(neueZeile)
                .append("Hauptforderung: ")
                .append(df.format(Calc.getHauptforderung(akte.getForderungen())))
                .append(" ")
                .append(waehrungskuerzel) // Waehrungskuerzel
                .append(neueZeile)
                .append("Unsere Aktennummer lautet: IS ")
                .append(akte.getISNr())
                .append("  (Bitte bei jeglichem Schriftwechsel angeben)")
                .append(neueZeile)
                .append(neueZeile)
                .append("Wir bestätigen hiermit die Übernahme des Inkassoauftrags zu den folgenden Konditionen:")
                .append(neueZeile);

        // The condition text has a fixed priority: a model id wins, then the special agreement,
        // and only otherwise the standard text with the young-claim check.
        if (konditionenmodellId != null) {
            sb.append("\t")
                    .append(konditionenmodellId);
        } else if ( sonderkonditionen ) {
            sb.append("\t")
                    .append("gemäß separater Sondervereinbarung");
        } else {
            sb.append("\t")
                    .append("Konditionen Inkasso International");
            // Die Bedingungen sind zurzeit dahingehend reduziert, dass sie lediglich prüfen,
            // ob es junge Forderungen gibt oder nicht.
            final Forderung[] forderungen = akte.getForderungen();
            final long hoechsteZinszeit = Calc.bestimmeHoechsteZinszeit(forderungen);
            final String serverString = InkaServerProperties.getServerString("forderung.ZinszeitID");
            // The configured value is parsed as a long and subtracted, and the result is floored
            // at 0. For example, a highest interest time of 100 minus a configured 20 gives 80,
            // which is at most 90, so " – Junge Forderung" is appended. A configured value that is
            // not numeric throws NumberFormatException.
            final long wert = Math.max(0, hoechsteZinszeit - Long.parseLong(serverString));
            if (wert <= 90) {
                sb.append(" – Junge Forderung");
            }
        }

        // The closing lines are appended for every branch.
        sb.append(neueZeile)
                .append("Neben den Bestimmungen Ihrer Inkassovereinbarung mit dem Kunden erfolgt die Bearbeitung zu den Rahmenbedingungen für das Auslandsinkasso (siehe CrefoNet).")
                .append(neueZeile)
                .append("Mit freundlichen Grüßen");

        return sb.toString();
    }



    public static String generiereXmlExportDateinamen(final Date date, final int lfdnr) {
        // A null date is replaced by the current time.
        final Date dateToUse = (date == null) ? new Date() : date;
        // A new SimpleDateFormat is created on each call because that class is not thread-safe.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);

        final StringBuilder sb = new StringBuilder();
        // The sequence number is padded to four digits with no separator: lfdnr 7 gives the
        // timestamp followed by "0007_aiaimport.xml". Numbers above 9999 simply take more digits.
        sb.append(dateFormat.format(dateToUse))
                .append(String.format("%04d", lfdnr))
                .append(FILENAME_SUFFIX);
        return sb.toString();
    }


}
