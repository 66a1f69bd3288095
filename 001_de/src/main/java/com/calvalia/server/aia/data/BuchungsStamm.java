/*
 * Holds one record of mostly string fields that mirror the column names in the constants, plus a
 * session string and IP address that have no column. String fields start as null, and the two IDs
 * start at Long.MIN_VALUE. isEqual compares field by field, and the static isNotNull tells whether
 * any column field carries a value. Unlike in Buchung, the amount here is a String, so both checks
 * treat it as text.
 */
package com.calvalia.server.aia.data;

public class BuchungsStamm {
	
	/**
	 * isEqual and isNotNull both ignore this field and the IP address below.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;
	
	/**
	 * Long.MIN_VALUE marks an unset ID, and isNotNull counts only positive values as set.
	 */
	private long mID = Long.MIN_VALUE;
	private long mEreignisStammID = Long.MIN_VALUE;
	private String mFISDKz = null;
	private String mSHKz = null;
	private String mZweck = null;
	private String mBeteiligter = null;
	private String mReferenz = null;
	/**
	 * The amount is stored as text and can hold any string. isEqual compares it with
	 * String.equals, so "10" and "10.0" differ, and isNotNull needs only a non-empty string.
	 */
	private String mBetrag = null;
	private String mUSTKz = null;
	private String mBuchen = null;
	private String mInfo = null;
	/**
	 * This is stored as a String, whereas Buchung keeps its Waehrung as an int code.
	 */
	private String mWaehrungTyp = null;
	
	/**
	 * Leaves all fields at their sentinels, so isNotNull returns false until a setter stores a
	 * positive ID or a non-empty string.
	 */
	public BuchungsStamm() {
	}
	
    //database fields
	public static final String columnBuchungsStammID = "BuchungsStammID";
	public static final String columnEreignisStammID = "EreignisStammID";
	public static final String columnFISDKz = "FISDKz";
	public static final String columnSHKz = "SHKz";
	public static final String columnZweck = "Zweck";
	public static final String columnBeteiligter = "Beteiligter";
	public static final String columnReferenz = "Referenz";
	public static final String columnBetrag = "Betrag";
	public static final String columnUSTKz = "USTKz";
	public static final String columnBuchen = "Buchen";
	public static final String columnInfo = "Info";
	public static final String columnWaehrungTyp = "WaehrungTyp";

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

	public long getEreignisStammID() {
		return mEreignisStammID;
	}

	public void setEreignisStammID(long mEreignisStammID) {
		this.mEreignisStammID = mEreignisStammID;
	}

	public String getFISDKz() {
		return mFISDKz;
	}

	public void setFISDKz(String mFISDKz) {
		this.mFISDKz = mFISDKz;
	}

	public String getSHKz() {
		return mSHKz;
	}

	public void setSHKz(String mSHKz) {
		this.mSHKz = mSHKz;
	}

	public String getZweck() {
		return mZweck;
	}

	public void setZweck(String mZweck) {
		this.mZweck = mZweck;
	}

	public String getBeteiligter() {
		return mBeteiligter;
	}

	public void setBeteiligter(String mBeteiligter) {
		this.mBeteiligter = mBeteiligter;
	}

	public String getReferenz() {
		return mReferenz;
	}

	public void setReferenz(String mReferenz) {
		this.mReferenz = mReferenz;
	}

	public String getBetrag() {
		return mBetrag;
	}

	public void setBetrag(String mBetrag) {
		this.mBetrag = mBetrag;
	}

	public String getUSTKz() {
		return mUSTKz;
	}

	public void setUSTKz(String mUSTKz) {
		this.mUSTKz = mUSTKz;
	}

	public String getBuchen() {
		return mBuchen;
	}

	public void setBuchen(String mBuchen) {
		this.mBuchen = mBuchen;
	}

	public String getInfo() {
		return mInfo;
	}

	public void setInfo(String mInfo) {
		this.mInfo = mInfo;
	}

	public String getWaehrungTyp() {
		return mWaehrungTyp;
	}

	public void setWaehrungTyp(String mWaehrungTyp) {
		this.mWaehrungTyp = mWaehrungTyp;
	}
	
