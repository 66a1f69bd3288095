/*
 * Loads and stores Schuldner, Glaeubiger and Partner rows together with the Ansprechpartner row
 * each one points to, and runs several Partner searches, all through a JDBC Connection that the
 * caller passes in and that is not closed here. Each getFull method runs one LEFT JOIN select by
 * ID and turns the row into a Beteiligter via CnmConvert, attaching the contact only when it holds
 * data. Each setFull method first calls the matching getFull to see what is stored, then creates,
 * updates or deletes the contact so the main row can carry its ID, and finally creates or updates
 * the main row. The search methods build a WHERE clause plus a list of SqlParameterConsumer
 * entries whose indexes follow the order of the '?' marks, then share getDataArrayFromDB, which
 * maps the fixed 34-column Partner select list. Apart from the logger no state is kept between
 * calls, and every method is static.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.AnsprechpartnerDataCommunication;
import com.calvalia.server.aia.communication.GlaeubigerDataCommunication;
import com.calvalia.server.aia.communication.PartnerDataCommunication;
import com.calvalia.server.aia.communication.SchuldnerDataCommunication;
import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.BeteiligterSuche;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Glaeubiger;
import com.calvalia.server.aia.data.Partner;
import com.calvalia.server.aia.data.Schuldner;
import com.calvalia.server.aia.data.StringParameter;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Inherits the helpers appendAndIfNecessary, appendLongParameter, appendIntParameter,
 * appendStringParameter and createPreparedStatement, which the search builders call unqualified.
 */
public class BeteiligterFullDataCommunication extends AbstractDataCommunication {

