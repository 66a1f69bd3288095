/*
 * Serves Wiedervorlage records over SOAP as a stateless bean: it reads a list, builds a merged
 * file overview from it, creates one record and deletes records. Each call takes a LockHandler
 * lock and opens a non-autocommit connection from the pool. It then checks the caller's login,
 * from the session string and IP inside the parameter, against the rights B, K, R, Z and A, and
 * delegates to WiedervorlagenDataCommunication. Failures set a flag and keep one exception, so
 * finally can close the connection and release the lock before one RemoteException wraps the
 * cause. getAktenuebersicht reuses the list query, then fetches search hits per record.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customcommunication.WiedervorlagenDataCommunication;
import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.customdata.Wiedervorlagen;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.Wiedervorlage;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Vector;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Operations come from WiedervorlagenServiceBeanSEI; both interceptors wrap every business method.
 */
@WebService(
        serviceName = "WiedervorlagenWebService",
        portName = "WiedervorlagenEndpointPort",
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.WiedervorlagenServiceBeanSEI",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
@Stateless
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
public class WiedervorlagenServiceBean extends BaseStatelessEJB implements WiedervorlagenServiceBeanSEI {
	// Logger bound to this class through the method-handle lookup.
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	 // Injected pool for jdbc/inka; each call borrows and closes its own connection.
	 @Resource(name = "jdbc/inka")
	 private DataSource dataSource;

// Reads under the read lock. param is passed whole to the data layer and also carries the session
// string and IP for the login check.
@Override
public Wiedervorlagen getWiedervorlagen(Wiedervorlage param) throws RemoteException {  
    boolean 					ok; 
    Exception 					errormessage; 
    int 						lockType;
    Wiedervorlagen				ret;
    Connection 					connection;
  
    ok 				= true;	// Für Fehlerabfrage
    errormessage 	= null;	// Meldungstext für Fehlermeldung
    lockType 		= LockHandler.READ_LOCK;
    ret 			= null;
    connection		= null;

    {
        // A null param fails before any lock or connection is taken, and its text becomes the
        // RemoteException message.
        if (param == null ) {
            ok = false;
            errormessage = new Exception("Parameter in getWiedervorlagen leer!");
        }          
        if (ok) { 
            try {																																							
                LockHandler.getInstance().block(lockType);							// Echte Lock einbauen
                connection = dataSource.getConnection();																	// Connection holen
                connection.setAutoCommit(false);																					// autocommit abschalten
                Login login = LoginDataCommunication.getLogin(connection,param.getSessionString(),param.getIPAddress());		// Login überprüfen
                // hasRight receives all five letters. The commit then ends the login lookup's
                // transaction, so the read below runs in a new one.
                if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) 	// Recht?
                	{																																	// Ja
                    connection.commit();
                	}
                else {
                    // Only picks the message; both branches stop the read.
                    if ( login.isSessionTimeOut() ) {
                        ok = false;
                        errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    }
                    else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Wiedervorlagen lesen zu dürfen!");
                    }
                }          
                if( ok ) {
                    // The data layer's result is returned unchanged, with no null check.
                    ret = WiedervorlagenDataCommunication.getWiedervorlagen(connection, param);
                }
            }
		    catch (Exception e) {
		        ok = false; 
		        errormessage = e;
		        DbUtils.rollbackQuietly(connection); // Wegen Fehler Transaktion rückgängig machen
		        DbUtils.closeQuietly(connection);
		        // Nulling the reference keeps finally from committing or closing this connection
		        // again.
		        connection = null;
		        LOGGER.error("SQL-ERROR in getWiedervorlagen: " + e.getMessage(), e);
		    }
		    finally {
		        if (connection != null) {
		            try {
		                connection.commit();
		            }
		            catch (Exception fe) { /* uninteressant*/ }
		            DbUtils.closeQuietly(connection);
		        }
		        connection = null;
		        LockHandler.getInstance().deblock(lockType);
		    }
		    // Every failure, the SecurityException and the null-parameter Exception included,
		    // reaches the client as a RemoteException with the original as cause.
		    if (!ok) {
		        RemoteException reb = new RemoteException( errormessage.getMessage() , errormessage);
		        throw reb;
		    }            
        }
    }
    return ret;
}

