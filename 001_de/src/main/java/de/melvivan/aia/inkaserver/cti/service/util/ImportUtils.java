/*
 * Static helpers for the CTI import. They turn values from the parsed export model (fuzzy dates,
 * XML calendars, interest rates, salutations, creditor references) into the flat strings and enums
 * the server stores. They also collect the currencies used in an order and build reminder labels
 * and target file names. Further helpers read the free-text settings from the server properties
 * and fill in the host and port for the current environment. A lazily cached XStream instance
 * reads the free-text XML. That cache is the only shared state, and it is guarded by
 * synchronization.
 */
package de.melvivan.aia.inkaserver.cti.service.util;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.thoughtworks.xstream.XStream;

import de.melvivan.aia.cti.model.imports.elo.ClientDatenFreitexte;
import de.melvivan.aia.cti.model.imports.elo.Freitext;
import de.melvivan.aia.cti.model.imports.elo.Metadaten;
import de.melvivan.aia.cti.model.imports.elo.Verschlagwortung;
import de.melvivan.aia.cti.model.imports.elo.Wiedervorlage;
import de.melvivan.aia.inka.core.Anrede;
import de.melvivan.aia.inka.core.Geschlecht;
import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.wiedervorlage.IWiedervorlageBezeichnung;
import de.melvivan.aia.inkaserver.util.wiedervorlage.WiedervorlageUtils;
import de.melvivan.inka.cti.model.aiaexport.Aiaexport;
import de.melvivan.inka.cti.model.aiaexport.Forderung;
import de.melvivan.inka.cti.model.aiaexport.Glaeubiger;
import de.melvivan.inka.cti.model.aiaexport.Schuldner;
import de.melvivan.inka.cti.model.aiaexport.Schuldnerbezug;
import de.melvivan.inka.cti.model.aiaexport.Umsatz;
import de.melvivan.inka.cti.model.aiaexport.UnscharfesDatum;
import de.melvivan.inka.cti.model.aiaexport.Zahlungsvereinbarung;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Zentrale Sammlung von Hilfsmethoden für den CTI-Import Prozess.
 *
 */
@SuppressWarnings("MagicNumber")
public abstract class ImportUtils {

    /**
     * Cached XStream for free-text imports; it stays null until the first call to
     * getConfiguredXStreamInstanceForImportCtiFreitexte, and only that synchronized method writes
     * it.
     */
    private static XStream xStreamImportCtiFreitexte = null;

    /**
     * A private constructor on an abstract class means nothing outside this class can create or
     * extend it, so the class is used only through its static members.
     */
    private ImportUtils() {
        super();
    }

    /**
     * Divisor that turns a percent figure into a fraction in getZinsatz.
     */
    private static final Double HUNDRED = 100.0d;

    /**
     *
     * @param unscharfesDatum may be {@code null}
     *
     * @return String in ISO-Format date or {@code null} if isn't defined.
     */
    public static String transformTo(final UnscharfesDatum unscharfesDatum) {
        // A missing fuzzy date maps to null rather than throwing, so callers can pass optional
        // fields straight through.
        if (unscharfesDatum == null) {
            return null;
        }

        // The most precise variant present wins: day first, then month, then year. A month-precise
        // value becomes the first of that month, and a year-precise value becomes the first of
        // January. The model months are 1-based while Calendar is 0-based, hence the "- 1": month
        // 3 becomes index 2.
        if (unscharfesDatum.getTaggenau() != null) {
            final UnscharfesDatum.Taggenau datum = unscharfesDatum.getTaggenau();
            return Calc.toISODate(createDate(datum.getJahr().intValue(), datum.getMonat() - 1, datum.getTag()));
        } else if (unscharfesDatum.getMonatgenau() != null) {
            final UnscharfesDatum.Monatgenau monatgenau = unscharfesDatum.getMonatgenau();
            return Calc.toISODate(createDate(monatgenau.getJahr().intValue(), monatgenau.getMonat() - 1, 1));
        } else if (unscharfesDatum.getJahrgenau() != null) {
            final UnscharfesDatum.Jahrgenau jahrgenau = unscharfesDatum.getJahrgenau();
            return Calc.toISODate(createDate(jahrgenau.getJahr().intValue(), 0, 1));
        }

        // Reached when the wrapper exists but none of the three variants is set.
        return null;
    }

