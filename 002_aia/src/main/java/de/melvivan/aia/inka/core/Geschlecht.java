/*
 * Gender or legal-person marker with a numeric id and a short label; LEER has id 0 and an empty
 * label.
 */
package de.melvivan.aia.inka.core;

import java.util.Arrays;

public enum  Geschlecht {
	LEER (0, ""),
	JURISTISCH (1, "j"),
	MAENNLICH  (2, "m"),
	WEIBLICH   (3, "w");
	
	private final int id;
	private final String label;
	
	private Geschlecht(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return this.id;
	}

	public String getLabel() {
		return this.label;
	}
	
	
	/**
	 * Returns the first constant with this id or null; 0 returns LEER, not null.
	 */
	public static Geschlecht findById(int value) {
		return Arrays.stream(Geschlecht.values()).filter(geschlecht -> geschlecht.id == value).findFirst().orElse(null);
	}
	
	/**
	 * Compares the text with each id rendered by String.valueOf, so "2" gives MAENNLICH, while "
	 * 2", "m" or null give null.
	 */
	public static Geschlecht findById(String value) {
		return Arrays.stream(Geschlecht.values()).filter(geschlecht -> String.valueOf(geschlecht.id).equals(value)).findFirst().orElse(null);
	}

}
