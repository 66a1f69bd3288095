/*
 * Releases the connections of every MultiThreadedHttpConnectionManager from Commons HttpClient in
 * one call when the web application stops; startup does nothing.
 */
package de.melvivan.aia.inkaserver.web.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpConnectionManagerListener implements ServletContextListener
{
	private static final Logger logger = LoggerFactory.getLogger(HttpConnectionManagerListener.class);

	@Override
	public void contextInitialized(ServletContextEvent sce)
	{
		// nothing to do
	}

	/**
	 * shutdownAll is deprecated in HttpClient, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void contextDestroyed(ServletContextEvent sce)
	{
		// Throwable is caught so that a failing shutdown only logs a warning and never interrupts
		// the rest of the context shutdown.
		try
		{
			logger.info("Beginne Shutdown aller Ressourcen HttpConnectionManager.");
			MultiThreadedHttpConnectionManager.shutdownAll();
			logger.info("Shutdown aller Ressourcen HttpConnectionManager durchgeführt.");
		}
		catch (Throwable t)
		{
			logger.warn("Fehler beim Shutdown aller Ressourcen HttpConnectionManager!", t);
		}
	}
}
