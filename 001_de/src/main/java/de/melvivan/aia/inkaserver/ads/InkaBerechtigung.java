/*
 * Lists the rights the server knows, each tied to the directory group name that grants it and to a
 * one-letter code used in compact listings.
 */
package de.melvivan.aia.inkaserver.ads;

/**
 * >> EN <<
 * This enum represents the known authorizations.
 */
public enum InkaBerechtigung {

    /**
     * Group CNs must match these labels exactly, e.g. a member of "AIA_Gast" gets AIA_GAST.
     */
    AIA_ABRECHNUNG          ("AIA_Abrechnung"         , 'R'),
    AIA_ADMIN               ("AIA_Administrator"      , 'A'),
    AIA_AUFTRAGSBEARBEITUNG ("AIA_Auftragsbearbeitung", 'B'),
    AIA_AZUBI               ("AIA_Azubi"              , 'Z'),
    AIA_DB_ADMIN            ("AIA_DB_Admin"           , 'D'),
    AIA_GAST                ("AIA_Gast"               , 'G'),
    AIA_KORRESPONDENT       ("AIA_Korrespondent"      , 'K');

    InkaBerechtigung(String bezeichnung, char kuerzel) {
        this.bezeichnung = bezeichnung;
        this.kuerzel = kuerzel;
    }

    private String bezeichnung;
    private char kuerzel;

    public String getBezeichung() {
        return bezeichnung;
    }

    public char getKuerzel() {
        return kuerzel;
    }

    /**
     * Linear, case-sensitive search over all constants; an unknown or null label throws a
     * RuntimeException rather than returning null.
     */
    public static InkaBerechtigung valueByBezeichnung(String bez) {
        for (InkaBerechtigung berechtigung : InkaBerechtigung.values()) {
            if (berechtigung.bezeichnung.equals(bez)) {
                return berechtigung;
            }
        }
        throw new RuntimeException("There is no enum value for bezeichung = '" + bez + "'");
    }

}
