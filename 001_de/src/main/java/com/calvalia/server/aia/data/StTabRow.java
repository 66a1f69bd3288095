/*
 * Carries one row of tab data as fourteen fields, thirteen nullable strings and the int NumKey,
 * plus a session string and IP address that travel with it. Callers fill it through setters. Each
 * of the fourteen fields has a column* constant holding a name string. isEqual compares two rows
 * field by field in declaration order and stops at the first difference. The static isNotNull
 * reports whether any field holds a usable value. The session string and IP address take part in
 * neither check.
 */
package com.calvalia.server.aia.data;

public class StTabRow {
  /**
   * The session string and IP address have setters and getters but are left out of isEqual,
   * isNotNull and the column constants, so two rows carrying different sessions can still compare
   * equal.
   */
  private String              mSessionString                               = null;
  private String              mIPAddress                                   = null;

  private String              mTabName                                     = null;
  private String              mTabKey                                      = null;
  private String              mTabKText                                    = null;
  private String              mTabLText1                                   = null;
  private String              mTabLText2                                   = null;
  private String              mTabAblText1                                 = null;
  private String              mTabAblText2                                 = null;
  private String              mTabAblText3                                 = null;
  private String              mTabAblText4                                 = null;
  private String              mTabAblText5                                 = null;
  private String              mSbDat                                       = null;
  private String              mSbName                                      = null;
  private String              mTimeStamp                                   = null;
  /**
   * Starts at Integer.MIN_VALUE rather than zero. isNotNull counts only positive values, so this
   * default, 0 and any negative key all read as unset, while isEqual compares the raw int.
   */
  private int                 mNumKey                                      = Integer.MIN_VALUE;

  /**
   * Each constant's value is the matching field name without its m prefix, and nothing in this
   * class reads them.
   */
  public final static String  columnTabName                                = "TabName";
  public final static String  columnTabKey                                 = "TabKey";
  public final static String  columnTabKText                               = "TabKText";
  public final static String  columnTabLText1                              = "TabLText1";
  public final static String  columnTabLText2                              = "TabLText2";
  public final static String  columnTabAblText1                            = "TabAblText1";
  public final static String  columnTabAblText2                            = "TabAblText2";
  public final static String  columnTabAblText3                            = "TabAblText3";
  public final static String  columnTabAblText4                            = "TabAblText4";
  public final static String  columnTabAblText5                            = "TabAblText5";
  public final static String  columnSbDat                                  = "SbDat";
  public final static String  columnSbName                                 = "SbName";
  public final static String  columnTimeStamp                              = "TimeStamp";
  public final static String  columnNumKey                                 = "NumKey";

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

  public String getTabName() {
    return mTabName;
  }

  public void setTabName( String tabName ) {
    mTabName = tabName;
  }

  public String getTabKey() {
    return mTabKey;
  }

  public void setTabKey( String tabKey ) {
    mTabKey = tabKey;
  }

  public String getTabKText() {
    return mTabKText;
  }

  public void setTabKText( String tabKText ) {
    mTabKText = tabKText;
  }

  public String getTabLText1() {
    return mTabLText1;
  }

  public void setTabLText1( String tabLText1 ) {
    mTabLText1 = tabLText1;
  }

  public String getTabLText2() {
    return mTabLText2;
  }

  public void setTabLText2( String tabLText2 ) {
    mTabLText2 = tabLText2;
  }

  public String getTabAblText1() {
    return mTabAblText1;
  }

  public void setTabAblText1( String tabAblText1 ) {
    mTabAblText1 = tabAblText1;
  }

  public String getTabAblText2() {
    return mTabAblText2;
  }

  public void setTabAblText2( String tabAblText2 ) {
    mTabAblText2 = tabAblText2;
  }

  public String getTabAblText3() {
    return mTabAblText3;
  }

  public void setTabAblText3( String tabAblText3 ) {
    mTabAblText3 = tabAblText3;
  }

  public String getTabAblText4() {
    return mTabAblText4;
  }

  public void setTabAblText4( String tabAblText4 ) {
    mTabAblText4 = tabAblText4;
  }

  public String getTabAblText5() {
    return mTabAblText5;
  }

  public void setTabAblText5( String tabAblText5 ) {
    mTabAblText5 = tabAblText5;
  }

  public String getSbDat() {
    return mSbDat;
  }

  public void setSbDat( String sbDat ) {
    mSbDat = sbDat;
  }

  public String getSbName() {
    return mSbName;
  }

  public void setSbName( String sbName ) {
    mSbName = sbName;
  }

  public String getTimeStamp() {
    return mTimeStamp;
  }

  public void setTimeStamp( String timeStamp ) {
    mTimeStamp = timeStamp;
  }

  public int getNumKey() {
    return mNumKey;
  }

  public void setNumKey( int numKey ) {
    mNumKey = numKey;
  }

