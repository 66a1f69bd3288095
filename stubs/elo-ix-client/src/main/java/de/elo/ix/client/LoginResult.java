/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

public final class LoginResult {

	private final ClientInfo clientInfo;
	private final String benutzer;

	LoginResult(ClientInfo clientInfo, String benutzer) {
		this.clientInfo = clientInfo;
		this.benutzer = benutzer;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	/**
	 * Tickets des Stand-ins laufen nicht ab; 0 steht für "ohne Ablauf".
	 */
	public int getTicketLifetime() {
		return 0;
	}

	@Override
	public String toString() {
		return "LoginResult [Stand-in, Benutzer=" + benutzer + ", Ticket=" + clientInfo.getTicket() + "]";
	}
}
