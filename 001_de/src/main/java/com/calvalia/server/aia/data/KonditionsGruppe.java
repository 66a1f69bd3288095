/*
 * Holds one condition group: its ID, key strings, validity strings, flag strings and an array of
 * KonditionsStaffel entries supplied through setStaffeln, together with column-name constants and
 * session and IP strings. Numeric fields start at MIN_VALUE and object fields at null, so
 * isNotNull treats an unfilled group as empty. isEqual compares the group's own fields in sequence
 * and returns at the first mismatch. It never reads the Staffeln array, the deletion flag,
 * Beschreibung, the session string or the IP, so two groups with different steps can still be
 * equal. mIstZuloeschen is only stored and returned; nothing in the class acts on it.
 */
package com.calvalia.server.aia.data;

public class KonditionsGruppe
{
	private String mSessionString = null;
	private String mIPAddress = null;
	/**
	 * Defaults to false and changes only through setIstZuloeschen. Neither isEqual nor isNotNull
	 * reads it.
	 */
	private boolean mIstZuloeschen = false;
	/**
	 * Stays null until setStaffeln is called. The getter returns this same array, so a caller that
	 * changes its elements changes the group's steps.
	 */
	private KonditionsStaffel[] mStaffeln = null;
	/**
	 * Long.MIN_VALUE marks an unset ID. isNotNull treats it the same as 0 or any negative value.
	 */
	private long mID = Long.MIN_VALUE;       
	private String mKonditionsArt = null;
	private String mBeteiligterKZ = null;
	private String mBeteiligterIdent = null;
	private String mBVEP_KZ = null;
	/**
	 * Compared with != in isEqual. isNotNull counts it only above zero, and MIN_VALUE means not
	 * set.
	 */
	private long mForderungsalter_ab = Long.MIN_VALUE;
	private String mBeschreibung;
	private String mLand = null;
	private String mLandMitKundenspezifischeMahnung;
	/**
	 * Integer.MIN_VALUE means no country group. isNotNull counts only positive values.
	 */
	private int mLaendergruppe = Integer.MIN_VALUE;
	/**
	 * The validity and negotiation dates are held as strings, so isEqual compares their text. Two
	 * different spellings of the same day therefore count as different.
	 */
	private String mGueltig_von = null;
	private String mGueltig_bis = null;
	private String mVerhandelt_am = null;
	private String mBemerkung = null;
	/**
	 * The currencies are strings here, unlike the int Waehrung in Konditionen, so they are
	 * compared by exact text.
	 */
	private String mStaffelwaehrung = null;
	private String mKonditionswaehrung = null;
	/**
	 * isEqual compares these flag strings exactly with String.equals, but isNotNull ignores them.
	 * A group with only flags set therefore counts as empty.
	 */
	private String mGrosskunde;
	private String mMahnpauschale;
	private String mNegativpauschale;	
	private String mDirektmahnungVerschicken;
	private String mKundenspezifischeMahnungAllowed;
	private String mKonditionenmodellID;
	
	public static final String columnKonditionsGruppeID = "KonditionsGruppeID";
	public static final String columnKonditionsArt = "KonditionsArt";
	public static final String columnBeteiligterKZ = "BeteiligterKZ";
	public static final String columnBeteiligterIdent = "BeteiligterIdent";
	public static final String columnBVEP_KZ = "BVEP_KZ";
	public static final String columnLand = "Land";
	public static final String columnLaendergruppe = "Laendergruppe";
	public static final String columnForderungsalter_ab = "Forderungsalter_ab";
	public static final String columnGueltig_von = "Gueltig_von";
	public static final String columnGueltig_bis = "Gueltig_bis";
	public static final String columnVerhandelt_am = "Verhandelt_am";
	public static final String columnBemerkung = "Bemerkung";
	public static final String columnStaffelwaehrung = "Staffelwaehrung";
	public static final String columnKonditionswaehrung = "Konditionswaehrung";
	public static final String columnDirektmahnungVerschicken = "IstDirektmahnungVerschicken";
	public static final String columnNegativpauschale = "IstNegativpauschale";
	public static final String columnMahnpauschale = "IstMahnpauschale";
	public static final String columnGrosskunde = "IstGrosskunde";
	public static final String columnBeschreibung = "Beschreibung";
	/**
	 * This name has an underscore, unlike Konditionen.columnKonditionenmodellId, so the two
	 * constants cannot be swapped.
	 */
	public static final String columnKonditionenmodellID = "Konditionenmodell_ID";
	public static final String columnKundenspezifischeMahnungAllowed = "IstKundenspezifischAllowed";
	public static final String columnKundenspezifischesLandAllowed = "IstLandKundenspezifisch";
	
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

