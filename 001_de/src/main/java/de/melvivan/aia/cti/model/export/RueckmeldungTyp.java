package de.melvivan.aia.cti.model.export;

import org.apache.commons.lang3.StringUtils;

/**
 * Typ einer Datenrückgabe, gespeichert in CTIExportDatenrueckgabe.Typ. Die Id ist der
 * Konstantenname, wie bei com.calvalia.server.aia.customdata.cti.RueckmeldungTyp, aus dem
 * CtiCommonUtils.mapTo abbildet.
 */
public enum RueckmeldungTyp {
	AUFTRAGSBESTAETIGUNG("AUFTRAGSBESTAETIGUNG"),
	STATUS("STATUS"),
	SCHRIFTWECHSEL("SCHRIFTWECHSEL");

	private final String id;

	private RueckmeldungTyp(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Leere oder unbekannte Ids ergeben null.
	 */
	public static RueckmeldungTyp findById(String id) {
		// There is no fallback constant, unlike Schnittstelle, so callers must handle null.
		if (StringUtils.isBlank(id)) {
			return null;
		}

		for (RueckmeldungTyp typ : RueckmeldungTyp.values()) {
			// The match is exact and case-sensitive, so "status" gives null.
			if (StringUtils.equals(typ.id, id)) {
				return typ;
			}
		}
		return null;
	}

}
