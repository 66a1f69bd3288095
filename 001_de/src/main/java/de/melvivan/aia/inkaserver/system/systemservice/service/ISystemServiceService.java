/*
 * Service contract for raw SQL execution, stored procedure calls, and read access to the server,
 * JVM, jar and SAP property sets.
 */
package de.melvivan.aia.inkaserver.system.systemservice.service;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface ISystemServiceService {
    int execute(String sql);

    int execute(List<String> sqls);

    List<Map<String, Object>> select(String sql);

    void executeStoredProcedure(String name);

    Properties getServerProperties();

    Properties getSystemProperties();

    Properties getJarProperties();

    Properties getSAPProperties();
}
