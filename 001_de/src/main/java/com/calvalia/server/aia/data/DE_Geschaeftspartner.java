/*
 * Holds one record as a mutable bean: an int ID, two Float fields and sixteen String fields, each
 * null or Integer.MIN_VALUE until set, plus a session string and an IP address kept alongside it.
 * Each data field has a column constant of matching spelling and a plain getter and setter.
 * isEqual compares two records field by field in declaration order and stops at the first
 * difference. The static isNotNull reports whether any data field carries a value. Neither check
 * reads the session string or IP address, so records that differ only there compare equal.
 */
package com.calvalia.server.aia.data;

public class DE_Geschaeftspartner {

    /**
     * Carried with the record but read by neither isEqual nor isNotNull.
     */
    private String mSessionString = null;
    private String mIPAddress = null;

    /**
     * Integer.MIN_VALUE marks an unset ID; isNotNull counts only values above zero, so the marker,
     * 0 and every negative ID all read as empty, while isEqual compares the raw int, so two unset
     * instances match.
     */
    private  int    mID               = Integer.MIN_VALUE;
    /**
     * Float fields are boxed so that null can mean unset; isNotNull treats any non-null value as
     * present, even 0.0f.
     */
    private Float  mCreV             = null;
    private String mKreditorennr     = null;
    private String mDebitorennr      = null;
    private String mVKOS             = null;
    private String mVVorname2        = null;
    private String mVFirma1          = null;
    private String mVFirma2          = null;
    private String mVFirma3          = null;
    private String mVStr             = null;
    private String mPostf            = null;
    private Float  mVLK              = null;
    private String mVPLZ             = null;
    private String mVOrt2            = null;
    private String mTelefon          = null;
    private String mFax              = null;
    private String meMail            = null;
    private String mURL              = null;
    private String mAnsprechpartner  = null;


    /**
     * Column-name strings, one per data field, spelled like the field without its m prefix; the
     * session string and IP address have no constant.
     */
    public static final String columnID = "ID";
    public static final String columnCreV = "CreV";
    public static final String columnKreditorennr = "Kreditorennr";
    public static final String columnDebitorennr = "Debitorennr";
    public static final String columnVKOS = "VKOS";
    public static final String columnVVorname2 = "VVorname2";
    public static final String columnVFirma1 = "VFirma1";
    public static final String columnVFirma2 = "VFirma2";
    public static final String columnVFirma3 = "VFirma3";
    public static final String columnVStr = "VStr";
    public static final String columnPostf = "Postf";
    public static final String columnVLK = "VLK";
    public static final String columnVPLZ = "VPLZ";
    public static final String columnVOrt2 = "VOrt2";
    public static final String columnTelefon = "Telefon";
    public static final String columnFax = "Fax";
    public static final String columneMail = "eMail";
    public static final String columnURL = "URL";
    public static final String columnAnsprechpartner = "Ansprechpartner";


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

