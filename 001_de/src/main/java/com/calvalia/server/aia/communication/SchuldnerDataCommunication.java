/*
 * Reads, creates, updates, deletes and searches rows of the Schuldner table through JDBC, mapping
 * each row to and from a Schuldner object column by column. All methods are static and take an
 * open Connection from the caller, who keeps ownership of it and of any transaction, while each
 * method opens and closes its own statements. Unset numeric fields are marked by Integer.MIN_VALUE
 * or Long.MIN_VALUE and unset text by null, and these markers decide whether a value is written as
 * SQL NULL, left out of a selective update or dropped from a search. Lookups by key go through
 * getSchuldner, while findSchuldner builds a dynamic WHERE clause in createSearchSqlString and
 * reads the matches in getDataArrayFromDB, whose column order must match that builder's SELECT
 * list.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Schuldner;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static data-access helpers; the parent AbstractDataCommunication supplies the
 * parameter helpers used by the search path (appendAndIfNecessary, appendLongParameter,
 * appendStringParameter, createPreparedStatement).
 */
public class SchuldnerDataCommunication extends AbstractDataCommunication {

    /**
     * One logger shared by all methods; the method-handle lookup resolves to this class at run
     * time, so the logger name always follows the class it sits in.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Private so that no instance is ever created; every member is static.
     */
    private SchuldnerDataCommunication() {
    }

