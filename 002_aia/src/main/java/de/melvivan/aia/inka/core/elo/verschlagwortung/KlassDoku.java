/*
 * Enumerates document classifications, each with an id and a display value. findById resolves an
 * id to a constant and falls back to UNBEKANNT.
 */
package de.melvivan.aia.inka.core.elo.verschlagwortung;

import java.io.Serializable;

public enum KlassDoku implements Serializable {
    EIGENE_KORRESPONDENZ("EIGENE_KORRESPONDENZ", "eigene Korrespondenz"),
    SONSTIGES("SONSTIGES", "Sonstiges"),
    CTI_STELLUNGNAHME("CTI_STELLUNGNAHME", "CTI Stellungnahme"),
    DIREKTMAHNUNG_2("Direktmahnung 2", "Direktmahnung 2"),
    UNBEKANNT("UNBEKANNT", "Unbekannt");

    private final String id;
    private final String value;

    KlassDoku(final String id, final String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Never returns null: null, empty or unmatched ids give UNBEKANNT. Matching is exact and
     * case-sensitive, so DIREKTMAHNUNG_2 needs the id "Direktmahnung 2" with its space, not the
     * constant name.
     */
    public static KlassDoku findById(final String id) {
        if (id == null || id.isEmpty()) {
            return UNBEKANNT;
        }
        for (final KlassDoku klassDoku : KlassDoku.values()) {
            if (klassDoku.id.equals(id)) {
                return klassDoku;
            }
        }
        return UNBEKANNT;
    }
}
