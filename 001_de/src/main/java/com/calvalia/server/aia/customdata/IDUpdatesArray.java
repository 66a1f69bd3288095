/*
 * Pairs a Forderung array with a Konditionen array. Both are package-private fields that stay null
 * until set and are passed by reference through the getters and setters.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Konditionen;

public class IDUpdatesArray {
	
	Forderung forderungen[]    = null;
	Konditionen konditionen[]  = null;
	

	public Forderung[] getForderungen() {
		return forderungen;
	}

	public void setForderungen(Forderung[] desc ) {
		this.forderungen = desc;
	}

	public Konditionen[] getKonditionen() {
		return konditionen;
	}

	public void setKonditionen(Konditionen[] kond) {
		this.konditionen = kond;
	}
}
