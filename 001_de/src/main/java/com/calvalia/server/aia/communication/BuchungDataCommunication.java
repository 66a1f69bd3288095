/*
 * Maps rows of the Buchung table to Buchung objects and back, through static JDBC calls on a
 * connection the caller supplies and that this class never closes. Reads go through getBuchung for
 * one key, or through the three findBuchung overloads: each builds a SELECT with placeholders plus
 * a matching list of parameter consumers and hands both to getDataArrayFromDB, which reads the
 * twenty columns by position. Writes use the insertBuchung stored procedure, a full UPDATE, a
 * selective UPDATE or a DELETE by BuchungID. Throughout, Long.MIN_VALUE and Integer.MIN_VALUE in
 * numeric fields and null in object fields mean no value. On full writes that becomes SQL NULL; in
 * the selective update it means leave the column unchanged. Each method that opens a statement
 * closes it on success and, on SQLException, logs, closes quietly and rethrows.
 */
package com.calvalia.server.aia.communication;

import com.calvalia.server.aia.communication.helper.AbstractDataCommunication;
import com.calvalia.server.aia.communication.helper.SqlParameterConsumer;
import com.calvalia.server.aia.customdata.BuchungSuche;
import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static; appendAndIfNecessary, the append*Parameter helpers and
 * createPreparedStatement used by the search builders are not declared here and so come from
 * AbstractDataCommunication.
 */
public class BuchungDataCommunication extends AbstractDataCommunication {

    /**
     * lookupClass resolves to this class, so the logger is named after it without a class literal.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Private so no instances are made; callers use the static methods only.
     */
    private BuchungDataCommunication() {
    }

    /**
     * Loads one booking by primary key with a plain SELECT of all twenty columns. IDs of zero or
     * below return null without touching the database. For a positive ID with no matching row, the
     * Buchung created before the read loop is returned with whatever its constructor set, so
     * callers cannot test for null to detect an absent row here.
     */
    public static Buchung getBuchung(final Connection connection, final long oID) throws SQLException {
        if (oID <= 0) {
            return null;
        }
        Buchung ret = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            String strSql = "SELECT " + "BuchungID,EreignisID,AuftragID,BelegNr,FISDKz,SHKz,"
                    + "Zweck,Beteiligter,Referenz,Betrag,Waehrung," + "USTKz,USTPrz,KontoNr,KontoName,Hauswaehrung,"
                    + "BetragHW,BelegDatum,Buchen,ExportID" + " FROM Buchung" + " WHERE " + "BuchungID=?";
            st = connection.prepareStatement(strSql);
            // The key is bound as a parameter, not spliced into the SQL text.
            st.setLong(1, oID);
            rs = st.executeQuery();
            // Created before reading so that a valid ID without a row still yields an object; if
            // more than one row came back, each later row would overwrite the fields set by the
            // earlier one.
            ret = new Buchung();
            while (rs.next()) {
                // JDBC getLong returns 0 for a SQL NULL rather than throwing, so a NULL column
                // arrives as 0; the Long.MIN_VALUE fallback is used only when the read itself
                // throws.
                try {
                    ret.setID(rs.getLong(1));
                } catch (Exception ig) {
                    ret.setID(Long.MIN_VALUE);
                }
                try {
                    ret.setEreignisID(rs.getLong(2));
                } catch (Exception ig) {
                    ret.setEreignisID(Long.MIN_VALUE);
                }
                try {
                    ret.setAuftragID(rs.getLong(3));
                } catch (Exception ig) {
                    ret.setAuftragID(Long.MIN_VALUE);
                }
                try {
                    ret.setBelegNr(rs.getLong(4));
                } catch (Exception ig) {
                    ret.setBelegNr(Long.MIN_VALUE);
                }
                // Plain string columns are read without a guard; getString yields null for SQL
                // NULL, and a failure here goes to the outer SQLException handler.
                ret.setFISDKz(rs.getString(5));
                try {
                    ret.setSHKz(rs.getString(6));
                } catch (Exception ig) {
                    ret.setSHKz(null);
                }
                ret.setZweck(rs.getString(7));
                ret.setBeteiligter(rs.getString(8));
                ret.setReferenz(rs.getString(9));
                try {
                    // getDouble returns 0.0 for SQL NULL, so null is stored only when the read
                    // throws; getDataArrayFromDB stores Double.MIN_VALUE in the same situation
                    // instead.
                    ret.setBetrag(new Double(rs.getDouble(10)));
                } catch (Exception ig) {
                    ret.setBetrag(null);
                }
                try {
                    // Waehrung is an int field with Integer.MIN_VALUE as its no-value marker,
                    // unlike the long ID columns around it.
                    ret.setWaehrung(rs.getInt(11));
                } catch (Exception ig) {
                    ret.setWaehrung(Integer.MIN_VALUE);
                }
                ret.setUSTKz(rs.getString(12));
                try {
                    ret.setUSTPrz(new Double(rs.getDouble(13)));
                } catch (Exception ig) {
                    ret.setUSTPrz(null);
                }
                ret.setKontoNr(rs.getString(14));
                ret.setKontoName(rs.getString(15));
                try {
                    ret.setHauswaehrung(rs.getLong(16));
                } catch (Exception ig) {
                    ret.setHauswaehrung(Long.MIN_VALUE);
                }
                try {
                    ret.setBetragHW(new Double(rs.getDouble(17)));
                } catch (Exception ig) {
                    ret.setBetragHW(null);
                }
                ret.setBelegDatum(rs.getString(18));
                try {
                    ret.setBuchen(rs.getString(19));
                } catch (Exception ig) {
                    ret.setBuchen(null);
                }
                try {
                    ret.setExportID(rs.getLong(20));
                } catch (Exception ig) {
                    ret.setExportID(Long.MIN_VALUE);
                }
            }
            // Resources are closed explicitly on the success path; the catch below covers the
            // SQLException path with closeQuietly.
            rs.close();
            rs = null;
            st.close();
            st = null;
            return ret;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getBuchung: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Finds all bookings whose EreignisID is in the given list. A null list returns an empty array
     * at once; an empty list makes createSearchSqlString return an empty string, so that case also
     * returns an empty array rather than every row.
     */
    public static Buchung[] findBuchung(final Connection connection, final List<Long> ereignisIdList) throws SQLException {
        if (ereignisIdList == null) {
            return new Buchung[0];
        }
        // Filled by the builder as a side effect; it must travel with the SQL string it was built
        // for, because each entry binds one placeholder by position.
        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
        String sqlExpression = createSearchSqlString(ereignisIdList, parameterConsumerList);
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Buchung[0];
        }
        // Passing the consumer list built above is what gives the IN placeholders their values;
        // getDataArrayFromDB applies it before executing.
        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
    }

