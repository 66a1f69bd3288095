/*
 * Static helpers that copy data between the party record Beteiligter and the stored types
 * Glaeubiger, Schuldner and Partner. They also build Glaeubiger or Schuldner search objects from
 * AktenSuchDaten, map RoteFahne to and from StatusDaten, and handle query strings, date strings
 * and empty-value checks. No state is shared, so the methods can be called in any order. Each
 * conversion from a party or search object returns null for null input, while the
 * RoteFahne/StatusDaten mappers do no null check. Yes/no flags are "J" strings on the stored types
 * and booleans on Beteiligter. Every copy between party types cuts Land to its first two
 * characters.
 */
package com.calvalia.server.aia.system.helper;

import com.calvalia.server.aia.customdata.AktenSuchDaten;
import com.calvalia.server.aia.customdata.BeteiligterSuche;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Glaeubiger;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.Partner;
import com.calvalia.server.aia.data.RoteFahne;
import com.calvalia.server.aia.data.Schuldner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds only static methods and has no fields.
 */
public class CnmConvert
{

    /**
     * Returns the value stored in the Konditionen object. A null lActKond throws a
     * NullPointerException.
     */
    public static double getConverted(int viWKz, Konditionen lActKond) {
        return lActKond.getWert();
    }

    /**
     * Sollte ausschließlich für die String-Werte angefordert werden, die in Datenbank-Abfragen
     * benutzt werden.
     * Liefert einen String, in dem einfache Anführungszeichen verdoppelt und '*' durch '%'
     * ersetzt werden.
     */
    public static String escapeQueryString(Character cCopy)
    {
        // A null cCopy throws a NullPointerException here, before any escaping runs.
        String sCopy = cCopy.toString();
        return CnmConvert.escapeQueryString(sCopy);
    }

    /**
     * Verdoppelt einfache Anführungszeichen und ersetzt '*' durch das SQL-Platzhalterzeichen '%'.
     */
    public static String escapeQueryString(String sCopy)
    {
       // replaceAll treats its first argument as a regex, but a single quote has no special
       // meaning there. So every ' becomes '' and, for example, O'Brien* turns into O''Brien%
       // after the next step.
       String sTemp = sCopy.replaceAll("\'", "\'\'");
       sTemp = sTemp.replace('*', '%');

       return sTemp;
    }

    /**
     * Parses a string in the 15-character form produced by millisToDatestring back into epoch
     * milliseconds, using the default time zone. A null input, or any parse exception, yields
     * Long.MIN_VALUE, the value isLongEmpty treats as empty.
     */
    public static long datestringToMillies(String str) {
        if (str == null)
            return Long.MIN_VALUE;

        // Each call creates its own formatter, so no SimpleDateFormat instance is shared between
        // callers or threads.
        java.text.SimpleDateFormat sdf =
                new java.text.SimpleDateFormat ("yyyyMMddHHmmssSSS");

        long ret = Long.MIN_VALUE;
            try {
                // The input carries only the first millisecond digit. Appending "00" fills the
                // three-digit SSS field, so a trailing digit 4 is read as 400 ms.
                ret = sdf.parse (str+"00").getTime();
            } catch (Exception ex) {}

        return ret;
    }

    /**
     * Formats epoch milliseconds in the default time zone as yyyyMMddHHmmss plus one
     * tenth-of-a-second digit. A round trip through datestringToMillies drops everything below 100
     * ms, so 987 ms comes back as 900 ms.
     */
    public static String millisToDatestring(long val) {
        java.text.SimpleDateFormat sdf =
                new java.text.SimpleDateFormat ("yyyyMMddHHmmssSSS");

        String ustr = sdf.format (new Date (val));
        // Cutting the 17-character formatted value to 15 keeps only the first of the three
        // millisecond digits.
        if (ustr != null) return (ustr.substring (0, 15));
        return null;
    }

    /**
     * Rearranges the first eight characters, read as yyyyMMdd, into dd.MM.yyyy and ignores the
     * rest. A value starting YYYYMMDD gives DD.MM.YYYY. A null timestamp throws a
     * NullPointerException, and any string shorter than eight characters throws the
     * RuntimeException below.
     */
    public static String timestampToDatestring(String timestamp) {
        if (timestamp.length() < 8) {
            throw new RuntimeException("Cannot parse timestamp");
        }
        String year = timestamp.substring(0, 4);
        String month = timestamp.substring(4, 6);
        String day = timestamp.substring(6, 8);
        return (day + "." + month + "." + year);
    }

