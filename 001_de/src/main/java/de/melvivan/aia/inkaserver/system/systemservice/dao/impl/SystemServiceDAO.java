/*
 * Runs SQL text passed in by callers against the database through jodd DbQuery objects that
 * DbUtils creates. Each method builds one query, runs it, and closes it in a finally block, so the
 * query is released even when execution throws. The update and select methods reject blank SQL
 * with IllegalArgumentException before they create any query.
 */
package de.melvivan.aia.inkaserver.system.systemservice.dao.impl;

import de.melvivan.aia.inkaserver.common.mapper.GenericSqlQueryMapper;
import de.melvivan.aia.inkaserver.system.systemservice.dao.ISystemServiceDAO;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.util.List;
import java.util.Map;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean
public class SystemServiceDAO implements ISystemServiceDAO {
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemServiceDAO.class);

    public SystemServiceDAO() {
    }

    @Performance
    public int execute(String sql) {
        if(StringUtils.isBlank(sql)) {
            throw new IllegalArgumentException("Parameter \'sql\' ist null oder leer!");
        } else {
            DbQuery dbQuery = DbUtils.create(sql);

            int updated;
            try {
                int count = dbQuery.executeUpdate();
                updated = count;
            } finally {
                if(dbQuery != null) {
                    dbQuery.close();
                }

            }

            return updated;
        }
    }

    @Performance
    public List<Map<String, Object>> select(String sql) {
        if(StringUtils.isBlank(sql)) {
            throw new IllegalArgumentException("Parameter \'sql\' ist null oder leer!");
        } else {
            DbQuery dbQuery = DbUtils.create(sql);

            List rows;
            try {
                // GenericSqlQueryMapper converts each result row, and the resulting list is
                // returned as the declared list of maps.
                List result = dbQuery.list(new GenericSqlQueryMapper());
                rows = result;
            } finally {
                if(dbQuery != null) {
                    dbQuery.close();
                }

            }

            return rows;
        }
    }

    @Performance
    public void executeStoredProcedure(String name) {
        // Wraps the name in JDBC call escape syntax with an empty argument list, so a name "p"
        // becomes "{call p () }". Unlike the other two methods, this one does not check the name
        // for blank.
        String sql = "{call " + name + " () }";
        DbQuery dbQuery = DbUtils.create(sql);

        try {
            dbQuery.executeCall();
        } finally {
            if(dbQuery != null) {
                dbQuery.close();
            }

        }

    }
}
