/*
 * Hands out JDBC connections from the application's default DataSource and wraps any failure in
 * SQLException. The retrying variant sleeps one second before each attempt and calls itself again
 * on failure, up to MaxAttempts times, about an hour in total. renewConnectionIfNeccessary
 * replaces a missing, invalid or closed connection through that retry path, and both release
 * methods close the connection without throwing.
 */
package com.calvalia.server.aia.system.helper;

import de.melvivan.aia.inkaserver.util.cdi.DataSourceUtil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * provides connections to the database
 */
public class CnmConnectionPool {

  /**
   * 3600 attempts with at least one second of sleep each add up to roughly the hour named in the
   * give-up message.
   */
  private static int MaxAttempts = 3600; // vor dem
                                         // Abbruch

  public static Connection getConnection() throws SQLException {
    try {
      // Any Throwable, including a failure to resolve the DataSource, becomes a SQLException that
      // keeps the original as its cause.
      return DataSourceUtil.resolveDefaultDataSource().getConnection();
    } catch (Throwable t) {
      throw new SQLException("Fehler beim Holen einer Connection!", t);
    }
  }

  public static Connection renewConnectionIfNeccessary(Connection connection) throws SQLException {
    // A null connection is renewed. Otherwise it is renewed when it fails a validity check with a
    // one-second timeout or reports itself closed. If the check itself throws, a new connection is
    // fetched as well.
    boolean renewNecessary = (connection == null);
    try {
      if (renewNecessary == false) {
        renewNecessary = !connection.isValid(1);
        if (renewNecessary == false) {
          renewNecessary = connection.isClosed();
        }
      }
      if (renewNecessary) {
        connection = getConnection(0);
      }
    } catch (Exception e) {
      connection = getConnection(0);
    }

    return connection;
  }

  public static Connection getConnection(int attemptCounter) throws SQLException {
    try {
      // Vor jedem Versuch eine Sekunde warten.
      Thread.sleep(1000L);
      return getConnection();
    } catch (Throwable t) {
      attemptCounter++;
      if (attemptCounter > MaxAttempts) {
        throw new SQLException("After one hour of trying, no connection was available from the ConnectionPool", t);
      } else {
        // Each failure recurses with the counter raised by one, so a long outage can build a call
        // chain up to MaxAttempts deep before the final exception.
        return getConnection(attemptCounter);
      }
    }

  }

  public static void releaseConnection(Connection c) {
    DbUtils.closeQuietly(c);
  }

  /**
   * Does the same as releaseConnection: it closes quietly and does nothing more.
   */
  public static void releaseCorruptedConnection(Connection c) {
    DbUtils.closeQuietly(c);
  }

}
