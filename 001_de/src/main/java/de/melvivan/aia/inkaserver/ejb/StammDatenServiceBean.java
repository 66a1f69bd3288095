/*
 * Serves master-data operations over a SOAP endpoint: partner searches and edits, account-master
 * search, condition groups and base interest rates. Each public method runs the same sequence. It
 * rejects a null parameter, takes a LockHandler read or write lock and opens a JDBC connection
 * with auto-commit off. It then resolves the caller's Login from the session string and IP address
 * carried in the parameter, checks rights, and delegates the work to a DataCommunication class.
 * Failures are not thrown where they occur but recorded in an ok flag and an exception variable.
 * The catch rolls back and closes, the finally commits and closes any connection still open and
 * releases the lock, and only after that is the recorded exception wrapped in a RemoteException.
 * Beyond delegation, the code holds a linkage check before a conditions model is deleted and a
 * validity-range check for base interest rates.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.communication.KonditionsGruppeDataCommunication;
import com.calvalia.server.aia.communication.KonditionsStaffelDataCommunication;
import com.calvalia.server.aia.customcommunication.BeteiligterFullDataCommunication;
import com.calvalia.server.aia.customcommunication.KontenStammDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.customcommunication.StammDatenDataCommunication;
import com.calvalia.server.aia.customdata.BasiszinssatzContainer;
import com.calvalia.server.aia.customdata.KonditionsGruppeContainer;
import com.calvalia.server.aia.data.Basiszinssatz;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.KonditionsGruppe;
import com.calvalia.server.aia.data.KonditionsStaffel;
import com.calvalia.server.aia.data.KontenStamm;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.StringParameter;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inka.core.Tupel;
import de.melvivan.aia.inka.core.utils.ArrayUtil;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import jodd.util.ArraysUtil;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the bean as a stateless EJB published under the given endpoint interface, port,
 * service name and namespace; the two listed interceptors are applied around its business method
 * calls.
 */