    /**
     * Loads the row whose key equals oID. A key of zero or below returns null without touching the
     * database. For a positive key a fresh Schuldner is returned even when no row matches, in
     * which case it keeps whatever values the Schuldner constructor sets. An SQLException is
     * logged, the open resources are closed quietly and the same exception is rethrown.
     */
    public static Schuldner getSchuldner(final Connection connection, final long oID) throws SQLException {
        // Keys are treated as positive, so e.g. 0 or -5 yields null; deleteSchuldner relies on
        // this null to report that there is nothing to delete.
        if (oID <= 0) {
            return null;
        }
        Schuldner ret = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // The order of this column list fixes the read positions 1 to 23 in the loop below;
            // adding or moving a column means renumbering every getter there.
            String strSql =
                "SELECT SchuldnerID,Crefonr,Land,Rechtsform,GebDatum,Geschlecht,Anrede,Name1,Name2,Name3,Strasse,PLZ,Ort,Region," +
                "URL,Laendergruppe,AnsprechpartnerID,Bemerkung,Aktenzeichen,DebitorNr,PLZPostfach,Postfach,KreditorNr" +
                " FROM Schuldner WHERE SchuldnerID=?";
            // The key is bound as a parameter rather than concatenated into the SQL text.
            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);
            rs = st.executeQuery();
            // Created before reading, so a missing row still returns an object rather than null.
            ret = new Schuldner();
            // The loop does not stop after the first row; if several rows came back, the values of
            // the last one would be left in ret.
            while (rs.next()) {
                // For an SQL NULL, JDBC's getLong and getInt return 0 instead of throwing, so the
                // MIN_VALUE fallbacks in these catch blocks apply only when the driver itself
                // throws while reading the column.
                try {
                    ret.setID(rs.getLong(1));
                } catch (Exception ig) {
                    // Long.MIN_VALUE is the same unset marker the write methods test for, so a
                    // failed read would be written back as NULL.
                    ret.setID(Long.MIN_VALUE);
                }
                // Text columns are copied as they are; an SQL NULL arrives as a Java null, which
                // the write methods treat as unset.
                ret.setCrefonr(rs.getString(2));
                ret.setLand(rs.getString(3));
                try {
                    ret.setRechtsform(rs.getInt(4));
                } catch (Exception ig) {
                    // Integer.MIN_VALUE is the int counterpart of the unset marker, tested for by
                    // createSchuldner and both update methods.
                    ret.setRechtsform(Integer.MIN_VALUE);
                }
                // GebDatum is read as text rather than as a date, matching how the write methods
                // bind it with setString.
                ret.setGebDatum(rs.getString(5));
                try {
                    ret.setGeschlecht(rs.getInt(6));
                } catch (Exception ig) {
                    ret.setGeschlecht(Integer.MIN_VALUE);
                }
                try {
                    ret.setAnrede(rs.getInt(7));
                } catch (Exception ig) {
                    ret.setAnrede(Integer.MIN_VALUE);
                }
                // Positions 8 to 15 are read in the same order as the SELECT list: Name1, Name2,
                // Name3, Strasse, PLZ, Ort, Region, URL.
                ret.setName1(rs.getString(8));
                ret.setName2(rs.getString(9));
                ret.setName3(rs.getString(10));
                ret.setStrasse(rs.getString(11));
                ret.setPLZ(rs.getString(12));
                ret.setOrt(rs.getString(13));
                ret.setRegion(rs.getString(14));
                ret.setURL(rs.getString(15));
                try {
                    ret.setLaendergruppe(rs.getInt(16));
                } catch (Exception ig) {
                    ret.setLaendergruppe(Integer.MIN_VALUE);
                }
                try {
                    // AnsprechpartnerID is a long column, so its fallback is Long.MIN_VALUE, the
                    // marker the write methods check for this field.
                    ret.setAnsprechpartnerID(rs.getLong(17));
                } catch (Exception ig) {
                    ret.setAnsprechpartnerID(Long.MIN_VALUE);
                }
                // Positions 18 to 23 are the trailing text columns Bemerkung through KreditorNr.
                ret.setBemerkung(rs.getString(18));
                ret.setAktenzeichen(rs.getString(19));
                ret.setDebitorNr(rs.getString(20));
                ret.setPLZPostfach(rs.getString(21));
                ret.setPostfach(rs.getString(22));
                ret.setKreditorNr(rs.getString(23));
            } // while
            // Each resource is nulled right after closing, so the catch block only deals with
            // resources still open when the exception happened.
            rs.close();
            rs = null;
            st.close();
            st = null;
            // Reached after zero or more rows; with zero rows ret is the untouched new Schuldner.
            return ret;
        } catch (SQLException e) {
            // The message and the stack trace go to the error log before the exception is passed
            // on.
            LOGGER.error("SQL-ERROR in getSchuldner: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            // The exception is rethrown unchanged, so callers such as deleteSchuldner receive the
            // original SQLException.
            throw e;
        }
    }

    /**
     * Erzeugen eines neuen Schuldner-Eintrags und Rueckgabe der ID oder MIN_VALUE, wenn keine Daten uebergeben wurden.
     * 
     * @param connection offene Verbindung
     * @param paramData  Referenz zu den Daten
     * 
     * @return ID oder MIN_VALUE ohne Daten
     * 
     * @throws SQLException fuer Fehlerbehandlung
     */
    public static long createSchuldner(final Connection connection, final Schuldner paramData) throws SQLException {
        //
        // Ruft eine Stored Procedure 'insertSchuldner' auf.
        //
        if (paramData == null) {
            // A null argument is the "no data" case of the doc comment and returns the marker
            // without calling the database.
            return Long.MIN_VALUE;
        }
        // Kept outside the try so the catch block can close it if binding or execution fails.
        CallableStatement proc = null;
        ResultSet rs = null;
        // Stays Long.MIN_VALUE if the procedure returns no row, which is the same value returned
        // for a null argument.
        long retID = Long.MIN_VALUE;
        try {
            //
            // Parameter muessen mit dem Tabellendesign des DBMS uebereinstimmen!
            // Binding an Feldsatz vornehmen.
            //
            proc = connection.prepareCall("{ call insertSchuldner( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                " ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");
            //
            // p1= Crefonr
            //
            if (paramData.getCrefonr() != null) {
                // Positions 1 to 22 follow the placeholder list of insertSchuldner in the same
                // field order as updateSchuldner; each field is bound as a value when set and as
                // SQL NULL otherwise, with the null type chosen per column.
                proc.setString(1, paramData.getCrefonr());
                // Debug output contains the field value itself, so every bound value appears in
                // the debug log when that level is enabled.
                LOGGER.debug("proc.setString(1, '" + paramData.getCrefonr() + "', Crefonr);");
            } else {
                // VARCHAR is the null type for the free-text columns; Land and GebDatum use CHAR
                // and the numeric columns DECIMAL, and the driver passes this along as the SQL
                // type of the NULL.
                proc.setNull(1, Types.VARCHAR);
                LOGGER.debug("proc.setNull(1, Crefonr);");
            }
            //
            // p2= Land
            //
            if (paramData.getLand() != null) {
                proc.setString(2, paramData.getLand());
                LOGGER.debug("proc.setString(2, '" + paramData.getLand() + "', Land);");
            } else {
                // Land is nulled as CHAR rather than VARCHAR, the same choice updateSchuldner
                // makes for its parameter 2.
                proc.setNull(2, Types.CHAR);
                LOGGER.debug("proc.setNull(2, Land);");
            }
            //
            // p3= Rechtsform
            //
            if (paramData.getRechtsform() != Integer.MIN_VALUE) {
                // Only Integer.MIN_VALUE means unset; every other value, including 0 and
                // negatives, is bound as a number. Example: Rechtsform 0 is written as 0, and only
                // MIN_VALUE becomes NULL.
                proc.setInt(3, paramData.getRechtsform());
                LOGGER.debug("proc.setInt(3, '" + paramData.getRechtsform() + "', Rechtsform);");
            } else {
                // DECIMAL is used as the null type for every numeric parameter, whether the value
                // would have been bound with setInt or setLong.
                proc.setNull(3, Types.DECIMAL);
                LOGGER.debug("proc.setNull(3, Rechtsform);");
            }
            //
            // p4= GebDatum
            //
            if (paramData.getGebDatum() != null) {
                // The birth date is passed on as a string, so its format is whatever the Schuldner
                // object holds; no conversion happens here.
                proc.setString(4, paramData.getGebDatum());
                LOGGER.debug("proc.setString(4, '" + paramData.getGebDatum() + "', GebDatum);");
            } else {
                // Like Land, GebDatum is nulled with CHAR.
                proc.setNull(4, Types.CHAR);
                LOGGER.debug("proc.setNull(4, GebDatum);");
            }
            //
            // p5= Geschlecht
            //
            if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
                // Geschlecht follows the same int marker rule as Rechtsform.
                proc.setInt(5, paramData.getGeschlecht());
                LOGGER.debug("proc.setInt(5, '" + paramData.getGeschlecht() + "', Geschlecht);");
            } else {
                proc.setNull(5, Types.DECIMAL);
                LOGGER.debug("proc.setNull(5, Geschlecht);");
            }
            //
            // p6= Anrede
            //
            if (paramData.getAnrede() != Integer.MIN_VALUE) {
                // Anrede follows the same int marker rule as Rechtsform.
                proc.setInt(6, paramData.getAnrede());
                LOGGER.debug("proc.setInt(6, '" + paramData.getAnrede() + "', Anrede);");
            } else {
                proc.setNull(6, Types.DECIMAL);
                LOGGER.debug("proc.setNull(6, Anrede);");
            }
            //
            // p7= Name1
            //
            if (paramData.getName1() != null) {
                // Name1 to Name3 are independent text columns; each can be NULL on its own.
                proc.setString(7, paramData.getName1());
                LOGGER.debug("proc.setString(7, '" + paramData.getName1() + "', Name1);");
            } else {
                proc.setNull(7, Types.VARCHAR);
                LOGGER.debug("proc.setNull(7, Name1);");
            }
            //
            // p8= Name2
            //
            if (paramData.getName2() != null) {
                proc.setString(8, paramData.getName2());
                LOGGER.debug("proc.setString(8, '" + paramData.getName2() + "', Name2);");
            } else {
                proc.setNull(8, Types.VARCHAR);
                LOGGER.debug("proc.setNull(8, Name2);");
            }
            //
            // p9= Name3
            //
            if (paramData.getName3() != null) {
                proc.setString(9, paramData.getName3());
                LOGGER.debug("proc.setString(9, '" + paramData.getName3() + "', Name3);");
            } else {
                proc.setNull(9, Types.VARCHAR);
                LOGGER.debug("proc.setNull(9, Name3);");
            }
            //
            // p10= Strasse
            //
            if (paramData.getStrasse() != null) {
                proc.setString(10, paramData.getStrasse());
                LOGGER.debug("proc.setString(10, '" + paramData.getStrasse() + "', Strasse);");
            } else {
                proc.setNull(10, Types.VARCHAR);
                LOGGER.debug("proc.setNull(10, Strasse);");
            }
            //
            // p11= PLZ
            //
            if (paramData.getPLZ() != null) {
                // PLZ is bound as text, so a value such as 01067 keeps its leading zero.
                proc.setString(11, paramData.getPLZ());
                LOGGER.debug("proc.setString(11, '" + paramData.getPLZ() + "', PLZ);");
            } else {
                proc.setNull(11, Types.VARCHAR);
                LOGGER.debug("proc.setNull(11, PLZ);");
            }
            //
            // p12= Ort
            //
            if (paramData.getOrt() != null) {
                proc.setString(12, paramData.getOrt());
                LOGGER.debug("proc.setString(12, '" + paramData.getOrt() + "', Ort);");
            } else {
                proc.setNull(12, Types.VARCHAR);
                LOGGER.debug("proc.setNull(12, Ort);");
            }
            //
            // p13= Region
            //
            if (paramData.getRegion() != null) {
                proc.setString(13, paramData.getRegion());
                LOGGER.debug("proc.setString(13, '" + paramData.getRegion() + "', Region);");
            } else {
                proc.setNull(13, Types.VARCHAR);
                LOGGER.debug("proc.setNull(13, Region);");
            }
            //
            // p14= URL
            //
            if (paramData.getURL() != null) {
                proc.setString(14, paramData.getURL());
                LOGGER.debug("proc.setString(14, '" + paramData.getURL() + "', URL);");
            } else {
                proc.setNull(14, Types.VARCHAR);
                LOGGER.debug("proc.setNull(14, URL);");
            }
            //
            // p15= Laendergruppe
            //
            if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
                // Laendergruppe follows the int marker rule; 0 is a real value here.
                proc.setInt(15, paramData.getLaendergruppe());
                LOGGER.debug("proc.setInt(15, '" + paramData.getLaendergruppe() + "', Laendergruppe);");
            } else {
                proc.setNull(15, Types.DECIMAL);
                LOGGER.debug("proc.setNull(15, Laendergruppe);");
            }
            //
            // p16= AnsprechpartnerID
            //
            if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
                // AnsprechpartnerID uses the long marker Long.MIN_VALUE and setLong; an ID of 0 is
                // still written as 0.
                proc.setLong(16, paramData.getAnsprechpartnerID());
                LOGGER.debug("proc.setLong(16, '" + paramData.getAnsprechpartnerID() + "', AnsprechpartnerID);");
            } else {
                proc.setNull(16, Types.DECIMAL);
                LOGGER.debug("proc.setNull(16, AnsprechpartnerID);");
            }
            //
            // p17= Bemerkung
            //
            if (paramData.getBemerkung() != null) {
                // Bemerkung is bound in full as given, with no trimming or length check in this
                // method.
                proc.setString(17, paramData.getBemerkung());
                LOGGER.debug("proc.setString(17, '" + paramData.getBemerkung() + "', Bemerkung);");
            } else {
                proc.setNull(17, Types.VARCHAR);
                LOGGER.debug("proc.setNull(17, Bemerkung);");
            }
            //
            // p18= Aktenzeichen
            //
            if (paramData.getAktenzeichen() != null) {
                proc.setString(18, paramData.getAktenzeichen());
                LOGGER.debug("proc.setString(18, '" + paramData.getAktenzeichen() + "', Aktenzeichen);");
            } else {
                proc.setNull(18, Types.VARCHAR);
                LOGGER.debug("proc.setNull(18, Aktenzeichen);");
            }
            //
            // p19= DebitorNr
            //
            if (paramData.getDebitorNr() != null) {
                proc.setString(19, paramData.getDebitorNr());
                LOGGER.debug("proc.setString(19, '" + paramData.getDebitorNr() + "', DebitorNr);");
            } else {
                proc.setNull(19, Types.VARCHAR);
                LOGGER.debug("proc.setNull(19, DebitorNr);");
            }
            //
            // p20= PLZPostfach
            //
            if (paramData.getPLZPostfach() != null) {
                // PLZPostfach and Postfach are separate text columns from PLZ and Strasse.
                proc.setString(20, paramData.getPLZPostfach());
                LOGGER.debug("proc.setString(20, '" + paramData.getPLZPostfach() + "', PLZPostfach);");
            } else {
                proc.setNull(20, Types.VARCHAR);
                LOGGER.debug("proc.setNull(20, PLZPostfach);");
            }
            //
            // p21= Postfach
            //
            if (paramData.getPostfach() != null) {
                proc.setString(21, paramData.getPostfach());
                LOGGER.debug("proc.setString(21, '" + paramData.getPostfach() + "', Postfach);");
            } else {
                proc.setNull(21, Types.VARCHAR);
                LOGGER.debug("proc.setNull(21, Postfach);");
            }
            //
            // p22= KreditorNr
            //
            if (paramData.getKreditorNr() != null) {
                // Parameter 22 is the last placeholder; every one of the 22 positions receives
                // either a value or a NULL, which the driver requires before executing.
                proc.setString(22, paramData.getKreditorNr());
                LOGGER.debug("proc.setString(22, '" + paramData.getKreditorNr() + "', KreditorNr);");
            } else {
                proc.setNull(22, Types.VARCHAR);
                LOGGER.debug("proc.setNull(22, KreditorNr);");
            }
            //
            // Insert-Stored-Procedure ausfuehren
            //
            rs = proc.executeQuery();
            // If several rows come back, the first column of the last row wins; with none, retID
            // stays Long.MIN_VALUE.
            while (rs.next()) {
                retID = rs.getLong(1);
            }
            rs.close();
            rs = null;
            // Nulling proc after closing keeps the catch block from closing it a second time.
            proc.close();
            proc = null;
            LOGGER.debug("createSchuldner was successful with new ID: " + retID);
            // The returned key is what the caller needs to link other data to the new row.
            return retID;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in createSchuldner: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            // Only resources still open at the time of the error are non-null here.
            DbUtils.closeQuietly(proc);
            throw e;
        }
    }

    /**
     * Deletes the row with key oID and records the outcome as a readable line in logEntries, which
     * must be non-null. Unlike the other methods it never throws SQLException: failures, including
     * those from the getSchuldner lookup, are logged, noted in logEntries and reported as false.
     */
    public static boolean deleteSchuldner(final Connection connection, final long oID, final List<String> logEntries, final long auftragID) {
        PreparedStatement st = null;
        try {
            // The lookup serves as an existence check and uses the same connection, so it sees the
            // same transaction state as the DELETE.
            Schuldner schuldner = getSchuldner(connection, oID);
            // getSchuldner liefert null bei ungueltiger ID
            if (schuldner == null || schuldner.getID() < 0) {
                // Both a key of zero or below (null from getSchuldner) and a returned object whose
                // ID is negative count as nothing to delete, and the method still reports success.
                logEntries.add("Schuldner: nichts zu loeschen");
                return true;
            }
            String strSql = "DELETE FROM Schuldner WHERE SchuldnerID=?";
            // The key is bound as a parameter, so the DELETE affects only rows with exactly this
            // SchuldnerID.
            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);
            // The result of execute and the update count are not read, so success means only that
            // no SQLException occurred.
            st.execute();
            st.close();
            st = null;
            // The entry is added only after the statement ran and was closed.
            logEntries.add("Schuldner: geloescht");
            return true;
        } catch (SQLException e) {
            // Any SQLException from the lookup or the DELETE ends here: it is logged, a failure
            // line is added and false is returned instead of rethrowing.
            LOGGER.error("SQL-ERROR in deleteSchuldner: " + e.getMessage(), e);
            logEntries.add("Fehler: Schuldner konnte nicht geloescht werden");
            DbUtils.closeQuietly(st);
            return false;
        }
    }

    /**
     * Overwrites all 22 data columns of the row whose key is paramData.getID(). Fields that are
     * null or at their MIN_VALUE marker are written as SQL NULL, so an object filled only in part
     * clears the other columns; updateSchuldnerSelective changes just the set fields. A null
     * argument returns false without touching the database; otherwise true is returned once the
     * statement has run.
     */
    public static boolean updateSchuldner(final Connection connection, final Schuldner paramData) throws SQLException {
        //
        // Muss stets mit einem Primary-Key-Wert erfolgen
        //
        PreparedStatement st = null;
        if (paramData == null) {
            // The null check comes before the try, so no statement is prepared for a null
            // argument.
            return false;
        }
        try {
            // Placeholders 1 to 22 are the SET columns in the same order as createSchuldner's
            // procedure parameters, and 23 is the key in the WHERE clause; the binding code below
            // follows this order exactly.
            String strSql =
                "UPDATE Schuldner SET Crefonr=?, Land=?, Rechtsform=?, GebDatum=?, Geschlecht=?, Anrede=?, Name1=?," +
                " Name2=?, Name3=?, Strasse=?, PLZ=?, Ort=?, Region=?, URL=?, Laendergruppe=?, AnsprechpartnerID=?," +
                " Bemerkung=?, Aktenzeichen=?, DebitorNr=?, PLZPostfach=?, Postfach=?, KreditorNr=?" +
                " WHERE SchuldnerID=?";
            st = connection.prepareStatement(strSql);
            // Same null and marker rules as createSchuldner: null text and MIN_VALUE numbers
            // become SQL NULL with the same SQL type per column.
            if (paramData.getCrefonr() != null) {
                st.setString(1, paramData.getCrefonr());
                LOGGER.debug("st.setString(1, '" + paramData.getCrefonr() + "', Crefonr);");
            } else {
                st.setNull(1, Types.VARCHAR);
                LOGGER.debug("st.setNull(1, Crefonr);");
            }
            if (paramData.getLand() != null) {
                st.setString(2, paramData.getLand());
                LOGGER.debug("st.setString(2, '" + paramData.getLand() + "', Land);");
            } else {
                // Land is nulled as CHAR, matching createSchuldner.
                st.setNull(2, Types.CHAR);
                LOGGER.debug("st.setNull(2, Land);");
            }
            // Only Integer.MIN_VALUE means no value; 0 is written as 0.
            if (paramData.getRechtsform() != Integer.MIN_VALUE) {
                st.setInt(3, paramData.getRechtsform());
                LOGGER.debug("st.setInt(3, '" + paramData.getRechtsform() + "', Rechtsform);");
            } else {
                st.setNull(3, Types.DECIMAL);
                LOGGER.debug("st.setNull(3, Rechtsform);");
            }
            if (paramData.getGebDatum() != null) {
                st.setString(4, paramData.getGebDatum());
                LOGGER.debug("st.setString(4, '" + paramData.getGebDatum() + "', GebDatum);");
            } else {
                // GebDatum is nulled as CHAR, matching createSchuldner.
                st.setNull(4, Types.CHAR);
                LOGGER.debug("st.setNull(4, GebDatum);");
            }
            if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
                st.setInt(5, paramData.getGeschlecht());
                LOGGER.debug("st.setInt(5, '" + paramData.getGeschlecht() + "', Geschlecht);");
            } else {
                st.setNull(5, Types.DECIMAL);
                LOGGER.debug("st.setNull(5, Geschlecht);");
            }
            if (paramData.getAnrede() != Integer.MIN_VALUE) {
                st.setInt(6, paramData.getAnrede());
                LOGGER.debug("st.setInt(6, '" + paramData.getAnrede() + "', Anrede);");
            } else {
                st.setNull(6, Types.DECIMAL);
                LOGGER.debug("st.setNull(6, Anrede);");
            }
            if (paramData.getName1() != null) {
                st.setString(7, paramData.getName1());
                LOGGER.debug("st.setString(7, '" + paramData.getName1() + "', Name1);");
            } else {
                st.setNull(7, Types.VARCHAR);
                LOGGER.debug("st.setNull(7, Name1);");
            }
            if (paramData.getName2() != null) {
                st.setString(8, paramData.getName2());
                LOGGER.debug("st.setString(8, '" + paramData.getName2() + "', Name2);");
            } else {
                st.setNull(8, Types.VARCHAR);
                LOGGER.debug("st.setNull(8, Name2);");
            }
            if (paramData.getName3() != null) {
                st.setString(9, paramData.getName3());
                LOGGER.debug("st.setString(9, '" + paramData.getName3() + "', Name3);");
            } else {
                st.setNull(9, Types.VARCHAR);
                LOGGER.debug("st.setNull(9, Name3);");
            }
            if (paramData.getStrasse() != null) {
                st.setString(10, paramData.getStrasse());
                LOGGER.debug("st.setString(10, '" + paramData.getStrasse() + "', Strasse);");
            } else {
                st.setNull(10, Types.VARCHAR);
                LOGGER.debug("st.setNull(10, Strasse);");
            }
            if (paramData.getPLZ() != null) {
                st.setString(11, paramData.getPLZ());
                LOGGER.debug("st.setString(11, '" + paramData.getPLZ() + "', PLZ);");
            } else {
                st.setNull(11, Types.VARCHAR);
                LOGGER.debug("st.setNull(11, PLZ);");
            }
            if (paramData.getOrt() != null) {
                st.setString(12, paramData.getOrt());
                LOGGER.debug("st.setString(12, '" + paramData.getOrt() + "', Ort);");
            } else {
                st.setNull(12, Types.VARCHAR);
                LOGGER.debug("st.setNull(12, Ort);");
            }
            if (paramData.getRegion() != null) {
                st.setString(13, paramData.getRegion());
                LOGGER.debug("st.setString(13, '" + paramData.getRegion() + "', Region);");
            } else {
                st.setNull(13, Types.VARCHAR);
                LOGGER.debug("st.setNull(13, Region);");
            }
            if (paramData.getURL() != null) {
                st.setString(14, paramData.getURL());
                LOGGER.debug("st.setString(14, '" + paramData.getURL() + "', URL);");
            } else {
                st.setNull(14, Types.VARCHAR);
                LOGGER.debug("st.setNull(14, URL);");
            }
            if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
                st.setInt(15, paramData.getLaendergruppe());
                LOGGER.debug("st.setInt(15, '" + paramData.getLaendergruppe() + "', Laendergruppe);");
            } else {
                st.setNull(15, Types.DECIMAL);
                LOGGER.debug("st.setNull(15, Laendergruppe);");
            }
            // The long field uses Long.MIN_VALUE as its marker and is bound with setLong.
            if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
                st.setLong(16, paramData.getAnsprechpartnerID());
                LOGGER.debug("st.setLong(16, '" + paramData.getAnsprechpartnerID() + "', AnsprechpartnerID);");
            } else {
                st.setNull(16, Types.DECIMAL);
                LOGGER.debug("st.setNull(16, AnsprechpartnerID);");
            }
            if (paramData.getBemerkung() != null) {
                st.setString(17, paramData.getBemerkung());
                LOGGER.debug("st.setString(17, '" + paramData.getBemerkung() + "', Bemerkung);");
            } else {
                st.setNull(17, Types.VARCHAR);
                LOGGER.debug("st.setNull(17, Bemerkung);");
            }
            if (paramData.getAktenzeichen() != null) {
                st.setString(18, paramData.getAktenzeichen());
                LOGGER.debug("st.setString(18, '" + paramData.getAktenzeichen() + "', Aktenzeichen);");
            } else {
                st.setNull(18, Types.VARCHAR);
                LOGGER.debug("st.setNull(18, Aktenzeichen);");
            }
            if (paramData.getDebitorNr() != null) {
                st.setString(19, paramData.getDebitorNr());
                LOGGER.debug("st.setString(19, '" + paramData.getDebitorNr() + "', DebitorNr);");
            } else {
                st.setNull(19, Types.VARCHAR);
                LOGGER.debug("st.setNull(19, DebitorNr);");
            }
            if (paramData.getPLZPostfach() != null) {
                st.setString(20, paramData.getPLZPostfach());
                LOGGER.debug("st.setString(20, '" + paramData.getPLZPostfach() + "', PLZPostfach);");
            } else {
                st.setNull(20, Types.VARCHAR);
                LOGGER.debug("st.setNull(20, PLZPostfach);");
            }
            if (paramData.getPostfach() != null) {
                st.setString(21, paramData.getPostfach());
                LOGGER.debug("st.setString(21, '" + paramData.getPostfach() + "', Postfach);");
            } else {
                st.setNull(21, Types.VARCHAR);
                LOGGER.debug("st.setNull(21, Postfach);");
            }
            // KreditorNr fills the last SET placeholder, 22, leaving 23 for the key.
            if (paramData.getKreditorNr() != null) {
                st.setString(22, paramData.getKreditorNr());
                LOGGER.debug("st.setString(22, '" + paramData.getKreditorNr() + "', KreditorNr);");
            } else {
                st.setNull(22, Types.VARCHAR);
                LOGGER.debug("st.setNull(22, KreditorNr);");
            }
            //
            // Bedingung
            //
            st.setLong(23, paramData.getID());
            // Logs the key that was just bound as parameter 23 and the SQL text; the field values
            // were logged one by one above.
            LOGGER.debug("updateSchuldner ID= " + paramData.getID());
            LOGGER.debug("SQL-statement in updateSchuldner: " + strSql);
            // The update count is not checked, so a key that matches no row still leads to a
            // return value of true.
            st.execute();
            st.close();
            st = null;
            LOGGER.debug("updateSchuldner OK for " + paramData.getID());
            // True reports that the statement ran without error, not that a row changed.
            return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateSchuldner: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            // The exception is rethrown after logging, unlike deleteSchuldner which turns it into
            // false.
            throw e;
        }
    }

    /**
     * Builds an UPDATE that names only fields holding a value: non-null text and numbers other
     * than their MIN_VALUE marker. A column cannot be set to NULL through this method; unset
     * fields keep their stored value. The SQL is assembled in a first pass and the values bound in
     * a second pass with the same tests in the same order, so both passes must be kept in step
     * when a field is added or a test changed.
     */
    public static boolean updateSchuldnerSelective(final Connection connection, final Schuldner paramData) throws SQLException {
        //
        // Es werden nur die Werte aktualisiert, die gesetzt sind (nicht null bzw. nicht MIN_VALUE)
        //
        PreparedStatement st = null;
        if (paramData == null) {
            // A null argument returns false, while an argument with no set field returns true
            // further down.
            return false;
        }
        try {
            // SET is followed directly by the first " column=?" fragment and each later fragment
            // gets a leading comma, giving e.g. "UPDATE Schuldner SET Land=?, Name1=? WHERE
            // SchuldnerID=?" when only Land and Name1 are set.
            StringBuilder strSqlBuffer = new StringBuilder("UPDATE Schuldner SET");
            // In this first pass setIndex only counts the columns added, which decides on the
            // comma and detects the empty case.
            int setIndex = 0; // Zaehlt die gesetzten Parameter
            // Each test here must match the one in the binding pass exactly; a mismatch would
            // shift later values onto the wrong placeholder or leave one unbound.
            if (paramData.getCrefonr() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Crefonr=?");
                setIndex++;
            }
            if (paramData.getLand() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Land=?");
                setIndex++;
            }
            // Numeric fields follow the MIN_VALUE rule, so 0 counts as set and is written.
            if (paramData.getRechtsform() != Integer.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Rechtsform=?");
                setIndex++;
            }
            if (paramData.getGebDatum() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" GebDatum=?");
                setIndex++;
            }
            if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Geschlecht=?");
                setIndex++;
            }
            if (paramData.getAnrede() != Integer.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Anrede=?");
                setIndex++;
            }
            if (paramData.getName1() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Name1=?");
                setIndex++;
            }
            if (paramData.getName2() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Name2=?");
                setIndex++;
            }
            if (paramData.getName3() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Name3=?");
                setIndex++;
            }
            if (paramData.getStrasse() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Strasse=?");
                setIndex++;
            }
            if (paramData.getPLZ() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" PLZ=?");
                setIndex++;
            }
            if (paramData.getOrt() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Ort=?");
                setIndex++;
            }
            if (paramData.getRegion() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Region=?");
                setIndex++;
            }
            if (paramData.getURL() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" URL=?");
                setIndex++;
            }
            if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Laendergruppe=?");
                setIndex++;
            }
            // AnsprechpartnerID is tested against the long marker, not the int one.
            if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" AnsprechpartnerID=?");
                setIndex++;
            }
            if (paramData.getBemerkung() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Bemerkung=?");
                setIndex++;
            }
            if (paramData.getAktenzeichen() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Aktenzeichen=?");
                setIndex++;
            }
            if (paramData.getDebitorNr() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" DebitorNr=?");
                setIndex++;
            }
            if (paramData.getPLZPostfach() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" PLZPostfach=?");
                setIndex++;
            }
            if (paramData.getPostfach() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Postfach=?");
                setIndex++;
            }
            if (paramData.getKreditorNr() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" KreditorNr=?");
                setIndex++;
            }
            // With no field set there is nothing to change; true is returned without preparing a
            // statement, the same result as a successful update.
            if (setIndex == 0) {
                // nichts zu updaten
                return true;
            }
            // The key condition goes last, so its placeholder position is one past the count of
            // SET columns.
            strSqlBuffer.append(" WHERE SchuldnerID=?");
            // The SQL text contains only placeholders; every value is bound below.
            st = connection.prepareStatement(strSqlBuffer.toString());
            // setIndex is reused as the JDBC parameter position, which starts at 1. Example: with
            // Land and Name1 set, Land binds to 1, Name1 to 2 and the key to 3.
            setIndex = 1; // Zaehlt die Buffer-Parameter
            // The setter type per field matches the one updateSchuldner uses: setString for text,
            // setInt for int fields, setLong for AnsprechpartnerID.
            if (paramData.getCrefonr() != null) {
                st.setString(setIndex, paramData.getCrefonr());
                setIndex++;
            }
            if (paramData.getLand() != null) {
                st.setString(setIndex, paramData.getLand());
                setIndex++;
            }
            // Same MIN_VALUE test as in the first pass, so the positions line up.
            if (paramData.getRechtsform() != Integer.MIN_VALUE) {
                st.setInt(setIndex, paramData.getRechtsform());
                setIndex++;
            }
            if (paramData.getGebDatum() != null) {
                st.setString(setIndex, paramData.getGebDatum());
                setIndex++;
            }
            if (paramData.getGeschlecht() != Integer.MIN_VALUE) {
                st.setInt(setIndex, paramData.getGeschlecht());
                setIndex++;
            }
            if (paramData.getAnrede() != Integer.MIN_VALUE) {
                st.setInt(setIndex, paramData.getAnrede());
                setIndex++;
            }
            if (paramData.getName1() != null) {
                st.setString(setIndex, paramData.getName1());
                setIndex++;
            }
            if (paramData.getName2() != null) {
                st.setString(setIndex, paramData.getName2());
                setIndex++;
            }
            if (paramData.getName3() != null) {
                st.setString(setIndex, paramData.getName3());
                setIndex++;
            }
            if (paramData.getStrasse() != null) {
                st.setString(setIndex, paramData.getStrasse());
                setIndex++;
            }
            if (paramData.getPLZ() != null) {
                st.setString(setIndex, paramData.getPLZ());
                setIndex++;
            }
            if (paramData.getOrt() != null) {
                st.setString(setIndex, paramData.getOrt());
                setIndex++;
            }
            if (paramData.getRegion() != null) {
                st.setString(setIndex, paramData.getRegion());
                setIndex++;
            }
            if (paramData.getURL() != null) {
                st.setString(setIndex, paramData.getURL());
                setIndex++;
            }
            if (paramData.getLaendergruppe() != Integer.MIN_VALUE) {
                st.setInt(setIndex, paramData.getLaendergruppe());
                setIndex++;
            }
            // Bound with setLong, as in the first pass it was tested against Long.MIN_VALUE.
            if (paramData.getAnsprechpartnerID() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getAnsprechpartnerID());
                setIndex++;
            }
            if (paramData.getBemerkung() != null) {
                st.setString(setIndex, paramData.getBemerkung());
                setIndex++;
            }
            if (paramData.getAktenzeichen() != null) {
                st.setString(setIndex, paramData.getAktenzeichen());
                setIndex++;
            }
            if (paramData.getDebitorNr() != null) {
                st.setString(setIndex, paramData.getDebitorNr());
                setIndex++;
            }
            if (paramData.getPLZPostfach() != null) {
                st.setString(setIndex, paramData.getPLZPostfach());
                setIndex++;
            }
            if (paramData.getPostfach() != null) {
                st.setString(setIndex, paramData.getPostfach());
                setIndex++;
            }
            // After the last field, setIndex already points at the position of the WHERE
            // placeholder.
            if (paramData.getKreditorNr() != null) {
                st.setString(setIndex, paramData.getKreditorNr());
                setIndex++;
            }
            //
            // Bedingung
            //
            st.setLong(setIndex, paramData.getID());
            // At this point setIndex equals the count of SET columns plus one, where the key was
            // just bound; the update count is not read and true is returned.
            st.execute();
            st.close();
            st = null;
            return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateSchuldnerSelective: " + e.getMessage(), e);
            // Only a statement prepared before the failure is closed here.
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Looks up by key through the criteria search, with the other criteria taken from a freshly
     * constructed Schuldner; a key of zero or below adds no key filter in createSearchSqlString.
     */
    public static List<Schuldner> findSchuldner(final Connection connection, final long schuldnerID) throws SQLException {
        Schuldner searchCriteria = new Schuldner();
        searchCriteria.setID(schuldnerID);
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove elements.
        return Arrays.asList(findSchuldner(connection, searchCriteria));
    }

    /**
     * Returns every row matching all set criteria together. A null criteria object, or one with no
     * usable criterion, gives an empty array rather than the whole table. The parameter list is
     * filled by createSearchSqlString while it builds the SQL and handed on unchanged to
     * getDataArrayFromDB, which binds it.
     */
    public static Schuldner[] findSchuldner(final Connection connection, final Schuldner searchCriteria) throws SQLException {
        if (searchCriteria == null) {
            return new Schuldner[0];
        }
        // Starts empty and is filled as a side effect of the next call; its entries carry the
        // positions that match the placeholders in the SQL.
        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
        String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
        // An empty string is the builder's signal that no criterion was set.
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Schuldner[0];
        }
        // The statement is only prepared and executed once at least one condition exists.
        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
    }

    /**
     * Turns each set field of the criteria into one WHERE condition and records a parameter entry
     * at the same position. Numbers count as set only when greater than zero, so 0, negatives and
     * the MIN_VALUE markers are ignored; text counts as set when neither null nor empty. Text
     * fields are compared with LIKE, numbers with =. Example: Name1 and Ort set give dbsatz.Name1
     * like ? at position 1 and dbsatz.Ort like ? at position 2.
     */
    private static String createSearchSqlString(final Schuldner searchCriteria, final List<SqlParameterConsumer> parameterConsumerList) {
        // Holds only the conditions; the SELECT part is prepended at the end.
        StringBuilder whereExpression = new StringBuilder("");
        // i holds the position of the last added placeholder and is increased before each entry,
        // so the first parameter lands at 1.
        int i= 0;
        // Like getSchuldner's guard, a key of zero or below is not treated as a filter.
        if (searchCriteria.getID() > 0) {
            // Called with the builder before every condition, so any separator it adds depends on
            // what whereExpression already holds.
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.SchuldnerID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
        }
        if (!StringUtils.isEmpty(searchCriteria.getCrefonr())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Crefonr like ?");
            i++;
            // Text criteria pass through CnmConvert.escapeQueryString before being bound for the
            // LIKE comparison.
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getCrefonr()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getLand())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Land like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getLand()));
        }
        // Rechtsform is widened to long for appendLongParameter; here 0 means no filter, so the
        // search cannot select rows whose Rechtsform is 0.
        if (searchCriteria.getRechtsform() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Rechtsform=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getRechtsform());
        }
        if (!StringUtils.isEmpty(searchCriteria.getGebDatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.GebDatum like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGebDatum()));
        }
        // Geschlecht and Anrede follow the same greater-than-zero rule.
        if (searchCriteria.getGeschlecht() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Geschlecht=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getGeschlecht());
        }
        if (searchCriteria.getAnrede() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Anrede=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getAnrede());
        }
        if (!StringUtils.isEmpty(searchCriteria.getName1())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Name1 like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName1()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getName2())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Name2 like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName2()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getName3())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Name3 like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName3()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getStrasse())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Strasse like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getStrasse()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getPLZ())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.PLZ like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getPLZ()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getOrt())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Ort like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getOrt()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getRegion())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Region like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getRegion()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getURL())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.URL like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getURL()));
        }
        // Laendergruppe uses the same greater-than-zero rule as the other int fields.
        if (searchCriteria.getLaendergruppe() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Laendergruppe=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getLaendergruppe());
        }
        // AnsprechpartnerID is a long, but 0 and Long.MIN_VALUE both mean no filter.
        if (searchCriteria.getAnsprechpartnerID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.AnsprechpartnerID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getAnsprechpartnerID());
        }
        if (!StringUtils.isEmpty(searchCriteria.getBemerkung())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Bemerkung like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBemerkung()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getAktenzeichen())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Aktenzeichen like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getAktenzeichen()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getDebitorNr())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.DebitorNr like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getDebitorNr()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getPLZPostfach())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.PLZPostfach like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getPLZPostfach()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getPostfach())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Postfach like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getPostfach()));
        }
        // KreditorNr is the last possible condition; the order here only affects the parameter
        // positions, not the matching rows.
        if (!StringUtils.isEmpty(searchCriteria.getKreditorNr())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.KreditorNr like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKreditorNr()));
        }
        // No condition was added: the empty string lets findSchuldner return an empty array
        // instead of running an unfiltered SELECT.
        if (whereExpression.length() == 0) {
            return "";
        }
        // The alias dbsatz matches the prefix in every condition above; the column order is the
        // one getDataArrayFromDB reads by position and the same as getSchuldner's list.
        String selectSqlPart = "SELECT dbsatz.SchuldnerID,dbsatz.Crefonr,dbsatz.Land,dbsatz.Rechtsform,dbsatz.GebDatum," +
            "dbsatz.Geschlecht,dbsatz.Anrede,dbsatz.Name1,dbsatz.Name2,dbsatz.Name3,dbsatz.Strasse,dbsatz.PLZ,dbsatz.Ort,dbsatz.Region," +
            "dbsatz.URL,dbsatz.Laendergruppe,dbsatz.AnsprechpartnerID,dbsatz.Bemerkung,dbsatz.Aktenzeichen,dbsatz.DebitorNr," +
            "dbsatz.PLZPostfach,dbsatz.Postfach,dbsatz.KreditorNr" +
            " FROM Schuldner as dbsatz WHERE ";
        // The WHERE keyword ends the SELECT part, so the condition text is appended directly.
        return selectSqlPart + whereExpression.toString();
    }

    /**
     * Runs the search SQL and maps every result row to a new Schuldner, reading columns by
     * position in the order of createSearchSqlString's SELECT list. No rows give an empty array;
     * an SQLException is logged, open resources are closed quietly and the exception is rethrown.
     */
    private static Schuldner[] getDataArrayFromDB(final Connection connection, final String sql, final List<SqlParameterConsumer> parameterConsumerList)
        throws SQLException
    {
        List<Schuldner> data = new ArrayList<>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try{
            // Parameterised logging, so the text is only formatted when debug is enabled; the
            // bound values are not part of it.
            LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
            // createPreparedStatement from the parent class prepares the SQL and applies each
            // parameter entry collected by createSearchSqlString.
            st = createPreparedStatement(connection, sql, parameterConsumerList);
            rs = st.executeQuery();
            while (rs.next()) {
                // ii restarts at 0 for each row and is pre-incremented at every read, so the first
                // column is 1; a read that throws has still advanced ii, keeping the later columns
                // aligned.
                int ii = 0;
                Schuldner dataset = new Schuldner();
                try {
                    // The MIN_VALUE fallbacks mirror getSchuldner; an SQL NULL still reads as 0
                    // through getLong or getInt.
                    dataset.setID(rs.getLong(++ii));
                } catch (Exception e) {
                    dataset.setID(Long.MIN_VALUE);
                }
                // Text columns arrive as null for SQL NULL, the same as in getSchuldner.
                dataset.setCrefonr(rs.getString(++ii));
                dataset.setLand(rs.getString(++ii));
                try {
                    dataset.setRechtsform(rs.getInt(++ii));
                } catch (Exception ignore) {
                    dataset.setRechtsform(Integer.MIN_VALUE);
                }
                dataset.setGebDatum(rs.getString(++ii));
                try {
                    dataset.setGeschlecht(rs.getInt(++ii));
                } catch (Exception ignore) {
                    dataset.setGeschlecht(Integer.MIN_VALUE);
                }
                try {
                    dataset.setAnrede(rs.getInt(++ii));
                } catch (Exception ignore) {
                    dataset.setAnrede(Integer.MIN_VALUE);
                }
                dataset.setName1(rs.getString(++ii));
                dataset.setName2(rs.getString(++ii));
                dataset.setName3(rs.getString(++ii));
                dataset.setStrasse(rs.getString(++ii));
                dataset.setPLZ(rs.getString(++ii));
                dataset.setOrt(rs.getString(++ii));
                dataset.setRegion(rs.getString(++ii));
                dataset.setURL(rs.getString(++ii));
                try {
                    dataset.setLaendergruppe(rs.getInt(++ii));
                } catch (Exception ignore) {
                    dataset.setLaendergruppe(Integer.MIN_VALUE);
                }
                try {
                    dataset.setAnsprechpartnerID(rs.getLong(++ii));
                } catch (Exception ignore) {
                    dataset.setAnsprechpartnerID(Long.MIN_VALUE);
                }
                dataset.setBemerkung(rs.getString(++ii));
                dataset.setAktenzeichen(rs.getString(++ii));
                dataset.setDebitorNr(rs.getString(++ii));
                dataset.setPLZPostfach(rs.getString(++ii));
                dataset.setPostfach(rs.getString(++ii));
                // Column 23, the last one in the SELECT list.
                dataset.setKreditorNr(rs.getString(++ii));
                // Each row gets its own Schuldner, so no object is shared between array entries.
                data.add(dataset);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;
            // Passing a zero-length array lets toArray allocate one of the right size; an empty
            // list gives an empty array.
            return data.toArray(new Schuldner[0]);
        }
        catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            // Rethrown unchanged to findSchuldner and from there to its caller.
            throw e;
        }
    }

}
