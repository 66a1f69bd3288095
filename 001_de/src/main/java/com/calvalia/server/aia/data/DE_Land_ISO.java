/*
 * Holds one record as a mutable bean with five String fields and two int fields, the ints starting
 * at Integer.MIN_VALUE as an unset marker, plus a session string and an IP address. isEqual
 * compares the seven data fields in declaration order and stops at the first difference. isNotNull
 * reports whether any of them is set; neither check reads the session string or IP address.
 */
package com.calvalia.server.aia.data;

public class DE_Land_ISO {

    private String mSessionString = null;
    private String mIPAddress = null;

    private String mISO_CODE        = null;
    /**
     * Integer.MIN_VALUE means unset; isNotNull counts LKZ and Landgruppe only when above zero, so
     * a value of 0 also reads as unset.
     */
    private int	   mLKZ             = Integer.MIN_VALUE;
    private String mLandkz          = null;
    private String mLandDE          = null;
    private String mLandEN          = null;
    private int    mLandgruppe      = Integer.MIN_VALUE;
    private String mWaehrung        = null;


    /**
     * Column-name strings for the seven data fields, spelled like the fields without their m
     * prefix.
     */
    public static final String columnISO_CODE = "ISO_CODE";
    public static final String columnLKZ = "LKZ";
    public static final String columnLandkz = "Landkz";
    public static final String columnLandDE = "LandDE";
    public static final String columnLandEN = "LandEN";
    public static final String columnLandgruppe = "Landgruppe";
    public static final String columnWaehrung = "Waehrung";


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

    public String getISO_CODE(){
        return mISO_CODE;
    }
    public void setISO_CODE(String param){
        mISO_CODE = param;
    }
    public int getLKZ(){
        return mLKZ;
    }
    public void setLKZ(int param){
        mLKZ = param;
    }
    public String getLandkz(){
        return mLandkz;
    }
    public void setLandkz(String param){
        mLandkz = param;
    }
    public String getLandDE(){
        return mLandDE;
    }
    public void setLandDE(String param){
        mLandDE = param;
    }
    public String getLandEN(){
        return mLandEN;
    }
    public void setLandEN(String param){
        mLandEN = param;
    }
    public int getLandgruppe(){
        return mLandgruppe;
    }
    public void setLandgruppe(int param){
        mLandgruppe = param;
    }
    public String getWaehrung(){
        return mWaehrung;
    }
    public void setWaehrung(String param){
        mWaehrung = param;
    }


    /**
     * Returns true only when param is non-null and all seven data fields match; Strings match when
     * both are null or equal by the case-sensitive equals.
     */
    public boolean isEqual(DE_Land_ISO param)
    {
        if (param == null)
            return false;

        if (this.mISO_CODE == null)
        {
            if (param.getISO_CODE() != null)
                return false;
        }
        else
        {
            if (!this.mISO_CODE.equals(param.getISO_CODE()))
                return false;
        }

        // The int fields are compared with !=, so two instances both left at Integer.MIN_VALUE
        // match here.
        if (this.mLKZ != param.getLKZ())
            return false;

        if (this.mLandkz == null)
        {
            if (param.getLandkz() != null)
                return false;
        }
        else
        {
            if (!this.mLandkz.equals(param.getLandkz()))
                return false;
        }

        if (this.mLandDE == null)
        {
            if (param.getLandDE() != null)
                return false;
        }
        else
        {
            if (!this.mLandDE.equals(param.getLandDE()))
                return false;
        }

        if (this.mLandEN == null)
        {
            if (param.getLandEN() != null)
                return false;
        }
        else
        {
            if (!this.mLandEN.equals(param.getLandEN()))
                return false;
        }

        if (this.mLandgruppe != param.getLandgruppe())
            return false;

        if (this.mWaehrung == null)
        {
            if (param.getWaehrung() != null)
                return false;
        }
        else
        {
            if (!this.mWaehrung.equals(param.getWaehrung()))
                return false;
        }


        return true;
    }

    /**
     * Returns true at the first set field, either a non-empty String or an int above zero.
     * Example: LKZ of 0 with every other field unset returns false, while LKZ of 1 returns true at
     * the second check.
     */
    public static boolean isNotNull(DE_Land_ISO param)
    {
        if (param == null)
            return false;

        if (param.getISO_CODE() != null && param.getISO_CODE().length() > 0)
            return true;

        if (param.getLKZ() > 0)
            return true;

        if (param.getLandkz() != null && param.getLandkz().length() > 0)
            return true;

        if (param.getLandDE() != null && param.getLandDE().length() > 0)
            return true;

        if (param.getLandEN() != null && param.getLandEN().length() > 0)
            return true;

        if (param.getLandgruppe() > 0)
            return true;

        if (param.getWaehrung() != null && param.getWaehrung().length() > 0)
            return true;

        return false;
    }

}
