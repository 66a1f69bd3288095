package com.calvalia.server.aia.customdata;

/**
 * Row holder whose column constants name the matching columns; Long.MIN_VALUE in the id fields
 * means the value was never set.
 */
public class _Ansprechpartner
	{
	private String mSessionString = null;
	private String mIPAddress = null;
	/**
	 * Long.MIN_VALUE rather than 0 keeps an unset id apart from a real 0.
	 */
	private long mHistoryID = Long.MIN_VALUE;
	private long mAnsprechpartnerID = Long.MIN_VALUE;
	private String mName = null;
	private String mTelefon = null;
	private String mFax = null;
	private String mEmail = null;
	private String mSprache = null;
	
	/**
	 * Session string and address have no column constant, so they travel with the object but are
	 * not part of the row.
	 */
	public static final String columnHistoryID = "HistoryID";
	public static final String columnAnsprechpartnerID = "AnsprechpartnerID";
	public static final String columnName = "Name";
	public static final String columnTelefon = "Telefon";
	public static final String columnFax = "Fax";
	public static final String columnEmail = "Email";
	public static final String columnSprache = "Sprache";
	
	/**
	 * @return the sessionString
	 */
	public String getSessionString() 
		{
		return mSessionString;
		}
	/**
	 * @param sessionString the sessionString to set
	 */
	public void setSessionString(String sessionString) 
		{
		this.mSessionString = sessionString;
		}
	/**
	 * @return the iPAddress
	 */
	public String getIPAddress() 
		{
		return mIPAddress;
		}
	/**
	 * @param iPAddress the iPAddress to set
	 */
	public void setIPAddress(String iPAddress) 
		{
		this.mIPAddress = iPAddress;
		}
	/**
	 * @return the ansprechpartnerID
	 */
	public long getAnsprechpartnerID() 
		{
		return mAnsprechpartnerID;
		}
	/**
	 * @param ansprechpartnerID the ansprechpartnerID to set
	 */
	public void setAnsprechpartnerID(long ansprechpartnerID) 
		{
		this.mAnsprechpartnerID = ansprechpartnerID;
		}
	/**
	 * @return the name
	 */
	public String getName() 
		{
		return mName;
		}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) 
		{
		this.mName = name;
		}
	/**
	 * @return the telefon
	 */
	public String getTelefon() 
		{
		return mTelefon;
		}
	/**
	 * @param telefon the telefon to set
	 */
	public void setTelefon(String telefon) 
		{
		this.mTelefon = telefon;
		}
	/**
	 * @return the fax
	 */
	public String getFax() 
		{
		return mFax;
		}
	/**
	 * @param fax the fax to set
	 */
	public void setFax(String fax) 
		{
		this.mFax = fax;
		}
	/**
	 * @return the email
	 */
	public String getEmail() 
		{
		return mEmail;
		}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) 
		{
		this.mEmail = email;
		}
	
	public String getSprache ( )
		{
		return mSprache;
		}
	
	public void setSprache ( String sprache )
		{
		mSprache = sprache;
		}
	
	public void setHistoryID(long pHistoryID) 
		{
		mHistoryID = pHistoryID;
		}
	
	public long getHistoryID()
		{
		return mHistoryID;
		}
	}
