package com.calvalia.server.aia.data;

/**
 * Master record for an event, with a name, purpose, debtor, creditor and currency type, plus the
 * associated BuchungsStamm objects. Unset IDs are Long.MIN_VALUE and unset texts are null.
 */
public class EreignisStamm {

	private String mSessionString = null;
	private String mIPAddress = null;
	private BuchungsStamm[] mBuchungsStammObjekte = null;

	private long mID = Long.MIN_VALUE;
	
	private String mName = null;
	private String mZweck = null;
	private String mDebitor = null;
	private String mKreditor = null;
	/**
	 * Currency type is held as text, unlike the numeric currency fields in Ereignis.
	 */
	private String mWaehrungTyp = null;
	
	public static final String columnEreignisStammID = "EreignisStammID";
	public static final String columnName = "Name";
	public static final String columnZweck = "Zweck";
	public static final String columnDebitor = "Debitor";
	public static final String columnKreditor = "Kreditor";
	public static final String columnWaehrungTyp = "WaehrungTyp";

	public EreignisStamm() {
		// leerer Konstruktor
	}

	/**
	 * Liefert den Sessionstring zurück
	 * @return Sessionstring
	 */
	public String getSessionString() {
		return this.mSessionString;
	}

	/**
	 * Setzt den Sessionstring
	 * @param sessionString
	 */
	public void setSessionString(String sessionString) {
		this.mSessionString = sessionString;
	}

	/**
	 * Liefert die Client-IP-Adresse zurück
	 * @return Client-IP-Adresse
	 */
	public String getIPAddress() {
		return this.mIPAddress;
	}

	/**
	 * Setzt die Client-IP-Adresse
	 * @param ipAddress
	 */
	public void setIPAddress(String ipAddress) {
		this.mIPAddress = ipAddress;
	}

	/**
	 * Liefert die ID zurück
	 * @return ID
	 */
	public long getID() {
		return this.mID;
	}

	/**
	 * Setzt die ID
	 * @param id
	 */
	public void setID(long id) {
		this.mID = id;
	}

	/**
	 * Liefert den Namen zurück
	 * @return Name
	 */
	public String getName() {
		return this.mName;
	}

	/**
	 * Setzt den Namen
	 * @param name
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Liefert den Zweck zurück
	 * @return Zweck
	 */
	public String getZweck() {
		return this.mZweck;
	}

	/**
	 * Setzt den Zweck
	 * @param zweck
	 */
	public void setZweck(String zweck) {
		this.mZweck = zweck;
	}

	/**
	 * Liefert das Debitor zurück
	 * @return Debitor
	 */
	public String getDebitor() {
		return this.mDebitor;
	}

	/**
	 * Setzt das Debitor
	 * @param debitor
	 */
	public void setDebitor(String debitor) {
		this.mDebitor = debitor;
	}

	/**
	 * Liefert den Kreditor zurück
	 * @return Kreditor
	 */
	public String getKreditor() {
		return this.mKreditor;
	}

	/**
	 * Setzt den Kreditor
	 * @param kreditor
	 */
	public void setKreditor(String kreditor) {
		this.mKreditor = kreditor;
	}

	/**
	 * Liefert den WaehrungTyp zurück
	 * @return WaehrungTyp
	 */
	public String getWaehrungTyp() {
		return this.mWaehrungTyp;
	}

	/**
	 * Setzt den WaehrungTyp
	 * @param waehrungTyp WaehrungTyp
	 */
	public void setWaehrungTyp(String waehrungTyp) {
		this.mWaehrungTyp = waehrungTyp;
	}

	/**
	 * Vergleicht zwei EreignisStamm-Objekte, ob sie die gleichen Daten haben
	 */
	public boolean isEqual(EreignisStamm vergleichsEreignisStamm) {

		if (vergleichsEreignisStamm == null) return false;

		// The ID is compared as a primitive, so two unset stamps (both Long.MIN_VALUE) match. The
		// strings that follow use null-aware equals, where null matches only null.
		if (this.mID != vergleichsEreignisStamm.getID()) return false;
		if (this.mName == null) {
			if (vergleichsEreignisStamm.getName() != null) return false;
		} else {
			if (!this.mName.equals(vergleichsEreignisStamm.getName())) return false;
		}
		if (this.mZweck == null) {
			if (vergleichsEreignisStamm.getZweck() != null) return false;
		} else {
			if (!this.mZweck.equals(vergleichsEreignisStamm.getZweck())) return false;
		}
		if (this.mDebitor == null) {
			if (vergleichsEreignisStamm.getDebitor() != null) return false;
		} else {
			if (!this.mDebitor.equals(vergleichsEreignisStamm.getDebitor())) return false;
		}
		if (this.mKreditor == null) {
			if (vergleichsEreignisStamm.getKreditor() != null) return false;
		} else {
			if (!this.mKreditor.equals(vergleichsEreignisStamm.getKreditor())) return false;
		}
		if (this.mWaehrungTyp == null) {
			if (vergleichsEreignisStamm.getWaehrungTyp() != null) return false;
		} else {
			if (!this.mWaehrungTyp.equals(vergleichsEreignisStamm.getWaehrungTyp())) return false;
		}
		
		// The session string, IP address and BuchungsStamm array are not compared, so stamps with
		// different bookings can still be equal.
		return true;
	}

	/**
	 * Überprüft das Objekt EreignisStamm auf Gültigkeit
	 * @param ereignisStamm Objekt EreignisStamm
	 * @return gültig
	 */
	public static boolean isNotNull(EreignisStamm ereignisStamm) {
		
		// Alle Werte gegen Einträge prüfen
		if (ereignisStamm == null) {
			return false;
		}
		if (ereignisStamm.getID() > 0) {
			return true;
		}
		if (ereignisStamm.getName() != null && ereignisStamm.getName().length() > 0) {
			return true;
		}
		if (ereignisStamm.getZweck() != null && ereignisStamm.getZweck().length() > 0) {
			return true;
		}
		if (ereignisStamm.getDebitor() != null && ereignisStamm.getDebitor().length() > 0) {
			return true;
		}
		if (ereignisStamm.getKreditor() != null && ereignisStamm.getKreditor().length() > 0) {
			return true;
		}
		if (ereignisStamm.getWaehrungTyp() != null && ereignisStamm.getWaehrungTyp().length() > 0) {
			return true;
		}
		
		return false;
	}

	/**
	 * Liefert die Buchungen als Array
	 * @return Buchungen
	 */
	public BuchungsStamm[] getBuchungsStammObjekte() {
		// Returns the stored array reference itself without copying it. The value is null until
		// the setter is called.
		return mBuchungsStammObjekte;
	}

	/**
	 * Setzt die Buchungen
	 * @param buchungen Buchungen als Array
	 */
	public void setBuchungsStammObjekte(BuchungsStamm[] buchungen) {
		mBuchungsStammObjekte = buchungen;
	}
}
