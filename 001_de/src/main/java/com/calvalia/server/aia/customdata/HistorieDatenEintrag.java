/*
 * Holds a single entry: session string, IP address, a remark string, a Date and two long IDs. The
 * long fields start at Long.MIN_VALUE, a value no positive ID can take, and keep it until their
 * setters run.
 */
package com.calvalia.server.aia.customdata;

import java.util.Date;

public class HistorieDatenEintrag 
{
	private String			mSessionString		= null;
	private String			mIPAddress			= null;

	private String			bemerkung			= null;
	/**
	 * Date is mutable and is stored and returned by reference, so a later setTime on the same
	 * object also changes this entry.
	 */
	private Date			Datum				= null;
	private long			mitarbeiter			= Long.MIN_VALUE;
	private long			auftragId			= Long.MIN_VALUE;

	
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
	public String getBemerkung() {
		return bemerkung;
	}
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}
	public Date getDatum() {
		return Datum;
	}
	public void setDatum(Date datum) {
		Datum = datum;
	}
	public long getMitarbeiter() {
		return mitarbeiter;
	}
	public void setMitarbeiter(long mitarbeiter) {
		this.mitarbeiter = mitarbeiter;
	}
	public void setAuftragId(long value) {
		this.auftragId = value;
	}
	
	public long getAuftragId() {
		return auftragId;
	}
}
