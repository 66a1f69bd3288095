/*
 * Checked exception that carries a message, a cause or both, so throwing methods must declare it.
 */
package de.melvivan.aia.elo.exception;

public class ELOClientException extends Exception {

	private static final long serialVersionUID = 2055563181515937980L;

	public ELOClientException(String message) {
		super(message);
	}

	public ELOClientException(Throwable cause) {
		super(cause);
	}

	public ELOClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
