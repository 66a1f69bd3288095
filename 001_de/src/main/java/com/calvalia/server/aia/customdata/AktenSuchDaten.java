/*
 * Collects the criteria for an Akten search: the four BeteiligterSuche roles, address parts, and
 * amount, date, invoice and status filters, plus the session string and IP address. Each field has
 * a getter and setter that only return or assign it, so no check or combination of criteria
 * happens here. Unset text and object criteria stay null, while the numeric fields start at 0, 0.0
 * or -1.
 */
package com.calvalia.server.aia.customdata;

import java.util.List;

public class AktenSuchDaten
{
	public AktenSuchDaten()
	{
		super();
	}

	public String getSessionString()
	{
		return mSessionString;
	}

	public void setSessionString(String sessionString)
	{
		this.mSessionString = sessionString;
	}

	public String getIPAddress()
	{
		return mIPAddress;
	}

	public void setIPAddress(String ipAddress)
	{
		this.mIPAddress = ipAddress;
	}

	/**
	 * Each address setter replaces one field; setting one leaves the others as they were, which is
	 * null by default.
	 */
	public void setAdressenLand(String adressenLand)
	{
		this.AdressenLand = adressenLand;
	}

	public String getAdressenLand()
	{
		return AdressenLand;
	}

	public void setAdressenName(String adressenName)
	{
		this.AdressenName = adressenName;
	}

	public String getAdressenName()
	{
		return AdressenName;
	}

	public void setAdressenOrt(String adressenOrt)
	{
		this.AdressenOrt = adressenOrt;
	}

	public String getAdressenOrt()
	{
		return AdressenOrt;
	}

	public void setAdressenPLZ(String adressenPLZ)
	{
		this.AdressenPLZ = adressenPLZ;
	}

	public String getAdressenPLZ()
	{
		return AdressenPLZ;
	}

	public void setAdressenStrasse(String adressenStrasse)
	{
		this.AdressenStrasse = adressenStrasse;
	}

	public String getAdressenStrasse()
	{
		return AdressenStrasse;
	}

	/**
	 * BetragMin and BetragMax are set independently; nothing checks that the minimum is at most
	 * the maximum, and both start at 0.0.
	 */
	public void setBetragMax(double betragMax)
	{
		this.BetragMax = betragMax;
	}

	public double getBetragMax()
	{
		return BetragMax;
	}

	public void setBetragMin(double betragMin)
	{
		this.BetragMin = betragMin;
	}

	public double getBetragMin()
	{
		return BetragMin;
	}

	/**
	 * The currency here is a long that starts at -1, unlike the int currency fields of Akte, which
	 * start at 0.
	 */
	public long getWaehrung()
	{
		return waehrung;
	}

	public void setWaehrung(long waehrung)
	{
		this.waehrung = waehrung;
	}

	/**
	 * BetragSuchTyp, RechnungsSuchTyp, StatusSuchTyp and ZeitraumSuchTyp are plain ints that start
	 * at 0; no set of allowed values is enforced here.
	 */
	public void setBetragSuchTyp(int betragSuchTyp)
	{
		this.BetragSuchTyp = betragSuchTyp;
	}

	public int getBetragSuchTyp()
	{
		return BetragSuchTyp;
	}

	public void setGLVertreter(BeteiligterSuche vertreter)
	{
		this.GLVertreter = vertreter;
	}

	public BeteiligterSuche getGLVertreter()
	{
		return GLVertreter;
	}

	public void setGlaeubiger(BeteiligterSuche glaeubiger)
	{
		this.Glaeubiger = glaeubiger;
	}

	public BeteiligterSuche getGlaeubiger()
	{
		return Glaeubiger;
	}

	public void setISNr(String isNr)
	{
		this.ISNr = isNr;
	}

	public String getISNr()
	{
		return ISNr;
	}

	/**
	 * The date bounds are strings stored as given, with no parsing and no check that the minimum
	 * comes before the maximum.
	 */
	public void setISODateMax(String dateMax)
	{
		this.ISODateMax = dateMax;
	}

	public String getISODateMax()
	{
		return ISODateMax;
	}

	public void setISODateMin(String dateMin)
	{
		this.ISODateMin = dateMin;
	}

