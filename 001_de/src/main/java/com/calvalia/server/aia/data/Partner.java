/*
 * Holds one partner record as a mutable bean of getter/setter pairs, plus a field-by-field
 * comparison and a check for whether any data was filled in. Numeric fields start at their type's
 * MIN_VALUE and text fields at null. isEqual and isNotNull both rely on those starting values to
 * tell untouched fields from set ones. isEqual compares every data field except the session string
 * and IP address, and isNotNull returns true as soon as one of those same fields holds a positive
 * number or non-empty text. The column constants pair each compared field with a name string.
 */
package com.calvalia.server.aia.data;

public class Partner {

	/**
	 * The session string and IP address travel with the object but are ignored by both isEqual and
	 * isNotNull. Two partners from different sessions can therefore still compare equal, and an
	 * object carrying only these two values counts as empty.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;
	/**
	 * Long.MIN_VALUE marks an ID that was never set. isNotNull counts only values above zero as
	 * set, so 0 and negative IDs look unset there, while isEqual still tells 0 apart from
	 * MIN_VALUE.
	 */
	private long mID = Long.MIN_VALUE;
	private String mKreditorNr = null;
	private String mLand = null;
	/**
	 * Int codes such as this one, Geschlecht, Anrede and Laendergruppe start at Integer.MIN_VALUE
	 * and, like the long IDs, count as set in isNotNull only when positive.
	 */
	private int mRechtsform = Integer.MIN_VALUE;
	/**
	 * GebDatum is kept as text, so isEqual compares it character by character, and two differently
	 * formatted values of one date are unequal.
	 */
	private String mGebDatum = null;
	private int mGeschlecht = Integer.MIN_VALUE;
	private int mAnrede = Integer.MIN_VALUE;
	private String mName1 = null;
	private String mName2 = null;
	private String mName3 = null;
	private String mStrasse = null;
	private String mPLZ = null;
	private String mOrt = null;
	private String mRegion = null;
	private String mURL = null;
	private int mLaendergruppe = Integer.MIN_VALUE;
	/**
	 * AnsprechpartnerID is stored as a raw long, not as a reference to another object, so isEqual
	 * compares only the number.
	 */
	private long mAnsprechpartnerID = Long.MIN_VALUE;
	/**
	 * The Ist* fields are strings rather than booleans. isEqual compares them with exact,
	 * case-sensitive String.equals, and isNotNull treats any non-empty value as set regardless of
	 * its content.
	 */
	private String mIstVC = null;
	private String mBemerkung = null;
	private String mDebitorNr = null;
	private String mIstGeloescht = null;
	/**
	 * PLZPostfach and Postfach are text fields separate from PLZ and Strasse, and each is compared
	 * and checked on its own.
	 */
	private String mPLZPostfach = null;
	private String mPostfach = null;
	private String mCLZ = null;
	private String mMTGNR = null;
	private String mIstGLV = null;
	private String mIstKOR = null;
	private String mIstDirektkunde = null;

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
	public String getKreditorNr() {
		return mKreditorNr;
	}
	public void setKreditorNr(String kreditorNr) {
		this.mKreditorNr = kreditorNr;
	}
	public String getLand() {
		return mLand;
	}
	public void setLand(String land) {
		this.mLand = land;
	}
	public int getRechtsform() {
		return mRechtsform;
	}
	public void setRechtsform(int rechtsform) {
		this.mRechtsform = rechtsform;
	}
	public String getGebDatum() {
		return mGebDatum;
	}
	public void setGebDatum(String gebDatum) {
		this.mGebDatum = gebDatum;
	}
	public int getGeschlecht() {
		return mGeschlecht;
	}
	public void setGeschlecht(int geschlecht) {
		this.mGeschlecht = geschlecht;
	}
	public int getAnrede() {
		return mAnrede;
	}
	public void setAnrede(int anrede) {
		this.mAnrede = anrede;
	}
	public String getName1() {
		return mName1;
	}
	public void setName1(String name1) {
		this.mName1 = name1;
	}
	public String getName2() {
		return mName2;
	}
	public void setName2(String name2) {
		this.mName2 = name2;
	}
	public String getName3() {
		return mName3;
	}
	public void setName3(String name3) {
		this.mName3 = name3;
	}
	public String getStrasse() {
		return mStrasse;
	}
	public void setStrasse(String strasse) {
		this.mStrasse = strasse;
	}
	public String getPLZ() {
		return mPLZ;
	}
	public void setPLZ(String plz) {
		this.mPLZ = plz;
	}
	public String getOrt() {
		return mOrt;
	}
	public void setOrt(String ort) {
		this.mOrt = ort;
	}
	public String getRegion() {
		return mRegion;
	}
	public void setRegion(String region) {
		this.mRegion = region;
	}
	public String getURL() {
		return mURL;
	}
	public void setURL(String uRL) {
		this.mURL = uRL;
	}
	public int getLaendergruppe() {
		return mLaendergruppe;
	}
	public void setLaendergruppe(int laendergruppe) {
		this.mLaendergruppe = laendergruppe;
	}
	public long getAnsprechpartnerID() {
		return mAnsprechpartnerID;
	}
	public void setAnsprechpartnerID(long ansprechpartnerID) {
		this.mAnsprechpartnerID = ansprechpartnerID;
	}
	public String getIstVC() {
		return mIstVC;
	}
	public void setIstVC(String istVC) {
		this.mIstVC = istVC;
	}
	public String getBemerkung() {
		return mBemerkung;
	}
	public void setBemerkung(String bemerkung) {
		this.mBemerkung = bemerkung;
	}
	public String getDebitorNr() {
		return mDebitorNr;
	}
	public void setDebitorNr(String debitorNr) {
		this.mDebitorNr = debitorNr;
	}
	public String getIstGeloescht() {
		return mIstGeloescht;
	}
	public void setIstGeloescht(String istGeloescht) {
		this.mIstGeloescht = istGeloescht;
	}