	/**
	 * Checks the two IDs with != and each string field null-safely, stopping at the first
	 * difference. The session string and IP address are not compared. It does not override
	 * Object.equals, so collections still use identity.
	 */
	public boolean isEqual(BuchungsStamm buchungsStamm) {		
		if (buchungsStamm == null) return false;
		if (this.mID != buchungsStamm.getID()) return false;
		// Two unset records match here because both hold Long.MIN_VALUE.
		if (this.mEreignisStammID != buchungsStamm.getEreignisStammID()) return false;
		// If this side is null, the reference test passes only when the other side is null as
		// well. Otherwise String.equals returns false for a null argument.
		if (this.mFISDKz == null) {
			if (this.mFISDKz != buchungsStamm.getFISDKz()) return false;
		} else if (!this.mFISDKz.equals(buchungsStamm.getFISDKz())) return false;
		if (this.mSHKz == null) {
			if (this.mSHKz != buchungsStamm.getSHKz()) return false;
		} else if (!this.mSHKz.equals(buchungsStamm.getSHKz())) return false;
		if (this.mZweck == null) {
			if (this.mZweck != buchungsStamm.getZweck()) return false;
		} else if (!this.mZweck.equals(buchungsStamm.getZweck())) return false;
		if (this.mBeteiligter == null) {
			if (this.mBeteiligter != buchungsStamm.getBeteiligter()) return false;
		} else if (!this.mBeteiligter.equals(buchungsStamm.getBeteiligter())) return false;
		if (this.mReferenz == null) {
			if (this.mReferenz != buchungsStamm.getReferenz()) return false;
		} else if (!this.mReferenz.equals(buchungsStamm.getReferenz())) return false;
		// The amount takes the same string path as the other fields, with no numeric comparison,
		// unlike the compareTo that Buchung uses.
		if (this.mBetrag == null) {
			if (this.mBetrag != buchungsStamm.getBetrag()) return false;
		} else if (!this.mBetrag.equals(buchungsStamm.getBetrag())) return false;
		if (this.mUSTKz == null) {
			if (this.mUSTKz != buchungsStamm.getUSTKz()) return false;
		} else if (!this.mUSTKz.equals(buchungsStamm.getUSTKz())) return false;
		if (this.mBuchen == null) {
			if (this.mBuchen != buchungsStamm.getBuchen()) return false;
		} else if (!this.mBuchen.equals(buchungsStamm.getBuchen())) return false;
		if (this.mInfo == null) {
			if (this.mInfo != buchungsStamm.getInfo()) return false;
		} else if (!this.mInfo.equals(buchungsStamm.getInfo())) return false;
		if (this.mWaehrungTyp == null) {
			if (this.mWaehrungTyp != buchungsStamm.getWaehrungTyp()) return false;
		} else if (!this.mWaehrungTyp.equals(buchungsStamm.getWaehrungTyp())) return false;
		return true;
	}

	/**
	 * Returns true at the first column field that holds a value, meaning a positive ID or a string
	 * that is non-null and non-empty. A null argument, or a record holding only session data,
	 * returns false.
	 */
	public static boolean isNotNull(BuchungsStamm buchungsStamm) {
		if (buchungsStamm == null) return false;
		if (buchungsStamm.getID() > 0) return true;
		if (buchungsStamm.getEreignisStammID() > 0) return true;
		if (buchungsStamm.getFISDKz() != null && buchungsStamm.getFISDKz().length() > 0) return true;
		if (buchungsStamm.getSHKz() != null && buchungsStamm.getSHKz().length() > 0) return true;
		if (buchungsStamm.getZweck() != null && buchungsStamm.getZweck().length() > 0) return true;
		if (buchungsStamm.getBeteiligter() != null && buchungsStamm.getBeteiligter().length() > 0) return true;
		if (buchungsStamm.getReferenz() != null && buchungsStamm.getReferenz().length() > 0) return true;
		// Because the amount is text, an empty string counts as unset here while "0" counts as
		// set.
		if (buchungsStamm.getBetrag() != null && buchungsStamm.getBetrag().length() > 0) return true;
		if (buchungsStamm.getUSTKz() != null && buchungsStamm.getUSTKz().length() > 0) return true;
		if (buchungsStamm.getBuchen() != null && buchungsStamm.getBuchen().length() > 0) return true;
		if (buchungsStamm.getInfo() != null && buchungsStamm.getInfo().length() > 0) return true;
		if (buchungsStamm.getWaehrungTyp() != null && buchungsStamm.getWaehrungTyp().length() > 0) return true;
		return false;
	}

}
