/*
 * Plain holder for one history entry: three long IDs, the strings Datum, Bemerkung, ErstellDatum,
 * Verjaehrungsdatum and Sachbearbeiter, and column name constants. It offers only getters and
 * setters, with no equality or emptiness checks.
 */
package com.calvalia.server.aia.data;

public class VerjaehrungHistorie {
  /**
   * The three IDs start at Long.MIN_VALUE and the strings at null, so unset fields stay distinct
   * from an ID of 0 or a string of length 0.
   */
  private long                mID                    = Long.MIN_VALUE;
  private long                mAuftragID             = Long.MIN_VALUE;
  private long                mMitarbeiterID         = Long.MIN_VALUE;
  private String              mDatum                 = null;
  private String              mBemerkung             = null;
  private String              mErstellDatum          = null;
  private String              mVerjaehrungsdatum     = null;
  private String              mSachbearbeiter        = null;

  /**
   * The value of this constant is AuftragVerjaehrungHistoryID, which differs from the field name,
   * unlike the other constants.
   */
  public final static String  columnVerjaehrungHistorieID  = "AuftragVerjaehrungHistoryID";
  public final static String  columnVerjaehrungsdatum      = "Verjaehrungsdatum";
  public final static String  columnAuftragID              = "AuftragID";
  public final static String  columnMitarbeiterID          = "MitarbeiterID";
  public final static String  columnBemerkung              = "Bemerkung";
  public final static String  columnErstellDatum           = "ErstellDatum";
  
  public long getID() {
    return mID;
  }

  public void setID( long id ) {
    mID = id;
  }
  
  public long getAuftragID() {
    return mAuftragID;
  }

  public void setAuftragID( long auftragID ) {
    mAuftragID = auftragID;
  }
  
  public long getMitarbeiterID() {
    return mMitarbeiterID;
  }

  public void setMitarbeiterID( long mitarbeiterID ) {
    mMitarbeiterID = mitarbeiterID;
  }
  
  public String getDatum() {
    return mDatum;
  }

  public void setDatum( String datum ) {
    mDatum = datum;
  }
  
  public String getBemerkung() {
    return mBemerkung;
  }

  public void setBemerkung( String bemerkung ) {
    mBemerkung = bemerkung;
  }
  
  public String getErstellDatum() {
    return mErstellDatum;
  }

  public void setErstellDatum( String erstellDatum ) {
    mErstellDatum = erstellDatum;
  }
 
  public String getVerjaehrungsdatum() {
    return mVerjaehrungsdatum;
  }

  public void setVerjaehrungsdatum( String verjaehrungsdatum ) {
    mVerjaehrungsdatum = verjaehrungsdatum;
  }

  public String getSachbearbeiter() {
    return mSachbearbeiter;
  }

  public void setSachbearbeiter( String sachbearbeiter ) {
    mSachbearbeiter = sachbearbeiter;
  }
}
