/*
 * Holds three IELOVerschlagwortungsData tuples, one each for Ordner, Mappe and Dokument, which are
 * set once in the constructor and returned unchanged by the getters. The fields are final, so an
 * instance never switches to other tuples, but the tuples and their metadata maps can still be
 * changed through the returned references. ELOVerschlagwortungCreator.createELOVerschlagwortung
 * builds instances of this class.
 */
package de.melvivan.aia.elo.client.model.verschlagwortung.impl;

import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortungsData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ELOVerschlagwortung implements IELOVerschlagwortung {

	/**
	 * Pins the serialization version. Changing it makes streams written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 416689426619749097L;
	private static final Logger logger = LoggerFactory.getLogger(ELOVerschlagwortung.class);

	private final IELOVerschlagwortungsData ordnerVerschlagwortung;

	private final IELOVerschlagwortungsData mappeVerschlagwortung;

	private final IELOVerschlagwortungsData dokumentVerschlagwortung;

	/**
	 * Stores the three references exactly as given, with no null check, so a null argument makes
	 * the matching getter return null.
	 */
	public ELOVerschlagwortung(IELOVerschlagwortungsData ordnerVerschlagwortung, IELOVerschlagwortungsData mappeVerschlagwortung,
			IELOVerschlagwortungsData dokumentVerschlagwortung) {
		this.ordnerVerschlagwortung = ordnerVerschlagwortung;
		this.mappeVerschlagwortung = mappeVerschlagwortung;
		this.dokumentVerschlagwortung = dokumentVerschlagwortung;
	}

	/**
	 * @return Verschlagwortungstupel des Ordners
	 * @see IELOVerschlagwortungsData
	 */
	@Override
	public IELOVerschlagwortungsData getOrdnerVerschlagwortung() {
		return this.ordnerVerschlagwortung;
	}

	/**
	 * @return Verschlagwortungstupel für Mappen
	 * @see IELOVerschlagwortungsData
	 */
	@Override
	public IELOVerschlagwortungsData getMappeVerschlagwortung() {
		return this.mappeVerschlagwortung;
	}

	/**
	 * @return Verschlagwortungstupel für Dokumente
	 * @see IELOVerschlagwortungsData
	 */
	@Override
	public IELOVerschlagwortungsData getDokumentVerschlagwortung() {
		return this.dokumentVerschlagwortung;
	}

}
