package com.calvalia.server.aia.customcommunication;

import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.CnmConvert;

import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inkaserver.ads.ADSAuthorization;
import de.melvivan.aia.inkaserver.ads.ADSAuthorizationMock;
import de.melvivan.aia.inkaserver.util.ServerUtils;

import java.lang.invoke.MethodHandles;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.naming.AuthenticationException;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prüft beim Einloggen, ob die Daten korrekt sind und verwaltet die Login-Daten in der Datenbank unter der Tabelle
 * "Login".
 */
public class LoginDataCommunication {


    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());


    public static final char AIAAdmin = 'A';

    public static final char AIAAuftragsbearbeitung = 'B';

    public static final char AIAKorrespondent = 'K';

    public static final char AIAAbrechnung = 'R';

    public static final char AIAAzubi = 'Z';

    public static final char AIAGast = 'G';


    /** Präfix für Login an ADS */
    public static final String PREFIX_LOGIN = "$ADS$";

    /** Stunden * 60 * 60 * 1000 = Anzahl der Ablaufzeit in Millisekunden */
    private static final long ABLAUFZEIT = 10 * 60 * 60 * 1000L;

    private static final Object MUTEX = new Object();

    /** Zufallsquelle für die Session-IDs. */
    private static final SecureRandom SESSION_RANDOM = new SecureRandom();


    /**
     * Privater Konstruktor, damit von Außen keine Instanz von diesem Nur-Statischem Customcommunication instanziiert
     * werden kann.
     */
    private LoginDataCommunication() {

    }


    // region login
    // //////////////////////////////////////////////////////////

    /**
     * <b>Login auf ADS.</b>
     * <ol>
     * <li>Der User wird beim Einloggen gegen Active Directory geprüft
     * <li>Wenn der User in AIA nicht vorhanden ist, so wird er auch gleich nicht angelegt (Fehler!).
     * </ol>
     * 
     * @param aConnection DB-Connection.
     * @param aLogin Benutzername mit ADS-Domain, z.B. 'BEISPIEL\nutzer'.
     * @param aPassword Passwort von diesem Benutzer.
     * @param aIPNr IP-Adresse des Benutzers, wie sie der Server feststellt.
     * @return Session-ID
     * @throws AuthenticationException Falls die Login-Daten nicht gegen den Authentification-Server geprüft werden
     *             konnten.
     * @throws Exception Diverse Exceptions, wie NoSuchElementException oder NamingException. Auf jeden Fall weider
     *             kritisch.
     * @throws SQLException Falls was beim Zugriff auf die extra Tabelle &quot;Login&quot; nicht klappt.
     */
    public static String doLogin(Connection aConnection, String aLogin, String aPassword, String aIPNr)
    throws Exception {
        // Session ID is "<int>#<long>": the first part is 0..Integer.MAX_VALUE-1, the second is
        // floorMod into 0..99 999 999 999 999, so it is never negative even when nextLong() is.
        // Example: -7 floorMod 10^14 gives 99 999 999 999 993.
        String sessionString = "" + SESSION_RANDOM.nextInt(Integer.MAX_VALUE) + "#"
                + Math.floorMod(SESSION_RANDOM.nextLong(), 100_000_000_000_000L);
        String lLogin1 = PREFIX_LOGIN + aLogin;
        String lNameInklusiveDomain = aLogin;
        // Only the part after the first backslash goes to ADS, while the DB lookup below uses the
        // full name with PREFIX_LOGIN. "BEISPIEL\nutzer" becomes "nutzer" for ADS and
        // "$ADS$BEISPIEL\nutzer" for the Mitarbeiter lookup.
        String lNameOhneDomain = extractUserNameWithoutDomain(lNameInklusiveDomain);

        ADSAuthorization.ADSUserData lADSUserData; // Hier rein werden alle Informationen vom ADS gelegt, wie z.B. Berechtigungen,
        // Emailadresse, ...

        // User muss erst am ADS angemeldet werden
        {
            try {
                // The mock is used only when both conditions hold: integration environment and
                // mock mode switched on. Every other environment always authenticates against real
                // ADS.
                if ((Umgebung.INTEGRATION_SERVER == ServerUtils.getUmgebung()) && ServerUtils.isADSAuthorizationMockMode()) {
                    LOGGER.warn("Es wird ADSAuthorizationMock verwendet!!! -> {}",
                            ADSAuthorizationMock.class.getCanonicalName());
                    lADSUserData = ADSAuthorizationMock.queryADAUserData(lNameOhneDomain, aPassword);
                }
                else {
                    lADSUserData = ADSAuthorization.queryADAUserData(lNameOhneDomain, aPassword);
                }
                LOGGER.info("Das Einloggen von Benutzer '{}' an der ADS war erfolgreich.", lLogin1);
                LOGGER.info("Die Rechte von '{}' sind: {}", lLogin1, lADSUserData);

                // Durch die Ausnahme-Behandlung für den Security-Mock-Server kann normaler Weise userData nicht Null
                // sein
                Validate.notNull(lADSUserData, "Value of 'userData' is null.");
            }
            catch (AuthenticationException e) {
                // The failure is logged and rethrown unchanged, so callers can still tell a bad
                // password apart from the SQLException wrapping used further down.
                LOGGER.warn("Der Benutzer '" + lLogin1 + "' konnte nicht am ADS angemeldet werden: ", e);
                throw e;
            }
        }

        // schaue, ob wir diesen Mitarbeiter schon in der AIA-Datenbank haben?
        Mitarbeiter mitarbeiter = findMitarbeiterIdByUserLogin(aConnection, lLogin1);

        {
            // ADS success alone is not enough. The user must also exist in the Mitarbeiter table
            // and be active, otherwise no Login row is written and no session ID is returned.
            if (mitarbeiter == null) {
                LOGGER.warn("Mitarbeiter '{}' in der AIA Datenbank nicht bekannt", lLogin1);
                throw new Exception("Der Mitarbeiter '" + lLogin1
                        + "' ist in der AIA Datenbank nicht bekannt. Bitte tragen Sie ihn dort ein.");
            }
            if (!mitarbeiter.isAktiv()) {
                throw new Exception(
                        "Der Mitarbeiter '" + lLogin1
                                + "' ist in der AIA Datenbank deaktiviert. Er muss erst aktiviert werden, um diesen "
                                + "verwenden zu können.");
            }
        }

        // In der Datenbank-Tabelle "Login" Datensätze eintragen (Login-Datum, Zugriffsrechte, ...)
        try {
            // The cleanup runs under a class-wide lock, so concurrent logins never run the DELETE
            // at the same time. The INSERT below is outside the lock.
            synchronized (MUTEX) {
                // Alte Logins von jedem Benutzer für die letzten 3 Monate behalten.

                // Drei Monate in die Vergangenheit gehen
                {
                    // The cutoff is midnight today minus three months. Logging in on 15 May at
                    // 14:00 deletes every row whose LoginDatum is before 15 February 00:00.
                    GregorianCalendar lHeute = new GregorianCalendar();
                    // Uhrzeit wegschneiden
                    lHeute = new GregorianCalendar(lHeute.get(GregorianCalendar.YEAR), lHeute.get(GregorianCalendar.MONTH),
                            lHeute.get(GregorianCalendar.DATE));
                    // 3 Monate subtrahieren
                    lHeute.add(GregorianCalendar.MONTH, -3);

                    // alte Logins löschen, die Vergangen sind
                    deleteOldMitarbeiterLogins(aConnection, lHeute.getTime());
                }
            }

            // Neuen Eintrag hinzufügen
            insertNewMitarbeiterLogin(aConnection, sessionString, aIPNr, String.valueOf(mitarbeiter.getID()), lADSUserData
                    .berechtigungenStr());
        }
        catch (Exception e) {
            // Any failure while cleaning up or inserting, whether from SQL or not, reaches the
            // caller as an SQLException with the original as its cause.
            LOGGER.error("ERROR in Login: ", e);
            SQLException se = new SQLException("Login fehlgeschlagen (SQL-Fehler)!", e);
            throw se;
        }

        // The same string must be passed to getLogin later together with the same IP, because
        // every lookup filters on both.
        return sessionString;
    }


    /**
     * Gibt den Login für die angegebene Session zurück.
     * 
     * @param aConnection DB-Connection.
     * @param sessionString Session-ID des Benutzers (erhalten beim Login).
     * @param aIPNr IP-Adresse des Benutzers, wie sie der Server feststellt.
     * @return Login mit Aktiv "J", wenn die Session in der Tabelle &quot;Login&quot; aktiv gefunden wurde und nicht
     *         abgelaufen ist, ansonsten ein Login mit Aktiv "N".
     * @throws SQLException SQL-Fehler
     */
    public static Login getLogin(Connection aConnection, String sessionString, String aIPNr) throws SQLException {
        // Outside the integration server, a null session or IP is rejected here. On the
        // integration server nulls are let through to the query.
        Validate.notNull(aConnection, "Argument 'connection' is null.");
        if (Umgebung.INTEGRATION_SERVER != ServerUtils.getUmgebung()) {
            Validate.notNull(sessionString, "Argument 'sessionString' is null.");
            Validate.notNull(aIPNr, "Argument 'ipNumber' is null.");
        }

        // Alle wichtigen Felder aus der Datenbank-Tabelle holen, die zu der aktuellen Session passen.
        MitarbeiterData mitarbeiterData = findMitarbeiterDataBySessionString(aConnection, sessionString, aIPNr);
        if (mitarbeiterData == null) {
            LOGGER.debug("Login: Keinen Mitarbeiter gefunden mit sessionString = '{}' und IP '{}'", sessionString, aIPNr);
        }
        else {
            LOGGER.debug("Login: Mitarbeiter gefunden mit ID: {}", mitarbeiterData.mitarbeiterId);
        }

        // One timestamp is used both for the expiry check and as the new access time, so the two
        // cannot drift apart.
        long now = System.currentTimeMillis();

        Login ret = new Login();
        ret.setSessionID(sessionString);
        ret.setIPNr(aIPNr);
        if (mitarbeiterData == null) {
            // Mitarbeiterdaten nicht gefunden
            ret.setAktiv("N");
        }
        else {
            // Ohne Zugriffsdatum gilt die Session ebenfalls als abgelaufen
            boolean zuaelterZugriffsdatum =
            (mitarbeiterData.zugriffsdatum == null)
                    || (now - CnmConvert.datestringToMillies(mitarbeiterData.zugriffsdatum)) > ABLAUFZEIT;
            // The session expires when more than ABLAUFZEIT (10 h = 36 000 000 ms) has passed
            // since the last access, not since login. Each successful call below moves that point
            // forward.
            if (zuaelterZugriffsdatum) {
                ret.setAktiv("N");
                // TODO: muss auf die Zeit geachtet werden? Falls danach die alte SessionID wieder verwendet wird,
                // muss er sich neu Einloggen!
                setMitarbeiterInactive(aConnection, sessionString, aIPNr);
                // The row is set to Aktiv "N", so this session ID can never become valid again.
                // The user has to log in anew.
                ret.setSessionTimeOut(true);
            }
            else {
                String newZugriffsdatum = CnmConvert.millisToDatestring(now);
                updateMitarbeiterZugriffsdatum(aConnection, newZugriffsdatum, sessionString, aIPNr);

                ret.setSessionID(sessionString);
                ret.setIPNr(aIPNr);
                ret.setAktiv("J");
                // MitarbeiterID is read as a string from the DB, so a non-numeric value here
                // throws NumberFormatException.
                ret.setMitarbeiterID(Long.parseLong(mitarbeiterData.mitarbeiterId));
                ret.setLoginDatum(mitarbeiterData.loginDatum);
                ret.setZugriffsDatum(newZugriffsdatum);
                ret.setRechte(mitarbeiterData.rechte);
            }
        }
        return ret;
    }


    /**
     * <b>Hilfs-Methode</b>, die die Rechte-Prüfung vornimmt.
     * 
     * @param aLogin Login.
     * @param aRecht Gefordertes Recht.
     * @return true, wenn der Mitarbeiter das Recht hat.
     */
    public static boolean hasRight(Login aLogin, char aRecht) {
        // A missing login or a null rights string counts as "no right", never as an error.
        if (aLogin == null) {
            return false;
        }
        else if (aLogin.getRechte() == null) {
            return false;
        }
        else if (aLogin.getRechte().indexOf(aRecht) >= 0) {
            return true;
        }
        return false;
    }


    /**
     * <b>Hilfsmethode</b>. Prüft, ob ein Login eines der gelisteten Rechte besitzt.
     * 
     * @param login Login
     * @param rechte Rechte-Liste
     * @return true, falls der Login eines der angegebenen Rechte besitzt
     */
    public static boolean hasRight(Login login, char... rechte) {
        // Returns true if at least one of the listed rights is present. An empty or null list
        // always gives false.
        if (login == null) {
            return false;
        }
        else if (login.getRechte() == null) {
            return false;
        }
        else if ((rechte == null) || (rechte.length == 0)) {
            return false;
        }
        else {
            for (char recht : rechte) {
                if (hasRight(login, recht)) {
                    return true;
                }
            }
        }
        return false;
    }
    // Ende: Login-Methoden
    // ------------------------------------------------------------------------------------

    /**
     * Löscht aus der Tabelle Login die Einträge vor einem bestimmten Datum.
     * 
     * @param aConnection Connection.
     * @param aOldDate Einträge, die älter sind, als dieses Datum, werden gelöscht.
     * @throws SQLException SQL-Fehler.
     */
    private static void deleteOldMitarbeiterLogins(Connection aConnection, Date aOldDate) throws SQLException {
        // The cutoff is bound as an ISO date string, so the comparison depends on LoginDatum being
        // stored in a format that sorts correctly as text.
        String strSql = "DELETE FROM Login WHERE LoginDatum < ?";
        try (PreparedStatement ps = aConnection.prepareStatement(strSql)) {
            ps.setString(1, Calc.toISODate(aOldDate)); // Datum im Format "YYYY-MM-DD"
            ps.execute();
        }
    }


    /**
     * Trägt bei einem neuen Login die Daten (vor allem die zur Session-ID) in die Tabelle Login ein.
     * 
     * @param aConnection Connection.
     * @param sessionString Session-ID des neuen Logins.
     * @param aAdIPNr IP-Adresse.
     * @param aMitarbeiterID ID des Mitarbeiters im AIA-System.
     * @param aRechte Liste von Berechtigungen als String (z.B. "ABZ").
     * @throws SQLException SQL-Fehler.
     */
    private static void insertNewMitarbeiterLogin(Connection aConnection, String sessionString, String aAdIPNr,
            String aMitarbeiterID, String aRechte) throws SQLException {
        String strSql =
        "INSERT Login (SessionString,IPNr,Aktiv,MitarbeiterID,LoginDatum,ZugriffsDatum,Rechte) VALUES (?, ?, ?, ?, ?, ?, ?)";

        // LoginDatum and ZugriffsDatum both start with the same value, so a new session begins its
        // 10 h window at the moment of login.
        long now = System.currentTimeMillis();

        try (PreparedStatement ps = aConnection.prepareStatement(strSql)) {
            ps.setString(1, sessionString);
            ps.setString(2, aAdIPNr);
            ps.setString(3, "J");
            ps.setString(4, aMitarbeiterID);
            ps.setString(5, CnmConvert.millisToDatestring(now));
            ps.setString(6, CnmConvert.millisToDatestring(now));
            ps.setString(7, aRechte);
            ps.execute();
        }
    }


    /**
     * Setzt den Timestamp, an dem der Benutzer zuletzt dem Server eine Anfrage stellte, in der Datenbank. Diese Zeit
     * wird auch beim Login gesetzt!<br>
     * Diese Zeit wird im Zusammenhang mit der obigen {@link #ABLAUFZEIT} verwendet, um festzustellen, ob der
     * Benutzer sich wieder neu anmelden muss.
     * 
     * @throws SQLException SQL-Fehler.
     */
    private static void updateMitarbeiterZugriffsdatum(Connection aConnection, String aZugriffsdatum, String sessionString,
            String aAdIPNr) throws SQLException {
        // Only active rows are updated, so an expired session's access time is never refreshed.
        String strSql = "UPDATE Login SET ZugriffsDatum=? WHERE SessionString=? AND IPNr=? AND Aktiv=?";
        try (PreparedStatement ps = aConnection.prepareStatement(strSql)) {
            ps.setString(1, aZugriffsdatum);
            ps.setString(2, sessionString);
            ps.setString(3, aAdIPNr);
            ps.setString(4, "J");
            ps.execute();
        }
    }


    /**
     * Setzt die aktuelle Session-ID auf nicht-Aktiv, z.B. dann, wenn der Benutzer sich neu einlogen muss.
     * 
     * @throws SQLException SQL-Fehler.
     */
    private static void setMitarbeiterInactive(Connection aConnection, String sessionString, String aAdIPNr) throws SQLException {
        // There is no Aktiv filter here, so every row with this session and IP is deactivated.
        String strSql = "UPDATE Login SET Aktiv=? WHERE SessionString=? AND IPNr=?";
        try (PreparedStatement ps = aConnection.prepareStatement(strSql)) {
            ps.setString(1, "N");
            ps.setString(2, sessionString);
            ps.setString(3, aAdIPNr);
            ps.execute();
        }
    }
    // endregion

    /** Hilfsklasse, um die Daten in einem einfach Container zu dumpen. */
    private static class MitarbeiterData {

        public String mitarbeiterId;

        public String zugriffsdatum;

        public String loginDatum;

        public String rechte;
    }


    /**
     * Finds the first active row for the session/IP pair, or returns null. If several rows match,
     * which one comes first is up to the DB.
     */
    private static MitarbeiterData findMitarbeiterDataBySessionString(Connection aConnection, String sessionString, String aAdIPNr)
    throws SQLException {
        String strSql =
        "SELECT dbsatz.MitarbeiterID,dbsatz.LoginDatum,dbsatz.ZugriffsDatum,dbsatz.Rechte FROM Login AS dbsatz WHERE dbsatz.SessionString=? AND dbsatz.IPNr=? AND dbsatz.Aktiv=?";
        try (PreparedStatement ps = aConnection.prepareStatement(strSql)) {
            ps.setString(1, sessionString);
            ps.setString(2, aAdIPNr);
            ps.setString(3, "J");

            try (ResultSet rs = ps.executeQuery()) {
                // Column indexes 1..4 follow the SELECT list order above.
                if (rs.next()) {
                    MitarbeiterData mitarbeiterData = new MitarbeiterData();

                    mitarbeiterData.mitarbeiterId = rs.getString(1);
                    mitarbeiterData.loginDatum = rs.getString(2);
                    mitarbeiterData.zugriffsdatum = rs.getString(3);
                    mitarbeiterData.rechte = rs.getString(4);

                    return mitarbeiterData;
                }
                else {
                    return null;
                }
            }
        }
    }


    /**
     * Sucht in der Tabelle Mitarbeiter nach dem Mitarbeiter, der über den angegebenen String als Login verfügt.
     * 
     * @param aConnection DB-Connection.
     * @param aUserLogin Benutzername inklusive Domain, z.B. 'BEISPIEL\nutzer'.
     * @return Gefundenen Mitarbeiter oder null, falls nicht gefunden.
     * @throws SQLException Parsing- oder SQL-Fehler.
     */
    private static Mitarbeiter findMitarbeiterIdByUserLogin(Connection aConnection, String aUserLogin) throws SQLException {
        Mitarbeiter param = new Mitarbeiter();
        param.setLogin(aUserLogin);
        Mitarbeiter[] mitarbeiters = MitarbeiterDataCommunication.findMitarbeiter(aConnection, param);

        Mitarbeiter ret;
        // A null or empty result means "not found". If several employees share the login, the
        // first one returned is used.
        if ((mitarbeiters == null) || (mitarbeiters.length == 0)) {
            ret = null;
        }
        else {
            ret = mitarbeiters[0];
        }
        return ret;
    }

    /**
     * Entfernt von dem angegebenen String den Domain-Teil, also alles bis zum ersten Backslash, inklusive des
     * Backslashes. Wird für den ADS-Login genutzt.
     * 
     * @param aUserNameWithDomain Benutzername inklusive Domain, z.B. "BEISPIEL\nutzer".
     * @return Benutzername ohne Domain, z.B. "nutzer".
     */
    private static String extractUserNameWithoutDomain(String aUserNameWithDomain) {
        Validate.notNull(aUserNameWithDomain, "Argument 'userNameWithDomain' is null.");

        // Without a backslash, indexOf gives -1 and +1 turns it into 0, so the whole string is
        // returned unchanged.
        return aUserNameWithDomain.substring(aUserNameWithDomain.indexOf("\\") + 1);
    }

}
