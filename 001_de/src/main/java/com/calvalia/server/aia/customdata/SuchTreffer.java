/*
 * Pairs an AkteUebersicht array with a separate long total, KompletteAnzahlAkten. Nothing ties the
 * total to the array length, so it can differ from the number of entries held.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.AkteUebersicht;

public class SuchTreffer {
	

	private AkteUebersicht[] AktenUebersicht=null;
	
	/**
	 * Starts at 0 rather than Long.MIN_VALUE, so an unset total reads as zero.
	 */
	private long KompletteAnzahlAkten=0;
	
	public void setAktenUebersicht(AkteUebersicht[] value){
		AktenUebersicht = value;
	}
	public AkteUebersicht[] getAktenUebersicht(){
		return AktenUebersicht;
	}
	public long getKompletteAnzahlAkten() {
		return KompletteAnzahlAkten;
	}
	public void setKompletteAnzahlAkten(long kompletteAnzahlAkten) {
		KompletteAnzahlAkten = kompletteAnzahlAkten;
	}
}
