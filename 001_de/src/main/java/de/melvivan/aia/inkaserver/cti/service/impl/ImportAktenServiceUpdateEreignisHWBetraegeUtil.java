/*
 * Static helpers that read HW amounts (getBetragHW) from Buchung entries. The single-entry getters
 * return an entry's amount, or a tax share of it, only when its purpose (getZweck), party
 * (getBeteiligter) and flag (getSHKz) match fixed codes; "ein" variants match flag "H" and "aus"
 * variants match "S". getFremdGeld goes through all entries of a "TG" Ereignis from "SL" to "SLV"
 * or "AIA". It sums received and passed-on amounts, may query a tax rate through the given
 * Connection, and returns the absolute difference.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.Konstanten;

import de.melvivan.aia.inkaserver.util.StTabDataUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

class ImportAktenServiceUpdateEreignisHWBetraegeUtil {

    /**
     * Returns the HW amount for purpose "EP", party "AIA" and flag "H", case-insensitive, else
     * 0.0; a null entry or one whose getBuchen equals the deleted-status constant also gives 0.0.
     * A non-null entry with a null purpose, party or flag throws NullPointerException, because
     * equalsIgnoreCase is called on the getter result.
     */
    static double getEPein(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if (rBuchung.getZweck().equalsIgnoreCase("EP") && (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("H"))) {
            ldBetrag += rBuchung.getBetragHW();
        }

        return ldBetrag;
    }

    /**
     * Same filter as getEPein, but for flag "S".
     */
    static double getEPaus(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if (rBuchung.getZweck().equalsIgnoreCase("EP") && (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("S"))) {
            ldBetrag = rBuchung.getBetragHW();
        }

        return ldBetrag;
    }

    /**
     * Any purpose counts for party "AIA" and flag "H": purpose "MW" gives the amount itself, any
     * other gives USTPrz times the amount, e.g. USTPrz 0.19 and amount 100.0 give 19.0. A null
     * purpose takes the second branch without throwing.
     */
    static double getUSTein(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if ((rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("H"))) {
            if ("MW".equalsIgnoreCase(rBuchung.getZweck()))
                ldBetrag = rBuchung.getBetragHW();
            else
                ldBetrag = (rBuchung.getUSTPrz() * rBuchung.getBetragHW());
        }

        return ldBetrag;
    }

    /**
     * Mirror of getUSTein for flag "S".
     */
    static double getUSTaus(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if ((rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("S"))) {
            if ("MW".equalsIgnoreCase(rBuchung.getZweck()))
                ldBetrag = rBuchung.getBetragHW();
            else
                ldBetrag = (rBuchung.getUSTPrz() * rBuchung.getBetragHW());
        }

        return ldBetrag;
    }

    /**
     * Amount for purpose "VS", party "AIA", flag "H", else 0.0.
     */
    static double getVSein(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if (rBuchung.getZweck().equalsIgnoreCase("VS") && (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("H"))) {
            ldBetrag = rBuchung.getBetragHW();
        }

        return ldBetrag;
    }

    /**
     * Amount for purpose "VS", party "AIA", flag "S", else 0.0.
     */
    static double getVSaus(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if (rBuchung.getZweck().equalsIgnoreCase("VS") && (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("S"))) {
            ldBetrag = rBuchung.getBetragHW();
        }

        return ldBetrag;
    }

    /**
     * Amount for purpose "BV", party "AIA", flag "H", else 0.0.
     */
    static double getBVein(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if (rBuchung.getZweck().equalsIgnoreCase("BV") && (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("H"))) {
            ldBetrag += rBuchung.getBetragHW();
        }

        return ldBetrag;
    }

    /**
     * Amount for purpose "BV", party "AIA", flag "S", else 0.0.
     */
    static double getBVaus(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if (rBuchung.getZweck().equalsIgnoreCase("BV") && (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("S"))) {
            ldBetrag += rBuchung.getBetragHW();
        }

        return ldBetrag;
    }

    /**
     * Amount for purpose "AL" only, party "AIA", flag "H".
     */
    static double getALein(Buchung rBuchung) {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if (rBuchung.getZweck().equalsIgnoreCase("AL") && (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("H"))) {
            ldBetrag += rBuchung.getBetragHW();
        }

        return ldBetrag;
    }

    /**
     * Unlike getALein, this also accepts purpose "NA", with party "AIA" and flag "S".
     */
    static double getALaus(Buchung rBuchung)  {

        if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
            return 0.0;

        double ldBetrag = 0.0;
        if ((rBuchung.getZweck().equalsIgnoreCase("AL") ||
                (rBuchung.getZweck().equalsIgnoreCase("NA"))) &&
                (rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) && (rBuchung.getSHKz().equalsIgnoreCase("S"))) {
            ldBetrag += rBuchung.getBetragHW();
        }

        return ldBetrag;
    }


    /**
     * Passes the event's own entries on, so rEreignis must not be null.
     */
    static double getFremdGeld(Connection connection, Ereignis rEreignis) throws SQLException {
        return getFremdGeld(connection, rEreignis, rEreignis.getBuchungen());
    }

    /**
     * Each non-null argument must equal the event's debtor or creditor, ignoring case; a null
     * argument matches anything, e.g. vonNach(e, "SL", null) checks only the debtor.
     */
    static boolean vonNach(Ereignis rEreignis, String lsVonDebit, String lsNachKredit) {
        return (lsVonDebit == null || lsVonDebit.equalsIgnoreCase(rEreignis.getDebitor())) &&
                (lsNachKredit == null || lsNachKredit.equalsIgnoreCase(rEreignis.getKreditor()));
    }

    /* Ermittelt das Fremdgeld eines Tilgungsereignisses von SL an SLV oder AIA. */
    static double getFremdGeld(Connection connection, Ereignis rEreignis, Buchung[] raBuchung) throws SQLException {
        // Stays 0.0 unless an FI entry is found, so without one the method returns 0.0.
        double ldBetrag = 0.0;
        // Sum of received TG amounts from party "GL" or "GLV".
        double ldBetrag1 = 0.0;
        // Sum of amounts passed on to "AIA".
        double ldBetrag2 = 0.0;
        boolean lbFIda = false;

        // Unterscheidung Typ TG
        if (!rEreignis.getZweck().equalsIgnoreCase("TG"))
            return 0.0;

        // Unterscheidung TG Debitor SL Kredit SLV oder AIA
        if ((!vonNach(rEreignis, "SL", "SLV")) && (!vonNach(rEreignis, "SL", "AIA")))
            return 0.0;

        // Only direct callers can reach this fallback; the two-argument overload already passes
        // the event's entries.
        if (raBuchung == null) {
            raBuchung = rEreignis.getBuchungen();
        }

        if (raBuchung == null || raBuchung.length == 0)
            return 0.0;

        // Erhaltene Betraege einsammeln
        for (int i = 0; i < raBuchung.length; i++) {
            Buchung rBuchung = raBuchung[i];

            // Skipped entries also don't set lbFIda.
            if (rBuchung == null || (rBuchung.getBuchen().equalsIgnoreCase(Konstanten.gsK_SAP_Status_Geloescht)))
                continue;

            // FI Buchung vorhanden?
            if (rBuchung.getFISDKz().equalsIgnoreCase("FI"))
                lbFIda = true;

            // Erhaltener Tilgungsbetrag
            if (rBuchung.getSHKz().equalsIgnoreCase("H") &&
                    rBuchung.getZweck().equalsIgnoreCase("TG") &&
                    (rBuchung.getBeteiligter().equalsIgnoreCase("GL") || rBuchung.getBeteiligter().equalsIgnoreCase("GLV"))) {
                ldBetrag1 += rBuchung.getBetragHW();
            }

            // Abgeführter Betrag
            else if (rBuchung.getSHKz().equalsIgnoreCase("H") &&
                    rBuchung.getFISDKz().equalsIgnoreCase("SD") &&
                    rBuchung.getBeteiligter().equalsIgnoreCase("AIA")) {
                ldBetrag2 += rBuchung.getBetragHW();
                ldBetrag2 += (rBuchung.getBetragHW() * rBuchung.getUSTPrz());
            }
            // A separate if, but it requires flag "S", so it never overlaps the two "H" branches
            // above.
            if ("AIA".equalsIgnoreCase(rBuchung.getBeteiligter()) && "S".equalsIgnoreCase(rBuchung.getSHKz()) && "FI".equalsIgnoreCase(rBuchung.getFISDKz())
                    && "AL".equalsIgnoreCase(rBuchung.getZweck())) {
                double ldActBetrag = rBuchung.getBetragHW();
                // For tax codes "V1" or "VA" the amount is taken as gross. It is divided by 1 plus
                // the rate from getMwst for the event date, or for today in ISO form when the
                // event has none, and then rounded. If getMwst gives 0.19, then 119.0 becomes
                // 100.0.
                if ("V1".equalsIgnoreCase(rBuchung.getUSTKz()) || "VA".equalsIgnoreCase(rBuchung.getUSTKz())) {
                    String lsDate = rEreignis.getEreignisDatum() == null ? Calc.toISODate(new Date()) : rEreignis.getEreignisDatum();
                    ldActBetrag = Calc.runden(ldActBetrag / (1 + StTabDataUtils.getMwst(connection, Calc.toDateObject(lsDate))));
                }
                ldBetrag2 += ldActBetrag;
            }
        }
        // Example: received 500.0, passed on 119.0 and 100.0, giving 281.0.
        if (lbFIda)
            ldBetrag = ldBetrag1 - ldBetrag2;

        // The sign is dropped: received 100.0 against 150.0 passed on returns 50.0.
        return Math.abs(ldBetrag);
    }
}