  /**
   * lookupClass resolves to this class, so the logger name follows the class without a class
   * literal.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
  
  /**
   * Private so the class cannot be instantiated; every entry point is static.
   */
  private BeteiligterFullDataCommunication() {
    ;
  }
  
  
  /**
   * Returns null for an ID of zero or below, and also when no row matches or the row fails
   * Schuldner.isNotNull, so callers must read null as "nothing stored". SQL errors are logged, the
   * statement resources released and the same exception rethrown.
   */
  public static Beteiligter getFullSchuldner(final Connection connection, final long oID) throws SQLException {
    // lese vollstaendige Daten aus Schuldner & Ansprechpartner
    if (oID <= 0) return null;

    Beteiligter ret = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      // The LEFT JOIN keeps the Schuldner row even without a contact, in which case columns 24 to
      // 29 are SQL NULL. The indexes read below depend on this exact order: 23 Schuldner columns
      // first, then 6 Ansprechpartner columns.
      String strSql = "SELECT dbsatz.SchuldnerID,dbsatz.Crefonr,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum,dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region,dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.Bemerkung,dbsatz.Aktenzeichen,dbsatz.DebitorNr,dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.KreditorNr,"+
                    "ansp.AnsprechpartnerID,ansp.Name,ansp.Telefon,ansp.Fax,ansp.Email,ansp.Sprache "+
                    "FROM Schuldner AS dbsatz LEFT JOIN Ansprechpartner AS ansp ON ansp.AnsprechpartnerID=dbsatz.AnsprechpartnerID WHERE dbsatz.SchuldnerID=?";

      st = connection.prepareStatement(strSql);
      // The ID is bound as a parameter; the same statement text serves every lookup.
      st.setLong(1, oID);
      rs = st.executeQuery();
      // Filtering on the key should give at most one row; if more came back, each overwrites ret,
      // so the last row that passes isNotNull wins.
      while (rs.next()) {
        // Fresh objects per row, so no values carry over from one row into the next.
        Schuldner schuld = new Schuldner();
        Ansprechpartner ansp = new Ansprechpartner();

        // JDBC getLong and getInt return 0 for SQL NULL, so the MIN_VALUE fallbacks apply only
        // when the read itself throws, for example on a value that cannot be converted.
        try { schuld.setID(rs.getLong(1)); }
        catch(Exception ig) { schuld.setID(Long.MIN_VALUE); }
        schuld.setCrefonr(rs.getString(2));
        schuld.setLand(rs.getString(3));
        try { schuld.setRechtsform(rs.getInt(4)); }
        catch(Exception ig) { schuld.setRechtsform(Integer.MIN_VALUE); }
        schuld.setGebDatum(rs.getString(5));
        try{ schuld.setGeschlecht(rs.getInt(6)); }
        catch(Exception ig) { schuld.setGeschlecht(Integer.MIN_VALUE);   }
        try{ schuld.setAnrede(rs.getInt(7)); }
        catch(Exception ig) { schuld.setAnrede(Integer.MIN_VALUE);   }

        schuld.setName1(rs.getString(8));
        schuld.setName2(rs.getString(9));
        schuld.setName3(rs.getString(10));
        schuld.setStrasse(rs.getString(11));
        schuld.setPLZ(rs.getString(12));
        schuld.setOrt(rs.getString(13));
        schuld.setRegion(rs.getString(14));
        schuld.setURL(rs.getString(15));

        try{ schuld.setLaendergruppe(rs.getInt(16)); }
        catch(Exception ig) { schuld.setLaendergruppe(Integer.MIN_VALUE);   }
        try{ schuld.setAnsprechpartnerID(rs.getLong(17)); }
        catch(Exception ig) { schuld.setAnsprechpartnerID(Long.MIN_VALUE);   }
        schuld.setBemerkung(rs.getString(18));
        schuld.setAktenzeichen(rs.getString(19));
        schuld.setDebitorNr(rs.getString(20));
        schuld.setPLZPostfach(rs.getString(21));
        schuld.setPostfach(rs.getString(22));
        schuld.setKreditorNr(rs.getString(23));

        // When the join found no contact, this ID reads as 0 and the text fields as null; the
        // contact is attached below only if Ansprechpartner.isNotNull accepts it.
        try { ansp.setID(rs.getLong(24)); }
        catch(Exception ig) { ansp.setID(Long.MIN_VALUE); }
        ansp.setName(rs.getString(25));
        ansp.setTelefon(rs.getString(26));
        ansp.setFax(rs.getString(27));
        ansp.setEmail(rs.getString(28));
        ansp.setSprache(rs.getString(29));


        // The contact is attached only when the main row passes its check; a contact on its own
        // never produces a result.
        if (Schuldner.isNotNull(schuld)) {
          ret = CnmConvert.createBeteiligterFromSchuldner(schuld);
          if (Ansprechpartner.isNotNull(ansp))
            ret.setAnsprechPartner(ansp);
        }
      }
      // Closing and nulling happen on the normal path only; the catch block handles the error
      // path, where either object may still be open.
      rs.close();
      rs = null;

      st.close();
      st = null;
    } catch (SQLException e) {
      // The error is logged with its stack trace, both resources are released and the same
      // exception reaches the caller.
      LOGGER.error("SQL-ERROR in getFullSchuldner: "+e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(st);
      throw e;
    }

    return ret;
  }
  /**
   * Returns the Schuldner ID that was updated or created, or Long.MIN_VALUE when param fails
   * Beteiligter.isNotNull. The passed Beteiligter is changed in place: its AnsprechpartnerID, its
   * contact's ID and, on update, its own ID are overwritten before it is converted and written.
   */
  public static long setFullSchuldner(final Connection connection, final Beteiligter param) throws SQLException {
    // schreibe vollstaendige Daten nach Schuldner & Ansprechpartner (Ansprechpartner nur, wenn sich dessen Daten geaendert haben)
    long ret = Long.MIN_VALUE;
    if (!Beteiligter.isNotNull(param)) return ret;

    Beteiligter old_val = null;
    // Only a positive ID triggers a lookup; with 0 or a negative ID old_val stays null, and both
    // the contact and the Schuldner are created new.
    if (param.getID() > 0) {
      // If this read throws, the exception passes straight through before anything has been
      // written.
      old_val = getFullSchuldner(connection, param.getID());
    }

    // Ansprechpartner-Daten updaten wenn die Daten gefuellt sind und
    // sich die Daten unterscheiden und alte und neue ID passen. Sonst neu anlegen.
    if (Beteiligter.isNotNull(old_val) && Ansprechpartner.isNotNull(old_val.getAnsprechPartner()) &&
        old_val.getAnsprechpartnerID() > 0) {
      // neue Daten sind nicht leer?
      if (Ansprechpartner.isNotNull(param.getAnsprechPartner())) {
        // neue Daten gefuellt und daher auch muessen ID passen
        param.getAnsprechPartner().setID(old_val.getAnsprechpartnerID());
        // Both IDs are forced to the stored contact ID so the update hits the existing row and the
        // Schuldner keeps pointing to it. Example: stored contact 5, new contact carrying ID 9:
        // both become 5, and row 5 is written only if isEqual reports a difference.
        param.setAnsprechpartnerID(old_val.getAnsprechpartnerID());
        // neue Daten und alte Daten unterscheiden sich?
        if (!param.getAnsprechPartner().isEqual(old_val.getAnsprechPartner())) {
          // Aktualisiere Ansprechpartner
          AnsprechpartnerDataCommunication.updateAnsprechpartner(connection, param.getAnsprechPartner());
        }
      }
      else { // sonst loesche alte Daten
        // The old contact row is deleted here, and the Schuldner is then written with
        // Long.MIN_VALUE as AnsprechpartnerID.
        if (old_val.getAnsprechPartner().getID() > 0) {
          AnsprechpartnerDataCommunication.deleteAnsprechpartner(connection, old_val.getAnsprechPartner().getID());
        }
        param.setAnsprechpartnerID(Long.MIN_VALUE);
      }
    }
    else { // alte Daten nicht gefuellt oder ID nicht ok
      // neue Daten gefuellt?
      if (Ansprechpartner.isNotNull(param.getAnsprechPartner())) {
        // Lege neuen Ansprechpartner an
        param.setAnsprechpartnerID(AnsprechpartnerDataCommunication.createAnsprechpartner(connection, param.getAnsprechPartner()));
      }
      else {
        // Covers a new Schuldner, or a stored one without a usable contact, when no contact data
        // was passed: the row is written with no contact link.
        param.setAnsprechpartnerID(Long.MIN_VALUE);
      }
    }

    // The stored row's ID decides between update and create. Example: param ID 17 found in the
    // table leads to updateSchuldner and a return of 17; param ID 17 not found leads to
    // createSchuldner, and its result is returned.
    if (Beteiligter.isNotNull(old_val) && old_val.getID() > 0) {
      param.setID(old_val.getID());
      ret = old_val.getID();
      // Update der Daten
      SchuldnerDataCommunication.updateSchuldner(connection, CnmConvert.createSchuldnerFromBeteiligter(param));
    }
    else {
      // Conversion happens after the contact step, so the new row already carries the contact ID
      // set above.
      ret = SchuldnerDataCommunication.createSchuldner(connection, CnmConvert.createSchuldnerFromBeteiligter(param));
    }

    return ret;
  }

