/*
 * Identifies each kind of claim or payment by a numeric id from 1 to 6.
 */
package de.melvivan.aia.inka.core;

/**
 * Kennzeichen der Forderungsart
 */
public enum Forderungstyp {
	GESAMTRECHNUNG (1),
	GUTSCHRIFT (2),
	RECHNUNG (3),
	ZAHLUNG (4),
	SONSTIGE_FORDERUNG (5),
	SONSTIGE_ZAHLUNG (6);

	private final int id;

	private Forderungstyp(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Searches by id rather than ordinal, so ids need not follow declaration order; any id outside
	 * 1 to 6 returns null.
	 */
	public static Forderungstyp findById(int id) {
		for (final Forderungstyp typ : Forderungstyp.values()) {
			if (typ.getId() == id) {
				return typ;
			}
		}
		return null;
	}
}
