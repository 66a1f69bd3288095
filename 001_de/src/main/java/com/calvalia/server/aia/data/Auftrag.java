/*
 * Holds one Auftrag record as a mutable bean: plain getters and setters over fields whose unset
 * state is Long.MIN_VALUE, Integer.MIN_VALUE or null, plus a column-name constant for each
 * persisted field. isEqual compares two instances field by field and stops at the first difference
 * it finds. The static isNotNull decides whether an instance carries any value at all, treating
 * non-positive numbers and null or empty strings as unset. The session string and IP address
 * travel with the object but take part in neither check.
 */
package com.calvalia.server.aia.data;

public class Auftrag
{
	/**
	 * Session string and IP address have no column constant and are ignored by both isEqual and
	 * isNotNull, so two objects that differ only here still compare equal.
	 */
	private String mSessionString = null;
	private String mIPAddress = null;
	/**
	 * Long.MIN_VALUE marks an id as unset; isNotNull counts an id as set only when it is above
	 * zero, so the sentinel, zero and any negative value all read as empty.
	 */
	private long mID = Long.MIN_VALUE;
	private String mISNr = null;
	private long mMitarbeiterID = Long.MIN_VALUE;
	private long mGlaeubigerID = Long.MIN_VALUE;
	private long mSchuldnerID = Long.MIN_VALUE;
	private long mKorrespondentID = Long.MIN_VALUE;
	private long mGlaeubigerVertreterID = Long.MIN_VALUE;
	private String mErstellDatum = null;
	private String mAenderungsDatum = null;
	private long mAenderungsMitarbeiterID = Long.MIN_VALUE;
	/**
	 * Amounts are boxed Double so that null can mean no value; isEqual compares them with
	 * compareTo, and isNotNull counts any non-null amount as set, zero included.
	 */
	private Double mMahnkosten = null;
	private Double mNebenkosten = null;
	private Double mMwSt = null;
	private String mFreigabeStatus = null;
	private long mGLVAnsprechpartnerID = Long.MIN_VALUE;
	private long mKorAnsprechpartnerID = Long.MIN_VALUE;
	/**
	 * Integer.MIN_VALUE marks the currency code as unset, and isNotNull requires it to be above
	 * zero before it counts.
	 */
	private int mWaehrung = Integer.MIN_VALUE;
	private String mVerjaehrungsDatum = null;
	private String mGLVAktenzeichen = null;
	private String mKorAktenzeichen = null;
	private Double mGeKoPlan = null;
	/**
	 * Unlike the other ids this one is a boxed Long with null as unset; isEqual compares it with
	 * equals, and isNotNull does not look at it.
	 */
	private Long mAuftragCTIInformationenID = null;
	/**
	 * Starts as TRUE rather than null, and the setter turns null into false, so this field holds a
	 * non-null value after construction and after every setter call.
	 */
	private Boolean mAbrechnungOhneWeitereKosten = Boolean.TRUE;
	/**
	 * Compared in isEqual but not consulted by isNotNull, so a booking currency alone does not
	 * make the object count as filled.
	 */
	private int mBuchungsWaehrung = Integer.MIN_VALUE;
	
	/**
	 * Column names for the persisted fields; the id field maps to AuftragID, not to a column named
	 * ID.
	 */
	public static final String columnAuftragID = "AuftragID";
	public static final String columnISNr = "ISNr";
	public static final String columnMitarbeiterID = "MitarbeiterID";
	public static final String columnGlaeubigerID = "GlaeubigerID";
	public static final String columnSchuldnerID = "SchuldnerID";
	public static final String columnKorrespondentID = "KorrespondentID";
	public static final String columnGlaeubigerVertreterID = "GlaeubigerVertreterID";
	public static final String columnErstellDatum = "ErstellDatum";
	public static final String columnAenderungsDatum = "AenderungsDatum";
	public static final String columnAenderungsMitarbeiterID = "AenderungsMitarbeiterID";
	public static final String columnMahnkosten = "Mahnkosten";
	public static final String columnNebenkosten = "Nebenkosten";
	public static final String columnMwSt = "MwSt";
	public static final String columnFreigabeStatus = "FreigabeStatus";
	public static final String columnGLVAnsprechpartnerID = "GLVAnsprechpartnerID";
	public static final String columnKorAnsprechpartnerID = "KorAnsprechpartnerID";
	public static final String columnWaehrung = "Waehrung";
	public static final String columnVerjaehrungsDatum = "VerjaehrungsDatum";
	public static final String columnGLVAktenzeichen = "GLVAktenzeichen";
	public static final String columnKorAktenzeichen = "KorAktenzeichen";
	public static final String columnGeKoPlan = "GeKoPlan";
	public static final String columnAuftragCTIInformationenID = "AuftragCTIInformationenID";
	public static final String columnAbrechnungOhneWeitereKosten = "AbrechnungOhneWeitereKosten";
	public static final String columnBuchungsWaehrung = "BuchungsWaehrung";

	
	//getter und setter
	