  /**
   * Same read pattern as getFullSchuldner, but over Glaeubiger: returns null for a non-positive ID
   * or when no row passes Glaeubiger.isNotNull.
   */
  public static Beteiligter getFullGlaeubiger(final Connection connection, final long oID) throws SQLException {
    // lese vollstaendige Daten aus Glaeubiger & Ansprechpartner
    if (oID <= 0) return null;

    Beteiligter ret = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      // 30 Glaeubiger columns come first and the contact columns sit at 31 to 36; every mapping
      // index below depends on this order.
      String strSql = "SELECT dbsatz.GlaeubigerID,dbsatz.CLZ,dbsatz.MTGNR,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum,dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region,dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.Bemerkung,dbsatz.Aktenzeichen,dbsatz.DebitorNr,dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.IstDirektkunde,dbsatz.KreditorNr,dbsatz.IstBasiskunde,dbsatz.IstGrosskunde,dbsatz.IstPreismodellInstanz1,dbsatz.IstPreismodellInstanz2,dbsatz.IstPreismodellInstanz3,"+
                    "ansp.AnsprechpartnerID,ansp.Name,ansp.Telefon,ansp.Fax,ansp.Email,ansp.Sprache "+
                    "FROM Glaeubiger AS dbsatz LEFT JOIN Ansprechpartner AS ansp ON ansp.AnsprechpartnerID=dbsatz.AnsprechpartnerID WHERE dbsatz.GlaeubigerID=?";

      st = connection.prepareStatement(strSql);
      st.setLong(1, oID);
      rs = st.executeQuery();
      while (rs.next()) {
        Glaeubiger glaueb = new Glaeubiger();
        Ansprechpartner ansp = new Ansprechpartner();

        try { glaueb.setID(rs.getLong(1)); }
        catch(Exception ig) { glaueb.setID(Long.MIN_VALUE); }
        glaueb.setCLZ(rs.getString(2));
        glaueb.setMTGNR(rs.getString(3));
        glaueb.setLand(rs.getString(4));
        try{ glaueb.setRechtsform(rs.getInt(5)); }
        catch(Exception ig) { glaueb.setRechtsform(Integer.MIN_VALUE);   }
        glaueb.setGebDatum(rs.getString(6));
        try{ glaueb.setGeschlecht(rs.getInt(7)); }
        catch(Exception ig) { glaueb.setGeschlecht(Integer.MIN_VALUE);   }
        try{ glaueb.setAnrede(rs.getInt(8)); }
        catch(Exception ig) { glaueb.setAnrede(Integer.MIN_VALUE);   }

        glaueb.setName1(rs.getString(9));
        glaueb.setName2(rs.getString(10));
        glaueb.setName3(rs.getString(11));
        glaueb.setStrasse(rs.getString(12));
        glaueb.setPLZ(rs.getString(13));
        glaueb.setOrt(rs.getString(14));
        glaueb.setRegion(rs.getString(15));
        glaueb.setURL(rs.getString(16));

        try{ glaueb.setLaendergruppe(rs.getInt(17)); }
        catch(Exception ig) { glaueb.setLaendergruppe(Integer.MIN_VALUE);   }
        try{ glaueb.setAnsprechpartnerID(rs.getLong(18)); }
        catch(Exception ig) { glaueb.setAnsprechpartnerID(Long.MIN_VALUE);   }
        glaueb.setBemerkung(rs.getString(19));
        glaueb.setAktenzeichen(rs.getString(20));
        glaueb.setDebitorNr(rs.getString(21));
        glaueb.setPLZPostfach(rs.getString(22));
        glaueb.setPostfach(rs.getString(23));
        // The Ist flag columns are read as plain strings and passed on unconverted.
        glaueb.setIstDirektkunde(rs.getString(24));
        glaueb.setKreditorNr(rs.getString(25));
        glaueb.setIstBasiskunde(rs.getString(26));
        glaueb.setIstGrosskunde(rs.getString(27));
        glaueb.setIstPreismodellInstanz1(rs.getString(28));
        glaueb.setIstPreismodellInstanz2(rs.getString(29));
        glaueb.setIstPreismodellInstanz3(rs.getString(30));

        try { ansp.setID(rs.getLong(31)); }
        catch(Exception ig) { ansp.setID(Long.MIN_VALUE); }
        ansp.setName(rs.getString(32));
        ansp.setTelefon(rs.getString(33));
        ansp.setFax(rs.getString(34));
        ansp.setEmail(rs.getString(35));
        ansp.setSprache(rs.getString(36));


        if (Glaeubiger.isNotNull(glaueb)) {
          ret = CnmConvert.createBeteiligterFromGlaeubiger(glaueb);
          if (Ansprechpartner.isNotNull(ansp))
            ret.setAnsprechPartner(ansp);
        }
      }
      rs.close();
      rs = null;

      st.close();
      st = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in getFullGlaeubiger: "+e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(st);
      throw e;
    }

