/*
 * Carries only a session string and an IP address and has no data fields, so isEqual returns true
 * for any non-null argument, whatever its session string or IP address hold.
 */
package com.calvalia.server.aia.data;

public class EmptyParameter {

    private String mSessionString = null;
    private String mIPAddress = null;


    public String getSessionString() {
        return mSessionString;
    }
    public void setSessionString(String sessionString) {
        this.mSessionString = sessionString;
    }
    public String getIPAddress() {
        return mIPAddress;
    }
    public void setIPAddress(String ipaddress) {
        mIPAddress = ipaddress;
    }


    public boolean isEqual(EmptyParameter param)
    {
        if (param == null)
            return false;

        return true;
    }

    public static boolean isNotNull(EmptyParameter param)
    {
        if (param == null)
            return false;

        return false;
    }

}
