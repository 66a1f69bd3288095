/*
 * Reads, searches, inserts, updates and deletes rows of the Schriftwechsel table over a JDBC
 * Connection supplied by the caller, converting between columns and Schriftwechsel objects. Single
 * reads use positional column access. The two search methods build a WHERE clause from the
 * non-blank fields of a template object and collect the matching parameter binders in order. They
 * pass both to createPreparedStatement and map each row with a result mapper. Numeric IDs use
 * Long.MIN_VALUE on the object to mean "no value", and create and update turn that marker, and
 * null strings or bytes, into SQL NULL. Every SQL error is logged and rethrown except in
 * deleteSchriftwechselByAuftragsId, which returns false, and no method here closes the connection.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.communication.helper.SqlResultMapper;
import com.calvalia.server.aia.data.Schriftwechsel;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import de.melvivan.aia.inka.core.SchriftwechselTyp;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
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
 * Static-only data access: every operation works on the connection passed in, so opening,
 * committing and closing it stay with the caller.
 */
@SuppressWarnings({"SpringJavaAutowiredMembersInspection", "UnusedDeclaration"})
public class SchriftwechselDataCommunication extends AbstractDataCommunication {
    // The lookup class is this class, so log output is filed under
    // SchriftwechselDataCommunication.
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // Blocks instantiation, since every operation is static.
    private SchriftwechselDataCommunication() {
        // NOOP
    }

    // Loads one row by primary key. An id of zero or less returns null without a database call.
    // Any positive id returns a non-null object, so a missing row yields a Schriftwechsel on which
    // no setter was called; callers must inspect its fields to tell that case from a real hit.
    public static Schriftwechsel getSchriftwechsel(Connection connection, long oID) throws SQLException {
        if (oID <= 0) {
            return null;
        }
        Schriftwechsel ret = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // The getters below read by position, so this column order is binding: index 1 is
            // SchriftwechselID and index 15 is Typ. Inserting or moving a column shifts every
            // later index.
            String strSql = "SELECT SchriftwechselID,AuftragID,ISNr,MitarbeiterID,Datum,DruckMitarbeiterID,DruckDatum,Beteiligter,Empfaenger,Betreff,Inhalt,Status,deleted,VorschauText," +
                "[Typ] FROM Schriftwechsel WHERE SchriftwechselID=?";

            st = connection.prepareStatement(strSql);
            st.setLong(1,oID);
            rs = st.executeQuery();
            // Created before the loop, so it is returned even when the query finds no row.
            ret = new Schriftwechsel();

            // no while loop necessary as there should always be maximum one result
            while (rs.next()) {
                // JDBC getLong returns 0 for SQL NULL, so these catch blocks only run on a driver
                // or conversion error, and a NULL ID normally arrives as 0.
                try {
                    ret.setID(rs.getLong(1));
                } catch (Exception ig) { // for usability of db null values
                    ret.setID(Long.MIN_VALUE);
                }

                try {
                    ret.setAuftragID(rs.getLong(2));
                } catch (Exception ig) { // for usability of db null values
                    ret.setAuftragID(Long.MIN_VALUE);
                }
                ret.setISNr(rs.getString(3));

                try {
                    ret.setMitarbeiterID(rs.getLong(4));
                } catch (Exception ig) { // for usability of db null values
                    ret.setMitarbeiterID(Long.MIN_VALUE);
                }
                ret.setDatum(rs.getString(5));

                try {
                    // Only this ID column maps 0 to the Long.MIN_VALUE marker. A NULL
                    // DruckMitarbeiterID reads as 0, becomes Long.MIN_VALUE, and create or update
                    // later send it back as SQL NULL; the other ID columns keep 0.
                    long druckMitarbeiterID = rs.getLong(6);
                    if (druckMitarbeiterID == 0) druckMitarbeiterID = Long.MIN_VALUE; // for usability of db null values
                    ret.setDruckMitarbeiterID(druckMitarbeiterID);
                } catch (Exception ig) { // for usability of db null values
                    ret.setDruckMitarbeiterID(Long.MIN_VALUE);
                }
                ret.setDruckDatum(rs.getString(7));
                try {
                    ret.setBeteiligter(rs.getString(8));
                } catch (Exception ig) { // for usability of db null values
                    ret.setBeteiligter(null);
                }
                ret.setEmpfaenger(rs.getString(9));
                ret.setBetreff(rs.getString(10));
                try {
                    // Inhalt is the one binary column and is stored on the object as the raw byte
                    // array.
                    ret.setInhalt(rs.getBytes(11));
                } catch (Exception ig) { // for usability of db null values
                    ret.setInhalt(null);
                }
                try {
                    ret.setStatus(rs.getString(12));
                } catch (Exception ig) { // for usability of db null values
                    ret.setStatus(null);
                }
                // deleted is a numeric flag: any non-zero byte means true, and NULL reads as 0 and
                // so as false.
                ret.setDeleted(rs.getByte(13) != 0);
                ret.setVorschauText(rs.getString(14));
                // Typ is kept as the raw stored string; only createSchriftwechsel substitutes a
                // default when writing.
                ret.setTyp(rs.getString(15));
            }

            // Closing inside the try means an SQLException thrown by close itself is also logged
            // and rethrown by the catch block.
            rs.close();
            rs = null;
            st.close();
            st = null;
        }
        catch (SQLException e) {
            // Logs with the stack trace, closes the statement objects, and rethrows the original
            // exception to the caller.
            LOGGER.error("SQL-ERROR in getSchriftwechsel: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
        return ret;
    }

    // Runs a search built by buildSucheSchriftwechselStatement and maps every row, including
    // Inhalt, through SchriftwechselResultMapper. try-with-resources closes the result set and
    // then the statement on both success and failure. An empty result gives a zero-length array
    // rather than null; on error the exception is logged and rethrown.
    private static Schriftwechsel[] getSchriftwechselArray(Connection connection, String sqlStr, List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
        Schriftwechsel[] retArr = null;

        LOGGER.debug("SQL-Statement in getSchriftwechselArray: {}", sqlStr);


        // createPreparedStatement receives the SQL and the ordered binders. Each binder's index
        // must match the position of its ? placeholder in sqlStr.
        try (PreparedStatement st = createPreparedStatement(connection, sqlStr, parameterConsumerList)) {
            try (ResultSet rs = st.executeQuery()) {

                List<Schriftwechsel> schriftwechselArrayList = new ArrayList<>();
                while (rs.next()) {
                    final SchriftwechselResultMapper mapper = new SchriftwechselResultMapper();
                    schriftwechselArrayList.add(mapper.process(rs));
                }
                // A zero-length template array lets toArray size the result from the list.
                retArr = schriftwechselArrayList.toArray(new Schriftwechsel[0]);
            }
        }
        catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getSchriftwechselArray: " + e.getMessage(), e);
            throw e;
        }
        return retArr;
    }

