package de.melvivan.aia.inkaserver.quartz;

import de.melvivan.aia.inkaserver.util.cdi.DataSourceUtil;

import java.sql.Connection;
import java.sql.SQLException;

import org.quartz.utils.ConnectionProvider;

/**
 * Quartz connection provider backed by the default data source; each call returns a new connection
 * owned by Quartz.
 */
public class ConnectionProdiver implements ConnectionProvider {
    
    @Override
    public Connection getConnection() throws SQLException {
        return DataSourceUtil.resolveDefaultDataSource().getConnection();
    }

    @Override
    public void shutdown() throws SQLException {
        // nothing to release, connections come from the default data source
    }

    @Override
    public void initialize() throws SQLException {
        // nothing to initialize
    }

}
