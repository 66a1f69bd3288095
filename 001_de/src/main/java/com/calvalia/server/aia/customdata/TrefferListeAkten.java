/*
 * Holds a search hit list as an array of AkteUebersicht; the setter stores and the getter returns
 * the same array reference, which is null until set.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.AkteUebersicht;

public class TrefferListeAkten 
    {
	private AkteUebersicht[] AktenUebersicht = null;
	
	/**
	 * @param pAkteUebersicht the akteUebersicht to set
	 */
	public void setAktenUebersicht(AkteUebersicht[] pAkteUebersicht) 
	    {
		this.AktenUebersicht = pAkteUebersicht;
	    }
	/**
	 * @return the akteUebersicht
	 */
	public AkteUebersicht[] getAktenUebersicht() 
	    {
		return AktenUebersicht;
	    }
    }