	public String getPLZPostfach() {
		return mPLZPostfach;
	}
	public void setPLZPostfach(String pLZPostfach) {
		this.mPLZPostfach = pLZPostfach;
	}
	public String getPostfach() {
		return mPostfach;
	}
	public void setPostfach(String postfach) {
		this.mPostfach = postfach;
	}
	public String getCLZ() {
		return mCLZ;
	}
	public void setCLZ(String cLZ) {
		this.mCLZ = cLZ;
	}
	public String getMTGNR() {
		return mMTGNR;
	}
	public void setMTGNR(String mTGNR) {
		this.mMTGNR = mTGNR;
	}
	public String getIstGLV() {
		return mIstGLV;
	}
	public void setIstGLV(String istGLV) {
		this.mIstGLV = istGLV;
	}
	public String getIstKOR() {
		return mIstKOR;
	}
	public void setIstKOR(String istKOR) {
		this.mIstKOR = istKOR;
	}
	public String getIstDirektkunde() {
		return mIstDirektkunde;
	}
	public void setIstDirektkunde(String istDirektkunde) {
		this.mIstDirektkunde = istDirektkunde;
	}
	/**
	 * Returns true only when every data field matches the given partner; null input yields false.
	 * Fields are walked in declaration order and the method returns false at the first difference.
	 * It is a separate method, not an override of Object.equals, so hash-based collections and
	 * equals calls still compare partners by identity.
	 */
	public boolean isEqual(Partner partner) {
		if (partner == null) {
			return false;
		}
		// Primitive fields are compared with !=, so an unset field (MIN_VALUE) matches only
		// another unset field. For example, mID 0 against the default Long.MIN_VALUE is a
		// mismatch.
		if (mID != partner.getID()) {
			return false;
		}
		// Each text field is compared null-safely: null equals only null, otherwise String.equals
		// decides. An empty string and null therefore differ here, even though isNotNull treats
		// both as unset.
		if (mKreditorNr == null) {
			if (partner.getKreditorNr() != null) {
				return false;
			}
		} else {
			if (!mKreditorNr.equals(partner.getKreditorNr())) {
				return false;
			}
		}
		if (mLand == null) {
			if (partner.getLand() != null) {
				return false;
			}
		} else {
			if (!mLand.equals(partner.getLand())) {
				return false;
			}
		}
		if (mRechtsform != partner.getRechtsform()) {
			return false;
		}
		if (mGebDatum == null) {
			if (partner.getGebDatum() != null) {
				return false;
			}
		} else {
			if (!mGebDatum.equals(partner.getGebDatum())) {
				return false;
			}
		}
		if (mGeschlecht != partner.getGeschlecht()) {
			return false;
		}
		if (mAnrede != partner.getAnrede()) {
			return false;
		}
		if (mName1 == null) {
			if (partner.getName1() != null) {
				return false;
			}
		} else {
			if (!mName1.equals(partner.getName1())) {
				return false;
			}
		}
		if (mName2 == null) {
			if (partner.getName2() != null) {
				return false;
			}
		} else {
			if (!mName2.equals(partner.getName2())) {
				return false;
			}
		}
		if (mName3 == null) {
			if (partner.getName3() != null) {
				return false;
			}
		} else {
			if (!mName3.equals(partner.getName3())) {
				return false;
			}
		}
		if (mStrasse == null) {
			if (partner.getStrasse() != null) {
				return false;
			}
		} else {
			if (!mStrasse.equals(partner.getStrasse())) {
				return false;
			}
		}
		if (mPLZ == null) {
			if (partner.getPLZ() != null) {
				return false;
			}
		} else {
			if (!mPLZ.equals(partner.getPLZ())) {
				return false;
			}
		}
		if (mOrt == null) {
			if (partner.getOrt() != null) {
				return false;
			}
		} else {
			if (!mOrt.equals(partner.getOrt())) {
				return false;
			}
		}
		if (mRegion == null) {
			if (partner.getRegion() != null) {
				return false;
			}
		} else {
			if (!mRegion.equals(partner.getRegion())) {
				return false;
			}
		}
		if (mURL == null) {
			if (partner.getURL() != null) {
				return false;
			}
		} else {
			if (!mURL.equals(partner.getURL())) {
				return false;
			}
		}
		// Laendergruppe and AnsprechpartnerID sit between the text fields, and a mismatch in
		// either ends the comparison before the flag fields are checked.
		if (mLaendergruppe != partner.getLaendergruppe()) {
			return false;
		}
		if (mAnsprechpartnerID != partner.getAnsprechpartnerID()) {
			return false;
		}
		if (mIstVC == null) {
			if (partner.getIstVC() != null) {
				return false;
			}
		} else {
			if (!mIstVC.equals(partner.getIstVC())) {
				return false;
			}
		}
		if (mBemerkung == null) {
			if (partner.getBemerkung() != null) {
				return false;
			}
		} else {
			if (!mBemerkung.equals(partner.getBemerkung())) {
				return false;
			}
		}
		if (mDebitorNr == null) {
			if (partner.getDebitorNr() != null) {
				return false;
			}
		} else {
			if (!mDebitorNr.equals(partner.getDebitorNr())) {
				return false;
			}
		}
		if (mIstGeloescht == null) {
			if (partner.getIstGeloescht() != null) {
				return false;
			}
		} else {
			if (!mIstGeloescht.equals(partner.getIstGeloescht())) {
				return false;
			}
		}
		if (mPLZPostfach == null) {
			if (partner.getPLZPostfach() != null) {
				return false;
			}
		} else {
			if (!mPLZPostfach.equals(partner.getPLZPostfach())) {
				return false;
			}
		}
		if (mPostfach == null) {
			if (partner.getPostfach() != null) {
				return false;
			}
		} else {
			if (!mPostfach.equals(partner.getPostfach())) {
				return false;
			}
		}
		if (mCLZ == null) {
			if (partner.getCLZ() != null) {
				return false;
			}
		} else {
			if (!mCLZ.equals(partner.getCLZ())) {
				return false;
			}
		}
		if (mMTGNR == null) {
			if (partner.getMTGNR() != null) {
				return false;
			}
		} else {
			if (!mMTGNR.equals(partner.getMTGNR())) {
				return false;
			}
		}
		if (mIstGLV == null) {
			if (partner.getIstGLV() != null) {
				return false;
			}
		} else {
			if (!mIstGLV.equals(partner.getIstGLV())) {
				return false;
			}
		}
		if (mIstKOR == null) {
			if (partner.getIstKOR() != null) {
				return false;
			}
		} else {
			if (!mIstKOR.equals(partner.getIstKOR())) {
				return false;
			}
		}
		if (mIstDirektkunde == null) {
			if (partner.getIstDirektkunde() != null) {
				return false;
			}
		} else {
			if (!mIstDirektkunde.equals(partner.getIstDirektkunde())) {
				return false;
			}
		}
		// Reached only when all compared fields matched; the session string and IP address were
		// never looked at.
		return true;
	}

