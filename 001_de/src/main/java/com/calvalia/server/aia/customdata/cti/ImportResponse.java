/*
 * Serializable wrapper for one ImportStatus; the static factories map each import outcome to its
 * status, and the public constructor covers the rest.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

public class ImportResponse implements Serializable {
	private static final long serialVersionUID = -5802488962213703990L;
	
	private ImportStatus importStatus;

	/**
	 * There is no no-arg constructor; NEU and FEHLER have no factory method and are built through
	 * this constructor or set afterwards.
	 */
	public ImportResponse(ImportStatus importStatus) {
		this.importStatus = importStatus;
	}
	
	public ImportStatus getImportStatus() {
		return importStatus;
	}

	public void setImportStatus(ImportStatus importStatus) {
		this.importStatus = importStatus;
	}

	public static ImportResponse importSuccessfull() {
		return new ImportResponse(ImportStatus.OK);
	}
	
	public static ImportResponse importWithFailures() {
		return new ImportResponse(ImportStatus.PARTIELL);
	}
	
	public static ImportResponse importNothing() {
		return new ImportResponse(ImportStatus.NICHTS);
	}

	public static ImportResponse terminatedByUser() {
		return new ImportResponse(ImportStatus.TERMINATED);
	}
	
}
