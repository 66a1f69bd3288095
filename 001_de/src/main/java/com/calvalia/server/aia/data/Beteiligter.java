/*
 * Holds one participant record: identifiers, name and address fields, coded int fields,
 * customer-type flags, three price-model flags, a contact-person id and an optional
 * Ansprechpartner object. Unset long and int fields start at MIN_VALUE, strings at null and flags
 * at false. isEqual compares two records field by field and skips session, IP address, the contact
 * object and some flags. The static isNotNull reports whether any identifier, text or coded field
 * counts as filled. The class does not override equals or hashCode, so collections and == still
 * work by object identity.
 */
package com.calvalia.server.aia.data;

public class Beteiligter
{

    // Tabelle Beteiligter
    private String       mSessionString    = null; // aktueller Sessionstring
    /**
     * Session string and IP address travel with the record but are read by neither isEqual nor
     * isNotNull, so they never make two records differ or a record count as filled.
     */
    private String       mIPAddress        = null;

    /**
     * MIN_VALUE marks an unset number. isEqual compares the raw values, so an unset field
     * (MIN_VALUE) differs from one set to 0. isNotNull counts only values above 0, so 0, negatives
     * and MIN_VALUE all count as unset there.
     */
    private long         mID               = Long.MIN_VALUE;
    private String       mKreditorenNr     = null;
    private String       mCLZ              = null;
    private String       mMTGNR            = null;
    private String       mCrefo            = null;
    private String       mLand             = null;
    private int          mRechtsform       = Integer.MIN_VALUE;
    private String       mGebDatum         = null;
    private int          mGeschlecht       = Integer.MIN_VALUE;
    private int          mAnrede           = Integer.MIN_VALUE;
    private String       mName1            = null;
    private String       mName2            = null;
    private String       mName3            = null;
    private String       mStrasse          = null;
    private String       mPLZ              = null;
    private String       mOrt              = null;
    private String       mRegion           = null;
    private String       mURL              = null;
    private int          mLaendergruppe    = Integer.MIN_VALUE;
    /**
     * The contact id is held apart from mAnsprechPartner; setting one never updates the other.
     * isEqual and isNotNull look only at this id.
     */
    private long         mAnsprechpartnerID = Long.MIN_VALUE;
    private String       mBemerkung        = null;
    private String       mAktenzeichen     = null;
    private String       mDebitorNr        = null;
    private String       mPLZPostfach      = null;
    private String       mPostfach         = null;
    private int          mMitgliedsStatus  = Integer.MIN_VALUE;
    /**
     * Flags default to false. isNotNull reads none of the flags, so a record whose only change is
     * a flag set to true still counts as empty.
     */
    private boolean      mIstVC            = false;
    private boolean      mIstDirektkunde   = false;
    private boolean      mIstBasiskunde    = false;
    private boolean      mIstGrosskunde    = false;
    private boolean      mIstGLV           = false;
    private boolean      mIstKOR           = false;

    // Ansprechpartner
    private Ansprechpartner mAnsprechPartner = null;

    // Preismodelle
    private boolean       mIstPreismodellInstanz1 = false;
    private boolean       mIstPreismodellInstanz2 = false;
    private boolean       mIstPreismodellInstanz3 = false;


    public String getSessionString()
    {
        return mSessionString;
    }


    public void setSessionString(String sessionString)
    {
        mSessionString = sessionString;
    }


    public String getIPAddress()
    {
        return mIPAddress;
    }


    public void setIPAddress(String ipaddress)
    {
        mIPAddress = ipaddress;
    }


    /**
     * Returns Long.MIN_VALUE until setID has been called.
     */
    public long getID()
    {
        return mID;
    }


    public void setID(long id)
    {
        mID = id;
    }


    public String getKreditorenNr()
    {
        return mKreditorenNr;
    }


    public void setKreditorenNr(String kreditorenNr)
    {
        mKreditorenNr = kreditorenNr;
    }


    public String getCLZ()
    {
        return mCLZ;
    }


    public void setCLZ(String clz)
    {
        mCLZ = clz;
    }


    public String getMTGNR()
    {
        return mMTGNR;
    }


    public void setMTGNR(String mtgnr)
    {
        mMTGNR = mtgnr;
    }


    public String getCrefo()
    {
        return mCrefo;
    }


    public void setCrefo(String crefo)
    {
        mCrefo = crefo;
    }


    public String getLand()
    {
        return mLand;
    }


    public void setLand(String land)
    {
        mLand = land;
    }


    public int getRechtsform()
    {
        return mRechtsform;
    }


    public void setRechtsform(int rechtsform)
    {
        mRechtsform = rechtsform;
    }


    public String getGebDatum()
    {
        return mGebDatum;
    }


