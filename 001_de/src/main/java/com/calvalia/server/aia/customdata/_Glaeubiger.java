/*
 * Holds one record of identifier, name, address and flag values as mutable fields, each with a
 * getter and setter, plus a column-name constant for each persisted field. Long and int fields
 * start at their type's MIN_VALUE and Strings at null until a setter runs, so those values
 * separate never-set from a real value. Unlike _Forderung and _Konditionen, it has no equality or
 * emptiness check, so callers that need one must compare or test the fields themselves.
 */
package com.calvalia.server.aia.customdata;

/**
 * The only constructor is the default one. A caller builds a record by creating it and calling
 * setters, and any field left untouched keeps its sentinel.
 */
public class _Glaeubiger {
    /**
     * Session string and IP address have accessors but no column constant, so they sit outside the
     * set of named columns below.
     */
    private String mSessionString               = null;
    private String mIPAddress                   = null;
    /**
     * Long.MIN_VALUE lies far below any positive ID, so a getter that returns it shows the setter
     * was never called for that field.
     */
    private long   mHistoryID                   = Long.MIN_VALUE;
    private long   mGlaeubigerID                = Long.MIN_VALUE;
    /**
     * CLZ and MTGNR are plain Strings. Their setters store whatever they receive, including null
     * or "", and apply no format check.
     */
    private String mCLZ                         = null;
    private String mMTGNR                       = null;
    private String mLand                        = null;
    /**
     * Rechtsform, Geschlecht and Anrede are int codes starting at Integer.MIN_VALUE. The class
     * holds no list of valid codes, so any int is accepted.
     */
    private int    mRechtsform                  = Integer.MIN_VALUE;
    private String mGebDatum                    = null;
    private int    mGeschlecht                  = Integer.MIN_VALUE;
    private int    mAnrede                      = Integer.MIN_VALUE;
    private String mName1                       = null;
    private String mName2                       = null;
    private String mName3                       = null;
    private String mStrasse                     = null;
    private String mPLZ                         = null;
    private String mOrt                         = null;
    private String mRegion                      = null;
    private String mURL                         = null;
    /**
     * Laendergruppe is also an int code with the same sentinel. A caller must test for
     * Integer.MIN_VALUE before treating it as a real code.
     */
    private int    mLaendergruppe               = Integer.MIN_VALUE;
    /**
     * Holds Long.MIN_VALUE until setAnsprechpartnerID runs, so zero is a distinct, explicitly
     * stored value.
     */
    private long   mAnsprechpartnerID           = Long.MIN_VALUE;
    private String mBemerkung                   = null;
    private String mAktenzeichen                = null;
    private String mDebitorNr                   = null;
    private String mPLZPostfach                 = null;
    private String mPostfach                    = null;
    /**
     * The Ist* flags are Strings, not booleans, so null is a possible state alongside whatever
     * values callers store. Nothing here converts or checks them.
     */
    private String mIstDirektkunde              = null;
    private String mKreditorNr                  = null;
    private String mIstBasiskunde               = null;
    private String mIstGrosskunde               = null;
    /**
     * The three numbered IstPreismodellInstanz fields are independent, so setting one leaves the
     * other two unchanged.
     */
    private String mIstPreismodellInstanz1      = null;
    private String mIstPreismodellInstanz2      = null;
    private String mIstPreismodellInstanz3      = null;

