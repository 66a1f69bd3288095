/*
 * Numeric codes 0 to 4 that select a style of formatted output, such as currency, percent or date.
 */
package de.melvivan.aia.inka.core;

public abstract class Konstanten {

// Arten der formatierten Ausgabe	
	public final static int giK_Format_Standard   = 0;
	public final static int giK_Format_Waehrung   = 1;
	public final static int giK_Format_Prozent    = 2;
	public final static int giK_Format_Datum      = 3;
	public final static int giK_Format_ZweiStellig= 4;


}
