/*
 * Serializable bean carrying a Long id, an int index, two strings, an Integer number and a Date,
 * plus public column-name constants. Each field is set only through its setter and read back
 * unchanged, with no validation or conversion.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;
import java.util.Date;

public class AuftragCTIInformationen implements Serializable {
	private static final long serialVersionUID = 5851257814903594630L;
	
	private Long id = null;
	/**
	 * Primitive int, so it cannot be null; it starts at Integer.MIN_VALUE, which keeps a never-set
	 * index apart from a real index of 0.
	 */
	private int schuldernindex = Integer.MIN_VALUE;
	private String aktenzeichen = null;
	private String notiz = null;
	private Integer aktennummer = null;
	private Date anlagedatum = null;
	
	/**
	 * Column-name strings exposed for other code; nothing in this class reads them.
	 */
	public static final String columnId = "ID";
	public static final String columnSchuldernindex = "Schuldnerindex";
	public static final String columnAktenzeichen = "Aktenzeichen";
	public static final String columnNotiz = "Notiz";
	public static final String columnAktenummer = "aktennummer";
	public static final String columnAnlagedatum = "Anlagedatum";

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getSchuldernindex() {
		return this.schuldernindex;
	}

	public void setSchuldernindex(int schuldernindex) {
		this.schuldernindex = schuldernindex;
	}

	public String getAktenzeichen() {
		return this.aktenzeichen;
	}

	public void setAktenzeichen(String aktenzeichen) {
		this.aktenzeichen = aktenzeichen;
	}

	public String getNotiz() {
		return this.notiz;
	}

	public void setNotiz(String notiz) {
		this.notiz = notiz;
	}

	public Date getAnlagedatum() {
		return this.anlagedatum;
	}

	public void setAnlagedatum(Date anlagedatum) {
		this.anlagedatum = anlagedatum;
	}

	public Integer getAktennummer() {
		return aktennummer;
	}

	public void setAktennummer(Integer aktennummer) {
		this.aktennummer = aktennummer;
	}

}
