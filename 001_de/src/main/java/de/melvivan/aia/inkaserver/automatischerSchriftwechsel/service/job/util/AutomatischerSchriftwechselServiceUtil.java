/*
 * Validates a job request parameter by collecting every failed check into one exception message,
 * and reads the configured Schriftwechsel delay in milliseconds.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.util;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.ServiceJobRequestParam;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.AutomatischerSchriftwechselException;

import org.apache.commons.lang3.math.NumberUtils;

public abstract class AutomatischerSchriftwechselServiceUtil {

	private AutomatischerSchriftwechselServiceUtil() {
		// Hide constructor
	}
	
	/**
	 * A null parameter fails at once; otherwise both checks run, so a request with no Aktenstatus
	 * and a LetzteStatusaenderung of 0 yields the header plus two error lines.
	 */
	public static void check(final ServiceJobRequestParam param) throws AutomatischerSchriftwechselException {
		if (param == null) {
			throw new AutomatischerSchriftwechselException("Parameter darf nicht null sein!");
		}
		
		final StringBuffer sb = new StringBuffer();
		
		if (param.getAktenstatus() == null) {
			sb.append("Es wurde kein Aktenstatus übermittelt.").append(System.lineSeparator());
		}
		if (param.getLetzteStatusaenderung()<= 0) {
			sb.append("Angabe zur letzten Statusänderung ist 0 oder negativ.").append(System.lineSeparator());
		}
		
		// The header is inserted only when at least one check appended a line.
		if (sb.length() != 0) {
			sb.insert(0, "Folgender Fehler sind festgestellt worden : " + System.lineSeparator());
			throw new AutomatischerSchriftwechselException(sb.toString());
		}
	}
	
	public static long resolveDelayInMs() {
		// A missing or non-numeric property value becomes 0.
		return NumberUtils.toLong(InkaServerProperties.getString("automatischerSchriftwechsel.default.delay.datum.schriftwechsel", "0"), 0);
	}
}
