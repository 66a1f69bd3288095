/*
 * Reads and writes rows of the BuchungsStamm table over a JDBC Connection supplied by the caller,
 * mapping each row's twelve columns to and from a BuchungsStamm object. Loading by ID and
 * searching both read columns in one fixed order. Creation goes through the insertBuchungsStamm
 * stored procedure, which returns the new key, while updates and deletes use plain prepared
 * statements. Long.MIN_VALUE on the numeric fields and null on the string fields mean "no value":
 * full writes turn them into SQL NULL, and selective updates leave those columns out. Each method
 * logs an SQLException, closes what it opened and rethrows it, and none commits or closes the
 * connection.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.data.BuchungsStamm;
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
 * All methods are static and take the Connection on each call, so the class keeps no state besides
 * its logger. The caller owns the connection and any transaction around these calls.
 */
public class BuchungsStammDataCommunication extends AbstractDataCommunication {

  /**
   * The lookup class resolves to this class at runtime, so log output is attributed to it without
   * naming it here.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  /**
   * Private so the class is used only through its static methods.
   */
  private BuchungsStammDataCommunication() {
    // static class
  }

  /**
   * Loads one row by primary key. IDs of zero or below return null without touching the database.
   * A positive ID that matches no row still returns a new, unfilled BuchungsStamm rather than
   * null, so callers cannot tell a miss from a hit by checking for null alone.
   */
  public static BuchungsStamm getBuchungsStamm(Connection connection, long oID) throws SQLException {
    if (oID <= 0) {
      return null;
    }

    BuchungsStamm ret = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      String strSql ="SELECT BuchungsStammID,EreignisStammID,FISDKz,SHKz,Zweck,Beteiligter,Referenz,Betrag,USTKz,Buchen,Info,WaehrungTyp "
        +"FROM BuchungsStamm "
        +"WHERE BuchungsStammID=?";
      st = connection.prepareStatement(strSql);
      st.setLong(1, oID);
      rs = st.executeQuery();

      // The object is created before the loop, which is why a miss yields an empty object. If
      // several rows came back, each would overwrite the fields and the last one would remain.
      ret = new BuchungsStamm();
      while (rs.next()) {
        // Reads of the two key columns and of SHKz and Buchen are wrapped, so any exception there,
        // SQLException included, is swallowed and replaced by Long.MIN_VALUE or null instead of
        // aborting the load. The other columns are not wrapped, so a failure there goes to the
        // outer catch.
        try {
          ret.setID(rs.getLong(1));
        } catch (Exception ig) {
          ret.setID(Long.MIN_VALUE);
        }
        try {
          ret.setEreignisStammID(rs.getLong(2));
        } catch (Exception ig) {
          ret.setEreignisStammID(Long.MIN_VALUE);
        }
        ret.setFISDKz(rs.getString(3));
        try {
          ret.setSHKz(rs.getString(4));
        } catch (Exception ig) {
          ret.setSHKz(null);
        }
        ret.setZweck(rs.getString(5));
        ret.setBeteiligter(rs.getString(6));
        ret.setReferenz(rs.getString(7));
        ret.setBetrag(rs.getString(8));
        ret.setUSTKz(rs.getString(9));
        try {
          ret.setBuchen(rs.getString(10));
        } catch (Exception ig) {
          ret.setBuchen(null);
        }
        ret.setInfo(rs.getString(11));
        ret.setWaehrungTyp(rs.getString(12));
      }

      // Resources are closed and set to null in order on success, so the catch block below does
      // not close them a second time.
      rs.close();
      rs = null;
      st.close();
      st = null;
      return ret;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in getBuchungsStamm: " + e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(st);
      throw e;
    }
  }

  /**
   * Inserts a new row through the insertBuchungsStamm procedure and returns the key it reports. A
   * null argument returns Long.MIN_VALUE without a database call. The same value comes back if the
   * procedure yields no row. The object's own ID is never sent.
   */
  public static long createBuchungsStamm(Connection connection, BuchungsStamm paramData) throws SQLException {
    if (paramData == null) {
      return Long.MIN_VALUE;
    }

    CallableStatement proc = null;
    ResultSet rs = null;
    long retID = Long.MIN_VALUE;

    try {
      // The eleven placeholders are positional and must stay in the order the procedure expects.
      // Here they follow the table's column order without the primary key.
      proc = connection.prepareCall("{ call insertBuchungsStamm( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");

      // Long.MIN_VALUE marks an unset EreignisStammID and is sent as a DECIMAL NULL. Each string
      // field below likewise turns null into a typed NULL: CHAR for FISDKz, SHKz and Buchen, and
      // VARCHAR for the rest.
      if (paramData.getEreignisStammID() != Long.MIN_VALUE) {
        proc.setLong(1, paramData.getEreignisStammID());
        LOGGER.debug("proc.setLong(1, '{}', EreignisStammID);", paramData.getEreignisStammID());
      } else {
        proc.setNull(1, Types.DECIMAL);
        LOGGER.debug("proc.setNull(1, EreignisStammID);");
      }

      if (paramData.getFISDKz() != null) {
        proc.setString(2, paramData.getFISDKz());
        LOGGER.debug("proc.setString(2, '{}', FISDKz);", paramData.getFISDKz());
      } else {
        proc.setNull(2, Types.CHAR);
        LOGGER.debug("proc.setNull(2, FISDKz);");
      }

      if (paramData.getSHKz() != null) {
        proc.setString(3, paramData.getSHKz());
        LOGGER.debug("proc.setString(3, '{}', SHKz);", paramData.getSHKz());
      } else {
        proc.setNull(3, Types.CHAR);
        LOGGER.debug("proc.setNull(3, SHKz);");
      }

      if (paramData.getZweck() != null) {
        proc.setString(4, paramData.getZweck());
        LOGGER.debug("proc.setString(4, '{}', Zweck);", paramData.getZweck());
      } else {
        proc.setNull(4, Types.VARCHAR);
        LOGGER.debug("proc.setNull(4, Zweck);");
      }

      if (paramData.getBeteiligter() != null) {
        proc.setString(5, paramData.getBeteiligter());
        LOGGER.debug("proc.setString(5, '{}', Beteiligter);", paramData.getBeteiligter());
      } else {
        proc.setNull(5, Types.VARCHAR);
        LOGGER.debug("proc.setNull(5, Beteiligter);");
      }

      if (paramData.getReferenz() != null) {
        proc.setString(6, paramData.getReferenz());
        LOGGER.debug("proc.setString(6, '{}', Referenz);", paramData.getReferenz());
      } else {
        proc.setNull(6, Types.VARCHAR);
        LOGGER.debug("proc.setNull(6, Referenz);");
      }

      if (paramData.getBetrag() != null) {
        proc.setString(7, paramData.getBetrag());
        LOGGER.debug("proc.setString(7, '{}', Betrag);", paramData.getBetrag());
      } else {
        proc.setNull(7, Types.VARCHAR);
        LOGGER.debug("proc.setNull(7, Betrag);");
      }

      if (paramData.getUSTKz() != null) {
        proc.setString(8, paramData.getUSTKz());
        LOGGER.debug("proc.setString(8, '{}', USTKz);", paramData.getUSTKz());
      } else {
        proc.setNull(8, Types.VARCHAR);
        LOGGER.debug("proc.setNull(8, USTKz);");
      }

      if (paramData.getBuchen() != null) {
        proc.setString(9, paramData.getBuchen());
        LOGGER.debug("proc.setString(9, '{}', Buchen);", paramData.getBuchen());
      } else {
        proc.setNull(9, Types.CHAR);
        LOGGER.debug("proc.setNull(9, Buchen);");
      }

      if (paramData.getInfo() != null) {
        proc.setString(10, paramData.getInfo());
        LOGGER.debug("proc.setString(10, '{}', Info);", paramData.getInfo());
      } else {
        proc.setNull(10, Types.VARCHAR);
        LOGGER.debug("proc.setNull(10, Info);");
      }

      if (paramData.getWaehrungTyp() != null) {
        proc.setString(11, paramData.getWaehrungTyp());
        LOGGER.debug("proc.setString(11, '{}', WaehrungTyp);", paramData.getWaehrungTyp());
      } else {
        proc.setNull(11, Types.VARCHAR);
        LOGGER.debug("proc.setNull(11, WaehrungTyp);");
      }

      // executeQuery requires the procedure to return a result set. The loop keeps the first
      // column of the last row, so with a single row that value is the new ID.
      rs = proc.executeQuery();
      while (rs.next()) {
        retID = rs.getLong(1);
      }
      rs.close();
      rs = null;
      proc.close();
      proc = null;
      LOGGER.debug("createBuchungsStamm was successful with new ID: {}", retID);
      return retID;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in createBuchungsStamm: " + e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(proc);
      throw e;
    }
  }

  /**
   * Deletes by primary key and returns true whenever no exception occurs, whether or not a row
   * with that ID existed. Unlike the loader, it does not reject IDs at or below zero.
   */
  public static boolean deleteBuchungsStamm(Connection connection, long oID) throws SQLException {
    PreparedStatement st = null;
    try {
      String strSql ="DELETE FROM BuchungsStamm WHERE BuchungsStammID=?";
      LOGGER.debug("deleteBuchungsStammID ID= {}", oID);
      LOGGER.debug("deleteBuchungsStamm Statement: {}", strSql);
      st = connection.prepareStatement(strSql);
      st.setLong(1, oID);
      st.execute();
      st.close();
      st = null;
      LOGGER.debug("deleteBuchungsStamm OK for {}", oID);
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in deleteBuchungsStamm: " + e.getMessage(), e);
      DbUtils.closeQuietly(st);
      throw e;
    }

    return true;
  }

  /**
   * Overwrites every column of the row whose key equals paramData.getID(). Because unset fields
   * become SQL NULL, callers must pass a fully loaded object or existing values are erased;
   * updateBuchungsStammSelective changes only the set columns. Returns false only for a null
   * argument, and true after execution even if no row matched.
   */
  public static boolean updateBuchungsStamm(Connection connection, BuchungsStamm paramData) throws SQLException {
    PreparedStatement st = null;
    if (paramData == null) {
      return false;
    }
    try {
      String strSql = "UPDATE BuchungsStamm "
        +"SET EreignisStammID=?, FISDKz=?, SHKz=?, Zweck=?, Beteiligter=?, Referenz=?, Betrag=?, USTKz=?, Buchen=?, Info=?, WaehrungTyp=? "
        +"WHERE BuchungsStammID=?";
      st = connection.prepareStatement(strSql);

      // Uses the same NULL mapping as createBuchungsStamm. Parameter positions 1 to 11 follow the
      // order of the SET list in the SQL above.
      if (paramData.getEreignisStammID() != Long.MIN_VALUE) {
        st.setLong(1, paramData.getEreignisStammID());
        LOGGER.debug("st.setLong(1, '{}', EreignisStammID);", paramData.getEreignisStammID());
      } else {
        st.setNull(1, Types.DECIMAL);
        LOGGER.debug("st.setNull(1, EreignisStammID);");
      }

      if (paramData.getFISDKz() != null) {
        st.setString(2, paramData.getFISDKz());
        LOGGER.debug("st.setString(2, '{}', FISDKz);", paramData.getFISDKz());
      } else {
        st.setNull(2, Types.CHAR);
        LOGGER.debug("st.setNull(2, FISDKz);");
      }

      if (paramData.getSHKz() != null) {
        st.setString(3, paramData.getSHKz());
        LOGGER.debug("st.setString(3, '" + paramData.getSHKz() + "', SHKz);");
      } else {
        st.setNull(3, Types.CHAR);
        LOGGER.debug("st.setNull(3, SHKz);");
      }

      if (paramData.getZweck() != null) {
        st.setString(4, paramData.getZweck());
        LOGGER.debug("st.setString(4, '{}', Zweck);", paramData.getZweck());
      } else {
        st.setNull(4, Types.VARCHAR);
        LOGGER.debug("st.setNull(4, Zweck);");
      }

      if (paramData.getBeteiligter() != null) {
        st.setString(5, paramData.getBeteiligter());
        LOGGER.debug("st.setString(5, '{}', Beteiligter);", paramData.getBeteiligter());
      } else {
        st.setNull(5, Types.VARCHAR);
        LOGGER.debug("st.setNull(5, Beteiligter);");
      }

      if (paramData.getReferenz() != null) {
        st.setString(6, paramData.getReferenz());
        LOGGER.debug("st.setString(6, '{}', Referenz);", paramData.getReferenz());
      } else {
        st.setNull(6, Types.VARCHAR);
        LOGGER.debug("st.setNull(6, Referenz);");
      }

      if (paramData.getBetrag() != null) {
        st.setString(7, paramData.getBetrag());
        LOGGER.debug("st.setString(7, '{}', Betrag);", paramData.getBetrag());
      } else {
        st.setNull(7, Types.VARCHAR);
        LOGGER.debug("st.setNull(7, Betrag);");
      }

      if (paramData.getUSTKz() != null) {
        st.setString(8, paramData.getUSTKz());
        LOGGER.debug("st.setString(8, '{}', USTKz);", paramData.getUSTKz());
      } else {
        st.setNull(8, Types.VARCHAR);
        LOGGER.debug("st.setNull(8, USTKz);");
      }

      if (paramData.getBuchen() != null) {
        st.setString(9, paramData.getBuchen());
        LOGGER.debug("st.setString(9, '{}', Buchen);", paramData.getBuchen());
      } else {
        st.setNull(9, Types.CHAR);
        LOGGER.debug("st.setNull(9, Buchen);");
      }

      if (paramData.getInfo() != null) {
        st.setString(10, paramData.getInfo());
        LOGGER.debug("st.setString(10, '{}', Info);", paramData.getInfo());
      } else {
        st.setNull(10, Types.VARCHAR);
        LOGGER.debug("st.setNull(10, Info);");
      }

      if (paramData.getWaehrungTyp() != null) {
        st.setString(11, paramData.getWaehrungTyp());
        LOGGER.debug("st.setString(11, '{}', WaehrungTyp);", paramData.getWaehrungTyp());
      } else {
        st.setNull(11, Types.VARCHAR);
        LOGGER.debug("st.setNull(11, WaehrungTyp);");
      }

      // The key is bound last, at index 12, to match the single placeholder in the WHERE clause.
      st.setLong(12, paramData.getID());
      LOGGER.debug("updateBuchungsStamm ID= {}", paramData.getID());
      LOGGER.debug("SQL-statement in updateBuchungsStamm: {}", strSql);
      st.execute();
      st.close();
      st = null;
      LOGGER.debug("updateBuchungsStamm OK for {}", paramData.getID());
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in updateBuchungsStamm: " + e.getMessage(), e);
      DbUtils.closeQuietly(st);
      throw e;
    }

    return true;
  }

  /**
   * Updates only the columns whose fields are set, so this method cannot clear a field to NULL. It
   * makes two passes over the same eleven checks: the first builds the SET list and counts the
   * entries, and the second binds values in that same order. Any change to one pass must be
   * mirrored in the other.
   */
  public static boolean updateBuchungsStammSelective(Connection connection, BuchungsStamm paramData) throws SQLException {

    PreparedStatement st = null;
    if (paramData == null) {
      return false;
    }

    try {
      StringBuilder strSqlBuffer = new StringBuilder("UPDATE BuchungsStamm SET");

      // setIndex counts the SET entries and decides whether a comma is needed before the next one.
      // It is reused as the 1-based bind index in the second pass.
      int setIndex = 0;
      if (paramData.getEreignisStammID() != Long.MIN_VALUE) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" EreignisStammID=?");
        setIndex++;
      }

      if (paramData.getFISDKz() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" FISDKz=?");
        setIndex++;
      }

      if (paramData.getSHKz() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" SHKz=?");
        setIndex++;
      }

      if (paramData.getZweck() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" Zweck=?");
        setIndex++;
      }

      if (paramData.getBeteiligter() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" Beteiligter=?");
        setIndex++;
      }

      if (paramData.getReferenz() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" Referenz=?");
        setIndex++;
      }

      if (paramData.getBetrag() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" Betrag=?");
        setIndex++;
      }

      if (paramData.getUSTKz() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" USTKz=?");
        setIndex++;
      }

      if (paramData.getBuchen() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" Buchen=?");
        setIndex++;
      }

      if (paramData.getInfo() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" Info=?");
        setIndex++;
      }

      if (paramData.getWaehrungTyp() != null) {
        if (setIndex > 0) {
          strSqlBuffer.append(",");
        }
        strSqlBuffer.append(" WaehrungTyp=?");
        setIndex++;
      }

      // With no field set the statement would be invalid SQL, so the method reports success
      // without touching the database.
      if (setIndex == 0) {
        // nothing to update
        return true;
      }

      // For example, with only Zweck and Info set the SQL becomes UPDATE BuchungsStamm SET
      // Zweck=?, Info=? WHERE BuchungsStammID=?. Zweck then binds at 1, Info at 2 and the key at
      // 3.
      strSqlBuffer.append(" WHERE BuchungsStammID=?");

      st = connection.prepareStatement(strSqlBuffer.toString());
      // Reset to 1 because JDBC parameter indexes start at one.
      setIndex = 1;

      if (paramData.getEreignisStammID() != Long.MIN_VALUE) {
        st.setLong(setIndex, paramData.getEreignisStammID());
        setIndex++;
      }

      if (paramData.getFISDKz() != null) {
        st.setString(setIndex, paramData.getFISDKz());
        setIndex++;
      }

      if (paramData.getSHKz() != null) {
        st.setString(setIndex, paramData.getSHKz());
        setIndex++;
      }

      if (paramData.getZweck() != null) {
        st.setString(setIndex, paramData.getZweck());
        setIndex++;
      }

      if (paramData.getBeteiligter() != null) {
        st.setString(setIndex, paramData.getBeteiligter());
        setIndex++;
      }

      if (paramData.getReferenz() != null) {
        st.setString(setIndex, paramData.getReferenz());
        setIndex++;
      }

      if (paramData.getBetrag() != null) {
        st.setString(setIndex, paramData.getBetrag());
        setIndex++;
      }

      if (paramData.getUSTKz() != null) {
        st.setString(setIndex, paramData.getUSTKz());
        setIndex++;
      }

      if (paramData.getBuchen() != null) {
        st.setString(setIndex, paramData.getBuchen());
        setIndex++;
      }

      if (paramData.getInfo() != null) {
        st.setString(setIndex, paramData.getInfo());
        setIndex++;
      }

      if (paramData.getWaehrungTyp() != null) {
        st.setString(setIndex, paramData.getWaehrungTyp());
        setIndex++;
      }

      // After the checks, setIndex points one past the last SET value, which is the position of
      // the WHERE placeholder.
      st.setLong(setIndex, paramData.getID());
      LOGGER.debug("SQL-statement in updateBuchungsStammSelective: {}", strSqlBuffer.toString());
      st.execute();
      st.close();
      st = null;
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in updateBuchungsStammSelective: " + e.getMessage(), e);
      DbUtils.closeQuietly(st);
      throw e;
    }

    return true;
  }

  /**
   * Searches by example: each usable field of searchCriteria adds a condition. Null criteria
   * return an empty array. An object with no usable field produces a query without a WHERE clause
   * and returns every row.
   */
  public static BuchungsStamm[] findBuchungsStamm(Connection connection, BuchungsStamm searchCriteria) throws SQLException {
    if (searchCriteria == null) {
      return new BuchungsStamm[0];
    }

    List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
    // The binders are collected as a side effect of building the SQL, so the list must start empty
    // and be used only with the string returned here.
    String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
    if (StringUtils.isEmpty(sqlExpression)) {
      return new BuchungsStamm[0];
    }

    return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
  }

  /**
   * Builds the query text together with the list of parameter binders. i is the 1-based
   * placeholder index handed to each binder, so a condition's text and its binder must always be
   * added together. Numeric fields count only when above zero. String fields count only when
   * non-empty, and are compared with like after passing through CnmConvert.escapeQueryString. For
   * example, ID 7 plus a Referenz value give the ID binder index 1 and the Referenz binder index
   * 2.
   */
  private static String createSearchSqlString(BuchungsStamm searchCriteria, List<SqlParameterConsumer> parameterConsumerList) {
    StringBuilder whereExpression = new StringBuilder("");
    int i = 0;

    // Each condition is preceded by appendAndIfNecessary, which receives the builder as it stands
    // before the new condition is added.
    if (searchCriteria.getID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.BuchungsStammID=?");
      i++;
      appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
    }
    if (searchCriteria.getEreignisStammID() > 0) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.EreignisStammID=?");
      i++;
      appendLongParameter(parameterConsumerList, i, searchCriteria.getEreignisStammID());
    }
    if (!StringUtils.isEmpty(searchCriteria.getFISDKz())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.FISDKz like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getFISDKz()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getSHKz())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.SHKz like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getSHKz()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getZweck())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Zweck like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getZweck()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getBeteiligter())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Beteiligter like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBeteiligter()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getReferenz())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Referenz like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getReferenz()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getBetrag())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Betrag like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBetrag()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getUSTKz())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.USTKz like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getUSTKz()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getBuchen())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Buchen like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBuchen()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getInfo())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.Info like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getInfo()));
    }
    if (!StringUtils.isEmpty(searchCriteria.getWaehrungTyp())) {
      appendAndIfNecessary(whereExpression);
      whereExpression.append("dbsatz.WaehrungTyp like ?");
      i++;
      appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getWaehrungTyp()));
    }

    // Columns are listed in the same order that getDataArrayFromDB reads them by position, so the
    // two must change together.
    String selectSqlPart = "SELECT dbsatz.BuchungsStammID,dbsatz.EreignisStammID,dbsatz.FISDKz,dbsatz.SHKz,dbsatz.Zweck,dbsatz.Beteiligter,dbsatz.Referenz,dbsatz.Betrag,dbsatz.USTKz,dbsatz.Buchen,dbsatz.Info,dbsatz.WaehrungTyp FROM BuchungsStamm as dbsatz";
    // No condition means no WHERE clause, so every row of the table is selected.
    if (whereExpression.length() == 0) {
      return selectSqlPart;
    }
    return selectSqlPart + " WHERE " + whereExpression;
  }

  /**
   * Runs the search query, with parameters bound through createPreparedStatement from the base
   * class, and turns each row into a new BuchungsStamm. No rows give an empty array, never null.
   */
  private static BuchungsStamm[] getDataArrayFromDB(Connection connection, String sql,  List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
    List<BuchungsStamm> data = new ArrayList<>();
    PreparedStatement st = null;
    ResultSet rs = null;

    try {
      LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
      st = createPreparedStatement(connection, sql, parameterConsumerList);
      rs = st.executeQuery();

      while (rs.next()) {
        // ii walks the columns by position, 1 to 12, in the order of the SELECT list.
        int ii = 0;
        BuchungsStamm dataset = new BuchungsStamm();
        // Daten auslesen
        try{
          ii++;
          dataset.setID( rs.getLong(ii) );
        }
        catch (Exception e) {
          dataset.setID( Long.MIN_VALUE );
        }
        try{
          ii++;
          dataset.setEreignisStammID( rs.getLong(ii) );
        }
        catch (Exception e) {
          dataset.setEreignisStammID( Long.MIN_VALUE );
        }
        ii++;
        dataset.setFISDKz( rs.getString(ii) );
        ii++;
        dataset.setSHKz( rs.getString(ii) );
        ii++;
        dataset.setZweck( rs.getString(ii) );
        ii++;
        dataset.setBeteiligter( rs.getString(ii) );
        ii++;
        dataset.setReferenz( rs.getString(ii) );
        ii++;
        dataset.setBetrag( rs.getString(ii) );
        ii++;
        dataset.setUSTKz( rs.getString(ii) );
        ii++;
        dataset.setBuchen( rs.getString(ii) );
        ii++;
        dataset.setInfo( rs.getString(ii) );
        ii++;
        dataset.setWaehrungTyp( rs.getString(ii) );
        
        // Rows are collected in the order the database returns them. The query has no ORDER BY, so
        // that order is not fixed.
        data.add(dataset);
      }
      rs.close();
      rs = null;
      st.close();
      st = null;
      return data.toArray(new BuchungsStamm[0]);
    } catch (SQLException e) {
      LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
      DbUtils.closeQuietly(rs);
      DbUtils.closeQuietly(st);
      throw e;
    }
  }
}
