/*
 * Serves EreignisStamm master records to web-service clients, optionally with their BuchungsStamm
 * entries attached. Each service method runs one fixed sequence. It rejects a null parameter,
 * takes a read or write lock from the shared LockHandler instance and opens a non-auto-commit
 * connection from the injected data source. It then loads the caller's Login from the session
 * string and IP address carried in the parameter, checks its rights, and delegates to
 * EreignisStammDataCommunication or BuchungsStammDataCommunication on that same connection. A
 * finally block commits and closes any connection still open and releases the lock type it took.
 * Validation, rights and exception failures are gathered in ok and errormessage and surface as one
 * RemoteException at the end.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.communication.BuchungsStammDataCommunication;
import com.calvalia.server.aia.communication.EreignisStammDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.data.BuchungsStamm;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.EreignisStamm;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.StringParameter;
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
 * Deployed as a stateless session bean that is also published as a SOAP endpoint for
 * EreignisStammServiceBeanSEI; its only fields are the logger and the injected data source, and
 * every call passes through the two listed interceptors before the method body runs.
 */
@WebService(targetNamespace = "http://aia.inkaservice.example/inkaserver/ws", portName = "EreignisStammEndpointPort", serviceName = "EreignisStammWebService", endpointInterface = "de.melvivan.aia.inkaserver.ejb.EreignisStammServiceBeanSEI")
@Stateless
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
public class EreignisStammServiceBean extends BaseStatelessEJB implements EreignisStammServiceBeanSEI {
   private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
   // Container-injected pool bound under jdbc/inka; each method takes its own connection from it
   // and hands that connection to every helper call, so the login check and the data work share
   // one session.
   @Resource(name = "jdbc/inka")
   private DataSource dataSource;

    // The EJB container creates instances through this public no-argument constructor; nothing is
    // set up here because the data source is injected after construction.
    public EreignisStammServiceBean() {
    }

    // Returns one EreignisStamm by id to callers holding any of the five read rights; every
    // failure reaches the client as a RemoteException carrying the collected message.
    public EreignisStamm getEreignisStamm(IdParameter paramID) throws RemoteException {
       boolean ok = true;
       String errormessage = null;
       // Read methods take READ_LOCK and writes take WRITE_LOCK; the same local value is later
       // handed to deblock, so the release matches the lock that was taken.
       int lockType = LockHandler.READ_LOCK;
       EreignisStamm ret = null;
       
       Connection connection = null;
       // A null parameter is refused before any lock or connection is taken, so this path needs no
       // cleanup and goes straight to the exception at the end.
       if (paramID == null) {
          ok = false;
          errormessage = "Parameter in getEreignisStamm leer!";
       }
       
       if (ok) {
          try {
             // The lock is taken before the connection is opened and released only in finally, so
             // the login check and the read both run while it is held.
             LockHandler.getInstance().block(lockType);
             connection = this.dataSource.getConnection();
             // With auto-commit off, the login lookup and the data access end only through the
             // explicit commit and rollback calls below.
             connection.setAutoCommit(false);
             
             // The session string and IP address travel inside the request parameter itself; the
             // Login built from them decides whether the call may go on.
             Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
             // Any one of the codes B, K, R, Z or A allows reading; the write methods further down
             // accept only A.
             if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                // Committing straight after a passed check ends the login transaction, so the data
                // read starts in a fresh one.
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + " lesen zu dürfen!";
             }
          
             if (ok) {
                // The checks above only set ok and do not leave the try, so this guard is what
                // keeps a refused caller away from the data.
                ret = EreignisStammDataCommunication.getEreignisStamm(connection, paramID. getID());
             }
          } catch (Exception ex) {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             // Rolling back, closing and then nulling the variable makes the finally block skip
             // its commit, so a call that threw never commits.
             connection = null;
             LOGGER.error("SQL-ERROR in  getEreignisStamm: " + ex.getMessage(), ex);
          } finally {
             // Reached both on success and on refused rights; in each case the connection is still
             // open and is committed and closed here.
             if (connection != null) {
                try {
                   // In the read methods a failure of this last commit is swallowed, and the
                   // result already loaded is still returned.
                   connection.commit();
                } catch (Exception ex) {
                   ;
                }
                
                DbUtils.closeQuietly(connection);
             }
             
             connection = null;
             // Runs on every path out of the try, exceptions included, so the lock is released
             // once per call.
             LockHandler.getInstance().deblock(lockType);
          }
       }
       
