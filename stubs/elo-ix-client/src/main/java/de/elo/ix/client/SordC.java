/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

public final class SordC {

	private final SordZ mbAll = new SordZ();

	SordC() {
	}

	public SordZ getMbAll() {
		return mbAll;
	}
}