// Merges the file summaries of every record the list query returns into one SuchTreffer. Returns
// null when the list query yields null; an empty list gives a SuchTreffer with an empty array.
@Override
public SuchTreffer getAktenuebersicht(Wiedervorlage param) throws RemoteException 
{
    boolean 					ok = 			true; 
    Exception 					errormessage = 	null; 
    int 						lockType = 		LockHandler.READ_LOCK;
    SuchTreffer					ret = 			null;
    Wiedervorlagen				lWiederVorlagen = null;
    Connection 					connection = 	null;
	// Collects summaries across all records in the order they are found.
	Vector<AkteUebersicht>      vecAktenUebersichten = new Vector<AkteUebersicht>();
	
    if (param == null ) 
    {
        ok = false;
        errormessage = new Exception("Parameter in getAktenuebersicht leer!");
    }
    
    if (ok) 
    { 
        try 
        {																																							
            LockHandler.getInstance().block(lockType);							// Echte Lock einbauen
            connection = dataSource.getConnection();																	// Connection holen
            connection.setAutoCommit(false);																					// autocommit abschalten
            Login login = LoginDataCommunication.getLogin(connection,param.getSessionString(),param.getIPAddress());		// Login überprüfen
            // Same five rights as the list call; the commit ends the login lookup's transaction
            // before the queries below.
            if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) 	// Recht?
            {																																	// Ja
                connection.commit();
            }
            else 
            {
                if ( login.isSessionTimeOut() ) 
                {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                }
                else 
                {
                    ok = false;
                    errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Wiedervorlagen lesen zu dürfen!");
                }
            }          
            if(ok) 
            {
            	lWiederVorlagen = WiedervorlagenDataCommunication.getWiedervorlagen(connection, param);
            	if(lWiederVorlagen!=null)	
            	{
            		// Each record's ISNr is looked up on its own, and nothing is deduplicated. For
            		// example, records with ISNr a, b, a, where a's hit holds 2 summaries and b's
            		// hit is null, give an array of 4: a's pair twice.
            		for (int i = 0; i < lWiederVorlagen.getWiedervorlagen().length; i++) 
            		{
            			String lsISNr = lWiederVorlagen.getWiedervorlagen()[i].getISNr();
            			SuchTreffer lST = WiedervorlagenDataCommunication.getSuchTreffer(connection,lsISNr);
                        // A null hit, or one without summaries, adds nothing and does not fail the
                        // call.
                        if(lST != null && lST.getAktenUebersicht() != null)
                        {
                        	for (int j = 0; j < lST.getAktenUebersicht().length; j++) 
                        	{
        						vecAktenUebersichten.add(lST.getAktenUebersicht()[j]);
        					}
                        }			
					}
            		// A fresh SuchTreffer on which only the merged summary array is set; nothing
            		// else from the per-ISNr hits is copied.
            		ret = new SuchTreffer();
            		// The typed empty array makes toArray return an AkteUebersicht[] sized to the
            		// vector.
            		ret.setAktenUebersicht(vecAktenUebersichten.toArray(new AkteUebersicht[] {}));
            	}
            }
        }
	    catch (Exception e) 
	    {
	        ok = false; 
	        errormessage = e;
	        DbUtils.rollbackQuietly(connection); // Wegen Fehler Transaktion rückgängig machen
	        DbUtils.closeQuietly(connection);
	        connection = null;
	        LOGGER.error("SQL-ERROR in getAktenuebersicht: " + e.getMessage(), e);
	    }
	    finally {
	        if (connection != null) 
	        {
	            // As in getWiedervorlagen, a commit failure after these reads is ignored.
	            try 
	            {
	                connection.commit();
	            }
	            catch (Exception fe) 
	            { 
	            	// uninteressant
	            }
	            DbUtils.closeQuietly(connection);
	        }
	        connection = null;
	        LockHandler.getInstance().deblock(lockType);
	    }
	    if (!ok) 
	    {
	        RemoteException reb = new RemoteException( errormessage.getMessage() , errormessage);
	        throw reb;
	    }            
    }
    return ret;
}

