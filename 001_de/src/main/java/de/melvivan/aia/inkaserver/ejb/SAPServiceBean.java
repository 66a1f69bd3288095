/*
 * Exposes SAP import and export as a stateless web service in which every operation but doImport
 * follows one pattern. It rejects a null parameter, takes a LockHandler lock, opens a connection
 * with auto-commit off, and looks up the login by session string and IP address. It then checks
 * rights, does the work, and commits or rolls back, releasing the lock in finally. Failures are
 * collected in ok and errormessage and thrown once at the end as a RemoteException. A per-session
 * SAP export block in LockHandler links the calls: sapSetExportBlock takes it, sapExport and
 * sapReexport query it through allowedSAPExport, sapSetExportDeblock releases it, and the import
 * takes and releases it itself.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customdata.SAPImportExportParameter;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.EreignisHelper;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
@WebService(
    portName = "SAPEndpointPort",
    serviceName = "SAPWebService",
    targetNamespace = "http://aia.melvivan.de/inkaserver/ws",
    endpointInterface = "de.melvivan.aia.inkaserver.ejb.SAPServiceBeanSEI"
)
@Interceptors({
    SessionInfoInterceptor.class,
    LoggedInterceptor.class})
public class SAPServiceBean extends BaseStatelessEJB implements SAPServiceBeanSEI {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // Thread that doImport interrupts; being static, it is shared by every pooled instance of this
    // bean.
    private static Thread mFetcher;

    // Read by doImport, which interrupts mFetcher only while this is true; static, so shared
    // across all instances.
    private static boolean mbSleeping;

    // Injected pool from which each call takes its own connection and closes it before returning.
    @Resource(name = "jdbc/inka")
    private DataSource dataSource;

    /**
     * Startet den SAP-Import.
     */
    @Override
    public SAPImportExportParameter sapImport(SAPImportExportParameter paramID) throws RemoteException {
        // ok and errormessage carry the first failure down to the single throw at the end, so
        // every path after the lock is taken still passes through its release in finally.
        boolean ok = true;
        Exception errormessage = null;
        // Import, export and reexport run under the write lock, while setting and clearing the
        // export block use the read lock.
        int lockType = LockHandler.WRITE_LOCK;
        Connection connection = null;

        // A null parameter fails here, before any lock or connection is taken.
        if (paramID == null) {
            ok = false;
            errormessage = new Exception("Parameter in SAP-Import ist leer!");
        }

        if (ok) {
            try {
                // The lock is taken before the connection, and the finally block releases it
                // however the try ends.
                LockHandler.getInstance().block(lockType);
                connection = dataSource.getConnection();
                // With auto-commit off, the finally block commits the work, or the catch rolls it
                // back.
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
                // On success the login lookup is committed at once. On failure, a timed-out
                // session gets its own message, and every other caller is told the rights are
                // missing.
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um einen SAP-Import zu starten!");
                }

                if (ok) {
                    // importIntern throws on failure, and the catch below turns that into the
                    // RemoteException.
                    paramID = importIntern(paramID);
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                // Rolls back and closes here, then clears connection so the finally block does not
                // commit it as well.
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("ERROR in SAPImport: " + e.getMessage(), e);
            } finally {
                // Reached with a live connection only when no exception occurred; a failing commit
                // is ignored and the connection is still closed.
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
                    }
                    DbUtils.closeQuietly(connection);
                }
                connection = null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if (!ok) {
            // Wraps the collected failure, keeping its message and its cause.
            RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
            throw reb;
        }
        return paramID;
    }

    // Holds the session's SAP export block for the length of the request, POSTs an empty body to
    // the import URL and stores the response bytes as the parameter's content. If blockSAPExport
    // refuses, nothing is sent and the call throws.
    private SAPImportExportParameter importIntern(SAPImportExportParameter paramID) throws Exception {
        boolean ok = LockHandler.getInstance().blockSAPExport(paramID.getSessionString());
        if (ok) {
            // Den HTTP-Server anfordern und die Daten senden
            String lsSAPURL = InkaServerProperties.getString("sap.rfcurl.import");
            // An unparsable URL is only logged: lSAPURL stays null, the HTTP step is skipped, and
            // the parameter is returned with its content unchanged.
            URL lSAPURL = null;
            try {
                lSAPURL = new URL(lsSAPURL);
            } catch (Exception e) {
                LOGGER.error("Konnte die SAP URL nicht parsen: " + lsSAPURL, e);
                lSAPURL = null;
            }
            if (lSAPURL != null) {
                try {
                    HttpURLConnection lHTTPCon = (HttpURLConnection) lSAPURL.openConnection();
                    lHTTPCon.setDoInput(true);
                    lHTTPCon.setDoOutput(true);
                    lHTTPCon.setUseCaches(false);
                    lHTTPCon.setAllowUserInteraction(false);
                    lHTTPCon.setRequestMethod("POST");
                    OutputStream lOS = lHTTPCon.getOutputStream();
                    // The import request carries no payload; writing zero bytes with output
                    // enabled sends a POST with an empty body.
                    lOS.write(new byte[0]);
                    InputStream lIS = lHTTPCon.getInputStream();
                    // The expected length comes from the Content-Length header, which
                    // HttpURLConnection reports as -1 when it is absent.
                    byte[] laAntwort = EreignisHelper.blockread(lIS, lHTTPCon.getContentLength());
                    paramID.setInhalt(laAntwort);
                } catch (Exception le) {
                    LOGGER.error("Die Datenübertragung wurde abgebrochen!", le);
                    ok = false;
                    // Releases the block before rethrowing, because the release after this
                    // if-block is skipped once the exception leaves the method.
                    LockHandler.getInstance().deblockSAPExport(paramID.getSessionString(), true);
                    throw le;
                }
            }
            // Releases the block on the success path and also after an unparsable URL.
            LockHandler.getInstance().deblockSAPExport(paramID.getSessionString(), true);
            return paramID;
        } else {
            throw new Exception("Der SAP Export ist blockiert.");
        }
    }

    /**
     * Blockiert den SAP-Export.
     */
    @Override
    public Boolean sapSetExportBlock(EmptyParameter rParam) throws RemoteException {
        // Reserves the SAP export for the caller's session. It returns TRUE only if blockSAPExport
        // accepts; a refusal fails with the message that someone else has already started the
        // export.
        boolean ok = true;
        Exception errormessage = null;
        // Uses the read lock, unlike import and export, which take the write lock.
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;

        if (rParam == null) {
            ok = false;
            errormessage = new Exception("Parameter in sapSetExportBlock ist leer!");
        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, rParam.getSessionString(), rParam.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um sapSetExportBlock aufzurufen!");
                }

                if (ok) {
                    LOGGER.debug("Blockiere nun SAP");
                    // LockHandler decides from the session string whether the block can be taken;
                    // the method holds no block state of its own.
                    ok = LockHandler.getInstance().blockSAPExport(rParam.getSessionString());
                    if (!ok) {
                        errormessage = new Exception("SAPExport ist bereits von jemand anderen angestossen!");
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("ERROR in SAPExport: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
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
        return Boolean.TRUE;
    }

    /**
     * De-blockiert den SAP-Export.
     */
    @Override
    public Boolean sapSetExportDeblock(EmptyParameter rParam) throws RemoteException {
        // Releases the session's SAP export block under the read lock, after the same login and
        // rights check used by the other calls.
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;

        if (rParam == null) {
            ok = false;
            errormessage = new Exception("Parameter in sapSetExportDeblock ist leer!");
        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, rParam.getSessionString(), rParam.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um sapSetExportDeblock aufzurufen!");
                }

                if (ok) {
                    LOGGER.debug("Hebe SAP-Blockade auf...");
                    // Callers who also pass hasRight for 'A' call deblockSAPExport with true, and
                    // all others with false; a false result from LockHandler becomes the
                    // RemoteException below.
                    if (LoginDataCommunication.hasRight(login, 'A')) {
                        ok = LockHandler.getInstance().deblockSAPExport(rParam.getSessionString(), true);
                    } else {
                        ok = LockHandler.getInstance().deblockSAPExport(rParam.getSessionString(), false);
                    }
                    if (!ok) {
                        errormessage = new Exception("SAPExport konnte nicht freigegeben werden!");
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("ERROR in SAPExport: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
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
        return Boolean.TRUE;
    }

    @Override
    public SAPImportExportParameter sapExport(SAPImportExportParameter rParam) throws RemoteException {
        // Sends the caller's content to the SAP export URL and replaces it with the response
        // bytes, under the write lock.
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        Connection connection = null;

        if (rParam == null) {
            ok = false;
            errormessage = new Exception("Parameter in SAP-Export ist leer!");
        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, rParam.getSessionString(), rParam.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um einen SAP-Export zu starten!");
                }

                if (ok) {
                    // Proceeds only if LockHandler allows an export for this session string;
                    // otherwise it fails without any HTTP call.
                    ok = LockHandler.getInstance().allowedSAPExport(rParam.getSessionString());
                    if (!ok) {
                        errormessage = new Exception("Jemand anderes hat bereits den SAP-Export gestartet!");
                    }
                }

                if (ok) {
                    LOGGER.debug("Dokument angekommen");
                    // Den HTTP-Server anfordern und die Daten senden
                    String lsSAPURL = InkaServerProperties.getString("sap.rfcurl.export");
                    URL lSAPURL = null;
                    try {
                        // Unlike importIntern, an unparsable export URL is rethrown, so the outer
                        // catch rolls back and the call fails.
                        lSAPURL = new URL(lsSAPURL);
                    } catch (Exception e) {
                        LOGGER.error("Konnte die SAP URL nicht parsen: " + lsSAPURL, e);
                        throw e;
                    }
                    if (lSAPURL != null) {
                        try {
                            HttpURLConnection lHTTPCon = (HttpURLConnection) lSAPURL.openConnection();
                            lHTTPCon.setDoInput(true);
                            lHTTPCon.setDoOutput(true);
                            lHTTPCon.setUseCaches(false);
                            lHTTPCon.setAllowUserInteraction(false);
                            lHTTPCon.setRequestMethod("POST");
                            OutputStream lOS = lHTTPCon.getOutputStream();
                            LOGGER.debug("Schreibe " + rParam.getInhalt().length + " Bytes");
                            // The whole request body is the parameter's content, written in one
                            // call before the response is read.
                            lOS.write(rParam.getInhalt());
                            InputStream lIS = lHTTPCon.getInputStream();
                            byte[] laAntwort = EreignisHelper.blockread(lIS, lHTTPCon.getContentLength());
                            rParam.setInhalt(laAntwort);
                        } catch (Exception le) {
                            LOGGER.error("Die Datenübertragung wurde abgebrochen!", le);
                            ok = false;
                            errormessage = le;
                            rParam.setInhalt(null);
                        }
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("ERROR in SAPExport: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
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
        return rParam;
    }

    @Override
    public SAPImportExportParameter sapReexport(EmptyParameter emptyID) throws RemoteException {
        // Runs the login check and the allowedSAPExport check under the write lock, and reports a
        // refusal as a RemoteException.
        boolean ok = true;
        Exception errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        Connection connection = null;

        if (emptyID == null) {
            ok = false;
            errormessage = new Exception("Parameter in SAP-ReExport ist leer!");
        }

        if (ok) {
            try {
                LockHandler.getInstance().block(lockType);
                connection = dataSource.getConnection();
                connection.setAutoCommit(false);
                Login login = LoginDataCommunication.getLogin(connection, emptyID.getSessionString(), emptyID.getIPAddress());
                if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                    connection.commit();
                } else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                } else {
                    ok = false;
                    errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um einen SAP-ReExport zu starten!");
                }

                if (ok) {
                    // Uses the same per-session export check as sapExport, with its own error
                    // message.
                    ok = LockHandler.getInstance().allowedSAPExport(emptyID.getSessionString());
                    if (!ok) {
                        errormessage = new Exception("SAP-ReExport ist aktuell nicht erlaubt!");
                    }
                }
            } catch (Exception e) {
                ok = false;
                errormessage = e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection = null;
                LOGGER.error("ERROR in SAPReexport: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    try {
                        connection.commit();
                    } catch (Exception e) {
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
        return null;
    }

    @Override
    public Boolean doImport() {
        if (!mbSleeping) {
            return Boolean.FALSE;
        }
        mFetcher.interrupt();
        return Boolean.TRUE;
    }
}