    /**
     * Only null and the zero-length string count as empty. A string of blanks is not empty.
     */
    public static boolean isStringEmpty(String str) {
        if (str == null) return true;
        if (str.length() < 1) return true;
        return false;
    }

    /**
     * Long.MIN_VALUE is the "no value" sentinel, the same value datestringToMillies returns when
     * parsing fails.
     */
    public static boolean isLongEmpty(long l) {
        if (l == Long.MIN_VALUE) return true;
        return false;
    }

    /**
     * Integer.MIN_VALUE is the only int treated as empty. Zero and other negative values are not.
     */
    public static boolean isIntEmpty(int l) {
        if (l == Integer.MIN_VALUE) return true;
        return false;
    }

    /**
     * Double.MIN_VALUE in Java is the smallest positive double (about 4.9E-324), not the most
     * negative one. Only that exact value counts as empty, while 0.0 and negative values do not.
     */
    public static boolean isDoubleEmpty(double l) {
        if (l == Double.MIN_VALUE) return true;
        return false;
    }

    /**
     * Copies a creditor into a new Beteiligter field by field. Session string and IP address are
     * not carried over, and Crefo is left unset.
     */
    public static Beteiligter createBeteiligterFromGlaeubiger (Glaeubiger gl) {
        if (gl == null) return null;
        Beteiligter be = new Beteiligter();

        be.setID(gl.getID());
        be.setCLZ(gl.getCLZ());
        be.setMTGNR(gl.getMTGNR());
        be.setLand(gl.getLand());
        // Land is cut to its first two characters, so "DEU" becomes "DE". Null or shorter values
        // stay as they are.
        if ((be.getLand() != null) && (be.getLand().length() > 2))
            be.setLand(be.getLand().substring(0, 2));
        be.setRechtsform(gl.getRechtsform());
        be.setGebDatum(gl.getGebDatum());
        be.setGeschlecht(gl.getGeschlecht());
        be.setAnrede(gl.getAnrede());
        be.setName1(gl.getName1());
        be.setName2(gl.getName2());
        be.setName3(gl.getName3());
        be.setStrasse(gl.getStrasse());
        be.setPLZ(gl.getPLZ());
        be.setOrt(gl.getOrt());
        be.setRegion(gl.getRegion());
        be.setURL(gl.getURL());
        be.setLaendergruppe(gl.getLaendergruppe());
        be.setAnsprechpartnerID(gl.getAnsprechpartnerID());
        be.setBemerkung(gl.getBemerkung());
        be.setAktenzeichen(gl.getAktenzeichen());
        be.setDebitorNr(gl.getDebitorNr());
        be.setKreditorenNr(gl.getKreditorNr());
        // Only the exact string "J" becomes true. "N", null, a lower-case "j" and any other value
        // become false.
        be.setIstDirektkunde("J".equals(gl.getIstDirektkunde()));
        be.setIstBasiskunde("J".equals(gl.getIstBasiskunde()));
        be.setIstGrosskunde("J".equals(gl.getIstGrosskunde()));
        be.setIstPreismodellInstanz1("J".equals(gl.getIstPreismodellInstanz1()));
        be.setIstPreismodellInstanz2("J".equals(gl.getIstPreismodellInstanz2()));
        be.setIstPreismodellInstanz3("J".equals(gl.getIstPreismodellInstanz3()));
        be.setPostfach(gl.getPostfach());
        be.setPLZPostfach(gl.getPLZPostfach());

        return be;
    }

