/*
 * Holds one record of twelve strings, a numeric mID, a byte array mDigSig and a Boolean mAktiv,
 * plus a session string and IP address, all with plain getters and setters. mID starts at
 * Long.MIN_VALUE, the strings and mDigSig start at null, and mAktiv starts at Boolean.FALSE.
 * isEqual compares mID, the twelve strings and mAktiv, but not mDigSig. isNotNull looks only at
 * mID and the twelve strings, so mDigSig and mAktiv never make a record count as set. The column
 * constants give one name for mID and one for each of the other fourteen record fields.
 */
package com.calvalia.server.aia.data;

public class Mitarbeiter {
	/**
	 * These two fields are not compared by isEqual or checked by isNotNull, and no column constant
	 * names them.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;
	
	/**
	 * Long.MIN_VALUE marks an unset ID. isNotNull only counts IDs above zero, so zero and negative
	 * values also read as unset.
	 */
	private long mID = Long.MIN_VALUE;
	private String mMitarbeiterZeichen = null;
	private String mName = null;
	private String mVorname = null;
	private String mTelefon = null;
	private String mKurzwahl = null;
	private String mFax = null;
	private String mEmail = null;
	private String mLogin = null;
	private String mDomaene = null;
	private String mAnrede = null;
	private String mBefugnis = null;
	/**
	 * The getter and setter pass the same array reference through with no copy, so a change to the
	 * caller's array is visible here. isEqual and isNotNull both skip this field.
	 */
	private byte[] mDigSig = null;
	/**
	 * Boxed value defaulting to FALSE. setAktiv accepts null, in which case isAktiv returns null,
	 * and unboxing that to boolean throws NullPointerException.
	 */
	private Boolean mAktiv = Boolean.FALSE;
	private String mGruppe = null;
	
	public static final String columnMitarbeiterID = "MitarbeiterID";
	public static final String columnMitarbeiterZeichen = "Mitarbeiter_Zeichen";
	public static final String columnName = "Name";
	public static final String columnVorname = "Vorname";
	public static final String columnTelefon = "Telefon";
	public static final String columnKurzwahl = "Kurzwahl";
	public static final String columnFax = "Fax";
	public static final String columnEmail = "Email";
	public static final String columnLogin = "Login";
	public static final String columnDomaene = "Domaene";
	public static final String columnAnrede = "Anrede";
	public static final String columnBefugnis = "Befugnis";
	public static final String columnDigSig = "DigSig";
	public static final String columnAktiv = "aktiv";
	public static final String columnGruppe = "Gruppe";
	
