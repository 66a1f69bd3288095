/*
 * Holds one record as mutable fields, each with a getter and setter, plus a column-name constant
 * for every field except session string and IP address. Unset values are marked by sentinels: the
 * long IDs and the int Typ start at their type's MIN_VALUE, and Strings and Doubles start at null.
 * isEqual compares two records field by field. The static isNotNull reports whether any data field
 * holds content. Neither method looks at the session string or the IP address.
 */
package com.calvalia.server.aia.customdata;

/**
 * The only constructor is the default one, so every new record starts with all sentinels and is
 * filled through the setters.
 */
public class _Forderung {
    /**
     * Session string and IP address travel with the record, but isEqual, isNotNull and the column
     * constants all leave them out.
     */
    private String mSessionString       = null;
    private String mIPAddress           = null;
    /**
     * Long.MIN_VALUE marks an ID that was never set. isNotNull counts an ID only when it is above
     * zero, so this sentinel, zero and negative values all read as empty.
     */
    private long   mHistoryID           = Long.MIN_VALUE;
    private long   mForderungID         = Long.MIN_VALUE;
    private long   mAuftragID           = Long.MIN_VALUE;
    private String mForderungNr         = null;
    private int    mTyp                 = Integer.MIN_VALUE;
    /**
     * Betrag and Zinssatz are boxed Doubles, so null can mean unset. isNotNull counts any non-null
     * value as content, 0.0 included.
     */
    private Double mBetrag              = null;
    private String mEingangsdatum       = null;
    private Double mZinssatz            = null;
    private String mGrund               = null;
    private String mRechnungsdatum      = null;
    private String mFaelligkeitsdatum   = null;

    /**
     * Each constant names its column with the field's own name, except ForderungNr, which maps to
     * "Forderung_Nr" with an underscore.
     */
    public static final String columnHistoryID         = "HistoryID";
    public static final String columnForderungID       = "ForderungID";
    public static final String columnAuftragID         = "AuftragID";
    public static final String columnForderungNr       = "Forderung_Nr";
    public static final String columnTyp               = "Typ";
    public static final String columnBetrag            = "Betrag";
    public static final String columnEingangsdatum     = "Eingangsdatum";
    public static final String columnZinssatz          = "Zinssatz";
    public static final String columnGrund             = "Grund";
    public static final String columnRechnungsdatum    = "Rechnungsdatum";
    public static final String columnFaelligkeitsdatum = "Faelligkeitsdatum";

    public String getSessionString() { return mSessionString; }
    public void setSessionString(String p_SessionString) { mSessionString = p_SessionString; }

    public String getIPAddress() { return mIPAddress; }
    public void setIPAddress(String p_IPAddress) { mIPAddress = p_IPAddress; }

    public long getHistoryID() { return mHistoryID; }
    public void setHistoryID(long p_HistoryID) { mHistoryID = p_HistoryID; }

    public long getForderungID() { return mForderungID; }
    public void setForderungID(long p_ForderungID) { mForderungID = p_ForderungID; }

    public long getAuftragID() { return mAuftragID; }
    public void setAuftragID(long p_AuftragID) { mAuftragID = p_AuftragID; }

    public String getForderungNr() { return mForderungNr; }
    public void setForderungNr(String p_ForderungNr) { mForderungNr = p_ForderungNr; }

    public int getTyp() { return mTyp; }
    public void setTyp(int p_Typ) { mTyp = p_Typ; }

    public Double getBetrag() { return mBetrag; }
    public void setBetrag(Double p_Betrag) { mBetrag = p_Betrag; }

    public String getEingangsdatum() { return mEingangsdatum; }
    public void setEingangsdatum(String p_Eingangsdatum) { mEingangsdatum = p_Eingangsdatum; }

    public Double getZinssatz() { return mZinssatz; }
    public void setZinssatz(Double p_Zinssatz) { mZinssatz = p_Zinssatz; }

    public String getGrund() { return mGrund; }
    public void setGrund(String p_Grund) { mGrund = p_Grund; }

    public String getRechnungsdatum() { return mRechnungsdatum; }
    public void setRechnungsdatum(String p_Rechnungsdatum) { mRechnungsdatum = p_Rechnungsdatum; }

