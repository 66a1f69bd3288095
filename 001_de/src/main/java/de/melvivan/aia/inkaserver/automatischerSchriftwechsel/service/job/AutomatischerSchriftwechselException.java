/*
 * Checked exception declared by the job service's start and countNewAkten; it carries a message, a
 * cause, or both.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job;

public class AutomatischerSchriftwechselException extends Exception {

  public AutomatischerSchriftwechselException(final Throwable cause) {
    super(cause);
  }

  public AutomatischerSchriftwechselException(String message) {
    super(message);
  }

  public AutomatischerSchriftwechselException(String message, Throwable cause) {
    super(message, cause);
  }

}
