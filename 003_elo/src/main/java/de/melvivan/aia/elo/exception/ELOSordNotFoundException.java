/*
 * Checked exception built from a message, a cause or both. It extends Exception directly, so a
 * catch for ELOException or ELOClientException does not catch it.
 */
package de.melvivan.aia.elo.exception;

public class ELOSordNotFoundException extends Exception {

	private static final long serialVersionUID = 6588485245759955282L;

	public ELOSordNotFoundException(String message) {
		super(message);
	}

	public ELOSordNotFoundException(Throwable cause) {
		super(cause);
	}

	public ELOSordNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
