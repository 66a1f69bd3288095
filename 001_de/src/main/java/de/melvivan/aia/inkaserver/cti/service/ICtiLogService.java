package de.melvivan.aia.inkaserver.cti.service;

import com.calvalia.server.aia.customdata.cti.CtiLogResponse;
import com.calvalia.server.aia.customdata.cti.CtiLogSuchKriterien;

/**
 * Service für anzeigen des CTI-Logs
 *
 */
public interface ICtiLogService {


    /**
     * Sucht nach Logs zur Anzeige im CTI
     *
     * @param kriterien Such-Kriterien
     *
     * @return Log-Einträge
     */
    CtiLogResponse findCTILog(final CtiLogSuchKriterien kriterien);
}