    private static Date createDate(final int year, final int month, final int day) {
        // Only year, month and day are set, so the hour, minute, second and millisecond fields
        // keep the values of the current clock time from getInstance. Only the date part matters
        // once the value is formatted as an ISO date.
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        return c.getTime();
    }

    /**
     *
     * @param glaeubigerreferenzs maybe {@code null}
     *
     * @return the value of the first reference named Glaeubigeraktenzeichen or
     *         {@code null} if not defined
     */
    public static String getValueFromFirstEntryByGlaeubigeraktenzeichen(final List<Glaeubiger.Glaeubigerreferenz> glaeubigerreferenzs) {

        // Both a null list and an empty list yield null without searching.
        if (CollectionUtils.isEmpty(glaeubigerreferenzs)) {
            return null;
        }

        // CollectionUtils.find returns the first element the predicate accepts, or null. Later
        // entries with the same name are ignored.
        final Glaeubiger.Glaeubigerreferenz glaeubigerreferenz = (Glaeubiger.Glaeubigerreferenz)CollectionUtils.find(glaeubigerreferenzs, new Predicate() {

            @Override
            public boolean evaluate(final Object object) {
                // Null entries in the list are skipped instead of causing a cast or dereference
                // failure.
                if (object == null) {
                    return false;
                }

                // The name is matched exactly and case-sensitively.
                return "Glaeubigeraktenzeichen".equals(((Glaeubiger.Glaeubigerreferenz)object).getBezeichnung());
            }

        });

        return glaeubigerreferenz == null ? null : glaeubigerreferenz.getValue();
    }

    /**
     *
     * @param beauftragung may be {@code null}
     *
     *
     * @return the currencies used in importfile
     */
    public static Set<String> resolveUniqueCurrencies(final Aiaexport.Beauftragung beauftragung) {
        // An empty immutable set is returned here, while the other early exit returns the mutable
        // working set. Callers should not add to the result.
        if (beauftragung == null) {
            return Collections.emptySet();
        }

        // Every currency code passes through checkAndAddCurrencyId, which trims and upper-cases
        // it, so " eur " and "EUR" collapse into the single entry "EUR". Blank codes are never
        // added.
        final Set<String> waehrungen = new HashSet<>();
        final Schuldnerbezug schuldnerbezug = beauftragung.getSchuldnerbezug();

        if (schuldnerbezug == null) {
            return waehrungen;
        }

        final Schuldner schuldner = schuldnerbezug.getSchuldner();
        // All sources below (untitled claims, turnovers, payment agreements) are read only when
        // the debtor has at least one claim. A debtor with no claims therefore contributes no
        // currencies.
        if (schuldner != null && !CollectionUtils.isEmpty(schuldner.getForderung())) {
            for (final Forderung forderung : schuldner.getForderung()) {
                if (forderung == null) {
                    continue;
                }
                if (forderung.getUntituliert() != null) {
                    checkAndAddCurrencyId(waehrungen, forderung.getUntituliert().getWaehrung());
                }
            }

            for (final Umsatz umsatz : schuldner.getUmsatz()) {
                if (umsatz == null) {
                    continue;
                }
                checkAndAddCurrencyId(waehrungen, umsatz.getWaehrung());
            }

            if (schuldner.getZahlungsvereinbarung() != null) {
                final Zahlungsvereinbarung zahlungsvereinbarung = schuldner.getZahlungsvereinbarung();

                if (zahlungsvereinbarung.getRatenvergleich() != null) {
                    final Zahlungsvereinbarung.Ratenvergleich ratenvergleich = zahlungsvereinbarung.getRatenvergleich();
                    // Rates of an instalment settlement are inspected only when its settlement
                    // amount is present.
                    if (ratenvergleich.getVergleichsbetrag() != null) {

                        checkAndAddCurrencyId(waehrungen, ratenvergleich.getVergleichsbetrag().getWaehrung());

                        if (ratenvergleich.getRate() != null) {
                            for (final Zahlungsvereinbarung.Ratenvergleich.Rate rate : ratenvergleich.getRate()) {
                                if (rate == null) {
                                    continue;
                                }
                                checkAndAddCurrencyId(waehrungen, rate.getWaehrung());
                            }
                        }
                    }
                }

                if (zahlungsvereinbarung.getRatenzahlung() != null) {
                    final Zahlungsvereinbarung.Ratenzahlung ratenzahlung = zahlungsvereinbarung.getRatenzahlung();

                    if (ratenzahlung.getRate() != null) {
                        for (final Zahlungsvereinbarung.Ratenzahlung.Rate rate : ratenzahlung.getRate()) {
                            if (rate == null) {
                                continue;
                            }
                            checkAndAddCurrencyId(waehrungen, rate.getWaehrung());
                        }
                    }
                }

                if (zahlungsvereinbarung.getVergleich() != null) {
                    checkAndAddCurrencyId(waehrungen, zahlungsvereinbarung.getVergleich().getWaehrung());
                }
            }
        }
        return waehrungen;
    }

