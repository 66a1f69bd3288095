/*
 * Holds one record as mutable fields with plain getters and setters, plus a session string and IP
 * address that travel with it but take no part in comparison or emptiness checks. mID starts at
 * Long.MIN_VALUE and every string starts as null, so a fresh instance reads as empty to isNotNull.
 * isEqual compares mID and the eight record strings null-safely, field by field. isNotNull reports
 * whether at least one of those nine values is set. The column constants give one name for mID and
 * one for each of the eight record strings.
 */
package com.calvalia.server.aia.data;

public class KontenStamm {
	/**
	 * Neither of these two fields has a column constant, and isEqual and isNotNull both ignore
	 * them, so two records differing only here count as equal.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;
	
	/**
	 * Long.MIN_VALUE marks an unset ID. isNotNull only counts IDs above zero, so this value, zero
	 * and any negative ID all read as unset.
	 */
	private long mID = Long.MIN_VALUE;
	private String mBeteiligter = null;
	private String mNummer = null;
	private String mZweck = null;
	private String mFISDKz = null;
	private String mSHKz = null;
	private String mGL_im_Inland = null;
	private String mKontoNr = null;
	private String mKontoName = null;
	
	/**
	 * There is one constant per compared field, in the same order as the fields. The first one
	 * pairs with mID.
	 */
	public static final String columnKontenStammID = "KontenStammID";
	public static final String columnBeteiligter = "Beteiligter";
	public static final String columnNummer = "Nummer";
	public static final String columnZweck = "Zweck";
	public static final String columnFISDKz = "FISDKz";
	public static final String columnSHKz = "SHKz";
	public static final String columnGL_im_Inland = "GL_im_Inland";
	public static final String columnKontoNr = "KontoNr";
	public static final String columnKontoName = "KontoName";
	
	public KontenStamm() {
	}
	
	public String getSessionString() {
		return mSessionString;
	}
	
	public void setSessionString(String sessionString) {
		mSessionString = sessionString;
	}
	
	public String getIPAddress() {
		return mIPAddress;
	}
	
	public void setIPAddress(String ipAddress) {
		mIPAddress = ipAddress;
	}
	
	public long getID() {
		return mID;
	}
	
	public void setID(long id) {
		mID = id;
	}
	
	public String getBeteiligter() {
		return mBeteiligter;
	}
	
	public void setBeteiligter(String beteiligter) {
		mBeteiligter = beteiligter;
	}
	
	public String getNummer() {
		return mNummer;
	}
	
	public void setNummer(String nummer) {
		mNummer = nummer;
	}
	
	public String getZweck() {
		return mZweck;
	}
	
	public void setZweck(String zweck) {
		mZweck = zweck;
	}
	
	public String getFISDKz() {
		return mFISDKz;
	}
	
	public void setFISDKz(String fisdKz) {
		mFISDKz = fisdKz;
	}
	
	public String getSHKz() {
		return mSHKz;
	}
	
	public void setSHKz(String shKz) {
		mSHKz = shKz;
	}
	
	public String getGL_im_Inland() {
		return mGL_im_Inland;
	}
	
	public void setGL_im_Inland(String glImInland) {
		mGL_im_Inland = glImInland;
	}
	
	public String getKontoNr() {
		return mKontoNr;
	}
	
	public void setKontoNr(String kontoNr) {
		mKontoNr = kontoNr;
	}
	
	public String getKontoName() {
		return mKontoName;
	}
	
	public void setKontoName(String kontoName) {
		mKontoName = kontoName;
	}
	
	/**
	 * Checks mID first, then each string in declaration order, and returns false at the first
	 * difference. Strings match when both are null or equal by String.equals, so null and ""
	 * differ: a record with Zweck null and one with Zweck "" are unequal. Object.equals is not
	 * overridden, so hash-based collections still use identity rather than this method.
	 */
	public boolean isEqual(KontenStamm kontenStamm) {
		if(kontenStamm == null) {
			return false;
		}
		if(mID != kontenStamm.getID()) {
			return false;
		}
		if(mBeteiligter == null) {
			if(kontenStamm.getBeteiligter() != null) {
				return false;
			}
		} else if(!mBeteiligter.equals(kontenStamm.getBeteiligter())) {
			return false;
		}
		if(mNummer == null) {
			if(kontenStamm.getNummer() != null) {
				return false;
			}
		} else if(!mNummer.equals(kontenStamm.getNummer())) {
			return false;
		}
		if(mZweck == null) {
			if(kontenStamm.getZweck() != null) {
				return false;
			}
		} else if(!mZweck.equals(kontenStamm.getZweck())) {
			return false;
		}
		if(mFISDKz == null) {
			if(kontenStamm.getFISDKz() != null) {
				return false;
			}
		} else if(!mFISDKz.equals(kontenStamm.getFISDKz())) {
			return false;
		}
		if(mSHKz == null) {
			if(kontenStamm.getSHKz() != null) {
				return false;
			}
		} else if(!mSHKz.equals(kontenStamm.getSHKz())) {
			return false;
		}
		if(mGL_im_Inland == null) {
			if(kontenStamm.getGL_im_Inland() != null) {
				return false;
			}
		} else if(!mGL_im_Inland.equals(kontenStamm.getGL_im_Inland())) {
			return false;
		}
		if(mKontoNr == null) {
			if(kontenStamm.getKontoNr() != null) {
				return false;
			}
		} else if(!mKontoNr.equals(kontenStamm.getKontoNr())) {
			return false;
		}
		if(mKontoName == null) {
			if(kontenStamm.getKontoName() != null) {
				return false;
			}
		} else if(!mKontoName.equals(kontenStamm.getKontoName())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false for a null argument, otherwise true at the first field that is set. A string
	 * counts as set only when it is non-null and non-empty. For example, with ID 0 and every
	 * string "" except KontoName "x", only the last check succeeds and the result is true; with
	 * KontoName also "", the result is false.
	 */
	public static boolean isNotNull(KontenStamm kontenStamm) {
		if(kontenStamm == null) {
			return false;
		}
		if(kontenStamm.getID() > 0) {
			return true;
		}
		if(kontenStamm.getBeteiligter() != null && kontenStamm.getBeteiligter().length() > 0) {
			return true;
		}
		if(kontenStamm.getNummer() != null && kontenStamm.getNummer().length() > 0) {
			return true;
		}
		if(kontenStamm.getZweck() != null && kontenStamm.getZweck().length() > 0) {
			return true;
		}
		if(kontenStamm.getFISDKz() != null && kontenStamm.getFISDKz().length() > 0) {
			return true;
		}
		if(kontenStamm.getSHKz() != null && kontenStamm.getSHKz().length() > 0) {
			return true;
		}
		if(kontenStamm.getGL_im_Inland() != null && kontenStamm.getGL_im_Inland().length() > 0) { 
			return true;
		}
		if(kontenStamm.getKontoNr() != null && kontenStamm.getKontoNr().length() > 0) {
			return true;
		}
		if(kontenStamm.getKontoName() != null && kontenStamm.getKontoName().length() > 0) {
			return true;
		}
		return false;
	}
	
}
