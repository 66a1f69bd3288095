/*
 * Holds the input for a feedback request on one order: the order id, the caller's session string
 * and IP address, a deadline date, a subject and text for a message, and an optional feedback
 * type. Only isRueckmeldungTypVorhanden derives anything; every other member stores or returns one
 * field.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;
import java.util.Date;

public class RueckmeldungRequest implements Serializable {
  
  /**
   * Fixed stream version id. Keep it unchanged so previously serialized requests still
   * deserialize.
   */
  private static final long serialVersionUID = -2335567321403917892L;
  
  /**
   * This field is primitive, so an order id that was never set reads as 0.
   */
  private long               auftragId;
  private String             sessionString               = null;
  private String             IPAddress                   = null;
  private Date               rueckmeldungBis;
  private String             nachrichtAnVCThema;
  private String             nachrichtAnVCText;
  private RueckmeldungTyp    typ;
  
  public long getAuftragId() {
    return auftragId;
  }
  
  public void setAuftragId(long auftragId) {
    this.auftragId = auftragId;
  }
  
  public String getSessionString() {
    return sessionString;
  }
  
  public void setSessionString(String sessionString) {
    this.sessionString = sessionString;
  }
  
  public String getIPAddress() {
    return IPAddress;
  }
  
  /**
   * The parameter differs from the field only in case, so the plain assignment writes the field
   * without needing this.
   */
  public void setIPAddress(String iPAddress) {
    IPAddress = iPAddress;
  }
  
  public Date getRueckmeldungBis() {
    return rueckmeldungBis;
  }
  
  public void setRueckmeldungBis(Date rueckmeldungBis) {
    this.rueckmeldungBis = rueckmeldungBis;
  }
  
  public String getNachrichtAnVCThema() {
    return nachrichtAnVCThema;
  }
  
  public void setNachrichtAnVCThema(String nachrichtAnVCThema) {
    this.nachrichtAnVCThema = nachrichtAnVCThema;
  }
  
  public String getNachrichtAnVCText() {
    return nachrichtAnVCText;
  }
  
  public void setNachrichtAnVCText(String nachrichtAnVCText) {
    this.nachrichtAnVCText = nachrichtAnVCText;
  }
  
  public RueckmeldungTyp getTyp() {
    return typ;
  }
  
  public void setTyp(RueckmeldungTyp typ) {
    this.typ = typ;
  }
  
  /**
   * True once a type has been set. A request with no setTyp call, or one given setTyp(null),
   * reports false.
   */
  public boolean isRueckmeldungTypVorhanden() {
    return typ != null;
  }
}
