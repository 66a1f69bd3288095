/*
 * Lists the three feedback types; each constant stores an id string that spells out its own name,
 * returned by getId.
 */
package com.calvalia.server.aia.customdata.cti;

public enum RueckmeldungTyp {
  AUFTRAGSBESTAETIGUNG("AUFTRAGSBESTAETIGUNG"),
  STATUS("STATUS"),
  SCHRIFTWECHSEL("SCHRIFTWECHSEL");
  
  private final String id;
  
  private RueckmeldungTyp(String id) {
    this.id = id;
  }
  
  public String getId()  {
    return id;
  }
  
  
}