    /**
     * Builds one IN clause with a placeholder per ID and registers each ID as a long parameter.
     * For the list [7, 9, 7] the clause is dbsatz.EreignisID in (?, ?, ?), with positions 1, 2 and
     * 3 bound to 7, 9 and 7; duplicates are kept and just repeat a match.
     */
    private static String createSearchSqlString(final List<Long> ereignisIdList,
        final List<SqlParameterConsumer> parameterConsumerList) {
        StringBuilder whereExpression = new StringBuilder("");
        int i = 0;
        if (!ereignisIdList.isEmpty()) {
            whereExpression.append("dbsatz.EreignisID in (");
            // One ? per element, joined by comma and space, so the placeholder count equals the
            // list size.
            whereExpression.append(ereignisIdList.stream().map(id -> "?").collect(Collectors.joining(", ")));
            whereExpression.append(")");
            // Iterated in the same order the placeholders were written, with i counting up from 1
            // as JDBC parameter indexes do.
            for (Long ereignisId : ereignisIdList) {
                i++;
                appendLongParameter(parameterConsumerList, i, ereignisId);
            }
        }
        // True only for an empty list; the caller treats the empty string as no search.
        if (whereExpression.length() == 0) {
            return "";
        }
        // The column order here must stay identical to the positions read in getDataArrayFromDB,
        // which reads by index, not by name.
        String selectSqlPart = "SELECT " + "dbsatz.BuchungID,"
                + "dbsatz.EreignisID,"
                + "dbsatz.AuftragID,"
                + "dbsatz.BelegNr,"
                + "dbsatz.FISDKz,"
                + "dbsatz.SHKz,"
                + "dbsatz.Zweck,"
                + "dbsatz.Beteiligter,"
                + "dbsatz.Referenz,"
                + "dbsatz.Betrag,"
                + "dbsatz.Waehrung,"
                + "dbsatz.USTKz,"
                + "dbsatz.USTPrz,"
                + "dbsatz.KontoNr,"
                + "dbsatz.KontoName,"
                + "dbsatz.Hauswaehrung,"
                + "dbsatz.BetragHW,"
                + "dbsatz.BelegDatum,"
                + "dbsatz.Buchen,"
                + "dbsatz.ExportID"
                + " FROM Buchung as dbsatz WHERE ";
        return selectSqlPart + whereExpression;
    }

