/*
 * Holds the keywording of one free text as four strings, made through newBuilder, chained
 * with-calls and build. The private constructor copies the builder's values once. With no setters
 * they then stay as built, even though the fields are not final, and any value not given stays
 * null.
 */
package de.melvivan.aia.cti.model.imports.elo;

/**
 * Verschlagwortung eines CTI-Freitextes für ELO. XStream-Element "verschlagwortung"; die Felder
 * beschriftung, clz und mitgliedsnummer heißen im XML VWbeschriftung, MtgCLZ und MtgNUM
 * (ImportUtils), isnr heißt wie das Feld.
 */
public class Verschlagwortung {

	private String mitgliedsnummer;

	private String isnr;

	/**
	 * Stored as text here, whereas CTIExportDatenrueckgabe keeps clz as an int.
	 */
	private String clz;

	private String beschriftung;

	private Verschlagwortung(Builder builder) {
		this.mitgliedsnummer = builder.mitgliedsnummer;
		this.isnr = builder.isnr;
		this.clz = builder.clz;
		this.beschriftung = builder.beschriftung;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getMitgliedsnummer() {
		return mitgliedsnummer;
	}

	public String getIsnr() {
		return isnr;
	}

	public String getClz() {
		return clz;
	}

	public String getBeschriftung() {
		return beschriftung;
	}

	public static final class Builder {
		private String mitgliedsnummer;
		private String isnr;
		private String clz;
		private String beschriftung;

		private Builder() {
		}

		public Builder withMitgliedsnummer(String val) {
			mitgliedsnummer = val;
			return this;
		}

		public Builder withIsnr(String val) {
			isnr = val;
			return this;
		}

		public Builder withClz(String val) {
			clz = val;
			return this;
		}

		public Builder withBeschriftung(String val) {
			beschriftung = val;
			return this;
		}

		/**
		 * Performs no checks, and every call yields a new object.
		 */
		public Verschlagwortung build() {
			return new Verschlagwortung(this);
		}
	}

}