    /**
     * Copies a debtor into a new Beteiligter, with Crefonr going into Crefo. CLZ, MTGNR and the
     * customer flags are not set from a Schuldner.
     */
    public static Beteiligter createBeteiligterFromSchuldner (Schuldner sl) {
        if (sl == null) return null;
        Beteiligter be = new Beteiligter();

        be.setID(sl.getID());
        be.setCrefo(sl.getCrefonr());
        be.setLand(sl.getLand());
        if ((be.getLand() != null) && (be.getLand().length() > 2))
            be.setLand(be.getLand().substring(0, 2));
        be.setRechtsform(sl.getRechtsform());
        be.setGebDatum(sl.getGebDatum());
        be.setGeschlecht(sl.getGeschlecht());
        be.setAnrede(sl.getAnrede());
        be.setName1(sl.getName1());
        be.setName2(sl.getName2());
        be.setName3(sl.getName3());
        be.setStrasse(sl.getStrasse());
        be.setPLZ(sl.getPLZ());
        be.setOrt(sl.getOrt());
        be.setRegion(sl.getRegion());
        be.setURL(sl.getURL());
        be.setLaendergruppe(sl.getLaendergruppe());
        be.setAnsprechpartnerID(sl.getAnsprechpartnerID());
        be.setBemerkung(sl.getBemerkung());
        be.setAktenzeichen(sl.getAktenzeichen());
        be.setDebitorNr(sl.getDebitorNr());
        be.setPostfach(sl.getPostfach());
        be.setPLZPostfach(sl.getPLZPostfach());
        be.setKreditorenNr(sl.getKreditorNr());

        return be;
    }

    /**
     * Copies a partner into a new Beteiligter, including CLZ/MTGNR and the four flags IstVC,
     * IstGLV, IstKOR and IstDirektkunde. Each flag is true only when the source holds exactly "J".
     */
    public static Beteiligter createBeteiligterFromPartner (Partner partner) {
        if (partner == null) return null;
        Beteiligter be = new Beteiligter();

        be.setID(partner.getID());
        be.setKreditorenNr(partner.getKreditorNr());
        be.setLand(partner.getLand());
        if ((be.getLand() != null) && (be.getLand().length() > 2))
            be.setLand(be.getLand().substring(0, 2));
        be.setRechtsform(partner.getRechtsform());
        be.setGebDatum(partner.getGebDatum());
        be.setGeschlecht(partner.getGeschlecht());
        be.setAnrede(partner.getAnrede());
        be.setName1(partner.getName1());
        be.setName2(partner.getName2());
        be.setName3(partner.getName3());
        be.setStrasse(partner.getStrasse());
        be.setPLZ(partner.getPLZ());
        be.setOrt(partner.getOrt());
        be.setRegion(partner.getRegion());
        be.setURL(partner.getURL());
        be.setLaendergruppe(partner.getLaendergruppe());
        be.setAnsprechpartnerID(partner.getAnsprechpartnerID());
      if ("J".equals(partner.getIstVC())) {
        be.setIstVC (true);
      }
      else {
        be.setIstVC (false);
      }
        be.setBemerkung(partner.getBemerkung());
        be.setDebitorNr(partner.getDebitorNr());
      if ("J".equals(partner.getIstGLV())) {
        be.setIstGLV(true);
      }
      else {
        be.setIstGLV (false);
      }
      if ("J".equals(partner.getIstKOR())) {
        be.setIstKOR(true);
      }
      else {
        be.setIstKOR (false);
      }
        be.setCLZ(partner.getCLZ());
        be.setMTGNR(partner.getMTGNR());
        be.setPostfach(partner.getPostfach());
        be.setPLZPostfach(partner.getPLZPostfach());
        be.setIstDirektkunde("J".equals(partner.getIstDirektkunde()));

        return be;
    }
    /**
     * Reverse of createBeteiligterFromGlaeubiger. In addition it copies session string and IP
     * address, and it turns each boolean flag into "J" or "N", so the flags are always written.
     */
    public static Glaeubiger createGlaeubigerFromBeteiligter(Beteiligter be) {
        if (be == null) return null;
        Glaeubiger gl = new Glaeubiger();

        gl.setSessionString(be.getSessionString());
        gl.setIPAddress(be.getIPAddress());
        gl.setID(be.getID());
        gl.setCLZ(be.getCLZ());
        gl.setMTGNR(be.getMTGNR());
        gl.setLand(be.getLand());
        if ((gl.getLand() != null) && (gl.getLand().length() > 2))
            gl.setLand(gl.getLand().substring(0, 2));
        gl.setRechtsform(be.getRechtsform());
        gl.setGebDatum(be.getGebDatum());
        gl.setGeschlecht(be.getGeschlecht());
        gl.setAnrede(be.getAnrede());
        gl.setName1(be.getName1());
        gl.setName2(be.getName2());
        gl.setName3(be.getName3());
        gl.setStrasse(be.getStrasse());
        gl.setPLZ(be.getPLZ());
        gl.setOrt(be.getOrt());
        gl.setRegion(be.getRegion());
        gl.setURL(be.getURL());
        gl.setLaendergruppe(be.getLaendergruppe());
        gl.setAnsprechpartnerID(be.getAnsprechpartnerID());
        gl.setBemerkung(be.getBemerkung());
        gl.setAktenzeichen(be.getAktenzeichen());
        gl.setDebitorNr(be.getDebitorNr());
        gl.setKreditorNr(be.getKreditorenNr());
        gl.setIstDirektkunde(be.isIstDirektkunde() ? "J" : "N");
        gl.setIstBasiskunde(be.isIstBasiskunde() ? "J" : "N");
        gl.setIstGrosskunde(be.isIstGrosskunde() ? "J" : "N");
        gl.setIstPreismodellInstanz1(be.isIstPreismodellInstanz1() ? "J" : "N");
        gl.setIstPreismodellInstanz2(be.isIstPreismodellInstanz2() ? "J" : "N");
        gl.setIstPreismodellInstanz3(be.isIstPreismodellInstanz3() ? "J" : "N");
        gl.setPostfach(be.getPostfach());
        gl.setPLZPostfach(be.getPLZPostfach());


        return gl;
    }

