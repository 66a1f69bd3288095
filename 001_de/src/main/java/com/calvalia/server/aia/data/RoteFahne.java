/*
 * Holds one RoteFahne record as a mutable bean of getter/setter pairs: five long IDs starting at
 * Long.MIN_VALUE and two text fields starting at null. isEqual compares those seven fields.
 * isNotNull reports whether any of them holds a positive ID or non-empty text. The session string
 * and IP address take part in neither.
 */
package com.calvalia.server.aia.data;

public class RoteFahne {

	private String mSessionString = null;
	private String mIPAddress = null;
	/**
	 * Long.MIN_VALUE marks an unset ID. isNotNull treats only positive IDs as set, so 0 looks
	 * unset there, but isEqual still tells 0 apart from MIN_VALUE.
	 */
	private long mID = Long.MIN_VALUE;
	private long mAuftragID = Long.MIN_VALUE;
	private long mGlaeubigerID = Long.MIN_VALUE;
	private long mSchuldnerID = Long.MIN_VALUE;
	private String mBemerkung = null;
	private long mMitarbeiterID = Long.MIN_VALUE;
	/**
	 * ErstellDatum is text, so isEqual compares exact characters, and differently formatted values
	 * of one date are unequal.
	 */
	private String mErstellDatum = null;

	public String getSessionString() {
		return mSessionString;
	}
	public void setSessionString(String sessionString) {
		this.mSessionString = sessionString;
	}
	public String getIPAddress() {
		return mIPAddress;
	}
	public void setIPAddress(String ipAddress) {
		this.mIPAddress = ipAddress;
	}
	public long getID() {
		return mID;
	}
	public void setID(long iD) {
		this.mID = iD;
	}
	public long getAuftragID() {
		return mAuftragID;
	}
	public void setAuftragID(long auftragID) {
		this.mAuftragID = auftragID;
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
	public String getBemerkung() {
		return mBemerkung;
	}
	public void setBemerkung(String bemerkung) {
		this.mBemerkung = bemerkung;
	}
	public long getMitarbeiterID() {
		return mMitarbeiterID;
	}
	public void setMitarbeiterID(long mitarbeiterID) {
		this.mMitarbeiterID = mitarbeiterID;
	}
	public String getErstellDatum() {
		return mErstellDatum;
	}
	public void setErstellDatum(String erstellDatum) {
		this.mErstellDatum = erstellDatum;
	}
	/**
	 * Returns false for null input or at the first differing field. Text fields match only if both
	 * are null or String.equals holds. It is not an Object.equals override, so collections still
	 * compare by identity.
	 */
	public boolean isEqual(RoteFahne roteFahne) {
		if (roteFahne == null) {
			return false;
		}
		if (mID != roteFahne.getID()) {
			return false;
		}
		if (mAuftragID != roteFahne.getAuftragID()) {
			return false;
		}
		if (mGlaeubigerID != roteFahne.getGlaeubigerID()) {
			return false;
		}
		if (mSchuldnerID != roteFahne.getSchuldnerID()) {
			return false;
		}
		if (mBemerkung == null) {
			if (roteFahne.getBemerkung() != null) {
				return false;
			}
		} else {
			if (!mBemerkung.equals(roteFahne.getBemerkung())) {
				return false;
			}
		}
		if (mMitarbeiterID != roteFahne.getMitarbeiterID()) {
			return false;
		}
		if (mErstellDatum == null) {
			if (roteFahne.getErstellDatum() != null) {
				return false;
			}
		} else {
			if (!mErstellDatum.equals(roteFahne.getErstellDatum())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The ID field's name constant reads RoteFahneID rather than ID.
	 */
	public static final String columnRoteFahneID = "RoteFahneID";
	public static final String columnAuftragID = "AuftragID";
	public static final String columnGlaeubigerID = "GlaeubigerID";
	public static final String columnSchuldnerID = "SchuldnerID";
	public static final String columnBemerkung = "Bemerkung";
	public static final String columnMitarbeiterID = "MitarbeiterID";
	public static final String columnErstellDatum = "ErstellDatum";

	/**
	 * Returns true as soon as one ID is positive or one text field is non-empty. For example, an
	 * object with only MitarbeiterID 5 set returns true, while one with all IDs 0 and an empty
	 * Bemerkung returns false.
	 */
	public static boolean isNotNull(RoteFahne roteFahne) {
		if (roteFahne == null) {
			return false;
		}
		if (roteFahne.getID() > 0) {
			return true;
		}
		if (roteFahne.getAuftragID() > 0) {
			return true;
		}
		if (roteFahne.getGlaeubigerID() > 0) {
			return true;
		}
		if (roteFahne.getSchuldnerID() > 0) {
			return true;
		}
		if (roteFahne.getBemerkung() != null) {
			if (roteFahne.getBemerkung().length() > 0) {
				return true;
			}
		}
		if (roteFahne.getMitarbeiterID() > 0) {
			return true;
		}
		if (roteFahne.getErstellDatum() != null) {
			if (roteFahne.getErstellDatum().length() > 0) {
				return true;
			}
		}
		return false;
	}

}
