/*
 * Mutable request bean that gathers the inputs of a conditions search: the session string and IP
 * address, the parties glaeubiger, korrespondent, glv and schuldner, the file date and currency as
 * plain strings, and an array of Forderung. Every field starts as null, and each setter stores the
 * given reference as is, so any part that is never set stays null.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Forderung;

public class SucheKonditionenRequest 
	{
	private String mSessionString = null;
	private String mIPAddress = null;
	private Beteiligter glaeubiger = null;
	private Beteiligter korrespondent = null;
	private Beteiligter glv = null;
	/**
	 * Kept as a String, and no date or currency format is checked here.
	 */
	private String akteDatum = null;
	/**
	 * getForderungen returns this same array reference, so a caller that changes its elements
	 * changes the request too.
	 */
	private Forderung[] forderungen = null;
	private Beteiligter schuldner = null;
	private String akteWaehrung = null;

	public String getSessionString() 
	    {
		return mSessionString;
	    }

	public void setSessionString(String pSessionString) {
		this.mSessionString = pSessionString;
	}

	public String getIPAddress() {
		return mIPAddress;
	}

	public void setIPAddress(String pIPAddress) {
		this.mIPAddress = pIPAddress;
	}

	public Beteiligter getGlaeubiger() {
		return glaeubiger;
	}

	public void setGlaeubiger(Beteiligter glaeubiger) {
		this.glaeubiger = glaeubiger;
	}

	public Beteiligter getGlv() {
		return glv;
	}

	public void setGlv(Beteiligter glv) {
		this.glv = glv;
	}

	public String getAkteDatum() {
		return akteDatum;
	}

	public void setAkteDatum(String akteDatum) {
		this.akteDatum = akteDatum;
	}

	public Forderung[] getForderungen() {
		return forderungen;
	}

	public void setForderungen(Forderung[] forderungen) {
		this.forderungen = forderungen;
	}

	public Beteiligter getSchuldner() {
		return schuldner;
	}

	public void setSchuldner(Beteiligter schuldner) {
		this.schuldner = schuldner;
	}

	public String getAkteWaehrung() {
		return akteWaehrung;
	}

	public void setAkteWaehrung(String akteWaehrung) {
		this.akteWaehrung = akteWaehrung;
	}

	public Beteiligter getKorrespondent() {
		return korrespondent;
	}

	public void setKorrespondent(Beteiligter korrespondent) {
		this.korrespondent = korrespondent;
	}
}
