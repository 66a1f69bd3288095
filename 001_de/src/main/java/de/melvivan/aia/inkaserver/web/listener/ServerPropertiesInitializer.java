/*
 * Loads the server properties through InkaServerProperties.init when the web application starts,
 * writing to the servlet context log before and after. The Logging and Quartz listeners read
 * InkaServerProperties, and an exception from init skips the completion message.
 */
package de.melvivan.aia.inkaserver.web.listener;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ServerPropertiesInitializer implements ServletContextListener
{

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent)
	{
		// nothing here
	}

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent)
	{
		servletContextEvent.getServletContext().log("Beginne Initialisierung der Server-Properties");
		InkaServerProperties.init();
		servletContextEvent.getServletContext().log("Initialisierung der Server-Properties erfolgreich abgeschlossen");
	}
}