       // All failure kinds end here as one RemoteException; on success ret is whatever the data
       // layer returned for the id.
       if (!ok) {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
       } else {
          return ret;
       }
    }

    // Inserts a new EreignisStamm and returns the long produced by
    // EreignisStammDataCommunication.createEreignisStamm; only right A may write, and the work
    // runs under WRITE_LOCK.
    public long createEreignisStamm(EreignisStamm paramData) throws RemoteException {
        boolean ok = true;
        String errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        // Long.MIN_VALUE never reaches the caller: the call either assigns the created value or
        // ends with ok false and throws.
        long ret = Long.MIN_VALUE;
        Connection connection = null;
        if(paramData == null)
        {
          ok = false;
          errormessage = "Parameter in createEreignisStamm leer!";
        }
        if(ok == true)
        {
           try
           {
             LockHandler.getInstance().block(lockType);
             connection = dataSource.getConnection();
             connection.setAutoCommit(false);
          
             Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());
             // Writing needs right A; the read codes accepted by the getters are not enough here.
             if (LoginDataCommunication.hasRight(login, 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + " erstellen zu dürfen!";
             }
          
             if(ok == true)
             {
                 // The insert runs on the same connection after the login commit and becomes
                 // durable only through the commit in finally.
                 ret = EreignisStammDataCommunication.createEreignisStamm(connection, paramData);
             }
           }
          catch(Exception ex)
          {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in createEreignisStamm: " + ex.getMessage(), ex);
          }
          finally
          {
             if(connection != null)
             {
                try
                {
                   connection.commit();
                }
                catch(Exception ex)
                {
                   // Unlike the read methods, a failing final commit turns the call into an error
                   // and rolls back the write; an earlier message is kept, so the client sees the
                   // first error.
                   if(ok == true)
                   {
                      ok = false;
                      errormessage = ex.getMessage();
                   }
                   DbUtils.rollbackQuietly(connection);
                   LOGGER.error("SQL-ERROR in createEreignisStamm: " + ex.getMessage(), ex);
                }
                DbUtils.closeQuietly(connection);
             }
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
            
        }
        if(ok == false)
        {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
        }
        // Reached only when ok is still true after the final commit.
        return ret;
    }

    // Deletes the EreignisStamm with the given id and returns the data layer's boolean, autoboxed
    // to Boolean; rights, lock and commit handling match createEreignisStamm.
    public Boolean deleteEreignisStamm(IdParameter paramID) throws RemoteException {
        boolean ok = true;
        String errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean ret = false;
        Connection connection = null;
        if(paramID == null)
        {
          ok = false;
          errormessage = "Parameter in deleteEreignisStamm leer!";
        }
        if(ok == true)
        {
           try
           {
             LockHandler.getInstance().block(lockType);
             connection = dataSource.getConnection();
             connection.setAutoCommit(false);
          
             Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
             if (LoginDataCommunication.hasRight(login, 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + " löschen zu dürfen!";
             }
          
             if(ok == true)
             {
                 // The boolean is passed through unchanged; a false result is not turned into an
                 // error here.
                 ret = EreignisStammDataCommunication.deleteEreignisStamm(connection, paramID.getID());
             }
           }
          catch(Exception ex)
          {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in deleteEreignisStamm: " + ex.getMessage(), ex);
          }
          finally
          {
             if(connection != null)
             {
                try
                {
                   connection.commit();
                }
                catch(Exception ex)
                {
                   // As in createEreignisStamm, an error recorded earlier keeps its message over
                   // this commit failure.
                   if(ok == true)
                   {
                      ok = false;
                      errormessage = ex.getMessage();
                   }
                   DbUtils.rollbackQuietly(connection);
                   LOGGER.error("SQL-ERROR in deleteEreignisStamm: " + ex.getMessage(), ex);
                }
                DbUtils.closeQuietly(connection);
             }
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
            
        }
        if(ok == false)
        {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
        }
        return ret;
    }

    // Updates the stored EreignisStamm from paramData through updateEreignisStamm and returns its
    // boolean; rights, lock and commit handling match createEreignisStamm.
    public Boolean updateEreignisStamm(EreignisStamm paramData) throws RemoteException {
        boolean ok = true;
        String errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean ret = false;
        Connection connection = null;
        if(paramData == null)
        {
          ok = false;
          errormessage = "Parameter in updateEreignisStamm leer!";
        }
        if(ok == true)
        {
           try
           {
             LockHandler.getInstance().block(lockType);
             connection = dataSource.getConnection();
             connection.setAutoCommit(false);
          
             Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());
             if (LoginDataCommunication.hasRight(login, 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + " ändern zu dürfen!";
             }
          
             if(ok == true)
             {
                 // paramData carries both the session data used for the login lookup above and the
                 // values handed to the update.
                 ret = EreignisStammDataCommunication.updateEreignisStamm(connection, paramData);
             }
           }
          catch(Exception ex)
          {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in updateEreignisStamm: " + ex.getMessage(), ex);
          }
          finally
          {
             if(connection != null)
             {
                try
                {
                   connection.commit();
                }
                catch(Exception ex)
                {
                   if(ok == true)
                   {
                      ok = false;
                      errormessage = ex.getMessage();
                   }
                   DbUtils.rollbackQuietly(connection);
                   LOGGER.error("SQL-ERROR in updateEreignisStamm: " + ex.getMessage(), ex);
                }
                DbUtils.closeQuietly(connection);
             }
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
            
        }
        if(ok == false)
        {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
        }
        return ret;
    }

    // Same flow as updateEreignisStamm, but delegates to updateEreignisStammSelective; which
    // fields that variant writes is decided in the data layer, not here.
    public Boolean updateEreignisStammSelective(EreignisStamm paramData) throws RemoteException {
        boolean ok = true;
        String errormessage = null;
        int lockType = LockHandler.WRITE_LOCK;
        boolean ret = false;
        Connection connection = null;
        if(paramData == null)
        {
          ok = false;
          errormessage = "Parameter in updateEreignisStammSelective leer!";
        }
        if(ok == true)
        {
           try
           {
             LockHandler.getInstance().block(lockType);
             connection = dataSource.getConnection();
             connection.setAutoCommit(false);
          
             Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());
             if (LoginDataCommunication.hasRight(login, 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + " ändern zu dürfen!";
             }
          
             if(ok == true)
             {
                 ret = EreignisStammDataCommunication.updateEreignisStammSelective(connection, paramData);
             }
           }
          catch(Exception ex)
          {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in updateEreignisStammSelective: " + ex.getMessage(), ex);
          }
          finally
          {
             if(connection != null)
             {
                try
                {
                   connection.commit();
                }
                catch(Exception ex)
                {
                   if(ok == true)
                   {
                      ok = false;
                      errormessage = ex.getMessage();
                   }
                   DbUtils.rollbackQuietly(connection);
                   LOGGER.error("SQL-ERROR in updateEreignisStammSelective: " + ex.getMessage(), ex);
                }
                DbUtils.closeQuietly(connection);
             }
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
            
        }
        if(ok == false)
        {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
        }
        return ret;
    }

    // Loads one EreignisStamm by id as getEreignisStamm does and, when found, attaches the
    // BuchungsStamm entries returned for that id; both queries share one connection and one read
    // lock.
    public EreignisStamm getEreignisStammWithBuchungsStammArray(IdParameter paramID) throws RemoteException {
       boolean ok = true;
       String errormessage = null;
       int lockType = LockHandler.READ_LOCK;
       EreignisStamm ret = null;
       
       Connection connection = null;
       if (paramID == null) {
          ok = false;
          errormessage = "Parameter in getEreignisStammWithBuchungsStammArray leer!";
       }
       
       if (ok) {
          try {
             LockHandler.getInstance().block(lockType);
             connection = this.dataSource.getConnection();
             connection.setAutoCommit(false);
             
             Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
             if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + " lesen zu dürfen!";
             }
          
             if (ok) {
                ret = EreignisStammDataCommunication.getEreignisStamm(connection, paramID. getID());
                // No BuchungsStamm search runs for an unknown id, so a missing record stays a null
                // result rather than an error.
                if (ret != null) {
                   // A new BuchungsStamm serves as the search template, with only EreignisStammID
                   // set on it here before findBuchungsStamm is called.
                   BuchungsStamm suchParamBuchung = new BuchungsStamm();
                   suchParamBuchung.setEreignisStammID(paramID.getID());
                   ret.setBuchungsStammObjekte(BuchungsStammDataCommunication.findBuchungsStamm(connection, suchParamBuchung));
                }
             }
          } catch (Exception ex) {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in getEreignisStammWithBuchungsStammArray: " + ex.getMessage(), ex);
          } finally {
             if (connection != null) {
                try {
                   connection.commit();
                } catch (Exception ex) {
                   ;
                }
                
                DbUtils.closeQuietly(connection);
             }
             
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
       }
       
       if (!ok) {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
       } else {
          return ret;
       }
    }

    // Looks up an EreignisStamm by name, putting the string from param into a search template for
    // findEreignisStamm, and returns the first element of the result or null when the array is
    // empty.
    public EreignisStamm getEreignisStammForName(StringParameter param) throws RemoteException {
       boolean ok = true;
       String errormessage = null;
       int lockType = LockHandler.READ_LOCK;
       EreignisStamm ret = null;
       
       Connection connection = null;
       if (param == null) {
          ok = false;
          errormessage = "Parameter in getEreignisStammForName leer!";
       }
       
       // The && stops when param is null, so getValue is never called on null; a null value gets
       // the same message as a null parameter.
       if (ok && param.getValue() == null) {
          ok = false;
          errormessage = "Parameter in getEreignisStammForName leer!";
       }
       
       if (ok) {
          try {
             LockHandler.getInstance().block(lockType);
             connection = this.dataSource.getConnection();
             connection.setAutoCommit(false);
             
             Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
             if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + " lesen zu dürfen!";
             }
          
             EreignisStamm[] retArr = null;
             if (ok) {
                EreignisStamm suchParam = new EreignisStamm();
                suchParam.setName(param.getValue());
                retArr = EreignisStammDataCommunication.findEreignisStamm(connection, suchParam);
                // When several records match, only element 0 is kept, in whatever order
                // findEreignisStamm returns them; a null array would throw here and become a
                // RemoteException.
                if (retArr.length > 0) {
                   ret = retArr[0];
                }
             }
          } catch (Exception ex) {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in getEreignisStammForName: " + ex.getMessage(), ex);
          } finally {
             if (connection != null) {
                try {
                   connection.commit();
                } catch (Exception ex) {
                   ;
                }
                
                DbUtils.closeQuietly(connection);
             }
             
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
       }
       
       if (!ok) {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
       } else {
          return ret;
       }
    }

    // Combines the name lookup of getEreignisStammForName with the BuchungsStamm attachment of
    // getEreignisStammWithBuchungsStammArray.
    public EreignisStamm getEreignisStammForNameWithBuchungsStammArray(StringParameter param) throws RemoteException {
       boolean ok = true;
       String errormessage = null;
       int lockType = LockHandler.READ_LOCK;
       EreignisStamm ret = null;
       
       Connection connection = null;
       if (param == null) {
          ok = false;
          errormessage = "Parameter in getEreignisStammForNameWithBuchungsStammArray leer!";
       }
       
       if (ok && param.getValue() == null) {
          ok = false;
          errormessage = "Parameter in getEreignisStammForNameWithBuchungsStammArray leer!";
       }
       
       if (ok) {
          try {
             LockHandler.getInstance().block(lockType);
             connection = this.dataSource.getConnection();
             connection.setAutoCommit(false);
             
             Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
             if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + " lesen zu dürfen!";
             }
          
             EreignisStamm[] retArr = null;
             if (ok) {
                EreignisStamm suchParam = new EreignisStamm();
                suchParam.setName(param.getValue());
                retArr = EreignisStammDataCommunication.findEreignisStamm(connection, suchParam);
                if (retArr.length > 0) {
                   ret = retArr[0];
                   // A null first element gets no BuchungsStamm search and is returned as null.
                   if (ret != null) {
                      BuchungsStamm suchParamBuchung = new BuchungsStamm();
                      // The id is taken from the record found, since the request carried only a
                      // name.
                      suchParamBuchung.setEreignisStammID(ret.getID());
                      ret.setBuchungsStammObjekte(BuchungsStammDataCommunication.findBuchungsStamm(connection, suchParamBuchung));
                   }
                }
             }
          } catch (Exception ex) {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in getEreignisStammForNameWithBuchungsStammArray: " + ex.getMessage(), ex);
          } finally {
             if (connection != null) {
                try {
                   connection.commit();
                } catch (Exception ex) {
                   ;
                }
                
                DbUtils.closeQuietly(connection);
             }
             
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
       }
       
       if (!ok) {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
       } else {
          return ret;
       }
    }

    // Returns every EreignisStamm that findEreignisStamm yields for an empty template, under the
    // same read rights as the single-record getters.
    public EreignisStamm[] getEreignisStammAll(EmptyParameter param) throws RemoteException {
       boolean ok = true;
       String errormessage = null;
       int lockType = LockHandler.READ_LOCK;
       EreignisStamm[] ret = null;
       
       Connection connection = null;
       if (param == null) {
          ok = false;
          errormessage = "Parameter in getEreignisStammAll leer!";
       }
       
       if (ok) {
          try {
             LockHandler.getInstance().block(lockType);
             connection = this.dataSource.getConnection();
             connection.setAutoCommit(false);
             
             Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
             if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + "-Objekte lesen zu dürfen!";
             }
          
             if (ok) {
                // The new EreignisStamm has nothing set on it by this code, so no name or id
                // narrows the search here.
                ret = EreignisStammDataCommunication.findEreignisStamm(connection, new EreignisStamm());
             }
          } catch (Exception ex) {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in getEreignisStammAll: " + ex.getMessage(), ex);
          } finally {
             if (connection != null) {
                try {
                   connection.commit();
                } catch (Exception ex) {
                   ;
                }
                
                DbUtils.closeQuietly(connection);
             }
             
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
       }
       
       if (!ok) {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
       } else {
          return ret;
       }
    }

    // Works like getEreignisStammAll, then fills in the BuchungsStamm entries of each record
    // returned.
    public EreignisStamm[] getEreignisStammAllWithBuchungsStammArray(EmptyParameter param) throws RemoteException {
       boolean ok = true;
       String errormessage = null;
       int lockType = LockHandler.READ_LOCK;
       EreignisStamm[] ret = null;
       
       Connection connection = null;
       if (param == null) {
          ok = false;
          errormessage = "Parameter in getEreignisStammAllWithBuchungsStammArray leer!";
       }
       
       if (ok) {
          try {
             LockHandler.getInstance().block(lockType);
             connection = this.dataSource.getConnection();
             connection.setAutoCommit(false);
             
             Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
             if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A')) {
                connection.commit();
             } else if (login.isSessionTimeOut()) {
                ok = false;
                errormessage = "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.";
             } else {
                ok = false;
                errormessage = "Sie haben nicht die entsprechenden Rechte, um " + "EreignisStamm" + "-Objekte lesen zu dürfen!";
             }
          
             if (ok) {
                ret = EreignisStammDataCommunication.findEreignisStamm(connection, new EreignisStamm());
             
                // One findBuchungsStamm search runs per record on the same connection and under
                // the same lock, so 20 non-null records mean 1 + 20 searches; an exception in any
                // of them fails the whole call and drops the partial result.
                for (int i = 0; i < ret.length; ++i) {
                   // Null elements stay in the array without attached entries.
                   if (ret[i] != null) {
                      BuchungsStamm suchParamBuchung = new BuchungsStamm();
                      suchParamBuchung.setEreignisStammID(ret[i].getID());
                      ret[i].setBuchungsStammObjekte(BuchungsStammDataCommunication.findBuchungsStamm(connection, suchParamBuchung));
                   }
                }
             }
          } catch (Exception ex) {
             ok = false;
             errormessage = ex.getMessage();
             DbUtils.rollbackQuietly(connection);
             DbUtils.closeQuietly(connection);
             connection = null;
             LOGGER.error("SQL-ERROR in getEreignisStammAllWithBuchungsStammArray: " + ex.getMessage(), ex);
          } finally {
             if (connection != null) {
                try {
                   // As in the other read methods, a failing commit here is ignored and the filled
                   // array is still returned.
                   connection.commit();
                } catch (Exception ex) {
                   ;
                }
                
                DbUtils.closeQuietly(connection);
             }
             
             connection = null;
             LockHandler.getInstance().deblock(lockType);
          }
       }
       
       if (!ok) {
          RemoteException reb = new RemoteException(errormessage);
          throw reb;
       } else {
          // On success ret is never null, because a null array from findEreignisStamm would
          // already have thrown at ret.length in the loop; an empty array is returned as is.
          return ret;
       }
    }
}
