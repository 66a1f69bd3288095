/*
 * Builds the values that the ELO client calls need from an Akte: folder paths below the archive
 * base, login config read from server properties, the keyword map and its Verschlagwortung, and
 * the data and label for new reminders. It also filters reminder search results down to those that
 * may be deleted, and turns them into an id list for deletion. Staff abbreviations are looked up
 * through a JDBC connection, from the Akte ID to its Auftrag, then to its Mitarbeiter, then to the
 * login. The class is abstract and only has static helpers.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.elo.client.model.config.IELOConfigData;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.verschlagwortung.impl.ELOVerschlagwortungCreator;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.client.model.wiedervorlage.impl.WiedervorlageAnlageData;
import de.melvivan.aia.inka.core.elo.verschlagwortung.KlassDoku;
import de.melvivan.aia.inkaserver.util.wiedervorlage.IWiedervorlageBezeichnung;
import de.melvivan.aia.inkaserver.util.wiedervorlage.WiedervorlageUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jodd.util.StringBand;
import jodd.util.StringUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.lang3.StringUtils;

public abstract class ELOServerUtils {

    /**
     * FastDateFormat is immutable and thread-safe, so createCommentForDocument and
     * formatDateWithGermanPattern share this one instance; the output is day.month.four-digit
     * year, a dash, then 24-hour time with seconds.
     */
    private static FastDateFormat dateFormat_german = FastDateFormat.getInstance("dd.MM.yyyy - HH:mm:ss", Locale.GERMAN);

    /**
     * Erzeugt einen Pfad in ELO ab ELO-Archiv-Base
     */
    public static String createPathMappe(Akte akte) {
        // Takes CLZ and MTGNR from the Gläubiger and the ISNr from the Akte, so the Akte must have
        // a Gläubiger.
        return createPathMappe(akte.getGlaeubiger().getCLZ(), akte.getGlaeubiger().getMTGNR(), akte.getISNr());
    }

    /**
     * Erzeugt einen Pfad in ELO ab ELO-Archiv-Base
     */
    public static String createPathMappe(String clz, String mtgnr, String isnr) {
        // The capacity of 8 matches the eight pieces appended below.
        StringBand sb = new StringBand(8);
        // MTGNR is left-padded with zeros to six characters, and longer values stay as they are.
        // For example, clz "12", mtgnr "345" and isnr "9876" give "/CLZ 12/000345/IS 9876".
        sb.append("/").append("CLZ ").append(clz)
                .append("/").append(StringUtils.leftPad(mtgnr, 6, '0'))
                .append("/").append("IS ").append(isnr);
        return sb.toString();
    }


    /**
     * Each getter reads its server property at call time, so a property change shows up on the
     * next call; only runAsUser is captured when the config is created. The archive base falls
     * back to "/InkassoArchiv" when the property is missing.
     */
    public static IELOConfigData resolveELOConfigData(final String runAsUser) {

        return new IELOConfigData() {

            @Override
            public String getEndpointAdress() {
                return InkaServerProperties.getString("elo.url");
            }

            @Override
            public String getUsername() {
                return InkaServerProperties.getString("elo.login.user");
            }

            public String getPassword() {
                return InkaServerProperties.getString("elo.login.password");
            }

            public String getArchiveBase() {
                return InkaServerProperties.getString("elo.archiveBase", "/InkassoArchiv");
            }

            public String getRunAsUser() {
                return runAsUser;
            }
        };
    }

    /**
     * Fills the keyword map from the Akte and database, then hands it to the creator together with
     * three fixed strings; a failed staff lookup propagates as SQLException.
     */
    public static IELOVerschlagwortung createELOVerschlagwortung(Akte akte, KlassDoku klassDoku, Connection connection) throws SQLException {
        IELOVerschlagwortung iELOVerschlagwortung = ELOVerschlagwortungCreator.createELOVerschlagwortung(
                createELOVerschlagwortungDataMap(akte, klassDoku, connection)
                , "Ordner"
                , "Crefo Inkasso Mappe"
                , "CREFO Inkasso Dokument");
        return iELOVerschlagwortung;
    }

    /**
     * Text, um zu sehen, wann ein Dokument in die Akte "gekommen" ist.
     */
    public static String createCommentForDocument() {
        // Stamps the current time in the shared German pattern.
        return dateFormat_german.format(System.currentTimeMillis());
    }

    /**
     * Each value comes straight from the Akte, apart from Bearbeiter, which needs a database
     * lookup. KundenNr joins CLZ and MTGNR without the zero padding used in createPathMappe, so
     * "12" and "345" give "12345". Ort is built by string concatenation, so a null PLZ or Ort
     * shows up as the text "null".
     */
    public static Map<String, String> createELOVerschlagwortungDataMap(Akte akte, KlassDoku klassDoku, Connection connection) throws SQLException {
        // Hier wird nun die definierte Map mit den Daten aus der Akte gefüllt.
        Map<String, String> metaData = new HashMap<>();
        metaData.put("InkassoNr", akte.getISNr());                                                             // InkassoNr
        metaData.put("KundenNr", akte.getGlaeubiger().getCLZ() + akte.getGlaeubiger().getMTGNR());            // KundenNr
        metaData.put("Kundenname", akte.getGlaeubiger().getName1());                                           // Kundenname
        metaData.put("CrefoNr", akte.getGlaeubiger().getCrefo());                                              // CrefoNr
        metaData.put("Firmenname", akte.getSchuldner().getName1());                                            // Firmenname
        metaData.put("Land", akte.getSchuldner().getLand());                                                   // Land
        metaData.put("Ort", akte.getSchuldner().getPLZ() + " " + akte.getSchuldner().getOrt());                // Ort
        // Looks up the Auftrag for the Akte ID and uses its Mitarbeiter's login, not the Akte's
        // Sachbearbeiter field.
        final String bearbeiter = resolveMitarbeiterKuerzelAnhandAkteSachbearbeiter(akte, connection);
        metaData.put("Bearbeiter", bearbeiter);                           // Bearbeiter
        // Records the time when this map was built, in the same pattern as the shared formatter.
        metaData.put("PostBoxEin", FastDateFormat.getInstance("dd.MM.yyyy - HH:mm:ss", Locale.GERMAN).format(System.currentTimeMillis())); // TODO: hier das Datum des Ereignisses?
        metaData.put("KlassDok", klassDoku.getValue());
        return metaData;
    }


    /**
     * The target date is today plus daysInFuture, so 0 means today and a negative value gives a
     * past date.
     */
    public static IWiedervorlageAnlageData createWiedervorlageAnlageData(final Akte akte, int daysInFuture) {
        WiedervorlageAnlageData wiedervorlageAnlageData = new WiedervorlageAnlageData();
        wiedervorlageAnlageData.setTargetDate(LocalDate.now().plusDays(daysInFuture)); // days in the future von jetzt aus gerechnet
        wiedervorlageAnlageData.setLabel(createLabelForReminder(akte));
        wiedervorlageAnlageData.setPrio(IWiedervorlageAnlageData.Prio.defaultPrio());
        // A blank or missing property falls back to "GruppeAIPost". That name starts with "Gruppe"
        // and has "Post" but not the upper-case "POST", so it passes the receiver test in
        // collectRemindersForDeletion.
        wiedervorlageAnlageData.setRecieverName(StringUtils.defaultIfBlank(InkaServerProperties.getString("automatischerSchriftwechsel.default.elo.wiedervorlage.empfaenger"), "GruppeAIPost"));
        wiedervorlageAnlageData.setNote("automatisch angelegt am " + formatDateWithGermanPattern(new Date()) + " durch 'automatischen Schriftwechsel'");
        return wiedervorlageAnlageData;
    }

    public static String createLabelForReminder(Akte akte) {
        // Builds the label with an empty prefix and suffix.
        return createLabelForReminder(akte, "", "");
    }


    public static String createLabelForReminder(final Akte akte, final String praefix, final String suffix) {
        // The anonymous view reads the Akte at call time. Blank Gläubiger and Schuldner names
        // become empty strings, while land, Sachbearbeiter and ISNr are passed on unchanged.
        return WiedervorlageUtils.createLabelForReminder(new IWiedervorlageBezeichnung() {
            @Override
            public String getPraefix() {
                return praefix;
            }

            @Override
            public String getSchuldnerlandISO2() {
                return akte.getSchuldner().getLand();
            }

            @Override
            public String getSchuldnerName() {
                return StringUtils.defaultIfBlank(akte.getSchuldner().getName1(), "");
            }

            @Override
            public String getSachbearbeiterKuerzel() {
                return akte.getSachbearbeiter();
            }

            @Override
            public String getIsNr() {
                return akte.getISNr();
            }

            @Override
            public String getGlauebigerName() {
                return StringUtils.defaultIfBlank(akte.getGlaeubiger().getName1(), "");
            }

            @Override
            public String getSuffix() {
                return suffix;
            }
        });
    }

    public static List<IWiedervorlageSuchErgebnisData> collectRemindersForDeletion(List<IWiedervorlageSuchErgebnisData> wiedervorlageSuchErgebnisDaten) {
        // Null or empty input gives an immutable empty list, not a new mutable one.
        if (CollectionUtils.isEmpty(wiedervorlageSuchErgebnisDaten)) {
            return Collections.emptyList();
        }

        Predicate predicate = new Predicate() {
            public boolean evaluate(Object object) {
                if (null == object) {
                    return false;
                }

                IWiedervorlageSuchErgebnisData ergebnisData = (IWiedervorlageSuchErgebnisData) object;

                // The receiver must start with "Gruppe" in any case and must not contain the
                // upper-case text "POST", because StringUtil.count is case-sensitive.
                boolean checkUsername = ergebnisData.getReceiverName() != null &&
                        StringUtils.startsWithIgnoreCase(ergebnisData.getReceiverName(), "Gruppe") &&
                        StringUtil.count(ergebnisData.getReceiverName(), "POST") == 0;

                // The label must not contain upper-case "POST" or "NEU", nor "Verjährung" or
                // "Verjaehrung" in any case. For example, receiver "Gruppe Buchhaltung" with label
                // "Mahnung" is selected, while label "NEU Mahnung" is not.
                boolean checkBezeichnung = ergebnisData.getLabel() != null &&
                        StringUtil.count(ergebnisData.getLabel(), "POST") == 0 &&
                        StringUtil.count(ergebnisData.getLabel(), "NEU") == 0 &&
                        !StringUtils.containsIgnoreCase(ergebnisData.getLabel(), "Verjährung") &&
                        !StringUtils.containsIgnoreCase(ergebnisData.getLabel(), "Verjaehrung");

                return checkUsername
                        && checkBezeichnung;
            }
        };

        // select copies the matching entries in input order into a new ArrayList, which is what
        // makes the cast to List work; the input list is left unchanged.
        List<IWiedervorlageSuchErgebnisData> remindersForDeletion = (List<IWiedervorlageSuchErgebnisData>) CollectionUtils.select(wiedervorlageSuchErgebnisDaten, predicate);

        return remindersForDeletion;
    }

    public static String resolveMitarbeiterKuerzelAnhandAkteSachbearbeiter(Akte akte, Connection connection) throws SQLException {
        return resolveMitarbeiterKuerzelAnhandAktenid(akte.getID(), connection);
    }

    public static String resolveMitarbeiterKuerzelAnhandAktenid(long aktenId, Connection connection) throws SQLException {
        Auftrag auftrag = AuftragDataCommunication.getAuftrag(connection, aktenId);
        return resolveMitarbeiterZeichenFromMitarbeiterId(auftrag.getMitarbeiterID(), connection);
    }

    public static String resolveMitarbeiterZeichenFromMitarbeiterId(long mitarbeiterId, Connection connection) throws SQLException {
        Mitarbeiter mitarbeiter = MitarbeiterDataCommunication.getMitarbeiter(connection, mitarbeiterId);
        return resolveMitarbeiterKuerzelAnhandLogin(mitarbeiter);
    }

    /**
     * Ermittelt das Mitarbeiterkürzel anhand des Logins aus angegebenem Mitarbeeiter
     */
    public static String resolveMitarbeiterKuerzelAnhandLogin(Mitarbeiter mitarbeiter) {
        if (StringUtils.indexOf(mitarbeiter.getLogin(), "\\") == -1) {
            return mitarbeiter.getLogin();
        } else {
            return StringUtils.substringAfterLast(mitarbeiter.getLogin(), "\\");
        }
    }

    public static String formatDateWithGermanPattern(Date date) {
        return dateFormat_german.format(date);
    }

    /**
     * Transformiert die Wiedervorlagen zu einer Liste aus den Reminder-Ids
     */
    public static List<Integer> transformTo(List<IWiedervorlageSuchErgebnisData> wiedervorlagen) {

        // Unlike collectRemindersForDeletion, a null list here throws on size(); the extra
        // capacity of 2 is only a buffer.
        List<Integer> result = new ArrayList<>(wiedervorlagen.size() + 2);

        // Adds each reminder's id to result in list order.
        CollectionUtils.collect(wiedervorlagen,
                new Transformer() {
                    public Object transform(Object input) {
                        return ((IWiedervorlageSuchErgebnisData) input).getId();
                    }
                },
                result);

        return result;
    }
}
