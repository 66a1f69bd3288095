/*
 * Static helpers shared by the automatic correspondence actions: reading e-mail override, BCC and
 * directory settings from InkaServerProperties, picking the party of a case that a recipient type
 * refers to, and composing a postal address block. buildAddress calls getAnrede, which looks up a
 * country-specific salutation in a standard table, and createName3, which prefers a contact
 * person's name over the party's third name line.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.util;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract with a private constructor, so it can neither be instantiated nor subclassed from
 * outside; all members are static.
 */
public abstract class AktionUtil {

    /**
     * Anzahl Millisekunden für einen Tag
     */
    public static final long ONE_DAY_IN_MS = 1000L * 60L * 60L * 24L;

    private static final Logger logger = LoggerFactory.getLogger(AktionUtil.class);

    private AktionUtil() {
    }

    public static boolean shouldEmailRecipientsBeOverridden() {
        return InkaServerProperties.getBoolean(
                "automatischerSchriftwechsel.default.email.empfaenger.ueberschreiben");
    }

    /**
     * StringUtils.split drops empty tokens but does not trim, so an unset property yields an empty
     * list, "a,,b" yields two entries and "a, b" yields "a" and " b". Arrays.asList returns a
     * fixed-size list, so entries cannot be added or removed.
     */
    public static List<String> resolveEmailRecipientListForOverridenState() {
        String[] tmp = StringUtils
                .split(InkaServerProperties.getString(
                        "automatischerSchriftwechsel.default.email.empfaenger.ueberschreiben.liste", ""), ",");
        return Arrays.asList(tmp);
    }

    /**
     * Same splitting rules as the override list, applied to the BCC property.
     */
    public static List<String> resolveEmailBCCList() {
        String[] tmp = StringUtils
                .split(InkaServerProperties.getString("automatischerSchriftwechsel.default.email.bcc", ""), ",");
        return Arrays.asList(tmp);
    }

    /**
     * Both arguments must be non-null, otherwise Validate throws NullPointerException. For GLV the
     * creditor itself is returned when it is a direct customer, otherwise the creditor's
     * representative.
     */
    public static Beteiligter resolveBeteiligterByEmpfaenger(Akte akte, Empfaenger empfaenger) {
        Validate.notNull(akte);
        Validate.notNull(empfaenger);

        switch (empfaenger) {
            case SCHULDNER:
                return akte.getSchuldner();
            case KORRESPONDENT:
                return akte.getKorrespondent();
            case GLV:
                return akte.getGlaeubiger().isIstDirektkunde() ? akte.getGlaeubiger() : akte.getGlVertreter();
        }

        // Reached only for an Empfaenger constant the switch does not handle.
        return null;
    }

    public static File resolveBaseDirStandardschreiben() {
        String value = InkaServerProperties.getString("automatischerSchriftwechsel.schriftwechsel.verzeichnis");
        return new File(value);
    }

    public static String getFilenamePrefix() {
        return "inka-automatischer-schriftwechsel-";
    }

    public static String getFileExtension() {
        return ".xml";
    }