    public void setGebDatum(String gebDatum)
    {
        mGebDatum = gebDatum;
    }


    public int getGeschlecht()
    {
        return mGeschlecht;
    }


    public void setGeschlecht(int geschlecht)
    {
        mGeschlecht = geschlecht;
    }


    public int getAnrede()
    {
        return mAnrede;
    }


    public void setAnrede(int anrede)
    {
        mAnrede = anrede;
    }


    public String getName1()
    {
        return mName1;
    }


    public void setName1(String name1)
    {
        mName1 = name1;
    }


    public String getName2()
    {
        return mName2;
    }


    public void setName2(String name2)
    {
        mName2 = name2;
    }


    public String getName3()
    {
        return mName3;
    }


    public void setName3(String name3)
    {
        mName3 = name3;
    }


    public String getStrasse()
    {
        return mStrasse;
    }


    public void setStrasse(String strasse)
    {
        mStrasse = strasse;
    }


    public String getPLZ()
    {
        return mPLZ;
    }


    public void setPLZ(String plz)
    {
        mPLZ = plz;
    }


    public String getOrt()
    {
        return mOrt;
    }


    public void setOrt(String ort)
    {
        mOrt = ort;
    }


    public String getRegion()
    {
        return mRegion;
    }


    public void setRegion(String region)
    {
        mRegion = region;
    }


    public String getURL()
    {
        return mURL;
    }


    public void setURL(String url)
    {
        mURL = url;
    }


    public int getLaendergruppe()
    {
        return mLaendergruppe;
    }


    public void setLaendergruppe(int laendergruppe)
    {
        mLaendergruppe = laendergruppe;
    }


    public long getAnsprechpartnerID()
    {
        return mAnsprechpartnerID;
    }


    public void setAnsprechpartnerID(long ansprechpartnerID)
    {
        mAnsprechpartnerID = ansprechpartnerID;
    }


    public String getBemerkung()
    {
        return mBemerkung;
    }


    public void setBemerkung(String bemerkung)
    {
        mBemerkung = bemerkung;
    }


    public String getAktenzeichen()
    {
        return mAktenzeichen;
    }


    public void setAktenzeichen(String aktenzeichen)
    {
        mAktenzeichen = aktenzeichen;
    }


    public String getDebitorNr()
    {
        return mDebitorNr;
    }


    public void setDebitorNr(String debitorNr)
    {
        mDebitorNr = debitorNr;
    }


    public String getPLZPostfach()
    {
        return mPLZPostfach;
    }


    public void setPLZPostfach(String plzpostfach)
    {
        mPLZPostfach = plzpostfach;
    }


    public String getPostfach()
    {
        return mPostfach;
    }


    public void setPostfach(String postfach)
    {
        mPostfach = postfach;
    }


    public int getMitgliedsStatus()
    {
        return mMitgliedsStatus;
    }


    public void setMitgliedsStatus(int mitgliedsStatus)
    {
        mMitgliedsStatus = mitgliedsStatus;
    }


    public boolean isIstVC()
    {
        return mIstVC;
    }


    public void setIstVC(boolean istVC)
    {
        mIstVC = istVC;
    }


    public boolean isIstDirektkunde()
    {
        return mIstDirektkunde;
    }


    public void setIstDirektkunde(boolean istDirektkunde)
    {
        mIstDirektkunde = istDirektkunde;
    }


    public boolean isIstBasiskunde()
    {
        return mIstBasiskunde;
    }


    public void setIstBasiskunde(boolean istBasiskunde)
    {
        mIstBasiskunde = istBasiskunde;
    }


    public boolean isIstGrosskunde()
    {
        return mIstGrosskunde;
    }


    public void setIstGrosskunde(boolean istGrosskunde)
    {
        mIstGrosskunde = istGrosskunde;
    }


    public boolean isIstGLV()
    {
        return mIstGLV;
    }


    public void setIstGLV(boolean istGLV)
    {
        mIstGLV = istGLV;
    }


    public boolean isIstKOR()
    {
        return mIstKOR;
    }


    public void setIstKOR(boolean istKOR)
    {
        mIstKOR = istKOR;
    }


    public Ansprechpartner getAnsprechPartner()
    {
        return mAnsprechPartner;
    }


    public void setAnsprechPartner(Ansprechpartner ansprechPartner)
    {
        mAnsprechPartner = ansprechPartner;
    }


    public boolean isIstPreismodellInstanz1()
    {
        return mIstPreismodellInstanz1;
    }


    public void setIstPreismodellInstanz1(boolean istPreismodellInstanz1)
    {
        mIstPreismodellInstanz1 = istPreismodellInstanz1;
    }


