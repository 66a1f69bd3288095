/*
 * Holds the shared numeric codes, letter codes and display texts for file comparison, flags,
 * recipients, claim types, formats, searches and work panels. Most values are literals. The flag
 * IDs come from the RoteFahne enum, and the seven status strings are read from a properties bundle
 * while the class is first loaded. InkaServerProperties.init must therefore run before this class
 * is first touched; otherwise the static initializer fails and the class cannot be used.
 */
package com.calvalia.server.aia.system.helper;

import de.melvivan.aia.inka.core.RoteFahne;

import java.text.NumberFormat;
import java.util.Locale;

public class Konstanten
{
	
	/**
	 * The two comparison kinds are told apart only by these two codes.
	 */
	public static final int giK_Vergleich_Akte = 0;
	public static final int giK_Vergleich_Konditionen = 1;
	
	/**
	 * These IDs are taken from the enum when the class loads, so they always match the enum's own
	 * IDs.
	 */
	public static final int giK_RoteFahne_Glaeubiger = RoteFahne.GLAEUBIGER.getId();
  public static final int giK_RoteFahne_Akte = RoteFahne.AKTE.getId();
  public static final int giK_RoteFahne_Schuldner = RoteFahne.SCHULDNER.getId();
	
	
	//-- Keys für den String Array
	public static final int giK_Index_Status = 0;
	/**
	 * The giK_Index_ values are positions in one string array, running 0 to 5 in the order listed.
	 */
	public static final int giK_Index_Anrede = 1;
	public static final int giK_Index_Vorlage = 2;
	public static final int giK_Index_Sprache = 3;
	public static final int giK_Index_Waehrung = 4;
	public static final int giK_Index_Versand = 5;
	
	
	/**
	 * One-letter recipient codes; each letter appears only once, so a code maps back to a single
	 * recipient kind.
	 */
	public static final String gsK_EmpfaengerBez_Korrespondent =  "K";
	public static final String gsK_EmpfaengerBez_Schuldner =  "S";
	public static final String gsK_EmpfaengerBez_GlVertreter =  "V";
	public static final String gsK_EmpfaengerBez_Glaeubiger =  "G";
	public static final String gsK_EmpfaengerBez_Anderer =  "A";
	public static final String gsK_EmpfaengerBez_Inaktiv =  "I";
	
	/**
	 * These two file status codes are fixed numbers here, not read from configuration.
	 */
	public static final int giK_AktenStatus_Gerichtlich =  7;
	public static final int giK_AktenStatus_KorrespondentWechsel =  4;
	
	//-- Forderungstypen
	public static final int giK_Forderung_Gesamtrechnung = 1;
	/**
	 * The claim type codes run from 1 to 6 and are used as indexes into
	 * gasK_Forderung_Typ_Beschreibung below.
	 */
	public static final int giK_Forderung_Gutschrift = 2;
	public static final int giK_Forderung_Rechnung = 3;
	public static final int giK_Forderung_Zahlung = 4;
	public static final int giK_Forderung_Sonstige_Forderung = 5;
	public static final int giK_Forderung_Sonstige_Zahlung = 6;
	
	//-- Formate
	public static final int giK_Format_Standard = 0;
	/**
	 * Format selectors run from 0 to 4; only the percent format has a formatter defined in this
	 * class.
	 */
	public static final int giK_Format_Waehrung = 1;
	public static final int giK_Format_Prozent = 2;
	public static final int giK_Format_Datum = 3;
	public static final int giK_Format_ZweiStellig =4;
	
	
	
	/**
	 * Index 0 is null because claim type codes start at 1; for example, giK_Forderung_Zahlung (4)
	 * maps to "ZA".
	 */
	public static final String[] gasK_Forderung_Typ_Beschreibung = new String[]{ null,  "OP", "GS", "RG", "ZA", "SF", "SZ"   };
	
	public static final String MITARBEITER_KUERZEL = "SYS";
	/**
	 * A German-locale percent formatter that the class shares; for example, 0.19 formats as
	 * nineteen percent. It is not final, so callers can replace it.
	 */
	public static NumberFormat gK_Format_Prozent = NumberFormat.getPercentInstance(Locale.GERMANY); 
	
	public static final int giK_Schriftwechsel_Auftragsbestaetigung = 2;
	public static final int giK_Schriftwechsel_AuftragKorrespondent = 3;
	public static final int giK_Schriftwechsel_Direktmahnung = 6;
	
	/**
	 * A zero offset for interest time calculations on claims.
	 */
	public static final int giK_Forderung_ZinszeitModifier = 0;
	
	//-- Parameter Suche
	public static final int giK_Betragsuche_Nicht = 0;
	/**
	 * The amount search modes run from 0 to 4, and Zwischen is the only mode that needs two
	 * bounds.
	 */
	public static final int giK_Betragsuche_Gleich = 1;
	public static final int giK_Betragsuche_Zwischen = 2;
	public static final int giK_Betragsuche_Mindestens = 3;
	public static final int giK_Betragsuche_Hoechstens = 4;
	
