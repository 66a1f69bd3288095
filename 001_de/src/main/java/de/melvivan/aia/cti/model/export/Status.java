package de.melvivan.aia.cti.model.export;

import org.apache.commons.lang3.StringUtils;

/**
 * Status einer Export-Zeile (CTIExport.Status, CTIExportDatenrueckgabe.Status): NEU bis zur
 * Übertragung bzw. Verarbeitung, danach ERLEDIGT.
 */
public enum Status {
	NEU("NEU"),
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
		// There is no fallback constant, so blank or unknown ids, including lower-case "neu",
		// return null.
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