    /**
     * Each constant equals its field's name. The HistoryID column string is the same as in the
     * other records of this package.
     */
    public static final String columnHistoryID                  = "HistoryID";
    public static final String columnGlaeubigerID               = "GlaeubigerID";
    public static final String columnCLZ                        = "CLZ";
    public static final String columnMTGNR                      = "MTGNR";
    public static final String columnLand                       = "Land";
    public static final String columnRechtsform                 = "Rechtsform";
    public static final String columnGebDatum                   = "GebDatum";
    public static final String columnGeschlecht                 = "Geschlecht";
    public static final String columnAnrede                     = "Anrede";
    public static final String columnName1                      = "Name1";
    public static final String columnName2                      = "Name2";
    public static final String columnName3                      = "Name3";
    public static final String columnStrasse                    = "Strasse";
    public static final String columnPLZ                        = "PLZ";
    public static final String columnOrt                        = "Ort";
    public static final String columnRegion                     = "Region";
    public static final String columnURL                        = "URL";
    public static final String columnLaendergruppe              = "Laendergruppe";
    public static final String columnAnsprechpartnerID          = "AnsprechpartnerID";
    public static final String columnBemerkung                  = "Bemerkung";
    public static final String columnAktenzeichen               = "Aktenzeichen";
    public static final String columnDebitorNr                  = "DebitorNr";
    public static final String columnPLZPostfach                = "PLZPostfach";
    public static final String columnPostfach                   = "Postfach";
    public static final String columnIstDirektkunde             = "IstDirektkunde";
    public static final String columnKreditorNr                 = "KreditorNr";
    public static final String columnIstBasiskunde              = "IstBasiskunde";
    public static final String columnIstGrosskunde              = "IstGrosskunde";
    public static final String columnIstPreismodellInstanz1     = "IstPreismodellInstanz1";
    public static final String columnIstPreismodellInstanz2     = "IstPreismodellInstanz2";
    public static final String columnIstPreismodellInstanz3     = "IstPreismodellInstanz3";

    /**
     * Each accessor pair only reads or replaces one field, with no validation. A String passed in
     * is stored as the same reference, which cannot cause surprises because Strings are immutable.
     */
    public String getSessionString() { return mSessionString; }
    public void setSessionString(String p_SessionString) { mSessionString = p_SessionString; }

    public String getIPAddress() { return mIPAddress; }
    public void setIPAddress(String p_IPAddress) { mIPAddress = p_IPAddress; }

    public long getGlaeubigerID() { return mGlaeubigerID; }
    public void setGlaeubigerID(long p_GlaeubigerID) { mGlaeubigerID = p_GlaeubigerID; }

    public String getCLZ() { return mCLZ; }
    public void setCLZ(String p_CLZ) { mCLZ = p_CLZ; }

    public String getMTGNR() { return mMTGNR; }
    public void setMTGNR(String p_MTGNR) { mMTGNR = p_MTGNR; }

    public String getLand() { return mLand; }
    public void setLand(String p_Land) { mLand = p_Land; }

    public int getRechtsform() { return mRechtsform; }
    public void setRechtsform(int p_Rechtsform) { mRechtsform = p_Rechtsform; }

    /**
     * GebDatum is a String, so its date format is whatever the caller supplies. Nothing in this
     * class parses or checks it.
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
    public void setAnsprechpartnerID(long p_AnsprechpartnerID) { mAnsprechpartnerID = p_AnsprechpartnerID; }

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

    public String getIstDirektkunde() { return mIstDirektkunde; };
    public void setIstDirektkunde(String p_IstDirektkunde) { mIstDirektkunde = p_IstDirektkunde; };

    public String getKreditorNr() { return mKreditorNr; }
    public void setKreditorNr(String p_KreditorNr) { mKreditorNr = p_KreditorNr; }

    public String getIstBasiskunde() { return mIstBasiskunde; }
    public void setIstBasiskunde(String p_IstBasiskunde) { mIstBasiskunde = p_IstBasiskunde; }

    public String getIstGrosskunde() { return mIstGrosskunde; }
    public void setIstGrosskunde(String p_IstGrosskunde) { mIstGrosskunde = p_IstGrosskunde; }

    /**
     * All three setters share the parameter name p_IstPreismodellInstanz, but each one writes only
     * its own numbered field.
     */
    public String getIstPreismodellInstanz1() { return mIstPreismodellInstanz1; }
    public void setIstPreismodellInstanz1(String p_IstPreismodellInstanz) { mIstPreismodellInstanz1 = p_IstPreismodellInstanz; }

    public String getIstPreismodellInstanz2() { return mIstPreismodellInstanz2; }
    public void setIstPreismodellInstanz2(String p_IstPreismodellInstanz) { mIstPreismodellInstanz2 = p_IstPreismodellInstanz; }

    public String getIstPreismodellInstanz3() { return mIstPreismodellInstanz3; }
    public void setIstPreismodellInstanz3(String p_IstPreismodellInstanz) { mIstPreismodellInstanz3 = p_IstPreismodellInstanz; }


    /**
     * The setter comes before the getter here, but the pair works like every other pair and stores
     * the value whose column is columnHistoryID.
     */
    public void setHistoryID(long p_HistoryID) { mHistoryID = p_HistoryID; }
    public long getHistoryID() { return mHistoryID; }

}
