/*
 * Static factory methods for Verschlagwortung objects. createELOVerschlagwortung passes one
 * metadata map with each of three IDs through createELOVerschlagwortungData and wraps the three
 * results in an ELOVerschlagwortung. createELOVerschlagwortungData replaces a null map with an
 * empty HashMap before it builds the ELOVerschlagwortungsData.
 */
package de.melvivan.aia.elo.client.model.verschlagwortung.impl;

import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortungsData;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ELOVerschlagwortungCreator {

	private static final Logger logger = LoggerFactory.getLogger(ELOVerschlagwortungCreator.class);

	public ELOVerschlagwortungCreator() {
	}

	/**
	 * Erzeugt Ordner-, Mappen- und Dokumentverschlagwortung mit denselben Metadaten.
	 */
	public static IELOVerschlagwortung createELOVerschlagwortung(Map<String, String> metaData, String ordnerId, String mappeId, String dokumentId) {

		// A non-null map is shared by all three tuples, so a key put into the Ordner metadata also
		// appears under Mappe and Dokument. A null map instead gives each tuple its own separate
		// empty HashMap.
		IELOVerschlagwortungsData ordnerVerschlagwortung = createELOVerschlagwortungData(ordnerId, metaData);

		IELOVerschlagwortungsData mappeVerschlagwortung = createELOVerschlagwortungData(mappeId, metaData);

		IELOVerschlagwortungsData dokumentVerschlagwortung = createELOVerschlagwortungData(dokumentId, metaData);

		return new ELOVerschlagwortung(ordnerVerschlagwortung, mappeVerschlagwortung, dokumentVerschlagwortung);
	}

	public static IELOVerschlagwortungsData createELOVerschlagwortungData(String verschlagwortungsId, Map<String, String> metaData) {

		// Passes a non-null map on without copying it.
		if (metaData == null)
			metaData = new HashMap<String, String>();

		return new ELOVerschlagwortungsData(verschlagwortungsId, metaData);
	}

	public static IELOVerschlagwortungsData createOrdnerELOVerschlagwortung() {

		Map<String, String> mappeMetaData = new HashMap<String, String>();

		// Uses the fixed ID "Ordner" and a new empty map, regardless of any real object ID.
		return new ELOVerschlagwortungsData("Ordner", mappeMetaData);
	}
}
