/*
 * Defines integer constants for permission checks, in two groups: area indices 0 to 9, and, within
 * each area, bit flags that are powers of two. The index of each area is its position in
 * gsK_BerechtNamen, so the array turns an area number into its name. Flag values repeat across
 * areas (0x01 exists for Akte, CTI, Mitarbeiter and others), so a flag only has meaning together
 * with the area it belongs to.
 */
package com.calvalia.server.aia.system.helper;

@Deprecated
class Berechtigung {

  /**
   * Area indices run from 0 to 9 without gaps, which lets each one serve directly as an array
   * index, for example gsK_BerechtNamen[giK_Berecht_Schriftwechsel] is "Schriftwechsel".
   */
  public static final int giK_Berecht_Akte = 0;

  public static final int giK_Berecht_Stamm_Mitarbeiter = 1;

  public static final int giK_Berecht_Stamm_Beteiligte = 2;

  public static final int giK_Berecht_Stamm_Korrespondent = 3;

  public static final int giK_Berecht_Stamm_VC = 4;

  public static final int giK_Berecht_AIAKonditionen = 5;

  public static final int giK_Berecht_Schriftwechsel = 6;

  public static final int giK_Berecht_Abrechnung = 7;

  public static final int giK_Berecht_Global = 8;

  public static final int giK_Berecht_CTI = 9;

  /**
   * The order must match the area indices above; reordering or inserting a name would make every
   * later index return the wrong name.
   */
  public static final String[] gsK_BerechtNamen = { "Akte", "Stamm_Mitarbeiter", "Stamm_Beteiligte",
                                                    "Stamm_Korrespondent", "Stamm_VC", "AIAKonditionen", "Schriftwechsel",
                                                    "Abrechnung", "Global", "CTI" };

  /**
   * Flags for the Akte area. Because each is a single bit, several can be combined in one int, for
   * example suchen | lesen = 0x03, and each can be tested on its own with a bitwise AND.
   */
  public static final int giK_Berecht_Akte_suchen = 0x01;

  public static final int giK_Berecht_Akte_lesen = 0x02;

  public static final int giK_Berecht_Akte_anlegen = 0x04;

  public static final int giK_Berecht_Akte_bearbeiten = 0x08;

  /**
   * This is a bit of its own (0x10), separate from bearbeiten (0x08), so holding one does not
   * imply holding the other.
   */
  public static final int giK_Berecht_Akte_bearbeiten_eigene = 0x10;

  public static final int giK_Berecht_Akte_zuruecksetzen = 0x20;

  /**
   * Flags for the CTI area, index 9.
   */
  public static int giK_Berecht_CTI_Import_Akten = 0x01;

  public static int giK_Berecht_CTI_Import_Freitexte = 0x02;

  public static int giK_Berecht_CTI_Anzeige_Logs = 0x04;

  /**
   * The Mitarbeiter area uses eight flags, 0x01 through 0x80, which fill one byte exactly.
   */
  public static final int giK_Berecht_Stamm_Mitarbeiter_suchen = 0x01;

  public static final int giK_Berecht_Stamm_Mitarbeiter_lesen = 0x02;

  public static final int giK_Berecht_Stamm_Mitarbeiter_anlegen = 0x04;

  public static final int giK_Berecht_Stamm_Mitarbeiter_bearbeiten = 0x08;

  public static final int giK_Berecht_Stamm_Mitarbeiter_loeschen = 0x10;

  public static final int giK_Berecht_Stamm_Mitarbeiter_Berechtigungen_lesen = 0x20;

  public static final int giK_Berecht_Stamm_Mitarbeiter_Passwort_aendern = 0x40;

  public static final int giK_Berecht_Stamm_Mitarbeiter_Berechtigung_verteilen = 0x80;

  /**
   * The Beteiligte and Korrespondent areas use the same five bits with the same meanings.
   */
  public static final int giK_Berecht_Stamm_Beteiligte_suchen = 0x01;

  public static final int giK_Berecht_Stamm_Beteiligte_lesen = 0x02;

  public static final int giK_Berecht_Stamm_Beteiligte_anlegen = 0x04;

  public static final int giK_Berecht_Stamm_Beteiligte_bearbeiten = 0x08;

  public static final int giK_Berecht_Stamm_Beteiligte_loeschen = 0x10;

  public static final int giK_Berecht_Stamm_Korrespondent_suchen = 0x01;

  public static final int giK_Berecht_Stamm_Korrespondent_lesen = 0x02;

  public static final int giK_Berecht_Stamm_Korrespondent_anlegen = 0x04;

  public static final int giK_Berecht_Stamm_Korrespondent_bearbeiten = 0x08;

  public static final int giK_Berecht_Stamm_Korrespondent_loeschen = 0x10;

  /**
   * The VC and AIAKonditionen areas each have only a read flag and an edit flag.
   */
  public static final int giK_Berecht_Stamm_VC_lesen = 0x01;

  public static final int giK_Berecht_Stamm_VC_bearbeiten = 0x02;

  public static final int giK_Berecht_AIAKonditionen_lesen = 0x01;

  public static final int giK_Berecht_AIAKonditionen_bearbeiten = 0x02;

  public static final int giK_Berecht_Schriftwechsel_verschicken = 0x01;

  public static final int giK_Berecht_Schriftwechsel_aendern = 0x02;

  public static final int giK_Berecht_Schriftwechsel_anlegen = 0x04;

  /**
   * In the Abrechnung area, ImExport (0x04), Export (0x10) and Import (0x20) are three independent
   * bits.
   */
  public static final int giK_Berecht_Abrechnung_erstellen = 0x01;

  public static final int giK_Berecht_Abrechnung_erfassen = 0x02;

  public static final int giK_Berecht_Abrechnung_ImExport = 0x04;

  public static final int giK_Berecht_Abrechnung_Uebersicht = 0x08;

  public static final int giK_Berecht_Abrechnung_ImExport_Export = 0x10;

  public static final int giK_Berecht_Abrechnung_ImExport_Import = 0x20;

  /**
   * The Global area has a single flag.
   */
  public static final int giK_Berecht_Global_aendern = 0x01;
}
