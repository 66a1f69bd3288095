/*
 * Holds one Schuldner record as a mutable bean, with a string constant per database column name
 * and a getter and setter per field. Fields start at a marker meaning "not set": Long.MIN_VALUE
 * for ids, Integer.MIN_VALUE for the int codes and null for text. isEqual compares every data
 * field null-safely, and the static isNotNull reports whether any data field holds a value.
 * Session string and IP address travel alongside but are checked by neither method.
 */
package com.calvalia.server.aia.data;

public class Schuldner {
	
	
	/**
	 * Session string and IP address have no column constant and are left out of isEqual and
	 * isNotNull.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;

	/**
	 * The id marker Long.MIN_VALUE fails isNotNull's "> 0" test, as do zero and negative values.
	 */
	private long mID = Long.MIN_VALUE;
	private String mCrefonr = null;
	private String mLand = null;
	/**
	 * Int codes use Integer.MIN_VALUE as the unset marker; isNotNull counts only values above
	 * zero, so a code of 0 also reads as unset.
	 */
	private int mRechtsform = Integer.MIN_VALUE;
	/**
	 * Text fields start null; isNotNull treats null and "" alike as empty, while isEqual tells
	 * them apart.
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
	/**
	 * Same unset rule as the other int codes.
	 */
	private int mLaendergruppe = Integer.MIN_VALUE;
	/**
	 * Same unset rule as the id: only values above zero count in isNotNull.
	 */
	private long mAnsprechpartnerID = Long.MIN_VALUE;
	private String mBemerkung = null;
	private String mAktenzeichen = null;
	private String mDebitorNr = null;
	private String mPLZPostfach = null;
	private String mPostfach = null;
	private String mKreditorNr = null;
	
	/**
	 * The id column is named SchuldnerID, while the field and its accessors use plain ID.
	 */
	public final static String columnSchuldnerID = "SchuldnerID";
	/**
	 * Remaining column names, one per data field and in the same order as the field declarations
	 * above.
	 */
	public final static String columnCrefonr = "Crefonr";
	public final static String columnLand = "Land";
	public final static String columnRechtsform = "Rechtsform";
	public final static String columnGebDatum = "GebDatum";
	public final static String columnGeschlecht = "Geschlecht";
	public final static String columnAnrede = "Anrede";
	public final static String columnName1 = "Name1";
	public final static String columnName2 = "Name2";
	public final static String columnName3 = "Name3";
	public final static String columnStrasse = "Strasse";
	public final static String columnPLZ = "PLZ";
	public final static String columnOrt = "Ort";
	public final static String columnRegion = "Region";
	public final static String columnURL = "URL";
	public final static String columnLaendergruppe = "Laendergruppe";
	public final static String columnAnsprechpartnerID = "AnsprechpartnerID";
	public final static String columnBemerkung = "Bemerkung";
	public final static String columnAktenzeichen = "Aktenzeichen";
	public final static String columnDebitorNr = "DebitorNr";
	public final static String columnPLZPostfach = "PLZPostfach";
	public final static String columnPostfach = "Postfach";
	public final static String columnKreditorNr = "KreditorNr";
	
	/**
	 * Leaves every field at its unset marker, so isNotNull(new Schuldner()) is false.
	 */
	public Schuldner() {}

	public String getSessionString() {
		return mSessionString;
	}

	public void setSessionString(String sessionString) {
		this.mSessionString = sessionString;
	}

	public String getIPAddress() {
		return mIPAddress;
	}

	public void setIPAddress(String iPAddress) {
		this.mIPAddress = iPAddress;
	}

	public long getID() {
		return mID;
	}

	/**
	 * Stores any long as given, including values isNotNull would read as unset.
	 */
	public void setID(long mID) {
		this.mID = mID;
	}

	public String getCrefonr() {
		return mCrefonr;
	}

	public void setCrefonr(String mCrefonr) {
		this.mCrefonr = mCrefonr;
	}

	public String getLand() {
		return mLand;
	}

	public void setLand(String mLand) {
		this.mLand = mLand;
	}

	public int getRechtsform() {
		return mRechtsform;
	}

	/**
	 * Stores the code as given; zero or negative values count as unset in isNotNull.
	 */
	public void setRechtsform(int mRechtsform) {
		this.mRechtsform = mRechtsform;
	}

	public String getGebDatum() {
		return mGebDatum;
	}

	public void setGebDatum(String mGebDatum) {
		this.mGebDatum = mGebDatum;
	}

	public int getGeschlecht() {
		return mGeschlecht;
	}

	public void setGeschlecht(int mGeschlecht) {
		this.mGeschlecht = mGeschlecht;
	}

	public int getAnrede() {
		return mAnrede;
	}

	public void setAnrede(int mAnrede) {
		this.mAnrede = mAnrede;
	}

	public String getName1() {
		return mName1;
	}

	public void setName1(String mName1) {
		this.mName1 = mName1;
	}

