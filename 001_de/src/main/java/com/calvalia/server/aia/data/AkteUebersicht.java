/*
 * Describes one case file summary with session data, identifiers, parties, two claim amounts,
 * status and currency codes, and free-text notes. Numeric fields start at sentinel values,
 * Long.MIN_VALUE for the id and Integer.MIN_VALUE for status and currency, so an untouched object
 * can be told apart from one carrying data. isEqual compares two summaries field by field. The
 * static isNotNull reports whether a summary holds any content at all.
 */
package com.calvalia.server.aia.data;

public class AkteUebersicht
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
  private long   mID            = Long.MIN_VALUE;
  private String mISNr          = null;
  private String mErfolg        = null;
  private String mGlaeubiger    = null;
  private String mSchuldner     = null;
  private double mHauptforderung = 0.0;
  private double mGesamtforderung = 0.0;
  /**
   * Integer.MIN_VALUE marks an unset status or currency code; isNotNull only counts values above
   * 0.
   */
  private int    mStatus        = Integer.MIN_VALUE;
  private int    mWaehrung      = Integer.MIN_VALUE;
  private String mBemerkung     = null;
  private String mGrundZurEinsicht = null;
  private String mUserEinsicht = null;
  
  public AkteUebersicht()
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
  
  public String getISNr()
  {
    return mISNr;
  }

  public void setISNr(String isNr)
  {
    this.mISNr = isNr;
  }
  
  public String getErfolg()
  {
    return mErfolg;
  }
  
  public void setErfolg(String erfolg)
  {
    mErfolg = erfolg;
  }

  public String getGlaeubiger()
  {
    return mGlaeubiger;
  }

  public void setGlaeubiger(String glaeubiger)
  {
    this.mGlaeubiger = glaeubiger;
  }

  public String getSchuldner()
  {
    return mSchuldner;
  }

  public void setSchuldner(String schuldner)
  {
    this.mSchuldner = schuldner;
  }
  
  public double getHauptforderung()
  {
    return mHauptforderung;
  }
  
  public void setHauptforderung(double hauptforderung)
  {
    mHauptforderung = hauptforderung;
  }
  
  public double getGesamtforderung()
  {
    return mGesamtforderung;
  }

  public void setGesamtforderung(double gesamtforderung)
  {
    mGesamtforderung = gesamtforderung;
  }
  
  public int getStatus()
  {
    return mStatus;
  }
  
  public void setStatus(int status)
  {
    mStatus = status;
  }

  public int getWaehrung()
  {
    return mWaehrung;
  }

  public void setWaehrung(int waehrung)
  {
    this.mWaehrung = waehrung;
  }

  public String getBemerkung()
  {
    return mBemerkung;
  }

  public void setBemerkung(String bemerkung)
  {
    this.mBemerkung = bemerkung;
  }
  
  public String getGrundZurEinsicht()
  {
    return mGrundZurEinsicht;
  }

  public void setGrundZurEinsicht(String grundZurEinsicht)
  {
    this.mGrundZurEinsicht = grundZurEinsicht;
  }
  
  public String getUserEinsicht()
  {
    return mUserEinsicht;
  }

  public void setUserEinsicht(String userEinsicht)
  {
    this.mUserEinsicht = userEinsicht;
  }
  
  /**
   * This is a value comparison that does not override equals, so collections and hash maps still
   * use identity. It ignores the session string, IP address, GrundZurEinsicht and UserEinsicht, so
   * two summaries that differ only there compare as equal.
   */
  public boolean isEqual(AkteUebersicht other)
  {
    if (other == null)
      return false;
    if (mID != other.getID())
      return false;
    // Each string field is matched null-safely: both null counts as a match, while one null and
    // one set counts as a difference.
    if (mISNr == null)
    {
      if (other.getISNr() != null)
        return false;
    }
    else if (!mISNr.equals(other.getISNr()))
      return false;
    if (mErfolg == null)
    {
      if (other.getErfolg() != null)
        return false;
    }
    else if (!mErfolg.equals(other.getErfolg()))
      return false;
    if (mGlaeubiger == null)
    {
      if (other.getGlaeubiger() != null)
        return false;
    }
    else if (!mGlaeubiger.equals(other.getGlaeubiger()))
      return false;
    if (mSchuldner == null)
    {
      if (other.getSchuldner() != null)
        return false;
    }
    else if (!mSchuldner.equals(other.getSchuldner()))
      return false;
    // Amounts are compared with exact double inequality. A NaN on either side therefore makes the
    // summaries unequal, while 0.0 and -0.0 match.
    if (mHauptforderung != other.getHauptforderung())
      return false;
    if (mGesamtforderung != other.getGesamtforderung())
      return false;
    if (mStatus != other.getStatus())
      return false;
    if (mWaehrung != other.getWaehrung())
      return false;
    if (mBemerkung == null)
    {
      if (other.getBemerkung() != null)
        return false;
    }
    else if (!mBemerkung.equals(other.getBemerkung()))
      return false;
    return true;
  }
  
  /**
   * Returns true as soon as one field holds content: a positive id, status or currency, or a
   * non-empty ISNr, Erfolg, Glaeubiger, Schuldner or Bemerkung. The two amounts, GrundZurEinsicht
   * and UserEinsicht are never checked. A fresh object fails every test, because its id and status
   * sentinels are negative, so it yields false. An object with only Hauptforderung set to 100.0
   * also yields false.
   */
  public static boolean isNotNull(AkteUebersicht akte)
  {
    if (akte == null)
      return false;
    if (akte.getID() > 0)
      return true;
    if (akte.getISNr() != null && akte.getISNr().length() > 0)
      return true;
    if (akte.getErfolg() != null && akte.getErfolg().length() > 0)
      return true;
    if (akte.getGlaeubiger() != null && akte.getGlaeubiger().length() > 0)
      return true;
    if (akte.getSchuldner() != null && akte.getSchuldner().length() > 0)
      return true;
    if (akte.getStatus() > 0)
      return true;
    if (akte.getWaehrung() > 0)
      return true;
    if (akte.getBemerkung() != null && akte.getBemerkung().length() > 0)
      return true;
    return false;
  }
}
