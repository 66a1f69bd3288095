/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

/**
 * Dokumentversion. url setzt checkinDocBegin, uploadResult kommt von IXConnection.upload, id
 * vergibt checkinDocEnd.
 */
public class DocVersion {

	int id;
	int pathId;
	String ext;
	String comment;
	String version;
	String url;
	String uploadResult;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setPathId(int pathId) {
		this.pathId = pathId;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUploadResult(String uploadResult) {
		this.uploadResult = uploadResult;
	}

	DocVersion kopie() {
		DocVersion kopie = new DocVersion();
		kopie.id = id;
		kopie.pathId = pathId;
		kopie.ext = ext;
		kopie.comment = comment;
		kopie.version = version;
		kopie.url = url;
		kopie.uploadResult = uploadResult;
		return kopie;
	}
}
