package de.melvivan.aia.inkaserver.cti.service.remote;

/**
 * Fehler bei der Übertragung von Exportdaten an den CTI-Server.
 */
public class RemoteServiceException extends Exception {

	private static final long serialVersionUID = 6147923570962271953L;

	/**
	 * The message becomes cause.toString().
	 */
	public RemoteServiceException(Throwable cause) {
		super(cause);
	}
}
