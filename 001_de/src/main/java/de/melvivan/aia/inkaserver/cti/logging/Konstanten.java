/*
 * Logger name for the CTI domain logger and the MDC keys used by CTI logging.
 */
package de.melvivan.aia.inkaserver.cti.logging;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Konstanten für Zugriff auf MDC, ...
 */
public abstract class Konstanten {

    // Fachbereich(e)Logger
    public static final String CTI_FACHBEREICH_LOGGER = "inka.cti.fb";


    // Konstanten für MDC
    public static final String KEY_MDC_SCHNITTSTELLE = "SCHNITTSTELLE";
    public static final String KEY_MDC_ISNR = "ISNR";
    public static final String KEY_MDC_CTI_ID = "CTI_ID";



    /**
     * Removing all CTI entries loops over this list, so any new MDC key must be added here too.
     */
    static final List<String> KEYS_MDC = Collections.unmodifiableList(Arrays.asList(KEY_MDC_SCHNITTSTELLE, KEY_MDC_ISNR, KEY_MDC_CTI_ID));
}
