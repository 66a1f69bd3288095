/*
 * Holds one step of a condition group: its ID, a group ID, a threshold amount and a value, with
 * column-name constants and session and IP strings. isEqual compares those four fields, and
 * isNotNull reports whether any of them is filled.
 */
package com.calvalia.server.aia.data;

public class KonditionsStaffel
{
	private String mSessionString = null;
	private String mIPAddress = null;
	private long mID = Long.MIN_VALUE;
	/**
	 * Long.MIN_VALUE means the step is not linked to a group. KonditionsGruppe.setStaffeln does
	 * not fill this field in.
	 */
	private long mKonditionsGruppeID = Long.MIN_VALUE; 
	private Double mBetrag_ab = null;
	private Double mWert = null;

	public static final String columnKonditionsStaffelID = "KonditionsStaffelID";
	public static final String columnKonditionsGruppeID = "KonditionsGruppeID";
	public static final String columnBetrag_ab = "Betrag_ab";
	public static final String columnWert = "Wert";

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

	public long getKonditionsGruppeID()
	{
		return mKonditionsGruppeID;
	}

	public void setKonditionsGruppeID(long konditionsGruppeID)
	{
		mKonditionsGruppeID = konditionsGruppeID;
	}

	public Double getBetrag_ab()
	{
		return mBetrag_ab;
	}

	public void setBetrag_ab(Double betrag_ab)
	{
		mBetrag_ab = betrag_ab;
	}

	public Double getWert()
	{
		return mWert;
	}

	public void setWert(Double wert)
	{
		mWert = wert;
	}
	
	public boolean isEqual(KonditionsStaffel other)
	{
		if (other == null)
		{
			return false;
		}
		
		if (mID != other.getID())
		{
			return false;
		}

		if (mKonditionsGruppeID != other.getKonditionsGruppeID())
		{
			return false;
		}

		if (this.mBetrag_ab == null)
		{
			if (other.getBetrag_ab() != null)
			{
				return false;
			}
		}
		else
		{
			// compareTo is used instead of ==, so NaN equals NaN while 0.0 and -0.0 differ. A null
			// on only one side is a mismatch.
			if (other.getBetrag_ab() == null || this.mBetrag_ab.compareTo(other.getBetrag_ab()) != 0)
			{
				return false;
			}
		}

		if (this.mWert == null)
		{
			if (other.getWert() != null)
			{
				return false;
			}
		}
		else
		{
			if (other.getWert() == null || this.mWert.compareTo(other.getWert()) != 0)
			{
				return false;
			}
		}
		
		return true;
	}

	// true if at least one field holds a value
	public static boolean isNotNull(KonditionsStaffel staffel)
	{
		if (staffel == null)
		{
			return false;
		}
		
		// IDs count only above zero, so Long.MIN_VALUE and 0 both mean unset. Amounts count
		// whenever they are non-null, so a Betrag_ab of 0.0 makes the step non-empty.
		if (staffel.getID() > 0)
		{
			return true;
		}

		if (staffel.getKonditionsGruppeID() > 0)
		{
			return true;
		}

		if (staffel.getBetrag_ab() != null)
		{
			return true;
		}

		if (staffel.getWert() != null)
		{
			return true;
		}

		return false;
	}
}
