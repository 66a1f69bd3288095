/*
 * Reads and writes employee rows of the Mitarbeiter table over a caller-supplied JDBC connection,
 * using only static methods on a class that cannot be instantiated. Single lookups, deletes and
 * both update variants bind values into fixed or built-up SQL, while creation calls the
 * insertMitarbeiter stored procedure and takes the new ID from its result set. A search builds a
 * WHERE clause from the filled fields of a criteria object, collects parameter consumers in
 * placeholder order, and hands SQL and consumers to a shared reader that maps each row into a
 * Mitarbeiter. The static sort flag is written by findMitarbeiter and read while the search SQL is
 * built, so it keeps its last value between calls. Each method that catches an SQLException logs
 * it, closes what it opened and rethrows it.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Mitarbeiter;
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
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets appendAndIfNecessary, appendLongParameter, appendStringParameter and
 * createPreparedStatement from AbstractDataCommunication; the search methods below rely on them to
 * join conditions and bind parameters.
 */
public class MitarbeiterDataCommunication extends AbstractDataCommunication {
    /**
     * MethodHandles.lookup().lookupClass() resolves to this class, so the logger is named after
     * it.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Set by findMitarbeiter on every non-null search and read by createSearchSqlString to decide
     * whether to append ORDER BY. Because it is static, the value is shared by all callers and
     * stays until the next search overwrites it.
     */
    private static boolean sortSearchResult = false;

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private MitarbeiterDataCommunication() {
    }

