package de.melvivan.aia.inkaserver.cti.logging;

import de.melvivan.aia.cti.model.Schnittstelle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Utility-Methoden für den Zugriff auf Logging
 *  - MDC
 */
public abstract class LoggingUtil {

    /**
     * One shared logger under the name CTI_FACHBEREICH_LOGGER, handed out by
     * resolveFachbereichLogger.
     */
    private static final Logger logger_fb = LoggerFactory.getLogger(Konstanten.CTI_FACHBEREICH_LOGGER);



    /**
     * Abstract class with a private constructor, so it has no instances.
     */
    private LoggingUtil() {
    }


    // Methoden um die Keys zu setzen...

    /**
     * Fügt die {@link Schnittstelle} dem Log hinzu...
     */
    public static void setSchnittstelle(final Schnittstelle schnittstelle) {
        // A null Schnittstelle leaves any earlier value in the MDC instead of clearing it.
        if (schnittstelle == null) {
            return;
        }

        put(Konstanten.KEY_MDC_SCHNITTSTELLE, schnittstelle.getId());
    }

    /**
     * Entfernt die {@link Schnittstelle} vom Log-Kontext
     */
    public static void removeSchnittstelle() {
        remove(Konstanten.KEY_MDC_SCHNITTSTELLE);
    }


    /**
     * Fügt die CTI-ID dem Log hinzu...
     */
    public static void setCtiId(final String ctiId) {
        put(Konstanten.KEY_MDC_CTI_ID, ctiId);
    }

    /**
     * Entfernt die CTI-ID vom Log-Kontext
     */
    public static void removeCtiId() {
        remove(Konstanten.KEY_MDC_CTI_ID);
    }



    /**
     * Fügt die ISNR dem Log hinzu...
     */
    public static void setIsNr(final String isnr) {
        put(Konstanten.KEY_MDC_ISNR, isnr);
    }

    /**
     * Entfernt die ISNR vom Log-Kontext
     */
    public static void removeIsNr() {
        remove(Konstanten.KEY_MDC_ISNR);
    }




    // Methoden um alle Keys zu entfernen...


    /**
     * Entfernt alle vom CTI benutzten MDC-Einträge
     */
    public static void removeAllCtiEntries() {
        // Removes only the three keys in KEYS_MDC; other MDC entries stay in place.
        for (final String key : Konstanten.KEYS_MDC) {
            remove(key);
        }
    }





    // Alle Low Level Methoden

    /**
     * Fügt einen MDC-Eintrag dem Log hinzu.
     */
    public static void put(final String key, final String value) {
        // MDC entries belong to the current thread and stay there until removed, including on
        // pooled threads.
        MDC.put(key, value);
    }

    /**
     * Entfernt den MDC-Eintrag aus dem Log-Kontext
     */
    public static void remove(final String key) {
        MDC.remove(key);
    }

    public static void remove(final String... keys) {
        // A null array and null elements are skipped instead of being passed on to MDC.remove.
        if (keys == null) {
            return;
        }

        for (final String key : keys) {
            if (key != null) {
                remove(key);
            }
        }
    }


    public static Logger resolveFachbereichLogger() {
        return logger_fb;
    }
}
