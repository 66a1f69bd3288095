package de.melvivan.aia.elo.client.model.verschlagwortung;

import java.io.Serializable;

/**
 * Groups the three keyword tuples for folder, Mappe and document; implementations must stay
 * serializable.
 */
public interface IELOVerschlagwortung extends Serializable {

	/**
	 * @return Verschlagwortungstupel des Ordners
	 * @see IELOVerschlagwortungsData
	 */
	public IELOVerschlagwortungsData getOrdnerVerschlagwortung();

	/**
	 * @return Verschlagwortungstupel für Mappen
	 * @see IELOVerschlagwortungsData
	 */
	public IELOVerschlagwortungsData getMappeVerschlagwortung();

	/**
	 * @return Verschlagwortungstupel für Dokumente
	 * @see IELOVerschlagwortungsData
	 */
	public IELOVerschlagwortungsData getDokumentVerschlagwortung();

}