    public int getID()
    {
        return mID;
    }
    public void setID(int param)
    {
        mID = param;
    }
    public Float getCreV()
    {
        return mCreV;
    }
    public void setCreV(Float param)
    {
        mCreV = param;
    }
    public String getKreditorennr()
    {
        return mKreditorennr;
    }
    public void setKreditorennr(String param)
    {
        mKreditorennr = param;
    }
    public String getDebitorennr()
    {
        return mDebitorennr;
    }
    public void setDebitorennr(String param)
    {
        mDebitorennr = param;
    }
    public String getVKOS()
    {
        return mVKOS;
    }
    public void setVKOS(String param)
    {
        mVKOS = param;
    }
    public String getVVorname2()
    {
        return mVVorname2;
    }
    public void setVVorname2(String param)
    {
        mVVorname2 = param;
    }
    public String getVFirma1()
    {
        return mVFirma1;
    }
    public void setVFirma1(String param)
    {
        mVFirma1 = param;
    }
    public String getVFirma2()
    {
        return mVFirma2;
    }
    public void setVFirma2(String param)
    {
        mVFirma2 = param;
    }
    public String getVFirma3()
    {
        return mVFirma3;
    }
    public void setVFirma3(String param)
    {
        mVFirma3 = param;
    }
    public String getVStr()
    {
        return mVStr;
    }
    public void setVStr(String param)
    {
        mVStr = param;
    }
    public String getPostf()
    {
        return mPostf;
    }
    public void setPostf(String param)
    {
        mPostf = param;
    }
    public Float getVLK()
    {
        return mVLK;
    }
    public void setVLK(Float param)
    {
        mVLK = param;
    }
    public String getVPLZ()
    {
        return mVPLZ;
    }
    public void setVPLZ(String param)
    {
        mVPLZ = param;
    }
    public String getVOrt2()
    {
        return mVOrt2;
    }
    public void setVOrt2(String param)
    {
        mVOrt2 = param;
    }
    public String getTelefon()
    {
        return mTelefon;
    }
    public void setTelefon(String param)
    {
        mTelefon = param;
    }
    public String getFax()
    {
        return mFax;
    }
    public void setFax(String param)
    {
        mFax = param;
    }
    public String geteMail()
    {
        return meMail;
    }
    public void seteMail(String param)
    {
        meMail = param;
    }
    public String getURL()
    {
        return mURL;
    }
    public void setURL(String param)
    {
        mURL = param;
    }
    public String getAnsprechpartner()
    {
        return mAnsprechpartner;
    }
    public void setAnsprechpartner(String param)
    {
        mAnsprechpartner = param;
    }


    /**
     * Returns true only when param is non-null and every data field matches: the ID as an int,
     * Strings with equals, which is case-sensitive and lets null match only null, and Floats with
     * compareTo. Checks run in declaration order and return false at the first mismatch.
     */
    public boolean isEqual(DE_Geschaeftspartner param)
    {
        if (param == null)
            return false;

        if (this.mID != param.getID())
            return false;

        // Float.compareTo treats two NaN values as equal and orders -0.0f below 0.0f, so a CreV of
        // 0.0f against -0.0f makes the records unequal.
        if (this.mCreV == null)
        {
            if (param.getCreV() != null)
                return false;
        }
        else
        {
            // The null test on param's value must come first, because compareTo with a null Float
            // argument throws a NullPointerException when unboxing it.
            if (param.getCreV() == null || this.mCreV.compareTo(param.getCreV()) != 0)
                return false;
        }


        if (this.mKreditorennr == null)
        {
            if (param.getKreditorennr() != null)
                return false;
        }
        else
        {
            // equals returns false for a null argument, so param's side needs no separate null
            // test here.
            if (!this.mKreditorennr.equals(param.getKreditorennr()))
                return false;
        }

        if (this.mDebitorennr == null)
        {
            if (param.getDebitorennr() != null)
                return false;
        }
        else
        {
            if (!this.mDebitorennr.equals(param.getDebitorennr()))
                return false;
        }

        if (this.mVKOS == null)
        {
            if (param.getVKOS() != null)
                return false;
        }
        else
        {
            if (!this.mVKOS.equals(param.getVKOS()))
                return false;
        }

        if (this.mVVorname2 == null)
        {
            if (param.getVVorname2() != null)
                return false;
        }
        else
        {
            if (!this.mVVorname2.equals(param.getVVorname2()))
                return false;
        }

        if (this.mVFirma1 == null)
        {
            if (param.getVFirma1() != null)
                return false;
        }
        else
        {
            if (!this.mVFirma1.equals(param.getVFirma1()))
                return false;
        }

        if (this.mVFirma2 == null)
        {
            if (param.getVFirma2() != null)
                return false;
        }
        else
        {
            if (!this.mVFirma2.equals(param.getVFirma2()))
                return false;
        }

        if (this.mVFirma3 == null)
        {
            if (param.getVFirma3() != null)
                return false;
        }
        else
        {
            if (!this.mVFirma3.equals(param.getVFirma3()))
                return false;
        }

        if (this.mVStr == null)
        {
            if (param.getVStr() != null)
                return false;
        }
        else
        {
            if (!this.mVStr.equals(param.getVStr()))
                return false;
        }

        if (this.mPostf == null)
        {
            if (param.getPostf() != null)
                return false;
        }
        else
        {
            if (!this.mPostf.equals(param.getPostf()))
                return false;
        }

        if (this.mVLK == null)
        {
            if (param.getVLK() != null)
                return false;
        }
        else
        {
            if (param.getVLK() == null || this.mVLK.compareTo(param.getVLK()) != 0)
                return false;
        }

        if (this.mVPLZ == null)
        {
            if (param.getVPLZ() != null)
                return false;
        }
        else
        {
            if (!this.mVPLZ.equals(param.getVPLZ()))
                return false;
        }

        if (this.mVOrt2 == null)
        {
            if (param.getVOrt2() != null)
                return false;
        }
        else
        {
            if (!this.mVOrt2.equals(param.getVOrt2()))
                return false;
        }

        if (this.mTelefon == null)
        {
            if (param.getTelefon() != null)
                return false;
        }
        else
        {
            if (!this.mTelefon.equals(param.getTelefon()))
                return false;
        }

        if (this.mFax == null)
        {
            if (param.getFax() != null)
                return false;
        }
        else
        {
            if (!this.mFax.equals(param.getFax()))
                return false;
        }

        if (this.meMail == null)
        {
            if (param.geteMail() != null)
                return false;
        }
        else
        {
            if (!this.meMail.equals(param.geteMail()))
                return false;
        }

        if (this.mURL == null)
        {
            if (param.getURL() != null)
                return false;
        }
        else
        {
            if (!this.mURL.equals(param.getURL()))
                return false;
        }

        if (this.mAnsprechpartner == null)
        {
            if (param.getAnsprechpartner() != null)
                return false;
        }
        else
        {
            if (!this.mAnsprechpartner.equals(param.getAnsprechpartner()))
                return false;
        }

        return true;
    }

