/*
 * Holds the search criteria for one party: name, contact, Aktenzeichen, address and a few coded
 * attributes, plus the session string and IP address. Each setter only stores its value and each
 * getter returns it, so any filtering on these fields happens elsewhere. Every field starts as
 * null.
 */
package com.calvalia.server.aia.customdata;

public class BeteiligterSuche
{
	public String getSessionString()
	{
		return mSessionString;
	}

	public void setSessionString(String sessionString)
	{
		this.mSessionString = sessionString;
	}

	public String getIPAddress()
	{
		return mIPAddress;
	}

	public void setIPAddress(String ipAddress)
	{
		this.mIPAddress = ipAddress;
	}

	public String getAktenzeichen()
	{
		return mAktenzeichen;
	}

	public void setAktenzeichen(String aktenzeichen)
	{
		this.mAktenzeichen = aktenzeichen;
	}

	public void setAnsprechpartner(String ansprechpartner)
	{
		mAnsprechpartner = ansprechpartner;
	}

	public String getAnsprechpartner()
	{
		return mAnsprechpartner;
	}

	public void setKennzeichen(String kennzeichen)
	{
		mKennzeichen = kennzeichen;
	}

	public String getKennzeichen()
	{
		return mKennzeichen;
	}

	public void setLand(String land)
	{
		mLand = land;
	}

	public String getLand()
	{
		return mLand;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * Vorname has its own field, so setName and setVorname do not affect each other.
	 */
	public void setVorname(String name)
	{
		mVorname = name;
	}

	public String getVorname()
	{
		return mVorname;
	}

	/**
	 * Anrede, Rechtsform and Region are boxed Integers, so null stays distinct from 0; unboxing a
	 * null from getAnrede or the others into an int throws NullPointerException.
	 */
	public void setAnrede(Integer value)
	{
		mAnrede = value;
	}

	public Integer getAnrede()
	{
		return mAnrede;
	}

	public void setRechtsform(Integer value)
	{
		mRechtsform = value;
	}

	public Integer getRechtsform()
	{
		return mRechtsform;
	}

	public void setRegion(Integer value)
	{
		mRegion = value;
	}

	public Integer getRegion()
	{
		return mRegion;
	}

	/**
	 * A Boolean with three states: null, which is the default, plus true and false; testing it
	 * with a plain if while it is null throws NullPointerException.
	 */
	public void setIstDirektkunde(Boolean value)
	{
		mIstDirektkunde = value;
	}

	public Boolean getIstDirektkunde()
	{
		return mIstDirektkunde;
	}

	public String getStrasse()
	{
		return mStrasse;
	}

	public void setStrasse(String strasse)
	{
		this.mStrasse = strasse;
	}

	public String getPLZ()
	{
		return mPLZ;
	}

	public void setPLZ(String plz)
	{
		this.mPLZ = plz;
	}

	public String getOrt()
	{
		return mOrt;
	}

	public void setOrt(String ort)
	{
		this.mOrt = ort;
	}

	private String mSessionString = null;
	private String mIPAddress = null;

	private String mAnsprechpartner = null;
	private String mKennzeichen = null;
	private String mName = null;
	private String mVorname = null;
	private String mLand = null;
	private String mAktenzeichen = null;

	private Integer mAnrede = null;
	private Integer mRechtsform = null;
	private Integer mRegion = null;
	private Boolean mIstDirektkunde = null;

	private String mStrasse = null;
	private String mPLZ = null;
	private String mOrt = null;
}
