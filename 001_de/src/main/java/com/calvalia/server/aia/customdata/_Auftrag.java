package com.calvalia.server.aia.customdata;

/**
 * Row holder for an Auftrag with one column constant per stored field; session string and address
 * have none.
 */
public class _Auftrag
	{
	private String mSessionString = null;
	private String mIPAddress = null;
	
	/**
	 * Every long id starts at Long.MIN_VALUE, which callers have to treat as unset; 0 is a legal
	 * value for these fields.
	 */
	private long mHistoryID = Long.MIN_VALUE;
	private long mAuftragID = Long.MIN_VALUE;
	private String mISNr = null;
	private long mMitarbeiterID = Long.MIN_VALUE;
	private long mGlaeubigerID = Long.MIN_VALUE;
	private long mSchuldnerID = Long.MIN_VALUE;
	private long mKorrespondentID = Long.MIN_VALUE;
	private long mGlaeubigerVertreterID = Long.MIN_VALUE;
	
	private String mErstellDatum = null;
	
	private String mAenderungsDatum = null;
	
	private long mAenderungsMitarbeiterID = Long.MIN_VALUE;
	
	/**
	 * The amounts are boxed Doubles so that null can mean "no value", apart from 0.0.
	 */
	private Double mMahnkosten = null;
	private Double mNebenkosten = null;
	private Double mMwSt = null;
	
	private String mFreigabeStatus = null;
	
	private long mGLVAnsprechpartnerID = Long.MIN_VALUE;
	private long mKorAnsprechpartnerID = Long.MIN_VALUE;
	
	/**
	 * Both currency fields use Integer.MIN_VALUE as the unset marker, unlike the null used by the
	 * boxed fields.
	 */
	private int mWaehrung = Integer.MIN_VALUE;
	
	private String mVerjaehrungsdatum = null;
	
	private String mGLVAktenzeichen = null;
	private String mKorAktenzeichen = null;
	private Double mGeKoPlan = null;
	/**
	 * Boxed Long, so unset is null here, not Long.MIN_VALUE as for the other ids.
	 */
	private Long auftragCTIInformationenID = null;
	/**
	 * Starts as TRUE, but the setter maps null to false, so it can never be null again once set.
	 */
	private Boolean abrechnungOhneWeitereKosten = Boolean.TRUE;
	private int mBuchungsWaehrung = Integer.MIN_VALUE;
	
	public static final String columnHistoryID = "HistoryID";
	public static final String columnAuftragID = "AuftragID";
	public static final String columnISNr = "ISNr";
	public static final String columnMitarbeiterID = "MitarbeiterID";
	public static final String columnGlaeubigerID = "GlaeubigerID";
	public static final String columnSchuldnerID = "SchuldnerID";
	public static final String columnKorrespondentID = "KorrespondentID";
	public static final String columnGlaeubigerVertreterID = "GlaeubigerVertreterID";
	public static final String columnErstellDatum = "ErstellDatum";
	public static final String columnAenderungsDatum = "AenderungsDatum";
	public static final String columnAenderungsMitarbeiterID = "AenderungsMitarbeiterID";
	public static final String columnMahnkosten = "Mahnkosten";
	public static final String columnNebenkosten = "Nebenkosten";
	public static final String columnMwSt = "MwSt";
	public static final String columnFreigabeStatus = "FreigabeStatus";
	public static final String columnGLVAnsprechpartnerID = "GLVAnsprechpartnerID";
	public static final String columnKorAnsprechpartnerID = "KorAnsprechpartnerID";
	public static final String columnWaehrung = "Waehrung";
	public static final String columnVerjaehrungsdatum = "Verjaehrungsdatum";
	public static final String columnGLVAktenzeichen = "GLVAktenzeichen";
	public static final String columnKorAktenzeichen = "KorAktenzeichen";
	public static final String columnGeKoPlan = "GeKoPlan";
	public static final String columnAuftragCTIInformationenID = "AuftragCTIInformationenID";
	public static final String columnAbrechnungOhneWeitereKosten = "AbrechnungOhneWeitereKosten";
	public static final String columnBuchungsWaehrung = "BuchungsWaehrung";
	
	/**
	 * @return the sessionString
	 */
	public String getSessionString() 
		{
		return mSessionString;
		}

	/**
	 * @param sessionString the sessionString to set
	 */
	public void setSessionString(String sessionString) 
		{
		this.mSessionString = sessionString;
		}

	/**
	 * @return the iPAddress
	 */
	public String getIPAddress() 
		{
		return mIPAddress;
		}

	/**
	 * @param iPAddress the iPAddress to set
	 */
	public void setIPAddress(String iPAddress) 
		{
		this.mIPAddress = iPAddress;
		}

	/**
	 * @return the historyID
	 */
	public long getHistoryID() 
		{
		return mHistoryID;
		}

	/**
	 * @param historyID the historyID to set
	 */
	public void setHistoryID(long historyID) 
		{
		this.mHistoryID = historyID;
		}

	/**
	 * @return the auftragID
	 */
	public long getAuftragID() 
		{
		return mAuftragID;
		}

	/**
	 * @param auftragID the auftragID to set
	 */
	public void setAuftragID(long auftragID) 
		{
		this.mAuftragID = auftragID;
		}

	/**
	 * @return the iSNr
	 */
	public String getISNr() 
		{
		return mISNr;
		}

	/**
	 * @param iSNr the iSNr to set
	 */
	public void setISNr(String iSNr) 
		{
		this.mISNr = iSNr;
		}

	/**
	 * @return the mitarbeiterID
	 */
	public long getMitarbeiterID() 
		{
		return mMitarbeiterID;
		}

	/**
	 * @param mitarbeiterID the mitarbeiterID to set
	 */
	public void setMitarbeiterID(long mitarbeiterID) 
		{
		this.mMitarbeiterID = mitarbeiterID;
		}

	/**
	 * @return the glaeubigerID
	 */
	public long getGlaeubigerID() 
		{
		return mGlaeubigerID;
		}

	/**
	 * @param glaeubigerID the glaeubigerID to set
	 */
	public void setGlaeubigerID(long glaeubigerID) 
		{
		this.mGlaeubigerID = glaeubigerID;
		}

	/**
	 * @return the schuldnerID
	 */
	public long getSchuldnerID() 
		{
		return mSchuldnerID;
		}

	/**
	 * @param schuldnerID the schuldnerID to set
	 */
	public void setSchuldnerID(long schuldnerID) 
		{
		this.mSchuldnerID = schuldnerID;
		}

	/**
	 * @return the korrespondentID
	 */
	public long getKorrespondentID() 
		{
		return mKorrespondentID;
		}

	/**
	 * @param korrespondentID the korrespondentID to set
	 */
	public void setKorrespondentID(long korrespondentID) 
		{
		this.mKorrespondentID = korrespondentID;
		}

	/**
	 * @return the glaeubigerVertreterID
	 */
	public long getGlaeubigerVertreterID() 
		{
		return mGlaeubigerVertreterID;
		}

	/**
	 * @param glaeubigerVertreterID the glaeubigerVertreterID to set
	 */
	public void setGlaeubigerVertreterID(long glaeubigerVertreterID) 
		{
		this.mGlaeubigerVertreterID = glaeubigerVertreterID;
		}

	/**
	 * @return the erstellDatum
	 */
	public String getErstellDatum() 
		{
		return mErstellDatum;
		}

	/**
	 * @param erstellDatum the erstellDatum to set
	 */
	public void setErstellDatum(String erstellDatum) 
		{
		this.mErstellDatum = erstellDatum;
		}

	/**
	 * @return the aenderungsDatum
	 */
	public String getAenderungsDatum() 
		{
		return mAenderungsDatum;
		}

	/**
	 * @param aenderungsDatum the aenderungsDatum to set
	 */
	public void setAenderungsDatum(String aenderungsDatum) 
		{
		this.mAenderungsDatum = aenderungsDatum;
		}

	/**
	 * @return the aenderungsMitarbeiterID
	 */
	public long getAenderungsMitarbeiterID() 
		{
		return mAenderungsMitarbeiterID;
		}

	/**
	 * @param aenderungsMitarbeiterID the aenderungsMitarbeiterID to set
	 */
	public void setAenderungsMitarbeiterID(long aenderungsMitarbeiterID) 
		{
		this.mAenderungsMitarbeiterID = aenderungsMitarbeiterID;
		}

	/**
	 * @return the mahnkosten
	 */
	public Double getMahnkosten() 
		{
		return mMahnkosten;
		}

	/**
	 * @param mahnkosten the mahnkosten to set
	 */
	public void setMahnkosten(Double mahnkosten) 
		{
		this.mMahnkosten = mahnkosten;
		}

	/**
	 * @return the nebenkosten
	 */
	public Double getNebenkosten() 
		{
		return mNebenkosten;
		}

	/**
	 * @param nebenkosten the nebenkosten to set
	 */
	public void setNebenkosten(Double nebenkosten) 
		{
		this.mNebenkosten = nebenkosten;
		}

	/**
	 * @return the mwSt
	 */
	public Double getMwSt() 
		{
		return mMwSt;
		}

	/**
	 * @param mwSt the mwSt to set
	 */
	public void setMwSt(Double mwSt) 
		{
		this.mMwSt = mwSt;
		}

	/**
	 * @return the freigabeStatus
	 */
	public String getFreigabeStatus() 
		{
		return mFreigabeStatus;
		}

	/**
	 * @param freigabeStatus the freigabeStatus to set
	 */
	public void setFreigabeStatus(String freigabeStatus) 
		{
		this.mFreigabeStatus = freigabeStatus;
		}

	/**
	 * @return the gLVAnsprechpartnerID
	 */
	public long getGLVAnsprechpartnerID() 
		{
		return mGLVAnsprechpartnerID;
		}

	/**
	 * @param gLVAnsprechpartnerID the gLVAnsprechpartnerID to set
	 */
	public void setGLVAnsprechpartnerID(long gLVAnsprechpartnerID) 
		{
		this.mGLVAnsprechpartnerID = gLVAnsprechpartnerID;
		}

	/**
	 * @return the korAnsprechpartnerID
	 */
	public long getKorAnsprechpartnerID() 
		{
		return mKorAnsprechpartnerID;
		}

	/**
	 * @param korAnsprechpartnerID the korAnsprechpartnerID to set
	 */
	public void setKorAnsprechpartnerID(long korAnsprechpartnerID) 
		{
		this.mKorAnsprechpartnerID = korAnsprechpartnerID;
		}

	/**
	 * @return the waehrung
	 */
	public int getWaehrung() 
		{
		return mWaehrung;
		}

	/**
	 * @param waehrung the waehrung to set
	 */
	public void setWaehrung(int waehrung) 
		{
		this.mWaehrung = waehrung;
		}

	/**
	 * @return the verjaehrungsdatum
	 */
	public String getVerjaehrungsdatum() 
		{
		return mVerjaehrungsdatum;
		}

	/**
	 * @param verjaehrungsdatum the verjaehrungsdatum to set
	 */
	public void setVerjaehrungsdatum(String verjaehrungsdatum) 
		{
		this.mVerjaehrungsdatum = verjaehrungsdatum;
		}

	/**
	 * @return the gLVAktenzeichen
	 */
	public String getGLVAktenzeichen() 
		{
		return mGLVAktenzeichen;
		}

	/**
	 * @param gLVAktenzeichen the gLVAktenzeichen to set
	 */
	public void setGLVAktenzeichen(String gLVAktenzeichen) 
		{
		this.mGLVAktenzeichen = gLVAktenzeichen;
		}

	/**
	 * @return the korAktenzeichen
	 */
	public String getKorAktenzeichen() 
		{
		return mKorAktenzeichen;
		}

	/**
	 * @param korAktenzeichen the korAktenzeichen to set
	 */
	public void setKorAktenzeichen(String korAktenzeichen) 
		{
		this.mKorAktenzeichen = korAktenzeichen;
		}

	/**
	 * @return the geKoPlan
	 */
	public Double getGeKoPlan() 
		{
		return mGeKoPlan;
		}

	/**
	 * @param geKoPlan the geKoPlan to set
	 */
	public void setGeKoPlan(Double geKoPlan) 
		{
		this.mGeKoPlan = geKoPlan;
		}
	
	public Long getAuftragCTIInformationenID()
		{
		return auftragCTIInformationenID;
		}
	
	public void setAuftragCTIInformationenID(Long pAuftragCTIInformationenID)
		{
		this.auftragCTIInformationenID = pAuftragCTIInformationenID;
		}
	
	/**
	 * Returns the boxed value; it is never null, because both the initial value and the setter
	 * give a non-null Boolean.
	 */
	public Boolean isAbrechnungOhneWeitereKosten ( )
		{
		return abrechnungOhneWeitereKosten;
		}
	
	public void setAbrechnungOhneWeitereKosten(Boolean pAbrechnungOhneWeitereKosten)
		{
		// A null argument becomes false, not the initial TRUE, so passing null clears the flag
		// instead of restoring the default.
		abrechnungOhneWeitereKosten = (pAbrechnungOhneWeitereKosten == null) ? false : (pAbrechnungOhneWeitereKosten.booleanValue());
		}
	
	/**
	 * @return the buchungsWaehrung
	 */
	public int getBuchungsWaehrung() 
		{
		return mBuchungsWaehrung;
		}

	/**
	 * @param buchungsWaehrung the buchungsWaehrung to set
	 */
	public void setBuchungsWaehrung(int buchungsWaehrung) 
		{
		this.mBuchungsWaehrung = buchungsWaehrung;
		}
	}