	public String getSessionString() { return mSessionString; }
	public void setSessionString(String sessionString) { mSessionString = sessionString; }
    
	public String getIPAddress() { return mIPAddress;}
	public void setIPAddress(String ipAddress) { mIPAddress = ipAddress; }
    
	public long getID() { return mID; }
	public void setID(long id) { mID = id; }
	public String getISNr() { return mISNr; }
	public void setISNr(String isNr) { mISNr = isNr; }
	public long getMitarbeiterID() { return mMitarbeiterID; }
	public void setMitarbeiterID(long mitarbeiterID) { mMitarbeiterID = mitarbeiterID; }
	public long getGlaeubigerID() { return mGlaeubigerID; }
	public void setGlaeubigerID(long glaeubigerID) { mGlaeubigerID = glaeubigerID; }
	public long getSchuldnerID() { return mSchuldnerID; }
	public void setSchuldnerID(long schuldnerID) { mSchuldnerID = schuldnerID; }
	public long getKorrespondentID() { return mKorrespondentID; }
	public void setKorrespondentID(long korrespondentID) { mKorrespondentID = korrespondentID; }
	public long getGlaeubigerVertreterID() { return mGlaeubigerVertreterID; }
	public void setGlaeubigerVertreterID(long glaeubigerVertreterID) { mGlaeubigerVertreterID = glaeubigerVertreterID; }
	public String getErstellDatum() { return mErstellDatum; }
	public void setErstellDatum(String erstellDatum) { mErstellDatum = erstellDatum; }
	public String getAenderungsDatum() { return mAenderungsDatum; }
	public void setAenderungsDatum(String aenderungsDatum) { mAenderungsDatum = aenderungsDatum; }
	public long getAenderungsMitarbeiterID() { return mAenderungsMitarbeiterID; }
	public void setAenderungsMitarbeiterID(long aenderungsMitarbeiterID) { mAenderungsMitarbeiterID = aenderungsMitarbeiterID; }
	public Double getMahnkosten() { return mMahnkosten; }
	public void setMahnkosten(Double mahnkosten) { mMahnkosten = mahnkosten; }
	public Double getNebenkosten() { return mNebenkosten; }
	public void setNebenkosten(Double nebenkosten) { mNebenkosten = nebenkosten; }
	public Double getMwSt() { return mMwSt; }
	public void setMwSt(Double mwSt) { mMwSt = mwSt; }
	public String getFreigabeStatus() { return mFreigabeStatus; }
	public void setFreigabeStatus(String freigabeStatus) { mFreigabeStatus = freigabeStatus; }
	public long getGLVAnsprechpartnerID() { return mGLVAnsprechpartnerID; }
	public void setGLVAnsprechpartnerID(long glvAnsprechpartnerID) { mGLVAnsprechpartnerID = glvAnsprechpartnerID; }
	public long getKorAnsprechpartnerID() { return mKorAnsprechpartnerID; }
	public void setKorAnsprechpartnerID(long korAnsprechpartnerID) { mKorAnsprechpartnerID = korAnsprechpartnerID; }
	public int getWaehrung() { return mWaehrung; }
	public void setWaehrung(int waehrung) { mWaehrung = waehrung; }
	public String getVerjaehrungsDatum() { return mVerjaehrungsDatum; }
	public void setVerjaehrungsDatum(String verjaehrungsDatum) { mVerjaehrungsDatum = verjaehrungsDatum; }
	public String getGLVAktenzeichen() { return mGLVAktenzeichen; }
	public void setGLVAktenzeichen(String glvAktenzeichen) { mGLVAktenzeichen = glvAktenzeichen; }
	public String getKorAktenzeichen() { return mKorAktenzeichen; }
	public void setKorAktenzeichen(String korAktenzeichen) { mKorAktenzeichen = korAktenzeichen; }
	public Double getGeKoPlan() { return mGeKoPlan; }
	public void setGeKoPlan(Double geKoPlan) { mGeKoPlan = geKoPlan; }
	public Long getAuftragCTIInformationenID() { return mAuftragCTIInformationenID; }
	public void setAuftragCTIInformationenID(Long auftragCTIInformationenID) { mAuftragCTIInformationenID = auftragCTIInformationenID; }
	public Boolean isAbrechnungOhneWeitereKosten() { return mAbrechnungOhneWeitereKosten; }
	/**
	 * A null argument is stored as false, not as null and not as the TRUE the field starts with;
	 * for example, setAbrechnungOhneWeitereKosten(null) followed by
	 * isAbrechnungOhneWeitereKosten() yields false.
	 */
	public void setAbrechnungOhneWeitereKosten( Boolean abrechnungOhneWeitereKosten )
	{
		mAbrechnungOhneWeitereKosten = ( abrechnungOhneWeitereKosten == null ) ? false : abrechnungOhneWeitereKosten.booleanValue();
	}
	public int getBuchungsWaehrung() { return mBuchungsWaehrung; }
	public void setBuchungsWaehrung(int buchungsWaehrung) { mBuchungsWaehrung = buchungsWaehrung; }
	
