/*
 * Holds one record as mutable fields that mirror the column names in the constants. It also
 * carries a session string and an IP address that travel with the object but have no column. Every
 * field starts at a sentinel, MIN_VALUE for primitives and null for objects, until a setter writes
 * it. isEqual compares two instances field by field, and the static isNotNull reports whether at
 * least one column field holds a real value, which tells a filled record from a freshly
 * constructed one.
 */
package com.calvalia.server.aia.data;

public class Buchung {
	
	/**
	 * Neither isEqual nor isNotNull reads this field or the IP address. Two records that differ
	 * only here compare equal, and an object with only these set counts as empty.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;
	
	/**
	 * Primitive IDs cannot be null, so they start at Long.MIN_VALUE. isNotNull treats only values
	 * above zero as set, so the sentinel, 0 and any negative number all read as unset.
	 */
	private long mID = Long.MIN_VALUE;
	private long mEreignisID = Long.MIN_VALUE;
	private long mAuftragID = Long.MIN_VALUE;
	private long mBelegNr = Long.MIN_VALUE;
	private String mFISDKz = null;
	private String mSHKz = null;
	private String mZweck = null;
	private String mBeteiligter = null;
	private String mReferenz = null;
	/**
	 * Amounts are boxed Double so that null can mean unset. isNotNull counts any non-null amount
	 * as set, even 0.0, unlike the numeric IDs.
	 */
	private Double mBetrag = null;
	/**
	 * This field is an int rather than a long, so its sentinel is Integer.MIN_VALUE. It likewise
	 * counts as set only when it is above zero.
	 */
	private int mWaehrung = Integer.MIN_VALUE;
	private String mUSTKz = null;
	private Double mUSTPrz = null;
	private String mKontoNr = null;
	private String mKontoName = null;
	private long mHauswaehrung = Long.MIN_VALUE;
	private Double mBetragHW = null;
	/**
	 * The date is held as text, so isEqual matches it character for character.
	 */
	private String mBelegDatum = null;
	private String mBuchen = null;
	private long mExportID = Long.MIN_VALUE;
	
	/**
	 * Leaves every field at its sentinel, so a record built this way fails isNotNull until a
	 * setter stores a positive number, a non-empty string or a non-null amount.
	 */
	public Buchung() {
	}
	
    //database fields
	public static final String columnBuchungID = "BuchungID";
	public static final String columnEreignisID = "EreignisID";
	public static final String columnAuftragID = "AuftragID";
	public static final String columnBelegNr = "BelegNr";
	public static final String columnFISDKz = "FISDKz";
	public static final String columnSHKz = "SHKz";
	public static final String columnZweck = "Zweck";
	public static final String columnBeteiligter = "Beteiligter";
	public static final String columnReferenz = "Referenz";
	public static final String columnBetrag = "Betrag";
	public static final String columnWaehrung = "Waehrung";
	public static final String columnUSTKz = "USTKz";
	public static final String columnUSTPrz = "USTPrz";
	public static final String columnKontoNr = "KontoNr";
	public static final String columnKontoName = "KontoName";
	public static final String columnHauswaehrung = "Hauswaehrung"; //Whärungen
	public static final String columnBetragHW = "BetragHW"; //Umgerechnet
	public static final String columnBelegDatum = "BelegDatum";
	public static final String columnBuchen = "Buchen";
	public static final String columnExportID = "ExportID";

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

	public long getEreignisID() {
		return mEreignisID;
	}

	public void setEreignisID(long mEreignisID) {
		this.mEreignisID = mEreignisID;
	}

	public long getAuftragID() {
		return mAuftragID;
	}

	public void setAuftragID(long mAuftragID) {
		this.mAuftragID = mAuftragID;
	}

	public long getBelegNr() {
		return mBelegNr;
	}

