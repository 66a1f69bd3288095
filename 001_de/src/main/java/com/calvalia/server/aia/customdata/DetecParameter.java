/*
 * Carries the parameters for an Auftrag identified by mAuftragID: recipient, subject, party,
 * comment and ISNr, a graphical preview as bytes and a textual one as a string, plus a flag and
 * the session data. Setters only assign fields and getters return them, with no checks.
 */
package com.calvalia.server.aia.customdata;

public class DetecParameter
{
	public DetecParameter()
	{
	}

	public String getSessionString()
	{
		return mSessionString;
	}

	public void setSessionString(String sessionString)
	{
		this.mSessionString = sessionString;
	}

	public String getIPAddress()
	{
		return mIPAddress;
	}

	public void setIPAddress(String ipAddress)
	{
		this.mIPAddress = ipAddress;
	}

	public String getComment()
	{
		return mComment;
	}

	public void setComment(String comment)
	{
		this.mComment = comment;
	}

	public byte[] getInhalt()
	{
		return mInhalt;
	}

	/**
	 * Stores the caller's byte array itself, without copying, so later changes to that array show
	 * through getInhalt.
	 */
	public void setInhalt(byte[] inhalt)
	{
		this.mInhalt = inhalt;
	}

	public long getAuftragID()
	{
		return mAuftragID;
	}

	public void setAuftragID(long auftragID)
	{
		this.mAuftragID = auftragID;
	}

	public String getBeteiligter()
	{
		return mBeteiligter;
	}

	public void setBeteiligter(String beteiligter)
	{
		this.mBeteiligter = beteiligter;
	}

	public String getEmpfaenger()
	{
		return mEmpfaenger;
	}

	public void setEmpfaenger(String empfaenger)
	{
		this.mEmpfaenger = empfaenger;
	}

	public String getBetreff()
	{
		return mBetreff;
	}

	public void setBetreff(String betreff)
	{
		this.mBetreff = betreff;
	}

	public String getISNr()
	{
		return mISNr;
	}

	public void setISNr(String isNr)
	{
		this.mISNr = isNr;
	}

	/**
	 * The textual preview is independent of mInhalt; setting one leaves the other, null by
	 * default, unchanged.
	 */
	public String getVorschauText()
	{
		return vorschauText;
	}

	public void setVorschauText(String vorschauText)
	{
		this.vorschauText = vorschauText;
	}

	public boolean isAusschlussOhneWeitereKosten()
	{
		return ausschlussOhneWeitereKosten;
	}

	/**
	 * Defaults to false here, while Akte's abrechnungOhneWeitereKosten defaults to true; the two
	 * flags are separate fields and nothing here links them.
	 */
	public void setAusschlussOhneWeitereKosten(boolean ausschlussOhneWeitereKosten)
	{
		this.ausschlussOhneWeitereKosten = ausschlussOhneWeitereKosten;
	}

	private String mSessionString = null;
	private String mIPAddress = null;

	// Graphische Vorschau
	private byte[] mInhalt = null;

	/**
	 * Stays Long.MIN_VALUE until setAuftragID is called.
	 */
	private long mAuftragID = Long.MIN_VALUE;
	private String mISNr = null;

	private String mComment = null;

	private String mBeteiligter = null;
	private String mEmpfaenger = null;
	private String mBetreff = null;

	// Textuelle Vorschau
	private String vorschauText = null;

	/**
	 * true wenn der Auftrag nur beendet werden soll, wenn bis zum Auftragsende
	 * keine weiteren Kosten mehr angefallen sind.
	 */
	private boolean ausschlussOhneWeitereKosten = false;
}