    /**
     *
     * @param beauftragung may be {@code null}
     * @return true if only one currency defined in the {@code beauftragung} otherwise false
     */
    public static boolean existsOnlyOneCurrency(final Aiaexport.Beauftragung beauftragung) {
        // Exactly one distinct currency is required. A null order, or one with no usable currency
        // codes, gives an empty set and so returns false. Two distinct codes also return false.
        return resolveUniqueCurrencies(beauftragung).size() == 1;
    }

    /**
     *
     * @param anrede maybe {@code null}
     *
     * @return geschlecht by rule anrede is Frau return Geschlecht.WEIBLICH,
     *         anrede is Herr return Geschlecht.MAENNLICH. Otherwise return Geschlecht.LEER
     */
    public static Geschlecht selectGeschlechtByAnrede(final Anrede anrede) {
        // A null salutation and any value other than FRAU or HERR map to Geschlecht.LEER.
        if (anrede == null) {
            return Geschlecht.LEER;
        }

        switch (anrede) {
            case FRAU:
                return Geschlecht.WEIBLICH;
            case HERR:
                return Geschlecht.MAENNLICH;
            default:
                return Geschlecht.LEER;
        }
    }

    /**
     *
     * @param xmlGregorianCalendar may be {@code null}
     *
     * @return {@code null} if parameter null otherwise iso format of data
     */
    public static String toDate(final XMLGregorianCalendar xmlGregorianCalendar) {

        // The calendar is first turned into a GregorianCalendar and then a Date, so its own time
        // zone is applied before the ISO date is formatted.
        if (xmlGregorianCalendar == null) {
            return null;
        }

        return de.melvivan.aia.inka.core.utils.Calc.toISODate(xmlGregorianCalendar.toGregorianCalendar().getTime());
    }

    /**
     *
     *
     * @param forderung maybe {@code null}
     *
     * @return fraction value of Zinsatz
     */
    public static Double getZinsatz(final Forderung forderung) {

        // Null is returned if the claim, its untitled part or its interest block is missing.
        if (forderung == null
                || forderung.getUntituliert() == null
                || forderung.getUntituliert().getVerzinsung() == null) {
            return null;
        }

        final Forderung.Untituliert.Verzinsung verzinsung = forderung.getUntituliert().getVerzinsung();

        Double result = null;
        try {
            // The rate is stored as a percent string, so "5" becomes 5.0 / 100 = 0.05. A null or
            // non-numeric value makes Double.valueOf throw. That exception is swallowed and the
            // method returns null, just as for a missing interest block.
            result = Double.valueOf(verzinsung.getZinssatz()) / HUNDRED;
        } catch (Exception e) {
            //Ignore
        }

        return result;
    }

