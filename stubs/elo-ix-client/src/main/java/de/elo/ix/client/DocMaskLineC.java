/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

/**
 * Kennung und Name der Indexzeile "Dateiname", die ELOClient an jedes Dokument hängt. Die Id liegt
 * außerhalb der Zeilennummern der Masken (0, 1, 2, ...), die StandInArchiv vergibt.
 */
public final class DocMaskLineC {

	static final int ID_FILENAME = -1;
	static final String NAME_FILENAME = "FILENAME";

	DocMaskLineC() {
	}

	public int getID_FILENAME() {
		return ID_FILENAME;
	}

	public String getNAME_FILENAME() {
		return NAME_FILENAME;
	}
}
