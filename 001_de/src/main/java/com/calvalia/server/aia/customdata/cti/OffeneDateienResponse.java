/*
 * Carries the details of one open import file as a serializable value object: the import interface
 * it came through, its id and file name, a creation value, an import status, a count of open
 * records, a clz value and a creditor name. It only has getters and setters, so callers fill and
 * read every field.
 */
package com.calvalia.server.aia.customdata.cti;

import java.io.Serializable;

public class OffeneDateienResponse implements Serializable {
  
  /**
   * Fixed stream version id. Changing it makes instances serialized under the old value fail to
   * deserialize.
   */
  private static final long serialVersionUID = -6819534432981959082L;
  
  private SchnittstelleImport schnittstelle   = null;
  private Long                id              = null;
  private String              dateiname       = null;
  /**
   * The primitive long fields default to 0, so an unset date or count reads as 0 rather than as
   * missing. The object fields above, by contrast, start as null.
   */
  private long                erstellungsdatum;
  private ImportStatus        status;
  private long                anzahlOffeneDatensaetze;
  private long                clz;
  private String              glaeubigerName;
  
  public SchnittstelleImport getSchnittstelle() {
    return schnittstelle;
  }
  
  public void setSchnittstelle(SchnittstelleImport schnittstelle) {
    this.schnittstelle = schnittstelle;
  }
  
  public Long getId() {
    return id;
  }
  
  public void setId(Long id) {
    this.id = id;
  }
  
  public String getDateiname() {
    return dateiname;
  }
  
  public void setDateiname(String dateiname) {
    this.dateiname = dateiname;
  }
  
  public long getErstellungsdatum() {
    return erstellungsdatum;
  }
  
  public void setErstellungsdatum(long erstellungsdatum) {
    this.erstellungsdatum = erstellungsdatum;
  }
  
  public ImportStatus getStatus() {
    return status;
  }
  
  public void setStatus(ImportStatus status) {
    this.status = status;
  }
  
  public long getAnzahlOffeneDatensaetze() {
    return anzahlOffeneDatensaetze;
  }
  
  public void setAnzahlOffeneDatensaetze(long anzahlOffeneDatensaetze) {
    this.anzahlOffeneDatensaetze = anzahlOffeneDatensaetze;
  }
  
  public long getClz() {
    return clz;
  }
  
  public void setClz(long clz) {
    this.clz = clz;
  }
  
  public String getGlaeubigerName() {
    return glaeubigerName;
  }
  
  public void setGlaeubigerName(String glaeubigerName) {
    this.glaeubigerName = glaeubigerName;
  }
  
}
