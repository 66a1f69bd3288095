package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.KonditionsStaffel;
import com.calvalia.server.aia.system.helper.DbUtils;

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
 * Holds only static methods; the private constructor below keeps it from being instantiated.
 */
public class KonditionsStaffelDataCommunication extends AbstractDataCommunication {

  private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  private KonditionsStaffelDataCommunication() {
  }

  /**
   * Search a object with a specific id.
   * 
   * @param connection Database connection
   * @param oID Object ID
   * @return KonditionsStaffel
   * @throws SQLException on read error
   */
  public static KonditionsStaffel getKonditionsStaffel(final Connection connection, long oID)
      throws SQLException {
    // Ids of zero or below are never stored rows, so no query is run and null is returned.
    if (oID <= 0) {
      return null;
    }

    KonditionsStaffel ret = null;
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      String strSql = "SELECT KonditionsStaffelID,KonditionsGruppeID,Betrag_ab,Wert FROM KonditionsStaffel WHERE "
          + "KonditionsStaffelID=?";
      st = connection.prepareStatement(strSql);
      st.setLong(1, oID);
      rs = st.executeQuery();
      // The object is created before any row is read, so an unknown id yields an empty
      // KonditionsStaffel, not null. If several rows match, the last one wins.
      ret = new KonditionsStaffel();
      while (rs.next()) {
        try {
          ret.setID(rs.getLong(1));
        } catch (Exception ig) {
          ret.setID(Long.MIN_VALUE);
        }
        try {
          ret.setKonditionsGruppeID(rs.getLong(2));
        } catch (Exception ig) {
          ret.setKonditionsGruppeID(Long.MIN_VALUE);
        }
        try {
          ret.setBetrag_ab(Double.valueOf(rs.getDouble(3)));
        } catch (Exception ig) {
          ret.setBetrag_ab(null);
        }
        try {
          ret.setWert(Double.valueOf(rs.getDouble(4)));
        } catch (Exception ig) {
          ret.setWert(null);
        }
      }
      // On success the resources are closed here and set to null. On SQLException the catch block
      // closes them quietly and rethrows the error to the caller.
      rs.close();
      rs = null;
      st.close();
      st = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in getKonditionsStaffel: " + e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(st);

      throw e;
    }
    return ret;
  }

  /**
   * Update the list of KonditionsStaffel entries of a KonditionsGruppe. <br>
   * <br>
   * This method compares the existing list with the provided set of data.It
   * creates new entry in the database if there is no identifier given and
   * updates the entry when the identifier is there.<br>
   * <br>
   * All unused entries are deleted from the database.
   * 
   * @param connection Database connection
   * @param paramArray KonditionsStaffel array
   * @param konditionsGruppeID the KonditionsGruppe the entries belong to
   * @return count of changes or Long.MIN_VALUE if no KonditionsGruppe is given
   * @throws SQLException on read error
   */
  public static long updateKonditionsStaffelArray(final Connection connection,
      final KonditionsStaffel[] paramArray, final Long konditionsGruppeID)
      throws SQLException {
    // Long.MIN_VALUE tells the caller that no group was given. In this case nothing is read,
    // written or deleted.
    if (konditionsGruppeID == null) {
      return Long.MIN_VALUE;
    }
    KonditionsStaffel paramData = null;
    long ret = 0;

    KonditionsStaffel searchParam = new KonditionsStaffel();

    searchParam.setKonditionsGruppeID(konditionsGruppeID);
    // These are the rows currently stored for the group. Any of them still left with a positive ID
    // after the loop below gets deleted.
    KonditionsStaffel[] oldArray = findKonditionsStaffel(connection, searchParam);

    if (paramArray != null) {
      for (int findex = 0; findex < paramArray.length; findex++) {
        if (KonditionsStaffel.isNotNull(paramArray[findex])) {
          // check if the variable is to use or to forget
          long used_id = paramArray[findex].getID();
          // An id of zero or below, or an id not found among the group's current rows, leaves this
          // at -1. The entry is then inserted as a new row, not updated.
          long to_use_id = -1;
          if (used_id > 0) {
            for (int foindex = 0; foindex < oldArray.length; foindex++) {
              if (used_id == oldArray[foindex].getID()) {
                to_use_id = used_id;
                // mark the entry as still used so it is not deleted at the end
                oldArray[foindex].setID(-1);
              }
            }
          }
          // use this metric for the right ID
          paramArray[findex].setKonditionsGruppeID(konditionsGruppeID);
          if (to_use_id > 0) {
            updateKonditionsStaffel(connection, paramArray[findex]);
            ret++;
          } else {
            createKonditionsStaffel(connection, paramArray[findex]);
            ret++;
          }
        }
      }
    }

    // Delete the unused entries
    for (int foindex = 0; foindex < oldArray.length; foindex++) {
      if (oldArray[foindex].getID() > 0) {
        deleteKonditionsStaffel(connection, oldArray[foindex].getID());
        ret++;
      }
    }
    return ret;
  }

  /**
   * Creates the one entry for a KonditionsStaffel.
   * 
   * @param connection Database connection
   * @param paramData New dataset
   * @return ID of the created object
   * @throws SQLException SQL Error
   */
  public static long createKonditionsStaffel(final Connection connection,
      final KonditionsStaffel paramData) throws SQLException {
    // Long.MIN_VALUE is returned in place of an ID when there is nothing to insert.
    if (paramData == null) {
      return Long.MIN_VALUE;
    }
    CallableStatement proc = null;
    ResultSet rs = null;
    long retID = Long.MIN_VALUE;

    try {
      proc = connection.prepareCall("{ call insertKonditionsStaffel( ?, ?, ? ) }");

      // prepare the sql statement with parameters !
      if (paramData.getKonditionsGruppeID() != Long.MIN_VALUE) {
        proc.setLong(1, paramData.getKonditionsGruppeID());
        LOGGER.debug("proc.setLong(1, '" + paramData.getKonditionsGruppeID() + "', KonditionsGruppeID);");
      } else {
        proc.setNull(1, java.sql.Types.DECIMAL);
        LOGGER.debug("proc.setNull(1, KonditionsGruppeID);");
      }
      if (paramData.getBetrag_ab() != null) {
        proc.setDouble(2, paramData.getBetrag_ab().doubleValue());
        LOGGER.debug("proc.setDouble(2, '" + paramData.getBetrag_ab() + "', Betrag_ab);");
      } else {
        proc.setNull(2, java.sql.Types.DECIMAL);
        LOGGER.debug("proc.setNull(2, Betrag_ab);");
      }
      if (paramData.getWert() != null) {
        proc.setDouble(3, paramData.getWert().doubleValue());
        LOGGER.debug("proc.setDouble(3, '" + paramData.getWert() + "', Wert);");
      } else {
        proc.setNull(3, java.sql.Types.DECIMAL);
        LOGGER.debug("proc.setNull(3, Wert);");
      }
      // The procedure hands back the new key as a result set. If it yields several rows, the first
      // column of the last row is taken.
      rs = proc.executeQuery(); // !!!execute() has *NO* return value like
      // ResultSet !!!
      while (rs.next()) {
        retID = rs.getLong(1);
      }
      rs.close();
      rs = null;
      proc.close();
      proc = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in createKonditionsStaffel: " + e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(proc);
      throw e;
    }

    LOGGER.debug("createKonditionsStaffel was successful with new ID: " + retID);
    return retID;
  }

  /**
   * Delete the KonditionsStaffel Permanent from the database.
   * 
   * @param connection database connection
   * @param oID KonditionsStaffel to delete
   * @return true on OK
   * @throws SQLException SQL error
   */
  public static boolean deleteKonditionsStaffel(final Connection connection, long oID)
      throws SQLException {
    PreparedStatement st = null;

    try {
      String strSql = "DELETE FROM KonditionsStaffel WHERE KonditionsStaffelID=?";
      LOGGER.debug("deleteKonditionsStaffelID ID= " + oID);
      LOGGER.debug("deleteKonditionsStaffel Statement: " + strSql);
      st = connection.prepareStatement(strSql);
      st.setLong(1, oID);
      // The method returns true even when no row had that id.
      st.execute();
      st.close();
      st = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in deleteKonditionsStaffel: " + e.getMessage(), e);
      DbUtils.closeQuietly(st);

      throw e;
    }

    LOGGER.debug("deleteKonditionsStaffel OK for " + oID);
    return true;
  }

  /**
   * Update a KonditionsStaffel FULL but not Partial with the default value.
   * 
   * @param connection Database connection
   * @param paramData KonditionsStaffel
   * @return true on OK
   * @throws SQLException SQL error
   */
  public static boolean updateKonditionsStaffel(final Connection connection,
      final KonditionsStaffel paramData) throws SQLException {
    PreparedStatement st = null;

    // Every column is written. Null values and a Long.MIN_VALUE group id become SQL NULL, so this
    // can clear stored values, unlike updateKonditionsStaffelSelective.
    if (paramData == null) {
      return false;
    }

    try {
      String strSql = "UPDATE KonditionsStaffel SET KonditionsGruppeID=?, Betrag_ab=?, Wert=? WHERE "
          + "KonditionsStaffelID=?";
      st = connection.prepareStatement(strSql);
      if (paramData.getKonditionsGruppeID() != Long.MIN_VALUE) {
        st.setLong(1, paramData.getKonditionsGruppeID());
        LOGGER.debug("st.setLong(1, '" + paramData.getKonditionsGruppeID() + "', KonditionsGruppeID);");
      } else {
        st.setNull(1, java.sql.Types.DECIMAL);
        LOGGER.debug("st.setNull(1, KonditionsGruppeID);");
      }
      if (paramData.getBetrag_ab() != null) {
        st.setDouble(2, paramData.getBetrag_ab());
        LOGGER.debug("st.setDouble(2, '" + paramData.getBetrag_ab() + "', Betrag_ab);");
      } else {
        st.setNull(2, java.sql.Types.DECIMAL);
        LOGGER.debug("st.setNull(2, Betrag_ab);");
      }
      if (paramData.getWert() != null) {
        st.setDouble(3, paramData.getWert());
        LOGGER.debug("st.setDouble(3, '" + paramData.getWert() + "', Wert);");
      } else {
        st.setNull(3, java.sql.Types.DECIMAL);
        LOGGER.debug("st.setNull(3, Wert);");
      }
      // The row is matched by its ID. If the ID matches no row, nothing changes and the method
      // still returns true.
      st.setLong(4, paramData.getID());
      LOGGER.debug("updateKonditionsStaffel ID= " + paramData.getID());
      LOGGER.debug("SQL-statement in updateKonditionsStaffel: " + strSql);
      st.execute();
      st.close();
      st = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in updateKonditionsStaffel: " + e.getMessage(), e);
      DbUtils.closeQuietly(st);
      throw e;
    }
    LOGGER.debug("updateKonditionsStaffel OK for " + paramData.getID());
    return true;
  }

  /**
   * Update a KonditionsStaffel with only a partially filled entry.
   * 
   * @param connection Database connection
   * @param paramData KonditionsStaffel
   * @return true on OK
   * @throws SQLException SQL error
   */
  public static boolean updateKonditionsStaffelSelective(final Connection connection,
      final KonditionsStaffel paramData) throws SQLException {
    PreparedStatement st = null;

    if (paramData == null) {
      return false;
    }

    try {
      StringBuilder strSqlBuffer = new StringBuilder("UPDATE KonditionsStaffel SET");
      // Counts the columns added so far, so that a comma is put only between assignments.
      int setIndex = 0;

      if (paramData.getKonditionsGruppeID() != Long.MIN_VALUE) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" KonditionsGruppeID=?");
        setIndex++;
      }
      if (paramData.getBetrag_ab() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" Betrag_ab=?");
        setIndex++;
      }
      if (paramData.getWert() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" Wert=?");
        setIndex++;
      }
      // With no field set there is nothing to update. The method returns at once without touching
      // the database.
      if (setIndex == 0) {
        return true;
      }
      strSqlBuffer.append(" WHERE KonditionsStaffelID=?");

      st = connection.prepareStatement(strSqlBuffer.toString());

      // Placeholders are numbered in the same order the columns were added above, with the ID
      // last. Example: only Wert set gives "SET Wert=? WHERE KonditionsStaffelID=?", so Wert is 1
      // and ID is 2.
      setIndex = 1;

      if (paramData.getKonditionsGruppeID() != Long.MIN_VALUE) {
        st.setLong(setIndex, paramData.getKonditionsGruppeID());
        setIndex++;
      }
      if (paramData.getBetrag_ab() != null) {
        st.setDouble(setIndex, paramData.getBetrag_ab());
        setIndex++;
      }
      if (paramData.getWert() != null) {
        st.setDouble(setIndex, paramData.getWert());
        setIndex++;
      }
      st.setLong(setIndex, paramData.getID());
      st.execute();
      st.close();
      st = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in updateKonditionsStaffelSelective: " + e.getMessage(), e);
      DbUtils.closeQuietly(st);
      throw e;
    }
    return true;
  }

  /**
   * Find KonditionsStaffel by a searchCritera. A searchCritera has more or
   * equal than one filled parameter. So all with given criterias will be found.
   * 
   * @param connection Database connection
   * @param searchCriteria KonditionsStaffel with criterias
   * @return KonditionsStaffelArray with a list af found entries
   * @throws SQLException SQL Error
   */
  public static KonditionsStaffel[] findKonditionsStaffel(final Connection connection,
      final KonditionsStaffel searchCriteria) throws SQLException {
    // A null criteria object and a criteria object with no usable field both give null, not an
    // empty array.
    if (searchCriteria == null) {
      return null;
    }

    List<SqlParameterConsumer> parameterConsumerList = new ArrayList<SqlParameterConsumer>();

    String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);

    if (StringUtils.isEmpty(sqlExpression)) {
      return null;
    }
    return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
  }

  /**
   * Create the basic SQL string for the search.
   * 
   * @param searchCriteria KonditionsStaffelCriteria
   * @param parameterConsumerList List of parameter consumer
   * @return SQL Expression string
   */
  private static String createSearchSqlString(final KonditionsStaffel searchCriteria,
      final List<SqlParameterConsumer> parameterConsumerList) {
    // Holds the 1-based position of the next placeholder, so each parameter consumer binds to the
    // "?" added just before it.
    int i = 0;

    StringBuilder whereExpression = new StringBuilder("");

    // Ids only filter when positive. Doubles only filter when zero or above, so negative amounts
    // are left out of the search. The conditions are joined with AND.
    if (searchCriteria.getID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.KonditionsStaffelID=?");
      i++;
      appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
    }
    if (searchCriteria.getKonditionsGruppeID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.KonditionsGruppeID=?");
      i++;
      appendLongParameter(parameterConsumerList, i, searchCriteria.getKonditionsGruppeID());
    }
    if ((searchCriteria.getBetrag_ab() != null) && (searchCriteria.getBetrag_ab() >= 0.0d)) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Betrag_ab=?");
      i++;
      appendDoubleParameter(parameterConsumerList, i, searchCriteria.getBetrag_ab());
    }
    if ((searchCriteria.getWert() != null) && (searchCriteria.getWert() >= 0)) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Wert=?");
      i++;
      appendDoubleParameter(parameterConsumerList, i, searchCriteria.getWert());
    }

    // An empty condition list would produce a WHERE with nothing after it. The empty string is
    // returned in that case, and findKonditionsStaffel turns it into null.
    if (whereExpression.length() == 0) {
      return StringUtils.EMPTY;
    }

    String selectSqlPart = "SELECT dbsatz.KonditionsStaffelID,dbsatz.KonditionsGruppeID,dbsatz.Betrag_ab,dbsatz.Wert "
        + "FROM KonditionsStaffel as dbsatz WHERE ";

    return selectSqlPart + whereExpression.toString();
  }

  /**
   * Search a list of KonditionsStaffel with the given sql string. The parameter
   * of the search statement will defined by the list of consumer.
   * 
   * @param connection Database Connection
   * @param sql SQL expression
   * @param parameterConsumerList List of consumer for the SQL statement
   * @return Array of found KonditionsStaffel
   * @throws SQLException Data read error
   */
  private static KonditionsStaffel[] getDataArrayFromDB(final Connection connection, final String sql,
      final List<SqlParameterConsumer> parameterConsumerList)
      throws SQLException {
    List<KonditionsStaffel> data = new ArrayList<KonditionsStaffel>();
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
      st = createPreparedStatement(connection, sql, parameterConsumerList);

      rs = st.executeQuery();

      while (rs.next()) {
        int ii = 0;
        KonditionsStaffel dataset = new KonditionsStaffel();
        try {
          // The columns are read in the order of the SELECT in createSearchSqlString, so the two
          // must stay in the same order.
          dataset.setID(rs.getLong(++ii));
        } catch (Exception ig) {
          dataset.setID(Long.MIN_VALUE);
        }
        try {
          dataset.setKonditionsGruppeID(rs.getLong(++ii));
        } catch (Exception ig) {
          dataset.setKonditionsGruppeID(Long.MIN_VALUE);
        }
        try {
          dataset.setBetrag_ab(rs.getDouble(++ii));
        } catch (Exception ig) {
          dataset.setBetrag_ab(Double.MIN_VALUE);
        }
        try {
          dataset.setWert(rs.getDouble(++ii));
        } catch (Exception ig) {
          dataset.setWert(Double.MIN_VALUE);
        }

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

    // No matching rows give an empty array, not null.
    return data.toArray(new KonditionsStaffel[0]);
  }

}