    /**
     *
     * @param currencies not {@code null}
     * @param waehrungIso currency code, may be {@code null}
     */
    protected static void checkAndAddCurrencyId(final Set<String> currencies, final String waehrungIso) {
        // A null set fails at once with a NullPointerException from Validate. A null code is
        // allowed and is simply skipped.
        Validate.notNull(currencies);

        // trimToEmpty turns null into "", so the blank check below covers null, empty and
        // whitespace-only codes alike.
        final String str = StringUtils.trimToEmpty(waehrungIso);
        if (StringUtils.isNotBlank(str)) {
            currencies.add(str.toUpperCase());
        }
    }

    public static String createLabelForReminder(final Akte akte) {
        // An anonymous adapter exposes the file fields that WiedervorlageUtils needs for the
        // label, always with the prefix "POST". The getters read the file lazily, so the file's
        // debtor and creditor must be non-null whenever the label builder calls them.
        return WiedervorlageUtils.createLabelForReminder(new IWiedervorlageBezeichnung() {
            @Override
            public String getPraefix() {
                return "POST";
            }

            @Override
            public String getSchuldnerlandISO2() {
                return akte.getSchuldner().getLand();
            }

            @Override
            public String getSchuldnerName() {
                // A blank debtor name is replaced by a fixed placeholder text, so the label never
                // carries an empty name.
                return StringUtils.defaultIfBlank(akte.getSchuldner().getName1(), "<Schuldner Name1 unbekannt>");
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
                return StringUtils.defaultIfBlank(akte.getGlaeubiger().getName1(), "<Gl\u00e4ubiger Name1 unbekannt>");
            }
        });
    }

    public static String removeNonNumericChars(final String value) {
        return de.melvivan.aia.inka.core.utils.StringUtils.removeNonNumericChars(value);
    }

    static String getXmlStyleSheetUrlEntry() {
        // A missing stylesheet property becomes "". The "<HostName:Port>" placeholder is then
        // filled with the host and port for the running environment, and getHostAndPort is called
        // even when the property is empty.
        String s = org.apache.commons.lang.StringUtils.defaultIfEmpty(InkaServerProperties.getString("cti.freitexte.xml.stylesheet.tag"), "");
        return s.replace("<HostName:Port>", getHostAndPort());
    }

    public static String getHostAndPort() {
        final Umgebung umgebung = ServerUtils.getUmgebung();
        // Each known environment maps to a fixed host and port. Any other value ends in a
        // RuntimeException that names the environment, so a newly added environment needs its own
        // case here.
        switch (umgebung) {
            case DEV:
                return "localhost:8080";
            case REL:
                return "server1.example:8443";
            case GEI:
                return "server2.example:8443";
            case ABI:
                return "server3.example:8443";
            case PRI:
                return "server4.example:8443";
            case INTEGRATION_SERVER:
                return "server5.example:8080";
            default:
                throw new RuntimeException("Unbekannte Umgebung: " + umgebung.name());

        }
    }

    static String getVerschlagwortungBeschriftung() {
        // This and the next three getters follow one rule: a missing property becomes "" instead
        // of null, so the builder below always receives non-null strings.
        return org.apache.commons.lang.StringUtils.defaultIfEmpty(InkaServerProperties.getString("cti.freitexte.verschlagwortung.beschriftung"), "");
    }

    static String getWiedervorlageDatePattern() {
        return org.apache.commons.lang.StringUtils.defaultIfEmpty(InkaServerProperties.getString("cti.freitexte.wiedervorlage.datum.pattern"), "");
    }

