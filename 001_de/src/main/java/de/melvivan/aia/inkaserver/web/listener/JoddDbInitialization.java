/*
 * Sets up Jodd DB when the web application starts: default settings with debug on and the
 * transaction mode from DbUtils, the connection provider from DbUtils, and a
 * ThreadDbSessionProvider, so code asking for a session gets the one bound to its current thread.
 * Nothing is released on shutdown.
 */
package de.melvivan.aia.inkaserver.web.listener;

import de.melvivan.aia.inkaserver.util.DbUtils;

import java.lang.invoke.MethodHandles;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jodd.db.JoddDb;
import jodd.db.JoddDbDefaults;
import jodd.db.ThreadDbSessionProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoddDbInitialization implements ServletContextListener
{
	private static final Logger LOG = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	@Override
	public void contextInitialized(ServletContextEvent sce)
	{
		LOG.info("Beginne Initialisierung Jodd-DB");

		final JoddDbDefaults joddDbDefaults = new JoddDbDefaults();
		// Debug mode is switched on for every environment, not just development.
		joddDbDefaults.setDebug(true);
		joddDbDefaults.setTransactionMode(DbUtils.getDefaultDbTransactionMode());

		JoddDb.get()
				.defaults(joddDbDefaults)
				.connectionProvider(DbUtils.getDefaultConnectionProvider())
				.sessionProvider(new ThreadDbSessionProvider());

		LOG.info("Initialisierung Jodd-DB fertig.");
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce)
	{
		// nothing here
	}
}
