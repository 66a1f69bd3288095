package de.melvivan.aia.cti.model.mapping;

/**
 * Zuordnung einer CTI-Katalognummer zu einem InkA-Forderungsgrund (aus CtiMapping mit Schlüssel
 * FORDERUNG, nur für Gründe, die in der StTab vorhanden sind).
 */
public class ForderungMapping {

	private final String katalognummer;

	private final String grund;

	/**
	 * This is an immutable pair, and neither value is checked for null.
	 */
	public ForderungMapping(String katalognummer, String grund) {
		this.katalognummer = katalognummer;
		this.grund = grund;
	}

	public String getKatalognummer() {
		return katalognummer;
	}

	public String getGrund() {
		return grund;
	}

}
