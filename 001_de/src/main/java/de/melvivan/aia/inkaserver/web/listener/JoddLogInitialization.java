/*
 * Routes Jodd's own log output through SLF4J by installing Slf4jLogger's provider when the web
 * application starts; nothing is undone at shutdown.
 */
package de.melvivan.aia.inkaserver.web.listener;

import java.lang.invoke.MethodHandles;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jodd.log.impl.Slf4jLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mit diesem Listener wird Jodd explizit mit jodd.log.impl.Slf4jLogger als Logger-Provider initialisiert.
 */
public class JoddLogInitialization implements ServletContextListener
{
	private static final Logger LOG = LoggerFactory.getLogger( MethodHandles.lookup().lookupClass() );

	@Override
	public void contextInitialized( ServletContextEvent sce )
	{
		LOG.info( "Beginne Initialisierung Jodd-Log" );

		// The fully qualified jodd.log.LoggerFactory is needed because the SLF4J LoggerFactory is
		// imported under the same simple name.
		jodd.log.LoggerFactory.setLoggerProvider( Slf4jLogger.PROVIDER );

		LOG.info( "Initialisierung Jodd-Log fertig." );
	}

	@Override
	public void contextDestroyed( ServletContextEvent sce )
	{
		// nothing here
	}
}
