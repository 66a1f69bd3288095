/*
 * Holds one record keyed by its own KonditionenID and an AuftragID, as mutable fields with
 * accessors and column-name constants. Unset longs and the int Waehrung start at their type's
 * MIN_VALUE, and unset Strings and Doubles start at null. isEqual compares all data fields. The
 * static isNotNull reports whether any of them holds content. The session string and IP address
 * take part in neither method and have no column constant.
 */
package com.calvalia.server.aia.customdata;

public class _Konditionen {
    private String mSessionString       = null;
    private String mIPAddress           = null;
    private long   mHistoryID           = Long.MIN_VALUE;
    private long   mKonditionenID       = Long.MIN_VALUE;
    private long   mAuftragID           = Long.MIN_VALUE;
    private String mKonditionsArt       = null;
    private String mBVEP_KZ             = null;
    /**
     * ForderungAb and Wert are boxed Doubles, so null can mean unset. isNotNull counts a value of
     * 0.0 as content.
     */
    private Double mForderungAb         = null;
    private Double mWert                = null;
    /**
     * Waehrung is an int code starting at Integer.MIN_VALUE. isNotNull counts it only when it is
     * above zero.
     */
    private int    mWaehrung            = Integer.MIN_VALUE;

    public static final String columnHistoryID         = "HistoryID";
    public static final String columnKonditionenID     = "KonditionenID";
    public static final String columnAuftragID         = "AuftragID";
    public static final String columnKonditionsArt     = "KonditionsArt";
    public static final String columnBVEP_KZ           = "BVEP_KZ";
    public static final String columnForderungAb       = "ForderungAb";
    public static final String columnWert              = "Wert";
    public static final String columnWaehrung          = "Waehrung";

    public String getSessionString() { return mSessionString; }
    public void setSessionString(String p_SessionString) { mSessionString = p_SessionString; }

    public String getIPAddress() { return mIPAddress; }
    public void setIPAddress(String p_IPAddress) { mIPAddress = p_IPAddress; }

    public long getHistoryID() { return mHistoryID; }
    public void setHistoryID(long p_HistoryID) { mHistoryID = p_HistoryID; }

    public long getKonditionenID() { return mKonditionenID; }
    public void setKonditionenID(long p_KonditionenID) { mKonditionenID = p_KonditionenID; }

    public long getAuftragID() { return mAuftragID; }
    public void setAuftragID(long p_AuftragID) { mAuftragID = p_AuftragID; }

    public String getKonditionsArt() { return mKonditionsArt; }
    public void setKonditionsArt(String p_KonditionsArt) { mKonditionsArt = p_KonditionsArt; }

    public String getBVEP_KZ() { return mBVEP_KZ; }
    public void setBVEP_KZ(String p_BVEP_KZ) { mBVEP_KZ = p_BVEP_KZ; }

    public Double getForderungAb() { return mForderungAb; }
    public void setForderungAb(Double p_ForderungAb) { mForderungAb = p_ForderungAb; }

    public Double getWert() { return mWert; }
    public void setWert(Double p_Wert) { mWert = p_Wert; }

    public int getWaehrung() { return mWaehrung; }
    public void setWaehrung(int p_Waehrung) { mWaehrung = p_Waehrung; }

    /**
     * Returns false at the first differing field and true only when every data field matches. Two
     * freshly created records are equal because their sentinels and nulls are identical.
     */
    public boolean isEqual(_Konditionen p_Konditionen) {
        if (p_Konditionen == null) return false;

        if (mHistoryID != p_Konditionen.getHistoryID()) return false;
        if (mKonditionenID != p_Konditionen.getKonditionenID()) return false;
        if (mAuftragID != p_Konditionen.getAuftragID()) return false;

        // A null String matches only null. Otherwise the case-sensitive String.equals decides.
        if (mKonditionsArt == null) {
            if (p_Konditionen.getKonditionsArt() != null) return false;
        } else if (!mKonditionsArt.equals(p_Konditionen.getKonditionsArt())) return false;

        if (mBVEP_KZ == null) {
            if (p_Konditionen.getBVEP_KZ() != null) return false;
        } else if (!mBVEP_KZ.equals(p_Konditionen.getBVEP_KZ())) return false;

        // compareTo is used instead of ==, so NaN equals NaN while 0.0 and -0.0 differ. A null on
        // one side only is a mismatch.
        if (mForderungAb == null) {
            if (p_Konditionen.getForderungAb() != null) return false;
        } else if (p_Konditionen.getForderungAb() == null || mForderungAb.compareTo(p_Konditionen.getForderungAb()) != 0) return false;

        if (mWert == null) {
            if (p_Konditionen.getWert() != null) return false;
        } else if (p_Konditionen.getWert() == null || mWert.compareTo(p_Konditionen.getWert()) != 0) return false;

        // Waehrung is compared as a primitive int, so two records that both left it unset match on
        // Integer.MIN_VALUE.
        if (mWaehrung != p_Konditionen.getWaehrung()) return false;

        return true;
    }

    /**
     * Static, so null input returns false. It returns true at the first field holding content.
     * Example: a record whose only set field is Waehrung 1 gives true, and one whose only set
     * field is KonditionenID 0 gives false, because the check requires a value above zero.
     */
    public static boolean isNotNull(_Konditionen p_Konditionen) {
        if (p_Konditionen == null) return false;

        // Pruefe, ob ueberhaupt Daten gefuellt sind
        if (p_Konditionen.getHistoryID() > 0) return true;
        if (p_Konditionen.getKonditionenID() > 0) return true;
        if (p_Konditionen.getAuftragID() > 0) return true;
        // An empty String counts as unset like null, so a KonditionsArt of "" alone leaves the
        // result false.
        if (p_Konditionen.getKonditionsArt() != null && p_Konditionen.getKonditionsArt().length() > 0) return true;
        if (p_Konditionen.getBVEP_KZ() != null && p_Konditionen.getBVEP_KZ().length() > 0) return true;
        if (p_Konditionen.getForderungAb() != null) return true;
        if (p_Konditionen.getWert() != null) return true;
        if (p_Konditionen.getWaehrung() > 0) return true;

        return false;
    }
}
