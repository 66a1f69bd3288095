package de.melvivan.aia.inkaserver.ejb;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <strong>Lokales Interface</strong> für das EJB {@link SystemServiceBean}.
 */
public interface SystemServiceBeanLocal {

    /**
     * Führt das SQL-Statement(SQLWorker oder SQLCommand) auf der DB aus.
     *
     * @param sqlString SQL-Statement
     * @return Anzahl geänderter Datensätze
     */
    int execute(String sqlString);

    /**
     * Führt die SQL-Statements(SQLWorker oder SQLCommand) auf der DB aus.
     *
     * @param sqlStrings Liste von SQL-Statements
     * @return Anzahl geänderter Datensätze
     */
    int execute(List<String> sqlStrings);

    /**
     * Führt das SQL-Statement(SQLQuery) auf der DB aus.
     *
     * @param sqlString SQL-Statement
     * @return Liste von Datensätzen
     */
    List<Map<String, Object>> select(String sqlString);

    /**
     * Gibt die Server-Properties aus.
     *
     * @return Liste von Properties
     */
    Properties getServerProperties();

    /**
     * Gibt die System-Properties aus.
     *
     * @return Liste Properties
     */
    Properties getSystemProperties();

    /**
     * Gibt die Jar-Properties aus.
     *
     * @return Liste von Properties
     */
    Properties getJarProperties();

    /**
     * Gibt die SAP-Properties aus.
     *
     * @return Liste von Properties
     */
    Properties getSAPProperties();

}
