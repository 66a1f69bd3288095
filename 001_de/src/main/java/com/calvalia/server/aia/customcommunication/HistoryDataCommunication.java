/*
 * Reads and maintains the history of an Auftrag over JDBC: the History table of dated remarks with
 * an employee ID, and the copies of Auftrag, Konditionen and Forderung rows that are tied to
 * History entries. The three readers turn those copies into lists, newest first, that keep only
 * the rows where the tracked value changes, and pack them into HistorieDaten. The two update
 * methods use getLastIndex to find the newest History entry, delete redundant copies and mark
 * newest copies that no longer exist in the Akte. All methods are static, share no state beyond
 * the logger, and work on a Connection supplied by the caller, which they do not close.
 */
package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.PartnerDataCommunication;
import com.calvalia.server.aia.customdata.HistorieDaten;
import com.calvalia.server.aia.customdata.HistorieDatenEintrag;
import com.calvalia.server.aia.customdata.History;
import com.calvalia.server.aia.customdata.HistorySuchDaten;
import com.calvalia.server.aia.customdata._Forderung;
import com.calvalia.server.aia.customdata._Konditionen;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.Partner;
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
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles communication with history items.
 *
 */
public class HistoryDataCommunication {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Tag at the start of the History remarks that getSchuldner returns; that method strips it,
     * and its query literal spells out the same text.
     */
    public static final String SCHULDNER_PREFIX = "SCHULDNER|||";

    /**
     * Constructor
     */
    private HistoryDataCommunication() {
        // The constructor is private, so the class is used only through its static methods.
        super();
    }