	/**
	 * Compares every field except session string and IP address, returning false at the first
	 * difference and true only when all of them match; a null argument gives false. This method
	 * does not override Object.equals, so hash-based collections still compare instances by
	 * identity.
	 */
	public boolean isEqual( Auftrag anderesObjekt )
	{
		if ( anderesObjekt == null ) 
		{
			return false;
		} 
		// The id is checked first, so records with different ids are rejected before any of the
		// remaining fields are examined.
		if ( mID != anderesObjekt.getID() ) 
		{
			return false;
		}
		// Strings are compared null-safely and case-sensitively with equals; an empty string and
		// null count as different here, even though isNotNull treats both as unset.
		if ( mISNr == null ) 
		{
			if ( anderesObjekt.getISNr() != null ) 
			{
				return false;
			}
		} 
		else if ( ! mISNr.equals( anderesObjekt.getISNr() ) ) 
		{
			return false;
		}
		if ( mMitarbeiterID != anderesObjekt.getMitarbeiterID() )
		{
			return false;
		}
		if ( mGlaeubigerID != anderesObjekt.getGlaeubigerID() )
		{
			return false;
		}
		if ( mSchuldnerID != anderesObjekt.getSchuldnerID() )
		{
			return false;
		}
		if ( mKorrespondentID != anderesObjekt.getKorrespondentID() )
		{
			return false;
		}
		if ( mGlaeubigerVertreterID != anderesObjekt.getGlaeubigerVertreterID() )
		{
			return false;
		}
		if ( mErstellDatum == null ) 
		{
			if ( anderesObjekt.getErstellDatum() != null ) 
			{
				return false;
			}
		} 
		else if ( ! mErstellDatum.equals( anderesObjekt.getErstellDatum() ) ) 
		{
			return false;
		}
		if ( mAenderungsDatum == null ) 
		{
			if ( anderesObjekt.getAenderungsDatum() != null ) 
			{
				return false;
			}
		} 
		else if ( ! mAenderungsDatum.equals( anderesObjekt.getAenderungsDatum() ) ) 
		{
			return false;
		}
		if ( mAenderungsMitarbeiterID != anderesObjekt.getAenderungsMitarbeiterID() )
		{
			return false;
		}
		// Amounts use Double.compareTo rather than ==, so two NaN values match while 0.0 and -0.0
		// do not; a null on only one side counts as a mismatch.
		if ( mMahnkosten == null )
		{
			if ( anderesObjekt.getMahnkosten() != null ) 
			{
				return false;
			}
		}
		else if ( anderesObjekt.getMahnkosten() == null || mMahnkosten.compareTo( anderesObjekt.getMahnkosten() ) != 0 ) 
		{
			return false;
		}
		if ( mNebenkosten == null )
		{
			if ( anderesObjekt.getNebenkosten() != null ) 
			{
				return false;
			}
		}
		else if ( anderesObjekt.getNebenkosten() == null || mNebenkosten.compareTo( anderesObjekt.getNebenkosten() ) != 0 ) 
		{
			return false;
		}
		if ( mMwSt == null )
		{
			if ( anderesObjekt.getMwSt() != null ) 
			{
				return false;
			}
		}
		else if ( anderesObjekt.getMwSt() == null || mMwSt.compareTo( anderesObjekt.getMwSt() ) != 0 ) 
		{
			return false;
		}
		if ( mFreigabeStatus == null ) 
		{
			if ( anderesObjekt.getFreigabeStatus() != null ) 
			{
				return false;
			}
		} 
		else if ( ! mFreigabeStatus.equals( anderesObjekt.getFreigabeStatus() ) ) 
		{
			return false;
		}
		if ( mGLVAnsprechpartnerID != anderesObjekt.getGLVAnsprechpartnerID() )
		{
			return false;
		}
		if ( mKorAnsprechpartnerID != anderesObjekt.getKorAnsprechpartnerID() )
		{
			return false;
		}
		// Currency codes are plain ints, so two objects that both still hold the Integer.MIN_VALUE
		// default match each other.
		if ( mWaehrung != anderesObjekt.getWaehrung() )
		{
			return false;
		}
		if ( mVerjaehrungsDatum == null ) 
		{
			if ( anderesObjekt.getVerjaehrungsDatum() != null ) 
			{
				return false;
			}
		} 
		else if ( ! mVerjaehrungsDatum.equals( anderesObjekt.getVerjaehrungsDatum() ) ) 
		{
			return false;
		}
		if ( mGLVAktenzeichen == null ) 
		{
			if ( anderesObjekt.getGLVAktenzeichen() != null ) 
			{
				return false;
			}
		} 
		else if ( ! mGLVAktenzeichen.equals( anderesObjekt.getGLVAktenzeichen() ) ) 
		{
			return false;
		}
		if ( mKorAktenzeichen == null ) 
		{
			if ( anderesObjekt.getKorAktenzeichen() != null )
			{
				return false;
			}
		} 
		else if ( ! mKorAktenzeichen.equals( anderesObjekt.getKorAktenzeichen() ) ) 
		{
			return false;
		}
		if ( mGeKoPlan == null )
		{
			if ( anderesObjekt.getGeKoPlan() != null ) 
			{
				return false;
			}
		}
		else if ( anderesObjekt.getGeKoPlan() == null || mGeKoPlan.compareTo( anderesObjekt.getGeKoPlan() ) != 0 ) 
		{
			return false;
		}
		if ( mAuftragCTIInformationenID == null )
		{
			if ( anderesObjekt.getAuftragCTIInformationenID() != null ) 
			{
				return false;
			}
		}
		else if ( ! mAuftragCTIInformationenID.equals( anderesObjekt.getAuftragCTIInformationenID() ) ) 
		{
			return false;
		}
		if ( mAbrechnungOhneWeitereKosten == null )
		{
			if ( anderesObjekt.isAbrechnungOhneWeitereKosten() != null ) 
			{
				return false;
			}
		}
		else if ( mAbrechnungOhneWeitereKosten != anderesObjekt.isAbrechnungOhneWeitereKosten() ) 
		{
			return false;
		}
		if ( mBuchungsWaehrung != anderesObjekt.getBuchungsWaehrung() )
		{
			return false;
		}
		return true;
	}

