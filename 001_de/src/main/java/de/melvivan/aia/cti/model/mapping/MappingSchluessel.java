package de.melvivan.aia.cti.model.mapping;

/**
 * Schlüssel eines CTI-Mappings (Spalte CtiMapping.[key]). MappingDao schreibt {@link #getKey()},
 * MappingResultSetMapper liest mit valueOf, daher ist der Schlüssel der Konstantenname.
 */
public enum MappingSchluessel {
	AKTENSTATUS,
	ANREDE,
	ANSPRECHPARTNER_SPRACHE,
	DIREKTMAHNUNG_VERSCHICKEN_SPRACHE,
	FORDERUNG,
	MAHNKOSTEN,
	NEBENKOSTEN;

	/**
	 * Keep this equal to name(). Stored keys are read back with valueOf, so renaming a constant
	 * orphans existing rows.
	 */
	public String getKey() {
		return name();
	}

}
