/*
 * Serializable set of optional log filters: a from/to range as Long values, an interface string, a
 * level string and a maximum count, each null until set.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

public class CtiLogSuchKriterien implements Serializable {
	
	private static final long serialVersionUID = -8042423075829514442L;
	
	private Long vonLogdatum;
	private Long bisLogdatum;
	private String schnittstelle;
	private String level;
	private Integer maxAnzahl;
	
	public Long getVonLogdatum() {
		return vonLogdatum;
	}
	
	public void setVonLogdatum(Long vonLogdatum) {
		this.vonLogdatum = vonLogdatum;
	}	
	
	public Long getBisLogdatum() {
		return bisLogdatum;
	}
	
	public void setBisLogdatum(Long bisLogdatum) {
		this.bisLogdatum = bisLogdatum;
	}

	public String getSchnittstelle() {
		return schnittstelle;
	}

	public void setSchnittstelle(String schnittstelle) {
		this.schnittstelle = schnittstelle;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
	
	public Integer getMaxAnzahl() {
		return maxAnzahl;
	}
	
	public void setMaxAnzahl(Integer maxAnzahl) {
		this.maxAnzahl = maxAnzahl;
	}

	/**
	 * True only when all five filters are null; an empty string for schnittstelle or level, or a
	 * maxAnzahl of 0, still counts as set, so the result is false.
	 */
	public boolean isEmpty() {
		return this.vonLogdatum == null && this.bisLogdatum == null && this.schnittstelle == null 
				&& this.maxAnzahl == null && this.level == null;
	}
}
