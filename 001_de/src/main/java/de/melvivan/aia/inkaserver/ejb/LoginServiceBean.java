/*
 * Logs a user in through a web service, returns a session ID, and also reports the server version.
 * loginAndReturnSessionId decodes the encrypted password, takes a read lock and opens a
 * non-autocommit connection. LoginDataCommunication.doLogin then checks the credentials and
 * produces the session. Failures are caught and reported in the returned LoginResponse as an error
 * message, not thrown.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.data.LoginResponse;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inka.core.utils.CrypterUtils;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.naming.AuthenticationException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAX-WS-Webservice für Login und Session-ID generieren<br>
 * <br>
 * <b>Implementierungsklasse zu LoginService</b>
 * 
 * @see LoginServiceBeanSEI
 * 
 */
@Stateless
@WebService(portName = "LoginEndpointPort", serviceName = "LoginWebService", endpointInterface = "de.melvivan.aia.inkaserver.ejb.LoginServiceBeanSEI", targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
@Interceptors({ //
	SessionInfoInterceptor.class, //
	LoggedInterceptor.class //
})
public class LoginServiceBean extends BaseStatelessEJB implements LoginServiceBeanSEI {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	// The same jdbc/inka resource as the condition search service; each login opens and closes its
	// own connection.
	@Resource(name = "jdbc/inka")
	private DataSource dataSource;

	/**
	 * Meldet Benutzer am InkaServer an und erzeugt eine Session-ID<br>
	 * <br>
	 * Überprüft ob Benutzername und Passwort korrekt sind und erzeugt eine
	 * Session-ID um den Benutzer zukünftig zu identifizieren.
	 * 
	 * @param userName
	 *            Benutzername
	 * @param passwordCrypted
	 *            verschlüsseltes Passwort
	 * @param ipAddress
	 *            IP-Adresse
	 * @return Objekt LoginResponse mit folgenden Eigenschaften:
	 *         <ul>
	 *         <li>session = Session-ID
	 *         <li>errorMessage = Fehlermeldung
	 *         </ul>
	 */
	@Override
	public LoginResponse loginAndReturnSessionId(String userName, String passwordCrypted, String ipAddress) {
		int lockType = LockHandler.READ_LOCK;
		Connection connection = null;

		LoginResponse loginResponse = new LoginResponse();

		try {
			// Decoding comes before the lock and the connection, so a decode failure lands in a
			// catch with no connection open.
			String password = CrypterUtils.decode(passwordCrypted, "CRYPTER_KEY_PLACEHOLDER");

			LockHandler.getInstance().block(lockType);

			connection = this.dataSource.getConnection();
			connection.setAutoCommit(false);

			// A session is set only if doLogin returns normally; otherwise the response carries
			// just an error message.
			String session = LoginDataCommunication.doLogin(connection, userName, password, ipAddress);

			loginResponse.setSession(session);
		} catch (AuthenticationException e) {
			LOGGER.warn("Fehler beim Einloggen des Benutzers userName = '" + userName + "' und ipAddress = '" + ipAddress + "'.", e);

			loginResponse.setErrorMessage("Benutzername und/oder Passwort falsch.");
		} catch (Exception e) {
			LOGGER.error("Fehler beim Einloggen des Benutzers userName = '" + userName + "' und ipAddress = '" + ipAddress + "'.", e);

			loginResponse.setErrorMessage(e.getMessage());
		} finally {
			// There is no rollback here: whenever a connection was opened, its work is committed
			// on success and failure alike, and a failed commit is ignored.
			if (connection != null) {
				try {
					connection.commit();
				} catch (@SuppressWarnings("unused") Exception e) {
				}
			}
			DbUtils.closeQuietly(connection);
			connection = null;
			LockHandler.getInstance().deblock(lockType);
		}

		return loginResponse;
	}

	/**
	 * Gibt Version des InkaServer zurück
	 */
	@Override
	public String serverVersion() {
		// Needs no lock, login or connection.
		return InkaServerProperties.getVersion();
	}

}
