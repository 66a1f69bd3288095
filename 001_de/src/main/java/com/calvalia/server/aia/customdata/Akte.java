/*
 * Holds the data of one Akte as plain fields, with a getter and setter for each, plus the session
 * string and IP address that travel with it. The constructor fills the four Beteiligter roles and
 * the Aktenstatus with fresh objects. The Forderung and Konditionen arrays stay null until they
 * are set. Every setter only assigns its field: the class extends Observable, but none of its
 * methods calls setChanged or notifyObservers. The only derived value is isCtiAkte, which reads
 * the CTI field.
 */
package com.calvalia.server.aia.customdata;

import com.calvalia.server.aia.customdata.cti.AuftragCTIInformationen;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Konditionen;

import java.util.Observable;

public class Akte extends Observable
{
  /**
   * Field initializers run before this body, so the values set here win. The four Beteiligter
   * fields end up non-null although they are declared null, and getGlaeubiger and the other role
   * getters return an empty object until it is replaced. mID is set to Long.MIN_VALUE a second
   * time, matching its initializer.
   */
  public Akte()
  {
    mID = Long.MIN_VALUE;
    mGlaeubiger = new Beteiligter();
    mGlVertreter = new Beteiligter();
    mSchuldner = new Beteiligter();
    mKorrespondent = new Beteiligter();
    mAktenStatus = new Aktenstatus();
    // Forderungen and Konditionen stay null rather than empty arrays, so callers of getForderungen
    // and getKonditionen must handle null.
    mForderungen = null;
    mKonditionen = null;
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

  public long getID()
  {
    return mID;
  }

  public void setID(long id)
  {
    this.mID = id;
  }

  public String getISNr()
  {
    return mISNr;
  }

  public void setISNr(String isNr)
  {
    this.mISNr = isNr;
  }

  public String getVerjaehrungsDatum()
  {
    return verjaehrungsDatum;
  }

  public void setVerjaehrungsDatum(String datum)
  {
    this.verjaehrungsDatum = datum;
  }

  public String getDatum()
  {
    return erstellDatum;
  }

  public void setDatum(String datum)
  {
    this.erstellDatum = datum;
  }

  public Aktenstatus getAktenStatus()
  {
    return mAktenStatus;
  }

  /**
   * Setting the status to null is accepted; the constructor's default Aktenstatus is then lost and
   * getAktenStatus returns null.
   */
  public void setAktenStatus(Aktenstatus aktenStatus)
  {
    this.mAktenStatus = aktenStatus;
  }

  public Forderung[] getForderungen()
  {
    return mForderungen;
  }

  /**
   * Stores the caller's array itself, with no copy, so later changes to that array show through
   * getForderungen.
   */
  public void setForderungen(Forderung[] forderungen)
  {
    this.mForderungen = forderungen;
  }

  public Beteiligter getGlaeubiger()
  {
    return mGlaeubiger;
  }

  public void setGlaeubiger(Beteiligter glaeubiger)
  {
    this.mGlaeubiger = glaeubiger;
  }

  public Beteiligter getGlVertreter()
  {
    return mGlVertreter;
  }

  public void setGlVertreter(Beteiligter glVertreter)
  {
    this.mGlVertreter = glVertreter;
  }

  public Konditionen[] getKonditionen()
  {
    return mKonditionen;
  }

  public void setKonditionen(Konditionen[] konditionen)
  {
    this.mKonditionen = konditionen;
  }

  public Beteiligter getKorrespondent()
  {
    return mKorrespondent;
  }

  public void setKorrespondent(Beteiligter korrespondent)
  {
    this.mKorrespondent = korrespondent;
  }

  public Beteiligter getSchuldner()
  {
    return mSchuldner;
  }

  public void setSchuldner(Beteiligter schuldner)
  {
    this.mSchuldner = schuldner;
  }

  /**
   * Both currencies are plain ints that start at 0; nothing here checks or converts them, and
   * setWaehrung leaves the booking currency untouched.
   */
  public int getWaehrung()
  {
    return mWaehrung;
  }

  public void setWaehrung(int waehrung)
  {
    this.mWaehrung = waehrung;
  }

  public int getBuchungsWaehrung()
  {
    return mBuchungsWaehrung;
  }

  public void setBuchungsWaehrung(int waehrung)
  {
    this.mBuchungsWaehrung = waehrung;
  }

  public String getSachbearbeiter()
  {
    return Sachbearbeiter;
  }

  public void setSachbearbeiter(String sachbearbeiter)
  {
    this.Sachbearbeiter = sachbearbeiter;
  }

  /**
   * The cost and tax amounts are doubles that start at 0.0 and are stored as given, with no
   * rounding or sign check.
   */
  public double getMahnkosten()
  {
    return mMahnkosten;
  }

  public void setMahnkosten(double mahnkosten)
  {
    this.mMahnkosten = mahnkosten;
  }

  public double getNebenkosten()
  {
    return mNebenkosten;
  }

  public void setNebenkosten(double nebenkosten)
  {
    this.mNebenkosten = nebenkosten;
  }

  public double getGeKoPlan()
  {
    return mGeKoPlan;
  }

  public void setGeKoPlan(double geKoPlan)
  {
    this.mGeKoPlan = geKoPlan;
  }

  public double getMwSt()
  {
    return mMwSt;
  }

  public void setMwSt(double mwSt)
  {
    this.mMwSt = mwSt;
  }

  public Ansprechpartner getGLVAnsprechPartner()
  {
    return mGLVAnsprechPartner;
  }

  public void setGLVAnsprechPartner(Ansprechpartner glvAnsprechPartner)
  {
    this.mGLVAnsprechPartner = glvAnsprechPartner;
  }

  public Ansprechpartner getKorAnsprechPartner()
  {
    return mKorAnsprechPartner;
  }

  public void setKorAnsprechPartner(Ansprechpartner korAnsprechPartner)
  {
    this.mKorAnsprechPartner = korAnsprechPartner;
  }

  public String getGLVAktenzeichen()
  {
    return mGLVAktenzeichen;
  }

  public void setGLVAktenzeichen(String glvAktenzeichen)
  {
    this.mGLVAktenzeichen = glvAktenzeichen;
  }

  public String getKorAktenzeichen()
  {
    return mKorAktenzeichen;
  }

  public void setKorAktenzeichen(String korAktenzeichen)
  {
    this.mKorAktenzeichen = korAktenzeichen;
  }

  /**
   * Derived from the CTI field alone: true once setAuftragCTIInformationen gets a non-null object,
   * and false again after it is set to null.
   */
  public boolean isCtiAkte()
  {
    return auftragCTIInformationen != null;
  }

  public AuftragCTIInformationen getAuftragCTIInformationen()
  {
    return auftragCTIInformationen;
  }

  public void setAuftragCTIInformationen(AuftragCTIInformationen auftragCTIInformationen)
  {
    this.auftragCTIInformationen = auftragCTIInformationen;
  }

  public boolean isAbrechnungOhneWeitereKosten()
  {
    return abrechnungOhneWeitereKosten;
  }

  public void setAbrechnungOhneWeitereKosten(boolean abrechnungOhneWeitereKosten)
  {
    this.abrechnungOhneWeitereKosten = abrechnungOhneWeitereKosten;
  }

  private String mSessionString = null;
  private String mIPAddress = null;

  /**
   * Long.MIN_VALUE stays here until setID is called, unlike the int and double fields, which start
   * at zero.
   */
  private long mID = Long.MIN_VALUE;
  private String mISNr = null;
  private Aktenstatus mAktenStatus = null;
  private Beteiligter mGlVertreter = null;
  private Beteiligter mGlaeubiger = null;
  private Beteiligter mKorrespondent = null;
  private Beteiligter mSchuldner = null;
  private Konditionen[] mKonditionen = null;
  private Ansprechpartner mGLVAnsprechPartner = null;
  private Ansprechpartner mKorAnsprechPartner = null;

  /**
   * Both dates are kept as strings with no parsing or format check, so any text a caller sets is
   * returned unchanged.
   */
  private String erstellDatum = null;
  private String verjaehrungsDatum = null;
  private String Sachbearbeiter = null;

  private Forderung[] mForderungen = null;

  private int mWaehrung = 0;
  private int mBuchungsWaehrung = 0;

  private double mMahnkosten = 0.0;
  private double mNebenkosten = 0.0;
  private double mMwSt = 0.0;

  private double mGeKoPlan = 0.0;

  private String mGLVAktenzeichen = null;
  private String mKorAktenzeichen = null;

  /**
   * A null here is what makes isCtiAkte return false.
   */
  private AuftragCTIInformationen auftragCTIInformationen = null;

  /**
   * true wenn der Auftrag nur abgerechnet werden soll, wenn bis zum
   * Auftragsende keine weiteren Kosten mehr angefallen sind.
   */
  private boolean abrechnungOhneWeitereKosten = true;
}
