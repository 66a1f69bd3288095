/*
 * Keeps one shared set of boolean busy flags, plus the session string that currently owns the SAP
 * export, all guarded by the singleton's monitor. A caller pairs block(index) with deblock(index):
 * block waits until the flag is clear and then sets it, and deblock clears it and wakes every
 * waiter. The export slot is claimed by blockSAPExport, checked with allowedSAPExport and freed by
 * deblockSAPExport.
 */
package com.calvalia.server.aia.system.helper;

public class LockHandler {
    public static final int READ_LOCK = 0;
    public static final int WRITE_LOCK = 1;
    public static final int DETEC_LOCK = 2;
	public static final int ANZAHL_LOCKS = 3;
	
	/**
	 * Static, so the flags exist once per class loader and are created only by the first
	 * constructor call; valid indexes run from 0 to ANZAHL_LOCKS - 1.
	 */
	private static boolean[] locks = null; 
	private static String SAPExportSessionString = null;
	
	private static LockHandler instance = null;

	private LockHandler() {
		if (locks == null) {
			locks = new boolean[ANZAHL_LOCKS];
			for (int i = 0; i < ANZAHL_LOCKS; i++) {
				locks[i] = false;
			}
		}
	}
	public static synchronized LockHandler getInstance() {
		if (instance == null) {
			instance = new LockHandler();
		} 
		return instance;
	}
	public synchronized void block(int index) {
		// READ_LOCK never waits and never sets its flag, so readers run alongside any other held
		// lock.
		if (index == READ_LOCK) {
            return;
        }
		if (locks == null) {
            return;
        }
		if (index < 0 || index >= ANZAHL_LOCKS) {
            return;
        }
		// Loops because notifyAll wakes every waiter and only one of them may take the flag; an
		// interrupt is caught and the wait simply resumes.
		while (locks[index]) {
			try {
				wait();
			} catch (InterruptedException e) {
				;
			}
		}
		locks[index] = true;
	}

	public synchronized void deblock(int index) {
		if (locks == null) {
            return;
        }
		if (index < 0 || index >= ANZAHL_LOCKS) {
            return;
        }
		locks[index] = false;
		this.notifyAll();
	}

	public synchronized boolean blockSAPExport(String session_string) {		
		if (session_string == null) {
            return false;
        }
		if (SAPExportSessionString == null) {
			SAPExportSessionString = session_string;
			return true;
		} else {
			return false;
		}	
	}
	
	/**
	 * Returns true when no session holds the export; force releases it whatever the owner.
	 */
	public synchronized boolean deblockSAPExport(String session_string, boolean force) {		
		if (SAPExportSessionString == null) {
            return true;
        }
		if (force) {
			SAPExportSessionString = null;
			return true;
		} else if (session_string == null) {
            return false;
        } else if (session_string.equals(SAPExportSessionString)) {
			SAPExportSessionString = null;
			return true;
		} else {
			return false;
		}		
	}	
	
	public synchronized boolean allowedSAPExport(String session_string) {		
		if (session_string == null) {
            return false;
        }
		if (SAPExportSessionString == null) {
            return false;
        } else if (session_string.equals(SAPExportSessionString)) {
            return true;
        } else {
            return false;
        }		
	}		
	
}
