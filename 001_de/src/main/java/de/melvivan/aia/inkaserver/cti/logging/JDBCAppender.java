/*
 * Logback appender that stores each logging event in a database by running the SQL text its layout
 * renders for that event. start() resolves the DataSource once: the default one when no JNDI
 * location is set, otherwise a JNDI lookup that must return a DataSource. append() opens a
 * connection for each event and adds the host name to the event's MDC map only while the layout
 * renders the SQL. It then runs the statement and commits if autocommit is off. On any failure it
 * rolls back, drops the event and prints the message only in dev mode.
 */
package de.melvivan.aia.inkaserver.cti.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.Layout;

import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.cdi.DataSourceUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Eigener JDBCAppender mit konfigurierbarer JNDI-Resource.
 */
public class JDBCAppender extends AppenderBase<ILoggingEvent> {

    /**
     * Local host name, resolved once when the class loads; it falls back to "UNKNOWN" if the name
     * cannot be resolved.
     */
    protected static String HOST;

    static {
        try {
            HOST = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            HOST = "UNKNOWN";
        }
    }

    /**
     * Its output for an event is executed as a single SQL update, so it must render a complete
     * statement.
     */
    private Layout<ILoggingEvent> layout;
    /**
     * When null, start() uses the default data source instead of a JNDI lookup.
     */
    private String jndiLocation;
    private DataSource dataSource;


    @Override
    public void start() {
        // super.start() runs first, so the appender counts as started even if resolving the data
        // source below throws.
        super.start();

        try {
            if (jndiLocation == null) {

                // wir versuchen die Default-DataSource zu ermitteln...
                dataSource = DataSourceUtil.resolveDefaultDataSource();
                // Returning here skips the JNDI lookup; a failure to resolve the default source is
                // wrapped in an IllegalStateException.
                return;
            }
        } catch (Throwable t) {
            throw new IllegalStateException("Unable to obtain default data source", t);
        }

        try {
            // Eigene DataSource wird benutzt...
            final Context ctx = new InitialContext();
            final Object obj = ctx.lookup(jndiLocation);

            // A null or non-DataSource result is rejected; the catch below wraps that exception
            // again.
            if (obj == null) {
                throw new IllegalStateException("Failed to obtain custom data source");
            } else if (!(obj instanceof DataSource)) {
                throw new IllegalStateException("No DataSource-instance found under JNDI -> " + jndiLocation + " . "
                        + "Class Type is : " + obj.getClass().getCanonicalName());
            }

            dataSource = (DataSource)obj;
        } catch (Throwable t) {
            throw new IllegalStateException("Unable to obtain custom data source", t);
        }
    }

    @Override
    protected void append(final ILoggingEvent loggingEvent) {
        // Events are silently dropped while no data source is set.
        if (dataSource == null) {
            return;
        }

        String sql;

        Statement statement = null;

        Connection connection = null;

        try {
            connection = dataSource.getConnection();
            // es wird die Machine Specific ID hinzugefügt...
            loggingEvent.getMDCPropertyMap().put("HOSTNAME", HOST);

            // HOSTNAME is put into the MDC map first so the layout can render it into the SQL.
            sql = layout.doLayout(loggingEvent);

            statement = connection.createStatement();
            statement.executeUpdate(sql);
            if (!connection.getAutoCommit()) {
                connection.commit();
            }

        } catch (Throwable t) {
            // Errors are not rethrown, so a failed insert never reaches the logging caller.
            com.calvalia.server.aia.system.helper.DbUtils.rollbackQuietly(connection);

            if (ServerUtils.isDevMode()) {
                System.err.println(t.getMessage());
            }
        } finally {
            // The finally block also removes HOSTNAME, so the key does not stay in the event's MDC
            // map.
            com.calvalia.server.aia.system.helper.DbUtils.closeQuietly(statement);
            com.calvalia.server.aia.system.helper.DbUtils.closeQuietly(connection);

            // Das Property muss wieder entfernt werden!
            loggingEvent.getMDCPropertyMap().remove("HOSTNAME");
        }
    }

    @SuppressWarnings("unused")
    public Layout<ILoggingEvent> getLayout() {
        return layout;
    }

    public void setLayout(final Layout<ILoggingEvent> layout) {
        this.layout = layout;
    }

    @SuppressWarnings("unused")
    public String getJndiLocation() {
        return jndiLocation;
    }

    public void setJndiLocation(final String jndiLocation) {
        this.jndiLocation = jndiLocation;
    }

}
