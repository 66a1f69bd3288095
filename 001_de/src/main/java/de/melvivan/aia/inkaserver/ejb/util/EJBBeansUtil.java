/*
 * Looks up the stateless table-service bean through an OpenEJB local JNDI context. The naming
 * properties are filled once in a static initializer, and each lookup creates a fresh
 * InitialContext from them.
 */
package de.melvivan.aia.inkaserver.ejb.util;

import de.melvivan.aia.inkaserver.ejb.StTabServiceBean;
import de.melvivan.aia.inkaserver.ejb.StTabServiceBeanSEI;

import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves OpenEJB beans through a local initial context.
 */
public abstract class EJBBeansUtil {

  private static final Logger logger = LoggerFactory.getLogger(EJBBeansUtil.class);

  private static final Properties properties = new Properties();
  static {
    properties.put("java.naming.factory.initial", "org.apache.openejb.core.LocalInitialContextFactory");
  }

  /**
   * Builds a new InitialContext on every call. The bound object is cast to the SEI type, so a
   * ClassCastException means the name resolved to a different interface; a NamingException
   * propagates when no binding exists.
   */
  public static StTabServiceBeanSEI resolveStTabServiceBeanSEI() throws NamingException {
    // the local business interface is bound as "<simple bean class name>Local"
    final InitialContext initialContext = new InitialContext(properties);
    return (StTabServiceBeanSEI) initialContext.lookup(lookupName(StTabServiceBean.class));
  }

  private static String lookupName(final Class<?> clazz) {
    // For example, StTabServiceBean resolves to "StTabServiceBeanLocal".
    return clazz.getSimpleName() + "Local";
  }

}