    return ret;
  }
  /**
   * Mirrors setFullSchuldner step by step for Glaeubiger rows: the contact is synchronised first,
   * then the Glaeubiger row is updated or created, and param is modified in place the same way.
   */
  public static long setFullGlaeubiger(final Connection connection, final Beteiligter param) throws SQLException {
    // schreibe vollstaendige Daten nach Glaeubiger & Ansprechpartner (Ansprechpartner nur, wenn sich dessen Daten geaendert haben)
    long ret = Long.MIN_VALUE;
    if (!Beteiligter.isNotNull(param)) return ret;

    Beteiligter old_val = null;
    if (param.getID() > 0) {
      old_val = getFullGlaeubiger(connection, param.getID());
    }

    // Ansprechpartner-Daten updaten wenn die Daten gefuellt sind und
    // sich die Daten unterscheiden und alte und neue ID passen. Sonst neu anlegen.
    if (Beteiligter.isNotNull(old_val) && Ansprechpartner.isNotNull(old_val.getAnsprechPartner()) &&
        old_val.getAnsprechpartnerID() > 0) {
      // neue Daten sind nicht leer?
      if (Ansprechpartner.isNotNull(param.getAnsprechPartner())) {
        // neue Daten gefuellt und daher auch muessen ID passen
        param.getAnsprechPartner().setID(old_val.getAnsprechpartnerID());
        param.setAnsprechpartnerID(old_val.getAnsprechpartnerID());
        // neue Daten und alte Daten unterscheiden sich?
        if (!param.getAnsprechPartner().isEqual(old_val.getAnsprechPartner())) {
          // Aktualisiere Ansprechpartner
          AnsprechpartnerDataCommunication.updateAnsprechpartner(connection, param.getAnsprechPartner());
        }
      }
      else { // sonst loesche alte Daten
        if (old_val.getAnsprechPartner().getID() > 0) {
          AnsprechpartnerDataCommunication.deleteAnsprechpartner(connection, old_val.getAnsprechPartner().getID());
        }
        // Unlike the Partner variant, an emptied contact leaves the Glaeubiger with no contact
        // link (Long.MIN_VALUE) instead of a placeholder.
        param.setAnsprechpartnerID(Long.MIN_VALUE);
      }
    }
    else { // alte Daten nicht gefuellt oder ID nicht ok
      // neue Daten gefuellt?
      if (Ansprechpartner.isNotNull(param.getAnsprechPartner())) {
        // Lege neuen Ansprechpartner an
        param.setAnsprechpartnerID(AnsprechpartnerDataCommunication.createAnsprechpartner(connection, param.getAnsprechPartner()));
      }
      else {
        param.setAnsprechpartnerID(Long.MIN_VALUE);
      }
    }

    // Return value follows the same rule as for Schuldner: the stored ID on update,
    // createGlaeubiger's result on insert.
    if (Beteiligter.isNotNull(old_val) && old_val.getID() > 0) {
      param.setID(old_val.getID());
      ret = old_val.getID();
      // Update der Daten
      GlaeubigerDataCommunication.updateGlaeubiger(connection, CnmConvert.createGlaeubigerFromBeteiligter(param));
    }
    else {
      ret = GlaeubigerDataCommunication.createGlaeubiger(connection, CnmConvert.createGlaeubigerFromBeteiligter(param));
    }

    return ret;
  }

  /**
   * Reads a Partner by ID; unlike the search queries it applies no IstGeloescht filter, so rows
   * flagged as deleted are still returned.
   */
  public static Beteiligter getFullPartner(final Connection connection, final long oID) throws SQLException {
    // lese vollstaendige Daten aus Partner & Ansprechpartner
    if (oID <= 0) return null;

    Beteiligter ret = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      // Same 34-column order as the select lists in the search builders, which getDataArrayFromDB
      // maps with identical indexes; changing one list means changing the others and both
      // mappings.
      String strSql = "SELECT dbsatz.PartnerID,dbsatz.KreditorNr,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum,dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region,dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.IstVC,dbsatz.Bemerkung,dbsatz.DebitorNr,dbsatz.IstGeloescht,dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.CLZ,dbsatz.MTGNR,dbsatz.IstGLV,dbsatz.IstKOR,dbsatz.IstDirektkunde,"+
                    "ansp.AnsprechpartnerID,ansp.Name,ansp.Telefon,ansp.Fax,ansp.Email,ansp.Sprache "+
                    "FROM Partner AS dbsatz LEFT JOIN Ansprechpartner AS ansp ON ansp.AnsprechpartnerID=dbsatz.AnsprechpartnerID WHERE dbsatz.PartnerID=?";

      st = connection.prepareStatement(strSql);
      st.setLong(1, oID);
      rs = st.executeQuery();
      while (rs.next()) {
        Partner partner = new Partner();
        Ansprechpartner ansp = new Ansprechpartner();

        try { partner.setID(rs.getLong(1)); }
        catch(Exception ig) { partner.setID(Long.MIN_VALUE); }
        partner.setKreditorNr(rs.getString(2)); 
        partner.setLand(rs.getString(3));
        try{ partner.setRechtsform(rs.getInt(4)); }
        catch(Exception ig) { partner.setRechtsform(Integer.MIN_VALUE);   }
        partner.setGebDatum(rs.getString(5));
        try{ partner.setGeschlecht(rs.getInt(6)); }
        catch(Exception ig) { partner.setGeschlecht(Integer.MIN_VALUE);   }
        try{ partner.setAnrede(rs.getInt(7)); }
        catch(Exception ig) { partner.setAnrede(Integer.MIN_VALUE);   }

        partner.setName1(rs.getString(8));
        partner.setName2(rs.getString(9));
        partner.setName3(rs.getString(10));
        partner.setStrasse(rs.getString(11));
        partner.setPLZ(rs.getString(12));
        partner.setOrt(rs.getString(13));
        partner.setRegion(rs.getString(14));
        partner.setURL(rs.getString(15));

        try{ partner.setLaendergruppe(rs.getInt(16)); }
        catch(Exception ig) { partner.setLaendergruppe(Integer.MIN_VALUE);   }
        try{ partner.setAnsprechpartnerID(rs.getLong(17)); } 
        catch(Exception ig) { partner.setAnsprechpartnerID(Long.MIN_VALUE);   }
        // Flag columns fall back to null, not to a MIN_VALUE, when the read throws.
        try{ partner.setIstVC(rs.getString(18)); }
        catch(Exception ig) { partner.setIstVC(null);   }
        partner.setBemerkung(rs.getString(19));
        partner.setDebitorNr(rs.getString(20));
        try{ partner.setIstGeloescht(rs.getString(21)); }
        catch(Exception ig) { partner.setIstGeloescht(null);   }
        partner.setPLZPostfach(rs.getString(22));
        partner.setPostfach(rs.getString(23));
        partner.setCLZ(rs.getString(24));
        partner.setMTGNR(rs.getString(25));
        try{ partner.setIstGLV(rs.getString(26)); }
        catch(Exception ig) { partner.setIstGLV(null);   }
        try{ partner.setIstKOR(rs.getString(27)); }
        catch(Exception ig) { partner.setIstKOR(null);   }
        try{ partner.setIstDirektkunde(rs.getString(28)); }
        catch(Exception ig) { partner.setIstDirektkunde(null);   }

        try { ansp.setID(rs.getLong(29)); }
        catch(Exception ig) { ansp.setID(Long.MIN_VALUE); }
        ansp.setName(rs.getString(30));
        ansp.setTelefon(rs.getString(31));
        ansp.setFax(rs.getString(32));
        ansp.setEmail(rs.getString(33));
        ansp.setSprache(rs.getString(34));


        if (Partner.isNotNull(partner)) {
          ret = CnmConvert.createBeteiligterFromPartner(partner);
          if (Ansprechpartner.isNotNull(ansp))
            ret.setAnsprechPartner(ansp);
        }
      }
      rs.close();
      rs = null;

      st.close();
      st = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in getFullPartner: "+e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(st);
      throw e;
    }

    return ret;
  }
  /**
   * Same flow as the other setters, except that the Partner row is always linked to a contact:
   * wherever the others store Long.MIN_VALUE, a placeholder contact named "-" is created and its
   * new ID used.
   */
  public static long setFullPartner(final Connection connection, final Beteiligter param) throws SQLException {
    // schreibe vollstaendige Daten nach Partner & Ansprechpartner (Ansprechpartner nur, wenn sich dessen Daten geaendert haben)
    long ret = Long.MIN_VALUE;
    if (!Beteiligter.isNotNull(param)) return ret;

    Beteiligter old_val = null;
    if (param.getID() > 0) {
      // getFullPartner ignores the IstGeloescht flag, so a Partner flagged as deleted is found
      // here and updated rather than created again.
      old_val = getFullPartner(connection, param.getID());
    }

    // Ansprechpartner-Daten updaten wenn die Daten gefuellt sind und
    // sich die Daten unterscheiden und alte und neue ID passen. Sonst neu anlegen.
    if (Beteiligter.isNotNull(old_val) && Ansprechpartner.isNotNull(old_val.getAnsprechPartner()) &&
        old_val.getAnsprechpartnerID() > 0) {
      // neue Daten sind nicht leer?
      if (Ansprechpartner.isNotNull(param.getAnsprechPartner())) {
        // neue Daten gefuellt und daher auch muessen ID passen
        param.getAnsprechPartner().setID(old_val.getAnsprechpartnerID());
        param.setAnsprechpartnerID(old_val.getAnsprechpartnerID());
        // neue Daten und alte Daten unterscheiden sich?
        if (!param.getAnsprechPartner().isEqual(old_val.getAnsprechPartner())) {
          // Aktualisiere Ansprechpartner
          AnsprechpartnerDataCommunication.updateAnsprechpartner(connection, param.getAnsprechPartner());
        }
      }
      else { // sonst loesche alte Daten
        if (old_val.getAnsprechPartner().getID() > 0) {
          AnsprechpartnerDataCommunication.deleteAnsprechpartner(connection, old_val.getAnsprechPartner().getID());
        }
        // Lege Platzhalter-Ansprechpartner an
        Ansprechpartner lAP = new Ansprechpartner();
        // Example: stored contact 5, new contact empty: row 5 is deleted, a fresh "-" contact is
        // created (say ID 12) and the Partner is then updated to point to 12.
        lAP.setName("-");
        param.setAnsprechpartnerID(AnsprechpartnerDataCommunication.createAnsprechpartner(connection, lAP));
      }
    }
    else { // alte Daten nicht gefuellt oder ID nicht ok
      // neue Daten gefuellt?
      if (Ansprechpartner.isNotNull(param.getAnsprechPartner())) {
        // Lege neuen Ansprechpartner an
        param.setAnsprechpartnerID(AnsprechpartnerDataCommunication.createAnsprechpartner(connection, param.getAnsprechPartner()));
      }
      else { // Lege Platzhalter-Ansprechpartner an
        // Also reached for a stored Partner whose contact was empty or whose AnsprechpartnerID was
        // not positive, so a placeholder is created on each such save.
        Ansprechpartner lAP = new Ansprechpartner();
        lAP.setName("-");
        param.setAnsprechpartnerID(AnsprechpartnerDataCommunication.createAnsprechpartner(connection, lAP));
      }
    }

    if (Beteiligter.isNotNull(old_val) && old_val.getID() > 0) {
      param.setID(old_val.getID());
      ret = old_val.getID();
      // Update der Daten
      PartnerDataCommunication.updatePartner(connection, CnmConvert.createPartnerFromBeteiligter(param));
    }
    else {
      ret = PartnerDataCommunication.createPartner(connection, CnmConvert.createPartnerFromBeteiligter(param));
    }

    return ret;
  }

  /**
   * Returns an empty array, never null, for null criteria; otherwise every matching Partner whose
   * IstGeloescht is NULL or 'N', with its contact, one entry per joined row.
   */
  public static Beteiligter[] sucheFullPartner(final Connection connection, final Beteiligter searchCriteria) throws SQLException {
    if (searchCriteria == null) {
      return new Beteiligter[0];
    }
    // The builder fills this list as it writes '?' marks, so list entries and placeholder
    // numbering stay in step.
    List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
    String sqlExpression = createSearchSqlStringByBeteiligter(searchCriteria, parameterConsumerList);
    if (StringUtils.isEmpty(sqlExpression)) {
      return new Beteiligter[0];
    }
    return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
  }

  /**
   * Numeric criteria filter only when above 0 and text criteria only when non-empty, so 0 and the
   * MIN_VALUE markers mean "any". Text values are compared with LIKE after
   * CnmConvert.escapeQueryString, and all values are bound as parameters rather than pasted into
   * the SQL.
   */
  private static String createSearchSqlStringByBeteiligter(final Beteiligter searchCriteria, final List<SqlParameterConsumer> parameterConsumerList) {
    StringBuilder whereExpression = new StringBuilder("");
    // i is the JDBC parameter index; each ++i sits next to the append that wrote its '?'. Example:
    // with only Name1 and Ort set, Name1 gets index 1 and Ort index 2.
    int i = 0;

    // Partner fields come from this converted copy, while the contact criteria further down are
    // read straight from searchCriteria.
    Partner sParam = CnmConvert.createSearchPartnerFromBeteiligter(searchCriteria);

    // Clearing the flag keeps the caller's IstGeloescht value out of the query; the fixed clause
    // at the end alone decides and keeps only rows whose IstGeloescht is NULL or 'N'.
    sParam.setIstGeloescht(null);

    if (sParam.getID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.PartnerID=?");
      appendLongParameter(parameterConsumerList, ++i, sParam.getID());
    }

    if (!StringUtils.isEmpty(sParam.getKreditorNr())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.KreditorNr like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getKreditorNr()));
    }
    if (!StringUtils.isEmpty(sParam.getLand())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Land like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getLand()));
    }
    if (sParam.getRechtsform() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Rechtsform=?");
      appendIntParameter(parameterConsumerList, ++i, sParam.getRechtsform());
    }
    if (!StringUtils.isEmpty(sParam.getGebDatum())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.GebDatum like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getGebDatum()));
    }
    if (sParam.getGeschlecht() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Geschlecht=?");
      appendIntParameter(parameterConsumerList, ++i, sParam.getGeschlecht());
    }
    if (sParam.getAnrede() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Anrede=?");
      appendIntParameter(parameterConsumerList, ++i, sParam.getAnrede());
    }
    if (!StringUtils.isEmpty(sParam.getName1())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Name1 like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getName1()));
    }
    if (!StringUtils.isEmpty(sParam.getName2())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Name2 like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getName2()));
    }
    if (!StringUtils.isEmpty(sParam.getName3())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Name3 like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getName3()));
    }
    if (!StringUtils.isEmpty(sParam.getStrasse())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Strasse like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getStrasse()));
    }
    if (!StringUtils.isEmpty(sParam.getPLZ())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.PLZ like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getPLZ()));
    }
    if (!StringUtils.isEmpty(sParam.getOrt())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Ort like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getOrt()));
    }
    if (!StringUtils.isEmpty(sParam.getRegion())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Region like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getRegion()));
    }
    if (!StringUtils.isEmpty(sParam.getURL())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.URL like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getURL()));
    }
    if (sParam.getLaendergruppe() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Laendergruppe=?");
      appendIntParameter(parameterConsumerList, ++i, sParam.getLaendergruppe());
    }
    if (sParam.getAnsprechpartnerID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.AnsprechpartnerID=?");
      appendLongParameter(parameterConsumerList, ++i, sParam.getAnsprechpartnerID());
    }
    if (!StringUtils.isEmpty(sParam.getIstVC())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.IstVC like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getIstVC()));
    }
    if (!StringUtils.isEmpty(sParam.getBemerkung())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Bemerkung like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getBemerkung()));
    }
    if (!StringUtils.isEmpty(sParam.getDebitorNr())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.DebitorNr like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getDebitorNr()));
    }
    if (!StringUtils.isEmpty(sParam.getIstGeloescht())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.IstGeloescht like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getIstGeloescht()));
    }
    if (!StringUtils.isEmpty(sParam.getPLZPostfach())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.PLZPostfach like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getPLZPostfach()));
    }
    if (!StringUtils.isEmpty(sParam.getPostfach())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Postfach like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getPostfach()));
    }
    if (!StringUtils.isEmpty(sParam.getCLZ())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.CLZ like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getCLZ()));
    }
    if (!StringUtils.isEmpty(sParam.getMTGNR())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.MTGNR like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getMTGNR()));
    }
    if (!StringUtils.isEmpty(sParam.getIstGLV())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.IstGLV like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getIstGLV()));
    }
    if (!StringUtils.isEmpty(sParam.getIstKOR())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.IstKOR like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getIstKOR()));
    }
    if (!StringUtils.isEmpty(sParam.getIstDirektkunde())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.IstDirektkunde like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(sParam.getIstDirektkunde()));
    }

    // Contact conditions refer to the ansp alias of the LEFT JOIN; any one of them excludes
    // Partners without a contact, since their ansp columns are NULL and NULL never satisfies = or
    // LIKE.
    if(searchCriteria.getAnsprechPartner() != null) {
      Ansprechpartner ansprechpartner = searchCriteria.getAnsprechPartner();
      if (ansprechpartner.getID() > 0) {
        appendAndIfNecessary(whereExpression);
        whereExpression.append("ansp.AnsprechpartnerID=?");
        appendLongParameter(parameterConsumerList, ++i, ansprechpartner.getID());
      }
      if (!StringUtils.isEmpty(ansprechpartner.getName())) {
        appendAndIfNecessary(whereExpression);
        whereExpression.append("ansp.Name like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(ansprechpartner.getName()));
      }
      if (!StringUtils.isEmpty(ansprechpartner.getTelefon())) {
        appendAndIfNecessary(whereExpression);
        whereExpression.append("ansp.Telefon like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(ansprechpartner.getTelefon()));
      }
      if (!StringUtils.isEmpty(ansprechpartner.getFax())) {
        appendAndIfNecessary(whereExpression);
        whereExpression.append("ansp.Fax like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(ansprechpartner.getFax()));
      }
      if (!StringUtils.isEmpty(ansprechpartner.getEmail())) {
        appendAndIfNecessary(whereExpression);
        whereExpression.append("ansp.Email like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(ansprechpartner.getEmail()));
      }
      if (!StringUtils.isEmpty(ansprechpartner.getSprache())) {
        appendAndIfNecessary(whereExpression);
        whereExpression.append("ansp.Sprache like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(ansprechpartner.getSprache()));
      }
    }

    // Appended unconditionally, so the WHERE clause always has at least this condition and the
    // statement stays valid with no criteria set, returning all Partners not flagged as deleted.
    appendAndIfNecessary(whereExpression);
    whereExpression.append("(dbsatz.IstGeloescht IS NULL OR dbsatz.IstGeloescht='N')");

    // Ends in "WHERE " so the built conditions can be appended directly; its column order must
    // match the mapping in getDataArrayFromDB.
    String selectSqlPart = "SELECT dbsatz.PartnerID,dbsatz.KreditorNr,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum,dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region,dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.IstVC,dbsatz.Bemerkung,dbsatz.DebitorNr,dbsatz.IstGeloescht,dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.CLZ,dbsatz.MTGNR,dbsatz.IstGLV,dbsatz.IstKOR,dbsatz.IstDirektkunde,ansp.AnsprechpartnerID,ansp.Name,ansp.Telefon,ansp.Fax,ansp.Email,ansp.Sprache FROM Partner AS dbsatz LEFT JOIN Ansprechpartner AS ansp ON ansp.AnsprechpartnerID=dbsatz.AnsprechpartnerID WHERE ";

    return selectSqlPart+whereExpression;
  }

  /**
   * Returns an empty array for null criteria; otherwise the Partners selected by the Land
   * subquery, mapped by getDataArrayFromDB.
   */
  public static Beteiligter[] sucheKorrespondentenByLand(final Connection connection, final StringParameter searchCriteria) throws SQLException {
    if (searchCriteria == null) {
      return new Beteiligter[0];
    }
    List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
    String sqlExpression = createSearchSqlStringByLand(searchCriteria, parameterConsumerList);
    if (StringUtils.isEmpty(sqlExpression)) {
      return new Beteiligter[0];
    }
    return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
  }

  private static String createSearchSqlStringByLand(final StringParameter searchCriteria, final List<SqlParameterConsumer> parameterConsumerList) {

    // Keeps Partners with IstKOR = 'J' that have a KonditionsGruppe row for the given Land with
    // BeteiligterKZ 'SLV'. The join key is 'P' joined by + to the PartnerID cast to text, so
    // PartnerID 42 matches BeteiligterIdent 'P42'.
    String whereStr = " WHERE dbsatz.PartnerID in (SELECT DISTINCT subdbsatz.PartnerID FROM Partner as subdbsatz INNER JOIN KonditionsGruppe AS kond ON ( 'P' + CAST(subdbsatz.PartnerID as varchar(10))) = kond.BeteiligterIdent "
        + "WHERE kond.BeteiligterKZ='SLV' "
        + "AND kond.Land=? "
        + "AND subdbsatz.IstKOR = 'J' )";
    // There is one placeholder, so index 1 is fixed; the value is compared with = and bound
    // without escapeQueryString.
    appendStringParameter(parameterConsumerList, 1, searchCriteria.getValue());
    return "SELECT dbsatz.PartnerID,dbsatz.KreditorNr,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum,dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region,dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.IstVC,dbsatz.Bemerkung,dbsatz.DebitorNr,dbsatz.IstGeloescht,dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.CLZ,dbsatz.MTGNR,dbsatz.IstGLV,dbsatz.IstKOR,dbsatz.IstDirektkunde," +
    "ansp.AnsprechpartnerID,ansp.Name,ansp.Telefon,ansp.Fax,ansp.Email,ansp.Sprache FROM Partner AS dbsatz LEFT JOIN Ansprechpartner AS ansp ON ansp.AnsprechpartnerID=dbsatz.AnsprechpartnerID" + whereStr;
  }

  /**
   * Runs a built search and maps each row with the Partner column layout; rows failing
   * Partner.isNotNull are skipped, so the array can be shorter than the row count, and it is empty
   * when nothing matches.
   */
  private static Beteiligter[] getDataArrayFromDB(final Connection connection, final String sql, final List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
    List<Beteiligter> data = new ArrayList<>();
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      // Only the SQL text is logged, not the bound values.
      LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
      // createPreparedStatement receives the consumer list, whose entries carry the index and
      // value recorded by the builder.
      st = createPreparedStatement(connection, sql, parameterConsumerList);
      rs = st.executeQuery();
      while (rs.next()) {
        Partner partner = new Partner();
        Ansprechpartner ansp = new Ansprechpartner();

        try { partner.setID(rs.getLong(1)); }
        catch(Exception ig) { partner.setID(Long.MIN_VALUE); }
        partner.setKreditorNr(rs.getString(2));
        partner.setLand(rs.getString(3));
        try{ partner.setRechtsform(rs.getInt(4)); }
        catch(Exception ig) { partner.setRechtsform(Integer.MIN_VALUE);   }
        partner.setGebDatum(rs.getString(5));
        try{ partner.setGeschlecht(rs.getInt(6)); }
        catch(Exception ig) { partner.setGeschlecht(Integer.MIN_VALUE);   }
        try{ partner.setAnrede(rs.getInt(7)); }
        catch(Exception ig) { partner.setAnrede(Integer.MIN_VALUE);   }

        partner.setName1(rs.getString(8));
        partner.setName2(rs.getString(9));
        partner.setName3(rs.getString(10));
        partner.setStrasse(rs.getString(11));
        partner.setPLZ(rs.getString(12));
        partner.setOrt(rs.getString(13));
        partner.setRegion(rs.getString(14));
        partner.setURL(rs.getString(15));

        try{ partner.setLaendergruppe(rs.getInt(16)); }
        catch(Exception ig) { partner.setLaendergruppe(Integer.MIN_VALUE);   }
        try{ partner.setAnsprechpartnerID(rs.getLong(17)); }
        catch(Exception ig) { partner.setAnsprechpartnerID(Long.MIN_VALUE);   }
        try{ partner.setIstVC(rs.getString(18)); }
        catch(Exception ig) { partner.setIstVC(null);   }
        partner.setBemerkung(rs.getString(19));
        partner.setDebitorNr(rs.getString(20));
        try{ partner.setIstGeloescht(rs.getString(21)); }
        catch(Exception ig) { partner.setIstGeloescht(null);   }
        partner.setPLZPostfach(rs.getString(22));
        partner.setPostfach(rs.getString(23));
        partner.setCLZ(rs.getString(24));
        partner.setMTGNR(rs.getString(25));
        try{ partner.setIstGLV(rs.getString(26)); }
        catch(Exception ig) { partner.setIstGLV(null);   }
        try{ partner.setIstKOR(rs.getString(27)); }
        catch(Exception ig) { partner.setIstKOR(null);   }
        try{ partner.setIstDirektkunde(rs.getString(28)); }
        catch(Exception ig) { partner.setIstDirektkunde(null);   }

        try { ansp.setID(rs.getLong(29)); }
        catch(Exception ig) { ansp.setID(Long.MIN_VALUE); }
        ansp.setName(rs.getString(30));
        ansp.setTelefon(rs.getString(31));
        ansp.setFax(rs.getString(32));
        ansp.setEmail(rs.getString(33));
        ansp.setSprache(rs.getString(34));

        // As in getFullPartner, the contact is attached only when it holds data.
        if (Partner.isNotNull(partner)) {
          Beteiligter ret =  CnmConvert.createBeteiligterFromPartner(partner);
          if(ret != null) {
            if (Ansprechpartner.isNotNull(ansp)) {
              ret.setAnsprechPartner(ansp);
            }
          }
          data.add(ret);
        }
      }
      rs.close();
      rs = null;

      st.close();
      st = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in getFullPartnerArray: " + e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(st);
      throw e;
    }
    // toArray with a zero-length array returns a new array of exactly the list's size.
    return data.toArray(new Beteiligter[0]);
  }

  /**
   * Searches Partner rows with the filter fields of AktenSuchDaten; null criteria give an empty
   * array, never null.
   */
  public static Beteiligter[] suchePartnerWithIds(final Connection connection, final AktenSuchDaten searchCriteria) throws SQLException {
    if (searchCriteria == null) {
      return new Beteiligter[0];
    }
    List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
    String sqlExpression = createSearchSqlStringByAktenSuchDaten(searchCriteria, parameterConsumerList);
    if (StringUtils.isEmpty(sqlExpression)) {
      return new Beteiligter[0];
    }
    return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
  }

  /**
   * As in the other builders, each condition is joined through appendAndIfNecessary and its values
   * are added to the consumer list in the order the '?' marks appear.
   */
  private static String createSearchSqlStringByAktenSuchDaten(final AktenSuchDaten searchCriteria, final List<SqlParameterConsumer> parameterConsumerList) {
    StringBuilder whereExpression = new StringBuilder("");
    int i = 0;

    // The Glaeubiger block runs only when a Glaeubiger criterion exists and at least one of its
    // six text fields is non-empty; inside it, Name, Vorname, Kennzeichen and Land add conditions.
    if( searchCriteria.getGlaeubiger() != null &&
        !(CnmConvert.isStringEmpty(searchCriteria.getGlaeubiger().getAnsprechpartner()) &&
          CnmConvert.isStringEmpty(searchCriteria.getGlaeubiger().getName()) &&
          CnmConvert.isStringEmpty(searchCriteria.getGlaeubiger().getVorname()) &&
          CnmConvert.isStringEmpty(searchCriteria.getGlaeubiger().getKennzeichen()) &&
          CnmConvert.isStringEmpty(searchCriteria.getGlaeubiger().getAktenzeichen()) &&
          CnmConvert.isStringEmpty(searchCriteria.getGlaeubiger().getLand())
         )
      ) {
      BeteiligterSuche glaeubiger = searchCriteria.getGlaeubiger();
      if (!CnmConvert.isStringEmpty(glaeubiger.getName())) {
        appendAndIfNecessary(whereExpression);
        // The parentheses make the three ORs bind together before any following AND; the same
        // escaped name is bound three times and takes three indexes, e.g. 1, 2 and 3 when it is
        // the first criterion.
        whereExpression.append(" ( ");
        whereExpression.append("dbsatz.Name1 like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(glaeubiger.getName()));
        whereExpression.append(" OR ");
        whereExpression.append("dbsatz.Name2 like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(glaeubiger.getName()));
        whereExpression.append(" OR ");
        whereExpression.append("dbsatz.Name3 like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(glaeubiger.getName()));
        whereExpression.append(" ) ");
      }
      // Vorname is matched against Name2 only; when Name is also given, a Partner must satisfy
      // both conditions.
      if (!CnmConvert.isStringEmpty(glaeubiger.getVorname())) {
        appendAndIfNecessary(whereExpression);
        whereExpression.append("dbsatz.Name2 like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(glaeubiger.getVorname()));
      }

      // Kennzeichen hat das Format CLZ/MTGNR
      if (!CnmConvert.isStringEmpty(glaeubiger.getKennzeichen())) {
        // Split at the first '/': "12/345" gives CLZ like "12" and MTGNR like "345", and "12/"
        // passes an empty string as the MTGNR value. Without a '/' the Kennzeichen adds no
        // condition.
        int sep = glaeubiger.getKennzeichen().indexOf('/');
        if(sep >= 0) {
          appendAndIfNecessary(whereExpression);
          whereExpression.append("dbsatz.CLZ like ?");
          appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(glaeubiger.getKennzeichen().substring(0, sep)));
          // The two halves are joined with an explicit AND because they form one criterion added
          // after a single appendAndIfNecessary call.
          whereExpression.append(" AND ");
          whereExpression.append("dbsatz.MTGNR like ?");
          appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(glaeubiger.getKennzeichen().substring(sep + 1)));
        }
      }
      if (!CnmConvert.isStringEmpty(glaeubiger.getLand())) {
        appendAndIfNecessary(whereExpression);
        whereExpression.append("dbsatz.Land like ?");
        appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(glaeubiger.getLand()));
      }
    }

    // Address fields filter the Partner row itself whether or not a Glaeubiger criterion is set.
    if (!CnmConvert.isStringEmpty(searchCriteria.getAdressenName())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Name1 like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(searchCriteria.getAdressenName()));
    }
    if (!CnmConvert.isStringEmpty(searchCriteria.getAdressenOrt())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Ort like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(searchCriteria.getAdressenOrt()));
    }
    if (!CnmConvert.isStringEmpty(searchCriteria.getAdressenPLZ())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.PLZ like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(searchCriteria.getAdressenPLZ()));
    }
    if (!CnmConvert.isStringEmpty(searchCriteria.getAdressenStrasse())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Strasse like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(searchCriteria.getAdressenStrasse()));
    }
    if (!CnmConvert.isStringEmpty(searchCriteria.getAdressenLand())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Land like ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(searchCriteria.getAdressenLand()));
    }
    // GebDatum is compared as text and both bounds are inclusive, so this works as a date range
    // only when stored and passed values share a sortable form such as yyyy-MM-dd, where
    // "1980-05-01" <= "1990-01-01".
    if (!CnmConvert.isStringEmpty(searchCriteria.getISODateMax())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.GebDatum <= ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(searchCriteria.getISODateMax()));
    }
    if (!CnmConvert.isStringEmpty(searchCriteria.getISODateMin())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.GebDatum >= ?");
      appendStringParameter(parameterConsumerList, ++i, CnmConvert.escapeQueryString(searchCriteria.getISODateMin()));
    }

    // Only an explicit TRUE adds the IstDirektkunde = 'J' filter; FALSE or null applies no filter
    // on that column.
    if(searchCriteria.getGlaeubiger() != null &&
      searchCriteria.getGlaeubiger().getIstDirektkunde() != null &&
      Boolean.TRUE.equals(searchCriteria.getGlaeubiger().getIstDirektkunde())
    ) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.IstDirektkunde = 'J'");
    }
    // Same fixed deleted filter as in the Beteiligter search, so the statement is valid even when
    // no other condition was added.
    appendAndIfNecessary(whereExpression);
    whereExpression.append("(dbsatz.IstGeloescht IS NULL OR dbsatz.IstGeloescht='N')");


    // Identical column list to the other Partner selects; getDataArrayFromDB reads it by position.
    String selectSqlPart = "SELECT dbsatz.PartnerID,dbsatz.KreditorNr,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum,dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region,dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.IstVC,dbsatz.Bemerkung,dbsatz.DebitorNr,dbsatz.IstGeloescht,dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.CLZ,dbsatz.MTGNR,dbsatz.IstGLV,dbsatz.IstKOR,dbsatz.IstDirektkunde,ansp.AnsprechpartnerID,ansp.Name,ansp.Telefon,ansp.Fax,ansp.Email,ansp.Sprache FROM Partner AS dbsatz LEFT JOIN Ansprechpartner AS ansp ON ansp.AnsprechpartnerID=dbsatz.AnsprechpartnerID WHERE ";

    return selectSqlPart+whereExpression;
  }
}