    public boolean isIstPreismodellInstanz2()
    {
        return mIstPreismodellInstanz2;
    }


    public void setIstPreismodellInstanz2(boolean istPreismodellInstanz2)
    {
        mIstPreismodellInstanz2 = istPreismodellInstanz2;
    }


    public boolean isIstPreismodellInstanz3()
    {
        return mIstPreismodellInstanz3;
    }


    public void setIstPreismodellInstanz3(boolean istPreismodellInstanz3)
    {
        mIstPreismodellInstanz3 = istPreismodellInstanz3;
    }


    /**
     * Vergleicht die Felder des Beteiligten; Session, IP-Adresse,
     * Ansprechpartner, IstVC, IstGLV und IstKOR werden nicht verglichen.
     *
     * @param param
     * @return
     */
    public boolean isEqual(Beteiligter param)
    {
        // A null argument is never equal, even when this record is itself empty. isEqual is a
        // separate method and not an equals override, so HashSet, HashMap and List.contains ignore
        // it.
        if (param == null)
        {
            return false;
        }

        // Comparing the primitive id first rejects records with different ids before any string
        // comparisons run.
        if (mID != param.getID())
        {
            return false;
        }

        // The same null-safe pattern is used for every string field: both null counts as equal,
        // and null against a value counts as different. String.equals is exact and case-sensitive,
        // so "" differs from null and "Berlin" differs from "berlin", even though isNotNull treats
        // "" like null.
        if (mKreditorenNr == null)
        {
            if (param.getKreditorenNr() != null) return false;
        }
        else if (!mKreditorenNr.equals(param.getKreditorenNr())) return false;

        if (mCLZ == null)
        {
            if (param.getCLZ() != null) return false;
        }
        else if (!mCLZ.equals(param.getCLZ())) return false;

        if (mMTGNR == null)
        {
            if (param.getMTGNR() != null) return false;
        }
        else if (!mMTGNR.equals(param.getMTGNR())) return false;

        if (mCrefo == null)
        {
            if (param.getCrefo() != null) return false;
        }
        else if (!mCrefo.equals(param.getCrefo())) return false;

        if (mLand == null)
        {
            if (param.getLand() != null) return false;
        }
        else if (!mLand.equals(param.getLand())) return false;

        // Coded int fields are compared directly. For example, mRechtsform MIN_VALUE on one side
        // and 0 on the other returns false, although isNotNull considers both unset.
        if (mRechtsform != param.getRechtsform()) return false;

        if (mGebDatum == null)
        {
            if (param.getGebDatum() != null) return false;
        }
        else if (!mGebDatum.equals(param.getGebDatum())) return false;

        if (mGeschlecht != param.getGeschlecht()) return false;

        if (mAnrede != param.getAnrede()) return false;

        if (mName1 == null)
        {
            if (param.getName1() != null) return false;
        }
        else if (!mName1.equals(param.getName1())) return false;

        if (mName2 == null)
        {
            if (param.getName2() != null) return false;
        }
        else if (!mName2.equals(param.getName2())) return false;

        if (mName3 == null)
        {
            if (param.getName3() != null) return false;
        }
        else if (!mName3.equals(param.getName3())) return false;

        if (mStrasse == null)
        {
            if (param.getStrasse() != null) return false;
        }
        else if (!mStrasse.equals(param.getStrasse())) return false;

        if (mPLZ == null)
        {
            if (param.getPLZ() != null) return false;
        }
        else if (!mPLZ.equals(param.getPLZ())) return false;

        if (mOrt == null)
        {
            if (param.getOrt() != null) return false;
        }
        else if (!mOrt.equals(param.getOrt())) return false;

        if (mRegion == null)
        {
            if (param.getRegion() != null) return false;
        }
        else if (!mRegion.equals(param.getRegion())) return false;

        if (mURL == null)
        {
            if (param.getURL() != null) return false;
        }
        else if (!mURL.equals(param.getURL())) return false;

        if (mLaendergruppe != param.getLaendergruppe()) return false;

        // Only the contact id is compared. Two records with the same id but different or missing
        // Ansprechpartner objects are still equal here.
        if (mAnsprechpartnerID != param.getAnsprechpartnerID()) return false;

        if (mBemerkung == null)
        {
            if (param.getBemerkung() != null) return false;
        }
        else if (!mBemerkung.equals(param.getBemerkung())) return false;

        if (mAktenzeichen == null)
        {
            if (param.getAktenzeichen() != null) return false;
        }
        else if (!mAktenzeichen.equals(param.getAktenzeichen())) return false;

        if (mDebitorNr == null)
        {
            if (param.getDebitorNr() != null) return false;
        }
        else if (!mDebitorNr.equals(param.getDebitorNr())) return false;

        if (mPLZPostfach == null)
        {
            if (param.getPLZPostfach() != null) return false;
        }
        else if (!mPLZPostfach.equals(param.getPLZPostfach())) return false;

        if (mPostfach == null)
        {
            if (param.getPostfach() != null) return false;
        }
        else if (!mPostfach.equals(param.getPostfach())) return false;

        if (mMitgliedsStatus != param.getMitgliedsStatus()) return false;

        // Only these three customer flags and the three price-model flags below take part; a
        // difference in any of them alone makes the records unequal.
        if (mIstDirektkunde != param.isIstDirektkunde()) return false;

        if (mIstBasiskunde != param.isIstBasiskunde()) return false;

        if (mIstGrosskunde != param.isIstGrosskunde()) return false;

        if (mIstPreismodellInstanz1 != param.isIstPreismodellInstanz1())
            return false;

        if (mIstPreismodellInstanz2 != param.isIstPreismodellInstanz2())
            return false;

        if (mIstPreismodellInstanz3 != param.isIstPreismodellInstanz3())
            return false;

        // Reached only when every compared field matched.
        return true;
    }


