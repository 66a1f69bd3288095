/*
 * Stand-in für den ELO-Indexserver-Client (ELO IX Client), nicht der Client des Herstellers.
 * Enthält nur die Mitglieder, die ELOClient (003_elo) aufruft; die Arbeit macht das Archiv im
 * Speicher (StandInArchiv).
 */
package de.elo.ix.client;

import java.rmi.RemoteException;

/**
 * Service-Port einer Sitzung. Jeder Aufruf geht an das Archiv im Speicher; nach logout wird jeder
 * Aufruf mit einer RemoteException abgewiesen.
 */
public class IXConnIXServicePortIF_2 {

	private final StandInArchiv archiv;
	private final StandInArchiv.Sitzung sitzung;

	IXConnIXServicePortIF_2(StandInArchiv archiv, StandInArchiv.Sitzung sitzung) {
		this.archiv = archiv;
		this.sitzung = sitzung;
	}

	public IXServicePortC getConstants() throws RemoteException {
		return archiv.getConstants(sitzung);
	}

	/**
	 * objId: "ARCPATH://A//B", eine Objekt-Id ("123") oder eine GUID.
	 */
	public EditInfo checkoutSord(String objId, EditInfoZ editInfoZ, LockZ lockZ) throws RemoteException {
		return archiv.checkoutSord(sitzung, objId);
	}

	public EditInfo createSord(String parentId, String maskName, EditInfoZ editInfoZ) throws RemoteException {
		return archiv.createSord(sitzung, parentId, maskName);
	}

	/**
	 * sordZ and unlockZ are ignored in this stub, so the whole Sord goes to the archive; the real
	 * Indexserver writes only the members that sordZ selects.
	 */
	public int checkinSord(Sord sord, SordZ sordZ, LockZ unlockZ) throws RemoteException {
		return archiv.checkinSord(sitzung, sord);
	}

	public EditInfo createDoc(String parentId, String maskName, String docTemplate, EditInfoZ editInfoZ) throws RemoteException {
		return archiv.createDoc(sitzung, parentId, maskName);
	}

	public Document checkinDocBegin(Document document) throws RemoteException {
		return archiv.checkinDocBegin(sitzung, document);
	}

	public Document checkinDocEnd(Sord sord, SordZ sordZ, Document document, LockZ unlockZ) throws RemoteException {
		return archiv.checkinDocEnd(sitzung, sord, document);
	}

	public boolean deleteSord(String parentId, String objId, LockZ unlockZ, String deleteOptions) throws RemoteException {
		return archiv.deleteSord(sitzung, parentId, objId);
	}

	public boolean copySord(String newParentId, String objId, String copyOptions, CopySordC copySordZ) throws RemoteException {
		return archiv.copySord(sitzung, newParentId, objId, copySordZ);
	}

	public Reminder createReminder(String objId) throws RemoteException {
		return archiv.createReminder(sitzung, objId);
	}

	public int[] checkinReminder(Reminder reminder, String[] receivers, boolean inclDeleted, LockZ unlockZ) throws RemoteException {
		return archiv.checkinReminder(sitzung, reminder, receivers);
	}

	public FindResult findFirstTasks(FindTasksInfo findTasksInfo, int max) throws RemoteException {
		return archiv.findFirstTasks(sitzung, findTasksInfo, max);
	}

	public FindResult findNextTasks(String searchId, int idx, int max) throws RemoteException {
		return archiv.findNextTasks(sitzung, searchId, idx, max);
	}

	public void findClose(String searchId) throws RemoteException {
		archiv.findClose(sitzung, searchId);
	}

	public void deleteReminders(int[] ids, LockZ unlockZ) throws RemoteException {
		archiv.deleteReminders(sitzung, ids);
	}

	public void logout() throws RemoteException {
		archiv.logout(sitzung);
	}
}
