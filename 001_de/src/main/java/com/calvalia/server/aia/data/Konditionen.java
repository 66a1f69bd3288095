/*
 * Holds one condition record, keyed by its own ID and an AuftragID, together with column-name
 * constants and session and IP strings. Numeric fields start at MIN_VALUE and the other fields at
 * null, so a newly built object has no filled field. isEqual compares a second instance field by
 * field and returns at the first difference. isNotNull reports whether any field from a fixed set
 * has been filled.
 */
package com.calvalia.server.aia.data;

import jodd.util.StringUtil;

public class Konditionen
{
	private String mSessionString = null;
	private String mIPAddress = null;
	/**
	 * Long.MIN_VALUE marks an unset ID. isNotNull counts an ID only when it is above zero, so the
	 * sentinel, 0 and negative values all count as empty.
	 */
	private long mID = Long.MIN_VALUE;
	private long mAuftragID = Long.MIN_VALUE;
	private String mKonditionsArt = null;
	private String mBVEP_KZ = null;
	/**
	 * Boxed Double so that null can mean no amount. isEqual compares two amounts with compareTo,
	 * not with ==.
	 */
	private Double mForderungAb = null;
	private Double mWert = null;
	private int mWaehrung = Integer.MIN_VALUE;
	/**
	 * The flag strings are stored as given. isEqual compares them with StringUtil.equals, and
	 * isNotNull counts each one as soon as it is non-null, even when it is empty.
	 */
	private String mGrosskunde;	
	private String mNegativpauschale;
	private String mMahnpauschale;
	private String mDirektmahnungVerschicken;
	private String mKonditionenmodellId;
	private String mDirektmahnungKundenspezifisch;
	private String mLand;
	
	public static final String columnKonditionenID = "KonditionenID";
	public static final String columnAuftragID = "AuftragID";
	public static final String columnKonditionsArt = "KonditionsArt";
	public static final String columnBVEP_KZ = "BVEP_KZ";
	public static final String columnForderungAb = "ForderungAb";
	public static final String columnWert = "Wert";
	public static final String columnWaehrung = "Waehrung";
	public static final String columnDirektmahnungVerschicken = "IstDirektmahnungVerschicken";
	public static final String columnNegativpauschale = "IstNegativpauschale";
	public static final String columnMahnpauschale = "IstMahnpauschale";
	public static final String columnGrosskunde = "IstGrosskunde";
	public static final String columnKonditionenmodellId = "KonditionenmodellId";
	
	public String getSessionString()
	{
		return mSessionString;
	}
	
	public void setSessionString(String sessionString)
	{
		mSessionString = sessionString;
	}
	
	public String getIPAddress()
	{
		return mIPAddress;
	}

	public void setIPAddress(String ipAddress)
	{
		mIPAddress = ipAddress;
	}

	public long getID()
	{
		return mID;
	}

	public void setID(long id)
	{
		mID = id;
	}
	
	public long getAuftragID()
	{
		return mAuftragID;
	}

	public void setAuftragID(long auftragID)
	{
		mAuftragID = auftragID;
	}

	public String getKonditionsArt()
	{
		return mKonditionsArt;
	}

	public void setKonditionsArt(String konditionsArt)
	{
		mKonditionsArt = konditionsArt;
	}

	public String getBVEP_KZ()
	{
		return mBVEP_KZ;
	}

	public void setBVEP_KZ(String bvepKz)
	{
		mBVEP_KZ = bvepKz;
	}

	public Double getForderungAb()
	{
		return mForderungAb;
	}

	public void setForderungAb(Double forderungAb)
	{
		mForderungAb = forderungAb;
	}

	public Double getWert()
	{
		return mWert;
	}

	public void setWert(Double wert)
	{
		mWert = wert;
	}

	public int getWaehrung()
	{
		return mWaehrung;
	}

	public void setWaehrung(int waehrung)
	{
		mWaehrung = waehrung;
	}

	public String getDirektmahnungVerschicken() {
		return mDirektmahnungVerschicken;
	}

	public void setDirektmahnungVerschicken(String mDirektmahnungVerschicken) {
		this.mDirektmahnungVerschicken = mDirektmahnungVerschicken;
	}

	public String getDirektmahnungKundenspezifisch() {
		return mDirektmahnungKundenspezifisch;
	}

	public void setDirektmahnungKundenspezifisch(
			String mDirektmahnungKundenspezifisch) {
		this.mDirektmahnungKundenspezifisch = mDirektmahnungKundenspezifisch;
	}

	public String getLand() {
		return mLand;
	}

	public void setLand(String mLand) {
		this.mLand = mLand;
	}

	public String getNegativpauschale() {
		return mNegativpauschale;
	}

	public void setNegativpauschale(String mNegativpauschale) {
		this.mNegativpauschale = mNegativpauschale;
	}
	
