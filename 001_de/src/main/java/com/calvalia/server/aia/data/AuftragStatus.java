/*
 * Holds one status entry of an Auftrag: a numeric status with a remark, the Mitarbeiter id and
 * date of the entry, and two optional enum states, Direktmahnung2Status and DSGVOStatus. isEqual
 * compares all stored fields except session string and IP address, stopping at the first mismatch.
 * isNotNull reports whether any of those fields is set. Unset numbers hold Long.MIN_VALUE or
 * Integer.MIN_VALUE, while unset strings and enum states are null.
 */
package com.calvalia.server.aia.data;

public class AuftragStatus {
	/**
	 * Stored under the column StatusDirektmahnung2; the field holding it may also be null, which
	 * means no state has been recorded.
	 */
	public enum Direktmahnung2Status {
		ERSTELLT,
		ZU_ERSTELLEN,
		OBSOLET
	}

	/**
	 * Stored under the column StatusDSGVO; as with Direktmahnung2Status, the field may be null in
	 * addition to these three constants.
	 */
	public enum DSGVOStatus {
		ZU_ANONYMISIEREN,
		ANONYMISIERT,
		FEHLER_BEIM_ANONYMISIEREN
	}

	private String mSessionString = null;
	private String mIPAddress = null;
	private long mID = Long.MIN_VALUE;
	private long mAuftragID = Long.MIN_VALUE;
	/**
	 * Integer.MIN_VALUE marks the status as unset; isNotNull requires it to be above zero, so a
	 * status of 0 counts as empty.
	 */
	private int mStatus = Integer.MIN_VALUE;
	private String mStatusBemerkung = null;
	private long mStatusMitarbeiterID = Long.MIN_VALUE;
	private String mStatusDatum = null;
	private AuftragStatus.Direktmahnung2Status mDirektmahnung2Status = null;
	private AuftragStatus.DSGVOStatus dsgvoStatus = null;

	/**
	 * Column names for the persisted fields; the two enum columns are named StatusDirektmahnung2
	 * and StatusDSGVO rather than after their getters.
	 */
	public static final String columnAuftragStatusID = "AuftragStatusID";
	public static final String columnAuftragID = "AuftragID";
	public static final String columnStatus = "Status";
	public static final String columnStatusBemerkung = "StatusBemerkung";
	public static final String columnStatusMitarbeiterID = "StatusMitarbeiterID";
	public static final String columnStatusDatum = "StatusDatum";
	public static final String columnDirektmahnung2Status = "StatusDirektmahnung2";
	public static final String columnDSGVOStatus = "StatusDSGVO";
	
	//getter und setter
	
	public String getSessionString() { return mSessionString; }
	public void setSessionString(String sessionString) { mSessionString = sessionString; }
    
	public String getIPAddress() { return mIPAddress;}
	public void setIPAddress(String ipAddress) { mIPAddress = ipAddress;}
    
	public long getID() { return mID; }
	public void setID(long id) { mID = id; }
	public long getAuftragID() { return mAuftragID; }
	public void setAuftragID(long auftragID) { mAuftragID = auftragID; }
	public int getStatus() { return mStatus; }
	public void setStatus(int status) { mStatus = status; }
	public String getStatusBemerkung() { return mStatusBemerkung; }
	public void setStatusBemerkung(String statusBemerkung) { mStatusBemerkung = statusBemerkung; }
	public long getStatusMitarbeiterID() { return mStatusMitarbeiterID; }
	public void setStatusMitarbeiterID(long statusMitarbeiterID) { mStatusMitarbeiterID = statusMitarbeiterID; }
	public String getStatusDatum() { return mStatusDatum; }
	public void setStatusDatum(String statusDatum) { mStatusDatum = statusDatum; }

	public AuftragStatus.Direktmahnung2Status getDirektmahnung2Status() { return mDirektmahnung2Status; }
	public void setDirektmahnung2Status(AuftragStatus.Direktmahnung2Status status) { mDirektmahnung2Status = status; }

	public AuftragStatus.DSGVOStatus getDSGVOStatus() { return dsgvoStatus; }
	public void setDSGVOStatus(AuftragStatus.DSGVOStatus status) { dsgvoStatus = status; }

	/**
	 * Compares id, Auftrag id, status, remark, Mitarbeiter id, date and both enum states,
	 * returning false at the first difference and false for a null argument. This method does not
	 * override Object.equals.
	 */
	public boolean isEqual( AuftragStatus anderesObjekt )
	{
		if ( anderesObjekt == null ) 
		{
			return false;
		} 
		if ( mID != anderesObjekt.getID() ) 
		{
			return false;
		}
		if ( mAuftragID != anderesObjekt.getAuftragID() ) 
		{
			return false;
		}
		if ( mStatus != anderesObjekt.getStatus() ) 
		{
			return false;
		}
		if ( mStatusBemerkung == null ) 
		{
			if ( anderesObjekt.getStatusBemerkung() != null ) 
			{
				return false;
			}
		} 
		else if ( ! mStatusBemerkung.equals( anderesObjekt.getStatusBemerkung() ) ) 
		{
			return false;
		}
		if ( mStatusMitarbeiterID != anderesObjekt.getStatusMitarbeiterID() ) 
		{
			return false;
		}
		if ( mStatusDatum == null ) 
		{
			if ( anderesObjekt.getStatusDatum() != null ) 
			{
				return false;
			}
		} 
		else if ( ! mStatusDatum.equals( anderesObjekt.getStatusDatum() ) ) 
		{
			return false;
		}
		// Enum constants are singletons, so equals works here as an identity check; a null on only
		// one side is a mismatch.
		if( null == mDirektmahnung2Status )
		{
			if( null != anderesObjekt.getDirektmahnung2Status() )
			{
				return false;
			}
		}
		else
		{
			if( ! mDirektmahnung2Status.equals( anderesObjekt.getDirektmahnung2Status() ) )
			{
				return false;
			}
		}
		if( null == dsgvoStatus ) {
			if( null != anderesObjekt.getDSGVOStatus() )
			{
				return false;
			}
		}
		else
		{
			if( !dsgvoStatus.equals( anderesObjekt.getDSGVOStatus() ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true at the first set field: numbers above zero, non-empty strings, or any non-null
	 * enum state. An entry whose only value is a status of 0 is therefore reported as empty.
	 */
	public static boolean isNotNull( AuftragStatus anderesObjekt )
	{
		if ( anderesObjekt == null ) 
		{
			return false;
		}
		if ( anderesObjekt.getID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getAuftragID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getStatus() > 0 ) 
		{
			return true;
		}
		if ( anderesObjekt.getStatusBemerkung() != null && anderesObjekt.getStatusBemerkung().length() > 0 ) 
		{
			return true;
		}
		if ( anderesObjekt.getStatusMitarbeiterID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getStatusDatum() != null && anderesObjekt.getStatusDatum().length() > 0 ) 
		{
			return true;
		}
		if( null != anderesObjekt.getDirektmahnung2Status() )
		{
			return true;
		}
		if( null != anderesObjekt.getDSGVOStatus() )
		{
			return true;
		}
		return false;
	}
}
