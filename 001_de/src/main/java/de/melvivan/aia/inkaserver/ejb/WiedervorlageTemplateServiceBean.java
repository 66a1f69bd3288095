/*
 * Serves WiedervorlageTemplate records over SOAP as a stateless bean: one call lists them all, and
 * three others create, update or delete one. Every call follows the same pattern. It takes a
 * process-wide lock from LockHandler and opens a non-autocommit connection from the injected pool.
 * The write calls then look up the caller's login by session string and IP and demand right 'A',
 * and the work is handed to WiedervorlageTemplateDataCommunication. Errors go into an ok flag and
 * one exception variable instead of being thrown at once, so finally can close the connection and
 * release the lock before a single RemoteException carries the failure to the client.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customcommunication.WiedervorlageTemplateDataCommunication;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.WiedervorlageTemplate;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SOAP endpoint whose operations come from WiedervorlageTemplateServiceBeanSEI; the two listed
 * interceptors wrap every business method of this bean.
 */
@WebService(
        serviceName = "WiedervorlageTemplateWebService",
        portName = "WiedervorlageTemplateEndpointPort",
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.WiedervorlageTemplateServiceBeanSEI",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
@Stateless
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
public class WiedervorlageTemplateServiceBean extends BaseStatelessEJB implements WiedervorlageTemplateServiceBeanSEI {
    // The method-handle lookup resolves to this class, so log lines carry the bean's own name.
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // Container-injected pool for the jdbc/inka resource; each method borrows one connection and
    // closes it before returning.
    @Resource(name = "jdbc/inka")
    private DataSource dataSource;

    // Reads every template under the read lock without any login check. Only SQLException is
    // turned into a RemoteException; ret starts as an empty list, but on that failure the method
    // throws instead of returning it.
    @Override
    public List<WiedervorlageTemplate> findAll() throws RemoteException {
        List<WiedervorlageTemplate> ret;
        Connection connection = null;
        {
            boolean ok = true;
            int lockType = LockHandler.READ_LOCK;
            Exception errormessage = null;
            ret = Collections.emptyList();
            try {
                // Lock first, connection second; finally closes the connection and then deblocks,
                // and because deblock sits in finally the lock is freed on every path that reaches
                // this try.
                LockHandler.getInstance().block(lockType);
                connection = dataSource.getConnection();
                // With autocommit off, the read runs in one transaction that the finally block
                // ends with a commit.
                connection.setAutoCommit(false);
                ret = WiedervorlageTemplateDataCommunication.findAll(connection);
            } catch (SQLException e) {
                LOGGER.error("SQLException in WiedervorlageTemplateCommunication#findAll: " + e.getMessage(), e);
                ok = false;
                errormessage = new RemoteException(e.getMessage(), e);
                // Rolled back, closed and nulled here so the finally block skips its
                // commit-and-close branch.
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
            } finally {
                if (connection != null) {
                    // A failed commit after a successful read is ignored, and the rows already in
                    // ret are still returned.
                    try {
                        connection.commit();
                    } catch (Exception ex) {
                        // Ignore
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
            if (!ok) {
                // errormessage is already a RemoteException around the SQLException, so the client
                // gets the cause nested one level deeper; RemoteException.getMessage appends the
                // nested exception's text, so the outer message repeats the SQL message.
                final RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
                throw reb;
            }
        }
        return ret;
    }

    // Updates a template under the write lock. The caller's session string and IP travel inside
    // dataset and must carry right 'A'. Returns the data layer's Boolean, and failures throw
    // instead of returning false.
    @Override
    public Boolean updateWiedervorlageTemplate(final WiedervorlageTemplate dataset) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean toReturn = false;
        Connection connection = null;
        {
            // A null dataset fails before any lock or connection is taken; the thrown
            // RemoteException then carries this text.
            if (dataset == null) {
                ok = false;
                errormessage = new Exception("Parameter in updateWiedervorlageTemplate leer!");
            }
            if (ok) {
                try {
                    LockHandler.getInstance().block(lockType);
                    connection = dataSource.getConnection();
                    connection.setAutoCommit(false);
                    // The login lookup shares this connection and transaction with the update
                    // below.
                    Login login = LoginDataCommunication.getLogin(connection, dataset.getSessionString(), dataset.getIPAddress());
                    // Committing here ends the login lookup's transaction, so a rollback after a
                    // failed update covers only the update.
                    if (LoginDataCommunication.hasRight(login, 'A')) {
                        connection.commit();
                    } else if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um WiedervorlageTemplate ändern zu dürfen!");
                    }
                    // Runs only after the rights check passed. For example, a valid session
                    // without right 'A' leaves ok false and skips this call. Finally then commits
                    // the empty transaction, closes the connection and frees the lock, and the
                    // SecurityException leaves wrapped in a RemoteException.
                    if (ok) {
                        toReturn = WiedervorlageTemplateDataCommunication.updateWiedervorlageTemplate(connection, dataset);
                    }
                } catch (Exception e) {
                    ok = false;
                    errormessage = e;
                    DbUtils.rollbackQuietly(connection); // Wegen Fehler Transaktion rückgängig machen
                    DbUtils.closeQuietly(connection);
                    connection = null;
                    LOGGER.error("SQL-ERROR in updateWiedervorlageTemplate: " + e.getMessage(), e);
                } finally {
                    // Non-null only when the catch did not run; this commits the update, or an
                    // empty transaction after a rights failure.
                    if (connection != null) {
                        try {
                            connection.commit();
                        } catch (Exception fe) {
                            // A commit failure becomes the reported error only when nothing failed
                            // before, so an earlier rights error keeps priority.
                            if (ok) {
                                ok = false;
                                errormessage = fe;
                            }
                            DbUtils.rollbackQuietly(connection);
                            LOGGER.error("SQL-ERROR beim Commit in updateWiedervorlageTemplate: " + fe.getMessage(), fe);
                        }
                    }
                    DbUtils.closeQuietly(connection);
                    connection = null;
                    LockHandler.getInstance().deblock(lockType);
                }
            }
            // Every failure, the SecurityException and the null-parameter Exception included,
            // leaves as a RemoteException whose cause is the original.
            if (!ok) {
                final RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
                throw reb;
            }
        }
        return toReturn;
    }

    // Inserts a template with the same login and right 'A' flow as the update, taking
    // LockHandler's read lock.
    @Override
    public Boolean createWiedervorlageTemplate(final WiedervorlageTemplate dataset) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        boolean toReturn = false;
        {
            if (dataset == null) {
                ok = false;
                errormessage = new Exception("Parameter in erstelleWiedervorlageTemplate leer!");
            }
            if (ok) {
                try {
                    LockHandler.getInstance().block(lockType);
                    connection = dataSource.getConnection();
                    connection.setAutoCommit(false);
                    Login login = LoginDataCommunication.getLogin(connection, dataset.getSessionString(), dataset.getIPAddress());
                    if (LoginDataCommunication.hasRight(login, 'A')) {
                        connection.commit();
                    } else if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um WiedervorlageTemplates anlegen zu dürfen!");
                    }
                    if (ok) {
                        // The insert runs in its own transaction, which finally commits or the
                        // catch rolls back.
                        toReturn = WiedervorlageTemplateDataCommunication.createWiedervorlageTemplate(connection, dataset);
                    }
                } catch (Exception e) {
                    ok = false;
                    errormessage = e;
                    DbUtils.rollbackQuietly(connection); // Wegen Fehler Transaktion rückgängig machen
                    DbUtils.closeQuietly(connection);
                    connection = null;
                    LOGGER.error("SQL-ERROR in erstelleWiedervorlageTemplate: " + e.getMessage(), e);
                } finally {
                    if (connection != null) {
                        try {
                            connection.commit();
                        } catch (Exception fe) {
                            if (ok) {
                                ok = false;
                                errormessage = fe;
                            }
                            DbUtils.rollbackQuietly(connection);
                            LOGGER.error("SQL-ERROR beim Commit in erstelleWiedervorlageTemplate: " + fe.getMessage(), fe);
                        }
                    }
                    DbUtils.closeQuietly(connection);
                    connection = null;
                    LockHandler.getInstance().deblock(lockType);
                }
            }
            if (!ok) {
                final RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
                throw reb;
            }
        }
        return toReturn;
    }

    // Deletes by bezeichnung under the write lock; session string and IP arrive as separate
    // parameters instead of inside a dataset.
    @Override
    public Boolean deleteWiedervorlageTemplate(final String bezeichnung, final String sessionString, final String ipAdress) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean toReturn = false;
        Connection connection = null;
        {
            // Only bezeichnung is checked for null; sessionString and ipAdress go straight to the
            // login lookup.
            if (bezeichnung == null) {
                ok = false;
                errormessage = new Exception("Parameter in deleteWiedervorlageTemplate leer!");
            }
            if (ok) {
                try {
                    LockHandler.getInstance().block(lockType);
                    connection = dataSource.getConnection();
                    connection.setAutoCommit(false);
                    Login login = LoginDataCommunication.getLogin(connection, sessionString, ipAdress);
                    if (LoginDataCommunication.hasRight(login, 'A')) {
                        connection.commit();
                    } else if (login.isSessionTimeOut()) {
                        ok = false;
                        errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    } else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um WiedervorlageTemplates löschen zu dürfen!");
                    }
                    if (ok) {
                        // The Boolean returned is the data layer's result for that name.
                        toReturn = WiedervorlageTemplateDataCommunication.deleteWiedervorlageTemplate(connection, bezeichnung);
                    }
                } catch (Exception e) {
                    ok = false;
                    errormessage = e;
                    DbUtils.rollbackQuietly(connection); // Wegen Fehler Transaktion rückgängig machen
                    DbUtils.closeQuietly(connection);
                    connection = null;
                    LOGGER.error("SQL-ERROR in deleteWiedervorlageTemplate: " + e.getMessage(), e);
                } finally {
                    if (connection != null) {
                        try {
                            connection.commit();
                        } catch (Exception fe) {
                            if (ok) {
                                ok = false;
                                errormessage = fe;
                            }
                            DbUtils.rollbackQuietly(connection);
                            LOGGER.error("SQL-ERROR beim Commit in deleteWiedervorlageTemplate: " + fe.getMessage(), fe);
                        }
                    }
                    DbUtils.closeQuietly(connection);
                    connection = null;
                    LockHandler.getInstance().deblock(lockType);
                }
            }
            if (!ok) {
                final RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
                throw reb;
            }
        }
        return toReturn;
    }
}
