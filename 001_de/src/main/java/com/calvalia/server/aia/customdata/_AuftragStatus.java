package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.AuftragStatus;

/**
 * Row holder for an Auftrag status with comparison and "anything set" helpers; the two nested-type
 * fields use null as unset.
 */
public class _AuftragStatus
	{
	private String mSessionString = null;
	private String mIPAddress = null;
	
	private long mHistoryID = Long.MIN_VALUE;
	private long mAuftragStatusID = Long.MIN_VALUE;
	private long mAuftragID = Long.MIN_VALUE;
	private int mStatus = Integer.MIN_VALUE;
	private String mStatusBemerkung = null;
	private long mStatusMitarbeiterID = Long.MIN_VALUE;
	private String mStatusDatum = null;
	
	private AuftragStatus.Direktmahnung2Status mDirektmahnung2Status = null;
	private AuftragStatus.DSGVOStatus dsgvoStatus = null;
	
	public static final String columnHistoryID = "HistoryID";
	public static final String columnAuftragStatusID = "AuftragStatusID";
	public static final String columnAuftragID = "AuftragID";
	public static final String columnStatus = "Status";
	public static final String columnStatusBemerkung = "StatusBemerkung";
	public static final String columnStatusMitarbeiterID = "StatusMitarbeiterID";
	public static final String columnStatusDatum = "StatusDatum";
	/**
	 * The column names for the two nested statuses differ from the field names, with "Status"
	 * placed first.
	 */
	public static final String columnDirektmahnung2Status = "StatusDirektmahnung2";
	public static final String columnDSGVOStatus = "StatusDSGVO";
	
	/**
	 * @return the sessionString
	 */
	public String getSessionString() 
		{
		return mSessionString;
		}

	/**
	 * @param sessionString the sessionString to set
	 */
	public void setSessionString(String sessionString) 
		{
		this.mSessionString = sessionString;
		}

	/**
	 * @return the iPAddress
	 */
	public String getIPAddress() 
		{
		return mIPAddress;
		}

	/**
	 * @param iPAddress the iPAddress to set
	 */
	public void setIPAddress(String iPAddress) 
		{
		this.mIPAddress = iPAddress;
		}

	/**
	 * @return the historyID
	 */
	public long getHistoryID() 
		{
		return mHistoryID;
		}

	/**
	 * @param historyID the historyID to set
	 */
	public void setHistoryID(long historyID) 
		{
		this.mHistoryID = historyID;
		}

	/**
	 * @return the auftragStatusID
	 */
	public long getAuftragStatusID() 
		{
		return mAuftragStatusID;
		}

	/**
	 * @param auftragStatusID the auftragStatusID to set
	 */
	public void setAuftragStatusID(long auftragStatusID) 
		{
		this.mAuftragStatusID = auftragStatusID;
		}

	/**
	 * @return the auftragID
	 */
	public long getAuftragID() 
		{
		return mAuftragID;
		}

	/**
	 * @param auftragID the auftragID to set
	 */
	public void setAuftragID(long auftragID) 
		{
		this.mAuftragID = auftragID;
		}

	/**
	 * @return the status
	 */
	public int getStatus() 
		{
		return mStatus;
		}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) 
		{
		this.mStatus = status;
		}

	/**
	 * @return the statusBemerkung
	 */
	public String getStatusBemerkung() 
		{
		return mStatusBemerkung;
		}

	/**
	 * @param statusBemerkung the statusBemerkung to set
	 */
	public void setStatusBemerkung(String statusBemerkung) 
		{
		this.mStatusBemerkung = statusBemerkung;
		}

	/**
	 * @return the statusMitarbeiterID
	 */
	public long getStatusMitarbeiterID() 
		{
		return mStatusMitarbeiterID;
		}

	/**
	 * @param statusMitarbeiterID the statusMitarbeiterID to set
	 */
	public void setStatusMitarbeiterID(long statusMitarbeiterID) 
		{
		this.mStatusMitarbeiterID = statusMitarbeiterID;
		}

	/**
	 * @return the statusDatum
	 */
	public String getStatusDatum() 
		{
		return mStatusDatum;
		}

	/**
	 * @param statusDatum the statusDatum to set
	 */
	public void setStatusDatum(String statusDatum) 
		{
		this.mStatusDatum = statusDatum;
		}
	
	/**
	 * @return the direktmahnung2Status
	 */
	public AuftragStatus.Direktmahnung2Status getDirektmahnung2Status() 
		{
		return mDirektmahnung2Status;
		}
	/**
	 * @param pDirektmahnung2Status the direktmahnung2Status to set
	 */
	public void setDirektmahnung2Status(AuftragStatus.Direktmahnung2Status pDirektmahnung2Status) 
		{
		this.mDirektmahnung2Status = pDirektmahnung2Status;
		}

	/**
	 * @return the dsgvoStatus
	 */
	public AuftragStatus.DSGVOStatus getDSGVOStatus() 
		{
		return dsgvoStatus;
		}

	/**
	 * @param dsgvoStatus the dsgvoStatus to set
	 */
	public void setDSGVOStatus(AuftragStatus.DSGVOStatus dsgvoStatus) 
		{
		this.dsgvoStatus = dsgvoStatus;
		}

	/**
	 * Vergleicht die Objekte
	 * @param pObj
	 * @return <code>true</code> wenn die Inhalte gleich sind, sonst <code>false</code>
	 */
	public boolean isEqual(_AuftragStatus pObj)
		{
		if(pObj == null)
			{return false;}
		
		if(mHistoryID != pObj.getHistoryID())
			{return false;}
		if(mAuftragStatusID != pObj.getAuftragStatusID())
			{return false;}
		if(mAuftragID != pObj.getAuftragID())
			{return false;}
		if(mStatus != pObj.getStatus())
			{return false;}
		
		if(mStatusBemerkung == null)
			{
			if(pObj.getStatusBemerkung() != null)
				{return false;}
			}
		else if(mStatusBemerkung.equals(pObj.getStatusBemerkung()) == false)
			{return false;}
		
		if(mStatusMitarbeiterID != pObj.getStatusMitarbeiterID())
			{return false;}
		
		if(mStatusDatum == null)
			{
			if(pObj.getStatusDatum() != null)
				{return false;}
			}
		else if(mStatusDatum.equals(pObj.getStatusDatum()) == false)
			{return false;}
		
		if(null == mDirektmahnung2Status)
			{
			if(null != pObj.getDirektmahnung2Status())
				{return false;}
			}
		else if(false == mDirektmahnung2Status.equals(pObj.getDirektmahnung2Status()))
			{return false;}
		
		if(null == dsgvoStatus)
			{
			if(null != pObj.getDSGVOStatus())
				{return false;}
			}
		else if(false == dsgvoStatus.equals(pObj.getDSGVOStatus()))
			{return false;}
		
		return true;
		}
	
	/**
	 * Überprüft, ob mindestens eine Membervariable gesetzt ist
	 * @param pObj
	 * @return <code>true</code> wenn mindestens eine Membervariable gesetzt ist, sonst (auch wenn das Objekt null ist) <code>false</code>
	 */
	public static boolean isNotNull(_AuftragStatus pObj)
		{
		if(pObj == null)
			{return false;}
		
		// For example, an object with only StatusDatum "" and AuftragID 0 gives false.
		if(pObj.getHistoryID() > 0)
			{return true;}
		if(pObj.getAuftragStatusID() > 0)
			{return true;}
		if(pObj.getAuftragID() > 0)
			{return true;}
		if(pObj.getStatus() > 0)
			{return true;}
		if(pObj.getStatusBemerkung() != null && pObj.getStatusBemerkung().length() > 0)
			{return true;}
		if(pObj.getStatusMitarbeiterID() > 0)
			{return true;}
		if(pObj.getStatusDatum() != null && pObj.getStatusDatum().length() > 0)
			{return true;}
		if(null != pObj.getDirektmahnung2Status())
			{return true;}
		if(null != pObj.getDSGVOStatus())
			{return true;}
		
		return false;
		}
	}
