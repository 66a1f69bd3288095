package de.melvivan.aia.cti.model.imports.elo;

/**
 * Wiedervorlage zu einem CTI-Freitext für ELO. XStream-Element "wiedervorlage"; das Feld
 * beschriftung heißt im XML WVbeschriftung (ImportUtils), die übrigen wie die Felder. datum ist
 * mit dem Muster aus ClientDatenFreitexte#getWiedervorlageDatePattern formatiert, prio ist der
 * Zahlenwert einer ELO-Priorität als Text.
 */
public class Wiedervorlage {

	private String beschriftung;

	private String text;

	/**
	 * thema has no getter, but XStream writes fields rather than properties, so it still appears
	 * in the XML.
	 */
	private String thema;

	/**
	 * prio is text, not a number, so a non-numeric value is not rejected here.
	 */
	private String prio;

	/**
	 * The date arrives already formatted, and it is neither parsed nor checked here.
	 */
	private String datum;

	private String eloGruppe;

	private Wiedervorlage(Builder builder) {
		this.beschriftung = builder.beschriftung;
		this.text = builder.text;
		this.thema = builder.thema;
		this.prio = builder.prio;
		this.datum = builder.datum;
		this.eloGruppe = builder.eloGruppe;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public String getBeschriftung() {
		return beschriftung;
	}

	public String getText() {
		return text;
	}

	public String getPrio() {
		return prio;
	}

	public String getDatum() {
		return datum;
	}

	public String getEloGruppe() {
		return eloGruppe;
	}

	public static final class Builder {
		private String beschriftung;
		private String text;
		private String thema;
		private String prio;
		private String datum;
		private String eloGruppe;

		private Builder() {
		}

		public Builder withBeschriftung(String val) {
			beschriftung = val;
			return this;
		}

		public Builder withText(String val) {
			text = val;
			return this;
		}

		public Builder withThema(String val) {
			thema = val;
			return this;
		}

		public Builder withPrio(String val) {
			prio = val;
			return this;
		}

		public Builder withDatum(String val) {
			datum = val;
			return this;
		}

		public Builder withEloGruppe(String val) {
			eloGruppe = val;
			return this;
		}

		public Wiedervorlage build() {
			return new Wiedervorlage(this);
		}
	}

}
