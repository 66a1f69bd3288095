/*
 * Holds an Akte's current status, its history and its red-flag entries, each set and returned by
 * reference.
 */
package com.calvalia.server.aia.customdata;

public class Aktenstatus
{
  /**
   * History starts as an empty array, red flags as an array of three null slots, and the current
   * status as null.
   */
  public Aktenstatus()
  {
    mHistoryStati = new StatusDaten[0];
    mRoteFahnen = new StatusDaten[3];
  }

  public void setRoteFahnen(StatusDaten[] daten)
  {
    mRoteFahnen = daten;
  }

  public StatusDaten[] getRoteFahnen()
  {
    return mRoteFahnen;
  }

  public void setHistoryStatusDaten(StatusDaten[] daten)
  {
    mHistoryStati = daten;
  }

  public StatusDaten[] getHistoryStatusDaten()
  {
    return mHistoryStati;
  }

  public void setCurrentStatusDaten(StatusDaten daten)
  {
    mCurrentStatus = daten;
  }

  public StatusDaten getCurrentStatusDaten()
  {
    return mCurrentStatus;
  }

  private StatusDaten[] mRoteFahnen = null;
  private StatusDaten[] mHistoryStati = null;
  private StatusDaten mCurrentStatus = null;
}
