/*
 * Exposes Ereignis (event) and Buchung (booking) operations as a stateless SOAP web service backed
 * by the JDBC data source. Every public method follows the same sequence. It validates the
 * parameter, takes a global read or write lock, opens a connection with auto-commit off, and
 * resolves the caller's Login from the session string and IP address carried in the parameter. It
 * then checks that login against a fixed rights set, delegates to a static data-access call and
 * commits in the finally block. Every failure is collected in an ok flag and an exception
 * variable, then rethrown at the end as a RemoteException whose cause is the original exception.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.BuchungDataCommunication;
import com.calvalia.server.aia.communication.EreignisDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customdata.BuchungSuche;
import com.calvalia.server.aia.customdata.BuchungsInfo;
import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import jodd.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Published under the EreignisWebService service name through the separate endpoint interface; the
 * two class-level interceptors wrap every business method call.
 */
@WebService(
        serviceName = "EreignisWebService", portName = "EreignisEndpointPort",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws",
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.EreignisServiceBeanSEI"
)
@Stateless
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
public class EreignisServiceBean extends BaseStatelessEJB implements EreignisServiceBeanSEI {

    // lookupClass() resolves to this class, so log output is categorised under
    // EreignisServiceBean.
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    // Injected by the container; each method takes a fresh connection from this pool and closes it
    // before returning, so no connection is shared between calls.
    @Resource(name = "jdbc/inka")
    private DataSource dataSource;

    /**
     * EJB Constructor
     */
    public EreignisServiceBean() {
    }

    // Loads one Ereignis by the ID in paramID under a read lock, after confirming the caller's
    // session and rights; any failure is thrown as a RemoteException.
    @Override
    public Ereignis getEreignis(IdParameter paramID) throws RemoteException {
        // ok and errormessage carry the outcome through the try, catch and finally blocks, so that
        // the single throw at the end reports whichever error happened first.
        boolean ok = true;
        Exception errormessage = null;
        // A read lock is used here, whereas the create, update and delete methods take
        // LockHandler.WRITE_LOCK.
        int lockType = LockHandler.READ_LOCK;
        Ereignis ret = null;
        Connection connection = null;
        // A null parameter skips the lock and the database entirely and goes straight to the final
        // throw.
        if (paramID == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in getEreignis leer!");
        }
        if (ok) {
            try {
                // The lock is taken before the connection is opened, and the finally block always
                // calls deblock with the same lockType, so every block is paired with a release.
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                // With auto-commit off, the login lookup and the later data call each run inside
                // an explicit transaction that this method ends itself.
                connection.setAutoCommit(false);
                // The session string and IP address travel inside the request object itself, so
                // the caller is identified anew on every call.
                Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
                // Every method in this class checks this same set of five right codes, so callers
                // of different operations need the same rights.
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                // The commit closes the transaction used for the login lookup before the data
                // access starts on the same connection.
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um Ereignis lesen zu d\u00fcrfen!");
                }
                if (ok) {
                    // Runs only when the rights check passed; otherwise ok is already false and
                    // the connection is just committed and closed in finally.
                    ret = EreignisDataCommunication.getEreignis(connection, paramID.getID());
                }
            }
            catch (Exception e) {
                // On any exception the work is rolled back and the connection closed here; setting
                // it to null then tells the finally block there is nothing left to commit.
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in getEreignis: " + e.getMessage(), e);
            }
            finally {
                // Reached on success and also after a failed rights check, since neither path
                // clears the connection.
                if (connection != null) {
                    try {
                        //nur READonly!!!
                        connection.commit();
                    }
                    catch (Exception ax) {}
                    // Any commit error in this read path is swallowed and does not alter ok or the
                    // result; the connection is closed either way.
                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                // Runs on every path through the try, including after an exception, so the lock is
                // released before the method returns or throws.
                LockHandler.getInstance().deblock(lockType);
            }
        }
        if (!ok) {
            // The message is copied from the cause so that the client sees the German text, and
            // the original exception stays attached as the cause.
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }
        return ret;
    }