	public String getGrosskunde() {
		return mGrosskunde;
	}

	public void setGrosskunde(String mGrosskunde) {
		this.mGrosskunde = mGrosskunde;
	}

	public String getMahnpauschale() {
		return mMahnpauschale;
	}

	public void setMahnpauschale(String mMahnpauschale) {
		this.mMahnpauschale = mMahnpauschale;
	}

	public String getKonditionenmodellId() {
		return mKonditionenmodellId;
	}

	public void setKonditionenmodellId(String konditionenmodellId) {
		this.mKonditionenmodellId = konditionenmodellId;
	}
	
	/**
	 * Returns false at the first field that differs and true only when every compared field
	 * matches. The ID, AuftragID and Waehrung are compared as primitives, so two unfilled objects
	 * holding MIN_VALUE are equal. The session string, the IP address,
	 * mDirektmahnungKundenspezifisch and mLand are not compared.
	 */
	public boolean isEqual(Konditionen other)
	{
		if (other == null)
		{
			return false;
		}
		
		if (this.mID != other.getID())
		{
			return false;
		}

		if (this.mAuftragID != other.getAuftragID())
		{
			return false;
		}

		// A null KonditionsArt matches only a null one. Otherwise String.equals decides, which is
		// case-sensitive and gives false when the other value is null.
		if (this.mKonditionsArt == null)
		{
			if (other.getKonditionsArt() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mKonditionsArt.equals(other.getKonditionsArt()))
			{
				return false;
			}
		}

		if (this.mBVEP_KZ == null)
		{
			if (other.getBVEP_KZ() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mBVEP_KZ.equals(other.getBVEP_KZ()))
			{
				return false;
			}
		}

		if (this.mForderungAb == null)
		{
			if (other.getForderungAb() != null)
			{
				return false;
			}
		}
		else
		{
			// Double.compareTo differs from ==. NaN against NaN gives 0, so two NaN amounts are
			// equal. 0.0 against -0.0 gives 1, so those two amounts differ.
			if (other.getForderungAb() == null || this.mForderungAb.compareTo(other.getForderungAb()) != 0)
			{
				return false;
			}
		}

		if (this.mWert == null)
		{
			if (other.getWert() != null)
			{
				return false;
			}
		}
		else
		{
			if (other.getWert() == null || this.mWert.compareTo(other.getWert()) != 0)
			{
				return false;
			}
		}

		if (this.mWaehrung != other.getWaehrung())
		{
			return false;
		}

		// From this point on, strings are compared with StringUtil.equals instead of the explicit
		// null branches used above.
		if (!StringUtil.equals(this.mDirektmahnungVerschicken, other.getDirektmahnungVerschicken()))
		{
			return false;
		}
		
		if (!StringUtil.equals(this.mNegativpauschale, other.getNegativpauschale()))
		{
			return false;
		}

		if (!StringUtil.equals(this.mMahnpauschale, other.getMahnpauschale()))
		{
			return false;
		}

		if (!StringUtil.equals(this.mGrosskunde, other.getGrosskunde()))
		{
			return false;
		}

		if (!StringUtil.equals(this.mKonditionenmodellId, other.getKonditionenmodellId()))
		{
			return false;
		}

		return true;
	}
	
	// true if at least one of the checked fields holds a value
	public static boolean isNotNull(Konditionen konditionen)
	{
		// A null reference counts as empty. The checks run in field order and return at the first
		// filled field; an object with only Wert set returns true at the Wert check.
		if (konditionen == null)
		{
			return false;
		}

		if (konditionen.getID() > 0)
		{
			return true;
		}

		if (konditionen.getAuftragID() > 0)
		{
			return true;
		}

		// Text keys need at least one character, so an empty KonditionsArt counts as unset. The
		// flag checks further down only test for null, so an empty Negativpauschale returns true.
		if ((konditionen.getKonditionsArt() != null) && (konditionen.getKonditionsArt().length() > 0))
		{
			return true;
		}

		if ((konditionen.getBVEP_KZ() != null) && (konditionen.getBVEP_KZ().length() > 0))
		{
			return true;
		}

		if (konditionen.getForderungAb() != null)
		{
			return true;
		}

		if (konditionen.getWert() != null)
		{
			return true;
		}

		if (konditionen.getWaehrung() > 0)
		{
			return true;
		}
		
		if (konditionen.getDirektmahnungVerschicken() != null)
		{
			return true;
		}
		
		if (konditionen.getNegativpauschale() != null)
		{
			return true;
		}

		if (konditionen.getMahnpauschale() != null)
		{
			return true;
		}

		if (konditionen.getGrosskunde() != null)
		{
			return true;
		}

		// mKonditionenmodellId, mDirektmahnungKundenspezifisch and mLand are never read here, so
		// an object with only those set returns false.
		return false;
	}
}
