/*
 * Holds one base interest rate record: an id, a rate, validity-from and validity-to values kept as
 * strings, and three audit fields (creation, last update, updated by). It also carries a session
 * string and an IP address. The static constants give string names for a table and columns that
 * match the record's fields. The audit fields are marked XmlTransient, so JAXB binding leaves them
 * out. equals, hashCode and toString all cover the same seven data fields and never include the
 * session string or the IP address.
 */
package com.calvalia.server.aia.data;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The class {@link Basiszinssatz} is used as bean, to fill
 * the base interest rate.
 */
public class Basiszinssatz implements Serializable
{
    /**
     * These are the only names this class gives for the table and its columns; the column strings
     * keep their mixed case, so any lookup by these constants depends on the exact spelling shown.
     */
    public final static String TABLE = "basiszinssatz";
   public final static String COLUMN_ID                  = "id";
    public final static String COLUMN_ZINSSATZ            = "Zinssatz";
    public final static String COLUMN_GUELTIGVON          = "GueltigVon";
    public final static String COLUMN_GUELTIGBIS          = "GueltigBis";
    public final static String COLUMN_ERSTELLUNGSDATUM    = "Erstellungsdatum";
    public final static String COLUMN_LETZTESUPDATE       = "LetztesUpdate";
    public final static String COLUMN_LETZTESUPDATEDURCH  = "LetztesUpdateDurch";

    /**
     * Session string and IP address are outside equals, hashCode and toString, so two instances
     * differing only here compare equal, hash alike and print the same.
     */
    private String              sessionString                 = null;
    private String              IPAddress                     = null;

    /**
     * All data fields are wrapper types defaulting to null, so an unset id or rate stays
     * distinguishable from 0 or 0.0.
     */
    private Long                id                            = null ;
    private String              gueltigVon                    = null ;
    private String              gueltigBis                    = null ;
    private Double              zinssatz                      = null ;

    /**
     * The annotation sits on both the field and its getter, so the audit value is excluded whether
     * JAXB maps by field or by property.
     */
    @XmlTransient
    private String              erstellungsdatum              = null ;
    @XmlTransient
    private String              letztesUpdate                 = null ;
    @XmlTransient
    private String              letztesUpdateDurch            = null ;

    public Long getId()
    {
      return id;
    }

    public void setId(Long id)
    {
      this.id = id;
    }

    /**
     * Liefert das von
     * @return
     */
    public String getGueltigVon()
    {
        return gueltigVon;
    }

    /**
     * Setzt das von
     * @param gueltigVon
     */
    public void setGueltigVon(String gueltigVon)
    {
        this.gueltigVon = gueltigVon;
    }

    /**
     * Liefert das bis
     * @return
     */
    public String getGueltigBis()
    {
        return gueltigBis;
    }

    /**
     * Setzt das bis
     * @param gueltigBis
     */
    public void setGueltigBis(String gueltigBis)
    {
        this.gueltigBis = gueltigBis;
    }

    /**
     * Liefert den Zinssatz
     * @return
     */
    public Double getZinssatz()
    {
        return zinssatz;
    }

    /**
     * Setzt den Zinssatz
     * @param zinssatz
     */
    public void setZinssatz(Double zinssatz)
    {
        this.zinssatz = zinssatz;
    }

    @XmlTransient
    public String getErstellungsdatum()
    {
        return erstellungsdatum;
    }

    public void setErstellungsdatum(String erstellungsdatum)
    {
        this.erstellungsdatum = erstellungsdatum;
    }

    @XmlTransient
    public String getLetztesUpdate()
    {
        return letztesUpdate;
    }

    public void setLetztesUpdate(String letztesUpdate)
    {
        this.letztesUpdate = letztesUpdate;
    }

    @XmlTransient
    public String getLetztesUpdateDurch()
    {
        return letztesUpdateDurch;
    }

    public void setLetztesUpdateDurch(String letztesUpdateDurch)
    {
        this.letztesUpdateDurch = letztesUpdateDurch;
    }

    public String getSessionString()
    {
        return sessionString;
    }

    public void setSessionString(String sessionString)
    {
        this.sessionString = sessionString;
    }

    public String getIPAddress()
    {
        return IPAddress;
    }

    public void setIPAddress(String iPAddress)
    {
        IPAddress = iPAddress;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a Basiszinssatz.
     * Fields are compared null-safely through Objects.equals; for zinssatz that means
     * Double.equals, where 0.0 and -0.0 differ and NaN equals NaN.
     */
    @Override
    public boolean equals(Object o)
    {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Basiszinssatz that = (Basiszinssatz) o;
      return Objects.equals(id, that.id) &&
              Objects.equals(gueltigVon, that.gueltigVon) &&
              Objects.equals(gueltigBis, that.gueltigBis) &&
              Objects.equals(zinssatz, that.zinssatz) &&
              Objects.equals(erstellungsdatum, that.erstellungsdatum) &&
              Objects.equals(letztesUpdate, that.letztesUpdate) &&
              Objects.equals(letztesUpdateDurch, that.letztesUpdateDurch);
    }

    /**
     * Hashes exactly the seven fields compared in equals, which keeps equal objects hashing alike;
     * a field added to one method must be added to the other.
     */
    @Override
    public int hashCode()
    {
      return Objects.hash(id, gueltigVon, gueltigBis, zinssatz, erstellungsdatum, letztesUpdate, letztesUpdateDurch);
    }

    /**
     * Uses the ToStringBuilder default style and lists the same seven fields, so session string
     * and IP address never show up in log output built from this method.
     */
    @Override
    public String toString()
    {
      return new ToStringBuilder(this)
              .append("id", id)
              .append("gueltigVon", gueltigVon)
              .append("gueltigBis", gueltigBis)
              .append("zinssatz", zinssatz)
              .append("erstellungsdatum", erstellungsdatum)
              .append("letztesUpdate", letztesUpdate)
              .append("letztesUpdateDurch", letztesUpdateDurch)
              .toString();
    }
}
