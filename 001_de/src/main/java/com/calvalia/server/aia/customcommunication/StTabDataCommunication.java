/*
 * Reads rows of the StTab table: it builds a SELECT from the requested column names, adds optional
 * TabName and NumKey filters and an ORDER BY, then copies each result row into a StTabRow. The
 * column_names array and the *_position constants share one index, which getStTab uses both to
 * pick the SQL column name and to choose the StTabRow setter. The positions array links the two
 * passes: building the select list records where each column landed, and reading the rows uses
 * those entries to fetch values back by JDBC index.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.StTabParameter;
import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.system.helper.DbUtils;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class does the reading of the table STTAB.
 */
public class StTabDataCommunication {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());


    /** Position "TabName" (in der Spalten-Liste). */
    final static int TabName_position = 0;


    /** Position "TabKey" (in der Spalten-Liste). */
    final static int TabKey_position = 1;


    /** Position "TabKText" (in der Spalten-Liste). */
    final static int TabKText_position = 2;


    /** Position "TabLText1" (in der Spalten-Liste). */
    final static int TabLText1_position = 3;


    /** Position "TabLText2" (in der Spalten-Liste). */
    final static int TabLText2_position = 4;


    /** Position "TabAblText1" (in der Spalten-Liste). */
    final static int TabAblText1_position = 5;


    /** Position "TabAblText2" (in der Spalten-Liste). */
    final static int TabAblText2_position = 6;


    /** Position "TabAblText3" (in der Spalten-Liste). */
    final static int TabAblText3_position = 7;


    /** Position "TabAblText4" (in der Spalten-Liste). */
    final static int TabAblText4_position = 8;


    /** Position "TabAblText5" (in der Spalten-Liste). */
    final static int TabAblText5_position = 9;


    /** Position "SbDat" (in der Spalten-Liste). */
    final static int SbDat_position = 10;


    /** Position "SbName" (in der Spalten-Liste). */
    final static int SbName_position = 11;


    /** Position "TimeStamp" (in der Spalten-Liste). */
    final static int TimeStamp_position = 12;


    /** Position "NumKey" (in der Spalten-Liste). */
    final static int NumKey_position = 13;


    /** Anzahl aller Spalten. */
    final static int number_of_positions = 14;


    /**
     * Order must match the *_position constants and the length must equal number_of_positions.
     * Adding a column needs a new constant, a new name here, a larger count and a new switch case
     * in getStTab.
     */
    public static final String[] column_names = { "TabName", "TabKey", "TabKText", "TabLText1", "TabLText2", "TabAblText1",
    "TabAblText2", "TabAblText3", "TabAblText4", "TabAblText5", "SbDat", "SbName", "TimeStamp", "NumKey" };


    /** Privater Konstruktor, damit verhindert wird, dass von außen eine Instanz dieses reinen Statischen Klassen erzeugt wird. */
    private StTabDataCommunication() {

    }


    /**
     * 'stTabParameter' can contain a restrictive table reference, the columns and an order definition, if wished.
     * Without TABNAME as parameter, all Objects will be read.
     * @param aConnection DB-Connection.
     * @param aStTabParameter Anfrage-Parameter.
     * @return Ergebnis-Gruppe.
     * @throws SQLException Parsing- oder SQL-Fehler.
     */
    public static StTabData getStTab(Connection aConnection, StTabParameter aStTabParameter) throws SQLException {

        PreparedStatement st = null;
        ResultSet rs = null;

        // positions[j] ends up as the 1-based JDBC index of column j in the select list, or -1 if
        // that column was not requested.
        int[] positions = new int[number_of_positions];

        // A null parameter or an empty column list returns an empty StTabData without touching the
        // database.
        if (aStTabParameter == null) {
            return new StTabData();
        }

        if ((aStTabParameter.getColumns() == null) || (aStTabParameter.getColumns().length == 0)) {
            return new StTabData();
        }

        for (int j = 0; j < number_of_positions; j++) {
            positions[j] = -1;
        }

        int used_number_of_columns = 0;
        StringBuilder strbuffSql = new StringBuilder("select ");

        // Example: columns {"NumKey", null, "TabKey", "Foo"} builds "select NumKey,TabKey" with
        // positions[13]=1 and positions[1]=2. The null and the unknown name are skipped. A name
        // listed twice is appended twice, and positions keeps the later index.
        for (int i = 0; i < aStTabParameter.getColumns().length; i++) {

            if (aStTabParameter.getColumns()[i] == null) {
                continue;
            }

            for (int j = 0; j < number_of_positions; j++) {
                String columnName = column_names[j];
                String columnNameParam = aStTabParameter.getColumns()[i];

                // Matching uses equals, so it is case-sensitive: "tabkey" matches nothing and is
                // dropped.
                if (!columnName.equals(columnNameParam)) {
                    continue;
                }

                if (used_number_of_columns > 0) {
                    strbuffSql.append(",");
                }

                {
                    strbuffSql.append(columnName);
                }

                positions[j] = used_number_of_columns + 1;
                used_number_of_columns++;

                // Setting j to the bound stops the inner loop after the first match, so one
                // requested name adds at most one select entry.
                j = number_of_positions; // Spalte gefunden, innere Schleife beenden
            }
        }

        // Reached when every requested name was null or unknown. No query is run in that case.
        if (used_number_of_columns == 0) {
            return new StTabData();
        }

        // These hold the placeholder index to bind, or -1 when that filter is absent. TabName,
        // when present, is always placeholder 1, and NumKey becomes 2 after it, otherwise 1.
        int tabNameNumber = -1;
        int numKeyNumber = -1;
        strbuffSql.append(" from StTab");

        if (aStTabParameter.getTabName() != null) {
            strbuffSql.append(" where TabName=");
            strbuffSql.append("?");
            tabNameNumber = 1;

            // A NumKey of zero or below means no NumKey filter at all.
            if (aStTabParameter.getNumKey() > 0) {
                strbuffSql.append(" and NumKey=");
                strbuffSql.append("?");
                numKeyNumber = 2;
            }
        }
        else if (aStTabParameter.getNumKey() > 0) {
            strbuffSql.append(" where NumKey=");
            strbuffSql.append("?");
            numKeyNumber = 1;
        }

        // Sortierangabe wird direkt ins SQL übernommen, daher nur Namen, Leerzeichen, Kommas und Punkte zulassen
        String orderColumn = aStTabParameter.getOrderColumn();
        // Only letters, digits, underscore, whitespace, commas and dots pass. For example, "TabKey
        // desc, NumKey" is used as given, while null, an empty string or "TabKey; x" fall back to
        // ordering by NumKey.
        if ((orderColumn == null) || !orderColumn.matches("[\\w\\s,.]+")) {
            strbuffSql.append(" order by NumKey");
        }
        else {
            strbuffSql.append(" order by " + orderColumn);
        }

        Vector<StTabRow> retVec = new Vector<>();
        StTabRow[] retRows;

        try {
            String strSql = strbuffSql.toString();
            st = aConnection.prepareStatement(strSql);

            // Only placeholders that were actually appended are bound, using the indices recorded
            // while building the WHERE clause.
            if (tabNameNumber >= 0) {
                st.setString(tabNameNumber, aStTabParameter.getTabName());
            }

            if (numKeyNumber >= 0) {
                st.setInt(numKeyNumber, aStTabParameter.getNumKey());
            }

            rs = st.executeQuery();

            while (rs.next()) {
                StTabRow row = new StTabRow();

                // Loops over the fixed column constants, not the select order; positions[j]
                // translates each constant back to its result-set index.
                for (int j = 0; j < number_of_positions; j++) {
                    if (positions[j] < 0) {
                        continue;
                    }

                    // The case labels work because the *_position fields are static final ints
                    // initialised with literals, which makes them compile-time constants.
                    switch (j) {
                        case TabName_position:
                            row.setTabName(rs.getString(positions[j]));
                            break;

                        case TabKey_position:
                            row.setTabKey(rs.getString(positions[j]));
                            break;

                        case TabKText_position:
                            row.setTabKText(rs.getString(positions[j]));
                            break;

                        case TabLText1_position:
                            row.setTabLText1(rs.getString(positions[j]));
                            break;

                        case TabLText2_position:
                            row.setTabLText2(rs.getString(positions[j]));
                            break;

                        case TabAblText1_position:
                            row.setTabAblText1(rs.getString(positions[j]));
                            break;

                        case TabAblText2_position:
                            row.setTabAblText2(rs.getString(positions[j]));
                            break;

                        case TabAblText3_position:
                            row.setTabAblText3(rs.getString(positions[j]));
                            break;

                        case TabAblText4_position:
                            row.setTabAblText4(rs.getString(positions[j]));
                            break;

                        case TabAblText5_position:
                            row.setTabAblText5(rs.getString(positions[j]));
                            break;

                        case SbDat_position:
                            row.setSbDat(rs.getString(positions[j]));
                            break;

                        case SbName_position:
                            row.setSbName(rs.getString(positions[j]));
                            break;

                        case TimeStamp_position:
                            row.setTimeStamp(rs.getString(positions[j]));
                            break;

                        case NumKey_position:
                            // NumKey is read with getInt, which under JDBC yields 0 for SQL NULL.
                            row.setNumKey(rs.getInt(positions[j]));
                            break;
                    }
                }

                retVec.add(row);
            }

            // On success the resources are closed here and set to null. The catch block closes
            // them quietly instead, so a failure while reading still releases them.
            rs.close();
            rs = null;

            st.close();
            st = null;
        }
        catch (Exception e) {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            LOGGER.error("SQL-ERROR in getStTab: " + e.getMessage(), e);

            // The new exception copies the original stack trace but not the cause or its message.
            // The original message is only visible in the log line above.
            SQLException se = new SQLException("Ermittelung der nächsten freien ISNr fehlgeschlagen");
            se.setStackTrace(e.getStackTrace());
            throw se;
        }

        // A zero-length array argument makes toArray allocate one of the right size. With no
        // matching rows, data is an empty array.
        retRows = retVec.toArray(new StTabRow[0]);

        StTabData ret = new StTabData();
        ret.setData(retRows);

        return ret;
    }

}