	public String getISODateMin()
	{
		return ISODateMin;
	}

	public void setKorrespondent(BeteiligterSuche korrespondent)
	{
		this.Korrespondent = korrespondent;
	}

	public BeteiligterSuche getKorrespondent()
	{
		return Korrespondent;
	}

	public void setRechnungsDatum(String rechnungsDatum)
	{
		this.RechnungsDatum = rechnungsDatum;
	}

	public String getRechnungsDatum()
	{
		return RechnungsDatum;
	}

	public void setRechnungsNummer(String rechnungsNummer)
	{
		this.RechnungsNummer = rechnungsNummer;
	}

	public String getRechnungsNummer()
	{
		return RechnungsNummer;
	}

	public void setRechnungsSuchTyp(int rechnungsSuchTyp)
	{
		this.RechnungsSuchTyp = rechnungsSuchTyp;
	}

	public int getRechnungsSuchTyp()
	{
		return RechnungsSuchTyp;
	}

	public void setRechnungsGrund(String rechnungsGrund)
	{
		this.RechnungsGrund = rechnungsGrund;
	}

	public String getRechnungsGrund()
	{
		return RechnungsGrund;
	}

	/**
	 * Rechnungsbetrag is a single double that starts at 0.0, separate from the BetragMin and
	 * BetragMax range.
	 */
	public void setRechnungsbetrag(double rechnungsbetrag)
	{
		this.Rechnungsbetrag = rechnungsbetrag;
	}

	public double getRechnungsbetrag()
	{
		return Rechnungsbetrag;
	}

	public void setSchuldner(BeteiligterSuche schuldner)
	{
		this.Schuldner = schuldner;
	}

	public BeteiligterSuche getSchuldner()
	{
		return Schuldner;
	}

	public void setStatusSuchTyp(int statusSuchTyp)
	{
		this.StatusSuchTyp = statusSuchTyp;
	}

	public int getStatusSuchTyp()
	{
		return StatusSuchTyp;
	}

	/**
	 * Returns the list itself, which is null until set, so callers must handle null and can change
	 * the stored list through the returned reference.
	 */
	public List<Integer> getStatusTyp()
	{
		return StatusTyp;
	}

	public void setStatusTyp(List<Integer> statusTyp)
	{
		this.StatusTyp = statusTyp;
	}

	public void setZeitraumSuchTyp(int zeitraumSuchTyp)
	{
		this.ZeitraumSuchTyp = zeitraumSuchTyp;
	}

	public int getZeitraumSuchTyp()
	{
		return ZeitraumSuchTyp;
	}

	/**
	 * A boxed Integer, so that null, its starting value, differs from any number; unboxing it
	 * while it is null throws NullPointerException.
	 */
	public Integer getIsnrGroesserAls()
	{
		return isnrGroesserAls;
	}

	public void setIsnrGroesserAls(Integer isnrGroesserAls)
	{
		this.isnrGroesserAls = isnrGroesserAls;
	}

	private String mSessionString = null;
	private String mIPAddress = null;

	/**
	 * The role criteria start as null, so a search object built with the default constructor has
	 * no BeteiligterSuche for any role.
	 */
	private BeteiligterSuche GLVertreter = null;
	private BeteiligterSuche Glaeubiger = null;
	private BeteiligterSuche Korrespondent = null;
	private BeteiligterSuche Schuldner = null;

	private String AdressenName = null;
	private String AdressenOrt = null;
	private String AdressenPLZ = null;
	private String AdressenStrasse = null;
	private String ISNr = null;
	private String ISODateMax = null;
	private String ISODateMin = null;
	private String RechnungsDatum = null;
	private String RechnungsNummer = null;

	private double BetragMax = 0.0;
	private double BetragMin = 0.0;

	private long waehrung = -1;

	private double Rechnungsbetrag = 0.0;

	private String AdressenLand = null;

	private int BetragSuchTyp = 0;
	private int RechnungsSuchTyp = 0;
	private String RechnungsGrund = null;
	private int StatusSuchTyp = 0;
	private List<Integer> StatusTyp = null;
	private int ZeitraumSuchTyp = 0;

	/**
	 * ISNr groesser als
	 */
	private Integer isnrGroesserAls = null;
}
