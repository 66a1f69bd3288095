/*
 * Holds filter values for a booking search: a date range, a type string, SHKz, party, purpose and
 * two flags, plus the session string and IP address. It extends Observable, yet its setters only
 * assign fields and never notify observers.
 */
package com.calvalia.server.aia.customdata;

import java.util.Observable;

public class BuchungSuche extends Observable
{

  /**
   * Field initializers run first, so this body turns the date range and Typen from null into empty
   * strings; SHKz, Beteiligter and Zweck still start as null.
   */
  public BuchungSuche()
  {
    DatumVon = "";
    DatumBis = "";
    Typen = "";
  }
  
  public String getDatumBis()
  {
    return DatumBis;
  }

  /**
   * Setting a date to null is accepted and undoes the constructor's empty-string default.
   */
  public void setDatumBis(String datumBis)
  {
    DatumBis = datumBis;
  }

  public String getDatumVon()
  {
    return DatumVon;
  }

  public void setDatumVon(String datumVon)
  {
    DatumVon = datumVon;
  }

  public String getTypen()
  {
    return Typen;
  }

  public void setTypen(String typen)
  {
    Typen = typen;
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
  

  public boolean isEreignisGranularity()
  {
    return EreignisGranularity;
  }

  public void setEreignisGranularity(boolean ereignisGranularity)
  {
    EreignisGranularity = ereignisGranularity;
  }

  public String getSHKz()
  {
    return SHKz;
  }

  public void setSHKz(String shkz)
  {
    SHKz = shkz;
  }
  
  public String getBeteiligter()
  {
    return Beteiligter;
  }

  public void setBeteiligter(String beteiligter)
  {
    Beteiligter = beteiligter;
  }

  public String getZweck()
  {
    return Zweck;
  }

  public void setZweck(String zweck)
  {
    Zweck = zweck;
  }

  public boolean isReverse()
  {
    return Reverse;
  }

  public void setReverse(boolean reverse)
  {
    Reverse = reverse;
  }

  private String mSessionString = null;
  private String mIPAddress = null;

  private String DatumVon = null;
  private String DatumBis = null;
  private String Typen = null;
  private String SHKz = null;
  private String Beteiligter = null;
  private String Zweck = null;
  /**
   * Both flags start as false and are read through isReverse and isEreignisGranularity.
   */
  private boolean Reverse = false;
  private boolean EreignisGranularity = false;
}