    /**
     * Builds the Korrespondent change list of one Auftrag, newest first. The current
     * KorrespondentID of the Auftrag is the starting value, and each _Auftrag history copy, read
     * in descending HistoryID order, is recorded only when its KorrespondentID differs from the
     * last value seen. Example: current 7 and copies 7, 7, 5, 5, 3 give entries 5 and 3, each with
     * the Datum and Mitarbeiter_Zeichen of the newest copy holding that value. The three result
     * arrays are parallel by index.
     */
    public static HistorieDaten getKorrespondenten(final Connection connection, final HistorySuchDaten lSuchDaten) throws SQLException {
        PreparedStatement st = null;
        CallableStatement proc = null;
        ResultSet rs = null;
        final HistorieDaten lErgebnis = new HistorieDaten();
        final ArrayList<Long> lEntries = new ArrayList<>();
        final ArrayList<String> lDatum = new ArrayList<>();
        final ArrayList<String> lMitarbeiter = new ArrayList<>();
        Beteiligter[] ret = new Beteiligter[0];

        try {
            // The ID (or, if none, the ISNr) is resolved to the real Akte ID, and both queries
            // below use that ID as the AuftragID.
            final long llRealID = AkteDataCommunication.getRealAkteID(connection, lSuchDaten.getID() > 0 ? lSuchDaten.getID() : -1, lSuchDaten.getISNr()).getID();
            final Auftrag lAuftrag = AuftragDataCommunication.getAuftrag(connection, llRealID);

            final String statement_string = "SELECT dbsatz.KorrespondentID,hist.Datum,mit.Mitarbeiter_Zeichen "
                    + "FROM _Auftrag as dbsatz "
                    + "LEFT JOIN History AS hist ON (dbsatz.HistoryID = hist.HistoryID) "
                    + "LEFT JOIN Mitarbeiter AS mit ON (mit.MitarbeiterID = hist.MitarbeiterID) "
                    + "WHERE dbsatz.AuftragID=? "
                    + "ORDER BY dbsatz.HistoryID DESC";

            LOGGER.debug(statement_string);

            st = connection.prepareStatement(statement_string);
            st.setLong(1, llRealID);

            // Seeding with the current value means that copies still carrying it are not listed as
            // changes.
            long last_korrespondenten_id = lAuftrag.getKorrespondentID();
            long current_korrespondenten_id = Long.MIN_VALUE;

            rs = st.executeQuery();
            while (rs.next()) {
                try {
                    // A SQL NULL KorrespondentID reads as 0 through getLong; Long.MIN_VALUE is
                    // used only when the read throws.
                    current_korrespondenten_id = rs.getLong(1);
                } catch (Exception ig) {
                    current_korrespondenten_id = Long.MIN_VALUE;
                }

                // A value that comes back after a different one, as in 5, 3, 5, is recorded again,
                // so lEntries can hold the same ID more than once.
                if (current_korrespondenten_id != last_korrespondenten_id) {
                    lEntries.add(new Long(current_korrespondenten_id));
                    lDatum.add(rs.getString(2));
                    lMitarbeiter.add(rs.getString(3));

                    last_korrespondenten_id = current_korrespondenten_id;
                }
            }
            // Closed and nulled here so the catch block only closes what is still open.
            rs.close();
            rs = null;

            st.close();
            st = null;

            if (lEntries.size() > 0) {
                ret = new Beteiligter[lEntries.size()];

                // All Partner rows are fetched in one call with the collected IDs and then matched
                // back to their slots by ID.
                final Partner[] partners = PartnerDataCommunication.findPartner(connection, lEntries);


                // ret keeps the order of lEntries. When no Partner matches an ID, that slot stays
                // null. When lEntries is empty, ret stays an empty array.
                for (int i = 0; i < lEntries.size(); i++) {
                    final long h = lEntries.get(i).longValue();

                    // The inner loop does not stop at the first match, so if partners holds the
                    // same ID twice, the later one fills the slot.
                    for (int j = 0; j < partners.length; j++) {
                        if (partners[j].getID() == h) {
                            ret[i] = CnmConvert.createBeteiligterFromPartner(partners[j]);
                        }
                    }
                }
            }

            LOGGER.debug("getHistoryKorrespondent was successful");

        } catch (SQLException e) {
            // On an SQL error the open result set and statement are closed before the exception is
            // passed on unchanged.
            LOGGER.error("SQL-ERROR in getHistoryKorrespondent: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(proc);
            DbUtils.closeQuietly(st);
            throw e;
        }

        // On success all arrays are set even when no history rows were found; each is then empty.
        lErgebnis.setKorrespondenten(ret);
        lErgebnis.setDatum(lDatum.toArray(new String[0]));
        lErgebnis.setMitarbeiter(lMitarbeiter.toArray(new String[0]));

        return (lErgebnis);
    }

    /**
     * Builds the change list of the Konditionen of one Auftrag, newest first. The current
     * Konditionen row with the highest KonditionenID serves as the starting value. The
     * _Konditionen history copies whose History remark begins with 'Kond|' are then compared one
     * by one against the last kept value, and only differing ones are returned with their date,
     * remark and employee sign. The four result arrays are parallel by index.
     */
    public static HistorieDaten getKonditionen(final Connection connection, final HistorySuchDaten lSuchDaten) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        final HistorieDaten lErgebnis = new HistorieDaten();
        final ArrayList<Konditionen> lKonditionen = new ArrayList<>();
        final ArrayList<String> lDatum = new ArrayList<>();
        final ArrayList<String> lMitarbeiter = new ArrayList<>();
        final ArrayList<String> lBemerkungen = new ArrayList<>();

        try {
            // The ID is resolved to the real Akte ID the same way as in getKorrespondenten.
            final long llRealID = AkteDataCommunication.getRealAkteID(connection, lSuchDaten.getID() > 0 ? lSuchDaten.getID() : -1, lSuchDaten.getISNr()).getID();

            String statement_string = "SELECT KonditionenID,AuftragID,Waehrung,ForderungAb,KonditionsArt,BVEP_KZ,Wert FROM Konditionen WHERE AuftragID=? ORDER BY KonditionenID ASC ";

            LOGGER.debug(statement_string);

            // lastKond holds the value that each history copy is compared with; the fields are
            // preset to MIN_VALUE and null placeholders, and the first query overwrites slot 0
            // when the Auftrag has Konditionen.
            final Konditionen[] lastKond = new Konditionen[2];
            for (int i = 0; i < 2; i++) {
                lastKond[i] = new Konditionen();
                lastKond[i].setID(Long.MIN_VALUE);
                lastKond[i].setAuftragID(Long.MIN_VALUE);
                lastKond[i].setWaehrung(Integer.MIN_VALUE);
                lastKond[i].setForderungAb(null);
                lastKond[i].setKonditionsArt(null);
                lastKond[i].setBVEP_KZ(null);
                lastKond[i].setWert(null);
            }

            st = connection.prepareStatement(statement_string);
            st.setLong(1, llRealID);
            rs = st.executeQuery();
            LOGGER.debug("Nach call getHistoryKonditionen");

            // Each row overwrites lastKond[0], so with the ascending ORDER BY it ends up holding
            // the row with the highest KonditionenID; with no rows it keeps the placeholder.
            while (rs.next()) {
                final Konditionen curKont = new Konditionen();
                try {
                    curKont.setID(rs.getLong(1));
                } catch (Exception ig) {
                    curKont.setID(Long.MIN_VALUE);
                }
                try {
                    curKont.setAuftragID(rs.getLong(2));
                } catch (Exception ig) {
                    curKont.setAuftragID(Long.MIN_VALUE);
                }
                try {
                    curKont.setWaehrung(rs.getInt(3));
                } catch (Exception ig) {
                    curKont.setWaehrung(Integer.MIN_VALUE);
                }
                try {
                    // getDouble returns 0 for SQL NULL, so ForderungAb becomes 0.0 rather than
                    // null unless the read throws.
                    curKont.setForderungAb(new Double(rs.getDouble(4)));
                } catch (Exception ig) {
                    curKont.setForderungAb(null);
                }
                curKont.setKonditionsArt(rs.getString(5));
                curKont.setBVEP_KZ(rs.getString(6));
                try {
                    curKont.setWert(new Double(rs.getDouble(7)));
                } catch (Exception ig) {
                    curKont.setWert(null);
                }
                int which_type = 0;
                lastKond[which_type] = curKont;
            }
            rs.close();
            rs = null;
            st.close();
            st = null;

            // History copies come newest first, and within one History entry in ascending
            // KonditionenID order. The LIKE filter keeps only remarks starting with 'Kond|'; '|'
            // is not a LIKE wildcard.
            statement_string = "SELECT dbsatz.KonditionenID,dbsatz.AuftragID,dbsatz.Waehrung,dbsatz.ForderungAb,dbsatz.KonditionsArt,dbsatz.BVEP_KZ,dbsatz.Wert,hist.Datum,hist.Bemerkung,mit.Mitarbeiter_Zeichen "
                    + "FROM _Konditionen as dbsatz "
                    + "LEFT JOIN History AS hist ON (dbsatz.HistoryID = hist.HistoryID) "
                    + "LEFT JOIN Mitarbeiter AS mit ON (mit.MitarbeiterID = hist.MitarbeiterID) "
                    + "WHERE dbsatz.AuftragID=? AND hist.Bemerkung like 'Kond|%' "
                    + "ORDER BY dbsatz.HistoryID DESC, dbsatz.KonditionenID ASC ";

            LOGGER.debug(statement_string);

            st = connection.prepareStatement(statement_string);
            st.setLong(1, llRealID);
            rs = st.executeQuery();
            while (rs.next()) {
                final Konditionen curKont = new Konditionen();
                try {
                    curKont.setID(rs.getLong(1));
                } catch (Exception ig) {
                    curKont.setID(Long.MIN_VALUE);
                }
                try {
                    curKont.setAuftragID(rs.getLong(2));
                } catch (Exception ig) {
                    curKont.setAuftragID(Long.MIN_VALUE);
                }
                try {
                    curKont.setWaehrung(rs.getInt(3));
                } catch (Exception ig) {
                    curKont.setWaehrung(Integer.MIN_VALUE);
                }
                try {
                    curKont.setForderungAb(new Double(rs.getDouble(4)));
                } catch (Exception ig) {
                    curKont.setForderungAb(null);
                }
                curKont.setKonditionsArt(rs.getString(5));
                curKont.setBVEP_KZ(rs.getString(6));
                try {
                    curKont.setWert(new Double(rs.getDouble(7)));
                } catch (Exception ig) {
                    curKont.setWert(null);
                }
                int which_type = 0;

                // A copy is kept only when it differs from the last kept one, which at first is
                // the current row, so each run of unchanged copies collapses to its newest copy.
                // Example: a current Wert of 5 and copies 5, 4, 4, 5 give two entries, the first 4
                // and the last 5.
                if (!curKont.isEqual(lastKond[which_type])) {
                    lKonditionen.add(curKont);
                    lDatum.add(rs.getString(8));
                    // The remark is stored without its tag: everything up to and including the
                    // first '|' is cut, so 'Kond|abc' becomes 'abc'.
                    lBemerkungen.add(rs.getString(9).substring(rs.getString(9).indexOf("|") + 1));
                    lMitarbeiter.add(rs.getString(10));
                    lastKond[which_type] = curKont;
                }
            }

            rs.close();
            rs = null;

            st.close();
            st = null;

            LOGGER.debug("getHistoryKonditionen was successful");
        } catch (SQLException e) {
            // The result set and statement are closed here only on an SQL error; on success they
            // were already closed and nulled above.
            LOGGER.error("SQL-ERROR in getHistoryKonditionen: " + e.getMessage(), e);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }

        lErgebnis.setKonditionen(lKonditionen.toArray(new Konditionen[0]));
        lErgebnis.setDatum(lDatum.toArray(new String[0]));
        lErgebnis.setMitarbeiter(lMitarbeiter.toArray(new String[0]));
        lErgebnis.setBemerkung(lBemerkungen.toArray(new String[0]));

        return lErgebnis;
    }

