/*
 * Serves four SOAP operations on RoteFahnen and Akten statuses, and each method follows the same
 * pattern. It checks the input container, takes a read or write lock from the shared LockHandler,
 * and opens a connection from the injected data source with auto-commit off. It then resolves the
 * caller's Login from session string and IP address, checks rights, and passes the chosen target
 * ID and type to StatusDatenContainerDataCommunication. The read methods return a container or
 * null, and the write methods turn the data layer's long result into a Boolean. Problems are held
 * in an ok flag plus one exception and thrown as a RemoteException only after the finally block
 * has committed or closed the connection and released the lock.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customcommunication.StatusDatenContainerDataCommunication;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.customdata.StatusDatenContainer;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.system.helper.DbUtils;
import com.calvalia.server.aia.system.helper.Konstanten;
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
 * Implementierung für DAD-StatusDaten-Funktionen
 */
@Stateless
@WebService(
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws",
        serviceName = "StatusDatenWebService", 
        portName = "StatusDatenEndpointPort",
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.StatusDatenServiceBeanSEI"
)
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
public class StatusDatenServiceBean extends BaseStatelessEJB implements StatusDatenServiceBeanSEI{

    // Logger for this class, found via MethodHandles.lookup() so the logging category follows the
    // class without naming it.
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    
    // Container-injected pool named jdbc/inka; each operation borrows its own connection and
    // closes it before returning, so no connection is shared between calls.
    @Resource(name="jdbc/inka") private DataSource dataSource;
    
    
	
    
    /**
     * Gibt die Roten Fahnen zurück
     * @param es Identifikationsdaten von Akte/Schuldner/Gläubiger
     * @return Container mit einem StatusDaten-Objekt, dessen Bemerkung die Bemerkungen aller Roten Fahnen zusammenfasst, oder null
     * @throws java.rmi.RemoteException
     */
    public StatusDatenContainer getRoteFahnen(StatusDatenContainer es) throws RemoteException{
        // ok and errormessage change together; the guarded checks below leave errormessage alone
        // once ok is false, so a rights error is not replaced by the missing-ID message, though a
        // caught exception does replace it.
        boolean ok=true;
        Exception errormessage=null;
        int lockType=LockHandler.READ_LOCK;
        // A null container skips the whole database block, so no lock is taken and the method goes
        // straight to the RemoteException at the end.
        if(es==null){
            ok=false;
            errormessage=new Exception("Parameter in getRoteFahnen null!");
        }
        
        // Stays null unless the data layer returns at least one row, so null here means no
        // matching entries rather than an error.
        StatusDatenContainer ret=null;
        
        Connection connection=null;
        if(ok){
            try{
                // The lock is taken inside the try and released in the finally, so every path that
                // reaches this call hands the lock back.
                LockHandler.getInstance().block(lockType);
                connection=dataSource.getConnection();
                // With auto-commit off, the catch can roll back work on this connection and the
                // finally does the closing commit.
                connection.setAutoCommit(false); 
                
                // The session is resolved on the same connection; the Login supplies both the
                // rights check and the Mitarbeiter ID passed to the data layer.
                Login login = LoginDataCommunication.getLogin(
                        connection, 
                        es.getSessionString(), 
                        es.getIPAddress() );
                
                // The read methods pass these six letters, and the write methods pass the same
                // letters without 'G'; on success the commit ends the work done by the login
                // lookup before the query.
                if( LoginDataCommunication.hasRight(
                        login, 
                        'B',
                        'K',
                        'R',
                        'Z',
                        'G',
                        'A')
                )
                    connection.commit(); 
                else if (login.isSessionTimeOut()) {
                    // The timeout is tested only after the rights test fails, so an expired
                    // session gets its own message instead of the generic rights error.
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                }
                else{
                    ok=false;
                    errormessage=new SecurityException("Sie haben nicht die entsprechenden Rechte, um RoteFahnen lesen zu dürfen!");
                }
               
                // Read even when the rights check failed; ok is then false, so the value is never
                // passed on.
                long mitarbeiterID=login.getMitarbeiterID();
                
                StatusDaten[] retArr=null;
                // MIN_VALUE sentinels mark that no target was chosen; the zielTyp>=0 test below
                // relies on zielTyp staying negative in that case.
                int zielTyp=Integer.MIN_VALUE;
                long zielID=Long.MIN_VALUE;
                // IDs are tried in the fixed order Akte, Glaeubiger, Schuldner, and the first
                // positive one wins: AkteID 0, GlaeubigerID 5, SchuldnerID 7 gives zielID 5 with
                // the Glaeubiger type, and the Schuldner ID is ignored.
                if(es.getAkteID()>0){
                    zielID=es.getAkteID();
                    zielTyp=Konstanten.giK_RoteFahne_Akte;
                }else if(es.getGlaeubigerID()>0){
                    zielID=es.getGlaeubigerID();
                    zielTyp=Konstanten.giK_RoteFahne_Glaeubiger;
                }else if(es.getSchuldnerID()>0){
                    zielID=es.getSchuldnerID();
                    zielTyp=Konstanten.giK_RoteFahne_Schuldner;
                }else{//keine ID angegeben
                    // Guarded so that an earlier rights or timeout error is not overwritten by
                    // this message.
                    if(ok){
                        ok=false;
                        errormessage=new Exception("getRoteFahnen: Es wurde kein Suchkriterium angegeben (" + es.getAkteID() + ", " + es.getGlaeubigerID() + ", " + es.getSchuldnerID() + ")");
                    }
                }
                
                // The data layer is queried only when no error is recorded and a target was
                // chosen.
                if(ok && zielTyp>=0){
                    retArr=StatusDatenContainerDataCommunication.getRoteFahneArray(connection, zielID, zielTyp, mitarbeiterID);
                    // No rows leaves ret null, which is returned as is instead of an empty
                    // container.
                    if(retArr!=null && retArr.length>0){ 
                        ret=new StatusDatenContainer();
                        ret.setAkteID(es.getAkteID());
                        ret.setGlaeubigerID(es.getGlaeubigerID());
                        ret.setSchuldnerID(es.getSchuldnerID());
                        ret.setIPAddress(es.getIPAddress());
                        ret.setSessionString(es.getSessionString());
                        // All rows are folded into one StatusDaten: ID, type, date and
                        // Sachbearbeiter come from the first row only, while the remarks of all
                        // rows are joined.
                        StatusDaten[] help_daten= new StatusDaten[1]; 
                        help_daten[0]=new StatusDaten();
                        help_daten[0].setID(retArr[0].getID()); 
                        help_daten[0].setTyp(retArr[0].getTyp()); 
                        help_daten[0].setDatum(retArr[0].getDatum()); 
                        help_daten[0].setSachbearbeiter(retArr[0].getSachbearbeiter());
                        // A null first remark starts as the empty string, so the loop below always
                        // has a non-null string to append to.
                        if(retArr[0].getBemerkung()!=null){
                            help_daten[0].setBemerkung(retArr[0].getBemerkung()); 
                        }else {
                            help_daten[0].setBemerkung("");
                        }
                        // Remarks are appended with no separator and null ones are skipped:
                        // remarks "A", null, "B" become "AB".
                        for(int i=1; i<retArr.length;i++){
                            if(retArr[i].getBemerkung()!=null){
                                help_daten[0].setBemerkung(help_daten[0].getBemerkung()+retArr[i].getBemerkung()); 
                            }
                        }
                        ret.setStatusDaten(help_daten);
                    }
                }
            } catch (Exception e) {
                // Any exception from the login lookup, SQL or the data layer is recorded, rolled
                // back and the connection closed; setting connection to null keeps the finally
                // from committing a closed connection.
                ok=false;
                errormessage=e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection=null;
                LOGGER.error("SQL-ERROR in getRoteFahnen: "+e.getMessage(), e);
            }
            finally{
                // Reached on success and on recorded non-exception errors; a failing commit is
                // ignored here, unlike in the two write methods.
                if(connection!=null){
                    try {
                        connection.commit();
                    } catch (Exception e) { }
                    DbUtils.closeQuietly(connection);    
                }
                connection=null;
                // Released on every path that entered the try, including an exception from
                // getConnection.
                LockHandler.getInstance().deblock(lockType);
            }
        }
        
        
        // errormessage is set whenever ok is false, so its message and the original exception as
        // cause both reach the caller.
        if(!ok){
            RemoteException reb=new RemoteException(errormessage.getMessage(),errormessage); 
            throw reb;
        }
        
        return ret;
      }
    
    
    
