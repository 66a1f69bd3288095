package com.calvalia.server.aia.data;

import java.io.Serializable;

/**
 * Eine Zeile der Tabelle ProtocolDSGVO: wer (MitarbeiterName) wann (Datum) in welche Akte (ISNr)
 * mit welchem Grund Einsicht genommen hat. EventType ist der Typ-Teil der Angabe "Typ:Grund".
 */
public class ProtocolDSGVOEvent implements Serializable {

	private static final long serialVersionUID = -6003545718360528236L;

	/**
	 * Long.MIN_VALUE marks an event without an ID, the same unset marker the other data classes
	 * use.
	 */
	private long mId = Long.MIN_VALUE;
	/**
	 * Datum is kept as text and never parsed here.
	 */
	private String mDatum = null;
	private String mMitarbeiterName = null;
	private String mISNr = null;
	/**
	 * Holds only the type part before the colon of "Typ:Grund".
	 */
	private String mEventType = null;
	private String mGrund = null;

	public ProtocolDSGVOEvent() {
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getDatum() {
		return mDatum;
	}

	public void setDatum(String datum) {
		mDatum = datum;
	}

	public String getMitarbeiterName() {
		return mMitarbeiterName;
	}

	public void setMitarbeiterName(String mitarbeiterName) {
		mMitarbeiterName = mitarbeiterName;
	}

	public String getISNr() {
		return mISNr;
	}

	public void setISNr(String isnr) {
		mISNr = isnr;
	}

	public String getEventType() {
		return mEventType;
	}

	public void setEventType(String eventType) {
		mEventType = eventType;
	}

	public String getGrund() {
		return mGrund;
	}

	public void setGrund(String grund) {
		mGrund = grund;
	}
}