    /**
     * Lists the History remarks of one Auftrag that start with SCHULDNER_PREFIX, newest first,
     * with the prefix removed. The ID from lSuchDaten is used as the AuftragID as given, without
     * the getRealAkteID step that the two methods above apply. The Mitarbeiter array holds the raw
     * MitarbeiterID as text, not an employee sign.
     */
    public static HistorieDaten getSchuldner(final Connection connection, final HistorySuchDaten lSuchDaten) throws SQLException {

        final ArrayList<String> lDatum = new ArrayList<>();
        final ArrayList<String> lMitarbeiter = new ArrayList<>();
        final ArrayList<String> lBemerkungen = new ArrayList<>();
        final HistorieDaten lErgebnis = new HistorieDaten();

        // The LIKE literal repeats SCHULDNER_PREFIX and must stay in step with it;
        // try-with-resources closes the statement and result set on every path.
        try (PreparedStatement pst = connection.prepareStatement("select Datum,MitarbeiterID,Bemerkung from History "
                + "where AuftragID = ? and Bemerkung like 'SCHULDNER|||%' order by HistoryID DESC")){
            pst.setLong(1, lSuchDaten.getID());
            try (ResultSet rs=pst.executeQuery()) {
                while (rs.next()) {
                    // removeStart leaves a remark without the prefix unchanged and returns null
                    // for a null remark.
                    lBemerkungen.add(StringUtils.removeStart(rs.getString("Bemerkung"),SCHULDNER_PREFIX));
                    lMitarbeiter.add(rs.getString("MitarbeiterID"));
                    lDatum.add(rs.getString("Datum"));
                }
            }
        }
        catch (SQLException e) {
            LOGGER.error("SQL-ERROR in getSchuldner: " + e.getMessage(), e);
            throw e;
        }

        lErgebnis.setDatum(lDatum.toArray(new String[0]));
        lErgebnis.setMitarbeiter(lMitarbeiter.toArray(new String[0]));
        lErgebnis.setBemerkung(lBemerkungen.toArray(new String[0]));

        return lErgebnis;

    }