	public void setIPAddress(String ipAddress)
	{
		mIPAddress = ipAddress;
	}

	public long getID()
	{
		return mID;
	}

	public void setID(long id)
	{
		mID = id;
	}

	public String getKonditionsArt()
	{
		return mKonditionsArt;
	}

	public void setKonditionsArt(String konditionsArt)
	{
		mKonditionsArt = konditionsArt;
	}

	public String getBeteiligterKZ()
	{
		return mBeteiligterKZ;
	}

	public void setBeteiligterKZ(String beteiligterKZ)
	{
		mBeteiligterKZ = beteiligterKZ;
	}

	public String getBeteiligterIdent()
	{
		return mBeteiligterIdent;
	}

	public void setBeteiligterIdent(String beteiligterIdent)
	{
		mBeteiligterIdent = beteiligterIdent;
	}

	public String getBVEP_KZ()
	{
		return mBVEP_KZ;
	}

	public void setBVEP_KZ(String bvepKz)
	{
		mBVEP_KZ = bvepKz;
	}

	public String getLand()
	{
		return mLand;
	}

	public void setLand(String land)
	{
		mLand = land;
	}

	public int getLaendergruppe()
	{
		return mLaendergruppe;
	}

	public void setLaendergruppe(int laendergruppe)
	{
		mLaendergruppe = laendergruppe;
	}

	public long getForderungsalter_ab()
	{
		return mForderungsalter_ab;
	}

	public void setForderungsalter_ab(long forderungsalter_ab)
	{
		mForderungsalter_ab = forderungsalter_ab;
	}

	public String getGueltig_von()
	{
		return mGueltig_von;
	}

	public void setGueltig_von(String gueltig_von)
	{
		mGueltig_von = gueltig_von;
	}

	public String getGueltig_bis()
	{
		return mGueltig_bis;
	}

	public void setGueltig_bis(String gueltig_bis)
	{
		mGueltig_bis = gueltig_bis;
	}

	public String getVerhandelt_am()
	{
		return mVerhandelt_am;
	}

	public void setVerhandelt_am(String verhandelt_am)
	{
		mVerhandelt_am = verhandelt_am;
	}

	public String getBemerkung()
	{
		return mBemerkung;
	}

	public void setBemerkung(String bemerkung)
	{
		mBemerkung = bemerkung;
	}

	public String getStaffelwaehrung()
	{
		return mStaffelwaehrung;
	}

	public void setStaffelwaehrung(String staffelwaehrung)
	{
		mStaffelwaehrung = staffelwaehrung;
	}

	public String getKonditionswaehrung()
	{
		return mKonditionswaehrung;
	}

	public void setKonditionswaehrung(String konditionswaehrung)
	{
		mKonditionswaehrung = konditionswaehrung;
	}

	public String getDirektmahnungVerschicken() {
		return mDirektmahnungVerschicken;
	}

	public void setDirektmahnungVerschicken(String mDirektmahnungVerschicken) {
		this.mDirektmahnungVerschicken = mDirektmahnungVerschicken;
	}

	public String getKundenspezifischeMahnungAllowed() {
		return mKundenspezifischeMahnungAllowed;
	}

	public void setKundenspezifischeMahnungAllowed(String value) {
		this.mKundenspezifischeMahnungAllowed = value;
	}

	public String getLandMitKundenspezifischeMahnung() {
		return mLandMitKundenspezifischeMahnung;
	}

	public void setLandMitKundenspezifischeMahnung(String value) {
		this.mLandMitKundenspezifischeMahnung = value;
	}

	public String getNegativpauschale() {
		return mNegativpauschale;
	}

	public void setNegativpauschale(String mNegativpauschale) {
		this.mNegativpauschale = mNegativpauschale;
	}
	
	public String getGrosskunde() {
		return mGrosskunde;
	}

	public void setGrosskunde(String mGrosskunde) {
		this.mGrosskunde = mGrosskunde;
	}

	public String getMahnpauschale() {
		return mMahnpauschale;
	}

