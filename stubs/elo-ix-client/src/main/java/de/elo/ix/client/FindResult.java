/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

public final class FindResult {

	private final UserTask[] tasks;
	private final boolean moreResults;
	private final String searchId;

	FindResult(UserTask[] tasks, boolean moreResults, String searchId) {
		this.tasks = tasks;
		this.moreResults = moreResults;
		this.searchId = searchId;
	}

	public UserTask[] getTasks() {
		return tasks;
	}

	public boolean isMoreResults() {
		return moreResults;
	}

	public String getSearchId() {
		return searchId;
	}
}