	public Mitarbeiter() {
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
	
	public String getMitarbeiterZeichen() {
		return mMitarbeiterZeichen;
	}
	
	public void setMitarbeiterZeichen(String mitarbeiterZeichen) {
		mMitarbeiterZeichen = mitarbeiterZeichen;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public void setGruppe(String Gruppe) {
		mGruppe = Gruppe;
	}
	
	public String getGruppe() {
		return mGruppe;
	}
	
	public String getVorname() {
		return mVorname;
	}
	
	public void setVorname(String vorname) {
		mVorname = vorname;
	}
	
	public String getTelefon() {
		return mTelefon;
	}
	
	public void setTelefon(String telefon) {
		mTelefon = telefon;
	}
	
	public String getKurzwahl() {
		return mKurzwahl;
	}
	
	public void setKurzwahl(String kurzwahl) {
		mKurzwahl = kurzwahl;
	}
	
	public String getFax() {
		return mFax;
	}
	
	public void setFax(String fax) {
		mFax = fax;
	}
	
	public String getEmail() {
		return mEmail;
	}
	
	public void setEmail(String email) {
		mEmail = email;
	}
	
	public String getLogin() {
		return mLogin;
	}
	
	public void setLogin(String login) {
		mLogin = login;
	}
	
	public String getDomaene() {
		return mDomaene;
	}
	
	public void setDomaene(String domaene) {
		mDomaene = domaene;
	}
	
	public String getAnrede() {
		return mAnrede;
	}
	
	public void setAnrede(String anrede) {
		mAnrede = anrede;
	}
	
	public String getBefugnis() {
		return mBefugnis;
	}
	
	public void setBefugnis(String befugnis) {
		mBefugnis = befugnis;
	}
	
	public byte[] getDigSig() {
		return mDigSig;
	}
	
	public void setDigSig(byte[] digSig) {
		mDigSig = digSig;
	}
	
	/**
	 * Returns the boxed Boolean, which may be null after setAktiv(null).
	 */
	public Boolean isAktiv() {
		return mAktiv;
	}
	
	public void setAktiv(Boolean aktiv) {
		mAktiv = aktiv;
	}
	
	/**
	 * Checks mID first, then the strings and mAktiv in declaration order, and returns false at the
	 * first difference; mGruppe is checked last. Fields match when both are null or equal by
	 * equals, so null and "" differ. mDigSig is not compared, so two records with different
	 * signatures can still be equal. Object.equals is not overridden, so collections still use
	 * identity.
	 */
	public boolean isEqual(Mitarbeiter mitarbeiter) {
		if(mitarbeiter == null) {
			return false;
		}
		// Primitive comparison, so two records whose IDs were never set (both Long.MIN_VALUE)
		// match here.
		if(mID != mitarbeiter.getID()) {
			return false;
		}
		if(mMitarbeiterZeichen == null) {
			if(mitarbeiter.getMitarbeiterZeichen() != null) {
				return false;
			}
		} else if(!mMitarbeiterZeichen.equals(mitarbeiter.getMitarbeiterZeichen())) {
			return false;
		}
		if(mName == null) {
			if(mitarbeiter.getName() != null) {
				return false;
			}
		} else if(!mName.equals(mitarbeiter.getName())) {
			return false;
		}
		if(mVorname == null) {
			if(mitarbeiter.getVorname() != null) {
				return false;
			}
		} else if(!mVorname.equals(mitarbeiter.getVorname())) {
			return false;
		}
		if(mTelefon == null) {
			if(mitarbeiter.getTelefon() != null) {
				return false;
			}
		} else if(!mTelefon.equals(mitarbeiter.getTelefon())) {
			return false;
		}
		if(mKurzwahl == null) {
			if(mitarbeiter.getKurzwahl() != null) {
				return false;
			}
		} else if(!mKurzwahl.equals(mitarbeiter.getKurzwahl())) {
			return false;
		}
		if(mFax == null) {
			if(mitarbeiter.getFax() != null) {
				return false;
			}
		} else if(!mFax.equals(mitarbeiter.getFax())) {
			return false;
		}
		if(mEmail == null) {
			if(mitarbeiter.getEmail() != null) {
				return false;
			}
		} else if(!mEmail.equals(mitarbeiter.getEmail())) {
			return false;
		}
		if(mLogin == null) {
			if(mitarbeiter.getLogin() != null) {
				return false;
			}
		} else if(!mLogin.equals(mitarbeiter.getLogin())) {
			return false;
		}
		if(mDomaene == null) {
			if(mitarbeiter.getDomaene() != null) {
				return false;
			}
		} else if(!mDomaene.equals(mitarbeiter.getDomaene())) {
			return false;
		}
		if(mAnrede == null) {
			if(mitarbeiter.getAnrede() != null) {
				return false;
			}
		} else if(!mAnrede.equals(mitarbeiter.getAnrede())) {
			return false;
		}
		if(mBefugnis == null) {
			if(mitarbeiter.getBefugnis() != null) {
				return false;
			}
		} else if(!mBefugnis.equals(mitarbeiter.getBefugnis())) {
			return false;
		}
		// Boolean.equals compares the wrapped values, so two separate TRUE objects match, while
		// null and FALSE differ.
		if(mAktiv == null) {
			if(mitarbeiter.isAktiv() != null) {
				return false;
			}
		} else if(!mAktiv.equals(mitarbeiter.isAktiv())) {
			return false;
		}
		if(mGruppe == null) {
			if(mitarbeiter.getGruppe() != null) {
				return false;
			}
		} else if(!mGruppe.equals(mitarbeiter.getGruppe())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false for null, otherwise true at the first positive mID or non-empty string. mAktiv
	 * and mDigSig are not checked: a record with only setAktiv(TRUE) and a signature set still
	 * returns false, while adding Gruppe "A" makes the last check return true.
	 */
	public static boolean isNotNull(Mitarbeiter mitarbeiter) {
		if(mitarbeiter == null) {
			return false;
		}
		if(mitarbeiter.getID() > 0) {
			return true;
		}
		if(mitarbeiter.getMitarbeiterZeichen() != null && mitarbeiter.getMitarbeiterZeichen().length() > 0) {
			return true;
		}
		if(mitarbeiter.getName() != null && mitarbeiter.getName().length() > 0) {
			return true;
		}
		if(mitarbeiter.getVorname() != null && mitarbeiter.getVorname().length() > 0) {
			return true;
		}
		if(mitarbeiter.getTelefon() != null && mitarbeiter.getTelefon().length() > 0) {
			return true;
		}
		if(mitarbeiter.getKurzwahl() != null && mitarbeiter.getKurzwahl().length() > 0) {
			return true;
		}
		if(mitarbeiter.getFax() != null && mitarbeiter.getFax().length() > 0) {
			return true;
		}
		if(mitarbeiter.getEmail() != null && mitarbeiter.getEmail().length() > 0) {
			return true;
		}
		if(mitarbeiter.getLogin() != null && mitarbeiter.getLogin().length() > 0) {
			return true;
		}
		if(mitarbeiter.getDomaene() != null && mitarbeiter.getDomaene().length() > 0) {
			return true;
		}
		if(mitarbeiter.getAnrede() != null && mitarbeiter.getAnrede().length() > 0) {
			return true;
		}
		if(mitarbeiter.getBefugnis() != null && mitarbeiter.getBefugnis().length() > 0) {
			return true;
		}
		if(mitarbeiter.getGruppe() != null && mitarbeiter.getGruppe().length() > 0) {
			return true;
		}
		return false;
	}
}
