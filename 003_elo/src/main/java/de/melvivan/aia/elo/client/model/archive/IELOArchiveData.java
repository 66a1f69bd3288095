/*
 * Read-only view of one document to archive: target path, content, version, comment and short
 * term.
 */
package de.melvivan.aia.elo.client.model.archive;

import javax.activation.DataHandler;

public interface IELOArchiveData {

	String getArchivePath();

	DataHandler getDataHandler();

	String getVersion();

	String getComment();

	String getShortTerm();
	
}
