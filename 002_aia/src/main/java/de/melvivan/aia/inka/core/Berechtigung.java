/*
 * Integer constants for permission checks in two layers: area indexes from 0 to 9, with a parallel
 * array of area names, and per-area action flags that are powers of two. Because each action is
 * one bit, several actions can be OR-ed into one int per area and tested with AND. The same bit
 * value means different actions in different areas, e.g. 1 is Akte_suchen but also
 * CTI_Import_Akten, so a mask only has meaning together with its area index. The class is abstract
 * and declares no methods; it only groups these constants.
 */
package de.melvivan.aia.inka.core;

public abstract class Berechtigung {

	/**
	 * Area indexes run from 0 to 9 and line up with the positions in gsK_BerechtNamen, so an index
	 * can also serve as an array position to get the area name.
	 */
	public static final int giK_Berecht_Akte			         = 0;
	public static final int giK_Berecht_Stamm_Mitarbeiter		 = 1;
	/**
	 * Shares index 1 with Stamm_Mitarbeiter, so both areas resolve to the same slot, and a lookup
	 * of its name in gsK_BerechtNamen yields Stamm_Mitarbeiter.
	 */
	public static final int giK_Berecht_Stamm_WiedervorlageTemplate = 1;
	public static final int giK_Berecht_Stamm_Beteiligte		 = 2;
	public static final int giK_Berecht_Stamm_Korrespondent		 = 3;
	public static final int giK_Berecht_Stamm_VC				 = 4;
	public static final int giK_Berecht_AIAKonditionen          = 5;
	public static final int giK_Berecht_Schriftwechsel			 = 6;
	public static final int giK_Berecht_Abrechnung				 = 7;
	public static final int giK_Berecht_CTI					     = 8;
	public static final int giK_Berecht_Global					 = 9;
	
