/*
 * Carries an array of Wiedervorlage together with the session string and IP address. isEqual
 * compares two holders by their arrays only, and the static isNotNull tells whether a holder
 * exists and has an array set.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.Wiedervorlage;

public class Wiedervorlagen 
	{
	private String mSessionString = null;
	private String mIPAddress = null;

	private Wiedervorlage[] wiedervorlagen = null;
	
	/**
	 * @return the sessionString
	 */
	public String getSessionString() 
		{
		return mSessionString;
		}
	/**
	 * @param sessionString the sessionString to set
	 */
	public void setSessionString(String sessionString) 
		{
		this.mSessionString = sessionString;
		}
	/**
	 * @return the iPAddress
	 */
	public String getIPAddress() 
		{
		return mIPAddress;
		}
	/**
	 * @param iPAddress the iPAddress to set
	 */
	public void setIPAddress(String iPAddress) 
		{
		this.mIPAddress = iPAddress;
		}
	
	/**
	 * The session string and IP address are ignored here. Arrays inherit Object.equals, so two
	 * holders match only when both arrays are null or both refer to the same array object.
	 */
	public boolean isEqual(Wiedervorlagen pWiedervorlagen)
		{
		if(pWiedervorlagen == null)
			{return false;}
		
		if(wiedervorlagen == null)
			{
			if(pWiedervorlagen.getWiedervorlagen() != null)
				{return false;}
			}
		else if(wiedervorlagen.equals(pWiedervorlagen.getWiedervorlagen()) == false)
			{return false;}
		
		return true;
		}
	public static boolean isNotNull(Wiedervorlagen pWiedervorlagen)
		{
		if(pWiedervorlagen == null)
			{return false;}
		
		// An empty array still counts as set.
		if(pWiedervorlagen.getWiedervorlagen() != null)
			{return true;}
		
		return false;
		}
	
	/**
	 * @return the wiedervorlagen
	 */
	public Wiedervorlage[] getWiedervorlagen() 
		{
		return wiedervorlagen;
		}
	/**
	 * @param wiedervorlagen the wiedervorlagen to set
	 */
	public void setWiedervorlagen(Wiedervorlage[] wiedervorlagen) 
		{
		this.wiedervorlagen = wiedervorlagen;
		}
	}