	/**
	 * Reports whether the object holds at least one set field, checking in declaration order and
	 * returning true at the first hit. Ids and the currency count only when above zero, strings
	 * only when non-null and non-empty, and amounts whenever they are non-null. The CTI id, the
	 * billing flag and the booking currency are not consulted, so an object whose only values lie
	 * among those returns false.
	 */
	public static boolean isNotNull( Auftrag anderesObjekt )
	{
		if ( anderesObjekt == null ) 
		{
			return false;
		}
		if ( anderesObjekt.getID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getISNr() != null && anderesObjekt.getISNr().length() > 0 ) 
		{
			return true;
		}
		if ( anderesObjekt.getMitarbeiterID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getGlaeubigerID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getSchuldnerID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getKorrespondentID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getGlaeubigerVertreterID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getErstellDatum() != null && anderesObjekt.getErstellDatum().length() > 0 ) 
		{
			return true;
		}
		if ( anderesObjekt.getAenderungsDatum() != null && anderesObjekt.getAenderungsDatum().length() > 0 ) 
		{
			return true;
		}
		if ( anderesObjekt.getAenderungsMitarbeiterID() > 0L ) 
		{
			return true;
		}
		// Any non-null amount counts, so a Mahnkosten of 0.0 on an otherwise empty object already
		// makes this return true.
		if ( anderesObjekt.getMahnkosten() != null )
		{
			return true;
		}
		if ( anderesObjekt.getNebenkosten() != null )
		{
			return true;
		}
		if ( anderesObjekt.getMwSt() != null )
		{
			return true;
		}
		if ( anderesObjekt.getFreigabeStatus() != null && anderesObjekt.getFreigabeStatus().length() > 0 ) 
		{
			return true;
		}	
		if ( anderesObjekt.getGLVAnsprechpartnerID() > 0L ) 
		{
			return true;
		}
		if ( anderesObjekt.getKorAnsprechpartnerID() > 0L ) 
		{
			return true;
		}
		// A currency of 0 and the Integer.MIN_VALUE default both fall through as unset.
		if ( anderesObjekt.getWaehrung() > 0 )
		{
			return true;
		}	
		if ( anderesObjekt.getVerjaehrungsDatum() != null && anderesObjekt.getVerjaehrungsDatum().length() > 0 ) 
		{
			return true;
		}
		if ( anderesObjekt.getGLVAktenzeichen() != null && anderesObjekt.getGLVAktenzeichen().length() > 0 ) 
		{
			return true;
		}
		if ( anderesObjekt.getKorAktenzeichen() != null && anderesObjekt.getKorAktenzeichen().length() > 0 ) 
		{
			return true;
		}
		if ( anderesObjekt.getGeKoPlan() != null ) 
		{
			return true;
		}
		return false;
	}
}