	/**
	 * Status search compares for equality (0) or inequality (1); these codes overlap the amount
	 * search codes, so each group is read on its own.
	 */
	public static final int giK_StatusSuche_Gleich = 0;
	public static final int giK_StatusSuche_Ungleich = 1;
	
	// Panelnamen für Virtualisation
	public static final int giK_ArbeitsPanel_AktenPanel = 0;
	/**
	 * These virtualisation panel IDs share the values 0 and 1 with the file panels below, so the
	 * two groups are told apart by context.
	 */
	public static final int giK_ArbeitsPanel_StammdatenPanel = 1;
	// Panelnamen für Akte
	public static final int giK_ArbeitsPanel_Schriftwechsel = 0;
	/**
	 * File panels use 0 to 10 and master data panels use 100 to 107, so the two groups never
	 * collide.
	 */
	public static final int giK_ArbeitsPanel_Status = 1;
	public static final int giK_ArbeitsPanel_Forderungen = 2;
	public static final int giK_ArbeitsPanel_Konditionen = 3;
	public static final int giK_ArbeitsPanel_Glaeubiger = 4;
	public static final int giK_ArbeitsPanel_GLVertreter = 5;
	public static final int giK_ArbeitsPanel_Schuldner = 6;
	public static final int giK_ArbeitsPanel_Korrespondent = 7;
	public static final int giK_ArbeitsPanel_AbrechnungUebersicht = 8;
	public static final int giK_ArbeitsPanel_AbrechnungErfassen = 9;
	public static final int giK_ArbeitsPanel_AbrechnungSAP = 10;
	public static final int giK_ArbeitsPanel_Stamm_Geschaeftspartner = 100;
	public static final int giK_ArbeitsPanel_Stamm_Mitarbeiter = 101;
	public static final int giK_ArbeitsPanel_Stamm_Schriftwechsel = 102;
	public static final int giK_ArbeitsPanel_KonditionenStamm_VK = 103;
	public static final int giK_ArbeitsPanel_KonditionenStamm_EK = 104;
	public static final int giK_ArbeitsPanel_KonditionenStamm_SK = 105;
	public static final int giK_ArbeitsPanel_SAPBuchungen = 106;
	public static final int giK_ArbeitsPanel_Stamm_Waehrungskurse = 107;

	/**
	 * These titles line up with the panel IDs of the same name.
	 */
	public static final String gsK_ArbeitsPanel_Schriftwechsel = "Schriftwechsel";
	public static final String gsK_ArbeitsPanel_Status = "Status";
	public static final String gsK_ArbeitsPanel_Forderungen = "Forderungen";
	public static final String gsK_ArbeitsPanel_Konditionen = "Konditionen";
	public static final String gsK_ArbeitsPanel_Glaeubiger = "Gläubiger";
	public static final String gsK_ArbeitsPanel_GLVertreter = "Gläubiger-Vertreter";
	public static final String gsK_ArbeitsPanel_Schuldner = "Schuldner";
	public static final String gsK_ArbeitsPanel_Korrespondent= "Korrespondent";
	public static final String gsK_ArbeitsPanel_AbrechnungUebersicht = "Buchungsübersicht";
	public static final String gsK_ArbeitsPanel_AbrechnungErfassen = "Buchungserfassung";
	public static final String gsK_ArbeitsPanel_AbrechnungSAP = "Import / Export";

	public static final String gsK_ArbeitsPanel_BeteiligterStamm = "Geschäftspartner Pflege";
	public static final String gsK_ArbeitsPanel_SchriftwechselStamm = "Schriftwechsel Pflege";
	public static final String gsK_ArbeitsPanel_KonditionenStamm_VK = "Verkaufskonditionen";
	public static final String gsK_ArbeitsPanel_KonditionenStamm_EK = "Einkaufskonditionen";
	public static final String gsK_ArbeitsPanel_KonditionenStamm_SK = "Sonderkonditionen";
	public static final String gsK_ArbeitsPanel_SAPBuchungen = "SAP Buchungen";
	public static final String gsK_ArbeitsPanel_Stamm_Waehrungskurse = "Währungskurse";
	
	public static final String gsK_Fehler_Kein_Drucker = "Detec: Kein Printservice eingetragen ";
	public static final String gsK_Fehler_Kein_Login = "Login fehlgeschlagen";

	/**
	 * Each status string is read once, at class load; a missing key throws
	 * MissingResourceException and stops the class from loading.
	 */
	public static final String gsK_SAP_Status_NichtBuchen = InkaServerProperties.getSAPString("sap.status.nicht_buchen");
	public static final String gsK_SAP_Status_Buchen = InkaServerProperties.getSAPString("sap.status.buchen");
	public static final String gsK_SAP_Status_Exportiert = InkaServerProperties.getSAPString("sap.status.exportiert");
	public static final String gsK_SAP_Status_OK = InkaServerProperties.getSAPString("sap.status.ok");
	public static final String gsK_SAP_Status_Fehler = InkaServerProperties.getSAPString("sap.status.fehler");
	public static final String gsK_SAP_Status_Gebucht = InkaServerProperties.getSAPString("sap.status.gebucht");
	public static final String gsK_SAP_Status_Geloescht = InkaServerProperties.getSAPString("sap.status.geloescht");
}
