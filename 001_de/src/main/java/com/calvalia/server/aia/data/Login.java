/*
 * Holds one row of string values (mSessionID, mIPNr, mAktiv, mLoginDatum, mZugriffsDatum, mRechte)
 * plus the long mMitarbeiterID, all with plain getters and setters. A session string, an IP
 * address and a sessionTimeOut flag sit beside these fields and are left out of both isEqual and
 * isNotNull. isEqual compares the seven row values null-safely. isNotNull says whether any of them
 * carries a value.
 */
package com.calvalia.server.aia.data;

public class Login {
	/**
	 * These two fields are not compared by isEqual or checked by isNotNull; the comparison uses
	 * mSessionID, not mSessionString.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;
	
	private String mSessionID = null;
	private String mIPNr = null;
	private String mAktiv = null;
	/**
	 * Long.MIN_VALUE marks an unset ID. isNotNull only counts values above zero as set.
	 */
	private long mMitarbeiterID = Long.MIN_VALUE;
	private String mLoginDatum = null;
	private String mZugriffsDatum = null;
	private String mRechte = null;
	
	/**
	 * Read and written only through its accessors. Because isEqual ignores it, a timed-out login
	 * and an otherwise identical one compare equal.
	 */
	private boolean sessionTimeOut = false;
	
	public static final String columnSessionString = "SessionString";
	public static final String columnIPNr = "IPNr";
	public static final String columnAktiv = "Aktiv";
	public static final String columnMitarbeiterID = "MitarbeiterID";
	public static final String columnLoginDatum = "LoginDatum";
	public static final String columnZugriffsDatum = "ZugriffsDatum";
	public static final String columnRechte = "Rechte";

	public Login() {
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
	
	public String getSessionID() {
		return mSessionID;
	}
	
	public void setSessionID(String sessionID) {
		mSessionID = sessionID;
	}
	
	public String getIPNr() {
		return mIPNr;
	}
	
	public void setIPNr(String ipNr) {
		mIPNr = ipNr;
	}
	
	public String getAktiv() {
		return mAktiv;
	}
	
	public void setAktiv(String aktiv) {
		mAktiv = aktiv;
	}
	
	public long getMitarbeiterID() {
		return mMitarbeiterID;
	}
	
	public void setMitarbeiterID(long mitarbeiterID) {
		mMitarbeiterID = mitarbeiterID;
	}
	
	public String getLoginDatum() {
		return mLoginDatum;
	}
	
	public void setLoginDatum(String loginDatum) {
		mLoginDatum = loginDatum;
	}
	
	public String getZugriffsDatum() {
		return mZugriffsDatum;
	}
	
	public void setZugriffsDatum(String zugriffsDatum) {
		mZugriffsDatum = zugriffsDatum;
	}
	
	public String getRechte() {
		return mRechte;
	}
	
	public void setRechte(String rechte) {
		mRechte = rechte;
	}
	
	public boolean isSessionTimeOut() {
		return sessionTimeOut;
	}
	
	public void setSessionTimeOut(boolean sessionTimeOut) {
		this.sessionTimeOut = sessionTimeOut;
	}
	
	/**
	 * Returns false at the first differing field, checked in declaration order. String fields
	 * match when both are null or equal by String.equals, so null and "" differ. Object.equals is
	 * not overridden, so collections still compare by identity.
	 */
	public boolean isEqual(Login login) {
		if(login == null) {
			return false;
		}
		if(mSessionID == null) {
			if(login.getSessionID() != null) {
				return false;
			}
		} else if(!mSessionID.equals(login.getSessionID())) {
			return false;
		}
		if(mIPNr == null) {
			if(login.getIPNr() != null) {
				return false;
			}
		} else if(!mIPNr.equals(login.getIPNr())) {
			return false;
		}
		if(mAktiv == null) {
			if(login.getAktiv() != null) {
				return false;
			}
		} else if(!mAktiv.equals(login.getAktiv())) {
			return false;
		}
		// Primitive comparison, so two logins whose IDs were never set (both Long.MIN_VALUE) match
		// here.
		if(mMitarbeiterID != login.getMitarbeiterID()) {
			return false;
		}
		if(mLoginDatum == null) {
			if(login.getLoginDatum() != null) {
				return false;
			}
		} else if(!mLoginDatum.equals(login.getLoginDatum())) {
			return false;
		}
		if(mZugriffsDatum == null) {
			if(login.getZugriffsDatum() != null) {
				return false;
			}
		} else if(!mZugriffsDatum.equals(login.getZugriffsDatum())) {
			return false;
		}
		if(mRechte == null) {
			if(login.getRechte() != null) {
				return false;
			}
		} else if(!mRechte.equals(login.getRechte())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false for null, otherwise true at the first set field: a non-empty string or a
	 * positive mMitarbeiterID. Example: all strings null and mMitarbeiterID 5 gives true;
	 * mMitarbeiterID 0 with every string "" gives false.
	 */
	public static boolean isNotNull(Login login) {
		if(login == null) {
			return false;
		}
		if(login.getSessionID() != null && login.getSessionID().length() > 0) {
			return true;
		}
		if(login.getIPNr() != null && login.getIPNr().length() > 0) {
			return true;
		}
		if(login.getAktiv() != null && login.getAktiv().length() > 0) {
			return true;
		}
		if(login.getMitarbeiterID() > 0) {
			return true;
		}
		if(login.getLoginDatum() != null && login.getLoginDatum().length() > 0) {
			return true;
		}
		if(login.getZugriffsDatum() != null && login.getZugriffsDatum().length() > 0) {
			return true;
		}
		if(login.getRechte() != null && login.getRechte().length() > 0) {
			return true;
		}
		return false;
	}
	
}