    /**
     * Builds a Schuldner used as search criteria. The order matters: the debtor sub-criteria are
     * applied first and the address fields applied afterwards override them.
     */
    public static Schuldner createSchuldnerFromAktenSuchDaten(AktenSuchDaten searchCriteria) {
        if (searchCriteria == null) return null;

        Schuldner toReturn = new Schuldner ();

        if (searchCriteria.getSchuldner() != null) {
            BeteiligterSuche searchSchuldner = searchCriteria.getSchuldner();
            // Name fills Name1, Vorname fills Name2, and Kennzeichen is taken as the Crefo number.
            toReturn.setName1(searchSchuldner.getName());
            toReturn.setName2(searchSchuldner.getVorname());
            toReturn.setCrefonr(searchSchuldner.getKennzeichen());
            toReturn.setLand(searchSchuldner.getLand());
            toReturn.setAktenzeichen(searchSchuldner.getAktenzeichen());
        }

        // A non-empty address name replaces the Name1 taken from the debtor criteria. An empty one
        // leaves it alone.
        if (!isStringEmpty(searchCriteria.getAdressenName())) {
            toReturn.setName1(searchCriteria.getAdressenName());
        }
        // Ort, PLZ and Strasse are set unconditionally, so null or empty search values overwrite
        // whatever was there.
        toReturn.setOrt(searchCriteria.getAdressenOrt());
        toReturn.setPLZ(searchCriteria.getAdressenPLZ());
        toReturn.setStrasse(searchCriteria.getAdressenStrasse());
        if (!isStringEmpty(searchCriteria.getAdressenLand())) {
            toReturn.setLand(searchCriteria.getAdressenLand());
        }
        // Only one birth date fits. Max is written first and Min second, so when both are given
        // Min wins.
        if (!isStringEmpty(searchCriteria.getISODateMax())) {
           toReturn.setGebDatum(searchCriteria.getISODateMax());
        }
        if (!isStringEmpty(searchCriteria.getISODateMin())) {
           toReturn.setGebDatum(searchCriteria.getISODateMin());
        }

        return toReturn;
    }

    /**
     * Reverse of createBeteiligterFromSchuldner, additionally copying session string and IP
     * address. Crefo goes back into Crefonr, and Land is cut to two characters again.
     */
    public static Schuldner createSchuldnerFromBeteiligter(Beteiligter be) {
        if (be == null) return null;
        Schuldner sl = new Schuldner();

        sl.setSessionString(be.getSessionString());
        sl.setIPAddress(be.getIPAddress());
        sl.setID(be.getID());
        sl.setCrefonr(be.getCrefo());
        sl.setLand(be.getLand());
        if ((sl.getLand() != null) && (sl.getLand().length() > 2))
            sl.setLand(sl.getLand().substring(0, 2));
        sl.setRechtsform(be.getRechtsform());
        sl.setGebDatum(be.getGebDatum());
        sl.setGeschlecht(be.getGeschlecht());
        sl.setAnrede(be.getAnrede());
        sl.setName1(be.getName1());
        sl.setName2(be.getName2());
        sl.setName3(be.getName3());
        sl.setStrasse(be.getStrasse());
        sl.setPLZ(be.getPLZ());
        sl.setOrt(be.getOrt());
        sl.setRegion(be.getRegion());
        sl.setURL(be.getURL());
        sl.setLaendergruppe(be.getLaendergruppe());
        sl.setAnsprechpartnerID(be.getAnsprechpartnerID());
        sl.setBemerkung(be.getBemerkung());
        sl.setAktenzeichen(be.getAktenzeichen());
        sl.setDebitorNr(be.getDebitorNr());
        sl.setKreditorNr(be.getKreditorenNr());
        sl.setPostfach(be.getPostfach());
        sl.setPLZPostfach(be.getPLZPostfach());

        return sl;
    }

