/*
 * Plain value holder for IELOArchiveData. Values are set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package de.melvivan.aia.elo.client.model.archive.impl;

import de.melvivan.aia.elo.client.model.archive.IELOArchiveData;

import javax.activation.DataHandler;

public class ELOArchiveData implements IELOArchiveData {

	private String archivePath;
	private DataHandler dataHandler;
	private String version;
	private String comment;
	private String shortTerm;

	/**
	 * The argument order differs from the field order: shortTerm comes second and the comment,
	 * named kommentar, comes last. Swapped strings therefore compile without any error.
	 */
	public ELOArchiveData(final String archivePath, final String shortTerm, final DataHandler dataHandler, final String version, final String kommentar) {
		this.archivePath = archivePath;
		this.dataHandler = dataHandler;
		this.version = version;
		this.comment = kommentar;
		this.shortTerm = shortTerm;
	}

	@Override
	public String getArchivePath() {
		return this.archivePath;
	}

	@Override
	public DataHandler getDataHandler() {
		return this.dataHandler;
	}

	@Override
	public String getVersion() {
		return this.version;
	}

	@Override
	public String getComment() {
		return this.comment;
	}

	@Override
	public String getShortTerm() {
		return this.shortTerm;
	}

}