    /**
     * Returns true as soon as any data field holds a value: an ID above zero, any non-null Float,
     * or any String that is non-null and non-empty. A null param, or one whose fields are all
     * unset, yields false. Example: an instance with only Telefon set to "0" passes every earlier
     * check as empty and returns true at the Telefon check.
     */
    public static boolean isNotNull(DE_Geschaeftspartner param)
    {
        if (param == null)
            return false;

        if (param.getID() > 0)
            return true;

        if (param.getCreV() != null)
            return true;

        // A string of only spaces has a length above zero and so counts as a value; only null and
        // zero-length strings are skipped.
        if (param.getKreditorennr() != null && param.getKreditorennr().length() > 0)
            return true;

        if (param.getDebitorennr() != null && param.getDebitorennr().length() > 0)
            return true;

        if (param.getVKOS() != null && param.getVKOS().length() > 0)
            return true;

        if (param.getVVorname2() != null && param.getVVorname2().length() > 0)
            return true;

        if (param.getVFirma1() != null && param.getVFirma1().length() > 0)
            return true;

        if (param.getVFirma2() != null && param.getVFirma2().length() > 0)
            return true;

        if (param.getVFirma3() != null && param.getVFirma3().length() > 0)
            return true;

        if (param.getVStr() != null && param.getVStr().length() > 0)
            return true;

        if (param.getPostf() != null && param.getPostf().length() > 0)
            return true;

        // Like CreV, VLK counts even when it is 0.0f or NaN, since only null is checked.
        if (param.getVLK() != null)
            return true;

        if (param.getVPLZ() != null && param.getVPLZ().length() > 0)
            return true;

        if (param.getVOrt2() != null && param.getVOrt2().length() > 0)
            return true;

        if (param.getTelefon() != null && param.getTelefon().length() > 0)
            return true;

        if (param.getFax() != null && param.getFax().length() > 0)
            return true;

        if (param.geteMail() != null && param.geteMail().length() > 0)
            return true;

        if (param.getURL() != null && param.getURL().length() > 0)
            return true;

        if (param.getAnsprechpartner() != null && param.getAnsprechpartner().length() > 0)
            return true;

        return false;
    }


}
