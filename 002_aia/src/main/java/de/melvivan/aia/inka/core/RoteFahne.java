/*
 * Target of a red flag, with ids 0 to 2 that equal the ordinals.
 */
package de.melvivan.aia.inka.core;

public enum RoteFahne {
	
	GLAEUBIGER  (0),
	AKTE        (1),
	SCHULDNER   (2);
	
	private final int id;

	RoteFahne(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Linear search by id; any id other than 0, 1 or 2 returns null.
	 */
	public static RoteFahne findById(int id) {
		for (final RoteFahne eintrag : RoteFahne.values()) {
			if (eintrag.getId() == id) {
				return eintrag;
			}
		}
		return null;
	}

}
