/*
 * Serves web service requests for Verkaufskonditionen and Einkaufskonditionen through two methods
 * that follow the same path. Each method checks the request's required fields, takes a read lock
 * from the shared LockHandler and opens a non-autocommit connection. It then resolves the Login
 * from the session string and IP address, checks its rights, and only then runs the search in
 * KonditionssucheDataCommunication. Failures are collected rather than thrown at once, so any
 * connection is closed and the lock released before a RemoteException leaves the method.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.KonditionssucheDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customdata.SucheKonditionenRequest;
import com.calvalia.server.aia.customdata.SucheKonditionenResponse;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.LockHandler;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The bean is stateless, so any call may reach any pooled instance and per-call state lives only
 * in local variables. The listed interceptors wrap every business method in the order given.
 */
@Stateless
@WebService(portName = "KonditionensucheEndpointPort", serviceName = "KonditionensucheWebService", endpointInterface = "de.melvivan.aia.inkaserver.ejb.KonditionensucheServiceSEI", targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
@Interceptors({ //
        SessionInfoInterceptor.class, //
        LoggedInterceptor.class //
})
public class KonditionensucheServiceBean extends BaseStatelessEJB implements KonditionensucheServiceSEI {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	// Injected by the container from the resource named jdbc/inka; each call takes its own
	// connection from it and closes it again.
	@Resource(name = "jdbc/inka")
	private DataSource dataSource;

	
	/**
	 * Gibt die Verkaufskonditionen des Korrespondenten für Forderungen beim Schuldner zurück
	 *  
	 * @param sucheKonditionenRequest	Anfrage mit Gläubiger, Schuldner, Session-String und IP-Adresse
	 * @return
	 * 		gefundene Verkaufskonditionen
	 * @throws RemoteException
	 */
	@Override
	public SucheKonditionenResponse getVerkaufskonditionen(SucheKonditionenRequest sucheKonditionenRequest) throws RemoteException {

		// ok and errormessage carry the outcome to the end of the method. errormessage is set on
		// every path that makes ok false, which the wrapping at the end relies on.
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.READ_LOCK;
		Connection connection = null;
		SucheKonditionenResponse ret = null;

		if(sucheKonditionenRequest == null) {
			ok = false;
			errormessage = new Exception("Parameter in getVerkaufskonditionen leer!");
		} else {
			// Only Glaeubiger and Schuldner are required here, and the session string and IP
			// address go to getLogin unchecked. For example, a request with Glaeubiger set and
			// Schuldner null takes no lock, opens no connection and ends in a RemoteException
			// carrying this message.
			if(sucheKonditionenRequest.getGlaeubiger() == null || sucheKonditionenRequest.getSchuldner() == null) {
				ok = false;
				errormessage = new Exception("Parameter in getVerkaufskonditionen nicht ordnungsgemäß befüllt!");
			}
		}

		if(ok) {
			try {
				// READ_LOCK must match the deblock call in finally, which runs on every path once
				// the lock is held.
				LockHandler.getInstance().block(lockType);
				connection = this.dataSource.getConnection();
				// With auto-commit off, the explicit commits decide when work ends.
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(connection, sucheKonditionenRequest.getSessionString(), sucheKonditionenRequest.getIPAddress());

				// On success, this commit ends the transaction of the login lookup before the
				// search starts.
				if(LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
					// ok
					connection.commit();
				} else {
					ok = false;
					// A failed check reports either an expired session or missing rights. It is
					// recorded rather than thrown, so the connection still reaches the commit and
					// close in the finally block.
					if(login.isSessionTimeOut()) {
						errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
					} else {
						errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um nach Verkaufskonditionen suchen zu dürfen!");
					}
				}
				if(ok) {
					ret = KonditionssucheDataCommunication.sucheVerkaufskonditionen(connection, sucheKonditionenRequest);
				}
			} catch (Exception e) {
				ok = false;
				errormessage = e;

				// Roll back and close here, then null the reference so the finally block neither
				// commits nor closes the connection again.
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection = null;

				LOGGER.error("ERROR in getVerkaufskonditionen: " + e.getMessage(), e);
			} finally {
				// An open connection reaches this point only when the catch did not run, that is
				// after a search or a denied right. A failure of this commit is ignored.
				if(connection!=null) {
					try {
						connection.commit();
					} catch (@SuppressWarnings("unused") Exception e) {
					}
					DbUtils.closeQuietly(connection);
				}
				connection = null;
				LockHandler.getInstance().deblock(lockType);
			}
		}
		if(!ok) {
			// The cause's message becomes the RemoteException's message and the cause is kept; for
			// example, an expired session yields "Ihre Benutzersitzung ist abgelaufen..." with a
			// SecurityException as cause.
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		} else {
			return ret;
		}
	}
	
	
	/**
	 * Gibt die Einkaufskonditionen des Korrespondenten für Forderungen beim Schuldner zurück
	 *  
	 * @param sucheKonditionenRequest	Anfrage mit Korrespondent, Session-String und IP-Adresse
	 * @return
	 * 		gefundene Einkaufskonditionen
	 * @throws RemoteException
	 */
	@Override
	public SucheKonditionenResponse getEinkaufskonditionen(SucheKonditionenRequest sucheKonditionenRequest) throws RemoteException {

		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.READ_LOCK;
		Connection connection = null;
		SucheKonditionenResponse ret = null;

		if(sucheKonditionenRequest == null) {
			ok = false;
			errormessage = new Exception("Parameter in getEinkaufskonditionen leer!");
		} else {
			// Unlike getVerkaufskonditionen, only the Korrespondent is required here.
			if(sucheKonditionenRequest.getKorrespondent() == null) {
				ok = false;
				errormessage = new Exception("Parameter in getEinkaufskonditionen nicht ordnungsgemäß befüllt!");
			}
		}

		if(ok) {
			try {
				LockHandler.getInstance().block(lockType);
				connection = this.dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(connection, sucheKonditionenRequest.getSessionString(), sucheKonditionenRequest.getIPAddress());

				// Uses the same rights arguments as the Verkaufskonditionen search, so a user
				// passes both checks or neither.
				if(LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
					// ok
					connection.commit();
				} else {
					ok = false;
					if(login.isSessionTimeOut()) {
						errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
					} else {
						errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um nach Einkaufskonditionen suchen zu dürfen!");
					}
				}
				if(ok) {
					ret = KonditionssucheDataCommunication.sucheEinkaufskonditionen(connection, sucheKonditionenRequest);
				}
			} catch (Exception e) {
				ok = false;
				errormessage = e;

				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection = null;

				LOGGER.error("ERROR in getEinkaufskonditionen: " + e.getMessage(), e);
			} finally {
				if(connection!=null) {
					try {
						connection.commit();
					} catch (@SuppressWarnings("unused") Exception e) {
					}
					DbUtils.closeQuietly(connection);
				}
				connection = null;
				LockHandler.getInstance().deblock(lockType);
			}
		}
		if(!ok) {
			RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
			throw reb;
		} else {
			return ret;
		}
	}
	

}
