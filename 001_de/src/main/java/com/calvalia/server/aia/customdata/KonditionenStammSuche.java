/*
 * Holds a session string, an IP address, three string fields (mCLZ, mMTGNr, mSAPNr) and a Double
 * amount, all null until their setters run, with plain accessors and no checks.
 */
package com.calvalia.server.aia.customdata;

public class KonditionenStammSuche 
{
	private String			mSessionString		= null;
	private String			mIPAddress			= null;
	
	private String			mCLZ				= null;
	private String			mMTGNr				= null;
	private String			mSAPNr				= null;
	/**
	 * Boxed Double rather than double, so null can mean that no amount was given; unboxing it
	 * while it is null throws NullPointerException.
	 */
	private Double			mForderungHoehe		= null;
	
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
	public String getCLZ() {
		return mCLZ;
	}
	public void setCLZ(String mCLZ) {
		this.mCLZ = mCLZ;
	}
	public String getMTGNr() {
		return mMTGNr;
	}
	public void setMTGNr(String mMTGNr) {
		this.mMTGNr = mMTGNr;
	}
	public String getSAPNr() {
		return mSAPNr;
	}
	public void setSAPNr(String mSAPNr) {
		this.mSAPNr = mSAPNr;
	}
	public Double getForderungHoehe() {
		return mForderungHoehe;
	}
	public void setForderungHoehe(Double mForderungHoehe) {
		this.mForderungHoehe = mForderungHoehe;
	}
	
		
}