	public void setBelegNr(long mBelegNr) {
		this.mBelegNr = mBelegNr;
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

	public Double getBetrag() {
		return mBetrag;
	}

	public void setBetrag(Double mBetrag) {
		this.mBetrag = mBetrag;
	}

	public int getWaehrung() {
		return mWaehrung;
	}

	public void setWaehrung(int mWaehrung) {
		this.mWaehrung = mWaehrung;
	}

	public String getUSTKz() {
		return mUSTKz;
	}

	public void setUSTKz(String mUSTKz) {
		this.mUSTKz = mUSTKz;
	}

	public Double getUSTPrz() {
		return mUSTPrz;
	}

	public void setUSTPrz(Double mUSTPrz) {
		this.mUSTPrz = mUSTPrz;
	}

	public String getKontoNr() {
		return mKontoNr;
	}

	public void setKontoNr(String mKontoNr) {
		this.mKontoNr = mKontoNr;
	}

	public String getKontoName() {
		return mKontoName;
	}

	public void setKontoName(String mKontoName) {
		this.mKontoName = mKontoName;
	}

	public long getHauswaehrung() {
		return mHauswaehrung;
	}

	public void setHauswaehrung(long mHauswaehrung) {
		this.mHauswaehrung = mHauswaehrung;
	}

	public Double getBetragHW() {
		return mBetragHW;
	}

	public void setBetragHW(Double mBetragHW) {
		this.mBetragHW = mBetragHW;
	}

	public String getBelegDatum() {
		return mBelegDatum;
	}

	public void setBelegDatum(String mBelegDatum) {
		this.mBelegDatum = mBelegDatum;
	}

	public String getBuchen() {
		return mBuchen;
	}

	public void setBuchen(String mBuchen) {
		this.mBuchen = mBuchen;
	}

	public long getExportID() {
		return mExportID;
	}

	public void setExportID(long mExportID) {
		this.mExportID = mExportID;
	}
	
	/**
	 * Compares every column field in declaration order and returns false at the first mismatch,
	 * skipping the session string and the IP address. It is a separate method, not an override of
	 * Object.equals, so hash-based collections and equals calls still compare instances by
	 * identity.
	 */
	public boolean isEqual(Buchung buchung) {		
		// A null argument is never equal, and this check keeps the getter calls below from
		// throwing.
		if (buchung == null) return false;
		// Primitive fields compare with !=, so two unset records match here because both hold the
		// same MIN_VALUE sentinel.
		if (this.mID != buchung.getID()) return false;
		if (this.mEreignisID != buchung.getEreignisID()) return false;
		if (this.mAuftragID != buchung.getAuftragID()) return false;
		if (this.mBelegNr != buchung.getBelegNr()) return false;
		// When this side is null, the reference test passes only if the other side is null too.
		// Otherwise String.equals returns false for a null argument, so no extra check is needed.
		if (this.mFISDKz == null) {
			if (this.mFISDKz != buchung.getFISDKz()) return false;
		} else if (!this.mFISDKz.equals(buchung.getFISDKz())) return false;
		if (this.mSHKz == null) {
			if (this.mSHKz != buchung.getSHKz()) return false;
		} else if (!this.mSHKz.equals(buchung.getSHKz())) return false;
		if (this.mZweck == null) {
			if (this.mZweck != buchung.getZweck()) return false;
		} else if (!this.mZweck.equals(buchung.getZweck())) return false;
		if (this.mBeteiligter == null) {
			if (this.mBeteiligter != buchung.getBeteiligter()) return false;
		} else if (!this.mBeteiligter.equals(buchung.getBeteiligter())) return false;
		if (this.mReferenz == null) {
			if (this.mReferenz != buchung.getReferenz()) return false;
		} else if (!this.mReferenz.equals(buchung.getReferenz())) return false;
		// Unlike strings, Double.compareTo throws on a null argument, so the other side is checked
		// for null first. compareTo also differs from ==: 0.0 against -0.0 is unequal, and NaN
		// against NaN is equal.
		if (this.mBetrag == null) {
			if (this.mBetrag != buchung.getBetrag()) return false;
		} else if (buchung.getBetrag() == null || this.mBetrag.compareTo(buchung.getBetrag()) != 0) return false;
		if (this.mWaehrung!= buchung.getWaehrung()) return false;
		if (this.mUSTKz == null) {
			if (this.mUSTKz != buchung.getUSTKz()) return false;
		} else if (!this.mUSTKz.equals(buchung.getUSTKz())) return false;
		if (this.mUSTPrz == null) {
			if (this.mUSTPrz != buchung.getUSTPrz()) return false;
		} else if (buchung.getUSTPrz() == null || this.mUSTPrz.compareTo(buchung.getUSTPrz()) != 0) return false;
		if (this.mKontoNr == null) {
			if (this.mKontoNr != buchung.getKontoNr()) return false;
		} else if (!this.mKontoNr.equals(buchung.getKontoNr())) return false;
		if (this.mKontoName == null) {
			if (this.mKontoName != buchung.getKontoName()) return false;
		} else if (!this.mKontoName.equals(buchung.getKontoName())) return false;
		if (this.mHauswaehrung != buchung.getHauswaehrung()) return false;
		if (this.mBetragHW == null) {
			if (this.mBetragHW != buchung.getBetragHW()) return false;
		} else if (buchung.getBetragHW() == null || this.mBetragHW.compareTo(buchung.getBetragHW()) != 0) return false;
		if (this.mBelegDatum == null) {
			if (this.mBelegDatum != buchung.getBelegDatum()) return false;
		} else if (!this.mBelegDatum.equals(buchung.getBelegDatum())) return false;
		if (this.mBuchen == null) {
			if (this.mBuchen != buchung.getBuchen()) return false;
		} else if (!this.mBuchen.equals(buchung.getBuchen())) return false;
		if (this.mExportID != buchung.getExportID()) return false;
		return true;
	}
		
	/**
	 * Returns true as soon as any one column field holds a value, checking in declaration order. A
	 * null argument returns false, and so does a record that has only its session string or IP
	 * address set.
	 */
	public static boolean isNotNull(Buchung buchung) {
		if (buchung == null) return false;
		// Zero counts as unset for every numeric field, so a record whose only data is an ID of 0
		// is reported as empty.
		if (buchung.getID() > 0) return true;
		if (buchung.getEreignisID() > 0) return true;
		if (buchung.getAuftragID() > 0) return true;
		if (buchung.getBelegNr() > 0) return true;
		// A string field counts only when it is non-null and non-empty, so a field set to "" is
		// treated as unset.
		if (buchung.getFISDKz() != null && buchung.getFISDKz().length() > 0) return true;
		if (buchung.getSHKz() != null && buchung.getSHKz().length() > 0) return true;
		if (buchung.getZweck() != null && buchung.getZweck().length() > 0) return true;
		if (buchung.getBeteiligter() != null && buchung.getBeteiligter().length() > 0) return true;
		if (buchung.getReferenz() != null && buchung.getReferenz().length() > 0) return true;
		// Any non-null amount counts, including 0.0 and negatives, so a zero amount alone makes
		// the record non-empty.
		if (buchung.getBetrag() != null) return true;
		if (buchung.getWaehrung() > 0) return true;
		if (buchung.getUSTKz() != null && buchung.getUSTKz().length() > 0) return true;
		if (buchung.getUSTPrz() != null) return true;
		if (buchung.getKontoNr() != null && buchung.getKontoNr().length() > 0) return true;
		if (buchung.getKontoName() != null && buchung.getKontoName().length() > 0) return true;
		if (buchung.getHauswaehrung() > 0) return true;
		if (buchung.getBetragHW() != null) return true;
		if (buchung.getBelegDatum() != null && buchung.getBelegDatum().length() > 0) return true;
		if (buchung.getBuchen() != null && buchung.getBuchen().length() > 0) return true;
		if (buchung.getExportID() > 0) return true;
		return false;
	}

}