	/**
	 * Name strings paired with the compared fields. The ID field's constant reads PartnerID rather
	 * than ID, and there is no constant for the session string or IP address.
	 */
	public static final String columnPartnerID = "PartnerID";
	public static final String columnKreditorNr = "KreditorNr";
	public static final String columnLand = "Land";
	public static final String columnRechtsform = "Rechtsform";
	public static final String columnGebDatum = "GebDatum";
	public static final String columnGeschlecht = "Geschlecht";
	public static final String columnAnrede = "Anrede";
	public static final String columnName1 = "Name1";
	public static final String columnName2 = "Name2";
	public static final String columnName3 = "Name3";
	public static final String columnStrasse = "Strasse";
	public static final String columnPLZ = "PLZ";
	public static final String columnOrt = "Ort";
	public static final String columnRegion = "Region";
	public static final String columnURL = "URL";
	public static final String columnLaendergruppe = "Laendergruppe";
	public static final String columnAnsprechpartnerID = "AnsprechpartnerID";
	public static final String columnIstVC = "IstVC";
	public static final String columnBemerkung = "Bemerkung";
	public static final String columnDebitorNr = "DebitorNr";
	public static final String columnIstGeloescht = "IstGeloescht";
	public static final String columnPLZPostfach = "PLZPostfach";
	public static final String columnPostfach = "Postfach";
	public static final String columnCLZ = "CLZ";
	public static final String columnMTGNR = "MTGNR";
	public static final String columnIstGLV = "IstGLV";
	public static final String columnIstKOR = "IstKOR";
	public static final String columnIstDirektkunde = "IstDirektkunde";