    public static String buildAddress(Connection connection, Beteiligter beteiligter, Ansprechpartner ansprechpartner)
            throws SQLException {

        final StringBuilder lBuffer = new StringBuilder();
        Beteiligter lPerson = beteiligter;
        Ansprechpartner lPartner = ansprechpartner;

        // A failing salutation lookup is swallowed, leaving the salutation empty so the address is
        // still built.
        String lsAnrede = "";
        try {
            lsAnrede = getAnrede(connection, lPerson);
        } catch (SQLException sqle) {
        }

        if (!StringUtils.isEmpty(lsAnrede)) {
            lBuffer.append(lsAnrede);
        }

        // Name1 and Name2 are appended directly after the salutation and after each other, with no
        // separator.
        if (!StringUtils.isEmpty(lPerson.getName1())) {
            lBuffer.append(lPerson.getName1());
        }
        if (!StringUtils.isEmpty(lPerson.getName2())) {
            lBuffer.append(lPerson.getName2());
        }

        // The third line comes from createName3, so a contact person's name can replace Name3, but
        // only when Name3 itself is non-empty.
        if (!StringUtils.isEmpty(lPerson.getName3())) {
            lBuffer.append('\n');
            lBuffer.append(createName3(lPerson, lPartner));
        }

        lBuffer.append('\n');

        // The post-office box form is used only when both box and box postcode are set; box 1234
        // with postcode 12345 gives "Postfach 1234\n12345 " followed by the town, and street and
        // street postcode are skipped.
        if (!StringUtils.isEmpty(lPerson.getPLZPostfach()) && !StringUtils.isEmpty(lPerson.getPostfach())) {
            lBuffer.append("Postfach ");
            lBuffer.append(lPerson.getPostfach());
            lBuffer.append('\n');
            lBuffer.append(lPerson.getPLZPostfach());
            lBuffer.append(' ');
        } else {
            if (!StringUtils.isEmpty(lPerson.getStrasse())) {
                lBuffer.append(lPerson.getStrasse());
                lBuffer.append('\n');
            }
            if (!StringUtils.isEmpty(lPerson.getPLZ())) {
                lBuffer.append(lPerson.getPLZ());
                lBuffer.append(' ');
            }
        }

        if (!StringUtils.isEmpty(lPerson.getOrt())) {
            lBuffer.append(lPerson.getOrt());
            lBuffer.append('\n');
        }

        return lBuffer.toString();
    }

    /**
     * An explicitly passed contact person wins; with null the party's own contact person is used,
     * and a missing or blank name falls back to the party's Name3.
     */
    public static String createName3(Beteiligter rPerson, Ansprechpartner rAnsprechpartner) {
        String lsName3 = "";
        if (rAnsprechpartner == null) {
            rAnsprechpartner = rPerson.getAnsprechPartner();
        }
        if (rAnsprechpartner != null
                && rAnsprechpartner.getName() != null
                && rAnsprechpartner.getName().trim().length() > 0) {
            lsName3 = rAnsprechpartner.getName();
        } else {
            lsName3 = rPerson.getName3();
        }
        return lsName3;
    }

    /**
     * Returns an empty string when the salutation table is missing or has no rows; otherwise one
     * table row supplies three salutation texts.
     */
    public static String getAnrede(Connection connection, Beteiligter rBeteiligter) throws SQLException {
        // Standard-Anrede Tabelle holen
        StTabData data = StTabDataUtils.getAnreden(connection);

        if (data != null && data.getData() != null && data.getData().length != 0) {
            final String landKuerzel = rBeteiligter.getLand();

            // ermittle ob es eine Anrede für das Land "des Beteiligten" gibt
            final int istAnredeFuerLandVorhanden =
                    CollectionUtils.countMatches(Arrays.asList(data.getData()), new Predicate() {
                        @Override
                        public boolean evaluate(Object object) {
                            StTabRow row = (StTabRow) object;
                            return StringUtils.equalsIgnoreCase(row.getTabKText(), landKuerzel);
                        }
                    });

            // anredenFuerLand ermitteln
            final String[] anredenFuerLand = new String[4];
            // Index 0 stays empty, so a party with salutation index 0 gets no salutation; indexes
            // 1 to 3 map to the row's three text columns.
            anredenFuerLand[0] = "";
            // ermittle den "zu-nehmenden" Länder-Kürzel
            final String landZuNehmen = (istAnredeFuerLandVorhanden == 1 ? landKuerzel : "GB");
            final StTabRow row =
                    (StTabRow) CollectionUtils.find(Arrays.asList(data.getData()), new Predicate() {
                        @Override
                        public boolean evaluate(Object object) {
                            StTabRow row = (StTabRow) object;
                            return StringUtils.equalsIgnoreCase(row.getTabKText(), landZuNehmen);
                        }
                    });
            anredenFuerLand[1] = row.getTabAblText1();
            anredenFuerLand[2] = row.getTabAblText2();
            anredenFuerLand[3] = row.getTabAblText3();

            // Anrede entsprechend dem Anrede-Index des Beteiligten bestimmen
            return anredenFuerLand[rBeteiligter.getAnrede()];
        }
        // keine Anrede bei fehlenden Daten
        else {
            return "";
        }
    }

}