    /**
     * Removes redundant history copies of the Forderungen of one Auftrag and marks stale ones. For
     * each run of equal copies of one ForderungID, in the order find_Forderung returns them, the
     * first and the last copy survive and those in between are deleted. A surviving copy that
     * belongs to the newest History entry but no longer exists in the Akte gets its Typ negated
     * and is written back. Deletes run before updates, both through _ForderungDataCommunication on
     * the given connection.
     */
    public static void updateHistoryForderungen(final Connection connection, final long vlAktenID) throws SQLException {
        LOGGER.debug("Starte update Forderungen");
        final AkteUebersicht lAU = new AkteUebersicht();
        lAU.setID(vlAktenID);
        lAU.setBemerkung("Update Forderungen");

        //Holt alle Forderungen (bringt den höchsten Index und die kopien aktueller Forderungen)
        LOGGER.debug("Hole Forderungen");
        final _Forderung searchCriteria = new _Forderung();
        searchCriteria.setAuftragID(vlAktenID);
        final _Forderung[] laForderungen = _ForderungDataCommunication.find_Forderung(connection, searchCriteria);

        //Holt den letzten Index
        LOGGER.debug("Hole höchsten Index");
        // highest is the newest HistoryID of the whole Auftrag, or Long.MIN_VALUE if it has none;
        // if no Forderung copy carries it, mLastEntry stays empty and nothing is updated.
        final long highest = getLastIndex(connection, vlAktenID);

        final ArrayList<_Forderung> mLastEntry = new ArrayList<>();
        final ArrayList<_Forderung> mToDelete = new ArrayList<>();
        final ArrayList<_Forderung> mToUpdate = new ArrayList<>();
        // laInAkte is parallel to laForderungen and holds the ForderungID only for newest-entry
        // copies that exist in the Akte; every other slot keeps Long.MAX_VALUE.
        final long[] laInAkte = new long[laForderungen.length];
        Arrays.fill(laInAkte, Long.MAX_VALUE);

        //Sucht nach Einträgen mit den letzen Index und prüft ob diese in der Akte vorhanden sind
        LOGGER.debug("Suche nach letzten und geloeschten");
        // The walk starts at the end of the array and stops at the first row with another
        // HistoryID, so it collects the newest-entry copies only when find_Forderung returns them
        // as the trailing rows.
        for (int i = laForderungen.length - 1; i >= 0; i--) {
            if (laForderungen[i].getHistoryID() == highest) {
                mLastEntry.add(laForderungen[i]);

                if (_ForderungDataCommunication.existsInAkte(connection, laForderungen[i])) {
                    laInAkte[i] = laForderungen[i].getForderungID();
                }
            } else {
                break;
            }
        }
        // Sorting is needed for binarySearch below, and the MAX_VALUE fillers move to the end.
        // Example: rows with IDs 10, 11 and 12, where the last two are newest and only 12 exists
        // in the Akte, give [MAX, MAX, 12], sorted [12, MAX, MAX]; a search for 11 is then
        // negative, so 11 counts as gone from the Akte.
        Arrays.sort(laInAkte);

        //Suche nach gleichen Forderungen und nehme für dieses die ForderungID aus der letzten History
        LOGGER.debug("Starte entflechten");
        for (int i = 0; i < laForderungen.length; i++) {
            final _Forderung lStart = laForderungen[i];

            // Rows already marked for deletion are skipped, as are rows with a negative Typ, which
            // is the mark this method sets on stale copies; a Typ of 0 stays 0 when negated and so
            // is never excluded here.
            if ((!mToDelete.contains(lStart)) && (lStart.getTyp() >= 0)) {
                _Forderung lTreffer = null;

                // Die Suche endet bei der ersten abweichenden Forderung mit gleicher ForderungID
                for (int j = i + 1; j < laForderungen.length; j++) {
                    final _Forderung lAct = laForderungen[j];

                    // Only rows with the same ForderungID are compared; rows of other Forderungen
                    // in between do not end the search.
                    if (lAct.getForderungID() == lStart.getForderungID()) {
                        if (isForderungEqual(lStart, lAct)) {
                            // Every equal copy is marked for deletion and remembered, so after the
                            // loop lTreffer is the last equal copy.
                            mToDelete.add(lAct);
                            lTreffer = lAct;
                        } else {
                            break;
                        }
                    }
                }

                LOGGER.debug("Entflechtet: " + mToDelete.size() + " mit Treffer: " + lTreffer);
                if (lTreffer != null) {
                    // The last equal copy is taken back out, so it survives beside lStart.
                    // Example: equal copies A, B and C of one ForderungID mark B and C, then C is
                    // removed, leaving only B to delete; B is later skipped as a start, and C,
                    // having no later copy, gets its own stale check.
                    mToDelete.remove(lTreffer);

                    if (mLastEntry.contains(lTreffer)) {
                        // A negative binarySearch result means the ForderungID is not among the
                        // newest copies present in the Akte.
                        if (Arrays.binarySearch(laInAkte, lTreffer.getForderungID()) < 0) {
                            lTreffer.setTyp(lTreffer.getTyp() * (-1));
                            mToUpdate.add(lTreffer);
                        }
                    }
                } else {
                    // Without a later equal copy, lStart itself is the survivor and gets the same
                    // stale check.
                    if (mLastEntry.contains(lStart)) {
                        if (Arrays.binarySearch(laInAkte, lStart.getForderungID()) < 0) {
                            lStart.setTyp(lStart.getTyp() * (-1));
                            mToUpdate.add(lStart);
                        }
                    }
                }
            }
        }

        final _Forderung[] maToDelete = mToDelete.toArray(new _Forderung[0]);
        final _Forderung[] maToUpdate = mToUpdate.toArray(new _Forderung[0]);

        LOGGER.debug("Starte löschen " + mToDelete.size());
        for (int i = 0; i < maToDelete.length; i++) {
            // Deletion is keyed by HistoryID and ForderungID, so only that one copy is removed.
            _ForderungDataCommunication.delete_Forderung(connection, maToDelete[i].getHistoryID(), maToDelete[i].getForderungID());
        }

        LOGGER.debug("Starte Update " + mToUpdate.size());
        for (int i = 0; i < maToUpdate.length; i++) {
            // Updates run after all deletes and write back the negated Typ of each stale survivor.
            _ForderungDataCommunication.update_Forderung(connection, maToUpdate[i]);
        }

    }

