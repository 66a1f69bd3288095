/*
 * Reads, searches, updates and deletes rows of the AuftragStatus table over a JDBC Connection
 * supplied by the caller, and maps each row to an AuftragStatus object. All members are static and
 * share only the logger. A search goes through findAuftragStatus. It has createSearchSqlString
 * build a WHERE clause and a matching list of parameter binders from the criteria that are set,
 * then passes both to getDataArrayFromDB to run the query and map the rows. Numeric fields use
 * Long.MIN_VALUE or Integer.MIN_VALUE as an in-memory marker: the readers set it when a getter
 * throws, and updateAuftragStatus writes SQL NULL for it.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.AuftragStatus;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see AuftragStatus
 */
public class AuftragStatusDataCommunication extends AbstractDataCommunication {
  /**
   * Resolves to this class through the method-handle lookup, so log entries carry its name.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  /**
   * Private because every member is static.
   */
  private AuftragStatusDataCommunication() {
  }

  /**
   * Loads one row by AuftragStatusID. It returns null without querying when the id is zero or
   * negative, and null when no row matches. If several rows came back, the loop would keep the
   * last one read.
   */
  public static AuftragStatus getAuftragStatus(Connection connection, long oID) throws SQLException {
    if (oID <= 0) {
      return null;
    }

    AuftragStatus ret = null;

    String strSql = "SELECT AuftragStatusID,AuftragID,Status,StatusBemerkung,StatusMitarbeiterID,StatusDatum,StatusDirektmahnung2, StatusDSGVO "
            + "FROM AuftragStatus WHERE AuftragStatusID=?";
    try (PreparedStatement st = connection.prepareStatement(strSql)) {
      st.setLong(1, oID);
      try (ResultSet r = st.executeQuery()) {
        while (r.next()) {
          ret = new AuftragStatus();
          // Each numeric getter is wrapped so that a failing read becomes the MIN_VALUE marker
          // instead of aborting the row. A SQL NULL does not count as a failure, since JDBC
          // getLong and getInt return 0 for it.
          try {
            ret.setID(r.getLong(1));
          } catch (Exception ex) {
            ret.setID(Long.MIN_VALUE);
          }
          try {
            ret.setAuftragID(r.getLong(2));
          } catch (Exception ex) {
            ret.setAuftragID(Long.MIN_VALUE);
          }
          try {
            ret.setStatus(r.getInt(3));
          } catch (Exception ex) {
            ret.setStatus(Integer.MIN_VALUE);
          }
          ret.setStatusBemerkung(r.getString(4));
          try {
            ret.setStatusMitarbeiterID(r.getLong(5));
          } catch (Exception ex) {
            ret.setStatusMitarbeiterID(Long.MIN_VALUE);
          }
          ret.setStatusDatum(r.getString(6));
          // Null or empty text leaves the enum unset. Any other text must equal a constant name
          // exactly, because otherwise valueOf throws IllegalArgumentException, which propagates
          // to the caller.
          String statusDirektmahnung2 = r.getString(7);
          if(null != statusDirektmahnung2 && statusDirektmahnung2.length() > 0) {
            ret.setDirektmahnung2Status(AuftragStatus.Direktmahnung2Status.valueOf(statusDirektmahnung2));
          }

          String statusDSGVO = r.getString(8);
          if(null != statusDSGVO && statusDSGVO.length() > 0) {
            ret.setDSGVOStatus(AuftragStatus.DSGVOStatus.valueOf(statusDSGVO));
          }
        }
      }
    } catch (SQLException e) {
      // SQL errors are logged and rethrown unchanged to the caller.
      LOGGER.error("SQL-ERROR in getAuftragStatus: " + e.getMessage(), e);
      throw e;
    }

    return ret;
  }

  // *************************************************************
  // Suche nach AuftragStatus
  // *************************************************************

  // nur für Suche
  public static AuftragStatus[] findAuftragStatus(Connection connection, AuftragStatus searchCriteria) throws SQLException {
    if (searchCriteria == null) {
      return new AuftragStatus[] { };
    }

    // Erstelle Suchanfrage
    List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
    // The builder fills parameterConsumerList as a side effect. The string and the list must stay
    // paired, because each consumer binds exactly one placeholder.
    String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
    if (StringUtils.isEmpty(sqlExpression)) {
      return new AuftragStatus[] { };
    }

    // Führe Suchanfrage durch
    return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
  }