    static String getWiedervorlageEloGruppe() {
        return org.apache.commons.lang.StringUtils.defaultIfEmpty(InkaServerProperties.getString("cti.freitexte.wiedervorlage.eloGruppe"), "");
    }

    static String getWiedervorlagePrio() {
        return org.apache.commons.lang.StringUtils.defaultIfEmpty(InkaServerProperties.getString("cti.freitexte.wiedervorlage.prio"), "");
    }

    public static ClientDatenFreitexte createClientDatenFreitexteInstance() {
        // Builds the settings for writing free texts by reading the server properties at call
        // time, so each new instance reflects the current property values.
        return ClientDatenFreitexte.newBuilder()
                .withStylesheetTag(getXmlStyleSheetUrlEntry())
                .withVerschlagwortungBeschriftung(getVerschlagwortungBeschriftung())
                .withWiedervorlageDatePattern(getWiedervorlageDatePattern())
                .withWiedervorlageEloGruppe(getWiedervorlageEloGruppe())
                .withWiedervorlagePrio(getWiedervorlagePrio())
                .build();
    }

    public static String generateTargetFilename(final Freitext freitext) {
        // The name is "CTI_", then the ISNr, then the creation timestamp, then the current
        // milliseconds, then ".xml". The millisecond part separates repeated exports of the same
        // free text made at different moments. The free text, its keywords and its metadata must
        // all be non-null.
        return "CTI_" + freitext.getVerschlagwortung().getIsnr() + "_" + freitext.getMetadaten().getCtiErstellungsdatumAsTimestamp() + "_" + System.currentTimeMillis() + ".xml";
    }

    /**
     * The instance is built lazily and cached in a static field. The method is synchronized, so
     * concurrent callers all receive the same fully configured instance.
     */
    public static synchronized XStream getConfiguredXStreamInstanceForImportCtiFreitexte() {
        if (xStreamImportCtiFreitexte != null) {
            return xStreamImportCtiFreitexte;
        }

        // The instance is assigned to the field before it is configured, but the method is
        // synchronized, so no other caller can obtain it until the configuration below has
        // finished.
        xStreamImportCtiFreitexte = new XStream();
        // The default security setup blocks deserialization of arbitrary types. The next line then
        // permits only the types in Freitext's package, with ".**" covering every subpackage.
        XStream.setupDefaultSecurity(xStreamImportCtiFreitexte);
        xStreamImportCtiFreitexte.allowTypesByWildcard(new String[] {Freitext.class.getPackage().getName() + ".**"});

        // These aliases map the XML element names to the model classes, with "Inka-Anwendung" as
        // the root element of a free-text document.
        xStreamImportCtiFreitexte.alias("Inka-Anwendung", Freitext.class);
        xStreamImportCtiFreitexte.alias("verschlagwortung", Verschlagwortung.class);
        xStreamImportCtiFreitexte.alias("wiedervorlage", Wiedervorlage.class);
        xStreamImportCtiFreitexte.alias("metadaten", Metadaten.class);

        // These field aliases map XML element names to Java field names. "beschriftung" is aliased
        // separately for two classes because the two classes use different element names.
        xStreamImportCtiFreitexte.aliasField("VWbeschriftung", Verschlagwortung.class, "beschriftung");
        xStreamImportCtiFreitexte.aliasField("MtgCLZ", Verschlagwortung.class, "clz");
        xStreamImportCtiFreitexte.aliasField("MtgNUM", Verschlagwortung.class, "mitgliedsnummer");
        xStreamImportCtiFreitexte.aliasField("WVbeschriftung", Wiedervorlage.class, "beschriftung");
        xStreamImportCtiFreitexte.aliasField("ctiAuftragsIdGlobal", Metadaten.class, "ctiAuftragsId");

        return xStreamImportCtiFreitexte;
    }
}
