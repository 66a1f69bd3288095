/*
 * Form of address, identified by numeric ids 1 to 3.
 */
package de.melvivan.aia.inka.core;

public enum  Anrede {
	
	HERR(1),
	FRAU(2),
	DAMEN_UND_HERREN(3);
	
	private final int id;

	Anrede(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Linear search by id; 0 or any id above 3 yields null.
	 */
	public static Anrede findById(int id) {
		for (final Anrede anrede : Anrede.values()) {
			if (anrede.getId() == id) {
				return anrede;
			}
		}
		return null;
	}

}