	public String getName2() {
		return mName2;
	}

	public void setName2(String mName2) {
		this.mName2 = mName2;
	}

	public String getName3() {
		return mName3;
	}

	public void setName3(String mName3) {
		this.mName3 = mName3;
	}

	public String getStrasse() {
		return mStrasse;
	}

	public void setStrasse(String mStrasse) {
		this.mStrasse = mStrasse;
	}

	public String getPLZ() {
		return mPLZ;
	}

	public void setPLZ(String mPLZ) {
		this.mPLZ = mPLZ;
	}

	public String getOrt() {
		return mOrt;
	}

	public void setOrt(String mOrt) {
		this.mOrt = mOrt;
	}

	public String getRegion() {
		return mRegion;
	}

	public void setRegion(String mRegion) {
		this.mRegion = mRegion;
	}

	public String getURL() {
		return mURL;
	}

	public void setURL(String mURL) {
		this.mURL = mURL;
	}

	public int getLaendergruppe() {
		return mLaendergruppe;
	}

	public void setLaendergruppe(int mLaendergruppe) {
		this.mLaendergruppe = mLaendergruppe;
	}

	public long getAnsprechpartnerID() {
		return mAnsprechpartnerID;
	}

	public void setAnsprechpartnerID(long mAnsprechpartnerID) {
		this.mAnsprechpartnerID = mAnsprechpartnerID;
	}

	public String getBemerkung() {
		return mBemerkung;
	}

	public void setBemerkung(String mBemerkung) {
		this.mBemerkung = mBemerkung;
	}

	public String getAktenzeichen() {
		return mAktenzeichen;
	}

	public void setAktenzeichen(String mAktenzeichen) {
		this.mAktenzeichen = mAktenzeichen;
	}

	public String getDebitorNr() {
		return mDebitorNr;
	}

	public void setDebitorNr(String mDebitorNr) {
		this.mDebitorNr = mDebitorNr;
	}

	public String getPLZPostfach() {
		return mPLZPostfach;
	}

	public void setPLZPostfach(String mPLZPostfach) {
		this.mPLZPostfach = mPLZPostfach;
	}

	public String getPostfach() {
		return mPostfach;
	}

	public void setPostfach(String mPostfach) {
		this.mPostfach = mPostfach;
	}

	public String getKreditorNr() {
		return mKreditorNr;
	}

	public void setKreditorNr(String mKreditorNr) {
		this.mKreditorNr = mKreditorNr;
	}

	/**
	 * Returns false at the first differing field. Ids and int codes compare by value, strings
	 * null-safely, so null matches only null and "" differs from null. All 23 data fields take
	 * part, but session string and IP address do not, and the method does not override equals.
	 */
	public boolean isEqual(Schuldner obj) {
		
		if(obj == null)
			return false;
		// The id is compared first, so records with different ids fail before any string
		// comparison runs.
		if(this.mID != obj.getID())
			return false;
		// Pattern used for every string field: when this side is non-null, equals decides;
		// otherwise the other side must be null too.
		if(this.mCrefonr != null) {
			if(!this.mCrefonr.equals(obj.getCrefonr()))
				return false;
		} else {
			if(obj.getCrefonr() != null) {
				return false;
			}
		}
		if(this.mLand != null) {
			if(!this.mLand.equals(obj.getLand()))
				return false;
		} else {
			if(obj.getLand() != null) {
				return false;
			}
		}
		// Int codes compare by value, so two records both left at Integer.MIN_VALUE match here.
		if(this.mRechtsform != obj.getRechtsform())
			return false;
		if(this.mGebDatum != null) {
			if(!this.mGebDatum.equals(obj.getGebDatum()))
				return false;
		} else {
			if(obj.getGebDatum() != null) {
				return false;
			}
		}
		if(this.mGeschlecht != obj.getGeschlecht())
			return false;
		if(this.mAnrede != obj.getAnrede())
			return false;
		if(this.mName1 != null) {
			if(!this.mName1.equals(obj.getName1()))
				return false;
		} else {
			if(obj.getName1() != null) {
				return false;
			}
		}
		if(this.mName2 != null) {
			if(!this.mName2.equals(obj.getName2()))
				return false;
		} else {
			if(obj.getName2() != null) {
				return false;
			}
		}
		if(this.mName3 != null) {
			if(!this.mName3.equals(obj.getName3()))
				return false;
		} else {
			if(obj.getName3() != null) {
				return false;
			}
		}
		if(this.mStrasse != null) {
			if(!this.mStrasse.equals(obj.getStrasse()))
				return false;
		} else {
			if(obj.getStrasse() != null) {
				return false;
			}
		}
		if(this.mPLZ != null) {
			if(!this.mPLZ.equals(obj.getPLZ()))
				return false;
		} else {
			if(obj.getPLZ() != null) {
				return false;
			}
		}
		if(this.mOrt != null) {
			if(!this.mOrt.equals(obj.getOrt()))
				return false;
		} else {
			if(obj.getOrt() != null) {
				return false;
			}
		}
		if(this.mRegion != null) {
			if(!this.mRegion.equals(obj.getRegion()))
				return false;
		} else {
			if(obj.getRegion() != null) {
				return false;
			}
		}
		if(this.mURL != null) {
			if(!this.mURL.equals(obj.getURL()))
				return false;
		} else {
			if(obj.getURL() != null) {
				return false;
			}
		}
		// Laendergruppe and AnsprechpartnerID compare by value like the other numbers.
		if(this.mLaendergruppe != obj.getLaendergruppe())
			return false;
		if(this.mAnsprechpartnerID != obj.getAnsprechpartnerID())
			return false;
		if(this.mBemerkung != null) {
			if(!this.mBemerkung.equals(obj.getBemerkung()))
				return false;
		} else {
			if(obj.getBemerkung() != null) {
				return false;
			}
		}
		if(this.mAktenzeichen != null) {
			if(!this.mAktenzeichen.equals(obj.getAktenzeichen()))
				return false;
		} else {
			if(obj.getAktenzeichen() != null) {
				return false;
			}
		}
		if(this.mDebitorNr != null) {
			if(!this.mDebitorNr.equals(obj.getDebitorNr()))
				return false;
		} else {
			if(obj.getDebitorNr() != null) {
				return false;
			}
		}
		if(this.mPLZPostfach != null) {
			if(!this.mPLZPostfach.equals(obj.getPLZPostfach()))
				return false;
		} else {
			if(obj.getPLZPostfach() != null) {
				return false;
			}
		}
		if(this.mPostfach != null) {
			if(!this.mPostfach.equals(obj.getPostfach()))
				return false;
		} else {
			if(obj.getPostfach() != null) {
				return false;
			}
		}
		if(this.mKreditorNr != null) {
			if(!this.mKreditorNr.equals(obj.getKreditorNr()))
				return false;
		} else {
			if(obj.getKreditorNr() != null) {
				return false;
			}
		}
		
		// Reached only when every data field matched.
		return true;
	}
	
