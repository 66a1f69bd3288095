/*
 * Checked exception for failures while building or sending an e-mail, carrying a message, a cause,
 * or both.
 */
package de.melvivan.aia.inkaserver.common.email;

/**
 * Fehler beim Erzeugen oder Versenden einer E-Mail.
 */
public class EmailServiceException extends Exception {

	/**
	 * Fixed so that serialized instances stay compatible when the class is recompiled.
	 */
	private static final long serialVersionUID = -4519006367834502129L;

	public EmailServiceException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Without a message, getMessage returns the cause's toString.
	 */
	public EmailServiceException(final Throwable cause) {
		super(cause);
	}
}
