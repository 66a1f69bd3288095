/*
 * Immutable settings object built in two steps. newBuilder returns a fresh Builder, whose
 * with-methods set values and return the same builder for chaining. build then copies the values
 * into final fields through the private constructor. No value is checked, so any setting never
 * given stays null. Calling build again after further with-calls yields a second object and leaves
 * the first unchanged.
 */
package de.melvivan.aia.cti.model.imports.elo;

/**
 * Einstellungen für den Freitext-Import nach ELO, aus den Properties cti.freitexte.* gelesen
 * (ImportUtils#createClientDatenFreitexteInstance). Wird nicht nach XML geschrieben.
 */
public class ClientDatenFreitexte {

	private final String stylesheetTag;

	private final String verschlagwortungBeschriftung;

	private final String wiedervorlageDatePattern;

	private final String wiedervorlageEloGruppe;

	private final String wiedervorlagePrio;

	/**
	 * Copies each reference once, at build time, so later builder changes do not reach an object
	 * built earlier.
	 */
	private ClientDatenFreitexte(Builder builder) {
		this.stylesheetTag = builder.stylesheetTag;
		this.verschlagwortungBeschriftung = builder.verschlagwortungBeschriftung;
		this.wiedervorlageDatePattern = builder.wiedervorlageDatePattern;
		this.wiedervorlageEloGruppe = builder.wiedervorlageEloGruppe;
		this.wiedervorlagePrio = builder.wiedervorlagePrio;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Die Stylesheet-Anweisung, die vor jedes erzeugte ELO-XML geschrieben wird.
	 */
	public String getStylesheetTag() {
		return stylesheetTag;
	}

	public String getVerschlagwortungBeschriftung() {
		return verschlagwortungBeschriftung;
	}

	public String getWiedervorlageDatePattern() {
		return wiedervorlageDatePattern;
	}

	public String getWiedervorlageEloGruppe() {
		return wiedervorlageEloGruppe;
	}

	public String getWiedervorlagePrio() {
		return wiedervorlagePrio;
	}

	/**
	 * Its private constructor makes newBuilder the only way to obtain one; a builder is plain
	 * mutable state with no synchronization.
	 */
	public static final class Builder {
		private String stylesheetTag;
		private String verschlagwortungBeschriftung;
		private String wiedervorlageDatePattern;
		private String wiedervorlageEloGruppe;
		private String wiedervorlagePrio;

		private Builder() {
		}

		public Builder withStylesheetTag(String val) {
			stylesheetTag = val;
			return this;
		}

		public Builder withVerschlagwortungBeschriftung(String val) {
			verschlagwortungBeschriftung = val;
			return this;
		}

		public Builder withWiedervorlageDatePattern(String val) {
			wiedervorlageDatePattern = val;
			return this;
		}

		public Builder withWiedervorlageEloGruppe(String val) {
			wiedervorlageEloGruppe = val;
			return this;
		}

		public Builder withWiedervorlagePrio(String val) {
			wiedervorlagePrio = val;
			return this;
		}

		/**
		 * Builds with whatever has been set, even if nothing was.
		 */
		public ClientDatenFreitexte build() {
			return new ClientDatenFreitexte(this);
		}
	}

}
