/*
 * Data access contract for running raw SQL updates, row queries and parameterless stored procedure
 * calls.
 */
package de.melvivan.aia.inkaserver.system.systemservice.dao;

import java.util.List;
import java.util.Map;

public interface ISystemServiceDAO {
    int execute(String sql);

    List<Map<String, Object>> select(String sql);

    void executeStoredProcedure(String name);
}
