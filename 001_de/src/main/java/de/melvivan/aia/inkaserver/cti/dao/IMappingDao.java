package de.melvivan.aia.inkaserver.cti.dao;

import de.melvivan.aia.cti.model.Richtungstyp;
import de.melvivan.aia.cti.model.mapping.Mapping;
import de.melvivan.aia.cti.model.mapping.MappingSchluessel;

import java.util.List;

/**
 * Mapping der Aria-Daten muss über eine CNM-Tabelle gelesen werden.
 * Hier wird lediglich diesen Abfrage implementiert.
 * Wie die Daten in der CNM-Tabelle schließlich landen müssen, bleibt im Ermessen derjenigen, welche die Daten pflegen =)
 */
public interface IMappingDao {

	/**
	 * Liest die gegebenen Daten aus der Mapping-Tabelle.
	 *
	 * @param schluessel     Schnittstelle und Schlüsselattribut, nach dem in dieser Schnittstelle gelesen werden soll.
	 * @param richtungstyp   Schnittstellenrichtung, aus welcher gelesen werden soll.
	 * @param schluesselWert Wert, welcher gemappt werden soll.
	 * @return {@link List} mit den Mapping-Ergebnissen.
	 */
	List<Mapping> findByAttributes(MappingSchluessel schluessel, Richtungstyp richtungstyp, String schluesselWert);
}
