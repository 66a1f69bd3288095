/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

/**
 * Wiedervorlage zu einem Archiveintrag (objId). Ids, Absender-/Empfänger-Ids und das
 * Anlagedatum setzt checkinReminder.
 */
public class Reminder {

	int id = -1;
	int objId;
	String name;
	String desc;
	int prio;
	boolean deleted;
	boolean notifyOnDelete;
	boolean notifyOnView;
	String receiverName;
	int receiverId = -1;
	String senderName;
	int senderId = -1;
	String promptDateIso;
	String createDateIso;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPrio(int prio) {
		this.prio = prio;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setNotifyOnDelete(boolean notifyOnDelete) {
		this.notifyOnDelete = notifyOnDelete;
	}

	public void setNotifyOnView(boolean notifyOnView) {
		this.notifyOnView = notifyOnView;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public int getReceiverId() {
		return receiverId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getSenderId() {
		return senderId;
	}

	public String getPromptDateIso() {
		return promptDateIso;
	}

	public void setPromptDateIso(String promptDateIso) {
		this.promptDateIso = promptDateIso;
	}

	public String getCreateDateIso() {
		return createDateIso;
	}

	Reminder kopie() {
		Reminder kopie = new Reminder();
		kopie.id = id;
		kopie.objId = objId;
		kopie.name = name;
		kopie.desc = desc;
		kopie.prio = prio;
		kopie.deleted = deleted;
		kopie.notifyOnDelete = notifyOnDelete;
		kopie.notifyOnView = notifyOnView;
		kopie.receiverName = receiverName;
		kopie.receiverId = receiverId;
		kopie.senderName = senderName;
		kopie.senderId = senderId;
		kopie.promptDateIso = promptDateIso;
		kopie.createDateIso = createDateIso;
		return kopie;
	}
}
