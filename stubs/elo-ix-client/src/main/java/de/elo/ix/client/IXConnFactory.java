/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

import byps.BException;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Meldet am Archiv der URL an. Jede URL ist ein eigenes Archiv im Speicher der JVM; alle
 * Verbindungen mit derselben URL sehen dieselben Daten.
 */
public class IXConnFactory {

	private static final String URL = "url";
	private static final String APP_NAME = "appName";
	private static final String APP_VERSION = "appVersion";

	private final Properties connProps = new Properties();
	private final Properties sessionOptions = new Properties();

	public IXConnFactory(Properties connProps, Properties sessionOptions) {
		if (connProps != null) {
			this.connProps.putAll(connProps);
		}
		if (sessionOptions != null) {
			this.sessionOptions.putAll(sessionOptions);
		}
	}

	public static Properties createConnProps(String url) {
		Properties props = new Properties();
		if (url != null) {
			props.setProperty(URL, url);
		}
		return props;
	}

	public static Properties createSessionOptions(String appName, String appVersion) {
		Properties props = new Properties();
		if (appName != null) {
			props.setProperty(APP_NAME, appName);
		}
		if (appVersion != null) {
			props.setProperty(APP_VERSION, appVersion);
		}
		return props;
	}

	/**
	 * Benutzer und Kennwort müssen zur Einrichtung passen; ein runAsUser muss dort als Benutzer
	 * stehen, sonst schlägt die Anmeldung fehl. Ohne runAsUser arbeitet die Sitzung als user.
	 */
	public IXConnection create(String user, String password, String computerName, String runAsUser) throws RemoteException {
		String url = connProps.getProperty(URL);
		if (url == null || url.trim().isEmpty()) {
			throw new BException("Anmeldung fehlgeschlagen: keine URL des Indexservers angegeben.");
		}
		// No server is contacted, unlike the real client; computerName is ignored and any URL gets
		// its own archive in memory.
		return StandInArchiv.fuerUrl(url.trim()).anmelden(user, password, computerName, runAsUser,
				sessionOptions.getProperty(APP_NAME));
	}
}