  /**
   * Adds one condition per criterion that is set, in fixed order, plus one binder that carries the
   * 1-based placeholder position. Numbers count only when above zero and text only when non-empty,
   * so both 0 and the MIN_VALUE marker mean no filter. Example: ID 0, AuftragID 42 and Status 3
   * give conditions on AuftragID and Status, with binders at positions 1 and 2.
   */
  private static String createSearchSqlString(AuftragStatus searchCriteria, List<SqlParameterConsumer> parameterConsumerList) {
    StringBuilder whereExpression = new StringBuilder("");
    int parameterIndex = 0;

    if (searchCriteria.getID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.AuftragStatusID=?");
      // Incrementing before binding keeps the counter equal to the number of placeholders written
      // so far.
      parameterIndex++;
      appendLongParameter(parameterConsumerList, parameterIndex, searchCriteria.getID());
    }

    if (searchCriteria.getAuftragID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.AuftragID=?");
      parameterIndex++;
      appendLongParameter(parameterConsumerList, parameterIndex, searchCriteria.getAuftragID());
    }

    if (searchCriteria.getStatus() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Status=?");
      parameterIndex++;
      appendIntParameter(parameterConsumerList, parameterIndex, searchCriteria.getStatus());
    }

    // Text criteria are compared with like, after passing through CnmConvert.escapeQueryString.
    if (!StringUtils.isEmpty(searchCriteria.getStatusBemerkung())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.StatusBemerkung like ?");
      parameterIndex++;
      appendStringParameter(parameterConsumerList, parameterIndex, CnmConvert.escapeQueryString(searchCriteria.getStatusBemerkung()));
    }

    if (searchCriteria.getStatusMitarbeiterID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.StatusMitarbeiterID=?");
      parameterIndex++;
      appendLongParameter(parameterConsumerList, parameterIndex, searchCriteria.getStatusMitarbeiterID());
    }

    if (!StringUtils.isEmpty(searchCriteria.getStatusDatum())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.StatusDatum like ?");
      parameterIndex++;
      appendStringParameter(parameterConsumerList, parameterIndex, CnmConvert.escapeQueryString(searchCriteria.getStatusDatum()));
    }

    // Enum criteria match on the constant name, the same text updateAuftragStatus stores.
    if (searchCriteria.getDSGVOStatus() != null) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.StatusDSGVO like ?");
      parameterIndex++;
      appendStringParameter(parameterConsumerList, parameterIndex, CnmConvert.escapeQueryString(searchCriteria.getDSGVOStatus().name()));
    }

