package de.melvivan.aia.elo.client.model.verschlagwortung;

import java.io.Serializable;
import java.util.Map;

/**
 * One keyword tuple: an object ID plus its metadata as string key/value pairs.
 */
public interface IELOVerschlagwortungsData extends Serializable {

	/**
	 * @return ID des Objektes
	 */
	public String getVerschlagwortungsId();

	/**
	 * @return Metadaten des Objektes
	 */
	public Map<String, String> getVerschlagwortungMetaData();
}
