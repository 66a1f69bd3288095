package com.calvalia.server.aia.data;

/**
 * Data holder for one booking event: session data, identifiers, texts, amounts in several
 * currencies and status values, plus the column names used to map each field. The class has no
 * validation; every field can be set to any value, including null or Long.MIN_VALUE.
 */
public class Ereignis {
	
	private String mSessionString = null;
	private String mIPAddress = null;
	private Buchung[] mBuchungen = null;

	/**
	 * Long.MIN_VALUE marks an unset ID. isNotNull only counts IDs greater than zero, so zero and
	 * negative IDs are treated the same as unset.
	 */
	private long mID = Long.MIN_VALUE;
	private long mAuftragID = Long.MIN_VALUE;

	private String mName = null;
	private String mZweck = null;
	private String mDebitor = null;
	private String mKreditor = null;
	private String mEreignisDatum = null;
	/**
	 * Amounts are boxed Doubles so that null can mean "not entered", as distinct from 0.0.
	 * isNotNull treats any non-null amount, even 0.0, as content.
	 */
	private Double mBetragEPEin = null;
	private Double mBetragEPAus = null;
	private Double mBetragUStEin = null;
	private Double mBetragUStAus = null;
	private Double mBetragVSEin = null;
	private Double mBetragVSAus = null;
	private Double mFremdGeld = null;
	private String mBemerkung = null;
	private String mReferenz = null;
	
	// Währung
	
	private long mBelegWaehrung = Long.MIN_VALUE;
	private Double mBetragBW = null;
	private String	mValutaDatum = null;
	private Double mBankSpesen = null;
	
	// Buchungsanteile

	private long mHauswaehrung = Long.MIN_VALUE;
	private Double mBetragHWBrutto = null;
	private Double mBetragHWNetto = null;
	private Double mBetragAWBrutto = null;
	private Double mBetragAWNetto = null;
	private Double mBetragHF = null;
	
	private Double mBetragZinsen = null;
	private Double mBetragBV = null;
	private Double mBetragSpesen = null;
	private Double mBetragGK = null;
	private Double mBetragALEin = null;
	private Double mBetragALAus = null;
	private Double mBetragBVEin = null;
	private Double mBetragBVAus = null;
	private Double mBetragNF = null;
	
	// Status
	
	private long mMitarbeiterID = Long.MIN_VALUE;
	private String mIstInTeilAbr = null;
	private long mZahlweg = Long.MIN_VALUE;
	private String mAuftragsart = null;

        /**
         * Plain boolean defaulting to false. It is not compared in isEqual and not checked in
         * isNotNull, so two events that differ only here count as equal, and setting it alone does
         * not make an event count as filled.
         */
        private boolean ausschlussOhneWeitereKosten = false;
	
	/**
	 * Column name constants, one per persisted field. They do not cover the session string, IP
	 * address, bookings array or the exclusion flag.
	 */
	public static final String columnEreignisID = "EreignisID";
	public static final String columnAuftragID = "AuftragID";

	public static final String columnName = "Name";
	public static final String columnZweck = "Zweck";
	public static final String columnDebitor = "Debitor";
	public static final String columnKreditor = "Kreditor";
	public static final String columnEreignisDatum = "EreignisDatum";
	public static final String columnBetragEPEin = "BetragEPEin";
	public static final String columnBetragEPAus = "BetragEPAus";
	public static final String columnBetragUStEin = "BetragUStEin";
	public static final String columnBetragUStAus = "BetragUStAus";
	public static final String columnBetragVSEin = "BetragVSEin";
	public static final String columnBetragVSAus = "BetragVSAus";
	public static final String columnFremdGeld = "FremdGeld";
	public static final String columnBemerkung = "Bemerkung";
	public static final String columnReferenz = "Referenz";

	public static final String columnBelegWaehrung = "BelegWaehrung";
	public static final String columnBetragBW = "BetragBW";
	public static final String columnValutaDatum = "ValutaDatum";
	public static final String columnBankSpesen	= "BankSpesen";

	public static final String columnHauswaehrung = "Hauswaehrung";
	public static final String columnBetragHWBrutto = "BetragHWBrutto";
	public static final String columnBetragHWNetto = "BetragHWNetto";
	public static final String columnBetragAWBrutto = "BetragAWBrutto";
	public static final String columnBetragAWNetto = "BetragAWNetto";
	public static final String columnBetragHF = "BetragHF";

