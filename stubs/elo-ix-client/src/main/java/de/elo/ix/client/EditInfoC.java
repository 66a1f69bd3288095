/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

public final class EditInfoC {

	private final EditInfoZ mbSord = new EditInfoZ();
	private final EditInfoZ mbSordDocAtt = new EditInfoZ();

	EditInfoC() {
	}

	public EditInfoZ getMbSord() {
		return mbSord;
	}

	public EditInfoZ getMbSordDocAtt() {
		return mbSordDocAtt;
	}
}
