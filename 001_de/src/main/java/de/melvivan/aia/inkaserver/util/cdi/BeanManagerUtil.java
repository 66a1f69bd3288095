package de.melvivan.aia.inkaserver.util.cdi;

import java.lang.invoke.MethodHandles;

import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.CDI;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract with a private constructor, so the class offers only static access: no instances, no
 * subclasses.
 */
public abstract class BeanManagerUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	public static final String JNDI_BEAN_MANAGER = "java:comp/BeanManager";

	private BeanManagerUtil() { }

	/**
	 * Sucht den BeanManager der Anwendung zuerst per JNDI. Threads ohne Komponenten-Umgebung (z.B.
	 * Quartz-Worker) haben kein java:comp; dann wird er über CDI.current() ermittelt, was eine
	 * IllegalStateException wirft, wenn kein CDI-Container läuft.
	 */
	public static BeanManager resolveBeanManager() {
		try {
			return (BeanManager) new InitialContext().lookup(JNDI_BEAN_MANAGER);
		} catch (NamingException e) {
			// A failed lookup is expected on threads without java:comp, so it is logged at debug
			// level only before the CDI fallback.
			LOGGER.debug("BeanManager nicht unter JNDI '{}' gefunden, verwende CDI.current(): {}", JNDI_BEAN_MANAGER, e.getMessage());
			return CDI.current().getBeanManager();
		}
	}

}
