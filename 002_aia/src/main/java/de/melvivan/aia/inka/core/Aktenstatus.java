/*
 * Maps each case status to a fixed numeric id; the ids are sparse and differ from ordinals, e.g.
 * GERICHTLICH has id 7 but ordinal 4.
 */
package de.melvivan.aia.inka.core;

public enum Aktenstatus {

	AUFTRAG_ERFASST(1),
	AUFTRAG_BESTAETIGT(2),
	DIREKTMAHNUNG_VERSCHICKT(3),
	KORRESPONDENTWECHSEL(4),
	GERICHTLICH(7),
	SCHULDNER_BEHAUPTUNG_ZAHLUNG(19),
	ABSCHLUSS_EMPFOHLEN(31),
	KREDITKARTENBETRUG(37),
	VORGERICHTLICHE_MAHNPHASE_IM_SCHULDNERLAND(41),
	CTI_AKTE_IMPORT(43),
	AIA_MAHNSERVICE_I(44);

	private final int id;

	Aktenstatus(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Scans values() for a matching id; an unused id such as 5 returns null, so callers must
	 * check.
	 */
	public static Aktenstatus getById(int id) {
		for (Aktenstatus status : Aktenstatus.values()) {
			if (id == status.getId()) {
				return status;
			}
		}
		return null;
	}
}