    if (searchCriteria.getDirektmahnung2Status() != null) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.StatusDirektmahnung2 like ?");
      parameterIndex++;
      appendStringParameter(parameterConsumerList, parameterIndex, CnmConvert.escapeQueryString(searchCriteria.getDirektmahnung2Status().name()));
    }

    // When no criterion is set, the empty string tells findAuftragStatus to skip the query.
    if (whereExpression.length() == 0) {
      return "";
    }

    // The column order here differs from getAuftragStatus: StatusDSGVO is seventh and
    // StatusDirektmahnung2 eighth. getDataArrayFromDB relies on this order because it reads by
    // position.
    String selectSqlPart = "SELECT dbsatz.AuftragStatusID,dbsatz.AuftragID,dbsatz.Status,dbsatz.StatusBemerkung,dbsatz.StatusMitarbeiterID," +
            "dbsatz.StatusDatum,dbsatz.StatusDSGVO,dbsatz.StatusDirektmahnung2 FROM AuftragStatus as dbsatz WHERE ";
    return selectSqlPart + whereExpression.toString();
  }

  /**
   * Runs the built SQL through the base class's createPreparedStatement, which receives the
   * binders, and collects every row into an array. An empty result gives an empty array.
   */
  private static AuftragStatus[] getDataArrayFromDB(Connection connection, String sql, List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
    List<AuftragStatus> data = new ArrayList<>();
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try {
      LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
      statement = createPreparedStatement(connection, sql, parameterConsumerList);
      resultSet = statement.executeQuery();
      while (resultSet.next()) {
        int columnIndex = 0;
        AuftragStatus dataset = new AuftragStatus();
        try {
          // The index is advanced inside the try and before the getter, so even when a read
          // throws, the next column is still read from the right position.
          columnIndex++;
          dataset.setID(resultSet.getLong(columnIndex));// pk
        } catch (Exception ex) {
          dataset.setID(Long.MIN_VALUE);
        }
        try {
          columnIndex++;
          dataset.setAuftragID(resultSet.getLong(columnIndex));
        } catch (Exception ex) {
          dataset.setAuftragID(Long.MIN_VALUE);
        }
        try {
          columnIndex++;
          dataset.setStatus(resultSet.getInt(columnIndex));
        } catch (Exception ex) {
          dataset.setStatus(Integer.MIN_VALUE);
        }
        columnIndex++;
        dataset.setStatusBemerkung(resultSet.getString(columnIndex));
        try {
          columnIndex++;
          dataset.setStatusMitarbeiterID(resultSet.getLong(columnIndex));
        } catch (Exception ex) {
          dataset.setStatusMitarbeiterID(Long.MIN_VALUE);
        }
        columnIndex++;
        dataset.setStatusDatum(resultSet.getString(columnIndex));

        // Unlike getAuftragStatus, this catches null or unknown enum text and stores null.
        // valueOf(null) throws NullPointerException, and an unknown name throws
        // IllegalArgumentException.
        try {
          columnIndex++;
          dataset.setDSGVOStatus(AuftragStatus.DSGVOStatus.valueOf(resultSet.getString(columnIndex)));
        } catch (Exception ex) {
          dataset.setDSGVOStatus(null);
        }

        try {
          columnIndex++;
          dataset.setDirektmahnung2Status(AuftragStatus.Direktmahnung2Status.valueOf(resultSet.getString(columnIndex)));
        } catch (Exception ex) {
          dataset.setDirektmahnung2Status(null);
        }

        data.add(dataset);
      }

      // On success, both resources are closed explicitly and then set to null. On SQLException,
      // the catch closes them quietly before rethrowing.
      resultSet.close();
      resultSet = null;

      statement.close();
      statement = null;

      return data.toArray(new AuftragStatus[0]);
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
      DbUtils.closeQuietly(resultSet);
      DbUtils.closeQuietly(statement);
      throw e;
    }
  }

  // Datensatz löschen
  public static boolean deleteAuftragStatus(Connection connection, long oID) throws SQLException {
    String strSql = "DELETE FROM AuftragStatus WHERE AuftragStatusID=?";
    try (PreparedStatement st = connection.prepareStatement(strSql)) {
      LOGGER.debug("deleteAuftragStatusID ID= " + oID);
      LOGGER.debug("deleteAuftragStatus Statement: " + strSql);
      st.setLong(1, oID);
      st.execute();
      LOGGER.debug("deleteAuftragStatus OK for " + oID);
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in deleteAuftragStatus: " + e.getMessage(), e);
      throw e;
    }

    return true;
  }

  // Datensatz speichern
  public static boolean updateAuftragStatus(Connection connection, AuftragStatus paramData) throws SQLException {
    if (paramData == null) {
      return false;
    }
    String strSql = "UPDATE AuftragStatus SET AuftragID=?, Status=?, StatusBemerkung=?, StatusMitarbeiterID=?, StatusDatum=?, StatusDirektmahnung2=?,StatusDSGVO=? WHERE AuftragStatusID=?";

    try (PreparedStatement st = connection.prepareStatement(strSql)) {

      // The MIN_VALUE marker becomes SQL NULL, mirroring the readers. A row read with a failing
      // numeric column therefore writes back NULL in that column.
      if (paramData.getAuftragID() != Long.MIN_VALUE) {
        st.setLong(1, paramData.getAuftragID());
        LOGGER.debug("st.setLong(1, '" + paramData.getAuftragID() + "', AuftragID);");
      } else {
        st.setNull(1, Types.DECIMAL);
        LOGGER.debug("st.setNull(1, AuftragID);");
      }

      if (paramData.getStatus() != Integer.MIN_VALUE) {
        st.setInt(2, paramData.getStatus());
        LOGGER.debug("st.setInt(2, '" + paramData.getStatus() + "', Status);");
      } else {
        st.setNull(2, Types.DECIMAL);
        LOGGER.debug("st.setNull(2, Status);");
      }

      if (paramData.getStatusBemerkung() != null) {
        st.setString(3, paramData.getStatusBemerkung());
        LOGGER.debug("st.setString(3, '" + paramData.getStatusBemerkung() + "', StatusBemerkung);");
      } else {
        st.setNull(3, Types.VARCHAR);
        LOGGER.debug("st.setNull(3, StatusBemerkung);");
      }

      if (paramData.getStatusMitarbeiterID() != Long.MIN_VALUE) {
        st.setLong(4, paramData.getStatusMitarbeiterID());
        LOGGER.debug("st.setLong(4, '" + paramData.getStatusMitarbeiterID() + "', StatusMitarbeiterID);");
      } else {
        st.setNull(4, Types.DECIMAL);
        LOGGER.debug("st.setNull(4, StatusMitarbeiterID);");
      }

      if (paramData.getStatusDatum() != null) {
        st.setString(5, paramData.getStatusDatum());
        LOGGER.debug("st.setString(5, '" + paramData.getStatusDatum() + "', StatusDatum);");
      } else {
        st.setNull(5, Types.CHAR);
        LOGGER.debug("st.setNull(5, StatusDatum);");
      }

      // Enums are stored with name(), which valueOf in the readers turns back into the constant.
      if (null != paramData.getDirektmahnung2Status()) {
        st.setString(6, paramData.getDirektmahnung2Status().name());
        LOGGER.debug("st.setString(6, '" + paramData.getDirektmahnung2Status() + "', StatusDirektmahnung2;");
      } else {
        st.setNull(6, Types.CHAR);
        LOGGER.debug("st.setNull(6, StatusDirektmahnung2);");
      }

      if (null != paramData.getDSGVOStatus()) {
        st.setString(7, paramData.getDSGVOStatus().name());
        LOGGER.debug("st.setString(7, '" + paramData.getDSGVOStatus() + "', StatusDSGVO;");
      } else {
        st.setNull(7, Types.CHAR);
        LOGGER.debug("st.setNull(7, StatusDSGVO);");
      }

      // The key is bound as it is, with no marker check.
      st.setLong(8, (paramData.getID())); // pk
      LOGGER.debug("updateAuftragStatus ID= " + paramData.getID());

      LOGGER.debug("SQL-statement in updateAuftragStatus: " + strSql);

      st.execute();

      LOGGER.debug("updateAuftragStatus OK for " + paramData.getID());
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in updateAuftragStatus: " + e.getMessage(), e);
      throw e;
    }

    return true;
  }

  /**
   * Collects AuftragIDs of rows with Status 9, a StatusDatum at or before the limit, and a
   * StatusDSGVO other than ANONYMISIERT. The explicit is-null test is needed because a comparison
   * with NULL is never true in SQL. The limit is compared as the string made by
   * CnmConvert.millisToDatestring. A null date throws NullPointerException; an SQLException is
   * only logged, and the IDs collected so far are returned.
   */
  public static List<Long> findAuftragIdsForAkteToAnonym(Connection connection, Date deletionLimitDate) {
    String sql = "SELECT AuftragID FROM AuftragStatus WHERE Status=9 AND StatusDatum<=? AND (StatusDSGVO <> 'ANONYMISIERT' or StatusDSGVO is null)";
    List<Long> toReturn = new ArrayList<>();
    String dateInDbFormat = CnmConvert.millisToDatestring(deletionLimitDate.getTime());
    try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
      preparedStatement.setString(1, dateInDbFormat);
      try (ResultSet resultSet = preparedStatement.executeQuery()) {
        while (resultSet.next()) {
          toReturn.add(resultSet.getLong(1));
        }
      }
    } catch (SQLException e) {
      LOGGER.error("Fehler beim Suchen nach Erstellungsdatum.", e);
    }

    return toReturn;
  }

  /**
   * Same selection as findAuftragIdsForAkteToAnonym but without the StatusDSGVO condition, so rows
   * already anonymized are included. Errors are handled the same way.
   */
  public static List<Long> findAuftragIdsForAkteToDelete(Connection connection, Date deletionLimitDate) {
    String sql = "SELECT AuftragID FROM AuftragStatus WHERE Status=9 AND StatusDatum<=?";
    List<Long> toReturn = new ArrayList<>();
    String dateInDbFormat = CnmConvert.millisToDatestring(deletionLimitDate.getTime());
    try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
      preparedStatement.setString(1, dateInDbFormat);
      try (ResultSet resultSet = preparedStatement.executeQuery()) {
        while (resultSet.next()) {
          toReturn.add(resultSet.getLong(1));
        }
      }
    } catch (SQLException e) {
      LOGGER.error("Fehler beim Suchen nach Erstellungsdatum.", e);
    }

    return toReturn;
  }

  /**
   * True only when a row exists and its DSGVOStatus is ANONYMISIERT. Ids of zero or less, missing
   * rows, an unset status and SQLExceptions all yield false; an SQLException is logged first.
   */
  public static boolean isAnonymisiert(Connection connection, long id) {
    try {
      AuftragStatus auftragStatus = getAuftragStatus(connection, id);
      if(auftragStatus == null) {
        return false;
      }

      AuftragStatus.DSGVOStatus result = auftragStatus.getDSGVOStatus();

      if(result == null) {
        return false;
      }

      return result.equals(AuftragStatus.DSGVOStatus.ANONYMISIERT);
    } catch (SQLException e) {
      LOGGER.error("Fehler beim Ermitteln des DSGVOStatus.", e);
    }

    return false;
  }
}
