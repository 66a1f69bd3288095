/*
 * Carries the Verjaehrung history entries of one Akte, identified by mAkteID, together with the
 * session string and IP address. Setters only assign fields, and the array is stored without
 * copying.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.VerjaehrungHistorie;

public class AkteVerjaehrungsdatumHistorieContainer
{
  public String getSessionString()
  {
    return mSessionString;
  }

  public void setSessionString(String mSessionString)
  {
    this.mSessionString = mSessionString;
  }
  
  public String getIPAddress()
  {
    return mIPAddress;
  }

  public void setIPAddress(String mIPAddress)
  {
    this.mIPAddress = mIPAddress;
  }
  
  public long getAkteID()
  {
    return mAkteID;
  }
  
  public void setAkteID(long mAkteID)
  {
    this.mAkteID = mAkteID;
  }
  
  public VerjaehrungHistorie[] getAkteVerjaehrungsdatumHistorie()
  {
    return mAkteVerjaehrungsdatumHistorie;
  }

  public void setAkteVerjaehrungsdatumHistorie(VerjaehrungHistorie[] akteVerjaehrungsdatumHistorie)
  {
    this.mAkteVerjaehrungsdatumHistorie = akteVerjaehrungsdatumHistorie;
  }
  
  private String mSessionString = null;
  private String mIPAddress = null;
  
  /**
   * Stays Long.MIN_VALUE until setAkteID is called; the history array stays null, not empty, until
   * it is set.
   */
  private long mAkteID = Long.MIN_VALUE;
  
  private VerjaehrungHistorie[] mAkteVerjaehrungsdatumHistorie = null;
}