    // Inserts through the insertSchriftwechsel stored procedure and returns the new ID from column
    // 1 of the result set it answers with. A null argument returns Long.MIN_VALUE without a
    // database call, as does a procedure that yields no row. SchriftwechselID and deleted are not
    // passed.
    public static long createSchriftwechsel(Connection connection, Schriftwechsel paramData) throws SQLException {
        if (paramData == null) {
            return Long.MIN_VALUE;
        }

        CallableStatement proc = null;
        ResultSet rs = null;
        long retID = Long.MIN_VALUE;
        try {
            // The thirteen placeholders are positional, running from 1 AuftragID to 12
            // VorschauText and 13 Typ. The set calls below must keep this order and match the
            // procedure's parameter list.
            proc = connection.prepareCall("{ call insertSchriftwechsel( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");
            // Long.MIN_VALUE is the object's "no value" marker for IDs and is bound as a DECIMAL
            // NULL. Any other value, including 0, is sent as a number: AuftragID 0 sends 0, while
            // Long.MIN_VALUE sends NULL.
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                proc.setLong(1, paramData.getAuftragID());
                LOGGER.debug("proc.setLong(1, '{}', AuftragID);", paramData.getAuftragID());
            }
            else {
                proc.setNull(1, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(1, AuftragID);");
            }

            // Strings follow the same rule: null becomes a NULL typed VARCHAR or CHAR to suit the
            // column, while an empty string is sent as is.
            if (paramData.getISNr() != null) {
                proc.setString(2, paramData.getISNr());
                LOGGER.debug("proc.setString(2, '{}', ISNr);", paramData.getISNr());
            }
            else {
                proc.setNull(2, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(2, ISNr);");
            }

            if (paramData.getMitarbeiterID() != Long.MIN_VALUE) {
                proc.setLong(3, paramData.getMitarbeiterID());
                LOGGER.debug("proc.setLong(3, '{}', MitarbeiterID);", paramData.getMitarbeiterID());
            }
            else {
                proc.setNull(3, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(3, MitarbeiterID);");
            }
            // Datum is passed as text exactly as stored on the object; nothing here parses or
            // formats it.
            if (paramData.getDatum() != null) {
                proc.setString(4, paramData.getDatum());
                LOGGER.debug("proc.setString(4, '{}', Datum);", paramData.getDatum());
            }
            else {
                proc.setNull(4, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(4, Datum);");
            }

            if (paramData.getDruckMitarbeiterID() != Long.MIN_VALUE) {
                proc.setLong(5, paramData.getDruckMitarbeiterID());
                LOGGER.debug("proc.setLong(5, '{}', DruckMitarbeiterID);", paramData.getDruckMitarbeiterID());
            }
            else {
                proc.setNull(5, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(5, DruckMitarbeiterID);");
            }
            if (paramData.getDruckDatum() != null) {
                proc.setString(6, paramData.getDruckDatum());
                LOGGER.debug("proc.setString(6, '{}', DruckDatum);", paramData.getDruckDatum());
            }
            else {
                proc.setNull(6, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(6, DruckDatum);");
            }
            if (paramData.getBeteiligter() != null) {
                proc.setString(7, paramData.getBeteiligter());
                LOGGER.debug("proc.setString(7, '{}', Beteiligter);", paramData.getBeteiligter());
            }
            else {
                proc.setNull(7, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(7, Beteiligter);");
            }
            if (paramData.getEmpfaenger() != null) {
                proc.setString(8, paramData.getEmpfaenger());
                LOGGER.debug("proc.setString(8, '{}', Empfaenger);", paramData.getEmpfaenger());
            }
            else {
                proc.setNull(8, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(8, Empfaenger);");
            }
            if (paramData.getBetreff() != null) {
                proc.setString(9, paramData.getBetreff());
                LOGGER.debug("proc.setString(9, '{}', Betreff);", paramData.getBetreff());
            }
            else {
                proc.setNull(9, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(9, Betreff);");
            }
            // The debug line prints a fixed text instead of the byte content, so Inhalt never
            // reaches the log.
            if (paramData.getInhalt() != null) {
                proc.setBytes(10,paramData.getInhalt());
                LOGGER.debug("proc.setBlob(10, 'paramData.getInhalt()', Inhalt);");
            }
            else {
                proc.setNull(10, java.sql.Types.BINARY);
                LOGGER.debug("proc.setNull(10, Inhalt);");
            }
            if (paramData.getStatus() != null) {
                proc.setString(11, paramData.getStatus());
                LOGGER.debug("proc.setString(11, '{}', Status);", paramData.getStatus());
            }
            else {
                proc.setNull(11, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(11, Status);");
            }
            if (paramData.getVorschauText() != null) {
                proc.setString(12, paramData.getVorschauText());
                LOGGER.debug("proc.setString(12, '{}', VorschauText);", paramData.getVorschauText());
            }
            else {
                proc.setNull(12, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(12, VorschauText);");
            }
            // Typ is never sent as NULL. A null Typ on the object is sent as the WORD name, and
            // any non-null Typ is sent as given.
            String typ = paramData.getTyp() == null ? SchriftwechselTyp.WORD.getName() : paramData.getTyp();
            proc.setString(13, typ);
            LOGGER.debug("proc.setString(13, {}, Typ);", typ);
            // executeQuery rather than execute, because the procedure reports the new key as a
            // result set.
            rs = proc.executeQuery();
            // If the procedure returns more than one row, the ID from the last row is kept.
            while (rs.next()) {
                retID = rs.getLong(1);
            }
            rs.close();
            rs = null;
            proc.close();
            proc = null;
            LOGGER.debug("createSchriftwechsel was successful with new ID: {}", retID);
        }
        catch (SQLException e) {
            LOGGER.error("SQL-ERROR in createSchriftwechsel: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(proc);
            throw e;
        }
        return retID;
    }

    // Overwrites columns 1 to 12 of the row whose SchriftwechselID equals paramData.getID(), using
    // the same null and Long.MIN_VALUE rules as createSchriftwechsel. VorschauText and Typ are not
    // in the SET list, so they keep their stored values. Returns false only for a null argument
    // and otherwise true, because the update count is never read.
    public static boolean updateSchriftwechsel(Connection connection, Schriftwechsel paramData) throws SQLException {
        PreparedStatement st = null;

        if (paramData == null) {
            return false;
        }
        try {
            // Placeholders 1 to 12 follow the SET order and placeholder 13 is the key in the WHERE
            // clause.
            String strSql = "UPDATE Schriftwechsel SET AuftragID=?, ISNr=?, MitarbeiterID=?, Datum=?, DruckMitarbeiterID=?," +
                " DruckDatum=?, Beteiligter=?, Empfaenger=?, Betreff=?, Inhalt=?, Status=?, deleted=?" +
                " WHERE SchriftwechselID=?";

            st = connection.prepareStatement(strSql);
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                st.setLong(1, paramData.getAuftragID());
                LOGGER.debug("st.setLong(1, '{}', AuftragID);", paramData.getAuftragID());
            }
            else {
                st.setNull(1, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(1, AuftragID);");
            }
            if (paramData.getISNr() != null) {
                st.setString(2, paramData.getISNr());
                LOGGER.debug("st.setString(2, '{}', ISNr);",paramData.getISNr());
            }
            else {
                st.setNull(2,java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(2, ISNr);");
            }
            if (paramData.getMitarbeiterID() != Long.MIN_VALUE) {
                st.setLong(3,paramData.getMitarbeiterID());
                LOGGER.debug("st.setLong(3, '{}', MitarbeiterID);", paramData.getMitarbeiterID());
            }
            else {
                st.setNull(3, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(3, MitarbeiterID);");
            }
            if (paramData.getDatum() != null) {
                st.setString(4,paramData.getDatum());
                LOGGER.debug("st.setString(4, '{}', Datum);",paramData.getDatum());
            }
            else {
                st.setNull(4,java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(4, Datum);");
            }
            if (paramData.getDruckMitarbeiterID() != Long.MIN_VALUE) {
                st.setLong(5, paramData.getDruckMitarbeiterID());
                LOGGER.debug("st.setLong(5, '{}', DruckMitarbeiterID);",paramData.getDruckMitarbeiterID());
            }
            else {
                st.setNull(5, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(5, DruckMitarbeiterID);");
            }
            if (paramData.getDruckDatum() != null) {
                st.setString(6, paramData.getDruckDatum());
                LOGGER.debug("st.setString(6, '{}', DruckDatum);",paramData.getDruckDatum());
            }
            else {
                st.setNull(6, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(6, DruckDatum);");
            }
            if (paramData.getBeteiligter() != null) {
                st.setString(7,paramData.getBeteiligter());
                LOGGER.debug("st.setString(7, '{}', Beteiligter);",paramData.getBeteiligter());
            }
            else {
                st.setNull(7, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(7, Beteiligter);");
            }
            if (paramData.getEmpfaenger() != null) {
                st.setString(8, paramData.getEmpfaenger());
                LOGGER.debug("st.setString(8, '{}', Empfaenger);",paramData.getEmpfaenger());
            }
            else {
                st.setNull(8, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(8, Empfaenger);");
            }
            if (paramData.getBetreff() != null) {
                st.setString(9, paramData.getBetreff());
                LOGGER.debug("st.setString(9, '{}', Betreff);",paramData.getBetreff());
            }
            else {
                st.setNull(9, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(9, Betreff);");
            }
            if (paramData.getInhalt() != null) {
                st.setBytes(10,paramData.getInhalt());
                LOGGER.debug("st.setBlob(10, 'paramData.getInhalt()', Inhalt);");
            }
            else {
                st.setNull(10, java.sql.Types.BINARY);
                LOGGER.debug("st.setNull(10, Inhalt);");
            }
            if (paramData.getStatus() != null) {
                st.setString(11, paramData.getStatus());
                LOGGER.debug("st.setString(11, '{}', Status);",paramData.getStatus());
            }
            else {
                st.setNull(11, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(11, Status);");
            }
            // Written as 1 or 0, matching the getByte(...) != 0 test used when reading.
            st.setByte(12, (byte) (paramData.isDeleted() ? 1 : 0));
            // The key is bound as given, with no Long.MIN_VALUE check.
            st.setLong(13, paramData.getID());
            LOGGER.debug("updateSchriftwechsel ID= {}", paramData.getID());
            LOGGER.debug("SQL-statement in updateSchriftwechsel: {}", strSql);
            st.execute();
            st.close();
            st = null;
            LOGGER.debug("updateSchriftwechsel OK for {}", paramData.getID());
        }
        catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateSchriftwechsel: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
        return true;
    }

    // Searches by example: each usable field of sParam adds one condition, and full rows including
    // Inhalt are loaded. A field counts only if it is an ID above 0, which excludes
    // Long.MIN_VALUE, or a string that is neither null nor empty. A null template, or one with no
    // usable field, returns an empty array without querying, so a blank search never lists the
    // whole table.
    public static Schriftwechsel[] findSchriftwechsel(Connection connection, Schriftwechsel sParam) throws SQLException {
        if (sParam == null) {
            return new Schriftwechsel[0];
        }
        // Filled by the builder as a side effect, in the same order as the placeholders it writes.
        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
        String sqlExpression = buildSucheSchriftwechselStatement(sParam, parameterConsumerList);
        // An empty result from the builder means no criteria were found.
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Schriftwechsel[0];
        }

        return getSchriftwechselArray(connection, sqlExpression, parameterConsumerList);
    }

    // Builds the WHERE text and the binder list in one pass, calling appendAndIfNecessary before
    // every condition. i is incremented before each binder, so the first one gets JDBC index 1.
    // For example, AuftragID 42 and Betreff "Mahn" give "dbsatz.AuftragID=?" then "dbsatz.Betreff
    // like ?", with binder 1 = 42 and binder 2 = the escaped "Mahn". VorschauText, Typ, Inhalt and
    // deleted are never criteria.
    private static String buildSucheSchriftwechselStatement(final Schriftwechsel sParam, List<SqlParameterConsumer> parameterConsumerList) {
        StringBuilder whereExpression = new StringBuilder("");
        int i = 0;
        // Each condition text and its binder are added together; adding one without the other
        // shifts every later index.
        if (sParam.getID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.SchriftwechselID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, sParam.getID());
        }
        if (sParam.getAuftragID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.AuftragID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, sParam.getAuftragID());
        }
        // String fields are matched with LIKE on the value returned by
        // CnmConvert.escapeQueryString. No wildcard is added here, so the match pattern is
        // whatever that helper produces.
        if (! StringUtils.isEmpty(sParam.getISNr())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.ISNr like ?");
            i++;

            appendStringParameter(parameterConsumerList, i,CnmConvert.escapeQueryString(sParam.getISNr()));

        }
        if (sParam.getMitarbeiterID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.MitarbeiterID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, sParam.getMitarbeiterID());
        }
        if (! StringUtils.isEmpty(sParam.getDatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Datum like ?");
            i++;
            appendStringParameter(parameterConsumerList, i,  CnmConvert.escapeQueryString(sParam.getDatum()));
        }
        if (sParam.getDruckMitarbeiterID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.DruckMitarbeiterID=?");
            i++;
            appendLongParameter(parameterConsumerList, i,sParam.getDruckMitarbeiterID());
        }
        if (! StringUtils.isEmpty(sParam.getDruckDatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.DruckDatum like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getDruckDatum()));
        }

        if (! StringUtils.isEmpty(sParam.getBeteiligter())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Beteiligter like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getBeteiligter()));
        }
        if (! StringUtils.isEmpty(sParam.getEmpfaenger())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Empfaenger like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getEmpfaenger()));
        }
        if (! StringUtils.isEmpty(sParam.getBetreff())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Betreff like ?");
            i++;
            appendStringParameter(parameterConsumerList, i,CnmConvert.escapeQueryString(sParam.getBetreff()));
        }
        if (! StringUtils.isEmpty(sParam.getStatus())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Status like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getStatus()));
        }

        // Columns are qualified with dbsatz, so the select text from Schriftwechsel.buildSelect
        // must define that table alias. With no criteria the untouched builder is returned, which
        // the caller treats as no search.
        if (whereExpression.length() > 0) {
            return Schriftwechsel.buildSelect() + "\n WHERE " + whereExpression;
        }
        return whereExpression.toString();
    }

    // Works like getSchriftwechselArray but maps with SchriftwechselWithoutInhaltResultMapper, so
    // Inhalt stays unset on every result. It returns from inside the resource blocks, which still
    // closes both resources. An empty result gives a zero-length array.
    private static Schriftwechsel[] getEmptySchriftwechselArray(Connection connection, String sqlStr, List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
        LOGGER.debug("SQL-Statement in getSchriftwechselArray: {}", sqlStr);

        try (PreparedStatement st = createPreparedStatement(connection, sqlStr, parameterConsumerList)) {
            try (ResultSet rs = st.executeQuery()) {
                List<Schriftwechsel> retSchriftwechselList = new ArrayList<>();
                while (rs.next()) {
                    final SchriftwechselWithoutInhaltResultMapper mapper = new SchriftwechselWithoutInhaltResultMapper();
                    retSchriftwechselList.add(mapper.process(rs));
                }
                return retSchriftwechselList.toArray(new Schriftwechsel[0]);
            }
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getSchriftwechselArray: " + e.getMessage(), e);
            throw e;
        }
    }

    // Works like findSchriftwechsel, but rows come back without Inhalt, and AuftragID and ISNr are
    // matched differently by buildSucheEmptySchriftwechselStatement. A null template or no usable
    // criteria returns an empty array without querying.
    public static Schriftwechsel[] sucheEmptySchriftwechsel(Connection connection, Schriftwechsel sParam) throws SQLException {
        if (sParam == null) {
            return new Schriftwechsel[0];
        }
        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
        String sqlExpression = buildSucheEmptySchriftwechselStatement(sParam, parameterConsumerList);
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Schriftwechsel[0];
        }

        return getEmptySchriftwechselArray(connection, sqlExpression, parameterConsumerList);
    }

    // Differs from the find builder only in how AuftragID and ISNr are handled. They are combined
    // into one condition and matched exactly, with no LIKE and no escaping. ISNr counts as given
    // whenever it is non-null, so an empty string still adds "dbsatz.ISNr=?".
    private static String buildSucheEmptySchriftwechselStatement(final Schriftwechsel sParam, List<SqlParameterConsumer> parameterConsumerList) {
        StringBuilder whereExpression = new StringBuilder("");
        int i = 0;

        if (sParam.getID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.SchriftwechselID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, sParam.getID());
        }
        // AuftragID 42 with ISNr null gives "dbsatz.AuftragID=?" with [42]. AuftragID 0 with ISNr
        // "A1" gives "dbsatz.ISNr=?" with ["A1"]. AuftragID 42 with ISNr "A1" gives the bracketed
        // OR, with binders 42 then "A1".
        if (sParam.getAuftragID() > 0 || sParam.getISNr() != null) {
            appendAndIfNecessary(whereExpression);
            if (sParam.getISNr() == null) {
                whereExpression.append("dbsatz.AuftragID=?");
                i++;
                appendLongParameter(parameterConsumerList, i, sParam.getAuftragID());
            } else {
                if (sParam.getAuftragID() <= 0) {
                    whereExpression.append("dbsatz.ISNr=?");
                    i++;
                    appendStringParameter(parameterConsumerList, i, sParam.getISNr());
                } else {
                    // The brackets stop the OR from mixing with the surrounding AND conditions;
                    // the two placeholders advance i twice, in the order they appear in the text.
                    whereExpression.append("( dbsatz.AuftragID=? OR dbsatz.ISNr=? )");
                    i++;
                    appendLongParameter(parameterConsumerList, i, sParam.getAuftragID());
                    i++;
                    appendStringParameter(parameterConsumerList, i, sParam.getISNr());
                }
            }
        }
        if (sParam.getMitarbeiterID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.MitarbeiterID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, sParam.getMitarbeiterID());
        }
        if (! StringUtils.isEmpty(sParam.getDatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Datum like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getDatum()));
        }
        if (sParam.getDruckMitarbeiterID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.DruckMitarbeiterID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, sParam.getDruckMitarbeiterID());
        }
        if (! StringUtils.isEmpty(sParam.getDruckDatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.DruckDatum like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getDruckDatum()));
        }
        if (! StringUtils.isEmpty(sParam.getBeteiligter())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Beteiligter like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getBeteiligter()));
        }
        if (! StringUtils.isEmpty(sParam.getEmpfaenger())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Empfaenger like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getEmpfaenger()));
        }
        if (! StringUtils.isEmpty(sParam.getBetreff())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Betreff like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getBetreff()));
        }
        if (! StringUtils.isEmpty(sParam.getStatus())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Status like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(sParam.getStatus()));
        }

        if (whereExpression.length() > 0) {
            // buildSelectWithoutInhalt keeps Inhalt out of the fetched columns, which matches the
            // mapper used on this path.
            return Schriftwechsel.buildSelectWithoutInhalt() + "\n WHERE " + whereExpression;
        }
        return whereExpression.toString();
    }

    // Maps a row by column name, so it works with any select that returns these columns, in any
    // order. Unlike getSchriftwechsel, a NULL DruckMitarbeiterID stays 0 here instead of becoming
    // Long.MIN_VALUE, so a later create or update sends 0 for it rather than NULL.
    private static class SchriftwechselWithoutInhaltResultMapper implements SqlResultMapper<Schriftwechsel> {
        @Override
        public Schriftwechsel process(ResultSet resultSet) throws SQLException {
            final Schriftwechsel schriftwechsel = new Schriftwechsel();
            schriftwechsel.setID( resultSet.getLong("SchriftwechselID") );
            schriftwechsel.setAuftragID(resultSet.getLong("AuftragID"));
            schriftwechsel.setMitarbeiterID(resultSet.getLong("MitarbeiterID"));
            schriftwechsel.setDatum( resultSet.getString("Datum") );
            schriftwechsel.setDruckMitarbeiterID( resultSet.getLong("DruckMitarbeiterID") );
            schriftwechsel.setDruckDatum( resultSet.getString("DruckDatum") );
            schriftwechsel.setBeteiligter( resultSet.getString("Beteiligter") );
            schriftwechsel.setEmpfaenger( resultSet.getString("Empfaenger") );
            schriftwechsel.setBetreff( resultSet.getString("Betreff") );
            schriftwechsel.setStatus( resultSet.getString("Status") );
            schriftwechsel.setISNr( resultSet.getString("ISNr") );
            schriftwechsel.setDeleted(resultSet.getByte("deleted") != 0);
            schriftwechsel.setVorschauText(resultSet.getString("VorschauText"));
            schriftwechsel.setTyp(resultSet.getString("Typ"));
            return schriftwechsel;
        }
    }

    // Adds Inhalt to the base mapping, so the result set must contain an Inhalt column; reading a
    // column name the result set lacks makes JDBC throw SQLException.
    private static class SchriftwechselResultMapper extends SchriftwechselWithoutInhaltResultMapper {
        @Override
        public Schriftwechsel process(ResultSet resultSet) throws SQLException {
            final Schriftwechsel schriftwechsel = super.process(resultSet);
            schriftwechsel.setInhalt(resultSet.getBytes("Inhalt"));
            return schriftwechsel;
        }
    }

    // Removes one row by primary key, unlike the deleted flag written by updateSchriftwechsel. The
    // id is not checked, and the method returns true whenever the statement runs, whether or not a
    // row existed.
    public static boolean deleteSchriftwechsel(Connection connection, long oID) throws SQLException {
        PreparedStatement st = null;
        try {
            String strSql = "DELETE FROM Schriftwechsel WHERE SchriftwechselID=?";
            LOGGER.debug("deleteSchriftwechselID ID= {}", oID);
            LOGGER.debug("deleteSchriftwechsel Statement: {}", strSql);
            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);
            st.execute();
            st.close();
            st = null;
            LOGGER.debug("deleteSchriftwechsel OK for {}", oID);
        }
        catch (SQLException e) {
            LOGGER.error("SQL-ERROR in deleteSchriftwechsel: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
        return true;
    }

    // Deletes every row with the given AuftragID. Unlike the other methods it catches
    // SQLException, logs it, closes the statement and returns false, so callers must check the
    // result instead of catching.
    public static boolean deleteSchriftwechselByAuftragsId(Connection connection, long auftragID) throws SQLException {
        PreparedStatement st = null;

        try {
            String strSql = "DELETE FROM Schriftwechsel WHERE AuftragID=?";
            st = connection.prepareStatement(strSql);
            st.setLong(1, auftragID);
            st.execute();
            st.close();
            st = null;
            // The message reuses the deleteSchriftwechsel label, and the value printed is the
            // AuftragID, not a row ID.
            LOGGER.debug("deleteSchriftwechsel OK for {}", auftragID);
        }
        catch (SQLException e) {
            LOGGER.error("SQL-ERROR in deleteSchriftwechsel: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            return false;
        }
        return true;
    }

}
