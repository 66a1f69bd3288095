/*
 * Roles, each with an id and two short codes, one for standard letters and one for correspondence;
 * findById matches the id exactly and case-sensitively, and gives null for blank or unknown input.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model;

import org.apache.commons.lang3.StringUtils;

public enum Rolle {
	GL("GLAUEBIGER", "G", "1"),
	GLV("GLV", "V", "2"),
	KORRESPONDENT("KORRESPONDENT", "K", "4"),
	SCHULDNER("SCHULDNER", "S", "3");

	private final String id;
	private final String kuerzelStandardschreiben;
	private final String kuerzelSchriftwechsel;

	private Rolle(String id, String kuerzelStandardschreiben, String kuerzelSchriftwechsel) {
		this.id = id;
		this.kuerzelStandardschreiben = kuerzelStandardschreiben;
		this.kuerzelSchriftwechsel = kuerzelSchriftwechsel;
	}

	public String getId() {
		return id;
	}

	public String getKuerzelStandardschreiben() {
		return kuerzelStandardschreiben;
	}

	public String getKuerzelSchriftwechsel() {
		return kuerzelSchriftwechsel;
	}

	/**
	 * Example: findById("GLAUEBIGER") gives GL, whose codes are "G" and "1"; "GL" finds nothing
	 * because the id differs from the constant name.
	 */
	public static Rolle findById(String id) {
		if (StringUtils.isBlank(id)) {
			return null;
		}
		for (Rolle rolle : values()) {
			if (rolle.id.equals(id)) {
				return rolle;
			}
		}
		return null;
	}
}