	/**
	 * Reports whether a partner carries any data, checking fields in declaration order and
	 * returning true as soon as one holds a positive number or non-empty text. Returns false for
	 * null input, or when every field is still at its starting value, zero, negative, null or
	 * empty.
	 */
	public static boolean isNotNull(Partner partner) {
		if (partner == null) {
			return false;
		}
		// Example: a partner whose only change is setID(0) returns false here. A partner with mID
		// 0 and Name1 "A" returns true once the Name1 check is reached.
		if (partner.getID() > 0) {
			return true;
		}
		// A text field needs both a non-null reference and a length above zero, so "" counts as
		// unset while a single space counts as set.
		if (partner.getKreditorNr() != null) {
			if (partner.getKreditorNr().length() > 0) {
				return true;
			}
		}
		if (partner.getLand() != null) {
			if (partner.getLand().length() > 0) {
				return true;
			}
		}
		// Numeric fields qualify only above zero, so an int code of 0 is treated the same as the
		// unset Integer.MIN_VALUE.
		if (partner.getRechtsform() > 0) {
			return true;
		}
		if (partner.getGebDatum() != null) {
			if (partner.getGebDatum().length() > 0) {
				return true;
			}
		}
		if (partner.getGeschlecht() > 0) {
			return true;
		}
		if (partner.getAnrede() > 0) {
			return true;
		}
		if (partner.getName1() != null) {
			if (partner.getName1().length() > 0) {
				return true;
			}
		}
		if (partner.getName2() != null) {
			if (partner.getName2().length() > 0) {
				return true;
			}
		}
		if (partner.getName3() != null) {
			if (partner.getName3().length() > 0) {
				return true;
			}
		}
		if (partner.getStrasse() != null) {
			if (partner.getStrasse().length() > 0) {
				return true;
			}
		}
		if (partner.getPLZ() != null) {
			if (partner.getPLZ().length() > 0) {
				return true;
			}
		}
		if (partner.getOrt() != null) {
			if (partner.getOrt().length() > 0) {
				return true;
			}
		}
		if (partner.getRegion() != null) {
			if (partner.getRegion().length() > 0) {
				return true;
			}
		}
		if (partner.getURL() != null) {
			if (partner.getURL().length() > 0) {
				return true;
			}
		}
		if (partner.getLaendergruppe() > 0) {
			return true;
		}
		if (partner.getAnsprechpartnerID() > 0) {
			return true;
		}
		if (partner.getIstVC() != null) {
			if (partner.getIstVC().length() > 0) {
				return true;
			}
		}
		if (partner.getBemerkung() != null) {
			if (partner.getBemerkung().length() > 0) {
				return true;
			}
		}
		if (partner.getDebitorNr() != null) {
			if (partner.getDebitorNr().length() > 0) {
				return true;
			}
		}
		if (partner.getIstGeloescht() != null) {
			if (partner.getIstGeloescht().length() > 0) {
				return true;
			}
		}
		if (partner.getPLZPostfach() != null) {
			if (partner.getPLZPostfach().length() > 0) {
				return true;
			}
		}
		if (partner.getPostfach() != null) {
			if (partner.getPostfach().length() > 0) {
				return true;
			}
		}
		if (partner.getCLZ() != null) {
			if (partner.getCLZ().length() > 0) {
				return true;
			}
		}
		if (partner.getMTGNR() != null) {
			if (partner.getMTGNR().length() > 0) {
				return true;
			}
		}
		if (partner.getIstGLV() != null) {
			if (partner.getIstGLV().length() > 0) {
				return true;
			}
		}
		if (partner.getIstKOR() != null) {
			if (partner.getIstKOR().length() > 0) {
				return true;
			}
		}
		if (partner.getIstDirektkunde() != null) {
			if (partner.getIstDirektkunde().length() > 0) {
				return true;
			}
		}
		// No field qualified, so the object is treated as empty; the session string and IP address
		// are never consulted.
		return false;
	}

}
