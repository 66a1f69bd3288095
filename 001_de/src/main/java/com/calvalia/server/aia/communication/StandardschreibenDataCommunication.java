/*
 * Maps rows of the Standardschreiben table to Standardschreiben objects and back using plain JDBC:
 * read one row by ID, insert through the insertStandardschreiben stored procedure, update all
 * columns or only the set ones, delete, search by criteria, list the distinct languages, and list
 * every row without its Inhalt. Every method is static and receives a Connection that the caller
 * owns; no method commits, rolls back or closes it. Each method prepares one statement and binds
 * parameters by position. It closes the statement and result set itself on success; on
 * SQLException it logs, closes them quietly and rethrows. Long.MIN_VALUE in ID and Wiedervorlage
 * means "no value": writers turn it into SQL NULL or leave the column out. A search runs
 * findStandardschreiben, then createSearchSqlString to build the WHERE clause and its parameter
 * consumers, then getDataArrayFromDB, which binds those consumers and reads the rows.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.Standardschreiben;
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
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DatenbankCommunication für Standardschreiben.<p>
 * This class is a convenience class and contains methods for executing standard SQL statements like
 * create, update, delete, get on the db table Standardschreiben. Additionally this class implements a method for the
 * retrieval of database records as array with specified constraints.<br>
 *
 *
 */
public class StandardschreibenDataCommunication extends AbstractDataCommunication {

    /**
     * The logger is keyed by the runtime lookup class, so the class name is not repeated as a
     * literal.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Make the constructor private so that this class cannot be instantiated.
     */
    private StandardschreibenDataCommunication() {

        // The private constructor leaves only the static methods to be used.
        super();

    }

    /**
     * Gets Standardschreiben with specified ID from DB-Server.
     * @param connection The connection to be used for communication with the database
     * @param oID the ID of the Standardschreiben to get from the Server
     * @return the Standardschreiben with data and ID
     * @throws SQLException thrown when SQL-Exception occurs
     */
    public static Standardschreiben getStandardschreiben(Connection connection, long oID) throws SQLException {

        // IDs of zero or below return null without touching the database, so callers must handle
        // null here.
        if (oID <= 0) {
            return null;
        }

        Standardschreiben ret = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            String strSql = "SELECT ID,Verzeichnis,Name,Dateiname,Inhalt,Sprache,Empfaenger,Wiedervorlage, "
                    + "AutomatischerStatuswechsel, Status, verwendungAlternativText, alternativText, AusschlussAbrechnungOhneWeitereKosten"
                    + " FROM Standardschreiben WHERE ID=?";

            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);
            rs = st.executeQuery();