    /**
     * Reverse of createBeteiligterFromPartner. IstDirektkunde is always written as "J" or "N".
     */
    public static Partner createPartnerFromBeteiligter(Beteiligter be) {
        if (be == null) return null;
        Partner partner = new Partner ();

        partner.setSessionString(be.getSessionString());
        partner.setIPAddress(be.getIPAddress());
        partner.setID(be.getID());
        partner.setKreditorNr(be.getKreditorenNr());
        partner.setLand(be.getLand());
        if ((partner.getLand() != null) && (partner.getLand().length() > 2))
            partner.setLand(partner.getLand().substring(0, 2));
        partner.setRechtsform(be.getRechtsform());
        partner.setGebDatum(be.getGebDatum());
        partner.setGeschlecht(be.getGeschlecht());
        partner.setAnrede(be.getAnrede());
        partner.setName1(be.getName1());
        partner.setName2(be.getName2());
        partner.setName3(be.getName3());
        partner.setStrasse(be.getStrasse());
        partner.setPLZ(be.getPLZ());
        partner.setOrt(be.getOrt());
        partner.setRegion(be.getRegion());
        partner.setURL(be.getURL());
        partner.setLaendergruppe(be.getLaendergruppe());
        partner.setAnsprechpartnerID(be.getAnsprechpartnerID());
        partner.setBemerkung(be.getBemerkung());
        partner.setDebitorNr(be.getDebitorNr());
        // IstVC, IstGLV and IstKOR are set to "J" only when true. When false, the new Partner
        // keeps its own initial value for that field.
        if (be.isIstVC())
          partner.setIstVC("J");
        if (be.isIstGLV())
          partner.setIstGLV("J");
        if (be.isIstKOR())
          partner.setIstKOR("J");
        partner.setCLZ(be.getCLZ());
        partner.setMTGNR(be.getMTGNR());
        partner.setPostfach(be.getPostfach());
        partner.setPLZPostfach(be.getPLZPostfach());
        partner.setIstDirektkunde(be.isIstDirektkunde() ? "J" : "N");

        return partner;
    }

    /**
     * Same field mapping as createGlaeubigerFromBeteiligter, except that the three
     * IstPreismodellInstanz flags are not copied.
     */
    public static Glaeubiger createSearchGlaeubigerFromBeteiligter(Beteiligter be) {
        if (be == null) return null;
        Glaeubiger gl = new Glaeubiger();

        gl.setSessionString(be.getSessionString());
        gl.setIPAddress(be.getIPAddress());
        gl.setID(be.getID());
        gl.setCLZ(be.getCLZ());
        gl.setMTGNR(be.getMTGNR());
        gl.setLand(be.getLand());
        if ((gl.getLand() != null) && (gl.getLand().length() > 2))
            gl.setLand(gl.getLand().substring(0, 2));
        gl.setRechtsform(be.getRechtsform());
        gl.setGebDatum(be.getGebDatum());
        gl.setGeschlecht(be.getGeschlecht());
        gl.setAnrede(be.getAnrede());
        gl.setName1(be.getName1());
        gl.setName2(be.getName2());
        gl.setName3(be.getName3());
        gl.setStrasse(be.getStrasse());
        gl.setPLZ(be.getPLZ());
        gl.setOrt(be.getOrt());
        gl.setRegion(be.getRegion());
        gl.setURL(be.getURL());
        gl.setLaendergruppe(be.getLaendergruppe());
        gl.setAnsprechpartnerID(be.getAnsprechpartnerID());
        gl.setBemerkung(be.getBemerkung());
        gl.setAktenzeichen(be.getAktenzeichen());
        gl.setDebitorNr(be.getDebitorNr());
        gl.setKreditorNr(be.getKreditorenNr());
        gl.setIstDirektkunde(be.isIstDirektkunde() ? "J" : "N");
        gl.setIstBasiskunde(be.isIstBasiskunde() ? "J" : "N");
        gl.setIstGrosskunde(be.isIstGrosskunde() ? "J" : "N");
        gl.setPostfach(be.getPostfach());
        gl.setPLZPostfach(be.getPLZPostfach());

        return gl;
    }


