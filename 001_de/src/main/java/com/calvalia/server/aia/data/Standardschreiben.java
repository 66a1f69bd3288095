/*
 * Holds one Standardschreiben record. It has a long ID; the strings Verzeichnis, Name, Dateiname,
 * Sprache, Empfaenger and AlternativText; the byte array Inhalt; a long Wiedervorlage; a nullable
 * Integer Status; and three boolean flags, plus a session string and IP address. Setters fill it
 * and getters hand the stored references back. The deprecated isEqual compares only some of these
 * fields, and the static isNotNull checks a smaller set for any usable value.
 */
package com.calvalia.server.aia.data;

public class Standardschreiben {
  private String              mSessionString                               = null;
  private String              mIPAddress                                   = null;

  /**
   * ID and Wiedervorlage start at Long.MIN_VALUE. isNotNull treats only values above zero as set,
   * so these defaults read as unset, while isEqual compares them as they are.
   */
  private long                mID                                          = Long.MIN_VALUE;
  private String              mVerzeichnis                                 = null;
  private String              mName                                        = null;
  private String              mDateiname                                   = null;
  /**
   * getInhalt and setInhalt pass the array reference itself, so a caller that changes the returned
   * array also changes this object's content. Inhalt takes no part in isEqual or isNotNull.
   */
  private byte[]              mInhalt                                      = null;
  private String              mSprache                                     = null;
  private String              mEmpfaenger                                  = null;
  private long                mWiedervorlage                               = Long.MIN_VALUE;

  /**
   * AutomatischerStatuswechsel and the Integer Status, which may be null, appear in neither
   * isEqual nor isNotNull. The same holds for the VerwendungAlternativText flag and AlternativText
   * below.
   */
  private boolean             mAutomatischerStatuswechsel                  = false;
  private Integer             mStatus                                      = null;

  private boolean             mVerwendungAlternativText                    = false;
  private String              mAlternativText                              = null;

  private boolean             mAusschlussAbrechnungOhneWeitereKosten       = false;

  /**
   * Each constant holds the matching field name without its m prefix, and none is read inside this
   * class.
   */
  public final static String  columnID                                     = "ID";
  public final static String  columnVerzeichnis                            = "Verzeichnis";
  public final static String  columnName                                   = "Name";
  public final static String  columnDateiname                              = "Dateiname";
  public final static String  columnInhalt                                 = "Inhalt";
  public final static String  columnSprache                                = "Sprache";
  public final static String  columnEmpfaenger                             = "Empfaenger";
  public final static String  columnWiedervorlage                          = "Wiedervorlage";

  public final static String  columnAutomatischerStatuswechsel             = "AutomatischerStatuswechsel";
  public final static String  columnStatus                                 = "Status";

  public final static String  columnAlternativText                         = "AlternativText";
  public final static String  columnVerwendungAlternativText               = "VerwendungAlternativText";

  public final static String  columnAusschlussAbrechnungOhneWeitereKosten  = "AusschlussAbrechnungOhneWeitereKosten";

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

  public String getVerzeichnis() {
    return mVerzeichnis;
  }

  public void setVerzeichnis( String verzeichnis ) {
    mVerzeichnis = verzeichnis;
  }

  public String getName() {
    return mName;
  }

  public void setName( String name ) {
    mName = name;
  }

  public String getDateiname() {
    return mDateiname;
  }

  public void setDateiname( String dateiname ) {
    mDateiname = dateiname;
  }

  public byte[] getInhalt() {
    return mInhalt;
  }

  public void setInhalt( byte[] inhalt ) {
    mInhalt = inhalt;
  }

  public String getSprache() {
    return mSprache;
  }

  public void setSprache( String sprache ) {
    mSprache = sprache;
  }

  public String getEmpfaenger() {
    return mEmpfaenger;
  }

  public void setEmpfaenger( String empfaenger ) {
    mEmpfaenger = empfaenger;
  }

  public long getWiedervorlage() {
    return mWiedervorlage;
  }

  public void setWiedervorlage( long wiedervorlage ) {
    mWiedervorlage = wiedervorlage;
  }

  public boolean isAutomatischerStatuswechsel() {
    return mAutomatischerStatuswechsel;
  }

  public void setAutomatischerStatuswechsel( boolean automatischerStatuswechsel ) {
    mAutomatischerStatuswechsel = automatischerStatuswechsel;
  }

  public Integer getStatus() {
    return mStatus;
  }

  public void setStatus( Integer status ) {
    mStatus = status;
  }

