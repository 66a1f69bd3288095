/*
 * A mutable value holder of eleven nullable fields (strings, boxed numbers and one Character),
 * filled through setters after the no-argument constructor and read back through getters. Its
 * toString, equals and hashCode all cover the same eleven fields. Two instances are equal exactly
 * when every field matches, with null matching only null, and equal instances produce the same
 * hash. Because hashCode depends on mutable fields, changing a field on an instance already stored
 * in a hash-based collection leaves it filed under its old hash.
 */
package com.calvalia.server.aia.customdata;

public class EloWiedervorlage {
	
	private String bezeichnung;
	private String bemerkung;
	/**
	 * Kept as a String, so equals compares text: two values meaning the same date but written in
	 * different formats are not equal.
	 */
	private String datum;
	private Integer wvId;
	private Integer eloUserId;
	private Long aktenId;
	private String eloPfad;
	/**
	 * Boxed Character, so it can be null and equals compares it with Character.equals rather than
	 * by identity.
	 */
	private Character prio;
	private Integer wvTag;
	private String receiverName;
	private String senderName;
		
	public EloWiedervorlage() {
		super();
	}
	
	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}
	
	public void setBemerkung(String bemerkung) {
		this.bemerkung = bemerkung;
	}
	
	public void setDatum(String datum) {
		this.datum = datum;
	}
	
	public void setWvId(Integer wvId) {
		this.wvId = wvId;
	}
	
	public void setEloUserId(Integer eloUserId) {
		this.eloUserId = eloUserId;
	}
	
	public void setAktenId(Long aktenId) {
		this.aktenId = aktenId;
	}
	
	public void setEloPfad(String eloPfad) {
		this.eloPfad = eloPfad;
	}
	
	public void setPrio(Character prio) {
		this.prio = prio;
	}
	
	public void setWvTag(Integer wvTag) {
		this.wvTag = wvTag;
	}
	
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	
	public String getBezeichnung() {
		return bezeichnung;
	}
	
	public String getBemerkung() {
		return bemerkung;
	}
	
	public String getDatum() {
		return datum;
	}
	
	public Integer getWvId() {
		return wvId;
	}
	
	public Integer getEloUserId() {
		return eloUserId;
	}
	
	public Long getAktenId() {
		return aktenId;
	}
	
	public String getEloPfad() {
		return eloPfad;
	}
	
	public Character getPrio() {
		return prio;
	}
	
	public Integer getWvTag() {
		return wvTag;
	}
	
	public String getReceiverName() {
		return receiverName;
	}

	public String getSenderName() {
		return senderName;
	}

	@Override
	public String toString() {
		// String concatenation prints an unset field as the text null, so an unset field and a
		// field holding the string "null" look the same here.
		return "EloWiedervorlage [bezeichnung = " + bezeichnung + ", bemerkung = " + bemerkung + ", datum = "
				+ datum + ", wvId = " + wvId + ", eloUserId = " + eloUserId + ", aktenId = " + aktenId
				+ ", eloPfad = " + eloPfad + ", prio = " + prio + ", wvTag = " + wvTag + ", receiverName = "
				+ receiverName + ", senderName = " + senderName + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes instead of using instanceof means a subclass instance is never
		// equal to a plain EloWiedervorlage, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		EloWiedervorlage other = (EloWiedervorlage) obj;
		// Every field is checked the same way: null equals only null, otherwise the field's own
		// equals decides, and the first mismatch returns false.
		if (bezeichnung == null) {
			if (other.bezeichnung != null)
				return false;
		} else if (!bezeichnung.equals(other.bezeichnung))
			return false;
		if (bemerkung == null) {
			if (other.bemerkung != null)
				return false;
		} else if (!bemerkung.equals(other.bemerkung))
			return false;
		if (datum == null) {
			if (other.datum != null)
				return false;
		} else if (!datum.equals(other.datum))
			return false;
		if (wvId == null) {
			if (other.wvId != null)
				return false;
		} else if (!wvId.equals(other.wvId))
			return false;
		if (eloUserId == null) {
			if (other.eloUserId != null)
				return false;
		} else if (!eloUserId.equals(other.eloUserId))
			return false;
		// aktenId is a Long, so Long.equals compares values; == would compare object identity and
		// could fail for equal numbers outside the small boxed cache.
		if (aktenId == null) {
			if (other.aktenId != null)
				return false;
		} else if (!aktenId.equals(other.aktenId))
			return false;
		if (eloPfad == null) {
			if (other.eloPfad != null)
				return false;
		} else if (!eloPfad.equals(other.eloPfad))
			return false;
		if (prio == null) {
			if (other.prio != null)
				return false;
		} else if (!prio.equals(other.prio))
			return false;
		if (wvTag == null) {
			if (other.wvTag != null)
				return false;
		} else if (!wvTag.equals(other.wvTag))
			return false;
		if (receiverName == null) {
			if (other.receiverName != null)
				return false;
		} else if (!receiverName.equals(other.receiverName))
			return false;
		if (senderName == null) {
			if (other.senderName != null)
				return false;
		} else if (!senderName.equals(other.senderName))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// This is the usual 31-multiplier fold in field order. For example, with only bezeichnung
		// set to "a" (hash 97), the first step gives 31*1+97 = 128. Each of the ten remaining null
		// fields then multiplies by 31 and adds 0, and int overflow simply wraps, which is
		// harmless for a hash.
		final int prime = 31;
		int result = 1;
		// Null fields contribute 0, in line with equals treating two nulls as equal.
		result = prime * result + ((bezeichnung == null) ? 0 : bezeichnung.hashCode());
		result = prime * result + ((bemerkung == null) ? 0 : bemerkung.hashCode());
		result = prime * result + ((datum == null) ? 0 : datum.hashCode());
		result = prime * result + ((wvId == null) ? 0 : wvId.hashCode());
		result = prime * result + ((eloUserId == null) ? 0 : eloUserId.hashCode());
		result = prime * result + ((aktenId == null) ? 0 : aktenId.hashCode());
		result = prime * result + ((eloPfad == null) ? 0 : eloPfad.hashCode());
		result = prime * result + ((prio == null) ? 0 : prio.hashCode());
		result = prime * result + ((wvTag == null) ? 0 : wvTag.hashCode());
		result = prime * result + ((receiverName == null) ? 0 : receiverName.hashCode());
		result = prime * result + ((senderName == null) ? 0 : senderName.hashCode());
		return result;
	}
	
	
}