    /**
     * Liefert true, wenn der Beteiligte ungleich null ist und mindestens
     * eines seiner Felder gesetzt ist
     *
     * @param param
     * @return
     */
    public static boolean isNotNull(Beteiligter param)
    {
        // Checks run in field order and return on the first filled field; the order affects only
        // how many checks run, never the result.
        if (param == null)
        {
            return false;
        }

        // Ids count only when above 0. A new instance (Long.MIN_VALUE) or an id of 0 falls through
        // to the next checks.
        if (param.getID() > 0)
        {
            return true;
        }

        // A string counts as filled when it is non-null and has length above 0. There is no
        // trimming, so " " counts as filled while "" does not.
        if (param.getKreditorenNr() != null
            && param.getKreditorenNr().length() > 0)
        {
            return true;
        }

        if (param.getCLZ() != null && param.getCLZ().length() > 0)
        {
            return true;
        }

        if (param.getMTGNR() != null && param.getMTGNR().length() > 0)
        {
            return true;
        }

        if (param.getCrefo() != null && param.getCrefo().length() > 0)
        {
            return true;
        }

        if (param.getLand() != null && param.getLand().length() > 0)
        {
            return true;
        }

        // Coded int fields count only when above 0. Rechtsform 0, -1 or the default
        // Integer.MIN_VALUE are all treated as unset.
        if (param.getRechtsform() > 0)
        {
            return true;
        }

        if (param.getGebDatum() != null && param.getGebDatum().length() > 0)
        {
            return true;
        }

        if (param.getGeschlecht() > 0)
        {
            return true;
        }

        if (param.getAnrede() > 0)
        {
            return true;
        }

        if (param.getName1() != null && param.getName1().length() > 0)
        {
            return true;
        }

        if (param.getName2() != null && param.getName2().length() > 0)
        {
            return true;
        }

        if (param.getName3() != null && param.getName3().length() > 0)
        {
            return true;
        }

        if (param.getStrasse() != null && param.getStrasse().length() > 0)
        {
            return true;
        }

        if (param.getPLZ() != null && param.getPLZ().length() > 0)
        {
            return true;
        }

        if (param.getOrt() != null && param.getOrt().length() > 0)
        {
            return true;
        }

        if (param.getRegion() != null && param.getRegion().length() > 0)
        {
            return true;
        }

        if (param.getURL() != null && param.getURL().length() > 0)
        {
            return true;
        }

        if (param.getLaendergruppe() > 0)
        {
            return true;
        }

        // The contact is judged only by its id. A record with an Ansprechpartner object attached
        // but an id of Long.MIN_VALUE is not counted as filled on that basis.
        if (param.getAnsprechpartnerID() > 0)
        {
            return true;
        }

        if (param.getBemerkung() != null && param.getBemerkung().length() > 0)
        {
            return true;
        }

        if (param.getAktenzeichen() != null
            && param.getAktenzeichen().length() > 0)
        {
            return true;
        }

        if (param.getDebitorNr() != null && param.getDebitorNr().length() > 0)
        {
            return true;
        }

        if (param.getPLZPostfach() != null
            && param.getPLZPostfach().length() > 0)
        {
            return true;
        }

        if (param.getPostfach() != null && param.getPostfach().length() > 0)
        {
            return true;
        }

        if (param.getMitgliedsStatus() > 0)
        {
            return true;
        }

        // No checked field was filled. For example, a fresh instance where only setIstVC(true) and
        // setSessionString("x") were called returns false, because flags and session are never
        // read.
        return false;
    }
}
