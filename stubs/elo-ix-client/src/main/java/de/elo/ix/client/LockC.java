/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

/**
 * Sperrmodi. ELOClient nutzt nur NO; der Stand-in sperrt nichts.
 */
public final class LockC {

	private final LockZ no = new LockZ();

	LockC() {
	}

	public LockZ getNO() {
		return no;
	}
}
