/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

/**
 * Suchkriterien für Wiedervorlagen; die Felder liest StandInArchiv.
 */
public class FindTasksInfo {

	String objId;
	int lowestPriority;
	int highestPriority;
	boolean inclReminders;
	boolean inclGroup;
	boolean allUsers;

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setLowestPriority(int lowestPriority) {
		this.lowestPriority = lowestPriority;
	}

	public void setHighestPriority(int highestPriority) {
		this.highestPriority = highestPriority;
	}

	public void setInclReminders(boolean inclReminders) {
		this.inclReminders = inclReminders;
	}

	public void setInclGroup(boolean inclGroup) {
		this.inclGroup = inclGroup;
	}

	public void setAllUsers(boolean allUsers) {
		this.allUsers = allUsers;
	}
}
