/*
 * Holds the computed totals for one Auftrag: a total and a main amount as nullable Doubles plus a
 * currency code, keyed by the Auftrag id. isEqual compares those four values, and isNotNull
 * reports whether any of them is set. Session string and IP address are ignored by both checks.
 */
package com.calvalia.server.aia.data;

public class AuftragBerechnung
{
	private String mSessionString = null;
	private String mIPAddress = null;
	private long mAuftragID = Long.MIN_VALUE;
	private Double mGesamt = null;
	private Double mHaupt = null;
	private int mWaehrung = Integer.MIN_VALUE;
	
	public static final String columnAuftragID = "AuftragID";
	public static final String columnGesamt = "Gesamt";
	public static final String columnHaupt = "Haupt";
	public static final String columnWaehrung = "Waehrung";
	
	//getter und setter
	
	public String getSessionString() { return mSessionString; }
	public void setSessionString(String sessionString) { mSessionString = sessionString; }
    
	public String getIPAddress() { return mIPAddress;}
	public void setIPAddress(String ipAddress) { mIPAddress = ipAddress; }
	
	public long getAuftragID() { return mAuftragID; }
	/**
	 * getID is only an alias for getAuftragID; there is no separate id field, so this record is
	 * identified by its Auftrag id alone.
	 */
	public long getID() { return getAuftragID(); }
	public void setAuftragID(long auftragID) { mAuftragID = auftragID; }
	public Double getGesamt() { return mGesamt; }
	public void setGesamt(Double gesamt) { mGesamt = gesamt; }
	public Double getHaupt() { return mHaupt; }
	public void setHaupt(Double haupt) { mHaupt = haupt; }
	public int getWaehrung() { return mWaehrung; }
	public void setWaehrung(int waehrung) { mWaehrung = waehrung; }
	
	public boolean isEqual( AuftragBerechnung anderesObjekt )
	{
		if ( anderesObjekt == null ) 
		{
			return false;
		} 
		if ( mAuftragID != anderesObjekt.getAuftragID() ) 
		{
			return false;
		}
		// Amounts are compared with Double.compareTo, so NaN matches NaN, 0.0 does not match -0.0,
		// and a null on only one side is a mismatch.
		if ( mGesamt == null )
		{
			if ( anderesObjekt.getGesamt() != null ) 
			{
				return false;
			}
		}
		else if ( anderesObjekt.getGesamt() == null || mGesamt.compareTo( anderesObjekt.getGesamt() ) != 0 ) 
		{
			return false;
		}
		if ( mHaupt == null )
		{
			if ( anderesObjekt.getHaupt() != null ) 
			{
				return false;
			}
		}
		else if ( anderesObjekt.getHaupt() == null || mHaupt.compareTo( anderesObjekt.getHaupt() ) != 0 ) 
		{
			return false;
		}
		if ( mWaehrung != anderesObjekt.getWaehrung() ) 
		{
			return false;
		}
		return true;
	}

	public static boolean isNotNull( AuftragBerechnung anderesObjekt )
	{
		if ( anderesObjekt == null ) 
		{
			return false;
		}
		// Amounts count as set whenever they are non-null, even at 0.0, while the id and the
		// currency only count when above zero.
		if ( anderesObjekt.getAuftragID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getGesamt() != null )
		{
			return true;
		}
		if ( anderesObjekt.getHaupt() != null )
		{
			return true;
		}
		if ( anderesObjekt.getWaehrung() > 0 )
		{
			return true;
		}
		return false;
	}
}
