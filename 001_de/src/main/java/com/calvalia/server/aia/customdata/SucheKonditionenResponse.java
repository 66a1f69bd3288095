package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.data.Konditionen;

import java.io.Serializable;

/**
 * Ergebnis einer Konditionensuche (Verkaufs- oder Einkaufskonditionen). Das Array wird wie
 * übergeben gespeichert und zurückgegeben.
 */
public class SucheKonditionenResponse implements Serializable {

	private static final long serialVersionUID = 3190620317417245925L;

	/**
	 * null until set. The setter keeps the given array itself, so later changes to it are visible
	 * here.
	 */
	private Konditionen[] konditionen = null;

	public SucheKonditionenResponse() {
	}

	public Konditionen[] getKonditionen() {
		return konditionen;
	}

	public void setKonditionen(Konditionen[] konditionen) {
		this.konditionen = konditionen;
	}
}
