/*
 * Holds an ID, an AuftragID, a date string, a MitarbeiterID and a remark, plus a session string
 * and an IP address, with public constants naming the matching columns. isEqual compares only the
 * five record fields and ignores session and IP. The static isNotNull reports whether any record
 * field carries content. Both treat Long.MIN_VALUE in the long fields and null in the strings as
 * the unset state.
 */
package com.calvalia.server.aia.customdata;

public class History 
{
	private String			mSessionString		= null;
	private String			mIPAddress			= null;

	private long			mID					= Long.MIN_VALUE;
	private long			mAuftragID			= Long.MIN_VALUE;
	private String			mDatum				= null;
	private long			mMitarbeiterID		= Long.MIN_VALUE;
	private String			mBemerkung			= null;
	
	/**
	 * There is one column name for each of the five record fields; the session string and IP
	 * address have none.
	 */
	public static final String columnHistoryID		   = "HistoryID";
	public static final String columnAuftragID		   = "AuftragID";
	public static final String columnDatum 		       = "Datum";
	public static final String columnMitarbeiterID     = "MitarbeiterID";
	public static final String columnBemerkung         = "Bemerkung";
	
	public String getSessionString() {
		return mSessionString;
	}
	public void setSessionString(String mSessionString) {
		this.mSessionString = mSessionString;
	}
	public String getIPAddress() {
		return mIPAddress;
	}
	public void setIPAddress(String mIPAddress) {
		this.mIPAddress = mIPAddress;
	}
	public long getID() {
		return mID;
	}
	public void setID(long mID) {
		this.mID = mID;
	}
	public long getAuftragID() {
		return mAuftragID;
	}
	public void setAuftragID(long mAuftragID) {
		this.mAuftragID = mAuftragID;
	}
	public String getDatum() {
		return mDatum;
	}
	public void setDatum(String mDatum) {
		this.mDatum = mDatum;
	}

	public long getMitarbeiterID() {
		return mMitarbeiterID;
	}
	public void setMitarbeiterID(long mMitarbeiterID) {
		this.mMitarbeiterID = mMitarbeiterID;
	}
	public String getBemerkung() {
		return mBemerkung;
	}
	public void setBemerkung(String mBemerkung) {
		this.mBemerkung = mBemerkung;
	}
	
 	
	
	/**
	 * This is not an override of Object.equals, so hash collections and equals() calls never use
	 * it.
	 */
	public boolean isEqual(History anderes)
	{
		if(anderes == null) return false;
		
		// Primitive IDs are compared with !=, so two records that were never given an ID (both
		// Long.MIN_VALUE) count as equal here.
		if(this.mID != anderes.getID()) return false;
		if(this.mAuftragID != anderes.getAuftragID()) return false;
		// A null date matches only a null date; otherwise String.equals decides.
		if(this.mDatum == null)
		{
			if(!(anderes.getDatum() == null)) return false;
		}
		else
		{
			if(!(this.mDatum.equals(anderes.getDatum()))) return false;
		}		
		if(this.mMitarbeiterID != anderes.getMitarbeiterID()) return false;
		if(this.mBemerkung == null)
		{
			if(!(anderes.getBemerkung() == null)) return false;
		}
		else
		{
			if(!(this.mBemerkung.equals(anderes.getBemerkung()))) return false;
		}				
		
		return true;
	}
	
	/**
	 * Returns true at the first field holding a positive ID or a non-empty string. For example, a
	 * record with only mBemerkung = "x" reaches the last check and returns true, while a fresh
	 * instance (all Long.MIN_VALUE and null) falls through to false.
	 */
	public static boolean isNotNull(History anderes)
	{
		if(anderes == null) return false;
		// Zero, negative IDs and the Long.MIN_VALUE default all count as empty.
		if(anderes.getID() > 0)	return true;
		if(anderes.getAuftragID() > 0) return true;
		if(anderes.getDatum() != null && anderes.getDatum().length() > 0) return true;
		if(anderes.getMitarbeiterID() > 0) return true;
		if(anderes.getBemerkung() != null && anderes.getBemerkung().length() > 0) return true;
		
		return false;
	}
}