	public static final String columnBetragZinsen = "BetragZinsen";
	public static final String columnBetragBV = "BetragBV";
	public static final String columnBetragSpesen = "BetragSpesen";
	public static final String columnBetragGK = "BetragGK";
	public static final String columnBetragALEin = "BetragALEin";
	public static final String columnBetragALAus = "BetragALAus";
	public static final String columnBetragBVEin = "BetragBVEin";
	public static final String columnBetragBVAus = "BetragBVAus";
	public static final String columnBetragNF = "BetragNF";

	public static final String columnMitarbeiterID = "MitarbeiterID";
	public static final String columnIstInTeilAbr = "IstInTeilAbr";
	public static final String columnZahlweg = "Zahlweg";
	public static final String columnAuftragsart = "Auftragsart";
	
	public Ereignis() {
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
	 * Liefert die AuftragID zurück
	 * @return AuftragID
	 */
	public long getAuftragID() {
		return this.mAuftragID;
	}
	
	/**
	 * Setzt die AuftragID
	 * @param auftragID AuftragID
	 */
	public void setAuftragID(long auftragID) {
		this.mAuftragID = auftragID;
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
	 * Liefert den Buchungszweck zurück
	 * @return Zweck
	 */
	public String getZweck() {
		return this.mZweck;
	}

	/**
	 * Setzt den Zweck
	 * @param zweck Zweck
	 */
	public void setZweck(String zweck) {
		this.mZweck = zweck;
	}

	/**
	 * Liefert den Debitor zurück
	 * @return Debitor
	 */
	public String getDebitor() {
		return this.mDebitor;
	}

	/**
	 * Setzt den Debitor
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
	 * Liefert das Ereignis-Datum zurück
	 * @return Ereignis-Datum
	 */
	public String getEreignisDatum() {
		return this.mEreignisDatum;
	}

	/**
	 * Setzt das Ereignis-Datum
	 * @param ereignisDatum Ereignis-Datum
	 */
	public void setEreignisDatum(String ereignisDatum) {
		this.mEreignisDatum = ereignisDatum;
	}

	/**
	 * Liefert den Betrag EP.Ein zurück
	 * @return Betrag EP.Ein
	 */
	public Double getBetragEPEin() {
		return this.mBetragEPEin;
	}

	/**
	 * Setzt den Betrag EP.Ein
	 * @param betragEPEin Betrag EP.Ein
	 */
	public void setBetragEPEin(Double betragEPEin) {
		this.mBetragEPEin = betragEPEin;
	}

	/**
	 * Liefert den Betrag EP.Aus zurück
	 * @return Betrag EP.Aus
	 */
	public Double getBetragEPAus() {
		return this.mBetragEPAus;
	}

	/**
	 * Setzt den Betrag EP.Aus
	 * @param betragEPAus Betrag EP.Aus
	 */
	public void setBetragEPAus(Double betragEPAus) {
		this.mBetragEPAus = betragEPAus;
	}

	/**
	 * Liefert den Betrag UST.Ein zurück
	 * @return betrag UST.Ein
	 */
	public Double getBetragUStEin() {
		return this.mBetragUStEin;
	}

	/**
	 * Setzt den Betrag UST.Ein
	 * @param betragUStEin Betrag UST.Ein
	 */
	public void setBetragUStEin(Double betragUStEin) {
		this.mBetragUStEin = betragUStEin;
	}

	/**
	 * Liefert den Betrag UST.Aus zurück
	 * @return Betrag UST.Aus
	 */
	public Double getBetragUStAus() {
		return this.mBetragUStAus;
	}

	/**
	 * Setzt den Betrag UST.Aus
	 * @param betragUStAus Betrag UST.Aus
	 */
	public void setBetragUStAus(Double betragUStAus) {
		this.mBetragUStAus = betragUStAus;
	}

	/**
	 * Liefert den Betrag VS.Ein zurück
	 * @return Betrag VS.Ein
	 */
	public Double getBetragVSEin() {
		return this.mBetragVSEin;
	}

	/**
	 * Setzt den Betrag VS.Ein
	 * @param betragVSEin Betrag VS.Ein
	 */
	public void setBetragVSEin(Double betragVSEin) {
		this.mBetragVSEin = betragVSEin;
	}

	/**
	 * Liefert den Betrag VS.Aus zurück
	 * @return Betrag VS.Aus
	 */
	public Double getBetragVSAus() {
		return this.mBetragVSAus;
	}

	/**
	 * Setzt den Betrag VS.Aus
	 * @param betragVSAus Betrag VS.Aus
	 */
	public void setBetragVSAus(Double betragVSAus) {
		this.mBetragVSAus = betragVSAus;
	}

	/**
	 * Liefert den Betrag Fremdgeld zurück
	 * @return Fremdgeld Betrag
	 */
	public Double getFremdGeld() {
		return this.mFremdGeld;
	}

	/**
	 * Setzt den Betrag Fremdgeld
	 * @param fremdGeld Betrag Fremdgeld
	 */
	public void setFremdGeld(Double fremdGeld) {
		this.mFremdGeld = fremdGeld;
	}

	/**
	 * Liefert die Bemerkung zurück
	 * @return Bemerkung
	 */
	public String getBemerkung() {
		return this.mBemerkung;
	}

	/**
	 * Setzt die Bemerkung
	 * @param bemerkung Bemerkung
	 */
	public void setBemerkung(String bemerkung) {
		this.mBemerkung = bemerkung;
	}

	/**
	 * Liefert die Referenz zurück
	 * @return Referenz
	 */
	public String getReferenz() {
		return this.mReferenz;
	}

	/**
	 * Setzt die Referenz
	 * @param referenz Referenz
	 */
	public void setReferenz(String referenz) {
		this.mReferenz = referenz;
	}


	//classWaehrung
	
	/**
	 * Liefert die BelegWährung zurück
	 * @return BelegWährung
	 */
	public long getBelegWaehrung() {
		return this.mBelegWaehrung;
	}
	
	/**
	 * Setzt die BelegWährung
	 * @param belegWaehrung BelegWährung
	 */
	public void setBelegWaehrung(long belegWaehrung) {
		this.mBelegWaehrung = belegWaehrung;
	}

	/**
	 * Liefert den BetragBW zurück
	 * @return BetragBW
	 */
	public Double getBetragBW() {
		return this.mBetragBW;
	}

	/**
	 * Setzt den BetragBW
	 * @param betragBW BetragBW
	 */
	public void setBetragBW(Double betragBW) {
		this.mBetragBW = betragBW;
	}

	/**
	 * Liefert das Valuta-Datum zurück
	 * @return Valuta-Datum
	 */
	public String getValutaDatum() {
		return this.mValutaDatum;
	}

	/**
	 * Setzt das Valuta-Datum
	 * @param valutaDatum Valuta-Datum
	 */
	public void setValutaDatum(String valutaDatum) {
		this.mValutaDatum = valutaDatum;
	}

	/**
	 * Liefert BankSpesen zurück
	 * @return BankSpesen
	 */
	public Double getBankSpesen() {
		return this.mBankSpesen;
	}

	/**
	 * Setzt BankSpesen
	 * @param bankSpesen BankSpesen
	 */
	public void setBankSpesen(Double bankSpesen) {
		this.mBankSpesen = bankSpesen;
	}
	
	//classBuchungswerte

	/**
	 * Liefert Hauswährung zurück
	 * @return mHauswaehrung Hauswährung
	 */
	public long getHauswaehrung() {
		return this.mHauswaehrung;
	}

	/**
	 * Setzt Hauswährung
	 * @param hauswaehrung Hauswährung
	 */
	public void setHauswaehrung(long hauswaehrung) {
		this.mHauswaehrung = hauswaehrung;
	}

	
	/**
	 * Liefert BetragHWBrutto zurück
	 * @return BetragHWBrutto
	 */
	public Double getBetragHWBrutto() {
		return this.mBetragHWBrutto;
	}

	/**
	 * Setzt BetragHWBrutto
	 * @param betragHWBrutto BetragHWBrutto
	 */
	public void setBetragHWBrutto(Double betragHWBrutto) {
		this.mBetragHWBrutto = betragHWBrutto;
	}
	
	/**
	 * Liefert BetragHWNetto zurück
	 * @return BetragHWNetto
	 */
	public Double getBetragHWNetto() {
		return this.mBetragHWNetto;
	}

	/**
	 * Setzt BetragHWNetto
	 * @param betragHWNetto BetragHWNetto
	 */
	public void setBetragHWNetto(Double betragHWNetto) {
		this.mBetragHWNetto = betragHWNetto;
	}

	/**
	 * Liefert BetragAWBrutto zurück
	 * @return BetragAWBrutto
	 */
	public Double getBetragAWBrutto() {
		return this.mBetragAWBrutto;
	}

	/**
	 * Setzt BetragAWBrutto
	 * @param betragAWBrutto BetragAWBrutto
	 */
	public void setBetragAWBrutto(Double betragAWBrutto) {
		this.mBetragAWBrutto = betragAWBrutto;
	}
	
	/**
	 * Liefert BetragAWNetto zurück
	 * @return BetragAWNetto
	 */
	public Double getBetragAWNetto() {
		return this.mBetragAWNetto;
	}

	/**
	 * Setzt BetragAWNetto
	 * @param betragAWNetto BetragAWNetto
	 */
	public void setBetragAWNetto(Double betragAWNetto) {
		this.mBetragAWNetto = betragAWNetto;
	}

	/**
	 * Liefert BetragHF zurück
	 * @return BetragHF
	 */
	public Double getBetragHF() {
		return this.mBetragHF;
	}

	/**
	 * Setzt BetragHF
	 * @param betragHF BetragHF
	 */
	public void setBetragHF(Double betragHF) {
		this.mBetragHF = betragHF;
	}

	/**
	 * Liefert BetragZinsen zurück
	 * @return BetragZinsen
	 */
	public Double getBetragZinsen() {
		return this.mBetragZinsen;
	}

	/**
	 * Setzt BetragZinsen
	 * @param betragZinsen BetragZinsen
	 */
	public void setBetragZinsen(Double betragZinsen) {
		this.mBetragZinsen = betragZinsen;
	}

	/**
	 * Liefert BetragBV zurück
	 * @return BetragBV
	 */
	public Double getBetragBV() {
		return this.mBetragBV;
	}

	/**
	 * Setzt BetragBV
	 * @param betragBV BetragBV
	 */
	public void setBetragBV(Double betragBV) {
		this.mBetragBV = betragBV;
	}

	/**
	 * Liefert BetragSpesen zurück
	 * @return BetragSpesen
	 */
	public Double getBetragSpesen() {
		return this.mBetragSpesen;
	}

	/**
	 * Setzt BetragSpesen
	 * @param betragSpesen BetragSpesen
	 */
	public void setBetragSpesen(Double betragSpesen) {
		this.mBetragSpesen = betragSpesen;
	}

	/**
	 * Liefert BetragGK zurück
	 * @return BetragGK
	 */
	public Double getBetragGK() {
		return this.mBetragGK;
	}

	/**
	 * Setzt BetragGK
	 * @param betragGK BetragGK
	 */
	public void setBetragGK(Double betragGK) {
		this.mBetragGK = betragGK;
	}

	/**
	 * Liefert BetragALEin zurück
	 * @return BetragALEin
	 */
	public Double getBetragALEin() {
		return this.mBetragALEin;
	}

	/**
	 * Setzt BetragALEin
	 * @param betragALEin BetragALEin
	 */
	public void setBetragALEin(Double betragALEin) {
		this.mBetragALEin = betragALEin;
	}

	/**
	 * Liefert BetragALAus zurück
	 * @return BetragALAus
	 */
	public Double getBetragALAus() {
		return this.mBetragALAus;
	}

	/**
	 * Setzt BetragALAus
	 * @param betragALAus BetragALAus
	 */
	public void setBetragALAus(Double betragALAus) {
		this.mBetragALAus = betragALAus;
	}

	/**
	 * Liefert BetragBVEin zurück
	 * @return BetragBVEin
	 */
	public Double getBetragBVEin() {
		return this.mBetragBVEin;
	}

	/**
	 * Setzt BetragBVEin
	 * @param betragBVEin BetragBVEin
	 */
	public void setBetragBVEin(Double betragBVEin) {
		this.mBetragBVEin = betragBVEin;
	}

	/**
	 * Liefert BetragBVAus zurück
	 * @return BetragBVAus
	 */
	public Double getBetragBVAus() {
		return this.mBetragBVAus;
	}

	/**
	 * Setzt BetragBVAus
	 * @param betragBVAus BetragBVAus
	 */
	public void setBetragBVAus(Double betragBVAus) {
		this.mBetragBVAus = betragBVAus;
	}

	/**
	 * Liefert BetragNF zurück
	 * @return BetragNF
	 */
	public Double getBetragNF() {
		return this.mBetragNF;
	}

	/**
	 * Setzt BetragNF
	 * @param betragNF BetragNF
	 */
	public void setBetragNF(Double betragNF) {
		this.mBetragNF = betragNF;
	}
	
	
	// classStatus

	
	/**
	 * Liefert MitarbeiterID zurück
	 * @return MitarbeiterID
	 */
	public long getMitarbeiterID() {
		return this.mMitarbeiterID;
	}

	/**
	 * Setzt MitarbeiterID
	 * @param mitarbeiterID MitarbeiterID
	 */
	public void setMitarbeiterID(long mitarbeiterID) {
		this.mMitarbeiterID = mitarbeiterID;
	}
	
	/**
	 * Liefert IstInTeilAbr zurück
	 * @return IstInTeilAbr
	 */
	public String getIstInTeilAbr() {
		return this.mIstInTeilAbr;
	}

	/**
	 * Setzt IstInTeilAbr
	 * @param istInTeilAbr IstInTeilAbr
	 */
	public void setIstInTeilAbr(String istInTeilAbr) {
		this.mIstInTeilAbr = istInTeilAbr;
	}
	
	/**
	 * Liefert Zahlweg zurück
	 * @return Zahlweg
	 */
	public long getZahlweg() {
		return this.mZahlweg;
	}

	/**
	 * Setzt Zahlweg
	 * @param zahlweg Zahlweg
	 */
	public void setZahlweg(long zahlweg) {
		this.mZahlweg = zahlweg;
	}

	/**
	 * Liefert Auftragsart zurück
	 * @return Auftragsart
	 */
	public String getAuftragsart() {
		return this.mAuftragsart;
	}

	/**
	 * Setzt Auftragsart
	 * @param auftragsart Auftragsart
	 */
	public void setAuftragsart(String auftragsart) {
		this.mAuftragsart = auftragsart;
	}

	
	/**
	 * Vergleicht zwei Ereignisse, ob sie die gleichen Daten haben
	 */
	public boolean isEqual(Ereignis vergleichsEreignis) {

		// A null argument is never equal; this.isEqual(null) returns false instead of throwing.
		if (vergleichsEreignis == null) return false;

		// Primitive longs are compared with !=, so two unset IDs (both Long.MIN_VALUE) match each
		// other.
		if (this.mID != vergleichsEreignis.getID()) return false;
		if (this.mAuftragID != vergleichsEreignis.getAuftragID()) return false;

		// Null-aware string comparison. Null equals only null, and an empty string does not equal
		// null. The getter on the other object is only read, so a null there is safe in the equals
		// branch.
		if (this.mName == null) {
			if (vergleichsEreignis.getName() != null) return false;
		} else {
			if (!this.mName.equals(vergleichsEreignis.getName())) return false;
		}
		if (this.mZweck == null) {
			if (vergleichsEreignis.getZweck() != null) return false;
		} else {
			if (!this.mZweck.equals(vergleichsEreignis.getZweck())) return false;
		}
		if (this.mDebitor == null) {
			if (vergleichsEreignis.getDebitor() != null) return false;
		} else {
			if (!this.mDebitor.equals(vergleichsEreignis.getDebitor())) return false;
		}
		if (this.mKreditor == null) {
			if (vergleichsEreignis.getKreditor() != null) return false;
		} else {
			if (!this.mKreditor.equals(vergleichsEreignis.getKreditor())) return false;
		}
		if (this.mEreignisDatum == null) {
			if (vergleichsEreignis.getEreignisDatum() != null) return false;
		} else {
			if (!this.mEreignisDatum.equals(vergleichsEreignis.getEreignisDatum())) return false;
		}
		if (this.mBetragEPEin == null) {
			if (vergleichsEreignis.getBetragEPEin() != null) return false;
		} else {
			// Double.compareTo is used instead of ==. This means two NaN values compare as equal,
			// and 0.0 and -0.0 compare as different; for example, 0.0 compareTo -0.0 returns 1, so
			// the events differ. The explicit null check on the other side comes first because
			// compareTo(null) would throw a NullPointerException.
			if (vergleichsEreignis.getBetragEPEin() == null || this.mBetragEPEin.compareTo(vergleichsEreignis.getBetragEPEin()) != 0) return false;
		}
		if (this.mBetragEPAus == null) {
			if (vergleichsEreignis.getBetragEPAus() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragEPAus() == null || this.mBetragEPAus.compareTo(vergleichsEreignis.getBetragEPAus()) != 0) return false;
		}
		if (this.mBetragUStEin == null) {
			if (vergleichsEreignis.getBetragUStEin() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragUStEin() == null || this.mBetragUStEin.compareTo(vergleichsEreignis.getBetragUStEin()) != 0) return false;
		}
		if (this.mBetragUStAus == null) {
			if (vergleichsEreignis.getBetragUStAus() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragUStAus() == null || this.mBetragUStAus.compareTo(vergleichsEreignis.getBetragUStAus()) != 0) return false;
		}
		if (this.mBetragVSEin == null) {
			if (vergleichsEreignis.getBetragVSEin() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragVSEin() == null || this.mBetragVSEin.compareTo(vergleichsEreignis.getBetragVSEin()) != 0) return false;
		}
		if (this.mBetragVSAus == null) {
			if (vergleichsEreignis.getBetragVSAus() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragVSAus() == null || this.mBetragVSAus.compareTo(vergleichsEreignis.getBetragVSAus()) != 0) return false;
		}
		if (this.mFremdGeld == null) {
			if (vergleichsEreignis.getFremdGeld() != null) return false;
		} else {
			if (vergleichsEreignis.getFremdGeld() == null || this.mFremdGeld.compareTo(vergleichsEreignis.getFremdGeld()) != 0) return false;
		}
		if (this.mBemerkung == null) {
			if (vergleichsEreignis.getBemerkung() != null) return false;
		} else {
			if (!this.mBemerkung.equals(vergleichsEreignis.getBemerkung())) return false;
		}
		if (this.mReferenz == null) {
			if (vergleichsEreignis.getReferenz() != null) return false;
		} else {
			if (!this.mReferenz.equals(vergleichsEreignis.getReferenz())) return false;
		}
		
//		classWaehrung
		
		if (this.mBelegWaehrung != vergleichsEreignis.getBelegWaehrung()) return false;

		// The same compareTo rule applies to the receipt-currency amount. A value of 100.0 on one
		// side and null on the other returns false.
		if (this.mBetragBW == null) {
			if (vergleichsEreignis.getBetragBW() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragBW() == null || this.mBetragBW.compareTo(vergleichsEreignis.getBetragBW()) != 0) return false;
		}
		if (this.mValutaDatum == null) {
			if (vergleichsEreignis.getValutaDatum() != null) return false;
		} else {
			
			if (!this.mValutaDatum.equals(vergleichsEreignis.getValutaDatum())) return false;
		}
		if (this.mBankSpesen == null) {
			if (vergleichsEreignis.getBankSpesen() != null) return false;
		} else {
			if (vergleichsEreignis.getBankSpesen() == null || this.mBankSpesen.compareTo(vergleichsEreignis.getBankSpesen()) != 0) return false;
		}

//		classBuchungswerte

		if (this.mHauswaehrung != vergleichsEreignis.getHauswaehrung()) return false;

		// The house-currency and foreign-currency gross and net amounts are compared one by one.
		// The method checks no consistency between them, such as gross being at least net.
		if (this.mBetragHWBrutto == null) {
			if (vergleichsEreignis.getBetragHWBrutto() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragHWBrutto() == null || this.mBetragHWBrutto.compareTo(vergleichsEreignis.getBetragHWBrutto()) != 0) return false;
		}
		if (this.mBetragHWNetto == null) {
			if (vergleichsEreignis.getBetragHWNetto() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragHWNetto() == null || this.mBetragHWNetto.compareTo(vergleichsEreignis.getBetragHWNetto()) != 0) return false;
		}
		if (this.mBetragAWBrutto == null) {
			if (vergleichsEreignis.getBetragAWBrutto() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragAWBrutto() == null || this.mBetragAWBrutto.compareTo(vergleichsEreignis.getBetragAWBrutto()) != 0) return false;
		}
		if (this.mBetragAWNetto == null) {
			if (vergleichsEreignis.getBetragAWNetto() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragAWNetto() == null || this.mBetragAWNetto.compareTo(vergleichsEreignis.getBetragAWNetto()) != 0) return false;
		}
		if (this.mBetragHF== null) {
			if (vergleichsEreignis.getBetragHF() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragHF() == null || this.mBetragHF.compareTo(vergleichsEreignis.getBetragHF()) != 0) return false;
		}
		if (this.mBetragZinsen == null) {
			if (vergleichsEreignis.getBetragZinsen() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragZinsen() == null || this.mBetragZinsen.compareTo(vergleichsEreignis.getBetragZinsen()) != 0) return false;
		}
		if (this.mBetragBV == null) {
			if (vergleichsEreignis.getBetragBV() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragBV() == null || this.mBetragBV.compareTo(vergleichsEreignis.getBetragBV()) != 0) return false;
		}
		if (this.mBetragSpesen == null) {
			if (vergleichsEreignis.getBetragSpesen() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragSpesen() == null || this.mBetragSpesen.compareTo(vergleichsEreignis.getBetragSpesen()) != 0) return false;
		}
		if (this.mBetragGK== null) {
			if (vergleichsEreignis.getBetragGK() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragGK() == null || this.mBetragGK.compareTo(vergleichsEreignis.getBetragGK()) != 0) return false;
		}
		if (this.mBetragALEin== null) {
			if (vergleichsEreignis.getBetragALEin() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragALEin() == null || this.mBetragALEin.compareTo(vergleichsEreignis.getBetragALEin()) != 0) return false;
		}
		if (this.mBetragALAus == null) {
			if (vergleichsEreignis.getBetragALAus() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragALAus() == null || this.mBetragALAus.compareTo(vergleichsEreignis.getBetragALAus()) != 0) return false;
		}
		if (this.mBetragBVEin== null) {
			if (vergleichsEreignis.getBetragBVEin() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragBVEin() == null || this.mBetragBVEin.compareTo(vergleichsEreignis.getBetragBVEin()) != 0) return false;
		}
		if (this.mBetragBVAus == null) {
			if (vergleichsEreignis.getBetragBVAus() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragBVAus() == null || this.mBetragBVAus.compareTo(vergleichsEreignis.getBetragBVAus()) != 0) return false;
		}
		if (this.mBetragNF == null) {
			if (vergleichsEreignis.getBetragNF() != null) return false;
		} else {
			if (vergleichsEreignis.getBetragNF() == null || this.mBetragNF.compareTo(vergleichsEreignis.getBetragNF()) != 0) return false;
		}
		
//		Status		
		
		if (this.mMitarbeiterID != vergleichsEreignis.getMitarbeiterID()) return false;
		
		// IstInTeilAbr is held as a String, so "1" and "true" count as different values here.
		if (this.mIstInTeilAbr == null) {
			if (vergleichsEreignis.getIstInTeilAbr() != null) return false;
		} else {
			if (!this.mIstInTeilAbr.equals(vergleichsEreignis.getIstInTeilAbr())) return false;
		}

		if (this.mZahlweg != vergleichsEreignis.getZahlweg()) return false;
		
		if (this.mAuftragsart == null) {
			if (vergleichsEreignis.getAuftragsart() != null) return false;
		} else {
			if (!this.mAuftragsart.equals(vergleichsEreignis.getAuftragsart())) return false;
		}
		
		// Reached only when every listed field matches. The session string, IP address, Buchungen
		// array and exclusion flag are not part of the comparison, so events with different
		// bookings can still be equal.
		return true;
	}

	/**
	 * Überprüft das Objekt Ereignis auf Gültigkeit
	 * @param ereignis Objekt Ereignis
	 * @return gültig
	 */
	public static boolean isNotNull(Ereignis ereignis) {
		
		// Alle Werte gegen Einträge prüfen
		if (ereignis == null) {
			return false;
		}
		// IDs and other long keys count only when strictly positive; both 0 and the unset
		// Long.MIN_VALUE fall through to the next check.
		if (ereignis.getID() > 0) {
			return true;
		}
		if (ereignis.getAuftragID() > 0) {
			return true;
		}
		// Strings count only when they are non-null and non-empty. A string of only spaces such as
		// "  " has length 2 and therefore counts.
		if (ereignis.getName() != null && ereignis.getName().length() > 0) {
			return true;
		}
		if (ereignis.getZweck() != null && ereignis.getZweck().length() > 0) {
			return true;
		}
		if (ereignis.getDebitor() != null && ereignis.getDebitor().length() > 0) {
			return true;
		}
		if (ereignis.getKreditor() != null && ereignis.getKreditor().length() > 0) {
			return true;
		}
		if (ereignis.getEreignisDatum() != null && ereignis.getEreignisDatum().length() > 0) {
			return true;
		}
		// Amount fields count as soon as they are non-null, whatever their value, including 0.0 or
		// NaN.
		if (ereignis.getBetragEPEin() != null) {
			return true;
		}
		if (ereignis.getBetragEPAus() != null) {
			return true;
		}
		if (ereignis.getBetragUStEin() != null) {
			return true;
		}
		if (ereignis.getBetragUStAus() != null) {
			return true;
		}
		if (ereignis.getBetragVSEin() != null) {
			return true;
		}
		if (ereignis.getBetragVSAus() != null) {
			return true;
		}
		if (ereignis.getFremdGeld() != null) {
			return true;
		}
		if (ereignis.getBemerkung() != null && ereignis.getBemerkung().length() > 0) {
			return true;
		}
		if (ereignis.getReferenz() != null && ereignis.getReferenz().length() > 0) {
			return true;
		}

//		classWaehrung
		
		if (ereignis.getBelegWaehrung() > 0) {
			return true;
		}
		if (ereignis.getBetragBW() != null) {
			return true;
		}
		if (ereignis.getValutaDatum() != null && ereignis.getValutaDatum().length() > 0) {
			return true;
		}
		if (ereignis.getBankSpesen() != null) {
			return true;
		}

//		classBuchungswerte		

		if (ereignis.getHauswaehrung() > 0) {
			return true;
		}
		if (ereignis.getBetragHWBrutto() != null) {
			return true;
		}
		if (ereignis.getBetragHWNetto() != null) {
			return true;
		}
		if (ereignis.getBetragAWBrutto() != null) {
			return true;
		}
		if (ereignis.getBetragAWNetto() != null) {
			return true;
		}
		if (ereignis.getBetragHF() != null) {
			return true;
		}
		if (ereignis.getBetragZinsen() != null) {
			return true;
		}
		if (ereignis.getBetragBV() != null) {
			return true;
		}
		if (ereignis.getBetragSpesen() != null) {
			return true;
		}
		if (ereignis.getBetragGK() != null) {
			return true;
		}
		if (ereignis.getBetragALEin() != null) {
			return true;
		}
		if (ereignis.getBetragALAus() != null) {
			return true;
		}
		if (ereignis.getBetragBVEin() != null) {
			return true;
		}
		if (ereignis.getBetragBVAus() != null) {
			return true;
		}
		if (ereignis.getBetragNF() != null) {
			return true;
		}

//		Status		
		
		if (ereignis.getMitarbeiterID() > 0) {
			return true;
		}
		if (ereignis.getIstInTeilAbr() != null && ereignis.getIstInTeilAbr().length() > 0) {
			return true;
		}
		if (ereignis.getZahlweg() > 0) {
			return true;
		}
		if (ereignis.getAuftragsart() != null && ereignis.getAuftragsart().length() > 0) {
			return true;
		}

		// No field carried data: all IDs are at most zero, all strings are null or empty, and all
		// amounts are null. The session, IP, bookings and exclusion flag are never consulted here.
		return false;
	}

	/**
	 * Liefert die Buchungen als Array
	 * @return Buchungen
	 */
	public Buchung[] getBuchungen() {
		// Returns the stored array reference itself, so a caller can change its elements in place.
		// The value is null until setBuchungen is called.
		return mBuchungen;
	}

	/**
	 * Setzt die Buchungen
	 * @param buchungen
	 */
	public void setBuchungen(Buchung[] buchungen) {
		// Stores the caller's array reference without copying it.
		mBuchungen = buchungen;
	}

    public boolean isAusschlussOhneWeitereKosten() {
        return ausschlussOhneWeitereKosten;
    }

    public void setAusschlussOhneWeitereKosten(boolean ausschlussOhneWeitereKosten) {
        this.ausschlussOhneWeitereKosten = ausschlussOhneWeitereKosten;
    }
}