	/**
	 * Ten names, one per index from 0 to 9, in the same order as the area constants; e.g.
	 * gsK_BerechtNamen[giK_Berecht_CTI] is "CTI". An index outside 0 to 9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] gsK_BerechtNamen =
		{"Akte", 				   	// 0
         "Stamm_Mitarbeiter",     	// 1
         "Stamm_Beteiligte", 	  	// 2
         "Stamm_Korrespondent",     // 3
    	 "Stamm_VC",				// 4
    	 "AIAKonditionen",          // 5
    	 "Schriftwechsel", 			// 6
         "Abrechnung", 				// 7
    	 "CTI", 					// 8
    	 "Global"					// 9
    	};

//*** Akte ***
// Aktionen (Bits)	
	public static final int giK_Berecht_Akte_suchen 			= 1;
	/**
	 * Akte actions start at 1 with suchen and double each step; e.g. suchen, lesen and bearbeiten
	 * combine to 1 + 2 + 8 = 11, and 11 & giK_Berecht_Akte_lesen is non-zero.
	 */
	public static final int giK_Berecht_Akte_lesen	 			= 2;
	public static final int giK_Berecht_Akte_anlegen 			= 4;
	public static final int giK_Berecht_Akte_bearbeiten			= 8;
	public static final int giK_Berecht_Akte_bearbeiten_eigene	= 16;
	public static final int giK_Berecht_Akte_zuruecksetzen		= 32;
	public static final int giK_Berecht_Akte_MiniWizard			= 64;

//*** CTI ***
	public static final int giK_Berecht_CTI_Import_Akten		= 1;
	/**
	 * CTI flags reuse the values 1 to 8 that other areas also use, so they mean something only
	 * under area index 8.
	 */
	public static final int giK_Berecht_CTI_Import_Freitexte	= 2;
	public static final int giK_Berecht_CTI_Anzeige_Logs		= 4;
	public static final int giK_Berecht_CTI_Import_Beenden		= 8;
	
//*** Stamm Mitarbeiter ***
// Aktionen (Bits),
	public static final int giK_Berecht_Stamm_Mitarbeiter_suchen				   = 1;
	public static final int giK_Berecht_Stamm_Mitarbeiter_lesen					   = 2;
	public static final int giK_Berecht_Stamm_Mitarbeiter_anlegen				   = 4;
	public static final int giK_Berecht_Stamm_Mitarbeiter_bearbeiten				   = 8;
	public static final int giK_Berecht_Stamm_Mitarbeiter_loeschen                 = 16;
	public static final int giK_Berecht_Stamm_Mitarbeiter_Berechtigungen_lesen     = 32;
	public static final int giK_Berecht_Stamm_Mitarbeiter_Passwort_aendern		   = 64;
	/**
	 * The highest flag of any area is 128, so every mask here fits within the lowest eight bits of
	 * an int.
	 */
	public static final int giK_Berecht_Stamm_Mitarbeiter_Berechtigung_verteilen   = 128;


//*** Stamm WiedervorlageTemplate ***
// Aktionen (Bits),
	public static final int giK_Berecht_Stamm_WiedervorlageTemplate_suchen = 1;
	public static final int giK_Berecht_Stamm_WiedervorlageTemplate_lesen  = 2;
	public static final int giK_Berecht_Stamm_WiedervorlageTemplate_anlegen = 4;
	public static final int giK_Berecht_Stamm_WiedervorlageTemplate_bearbeiten = 8;
	public static final int giK_Berecht_Stamm_WiedervorlageTemplate_loeschen = 16;

//*** Stamm Beteiligte ***
// Aktionen (Bits)
	public static final int giK_Berecht_Stamm_Beteiligte_suchen     = 1;
	public static final int giK_Berecht_Stamm_Beteiligte_lesen      = 2;
	public static final int giK_Berecht_Stamm_Beteiligte_anlegen    = 4;
	public static final int giK_Berecht_Stamm_Beteiligte_bearbeiten = 8;
	public static final int giK_Berecht_Stamm_Beteiligte_loeschen   = 16;

//*** Stamm Korrespondent ***	
// Aktionen (Bits)
	public static final int giK_Berecht_Stamm_Korrespondent_suchen     = 1;
	public static final int giK_Berecht_Stamm_Korrespondent_lesen      = 2;
	public static final int giK_Berecht_Stamm_Korrespondent_anlegen    = 4;
	public static final int giK_Berecht_Stamm_Korrespondent_bearbeiten = 8;
	public static final int giK_Berecht_Stamm_Korrespondent_loeschen   = 16;

//*** VC ***
	public static final int giK_Berecht_Stamm_VC_lesen      = 1;
	public static final int giK_Berecht_Stamm_VC_bearbeiten = 2;
	
//*** Stamm AIA-Konditionen ***
	public static final int giK_Berecht_AIAKonditionen_lesen      = 1;
	public static final int giK_Berecht_AIAKonditionen_bearbeiten = 2;

//*** Schriftwechsel ***
// Aktionen (Bits)
	public static final int giK_Berecht_Schriftwechsel_verschicken = 1;
	public static final int giK_Berecht_Schriftwechsel_aendern   = 2;
	public static final int giK_Berecht_Schriftwechsel_anlegen	   = 4;

//*** Abrechnung ***
// Aktionen (Bits),
	public static final int giK_Berecht_Abrechnung_erstellen  = 1;
	public static final int giK_Berecht_Abrechnung_erfassen   = 2;
	public static final int giK_Berecht_Abrechnung_ImExport	  = 4;
	public static final int giK_Berecht_Abrechnung_Uebersicht = 8;
	/**
	 * Export and import have their own bits, 16 and 32, apart from the combined ImExport bit 4, so
	 * each can be granted alone.
	 */
	public static final int giK_Berecht_Abrechnung_ImExport_Export = 16;
	public static final int giK_Berecht_Abrechnung_ImExport_Import = 32;

//*** Global ***
	public static final int giK_Berecht_Global_aendern	 = 1;
	
}
