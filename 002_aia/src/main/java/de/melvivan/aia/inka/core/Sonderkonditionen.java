/*
 * Special-condition kinds, each identified by a one-letter code from getKennzeichen; no lookup
 * from a code back to a constant is declared.
 */
package de.melvivan.aia.inka.core;

public enum Sonderkonditionen {
	
	AKTE ("S"),
	GLV ("G"),
	MITGLIED ("M"),
	DIREKTKUNDE ("D"),
	CLZ ("C");
	
	private final String kennzeichen;
	
	private Sonderkonditionen(String kennzeichen) {
		this.kennzeichen = kennzeichen;
	}

	public String getKennzeichen() {
		return this.kennzeichen;
	}
	
}