    /**
     * Compares two Forderung copies field by field and stops at the first difference. HistoryID is
     * not compared, so copies from different History entries can be equal. Typ is compared by
     * absolute value, so a negated stale mark does not count as a change. Betrag and Zinssatz are
     * compared as exact double values.
     */
    private static boolean isForderungEqual(final _Forderung f1, final _Forderung f2) {
        boolean isEqual = true;
        if (isEqual) {
            isEqual = f1.getAuftragID() == f2.getAuftragID();
        }
        if (isEqual) {
            isEqual = f1.getBetrag().doubleValue() == f2.getBetrag().doubleValue();
        }
        if (isEqual) {
            isEqual = strCmp(f1.getEingangsdatum(), f2.getEingangsdatum());
        }
        if (isEqual) {
            isEqual = strCmp(f1.getFaelligkeitsdatum(), f2.getFaelligkeitsdatum());
        }
        if (isEqual) {
            isEqual = f1.getForderungID() == f2.getForderungID();
        }
        if (isEqual) {
            isEqual = strCmp(f1.getForderungNr(), f2.getForderungNr());
        }
        if (isEqual) {
            isEqual = strCmp(f1.getGrund(), f2.getGrund());
        }
        if (isEqual) {
            isEqual = strCmp(f1.getRechnungsdatum(), f2.getRechnungsdatum());
        }
        if (isEqual) {
            final int typ1 = Math.abs(f1.getTyp());
            final int typ2 = Math.abs(f2.getTyp());
            isEqual = typ1 == typ2;
        }
        if (isEqual) {
            isEqual = f1.getZinssatz().doubleValue() == f2.getZinssatz().doubleValue();
        }
        return (isEqual);
    }

