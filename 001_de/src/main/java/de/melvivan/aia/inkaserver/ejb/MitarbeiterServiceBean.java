/*
 * Exposes employee (Mitarbeiter) records as a stateless web service: reading the current or a
 * given employee, searching, creating, updating, deleting, and computing a permission bit array.
 * Every public method follows one pattern: validate the parameter, take a LockHandler lock, open a
 * non-autocommit connection, resolve the caller's Login from session string and IP address, check
 * session timeout and, for write operations, the 'A' right, then delegate to
 * MitarbeiterDataCommunication. Failures are collected in an ok flag plus errormessage and
 * rethrown as RemoteException after the finally block has committed or closed the connection and
 * released the lock. Permission arrays come from six resource bundles read once at class load and
 * merged into a static map on first use.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.StringParameter;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inka.core.Berechtigung;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.MitarbeiterServiceBeanSEI",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws",
        serviceName = "MitarbeiterWebService",
        portName = "MitarbeiterEndpointPort"
)
@Stateless
@Interceptors( {SessionInfoInterceptor.class, LoggedInterceptor.class})
public class MitarbeiterServiceBean extends BaseStatelessEJB implements MitarbeiterServiceBeanSEI {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	// One bundle per role, each mapping keys of the form Berecht_<name>_<suffix> to "true"/"false"
	// strings that generateBerechtigungen turns into bit masks.
	private static final ResourceBundle gK_Admin_Bundle;
	private static final ResourceBundle gK_Abrechnung_Bundle;
	private static final ResourceBundle gK_Auftragsbearbeitung_Bundle;
	private static final ResourceBundle gK_Azubi_Bundle;
	private static final ResourceBundle gK_Gast_Bundle;
	private static final ResourceBundle gK_Korrespondent_Bundle;
	
	// Shared by all bean instances; null until the first successful getMitarbeiterRechte call
	// builds it, keyed by the letters in caAbks.
	private static Map<Character,ArrayCarrier> gBerechtMap=null;
	
	// Matched to maRBs by index: 'A' Admin, 'B' Auftragsbearbeitung, 'K' Korrespondent, 'R'
	// Abrechnung, 'Z' Azubi, 'G' Gast; the same letters are passed to
	// LoginDataCommunication.hasRight.
	private final Character caAbks[]={'A','B','K','R','Z','G'};

	// The order must stay aligned with caAbks, because generateBerechtigungen stores the mask
	// built from maRBs[j] under caAbks[j]. The static block has already run when this instance
	// array is filled, so the entries are the loaded bundles.
	private final ResourceBundle maRBs[]={gK_Admin_Bundle,gK_Auftragsbearbeitung_Bundle,
			gK_Korrespondent_Bundle,
			gK_Abrechnung_Bundle,
			gK_Azubi_Bundle,
			gK_Gast_Bundle};

	
	static {
		// A missing bundle is rethrown as an Error, so the class fails to initialize and no method
		// of this bean can run.
		try {
			gK_Admin_Bundle = ResourceBundle.getBundle("com.calvalia.server.aia.ressources.Berechtigung_Admin");
			gK_Abrechnung_Bundle = ResourceBundle.getBundle("com.calvalia.server.aia.ressources.Berechtigung_Abrechnung");
			gK_Auftragsbearbeitung_Bundle = ResourceBundle.getBundle("com.calvalia.server.aia.ressources.Berechtigung_Auftragsbearbeitung");
			gK_Azubi_Bundle = ResourceBundle.getBundle("com.calvalia.server.aia.ressources.Berechtigung_Azubi");
			gK_Gast_Bundle = ResourceBundle.getBundle("com.calvalia.server.aia.ressources.Berechtigung_Gast");
			gK_Korrespondent_Bundle = ResourceBundle.getBundle("com.calvalia.server.aia.ressources.Berechtigung_Korrespondent");
		} catch (Exception e) {
			LOGGER.error("Konnte Rechte nicht lesen", e);
			throw new Error(e);
		}
	}
	
	// Container-injected pool; each call opens its own connection and closes it in finally.
	@Resource(name="jdbc/inka")
    private DataSource dataSource;

	// Looks up the caller's own employee record through the Login that the session string and IP
	// resolve to, so it needs no ID from the client.
	@Override
	public Mitarbeiter getCurrentMitarbeiter(EmptyParameter paramID) throws
			RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.READ_LOCK;
		Mitarbeiter ret = null;
		Connection connection = null;

		// Parameter checken
		if (paramID == null) {
			ok = false;
			errormessage = new Exception(
					"Parameter in getMitarbeiter leer!");
		}

		// Parameter ok?
		if (ok) {
			try {
				// The lock is taken before the connection is opened and is released only in
				// finally, so every path that gets past this line reaches deblock.
				LockHandler.getInstance()
						.block(lockType);
				connection = dataSource.getConnection();
				// With autocommit off, the login lookup and the following read run in one
				// transaction that is committed explicitly here or in finally.
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, paramID.getSessionString(), paramID.
						getIPAddress());
				
				// A null login is thrown as RemoteException, which the catch below turns into the
				// ok=false state and rolls back.
				if (login == null) {
					throw new RemoteException(
							"Die Authentifizierung war nicht möglich.");
				}

				// On timeout ok becomes false and the read is skipped; the connection is left
				// open, so finally still commits and closes it.
				if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException(
							"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				} else {
					connection.commit();
				}

				if (ok) {
					ret = MitarbeiterDataCommunication.
							getMitarbeiter(connection, login.
							getMitarbeiterID());
				}

			}
			catch (Exception e) {
				// The connection is closed after the rollback and then set to null, so the finally
				// block neither commits it nor closes it again.
				ok = false;
				errormessage = e;
				DbUtils.rollbackQuietly(connection);
				DbUtils.closeQuietly(connection);
				connection = null;
				LOGGER.error("SQL-ERROR in  getMitarbeiter: " + e.getMessage(), e);
			}
			finally {
				// Reached only when the catch has not run; commit failures here are swallowed, so
				// a read that has already succeeded still returns its result.
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		// Both parameter errors and caught exceptions end here; the original exception is kept as
		// the cause and its message becomes the RemoteException message.
		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return ret;

	}

	// Loads the employee whose ID the client passes; the login only gates access through the
	// timeout check and does not restrict which ID can be read.
	@Override
	public Mitarbeiter getMitarbeiter(IdParameter paramID) throws
			RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.READ_LOCK;
		Mitarbeiter ret = null;
		Connection connection = null;

		// Parameter checken
		if (paramID == null) {
			ok = false;
			errormessage = new Exception(
					"Parameter in getMitarbeiter leer!");
		}


		// Parameter ok?
		if (ok) {
			try {
				LockHandler.getInstance().
						block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, paramID.getSessionString(), paramID.getIPAddress());
				// A null login makes this throw NullPointerException, which the catch reports as
				// RemoteException.
				if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException(
							"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				}
				else {
					connection.commit();
				}

				if(ok) {
					ret = MitarbeiterDataCommunication.getMitarbeiter(connection,
							   paramID.getID());
				}

			}
			catch (Exception e) {
				ok = false;
				errormessage = e;
				   DbUtils.rollbackQuietly(connection);DbUtils.closeQuietly(connection);connection = null;
				LOGGER.error("SQL-ERROR in  getMitarbeiter: " + e.getMessage(), e);
			}
			finally {
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return ret;

	}

	// Full update of an employee row; allowed only for logins with right 'A'.
	@Override
	public Boolean updateMitarbeiter(Mitarbeiter
							 paramData) throws RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.WRITE_LOCK;
		boolean ret = false;
		Connection connection = null;

		// Parameter checken
		if (paramData == null) {
			ok = false;
			errormessage = new Exception(
					"Parameter in updateMitarbeiter leer!");
		}

		// Parameter ok?
		if (ok) {
			try {
				LockHandler.getInstance().
						block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, paramData.getSessionString(), paramData.getIPAddress());
				// Rechte prüfen
				if (LoginDataCommunication.hasRight(login, 'A')) {
					connection.commit();
				}
				else {
					// The timeout is tested only after hasRight has returned false, and only to
					// choose which SecurityException message the caller sees.
					if (login.isSessionTimeOut()) {
						ok = false;
						errormessage = new SecurityException(
								"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
					}
					else {
						ok = false;
						errormessage = new SecurityException(
								"Sie haben nicht die entsprechenden Rechte, um Mitarbeiter ändern zu dürfen!");
					}
				}

				if(ok) {
					ret = MitarbeiterDataCommunication.updateMitarbeiter(connection,
									 paramData);
				}

			}
			catch (Exception e) {
				ok = false;
				errormessage = e;
				   DbUtils.rollbackQuietly(connection);DbUtils.closeQuietly(connection);connection = null;
				LOGGER.error("SQL-ERROR in updateMitarbeiter: " + e.
						   getMessage(),
						   e);
			}
			finally {
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
						// For writes a failed commit turns a successful call into a failure,
						// unless an earlier error is already recorded, so the caller never gets
						// true for data that was not committed.
						if (ok) {
							ok = false;
							errormessage = e;
						}
						LOGGER.error("SQL-ERROR in updateMitarbeiter: " + e.getMessage(), e);
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return ret;

	}

	// Same gate and flow as updateMitarbeiter; the difference in what gets written lies in
	// MitarbeiterDataCommunication.updateMitarbeiterSelective.
	@Override
	public Boolean updateMitarbeiterSelective(Mitarbeiter
									  paramData) throws RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.WRITE_LOCK;
		boolean ret = false;
		Connection connection = null;

		// Parameter checken
		if (paramData == null) {
			ok = false;
			errormessage = new Exception(
					"Parameter in updateMitarbeiterSelective leer!");
		}

		// Parameter ok?
		if (ok) {
			try {
				LockHandler.getInstance().
						block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, paramData.getSessionString(), paramData.getIPAddress());
				// Rechte prüfen
				if (LoginDataCommunication.hasRight(login, 'A')) {
					connection.commit();
				}
				else {
					if (login.isSessionTimeOut()) {
						ok = false;
						errormessage = new SecurityException(
								"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
					}
					else {
						ok = false;
						errormessage = new SecurityException(
								"Sie haben nicht die entsprechenden Rechte, um Mitarbeiter ändern zu dürfen!");
					}
				}
				
				if(ok) {
					ret = MitarbeiterDataCommunication.
							updateMitarbeiterSelective(connection,
							paramData);
				}

			}
			catch (Exception e) {
				ok = false;
				errormessage = e;
				   DbUtils.rollbackQuietly(connection);DbUtils.closeQuietly(connection);connection = null;
				LOGGER.error("SQL-ERROR in updateMitarbeiterSelective: " + e.
						   getMessage(),
						   e);
			}
			finally {
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
						if (ok) {
							ok = false;
							errormessage = e;
						}
						LOGGER.error("SQL-ERROR in updateMitarbeiterSelective: " + e.getMessage(), e);
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return ret;

	}

	// Finds one employee by MitarbeiterZeichen; returns null when nothing matches.
	@Override
	public Mitarbeiter getMitarbeiterByMitarbeiterZeichen(StringParameter param) throws
			RemoteException {

		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.READ_LOCK;
		Mitarbeiter ret = null;
		Connection connection = null;

		// Parameter checken
		if (param == null) {
			ok = false;
			errormessage = new Exception(
					"Parameter in getMitarbeiterByMitarbeiterZeichen leer!");
		}
		
		// Parameter checken
		if (ok) {
			// Both a null parameter and a null value produce the same "leer" message.
			if (param.getValue() == null) {
				ok = false;
				errormessage = new Exception("Parameter in getMitarbeiterByMitarbeiterZeichen leer!");
			}
		}

		if (ok) {

			try {
				LockHandler.getInstance().
						block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, param.getSessionString(), param.getIPAddress());
				if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException(
							"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				}
				else {
					connection.commit();
				}

				if (ok) {

					Mitarbeiter[] retArr = null;
					// A fresh Mitarbeiter with only MitarbeiterZeichen set serves as the search
					// template for findMitarbeiter.
					Mitarbeiter searchCriteria = new Mitarbeiter();
					searchCriteria.setMitarbeiterZeichen(param.getValue());
					retArr = MitarbeiterDataCommunication.
							findMitarbeiter(connection, searchCriteria, true);
	
					// Ersten Treffer verwenden
					if (retArr != null && retArr.length > 0) {
						ret = retArr[0];
					}
	
				}

			}
			catch (Exception e) {
				ok = false;
				errormessage = e;
				   DbUtils.rollbackQuietly(connection);DbUtils.closeQuietly(connection);connection = null;
				LOGGER.error("SQL-ERROR in getMitarbeiterByMitarbeiterZeichen: " +
						   e.getMessage(), e);
			}
			finally {
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return ret;

	}
	
	// Returns ten int masks, made by OR-ing together the precomputed masks of every role letter
	// the caller's login has.
	@Override
	public int[] getMitarbeiterRechte(IdParameter paramID) throws
			RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.READ_LOCK;
		// Starts all zero, so a login with no matching role letters gets ten zeros.
		int[] ret = new int[10];
		Connection connection = null;
		for(int i = 0; i<=9; i++){
			ret[i] = 0;
		}
		

		// Parameter checken
		if (paramID == null) {
			ok = false;
			errormessage = new Exception(
					"Parameter in getMitarbeiterRechte leer!");
		}


		// Parameter ok?
		if (ok) {
			try {
				LockHandler.getInstance().
						block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, paramID.getSessionString(), paramID.getIPAddress());
				
				// Committed before the timeout check because the rest of the method only reads
				// static data.
				connection.commit();
				
				if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException(
							"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				}
				else if(gBerechtMap == null) {
					generateBerechtigungen();
				}
				
				// Example: a login with 'A' and 'G' gets ret[k] = mask_A[k] | mask_G[k] for k
				// 0..9. Only the first ret.length entries of each stored mask are read.
				for(int j = 0; j<caAbks.length; j++){
					if(LoginDataCommunication.hasRight(login, caAbks[j])){
						for(int k = 0; k < ret.length; k++){
							ret[k] |= gBerechtMap.get(caAbks[j]).value[k];
						}								
					}
				}
			}
			catch (Exception e) {
				ok = false;
				errormessage = e;
				   DbUtils.rollbackQuietly(connection);DbUtils.closeQuietly(connection);connection = null;
				LOGGER.error("SQL-ERROR in getMitarbeiterRechte: " + e.getMessage(), e);
			}
			finally {
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return ret;

	}
	
	// Builds one mask array per role bundle. For each key and each permission name k, a key
	// starting with "Berecht_<name>_" whose value is true ORs the int constant
	// Berechtigung.giK_<key> into entry k.
	private void generateBerechtigungen() throws IllegalAccessException,
			NoSuchFieldException {		
		gBerechtMap=new HashMap<Character,ArrayCarrier>();
		
		for(int j=0;j<maRBs.length;j++){
			Enumeration<String> lEKey=maRBs[j].getKeys();
			
			// One entry per name in Berechtigung.gsK_BerechtNamen, so index k means the same
			// permission name across all roles.
			int[] liActBerecht=new int[Berechtigung.gsK_BerechtNamen.length];
			
			while(lEKey.hasMoreElements()){
				String lsActKey=lEKey.nextElement();				
				
				for(int k=0;k<liActBerecht.length;k++){
					// The trailing underscore keeps a name from matching keys of a longer name
					// with the same start, e.g. "Berecht_Foo_" does not match "Berecht_FooBar_X".
					String lsActSollKey="Berecht_"+Berechtigung.gsK_BerechtNamen[k]+"_";
										
					if(lsActKey.startsWith(lsActSollKey)){
						// Boolean.valueOf is true only for "true", ignoring case; any other value
						// leaves the bit unset.
						if(Boolean.valueOf(maRBs[j].getString(lsActKey))){							
							// Reads a public static int field by reflection; a key with no
							// matching field throws NoSuchFieldException out of this method and
							// the calling service method reports it as failed.
							liActBerecht[k] |= Berechtigung.class.getField("giK_"+lsActKey)
									.getInt(null);
						}
					}
				}
			}
			// Entries for bundles processed before a failure stay in the map, and gBerechtMap is
			// no longer null.
			gBerechtMap.put(caAbks[j], new ArrayCarrier(liActBerecht));
		}		
	}

	// Runs a search using the passed Mitarbeiter as criteria; it also carries the session data
	// used for the login lookup.
	@Override
	public Mitarbeiter[] sucheMitarbeiter(Mitarbeiter
								  suchParameter) throws RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.READ_LOCK;
		Mitarbeiter[] ret = null;
		Connection connection = null;

		// Parameter checken
		if (suchParameter == null) {
			ok = false;
			errormessage = new Exception(
					"Parameter in sucheMitarbeiter leer!");
		}


		// Parameter ok?
		if (ok) {
			try {
				LockHandler.getInstance().
						block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, suchParameter.getSessionString(), suchParameter.getIPAddress());
				if (login.isSessionTimeOut()) {
					ok = false;
					errormessage = new SecurityException(
							"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
				}
				else {
					connection.commit();
				}

				if(ok) {
					ret = MitarbeiterDataCommunication.findMitarbeiter(connection,
							   suchParameter);
				}

			}
			catch (Exception e) {
				ok = false;
				errormessage = e;
				   DbUtils.rollbackQuietly(connection);DbUtils.closeQuietly(connection);connection = null;
				LOGGER.error("SQL-ERROR in sucheMitarbeiter: " + e.
						   getMessage(),
						   e);
			}
			finally {
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return ret;

	}

	// Creates an employee for a login with right 'A' and returns the record as read back from the
	// database.
	@Override
	public Mitarbeiter erstelleMitarbeiter(Mitarbeiter
									mitarbeiter) throws RemoteException {
		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.READ_LOCK;
		Mitarbeiter ret = null;
		Connection connection = null;

		// Parameter checken
		if (mitarbeiter == null) {
			ok = false;
			errormessage = new Exception(
					"Parameter in erstelleMitarbeiter leer!");
		}
		else if(mitarbeiter.getID() > 0) {
			// Only an ID of zero or less is accepted, since the database assigns the new ID.
			ok = false;
			errormessage = new Exception(
			"Die Mitarbeiter-Instanz ist eine ID mitübergeben worden!!");			
		}


		if (ok) {
			try {
				LockHandler.getInstance().
						block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, mitarbeiter.getSessionString(), mitarbeiter.getIPAddress());
				// Rechte prüfen
				if (LoginDataCommunication.hasRight(login, 'A')) {
					connection.commit();
				}
				else {
					if (login.isSessionTimeOut()) {
						ok = false;
						errormessage = new SecurityException(
								"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
					}
					else {
						ok = false;
						errormessage = new SecurityException(
								"Sie haben nicht die entsprechenden Rechte, um Mitarbeiter anlegen zu dürfen!");
					}
				}

				if(ok) {
					// Dem Loginnamen das ADS-Präfix voranstellen, falls es fehlt
					if (!StringUtils.startsWith(mitarbeiter.getLogin(), "$ADS$")) {
						LOGGER.info("Füge dem Loginnamen " + mitarbeiter.getLogin() +
								" noch das Präfix " + "$ADS$" + " hinzu.");
						// Example: login "abc" is stored as "$ADS$abc"; a login already starting
						// with "$ADS$" is left as is. This changes the caller's object as well.
						mitarbeiter.setLogin("$ADS$" + mitarbeiter.getLogin());
					}
					// The new row is read back on the same connection before commit, so the
					// returned object shows the stored values including the new ID.
					long idNeuerMitarbeiter = MitarbeiterDataCommunication.createMitarbeiter(connection, mitarbeiter);
					ret = MitarbeiterDataCommunication.getMitarbeiter(connection, idNeuerMitarbeiter);
				}

			}
			catch (Exception e) {
				ok = false;
				errormessage = e;
				   DbUtils.rollbackQuietly(connection);DbUtils.closeQuietly(connection);connection = null;
				LOGGER.error("SQL-ERROR in erstelleMitarbeiter: " + e.getMessage(), e);
			}
			finally {
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
						if (ok) {
							ok = false;
							errormessage = e;
						}
						LOGGER.error("SQL-ERROR in erstelleMitarbeiter: " + e.getMessage(), e);
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return ret;

	}

	// Deletes an employee by ID, allowed only for logins with right 'A'; the result of
	// deleteMitarbeiter is returned.
	@Override
	public Boolean loescheMitarbeiter(long id, String sessionString, String ipAdress)
			throws
			RemoteException {

		boolean ok = true;
		Exception errormessage = null;
		int lockType = LockHandler.WRITE_LOCK;
		boolean toReturn = false;
		Connection connection = null;

		// No parameter validation comes first here, so ok is always true at this point.
		if (ok) {
			try {
				LockHandler.getInstance().
						block(lockType);
				connection = dataSource.getConnection();
				connection.setAutoCommit(false);

				Login login = LoginDataCommunication.getLogin(
						connection, sessionString, ipAdress);
				// Rechte prüfen
				if (LoginDataCommunication.hasRight(login, 'A')) {
					connection.commit();
				}
				else {
					if (login.isSessionTimeOut()) {
						ok = false;
						errormessage = new SecurityException(
								"Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
					}
					else {
						ok = false;
						errormessage = new SecurityException(
								"Sie haben nicht die entsprechenden Rechte, um Mitarbeiter löschen zu dürfen!");
					}
				}

				if(ok) {
					toReturn = MitarbeiterDataCommunication.deleteMitarbeiter(connection,
						   id);
				}

			}
			catch (Exception e) {
				ok = false;
				errormessage = e;
				   DbUtils.rollbackQuietly(connection);DbUtils.closeQuietly(connection);connection = null;
				LOGGER.error("SQL-ERROR in loescheMitarbeiter: " + e.getMessage(), e);
			}
			finally {
				if (connection != null) {
					try {
						connection.commit();
					}
					catch (Exception e) {
						if (ok) {
							ok = false;
							errormessage = e;
						}
						LOGGER.error("SQL-ERROR in loescheMitarbeiter: " + e.getMessage(), e);
					}
				}
				DbUtils.closeQuietly(connection);
				connection = null;
				LockHandler.getInstance().
						deblock(lockType);
			}
		}

		if (!ok) {
			RemoteException reb = new RemoteException(errormessage.
					getMessage(),
					errormessage);
			throw reb;
		}

		return toReturn;
	}
	
	
	// Wraps an int[] so it can be stored as a map value; the array is kept by reference, not
	// copied.
	private class ArrayCarrier{
		private int[] value=null;
		
		private ArrayCarrier(int[] rValue) {
			value=rValue;
		}
	}
	
}