	public void setMahnpauschale(String mMahnpauschale) {
		this.mMahnpauschale = mMahnpauschale;
	}

	public String getBeschreibung()
	{
		return mBeschreibung;
	}
	
	public void setBeschreibung(String beschreibung)
	{
		mBeschreibung = beschreibung;
	}
	
	public void setKonditionenmodellID(String konditionenmodellID)
	{
		mKonditionenmodellID = konditionenmodellID;
	}
	
	public String getKonditionenmodellID()
	{
		return mKonditionenmodellID;
	}
	
	/**
	 * Every nullable string follows one pattern: null matches only null, and otherwise
	 * String.equals decides, which is case-sensitive. The ID, Laendergruppe and Forderungsalter_ab
	 * are compared as primitives, so two newly built groups holding only sentinels and nulls are
	 * equal.
	 */
	public boolean isEqual(KonditionsGruppe other)
	{
		if (other == null)
		{
			return false;
		}
		
		// The ID is checked first. A group with an assigned ID and one still at Long.MIN_VALUE
		// never compare equal, whatever their other fields hold.
		if (this.mID != other.getID())
		{
			return false;
		}

		if (this.mKonditionsArt == null)
		{
			if (other.getKonditionsArt() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mKonditionsArt.equals(other.getKonditionsArt()))
			{
				return false;
			}
		}

		if (this.mBeteiligterKZ == null)
		{
			if (other.getBeteiligterKZ() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mBeteiligterKZ.equals(other.getBeteiligterKZ()))
			{
				return false;
			}
		}

		if (this.mBeteiligterIdent == null)
		{
			if (other.getBeteiligterIdent() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mBeteiligterIdent.equals(other.getBeteiligterIdent()))
			{
				return false;
			}
		}

		if (this.mBVEP_KZ == null)
		{
			if (other.getBVEP_KZ() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mBVEP_KZ.equals(other.getBVEP_KZ()))
			{
				return false;
			}
		}

		// Land is compared, but Beschreibung never is, so changing only the description leaves
		// isEqual true.
		if (this.mLand == null)
		{
			if (other.getLand() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mLand.equals(other.getLand()))
			{
				return false;
			}
		}

		// Two groups that both still hold Integer.MIN_VALUE compare equal on this field.
		if (this.mLaendergruppe != other.getLaendergruppe())
		{
			return false;
		}

		if (this.mForderungsalter_ab != other.getForderungsalter_ab())
		{
			return false;
		}

		if (this.mGueltig_von == null)
		{
			if (other.getGueltig_von() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mGueltig_von.equals(other.getGueltig_von()))
			{
				return false;
			}
		}

		if (this.mGueltig_bis == null)
		{
			if (other.getGueltig_bis() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mGueltig_bis.equals(other.getGueltig_bis()))
			{
				return false;
			}
		}

		if (this.mVerhandelt_am == null)
		{
			if (other.getVerhandelt_am() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mVerhandelt_am.equals(other.getVerhandelt_am()))
			{
				return false;
			}
		}

		if (this.mBemerkung == null)
		{
			if (other.getBemerkung() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mBemerkung.equals(other.getBemerkung()))
			{
				return false;
			}
		}

		if (this.mStaffelwaehrung == null)
		{
			if (other.getStaffelwaehrung() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mStaffelwaehrung.equals(other.getStaffelwaehrung()))
			{
				return false;
			}
		}

		if (this.mKonditionswaehrung == null)
		{
			if (other.getKonditionswaehrung() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mKonditionswaehrung.equals(other.getKonditionswaehrung()))
			{
				return false;
			}
		}

		if (this.mDirektmahnungVerschicken == null)
		{
			if (other.getDirektmahnungVerschicken() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mDirektmahnungVerschicken.equals(other.getDirektmahnungVerschicken()))
			{
				return false;
			}
		}

		// These two fields take part in this comparison but are never read by isNotNull.
		if (this.mKundenspezifischeMahnungAllowed == null)
		{
			if (other.getKundenspezifischeMahnungAllowed() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mKundenspezifischeMahnungAllowed.equals(other.getKundenspezifischeMahnungAllowed()))
			{
				return false;
			}
		}

		if (this.mLandMitKundenspezifischeMahnung == null)
		{
			if (other.getLandMitKundenspezifischeMahnung() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mLandMitKundenspezifischeMahnung.equals(other.getLandMitKundenspezifischeMahnung()))
			{
				return false;
			}
		}

		if (this.mNegativpauschale == null)
		{
			if (other.getNegativpauschale() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mNegativpauschale.equals(other.getNegativpauschale()))
			{
				return false;
			}
		}

		if (this.mMahnpauschale == null)
		{
			if (other.getMahnpauschale() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mMahnpauschale.equals(other.getMahnpauschale()))
			{
				return false;
			}
		}

		if (this.mGrosskunde == null)
		{
			if (other.getGrosskunde() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mGrosskunde.equals(other.getGrosskunde()))
			{
				return false;
			}
		}

		// This is the last check, so reaching the return below means every compared field matched.
		if (this.mKonditionenmodellID == null)
		{
			if (other.getKonditionenmodellID() != null)
			{
				return false;
			}
		}
		else
		{
			if (!this.mKonditionenmodellID.equals(other.getKonditionenmodellID()))
			{
				return false;
			}
		}

		return true;
	}
	
