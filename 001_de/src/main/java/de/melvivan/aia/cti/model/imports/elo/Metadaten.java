/*
 * Holds the metadata of one free text as eight strings. It is created only through newBuilder,
 * chained with-calls and build, which copies the builder's values through the private constructor.
 * There are no setters, so the values stay as built, although the fields are not final. Only
 * ctiErstellungsdatumAsTimestamp has a getter; the other seven can only be reached by code that
 * reads fields directly.
 */
package de.melvivan.aia.cti.model.imports.elo;

/**
 * CTI-Metadaten eines Freitextes für ELO. XStream-Element "metadaten"; das Feld ctiAuftragsId
 * heißt im XML ctiAuftragsIdGlobal (ImportUtils), die übrigen wie die Felder. Alle Werte sind
 * Texte.
 */
public class Metadaten {

	private String ctiAktennummer;

	/**
	 * No check ties it to ctiAuftragsIdExport; the two are independent strings.
	 */
	private String ctiAuftragsId;

	private String ctiAuftragsIdExport;

	private String ctiClz;

	private String ctiDateiname;

	private String ctiErstellungsdatum;

	/**
	 * Despite the name this is a String, like every other field, and nothing here converts it or
	 * checks its format.
	 */
	private String ctiErstellungsdatumAsTimestamp;

	private String ctiSchuldnerindex;

	/**
	 * Copies references at build time, so later builder changes leave this object untouched.
	 */
	private Metadaten(Builder builder) {
		this.ctiAktennummer = builder.ctiAktennummer;
		this.ctiAuftragsId = builder.ctiAuftragsId;
		this.ctiAuftragsIdExport = builder.ctiAuftragsIdExport;
		this.ctiClz = builder.ctiClz;
		this.ctiDateiname = builder.ctiDateiname;
		this.ctiErstellungsdatum = builder.ctiErstellungsdatum;
		this.ctiErstellungsdatumAsTimestamp = builder.ctiErstellungsdatumAsTimestamp;
		this.ctiSchuldnerindex = builder.ctiSchuldnerindex;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getCtiErstellungsdatumAsTimestamp() {
		return ctiErstellungsdatumAsTimestamp;
	}

	public static final class Builder {
		private String ctiAktennummer;
		private String ctiAuftragsId;
		private String ctiAuftragsIdExport;
		private String ctiClz;
		private String ctiDateiname;
		private String ctiErstellungsdatum;
		private String ctiErstellungsdatumAsTimestamp;
		private String ctiSchuldnerindex;

		private Builder() {
		}

		public Builder withCtiAktennummer(String val) {
			ctiAktennummer = val;
			return this;
		}

		public Builder withCtiAuftragsId(String val) {
			ctiAuftragsId = val;
			return this;
		}

		public Builder withCtiAuftragsIdExport(String val) {
			ctiAuftragsIdExport = val;
			return this;
		}

		public Builder withCtiClz(String val) {
			ctiClz = val;
			return this;
		}

		public Builder withCtiDateiname(String val) {
			ctiDateiname = val;
			return this;
		}

		public Builder withCtiErstellungsdatum(String val) {
			ctiErstellungsdatum = val;
			return this;
		}

		public Builder withCtiErstellungsdatumAsTimestamp(String val) {
			ctiErstellungsdatumAsTimestamp = val;
			return this;
		}

		public Builder withCtiSchuldnerindex(String val) {
			ctiSchuldnerindex = val;
			return this;
		}

		/**
		 * No field is required: any value not set stays null.
		 */
		public Metadaten build() {
			return new Metadaten(this);
		}
	}

}
