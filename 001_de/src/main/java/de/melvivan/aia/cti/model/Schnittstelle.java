package de.melvivan.aia.cti.model;

import org.apache.commons.lang3.StringUtils;

/**
 * CTI-Schnittstellen des Servers. Die Id wird in den Spalten "Schnittstelle" der CTI-Tabellen und
 * im CTI-Log gespeichert und mit {@link #findeDurchId(String)} wieder gelesen. Die Ids der drei
 * Import-/Übergabe-Schnittstellen sind dieselben wie in de.melvivan.aia.inka.core.cti.Schnittstelle,
 * damit Client und Server dieselben Werte verwenden.
 */
public enum Schnittstelle {
	AKTEN("CTI_IMPORT_AKTEN"),
	FREITEXTE("CTI_IMPORT_FREITEXTE"),
	DATEN_UEBERGABE("CTI_DATEN_UEBERGABE"),
	LOESCHEN_EXPORT_DATEN("CTI_LOESCHEN_EXPORT_DATEN"),
	LOESCHEN_IMPORT_DATEN("CTI_LOESCHEN_IMPORT_DATEN"),
	LOESCHEN_LOGS("CTI_LOESCHEN_LOGS"),
	/**
	 * UNBEKANNT is the fallback of findeDurchId, and its id is also a storable value, so a stored
	 * "UNBEKANNT" reads back as this constant.
	 */
	UNBEKANNT("UNBEKANNT");

	private final String id;

	private Schnittstelle(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Vergleicht die volle Id (Groß-/Kleinschreibung beachtet). Liefert nie null: leere oder
	 * unbekannte Ids ergeben UNBEKANNT (CtiLogDao verlässt sich darauf).
	 */
	public static Schnittstelle findeDurchId(String id) {
		// isBlank covers null, empty and whitespace-only ids, so all three give UNBEKANNT.
		if (StringUtils.isBlank(id)) {
			return UNBEKANNT;
		}

		for (Schnittstelle schnittstelle : Schnittstelle.values()) {
			// The match is exact and nothing is trimmed, so " CTI_IMPORT_AKTEN" with a leading
			// space falls through to UNBEKANNT.
			if (StringUtils.equals(schnittstelle.id, id)) {
				return schnittstelle;
			}
		}
		return UNBEKANNT;
	}

}