    /**
     * Copies exactly the same fields, in the same way, as createSchuldnerFromBeteiligter.
     */
    public static Schuldner createSearchSchuldnerFromBeteiligter(Beteiligter be) {
        if (be == null) return null;
        Schuldner sl = new Schuldner();

        sl.setSessionString(be.getSessionString());
        sl.setIPAddress(be.getIPAddress());
        sl.setID(be.getID());
        sl.setCrefonr(be.getCrefo());
        sl.setLand(be.getLand());
        if ((sl.getLand() != null) && (sl.getLand().length() > 2))
            sl.setLand(sl.getLand().substring(0, 2));
        sl.setRechtsform(be.getRechtsform());
        sl.setGebDatum(be.getGebDatum());
        sl.setGeschlecht(be.getGeschlecht());
        sl.setAnrede(be.getAnrede());
        sl.setName1(be.getName1());
        sl.setName2(be.getName2());
        sl.setName3(be.getName3());
        sl.setStrasse(be.getStrasse());
        sl.setPLZ(be.getPLZ());
        sl.setOrt(be.getOrt());
        sl.setRegion(be.getRegion());
        sl.setURL(be.getURL());
        sl.setLaendergruppe(be.getLaendergruppe());
        sl.setAnsprechpartnerID(be.getAnsprechpartnerID());
        sl.setBemerkung(be.getBemerkung());
        sl.setAktenzeichen(be.getAktenzeichen());
        sl.setDebitorNr(be.getDebitorNr());
        sl.setKreditorNr(be.getKreditorenNr());
        sl.setPostfach(be.getPostfach());
        sl.setPLZPostfach(be.getPLZPostfach());

        return sl;
    }

    /**
     * Same mapping as createPartnerFromBeteiligter, except for IstDirektkunde.
     */
    public static Partner createSearchPartnerFromBeteiligter(Beteiligter be) {
         if (be == null) return null;
         Partner partner = new Partner();

         partner.setSessionString(be.getSessionString());
         partner.setIPAddress(be.getIPAddress());
         partner.setID(be.getID());
         partner.setKreditorNr(be.getKreditorenNr());
         partner.setLand(be.getLand());
         if ((partner.getLand() != null) && (partner.getLand().length() > 2))
             partner.setLand(partner.getLand().substring(0, 2));
         partner.setRechtsform(be.getRechtsform());
         partner.setGebDatum(be.getGebDatum());
         partner.setGeschlecht(be.getGeschlecht());
         partner.setAnrede(be.getAnrede());
         partner.setName1(be.getName1());
         partner.setName2(be.getName2());
         partner.setName3(be.getName3());
         partner.setStrasse(be.getStrasse());
         partner.setPLZ(be.getPLZ());
         partner.setOrt(be.getOrt());
         partner.setRegion(be.getRegion());
         partner.setURL(be.getURL());
         partner.setLaendergruppe(be.getLaendergruppe());
         partner.setAnsprechpartnerID(be.getAnsprechpartnerID());
         partner.setBemerkung(be.getBemerkung());
         partner.setDebitorNr(be.getDebitorNr());
         if (be.isIstVC())
          partner.setIstVC("J");
         if (be.isIstGLV())
           partner.setIstGLV("J");
         if (be.isIstKOR())
           partner.setIstKOR("J");
         partner.setCLZ(be.getCLZ());
         partner.setMTGNR(be.getMTGNR());
         partner.setPostfach(be.getPostfach());
         partner.setPLZPostfach(be.getPLZPostfach());
         // Unlike createPartnerFromBeteiligter, IstDirektkunde is set only when true, and no "N"
         // is ever written.
         if (be.isIstDirektkunde())
           partner.setIstDirektkunde("J");

         return partner;
     }

