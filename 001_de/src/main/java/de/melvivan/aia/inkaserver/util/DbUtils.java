/*
 * Supplies Jodd database sessions, queries and transaction settings, with connections drawn from
 * the application's default data source. The connection provider is created lazily on the first
 * call and then shared by all callers. Because access to it is synchronized, only one instance is
 * ever built.
 */
package de.melvivan.aia.inkaserver.util;

import de.melvivan.aia.inkaserver.util.cdi.DataSourceUtil;

import java.sql.Connection;
import java.sql.SQLException;

import jodd.db.DbQuery;
import jodd.db.DbSession;
import jodd.db.DbThreadSession;
import jodd.db.DbTransactionMode;
import jodd.db.connection.ConnectionProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DbUtils {
  private static final Logger LOG = LoggerFactory.getLogger(DbUtils.class);
  
  private static ConnectionProvider connectionProvider = null;

  /**
   * Reuses the session already bound to the calling thread, or creates a new DbThreadSession when
   * there is none.
   */
  public synchronized static DbSession get() {
    DbSession result = DbThreadSession.getCurrentSession();
    if (result == null) {
      result = new DbThreadSession();
    }

    return result;
  }

  public static synchronized ConnectionProvider getDefaultConnectionProvider() {
    if (connectionProvider != null) {
      return connectionProvider;
    }
    
    // connections come from the default datasource
    connectionProvider = new ConnectionProvider() {
      @Override
      public void init() { }

      @Override
      public Connection getConnection() {
        try {
          return DataSourceUtil.resolveDefaultDataSource().getConnection();
        } catch (SQLException e) {
          throw new IllegalStateException("Es kann keine Connection aus dem connection-Pool geholt werden!");
        }
      }

      @Override
      public void closeConnection(Connection conn) {
        com.calvalia.server.aia.system.helper.DbUtils.closeQuietly(conn);
      }

      @Override
      public void close() { }
    };

    return connectionProvider;
  }

  public static DbTransactionMode getDefaultDbTransactionMode() {
    // Returns a fresh object on each call, set to read-write with READ_COMMITTED isolation, so a
    // caller can change it without affecting others.
    DbTransactionMode dbTransactionMode = new DbTransactionMode();
    dbTransactionMode.setReadOnly(false);
    dbTransactionMode.setIsolation(Connection.TRANSACTION_READ_COMMITTED);
    return dbTransactionMode;
  }
  
  public static DbQuery<DbQuery> create(String sql) {
    return new DbQuery(sql);
  }
  
  /**
   * This overload binds the query to the given connection, while the one above takes only the SQL.
   */
  public static DbQuery<DbQuery> create(Connection connection, String sql) {
    return new DbQuery(connection, sql);
  }
}
