/*
 * Reads, searches, inserts, updates and deletes rows of the Ereignis table over a JDBC connection
 * the caller supplies, and keeps the linked Buchung rows in step through BuchungDataCommunication.
 * Every Ereignis loaded here, whether by ID or by search, gets its Buchungen attached through
 * getEreignisBuchungen. The create and full-update methods store the Ereignis row first and then
 * pass the attached Buchungen to writeBuchungen. Unset long fields are marked by Long.MIN_VALUE
 * and unset object fields by null: the insert and the full update bind both as SQL NULL, while the
 * selective update leaves such columns untouched. The class holds no state besides its logger,
 * closes only the statements it opens, and never commits or closes the connection.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.customdata.BuchungsInfo;
import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import de.melvivan.aia.inka.core.utils.Calc;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class for communication with the database
 */
public class EreignisDataCommunication extends AbstractDataCommunication {
    /**
     * Logger resolved to this class through the method-handle lookup and shared by every static
     * method. It records debug traces of bound values and error entries before a SQLException is
     * rethrown.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Private, so the class is used only through its static methods; it has no instance state.
     */
    private EreignisDataCommunication() {
    }

    /**
     * get data from the database
     *
     * @param connection connection to a database
     * @param oID        ID of the dataset
     * @return Ereignis which match the search criteria
     * @throws java.sql.SQLException
     */
    public static Ereignis getEreignis(Connection connection, long oID) throws SQLException {
        // check the parameter
        if (oID <= 0) {
            // IDs of zero or below are never queried, and the caller gets null. When a positive ID
            // matches no row, the caller instead gets an empty Ereignis, as set up below.
            return null;
        }
        // Stays null only if preparing or executing the query fails. After executeQuery succeeds,
        // ret is always a non-null Ereignis.
        Ereignis ret = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // The column order here fixes the numeric indexes 1 to 39 read in the loop below.
            // Inserting or reordering a column means renumbering every getXxx call after it.
            String strSql = "SELECT EreignisID,AuftragID,Name,Zweck,Debitor,Kreditor,EreignisDatum,"
                    + "BetragEPEin,BetragEPAus,BetragUStEin,BetragUStAus,BetragVSEin,BetragVSAus,FremdGeld,"
                    + "Bemerkung,Referenz,BelegWaehrung,BetragBW,ValutaDatum,BankSpesen,Hauswaehrung,"
                    + "BetragHWBrutto,BetragHWNetto,BetragAWBrutto,BetragAWNetto,BetragHF,"
                    + "BetragZinsen,BetragBV,BetragSpesen,BetragGK,BetragALEin,BetragALAus,BetragBVEin,BetragBVAus,BetragNF,"
                    + "MitarbeiterID,IstInTeilAbr,Zahlweg,AuftragsArt FROM Ereignis WHERE EreignisID=?";
            st = connection.prepareStatement(strSql);
            // The single placeholder is bound to the ID already checked to be positive.
            st.setLong(1, oID);
            rs = st.executeQuery();
            // Created before any row is looked at, so an ID with no matching row returns an
            // Ereignis with default field values and no Buchungen lookup.
            ret = new Ereignis();
            // If several rows come back, each pass overwrites the same object, so the last row's
            // values win and the Buchungen query runs once per row.
            while (rs.next()) {
                try {
                    // Each long column sits in its own try, so one unreadable value does not abort
                    // the row. On failure Long.MIN_VALUE is stored, which is the marker the write
                    // methods of this class bind as SQL NULL or skip.
                    ret.setID(rs.getLong(1));
                } catch (Exception ig) {
                    ret.setID(Long.MIN_VALUE);
                }
                try {
                    ret.setAuftragID(rs.getLong(2));
                } catch (Exception ig) {
                    ret.setAuftragID(Long.MIN_VALUE);
                }
                // String columns are read without a guard. getString returns null for SQL NULL,
                // and any read failure here propagates as SQLException to the outer catch.
                ret.setName(rs.getString(3));
                ret.setZweck(rs.getString(4));
                ret.setDebitor(rs.getString(5));
                ret.setKreditor(rs.getString(6));
                // EreignisDatum is kept as a string. The write methods bind it as a string and
                // type it CHAR when it is null.
                ret.setEreignisDatum(rs.getString(7));
                try {
                    // getDouble yields 0.0 for a SQL NULL, so the null set in the catch is reached
                    // only when reading throws. A stored NULL amount therefore arrives as a boxed
                    // 0.0.
                    ret.setBetragEPEin(new Double(rs.getDouble(8)));
                } catch (Exception ig) {
                    ret.setBetragEPEin(null);
                }
                try {
                    ret.setBetragEPAus(new Double(rs.getDouble(9)));
                } catch (Exception ig) {
                    ret.setBetragEPAus(null);
                }
                try {
                    ret.setBetragUStEin(new Double(rs.getDouble(10)));
                } catch (Exception ig) {
                    ret.setBetragUStEin(null);
                }
                try {
                    ret.setBetragUStAus(new Double(rs.getDouble(11)));
                } catch (Exception ig) {
                    ret.setBetragUStAus(null);
                }
                try {
                    ret.setBetragVSEin(new Double(rs.getDouble(12)));
                } catch (Exception ig) {
                    ret.setBetragVSEin(null);
                }
                try {
                    ret.setBetragVSAus(new Double(rs.getDouble(13)));
                } catch (Exception ig) {
                    ret.setBetragVSAus(null);
                }
                try {
                    ret.setFremdGeld(new Double(rs.getDouble(14)));
                } catch (Exception ig) {
                    ret.setFremdGeld(null);
                }
                // Bemerkung and Referenz are plain string reads at columns 15 and 16, between the
                // FremdGeld amount and the BelegWaehrung long.
                ret.setBemerkung(rs.getString(15));
                ret.setReferenz(rs.getString(16));
                try {
                    // BelegWaehrung is read as a long with the Long.MIN_VALUE fallback, matching
                    // the setLong binding the insert and update use for it.
                    ret.setBelegWaehrung(rs.getLong(17));
                } catch (Exception ig) {
                    ret.setBelegWaehrung(Long.MIN_VALUE);
                }
                try {
                    ret.setBetragBW(new Double(rs.getDouble(18)));
                } catch (Exception ig) {
                    ret.setBetragBW(null);
                }
                // ValutaDatum is read as a string at column 19, like EreignisDatum.
                ret.setValutaDatum(rs.getString(19));
                try {
                    ret.setBankSpesen(new Double(rs.getDouble(20)));
                } catch (Exception ig) {
                    ret.setBankSpesen(null);
                }
                try {
                    // Hauswaehrung at column 21 is the second long among the amounts and uses the
                    // same Long.MIN_VALUE fallback as BelegWaehrung.
                    ret.setHauswaehrung(rs.getLong(21));
                } catch (Exception ig) {
                    ret.setHauswaehrung(Long.MIN_VALUE);
                }
                try {
                    ret.setBetragHWBrutto(new Double(rs.getDouble(22)));
                } catch (Exception ig) {
                    ret.setBetragHWBrutto(null);
                }
                try {
                    ret.setBetragHWNetto(new Double(rs.getDouble(23)));
                } catch (Exception ig) {
                    ret.setBetragHWNetto(null);
                }
                try {
                    ret.setBetragAWBrutto(new Double(rs.getDouble(24)));
                } catch (Exception ig) {
                    ret.setBetragAWBrutto(null);
                }
                try {
                    ret.setBetragAWNetto(new Double(rs.getDouble(25)));
                } catch (Exception ig) {
                    ret.setBetragAWNetto(null);
                }
                try {
                    ret.setBetragHF(new Double(rs.getDouble(26)));
                } catch (Exception ig) {
                    ret.setBetragHF(null);
                }
                try {
                    ret.setBetragZinsen(new Double(rs.getDouble(27)));
                } catch (Exception ig) {
                    ret.setBetragZinsen(null);
                }
                try {
                    ret.setBetragBV(new Double(rs.getDouble(28)));
                } catch (Exception ig) {
                    ret.setBetragBV(null);
                }
                try {
                    ret.setBetragSpesen(new Double(rs.getDouble(29)));
                } catch (Exception ig) {
                    ret.setBetragSpesen(null);
                }
                try {
                    ret.setBetragGK(new Double(rs.getDouble(30)));
                } catch (Exception ig) {
                    ret.setBetragGK(null);
                }
                try {
                    ret.setBetragALEin(new Double(rs.getDouble(31)));
                } catch (Exception ig) {
                    ret.setBetragALEin(null);
                }
                try {
                    ret.setBetragALAus(new Double(rs.getDouble(32)));
                } catch (Exception ig) {
                    ret.setBetragALAus(null);
                }
                try {
                    ret.setBetragBVEin(new Double(rs.getDouble(33)));
                } catch (Exception ig) {
                    ret.setBetragBVEin(null);
                }
                try {
                    ret.setBetragBVAus(new Double(rs.getDouble(34)));
                } catch (Exception ig) {
                    ret.setBetragBVAus(null);
                }
                try {
                    ret.setBetragNF(new Double(rs.getDouble(35)));
                } catch (Exception ig) {
                    ret.setBetragNF(null);
                }
                try {
                    // MitarbeiterID at column 36 follows the last amount, BetragNF at 35. Its
                    // fallback is again Long.MIN_VALUE.
                    ret.setMitarbeiterID(rs.getLong(36));
                } catch (Exception ig) {
                    ret.setMitarbeiterID(Long.MIN_VALUE);
                }
                try {
                    // Unlike the other string reads, IstInTeilAbr is wrapped in a try and falls
                    // back to null when reading throws.
                    ret.setIstInTeilAbr(rs.getString(37));
                } catch (Exception ig) {
                    ret.setIstInTeilAbr(null);
                }
                try {
                    // Zahlweg is read with getLong. The write methods bind it with setLong but
                    // type its NULL as INTEGER.
                    ret.setZahlweg(rs.getLong(38));
                } catch (Exception ig) {
                    ret.setZahlweg(Long.MIN_VALUE);
                }

                try {
                    // Column 39 is selected as AuftragsArt here and as dbsatz.Auftragsart in the
                    // search. Both feed setAuftragsart.
                    ret.setAuftragsart(rs.getString(39));
                } catch (Exception ig) {
                    ret.setAuftragsart(null);
                }
                // Runs a second query on the same connection while rs is still open. ret's ID must
                // already be set, as it is from column 1 above, because the Buchung lookup filters
                // by it.
                ret.setBuchungen(getEreignisBuchungen(connection, ret));
            }
            // Handles are set to null right after closing. If a later close throws, the catch
            // block closes only what is still non-null, so nothing is closed twice.
            rs.close();
            rs = null;
            st.close();
            st = null;
            return ret;
        } catch (SQLException e) {
            // The error is logged with its stack trace and rethrown unchanged, so callers see the
            // original SQLException after the quiet closes.
            LOGGER.error("SQL-ERROR in getEreignis: " + e.getMessage(),e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }


    /**
     * Fuehrt eine Recherche in der Datenbank durch
     *
     * @param connection     connection to a database
     * @param searchCriteria Suchkriterien
     * @return Array mit den gefundenen Datensaetzen (kann auch leer sein)
     * @throws java.sql.SQLException
     */
    public static Ereignis[] findEreignis(Connection connection,
                                          Ereignis searchCriteria)
            throws SQLException {
        // Parameter ueberpruefen
        if (searchCriteria == null) {
            // A null criteria object yields an empty array rather than null, so callers can
            // iterate the result directly.
            return new Ereignis[]{};
        }
        // createSearchSqlString fills this list in the same order as the placeholders it writes.
        // The list and the SQL string must be produced together and used together.
        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<SqlParameterConsumer>();
        String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
        //Teste ob überhaupt ein SQL String zusammengesetzt wurde
        if (StringUtils.isEmpty(sqlExpression)) {
            // Reached when no field of the criteria qualifies as a filter, e.g. an Ereignis whose
            // IDs are all 0 and whose strings are all empty. Returning an empty array here keeps a
            // blank criteria object from selecting the whole table.
            return new Ereignis[]{};
        }
        // Hands the SQL and its parameter consumers to the shared reader, which also attaches
        // Buchungen to each hit.
        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
    }

    /**
     * erstellt den SQL-String mit Hilfe der als Methodenparameter
     * uebergebenen harten Daten
     *
     * @return das SQL-Statement
     */
    private static String createSearchSqlString(final Ereignis searchCriteria,
                                                List<SqlParameterConsumer> parameterConsumerList) {
        // criteria records whether any condition was appended. i is the 1-based JDBC parameter
        // index given to each consumer, and it always equals the number of placeholders written so
        // far.
        boolean criteria = false;
        StringBuilder whereExpression = new StringBuilder("");
        int i = 0;
        // Numeric filters apply only to values above zero, so both 0 and the Long.MIN_VALUE marker
        // mean "no filter". String filters apply only when non-null and non-empty.
        if (searchCriteria.getID() > 0) {
            // Called before every condition with the shared builder, so each new condition is
            // joined to the ones before it. The first call sees an empty builder.
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.EreignisID=?");
            criteria = true;
            // Incremented before use, so the indexes run 1, 2, 3 in the order the conditions are
            // appended.
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getID());

        }
        if (searchCriteria.getAuftragID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.AuftragID=?");
            criteria = true;
            i++;
            // Example: ID 0, AuftragID 7 and Name "Ab" give "dbsatz.AuftragID=?" with 7 at index
            // 1, then the Name like condition with the escaped "Ab" at index 2.
            appendLongParameter(parameterConsumerList, i, searchCriteria.getAuftragID());
        }
        if (!StringUtils.isEmpty(searchCriteria.getName())) {
            appendAndIfNecessary(whereExpression);
            // String filters compare with like rather than =. The value is bound only after it
            // passes through CnmConvert.escapeQueryString.
            whereExpression.append("dbsatz.Name like ?");
            criteria = true;
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getName()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getZweck())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Zweck like ?");
            criteria = true;
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getZweck()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getDebitor())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Debitor like ?");
            criteria = true;
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getDebitor()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getKreditor())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Kreditor like ?");
            criteria = true;
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKreditor()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getEreignisDatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.EreignisDatum like ?");
            criteria = true;
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getEreignisDatum()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getBemerkung())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Bemerkung like ?");
            criteria = true;
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBemerkung()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getReferenz())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Referenz like ?");
            criteria = true;
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getReferenz()));
        }
        // BelegWaehrung and Hauswaehrung are the only numeric filters besides the two IDs.
        // Amounts, MitarbeiterID, Zahlweg, IstInTeilAbr and Auftragsart in the criteria never
        // restrict the search.
        if (searchCriteria.getBelegWaehrung() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.BelegWaehrung=?");
            criteria = true;
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getBelegWaehrung());
        }
        if (!StringUtils.isEmpty(searchCriteria.getValutaDatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.ValutaDatum like ?");
            criteria = true;
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getValutaDatum()));
        }
        if (searchCriteria.getHauswaehrung() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Hauswaehrung=?");
            criteria = true;
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getHauswaehrung());
        }
        // With no condition the SELECT would end in a bare WHERE, so an empty string is returned,
        // which findEreignis turns into an empty array.
        if (!criteria) {
            return "";
        }
        // Selects the same 39 columns in the same order as getEreignis; getDataArrayFromDB depends
        // on that order when it walks the indexes. Every appended condition refers to the alias
        // dbsatz.
        String selectSqlPart = "SELECT dbsatz.EreignisID,dbsatz.AuftragID,dbsatz.Name,dbsatz.Zweck,dbsatz.Debitor,"
                + "dbsatz.Kreditor,dbsatz.EreignisDatum,dbsatz.BetragEPEin,dbsatz.BetragEPAus,dbsatz.BetragUStEin,"
                + "dbsatz.BetragUStAus,dbsatz.BetragVSEin,dbsatz.BetragVSAus,dbsatz.FremdGeld,"
                + "dbsatz.Bemerkung,dbsatz.Referenz,dbsatz.BelegWaehrung,dbsatz.BetragBW,"
                + "dbsatz.ValutaDatum,dbsatz.BankSpesen,dbsatz.Hauswaehrung,"
                + "dbsatz.BetragHWBrutto,dbsatz.BetragHWNetto,dbsatz.BetragAWBrutto,dbsatz.BetragAWNetto,"
                + "dbsatz.BetragHF,dbsatz.BetragZinsen,dbsatz.BetragBV,"
                + "dbsatz.BetragSpesen,dbsatz.BetragGK,dbsatz.BetragALEin,dbsatz.BetragALAus,"
                + "dbsatz.BetragBVEin,dbsatz.BetragBVAus,dbsatz.BetragNF,dbsatz.MitarbeiterID,dbsatz.IstInTeilAbr,"
                + "dbsatz.Zahlweg,dbsatz.Auftragsart FROM Ereignis as dbsatz WHERE ";
        // The result is the fixed SELECT followed by the joined conditions, with every value left
        // as a placeholder. The values travel separately in the consumer list.
        return selectSqlPart + whereExpression.toString();
    }


    /**
     * get a array of dataset from the database
     *
     * @param connection            connection to a database
     * @param sql                   the sql statement for search
     * @param parameterConsumerList parameters for the sql statement
     * @return Ereignis which match the search criteria
     * @throws java.sql.SQLException
     */
    private static Ereignis[] getDataArrayFromDB(Connection connection, String sql,
                                                 List<SqlParameterConsumer> parameterConsumerList) throws SQLException {

        // Collects one Ereignis per row and is converted to an array at the end.
        List<Ereignis> data = new ArrayList<Ereignis>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // Logs the SQL with placeholders only; the bound values are not part of this text.
            LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
            // The consumer list is handed over together with the SQL, so the indexes recorded
            // while building the string decide which value lands on which placeholder.
            st = createPreparedStatement(connection, sql, parameterConsumerList);
            rs = st.executeQuery();
            while (rs.next()) {
                // ii is reset for each row and advanced once before each read, so it reaches 39 at
                // the last column. Every ii++ must stay in step with the column list in
                // createSearchSqlString.
                int ii = 0;
                // A fresh object per row, unlike getEreignis, so each row becomes its own array
                // element.
                Ereignis dataset = new Ereignis();
                try {
                    // The ii++ sits inside the try and runs before the read, so even when the read
                    // throws, the index has already moved on and the next column stays aligned.
                    ii++;
                    dataset.setID(rs.getLong(ii));
                } catch (Exception ig) {
                    dataset.setID(Long.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setAuftragID(rs.getLong(ii));
                } catch (Exception ig) {
                    dataset.setAuftragID(Long.MIN_VALUE);
                }
                // Unguarded string reads still advance ii by one each. Removing one of these
                // increments would shift every later column by one.
                ii++;
                dataset.setName(rs.getString(ii));
                ii++;
                dataset.setZweck(rs.getString(ii));
                ii++;
                dataset.setDebitor(rs.getString(ii));
                ii++;
                dataset.setKreditor(rs.getString(ii));
                ii++;
                dataset.setEreignisDatum(rs.getString(ii));
                try {
                    ii++;
                    // The primitive double goes straight to the setter. A failing read stores
                    // Double.MIN_VALUE, the smallest positive double, where getEreignis stores
                    // null.
                    dataset.setBetragEPEin(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragEPEin(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragEPAus(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragEPAus(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragUStEin(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragUStEin(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragUStAus(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragUStAus(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragVSEin(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragVSEin(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragVSAus(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragVSAus(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setFremdGeld(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setFremdGeld(Double.MIN_VALUE);
                }
                // Bemerkung and Referenz occupy indexes 15 and 16 here as in getEreignis.
                ii++;
                dataset.setBemerkung(rs.getString(ii));
                ii++;
                dataset.setReferenz(rs.getString(ii));
                try {
                    ii++;
                    dataset.setBelegWaehrung(rs.getLong(ii));
                } catch (Exception ig) {
                    dataset.setBelegWaehrung(Long.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragBW(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragBW(Double.MIN_VALUE);
                }
                // ValutaDatum at index 19 sits between the BetragBW and BankSpesen amounts.
                ii++;
                dataset.setValutaDatum(rs.getString(ii));
                try {
                    ii++;
                    dataset.setBankSpesen(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBankSpesen(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setHauswaehrung(rs.getLong(ii));
                } catch (Exception ig) {
                    dataset.setHauswaehrung(Long.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragHWBrutto(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragHWBrutto(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragHWNetto(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragHWNetto(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragAWBrutto(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragAWBrutto(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragAWNetto(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragAWNetto(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragHF(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragHF(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragZinsen(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragZinsen(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragBV(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragBV(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragSpesen(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragSpesen(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragGK(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragGK(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragALEin(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragALEin(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragALAus(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragALAus(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragBVEin(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragBVEin(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragBVAus(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragBVAus(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragNF(rs.getDouble(ii));
                } catch (Exception ig) {
                    dataset.setBetragNF(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setMitarbeiterID(rs.getLong(ii));
                } catch (Exception ig) {
                    dataset.setMitarbeiterID(Long.MIN_VALUE);
                }
                ii++;
                // IstInTeilAbr at index 37 is an unguarded read in this method, so a failure
                // propagates to the outer catch.
                dataset.setIstInTeilAbr(rs.getString(ii));
                try {
                    ii++;
                    dataset.setZahlweg(rs.getLong(ii));
                } catch (Exception ig) {
                    dataset.setZahlweg(Long.MIN_VALUE);
                }
                // Auftragsart at index 39 is the last column. ii equals 39 after this increment.
                ii++;
                dataset.setAuftragsart(rs.getString(ii));
                // One extra query per row fetches that row's Buchungen, so a search with n hits
                // issues n plus one queries on the connection.
                dataset.setBuchungen(getEreignisBuchungen(connection, dataset));
                data.add(dataset);
            }
            // Closing and nulling the handles keeps the catch block from closing them again if a
            // later close throws.
            rs.close();
            rs = null;
            st.close();
            st = null;
            LOGGER.debug("Anzahl Treffer: " + data.size());
            // An empty list gives a zero-length array, never null.
            return data.toArray(new Ereignis[]{});
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Builds a Buchung whose EreignisID is the given Ereignis's ID and passes it as search
     * criteria to BuchungDataCommunication.findBuchung. The Ereignis must therefore carry its ID
     * before this call.
     */
    private static Buchung[] getEreignisBuchungen(Connection connection, Ereignis ret) throws SQLException {
        Buchung lBuchung = new Buchung();
        lBuchung.setEreignisID(ret.getID());
        return BuchungDataCommunication.findBuchung(connection, lBuchung);
    }


    /**
     * create a dataset in the database
     *
     * @param connection connection to a database
     * @param paramData  data of the dataset
     * @return ID of the dataset if success Long.MIN_VALUE if error
     * @throws java.sql.SQLException
     */
    public static long createEreignis(Connection connection, Ereignis paramData) throws SQLException {
        // check the parameter
        if (paramData == null) {
            // For a null argument the method returns Long.MIN_VALUE, the same value used elsewhere
            // as the unset-long marker, and no statement is prepared.
            return Long.MIN_VALUE;
        }
        CallableStatement proc = null;
        ResultSet rs = null;
        // Stays Long.MIN_VALUE if the procedure returns no row.
        long retID = Long.MIN_VALUE;
        try {
            // Has 39 placeholders. Positions 1 to 38 carry the Ereignis fields in the same order
            // as the UPDATE column list, and position 39 carries the creation date. The new ID is
            // not passed in; it is read from the procedure's result set.
            proc = connection.prepareCall(
                    "{ call insertEreignis( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ? , ? , ?, ?, ? ) }");
            // A long field equal to Long.MIN_VALUE is bound as SQL NULL typed DECIMAL. Any other
            // value, including 0 or a negative number, is bound as given.
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                proc.setLong(1, paramData.getAuftragID());
                LOGGER.debug("proc.setLong(1, '{}', AuftragID);", paramData.getAuftragID());
            } else {
                proc.setNull(1, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(1, AuftragID);");
            }
            // Object fields are bound as NULL when they are null. An empty string is not null and
            // is stored as an empty string.
            if (paramData.getName() != null) {
                proc.setString(2, paramData.getName());
                LOGGER.debug("proc.setString(2, '{}', Name);", paramData.getName());
            } else {
                proc.setNull(2, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(2, Name);");
            }
            if (paramData.getZweck() != null) {
                proc.setString(3, paramData.getZweck());
                LOGGER.debug("proc.setString(3, '{}', Zweck);", paramData.getZweck());
            } else {
                proc.setNull(3, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(3, Zweck);");
            }
            if (paramData.getDebitor() != null) {
                proc.setString(4, paramData.getDebitor());
                LOGGER.debug("proc.setString(4, '{}', Debitor);", paramData.getDebitor());
            } else {
                proc.setNull(4, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(4, Debitor);");
            }
            if (paramData.getKreditor() != null) {
                proc.setString(5, paramData.getKreditor());
                LOGGER.debug("proc.setString(5, '{}', Kreditor);", paramData.getKreditor());
            } else {
                proc.setNull(5, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(5, Kreditor);");
            }
            if (paramData.getEreignisDatum() != null) {
                proc.setString(6, paramData.getEreignisDatum());
                LOGGER.debug("proc.setString(6, '{}', EreignisDatum);", paramData.getEreignisDatum());
            } else {
                // Null date strings are typed CHAR, while null free-text strings use VARCHAR.
                proc.setNull(6, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(6, EreignisDatum);");
            }
            if (paramData.getBetragEPEin() != null) {
                // The null check above keeps the auto-unboxing of this Double from throwing.
                proc.setDouble(7, paramData.getBetragEPEin());
                LOGGER.debug("proc.setDouble(7, '{}', BetragEPEin);", paramData.getBetragEPEin());
            } else {
                proc.setNull(7, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(7, BetragEPEin);");
            }
            if (paramData.getBetragEPAus() != null) {
                proc.setDouble(8, paramData.getBetragEPAus());
                LOGGER.debug("proc.setDouble(8, '{}', BetragEPAus);", paramData.getBetragEPAus());
            } else {
                proc.setNull(8, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(8, BetragEPAus);");
            }
            if (paramData.getBetragUStEin() != null) {
                proc.setDouble(9, paramData.getBetragUStEin());
                LOGGER.debug("proc.setDouble(9, '{}', BetragUStEin);", paramData.getBetragUStEin());
            } else {
                proc.setNull(9, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(9, BetragUStEin);");
            }
            if (paramData.getBetragUStAus() != null) {
                proc.setDouble(10, paramData.getBetragUStAus());
                LOGGER.debug("proc.setDouble(10, '{}', BetragUStAus);", paramData.getBetragUStAus());
            } else {
                proc.setNull(10, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(10, BetragUStAus);");
            }
            if (paramData.getBetragVSEin() != null) {
                proc.setDouble(11, paramData.getBetragVSEin());
                LOGGER.debug("proc.setDouble(11, '{}', BetragVSEin);", paramData.getBetragVSEin());
            } else {
                proc.setNull(11, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(11, BetragVSEin);");
            }
            if (paramData.getBetragVSAus() != null) {
                proc.setDouble(12, paramData.getBetragVSAus());
                LOGGER.debug("proc.setDouble(12, '{}', BetragVSAus);", paramData.getBetragVSAus());
            } else {
                proc.setNull(12, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(12, BetragVSAus);");
            }
            if (paramData.getFremdGeld() != null) {
                proc.setDouble(13, paramData.getFremdGeld());
                LOGGER.debug("proc.setDouble(13, '{}', FremdGeld);", paramData.getFremdGeld());
            } else {
                proc.setNull(13, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(13, FremdGeld);");
            }
            if (paramData.getBemerkung() != null) {
                proc.setString(14, paramData.getBemerkung());
                LOGGER.debug("proc.setString(14, '{}', Bemerkung);", paramData.getBemerkung());
            } else {
                proc.setNull(14, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(14, Bemerkung);");
            }
            if (paramData.getReferenz() != null) {
                proc.setString(15, paramData.getReferenz());
                LOGGER.debug("proc.setString(15, '{}', Referenz);", paramData.getReferenz());
            } else {
                proc.setNull(15, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(15, Referenz);");
            }
            // BelegWaehrung at position 16 follows the same sentinel rule as AuftragID:
            // Long.MIN_VALUE becomes NULL and any other value is bound with setLong.
            if (paramData.getBelegWaehrung() != Long.MIN_VALUE) {
                proc.setLong(16, paramData.getBelegWaehrung());
                LOGGER.debug("proc.setLong(16, '{}', BelegWaehrung);", paramData.getBelegWaehrung());
            } else {
                proc.setNull(16, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(16, BelegWaehrung);");
            }
            if (paramData.getBetragBW() != null) {
                proc.setDouble(17, paramData.getBetragBW());
                LOGGER.debug("proc.setDouble(17, '{}', BetragBW);", paramData.getBetragBW());
            } else {
                proc.setNull(17, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(17, BetragBW);");
            }
            if (paramData.getValutaDatum() != null) {
                proc.setString(18, paramData.getValutaDatum());
                LOGGER.debug("proc.setString(18, '{}', ValutaDatum);", paramData.getValutaDatum());
            } else {
                proc.setNull(18, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(18, ValutaDatum);");
            }
            if (paramData.getBankSpesen() != null) {
                proc.setDouble(19, paramData.getBankSpesen());
                LOGGER.debug("proc.setDouble(19, '{}', BankSpesen);", paramData.getBankSpesen());
            } else {
                proc.setNull(19, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(19, BankSpesen);");
            }
            // Hauswaehrung at position 20 uses the Long.MIN_VALUE rule as well.
            if (paramData.getHauswaehrung() != Long.MIN_VALUE) {
                proc.setLong(20, paramData.getHauswaehrung());
                LOGGER.debug("proc.setLong(20, '{}', Hauswaehrung);", paramData.getHauswaehrung());
            } else {
                proc.setNull(20, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(20, Hauswaehrung);");
            }
            if (paramData.getBetragHWBrutto() != null) {
                proc.setDouble(21, paramData.getBetragHWBrutto());
                LOGGER.debug("proc.setDouble(21, '{}', BetragHWBrutto);", paramData.getBetragHWBrutto());
            } else {
                proc.setNull(21, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(21, BetragHWBrutto);");
            }
            if (paramData.getBetragHWNetto() != null) {
                proc.setDouble(22, paramData.getBetragHWNetto());
                LOGGER.debug("proc.setDouble(22, '{}', BetragHWNetto);", paramData.getBetragHWNetto());
            } else {
                proc.setNull(22, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(22, BetragHWNetto);");
            }
            if (paramData.getBetragAWBrutto() != null) {
                proc.setDouble(23, paramData.getBetragAWBrutto());
                LOGGER.debug("proc.setDouble(23, '{}', BetragAWBrutto);", paramData.getBetragAWBrutto());
            } else {
                proc.setNull(23, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(23, BetragAWBrutto);");
            }
            if (paramData.getBetragAWNetto() != null) {
                proc.setDouble(24, paramData.getBetragAWNetto());
                LOGGER.debug("proc.setDouble(24, '{}', BetragAWNetto);", paramData.getBetragAWNetto());
            } else {
                proc.setNull(24, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(24, BetragAWNetto);");
            }
            if (paramData.getBetragHF() != null) {
                proc.setDouble(25, paramData.getBetragHF());
                LOGGER.debug("proc.setDouble(25, '{}', BetragHF);", paramData.getBetragHF());
            } else {
                proc.setNull(25, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(25, BetragHF);");
            }
            if (paramData.getBetragZinsen() != null) {
                proc.setDouble(26, paramData.getBetragZinsen());
                LOGGER.debug("proc.setDouble(26, '{}', BetragZinsen);", paramData.getBetragZinsen());
            } else {
                proc.setNull(26, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(26, BetragZinsen);");
            }
            if (paramData.getBetragBV() != null) {
                proc.setDouble(27, paramData.getBetragBV());
                LOGGER.debug("proc.setDouble(27, '{}', BetragBV);", paramData.getBetragBV());
            } else {
                proc.setNull(27, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(27, BetragBV);");
            }
            if (paramData.getBetragSpesen() != null) {
                proc.setDouble(28, paramData.getBetragSpesen());
                LOGGER.debug("proc.setDouble(28, '{}', BetragSpesen);", paramData.getBetragSpesen());
            } else {
                proc.setNull(28, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(28, BetragSpesen);");
            }
            if (paramData.getBetragGK() != null) {
                proc.setDouble(29, paramData.getBetragGK());
                LOGGER.debug("proc.setDouble(29, '{}', BetragGK);", paramData.getBetragGK());
            } else {
                proc.setNull(29, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(29, BetragGK);");
            }
            if (paramData.getBetragALEin() != null) {
                proc.setDouble(30, paramData.getBetragALEin());
                LOGGER.debug("proc.setDouble(30, '{}', BetragALEin);", paramData.getBetragALEin());
            } else {
                proc.setNull(30, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(31, BetragALEin);");
            }
            if (paramData.getBetragALAus() != null) {
                proc.setDouble(31, paramData.getBetragALAus());
                LOGGER.debug("proc.setDouble(31, '{}', BetragALAus);", paramData.getBetragALAus());
            } else {
                proc.setNull(31, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(31, BetragALAus);");
            }
            if (paramData.getBetragBVEin() != null) {
                proc.setDouble(32, paramData.getBetragBVEin());
                LOGGER.debug("proc.setDouble(32, '{}', BetragBVEin);", paramData.getBetragBVEin());
            } else {
                proc.setNull(32, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(32, BetragBVEin);");
            }
            if (paramData.getBetragBVAus() != null) {
                proc.setDouble(33, paramData.getBetragBVAus());
                LOGGER.debug("proc.setDouble(33, '{}', BetragBVAus);", paramData.getBetragBVAus());
            } else {
                proc.setNull(33, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(33, BetragBVAus);");
            }
            if (paramData.getBetragNF() != null) {
                proc.setDouble(34, paramData.getBetragNF());
                LOGGER.debug("proc.setDouble(34, '{}', BetragNF);", paramData.getBetragNF());
            } else {
                proc.setNull(34, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(34, BetragNF);");
            }
            // MitarbeiterID at position 35 is the last DECIMAL-typed long.
            if (paramData.getMitarbeiterID() != Long.MIN_VALUE) {
                proc.setLong(35, paramData.getMitarbeiterID());
                LOGGER.debug("proc.setLong(35, '{}', MitarbeiterID);", paramData.getMitarbeiterID());
            } else {
                proc.setNull(35, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(20, MitarbeiterID);");
            }
            if (paramData.getIstInTeilAbr() != null) {
                proc.setString(36, paramData.getIstInTeilAbr());
                LOGGER.debug("proc.setString(36, '{}', IstInTeilAbr);", paramData.getIstInTeilAbr());
            } else {
                proc.setNull(36, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(36, IstInTeilAbr);");
            }
            if (paramData.getZahlweg() != Long.MIN_VALUE) {
                proc.setLong(37, paramData.getZahlweg());
                LOGGER.debug("proc.setInt(37, '{}', Zahlweg);", paramData.getZahlweg());
            } else {
                // Zahlweg is bound with setLong when present, but its NULL is typed INTEGER,
                // unlike the other long fields.
                proc.setNull(37, java.sql.Types.INTEGER);
                LOGGER.debug("proc.setNull(37, Zahlweg);");
            }

            if (paramData.getAuftragsart() != null) {
                proc.setString(38, paramData.getAuftragsart());
                LOGGER.debug("proc.setString(38, '{}', Auftragsart);", paramData.getAuftragsart());
            } else {
                proc.setNull(38, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(38, Auftragsart);");
            }

            // The creation date is taken from the JVM's current time and formatted by
            // Calc.toISODate. The caller cannot supply it through paramData.
            String anlageDatum = Calc.toISODate(new Date());
            proc.setString(39, anlageDatum);
            LOGGER.debug("proc.setString(39, '" + anlageDatum + "', AnlageDatum);");

            // Uses executeQuery because the procedure answers with a result set. If several rows
            // arrive, the last row's first column wins.
            rs = proc.executeQuery();
            while (rs.next()) {
                retID = rs.getLong(1);
            }
            rs.close();
            rs = null;
            proc.close();
            proc = null;

            LOGGER.debug("createEreignis was successful with new ID: {}", retID);
            // The new ID is written into paramData before the Buchungen are saved, because
            // writeBuchungen copies paramData.getID() into each Buchung as its EreignisID.
            paramData.setID(retID);
            // A null array skips Buchung handling entirely, and an empty array loops zero times.
            if (paramData.getBuchungen() != null) {
                writeBuchungen(connection, paramData, paramData.getBuchungen());
            }
            // The Buchungen are written after proc has been closed and nulled. An SQLException
            // from them reaches the catch with both handles null, is logged, and is rethrown.
            return retID;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in createEreignis: " + e.getMessage(),e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(proc);
            throw e;
        }
    }


    /**
     * delete a database-entry
     *
     * @param connection connection to a database
     * @param oID        ID of the dataset
     * @return true if success or false if error
     * @throws java.sql.SQLException
     */
    public static boolean deleteEreignis(Connection connection, long oID) throws SQLException {
        PreparedStatement st = null;
        try {
            // The Buchung rows of this Ereignis are removed first, so the Ereignis row is never
            // deleted while Buchungen still carry its ID.
            String strBuchungSql = "DELETE FROM Buchung WHERE EreignisID=?";
            st = connection.prepareStatement(strBuchungSql);
            st.setLong(1, oID);
            // The update count is not checked, so an ID that matches no rows still leads to a true
            // result.
            st.execute();
            // The first statement is closed before st is reassigned to the second. The catch
            // closes whichever statement st holds at that moment.
            st.close();

            String strEreignisSql = "DELETE FROM Ereignis WHERE EreignisID=?";
            LOGGER.debug("deleteEreignisID ID= {}", oID);
            LOGGER.debug("deleteEreignis Statement: {}", strEreignisSql);
            st = connection.prepareStatement(strEreignisSql);
            st.setLong(1, oID);
            st.execute();
            st.close();
            st = null;
            LOGGER.debug("deleteEreignis OK for {}", oID);
            // true means both statements ran. Failures never return false; they throw.
            return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in deleteEreignis: " + e.getMessage(),e);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }


    /**
     * change the data of a database-entry
     *
     * @param connection connection to a database
     * @param paramData  data to store
     * @return true if success or false if error
     * @throws java.sql.SQLException
     */
    public static boolean updateEreignis(Connection connection, Ereignis paramData) throws SQLException {
        PreparedStatement st = null;
        if (paramData == null) {
            // A null argument returns false without touching the database; this is the only path
            // that returns false.
            return false;
        }
        try {
            // Writes every column. A null field or a Long.MIN_VALUE long clears the stored value
            // to NULL, so an Ereignis with only Name set leaves the other 37 columns NULL.
            // updateEreignisSelective leaves such columns unchanged instead.
            String strSql = "UPDATE Ereignis SET AuftragID=?, Name=?, Zweck=?, Debitor=?, Kreditor=?, EreignisDatum=?, "
                    + "BetragEPEin=?, BetragEPAus=?, BetragUStEin=?, BetragUStAus=?, "
                    + "BetragVSEin=?, BetragVSAus=?, FremdGeld=?, Bemerkung=?, Referenz=?,"
                    + " BelegWaehrung=?, BetragBW=?, ValutaDatum=?, BankSpesen=?, Hauswaehrung=?, "
                    + "BetragHWBrutto=?, BetragHWNetto=?, BetragAWBrutto=?, BetragAWNetto=?, "
                    + "BetragHF=?, BetragZinsen=?, BetragBV=?, BetragSpesen=?, BetragGK=?, BetragALEin=?,"
                    + "BetragALAus=?,BetragBVEin=?,BetragBVAus=?, BetragNF=?, MitarbeiterID=?, IstInTeilAbr=?,"
                    + " Zahlweg=?, Auftragsart=? WHERE EreignisID=?";
            st = connection.prepareStatement(strSql);
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                st.setLong(1, paramData.getAuftragID());
                LOGGER.debug("st.setLong(1, '{}', AuftragID);", paramData.getAuftragID());
            } else {
                st.setNull(1, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(1, AuftragID);");
            }
            if (paramData.getName() != null) {
                st.setString(2, paramData.getName());
                LOGGER.debug("st.setString(2, '{}', Name);", paramData.getName());
            } else {
                st.setNull(2, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(2, Name);");
            }
            if (paramData.getZweck() != null) {
                st.setString(3, paramData.getZweck());
                LOGGER.debug("st.setString(3, '{}', Zweck);", paramData.getZweck());
            } else {
                st.setNull(3, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(3, Zweck);");
            }
            if (paramData.getDebitor() != null) {
                st.setString(4, paramData.getDebitor());
                LOGGER.debug("st.setString(4, '{}', Debitor);", paramData.getDebitor());
            } else {
                st.setNull(4, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(4, Debitor);");
            }
            if (paramData.getKreditor() != null) {
                st.setString(5, paramData.getKreditor());
                LOGGER.debug("st.setString(5, '{}', Kreditor);", paramData.getKreditor());
            } else {
                st.setNull(5, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(5, Kreditor);");
            }
            if (paramData.getEreignisDatum() != null) {
                st.setString(6, paramData.getEreignisDatum());
                LOGGER.debug("st.setString(6, '{}', EreignisDatum);", paramData.getEreignisDatum());
            } else {
                st.setNull(6, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(6, EreignisDatum);");
            }
            if (paramData.getBetragEPEin() != null) {
                // The explicit doubleValue runs only after the null check, so it cannot throw.
                st.setDouble(7, paramData.getBetragEPEin().doubleValue());
                LOGGER.debug("st.setDouble(7, '{}', BetragEPEin);", paramData.getBetragEPEin());
            } else {
                st.setNull(7, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(7, BetragEPEin);");
            }
            if (paramData.getBetragEPAus() != null) {
                st.setDouble(8, paramData.getBetragEPAus().doubleValue());
                LOGGER.debug("st.setDouble(8, '{}', BetragEPAus);", paramData.getBetragEPAus());
            } else {
                st.setNull(8, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(8, BetragEPAus);");
            }
            if (paramData.getBetragUStEin() != null) {
                st.setDouble(9, paramData.getBetragUStEin().doubleValue());
                LOGGER.debug("st.setDouble(9, '{}', BetragUStEin);", paramData.getBetragUStEin());
            } else {
                st.setNull(9, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(9, BetragUStEin);");
            }
            if (paramData.getBetragUStAus() != null) {
                st.setDouble(10, paramData.getBetragUStAus().doubleValue());
                LOGGER.debug("st.setDouble(10, '{}', BetragUStAus);", paramData.getBetragUStAus());
            } else {
                st.setNull(10, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(10, BetragUStAus);");
            }
            if (paramData.getBetragVSEin() != null) {
                st.setDouble(11, paramData.getBetragVSEin().doubleValue());
                LOGGER.debug("st.setDouble(11, '{}', BetragVSEin);", paramData.getBetragVSEin());
            } else {
                st.setNull(11, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(11, BetragVSEin);");
            }
            if (paramData.getBetragVSAus() != null) {
                st.setDouble(12, paramData.getBetragVSAus().doubleValue());
                LOGGER.debug("st.setDouble(12, '{}', BetragVSAus);", paramData.getBetragVSAus());
            } else {
                st.setNull(12, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(12, BetragVSAus);");
            }
            if (paramData.getFremdGeld() != null) {
                st.setDouble(13, paramData.getFremdGeld().doubleValue());
                LOGGER.debug("st.setDouble(13, '{}', FremdGeld);", paramData.getFremdGeld());
            } else {
                st.setNull(13, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(13, FremdGeld);");
            }
            if (paramData.getBemerkung() != null) {
                st.setString(14, paramData.getBemerkung());
                LOGGER.debug("st.setString(14, '{}', Bemerkung);", paramData.getBemerkung());
            } else {
                st.setNull(14, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(14, Bemerkung);");
            }
            if (paramData.getReferenz() != null) {
                st.setString(15, paramData.getReferenz());
                LOGGER.debug("st.setString(15, '{}', Referenz);", paramData.getReferenz());
            } else {
                st.setNull(15, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(15, Referenz);");
            }
            // Long fields follow the same rule as in createEreignis: Long.MIN_VALUE becomes a
            // DECIMAL-typed NULL.
            if (paramData.getBelegWaehrung() != Long.MIN_VALUE) {
                st.setLong(16, paramData.getBelegWaehrung());
                LOGGER.debug("st.setLong(16, '{}', BelegWaehrung);", paramData.getBelegWaehrung());
            } else {
                st.setNull(16, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(16, BelegWaehrung);");
            }
            if (paramData.getBetragBW() != null) {
                st.setDouble(17, paramData.getBetragBW().doubleValue());
                LOGGER.debug("st.setDouble(17, '{}', BetragBW);", paramData.getBetragBW());
            } else {
                st.setNull(17, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(17, BetragBW);");
            }
            if (paramData.getValutaDatum() != null) {
                st.setString(18, paramData.getValutaDatum());
                LOGGER.debug("st.setString(18, '{}', ValutaDatum);", paramData.getValutaDatum());
            } else {
                st.setNull(18, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(18, ValutaDatum);");
            }
            if (paramData.getBankSpesen() != null) {
                st.setDouble(19, paramData.getBankSpesen().doubleValue());
                LOGGER.debug("st.setDouble(19, '{}', BankSpesen);", paramData.getBankSpesen());
            } else {
                st.setNull(19, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(19, BankSpesen);");
            }
            if (paramData.getHauswaehrung() != Long.MIN_VALUE) {
                st.setLong(20, paramData.getHauswaehrung());
                LOGGER.debug("st.setLong(20, '{}', Hauswaehrung);", paramData.getHauswaehrung());
            } else {
                st.setNull(20, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(20, Hauswaehrung);");
            }
            if (paramData.getBetragHWBrutto() != null) {
                st.setDouble(21, paramData.getBetragHWBrutto().doubleValue());
                LOGGER.debug("st.setDouble(21, '{}', BetragHWBrutto);", paramData.getBetragHWBrutto());
            } else {
                st.setNull(21, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(21, BetragHWBrutto);");
            }
            if (paramData.getBetragHWNetto() != null) {
                st.setDouble(22, paramData.getBetragHWNetto().doubleValue());
                LOGGER.debug("st.setDouble(22, '{}', BetragHWNetto);", paramData.getBetragHWNetto());
            } else {
                st.setNull(22, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(22, BetragHWNetto);");
            }
            if (paramData.getBetragAWBrutto() != null) {
                st.setDouble(23, paramData.getBetragAWBrutto().doubleValue());
                LOGGER.debug("st.setDouble(23, '{}', BetragAWBrutto);", paramData.getBetragAWBrutto());
            } else {
                st.setNull(23, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(23, BetragAWBrutto);");
            }
            if (paramData.getBetragAWNetto() != null) {
                st.setDouble(24, paramData.getBetragAWNetto().doubleValue());
                LOGGER.debug("st.setDouble(24, '{}', BetragAWNetto);", paramData.getBetragAWNetto());
            } else {
                st.setNull(24, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(24, BetragAWNetto);");
            }
            if (paramData.getBetragHF() != null) {
                st.setDouble(25, paramData.getBetragHF().doubleValue());
                LOGGER.debug("st.setDouble(25, '{}', BetragHF);", paramData.getBetragHF());
            } else {
                st.setNull(25, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(25, BetragHF);");
            }
            if (paramData.getBetragZinsen() != null) {
                st.setDouble(26, paramData.getBetragZinsen().doubleValue());
                LOGGER.debug("st.setDouble(26, '{}', BetragZinsen);", paramData.getBetragZinsen());
            } else {
                st.setNull(26, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(26, BetragZinsen);");
            }
            if (paramData.getBetragBV() != null) {
                st.setDouble(27, paramData.getBetragBV().doubleValue());
                LOGGER.debug("st.setDouble(27, '{}', BetragBV);", paramData.getBetragBV());
            } else {
                st.setNull(27, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(27, BetragBV);");
            }
            if (paramData.getBetragSpesen() != null) {
                st.setDouble(28, paramData.getBetragSpesen().doubleValue());
                LOGGER.debug("st.setDouble(28, '{}', BetragSpesen);", paramData.getBetragSpesen());
            } else {
                st.setNull(28, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(28, BetragSpesen);");
            }
            if (paramData.getBetragGK() != null) {
                st.setDouble(29, paramData.getBetragGK().doubleValue());
                LOGGER.debug("st.setDouble(29, '{}', BetragGK);", paramData.getBetragGK());
            } else {
                st.setNull(29, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(29, BetragGK);");
            }
            if (paramData.getBetragALEin() != null) {
                st.setDouble(30, paramData.getBetragALEin().doubleValue());
                LOGGER.debug("st.setDouble(30, '{}', BetragALEin);", paramData.getBetragALEin());
            } else {
                st.setNull(30, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(30, BetragALEin);");
            }
            if (paramData.getBetragALAus() != null) {
                st.setDouble(31, paramData.getBetragALAus().doubleValue());
                LOGGER.debug("st.setDouble(31, '{}', BetragALAus);", paramData.getBetragALAus());
            } else {
                st.setNull(31, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(31, BetragALAus);");
            }
            if (paramData.getBetragBVEin() != null) {
                st.setDouble(32, paramData.getBetragBVEin().doubleValue());
                LOGGER.debug("st.setDouble(32, '{}', BetragBVEin);", paramData.getBetragBVEin());
            } else {
                st.setNull(32, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(32, BetragBVEin);");
            }
            if (paramData.getBetragBVAus() != null) {
                st.setDouble(33, paramData.getBetragBVAus().doubleValue());
                LOGGER.debug("st.setDouble(33, '{}', BetragBVAus);", paramData.getBetragBVAus());
            } else {
                st.setNull(33, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(33, BetragBVAus);");
            }
            if (paramData.getBetragNF() != null) {
                st.setDouble(34, paramData.getBetragNF().doubleValue());
                LOGGER.debug("st.setDouble(34, '{}', BetragNF);", paramData.getBetragNF());
            } else {
                st.setNull(34, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(34, BetragNF);");
            }
            if (paramData.getMitarbeiterID() != Long.MIN_VALUE) {
                st.setLong(35, paramData.getMitarbeiterID());
                LOGGER.debug("st.setLong(35, '{}', MitarbeiterID);", paramData.getMitarbeiterID());
            } else {
                st.setNull(35, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(35, MitarbeiterID);");
            }
            if (paramData.getIstInTeilAbr() != null) {
                st.setString(36, paramData.getIstInTeilAbr());
                LOGGER.debug("st.setString(36, '{}', IstInTeilAbr);", paramData.getIstInTeilAbr());
            } else {
                st.setNull(36, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(36, IstInTeilAbr);");
            }
            if (paramData.getZahlweg() != Long.MIN_VALUE) {
                st.setLong(37, paramData.getZahlweg());
                LOGGER.debug("st.setInt(37, '{}', Zahlweg);", paramData.getZahlweg());
            } else {
                st.setNull(37, java.sql.Types.INTEGER);
                LOGGER.debug("st.setNull(37, Zahlweg);");
            }
            if (paramData.getAuftragsart() != null) {
                st.setString(38, paramData.getAuftragsart());
                LOGGER.debug("st.setString(38, '{}', IstAuftragsart);", paramData.getAuftragsart());
            } else {
                st.setNull(38, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(38, IstAuftragsart);");
            }
            // Parameter 39 is the WHERE key. An ID that matches no row updates nothing, and the
            // method still returns true.
            st.setLong(39, paramData.getID());
            LOGGER.debug("updateEreignis ID= {}", paramData.getID());
            LOGGER.debug("SQL-statement in updateEreignis: {}", strSql);
            st.execute();
            st.close();
            st = null;
            LOGGER.debug("updateEreignis OK for {}", paramData.getID());
            // Buchungen are written only after the Ereignis row, and only those present in the
            // array. Buchungen stored earlier but missing from the array are neither changed nor
            // deleted.
            Buchung[] laBuchungen = paramData.getBuchungen();
            if (laBuchungen != null) {
                writeBuchungen(connection, paramData, laBuchungen);
            }
            return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateEreignis: " + e.getMessage(),e);
            DbUtils.closeQuietly(st);
            throw e;
        }

    }

    /**
     * Hilfsmethode um die Buchungen in die DB zu schreiben
     *
     * @param connection
     * @param paramData
     * @param laBuchungen
     * @throws SQLException
     */
    private static void writeBuchungen(Connection connection, Ereignis paramData, Buchung[] laBuchungen) throws SQLException {
        // Null slots are skipped. Every other Buchung gets the parent's AuftragID and ID copied
        // in, overwriting its own values, before it is stored.
        for (int bindex = 0; bindex < laBuchungen.length; bindex++) {
            if (laBuchungen[bindex] != null) {
                laBuchungen[bindex].setAuftragID(paramData.getAuftragID());
                laBuchungen[bindex].setEreignisID(paramData.getID());
                // A Buchung ID of zero or below, including Long.MIN_VALUE, means a new row and
                // goes to createBuchung. A positive ID goes to updateBuchung.
                if (laBuchungen[bindex].getID() <= 0) {
                    BuchungDataCommunication.createBuchung(connection, laBuchungen[bindex]);
                } else {
                    BuchungDataCommunication.updateBuchung(connection, laBuchungen[bindex]);
                }
            }
        }
    }

    /**
     * change some data of a database-entry
     *
     * @param connection connection to a database
     * @param paramData  data to store
     * @return true if success or false if error
     * @throws java.sql.SQLException
     */
    public static boolean updateEreignisSelective(Connection connection, Ereignis paramData) throws SQLException {
        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
            // Built in two passes over the same 38 conditions in the same order. The first pass
            // appends "Column=?" for each set field and the second binds the values. Adding a
            // field to one pass but not the other shifts every later parameter.
            StringBuilder strSqlBuffer = new StringBuilder("UPDATE Ereignis SET");
            // During the first pass setIndex counts the assignments appended so far and decides
            // whether a comma is needed.
            int setIndex = 0;
            // Because null and Long.MIN_VALUE mean "leave unchanged", this method cannot set a
            // column to NULL.
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                // A comma goes before every assignment but the first, giving for example "UPDATE
                // Ereignis SET AuftragID=?, Name=?".
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" AuftragID=?");
                setIndex++;
            }
            if (paramData.getName() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Name=?");
                setIndex++;
            }
            if (paramData.getZweck() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Zweck=?");
                setIndex++;
            }
            if (paramData.getDebitor() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Debitor=?");
                setIndex++;
            }
            if (paramData.getKreditor() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Kreditor=?");
                setIndex++;
            }
            if (paramData.getEreignisDatum() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" EreignisDatum=?");
                setIndex++;
            }
            if (paramData.getBetragEPEin() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragEPEin=?");
                setIndex++;
            }
            if (paramData.getBetragEPAus() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragEPAus=?");
                setIndex++;
            }
            if (paramData.getBetragUStEin() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragUStEin=?");
                setIndex++;
            }
            if (paramData.getBetragUStAus() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragUStAus=?");
                setIndex++;
            }
            if (paramData.getBetragVSEin() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragVSEin=?");
                setIndex++;
            }
            if (paramData.getBetragVSAus() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragVSAus=?");
                setIndex++;
            }
            if (paramData.getFremdGeld() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" FremdGeld=?");
                setIndex++;
            }
            if (paramData.getBemerkung() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Bemerkung=?");
                setIndex++;
            }
            if (paramData.getReferenz() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Referenz=?");
                setIndex++;
            }
            if (paramData.getBelegWaehrung() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BelegWaehrung=?");
                setIndex++;
            }
            if (paramData.getBetragBW() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragBW=?");
                setIndex++;
            }
            if (paramData.getValutaDatum() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" ValutaDatum=?");
                setIndex++;
            }
            if (paramData.getBankSpesen() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BankSpesen=?");
                setIndex++;
            }
            if (paramData.getHauswaehrung() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Hauswaehrung=?");
                setIndex++;
            }
            if (paramData.getBetragHWBrutto() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragHWBrutto=?");
                setIndex++;
            }
            if (paramData.getBetragHWNetto() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragHWNetto=?");
                setIndex++;
            }
            if (paramData.getBetragAWBrutto() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragAWBrutto=?");
                setIndex++;
            }
            if (paramData.getBetragAWNetto() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragAWNetto=?");
                setIndex++;
            }
            if (paramData.getBetragHF() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragHF=?");
                setIndex++;
            }
            if (paramData.getBetragZinsen() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragZinsen=?");
                setIndex++;
            }
            if (paramData.getBetragBV() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragBV=?");
                setIndex++;
            }
            if (paramData.getBetragSpesen() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragSpesen=?");
                setIndex++;
            }
            if (paramData.getBetragGK() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragGK=?");
                setIndex++;
            }
            if (paramData.getBetragALEin() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragALEin=?");
                setIndex++;
            }
            if (paramData.getBetragALAus() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragALAus=?");
                setIndex++;
            }
            if (paramData.getBetragBVEin() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragBVEin=?");
                setIndex++;
            }
            if (paramData.getBetragBVAus() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragBVAus=?");
                setIndex++;
            }
            if (paramData.getBetragNF() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragNF=?");
                setIndex++;
            }
            if (paramData.getMitarbeiterID() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" MitarbeiterID=?");
                setIndex++;
            }
            if (paramData.getIstInTeilAbr() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" IstInTeilAbr=?");
                setIndex++;
            }
            if (paramData.getZahlweg() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Zahlweg=?");
                setIndex++;
            }
            if (paramData.getAuftragsart() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Auftragsart=?");
                setIndex++;
            }
            // With no set field there is nothing to update, so the method returns true without
            // preparing a statement. This method never writes the Buchungen of paramData.
            if (setIndex == 0) {
                return true;
            }
            // The ID is the only key; it is bound after all assignment values.
            strSqlBuffer.append(" WHERE EreignisID=?");
            st = connection.prepareStatement(strSqlBuffer.toString());
            // Reset to 1 for the second pass, where it serves as the JDBC parameter index. With
            // only AuftragID and Name set, they bind at 1 and 2 and the ID lands at 3.
            setIndex = 1;
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getAuftragID());
                setIndex++;
            }
            if (paramData.getName() != null) {
                st.setString(setIndex, paramData.getName());
                setIndex++;
            }
            if (paramData.getZweck() != null) {
                st.setString(setIndex, paramData.getZweck());
                setIndex++;
            }
            if (paramData.getDebitor() != null) {
                st.setString(setIndex, paramData.getDebitor());
                setIndex++;
            }
            if (paramData.getKreditor() != null) {
                st.setString(setIndex, paramData.getKreditor());
                setIndex++;
            }
            if (paramData.getEreignisDatum() != null) {
                st.setString(setIndex, paramData.getEreignisDatum());
                setIndex++;
            }
            if (paramData.getBetragEPEin() != null) {
                st.setDouble(setIndex, paramData.getBetragEPEin().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragEPAus() != null) {
                st.setDouble(setIndex, paramData.getBetragEPAus().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragUStEin() != null) {
                st.setDouble(setIndex, paramData.getBetragUStEin().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragUStAus() != null) {
                st.setDouble(setIndex, paramData.getBetragUStAus().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragVSEin() != null) {
                st.setDouble(setIndex, paramData.getBetragVSEin().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragVSAus() != null) {
                st.setDouble(setIndex, paramData.getBetragVSAus().doubleValue());
                setIndex++;
            }
            if (paramData.getFremdGeld() != null) {
                st.setDouble(setIndex, paramData.getFremdGeld().doubleValue());
                setIndex++;
            }
            if (paramData.getBemerkung() != null) {
                st.setString(setIndex, paramData.getBemerkung());
                setIndex++;
            }
            if (paramData.getReferenz() != null) {
                st.setString(setIndex, paramData.getReferenz());
                setIndex++;
            }
            if (paramData.getBelegWaehrung() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getBelegWaehrung());
                setIndex++;
            }
            if (paramData.getBetragBW() != null) {
                st.setDouble(setIndex, paramData.getBetragBW().doubleValue());
                setIndex++;
            }
            if (paramData.getValutaDatum() != null) {
                st.setString(setIndex, paramData.getValutaDatum());
                setIndex++;
            }
            if (paramData.getBankSpesen() != null) {
                st.setDouble(setIndex, paramData.getBankSpesen().doubleValue());
                setIndex++;
            }
            if (paramData.getHauswaehrung() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getHauswaehrung());
                setIndex++;
            }
            if (paramData.getBetragHWBrutto() != null) {
                st.setDouble(setIndex, paramData.getBetragHWBrutto().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragHWNetto() != null) {
                st.setDouble(setIndex, paramData.getBetragHWNetto().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragAWBrutto() != null) {
                st.setDouble(setIndex, paramData.getBetragAWBrutto().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragAWNetto() != null) {
                st.setDouble(setIndex, paramData.getBetragAWNetto().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragHF() != null) {
                st.setDouble(setIndex, paramData.getBetragHF().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragZinsen() != null) {
                st.setDouble(setIndex, paramData.getBetragZinsen().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragBV() != null) {
                st.setDouble(setIndex, paramData.getBetragBV().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragSpesen() != null) {
                st.setDouble(setIndex, paramData.getBetragSpesen().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragGK() != null) {
                st.setDouble(setIndex, paramData.getBetragGK().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragALEin() != null) {
                st.setDouble(setIndex, paramData.getBetragALEin().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragALAus() != null) {
                st.setDouble(setIndex, paramData.getBetragALAus().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragBVEin() != null) {
                st.setDouble(setIndex, paramData.getBetragBVEin().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragBVAus() != null) {
                st.setDouble(setIndex, paramData.getBetragBVAus().doubleValue());
                setIndex++;
            }
            if (paramData.getBetragNF() != null) {
                st.setDouble(setIndex, paramData.getBetragNF().doubleValue());
                setIndex++;
            }
            if (paramData.getMitarbeiterID() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getMitarbeiterID());
                setIndex++;
            }
            if (paramData.getIstInTeilAbr() != null) {
                st.setString(setIndex, paramData.getIstInTeilAbr());
                setIndex++;
            }
            if (paramData.getZahlweg() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getZahlweg());
                setIndex++;
            }
            if (paramData.getAuftragsart() != null) {
                st.setString(setIndex, paramData.getAuftragsart());
                setIndex++;
            }
            // At this point setIndex equals the number of assignments plus one, which is the
            // position of the WHERE placeholder.
            st.setLong(setIndex, paramData.getID());
            st.execute();
            st.close();
            st = null;
            return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateEreignisSelective: " + e.getMessage(),e);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }


    /**
     * Ermittelt zu einem Buchungs Array die zugehoerigen Akteninformationen
     *
     * @param connection    connection to a database
     * @param lSucheWerte - Ein Array von BuchungsIDs
     * @return BuchungsInfoArray: die BuchungsID mit die gefundenen Informationen
     * @throws java.sql.SQLException
     */
    public static BuchungsInfo[] getBuchungsInfoArray(Connection connection, IdParameter[] lSucheWerte)
            throws SQLException {
        BuchungsInfo[] retArr = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        // Null or empty input returns null rather than an empty array, unlike findEreignis.
        if ((lSucheWerte == null) || (lSucheWerte.length < 1)) {
            return null;
        }
        try {
            // Joins each Buchung to its Ereignis and that Ereignis to its Auftrag. A Buchung
            // appears only when both links resolve, and requested IDs that match nothing simply
            // have no entry.
            String lsSelect = " SELECT b.BuchungID, a.AuftragID, a.ISNr, e.EreignisID, e.Name, e.Referenz";
            String lsFrom = " FROM Auftrag as a, Ereignis as e, Buchung as b";
            String lsWhere = " WHERE b.EreignisID = e.EreignisID AND a.AuftragID = e.AuftragID AND (";
            // The IDs are written into the SQL text rather than bound as parameters. For example,
            // IDs 5 and 9 yield "( b.BuchungID = 5 OR b.BuchungID = 9 )".
            for (int i = 0; i < lSucheWerte.length; i++) {
                lsWhere += " b.BuchungID = " + lSucheWerte[i].getID();
                // " OR" is appended after every ID except the last, so the parenthesised list
                // never ends in a dangling OR.
                if (i != lSucheWerte.length - 1) {
                    lsWhere += " OR";
                }
            }
            lsWhere += " )";
            String strSql = lsSelect + lsFrom + lsWhere;
            LOGGER.debug("SQL-Statement in getBuchungsInfoArray: {}", strSql);
            // Prepared with no placeholders, because every value is already in strSql.
            st = connection.prepareStatement(strSql);
            rs = st.executeQuery();
            // Rows are collected in arrival order. With no ORDER BY, the result order is whatever
            // the database returns, not the order of lSucheWerte.
            Vector<BuchungsInfo> retvec = new Vector<BuchungsInfo>();
            while (rs.next()) {
                BuchungsInfo ret = new BuchungsInfo();
                try {
                    ret.setBuchungID(rs.getLong(1));
                } catch (Exception ig) {
                    ret.setBuchungID(Long.MIN_VALUE);
                }
                try {
                    // AkteID is filled from a.AuftragID, the Auftrag joined through the Ereignis.
                    ret.setAkteID(rs.getLong(2));
                } catch (Exception ig) {
                    ret.setAkteID(Long.MIN_VALUE);
                }
                // ISNr comes from the Auftrag table and is read without a guard.
                ret.setISNR(rs.getString(3));
                try {
                    ret.setEreignisID(rs.getLong(4));
                } catch (Exception ig) {
                    ret.setEreignisID(Long.MIN_VALUE);
                }
                ret.setEreignisName(rs.getString(5));
                ret.setEreignisReferenz(rs.getString(6));
                retvec.addElement(ret);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;
            // When no row matches, the result is a zero-length array, not null.
            retArr = retvec.toArray(new BuchungsInfo[]{});
            return retArr;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getBuchungsInfoArray: " + e.getMessage(),e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

}