  public boolean isVerwendungAlternativText() {
    return mVerwendungAlternativText;
  }

  public void setVerwendungAlternativText( boolean verwendungAlternativText ) {
    mVerwendungAlternativText = verwendungAlternativText;
  }

  public String getAlternativText() {
    return mAlternativText;
  }

  public void setAlternativText( String alternativText ) {
    mAlternativText = alternativText;
  }

  public boolean isAusschlussAbrechnungOhneWeitereKosten() {
    return mAusschlussAbrechnungOhneWeitereKosten;
  }

  public void setAusschlussAbrechnungOhneWeitereKosten( boolean ausschlussAbrechnungOhneWeitereKosten ) {
    mAusschlussAbrechnungOhneWeitereKosten = ausschlussAbrechnungOhneWeitereKosten;
  }

  @Deprecated
  public boolean isEqual( Standardschreiben standardschreiben ) {
    // Compares ID, Verzeichnis, Name, Dateiname, Sprache, Empfaenger, Wiedervorlage and the
    // AusschlussAbrechnungOhneWeitereKosten flag, in that order. Two records that differ only in
    // Inhalt, Status, AlternativText or the other two flags therefore return true, and a null
    // argument returns false.
    boolean isEqual = true;

    if ( standardschreiben == null ) {
      isEqual = false;
    } else {
      // Every step runs only while isEqual is still true, so records with different IDs return
      // false without any string being compared.
      if ( isEqual ) {
        isEqual = ( mID == standardschreiben.getID() );
      }

      if ( isEqual ) {
        // Strings match when both are null or when String.equals holds; a null on only one side
        // counts as different.
        if ( mVerzeichnis == null ) {
          isEqual = standardschreiben.getVerzeichnis() == null;
        } else {
          isEqual = mVerzeichnis.equals( standardschreiben.getVerzeichnis() );
        }
      }

      if ( isEqual ) {
        if ( mName == null ) {
          isEqual = standardschreiben.getName() == null;
        } else {
          isEqual = mName.equals( standardschreiben.getName() );
        }
      }

      if ( isEqual ) {
        if ( mDateiname == null ) {
          isEqual = standardschreiben.getDateiname() == null;
        } else {
          isEqual = mDateiname.equals( standardschreiben.getDateiname() );
        }
      }

      if ( isEqual ) {
        if ( mSprache == null ) {
          isEqual = standardschreiben.getSprache() == null;
        } else {
          isEqual = mSprache.equals( standardschreiben.getSprache() );
        }
      }

      if ( isEqual ) {
        if ( mEmpfaenger == null ) {
          isEqual = standardschreiben.getEmpfaenger() == null;
        } else {
          isEqual = mEmpfaenger.equals( standardschreiben.getEmpfaenger() );
        }
      }

      if ( isEqual ) {
        isEqual = ( mWiedervorlage == standardschreiben.getWiedervorlage() );
      }

      if ( isEqual ) {
        isEqual = ( mAusschlussAbrechnungOhneWeitereKosten == standardschreiben
            .isAusschlussAbrechnungOhneWeitereKosten() );
      }
    }

    return isEqual;
  }

  // Evaluates whether at least one property of the supplied standardschreiben has been
  // initialized.
  public static boolean isNotNull( Standardschreiben standardschreiben ) {
    // Returns true at the first of ID, Verzeichnis, Name, Dateiname, Sprache, Empfaenger or
    // Wiedervorlage that holds a value. Strings need a length above zero, and the longs must be
    // positive. A record with only Inhalt filled and all three flags true still returns false.
    boolean isNotNull = false;

    if ( standardschreiben == null ) {
      isNotNull = false;
    } else {
      if ( ( !isNotNull ) && ( standardschreiben.getID() > 0 ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( standardschreiben.getVerzeichnis() != null ) && ( standardschreiben.getVerzeichnis().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( standardschreiben.getName() != null ) && ( standardschreiben.getName().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( standardschreiben.getDateiname() != null ) && ( standardschreiben.getDateiname().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( standardschreiben.getSprache() != null ) && ( standardschreiben.getSprache().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( standardschreiben.getEmpfaenger() != null ) && ( standardschreiben.getEmpfaenger().length() > 0 ) ) ) {
        isNotNull = true;
      }

      // Wiedervorlage must be strictly above zero, so both 0 and the Long.MIN_VALUE default leave
      // the result false.
      if ( ( !isNotNull ) && ( standardschreiben.getWiedervorlage() > 0 ) ) {
        isNotNull = true;
      }
    }

    return isNotNull;
  }
}
