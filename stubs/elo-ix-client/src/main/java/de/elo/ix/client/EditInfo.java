/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

public final class EditInfo {

	private final Sord sord;
	private final Document document;

	EditInfo(Sord sord, Document document) {
		this.sord = sord;
		this.document = document;
	}

	public Sord getSord() {
		return sord;
	}

	public Document getDocument() {
		return document;
	}
}