    /**
     * Applies the same cleanup as updateHistoryForderungen to the _Konditionen copies of one
     * Auftrag, keyed by KonditionenID, with the sign of Waehrung instead of Typ as the stale mark.
     * Middle copies of each equal run are deleted, and a surviving newest-entry copy that is
     * missing from the Akte gets its Waehrung negated and is written back. The array laForderungen
     * holds the _Konditionen rows.
     */
    public static void updateHistoryKonditionen(final Connection connection, final long vlAktenID) throws SQLException {
        final AkteUebersicht lAU = new AkteUebersicht();
        lAU.setID(vlAktenID);
        lAU.setBemerkung("Update Konditionen");


        //Holt alle Konditionen (bringt den höchsten Index und die kopien aktueller Konditionen)
        final _Konditionen searchCriteria = new _Konditionen();
        searchCriteria.setAuftragID(vlAktenID);
        final _Konditionen[] laForderungen = _KonditionenDataCommunication.find_Konditionen(connection, searchCriteria);
        //Holt den letzten Index
        final long highest = getLastIndex(connection, vlAktenID);

        final ArrayList<_Konditionen> mLastEntry = new ArrayList<_Konditionen>();
        final ArrayList<_Konditionen> mToDelete = new ArrayList<_Konditionen>();
        final ArrayList<_Konditionen> mToUpdate = new ArrayList<_Konditionen>();
        final long[] laInAkte = new long[laForderungen.length];
        Arrays.fill(laInAkte, Long.MAX_VALUE);

        // As above, this relies on the newest-entry copies being the trailing rows returned by
        // find_Konditionen.
        for (int i = laForderungen.length - 1; i >= 0; i--) {
            if (laForderungen[i].getHistoryID() == highest) {
                mLastEntry.add(laForderungen[i]);

                if (_KonditionenDataCommunication.existsInAkte(connection, laForderungen[i])) {
                    laInAkte[i] = laForderungen[i].getKonditionenID();
                }
            } else {
                break;
            }
        }
        // Sorted so that binarySearch works; the Long.MAX_VALUE fillers of copies not in the Akte
        // move to the end.
        Arrays.sort(laInAkte);

        for (int i = 0; i < laForderungen.length; i++) {
            final _Konditionen lStart = laForderungen[i];
            // A Waehrung below 0 marks a copy flagged as stale by an earlier run; such rows never
            // start a run.
            if ((!mToDelete.contains(lStart)) && (lStart.getWaehrung() >= 0)) {
                _Konditionen lTreffer = null;

                for (int j = i + 1; j < laForderungen.length; j++) {
                    final _Konditionen lAct = laForderungen[j];

                    if (lAct.getKonditionenID() == lStart.getKonditionenID()) {
                        if (isKonditionenEqual(lStart, lAct)) {
                            mToDelete.add(lAct);
                            lTreffer = lAct;
                        } else {
                            break;
                        }
                    }
                }

                if (lTreffer != null) {
                    // The last equal copy survives, while those between lStart and it stay marked
                    // for deletion.
                    mToDelete.remove(lTreffer);

                    if (mLastEntry.contains(lTreffer)) {
                        if (Arrays.binarySearch(laInAkte, lTreffer.getKonditionenID()) < 0) {
                            lTreffer.setWaehrung(lTreffer.getWaehrung() * (-1));
                            mToUpdate.add(lTreffer);
                        }
                    }
                } else {
                    if (mLastEntry.contains(lStart)) {
                        if (Arrays.binarySearch(laInAkte, lStart.getKonditionenID()) < 0) {
                            lStart.setWaehrung(lStart.getWaehrung() * (-1));
                            mToUpdate.add(lStart);
                        }
                    }
                }
            }
        }

        final _Konditionen[] maToDelete = mToDelete.toArray(new _Konditionen[0]);
        final _Konditionen[] maToUpdate = mToUpdate.toArray(new _Konditionen[0]);

        for (int i = 0; i < maToDelete.length; i++) {
            // Deletes by HistoryID and KonditionenID, and all deletes run before any update.
            _KonditionenDataCommunication.delete_Konditionen(connection, maToDelete[i].getHistoryID(), maToDelete[i].getKonditionenID());
        }
        for (int i = 0; i < maToUpdate.length; i++) {
            _KonditionenDataCommunication.update_Konditionen(connection, maToUpdate[i]);
        }
    }