    /**
     * Loads one employee by primary key. Returns null for IDs of zero or below without touching
     * the database. For a positive ID it always returns a Mitarbeiter, even when no row matches;
     * in that case the object is freshly constructed and has no values from the database.
     */
    public static Mitarbeiter getMitarbeiter(final Connection connection, final long oID) throws SQLException {

        // IDs are positive, so 0 and negative values count as "no employee" and return null rather
        // than an empty object.
        if (oID <= 0) { // no valid ID
            return null;
        }
        Mitarbeiter ret = null;
        // Mitarbeiter Daten aus der Datenbank holen
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            final String strSql = "SELECT MitarbeiterID,Mitarbeiter_Zeichen,Name,Vorname,Telefon,Kurzwahl,"
                    + "Fax,Email,Login,Domaene,Anrede,Befugnis,DigSig,Aktiv,Gruppe FROM Mitarbeiter"
                    + " WHERE MitarbeiterID=?";
            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);
            rs = st.executeQuery();
            // The object is created before the loop, which is why a missing row yields an empty
            // Mitarbeiter instead of null.
            ret = new Mitarbeiter();
            // MitarbeiterID is the key, so at most one row is expected. If more rows came back,
            // each would overwrite the same object and the last one would win.
            while (rs.next()) {
                // If the ID column cannot be read as a long, the row is still mapped and the ID is
                // marked with Long.MIN_VALUE.
                try {
                    ret.setID(rs.getLong(1));
                } catch (final Exception ig) {
                    ret.setID(Long.MIN_VALUE);
                }
                ret.setMitarbeiterZeichen(rs.getString(2));
                ret.setName(rs.getString(3));
                ret.setVorname(rs.getString(4));
                ret.setTelefon(rs.getString(5));
                ret.setKurzwahl(rs.getString(6));
                ret.setFax(rs.getString(7));
                ret.setEmail(rs.getString(8));
                ret.setLogin(rs.getString(9));
                ret.setDomaene(rs.getString(10));
                ret.setAnrede(rs.getString(11));
                ret.setBefugnis(rs.getString(12));
                // DigSig is read as raw bytes; a SQL NULL leaves the field null.
                ret.setDigSig(rs.getBytes(13));
                // JDBC getBoolean returns false for SQL NULL, so a missing Aktiv value reads as
                // inactive.
                ret.setAktiv(rs.getBoolean(14));
                // Strips a trailing level suffix from the group name and turns NULL into an empty
                // string. For example, "Admin_L2" is stored on the object as "Admin".
                ret.setGruppe(checkGruppe(rs.getString(15)));
            }
            // On success the result set is closed before the statement, and both are nulled. The
            // catch block below closes them quietly only when an SQLException interrupts this
            // path.
            rs.close();
            rs = null;
            st.close();
            st = null;

        } catch (final SQLException e) {
            LOGGER.error("SQL-ERROR in getMitarbeiter: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
        return ret;
    }

    /**
     * Unsorted search; delegates with sorted=false, which also resets the shared sort flag.
     */
    public static Mitarbeiter[] findMitarbeiter(final Connection connection, final Mitarbeiter searchCriteria)
            throws SQLException {
        return findMitarbeiter(connection, searchCriteria, false);
    }

    /**
     * Returns every employee matching all filled fields of searchCriteria. Strings are matched
     * with LIKE and the ID with equality; results are optionally ordered by Name. A null criteria
     * object, or one with no usable field, gives an empty array rather than all rows.
     */
    public static Mitarbeiter[] findMitarbeiter(final Connection connection, final Mitarbeiter searchCriteria,
                                                final boolean sorted) throws SQLException {

        if (searchCriteria == null) {
            return new Mitarbeiter[0];
        }

        // Must be set before createSearchSqlString runs, because that method reads the static flag
        // instead of taking it as a parameter.
        sortSearchResult = sorted;

        // Become a List to append Parameters for PreparedStatement
        final List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();

        // Fills parameterConsumerList as a side effect, one consumer per placeholder in the
        // returned SQL, so the list and the string belong together.
        final String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
        // in case no search parameter is appended
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Mitarbeiter[0];
        }

        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
    }

    /**
     * Inserts an employee through the insertMitarbeiter stored procedure and returns the ID from
     * the first column of its result. Returns Long.MIN_VALUE for null input, or when the procedure
     * returns no row. Aktiv is not among the 13 parameters passed.
     */
    public static long createMitarbeiter(final Connection connection, final Mitarbeiter paramData) throws SQLException {
        if (paramData == null) {
            return Long.MIN_VALUE;
        }
        CallableStatement proc = null;
        ResultSet rs = null;
        long retID = Long.MIN_VALUE;
        try {
            // start stored procedure
            proc = connection
                    .prepareCall("{ call insertMitarbeiter( ?, ?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?, ? ) }");
            // Each of the 13 parameters is bound in a fixed order that must match the procedure's
            // signature. Null fields are sent as typed SQL NULLs (VARCHAR for text) instead of via
            // setString(null).
            if (paramData.getMitarbeiterZeichen() != null) {
                proc.setString(1, paramData.getMitarbeiterZeichen());
                LOGGER.debug("proc.setString(1, '" + paramData.getMitarbeiterZeichen() + "', MitarbeiterZeichen);");
            } else {
                proc.setNull(1, Types.VARCHAR);
                LOGGER.debug("proc.setNull(1, MitarbeiterZeichen);");
            }
            if (paramData.getName() != null) {
                proc.setString(2, paramData.getName());
                LOGGER.debug("proc.setString(2, '" + paramData.getName() + "', Name);");
            } else {
                proc.setNull(2, Types.VARCHAR);
                LOGGER.debug("proc.setNull(2, Name);");
            }
            if (paramData.getVorname() != null) {
                proc.setString(3, paramData.getVorname());
                LOGGER.debug("proc.setString(3, '" + paramData.getVorname() + "', Vorname);");
            } else {
                proc.setNull(3, Types.VARCHAR);
                LOGGER.debug("proc.setNull(3, Vorname);");
            }
            if (paramData.getTelefon() != null) {
                proc.setString(4, paramData.getTelefon());
                LOGGER.debug("proc.setString(4, '" + paramData.getTelefon() + "', Telefon);");
            } else {
                proc.setNull(4, Types.VARCHAR);
                LOGGER.debug("proc.setNull(4, Telefon);");
            }
            if (paramData.getKurzwahl() != null) {
                proc.setString(5, paramData.getKurzwahl());
                LOGGER.debug("proc.setString(5, '" + paramData.getKurzwahl() + "', Kurzwahl);");
            } else {
                proc.setNull(5, Types.VARCHAR);
                LOGGER.debug("proc.setNull(5, Kurzwahl);");
            }
            if (paramData.getFax() != null) {
                proc.setString(6, paramData.getFax());
                LOGGER.debug("proc.setString(6, '" + paramData.getFax() + "', Fax);");
            } else {
                proc.setNull(6, Types.VARCHAR);
                LOGGER.debug("proc.setNull(6, Fax);");
            }
            if (paramData.getEmail() != null) {
                proc.setString(7, paramData.getEmail());
                LOGGER.debug("proc.setString(7, '" + paramData.getEmail() + "', Email);");
            } else {
                proc.setNull(7, Types.VARCHAR);
                LOGGER.debug("proc.setNull(7, Email);");
            }
            if (paramData.getLogin() != null) {
                proc.setString(8, paramData.getLogin());
                LOGGER.debug("proc.setString(8, '" + paramData.getLogin() + "', Login);");
            } else {
                proc.setNull(8, Types.VARCHAR);
                LOGGER.debug("proc.setNull(8, Login);");
            }
            if (paramData.getDomaene() != null) {
                proc.setString(9, paramData.getDomaene());
                LOGGER.debug("proc.setString(9, '" + paramData.getDomaene() + "', Domaene);");
            } else {
                proc.setNull(9, Types.VARCHAR);
                LOGGER.debug("proc.setNull(9, Domaene);");
            }
            if (paramData.getAnrede() != null) {
                proc.setString(10, paramData.getAnrede());
                LOGGER.debug("proc.setString(10, '" + paramData.getAnrede() + "', Anrede);");
            } else {
                proc.setNull(10, Types.VARCHAR);
                LOGGER.debug("proc.setNull(10, Anrede);");
            }
            if (paramData.getBefugnis() != null) {
                proc.setString(11, paramData.getBefugnis());
                LOGGER.debug("proc.setString(11, '" + paramData.getBefugnis() + "', Befugnis);");
            } else {
                proc.setNull(11, Types.VARCHAR);
                LOGGER.debug("proc.setNull(11, Befugnis);");
            }
            // The signature bytes need setBytes and a BINARY-typed NULL, unlike the text fields
            // around them.
            if (paramData.getDigSig() != null) {
                proc.setBytes(12, paramData.getDigSig());
                LOGGER.debug("proc.setBytes(12, '" + paramData.getDigSig() + "', DigSig);");
            } else {
                proc.setNull(12, Types.BINARY);
                LOGGER.debug("proc.setNull(12, DigSig);");
            }
            if (paramData.getGruppe() != null) {
                proc.setString(13, paramData.getGruppe());
                LOGGER.debug("proc.setString(13, '" + paramData.getGruppe() + "', Gruppe);");
            } else {
                proc.setNull(13, Types.VARCHAR);
                LOGGER.debug("proc.setNull(13, Gruppe);");
            }
            // executeQuery is used instead of execute because the procedure reports the new ID as
            // a result set.
            rs = proc.executeQuery();

            // If several rows are returned, the ID from the last one is kept; with none, retID
            // stays Long.MIN_VALUE.
            while (rs.next()) {
                retID = rs.getLong(1);
            }
            rs.close();
            rs = null;
            proc.close();
            proc = null;
            LOGGER.debug("createMitarbeiter was successful with new ID: " + retID);
        } catch (final SQLException e) {
            LOGGER.error("SQL-ERROR in createMitarbeiter: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(proc);
            throw e;
        }
        return retID;
    }

    /**
     * Deletes the row with the given ID. It returns true whenever no SQLException occurs,
     * including when no row matched, so the result does not show whether anything was removed.
     */
    public static boolean deleteMitarbeiter(final Connection connection, final long oID) throws SQLException {
        final String strSql = "DELETE FROM Mitarbeiter WHERE MitarbeiterID=?";
        try (PreparedStatement st = connection.prepareStatement(strSql)) {
            LOGGER.debug("deleteMitarbeiterID ID= {}", oID);
            LOGGER.debug("deleteMitarbeiter Statement: {}", strSql);
            st.setLong(1, oID);
            // The explicit close that follows happens before try-with-resources closes the
            // statement again; closing an already closed JDBC statement has no effect.
            st.execute();
            st.close();
            LOGGER.debug("deleteMitarbeiter OK for {}", oID);
        } catch (final SQLException e) {
            LOGGER.error("SQL-ERROR in deleteMitarbeiter: " + e.getMessage(), e);
            throw e;
        }
        return true;
    }

    /**
     * Overwrites every listed column of the row identified by paramData.getID(). Null fields
     * become SQL NULL, so callers must pass a fully populated object. Returns false only for null
     * input and true otherwise, whether or not a row matched.
     */
    public static boolean updateMitarbeiter(final Connection connection, final Mitarbeiter paramData)
            throws SQLException {
        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
            // Login and Domaene are not in the SET list, so this update never changes them;
            // parameter 13 is the key used in WHERE.
            final String strSql = "UPDATE Mitarbeiter SET Mitarbeiter_Zeichen=?, Name=?, Vorname=?,"
                    + " Telefon=?, Kurzwahl=?, Fax=?, Email=?, Anrede=?, Befugnis=?, DigSig=?, Aktiv=?, "
                    + " Gruppe=? WHERE MitarbeiterID=?";
            st = connection.prepareStatement(strSql);

            if (paramData.getMitarbeiterZeichen() != null) {
                st.setString(1, paramData.getMitarbeiterZeichen());
                LOGGER.debug("st.setString(1, '{}', Mitarbeiter_Zeichen);", paramData.getMitarbeiterZeichen());
            } else {
                st.setNull(1, Types.VARCHAR);
                LOGGER.debug("st.setNull(1, MitarbeiterZeichen);");
            }
            if (paramData.getName() != null) {
                st.setString(2, paramData.getName());
                LOGGER.debug("st.setString(2, '{}', Name);", paramData.getName());
            } else {
                st.setNull(2, Types.VARCHAR);
                LOGGER.debug("st.setNull(2, Name);");
            }
            if (paramData.getVorname() != null) {
                st.setString(3, paramData.getVorname());
                LOGGER.debug("st.setString(3, '{}', Vorname);", paramData.getVorname());
            } else {
                st.setNull(3, Types.VARCHAR);
                LOGGER.debug("st.setNull(3, Vorname);");
            }
            if (paramData.getTelefon() != null) {
                st.setString(4, paramData.getTelefon());
                LOGGER.debug("st.setString(4, '{}', Telefon);", paramData.getTelefon());
            } else {
                st.setNull(4, Types.VARCHAR);
                LOGGER.debug("st.setNull(4, Telefon);");
            }
            if (paramData.getKurzwahl() != null) {
                st.setString(5, paramData.getKurzwahl());
                LOGGER.debug("st.setString(5, '{}', Kurzwahl);", paramData.getKurzwahl());
            } else {
                st.setNull(5, Types.VARCHAR);
                LOGGER.debug("st.setNull(5, Kurzwahl);");
            }
            if (paramData.getFax() != null) {
                st.setString(6, paramData.getFax());
                LOGGER.debug("st.setString(6, '{}', Fax);", paramData.getFax());
            } else {
                st.setNull(6, Types.VARCHAR);
                LOGGER.debug("st.setNull(6, Fax);");
            }
            if (paramData.getEmail() != null) {
                st.setString(7, paramData.getEmail());
                LOGGER.debug("st.setString(7, '{}', Email);", paramData.getEmail());
            } else {
                st.setNull(7, Types.VARCHAR);
                LOGGER.debug("st.setNull(7, Email);");
            }
            if (paramData.getAnrede() != null) {
                st.setString(8, paramData.getAnrede());
                LOGGER.debug("st.setString(8, '{}', Anrede);", paramData.getAnrede());
            } else {
                st.setNull(8, Types.VARCHAR);
                LOGGER.debug("st.setNull(8, Anrede);");
            }
            if (paramData.getBefugnis() != null) {
                st.setString(9, paramData.getBefugnis());
                LOGGER.debug("st.setString(9, '{}', Befugnis);", paramData.getBefugnis());
            } else {
                st.setNull(9, Types.VARCHAR);
                LOGGER.debug("st.setNull(9, Befugnis);");
            }
            if (paramData.getDigSig() != null) {
                st.setBytes(10, paramData.getDigSig());
                LOGGER.debug("st.setBytes(10, '{}', DigSig);", paramData.getDigSig());
            } else {
                st.setNull(10, Types.BINARY);
                LOGGER.debug("st.setNull(10, DigSig);");
            }
            // Aktiv is a primitive flag, so it is always written and needs no null branch.
            st.setBoolean(11, paramData.isAktiv());
            if (paramData.getGruppe() != null) {
                st.setString(12, paramData.getGruppe());
                LOGGER.debug("st.setString(12, '{}', Gruppe);", paramData.getGruppe());
            } else {
                st.setNull(12, Types.VARCHAR);
                LOGGER.debug("st.setNull(12, Gruppe);");
            }
            // The key is bound last to match the final placeholder in WHERE MitarbeiterID=?.
            st.setLong(13, paramData.getID());

            LOGGER.debug("updateMitarbeiter ID= {}", paramData.getID());
            LOGGER.debug("SQL-statement in updateMitarbeiter: {}", strSql);
            st.execute();
            st.close();
            st = null;
            LOGGER.debug("updateMitarbeiter OK for {}", paramData.getID());
            return true;
        } catch (final SQLException e) {
            LOGGER.error("SQL-ERROR in updateMitarbeiter: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Updates only the columns whose fields in paramData are non-null, so null means "leave
     * unchanged" and no column can be set to NULL here. Aktiv, Login, Domaene and Gruppe are never
     * updated by this method. It builds the SQL in one pass and binds values in a second pass.
     */
    public static boolean updateMitarbeiterSelective(final Connection connection, final Mitarbeiter paramData)
            throws SQLException {
        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
            StringBuilder strSqlBuffer = new StringBuilder("UPDATE Mitarbeiter SET");
            // During the first pass setIndex counts the SET clauses added so far; a value above
            // zero means a comma separator is needed before the next one.
            int setIndex = 0;
            if (paramData.getMitarbeiterZeichen() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Mitarbeiter_Zeichen=?");
                setIndex++;
            }
            if (paramData.getName() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Name=?");
                setIndex++;
            }
            if (paramData.getVorname() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Vorname=?");
                setIndex++;
            }
            if (paramData.getTelefon() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Telefon=?");
                setIndex++;
            }
            if (paramData.getKurzwahl() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Kurzwahl=?");
                setIndex++;
            }
            if (paramData.getFax() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Fax=?");
                setIndex++;
            }
            if (paramData.getEmail() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Email=?");
                setIndex++;
            }
            if (paramData.getAnrede() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Anrede=?");
                setIndex++;
            }
            if (paramData.getBefugnis() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Befugnis=?");
                setIndex++;
            }
            if (paramData.getDigSig() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" DigSig=?");
                setIndex++;
            }
            // With no non-null field there is nothing to update. The method reports success
            // without preparing or running any statement.
            if (setIndex == 0) {
                return true;
            }
            strSqlBuffer.append(" WHERE MitarbeiterID=?");
            LOGGER.debug("SQL -> {}", strSqlBuffer.toString());
            st = connection.prepareStatement(strSqlBuffer.toString());

            // setIndex is reused as the 1-based JDBC parameter position. The second pass must test
            // the same fields in the same order as the first, or values would land on the wrong
            // placeholders. For example, with only Name and Email set, the SQL is "UPDATE
            // Mitarbeiter SET Name=?, Email=? WHERE MitarbeiterID=?", Name binds to 1 and Email to
            // 2.
            setIndex = 1;

            if (paramData.getMitarbeiterZeichen() != null) {
                st.setString(setIndex, paramData.getMitarbeiterZeichen());
                setIndex++;
            }
            if (paramData.getName() != null) {
                st.setString(setIndex, paramData.getName());
                setIndex++;
            }
            if (paramData.getVorname() != null) {
                st.setString(setIndex, paramData.getVorname());
                setIndex++;
            }
            if (paramData.getTelefon() != null) {
                st.setString(setIndex, paramData.getTelefon());
                setIndex++;
            }
            if (paramData.getKurzwahl() != null) {
                st.setString(setIndex, paramData.getKurzwahl());
                setIndex++;
            }
            if (paramData.getFax() != null) {
                st.setString(setIndex, paramData.getFax());
                setIndex++;
            }
            if (paramData.getEmail() != null) {
                st.setString(setIndex, paramData.getEmail());
                setIndex++;
            }
            if (paramData.getAnrede() != null) {
                st.setString(setIndex, paramData.getAnrede());
                setIndex++;
            }
            if (paramData.getBefugnis() != null) {
                st.setString(setIndex, paramData.getBefugnis());
                setIndex++;
            }
            if (paramData.getDigSig() != null) {
                st.setBytes(setIndex, paramData.getDigSig());
                setIndex++;
            }
            // After the loop setIndex points one past the last SET value, which is the WHERE
            // placeholder; in the two-field example above that is position 3.
            st.setLong(setIndex, paramData.getID());

            st.execute();
            st.close();
            st = null;
            return true;

        } catch (final SQLException e) {
            LOGGER.error("SQL-ERROR in updateMitarbeiterSelective: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Builds a SELECT over Mitarbeiter aliased as dbsatz, adding one condition for each usable
     * criterion, and adds a matching parameter consumer to the list. Returns an empty string when
     * no criterion applies, which findMitarbeiter treats as "nothing to search".
     */
    private static String createSearchSqlString(final Mitarbeiter searchCriteria,
                                                final List<SqlParameterConsumer> parameterConsumerList) {
        final StringBuilder whereExpression = new StringBuilder("");

        // Here a special construction depends of given search string
        int i = 0;
        // i counts placeholders added so far and is incremented before each bind, so the first
        // parameter gets position 1. The ID is used only when positive and is compared with
        // equality rather than LIKE.
        if (searchCriteria.getID() > 0) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.MitarbeiterID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
        }
        // Text criteria count only when neither null nor empty. Mitarbeiter_Zeichen is the one
        // text value passed to LIKE without going through CnmConvert.escapeQueryString.
        if (!StringUtils.isEmpty(searchCriteria.getMitarbeiterZeichen())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Mitarbeiter_Zeichen like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, searchCriteria.getMitarbeiterZeichen());
        }
        // This field and the following text fields are run through CnmConvert.escapeQueryString
        // before binding, then compared with LIKE.
        if (!StringUtils.isEmpty(searchCriteria.getName())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Name like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getVorname())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Vorname like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getVorname()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getTelefon())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Telefon like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getTelefon()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getKurzwahl())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Kurzwahl like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKurzwahl()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getFax())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Fax like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getFax()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getEmail())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Email like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getEmail()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getLogin())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Login like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getLogin()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getDomaene())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Domaene like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getDomaene()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getAnrede())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Anrede like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getAnrede()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getBefugnis())) {
            appendAndIfNecessary(whereExpression);

            whereExpression.append("dbsatz.Befugnis like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBefugnis()));
        }

        if (!StringUtils.isEmpty(searchCriteria.getGruppe())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Gruppe like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getGruppe()));

        }
        // No condition was appended, so an empty string is returned instead of a SELECT with a
        // bare WHERE.
        if (whereExpression.length() == 0) {
            return "";
        }

        // These 15 columns must stay in the order getDataArrayFromDB reads them by position.
        final String selectSqlPart = "SELECT dbsatz.MitarbeiterID,dbsatz.Mitarbeiter_Zeichen,dbsatz.Name,dbsatz.Vorname,"
                + "dbsatz.Telefon,dbsatz.Kurzwahl,dbsatz.Fax,dbsatz.Email,dbsatz.Login,dbsatz.Domaene,dbsatz.Anrede,"
                + "dbsatz.Befugnis,dbsatz.DigSig,dbsatz.aktiv,dbsatz.Gruppe FROM Mitarbeiter as dbsatz WHERE ";

        String toReturn = selectSqlPart + whereExpression.toString();
        // Reads the static flag set by findMitarbeiter; ORDER BY is appended after the whole WHERE
        // clause.
        if (sortSearchResult) {
            toReturn += " ORDER BY dbsatz.Name";
        }
        return toReturn;
    }

    /**
     * Runs the search SQL and maps every row into a new Mitarbeiter, returning an empty array when
     * nothing matches. Column positions are fixed, so the SQL must select the same 15 columns in
     * the same order as createSearchSqlString.
     */
    private static Mitarbeiter[] getDataArrayFromDB(final Connection connection, final String sql,
                                                    final List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
        final List<Mitarbeiter> data = new ArrayList<>();

        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);

            // The inherited helper prepares the SQL and applies the collected parameter consumers
            // to fill its placeholders.
            st = createPreparedStatement(connection, sql, parameterConsumerList);

            rs = st.executeQuery();

            Mitarbeiter dataset;
            int ii;
            // Each row gets its own object, unlike getMitarbeiter, which reuses a single object.
            while (rs.next()) {
                // ii is the 1-based column position. It is incremented before each read, so ID
                // comes from column 1 and Gruppe from column 15.
                ii = 0;
                dataset = new Mitarbeiter();
                // The ID increment sits inside the try, so ii has already reached 1 when a failed
                // read falls back to Long.MIN_VALUE, and the next column is still read from
                // position 2.
                try {
                    ii++;
                    dataset.setID(rs.getLong(ii));
                } catch (final Exception e) {
                    dataset.setID(Long.MIN_VALUE);
                }
                ii++;
                dataset.setMitarbeiterZeichen(rs.getString(ii));
                ii++;
                dataset.setName(rs.getString(ii));
                ii++;
                dataset.setVorname(rs.getString(ii));
                ii++;
                dataset.setTelefon(rs.getString(ii));
                ii++;
                dataset.setKurzwahl(rs.getString(ii));
                ii++;
                dataset.setFax(rs.getString(ii));
                ii++;
                dataset.setEmail(rs.getString(ii));
                ii++;
                dataset.setLogin(rs.getString(ii));
                ii++;
                dataset.setDomaene(rs.getString(ii));
                ii++;
                dataset.setAnrede(rs.getString(ii));
                ii++;
                dataset.setBefugnis(rs.getString(ii));
                ii++;
                dataset.setDigSig(rs.getBytes(ii));
                ii++;
                dataset.setAktiv(rs.getBoolean(ii));
                ii++;
                // As in getMitarbeiter, the group name has any level suffix removed and NULL is
                // stored as an empty string.
                dataset.setGruppe(checkGruppe(rs.getString(ii)));

                data.add(dataset);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;
        } catch (final SQLException e) {
            LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }

        // Converts the collected rows to an array; with no rows this is a zero-length array, never
        // null.
        return data.toArray(new Mitarbeiter[0]);
    }

    /**
     * Normalises a group name read from the database. Null becomes an empty string. A single
     * trailing "_L1", "_L2" or "_L3" is cut off, for example "Team_L3" becomes "Team" and "_L1"
     * becomes "". Any other value is returned unchanged.
     */
    private static String checkGruppe(final String value) {

        if (value == null) {
            return "";
        }
        // Only the last suffix is removed and only levels 1 to 3 are recognised, so "X_L1_L2"
        // becomes "X_L1" and "X_L4" stays as it is.
        if ((value.endsWith("_L1")) || (value.endsWith("_L2")) || (value.endsWith("_L3"))) {
            return value.substring(0, value.length() - 3);

        } else {
            return value;
        }
    }
}
