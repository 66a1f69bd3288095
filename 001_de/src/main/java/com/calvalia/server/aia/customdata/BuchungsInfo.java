/*
 * Carries identifiers for one booking: the Akte, booking and event IDs, the event name and
 * reference, and the ISNR, with the session string and IP address. It extends Observable, but its
 * setters only assign and never notify.
 */
package com.calvalia.server.aia.customdata;

import java.util.Observable;

public class BuchungsInfo extends Observable
{
	public BuchungsInfo()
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

	public long getAkteID()
	{
		return AkteID;
	}

	public void setAkteID(long akteID)
	{
		AkteID = akteID;
	}

	public long getBuchungID()
	{
		return BuchungID;
	}

	public void setBuchungID(long buchungID)
	{
		BuchungID = buchungID;
	}

	public long getEreignisID()
	{
		return EreignisID;
	}

	public void setEreignisID(long ereignisID)
	{
		EreignisID = ereignisID;
	}

	public String getEreignisName()
	{
		return EreignisName;
	}

	public void setEreignisName(String ereignisName)
	{
		EreignisName = ereignisName;
	}

	public String getISNR()
	{
		return ISNR;
	}

	public void setISNR(String isnr)
	{
		ISNR = isnr;
	}

	public String getEreignisReferenz()
	{
		return EreignisReferenz;
	}

	public void setEreignisReferenz(String ereignisReferenz)
	{
		EreignisReferenz = ereignisReferenz;
	}

	private String mSessionString = null;
	private String mIPAddress = null;

	/**
	 * ISNR is a string; no link to AkteID is kept or checked here.
	 */
	private String ISNR = null;

	/**
	 * All three IDs start at Long.MIN_VALUE and keep it until their setters are called, so a zero
	 * ID is never the default.
	 */
	private long AkteID = Long.MIN_VALUE;
	private String EreignisName = null;
	private long EreignisID = Long.MIN_VALUE;
	private String EreignisReferenz = null;
	private long BuchungID = Long.MIN_VALUE;
}
