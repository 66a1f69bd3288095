/*
 * Recipient kinds, each with an id equal to its constant name; resolveById matches exactly and
 * case-sensitively, and gives null for blank or unknown input.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model;

import org.apache.commons.lang3.StringUtils;

public enum Empfaenger {
	GLV("GLV"),KORRESPONDENT("KORRESPONDENT"),SCHULDNER("SCHULDNER");

	private final String id;

	private Empfaenger(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
	public static Empfaenger resolveById(String id) {
		if (StringUtils.isBlank(id)) {
			return null;
		}
		for (Empfaenger empfaenger : values()) {
			if (empfaenger.id.equals(id)) {
				return empfaenger;
			}
		}
		return null;
	}
}
