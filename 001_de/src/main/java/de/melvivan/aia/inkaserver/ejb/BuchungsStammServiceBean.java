/*
 * Exposes read, create, delete and update operations on BuchungsStamm records as a stateless EJB
 * published as a SOAP web service. Each operation runs the same sequence. It rejects a null
 * parameter, then takes the shared LockHandler lock (read for queries, write for changes). It
 * opens a non-autocommit connection from the injected data source and resolves the caller's Login
 * from the session string and IP address. It checks the caller's rights and only then calls
 * BuchungsStammDataCommunication. The lock is released and the connection committed and closed in
 * finally, and any failure reaches the client as a RemoteException that wraps the original
 * exception.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.communication.BuchungsStammDataCommunication;
import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.data.BuchungsStamm;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.EreignisStamm;
import com.calvalia.server.aia.data.IdParameter;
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
 * Because endpointInterface names the SEI, the operations are taken from that interface, so a
 * public method added only here is not published. The two interceptors wrap each business method
 * call of this bean.
 */
@WebService(portName = "BuchungsStammEndpointPort",
        serviceName = "BuchungsStammWebService",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws",
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.BuchungsStammServiceBeanSEI"
)
@Stateless
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
public class BuchungsStammServiceBean extends BaseStatelessEJB implements BuchungsStammServiceBeanSEI {

  // lookupClass() resolves to this class, so the logger is named after it without repeating the
  // class literal.
  private static final Logger LOGGER =
      LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  // The container injects the pool bound as jdbc/inka; each call takes its own connection from it,
  // so no connection is shared between requests.
  @Resource(name = "jdbc/inka")
  private DataSource dataSource;

  // Loads the single record for paramID.getID(); the caller needs one of the rights B, K, R, Z or
  // A, and the record comes back exactly as the data layer returns it.
  @Override
  public BuchungsStamm getBuchungsStamm (IdParameter paramID) throws RemoteException
  {
    // ok and errormessage carry the outcome past try/catch/finally, so the exception is only
    // thrown once the lock is released and the connection closed.
    boolean      ok = true;
    Exception errormessage = null;
    // Read methods use READ_LOCK and writing methods use WRITE_LOCK. The same value must be
    // passed to block and deblock, or the lock is left held.
    int          lockType = LockHandler.READ_LOCK;

    BuchungsStamm ret = null;

    Connection connection = null;
    Login      login      = null;

    // The null check runs before the lock is taken, so this path neither blocks nor deblocks.
    if (paramID == null)
    {
      ok = false;
      errormessage = new Exception("Parameter in getBuchungsStamm leer!");
    }

    if (ok)
    {
      try
      {
        // Blocking inside the try means the finally block's deblock runs even if opening the
        // connection or the rights check fails.
        LockHandler.getInstance().block(lockType);

        connection = dataSource.getConnection();
        // With autocommit off, the login lookup and the data call each run in a transaction that
        // this method ends itself by commit or rollback.
        connection.setAutoCommit(false);

        // The session string and IP address travel inside the request object itself, so each call
        // is authorised on its own with no server-side state in this bean.
        login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());

        // Committing right after a passed check ends the transaction that served the login lookup,
        // so the data read starts in a new one.
        if (LoginDataCommunication.hasRight (login, 'B', 'K', 'R', 'Z', 'A'))
        {
          connection.commit();
        }
        else if (login.isSessionTimeOut())
        {
          // The timeout is only examined once the rights check has failed; it picks the
          // expired-session message instead of the missing-rights one.
          ok = false;
          errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. " +
              "Melden Sie sich bitte erneut an.");
        }
        else
        {
          ok = false;
          errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um " +
              "BuchungsStamm lesen zu dürfen!");
        }