    // Inserts a new Ereignis under a write lock and returns the value from the data layer's create
    // call; depending on configuration, it also updates a flag on the owning Auftrag in the same
    // transaction.
    @Override
    public long createEreignis(Ereignis paramData) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        // The write lock is used by every method here that changes data.
        int lockType = LockHandler.WRITE_LOCK;
        // Long.MIN_VALUE is only the starting value; on any failure the method throws instead of
        // returning ret.
        long ret = Long.MIN_VALUE;
        Connection connection = null;
        if (paramData == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in createEreignis leer!");
        }
        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um Ereignis erstellen zu d\u00fcrfen!");
                }
                if (ok) {
                    // The insert and the following Auftrag update share one uncommitted
                    // transaction, so both are committed together in finally or both are rolled
                    // back in the catch block.
                    ret = EreignisDataCommunication.createEreignis(connection, paramData);
                    // Bei konfigurierten Zwecken wird 'Abrechnung owK' in der Akte auf 'Nein' gesetzt
                    List<String> zweckeFuerAusschlussOhneWeitereKosten = InkaServerProperties.getListWithSeparator("ereignis.owk.zweck", ",");
                    // toSafeString turns the Zweck into a non-null string before it is compared;
                    // for example, if the property lists two Zweck values and the new Ereignis has
                    // one of them, the Auftrag flag is set to false.
                    if (zweckeFuerAusschlussOhneWeitereKosten.contains(StringUtil.toSafeString(paramData.getZweck()))) {
                        LOGGER.info("Bei der Akte (ID {}) wird 'Abrechnung owK' auf 'Nein' gesetzt. Grund ist der Zweck: '{}'", paramData.getAuftragID(), paramData.getZweck());
                        // Runs on the same connection as the insert, so a failure here throws into
                        // the catch block and the insert is rolled back with it.
                        AuftragDataCommunication.updateAbrechnungOhneWeitereKosten(connection, paramData.getAuftragID(), false);
                    }
                }
            }
            catch (Exception e) {
                // The rollback undoes both the insert and any flag update made so far.
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("ERROR in createEreignis: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        // This commit makes the new Ereignis and the optional flag change
                        // permanent together.
                        connection.commit();
                    }
                    catch (Exception ax) {
                        // Fehler beim Commit wird an den Aufrufer gemeldet
                        if (ok) {
                            // A commit error only replaces errormessage when nothing failed
                            // earlier, so an earlier security error stays the one reported.
                            ok = false;
                            errormessage = ax;
                        }
                        // After a failed commit the transaction is rolled back before the
                        // connection is closed, so no partial write is left open.
                        DbUtils.rollbackQuietly(connection);
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }
        if (!ok) {
            // Unlike the other methods, the failure is logged once more here with its stack trace
            // before it is thrown to the client.
            LOGGER.error(errormessage.getMessage(), errormessage);
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }
        return ret;
    }


    // Deletes the Ereignis with the ID in paramID under a write lock and returns the data layer's
    // boolean result.
    @Override
    public Boolean deleteEreignis(IdParameter paramID) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean ret = false;
        Connection connection = null;
        if (paramID == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in deleteEreignis leer!");
        }
        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um Ereignis löschen zu d\u00fcrfen!");
                }
                if (ok) {
                    // The delete runs in the transaction that the finally block commits; an
                    // exception reaches the catch block, which rolls it back.
                    ret = EreignisDataCommunication.deleteEreignis(connection, paramID.getID());
                }
            }
            catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in deleteEreignis: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    }
                    catch (Exception ax) {
                        // After a failed rights check ok is already false, so a commit error does
                        // not replace the security message.
                        if (ok) {
                            ok = false;
                            errormessage = ax;
                        }
                        DbUtils.rollbackQuietly(connection);
                    }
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
        return ret;
    }

    // Replaces a stored Ereignis with the values in paramData under a write lock and returns the
    // data layer's boolean result.
    @Override
    public Boolean updateEreignis(Ereignis paramData) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean ret = false;
        Connection connection = null;
        if (paramData == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in updateEreignis leer!");
        }
        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um Ereignis \u00e4ndern zu d\u00fcrfen!");
                }
                if (ok) {
                    // The update is committed only in the finally block; if it throws, the catch
                    // block rolls it back and closes the connection first.
                    ret = EreignisDataCommunication.updateEreignis(connection, paramData);
                }
            }
            catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in updateEreignis: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    }
                    catch (Exception ax) {
                        // A commit error only replaces errormessage when nothing failed earlier.
                        if (ok) {
                            ok = false;
                            errormessage = ax;
                        }
                        DbUtils.rollbackQuietly(connection);
                    }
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
        return ret;
    }

    // Same flow as updateEreignis, except that the change goes through the data layer's selective
    // update call.
    @Override
    public Boolean updateEreignisSelective(Ereignis paramData) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean ret = false;
        Connection connection = null;
        if (paramData == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in updateEreignisSelective leer!");
        }
        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um Ereignis \u00e4ndern zu d\u00fcrfen!");
                }
                if (ok) {
                    // Uses the same rights set and error messages as updateEreignis; only the data
                    // call differs.
                    ret = EreignisDataCommunication.updateEreignisSelective(connection, paramData);
                }
            }
            catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in updateEreignisSelective: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    }
                    catch (Exception ax) {
                        if (ok) {
                            ok = false;
                            errormessage = ax;
                        }
                        DbUtils.rollbackQuietly(connection);
                    }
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
        return ret;
    }

    // Finds Ereignisse that match the values set on lSucheWerte, under a read lock; the same
    // object also carries the caller's session string and IP.
    @Override
    public Ereignis[] sucheEreignisse(Ereignis lSucheWerte) throws java.rmi.RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Ereignis[] ret = null;
        Connection connection = null;
        if (lSucheWerte == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in sucheEreignisse leer!");
        }
        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, lSucheWerte.getSessionString(), lSucheWerte.getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um nach Ereignissen zu d\u00fcrfen!");
                }
                if (ok) {
                    // Whatever array the data layer returns is handed back unchanged.
                    ret = EreignisDataCommunication.findEreignis(connection, lSucheWerte);
                }
            }
            catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in sucheEreignisse: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        //nur READ!!!
                        connection.commit();
                    }
                    catch (Exception ax) {}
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
        return ret;
    }

    // Finds Buchungen that match the values on a Buchung used as a search template, under a read
    // lock.
    @Override
    public Buchung[] sucheBuchungen(Buchung lSucheWerte) throws java.rmi.RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Buchung[] ret = null;
        Connection connection = null;
        if (lSucheWerte == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in sucheBuchungen leer!");
        }
        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, lSucheWerte.getSessionString(), lSucheWerte.getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um Buchungen lesen zu d\u00fcrfen!");
                }
                if (ok) {

                    // The search runs on the same connection that was just used for the login
                    // check.
                    ret = BuchungDataCommunication.findBuchung(connection, lSucheWerte);
                }
            }
            catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in sucheBuchungen: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        //nur READ!!!
                        connection.commit();
                    }
                    catch (Exception ax) {}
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
        return ret;
    }

    // Searches Buchungen with a BuchungSuche. At Ereignis granularity, the result is widened to
    // all Buchungen of each Ereignis that was found; Ereignisse with a matching reverse Buchung
    // are left out.
    @Override
    public Buchung[] sucheAlleBuchungen(BuchungSuche param) throws java.rmi.RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Buchung[] ret = null;
        Connection connection = null;
        String lsWhereKlausel = "";
        if (param == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in sucheAlleBuchungen leer!");
        }
        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um Buchungen lesen zu d\u00fcrfen!");
                }
                if (ok) {
                    LOGGER.debug("sucheAlleBuchungen: {}", lsWhereKlausel);
                    // This first search supplies the Ereignis IDs; at Ereignis granularity, ret is
                    // replaced by the reloaded Buchungen further down.
                    ret = BuchungDataCommunication.findBuchung(connection, param);

                    /* Bei Ereignis-Granularität werden alle Buchungen der gefundenen Ereignisse nachgeladen;
                     * Ereignisse mit einer passenden reversen Buchung werden dabei ausgelassen.
                     */
                    if (param.isEreignisGranularity()) {
                        // Holds each distinct Ereignis ID in the order it first appears in the
                        // search result.
                        ArrayList<Long> lList = new ArrayList<>();
                        // Ereignis IDs that have at least one Buchung matching the search's SHKz,
                        // Beteiligter and Zweck while isReverse is set; these are skipped when
                        // reloading.
                        ArrayList<Long> lNotList = new ArrayList<>();
                        ArrayList<Buchung> lBuchList = new ArrayList<>();
                        // A single pass over the first result builds both ID lists; contains on an
                        // ArrayList is a linear scan, so this pass grows with the square of the
                        // hit count.
                        for (int i = 0; i < ret.length; i++) {
                            if (!lList.contains(ret[i].getEreignisID())) {
                                lList.add(ret[i].getEreignisID());
                            }
                            /*
                             * Reverse Buchungen beachten.
                             */
                            if( param.isReverse() &&
                                    ret[i].getSHKz().equalsIgnoreCase(param.getSHKz()) &&
                                    ret[i].getBeteiligter().equalsIgnoreCase(param.getBeteiligter()) &&
                                    ret[i].getZweck().equalsIgnoreCase(param.getZweck())   ) {
                                // An ID can be added more than once if several of its Buchungen
                                // match; that is harmless because the list is only used for
                                // contains checks.
                                lNotList.add(ret[i].getEreignisID());
                            }
                        }
                        // Collects up to 100 IDs that are not excluded, so each reload query
                        // receives a bounded block of IDs.
                        List<Long> searchList = new ArrayList<>();
                        //100er Blöcke!
                        java.util.Iterator<Long> iter = lList.iterator();
                        // Walks the distinct IDs in order, adding each one that is not excluded to
                        // the current block.
                        while (iter.hasNext()) {
                            Long element = iter.next();
                            if( ! lNotList.contains(element) ) {
                                searchList.add(element);
                            }
                            // A block is sent when it reaches a multiple of 100 or when the last
                            // ID has been read, and never when it is empty; for example, 250
                            // included IDs give queries of 100, 100 and 50.
                            if ((searchList.size() % 100 == 0 || !iter.hasNext()) && !searchList.isEmpty() ) {
                                // ret is reused for each block's result; the outer loop over the
                                // first search result has already finished, so nothing still reads
                                // the old array.
                                ret = BuchungDataCommunication.findBuchung(connection, searchList);
                                lBuchList.addAll(Arrays.asList(ret));
                                searchList.clear();
                            }
                        }
                        // If no IDs remain after the exclusions, no reload query runs and the
                        // method returns an empty array rather than the first search result.
                        ret = lBuchList.toArray(new Buchung[0]);
                    }
                }
            }
            catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in sucheAlleBuchungen: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        //nur READ!!!
                        connection.commit();
                    }
                    catch (Exception ax) {}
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
        return ret;
    }

    // Returns BuchungsInfo entries for an array of ID parameters in a single data call, under a
    // read lock.
    @Override
    public BuchungsInfo[] getBuchungsInfo(IdParameter[] lSucheWerte) throws java.rmi.RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        BuchungsInfo[] ret = null;
        Connection connection = null;
        // An empty array is rejected like null, since the first element is needed for the login
        // check.
        if (lSucheWerte == null || lSucheWerte.length < 1) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in getBuchungsInfo leer!");
        }
        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                // Only the first element's session string and IP are checked; the others are
                // passed to the data layer without their own login check.
                Login login = LoginDataCommunication.getLogin(connection, lSucheWerte[0].getSessionString(), lSucheWerte[0].getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um BuchungsInfos lesen zu d\u00fcrfen!");
                }
                if (ok) {
                    // The whole array goes to the data layer in one call, on one connection and
                    // inside one transaction.
                    ret = EreignisDataCommunication.getBuchungsInfoArray(connection, lSucheWerte);
                }
            }
            catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in getBuchungsInfo: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        //nur READ!!!
                        connection.commit();
                    }
                    catch (Exception ax) {}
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
        return ret;
    }

    // Writes back every Buchung attached to param under a write lock, in a single transaction, and
    // returns nothing on success.
    @Override
    public void updateBuchungen(Ereignis param) throws java.rmi.RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        Connection connection = null;
        // The Buchung array must be present; an empty array passes this check and updates nothing.
        if (param == null || param.getBuchungen() == null) {
            ok = false;
            errormessage = new java.lang.Exception("Parameter in updateBuchungen leer!");
        }
        if (ok) {
            try {
                // The array is read from param before the lock is taken.
                Buchung[] raBuchungen = param.getBuchungen();
                LockHandler.getInstance().block(lockType);
                // connection erstellen
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
                char[] rights = new char[]{'B', 'K', 'R', 'Z', 'A'};
                if (LoginDataCommunication.hasRight(login, rights)) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new java.lang.SecurityException("Sie haben nicht die entsprechenden Rechte, um Buchung \u00e4ndern zu d\u00fcrfen!");
                }
                if (ok) {
                    // Each Buchung is updated in array order on one connection; an exception from
                    // any of them rolls back the updates made earlier in this loop.
                    for (int i = 0; i < raBuchungen.length; i++) {
                        BuchungDataCommunication.updateBuchung(connection, raBuchungen[i]);
                    }
                }
            }
            catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("SQL-ERROR in updateBuchungen: " + e.getMessage(), e);
            }
            finally {
                if (connection != null) {
                    try {
                        // A single commit makes all of the Buchung updates permanent together.
                        connection.commit();
                    }
                    catch (Exception ax) {
                        // A commit error is reported only when no earlier error is already set,
                        // and the rollback that follows discards every update in the loop.
                        if (ok) {
                            ok = false;
                            errormessage = ax;
                        }
                        DbUtils.rollbackQuietly(connection);
                    }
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
    }

}
