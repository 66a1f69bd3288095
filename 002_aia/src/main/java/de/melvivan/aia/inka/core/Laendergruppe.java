/*
 * Country groups, each with a string id from "1" to "4" plus a short and a long label.
 */
package de.melvivan.aia.inka.core;

public enum Laendergruppe {
	
	EURPOA ("1", "Europa", "Europa"),
	ANDERE ("2", "Andere", "Andere Länder  "),
	DE     ("3", "DE", "Deutschland"),
	EU     ("4", "EU", "EU-Länder");
	
	/**
	 * Ids are strings, unlike the int ids of Aktenstatus or Anrede, so they compare with equals;
	 * no lookup by id is declared here, so callers must search values() themselves.
	 */
	private final String id;
	private final String labelShort;
	private final String labelLong;
	
	private Laendergruppe(String id, String labelShort, String labelLong) {
		this.id = id;
		this.labelShort = labelShort;
		this.labelLong = labelLong;
	}

	public String getId() {
		return this.id;
	}

	public String getLabelShort() {
		return this.labelShort;
	}

	public String getLabelLong() {
		return this.labelLong;
	}
	
}