@WebService(
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.StammDatenServiceBeanSEI",
        portName = "StammDatenEndpointPort", serviceName = "StammDatenWebService",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
@Stateless
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
public class StammDatenServiceBean extends BaseStatelessEJB implements StammDatenServiceBeanSEI {

    // The method-handle lookup resolves to this class, so the logger is named after
    // StammDatenServiceBean without the class literal being written out.
    private static final Logger LOGGER = LoggerFactory
            .getLogger(MethodHandles.lookup().lookupClass());

    // Container-injected pool for the resource jdbc/inka. Every method takes its own connection
    // from it and closes it before returning, so no connection or transaction is kept between
    // calls.
    @Resource(name = "jdbc/inka")
    private DataSource dataSource;

    //////////////////////////////////////////
    // Partner
    //

    @Override
    public Beteiligter[] suchePartner(Beteiligter lSuchParameter) throws RemoteException {
        // ok and errormessage carry a failure past the try/finally: nothing is thrown until the
        // lock is released and the connection closed, and the exception recorded here becomes the
        // cause of the RemoteException at the end.
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        Beteiligter[] retArr = null;

        // A null parameter skips locking and all database work and is reported as a plain
        // Exception, wrapped like any other failure.
        if (lSuchParameter == null) {
            ok = false;
            errormessage = new Exception("suchePartner: Der Suchparameter ist leer (null)!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);
                // Verbindung
                connection = dataSource.getConnection();
                // With auto-commit off, the login lookup and the search run in transactions the
                // code ends itself: committed after the rights check and in the finally, or rolled
                // back in the catch.
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        lSuchParameter.getSessionString(), lSuchParameter.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    // When hasRight accepts the codes B, K, R, Z and A, the work done by the login
                    // lookup is committed at once, before the search runs on the same connection.
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    // A timed-out session is only looked at after the rights check has failed, so
                    // the caller gets a re-login hint instead of the permission message.
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um in den Partnern suchen zu dürfen!");
                }

                // The search stays inside the try, so an exception from it lands in the catch
                // below and is reported like a login failure.
                if (ok) {
                    retArr = BeteiligterFullDataCommunication.sucheFullPartner(connection,
                            lSuchParameter);
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                // The transaction is rolled back and the connection closed here, and setting the
                // variable to null tells the finally block there is nothing left to commit.
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in suchePartner: " + e.getMessage(), e);
            } finally {
                // Reached on success and also when rights were refused, since that path throws
                // nothing; the connection is committed and closed, and a failing commit is
                // swallowed without changing the result.
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ignore) {
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        // errormessage is set on every path that clears ok, so getMessage is called on a real
        // exception; the original exception becomes the cause.
        if (!ok) {
            final RemoteException reb = new RemoteException(errormessage.getMessage(),
                    errormessage);
            throw reb;
        }

        // Whatever the search returned is passed through unchecked, including null.
        return retArr;
    }

    // Same sequence as suchePartner, but the criterion is a StringParameter and the search is done
    // by StammDatenDataCommunication; rights codes and refusal texts match the partner search.
    @Override
    public Beteiligter[] sucheGlaeubigerVertreterByLand(StringParameter lSuchParameter)
            throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        Beteiligter[] retArr = null;

        if (lSuchParameter == null) {
            ok = false;
            errormessage = new Exception(
                    "sucheGlaeubigerVertreterByLand: Der Suchparameter ist leer (null)!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);
                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        lSuchParameter.getSessionString(), lSuchParameter.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um in den Partnern suchen zu dürfen!");
                }

                if (ok) {
                    // The whole StringParameter, session fields included, is handed on as the
                    // search criterion.
                    retArr = StammDatenDataCommunication.sucheGlaeubigerVertreterByLand(connection,
                            lSuchParameter);
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                // The log text reads sucheGlaeubigerByLand, so log searches for this method have
                // to use that string.
                LOGGER.error("SQL-ERROR in sucheGlaeubigerByLand: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ignore) {
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            final RemoteException reb = new RemoteException(errormessage.getMessage(),
                    errormessage);
            throw reb;
        }

        return retArr;
    }

    // Counterpart of the Gläubiger-Vertreter search for Korrespondenten: same rights codes and
    // flow, with the search done by BeteiligterFullDataCommunication and its own refusal text.
    @Override
    public Beteiligter[] sucheKorrespondentenByLand(StringParameter lSuchParameter)
            throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        Beteiligter[] retArr = null;

        if (lSuchParameter == null) {
            ok = false;
            errormessage = new Exception(
                    "sucheKorrespondentenByLand: Der Suchparameter ist leer (null)!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);
                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        lSuchParameter.getSessionString(), lSuchParameter.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um in den Korrespondenten suchen zu dürfen!");
                }

                if (ok) {
                    // As in the other searches, the parameter object serves both as session
                    // carrier and as search criterion.
                    retArr = BeteiligterFullDataCommunication.sucheKorrespondentenByLand(connection,
                            lSuchParameter);
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in sucheKorrespondentenByLand: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ignore) {
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            final RemoteException reb = new RemoteException(errormessage.getMessage(),
                    errormessage);
            throw reb;
        }

        return retArr;
    }

    // The EmptyParameter carries only session string and IP address for the login check; nothing
    // of it reaches the search.
    @Override
    public Beteiligter[] sucheAlleGlaeubigerVertreter(EmptyParameter lSuchParameter)
            throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        Beteiligter[] retArr = null;

        // Even an empty parameter object is required, because without it there is no session to
        // check.
        if (lSuchParameter == null) {
            ok = false;
            errormessage = new Exception(
                    "sucheAlleGlaeubigerVertreter: Der Suchparameter ist leer (null)!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);
                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        lSuchParameter.getSessionString(), lSuchParameter.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um in den GläubigerVertretern suchen zu dürfen!");
                }

                if (ok) {
                    // Only the connection is passed, so the result does not depend on anything in
                    // the request beyond the rights check.
                    retArr = StammDatenDataCommunication.sucheAlleGlaeubigerVertreter(connection);
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in sucheAlleGlaeubigerVertreter: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ignore) {
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            final RemoteException reb = new RemoteException(errormessage.getMessage(),
                    errormessage);
            throw reb;
        }

        return retArr;
    }

    // Write path for one partner. It takes the write lock, and unlike the searches it turns a
    // failing final commit into an error. Its rights list lacks Z, which the searches accept.
    @Override
    public Long setPartner(Beteiligter paramData) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        // Long.MIN_VALUE is only the starting value: every normal return has passed through
        // setFullPartner, which replaces it.
        long ret = Long.MIN_VALUE;
        Connection connection = null;

        if (paramData == null) {
            ok = false;
            errormessage = new Exception("Parameter in setPartner leer!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);

                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        paramData.getSessionString(), paramData.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'A')) {
                    // OK - ausreichend Rechte
                    // TODO: Genauer pruefen, ob der Benutzer die entsprechenden Rechte hat!
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    // A timeout or missing right leaves ok false, so setFullPartner is never
                    // called and nothing is written on this path.
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Partner ändern zu dürfen!");
                }

                if (ok) {
                    // The partner is written on the same connection after the login commit; at the
                    // latest it is committed by the finally block, or rolled back by the catch on
                    // failure.
                    ret = BeteiligterFullDataCommunication.setFullPartner(connection, paramData);
                    // TODO: Commit by BeteiligterFullDataCommunication::setFullPartner?!
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in setPartner: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
                        // Only the first failure is kept: a commit error replaces errormessage
                        // only when nothing failed earlier, yet it is always logged.
                        if (ok) {
                            ok = false;
                            errormessage = e;
                        }
                        LOGGER.error("SQL-ERROR in setPartner: " + e.getMessage(), e);
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        // The primitive long is boxed into the Long return type.
        return ret;
    }

    // Deletes one partner by ID under the write lock, with the same rights list and commit
    // handling as setPartner.
    @Override
    public Boolean deletePartner(IdParameter paramData) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean ret = false;
        Connection connection = null;

        // IDs of zero or below are refused before any lock or connection is taken, with the same
        // message as a null parameter; an ID of 0 fails here.
        if (paramData == null || paramData.getID() <= 0) {
            ok = false;
            errormessage = new Exception("Parameter in deletePartner leer!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);

                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        paramData.getSessionString(), paramData.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'A')) {
                    // OK - ausreichend Rechte
                    // TODO: Genauer pruefen, ob der Benutzer die entsprechenden Rechte hat!
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Partner löschen zu dürfen!");
                }

                if (ok) {
                    // The boolean from the delete is passed through unchanged; a false result is
                    // returned, not turned into an error.
                    ret = StammDatenDataCommunication.deletePartner(connection, paramData.getID());
                    // TODO: Commit by StammDatenDataCommunication::deletePartner?!
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in deletePartner: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
                        if (ok) {
                            ok = false;
                            errormessage = e;
                        }
                        LOGGER.error("SQL-ERROR in deletePartner: " + e.getMessage(), e);
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            final RemoteException reb = new RemoteException(errormessage.getMessage(),
                    errormessage);
            throw reb;
        }

        return ret;
    }

    //////////////////////////////////////////
    // KontenStamm
    //

    @Override
    public KontenStamm[] sucheKontenStamm(KontenStamm searchCriteria) throws RemoteException {
        // Account-master search under the read lock; its rights list holds the same five codes as
        // the partner searches, in a different order.
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        KontenStamm[] retArr = null;

        if (searchCriteria == null) {
            ok = false;
            errormessage = new Exception("sucheKontenStamm: Der Suchparameter ist leer (null)!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);
                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Unlike the other methods, the login lookup has no marker comment, but it follows
                // the same session-and-IP check.
                Login login = LoginDataCommunication.getLogin(connection,
                        searchCriteria.getSessionString(), searchCriteria.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'Z', 'R', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um in den KontenStamm-Daten suchen zu dürfen!");
                }

                if (ok) {
                    retArr = KontenStammDataCommunication.findKontenStamm(connection,
                            searchCriteria);
                    // The dump is built only when debug logging is on, so the per-row string work
                    // costs nothing otherwise.
                    if (LOGGER.isDebugEnabled()) {
                        StringBuilder sb = new StringBuilder();

                        sb.append("-----===== Kontenstaemme: =====-----\n");
                        if (retArr != null && retArr.length > 0) {
                            for (int i = 0; i < retArr.length; ++i) {
                                // One line per hit: index, then ID, KontoNr, KontoName,
                                // Beteiligter, FISDKz, GL_im_Inland, Nummer, SHKz and Zweck, in
                                // that order.
                                sb.append(i).append(": ").append(retArr[i].getID()).append(", ")
                                        .append(retArr[i].getKontoNr()).append(", ")
                                        .append(retArr[i].getKontoName()).append(", ")
                                        .append(retArr[i].getBeteiligter()).append(", ")
                                        .append(retArr[i].getFISDKz()).append(", ")
                                        .append(retArr[i].getGL_im_Inland()).append(", ")
                                        .append(retArr[i].getNummer()).append(", ")
                                        .append(retArr[i].getSHKz()).append(", ")
                                        .append(retArr[i].getZweck()).append("\n");
                            }
                        } else {
                            // Covers both a null result and an empty array: concatenation prints
                            // null as "null" and an empty array as its type-and-hash text.
                            sb.append("Keine Stämme gefunden: " + retArr);
                        }
                        LOGGER.debug(sb.toString());
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                // Logged as "Fehler" rather than "SQL-ERROR", so this method's failures need a
                // different search string in the logs.
                LOGGER.error("Fehler in sucheKontenStamm: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ignore) {
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }


        return retArr;
    }

    //////////////////////////////////////////
    // Konditionen
    //

    @Override
    public KonditionsGruppeContainer getKonditionsGruppen(KonditionsGruppe paramData)
            throws RemoteException {
        // Reads the condition groups matching paramData and returns them in a container. It takes
        // LockHandler.WRITE_LOCK rather than the read lock the searches use.
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        KonditionsGruppeContainer ret = null;
        Connection connection = null;

        // A null filter is refused up front; an empty filter object is passed on and its meaning
        // is left to getKonditionenGruppenArray.
        if (paramData == null) {
            ok = false;
            errormessage = new Exception("Parameter in getKonditionsGruppen leer!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);

                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        paramData.getSessionString(), paramData.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Konditionen lesen zu dürfen!");
                }

                if (ok) {
                    // The container from StammDatenDataCommunication is returned as it comes, also
                    // when it holds no groups.
                    ret = StammDatenDataCommunication.getKonditionenGruppenArray(connection,
                            paramData);
                    // TODO: Commit by DataCommunication?!
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in getKonditionsGruppen: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception ignore) {
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }

    // Writes a container of condition groups under the write lock; rights and commit handling
    // match setPartner.
    @Override
    public int setKonditionsGruppen(KonditionsGruppeContainer paramData) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        // -1 is only the starting value; on every normal return it has been replaced by the result
        // of setKonditionenGruppenArray.
        int ret = -1;
        Connection connection = null;

        if (paramData == null) {
            ok = false;
            errormessage = new Exception("Parameter in setKonditionsGruppen leer!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);

                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        paramData.getSessionString(), paramData.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'A')) {
                    // OK - ausreichend Rechte
                    // TODO: Genauer pruefen, ob der Benutzer die entsprechenden Rechte hat!
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Konditionen schreiben zu dürfen!");
                }

                if (ok) {
                    // The whole container, session fields included, goes to the write call on the
                    // connection already used for the login check.
                    ret = StammDatenDataCommunication.setKonditionenGruppenArray(connection,
                            paramData);
                    // TODO: Commit by DataCommunication?!
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in setKonditionsGruppen: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
                        // As in setPartner, a commit error becomes the reported failure only when
                        // nothing failed before it.
                        if (ok) {
                            ok = false;
                            errormessage = e;
                        }
                        LOGGER.error("SQL-ERROR in setKonditionsGruppen: " + e.getMessage(), e);
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }

        return ret;
    }

    // Deletes a conditions model. It refuses anything not marked as one and refuses while
    // Gläubiger (GL) or CLZ condition groups still point at it. Otherwise it deletes each of the
    // model's groups together with their scales, in one transaction.
    @Override
    public void deleteKonditionsGruppen(KonditionsGruppe paramData) throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        Connection connection = null;
        List<KonditionsGruppe> verknuepfteGL_KonditionsGruppen = new ArrayList<>();

        // Validation runs before locking: the parameter needs a BeteiligterIdent, BeteiligterKZ
        // "KM" and KonditionsArt "V". For example, KZ "GL" with Art "V" is refused here without
        // touching the database.
        if (paramData == null) {
            ok = false;
            errormessage = new Exception("Parameter in deleteKonditionsGruppen leer!");
        } else if (paramData.getBeteiligterIdent() == null
                || !"KM".equals(paramData.getBeteiligterKZ())
                || !"V".equals(paramData.getKonditionsArt())) {
            // Nur Konditionen vom Typ 'Konditionenmodell' duerfen geloescht werden.
            ok = false;
            // The refusal is a plain Exception, reported through the same RemoteException wrapping
            // as every other failure.
            errormessage = new Exception(
                    "Parameter repräsentieren nicht Angaben vom Typ 'Konditionenmodell'");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);

                // Verbindung
                connection = dataSource.getConnection();
                // Unlike the other methods there is no commit after the rights check, so the login
                // lookup, the linkage queries and all deletes share one transaction ended in the
                // finally or the catch.
                connection.setAutoCommit(false);

                // Benutzer pruefen
                Login login = LoginDataCommunication.getLogin(connection,
                        paramData.getSessionString(), paramData.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'A')) {
                    // OK - ausreichend Rechte
                    // TODO: Genauer pruefen, ob der Benutzer die entsprechenden Rechte hat!
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Konditionen löschen zu dürfen!");
                }

                if (ok) {
                    // Two searches find groups that refer to this model, one with BeteiligterKZ
                    // "GL" and one with "CLZ", both keyed by the model's BeteiligterIdent.
                    KonditionsGruppe[] gl_Kondis = KonditionsGruppeDataCommunication
                            .findKonditionsGruppe(connection,
                                    erstelleSuchPrameterVerknuepfteKonditionen(paramData, "GL"));

                    KonditionsGruppe[] clz_Kondis = KonditionsGruppeDataCommunication
                            .findKonditionsGruppe(connection,
                                    erstelleSuchPrameterVerknuepfteKonditionen(paramData, "CLZ"));

                    // The delete goes ahead only when both searches report a length of zero; one
                    // linked group of either kind blocks it.
                    if (ArrayUtil.getLength(gl_Kondis) == 0
                            && ArrayUtil.getLength(clz_Kondis) == 0) {
                        LOGGER.info(
                                "Keine verknüpften GL / CLZ - Konditionsgruppen mit KonditionenmodellId '{}' gefunden. Das Konditionenmodell {} kann gelöscht werden.",
                                paramData.getBeteiligterIdent(), paramData.getBeteiligterIdent());
                    } else {
                        LOGGER.info(
                                "Löschen des Konditionenmodell '{}' nicht möglich, weil dieses noch verknüpft ist.",
                                paramData.getBeteiligterIdent());
                        // ok turns false without an exception, so the connection stays open; the
                        // finally commits it with no delete run, and the message is reported after
                        // the lock is released.
                        ok = false;
                        String fehlermeldung = null;
                        // The message names the links found, both kinds, only GL or only CLZ, and
                        // then gets the common suffix appended.
                        if (ArrayUtil.getLength(gl_Kondis) > 0
                                && ArrayUtil.getLength(clz_Kondis) > 0) {
                            fehlermeldung = "Das Konditionenmodell '" + paramData.getBeteiligterIdent()
                                    + "' ist noch mit Gläubiger & CLZ - Konditonen verknüpft.";
                        } else if (ArrayUtil.getLength(gl_Kondis) > 0) {
                            fehlermeldung = "Das Konditionenmodell '" + paramData.getBeteiligterIdent()
                                    + "' ist mit Gläubiger-Konditionen verknüpft.";
                        } else {
                            fehlermeldung = "Das Konditionenmodell '" + paramData.getBeteiligterIdent()
                                    + "' ist mit CLZ-Konditionen verknüpft.";
                        }

                        fehlermeldung +=
                                " Ein Löschen ist daher nicht möglich.";
                        errormessage = new Exception(fehlermeldung);
                    }
                }

                if (ok) {
                    // The groups to delete are loaded through the same call getKonditionsGruppen
                    // uses, with paramData as the filter.
                    KonditionsGruppeContainer kgc = StammDatenDataCommunication
                            .getKonditionenGruppenArray(connection, paramData);

                    final KonditionsGruppe[] konditionsGruppen = kgc.getGruppen();

                    // A null group array leaves nothing to delete, and the method ends normally.
                    if (konditionsGruppen != null) {
                        for (final KonditionsGruppe kg : konditionsGruppen) {
                            // erst KonditionsStaffeln löschen (Fremdtabelle)
                            if (kg.getStaffeln() != null) {
                                // Null entries in a group's scale array are skipped, and a group
                                // whose scale array is null is deleted on its own.
                                for (final KonditionsStaffel ks : kg.getStaffeln()) {
                                    if (ks != null) {
                                        KonditionsStaffelDataCommunication
                                                .deleteKonditionsStaffel(connection, ks.getID());
                                        // TODO: Commit by DataCommunication?!
                                    }
                                }
                            }
                            // dann KonditionsGruppe löschen (Haupttabelle)
                            KonditionsGruppeDataCommunication.deleteKonditionsGruppe(connection,
                                    kg.getID());
                            // TODO: Commit by DataCommunication?!
                        }
                    }
                }
            } catch (Exception e) {
                // Any failing delete rolls back the uncommitted work of this call, so earlier
                // deletes of the same call are undone with it.
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in deleteKonditionsGruppen: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
                        if (ok) {
                            ok = false;
                            errormessage = e;
                        }
                        LOGGER.error("SQL-ERROR in deleteKonditionsGruppen: " + e.getMessage(), e);
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }
    }

    // Builds the search object for linked groups. A model with BeteiligterIdent 42 and
    // KonditionsArt "V", searched with "GL", gives KZ "GL", Art "V" and KonditionenmodellID 42.
    // All other fields keep the values of a new KonditionsGruppe.
    private static KonditionsGruppe erstelleSuchPrameterVerknuepfteKonditionen(
            KonditionsGruppe konditionsGruppe, final String beteiligterKz) {

        KonditionsGruppe suchParam = new KonditionsGruppe();
        suchParam.setBeteiligterKZ(beteiligterKz);
        suchParam.setKonditionsArt(konditionsGruppe.getKonditionsArt());
        suchParam.setKonditionenmodellID(konditionsGruppe.getBeteiligterIdent());
        return suchParam;
    }

    //////////////////////////////////////////
    // Basiszinssätze
    //

    /**
     * Hole alle Basiszinssätze.
     */
    @Override
    public Basiszinssatz[] holeAlleBasiszinssaetze(final EmptyParameter parameter)
            throws RemoteException {
        // The rights check here passes only the code A, not the wider lists the other reads
        // accept.
        boolean ok = true;
        Exception errormessage = null;
        final int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        Basiszinssatz[] result = null;

        if (parameter == null) {
            ok = false;
            errormessage = new Exception("Parameter in holeAlleBasiszinssaetze leer!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);

                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                final Login login = LoginDataCommunication.getLogin(connection,
                        parameter.getSessionString(), parameter.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'A')) {
                    // OK - ausreichend Rechte
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Basiszinssätze lesen zu dürfen!");
                }

                if (ok) {
                    // The list from sucheAlleBasiszinssaetze is copied into an array for the
                    // response; toArray with a zero-length array lets the call size the result to
                    // the list.
                    result = StammDatenDataCommunication.sucheAlleBasiszinssaetze(connection)
                            .toArray(new Basiszinssatz[0]);
                }
            } catch (final Exception e) {
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("SQL-ERROR in holeAlleBasiszinssaetze: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (final Exception ignore) {
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            final RemoteException reb = new RemoteException(errormessage.getMessage(),
                    errormessage);
            throw reb;
        }

        return result;
    }

    // Replaces the whole base-rate table with the submitted set. It validates the ranges, deletes
    // stored rates whose ID is absent, creates entries without an ID, updates the rest and returns
    // the reloaded table.
    @Override
    public Basiszinssatz[] setBasiszinssaetze(final BasiszinssatzContainer container)
            throws RemoteException {
        boolean ok = true;
        Exception errormessage = null;
        // The lock type is LockHandler.READ_LOCK, the same one the searches take.
        final int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        Basiszinssatz[] result = null;

        if (container == null) {
            ok = false;
            errormessage = new Exception("Parameter in setBasiszinssaetze leer!");
        }

        if (ok) {
            try {
                // Sperren
                LockHandler.getInstance().block(lockType);

                // Verbindung
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);

                // Benutzer pruefen
                final Login login = LoginDataCommunication.getLogin(connection,
                        container.getSessionString(), container.getIPAddress());

                // Benutzer-Berechtigungen pruefen
                if (LoginDataCommunication.hasRight(login, 'A')) {
                    // OK - ausreichend Rechte
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException(
                            "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException(
                            "Sie haben nicht die entsprechenden Rechte, um Basiszinssätze setzen zu dürfen!");
                }

                if (ok) {
                    // The Mitarbeiter of the logged-in user is loaded once and handed to every
                    // create and update. Validation follows before any delete or write, so an
                    // inverted or overlapping range aborts through the catch with nothing changed.
                    // The list given to it comes from Arrays.asList, which writes through to the
                    // array, so its sort reorders that array.
                    final Mitarbeiter mitarbeiter = MitarbeiterDataCommunication.getMitarbeiter(
                            connection, login.getMitarbeiterID());

                    // Validierung durchfuehren
                    checkGueltigRanges(Arrays.asList(container.getBasiszinssaetze()));

                    // Ermitteln welche an der DB zu loeschen sind
                    final Connection c = connection;
                    // The stored state is read inside the same transaction, so the diff below
                    // reflects exactly what this call will delete.
                    final List<Basiszinssatz> alt = StammDatenDataCommunication
                            .sucheAlleBasiszinssaetze(connection);
                    final Set<Long> alt_ids = alt.stream().map(Basiszinssatz::getId)
                            .collect(Collectors.toSet());
                    // Entries without an ID are left out, so new_ids holds only the stored rates
                    // the caller kept.
                    final Set<Long> new_ids = Arrays.stream(container.getBasiszinssaetze())
                            .filter(
                                    (p) -> p.getId() != null)
                            .map(Basiszinssatz::getId).collect(Collectors.toSet());
                    // Example: stored IDs {1, 2, 3}, submitted rates with IDs 1 and 3 plus one
                    // without an ID give new_ids {1, 3} and diff [2]. Rate 2 is deleted, 1 and 3
                    // are updated and the new one is created.
                    final List<Long> diff = alt_ids.stream().filter((p) -> (!new_ids.contains(p)))
                            .collect(Collectors.toList());

                    // Löschen
                    if (!diff.isEmpty()) {
                        // Uses c, a final copy of connection, because a lambda may only capture
                        // effectively final variables and connection is reassigned later. Any
                        // failure here must be unchecked and reaches the catch.
                        diff.forEach((consumer) -> StammDatenDataCommunication
                                .deleteBasiszinssatz(c, consumer));
                    }

                    // Neuen Staende setzen
                    Arrays.stream(container.getBasiszinssaetze())
                            .forEach(new Consumer<Basiszinssatz>() {
                                // A null ID selects create, any other ID update. Deletes have
                                // already run, and diff never holds a submitted ID, so no update
                                // targets a row removed in this call.
                                @Override
                                public void accept(final Basiszinssatz basiszinssatz) {
                                    if (basiszinssatz.getId() == null) {
                                        StammDatenDataCommunication
                                                .createBasiszinssatz(c, basiszinssatz, mitarbeiter);
                                    } else {
                                        StammDatenDataCommunication
                                                .updateBasiszinssatz(c, basiszinssatz, mitarbeiter);
                                    }
                                }
                            });

                    // Daten Nachladen
                    result = StammDatenDataCommunication.sucheAlleBasiszinssaetze(connection)
                            .toArray(new Basiszinssatz[0]);
                }
            } catch (final Exception e) {
                // A failure in the middle of the loop rolls back deletes and writes already done
                // in this call, because none of them has been committed by this method.
                ok = false;
                errormessage = e;

                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;

                LOGGER.error("Fehler in setBasiszinssaetze: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (final Exception e) {
                        // A commit failure after otherwise successful writes is reported to the
                        // caller instead of the reloaded table.
                        if (ok) {
                            ok = false;
                            errormessage = e;
                        }
                        LOGGER.error("SQL-ERROR in setBasiszinssaetze: " + e.getMessage(), e);
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;

                // Sperre aufheben
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            final RemoteException reb = new RemoteException(errormessage.getMessage(),
                    errormessage);
            throw reb;
        }

        return result;
    }

    /**
     * Prüft, dass bei jedem Eintrag gültigBis nach gültigVon liegt und sich die Zeiträume
     * nicht überlappen.
     */
    private void checkGueltigRanges(final List<Basiszinssatz> input) {
        // Sortieren des Inputs nach dem Startdatum
        Collections.sort(input, new Comparator<Basiszinssatz>() {
            // Orders by GueltigVon only; CompareToBuilder ranks null below any value, so entries
            // without a start date come first, and equal starts keep their relative order.
            @Override
            public int compare(final Basiszinssatz o1, final Basiszinssatz o2) {
                return new CompareToBuilder().append(o1.getGueltigVon(), o2.getGueltigVon())
                        .toComparison();
            }
        });

        // Array zum iterieren
        final Basiszinssatz[] inputAsArray = input.toArray(new Basiszinssatz[0]);

        // Liste der Zeiträume
        final List<Tupel<Date, Date>> tupels = new ArrayList<>(input.size() + 5);
        // tupels gets one start/end pair per entry, so its size equals input.size() in the range
        // arithmetic below.
        input.forEach((c) -> tupels.add(new Tupel<>(Calc.toDateObject(c.getGueltigVon()),
                Calc.toDateObject(c.getGueltigBis()))));

        // Iterieren
        for (int i = 0; i < input.size(); i++) {
            // Werte laden welche an dieser stelle vergleichen werden sollen
            final Basiszinssatz to_be_checked = input.get(i);
            // Both dates go through Calc.toDateObject, so the comparisons below work on Date
            // values.
            final Date gueltigVon = Calc.toDateObject(to_be_checked.getGueltigVon());
            final Date gueltigBis = Calc.toDateObject(to_be_checked.getGueltigBis());

            // Erste Prüfung: Ist der Eintrag logisch korrekt (Start vor Ende)
            if (!gueltigBis.after(gueltigVon)) {
                // after is strict, so an end equal to the start fails too: a rate valid from and
                // until the same instant is rejected.
                throw new IllegalStateException("GültigBis liegt zeitlich nicht nach gültigVon!");
            }

            // Vergleichsbereich: alle nachfolgenden Einträge, beim letzten der vorherige
            int offset = i + 1;
            // For index i the comparison range is every later entry: with 3 sorted entries, i = 0
            // checks indexes 1 and 2, and i = 1 checks index 2.
            int length = tupels.size() - (i + 1);
            final boolean letzterDatensatz = (i + 1) == tupels.size();

            // The last entry has no successors, so it is compared with its predecessor: i = 2 of 3
            // gives offset 1 and length 1. A single entry keeps offset 1 and length 0, so it only
            // gets the start-before-end check.
            if (letzterDatensatz && i > 0) {
                offset = i - 1;
                length = 1;
            }

            // Teilarray der Vergleichseinträge
            final Basiszinssatz[] temp = (Basiszinssatz[]) ArraysUtil
                    .subarray(inputAsArray, offset, length);

            // The last entry is checked against the predecessor's end, all others against the
            // starts of their successors.
            if (letzterDatensatz) {
                Arrays.stream(temp).forEach(new Consumer<Basiszinssatz>() {
                    @Override
                    public void accept(final Basiszinssatz basiszinssatz) {
                        // Zwei neue Einträge werden nicht gegeneinander geprüft
                        if (basiszinssatz.getId() == null && to_be_checked.getId() == null) {
                            // A pair of two new entries is skipped; a new entry is checked against
                            // existing ones, and two existing entries against each other.
                            return;
                        }

                        // Zweite Prüfung: gültigVon muss nach dem gültigBis des vorherigen Eintrags liegen
                        final Date listDate = Calc.toDateObject(basiszinssatz.getGueltigBis());
                        // For the last entry, the start must be strictly after the predecessor's
                        // end; an equal instant counts as an overlap.
                        if (!gueltigVon.after(listDate)) {
                            throw new IllegalStateException(
                                    "Es ist eine Überlappung von Datumseinträgen festgestellt worden!");
                        }
                    }
                });
            } else {
                // For every other entry, each later entry must not start before this entry's end;
                // a later entry starting exactly at this end passes.
                Arrays.stream(temp).forEach(new Consumer<Basiszinssatz>() {
                    @Override
                    public void accept(final Basiszinssatz basiszinssatz) {
                        // Zwei neue Einträge werden nicht gegeneinander geprüft
                        if (basiszinssatz.getId() == null && to_be_checked.getId() == null) {
                            // The same skip as for the last entry: two entries that both lack an
                            // ID are never compared with each other.
                            return;
                        }

                        // Zweite Prüfung: nachfolgende Einträge dürfen nicht vor gültigBis beginnen
                        if (Calc.toDateObject(basiszinssatz.getGueltigVon()).before(gueltigBis)) {
                            // The first conflict stops the whole check; the exception leaves
                            // through forEach and checkGueltigRanges to the catch of
                            // setBasiszinssaetze.
                            throw new IllegalStateException(
                                    "Es ist eine Überlappung von Datumseinträgen festgestellt worden!");
                        }
                    }
                });
            }
        }
    }
}
