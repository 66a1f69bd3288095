/*
 * Holds one entry made of a long ID, a MitarbeiterID and the strings ISNr and Datum, with a
 * session string and IP address carried alongside. Setters and getters move the values in and out.
 * isEqual compares ID, MitarbeiterID, ISNr and Datum, and the static isNotNull reports whether any
 * of those four holds a value. The session string and IP address affect neither check.
 */
package com.calvalia.server.aia.data;

public class Wiedervorlage {
  private String              mSessionString                               = null;
  private String              mIPAddress                                   = null;

  /**
   * Both IDs default to Long.MIN_VALUE. isEqual treats two defaults as equal, while isNotNull
   * counts only positive IDs as set.
   */
  private long                mID                                          = Long.MIN_VALUE;
  private long                mMitarbeiterID                               = Long.MIN_VALUE;
  private String              mISNr                                        = null;
  private String              mDatum                                       = null;
  private long                userId                                       = Long.MIN_VALUE;
  private String              bezeichnung                                  = null;

  public final static String  columnWiedervorlageID                        = "WiedervorlageID";
  public final static String  columnMitarbeiterID                          = "MitarbeiterID";
  public final static String  columnISNr                                   = "ISNr";
  public final static String  columnDatum                                  = "Datum";

  public String getSessionString() {
    return mSessionString;
  }

  public void setSessionString( String sessionString ) {
    mSessionString = sessionString;
  }

  public String getIPAddress() {
    return mIPAddress;
  }

  public void setIPAddress( String ipAddress ) {
    mIPAddress = ipAddress;
  }

  public long getID() {
    return mID;
  }

  public void setID( long id ) {
    mID = id;
  }

  public long getMitarbeiterID() {
    return mMitarbeiterID;
  }

  public void setMitarbeiterID( long mitarbeiterID ) {
    mMitarbeiterID = mitarbeiterID;
  }

  public String getISNr() {
    return mISNr;
  }

  public void setISNr( String isNr ) {
    mISNr = isNr;
  }

  public String getDatum() {
    return mDatum;
  }

  public void setDatum( String datum ) {
    mDatum = datum;
  }

  public boolean isEqual( Wiedervorlage wiedervorlage ) {
    // The longs are compared with == and the strings null-safely with String.equals. Each step
    // runs only while the result is still true, so records with different IDs return false before
    // ISNr is looked at, and a null argument returns false.
    boolean isEqual = true;

    if ( wiedervorlage == null ) {
      isEqual = false;
    } else {
      if ( isEqual ) {
        isEqual = ( mID == wiedervorlage.getID() );
      }

      if ( isEqual ) {
        isEqual = ( mMitarbeiterID == wiedervorlage.getMitarbeiterID() );
      }

      if ( isEqual ) {
        if ( mISNr == null ) {
          isEqual = wiedervorlage.getISNr() == null;
        } else {
          isEqual = mISNr.equals( wiedervorlage.getISNr() );
        }
      }

      if ( isEqual ) {
        if ( mDatum == null ) {
          isEqual = wiedervorlage.getDatum() == null;
        } else {
          isEqual = mDatum.equals( wiedervorlage.getDatum() );
        }
      }
    }

    return isEqual;
  }

  // Evaluates whether at least one property of the supplied wiedervorlage has been
  // initialized.
  public static boolean isNotNull( Wiedervorlage wiedervorlage ) {
    // Returns true at the first qualifying field: ID or MitarbeiterID above zero, or ISNr or Datum
    // non-null with a length above zero. A record with MitarbeiterID 0, the default ID and both
    // strings null returns false, while MitarbeiterID 7 alone returns true.
    boolean isNotNull = false;

    if ( wiedervorlage == null ) {
      isNotNull = false;
    } else {
      if ( ( !isNotNull ) && ( wiedervorlage.getID() > 0 ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull ) && ( wiedervorlage.getMitarbeiterID() > 0 ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( wiedervorlage.getISNr() != null ) && ( wiedervorlage.getISNr().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( wiedervorlage.getDatum() != null ) && ( wiedervorlage.getDatum().length() > 0 ) ) ) {
        isNotNull = true;
      }
    }

    return isNotNull;
  }
}
