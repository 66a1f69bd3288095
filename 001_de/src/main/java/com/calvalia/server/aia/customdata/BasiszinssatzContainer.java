/*
 * Carries an array of Basiszinssatz entries together with the session string and IP address; the
 * setters only assign.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.Basiszinssatz;

public class BasiszinssatzContainer
{
  public String getSessionString()
  {
    return mSessionString;
  }

  public void setSessionString(String session)
  {
    mSessionString = session;
    
  }
  
  public String getIPAddress()
  {
    return mIPAddress;
  }

  public void setIPAddress(String ipaddress)
  {
    mIPAddress = ipaddress;
    
  }
  
  public Basiszinssatz[] getBasiszinssaetze()
  {
    return mBasiszinssaetze;
  }
  
  public void setBasiszinssaetze(Basiszinssatz[] basiszinssaetze)
  {
    mBasiszinssaetze = basiszinssaetze;
  }
  
  private String mSessionString = null;
  private String mIPAddress = null;
  
  /**
   * Package-private, so classes in this package can read or replace the array without the setter;
   * it starts as null.
   */
  Basiszinssatz[] mBasiszinssaetze = null;
}