	// true if at least one of the checked fields holds a value
	public static boolean isNotNull(KonditionsGruppe gruppe)
	{
		// A null group counts as empty. The checks return true at the first filled field: a group
		// whose only value is Laendergruppe 3 returns true at that check, while one with only
		// Laendergruppe 0 returns false.
		if (gruppe == null)
		{
			return false;
		}

		if (gruppe.getID() > 0)
		{
			return true;
		}

		// A string needs at least one character to count, so an empty string is treated the same
		// as null.
		if ((gruppe.getKonditionsArt() != null) && (gruppe.getKonditionsArt().length() > 0))
		{
			return true;
		}

		if ((gruppe.getBeteiligterKZ() != null) && (gruppe.getBeteiligterKZ().length() > 0))
		{
			return true;
		}

		if ((gruppe.getBeteiligterIdent() != null) && (gruppe.getBeteiligterIdent().length() > 0))
		{
			return true;
		}

		if ((gruppe.getBVEP_KZ() != null) && (gruppe.getBVEP_KZ().length() > 0))
		{
			return true;
		}

		if ((gruppe.getLand() != null) && (gruppe.getLand().length() > 0))
		{
			return true;
		}

		if (gruppe.getLaendergruppe() > 0)
		{
			return true;
		}

		// A Forderungsalter_ab of 0 counts as unset; only values of 1 and above make the group
		// non-empty.
		if (gruppe.getForderungsalter_ab() > 0)
		{
			return true;
		}

		if ((gruppe.getGueltig_von() != null) && (gruppe.getGueltig_von().length() > 0))
		{
			return true;
		}

		if ((gruppe.getGueltig_bis() != null) && (gruppe.getGueltig_bis().length() > 0))
		{
			return true;
		}

		if ((gruppe.getVerhandelt_am() != null) && (gruppe.getVerhandelt_am().length() > 0))
		{
			return true;
		}

		if ((gruppe.getBemerkung() != null) && (gruppe.getBemerkung().length() > 0))
		{
			return true;
		}

		if ((gruppe.getStaffelwaehrung() != null) && (gruppe.getStaffelwaehrung().length() > 0))
		{
			return true;
		}

		if ((gruppe.getKonditionswaehrung() != null) && (gruppe.getKonditionswaehrung().length() > 0))
		{
			return true;
		}

		// KonditionenmodellID is checked here, unlike in Konditionen.isNotNull. The flag strings,
		// Beschreibung and the Staffeln array are not checked at all.
		if ((gruppe.getKonditionenmodellID() != null) && (gruppe.getKonditionenmodellID().length() > 0))
		{
			return true;
		}

		return false;
	}
	
	public boolean isIstZuloeschen()
	{
		return mIstZuloeschen;
	}

	public void setIstZuloeschen(boolean istZuloeschen)
	{
		mIstZuloeschen = istZuloeschen;
	}

	/**
	 * Returns the stored array itself, which is null until setStaffeln has been called, so callers
	 * must check for null before iterating.
	 */
	public KonditionsStaffel[] getStaffeln()
	{
		return mStaffeln;
	}

	/**
	 * Stores the caller's array reference without copying it, so later changes the caller makes
	 * are visible here. It also does not set KonditionsGruppeID on the elements.
	 */
	public void setStaffeln(KonditionsStaffel[] staffeln)
	{
		mStaffeln = staffeln;
	}
}