	/**
	 * Returns true as soon as one data field holds a value, testing the same fields as isEqual in
	 * declaration order. With only PLZ "1" set it gives true; with only Rechtsform 0 set it gives
	 * false, since 0 fails "> 0". A string of blanks counts as a value because only the length is
	 * tested.
	 */
	public static boolean isNotNull(Schuldner schuldner) {
		if(schuldner == null)
			return false;
		if(schuldner.getID() > 0)
			return true;
		// The null test comes first so that length() is never called on null.
		if(schuldner.getCrefonr() != null && schuldner.getCrefonr().length() > 0)
			return true;
		if(schuldner.getLand() != null && schuldner.getLand().length() > 0)
			return true;
		// Int codes count only when positive.
		if(schuldner.getRechtsform() > 0)
			return true;
		if(schuldner.getGebDatum() != null && schuldner.getGebDatum().length() > 0)
			return true;
		if(schuldner.getGeschlecht() > 0)
			return true;
		if(schuldner.getAnrede() > 0)
			return true;
		if(schuldner.getName1() != null && schuldner.getName1().length() > 0)
			return true;
		if(schuldner.getName2() != null && schuldner.getName2().length() > 0)
			return true;
		if(schuldner.getName3() != null && schuldner.getName3().length() > 0)
			return true;
		if(schuldner.getStrasse() != null && schuldner.getStrasse().length() > 0)
			return true;
		if(schuldner.getPLZ() != null && schuldner.getPLZ().length() > 0)
			return true;
		if(schuldner.getOrt() != null && schuldner.getOrt().length() > 0)
			return true;
		if(schuldner.getRegion() != null && schuldner.getRegion().length() > 0)
			return true;
		if(schuldner.getURL() != null && schuldner.getURL().length() > 0)
			return true;
		// Same positive-only rule for Laendergruppe and, next, for AnsprechpartnerID.
		if(schuldner.getLaendergruppe() > 0)
			return true;
		if(schuldner.getAnsprechpartnerID() > 0)
			return true;
		if(schuldner.getBemerkung() != null && schuldner.getBemerkung().length() > 0)
			return true;
		if(schuldner.getAktenzeichen() != null && schuldner.getAktenzeichen().length() > 0)
			return true;
		if(schuldner.getDebitorNr() != null && schuldner.getDebitorNr().length() > 0)
			return true;
		if(schuldner.getPLZPostfach() != null && schuldner.getPLZPostfach().length() > 0)
			return true;
		if(schuldner.getPostfach() != null && schuldner.getPostfach().length() > 0)
			return true;
		if(schuldner.getKreditorNr() != null && schuldner.getKreditorNr().length() > 0)
			return true;
		
		// Reached when every data field is null, empty, or for numbers zero or below.
		return false;
	}

	
}
