/*
 * Static constants only: two case-insensitive default regexes and a maximum message length of
 * 2000; the private constructor blocks instantiation.
 */
package de.melvivan.aia.inka.core.cti;

public abstract class Constants {
	
	public static final String VORLAGE_PATTERN_BRIEFANGANG_DEFAULT = "(?i)(Sehr\\s*geehrte\\s*Damen\\s*und\\s*Herren|Dear\\sSirs)[\\s\\W]*";
	public static final String VORLAGE_PATTERN_BRIEFENDE_DEFAULT = "(?i)\\s*(USt.-IDNr)";
	
	public static final int MAX_LENGTH_MESSAGE = 2000;

	private Constants() {
	}
	

}
