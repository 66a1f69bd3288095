/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * Eine angemeldete Sitzung am Archiv im Speicher.
 */
public class IXConnection {

	private final StandInArchiv archiv;
	private final StandInArchiv.Sitzung sitzung;
	private final IXConnIXServicePortIF_2 port;
	private final LoginResult loginResult;

	IXConnection(StandInArchiv archiv, StandInArchiv.Sitzung sitzung) {
		this.archiv = archiv;
		this.sitzung = sitzung;
		this.port = new IXConnIXServicePortIF_2(archiv, sitzung);
		this.loginResult = new LoginResult(new ClientInfo(sitzung.ticket), sitzung.benutzer);
	}

	public IXConnIXServicePortIF_2 ix() {
		return port;
	}

	public LoginResult getLoginResult() {
		return loginResult;
	}

	/**
	 * Liest length Bytes aus dem Strom und legt sie unter der URL ab, die checkinDocBegin
	 * vergeben hat. Das Ergebnis gehört in DocVersion.setUploadResult.
	 */
	public String upload(String url, InputStream in, int length, String ext) throws RemoteException {
		// ext is ignored and the bytes stay in memory, not sent over HTTP.
		return archiv.upload(sitzung, url, in, length);
	}

	public String dateToIso(Date date) {
		return StandInArchiv.dateToIso(date);
	}

	public Date isoToDate(String iso) {
		return StandInArchiv.isoToDate(iso);
	}
}
