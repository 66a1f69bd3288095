/*
 * Holds one follow-up template as a plain mutable bean, with setters and getters for six
 * descriptive fields plus a session string and an IP address. equals, hashCode and toString all
 * work from the same six descriptive fields and leave sessionString and iPAddress out, so two
 * templates that differ only in session or IP compare equal and hash alike.
 */
package com.calvalia.server.aia.data;

public class WiedervorlageTemplate {

	/**
	 * Starts as null and takes no part in equals, hashCode or toString, so it can be set per
	 * request without changing the template's identity.
	 */
	private String sessionString = null;
	private String iPAddress = null;
	private String bezeichnung;
	private String kategorie;
	/**
	 * The boxed types allow null, which equals and hashCode treat as a value of its own.
	 */
	private Character prio;
	private Integer wvTag;
	private Boolean mitAufgabe;
	private String verwendetVon;

	/**
	 *
	 * @param mBezeichnung String
	 */
	public void setBezeichnung(String mBezeichnung) {
		bezeichnung = mBezeichnung;
	}

	/**
	 *
	 * @param mKategorie String
	 */
	public void setKategorie(String mKategorie) {
		kategorie = mKategorie;
	}

	/**
	 *
	 * @param mPrio Character
	 */
	public void setPrio(Character mPrio) {
		prio = mPrio;
	}

	/**
	 *
	 * @param mWvTag Integer
	 */
	public void setWvTag(Integer mWvTag) {
		wvTag = mWvTag;
	}

	/**
	 *
	 * @param mMitAufgabe Boolean
	 */
	public void setMitAufgabe(Boolean mMitAufgabe) {
		mitAufgabe = mMitAufgabe;
	}

	/**
	 *
	 * @param mVerwendetVon String
	 */
	public void setVerwendetVon(String mVerwendetVon) {
		verwendetVon = mVerwendetVon;
	}

	/**
	 *
	 * @return String
	 */

	public String getBezeichnung() {
		return bezeichnung;
	}

	/**
	 *
	 * @return String
	 */
	public String getKategorie() {
		return kategorie;
	}

	/**
	 *
	 * @return Character
	 */
	public Character getPrio() {
		return prio;
	}

	/**
	 *
	 * @return Integer
	 */
	public Integer getWvTag() {
		return wvTag;
	}

	/**
	 *
	 * @return Boolean
	 */
	public Boolean getMitAufgabe() {
		return mitAufgabe;
	}

	/**
	 *
	 * @return String
	 */
	public String getVerwendetVon() {
		return verwendetVon;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Lists only the six fields that equality uses; session string and IP address never appear
		// in the output.
		return "WiedervorlageTemplate [bezeichnung = " + bezeichnung
			   + ", kategorie = " + kategorie + ", prio = " + prio + ", wvTag = "
			   + wvTag + ", mitAufgabe = " + mitAufgabe + ", verwendetVon = "
			   + verwendetVon + "]";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact runtime classes, so an instance of a subclass is never equal to a plain
		// WiedervorlageTemplate, even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		WiedervorlageTemplate other = (WiedervorlageTemplate) obj;
		// Each field is compared the same null-safe way: two nulls match, one null against a value
		// does not, otherwise the value's own equals decides.
		if (bezeichnung == null) {
			if (other.bezeichnung != null) {
				return false;
			}
		} else if (!bezeichnung.equals(other.bezeichnung)) {
			return false;
		}
		if (kategorie == null) {
			if (other.kategorie != null) {
				return false;
			}
		} else if (!kategorie.equals(other.kategorie)) {
			return false;
		}
		if (prio == null) {
			if (other.prio != null) {
				return false;
			}
		} else if (!prio.equals(other.prio)) {
			return false;
		}
		if (wvTag == null) {
			if (other.wvTag != null) {
				return false;
			}
		} else if (!wvTag.equals(other.wvTag)) {
			return false;
		}
		if (mitAufgabe == null) {
			if (other.mitAufgabe != null) {
				return false;
			}
		} else if (!mitAufgabe.equals(other.mitAufgabe)) {
			return false;
		}
		if (verwendetVon == null) {
			if (other.verwendetVon != null) {
				return false;
			}
		} else if (!verwendetVon.equals(other.verwendetVon)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Covers the same six fields as equals, which keeps equal objects at equal hash codes; a
		// field added to one method must be added to the other. With every field null, each step
		// gives 31 * result + 0, so the result is 31^6 = 887503681.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bezeichnung == null) ? 0 : bezeichnung.hashCode());
		result = prime * result + ((kategorie == null) ? 0 : kategorie.hashCode());
		result = prime * result + ((prio == null) ? 0 : prio.hashCode());
		result = prime * result + ((wvTag == null) ? 0 : wvTag.hashCode());
		result = prime * result + ((mitAufgabe == null) ? 0 : mitAufgabe.hashCode());
		result = prime * result + ((verwendetVon == null) ? 0 : verwendetVon.hashCode());
		return result;
	}

	/**
	 * Accessor for a field that is kept out of equality and hashing.
	 */
	public String getIPAddress() {
		return iPAddress;
	}

	public void setIPAddress(String mIPAddress) {
		this.iPAddress = mIPAddress;
	}

	public String getSessionString() {
		return sessionString;
	}

	public void setSessionString(String mSessionString) {
		this.sessionString = mSessionString;
	}
}
