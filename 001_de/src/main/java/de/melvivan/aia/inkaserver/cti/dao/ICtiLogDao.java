package de.melvivan.aia.inkaserver.cti.dao;

import com.calvalia.server.aia.customdata.cti.CtiLog;
import com.calvalia.server.aia.customdata.cti.CtiLogSuchKriterien;

import java.util.List;

public interface ICtiLogDao {

	/**
	 * Returns the number of deleted rows; days must be greater than 0.
	 */
	long deleteOlderThan(int days);

    /**
     * Findet CTI-Logs anhand der angegebenen Suchkriterien.
     *
     * @param ctiLogSuchKriterien Die Suchkriterien. Darf <b>null</b> sein.
     * @return Eine List mit den Suchergebnissen; niemals <b>null</b>.
     */
    List<CtiLog> findCTILog(final CtiLogSuchKriterien ctiLogSuchKriterien);
}
