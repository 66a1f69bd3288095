/*
 * Holds shared string keys: three property names for overriding e-mail recipients and for BCC,
 * plus a logger name.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.util;

public abstract class Konstanten
{
	public static final String EMAIL_EMPFAENGER_OVERRIDE =
			"automatischerSchriftwechsel.default.email.empfaenger.ueberschreiben";

	/**
	 * Uses the same prefix as the override key, with a list suffix.
	 */
	public static final String EMAIL_EMPFAENGER_OVERRIDE_LIST =
			"automatischerSchriftwechsel.default.email.empfaenger.ueberschreiben.liste";

	public static final String EMAIL_BCC = "automatischerSchriftwechsel.default.email.bcc";

	/** Logging */
	public static final String LOGGING_EMAIL = "automatischerSchriftwechsel.email";

}
