/*
 * Configures Logback from an XML file at startup and stops the Logback context at shutdown. The
 * file is searched in order: the JVM system property logging.config.file, then the directory named
 * by the environment variable INKA_HOME with config/logging.xml appended, then the
 * InkaServerProperties key of the same name. Progress goes to System.out because logging is not
 * yet set up while this runs.
 */
package de.melvivan.aia.inkaserver.web.listener;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.ILoggerFactory;
import org.slf4j.LoggerFactory;

public class LoggingInitializer implements ServletContextListener {
	
	public final static String INKA_HOME_ENV_VAR_NAME = "INKA_HOME";
	public final static String PROP_KEY_LOGGING_CONFIG = "logging.config.file";
	
	
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		final ILoggerFactory factory = LoggerFactory.getILoggerFactory();
		// The instanceof check skips the stop when SLF4J is bound to something other than Logback;
		// stopping the context flushes and closes its appenders.
		if (factory instanceof LoggerContext){
			final LoggerContext ctx = (LoggerContext) factory;
			ctx.stop();
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		try{
			System.out.println("Suche den Ort der Logging-Config anhand des JVM-Parameters '-Dlogging.config.file'...");
			String loggingConfig = System.getProperty(PROP_KEY_LOGGING_CONFIG);
			if (loggingConfig != null){
				System.out.println("... erfolgreich: '" + loggingConfig + "'");
			}else{
				System.out.println("nicht erfolgreich => " + "Suche den Ort der Logging-Config anhand der Umgebungsvariablen '"+INKA_HOME_ENV_VAR_NAME+"'...");
				loggingConfig = System.getenv(INKA_HOME_ENV_VAR_NAME);
				if (loggingConfig != null){
					loggingConfig = loggingConfig + File.separator + "/config/logging.xml";
					System.out.println("... erfolgreich: '" + loggingConfig + "'");
				}else{
					System.out.println("nicht erfolgreich => " + "Suche den Ort der Logging-Config in den Properties mit Key '"+PROP_KEY_LOGGING_CONFIG+"'...");
					loggingConfig = InkaServerProperties.getString(PROP_KEY_LOGGING_CONFIG);
					if (loggingConfig == null){
						// Reached only when all three sources give null; the exception is handled
						// by the catch block below.
						throw new Exception("Es konnte keine Logging-Konfiguration gefunden werden. Der Ort kann (in dieser Reihenfolge) als JVM-Parameter (mit -D" + PROP_KEY_LOGGING_CONFIG + ") oder anhand der Umgebungsvariablen"
								+ "'" + INKA_HOME_ENV_VAR_NAME + "' oder als Inka-Property mit dem Schlüssel '" + PROP_KEY_LOGGING_CONFIG + " definiert werden.");
					}else{
						System.out.println("... erfolgreich: '" + loggingConfig + "'");
					}
				}
			}
			final JoranConfigurator configurator = new JoranConfigurator();
			// The cast assumes Logback is the SLF4J binding; otherwise the ClassCastException
			// lands in the catch block below.
			final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
			configurator.setContext(context);
			// A missing or unreadable file surfaces here as an exception, handled below like a
			// missing location.
			configurator.doConfigure(loggingConfig);
			System.out.println("Das Inka-Logging wurde erfolgreich initialisiert (Konfiguration: '" + loggingConfig + "')");
			LoggerFactory.getLogger(getClass()).info("Das Inka-Logging wurde erfolgreich initialisiert (Konfiguration: '" + loggingConfig + "')");
		}catch(Exception e){
			System.err.println("SYSTEM-ERROR! Das Logging konnte nicht initialisiert werden! InkaServer muss stoppen...");
			e.printStackTrace();
			// Any failure to find or load the configuration ends the whole JVM with status -2, not
			// just this web application.
			System.exit(-2);
		}
	}

}
