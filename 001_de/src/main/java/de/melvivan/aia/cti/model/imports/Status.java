package de.melvivan.aia.cti.model.imports;

import org.apache.commons.lang3.StringUtils;

/**
 * Verarbeitungsstatus einer CTIImport-Zeile (Spalte Status): NEU nach dem Empfang, PARTIELL wenn
 * nicht alle Beauftragungen importiert werden konnten, ERLEDIGT wenn die Datei fertig ist.
 */
public enum Status {
	/**
	 * This enum has the same simple name as the export Status, so imports must name the right
	 * package.
	 */
	NEU("NEU"),
	PARTIELL("PARTIELL"),
	ERLEDIGT("ERLEDIGT");

	private final String id;

	private Status(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Leere oder unbekannte Ids ergeben null.
	 */
	public static Status findeById(String id) {
		// Callers must handle null, because there is no fallback constant.
		if (StringUtils.isBlank(id)) {
			return null;
		}

		for (Status status : Status.values()) {
			if (StringUtils.equals(status.id, id)) {
				return status;
			}
		}
		return null;
	}

}