    /**
     * Verwaltet die Sätze der roten Fahnen/der Status
     * @param es Liste der Status
     * @return true falls erfolgreich
     * Anmerkung: Die ID der Akte bzw des Schuldners bzw Gläubigers kommt per es.Get...ID
     * @throws java.rmi.RemoteException
     */
    public Boolean setRoteFahnen(StatusDatenContainer es) throws RemoteException{
        boolean ok=true;
        Exception errormessage=null;
        // A write lock is requested here, while the two read methods use READ_LOCK.
        int lockType=LockHandler.WRITE_LOCK;
        if(es==null){
            ok=false;
            errormessage=new Exception("Parameter in setRoteFahnen null!");
        }

        // Long.MIN_VALUE stays if the update is skipped, which makes the final ret > 0 false.
        long ret=Long.MIN_VALUE;

        Connection connection=null;
        if(ok){
            try{
                LockHandler.getInstance().block(lockType);
                connection=dataSource.getConnection();
                connection.setAutoCommit(false); 
               
                Login login = LoginDataCommunication.getLogin(
                        connection, 
                        es.getSessionString(), 
                        es.getIPAddress() );
                
                // Same check as in the read methods but without 'G'.
                if( LoginDataCommunication.hasRight(
                        login, 
                        'B',
                        'K',
                        'R',
                        'Z',
                        'A')
                )
                    connection.commit(); 
                else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                }
                else{
                    ok=false;
                    errormessage=new SecurityException("Sie haben nicht die entsprechenden Rechte, um RoteFahnen setzen zu dürfen!");
                }
               
                long mitarbeiterID=login.getMitarbeiterID();
                int zielTyp=Integer.MIN_VALUE;
                long zielID=Long.MIN_VALUE;
                // Same target order as in getRoteFahnen, but no error is raised when no ID is
                // given: zielTyp stays MIN_VALUE, the update is skipped, and the method returns
                // false without an exception.
                if(es.getAkteID()>0){
                    zielID=es.getAkteID();
                    zielTyp=Konstanten.giK_RoteFahne_Akte;
                }else if(es.getGlaeubigerID()>0){
                    zielID=es.getGlaeubigerID();
                    zielTyp=Konstanten.giK_RoteFahne_Glaeubiger;
                }else if(es.getSchuldnerID()>0){
                    zielID=es.getSchuldnerID();
                    zielTyp=Konstanten.giK_RoteFahne_Schuldner;
                }
                
                if(ok && zielTyp>=0){
                    // The whole StatusDaten array from the request is passed through to the data
                    // layer as it is.
                    ret= StatusDatenContainerDataCommunication.updateRoteFahneArray(connection, es.getStatusDaten(), zielID, zielTyp, mitarbeiterID);
                }
            } catch (Exception e) {
                ok=false;
                errormessage=e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection=null;
                LOGGER.error("SQL-ERROR in setRoteFahnen: "+e.getMessage(), e);
            }
            finally{
                if(connection!=null){
                    try {
                        connection.commit();
                    } catch (Exception e) {
                        // A failed final commit becomes the reported error unless one is already
                        // recorded, and the transaction is rolled back before the connection is
                        // closed.
                        if(ok){
                            ok=false;
                            errormessage=e;
                        }
                        DbUtils.rollbackQuietly(connection);
                        LOGGER.error("SQL-ERROR in setRoteFahnen: "+e.getMessage(), e);
                    }
                    DbUtils.closeQuietly(connection);    
                }
                connection=null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if(!ok){
            RemoteException reb=new RemoteException(errormessage.getMessage(),errormessage);
            throw reb;
        }

        // Any positive value from the data layer is true; zero, a negative value or the untouched
        // MIN_VALUE is false.
        return ret > 0;
    }
    
    
    
    /**
     * Gibt eine Liste von Aktenstati zurück
     * @param es Identifikationsdaten von Akte/Schuldner/Gläubiger
     * @return Eine Liste von StatusDaten-Objekten
     * @throws java.rmi.RemoteException
     */
    public StatusDatenContainer getAktenStati(StatusDatenContainer es) throws RemoteException{
        boolean ok=true;
        Exception errormessage=null;
        int lockType=LockHandler.READ_LOCK;
        if(es==null){
            ok=false;
            errormessage=new Exception("Parameter in getAktenStati null!");
        }
        
        StatusDatenContainer ret=null;
        
        Connection connection=null;
        if(ok){
            try{
                LockHandler.getInstance().block(lockType);
                connection=dataSource.getConnection();
                connection.setAutoCommit(false); 
                
                Login login = LoginDataCommunication.getLogin(
                        connection, 
                        es.getSessionString(), 
                        es.getIPAddress() );
                
                if( LoginDataCommunication.hasRight(
                        login, 
                        'B',
                        'K',
                        'R',
                        'Z',
                        'G',
                        'A')
                )
                    connection.commit(); 
                else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                }
                else{
                    ok=false;
                    errormessage=new SecurityException("Sie haben nicht die entsprechenden Rechte, um AktenStati lesen zu dürfen!");
                }
               
                long mitarbeiterID=login.getMitarbeiterID();
                
                StatusDaten[] retArr=null;
                int zielTyp=Integer.MIN_VALUE;
                long zielID=Long.MIN_VALUE;
                // Only the Akte ID is accepted; a request carrying just a Glaeubiger or Schuldner
                // ID gets the missing-criterion error, whose message still lists all three values.
                if(es.getAkteID()>0){
                    zielID=es.getAkteID();
                    // The Akte constant from the RoteFahne group is also used as the target type
                    // for Akten statuses.
                    zielTyp=Konstanten.giK_RoteFahne_Akte;
                }else{//keine ID angegeben
                    if(ok){
                        ok=false;
                        errormessage=new Exception("getAkteStati: Es wurde kein Suchkriterium angegeben (" + es.getAkteID() + ", " + es.getGlaeubigerID() + ", " + es.getSchuldnerID() + ")");
                    }
                }
                
                if(ok && zielTyp>=0){
                    // Uses the same connection, target and Mitarbeiter ID as the RoteFahnen read,
                    // but a different data-layer query.
                    retArr=StatusDatenContainerDataCommunication.getAktenStatiArray(connection, zielID, zielTyp, mitarbeiterID);
                    if(retArr!=null && retArr.length>0){ 
                        ret=new StatusDatenContainer();
                        ret.setAkteID(es.getAkteID());
                        ret.setGlaeubigerID(es.getGlaeubigerID());
                        ret.setSchuldnerID(es.getSchuldnerID());
                        ret.setIPAddress(es.getIPAddress());
                        ret.setSessionString(es.getSessionString());
                        // Unlike getRoteFahnen, the rows are returned unmerged, in the order the
                        // data layer supplies them.
                        ret.setStatusDaten(retArr);
                    }
                }
            } catch (Exception e) {
                ok=false;
                errormessage=e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection=null;
                LOGGER.error("SQL-ERROR in getAktenStati: "+e.getMessage(), e);
            }
            finally{
                if(connection!=null){
                    try {
                        connection.commit();
                    } catch (Exception e) { }
                    DbUtils.closeQuietly(connection);    
                }
                connection=null;
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if(!ok){
            RemoteException reb=new RemoteException(errormessage.getMessage(),errormessage); 
            throw reb;
        }

        return ret;
    }

     
    
    /**
     * Setzt den Status einer Akte
     * @param es Neuer Satz
     * @return true falls erfolgreich
     * @throws java.rmi.RemoteException
     */
    public Boolean setAktenStatus(StatusDatenContainer es) throws RemoteException{
        boolean ok=true;
        Exception errormessage=null;
        int lockType=LockHandler.WRITE_LOCK;
        if(es==null){
            ok=false;
            errormessage=new Exception("Parameter in setAktenStatus null!");
        }

        long ret=Long.MIN_VALUE;

        Connection connection=null;
        
        if(ok){
            try{
                LockHandler.getInstance().block(lockType);

                   
                connection=dataSource.getConnection();
                connection.setAutoCommit(false); 
               
                Login login = LoginDataCommunication.getLogin(
                        connection, 
                        es.getSessionString(), 
                        es.getIPAddress() );
                
                if( LoginDataCommunication.hasRight(
                        login, 
                        'B',
                        'K',
                        'R',
                        'Z',
                        'A')
                )
                    connection.commit(); 
                else if (login.isSessionTimeOut()) {
                    ok = false;
                    errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
                }
                else{
                    ok=false;
                    errormessage=new SecurityException("Sie haben nicht die entsprechenden Rechte, um den AktenStatus setzen zu dürfen!");
                }
               
                long mitarbeiterID=login.getMitarbeiterID();
                int zielTyp=Integer.MIN_VALUE;
                long zielID=Long.MIN_VALUE;
                // Only an Akte can receive a status; other IDs on the container are not looked at.
                if(es.getAkteID()>0){
                    zielID=es.getAkteID();
                    zielTyp=Konstanten.giK_RoteFahne_Akte;
                }else{//keine ID angegeben
                    if(ok){
                        ok=false;
                        errormessage=new Exception("Es ist keine ID der Zielakte vorhanden!");
                    }
                }
                
                if(ok){
                      // The request must carry exactly one StatusDaten entry: null is rejected as
                      // incomplete, and an empty or multi-element array is rejected as irregular.
                      if(es.getStatusDaten()==null){
                          ok=false;
                          errormessage=new Exception("Es wurde kein vollständiger AktenStatus-Datensatz übergeben!");
                      } else if ( es.getStatusDaten().length!=1){
                          ok=false;
                          errormessage=new Exception("Es wurde ein irregulärer AktenStatus-Datensatz übergeben!");
                      }
                }
                
                // Writes the single element for the Akte target; ret keeps MIN_VALUE if any check
                // above failed.
                if(ok && zielTyp>=0) ret=  StatusDatenContainerDataCommunication.setAktenStatus(connection, es.getStatusDaten()[0], zielID, zielTyp, mitarbeiterID);
            } catch (Exception e) {
                ok=false;
                errormessage=e;
                DbUtils.rollbackQuietly(connection);
                DbUtils.closeQuietly(connection);
                connection=null;
                LOGGER.error("SQL-ERROR in setAktenStatus: "+e.getMessage(), e);
            }
            finally{
                if(connection!=null){
                    try {
                        // Commit failures are handled as in setRoteFahnen: recorded if no earlier
                        // error exists, then rolled back and logged.
                        connection.commit();
                    } catch (Exception e) {
                        if(ok){
                            ok=false;
                            errormessage=e;
                        }
                        DbUtils.rollbackQuietly(connection);
                        LOGGER.error("SQL-ERROR in setAktenStatus: "+e.getMessage(), e);
                    }
                    DbUtils.closeQuietly(connection);    
                }
                connection=null;
                
                LockHandler.getInstance().deblock(lockType);
            }
        }

        if(!ok){
            RemoteException reb=new RemoteException(errormessage.getMessage(),errormessage);
            throw reb;
        }

        // The Boolean is true only for a positive result from
        // StatusDatenContainerDataCommunication.setAktenStatus.
        return ret > 0;
    }

    
}
