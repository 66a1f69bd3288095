/*
 * Pairs each calculation quantity with a mixed-case name, e.g. getName gives MwSt while the
 * built-in name() gives MWST.
 */
package de.melvivan.aia.inka.core;

public enum  Berechnungsgroesse {
	
	MWST ("MwSt"),
	ZINSZEITMOD ("ZinszeitMod"),
	MAHNKOSTEN ("Mahnkosten");
	
	private final String name;
	
	private Berechnungsgroesse(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
