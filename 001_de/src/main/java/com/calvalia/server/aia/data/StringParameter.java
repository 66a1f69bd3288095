/*
 * Wraps a single string Value together with a session string and IP address. isEqual compares
 * Value alone, null-safely. The static isNotNull is true only for a non-null Value whose length is
 * above zero.
 */
package com.calvalia.server.aia.data;

public class StringParameter {
  private String             mSessionString = null;
  private String             mIPAddress     = null;

  private String             mValue         = null;

  public final static String columnValue    = "Value";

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

  public String getValue() {
    return mValue;
  }

  public void setValue( String value ) {
    mValue = value;
  }

  public boolean isEqual( StringParameter stringParameter ) {
    boolean isEqual = true;

    if ( stringParameter == null ) {
      isEqual = false;
    } else {
      // Two null Values match; otherwise String.equals decides. The session string and IP address
      // never affect the result, and a null argument gives false.
      if ( mValue == null ) {
        isEqual = stringParameter.getValue() == null;
      } else {
        isEqual = mValue.equals( stringParameter.getValue() );
      }
    }

    return isEqual;
  }

  // Evaluates whether at least one property of the supplied stringParameter has been
  // initialized.
  public static boolean isNotNull( StringParameter stringParameter ) {
    boolean isNotNull = false;

    if ( stringParameter == null ) {
      isNotNull = false;
    } else {
      if ( ( !isNotNull )
          && ( ( stringParameter.getValue() != null ) && ( stringParameter.getValue().length() > 0 ) ) ) {
        isNotNull = true;
      }
    }

    return isNotNull;
  }
}
