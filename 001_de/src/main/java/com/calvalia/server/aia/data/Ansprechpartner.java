/*
 * Describes one contact person with session data, an id and five text fields for name, phone, fax,
 * email and language. Alongside the accessors it offers column name constants, a field-by-field
 * isEqual, and a static isNotNull that tells whether any content is present.
 */
package com.calvalia.server.aia.data;

public class Ansprechpartner
{
  /**
   * Authentifizierungsstring der Sitzung
   */
  private String mSessionString = null;
  
  /**
   * IP des Clients, von der die aktuellen Anfragen kommen
   */
  private String mIPAddress = null;
  
  /**
   * Long.MIN_VALUE marks an id that was never set; isNotNull only counts ids above 0.
   */
  private long   mID        = Long.MIN_VALUE;
  private String mName      = null;
  private String mTelefon   = null;
  private String mFax       = null;
  private String mEmail     = null;
  private String mSprache   = null;
  
  /**
   * These are public column name constants, one for the id and one for each text field. The id
   * column is spelled AnsprechpartnerID.
   */
  public static final String columnAnsprechpartnerID      = "AnsprechpartnerID";
  public static final String columnName      = "Name";
  public static final String columnTelefon   = "Telefon";
  public static final String columnFax       = "Fax";
  public static final String columnEmail     = "Email";
  public static final String columnSprache   = "Sprache";
  
  public Ansprechpartner()
  {
    super();
  }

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

  public long getID()
  {
    return mID;
  }
  
  public void setID(long id)
  {
    mID = id;
  }
  
  public String getName()
  {
    return mName;
  }

  public void setName(String name)
  {
    this.mName = name;
  }

  public String getTelefon()
  {
    return mTelefon;
  }

  public void setTelefon(String telefon)
  {
    this.mTelefon = telefon;
  }

  public String getFax()
  {
    return mFax;
  }

  public void setFax(String fax)
  {
    this.mFax = fax;
  }

  public String getEmail()
  {
    return mEmail;
  }

  public void setEmail(String email)
  {
    this.mEmail = email;
  }

  public String getSprache()
  {
    return mSprache;
  }

  public void setSprache(String sprache)
  {
    this.mSprache = sprache;
  }
  
  /**
   * Compares the id and all five text fields but not the session string or IP address. It does not
   * override equals, so collections still compare by identity.
   */
  public boolean isEqual(Ansprechpartner other)
  {
    if (other == null)
      return false;
    if (mID != other.getID())
      return false;
    // Both null counts as a match. One null and one set value, including null against an empty
    // string, counts as a difference.
    if (mName == null)
    {
      if (other.getName() != null)
        return false;
    }
    else if (!mName.equals(other.getName()))
      return false;
    if (mTelefon == null)
    {
      if (other.getTelefon() != null)
        return false;
    }
    else if (!mTelefon.equals(other.getTelefon()))
      return false;
    if (mFax == null)
    {
      if (other.getFax() != null)
        return false;
    }
    else if (!mFax.equals(other.getFax()))
      return false;
    if (mEmail == null)
    {
      if (other.getEmail() != null)
        return false;
    }
    else if (!mEmail.equals(other.getEmail()))
      return false;
    if (mSprache == null)
    {
      if (other.getSprache() != null)
        return false;
    }
    else if (!mSprache.equals(other.getSprache()))
      return false;
    return true;
  }
  
  /**
   * True if the id is positive or any text field is non-empty. A new object, with id
   * Long.MIN_VALUE and all strings null, yields false. Setting only Email to an empty string still
   * yields false, whereas Email "a" yields true.
   */
  public static boolean isNotNull(Ansprechpartner ansprechpartner)
  {
    if (ansprechpartner == null)
      return false;
    if (ansprechpartner.getID() > 0)
      return true;
    if (ansprechpartner.getName() != null && ansprechpartner.getName().length() > 0)
      return true;
    if (ansprechpartner.getTelefon() != null && ansprechpartner.getTelefon().length() > 0)
      return true;
    if (ansprechpartner.getFax() != null && ansprechpartner.getFax().length() > 0)
      return true;
    if (ansprechpartner.getEmail() != null && ansprechpartner.getEmail().length() > 0)
      return true;
    if (ansprechpartner.getSprache() != null && ansprechpartner.getSprache().length() > 0)
      return true;
    return false;
  }
  
}