            // The object is created before the loop, so an ID that matches no row yields an empty
            // Standardschreiben with default values rather than null. If several rows match, each
            // overwrites the previous one and the last row wins.
            ret = new Standardschreiben();
            while (rs.next()) {
                // The fallback applies only when getLong throws. An SQL NULL in a numeric column
                // reads as 0 through getLong, not as Long.MIN_VALUE.
                try {
                    ret.setID(rs.getLong(1));
                } catch (Exception ig) {
                    ret.setID(Long.MIN_VALUE);
                }
                ret.setVerzeichnis(rs.getString(2));
                ret.setName(rs.getString(3));
                ret.setDateiname(rs.getString(4));
                try {
                    ret.setInhalt(rs.getBytes(5));
                } catch (Exception ig) {
                    ret.setInhalt(null);
                }
                ret.setSprache(rs.getString(6));
                ret.setEmpfaenger(rs.getString(7));
                try {
                    ret.setWiedervorlage(rs.getLong(8));
                } catch (Exception ig) {
                    ret.setWiedervorlage(Long.MIN_VALUE);
                }
                ret.setAutomatischerStatuswechsel(rs.getBoolean(9));
                // wasNull must be checked right after getInt, because getInt returns 0 for SQL
                // NULL. Only that check keeps a stored 0 apart from a missing Status, which stays
                // null in the Integer field.
                int tempStatus = rs.getInt(10);
                if (rs.wasNull()) {
                    ret.setStatus(null);
                } else {
                    ret.setStatus(Integer.valueOf(tempStatus));
                }
                ret.setVerwendungAlternativText(rs.getBoolean(11));
                ret.setAlternativText(rs.getString(12));
                ret.setAusschlussAbrechnungOhneWeitereKosten(rs.getBoolean(13));
            }
            // The resources are closed here only on the success path. The catch block closes them
            // when an SQLException occurs before this point.
            rs.close();
            rs = null;
            st.close();
            st = null;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getStandardschreiben: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return ret;

    }

    /**
     * Creates a new Standardschreiben in DB-Server.
     * @param connection The connection to be used for communication with the database
     * @param paramData the Standardschreiben with data to be created in the Server
     * @return the ID of the Standardschreiben created
     * @throws SQLException thrown when SQL-Exception occurs
     */
    public static long createStandardschreiben(Connection connection, Standardschreiben paramData) throws SQLException {

        // A null argument returns the same Long.MIN_VALUE sentinel that signals a failed insert,
        // without calling the procedure.
        if (paramData == null) {
            return Long.MIN_VALUE;
        }

        CallableStatement proc = null;
        ResultSet rs = null;
        long retID = Long.MIN_VALUE;
        try {
            // The twelve placeholders are positional and must follow the procedure's parameter
            // order. No ID is passed; the procedure supplies the new ID and returns it as the
            // first column of a result set.
            proc = connection.prepareCall("{ call insertStandardschreiben( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");
            if (paramData.getVerzeichnis() != null) {
                proc.setString(1, paramData.getVerzeichnis());
                LOGGER.debug("proc.setString(1, '{}', Verzeichnis);", paramData.getVerzeichnis());
            } else {
                proc.setNull(1, Types.VARCHAR);
                LOGGER.debug("proc.setNull(1, Verzeichnis);");
            }
            if (paramData.getName() != null) {
                proc.setString(2, paramData.getName());
                LOGGER.debug("proc.setString(2, '{}', Name);", paramData.getName());
            } else {
                proc.setNull(2, Types.VARCHAR);
                LOGGER.debug("proc.setNull(2, Name);");
            }
            if (paramData.getDateiname() != null) {
                proc.setString(3, paramData.getDateiname());
                LOGGER.debug("proc.setString(3, '{}', Dateiname);", paramData.getDateiname());
            } else {
                proc.setNull(3, Types.VARCHAR);
                LOGGER.debug("proc.setNull(3, Dateiname);");
            }
            // A null Inhalt is bound as SQL NULL of type BINARY, so an insert without content
            // stores no bytes at all.
            if (paramData.getInhalt() != null) {
                proc.setBytes(4, paramData.getInhalt());
                LOGGER.debug("proc.setBlob(4, '{}', Inhalt);", paramData.getInhalt());
            } else {
                proc.setNull(4, Types.BINARY);
                LOGGER.debug("proc.setNull(4, Inhalt);");
            }
            if (paramData.getSprache() != null) {
                proc.setString(5, paramData.getSprache());
                LOGGER.debug("proc.setString(5, '{}', Sprache);", paramData.getSprache());
            } else {
                proc.setNull(5, Types.VARCHAR);
                LOGGER.debug("proc.setNull(5, Sprache);");
            }
            if (paramData.getEmpfaenger() != null) {
                proc.setString(6, paramData.getEmpfaenger());
                LOGGER.debug("proc.setString(6, '{}', Empfaenger);", paramData.getEmpfaenger());
            } else {
                proc.setNull(6, Types.VARCHAR);
                LOGGER.debug("proc.setNull(6, Empfaenger);");
            }
            // Only the sentinel Long.MIN_VALUE becomes NULL. Any other value, including 0 or a
            // negative number, is written as given.
            if (paramData.getWiedervorlage() != Long.MIN_VALUE) {
                proc.setLong(7, paramData.getWiedervorlage());
                LOGGER.debug("proc.setLong(7, '{}', Wiedervorlage);", Long.valueOf(paramData.getWiedervorlage()));
            } else {
                proc.setNull(7, Types.DECIMAL);
                LOGGER.debug("proc.setNull(7, Wiedervorlage);");
            }
            proc.setBoolean(8, paramData.isAutomatischerStatuswechsel());
            LOGGER.debug("proc.setBoolean(8, '{}', AutomatischerStatuswechsel);", paramData.isAutomatischerStatuswechsel());
            // Status is an Integer object, so null means "no status" and is bound as NULL.
            // Otherwise its int value is widened and bound with setLong.
            if (paramData.getStatus() == null) {
                proc.setNull(9, Types.DECIMAL);
                LOGGER.debug("proc.setNull(9, Status);");
            } else {
                proc.setLong(9, paramData.getStatus().intValue());
                LOGGER.debug("proc.setLong(9, '{}', Status);", paramData.getStatus());
            }

            // This flag is passed to the procedure as the byte 1 or 0 rather than through
            // setBoolean.
            proc.setByte(10, (byte)(paramData.isVerwendungAlternativText() ? 1 : 0));
            if (paramData.getAlternativText() == null) {
                proc.setNull(11, Types.VARCHAR);
                LOGGER.debug("proc.setNull(11, AlternativText);");
            } else {
                proc.setString(11, paramData.getAlternativText());
                LOGGER.debug("proc.setString(11, '{}', AlternativText);", paramData.getAlternativText());
            }
            proc.setBoolean(12, paramData.isAusschlussAbrechnungOhneWeitereKosten());
            LOGGER.debug("proc.setBoolean(12, '{}', AusschlussAbrechnungOhneWeitereKosten);", paramData.isAusschlussAbrechnungOhneWeitereKosten());

            // The procedure must return a result set, because executeQuery is used. If it returns
            // several rows, the ID from the last row is kept. If it returns none, retID stays
            // Long.MIN_VALUE and the caller receives the sentinel.
            rs = proc.executeQuery();
            while (rs.next()) {
                retID = rs.getLong(1);
            }
            rs.close();
            rs = null;
            proc.close();
            proc = null;

            LOGGER.debug("createStandardschreiben was successful with new ID: {}", Long.valueOf(retID));

        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in createStandardschreiben: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(proc);
            throw e;
        }

        return retID;

    }

    /**
     * Deletes Standardschreiben with specified ID in DB-Server.
     * @param connection The connection to be used for communication with the database
     * @param oID the ID of the Standardschreiben to delete
     * @return true or false indicating operation successful or not
     * @throws SQLException thrown when SQL-Exception occurs
     */
    public static boolean deleteStandardschreiben(Connection connection, long oID) throws SQLException {

        // The ID is not validated, and the update count is never read. The method therefore
        // returns true even when no row had this ID; a failure shows only as an SQLException.
        PreparedStatement st = null;
        try {
            String strSql = "DELETE FROM Standardschreiben WHERE ID=?";

            LOGGER.debug("deleteID ID= {}", Long.valueOf(oID));
            LOGGER.debug("deleteStandardschreiben Statement: {}", strSql);

            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);

            st.execute();

            st.close();
            st = null;

            LOGGER.debug("deleteStandardschreiben OK for ID {}", Long.valueOf(oID));

        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in deleteStandardschreiben: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return true;

    }

    /**
     * Updates Standardschreiben with given data in DB-Server.
     * @param connection The connection to be used for communication with the database
     * @param paramData the Standardschreiben with data to be persisted in the Server
     * @return true or false indicating operation successful or not
     * @throws SQLException thrown when SQL-Exception occurs
     */
    public static boolean updateStandardschreiben(Connection connection, Standardschreiben paramData) throws SQLException {

        // A null argument returns false before any statement is prepared.
        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
            // All twelve data columns are written. Any field that is null, or a Wiedervorlage of
            // Long.MIN_VALUE, overwrites the stored value with NULL. Use
            // updateStandardschreibenSelective to keep stored values for fields that are unset.
            String strSql = "UPDATE Standardschreiben SET Verzeichnis=?, Name=?, Dateiname=?, Inhalt=?, Sprache=?, Empfaenger=?, Wiedervorlage=?, "
                    + "AutomatischerStatuswechsel=?, Status=?, verwendungAlternativText=?, alternativText=?, AusschlussAbrechnungOhneWeitereKosten=?  WHERE ID=?";

            st = connection.prepareStatement(strSql);
            if (paramData.getVerzeichnis() != null) {
                st.setString(1, paramData.getVerzeichnis());
                LOGGER.debug("st.setString(1, '{}', Verzeichnis);", paramData.getVerzeichnis());
            } else {
                st.setNull(1, Types.VARCHAR);
                LOGGER.debug("st.setNull(1, Verzeichnis);");
            }
            if (paramData.getName() != null) {
                st.setString(2, paramData.getName());
                LOGGER.debug("st.setString(2, '{}', Name);", paramData.getName());
            } else {
                st.setNull(2, Types.VARCHAR);
                LOGGER.debug("st.setNull(2, Name);");
            }
            if (paramData.getDateiname() != null) {
                st.setString(3, paramData.getDateiname());
                LOGGER.debug("st.setString(3, '{}', Dateiname);", paramData.getDateiname());
            } else {
                st.setNull(3, Types.VARCHAR);
                LOGGER.debug("st.setNull(3, Dateiname);");
            }
            if (paramData.getInhalt() != null) {
                st.setBytes(4, paramData.getInhalt());
                LOGGER.debug("st.setBlob(4, '{}', Inhalt);", paramData.getInhalt());
            } else {
                st.setNull(4, Types.BINARY);
                LOGGER.debug("st.setNull(4, Inhalt);");
            }
            if (paramData.getSprache() != null) {
                st.setString(5, paramData.getSprache());
                LOGGER.debug("st.setString(5, '{}', Sprache);", paramData.getSprache());
            } else {
                st.setNull(5, Types.VARCHAR);
                LOGGER.debug("st.setNull(5, Sprache);");
            }
            if (paramData.getEmpfaenger() != null) {
                st.setString(6, paramData.getEmpfaenger());
                LOGGER.debug("st.setString(6, '{}', Empfaenger);", paramData.getEmpfaenger());
            } else {
                st.setNull(6, Types.VARCHAR);
                LOGGER.debug("st.setNull(6, Empfaenger);");
            }
            if (paramData.getWiedervorlage() != Long.MIN_VALUE) {
                st.setLong(7, paramData.getWiedervorlage());
                LOGGER.debug("st.setLong(7, '{}', Wiedervorlage);", Long.valueOf(paramData.getWiedervorlage()));
            } else {
                st.setNull(7, Types.DECIMAL);
                LOGGER.debug("st.setNull(7, Wiedervorlage);");
            }
            st.setBoolean(8, paramData.isAutomatischerStatuswechsel());
            LOGGER.debug("st.setBoolean(8, '{}', AutomatischerStatuswechsel);", paramData.isAutomatischerStatuswechsel());
            if (paramData.getStatus() == null) {
                st.setNull(9, Types.DECIMAL);
                LOGGER.debug("st.setNull(9, Status);");
            } else {
                st.setLong(9, paramData.getStatus().intValue());
                LOGGER.debug("st.setLong(9, '{}', Status);", paramData.getStatus());
            }

            // Unlike the insert, the update binds this flag with setBoolean.
            st.setBoolean(10, paramData.isVerwendungAlternativText());
            if (paramData.getAlternativText() == null) {
                // A missing alternativText is bound as NULL of type CHAR here, while the insert
                // uses VARCHAR.
                st.setNull(11, Types.CHAR);
                LOGGER.debug("st.setNull(11, AlternativText);");
            } else {
                st.setString(11, paramData.getAlternativText());
                LOGGER.debug("st.setString(11, '{}', AlternativText);", paramData.getAlternativText());
            }
            st.setBoolean(12, paramData.isAusschlussAbrechnungOhneWeitereKosten());
            // The WHERE clause uses the ID carried in paramData. If that ID matches no row,
            // nothing changes and the method still returns true.
            st.setLong(13, paramData.getID());

            LOGGER.debug("updateStandardschreiben ID= {}", Long.valueOf(paramData.getID()));
            LOGGER.debug("SQL-statement in updateStandardschreiben: {}", strSql);

            st.execute();

            st.close();
            st = null;

            LOGGER.debug("updateStandardschreiben OK for {}", Long.valueOf(paramData.getID()));

        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateStandardschreiben: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return true;

    }

    /**
     * Updates Standardschreiben with set values in DB-Server.
     * This means that no "NULL" values are transferred to database in every case.
     * @param connection The connection to be used for communication with the database
     * @param paramData the Standardschreiben with data to be persisted in the Server
     * @return indicating operation successful or not
     * @throws SQLException thrown when SQL-Exception occurs
     */
    public static boolean updateStandardschreibenSelective(Connection connection, Standardschreiben paramData) throws SQLException {

        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
            // The SET list holds only the columns whose values are present. The three boolean
            // columns are always included, because a primitive boolean has no unset state.
            StringBuilder strSqlBuffer = new StringBuilder("UPDATE Standardschreiben SET");

            // setIndex counts the columns appended so far, so a comma goes before every column
            // except the first. For example, with only Name and Status set, the SQL becomes "
            // Name=?, AutomatischerStatuswechsel=?, Status=?, verwendungAlternativText=?,
            // AusschlussAbrechnungOhneWeitereKosten=? WHERE ID=?".
            int setIndex = 0;
            if (paramData.getVerzeichnis() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Verzeichnis=?");
                setIndex++;
            }
            if (paramData.getName() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Name=?");
                setIndex++;
            }
            if (paramData.getDateiname() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Dateiname=?");
                setIndex++;
            }
            if (paramData.getInhalt() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Inhalt=?");
                setIndex++;
            }
            if (paramData.getSprache() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Sprache=?");
                setIndex++;
            }
            if (paramData.getEmpfaenger() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Empfaenger=?");
                setIndex++;
            }
            // As in the full update, Long.MIN_VALUE marks Wiedervorlage as unset, so the stored
            // value is kept.
            if (paramData.getWiedervorlage() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Wiedervorlage=?");
                setIndex++;
            }

            // AutomatischerStatuswechsel is appended unconditionally, so from here on at least one
            // column precedes each later one.
            if (setIndex > 0) {
                strSqlBuffer.append(",");
            }
            strSqlBuffer.append(" AutomatischerStatuswechsel=?");
            setIndex++;
            if (paramData.getStatus() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Status=?");
                setIndex++;
            }

            if (setIndex > 0) {
                strSqlBuffer.append(",");
            }
            strSqlBuffer.append(" verwendungAlternativText=?");
            setIndex++;
            if (paramData.getAlternativText() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" AlternativText=?");
                setIndex++;
            }

            if (setIndex > 0) {
                strSqlBuffer.append(",");
            }
            strSqlBuffer.append(" AusschlussAbrechnungOhneWeitereKosten=?");
            if (++setIndex == 0) {
                return true;
            }

            // The ID condition is appended after the last SET column, so it always takes the final
            // placeholder.
            strSqlBuffer.append(" WHERE ID=?");

            st = connection.prepareStatement(strSqlBuffer.toString());
            // The second pass must test the same conditions in the same order as the first;
            // otherwise values land on the wrong placeholders. It restarts at 1 because JDBC
            // parameter indexes are 1-based. In the Name and Status example, Name binds to 1,
            // AutomatischerStatuswechsel to 2, Status to 3, verwendungAlternativText to 4 and
            // AusschlussAbrechnungOhneWeitereKosten to 5.
            setIndex = 1;
            if (paramData.getVerzeichnis() != null) {
                st.setString(setIndex, paramData.getVerzeichnis());
                setIndex++;
            }
            if (paramData.getName() != null) {
                st.setString(setIndex, paramData.getName());
                setIndex++;
            }
            if (paramData.getDateiname() != null) {
                st.setString(setIndex, paramData.getDateiname());
                setIndex++;
            }
            if (paramData.getInhalt() != null) {
                st.setBytes(setIndex, paramData.getInhalt());
                setIndex++;
            }
            if (paramData.getSprache() != null) {
                st.setString(setIndex, paramData.getSprache());
                setIndex++;
            }
            if (paramData.getEmpfaenger() != null) {
                st.setString(setIndex, paramData.getEmpfaenger());
                setIndex++;
            }
            if (paramData.getWiedervorlage() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getWiedervorlage());
                setIndex++;
            }

            st.setBoolean(setIndex, paramData.isAutomatischerStatuswechsel());
            setIndex++;
            if (paramData.getStatus() != null) {
                st.setLong(setIndex, paramData.getStatus().intValue());
                setIndex++;
            }
            st.setBoolean(setIndex, paramData.isVerwendungAlternativText());
            setIndex++;
            if (paramData.getAlternativText() != null) {
                st.setString(setIndex, paramData.getAlternativText());
                setIndex++;
            }
            st.setBoolean(setIndex, paramData.isAusschlussAbrechnungOhneWeitereKosten());
            setIndex++;

            // After the SET values, setIndex equals the number of SET columns plus one. In the
            // example it is 6, the position of the ID placeholder.
            st.setLong(setIndex, paramData.getID());

            st.execute();

            st.close();
            st = null;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateStandardschreibenSelective: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return true;

    }

    /**
     * Finds Standardschreiben with given search data from DB-Server and returns found records as array.
     * @param connection The connection to be used for communication with the database
     * @param searchCriteria the Standardschreiben which delivers criteria for search
     * @return array of Standardschreiben with found Standardschreiben records
     * @throws SQLException thrown when SQL-Exception occurs
     */
    public static Standardschreiben[] findStandardschreiben(Connection connection, Standardschreiben searchCriteria) throws SQLException {

        // A null criteria object returns an empty array rather than null, so callers can iterate
        // without a null check.
        if (searchCriteria == null) {
            return new Standardschreiben[0];
        }

        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
        // createSearchSqlString fills parameterConsumerList as a side effect. Its returned string
        // and the list belong together and must be passed on as a pair.
        String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
        // An empty string means no criterion was set. The search then returns an empty array
        // instead of every row.
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Standardschreiben[0];
        }

        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);

    }

    /**
     * Creates SQL statement for searching Standardschreiben with specified criteria from DB-Server.<br>
     * @param searchCriteria the Standardschreiben which delivers criteria for search
     * @param parameterConsumerList list of SqlParameterConsumer to add in consistent way
     * @return returns the sql string for building the PrepareStatement.
     */
    private static String createSearchSqlString(Standardschreiben searchCriteria, List<SqlParameterConsumer> parameterConsumerList) {

        // i holds the 1-based placeholder position handed to each consumer, so the n-th condition
        // appended is bound to parameter n.
        StringBuilder whereExpression = new StringBuilder("");
        int i = 0;
        // The ID and Wiedervorlage count as criteria only when greater than zero, and the strings
        // only when non-empty. Inhalt, Status and the three boolean columns are never used to
        // filter.
        if (searchCriteria.getID() > 0) {
            // appendAndIfNecessary, from the parent class, is called before every condition,
            // including the first.
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.ID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
        }
        // Text criteria are passed through CnmConvert.escapeQueryString and compared with LIKE
        // rather than equality.
        if (!StringUtils.isEmpty(searchCriteria.getVerzeichnis())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Verzeichnis like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getVerzeichnis()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getName())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Name like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getDateiname())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Dateiname like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getDateiname()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getSprache())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Sprache like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getSprache()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getEmpfaenger())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Empfaenger like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getEmpfaenger()));
        }
        if (searchCriteria.getWiedervorlage() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Wiedervorlage=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getWiedervorlage());
        }

        // An empty WHERE clause tells findStandardschreiben that there is nothing to search for.
        if (whereExpression.length() == 0) {
            return "";
        }

        // The column order here must match the sequence of reads in getDataArrayFromDB.
        String selectSqlPart = "SELECT dbsatz.ID,dbsatz.Verzeichnis,dbsatz.Name,dbsatz.Dateiname,dbsatz.Inhalt,dbsatz.Sprache,dbsatz.Empfaenger,dbsatz.Wiedervorlage,dbsatz.AutomatischerStatuswechsel,dbsatz.Status,dbsatz.VerwendungAlternativText,dbsatz.AlternativText,dbsatz.AusschlussAbrechnungOhneWeitereKosten FROM Standardschreiben as dbsatz WHERE ";

        // For example, with Name and Wiedervorlage 5 as criteria, the result holds two conditions,
        // "dbsatz.Name like ?" with parameter 1 and "dbsatz.Wiedervorlage=?" with parameter 2
        // bound to 5, joined by appendAndIfNecessary.
        return selectSqlPart + whereExpression.toString();

    }

    /**
     * Executes Search-Statement on Server.
     * @param connection The connection to be used for communication with the database
     * @param sql the sql string
     * @param parameterConsumerList list of SqlParameterConsumer for building PreparedStatement
     * @return array of Standardschreiben with retrieved data
     * @throws SQLException thrown when SQL-Exception occurs
     */
    private static Standardschreiben[] getDataArrayFromDB(Connection connection, String sql, List<SqlParameterConsumer> parameterConsumerList) throws SQLException {

        List<Standardschreiben> data = new ArrayList<>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
            // createPreparedStatement, from the parent class, prepares the SQL and applies the
            // collected parameter consumers to it.
            st = createPreparedStatement(connection, sql, parameterConsumerList);
            rs = st.executeQuery();

            while (rs.next()) {
                // ii is incremented before each read, so the reads follow the SELECT order from 1
                // to 13. Adding a column means changing the SELECT list and this sequence
                // together.
                int ii = 0;
                Standardschreiben dataset = new Standardschreiben();
                try {
                    dataset.setID(rs.getLong(++ii));
                } catch (Exception e) {
                    dataset.setID(Long.MIN_VALUE);
                }
                dataset.setVerzeichnis(rs.getString(++ii));
                dataset.setName(rs.getString(++ii));
                dataset.setDateiname(rs.getString(++ii));
                // Inhalt is read without a fallback here, unlike in getStandardschreiben, so a
                // failure in getBytes propagates.
                dataset.setInhalt(rs.getBytes(++ii));
                dataset.setSprache(rs.getString(++ii));
                dataset.setEmpfaenger(rs.getString(++ii));
                try {
                    dataset.setWiedervorlage(rs.getLong(++ii));
                } catch (Exception e) {
                    dataset.setWiedervorlage(Long.MIN_VALUE);
                }
                dataset.setAutomatischerStatuswechsel(rs.getBoolean(++ii));
                try {
                    // An SQL NULL Status becomes null, while an exception during the read becomes
                    // Integer.MIN_VALUE. That differs from getStandardschreiben, which has no
                    // fallback for Status.
                    int tempStatus = rs.getInt(++ii);
                    dataset.setStatus(rs.wasNull() ? null : Integer.valueOf(tempStatus));
                } catch (Exception e) {
                    dataset.setStatus(Integer.MIN_VALUE);
                }
                dataset.setVerwendungAlternativText(rs.getBoolean(++ii));
                dataset.setAlternativText((rs.getString(++ii)));
                dataset.setAusschlussAbrechnungOhneWeitereKosten((rs.getBoolean(++ii)));

                data.add(dataset);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }

        // With no matching rows, the result is an empty array, never null.
        return data.toArray(new Standardschreiben[0]);

    }

    /**
     * Gets Array of distinct Languages in Standardschreiben from DB.
     * @param connection The connection to be used for communication with the database
     * @return the Array of distinct Languages values
     * @throws SQLException thrown when SQL-Exception occurs
     */
    public static String[] getStandardschreibenSprachen(Connection connection) throws SQLException {

        String[] retArr = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // DISTINCT returns each Sprache value once, with no ORDER BY, so the order is up to
            // the database. A NULL Sprache appears as a null element in the array.
            String strSql = "SELECT DISTINCT Sprache FROM Standardschreiben";

            st = connection.prepareStatement(strSql);
            rs = st.executeQuery();
            // The Vector is local to this call and serves only to collect the rows before the
            // conversion to an array.
            Vector<String> retvec = new Vector<>();
            while (rs.next()) {
                String preStr = rs.getString(1);
                retvec.addElement(preStr);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;
            // retArr is assigned only after a complete read, so a normal return never yields null.
            retArr = retvec.toArray(new String[0]);
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getStandardschreibenArray: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return retArr;

    }

    /**
     * Gets Array of empty (without inhalt) Standardschreiben from DB.
     * @param connection The connection to be used for communication with the database
     * @return the Array with Standardschreiben without inhalt data and with ID
     * @throws SQLException thrown when SQL-Exception occurs
     */
    public static Standardschreiben[] getEmptyStandardschreibenArray(Connection connection) throws SQLException {

        Standardschreiben[] retArr = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // Every row is selected with no WHERE clause, and Inhalt is left out. The column order
            // differs from the other queries: Dateiname comes seventh, after Wiedervorlage, so the
            // index-based reads below depend on this exact list.
            String strSql = "SELECT dbsatz.ID,dbsatz.Verzeichnis,dbsatz.Name,dbsatz.Sprache,dbsatz.Empfaenger,dbsatz.Wiedervorlage,dbsatz.Dateiname, "
                    + " dbsatz.AutomatischerStatuswechsel , dbsatz.status, dbsatz.verwendungAlternativText , dbsatz.alternativText, dbsatz.AusschlussAbrechnungOhneWeitereKosten"
                    + " FROM Standardschreiben as dbsatz";

            LOGGER.debug("SQL-Statement in getStandardschreibenArray: {}", strSql);

            st = connection.prepareStatement(strSql);
            rs = st.executeQuery();

            Vector<Standardschreiben> retvec = new Vector<>();
            while (rs.next()) {
                Standardschreiben ret = new Standardschreiben();

                try {
                    ret.setID(rs.getLong(1));
                } catch (Exception ig) {
                    ret.setID(Long.MIN_VALUE);
                }
                ret.setVerzeichnis(rs.getString(2));
                ret.setName(rs.getString(3));
                // Inhalt is set to null explicitly, because it was not selected. Callers load
                // content through getStandardschreiben when they need it.
                ret.setInhalt(null);
                ret.setSprache(rs.getString(4));
                ret.setEmpfaenger(rs.getString(5));
                try {
                    ret.setWiedervorlage(rs.getLong(6));
                } catch (Exception ig) {
                    ret.setWiedervorlage(Long.MIN_VALUE);
                }
                // Dateiname is read from column 7, matching its position in this SELECT rather
                // than in the other queries.
                ret.setDateiname(rs.getString(7));
                ret.setAutomatischerStatuswechsel(rs.getBoolean(8));
                // As in getStandardschreiben, wasNull keeps an SQL NULL Status apart from a stored
                // 0.
                int tempStatus = rs.getInt(9);
                if (rs.wasNull()) {
                    ret.setStatus(null);
                } else {
                    ret.setStatus(Integer.valueOf(tempStatus));
                }
                ret.setVerwendungAlternativText(rs.getBoolean(10));
                ret.setAlternativText(rs.getString(11));
                ret.setAusschlussAbrechnungOhneWeitereKosten(rs.getBoolean(12));

                retvec.addElement(ret);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;

            // With an empty table, the result is an empty array; the method returns null only if
            // the conversion is never reached, which an SQLException prevents by rethrowing.
            retArr = retvec.toArray(new Standardschreiben[0]);
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getEmptyStandardschreibenArray: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return retArr;

    }

}
