package de.melvivan.aia.inkaserver.ejb;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <strong>Remote-Interface</strong> für das Stateless-EJB {@link SystemServiceBean}.
 */
public interface SystemServiceBeanRemote {

    /**
     * <p>Remote-Interface für den Context des Aufrufers.
     *
     * <p><b>Informationen:</b><br/>
     * - Hier gezeigte Methoden werden in dieser Implementierung nicht verwendet.
     */
    public static interface CallerContext extends Serializable {

        /**
         * Liefert den Namen des Aufrufers.
         *
         * @return Authentication-Username
         */
        String getPrincipal();

        /**
         * Liefert das Passwort des Aufrufers.
         *
         * @return Authentication-Password
         */
        String getCredentials();
    }

    /**
     * Führt das SQL-Statement(SQLWorker oder SQLCommand) auf der DB aus.
     *
     * @param sqlString     SQL-Statement
     * @param callerContext Remote Context des Aufrufers
     * @return Anzahl geänderter Datensätze
     */
    int execute(String sqlString, CallerContext callerContext);

    /**
     * Führt die SQL-Statements(SQLWorker oder SQLCommand) auf der DB aus.
     *
     * @param sqlStrings    Liste von SQL-Statements
     * @param callerContext Remote Context des Aufrufers
     * @return Anzahl geänderter Datensätze
     */
    int execute(List<String> sqlStrings, CallerContext callerContext);

    /**
     * Führt das SQL-Statement(SQLQuery) auf der DB aus.
     *
     * @param sqlString     SQL-Statement
     * @param callerContext Remote Context des Aufrufers
     * @return Liste von Datensätzen
     */
    List<Map<String, Object>> select(String sqlString, CallerContext callerContext);

    /**
     * Führt die angegebene Stored Procedure aus.
     *
     * @param filename      Name der auszuführenden Stored Procedure
     * @param callerContext Remote Context des Aufrufers
     */
    void executeStoredProcedure(String filename, CallerContext callerContext);

    /**
     * Gibt die Server-Properties aus.
     *
     * @param callerContext Remote Context des Aufrufers
     * @return Liste von Properties
     */
    Properties getServerProperties(CallerContext callerContext);

    /**
     * Gibt die System-Properties aus.
     *
     * @param callerContext Remote Context des Aufrufers
     * @return Liste Properties
     */
    Properties getSystemProperties(CallerContext callerContext);

    /**
     * Gibt die Jar-Properties aus.
     *
     * @param callerContext Remote Context des Aufrufers
     * @return Liste von Properties
     */
    Properties getJarProperties(CallerContext callerContext);

    /**
     * Gibt die SAP-Properties aus.
     *
     * @param callerContext Remote Context des Aufrufers
     * @return Liste von Properties
     */
    Properties getSAPProperties(CallerContext callerContext);

    /**
     * Löscht die gespeicherten EJB-Stateless Traceinformationen, die die Aufrufhierarchie von EJBs einer Operation
     * enthalten.
     *
     * @param callerContext Remote Context des Aufrufers
     */
    void clearEjbStatelessTraceData(CallerContext callerContext);

}