    public String getFaelligkeitsdatum() { return mFaelligkeitsdatum; }
    public void setFaelligkeitsdatum(String p_Faelligkeitsdatum) { mFaelligkeitsdatum = p_Faelligkeitsdatum; }

    /**
     * Returns false at the first field that differs and true only when every data field matches.
     * Two freshly created records are equal because their sentinels and nulls match.
     */
    public boolean isEqual(_Forderung p_Forderung) {
        if (p_Forderung == null) return false;

        if (mHistoryID != p_Forderung.getHistoryID()) return false;
        if (mForderungID != p_Forderung.getForderungID()) return false;
        if (mAuftragID != p_Forderung.getAuftragID()) return false;

        // A null String matches only null. Otherwise String.equals decides, so the comparison is
        // case-sensitive.
        if (mForderungNr == null) {
            if (p_Forderung.getForderungNr() != null) return false;
        } else if (!mForderungNr.equals(p_Forderung.getForderungNr())) return false;

        if (mTyp != p_Forderung.getTyp()) return false;
        // Doubles are compared with compareTo rather than ==. As a result NaN equals NaN, while
        // 0.0 and -0.0 count as different. A null on one side only is a mismatch.
        if (mBetrag == null) {
            if (p_Forderung.getBetrag() != null) return false;
        } else if (p_Forderung.getBetrag() == null || mBetrag.compareTo(p_Forderung.getBetrag()) != 0) return false;

        if (mEingangsdatum == null) {
            if (p_Forderung.getEingangsdatum() != null) return false;
        } else if (!mEingangsdatum.equals(p_Forderung.getEingangsdatum())) return false;

        if (mZinssatz == null) {
            if (p_Forderung.getZinssatz() != null) return false;
        } else if (p_Forderung.getZinssatz() == null || mZinssatz.compareTo(p_Forderung.getZinssatz()) != 0) return false;

        if (mGrund == null) {
            if (p_Forderung.getGrund() != null) return false;
        } else if (!mGrund.equals(p_Forderung.getGrund())) return false;

        if (mRechnungsdatum == null) {
            if (p_Forderung.getRechnungsdatum() != null) return false;
        } else if (!mRechnungsdatum.equals(p_Forderung.getRechnungsdatum())) return false;

        if (mFaelligkeitsdatum == null) {
            if (p_Forderung.getFaelligkeitsdatum() != null) return false;
        } else if (!mFaelligkeitsdatum.equals(p_Forderung.getFaelligkeitsdatum())) return false;

        return true;
    }

    /**
     * Static, so it accepts null and returns false for it. It returns true at the first field
     * holding content: an ID or Typ above zero, a non-empty String, or a non-null Double. Example:
     * a record whose only set field is AuftragID 0 gives false, and one with only Betrag 0.0 gives
     * true.
     */
    public static boolean isNotNull(_Forderung p_Forderung) {
        if (p_Forderung == null) return false;

        // Pruefe, ob ueberhaupt Daten gefuellt sind
        if (p_Forderung.getHistoryID() > 0) return true;
        if (p_Forderung.getForderungID() > 0) return true;
        if (p_Forderung.getAuftragID() > 0) return true;
        // An empty String counts as unset just like null, so a ForderungNr of "" on its own leaves
        // the result false.
        if (p_Forderung.getForderungNr() != null && p_Forderung.getForderungNr().length() > 0) return true;
        if (p_Forderung.getTyp() > 0) return true;
        if (p_Forderung.getBetrag() != null) return true;
        if (p_Forderung.getEingangsdatum() != null && p_Forderung.getEingangsdatum().length() > 0) return true;
        if (p_Forderung.getZinssatz() != null) return true;
        if (p_Forderung.getGrund() != null && p_Forderung.getGrund().length() > 0) return true;
        if (p_Forderung.getRechnungsdatum() != null && p_Forderung.getRechnungsdatum().length() > 0) return true;
        if (p_Forderung.getFaelligkeitsdatum() != null && p_Forderung.getFaelligkeitsdatum().length() > 0) return true;

        return false;
    }
}
