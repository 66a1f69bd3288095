/*
 * Carries a session string and an IP address plus five arrays of String, Beteiligter and
 * Konditionen values. Every field starts null and changes only through its setter. Getters and
 * setters pass the array references through unchanged, so a caller that edits an element after
 * setting or getting the array changes this object's content too.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Konditionen;

public class HistorieDaten 
{
	private String			mSessionString		= null;
	private String			mIPAddress			= null;

	private String[]		bemerkung			= null;
	/**
	 * The field name is capitalised, unlike the setter parameter datum, so setDatum assigns it
	 * without a this prefix.
	 */
	private String[]		Datum				= null;
	private String[]		mitarbeiter			= null;
	private Beteiligter[]	korrespondenten		= null;
	private Konditionen[]	konditionen			= null;
	
	public String getSessionString() {
		return mSessionString;
	}
	public void setSessionString(String mSessionString) {
		this.mSessionString = mSessionString;
	}
	public String getIPAddress() {
		return mIPAddress;
	}
	public void setIPAddress(String mIPAddress) {
		this.mIPAddress = mIPAddress;
	}
	
	public String[] getBemerkung() {
		return bemerkung;
	}
	public void setBemerkung(String[] bemerkung) {
		this.bemerkung = bemerkung;
	}
	public String[] getDatum() {
		return Datum;
	}
	public void setDatum(String[] datum) {
		Datum = datum;
	}
	public Konditionen[] getKonditionen() {
		return konditionen;
	}
	public void setKonditionen(Konditionen[] konditionen) {
		this.konditionen = konditionen;
	}
	public Beteiligter[] getKorrespondenten() {
		return korrespondenten;
	}
	public void setKorrespondenten(Beteiligter[] korrespondenten) {
		this.korrespondenten = korrespondenten;
	}
	public String[] getMitarbeiter() {
		return mitarbeiter;
	}
	public void setMitarbeiter(String[] mitarbeiter) {
		this.mitarbeiter = mitarbeiter;
	}
}
