package de.melvivan.aia.cti.model;

/**
 * Richtung eines CTI-Mappings. Der Konstantenname wird in der Spalte CtiMapping.typ gespeichert
 * (MappingDao schreibt name(), MappingResultSetMapper liest mit valueOf), Umbenennen bricht also
 * bestehende Datensätze.
 */
public enum Richtungstyp {
	/**
	 * Only the name is stored, so reordering or adding constants leaves saved rows readable;
	 * renaming does not.
	 */
	EXPORT,
	IMPORT
}
