/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package byps;

import java.rmi.RemoteException;

/**
 * Fehler des Indexservers. ELOClient prüft ihn nur mit instanceof auf einer RemoteException.
 */
public class BException extends RemoteException {

	private static final long serialVersionUID = 1L;

	public BException(String message) {
		super(message);
	}
}
