/*
 * Immutable settings for one standard letter: its name, directory, language, recipient role,
 * keyword short label and KlassDoku, plus the number of working days until resubmission. The
 * constructor checks nothing, so any reference may be null and the day count may be zero or
 * negative.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model;

import de.melvivan.aia.inka.core.elo.verschlagwortung.KlassDoku;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class StandardschreibenConfig{
	private final String name;
	private final String verzeichnis;
	private final Sprache sprache;
	private final Rolle rolle;
	private final String verschlagwortungKurzbezeichnung;
	private final KlassDoku verschlagwortungKlassDoku;
	/**
	 * Counted in working days; this class only stores the value.
	 */
	private final int wiedervorlageArbeitstage;

	public StandardschreibenConfig(String name, String verzeichnis, Sprache sprache, Rolle rolle, String verschlagwortungKurzbezeichnung, KlassDoku verschlagwortungKlassDoku, int wiedervorlageArbeitstage) {
		this.name = name;
		this.verzeichnis = verzeichnis;
		this.sprache = sprache;
		this.rolle = rolle;
		this.verschlagwortungKurzbezeichnung = verschlagwortungKurzbezeichnung;
		this.verschlagwortungKlassDoku = verschlagwortungKlassDoku;
		this.wiedervorlageArbeitstage = wiedervorlageArbeitstage;
	}

	public String getName() {
		return name;
	}

	public String getVerzeichnis() {
		return verzeichnis;
	}

	public Sprache getSprache() {
		return sprache;
	}

	public Rolle getRolle() {
		return rolle;
	}

	public String getVerschlagwortungKurzbezeichnung() {
		return verschlagwortungKurzbezeichnung;
	}

	public KlassDoku getVerschlagwortungKlassDoku() {
		return verschlagwortungKlassDoku;
	}

	public int getWiedervorlageArbeitstage() {
		return wiedervorlageArbeitstage;
	}

	/**
	 * Prints every field; sprache and rolle appear as their enum constant names.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("name", name)
				.append("verzeichnis", verzeichnis)
				.append("sprache", sprache)
				.append("rolle", rolle)
				.append("verschlagwortungKurzbezeichnung", verschlagwortungKurzbezeichnung)
				.append("verschlagwortungKlassDoku", verschlagwortungKlassDoku)
				.append("wiedervorlageArbeitstage", wiedervorlageArbeitstage)
				.toString();
	}
}
