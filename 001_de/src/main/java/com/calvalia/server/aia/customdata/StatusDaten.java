/*
 * Holds one status entry: five strings (mBemerkung, mDatum, mSachbearbeiter and two status values)
 * plus an int type and a long ID. Every field starts unset: the strings as null, mTyp as
 * Integer.MIN_VALUE and mID as Long.MIN_VALUE. The accessors read or replace each field without
 * checks.
 */
package com.calvalia.server.aia.customdata;

public class StatusDaten 
{
	private String				mBemerkung					= null;
	private String				mDatum						= null;
	private String				mSachbearbeiter				= null;
	private String				mDirektmahnung2Status		= null;
	private String				mStatusDSGVO				= null;

	/**
	 * Integer.MIN_VALUE, not 0, is the unset value, so a type of 0 set by a caller can still be
	 * told apart from no type at all.
	 */
	private int					mTyp						= Integer.MIN_VALUE;
	private long				mID							= Long.MIN_VALUE;
	
	public void setBemerkung(String value){		mBemerkung = value; }
	public String getBemerkung(){ return mBemerkung; }
	
	public void setDatum(String value){			mDatum = value; }
	public String getDatum(){	return mDatum; }
	
	public void setSachbearbeiter(String value){ mSachbearbeiter = value; }
	public String getSachbearbeiter(){ return mSachbearbeiter; }
	
	public void setTyp(int value){ mTyp = value; }
	public int getTyp(){ return mTyp; }
	
	public void setID(long value){ mID = value; }
	public long getID(){ return mID; }
	/**
	 * @return the direktmahnung2Status
	 */
	public String getDirektmahnung2Status() {
		return mDirektmahnung2Status;
	}
	/**
	 * @param direktmahnung2Status the direktmahnung2Status to set
	 */
	public void setDirektmahnung2Status(String direktmahnung2Status) {
		mDirektmahnung2Status = direktmahnung2Status;
	}
	/**
	 * @return the statusDSGVO
	 */
	public String getStatusDSGVO() {
		return mStatusDSGVO;
	}
	/**
	 * @param statusDSGVO the statusDSGVO to set
	 */
	public void setStatusDSGVO(String statusDSGVO) {
		this.mStatusDSGVO = statusDSGVO;
	}
	
	
}