    /**
     * A null rf throws a NullPointerException, since there is no guard.
     */
    public static StatusDaten createStatusDatenFromRoteFahne(RoteFahne rf) {
        StatusDaten st = new StatusDaten();

        st.setID(rf.getID());
        st.setBemerkung(rf.getBemerkung());
        // The type is chosen by precedence: an order ID above zero wins, then a creditor ID above
        // zero. Anything else, including zero or negative IDs, counts as a debtor flag. With
        // AuftragID 5 and GlaeubigerID 7 the type is the Akte constant.
        if (rf.getAuftragID() > 0) {
            st.setTyp(Konstanten.giK_RoteFahne_Akte);
        } else if (rf.getGlaeubigerID() > 0) {
            st.setTyp(Konstanten.giK_RoteFahne_Glaeubiger);
        } else {
            st.setTyp(Konstanten.giK_RoteFahne_Schuldner);
        }
        st.setDatum(rf.getErstellDatum());

        return st;
    }

    /**
     * The three IDs come from the parameters, not from st, and st's type is never read. To get the
     * same type back from createStatusDatenFromRoteFahne, the caller must pass a positive ID in
     * the matching slot and keep higher-ranked slots at zero or below.
     */
    public static RoteFahne createRoteFahneFromStatusDaten(StatusDaten st, long AuftragID, long GlaeubigerID, long SchuldnerID) {
        RoteFahne rf = new RoteFahne();

        rf.setID(st.getID());
        rf.setBemerkung(st.getBemerkung());
        rf.setGlaeubigerID(GlaeubigerID);
        rf.setSchuldnerID(SchuldnerID);
        rf.setAuftragID(AuftragID);
        rf.setErstellDatum(st.getDatum());

        return rf;
    }

    /**
     * Builds a Glaeubiger used as search criteria. Unlike the Schuldner version, it skips empty
     * names and empty address fields instead of copying them.
     */
    public static Glaeubiger createGlaeubigerFromAkteSuchDaten(AktenSuchDaten suchParameter) {
        if (suchParameter == null) return null;

        Glaeubiger gl = new Glaeubiger();

        if (suchParameter.getGlaeubiger() != null) {
            BeteiligterSuche beteiligter = suchParameter.getGlaeubiger();
            if (!isStringEmpty(beteiligter.getName())) gl.setName1(beteiligter.getName());
            if (!isStringEmpty(beteiligter.getVorname())) gl.setName2(beteiligter.getVorname());
            if (beteiligter.getKennzeichen() != null) {
                // Kennzeichen im Format "CLZ/MTGNR"
                int sep = beteiligter.getKennzeichen().indexOf('/');
                // The split happens at the first slash: "A/B/C" gives CLZ "A" and MTGNR "B/C". A
                // Kennzeichen without a slash sets neither field.
                if (sep >= 0) {
                    gl.setCLZ(beteiligter.getKennzeichen().substring(0, sep));
                    gl.setMTGNR(beteiligter.getKennzeichen().substring(sep + 1));
                }
            }
            // Land and Aktenzeichen are copied even when null. Land is then overridden by a
            // non-empty AdressenLand below.
            gl.setLand(beteiligter.getLand());
            gl.setAktenzeichen(beteiligter.getAktenzeichen());
        }

        // A non-empty address name replaces the creditor's Name1 set above.
        if (!isStringEmpty(suchParameter.getAdressenName())) {
            gl.setName1(suchParameter.getAdressenName());
        }
        if (!isStringEmpty(suchParameter.getAdressenOrt())) {
            gl.setOrt(suchParameter.getAdressenOrt());
        }
        if (!isStringEmpty(suchParameter.getAdressenPLZ())) {
            gl.setPLZ(suchParameter.getAdressenPLZ());
        }
        if (!isStringEmpty(suchParameter.getAdressenStrasse())) {
            gl.setStrasse(suchParameter.getAdressenStrasse());
        }
        if (!isStringEmpty(suchParameter.getAdressenLand())) {
            gl.setLand(suchParameter.getAdressenLand());
        }
        // Max is written first and Min second, so when both dates are given the stored birth date
        // is Min.
        if (!isStringEmpty(suchParameter.getISODateMax())) {
           gl.setGebDatum(suchParameter.getISODateMax());
       }
        if (!isStringEmpty(suchParameter.getISODateMin())) {
           gl.setGebDatum(suchParameter.getISODateMin());
       }

        return gl;
    }
}
