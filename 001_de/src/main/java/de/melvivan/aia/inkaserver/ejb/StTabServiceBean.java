/*
 * Serves the StTab web service: it reads rows of a requested table, updates or inserts currency
 * exchange rates, and looks up server settings. Every database method follows the same sequence.
 * It takes a lock from LockHandler, opens one non-auto-commit connection from the injected pool,
 * and does its work. On an exception it rolls back and closes the connection, and otherwise
 * commits and closes it in finally. It releases the lock in finally, and only then wraps any
 * recorded error in a RemoteException. The write methods first load the caller's Login from the
 * session string and IP address, and check its rights before changing anything.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.ExchangeCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customcommunication.StTabDataCommunication;
import com.calvalia.server.aia.customcommunication.StTabGetunnelteCommunication;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.StTabParameter;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inkaserver.util.StTabDataUtils;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of <i>StTabService</i> Service.
 */
@WebService(endpointInterface = "de.melvivan.aia.inkaserver.ejb.StTabServiceBeanSEI",
    portName = "StTabEndpointPort", serviceName = "StTabWebService", targetNamespace =
    "http://aia.melvivan.de/inkaserver/ws")
@Stateless
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
public class StTabServiceBean extends BaseStatelessEJB implements StTabServiceBeanSEI {

    // The logger is named after the enclosing class through the lookup, so the name follows the
    // class without spelling it out.
    private static final Logger LOGGER =
        LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // The container injects this pool from the resource jdbc/inka; each database call takes one
    // connection from it and closes that connection before returning.
    @Resource(name = "jdbc/inka")
    private DataSource dataSource;

    /**
     * Konstruktor
     */
    public StTabServiceBean() {
        super();

    }

    /**
     * Holt die Daten der angegebenen Tabelle; <code>STGLVAZ</code> wird gesondert behandelt.
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return StTabData Inhaltsdaten der Tabelle
     * @throws RemoteException wenn in der Methode eine Exception geschmissen wurde
     */
    @Override
    public StTabData getStTab(StTabParameter parameter) throws RemoteException {
        // Validate throws IllegalArgumentException here, outside the try block, so a null
        // parameter reaches the caller unwrapped, and no lock is taken.
        Validate.notNull(parameter, "Argument 'parameter' is null.");
        boolean ok = true;
        Exception errormessage = null;
        // The read lock is held for the whole read and is paired with the deblock call in finally.
        int lockType = LockHandler.READ_LOCK;

        Connection connection = null;
        StTabData ret = null;

        // Ohne Spalten gibt es nichts zu holen: leeres Ergebnis
        if ((parameter.getColumns() == null) || (parameter.getColumns().length == 0)) {
            // This returns before the lock and connection are taken, so nothing has to be released
            // on this path.
            return new StTabData();
        }

        try {
            LockHandler.getInstance().block(lockType);
            connection = dataSource.getConnection();
            // With auto-commit off, the read runs as one transaction, ended either by the commit
            // in finally or by the rollback in catch.
            connection.setAutoCommit(false);

            // STGLVAZ wird gesondert gelesen
            if ("STGLVAZ".equals(parameter.getTabName())) {
                ret = StTabGetunnelteCommunication.getAZexists(connection, parameter);
            } else {
                ret = StTabDataCommunication.getStTab(connection, parameter);
            }
        } catch (Exception e) {
            ok = false;
            errormessage = e;
            // On failure the connection is rolled back, closed and set to null here; finally
            // checks for null and skips its commit. The exception is kept so it can be rethrown
            // after the lock is released.
            DbUtils.rollbackQuietly(connection);
            DbUtils.closeQuietly(connection);
            connection = null;
            LOGGER.error("SQL-ERROR in getStTab: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                try {
                    // This ends the read transaction; a failure of this commit is swallowed, so
                    // the caller still receives ret.
                    connection.commit();
                } catch (Exception ex2) {
                }
                ;
                DbUtils.closeQuietly(connection);
            }
            connection = null;
            // This runs on success and failure alike, pairing with the block call at the top even
            // when block or getConnection threw.
            LockHandler.getInstance().deblock(lockType);
        }

        if (!ok) {
            // The exception is wrapped after finally, so the lock is already released when the
            // caller sees the error; the original exception stays attached as the cause.
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }

    // A null parameter returns silently without touching the database. Otherwise the caller must
    // pass the rights check below, and the rate update then runs in the transaction opened here
    // and is committed in finally.
    @Override
    public void updateCurrencies(EmptyParameter parameter) throws RemoteException {
        if (parameter == null) {
            return;
        }
        boolean ok = true;
        Exception errormessage = null;
        // A write lock is taken here, unlike the read lock in getStTab, because this method
        // changes exchange rates.
        int lockType = LockHandler.WRITE_LOCK;

        Connection connection = null;

        try {
            LockHandler.getInstance().block(lockType);
            connection = dataSource.getConnection();
            connection.setAutoCommit(false);

            // The Login decides both the rights check and, when that check fails, which of the two
            // error messages is produced.
            Login login = LoginDataCommunication.getLogin(connection, parameter.getSessionString(),
                parameter.getIPAddress());
            if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'G', 'A')) {
                // hier NUR commit ....
                connection.commit();
            } else {
                // Without the rights, a timed-out session gets the re-login message and any other
                // case gets the missing-rights message. Both only set ok to false, so finally
                // still commits an empty transaction and the error is thrown at the end.
                if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage =
                        new java.lang.SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage =
                        new java.lang.SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Wechselkurse setzen zu dürfen!");
                }
            }

            if (ok) {
                // This runs only after the rights check passed; its changes are persisted by the
                // commit in finally.
                ExchangeCommunication.updateExchangeRates(connection);
            }
        } catch (Exception e) {
            ok = false;
            errormessage = e;
            DbUtils.rollbackQuietly(connection);
            DbUtils.closeQuietly(connection);
            connection = null;
            LOGGER.error("SQL-ERROR in updateCurrencies: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                try {
                    connection.commit();
                } catch (Exception ex2) {
                    // A commit failure is recorded only if no earlier error exists, so the first
                    // cause wins; for example, a SecurityException recorded above stays the
                    // reported error.
                    if (ok) {
                        ok = false;
                        errormessage = ex2;
                    }
                    DbUtils.rollbackQuietly(connection);
                    LOGGER.error("SQL-ERROR in updateCurrencies: " + ex2.getMessage(), ex2);
                }
                ;
                DbUtils.closeQuietly(connection);
            }
            connection = null;
            LockHandler.getInstance().deblock(lockType);
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }
    }

    // The flow is the same as updateCurrencies under a write lock, but only the single row passed
    // in is written. That row also carries the session string and IP address used for the rights
    // check.
    @Override
    public void updateOneCurrency(StTabRow parameter) throws RemoteException {
        if (parameter == null) {
            return;
        }
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;

        Connection connection = null;

        try {
            LockHandler.getInstance().block(lockType);
            connection = dataSource.getConnection();
            connection.setAutoCommit(false);

            Login login = LoginDataCommunication.getLogin(connection, parameter.getSessionString(),
                parameter.getIPAddress());
            if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'G', 'A')) {
                // hier NUR commit ....
                connection.commit();
            } else {
                if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage =
                        new java.lang.SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage =
                        new java.lang.SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Wechselkurse setzen zu dürfen!");
                }
            }

            if (ok) {
                ExchangeCommunication.updateOneExchangeRate(connection, parameter);
            }
        } catch (Exception e) {
            ok = false;
            errormessage = e;
            DbUtils.rollbackQuietly(connection);
            DbUtils.closeQuietly(connection);
            connection = null;
            LOGGER.error("SQL-ERROR in updateOneCurrency: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                try {
                    connection.commit();
                } catch (Exception ex2) {
                    if (ok) {
                        ok = false;
                        errormessage = ex2;
                    }
                    DbUtils.rollbackQuietly(connection);
                    LOGGER.error("SQL-ERROR in updateOneCurrency: " + ex2.getMessage(), ex2);
                }
                ;
                DbUtils.closeQuietly(connection);
            }
            connection = null;
            LockHandler.getInstance().deblock(lockType);
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }
    }

    // Unlike the two update methods, a null parameter is rejected with an exception, and only the
    // right 'A' is checked.
    @Override
    public void insertNewCurrency(StTabRow parameter) throws RemoteException {
        if (parameter == null) {
            throw new RemoteException("Es ist kein Parameter mitgeliefert worden!");
        }
        Exception errorMessage = null;
        int lockType = LockHandler.READ_LOCK;

        Connection connection = null;

        try {
            LockHandler.getInstance().block(lockType);
            connection = dataSource.getConnection();
            connection.setAutoCommit(false);

            Login login = LoginDataCommunication.getLogin(connection, parameter.getSessionString(),
                parameter.getIPAddress());
            // A rights failure only sets errorMessage; the validation and insert below are
            // skipped, and the message is rethrown at the end.
            if (!LoginDataCommunication.hasRight(login, 'A')) {
                if (login.isSessionTimeOut()) {
                    errorMessage =
                        new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    errorMessage =
                        new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um neue Währungen und deren Kurse setzen zu dürfen!");
                }
            }

            if (errorMessage == null) {
                // TabLText1 = Kurs ; TabKText = Währung
                if (!NumberUtils.isNumber(parameter.getTabLText1())) {
                    throw new IllegalArgumentException(
                        "Der übermittelte Kurs ist kein numerischer Wert!");
                }
                // createNumber picks the numeric type from the text. For example, "1.25" yields
                // 1.25 and passes, "0" or "-3" fail the check below, and "abc" has already failed
                // isNumber.
                Number kurs = NumberUtils.createNumber(parameter.getTabLText1());
                if (kurs.doubleValue() <= 0.0) {
                    throw new IllegalArgumentException(
                        "Der übermittelte Kurs muss größer als 0.0 sein!");
                }
                if (StringUtils.isBlank(parameter.getTabKText())) {
                    throw new IllegalArgumentException(
                        "Die übermittelte Währung ist leer / nicht gefüllt!");
                }
                // The existing currencies are loaded to reject duplicates. Every validation
                // failure here is an exception caught below, which rolls back the transaction and
                // becomes the RemoteException.
                StTabData data = StTabDataUtils.getWaehrungen(connection);
                if (data.getData() == null) {
                    throw new IllegalStateException("Es sind keine Währungen gefunden worden!");
                }
                for (StTabRow row : data.getData()) {
                    // The comparison ignores case, so "usd" is rejected when "USD" already exists.
                    if (StringUtils.equalsIgnoreCase(parameter.getTabKText(), row.getTabKText())) {
                        throw new IllegalArgumentException("Die übermittelte Währung "
                            + parameter.getTabKText()
                            + " ist schon vorhanden!");
                    }
                }

                // This is reached only when the rights, rate, currency name and uniqueness checks
                // all passed; the insert is committed in finally.
                ExchangeCommunication.insertNewExchangeRate(connection, parameter);
            }
        } catch (Exception e) {
            errorMessage = e;
            DbUtils.rollbackQuietly(connection);
            DbUtils.closeQuietly(connection);
            connection = null;
            LOGGER.error("SQL-ERROR in insertNewCurrency: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                try {
                    connection.commit();
                } catch (Exception ex2) {
                    if (errorMessage == null) {
                        errorMessage = ex2;
                    }
                    DbUtils.rollbackQuietly(connection);
                    LOGGER.error("SQL-ERROR in insertNewCurrency: " + ex2.getMessage(), ex2);
                }
                ;
                DbUtils.closeQuietly(connection);
            }
            connection = null;
            LockHandler.getInstance().deblock(lockType);
        }

        if (errorMessage != null) {
            RemoteException reb = new RemoteException(errorMessage.getMessage(), errorMessage);
            throw reb;
        }
    }

    // A null key returns null. The two keys handled first are answered from the server properties
    // without a lock or database access. For any other key, the property value names a row number
    // in table 100306, and that row supplies the answer.
    @Override
    public String getServerProperty(String key) throws RemoteException {
        if (key == null) {
            return null;
        }
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        String lsValue = null;

        if ("server.version".equalsIgnoreCase(key)) {
            lsValue = InkaServerProperties.getVersion();
            // KEIN Bedarf an irgend´ner Connection
            return lsValue;
        } else if ("Maximale Beteiligte".equalsIgnoreCase(key)) {
            // The value falls back to "100" when the property is missing or not an integer,
            // because parseInt throws on null or on text such as "abc"; a value of "250" is
            // returned as it is.
            lsValue = InkaServerProperties.getString("maximal.dataset");
            try {
                Integer.parseInt(lsValue);
            } catch (Exception ex) {
                lsValue = "100";
            }
            // KEIN Bedarf an irgend´ner Connection
            return lsValue;
        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // A null property value skips the query, so an unknown key returns null.
                String lsZeile = InkaServerProperties.getString(key);

                if (lsZeile != null) {
                    // Zeile in Tabelle 100306 suchen und den Wert aus TabAblText1 lesen
                    StTabParameter lParam = new StTabParameter();
                    lParam.setTabName("100306");
                    lParam.setColumns(new String[] { "NumKey", "TabAblText1"});
                    lParam.setOrderColumn("NumKey");
                    StTabRow[] lRows =
                        StTabDataCommunication.getStTab(connection, lParam).getData();
                    for (int i = 0; i < lRows.length; i++) {
                        // NumKey is compared as text, ignoring case. For example, a property value
                        // of "7" matches the row with NumKey 7 and returns its TabAblText1, and
                        // the loop stops at the first match.
                        if (lsZeile.equalsIgnoreCase(String.valueOf(lRows[i].getNumKey()))) {
                            lsValue = lRows[i].getTabAblText1();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR beim Wertholen: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ex2) {
                    }
                    ;

                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        // The result is null when the key has no property or no row matched.
        return lsValue;
    }

}
