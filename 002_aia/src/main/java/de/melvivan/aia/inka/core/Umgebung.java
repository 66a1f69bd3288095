/*
 * Identifies the runtime environment from an id string. findById matches case-insensitively and
 * falls back to UNBEKANNT, so it never returns null, and each isXXX helper compares that result
 * with one constant.
 */
package de.melvivan.aia.inka.core;

public enum Umgebung {
	
	PRI ("PRI", "PRI"),
	ABI ("ABI", "ABI"),
	GEI ("GEI", "GEI"),
	REL ("REL", "REL"),
	INTEGRATION_SERVER ("INT_SRV", "INT_SRV"),
	DEV ("DEV", "DEV"),
	UNBEKANNT ("UNBEKANNT", "UNBEKANNT");

	/**
	 * For every constant, id and abbreviation hold the same text, e.g. INT_SRV for
	 * INTEGRATION_SERVER.
	 */
	private final String id;
	private final String abbreviation;
	
	Umgebung(String id, String abbreviation) {
		this.id = id;
		this.abbreviation = abbreviation;
	}
	
	public String getId() {
		return this.id;
	}

	public String getAbbreviation() {
		return this.abbreviation;
	}
	
	public static Umgebung findById(String id) {
		
		// Null and empty input both map to UNBEKANNT; "dev" or "Dev" later match DEV.
		if (id==null|| id.isEmpty()) {
			return UNBEKANNT;
		}
		
		for (final Umgebung umg : Umgebung.values()) {
			if (umg.getId().equalsIgnoreCase(id)) {
				return umg;
			}
		}
		
		return UNBEKANNT;
		
	}
	
	//*** Pri ***
	public static boolean isPRI(String id) {
		return Umgebung.PRI == Umgebung.findById(id);
	}
	
	//*** Abi ***
	public static boolean isABI(String id) {
		return Umgebung.ABI == Umgebung.findById(id);
	}
	
	//*** Gei ***
	public static boolean isGEI(String id) {
		return Umgebung.GEI == Umgebung.findById(id);
	}
	
	
	//*** Dev ***
	public static boolean isDEV(String id) {
		return Umgebung.DEV == Umgebung.findById(id);
	}
	
	//*** Rel ***
	public static boolean isREL(String id) {
		return Umgebung.REL == Umgebung.findById(id);
	}
	
	//*** Integrationsserver ***
	public static boolean isINT_SRV(String id) {
		// Matches the id INT_SRV; passing the constant name INTEGRATION_SERVER gives UNBEKANNT, so
		// the result is false.
		return Umgebung.INTEGRATION_SERVER == Umgebung.findById(id);
	}
	
	//*** Unbekannt ***
	public static boolean isUNBEKANNT(String id) {
		// True for null, empty or unmatched text, and for "unbekannt" itself.
		return Umgebung.UNBEKANNT == Umgebung.findById(id);
	}

	
}
