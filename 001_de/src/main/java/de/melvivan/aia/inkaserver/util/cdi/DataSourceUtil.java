/*
 * Looks up the application's JDBC DataSource through JNDI once and caches it for all later
 * callers. The name comes from the server property db.inka.jndi, or jdbc/inka when that is not
 * set.
 */
package de.melvivan.aia.inkaserver.util.cdi;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public abstract class DataSourceUtil {

	private DataSourceUtil() { }

	public static final String JNDI_INKA = "jdbc/inka";

	private static DataSource INSTANCE;

	/**
	 * Being synchronized, concurrent first calls share one lookup, and every later call still
	 * takes the class lock.
	 */
	public static synchronized DataSource resolveDefaultDataSource () {
		if (INSTANCE != null) {
			return INSTANCE;
		}

		// With the default, the lookup name becomes java:comp/env/jdbc/inka.
		String jndi = "java:comp/env/" + getDefaultJndi();
		try {
			InitialContext ic = new InitialContext();
			return INSTANCE = (DataSource) ic.lookup(jndi);
		} catch (NamingException e) {
			// A failed lookup leaves INSTANCE null, so the next call tries the lookup again.
			throw new RuntimeException("Fehler beim Ermitteln der DataSource für JNDI '" + jndi + "'" , e);
		}
	}

	private static String getDefaultJndi (){
		return InkaServerProperties.getString("db.inka.jndi", JNDI_INKA);
	}

}
