/*
 * Languages with an id and a value; findById compares ids ignoring case and never returns null.
 * For example "Deutsch" gives DEUTSCH, while null, empty or unknown input gives UNBEKANNT, whose
 * value is upper case.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model;

public enum Sprache {
	DEUTSCH("deutsch", "deutsch"),
	ENGLISCH("englisch", "englisch"),
	FRANZOESISCH("französisch","französisch"),
	ITALIENISCH("italienisch", "italienisch"),
	PORTUGIESISCH("portugiesisch", "portugiesisch"),
	SPANISCH("spanisch", "spanisch"),
	UNBEKANNT("unbekannt", "UNBEKANNT");

	private final String id;
	private final String sprache;

	private Sprache(String id, String sprache) {
		this.id = id;
		this.sprache = sprache;
	}

	public String getId() {
		return id;
	}

	public String getSprache() {
		return sprache;
	}

	public static Sprache findById(String id) {
		if (id == null || id.isEmpty()) {
			return UNBEKANNT;
		}
		for (Sprache entity : values()) {
			if (entity.id.equalsIgnoreCase(id)) {
				return entity;
			}
		}
		return UNBEKANNT;
	}
}
