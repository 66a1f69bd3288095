/*
 * Serves stored standard letters (Standardschreiben) as a stateless web service with nine
 * operations: read by id, by a directory/name string, as an array, as content bytes, list of
 * languages, plus create, full update, selective update and delete. Each operation runs the same
 * sequence. It takes a read or write lock from the shared LockHandler, opens a connection from the
 * injected DataSource with auto-commit off, and resolves the caller's Login from the session
 * string and IP address in the parameter. It then checks rights, delegates to
 * StandardschreibenDataCommunication, and finally commits, closes and releases the lock. Any
 * failure is kept in errormessage and rethrown once as a RemoteException carrying the original
 * exception as cause.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.communication.StandardschreibenDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.Standardschreiben;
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
 * The class-level interceptors wrap every business method below. endpointInterface binds the
 * published operations to StandardschreibenServiceBeanSEI, so a new operation must also be
 * declared there to be reachable as a web service call.
 */
@Stateless
@WebService(endpointInterface = "de.melvivan.aia.inkaserver.ejb.StandardschreibenServiceBeanSEI", portName = "StandardschreibenEndpointPort", serviceName = "StandardschreibenWebService",
    targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
@Interceptors({ SessionInfoInterceptor.class, LoggedInterceptor.class })
public class StandardschreibenServiceBean extends BaseStatelessEJB implements StandardschreibenServiceBeanSEI {
  private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  // Injected by the container under the resource name jdbc/inka; every method obtains its own
  // connection from it and closes it before returning, so no connection is kept between calls.
  @Resource(name = "jdbc/inka")
  private DataSource dataSource;

  // Returns the record for paramID.getID() as the data layer yields it. A null parameter skips the
  // lock and database and ends in a RemoteException.
  public Standardschreiben getStandardschreiben(IdParameter paramID) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    // Read methods use READ_LOCK and write methods WRITE_LOCK; deblock in finally releases it on
    // every path through the try, including a failed rights check or an exception.
    int lockType = LockHandler.READ_LOCK;
    Standardschreiben ret = null;
    Connection connection = null;
    {
      if ( paramID == null ) {
        ok = false;
        errormessage = new Exception("Parameter in getStandardschreiben leer!");
      } // if
      if ( ok ) {
        try {
          LockHandler.getInstance().block(lockType);
          connection = dataSource.getConnection();
          // With auto-commit off, the login lookup and the data call form two explicit
          // transactions: the commit in the rights branch ends the first, the commit in finally
          // ends the second.
          connection.setAutoCommit(false);
          Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
          // Holding any one of the five listed right codes allows reading; the write methods
          // accept only two of them. On a failed check the timeout test comes first, so an expired
          // session is reported as such rather than as missing rights.
          if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) {
            // OK
            connection.commit();
          } else if ( login.isSessionTimeOut() ) {
            ok = false;
            errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
          } else {
            ok = false;
            errormessage = new SecurityException(
                "Sie haben nicht die entsprechenden Rechte, um Standardschreiben lesen zu dürfen!");
          } // if
          if ( ok ) {
            // Runs only after a passed rights check; on a failed check nothing is read, yet the
            // finally block still commits and closes the connection.
            ret = StandardschreibenDataCommunication.getStandardschreiben(connection, paramID.getID());
          } // if
        } catch (Exception e) {
          // Any exception from the lock, connection, login lookup or data layer ends here. The
          // connection is rolled back, closed and set to null so the finally block skips its own
          // commit and close.
          ok = false;
          errormessage = e;
          DbUtils.rollbackQuietly(connection);
          DbUtils.closeQuietly(connection);
          connection = null;
          LOGGER.error("SQL-ERROR in  getStandardschreiben: " + e.getMessage(), e);
        } finally {
          // Reached on success and after a failed rights check. In the read methods a failing
          // commit here is ignored, because the result was already fetched; the write methods
          // report it instead.
          if ( connection != null ) {
            try {
              connection.commit();
            } catch (Exception e) {
            } // try
            DbUtils.closeQuietly(connection);
          } // if
          connection = null;
          LockHandler.getInstance().deblock(lockType);
        } // try
      } // if
      // Every branch that clears ok also sets errormessage, so it is never null here; its message
      // becomes the RemoteException message and the exception itself the cause.
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      return ret;
    }

  }

  // Creates a record from paramData and returns the long produced by the data layer's
  // createStandardschreiben; the session data for the rights check travels in the same object.
  public long createStandardschreiben(Standardschreiben paramData) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.WRITE_LOCK;
    // Every path that keeps ok true assigns ret from the data layer and every other path throws,
    // so this initial value is never returned.
    long ret = Long.MIN_VALUE;
    Connection connection = null;
    {
      if ( paramData == null ) {
        ok = false;
        errormessage = new Exception("Parameter in createStandardschreiben leer!");
      } // if
      if ( ok ) {
        try {
          LockHandler.getInstance().block(lockType);
          connection = dataSource.getConnection();
          connection.setAutoCommit(false);
          Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData
              .getIPAddress());
          // Writing requires one of only two right codes; create, update, selective update and
          // delete all use this same check.
          if ( LoginDataCommunication.hasRight(login, 'K', 'A') ) {
            connection.commit();
          } else if ( login.isSessionTimeOut() ) {
            ok = false;
            errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
          } else {
            ok = false;
            errormessage = new SecurityException(
                "Sie haben nicht die entsprechenden Rechte, um Standardschreiben erstellen zu dürfen!");
          } // if
          if ( ok ) {
            ret = StandardschreibenDataCommunication.createStandardschreiben(connection, paramData);
          } // if
        } catch (Exception e) {
          ok = false;
          errormessage = e;
          // Rollback only undoes the data call, since the login lookup was already committed in
          // the rights branch.
          DbUtils.rollbackQuietly(connection);
          DbUtils.closeQuietly(connection);
          connection = null;
          LOGGER.error("SQL-ERROR in createStandardschreiben: " + e.getMessage(), e);
        } finally {
          if ( connection != null ) {
            try {
              connection.commit();
            } catch (Exception e) {
              // A failed final commit leaves the write unconfirmed, so it becomes the error here,
              // but only when no earlier error exists; the first cause is the one reported to the
              // caller.
              if ( ok ) {
                ok = false;
                errormessage = e;
              } // if
            } // try
            DbUtils.closeQuietly(connection);
          } // if
          connection = null;
          LockHandler.getInstance().deblock(lockType);
        } // try
      } // if
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      return ret;
    }

  }

  // Deletes the record with paramID.getID() under the write lock; the caller receives the data
  // layer's boolean, boxed to Boolean, only when no error occurred.
  public Boolean deleteStandardschreiben(IdParameter paramID) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.WRITE_LOCK;
    boolean ret = false;
    Connection connection = null;
    {
      if ( paramID == null ) {
        ok = false;
        errormessage = new Exception("Parameter in deleteStandardschreiben leer!");
      } // if
      if ( ok ) {
        try {
          LockHandler.getInstance().block(lockType);
          connection = dataSource.getConnection();
          connection.setAutoCommit(false);
          Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
          if ( LoginDataCommunication.hasRight(login, 'K', 'A') ) {
            connection.commit();
          } else if ( login.isSessionTimeOut() ) {
            ok = false;
            errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
          } else {
            ok = false;
            errormessage = new SecurityException(
                "Sie haben nicht die entsprechenden Rechte, um Standardschreiben löschen zu dürfen!");
          } // if
          if ( ok ) {
            ret = StandardschreibenDataCommunication.deleteStandardschreiben(connection, paramID.getID());
          } // if
        } catch (Exception e) {
          ok = false;
          errormessage = e;
          DbUtils.rollbackQuietly(connection);
          DbUtils.closeQuietly(connection);
          connection = null;
          LOGGER.error("SQL-ERROR in deleteStandardschreiben: " + e.getMessage(), e);
        } finally {
          if ( connection != null ) {
            try {
              connection.commit();
            } catch (Exception e) {
              if ( ok ) {
                ok = false;
                errormessage = e;
              } // if
            } // try
            DbUtils.closeQuietly(connection);
          } // if
          connection = null;
          LockHandler.getInstance().deblock(lockType);
        } // try
      } // if
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      return ret;
    }

  }

  // Replaces a record with the contents of paramData after the write-rights check; the outcome is
  // the boolean from the data layer's updateStandardschreiben.
  public Boolean updateStandardschreiben(Standardschreiben paramData) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.WRITE_LOCK;
    boolean ret = false;
    Connection connection = null;
    {
      if ( paramData == null ) {
        ok = false;
        errormessage = new Exception("Parameter in updateStandardschreiben leer!");
      } // if
      if ( ok ) {
        try {
          LockHandler.getInstance().block(lockType);
          connection = dataSource.getConnection();
          connection.setAutoCommit(false);
          Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData
              .getIPAddress());
          if ( LoginDataCommunication.hasRight(login, 'K', 'A') ) {
            connection.commit();
          } else if ( login.isSessionTimeOut() ) {
            ok = false;
            errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
          } else {
            ok = false;
            errormessage = new SecurityException(
                "Sie haben nicht die entsprechenden Rechte, um Standardschreiben ändern zu dürfen!");
          } // if
          if ( ok ) {
            ret = StandardschreibenDataCommunication.updateStandardschreiben(connection, paramData);
          } // if
        } catch (Exception e) {
          ok = false;
          errormessage = e;
          DbUtils.rollbackQuietly(connection);
          DbUtils.closeQuietly(connection);
          connection = null;
          LOGGER.error("SQL-ERROR in updateStandardschreiben: " + e.getMessage(), e);
        } finally {
          if ( connection != null ) {
            try {
              connection.commit();
            } catch (Exception e) {
              if ( ok ) {
                ok = false;
                errormessage = e;
              } // if
            } // try
            DbUtils.closeQuietly(connection);
          } // if
          connection = null;
          LockHandler.getInstance().deblock(lockType);
        } // try
      } // if
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      return ret;
    }

  }

  // Same flow and rights as updateStandardschreiben, but delegates to the data layer's
  // updateStandardschreibenSelective, where its difference from the full update is decided.
  public Boolean updateStandardschreibenSelective(Standardschreiben paramData) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.WRITE_LOCK;
    boolean ret = false;
    Connection connection = null;
    {
      if ( paramData == null ) {
        ok = false;
        errormessage = new Exception("Parameter in updateStandardschreibenSelective leer!");
      } // if
      if ( ok ) {
        try {
          LockHandler.getInstance().block(lockType);
          connection = dataSource.getConnection();
          connection.setAutoCommit(false);
          Login login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData
              .getIPAddress());
          if ( LoginDataCommunication.hasRight(login, 'K', 'A') ) {
            connection.commit();
          } else if ( login.isSessionTimeOut() ) {
            ok = false;
            errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
          } else {
            ok = false;
            errormessage = new SecurityException(
                "Sie haben nicht die entsprechenden Rechte, um Standardschreiben ändern zu dürfen!");
          } // if
          if ( ok ) {
            ret = StandardschreibenDataCommunication.updateStandardschreibenSelective(connection, paramData);
          } // if
        } catch (Exception e) {
          ok = false;
          errormessage = e;
          DbUtils.rollbackQuietly(connection);
          DbUtils.closeQuietly(connection);
          connection = null;
          LOGGER.error("SQL-ERROR in updateStandardschreibenSelective: " + e.getMessage(), e);
        } finally {
          if ( connection != null ) {
            try {
              connection.commit();
            } catch (Exception e) {
              if ( ok ) {
                ok = false;
                errormessage = e;
              } // if
            } // try
            DbUtils.closeQuietly(connection);
          } // if
          connection = null;
          LockHandler.getInstance().deblock(lockType);
        } // try
      } // if
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      return ret;
    }

  }

  // Finds a record by a "directory/name" string. Unlike the id-based methods, a null parameter, a
  // null value or a value without a usable '/' returns null instead of throwing, and these checks
  // run before the lock is taken.
  public Standardschreiben getStandardschreibenByFullPath(StringParameter param) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.READ_LOCK;

    if ( param == null )
      return null;
    String value = param.getValue();
    if ( value == null )
      return null;
    int filename_end_index = value.length();

    // Only a leading '/' is skipped: for "/a/b/x.doc" indexOf gives 0, so the path starts at index
    // 1; for "a/x.doc" it gives 1 and the path starts at 0.
    int path_start_index = value.indexOf('/');
    if ( path_start_index == 0 ) {
      path_start_index = 1;
    } else {
      path_start_index = 0;
    }
    // The last '/' separates directory from name: "/a/b/x.doc" has it at 4, giving path
    // substring(1, 4) = "a/b" and filename "x.doc"; "a/x.doc" gives "a" and "x.doc".
    int path_end_index = value.lastIndexOf('/');
    if ( path_end_index < 0 || path_start_index > path_end_index || path_end_index + 1 > filename_end_index )
      return null;

    // For "/x.doc", the start index (1) is greater than the end index (0), so null is returned
    // above, as for a value without '/'.
    String path = value.substring(path_start_index, path_end_index);
    // filename_end_index is value.length(), so the name always runs to the end of the string.
    String filename = value.substring(path_end_index + 1, filename_end_index);

    Standardschreiben ret = null;
    Connection connection = null;
    {
      try {
        LockHandler.getInstance().block(lockType);
        connection = dataSource.getConnection();
        connection.setAutoCommit(false);
        Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
        if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) {
          // OK
          connection.commit();
        } else if ( login.isSessionTimeOut() ) {
          ok = false;
          errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
        } else {
          ok = false;
          errormessage = new SecurityException(
              "Sie haben nicht die entsprechenden Rechte, um Standardschreiben lesen zu dürfen!");
        } // if

        Standardschreiben[] retArr = null;
        if ( ok ) {
          // The criteria object carries only directory and name; findStandardschreiben returns an
          // array, of which only the first element is used, and null is returned when it is null
          // or empty.
          Standardschreiben searchCriteria = new Standardschreiben();
          searchCriteria.setVerzeichnis(path);
          searchCriteria.setName(filename);
          retArr = StandardschreibenDataCommunication.findStandardschreiben(connection, searchCriteria);
          if ( retArr != null && retArr.length > 0 ) {
            ret = retArr[0];
          } // if
        } // if
      } catch (Exception e) {
        ok = false;
        errormessage = e;
        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;
        LOGGER.error("SQL-ERROR in getStandardschreibenByFullPath: " + e.getMessage(), e);
      } finally {
        if ( connection != null ) {
          try {
            connection.commit();
          } catch (Exception e) {
          } // try
          DbUtils.closeQuietly(connection);
        } // if
        connection = null;
        LockHandler.getInstance().deblock(lockType);
      } // try
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      return ret;
    }

  }

  // Returns the array from the data layer's getEmptyStandardschreibenArray after the read-rights
  // check. As in getStandardschreibenByFullPath, a null param returns null rather than throwing.
  public Standardschreiben[] getAllStandardschreiben(EmptyParameter param) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.READ_LOCK;

    if ( param == null )
      return null;

    Standardschreiben[] ret = null;
    Connection connection = null;
    {
      try {
        LockHandler.getInstance().block(lockType);
        connection = dataSource.getConnection();
        connection.setAutoCommit(false);
        // The session string and IP address are the only data taken from param; it carries no
        // search values.
        Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
        if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) {
          // OK
          connection.commit();
        } else if ( login.isSessionTimeOut() ) {
          ok = false;
          errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
        } else {
          ok = false;
          errormessage = new SecurityException(
              "Sie haben nicht die entsprechenden Rechte, um Standardschreiben lesen zu dürfen!");
        } // if

        if ( ok ) {
          ret = StandardschreibenDataCommunication.getEmptyStandardschreibenArray(connection);
        } // if
      } catch (Exception e) {
        ok = false;
        errormessage = e;
        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;
        LOGGER.error("SQL-ERROR in getAllStandardschreiben: " + e.getMessage(), e);
      } finally {
        if ( connection != null ) {
          try {
            connection.commit();
          } catch (Exception e) {
          } // try
          DbUtils.closeQuietly(connection);
        } // if
        connection = null;
        LockHandler.getInstance().deblock(lockType);
      } // try
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      return ret;
    }

  }

  // Loads the whole record by id, exactly as getStandardschreiben does, and returns only its
  // getInhalt() bytes.
  public byte[] getStandardschreibenInhalt(IdParameter paramID) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.READ_LOCK;
    Standardschreiben ret = null;
    Connection connection = null;
    {
      if ( paramID == null ) {
        ok = false;
        errormessage = new Exception("Parameter in getStandardschreibenInhalt leer!");
      } // if
      if ( ok ) {
        try {
          LockHandler.getInstance().block(lockType);
          connection = dataSource.getConnection();
          connection.setAutoCommit(false);
          Login login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());
          if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) {
            // OK
            connection.commit();
          } else if ( login.isSessionTimeOut() ) {
            ok = false;
            errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
          } else {
            ok = false;
            errormessage = new SecurityException(
                "Sie haben nicht die entsprechenden Rechte, um Standardschreiben lesen zu dürfen!");
          } // if
          if ( ok ) {
            ret = StandardschreibenDataCommunication.getStandardschreiben(connection, paramID.getID());
          } // if
        } catch (Exception e) {
          ok = false;
          errormessage = e;
          DbUtils.rollbackQuietly(connection);
          DbUtils.closeQuietly(connection);
          connection = null;
          LOGGER.error("SQL-ERROR in getStandardschreibenInhalt: " + e.getMessage(), e);
        } finally {
          if ( connection != null ) {
            try {
              connection.commit();
            } catch (Exception e) {
            } // try
            DbUtils.closeQuietly(connection);
          } // if
          connection = null;
          LockHandler.getInstance().deblock(lockType);
        } // try
      } // if
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      // No record for the id is not an error: ret stays null and null is returned instead of
      // content.
      if ( ret == null ) {
        return null;
      }
      return ret.getInhalt();
    }
  }

  // Returns the language strings from the data layer's getStandardschreibenSprachen; param
  // supplies only session data, and a null param throws like the id-based methods.
  public String[] getStandardschreibenSprachen(EmptyParameter param) throws RemoteException {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.READ_LOCK;
    String[] ret = null;
    Connection connection = null;
    {
      if ( param == null ) {
        ok = false;
        errormessage = new Exception("Parameter in getStandardschreibenSprachen leer!");
      } // if
      if ( ok ) {
        try {
          LockHandler.getInstance().block(lockType);
          connection = dataSource.getConnection();
          connection.setAutoCommit(false);
          Login login = LoginDataCommunication.getLogin(connection, param.getSessionString(), param.getIPAddress());
          if ( LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A') ) {
            // OK
            connection.commit();
          } else if ( login.isSessionTimeOut() ) {
            ok = false;
            errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an.");
          } else {
            ok = false;
            errormessage = new SecurityException(
                "Sie haben nicht die entsprechenden Rechte, um Standardschreiben lesen zu dürfen!");
          } // if
          if ( ok ) {
            ret = StandardschreibenDataCommunication.getStandardschreibenSprachen(connection);
          } // if
        } catch (Exception e) {
          ok = false;
          errormessage = e;
          DbUtils.rollbackQuietly(connection);
          DbUtils.closeQuietly(connection);
          connection = null;
          LOGGER.error("SQL-ERROR in getStandardschreibenSprachen: " + e.getMessage(), e);
        } finally {
          if ( connection != null ) {
            try {
              connection.commit();
            } catch (Exception e) {
            } // try
            DbUtils.closeQuietly(connection);
          } // if
          connection = null;
          LockHandler.getInstance().deblock(lockType);
        } // try
      } // if
      // A failed rights check and a database error both reach the caller as RemoteException,
      // distinguishable only by the cause type, SecurityException for the rights cases.
      if ( !ok ) {
        RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
        throw reb;
      } // if
      return ret;
    }

  }

}
