/*
 * Document format of a correspondence item; getName returns the same text as the constant name.
 */
package de.melvivan.aia.inka.core;

public enum SchriftwechselTyp {
	
	WORD ("WORD"),
	PDF  ("PDF");
	
	private final String name;
	
	private SchriftwechselTyp(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

}
