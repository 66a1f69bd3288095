/*
 * Holds one record of identifier, name and address values as mutable fields, each with a getter
 * and setter, plus a column-name constant for each persisted field. Longs and ints start at their
 * type's MIN_VALUE and Strings at null, so those values mean a setter was never called. Compared
 * with _Glaeubiger, it has Crefonr instead of CLZ and MTGNR and has no Ist* flag fields. It also
 * has no equality or emptiness check, so callers test the fields themselves.
 */
package com.calvalia.server.aia.customdata;

/**
 * The only constructor is the default one, so every field keeps its sentinel until a setter
 * replaces it.
 */
public class _Schuldner {
    /**
     * Session string and IP address have accessors but no column constant, so they fall outside
     * the named columns.
     */
    private String mSessionString       = null;
    private String mIPAddress           = null;
    /**
     * Long.MIN_VALUE marks an ID never set. An explicitly stored zero stays distinguishable from
     * it.
     */
    private long   mHistoryID           = Long.MIN_VALUE;
    private long   mSchuldnerID         = Long.MIN_VALUE;
    /**
     * Crefonr is a plain String that is stored as given, with no format check and null or ""
     * accepted.
     */
    private String mCrefonr             = null;
    private String mLand                = null;
    /**
     * Rechtsform, Geschlecht and Anrede are int codes starting at Integer.MIN_VALUE. Any int is
     * accepted because no list of valid codes exists here.
     */
    private int    mRechtsform          = Integer.MIN_VALUE;
    private String mGebDatum            = null;
    private int    mGeschlecht          = Integer.MIN_VALUE;
    private int    mAnrede              = Integer.MIN_VALUE;
    private String mName1               = null;
    private String mName2               = null;
    private String mName3               = null;
    private String mStrasse             = null;
    private String mPLZ                 = null;
    private String mOrt                 = null;
    private String mRegion              = null;
    private String mURL                 = null;
    /**
     * Laendergruppe uses the same Integer.MIN_VALUE sentinel, so callers must test for it before
     * using the code.
     */
    private int    mLaendergruppe       = Integer.MIN_VALUE;
    /**
     * Stays at Long.MIN_VALUE until setAnsprechpartnerID runs.
     */
    private long   mAnsprechpartnerID   = Long.MIN_VALUE;
    private String mBemerkung           = null;
    private String mAktenzeichen        = null;
    private String mDebitorNr           = null;
    private String mPLZPostfach         = null;
    private String mPostfach            = null;
    private String mKreditorNr          = null;

    /**
     * Each constant equals its field's name. HistoryID and the shared address columns use the same
     * strings as _Glaeubiger.
     */
    public static final String columnHistoryID          = "HistoryID";
    public static final String columnSchuldnerID        = "SchuldnerID";
    public static final String columnCrefonr             = "Crefonr";
    public static final String columnLand               = "Land";
    public static final String columnRechtsform         = "Rechtsform";
    public static final String columnGebDatum           = "GebDatum";
    public static final String columnGeschlecht         = "Geschlecht";
    public static final String columnAnrede             = "Anrede";
    public static final String columnName1              = "Name1";
    public static final String columnName2              = "Name2";
    public static final String columnName3              = "Name3";
    public static final String columnStrasse            = "Strasse";
    public static final String columnPLZ                = "PLZ";
    public static final String columnOrt                = "Ort";
    public static final String columnRegion             = "Region";
    public static final String columnURL                = "URL";
    public static final String columnLaendergruppe      = "Laendergruppe";
    public static final String columnAnsprechpartnerID  = "AnsprechpartnerID";
    public static final String columnBemerkung          = "Bemerkung";
    public static final String columnAktenzeichen       = "Aktenzeichen";
    public static final String columnDebitorNr          = "DebitorNr";
    public static final String columnPLZPostfach        = "PLZPostfach";
    public static final String columnPostfach           = "Postfach";
    public static final String columnKreditorNr         = "KreditorNr";

    /**
     * Each accessor pair only reads or replaces one field, with no validation. Strings are stored
     * by reference, which is harmless because they are immutable.
     */
    public String getSessionString() { return mSessionString; }
    public void setSessionString(String p_SessionString) { mSessionString = p_SessionString; }

