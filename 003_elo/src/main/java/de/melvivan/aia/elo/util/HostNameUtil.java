package de.melvivan.aia.elo.util;

import java.lang.invoke.MethodHandles;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Name des eigenen Rechners, z.B. als Computername bei der Anmeldung am ELO-IndexServer.
 */
public final class HostNameUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Fallback, wenn der Rechnername nicht ermittelt werden kann (wie SystemStatusService).
	 */
	private static final String UNBEKANNT = "unknown";

	private HostNameUtil() {
	}

	/**
	 * Liefert InetAddress.getLocalHost().getHostName(); kann der Name nicht aufgelöst werden, wird
	 * das protokolliert und "unknown" geliefert.
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// Only UnknownHostException is caught. It is logged at warn level, and the caller
			// still gets a name.
			LOGGER.warn("Der Rechnername konnte nicht ermittelt werden: " + e.getMessage(), e);
			return UNBEKANNT;
		}
	}
}
