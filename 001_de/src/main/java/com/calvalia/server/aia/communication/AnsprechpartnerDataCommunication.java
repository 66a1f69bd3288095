/*
 * Reads and writes rows of the Ansprechpartner table over a caller-supplied JDBC Connection
 * through static methods. The table has six columns: ID, Name, Telefon, Fax, Email and Sprache.
 * Single lookup, insert, delete and both updates build their statements inline. Search goes
 * through a chain of calls: sucheAnsprechpartner has buildSucheAnsprechpartnerWhereClause fill a
 * SQL buffer and a list of parameter binders, then getAnsprechpartnerArray runs the statement and
 * maps each row. Every reader depends on the select list and the getter order staying identical,
 * because columns are read by incrementing position. SQL errors are logged and rethrown, and
 * closing the connection is left to the caller.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Ansprechpartner;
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

public class AnsprechpartnerDataCommunication extends AbstractDataCommunication {
    /**
     * The logger is resolved through lookupClass, so it is keyed to this class without naming it
     * literally.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * The class has only static members, so the private constructor blocks instantiation.
     */
    private AnsprechpartnerDataCommunication() {
    }
    
    /**
     * Returns null for an ID of zero or less without touching the database. Otherwise it always
     * returns a non-null object, even when no row matches; in that case the object is freshly
     * constructed and has no fields set from the database.
     */
    public static Ansprechpartner getAnsprechpartner(Connection connection, long oID)
            throws SQLException {
        if (oID <= 0) {
            return null; // return null without database-access 
        }

        Ansprechpartner ret = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        int columnIndex = 0;

        try {
            String strSql = "SELECT AnsprechpartnerID,Name,Telefon,Fax,Email,Sprache" + " FROM Ansprechpartner" + " WHERE AnsprechpartnerID=?";
            st = connection.prepareStatement(strSql);
            columnIndex = 0;
            st.setLong(++columnIndex, oID);
            rs = st.executeQuery();
            ret = new Ansprechpartner();
            // AnsprechpartnerID is the WHERE key, so at most one row is expected; if several came
            // back, the last one's values would remain in ret.
            while (rs.next()) {

                columnIndex = 0;
                try {
                    // Columns are read by position 1 to 6 in the order of the SELECT list, so
                    // reordering either side misaligns every field.
                    ret.setID(rs.getLong(++columnIndex));
                } catch (Exception e) {
                    // Long.MIN_VALUE serves as the ID marker when the ID column cannot be read as
                    // a long.
                    ret.setID(Long.MIN_VALUE);
                }

                ret.setName(rs.getString(++columnIndex));

                ret.setTelefon(rs.getString(++columnIndex));

                ret.setFax(rs.getString(++columnIndex));

                ret.setEmail(rs.getString(++columnIndex));

                ret.setSprache(rs.getString(++columnIndex));

            }
            rs.close();
            rs = null;
            st.close();
            st = null;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getAnsprechpartner: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
        return ret;
    }
    
    /**
     * Runs a complete SELECT built by buildSucheAnsprechpartnerWhereClause and maps each row into
     * a new object. The list of parameter binders must match the placeholders in sqlStr one to
     * one, because createPreparedStatement receives both together.
     */
    private static Ansprechpartner[] getAnsprechpartnerArray(Connection connection, String sqlStr,
            List<SqlParameterConsumer> parameterConsumerList)
            throws SQLException {
        Ansprechpartner[] retArr = null;
        LOGGER.debug("SQL-Statement in getAnsprechpartnerArray: " + sqlStr);

        int columnIndex = 0;

        try {
            // Try-with-resources closes the result set and the statement on both paths, so this
            // method needs none of the manual close calls used elsewhere.
            try (PreparedStatement st = createPreparedStatement(connection, sqlStr, parameterConsumerList);
                    ResultSet rs = st.executeQuery()) {
                List<Ansprechpartner> ansprechpartnerList = new ArrayList<>();
                while (rs.next()) {
                    Ansprechpartner ret = new Ansprechpartner();
    
                    columnIndex = 0;
                    try {
                        // Same positional mapping as getAnsprechpartner, with the dbsatz-prefixed
                        // select list in the same column order.
                        ret.setID(rs.getLong(++columnIndex));
                    } catch (Exception e) {
                        ret.setID(Long.MIN_VALUE);
                    }
    
                    ret.setName(rs.getString(++columnIndex));
    
                    ret.setTelefon(rs.getString(++columnIndex));
    
                    ret.setFax(rs.getString(++columnIndex));
    
                    ret.setEmail(rs.getString(++columnIndex));
    
                    ret.setSprache(rs.getString(++columnIndex));
    
                    ansprechpartnerList.add(ret);
                }
                // No matching rows give a zero-length array. retArr stays null only when an
                // exception is thrown, so a normal return is never null.
                retArr = ansprechpartnerList.toArray(new Ansprechpartner[0]);
            }
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getAnsprechpartnerArray: " + e.getMessage(), e);
            throw e;
        }
        return retArr;
    }

    /**
     * Inserts through the stored procedure insertAnsprechpartner and returns the new ID it
     * reports. A null argument returns Long.MIN_VALUE without database access.
     */
    public static long createAnsprechpartner(Connection connection, Ansprechpartner paramData)
            throws SQLException {

        if (paramData == null) {
            return Long.MIN_VALUE; // empty paramterobject ==> return MIN-ID
        }

        CallableStatement proc = null;
        ResultSet rs = null;
        long retID = Long.MIN_VALUE;
        int columnIndex = 0;
        try {
            // The five placeholders are bound in the order Name, Telefon, Fax, Email, Sprache; the
            // procedure's parameter order must match. A null field is sent as SQL NULL of type
            // VARCHAR.
            proc = connection.prepareCall("{ call insertAnsprechpartner( ?, ?, ?, ?, ? ) }");
            if (paramData.getName() != null) {
                proc.setString(++columnIndex, paramData.getName());
                // These debug lines write the field values themselves into the log.
                LOGGER.debug("proc.setString(" + columnIndex + ", '" + paramData.getName() + "', Name);");
            } else {
                proc.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("proc.setNull(" + columnIndex + ", Name);");
            }
            if (paramData.getTelefon() != null) {
                proc.setString(++columnIndex, paramData.getTelefon());
                LOGGER.debug("proc.setString(" + columnIndex + ", '" + paramData.getTelefon() + "', Telefon);");
            } else {
                proc.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("proc.setNull(" + columnIndex + ", Telefon);");
            }
            if (paramData.getFax() != null) {
                proc.setString(++columnIndex, paramData.getFax());
                LOGGER.debug("proc.setString(" + columnIndex + ", '" + paramData.getFax() + "', Fax);");
            } else {
                proc.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("proc.setNull(" + columnIndex + ", Fax);");
            }
            if (paramData.getEmail() != null) {
                proc.setString(++columnIndex, paramData.getEmail());
                LOGGER.debug("proc.setString(" + columnIndex + ", '" + paramData.getEmail() + "', Email);");
            } else {
                proc.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("proc.setNull(" + columnIndex + ", Email);");
            }
            if (paramData.getSprache() != null) {
                proc.setString(++columnIndex, paramData.getSprache());
                LOGGER.debug("proc.setString(" + columnIndex + ", '" + paramData.getSprache() + "', Sprache);");
            } else {
                proc.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("proc.setNull(" + columnIndex + ", Sprache);");
            }

            rs = proc.executeQuery();
            // The new ID is taken from column 1 of the last row the procedure returns. If it
            // returns no row, retID stays Long.MIN_VALUE.
            while (rs.next()) {
                retID = rs.getLong(1);
            }
            rs.close();
            rs = null;
            proc.close();
            proc = null;
            LOGGER.debug("createAnsprechpartner was successful with new ID: " + retID);
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in createAnsprechpartner: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(proc);
            throw e;
        }
        return retID;
    }

    /**
     * Returns true whenever the statement runs without an SQLException. The affected row count is
     * not checked, so deleting an ID that does not exist also yields true.
     */
    public static boolean deleteAnsprechpartner(Connection connection, long oID)
            throws SQLException {
        PreparedStatement st = null;
        int columnIndex = 0;

        try {
            String strSql = "DELETE" + " FROM Ansprechpartner" + " WHERE AnsprechpartnerID=?";
            st = connection.prepareStatement(strSql);
            columnIndex = 0;
            st.setLong(++columnIndex, oID);
            st.execute();

            st.close();
            st = null;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in deleteAnsprechpartner: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
        return true;
    }

    /**
     * Writes all five fields unconditionally, so a null field clears the column to NULL. Use
     * updateAnsprechpartnerSelective to leave null fields untouched. Returns false only for a null
     * argument, and true after execution whether or not a row matched.
     */
    public static boolean updateAnsprechpartner(Connection connection, Ansprechpartner paramData)
            throws SQLException {
        PreparedStatement st = null;

        if (paramData == null) {
            return false;
        }

        int columnIndex = 0;
        try {
            String strSql = "UPDATE Ansprechpartner" + " SET Name=?, Telefon=?, Fax=?, Email=?, Sprache=?" + " WHERE AnsprechpartnerID=?";
            st = connection.prepareStatement(strSql);

            columnIndex = 0;
            if (paramData.getName() != null) {
                st.setString(++columnIndex, paramData.getName());
                LOGGER.debug("st.setString(" + columnIndex + ", '" + paramData.getName() + "', Name);");
            } else {
                st.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("st.setNull(" + columnIndex + ", Name);");
            }
            if (paramData.getTelefon() != null) {
                st.setString(++columnIndex, paramData.getTelefon());
                LOGGER.debug("st.setString(" + columnIndex + ", '" + paramData.getTelefon() + "', Telefon);");
            } else {
                st.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("st.setNull(" + columnIndex + ", Telefon);");
            }
            if (paramData.getFax() != null) {
                st.setString(++columnIndex, paramData.getFax());
                LOGGER.debug("st.setString(" + columnIndex + ", '" + paramData.getFax() + "', Fax);");
            } else {
                st.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("st.setNull(" + columnIndex + ", Fax);");
            }
            if (paramData.getEmail() != null) {
                st.setString(++columnIndex, paramData.getEmail());
                LOGGER.debug("st.setString(" + columnIndex + ", '" + paramData.getEmail() + "', Email);");
            } else {
                st.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("st.setNull(" + columnIndex + ", Email);");
            }
            if (paramData.getSprache() != null) {
                st.setString(++columnIndex, paramData.getSprache());
                LOGGER.debug("st.setString(" + columnIndex + ", '" + paramData.getSprache() + "', Sprache);");
            } else {
                st.setNull(++columnIndex, Types.VARCHAR);
                LOGGER.debug("st.setNull(" + columnIndex + ", Sprache);");
            }
            // The ID fills the sixth placeholder, the one in the WHERE clause, after the five SET
            // values.
            st.setLong(++columnIndex, paramData.getID());

            LOGGER.debug("updateAnsprechpartner ID= " + paramData.getID());
            LOGGER.debug("SQL-statement in updateAnsprechpartner: " + strSql);

            st.execute();

            st.close();
            st = null;
            LOGGER.debug("updateAnsprechpartner OK for " + paramData.getID());
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateAnsprechpartner: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return true;
    }

    /**
     * Builds the SET list only from non-null fields, in two passes. The first pass writes the
     * placeholders and the second binds them, so both passes must test the same fields in the same
     * order. For example, if only Name and Email are set, the statement becomes "UPDATE
     * Ansprechpartner SET Name=?, Email=? WHERE AnsprechpartnerID=?" with Name at 1, Email at 2
     * and the ID at 3. An empty string is non-null here, so it is written.
     */
    public static boolean updateAnsprechpartnerSelective(Connection connection, Ansprechpartner paramData)
            throws SQLException {
        PreparedStatement st = null;

        if (paramData == null) {
            return false;
        }

        int columnIndex = 0;
        try {
            StringBuilder strSqlBuffer = new StringBuilder("UPDATE Ansprechpartner" + " SET");
            // setIndex first counts the SET clauses so that commas go only between them.
            int setIndex = 0;
            if (paramData.getName() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Name=?");
                ++setIndex;
            }
            if (paramData.getTelefon() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Telefon=?");
                ++setIndex;
            }
            if (paramData.getFax() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Fax=?");
                ++setIndex;
            }
            if (paramData.getEmail() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Email=?");
                ++setIndex;
            }
            if (paramData.getSprache() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Sprache=?");
                ++setIndex;
            }
            // With every field null there is nothing to set, so the method returns true without
            // preparing a statement.
            if (setIndex == 0) {
                return true;  // no update is necessary
            }
            strSqlBuffer.append(" WHERE AnsprechpartnerID=?");
            st = connection.prepareStatement(strSqlBuffer.toString());

            columnIndex = 0;
            // setIndex is reused as the next placeholder position, starting at 1.
            setIndex = ++columnIndex;
            if (paramData.getName() != null) {
                st.setString(setIndex, paramData.getName());
                ++setIndex;
            }
            if (paramData.getTelefon() != null) {
                st.setString(setIndex, paramData.getTelefon());
                ++setIndex;
            }
            if (paramData.getFax() != null) {
                st.setString(setIndex, paramData.getFax());
                ++setIndex;
            }
            if (paramData.getEmail() != null) {
                st.setString(setIndex, paramData.getEmail());
                ++setIndex;
            }
            if (paramData.getSprache() != null) {
                st.setString(setIndex, paramData.getSprache());
                ++setIndex;
            }
            // After the optional fields, setIndex equals the number of SET clauses plus one, which
            // is the position of the WHERE placeholder.
            st.setLong(setIndex, paramData.getID());

            st.execute();

            st.close();
            st = null;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateAnsprechpartnerSelective: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return true;
    }
    /**
     * Searches by ID alone through sucheAnsprechpartner. Arrays.asList gives a fixed-size list
     * backed by the result array, so callers cannot add to it or remove from it.
     */
    public static List<Ansprechpartner> findAnsprechpartner(Connection connection, long ansprechpartnerID)
            throws SQLException {
        final Ansprechpartner searchCriteria = new Ansprechpartner();
        searchCriteria.setID(ansprechpartnerID);
        return Arrays.asList(sucheAnsprechpartner(connection, searchCriteria));
    }


    /**
     * Returns an empty array, without a query, for null criteria or when no criterion produces a
     * condition. Empty criteria therefore never select the whole table.
     */
    public static Ansprechpartner[] sucheAnsprechpartner(Connection connection, Ansprechpartner searchCriteria)
            throws SQLException {
        if (searchCriteria == null) {
            return new Ansprechpartner[0]; // return empty array without database-access
        }
        final StringBuilder strBuffer = new StringBuilder();
        final List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
        buildSucheAnsprechpartnerWhereClause(searchCriteria, strBuffer, parameterConsumerList);
        final String sqlStr = strBuffer.toString();
        if (sqlStr.isEmpty()) {
            return new Ansprechpartner[0];
        }
        return getAnsprechpartnerArray(connection, sqlStr, parameterConsumerList);
    }

    /**
     * Appends a complete SELECT to strBuffer and adds one binder to parameterConsumerList for each
     * condition. i counts the placeholders, so each binder's index matches the position of its ?
     * in the WHERE text. For example, ID 7 with a non-empty Email gives two conditions: the ID is
     * bound at 1 and the Email value, passed through CnmConvert.escapeQueryString, at 2.
     */
    private static void buildSucheAnsprechpartnerWhereClause(Ansprechpartner anAnsprechpartner,
            StringBuilder strBuffer, List<SqlParameterConsumer> parameterConsumerList) {
        int i = 0;
        StringBuilder wherestrBuffer = new StringBuilder("");
        // The ID condition uses equality and is added only for a positive ID. The text fields
        // below are compared with LIKE and are skipped when null or empty.
        if (anAnsprechpartner.getID() > 0) {
            wherestrBuffer.append("dbsatz.AnsprechpartnerID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, anAnsprechpartner.getID());
        }
        if (!StringUtils.isEmpty(anAnsprechpartner.getName())) {
            // Called before every text condition, including the first, so it is given the WHERE
            // buffer built so far to judge whether a joiner is needed.
            appendAndIfNecessary(wherestrBuffer);
            wherestrBuffer.append("dbsatz.Name like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(anAnsprechpartner.getName()));
        }
        if (!StringUtils.isEmpty(anAnsprechpartner.getTelefon())) {
            appendAndIfNecessary(wherestrBuffer);
            wherestrBuffer.append("dbsatz.Telefon like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(anAnsprechpartner.getTelefon()));
        }
        if (!StringUtils.isEmpty(anAnsprechpartner.getFax())) {
            appendAndIfNecessary(wherestrBuffer);
            wherestrBuffer.append("dbsatz.Fax like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(anAnsprechpartner.getFax()));
        }
        if (!StringUtils.isEmpty(anAnsprechpartner.getEmail())) {
            appendAndIfNecessary(wherestrBuffer);
            wherestrBuffer.append("dbsatz.Email like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(anAnsprechpartner.getEmail()));
        }
        if (!StringUtils.isEmpty(anAnsprechpartner.getSprache())) {
            appendAndIfNecessary(wherestrBuffer);
            wherestrBuffer.append("dbsatz.Sprache like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(anAnsprechpartner.getSprache()));
        }
        // With no conditions nothing is appended, which leaves strBuffer empty;
        // sucheAnsprechpartner treats that as no search.
        if (wherestrBuffer.length() == 0) {
            return;
        }
        // The dbsatz alias and this column order must match the positional reads in
        // getAnsprechpartnerArray.
        String selectSqlPart = "SELECT dbsatz.AnsprechpartnerID,dbsatz.Name,dbsatz.Telefon,dbsatz.Fax,dbsatz.Email,dbsatz.Sprache FROM Ansprechpartner as dbsatz";
        strBuffer.append(selectSqlPart);
        strBuffer.append("\n WHERE ");
        strBuffer.append(wherestrBuffer);
    }

}