    public String getIPAddress() { return mIPAddress; }
    public void setIPAddress(String p_IPAddress) { mIPAddress = p_IPAddress; }

    public long getSchuldnerID() { return mSchuldnerID; }
    public void setSchuldnerID(long p_SchuldnerID) { mSchuldnerID = p_SchuldnerID; }

    public String getCrefonr() { return mCrefonr; }
    public void setCrefonr(String p_Crefonr) { mCrefonr = p_Crefonr; }

    public String getLand() { return mLand; }
    public void setLand(String p_Land) { mLand = p_Land; }

    public int getRechtsform() { return mRechtsform; }
    public void setRechtsform(int p_Rechtsform) { mRechtsform = p_Rechtsform; }

    /**
     * GebDatum is a String whose format is whatever the caller supplies. Nothing here parses or
     * checks it.
     */
    public String getGebDatum() { return mGebDatum; }
    public void setGebDatum(String p_GebDatum) { mGebDatum = p_GebDatum; }

    public int getGeschlecht() { return mGeschlecht; }
    public void setGeschlecht(int p_Geschlecht) { mGeschlecht = p_Geschlecht; }

    public int getAnrede() { return mAnrede; }
    public void setAnrede(int p_Anrede) { mAnrede = p_Anrede; }

    public String getName1() { return mName1; }
    public void setName1(String p_Name1) { mName1 = p_Name1; }

    public String getName2() { return mName2; }
    public void setName2(String p_Name2) { mName2 = p_Name2; }

    public String getName3() { return mName3; }
    public void setName3(String p_Name3) { mName3 = p_Name3; }

    public String getStrasse() { return mStrasse; }
    public void setStrasse(String p_Strasse) { mStrasse = p_Strasse; }

    public String getPLZ() { return mPLZ; }
    public void setPLZ(String p_PLZ) { mPLZ = p_PLZ; }

    public String getOrt() { return mOrt; }
    public void setOrt(String p_Ort) { mOrt = p_Ort; }

    public String getRegion() { return mRegion; }
    public void setRegion(String p_Region) { mRegion = p_Region; }

    public String getURL() { return mURL; }
    public void setURL(String p_URL) { mURL = p_URL; }

    public int getLaendergruppe() { return mLaendergruppe; }
    public void setLaendergruppe(int p_Laendergruppe) { mLaendergruppe = p_Laendergruppe; }

    public long getAnsprechpartnerID() { return mAnsprechpartnerID; }
    /**
     * Spread over several lines but behaves like the one-line setters: it stores the value
     * unchanged.
     */
    public void setAnsprechpartnerID(long p_AnsprechpartnerID) {
        mAnsprechpartnerID = p_AnsprechpartnerID;
    }

    public String getBemerkung() { return mBemerkung; }
    public void setBemerkung(String p_Bemerkung) { mBemerkung = p_Bemerkung; }

    public String getAktenzeichen() { return mAktenzeichen; }
    public void setAktenzeichen(String p_Aktenzeichen) { mAktenzeichen = p_Aktenzeichen; }

    public String getDebitorNr() { return mDebitorNr; }
    public void setDebitorNr(String p_DebitorNr) { mDebitorNr = p_DebitorNr; }

    public String getPLZPostfach() { return mPLZPostfach; }
    public void setPLZPostfach(String p_PLZPostfach) { mPLZPostfach = p_PLZPostfach; }

    public String getPostfach() { return mPostfach; }
    public void setPostfach(String p_Postfach) { mPostfach = p_Postfach; }

    /**
     * KreditorNr and DebitorNr are independent Strings, so setting one leaves the other as it was.
     */
    public String getKreditorNr() { return mKreditorNr; }
    public void setKreditorNr(String p_KreditorNr) { mKreditorNr = p_KreditorNr; }

    /**
     * The setter comes before the getter, but the pair stores the value named by columnHistoryID
     * like any other field.
     */
    public void setHistoryID(long p_HistoryID) { mHistoryID = p_HistoryID; }
    public long getHistoryID() { return mHistoryID; }

}