// Creates a record under the write lock and returns the long that the data layer's
// createWiedervorlagen yields.
@Override
public long createWiedervorlage(Wiedervorlage paramData) throws RemoteException {
    boolean 					ok; 
    Exception 					errormessage; 
    int 						lockType;
    Connection 					connection;
    long 							ret;
  
    ok 				= true;	// Für Fehlerabfrage
    errormessage 	= null;	// Meldungstext für Fehlermeldung
    lockType 		= LockHandler.WRITE_LOCK;
    // Long.MIN_VALUE is only a start value: every path either overwrites it with the data layer's
    // result or throws.
    ret 				= Long.MIN_VALUE;
    connection		= null;

    {
        if (paramData == null ) {
            ok = false;
            errormessage = new Exception("Parameter in createWiedervorlage leer!");
        }          
        if (ok) { 
            try {																																							
                LockHandler.getInstance().block(lockType);							// Echte Lock einbauen
                connection = dataSource.getConnection();																	// Connection holen
                connection.setAutoCommit(false);																					// autocommit abschalten
                Login login = LoginDataCommunication.getLogin(connection,paramData.getSessionString(),paramData.getIPAddress());		// Login überprüfen
                // The commit ends the login lookup's transaction, so the insert is committed or
                // rolled back on its own.
                if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) 	// Recht?
                	{																																	// Ja
                    connection.commit();
                	}
                else {
                    if ( login.isSessionTimeOut() ) {
                        ok = false;
                        errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    }
                    else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Wiedervorlagen erstellen zu dürfen!");
                    }
                }          
                if( ok ) {
                	ret = WiedervorlagenDataCommunication.createWiedervorlagen(connection, paramData);
                }
            }
		    catch (Exception e) {
		        ok = false; 
		        errormessage = e;
		        DbUtils.rollbackQuietly(connection); // Wegen Fehler Transaktion rückgängig machen
		        DbUtils.closeQuietly(connection);
		        connection = null;
		        LOGGER.error("SQL-ERROR in createWiedervorlage: " + e.getMessage(), e);
		    }
		    finally {
		        if (connection != null) {
		            try {
		                // Unlike the read calls, a failed commit here fails the call. It becomes
		                // the error when nothing failed earlier, and the connection is rolled
		                // back.
		                connection.commit();
		            }
		            catch (Exception fe) {
		                if (ok) {
		                    ok = false;
		                    errormessage = fe;
		                }
		                DbUtils.rollbackQuietly(connection);
		                LOGGER.error("SQL-ERROR in createWiedervorlage: " + fe.getMessage(), fe);
		            }
		            DbUtils.closeQuietly(connection);
		        }
		        connection = null;
		        LockHandler.getInstance().deblock(lockType);
		    }
		    if (!ok) {
		        RemoteException reb = new RemoteException( errormessage.getMessage() , errormessage);
		        throw reb;
		    }            
        }
    }

    return ret;
}

// Deletes under the write lock whatever paramID is handed to the data layer as; paramID also
// carries the session string and IP.
@Override
public Boolean deleteWiedervorlagen(Wiedervorlage paramID) throws RemoteException {
    boolean 					ok; 
    Exception 					errormessage; 
    int 						lockType;
    Connection 					connection;
    boolean 					ret;
  
    ok 				= true;	// Für Fehlerabfrage
    errormessage 	= null;	// Meldungstext für Fehlermeldung
    lockType 		= LockHandler.WRITE_LOCK;
    ret 			= false;
    connection		= null;

    {
        if (paramID == null ) {
            ok = false;
            errormessage = new Exception("Parameter in deleteWiedervorlagen leer!");
        }          
        if (ok) { 
            try {																																							
                LockHandler.getInstance().block(lockType);							// Echte Lock einbauen
                connection = dataSource.getConnection();																	// Connection holen
                connection.setAutoCommit(false);																					// autocommit abschalten
                Login login = LoginDataCommunication.getLogin(connection,paramID.getSessionString(),paramID.getIPAddress());		// Login überprüfen
                if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) 	// Recht?
                	{																																	// Ja
                    connection.commit();
                	}
                else {
                    if ( login.isSessionTimeOut() ) {
                        ok = false;
                        errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                    }
                    else {
                        ok = false;
                        errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um Wiedervorlagen löschen zu dürfen!");
                    }
                }          
                if( ok ) {
                	ret = WiedervorlagenDataCommunication.deleteWiedervorlagen(connection, paramID);
                }
            }
		    catch (Exception e) {
		        ok = false; 
		        errormessage = e;
		        DbUtils.rollbackQuietly(connection); // Wegen Fehler Transaktion rückgängig machen
		        DbUtils.closeQuietly(connection);
		        connection = null;
		        LOGGER.error("SQL-ERROR in deleteWiedervorlagen: " + e.getMessage(), e);
		    }
		    finally {
		        if (connection != null) {
		            try {
		                connection.commit();
		            }
		            catch (Exception fe) {
		                // The commit error is reported only when no earlier failure is already
		                // recorded.
		                if (ok) {
		                    ok = false;
		                    errormessage = fe;
		                }
		                DbUtils.rollbackQuietly(connection);
		                LOGGER.error("SQL-ERROR in deleteWiedervorlagen: " + fe.getMessage(), fe);
		            }
		            DbUtils.closeQuietly(connection);
		        }
		        connection = null;
		        // The lock is released only after the connection has been closed.
		        LockHandler.getInstance().deblock(lockType);
		    }
		    if (!ok) {
		        RemoteException reb = new RemoteException( errormessage.getMessage() , errormessage);
		        throw reb;
		    }            
        }
    }
    // ret is either the data layer's result or the method has already thrown, so the boxed value
    // never falls back to the default false.
    return Boolean.valueOf(ret);
}

}
