/*
 * Checked exception with message and cause constructors. It extends Exception directly, so
 * catching ELOClientException does not catch it.
 */
package de.melvivan.aia.elo.exception;

public class ELOException extends Exception {

	private static final long serialVersionUID = 5391749531685171971L;

	public ELOException(String message) {
		super(message);
	}

	public ELOException(Throwable cause) {
		super(cause);
	}

	public ELOException(String message, Throwable cause) {
		super(message, cause);
	}
}
