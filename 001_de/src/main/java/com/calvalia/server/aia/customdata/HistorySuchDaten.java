/*
 * Holds search parameters, namely an ID, an ISNr string, a MaxAnzahl count and an AbDatum string,
 * plus a session string and an IP address, with constants naming the matching columns. isEqual
 * compares the four search fields and skips session and IP. The static isNotNull tells whether any
 * search field was filled. toString prints all six fields. Unset longs hold Long.MIN_VALUE and
 * unset strings hold null.
 */
package com.calvalia.server.aia.customdata;

public class HistorySuchDaten 
{
	private String			mSessionString		= null;
	private String			mIPAddress			= null;

	private long			mID					= Long.MIN_VALUE;
	private String			mISNr				= null;
	/**
	 * Stays Long.MIN_VALUE until set; isNotNull treats that, like 0 or any negative value, as not
	 * filled.
	 */
	private long			mMaxAnzahl			= Long.MIN_VALUE;
	private String			mAbDatum			= null;
	
	public static final String columnID             = "ID";
	public static final String columnISNr		    = "ISNr";
	public static final String columnMaxAnzahl      = "MaxAnzahl";
	public static final String columnAbDatum        = "AbDatum";
	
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
	public String getISNr() {
		return mISNr;
	}
	public void setISNr(String mISNr) {
		this.mISNr = mISNr;
	}
	public long getMaxAnzahl() {
		return mMaxAnzahl;
	}
	public void setMaxAnzahl(long mMaxAnzahl) {
		this.mMaxAnzahl = mMaxAnzahl;
	}
	public String getAbDatum() {
		return mAbDatum;
	}
	public void setAbDatum(String mAbDatum) {
		this.mAbDatum = mAbDatum;
	}
 	
	
	/**
	 * This is not an equals override, so collections ignore it; session string and IP address are
	 * not compared.
	 */
	public boolean isEqual(HistorySuchDaten anderes)
	{
		if(anderes == null) return false;
		
		if(this.mID != anderes.getID()) return false;
		// A null ISNr matches only a null ISNr; otherwise String.equals decides.
		if(this.mISNr == null)
		{
			if(!(anderes.getISNr() == null)) return false;
		}
		else
		{
			if(!(this.mISNr.equals(anderes.getISNr()))) return false;
		}		
		if(this.mMaxAnzahl != anderes.getMaxAnzahl()) return false;
		if(this.mAbDatum == null)
		{
			if(!(anderes.getAbDatum() == null)) return false;
		}
		else
		{
			if(!(this.mAbDatum.equals(anderes.getAbDatum()))) return false;
		}				
		
		return true;
	}
	
	/**
	 * Stops at the first filled field. A search whose only field is mAbDatum = "" still returns
	 * false, because an empty string is treated like null.
	 */
	public static boolean isNotNull(HistorySuchDaten anderes)
	{
		if(anderes == null) return false;
		if(anderes.getID() > 0)	return true;
		if(anderes.getISNr() != null && anderes.getISNr().length() > 0) return true;
		if(anderes.getMaxAnzahl() > 0) return true;
		if(anderes.getAbDatum() != null && anderes.getAbDatum().length() > 0) return true;
		
		return false;
	}
	
	/**
	 * StringBuilder.append writes a null String as null, and primitive longs print their raw
	 * value, so an unset mID shows as -9223372036854775808.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("HistorySuchDaten [mSessionString=");
		builder.append(mSessionString);
		builder.append(", mIPAddress=");
		builder.append(mIPAddress);
		builder.append(", mID=");
		builder.append(mID);
		builder.append(", mISNr=");
		builder.append(mISNr);
		builder.append(", mMaxAnzahl=");
		builder.append(mMaxAnzahl);
		builder.append(", mAbDatum=");
		builder.append(mAbDatum);
		builder.append("]");
		return builder.toString();
	}
}