    /**
     * Compares two Konditionen copies and stops at the first difference. HistoryID is ignored, and
     * Waehrung is compared by absolute value so the stale mark does not count as a difference.
     * ForderungAb and Wert are compared as exact double values.
     */
    private static boolean isKonditionenEqual(final _Konditionen f1, final _Konditionen f2) {
        boolean isEqual = true;
        if (isEqual) {
            isEqual = f1.getAuftragID() == f2.getAuftragID();
        }
        if (isEqual) {
            isEqual = strCmp(f1.getBVEP_KZ(), f2.getBVEP_KZ());
        }
        if (isEqual) {
            isEqual = f1.getForderungAb().doubleValue() == f2.getForderungAb().doubleValue();
        }
        if (isEqual) {
            isEqual = f1.getKonditionenID() == f2.getKonditionenID();
        }
        if (isEqual) {
            isEqual = strCmp(f1.getKonditionsArt(), f2.getKonditionsArt());
        }
        if (isEqual) {
            isEqual = Math.abs(f1.getWaehrung()) == Math.abs(f2.getWaehrung());
        }
        if (isEqual) {
            isEqual = f1.getWert().doubleValue() == f2.getWert().doubleValue();
        }
        return (isEqual);
    }

    /**
     * Null-aware string equality: two nulls are equal, a null never equals a string, and otherwise
     * String.equals decides, case-sensitively.
     */
    private static boolean strCmp(final String s1, final String s2) {
        if ((s1 == null) && (s2 == null)) {
            return true;
        }
        if (s1 == null) {
            return false;
        }
        if (s2 == null) {
            return false;
        }
        return s1.equals(s2);
    }