    /**
     * Searches by the criteria of a BuchungSuche: a booking date range, a set of Buchen type
     * letters and, unless reverse is set, exact SHKz, Beteiligter and Zweck. With no usable
     * criterion the builder returns an empty string and the result is an empty array, not the
     * whole table.
     */
    public static Buchung[] findBuchung(final Connection connection, final BuchungSuche searchCriteria) throws SQLException {
        if (searchCriteria == null) {
            return new Buchung[0];
        }
        // Positions start at 1 inside the builder; the list grows in the same order the
        // placeholders are written.
        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
        String sqlExpression = createSearchSqlStringForBuchungSuche(searchCriteria, parameterConsumerList);
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Buchung[0];
        }
        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
    }

    /**
     * Each criterion appends one condition and bumps i before registering its value, so i is
     * always the position of the ? just written. Conditions are emitted in the fixed order SHKz,
     * Beteiligter, Zweck, von, bis, typen, each preceded by a call to appendAndIfNecessary.
     */
    private static String createSearchSqlStringForBuchungSuche(final BuchungSuche searchCriteria,
        final List<SqlParameterConsumer> parameterConsumerList) {
        StringBuilder whereExpression = new StringBuilder("");
        int i = 0;
        // All six criteria are read up front; any of them may be null, which turns that filter
        // off.
        String von = searchCriteria.getDatumVon();
        String bis = searchCriteria.getDatumBis();
        String typen = searchCriteria.getTypen();
        String shkz = searchCriteria.getSHKz();
        String beteiligter = searchCriteria.getBeteiligter();
        String zweck = searchCriteria.getZweck();
        // With reverse on, only the date bounds and the type letters can restrict the result.
        if (!searchCriteria.isReverse()) {
            // Suche nach SHKz, Beteiligter und Zweck nur, wenn Reverse aus ist
            if (shkz != null) {
                // Compared with =, not LIKE as in the Buchung-based search; an empty string still
                // counts as a criterion here because only null is tested.
                appendAndIfNecessary(whereExpression);
                whereExpression.append("dbsatz.SHKz=?");
                i++;
                appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(shkz));
            }
            if (beteiligter != null) {
                appendAndIfNecessary(whereExpression);
                whereExpression.append("dbsatz.Beteiligter=?");
                i++;
                appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(beteiligter));
            }
            if (zweck != null) {
                appendAndIfNecessary(whereExpression);
                whereExpression.append("dbsatz.Zweck=?");
                i++;
                appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(zweck));
            }
        }
        // Calc.toDateObject is used only to decide whether to filter; the bound value is the
        // original string after escapeQueryString. A von for which it gives null is silently
        // dropped rather than rejected.
        if (von != null && Calc.toDateObject(von) != null) {
            appendAndIfNecessary(whereExpression);
            // Lower bound is inclusive.
            whereExpression.append("dbsatz.BelegDatum >= ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(von));
        }
        // Same test as for von: a bis that does not parse adds no condition.
        if (bis != null && Calc.toDateObject(bis) != null) {
            appendAndIfNecessary(whereExpression);
            // Upper bound is exclusive, so the range is half-open: a row dated exactly at von is
            // kept, one dated exactly at bis is left out.
            whereExpression.append("dbsatz.BelegDatum < ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(bis));
        }
        // Each recognised letter adds dbsatz.Buchen = ? inside one parenthesised group, joined by
        // OR. Example: typen "BXF" gives ( dbsatz.Buchen = ? OR dbsatz.Buchen = ? ) with the two
        // positions bound to B and F, while X is logged and skipped. Repeated letters add repeated
        // alternatives.
        if (typen != null) {
            char[] lacBuchstaben = typen.toCharArray();
            appendAndIfNecessary(whereExpression);
            // An empty typen string is still a criterion: it falls to the else branch and appends
            // 0=1, so nothing matches.
            if (lacBuchstaben.length > 0) {
                whereExpression.append(" ( ");
                // Counts accepted letters; used to place OR only between alternatives and to
                // detect that none was accepted.
                int lacTreffer = 0;
                // Letters are handled one at a time and case-sensitively, so lower-case letters
                // land in the default branch.
                for (int n = 0; n < lacBuchstaben.length; n++) {
                    char lacBuchstabenChar = lacBuchstaben[n];
                    switch (lacBuchstabenChar) {
                        case 'B':
                        case 'E':
                        case 'F':
                        case 'G':
                        case 'N':
                        case 'O':
                            // OR goes before every accepted letter except the first, so an unknown
                            // letter between two valid ones leaves no dangling OR.
                            if (lacTreffer > 0) {
                                whereExpression.append(" OR ");
                            }
                            lacTreffer++;
                            whereExpression.append("dbsatz.Buchen = ?");
                            i++;
                            // Only the single letter is bound, at the position just counted, not
                            // the whole typen string.
                            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(Character.valueOf(lacBuchstabenChar))); //$NON-NLS-1$
                            break;
                        default:
                            // Unknown letters are logged at error level and otherwise ignored;
                            // they add no placeholder, so i stays aligned with the SQL.
                            LOGGER.error("zu suchender Buchen-Typ nicht erkannt: {}", lacBuchstabenChar);
                            break;
                    }
                }
                // If every letter was unknown the group would be empty parentheses, which is not
                // valid SQL; 0=1 fills it and the search returns no rows.
                if (lacTreffer == 0) {
                    whereExpression.append("0=1");
                }
                // Closes the group in both the matched and the 0=1 case.
                whereExpression.append(" ) ");
            } else {
                // Reached for typen equal to the empty string, giving a condition no row meets.
                whereExpression.append(" 0=1");
            }
        }
        // Reached only when no criterion applied, for example reverse on, no parseable dates and
        // typen null.
        if (whereExpression.length() == 0) {
            return "";
        }
        // Same column list and order as the other builders; getDataArrayFromDB relies on it.
        String selectSqlPart = "SELECT " + "dbsatz.BuchungID,"
                + "dbsatz.EreignisID,"
                + "dbsatz.AuftragID,"
                + "dbsatz.BelegNr,"
                + "dbsatz.FISDKz,"
                + "dbsatz.SHKz,"
                + "dbsatz.Zweck,"
                + "dbsatz.Beteiligter,"
                + "dbsatz.Referenz,"
                + "dbsatz.Betrag,"
                + "dbsatz.Waehrung,"
                + "dbsatz.USTKz,"
                + "dbsatz.USTPrz,"
                + "dbsatz.KontoNr,"
                + "dbsatz.KontoName,"
                + "dbsatz.Hauswaehrung,"
                + "dbsatz.BetragHW,"
                + "dbsatz.BelegDatum,"
                + "dbsatz.Buchen,"
                + "dbsatz.ExportID"
                + " FROM Buchung as dbsatz WHERE ";
        return selectSqlPart + whereExpression;
    }

    /**
     * Inserts through the insertBuchung procedure with nineteen positional arguments, EreignisID
     * through ExportID in table order. BuchungID is not passed; the method returns the long in the
     * first column of the last row the call yields. A null argument returns Long.MIN_VALUE without
     * a database call, and so does a call that yields no rows. Each no-value marker is sent as a
     * typed SQL NULL.
     */
    public static long createBuchung(final Connection connection, final Buchung paramData) throws SQLException {
        if (paramData == null) {
            return Long.MIN_VALUE;
        }
        // Both start null so the catch can close whichever one was actually opened.
        CallableStatement proc = null;
        ResultSet rs = null;
        // Stays Long.MIN_VALUE unless the call returns at least one row.
        long retID = Long.MIN_VALUE;
        try {
            // The nineteen placeholders must match the nineteen set calls below, in the column
            // order of the SELECT lists without BuchungID.
            proc = connection.prepareCall("{ call insertBuchung( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) }");
            // Long.MIN_VALUE means unset and is sent as NULL of type DECIMAL; any other value,
            // including 0 and negatives, is sent as a number.
            if (paramData.getEreignisID() != Long.MIN_VALUE) {
                proc.setLong(1, paramData.getEreignisID());
                // Each branch logs which index was set or nulled, so a mismatch between Java order
                // and procedure argument order can be traced in the debug log.
                LOGGER.debug("proc.setLong(1, '" + paramData.getEreignisID() + "', EreignisID);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(1, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(1, EreignisID);"); //$NON-NLS-1$
            }
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                proc.setLong(2, paramData.getAuftragID());
                LOGGER.debug("proc.setLong(2, '" + paramData.getAuftragID() + "', AuftragID);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(2, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(2, AuftragID);"); //$NON-NLS-1$
            }
            if (paramData.getBelegNr() != Long.MIN_VALUE) {
                proc.setLong(3, paramData.getBelegNr());
                LOGGER.debug("proc.setLong(3, '" + paramData.getBelegNr() + "', BelegNr);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(3, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(3, BelegNr);"); //$NON-NLS-1$
            }
            // For text fields only null means unset; an empty string is sent as is.
            if (paramData.getFISDKz() != null) {
                proc.setString(4, paramData.getFISDKz());
                LOGGER.debug("proc.setString(4, '" + paramData.getFISDKz() + "', FISDKz);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                // When sent as NULL, FISDKz, SHKz, BelegDatum and Buchen use type CHAR, the other
                // text fields VARCHAR.
                proc.setNull(4, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(4, FISDKz);"); //$NON-NLS-1$
            }
            if (paramData.getSHKz() != null) {
                proc.setString(5, paramData.getSHKz());
                LOGGER.debug("proc.setString(5, '" + paramData.getSHKz() + "', SHKz);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(5, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(5, SHKz);"); //$NON-NLS-1$
            }
            if (paramData.getZweck() != null) {
                proc.setString(6, paramData.getZweck());
                LOGGER.debug("proc.setString(6, '" + paramData.getZweck() + "', Zweck);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(6, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(6, Zweck);"); //$NON-NLS-1$
            }
            if (paramData.getBeteiligter() != null) {
                proc.setString(7, paramData.getBeteiligter());
                LOGGER.debug("proc.setString(7, '" + paramData.getBeteiligter() + "', Beteiligter);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(7, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(7, Beteiligter);"); //$NON-NLS-1$
            }
            if (paramData.getReferenz() != null) {
                proc.setString(8, paramData.getReferenz());
                LOGGER.debug("proc.setString(8, '" + paramData.getReferenz() + "', Referenz);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(8, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(8, Referenz);"); //$NON-NLS-1$
            }
            if (paramData.getBetrag() != null) {
                // getBetrag returns a boxed value, unboxed for setDouble only after the null
                // check.
                proc.setDouble(9, paramData.getBetrag());
                LOGGER.debug("proc.setDouble(9, '" + paramData.getBetrag() + "', Betrag);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(9, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(9, Betrag);"); //$NON-NLS-1$
            }
            // Waehrung uses Integer.MIN_VALUE as its marker and setInt, while its NULL type stays
            // DECIMAL like the other numbers.
            if (paramData.getWaehrung() != Integer.MIN_VALUE) {
                proc.setInt(10, paramData.getWaehrung());
                LOGGER.debug("proc.setInt(10, '" + paramData.getWaehrung() + "', Waehrung);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(10, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(10, Waehrung);"); //$NON-NLS-1$
            }
            if (paramData.getUSTKz() != null) {
                proc.setString(11, paramData.getUSTKz());
                LOGGER.debug("proc.setString(11, '" + paramData.getUSTKz() + "', USTKz);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(11, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(11, USTKz);"); //$NON-NLS-1$
            }
            if (paramData.getUSTPrz() != null) {
                proc.setDouble(12, paramData.getUSTPrz());
                LOGGER.debug("proc.setDouble(12, '" + paramData.getUSTPrz() + "', USTPrz);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(12, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(12, USTPrz);"); //$NON-NLS-1$
            }
            if (paramData.getKontoNr() != null) {
                proc.setString(13, paramData.getKontoNr());
                LOGGER.debug("proc.setString(13, '" + paramData.getKontoNr() + "', KontoNr);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(13, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(13, KontoNr);"); //$NON-NLS-1$
            }
            if (paramData.getKontoName() != null) {
                proc.setString(14, paramData.getKontoName());
                LOGGER.debug("proc.setString(14, '" + paramData.getKontoName() + "', KontoName);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(14, java.sql.Types.VARCHAR);
                LOGGER.debug("proc.setNull(14, KontoName);"); //$NON-NLS-1$
            }
            if (paramData.getHauswaehrung() != Long.MIN_VALUE) {
                proc.setLong(15, paramData.getHauswaehrung());
                LOGGER.debug("proc.setLong(15, '" + paramData.getHauswaehrung() + "', Hauswaehrung);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(15, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(15, Hauswaehrung);"); //$NON-NLS-1$
            }
            // BetragHW follows the same null rule as Betrag and USTPrz.
            if (paramData.getBetragHW() != null) {
                proc.setDouble(16, paramData.getBetragHW());
                LOGGER.debug("proc.setDouble(16, '" + paramData.getBetragHW() + "', BetragHW);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(16, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(16, BetragHW);"); //$NON-NLS-1$
            }
            if (paramData.getBelegDatum() != null) {
                proc.setString(17, paramData.getBelegDatum());
                LOGGER.debug("proc.setString(17, '" + paramData.getBelegDatum() + "', BelegDatum);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(17, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(17, BelegDatum);"); //$NON-NLS-1$
            }
            if (paramData.getBuchen() != null) {
                proc.setString(18, paramData.getBuchen());
                LOGGER.debug("proc.setString(18, '" + paramData.getBuchen() + "', Buchen);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(18, java.sql.Types.CHAR);
                LOGGER.debug("proc.setNull(18, Buchen);"); //$NON-NLS-1$
            }
            // Last argument; any change to the procedure's parameter list has to be mirrored in
            // the call string and in these indexes.
            if (paramData.getExportID() != Long.MIN_VALUE) {
                proc.setLong(19, paramData.getExportID());
                LOGGER.debug("proc.setLong(19, '" + paramData.getExportID() + "', ExportID);"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            } else {
                proc.setNull(19, java.sql.Types.DECIMAL);
                LOGGER.debug("proc.setNull(19, ExportID);"); //$NON-NLS-1$
            }
            // executeQuery is used on the call so its result set can be read; the loop keeps the
            // first column of the last row, so with several rows only the last one counts.
            rs = proc.executeQuery();
            while (rs.next()) {
                retID = rs.getLong(1);
            }
            rs.close();
            rs = null;
            proc.close();
            proc = null;
            // Logs the ID as read, which is Long.MIN_VALUE if no row came back.
            LOGGER.debug("createBuchung was successful with new ID: {}", retID);
            return retID;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in createBuchung: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(proc);
            throw e;
        }
    }

    /**
     * Deletes by BuchungID without checking the ID or the affected row count, so it returns true
     * even when no row matched. It never returns false; failure shows only as a rethrown
     * SQLException.
     */
    public static boolean deleteBuchung(final Connection connection, final long oID) throws SQLException {
        PreparedStatement st = null;
        try {
            // The key is bound as a parameter rather than placed into the SQL text.
            String strSql = "DELETE FROM Buchung" + " WHERE " + "BuchungID=?";
            LOGGER.debug("deleteBuchungID ID= {}", oID);
            LOGGER.debug("deleteBuchung Statement: {}", strSql);
            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);
            st.execute();
            st.close();
            st = null;
            LOGGER.debug("deleteBuchung OK for {}", oID);
            return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in deleteBuchung: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Overwrites all nineteen data columns of the row with the given BuchungID, turning every
     * no-value marker into SQL NULL; updateBuchungSelective instead leaves such columns untouched.
     * Returns false only for null input, and true after execute whether or not a row matched.
     */
    public static boolean updateBuchung(final Connection connection, final Buchung paramData) throws SQLException {
        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
            // Parameter 20 is the key in the WHERE clause; positions 1 to 19 follow the same
            // column order as the arguments of createBuchung, so both methods share one index
            // table.
            String strSql = "UPDATE Buchung SET EreignisID=?, AuftragID=?, BelegNr=?, FISDKz=?,"
                    + " SHKz=?, Zweck=?" + ", Beteiligter=?, Referenz=?, Betrag=?," + " Waehrung=?, USTKz=?, USTPrz=?"
                    + ", KontoNr=?, KontoName=?, Hauswaehrung=?," + " BetragHW=?, BelegDatum=?, Buchen=?" + ", ExportID=?" + " WHERE "
                    + "BuchungID=?";
            st = connection.prepareStatement(strSql);
            // Same marker tests as in createBuchung. A SQL NULL that getBuchung read as 0 is not a
            // marker, so writing that object back stores 0, not NULL.
            if (paramData.getEreignisID() != Long.MIN_VALUE) {
                st.setLong(1, paramData.getEreignisID());
                LOGGER.debug("st.setLong(1, '{}', EreignisID);", paramData.getEreignisID()); //$NON-NLS-1$
            } else {
                st.setNull(1, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(1, EreignisID);"); //$NON-NLS-1$
            }
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                st.setLong(2, paramData.getAuftragID());
                LOGGER.debug("st.setLong(2, '{}', AuftragID);", paramData.getAuftragID()); //$NON-NLS-1$
            } else {
                st.setNull(2, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(2, AuftragID);"); //$NON-NLS-1$
            }
            if (paramData.getBelegNr() != Long.MIN_VALUE) {
                st.setLong(3, paramData.getBelegNr());
                LOGGER.debug("st.setLong(3, '{}', BelegNr);", paramData.getBelegNr()); //$NON-NLS-1$
            } else {
                st.setNull(3, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(3, BelegNr);"); //$NON-NLS-1$
            }
            if (paramData.getFISDKz() != null) {
                st.setString(4, paramData.getFISDKz());
                LOGGER.debug("st.setString(4, '{}', FISDKz);", paramData.getFISDKz()); //$NON-NLS-1$
            } else {
                st.setNull(4, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(4, FISDKz);"); //$NON-NLS-1$
            }
            if (paramData.getSHKz() != null) {
                st.setString(5, paramData.getSHKz());
                LOGGER.debug("st.setString(5, '{}', SHKz);", paramData.getSHKz()); //$NON-NLS-1$
            } else {
                st.setNull(5, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(5, SHKz);"); //$NON-NLS-1$
            }
            if (paramData.getZweck() != null) {
                st.setString(6, paramData.getZweck());
                LOGGER.debug("st.setString(6, '{}', Zweck);", paramData.getZweck()); //$NON-NLS-1$
            } else {
                st.setNull(6, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(6, Zweck);"); //$NON-NLS-1$
            }
            if (paramData.getBeteiligter() != null) {
                st.setString(7, paramData.getBeteiligter());
                LOGGER.debug("st.setString(7, '{}', Beteiligter);", paramData.getBeteiligter()); //$NON-NLS-1$
            } else {
                st.setNull(7, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(7, Beteiligter);"); //$NON-NLS-1$
            }
            if (paramData.getReferenz() != null) {
                st.setString(8, paramData.getReferenz());
                LOGGER.debug("st.setString(8, '{}', Referenz);", paramData.getReferenz()); //$NON-NLS-1$
            } else {
                st.setNull(8, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(8, Referenz);"); //$NON-NLS-1$
            }
            if (paramData.getBetrag() != null) {
                st.setDouble(9, paramData.getBetrag());
                LOGGER.debug("st.setDouble(9, '{}', Betrag);", paramData.getBetrag()); //$NON-NLS-1$
            } else {
                st.setNull(9, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(9, Betrag);"); //$NON-NLS-1$
            }
            if (paramData.getWaehrung() != Integer.MIN_VALUE) {
                st.setInt(10, paramData.getWaehrung());
                LOGGER.debug("st.setInt(10, '{}', Waehrung);", paramData.getWaehrung()); //$NON-NLS-1$
            } else {
                st.setNull(10, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(10, Waehrung);"); //$NON-NLS-1$
            }
            if (paramData.getUSTKz() != null) {
                st.setString(11, paramData.getUSTKz());
                LOGGER.debug("st.setString(11, '{}', USTKz);", paramData.getUSTKz()); //$NON-NLS-1$
            } else {
                st.setNull(11, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(11, USTKz);"); //$NON-NLS-1$
            }
            if (paramData.getUSTPrz() != null) {
                st.setDouble(12, paramData.getUSTPrz());
                LOGGER.debug("st.setDouble(12, '{}', USTPrz);", paramData.getUSTPrz()); //$NON-NLS-1$
            } else {
                st.setNull(12, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(12, USTPrz);"); //$NON-NLS-1$
            }
            if (paramData.getKontoNr() != null) {
                st.setString(13, paramData.getKontoNr());
                LOGGER.debug("st.setString(13, '{}', KontoNr);", paramData.getKontoNr()); //$NON-NLS-1$
            } else {
                st.setNull(13, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(13, KontoNr);"); //$NON-NLS-1$
            }
            if (paramData.getKontoName() != null) {
                st.setString(14, paramData.getKontoName());
                LOGGER.debug("st.setString(14, '{}', KontoName);", paramData.getKontoName()); //$NON-NLS-1$
            } else {
                st.setNull(14, java.sql.Types.VARCHAR);
                LOGGER.debug("st.setNull(14, KontoName);"); //$NON-NLS-1$
            }
            if (paramData.getHauswaehrung() != Long.MIN_VALUE) {
                st.setLong(15, paramData.getHauswaehrung());
                LOGGER.debug("st.setLong(15, '{}', Hauswaehrung);", paramData.getHauswaehrung()); //$NON-NLS-1$
            } else {
                st.setNull(15, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(15, Hauswaehrung);"); //$NON-NLS-1$
            }
            if (paramData.getBetragHW() != null) {
                st.setDouble(16, paramData.getBetragHW());
                LOGGER.debug("st.setDouble(16, '{}', BetragHW);", paramData.getBetragHW()); //$NON-NLS-1$
            } else {
                st.setNull(16, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(16, BetragHW);"); //$NON-NLS-1$
            }
            if (paramData.getBelegDatum() != null) {
                st.setString(17, paramData.getBelegDatum());
                LOGGER.debug("st.setString(17, '{}', BelegDatum);", paramData.getBelegDatum()); //$NON-NLS-1$
            } else {
                st.setNull(17, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(17, BelegDatum);"); //$NON-NLS-1$
            }
            if (paramData.getBuchen() != null) {
                st.setString(18, paramData.getBuchen());
                LOGGER.debug("st.setString(18, '{}', Buchen);", paramData.getBuchen()); //$NON-NLS-1$
            } else {
                st.setNull(18, java.sql.Types.CHAR);
                LOGGER.debug("st.setNull(18, Buchen);"); //$NON-NLS-1$
            }
            if (paramData.getExportID() != Long.MIN_VALUE) {
                st.setLong(19, paramData.getExportID());
                LOGGER.debug("st.setLong(19, '{}', ExportID);", paramData.getExportID()); //$NON-NLS-1$
            } else {
                st.setNull(19, java.sql.Types.DECIMAL);
                LOGGER.debug("st.setNull(19, ExportID);"); //$NON-NLS-1$
            }
            // getID is bound unchecked; an ID matching no row updates nothing and the method still
            // returns true.
            st.setLong(20, paramData.getID());
            LOGGER.debug("updateBuchung ID= {}", paramData.getID());
            LOGGER.debug("SQL-statement in updateBuchung: {}", strSql);
            st.execute();
            st.close();
            st = null;
            LOGGER.debug("updateBuchung OK for {}", paramData.getID());
            return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateBuchung: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Updates only the columns whose value is set, in two passes over the same nineteen fields:
     * the first builds the SET list, the second binds the values. Both passes must test the same
     * conditions in the same order, or values land on the wrong placeholders. Because unset means
     * skip, this method cannot set a column to NULL; updateBuchung does that.
     */
    public static boolean updateBuchungSelective(final Connection connection, final Buchung paramData) throws SQLException {
        PreparedStatement st = null;
        if (paramData == null) {
            return false;
        }
        try {
            // Example: with only Zweck and Betrag set, the SQL becomes UPDATE Buchung SET Zweck=?,
            // Betrag=? WHERE BuchungID=? and the binding pass uses indexes 1, 2 and 3.
            StringBuilder strSqlBuffer = new StringBuilder("UPDATE Buchung SET");
            // Counts SET entries in the first pass; used to put a comma before every entry but the
            // first.
            int setIndex = 0;
            if (paramData.getEreignisID() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                // The leading space in each fragment keeps SET, commas and column names apart.
                strSqlBuffer.append(" EreignisID=?");
                setIndex++;
            }
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" AuftragID=?");
                setIndex++;
            }
            if (paramData.getBelegNr() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BelegNr=?");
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
            // Waehrung is skipped on Integer.MIN_VALUE, the long fields on Long.MIN_VALUE.
            if (paramData.getWaehrung() != Integer.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Waehrung=?");
                setIndex++;
            }
            if (paramData.getUSTKz() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" USTKz=?");
                setIndex++;
            }
            if (paramData.getUSTPrz() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" USTPrz=?");
                setIndex++;
            }
            if (paramData.getKontoNr() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" KontoNr=?");
                setIndex++;
            }
            if (paramData.getKontoName() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" KontoName=?");
                setIndex++;
            }
            if (paramData.getHauswaehrung() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Hauswaehrung=?");
                setIndex++;
            }
            if (paramData.getBetragHW() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BetragHW=?");
                setIndex++;
            }
            if (paramData.getBelegDatum() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" BelegDatum=?");
                setIndex++;
            }
            if (paramData.getBuchen() != null) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" Buchen=?");
                setIndex++;
            }
            if (paramData.getExportID() != Long.MIN_VALUE) {
                if (setIndex > 0) {
                    strSqlBuffer.append(",");
                }
                strSqlBuffer.append(" ExportID=?");
                setIndex++;
            }
            // Nothing to update: no statement is prepared and the call still reports success.
            if (setIndex == 0) {
                return true;
            }
            strSqlBuffer.append(" WHERE BuchungID=?");
            // The statement text is only known after the first pass, so preparation has to wait
            // until here.
            st = connection.prepareStatement(strSqlBuffer.toString());
            // Reused as the next JDBC index, starting at 1; after the last set field it points at
            // the WHERE placeholder.
            setIndex = 1;
            if (paramData.getEreignisID() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getEreignisID());
                setIndex++;
            }
            if (paramData.getAuftragID() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getAuftragID());
                setIndex++;
            }
            if (paramData.getBelegNr() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getBelegNr());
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
                st.setDouble(setIndex, paramData.getBetrag());
                setIndex++;
            }
            if (paramData.getWaehrung() != Integer.MIN_VALUE) {
                st.setInt(setIndex, paramData.getWaehrung());
                setIndex++;
            }
            if (paramData.getUSTKz() != null) {
                st.setString(setIndex, paramData.getUSTKz());
                setIndex++;
            }
            if (paramData.getUSTPrz() != null) {
                st.setDouble(setIndex, paramData.getUSTPrz());
                setIndex++;
            }
            if (paramData.getKontoNr() != null) {
                st.setString(setIndex, paramData.getKontoNr());
                setIndex++;
            }
            if (paramData.getKontoName() != null) {
                st.setString(setIndex, paramData.getKontoName());
                setIndex++;
            }
            if (paramData.getHauswaehrung() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getHauswaehrung());
                setIndex++;
            }
            if (paramData.getBetragHW() != null) {
                st.setDouble(setIndex, paramData.getBetragHW());
                setIndex++;
            }
            if (paramData.getBelegDatum() != null) {
                st.setString(setIndex, paramData.getBelegDatum());
                setIndex++;
            }
            if (paramData.getBuchen() != null) {
                st.setString(setIndex, paramData.getBuchen());
                setIndex++;
            }
            if (paramData.getExportID() != Long.MIN_VALUE) {
                st.setLong(setIndex, paramData.getExportID());
                setIndex++;
            }
            // setIndex now equals the number of set columns plus one, the position of BuchungID=?.
            st.setLong(setIndex, paramData.getID());
            st.execute();
            st.close();
            st = null;
            return true;
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in updateBuchungSelective: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

    /**
     * Query by example: every populated field of the given Buchung becomes a condition. An object
     * with nothing populated yields an empty array, not all rows.
     */
    public static Buchung[] findBuchung(final Connection connection, final Buchung searchCriteria) throws SQLException {
        if (searchCriteria == null) {
            return new Buchung[0];
        }
        List<SqlParameterConsumer> parameterConsumerList = new ArrayList<>();
        String sqlExpression = createSearchSqlString(searchCriteria, parameterConsumerList);
        if (StringUtils.isEmpty(sqlExpression)) {
            return new Buchung[0];
        }
        return getDataArrayFromDB(connection, sqlExpression, parameterConsumerList);
    }

    /**
     * Numeric fields count only when greater than zero, so 0, negatives and the MIN_VALUE markers
     * are ignored; strings count when neither null nor empty and are compared with LIKE rather
     * than =. Betrag, USTPrz and BetragHW are never used as criteria.
     */
    private static String createSearchSqlString(final Buchung searchCriteria,
        final List<SqlParameterConsumer> parameterConsumerList) {
        StringBuilder whereExpression = new StringBuilder("");
        int i = 0;
        // Example: a Buchung with ID 0, EreignisID 12 and a KontoNr gives two conditions,
        // EreignisID=? at position 1 bound to 12 and KontoNr like ? at position 2 bound to the
        // escaped KontoNr.
        if (searchCriteria.getID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.BuchungID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getID());
        }
        if (searchCriteria.getEreignisID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.EreignisID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getEreignisID());
        }
        if (searchCriteria.getAuftragID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.AuftragID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getAuftragID());
        }
        if (searchCriteria.getBelegNr() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.BelegNr=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getBelegNr());
        }
        // String values pass through CnmConvert.escapeQueryString before binding, here and in the
        // BuchungSuche builder; numeric criteria are bound unchanged.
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
        // Int field, so appendIntParameter is used rather than the long variant.
        if (searchCriteria.getWaehrung() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Waehrung=?");
            i++;
            appendIntParameter(parameterConsumerList, i, searchCriteria.getWaehrung());
        }
        if (!StringUtils.isEmpty(searchCriteria.getUSTKz())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.USTKz like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getUSTKz()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getKontoNr())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.KontoNr like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKontoNr()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getKontoName())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.KontoName like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getKontoName()));
        }
        // Hauswaehrung is bound as a long although Waehrung is an int.
        if (searchCriteria.getHauswaehrung() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Hauswaehrung=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getHauswaehrung());
        }
        if (!StringUtils.isEmpty(searchCriteria.getBelegDatum())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.BelegDatum like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBelegDatum()));
        }
        if (!StringUtils.isEmpty(searchCriteria.getBuchen())) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.Buchen like ?");
            i++;
            appendStringParameter(parameterConsumerList, i, CnmConvert.escapeQueryString(searchCriteria.getBuchen()));
        }
        if (searchCriteria.getExportID() > 0) {
            appendAndIfNecessary(whereExpression);
            whereExpression.append("dbsatz.ExportID=?");
            i++;
            appendLongParameter(parameterConsumerList, i, searchCriteria.getExportID());
        }
        // No criterion present; findBuchung turns this into an empty array.
        if (whereExpression.length() == 0) {
            return "";
        }
        String selectSqlPart = "SELECT " + "dbsatz.BuchungID,"
                + "dbsatz.EreignisID,"
                + "dbsatz.AuftragID,"
                + "dbsatz.BelegNr,"
                + "dbsatz.FISDKz,"
                + "dbsatz.SHKz,"
                + "dbsatz.Zweck,"
                + "dbsatz.Beteiligter,"
                + "dbsatz.Referenz,"
                + "dbsatz.Betrag,"
                + "dbsatz.Waehrung,"
                + "dbsatz.USTKz,"
                + "dbsatz.USTPrz,"
                + "dbsatz.KontoNr,"
                + "dbsatz.KontoName,"
                + "dbsatz.Hauswaehrung,"
                + "dbsatz.BetragHW,"
                + "dbsatz.BelegDatum,"
                + "dbsatz.Buchen,"
                + "dbsatz.ExportID"
                + " FROM Buchung as dbsatz WHERE ";
        // The WHERE text is appended as built, with appendAndIfNecessary having run before each
        // condition.
        return selectSqlPart + whereExpression.toString();
    }

    /**
     * Shared executor for the three searches: it lets createPreparedStatement bind the collected
     * consumers to the SQL, then reads each row by column position into a new Buchung. Positions 1
     * to 20 assume the column order of the builders' SELECT lists. Returns an empty array when
     * nothing matches.
     */
    private static Buchung[] getDataArrayFromDB(final Connection connection, final String sql,
        final List<SqlParameterConsumer> parameterConsumerList) throws SQLException {
        List<Buchung> data = new ArrayList<>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            LOGGER.debug("SQL-Statement in getDataArrayFromDB in: {}", sql);
            // createPreparedStatement prepares the text and applies the consumers; their count has
            // to match the placeholders in the SQL.
            st = createPreparedStatement(connection, sql, parameterConsumerList);
            rs = st.executeQuery();
            while (rs.next()) {
                // ii is incremented before each read, including inside the try blocks, so a failed
                // read still advances it and the next field reads the right column.
                int ii = 0;
                Buchung dataset = new Buchung();
                try {
                    ii++;
                    // As in getBuchung, a SQL NULL arrives as 0; the fallback runs only when the
                    // read throws.
                    dataset.setID(rs.getLong(ii));
                } catch (Exception e) {
                    dataset.setID(Long.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setEreignisID(rs.getLong(ii));
                } catch (Exception e) {
                    dataset.setEreignisID(Long.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setAuftragID(rs.getLong(ii));
                } catch (Exception e) {
                    dataset.setAuftragID(Long.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBelegNr(rs.getLong(ii));
                } catch (Exception e) {
                    dataset.setBelegNr(Long.MIN_VALUE);
                }
                ii++;
                // Unguarded string reads, SHKz included, unlike getBuchung: an error here is a
                // SQLException and aborts the whole search through the outer catch.
                dataset.setFISDKz(rs.getString(ii));
                ii++;
                dataset.setSHKz(rs.getString(ii));
                ii++;
                dataset.setZweck(rs.getString(ii));
                ii++;
                dataset.setBeteiligter(rs.getString(ii));
                ii++;
                dataset.setReferenz(rs.getString(ii));
                try {
                    ii++;
                    // The fallback marker here is Double.MIN_VALUE, the smallest positive double,
                    // where getBuchung uses null; since it is non-null, createBuchung and
                    // updateBuchung would send it as a number.
                    dataset.setBetrag(rs.getDouble(ii));
                } catch (Exception e) {
                    dataset.setBetrag(Double.MIN_VALUE);
                }
                try {
                    ii++;
                    // Integer.MIN_VALUE marker, as in getBuchung.
                    dataset.setWaehrung(rs.getInt(ii));
                } catch (Exception e) {
                    dataset.setWaehrung(Integer.MIN_VALUE);
                }
                ii++;
                dataset.setUSTKz(rs.getString(ii));
                try {
                    ii++;
                    dataset.setUSTPrz(rs.getDouble(ii));
                } catch (Exception e) {
                    dataset.setUSTPrz(Double.MIN_VALUE);
                }
                ii++;
                dataset.setKontoNr(rs.getString(ii));
                ii++;
                dataset.setKontoName(rs.getString(ii));
                try {
                    ii++;
                    dataset.setHauswaehrung(rs.getLong(ii));
                } catch (Exception e) {
                    dataset.setHauswaehrung(Long.MIN_VALUE);
                }
                try {
                    ii++;
                    dataset.setBetragHW(rs.getDouble(ii));
                } catch (Exception e) {
                    dataset.setBetragHW(Double.MIN_VALUE);
                }
                ii++;
                dataset.setBelegDatum(rs.getString(ii));
                ii++;
                // Read as a string; the type letters searched by
                // createSearchSqlStringForBuchungSuche are compared against this column.
                dataset.setBuchen(rs.getString(ii));
                try {
                    ii++;
                    dataset.setExportID(rs.getLong(ii));
                } catch (Exception e) {
                    dataset.setExportID(Long.MIN_VALUE);
                }
                // Rows are kept in result-set order; no builder adds ORDER BY, so that order is
                // whatever the database returns.
                data.add(dataset);
            }
            rs.close();
            rs = null;
            st.close();
            st = null;
            LOGGER.debug("Anzahl Treffer: " + data.size());
            // Copies into an array; an empty list gives a zero-length array, never null.
            return data.toArray(new Buchung[0]);
        } catch (SQLException e) {
            // Same close-and-rethrow path as the other methods.
            LOGGER.error("SQL-ERROR in getDataArrayFromDB: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
    }

}