  public boolean isEqual( StTabRow stTabRow ) {
    // Each field is compared null-safely: two nulls match, a null against a non-null does not, and
    // otherwise String.equals decides, so the match is exact and case-sensitive. A null argument
    // yields false instead of throwing.
    boolean isEqual = true;

    if ( stTabRow == null ) {
      isEqual = false;
    } else {
      if ( mTabName == null ) {
        isEqual = stTabRow.getTabName() == null;
      } else {
        isEqual = mTabName.equals( stTabRow.getTabName() );
      }

      // Each later block runs only while isEqual is still true, so the first mismatch fixes the
      // result. For example, rows differing only in TabLText1 skip the ten remaining checks and
      // return false.
      if ( isEqual ) {
        if ( mTabKey == null ) {
          isEqual = stTabRow.getTabKey() == null;
        } else {
          isEqual = mTabKey.equals( stTabRow.getTabKey() );
        }
      }

      if ( isEqual ) {
        if ( mTabKText == null ) {
          isEqual = stTabRow.getTabKText() == null;
        } else {
          isEqual = mTabKText.equals( stTabRow.getTabKText() );
        }
      }

      if ( isEqual ) {
        if ( mTabLText1 == null ) {
          isEqual = stTabRow.getTabLText1() == null;
        } else {
          isEqual = mTabLText1.equals( stTabRow.getTabLText1() );
        }
      }

      if ( isEqual ) {
        if ( mTabLText2 == null ) {
          isEqual = stTabRow.getTabLText2() == null;
        } else {
          isEqual = mTabLText2.equals( stTabRow.getTabLText2() );
        }
      }

      if ( isEqual ) {
        if ( mTabAblText1 == null ) {
          isEqual = stTabRow.getTabAblText1() == null;
        } else {
          isEqual = mTabAblText1.equals( stTabRow.getTabAblText1() );
        }
      }

      if ( isEqual ) {
        if ( mTabAblText2 == null ) {
          isEqual = stTabRow.getTabAblText2() == null;
        } else {
          isEqual = mTabAblText2.equals( stTabRow.getTabAblText2() );
        }
      }

      if ( isEqual ) {
        if ( mTabAblText3 == null ) {
          isEqual = stTabRow.getTabAblText3() == null;
        } else {
          isEqual = mTabAblText3.equals( stTabRow.getTabAblText3() );
        }
      }

      if ( isEqual ) {
        if ( mTabAblText4 == null ) {
          isEqual = stTabRow.getTabAblText4() == null;
        } else {
          isEqual = mTabAblText4.equals( stTabRow.getTabAblText4() );
        }
      }

      if ( isEqual ) {
        if ( mTabAblText5 == null ) {
          isEqual = stTabRow.getTabAblText5() == null;
        } else {
          isEqual = mTabAblText5.equals( stTabRow.getTabAblText5() );
        }
      }

      if ( isEqual ) {
        if ( mSbDat == null ) {
          isEqual = stTabRow.getSbDat() == null;
        } else {
          isEqual = mSbDat.equals( stTabRow.getSbDat() );
        }
      }

      if ( isEqual ) {
        if ( mSbName == null ) {
          isEqual = stTabRow.getSbName() == null;
        } else {
          isEqual = mSbName.equals( stTabRow.getSbName() );
        }
      }

      if ( isEqual ) {
        if ( mTimeStamp == null ) {
          isEqual = stTabRow.getTimeStamp() == null;
        } else {
          isEqual = mTimeStamp.equals( stTabRow.getTimeStamp() );
        }
      }

      if ( isEqual ) {
        // NumKey uses primitive ==, so two rows both left at the Integer.MIN_VALUE default count
        // as equal here.
        isEqual = ( mNumKey == stTabRow.getNumKey() );
      }
    }

    return isEqual;
  }

  // Evaluates whether at least one property of the supplied stTabRow has been
  // initialized.
  public static boolean isNotNull( StTabRow stTabRow ) {
    // Starts false and turns true at the first field that qualifies. The !isNotNull guard on every
    // later test then skips the rest.
    boolean isNotNull = false;

    if ( stTabRow == null ) {
      isNotNull = false;
    } else {
      // A string counts only when it is non-null and its length is above zero. A TabName of length
      // 0 is passed over, while a TabKey holding a single space is enough to return true.
      if ( ( !isNotNull )
          && ( ( stTabRow.getTabName() != null ) && ( stTabRow.getTabName().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabKey() != null ) && ( stTabRow.getTabKey().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabKText() != null ) && ( stTabRow.getTabKText().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabLText1() != null ) && ( stTabRow.getTabLText1().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabLText2() != null ) && ( stTabRow.getTabLText2().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabAblText1() != null ) && ( stTabRow.getTabAblText1().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabAblText2() != null ) && ( stTabRow.getTabAblText2().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabAblText3() != null ) && ( stTabRow.getTabAblText3().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabAblText4() != null ) && ( stTabRow.getTabAblText4().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTabAblText5() != null ) && ( stTabRow.getTabAblText5().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getSbDat() != null ) && ( stTabRow.getSbDat().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getSbName() != null ) && ( stTabRow.getSbName().length() > 0 ) ) ) {
        isNotNull = true;
      }

      if ( ( !isNotNull )
          && ( ( stTabRow.getTimeStamp() != null ) && ( stTabRow.getTimeStamp().length() > 0 ) ) ) {
        isNotNull = true;
      }

      // NumKey must be strictly positive. A row whose strings are all null or of length 0, with
      // NumKey 0 or still at its default, returns false.
      if ( ( !isNotNull ) && ( stTabRow.getNumKey() > 0 ) ) {
        isNotNull = true;
      }
    }

    return isNotNull;
  }
}
