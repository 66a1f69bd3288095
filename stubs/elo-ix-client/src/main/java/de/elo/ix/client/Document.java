/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

public class Document {

	String objId;
	DocVersion[] docs;

	public String getObjId() {
		return objId;
	}

	public DocVersion[] getDocs() {
		return docs;
	}

	public void setDocs(DocVersion[] docs) {
		this.docs = docs;
	}
}
