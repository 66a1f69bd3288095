/*
 * Checked exception for CTI import failures, built from a message, a cause, or both.
 */
package de.melvivan.aia.inkaserver.cti.exceptions;

/**
 * Fehler beim CTI-Import (Akten, Freitexte, Importaktivitäten).
 */
public class ImportException extends Exception {

	private static final long serialVersionUID = -2870216546337386845L;

	public ImportException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes the cause's toString, as in Throwable.
	 */
	public ImportException(Throwable cause) {
		super(cause);
	}

	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}
}