        // After a failed check no data is read, but the connection stays open and is committed and
        // closed by the finally block.
        if (ok)
        {
          ret = BuchungsStammDataCommunication.getBuchungsStamm (connection, paramID.getID());
        }

      }
      catch (Exception e)
      {
        // The connection is rolled back, closed and set to null here so that the finally block
        // skips its commit on a connection already handled.
        ok = false;
        errormessage = e;

        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;

        LOGGER.error("SQL-ERROR in  getBuchungsStamm: " + e.getMessage()+"\n", e);
      }
      finally
      {
        // In this read method a failing final commit is swallowed, because the record has already
        // been read into ret.
        if (connection != null)
        {
          try
          {
            connection.commit();
          }
          catch (Exception ignored) { }

          DbUtils.closeQuietly(connection);
        }
        connection   = null;
        // Releases the same lock type that was blocked; it runs on success and on every exception
        // after the try was entered.
        LockHandler.getInstance().deblock(lockType);
      }
    }

    if (!ok)
    {
      // The client sees the original message with the cause attached; rights and session
      // SecurityExceptions reach it the same way.
      RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
      throw reb;
    }

    return ret;
  }

  // Inserts paramData and returns the long the data layer yields for it; creating needs B, K, R or
  // A, so Z, which suffices for reading, is not accepted.
  @Override
  public long createBuchungsStamm (BuchungsStamm paramData) throws RemoteException
  {
    boolean ok = true;
    Exception errormessage = null;
    int lockType = LockHandler.WRITE_LOCK;
    // Long.MIN_VALUE is never handed back for a failure, since any failure throws before the
    // return; it is only overwritten on success.
    long ret = Long.MIN_VALUE;

    Connection connection = null;
    Login login = null;

    if (paramData == null)
    {
      ok = false;
      errormessage = new Exception("Parameter in createBuchungsStamm leer!");
    }

    if (ok) {
      try
      {
        LockHandler.getInstance().block(lockType);

        connection = dataSource.getConnection();
        connection.setAutoCommit(false);

        // The session data is read from the record being created, so the same object carries both
        // credentials and payload.
        login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());

        if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'A'))
        {
          connection.commit();
        }
        else if (login.isSessionTimeOut())
        {
          ok = false;
          errormessage = new SecurityException ("Ihre Benutzersitzung ist abgelaufen. " +
              "Melden Sie sich bitte erneut an.");
        }
        else
        {
          ok = false;
          errormessage = new SecurityException ("Sie haben nicht die entsprechenden Rechte, um " +
              "BuchungsStamm erstellen zu dürfen!");
        }

        if (ok)
        {
          // The insert joins the transaction opened after the rights commit and only becomes
          // durable through the commit in finally.
          ret = BuchungsStammDataCommunication.createBuchungsStamm(connection, paramData);
        }

      }
      catch (Exception e)
      {
        ok = false;
        errormessage = e;

        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;

        LOGGER.error("SQL-ERROR in createBuchungsStamm: " + e.getMessage()+"\n", e);
      }
      finally
      {
        // Unlike the read methods, a failing commit here means the write did not persist, so it
        // turns a success into a failure; an earlier error is kept as the one reported.
        if (connection != null)
        {
          try
          {
            connection.commit();
          }
          catch (Exception commitError)
          {
            if (ok)
            {
              ok = false;
              errormessage = commitError;
            }
            LOGGER.error("SQL-ERROR in createBuchungsStamm: " + commitError.getMessage()+"\n", commitError);
          }

          DbUtils.closeQuietly(connection);
        }
        connection   = null;
        LockHandler.getInstance().deblock(lockType);
      }
    }

    if (!ok)
    {
      RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
      throw reb;
    }

    return ret;
  }

  // Deletes the record with paramID.getID(); only the A right allows it, a narrower check than for
  // create or update.
  @Override
  public Boolean deleteBuchungsStamm (IdParameter paramID) throws RemoteException
  {
    boolean       ok = true;
    Exception errormessage = null;
    int           lockType = LockHandler.WRITE_LOCK;
    boolean       ret = false;

    Connection connection = null;
    Login      login      = null;

    if (paramID == null)
    {
      ok = false;
      errormessage = new Exception("Parameter in deleteBuchungsStamm leer!");
    }

    if (ok)
    {
      try
      {
        LockHandler.getInstance().block(lockType);

        connection = dataSource.getConnection();
        connection.setAutoCommit(false);

        login = LoginDataCommunication.getLogin(connection, paramID.getSessionString(), paramID.getIPAddress());

        if (LoginDataCommunication.hasRight(login, 'A'))
        {
          connection.commit();
        }
        else if (login.isSessionTimeOut())
        {
          ok = false;
          errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. " +
              "Melden Sie sich bitte erneut an.");
        }
        else
        {
          ok = false;
          errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um " +
              "BuchungsStamm löschen zu dürfen!");
        }

        if (ok)
        {
          // The Boolean result is whatever the data layer reports; a failure throws instead of
          // returning false.
          ret = BuchungsStammDataCommunication.deleteBuchungsStamm (connection, paramID.getID());
        }

      }
      catch (Exception e)
      {
        ok = false;
        errormessage = e;

        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;

        LOGGER.error("SQL-ERROR in deleteBuchungsStamm: " +
          e.getMessage(), e);
      }
      finally
      {
        if (connection != null)
        {
          try
          {
            connection.commit();
          }
          catch (Exception commitError)
          {
            // Only the first error is kept, so a commit failure never hides the exception that
            // made ok false earlier.
            if (ok)
            {
              ok = false;
              errormessage = commitError;
            }
            LOGGER.error("SQL-ERROR in deleteBuchungsStamm: " +
              commitError.getMessage(), commitError);
          }

          DbUtils.closeQuietly(connection);
        }
        connection   = null;
        LockHandler.getInstance().deblock(lockType);
      }
    }

    if (!ok)
    {
      RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
      throw reb;
    }

    return ret;
  }


  // Writes paramData back through the data layer's full update; the rights check matches create
  // (B, K, R or A).
  @Override
  public Boolean updateBuchungsStamm (BuchungsStamm paramData) throws RemoteException
  {
    boolean       ok = true;
    Exception errormessage = null;
    int           lockType = LockHandler.WRITE_LOCK;
    boolean       ret = false;

    Connection connection = null;
    Login      login      = null;

    if (paramData == null)
    {
      ok = false;
      errormessage = new Exception("Parameter in updateBuchungsStamm leer!");
    }

    if (ok)
    {
      try
      {
        LockHandler.getInstance().block(lockType);

        connection = dataSource.getConnection();
        connection.setAutoCommit(false);

        login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());

        if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'A'))
        {
          connection.commit();
        }
        else if (login.isSessionTimeOut())
        {
          ok = false;
          errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. " +
              "Melden Sie sich bitte erneut an.");
        }
        else
        {
          ok = false;
          errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um " +
              "BuchungsStamm ändern zu dürfen!");
        }

        if (ok)
        {
          // The update runs inside the open transaction and is committed in finally; an exception
          // here is rolled back in the catch block instead.
          ret = BuchungsStammDataCommunication.updateBuchungsStamm (connection, paramData);
        }

      }
      catch (Exception e)
      {
        ok = false;
        errormessage = e;

        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;

        LOGGER.error("SQL-ERROR in updateBuchungsStamm: " + e.getMessage(), e);
      }
      finally
      {
        if (connection != null)
        {
          try
          {
            connection.commit();
          }
          catch (Exception commitError)
          {
            if (ok)
            {
              ok = false;
              errormessage = commitError;
            }
            LOGGER.error("SQL-ERROR in updateBuchungsStamm: " + commitError.getMessage(), commitError);
          }

          DbUtils.closeQuietly(connection);
        }
        connection   = null;
        LockHandler.getInstance().deblock(lockType);
      }
    }

    if (!ok)
    {
      RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
      throw reb;
    }

    return ret;
  }

  // Matches updateBuchungsStamm in locking, rights and error handling, and differs only in calling
  // updateBuchungsStammSelective on the data layer.
  @Override
  public Boolean updateBuchungsStammSelective (BuchungsStamm paramData) throws RemoteException
  {
    boolean       ok = true;
    Exception errormessage = null;
    int           lockType = LockHandler.WRITE_LOCK;
    boolean       ret = false;

    Connection connection = null;
    Login      login      = null;

    if (paramData == null)
    {
      ok = false;
      errormessage = new Exception("Parameter in updateBuchungsStammSelective leer!");
    }

    if (ok)
    {
      try
      {
        LockHandler.getInstance().block(lockType);

        connection = dataSource.getConnection();
        connection.setAutoCommit(false);

        login = LoginDataCommunication.getLogin(connection, paramData.getSessionString(), paramData.getIPAddress());

        if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'A'))
        {
          connection.commit();
        }
        else if (login.isSessionTimeOut())
        {
          ok = false;
          errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. " +
              "Melden Sie sich bitte erneut an.");
        }
        else
        {
          ok = false;
          errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um " +
              "BuchungsStamm ändern zu dürfen!");
        }

        if (ok)
        {
          // This is the only step that differs from updateBuchungsStamm.
          ret = BuchungsStammDataCommunication.updateBuchungsStammSelective (connection, paramData);
        }

      }
      catch (Exception e)
      {
        ok = false;
        errormessage = e;

        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;

        LOGGER.error("SQL-ERROR in updateBuchungsStammSelective: " + e.getMessage(), e);
      }
      finally
      {
        if (connection != null)
        {
          try
          {
            connection.commit();
          }
          catch (Exception commitError)
          {
            if (ok)
            {
              ok = false;
              errormessage = commitError;
            }
            LOGGER.error("SQL-ERROR in updateBuchungsStammSelective: " + commitError.getMessage(), commitError);
          }

          DbUtils.closeQuietly(connection);
        }
        connection   = null;
        LockHandler.getInstance().deblock(lockType);
      }
    }

    if (!ok)
    {
      RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
      throw reb;
    }

    return ret;
  }


  // Runs a search for all records; the EmptyParameter only supplies the session string and IP
  // address for the rights check (B, K, R, Z or A).
  @Override
  public BuchungsStamm[] getBuchungsStammArrayAll (EmptyParameter es) throws RemoteException
  {
    boolean      ok = true;
    Exception errormessage = null;
    int          lockType = LockHandler.READ_LOCK;

    BuchungsStamm[] ret = null;

    Connection connection = null;
    Login      login      = null;

    if (es == null)
    {
      ok = false;
      errormessage = new Exception("Parameter in getBuchungsStammArrayAll leer!");
    }

    if (ok)
    {
      try
      {
        LockHandler.getInstance().block(lockType);

        connection = dataSource.getConnection();
        connection.setAutoCommit(false);

        login = LoginDataCommunication.getLogin(connection, es.getSessionString(), es.getIPAddress());

        if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A'))
        {
          connection.commit();
        }
        else if (login.isSessionTimeOut())
        {
          ok = false;
          errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. " +
              "Melden Sie sich bitte erneut an.");
        }
        else
        {
          ok = false;
          errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um " +
              "BuchungsStamm lesen zu dürfen!");
        }

        if (ok)
        {
          // The search template is a freshly constructed BuchungsStamm with no fields set by this
          // method, so no filter is added here.
          ret = BuchungsStammDataCommunication.findBuchungsStamm (connection, new BuchungsStamm());
        }

      }
      catch (Exception e)
      {
        ok = false;
        errormessage = e;

        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;

        LOGGER.error("SQL-ERROR in getBuchungsStammArrayAll: " + e.getMessage(), e);
      }
      finally
      {
        if (connection != null)
        {
          try
          {
            // As in getBuchungsStamm, a failing commit after the read is ignored because the
            // result array is already built.
            connection.commit();
          }
          catch (Exception ignored) { }

          DbUtils.closeQuietly(connection);
        }
        connection   = null;
        LockHandler.getInstance().deblock(lockType);
      }
    }

    if (!ok)
    {
      RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
      throw reb;
    }

    return ret;
  }

  // Returns the records that belong to the given EreignisStamm; from that object only its ID and
  // its session data are used.
  @Override
  public BuchungsStamm[] getBuchungsStammArrayForEreignis (EreignisStamm es) throws RemoteException
  {
    boolean      ok = true;
    Exception errormessage = null;
    int          lockType = LockHandler.READ_LOCK;

    BuchungsStamm[] ret = null;

    Connection connection = null;
    Login      login      = null;

    if (es == null)
    {
      ok = false;
      errormessage = new Exception("Parameter in getBuchungsStammArrayForEreignis leer!");
    }

    if (ok)
    {
      try
      {
        LockHandler.getInstance().block(lockType);

        connection = dataSource.getConnection();
        connection.setAutoCommit(false);

        login = LoginDataCommunication.getLogin(connection, es.getSessionString(), es.getIPAddress());

        if (LoginDataCommunication.hasRight(login, 'B', 'K', 'R', 'Z', 'A'))
        {
          connection.commit();
        }
        else if (login.isSessionTimeOut())
        {
          ok = false;
          errormessage = new SecurityException("Ihre Benutzersitzung ist abgelaufen. " +
              "Melden Sie sich bitte erneut an.");
        }
        else
        {
          ok = false;
          errormessage = new SecurityException("Sie haben nicht die entsprechenden Rechte, um " +
              "BuchungsStamm lesen zu dürfen!");
        }

        if (ok)
        {
          // A new template is built so that only the EreignisStamm ID is set as a search
          // criterion; passing es itself would not fit the BuchungsStamm parameter.
          BuchungsStamm suchParamBuchung = new BuchungsStamm();
          suchParamBuchung.setEreignisStammID (es.getID());
          ret = BuchungsStammDataCommunication.findBuchungsStamm (connection, suchParamBuchung);
        }

      }
      catch (Exception e)
      {
        ok = false;
        errormessage = e;

        DbUtils.rollbackQuietly(connection);
        DbUtils.closeQuietly(connection);
        connection = null;

        LOGGER.error("SQL-ERROR in getBuchungsStammArrayForEreignis: " + e.getMessage(), e);
      }
      finally
      {
        if (connection != null)
        {
          try
          {
            connection.commit();
          }
          catch (Exception ignored) { }

          DbUtils.closeQuietly(connection);
        }
        connection   = null;
        LockHandler.getInstance().deblock(lockType);
      }
    }

    if (!ok)
    {
      RemoteException reb = new RemoteException(errormessage.getMessage(), errormessage);
      throw reb;
    }

    return ret;
  }

}