    /**
     * Holt den letzten Index für einen Auftrag
     */
    public static long getLastIndex(final Connection connection, final long auftragID) throws SQLException {
        // Long.MIN_VALUE is returned when the Auftrag has no History rows; the update methods
        // compare this value against the HistoryIDs of copies.
        long llIndex = Long.MIN_VALUE;

        // TOP 1 with the descending order yields at most the highest HistoryID, so the loop body
        // runs zero or one times.
        final String lsQuery = "SELECT TOP 1 HistoryID"
                + " FROM History"
                + " WHERE AuftragID=?"
                + " ORDER BY HistoryID DESC";
        try (PreparedStatement st = connection.prepareStatement(lsQuery)) {
            st.setLong(1, auftragID);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    llIndex = rs.getLong("HistoryID");
                }
            }
        }
        return (llIndex);
    }

    /**
     * Holt alle Auftrags-IDs aus der History
     */
    public static Long[] getHistoryIDs(final Connection connection) throws SQLException {
        // Each AuftragID appears once, highest first; the array is empty when History has no rows.
        Long[] lalAkten = new Long[0];
        final ArrayList<Long> lListe = new ArrayList<>();

        final String lsQuery = "SELECT DISTINCT AuftragID FROM History ORDER BY AuftragID DESC";

        try (PreparedStatement st = connection.prepareStatement(lsQuery)) {
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    lListe.add(new Long(rs.getLong("AuftragID")));
                }

                lalAkten = lListe.toArray(new Long[0]);
            }
        }
        return lalAkten;
    }

    /**
     * Fügt einen neuen History-Eintrag in die Datenbank ein.
     *
     */
    public static void insertNeuenEintrag(final HistorieDatenEintrag eintrag, final Connection connection) throws SQLException {
        // Validate.notNull throws a NullPointerException for a null argument before any statement
        // is prepared.
        Validate.notNull(eintrag);
        Validate.notNull(connection);

        final String sql = " INSERT History (HistoryID, AuftragID, Datum, MitarbeiterID, Bemerkung) values (?, ?, ? , ?, ?) ";
        // The next HistoryID comes from the counter in IDZaehler: it is incremented first and then
        // read back, so the read returns the new value. Whether another session can interleave
        // between the two steps depends on the transaction handling of the connection.
        try (PreparedStatement st_update = connection.prepareStatement("update IDZaehler set historyId = (select historyId from IDZaehler ) + 1");
             PreparedStatement st_select = connection.prepareStatement("select historyId from IDZaehler");
             PreparedStatement pst = connection.prepareStatement(sql)) {
            st_update.execute();
            long historyId = -1;
            try ( ResultSet rs_select = st_select.executeQuery()) {
                // next() is called only to move to the first row; if IDZaehler has no row, the
                // following getLong throws an SQLException.
                rs_select.next();
                historyId = rs_select.getLong("historyId");
            }
            pst.setLong(1, historyId);
            pst.setLong(2, eintrag.getAuftragId());
            pst.setString(3, Calc.toISODate(eintrag.getDatum()));
            pst.setLong(4, eintrag.getMitarbeiter());
            // A null remark is stored as an empty string.
            pst.setString(5, StringUtils.defaultString(eintrag.getBemerkung()));
            pst.execute();
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in insertNeuenEintrag: " + e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Deletes one History row by HistoryID. It returns true whenever no SQLException occurs,
     * including when no row had that ID. Rows in other tables that refer to it are not touched
     * here.
     */
    public static boolean deleteHistory(final Connection connection, final long oID) throws SQLException {
        PreparedStatement st = null;

        try {
            final String strSql = "DELETE FROM History WHERE HistoryID=?";

            LOGGER.debug("deleteHistoryID ID= {}", Long.valueOf(oID));
            LOGGER.debug("deleteHistory Statement: {}", strSql);

            st = connection.prepareStatement(strSql);
            st.setLong(1, oID);

            st.execute();
            // Closed and nulled so that the catch block only closes a statement that is still
            // open.
            st.close();
            st = null;

            LOGGER.debug("deleteHistory OK for {}", Long.valueOf(oID));
        } catch (SQLException e) {
            LOGGER.error("SQL-ERROR in deleteHistory: " + e.getMessage(), e);
            DbUtils.closeQuietly(st);
            throw e;
        }

        return (true);
    }

    /**
     * Returns every History row of the AuftragID in searchCriteria. Its other fields are ignored,
     * and with no ORDER BY the rows come in whatever order the database returns them.
     */
    public static History[] findHistory(final Connection connection, final History searchCriteria) throws SQLException {
        PreparedStatement st = null;

        final List<History> result = new ArrayList<>();

        ResultSet rs = null;
        try {
            final String strSql = "SELECT HistoryID,AuftragID,Datum,MitarbeiterID,Bemerkung FROM History WHERE AuftragID = ?";

            st = connection.prepareStatement(strSql);
            st.setLong(1, searchCriteria.getAuftragID());

            rs = st.executeQuery();
            while (rs.next()) {
                // ii is advanced before each read, so the getters use columns 1 to 5 in SELECT
                // order; adding a column means keeping the query and the reads in step.
                int ii = 0;
                final History dataset = new History();
                try {
                    // A SQL NULL reads as 0 through getLong; Long.MIN_VALUE is set only if the
                    // read throws.
                    dataset.setID(rs.getLong(++ii));
                } catch (Exception e) {
                    dataset.setID(Long.MIN_VALUE);
                }
                try {
                    dataset.setAuftragID(rs.getLong(++ii));
                } catch (Exception e) {
                    dataset.setAuftragID(Long.MIN_VALUE);
                }
                dataset.setDatum(rs.getString(++ii));
                try {
                    dataset.setMitarbeiterID(rs.getLong(++ii));
                } catch (Exception e) {
                    dataset.setMitarbeiterID(Long.MIN_VALUE);
                }
                dataset.setBemerkung(rs.getString(++ii));

                // add dataset to list
                result.add(dataset);
            }
            rs.close();
            rs = null;

            st.close();
            st = null;
        } catch (Exception e) {
            // The ResultSet and the Statement are closed here. Any
            // exception, including one thrown by the getters, is rethrown unchanged.
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
            throw e;
        }
        return result.toArray(new History[0]);
    }

}
