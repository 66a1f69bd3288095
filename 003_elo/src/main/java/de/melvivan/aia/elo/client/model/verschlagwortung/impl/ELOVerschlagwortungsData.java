/*
 * Pairs an ID string with a String-to-String metadata map. The ID is final. The map field is not
 * final because the getter swaps in an empty HashMap when the stored map is null, so callers
 * always get a non-null map that they can modify in place.
 */
package de.melvivan.aia.elo.client.model.verschlagwortung.impl;

import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortungsData;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ELOVerschlagwortungsData implements IELOVerschlagwortungsData {

	private static final long serialVersionUID = -536390232711572555L;

	private static final Logger logger = LoggerFactory.getLogger(ELOVerschlagwortungsData.class);

	private final String verschlagwortungsId;

	private Map<String, String> verschlagwortungMetaData;

	/**
	 * Keeps the caller's map itself rather than a copy, so changes made through either reference
	 * are visible to both.
	 */
	public ELOVerschlagwortungsData(String verschlagwortungsId, Map<String, String> verschlagwortungMetaData) {
		this.verschlagwortungsId = verschlagwortungsId;
		this.verschlagwortungMetaData = verschlagwortungMetaData;

	}

	/**
	 * @return ID des Objektes
	 */
	@Override
	public String getVerschlagwortungsId() {
		return verschlagwortungsId;
	}

	/**
	 * @return Metadaten des Objektes
	 */
	@Override
	public Map<String, String> getVerschlagwortungMetaData() {

		// The new map is stored, so later calls return the same instance and entries added to it
		// persist.
		if (verschlagwortungMetaData == null)
			verschlagwortungMetaData = new HashMap<String, String>();

		return verschlagwortungMetaData;
	}

}
