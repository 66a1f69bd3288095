/*
 * Groups a StatusDaten array under three long IDs (mAkteID, mGlaeubigerID, mSchuldnerID) together
 * with a session string and an IP address. The IDs start at Long.MIN_VALUE and the array at null,
 * so a caller reading them should treat those values as not set.
 */
package com.calvalia.server.aia.customdata;

public class StatusDatenContainer 
{
	private String				mSessionString		= null;
	private String				mIPAddress			= null;
	
	private long				mAkteID				= Long.MIN_VALUE;
	private long				mGlaeubigerID		= Long.MIN_VALUE;
	private long				mSchuldnerID		= Long.MIN_VALUE;
	
	/**
	 * Stored and returned by reference, and null until setStatusDaten runs, unlike StTabData,
	 * which starts with an empty array.
	 */
	private StatusDaten[]		mStatusDaten		= null;

	
	public String getSessionString() {
		return mSessionString;
	}
	public void setSessionString(String mSessionString) {
		this.mSessionString = mSessionString;
	}
	public String getIPAddress() {
		return mIPAddress;
	}
	public void setIPAddress(String ipAddress) {
		this.mIPAddress = ipAddress;
	}
	
	public long getAkteID() {
		return mAkteID;
	}
	public void setAkteID(long akteID) {
		this.mAkteID = akteID;
	}
	public long getGlaeubigerID() {
		return mGlaeubigerID;
	}
	public void setGlaeubigerID(long glaeubigerID) {
		this.mGlaeubigerID = glaeubigerID;
	}
	public long getSchuldnerID() {
		return mSchuldnerID;
	}
	public void setSchuldnerID(long schuldnerID) {
		this.mSchuldnerID = schuldnerID;
	}
	public StatusDaten[] getStatusDaten() {
		return mStatusDaten;
	}
	public void setStatusDaten(StatusDaten[] statusDaten) {
		this.mStatusDaten = statusDaten;
	}

	
}
