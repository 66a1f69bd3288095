/*
 * Loads CTI mapping rows from the CtiMapping table, filtered by a required key and by an optional
 * input and direction. The WHERE clause is assembled first, and then the same named parameters are
 * bound under the same conditions. Each row is turned into a Mapping by MappingResultSetMapper.
 * The class is registered as a Petite bean under the name MappingDao.
 */
package de.melvivan.aia.inkaserver.cti.dao.impl;

import de.melvivan.aia.cti.model.Richtungstyp;
import de.melvivan.aia.cti.model.mapping.Mapping;
import de.melvivan.aia.cti.model.mapping.MappingSchluessel;
import de.melvivan.aia.inkaserver.cti.dao.IMappingDao;
import de.melvivan.aia.inkaserver.cti.dao.impl.mapper.MappingResultSetMapper;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.util.List;

import jodd.db.DbQuery;
import jodd.petite.meta.PetiteBean;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DAO fuer die CTI Mappings aus der DB.
 * 
 */
@PetiteBean("MappingDao")
public class MappingDao implements IMappingDao {

    private static final Logger logger = LoggerFactory.getLogger(MappingDao.class);
    /**
     * The key column sits in square brackets so that the database reads it as a column name and
     * not as a keyword. The mapper reads it back under the plain label "key".
     */
    private static final String COLUMNS = " id, [key], typ, input, output";
    private static final String TABLE = "CtiMapping";
    private static final String SELECT_ALL = "select "+ COLUMNS + " from "+TABLE;

    @Override
    @Performance
    public List<Mapping> findByAttributes(MappingSchluessel key, Richtungstyp richtungstyp, String input) {
        // Only the key is required: a null key throws NullPointerException before any SQL is
        // built. A null direction or null input just leaves that filter out.
        Validate.notNull(key, "Der Parameter 'key' darf nicht null sein!");
        boolean richtungstypAvailble = richtungstyp != null;
        boolean inputAvailable = input != null;

        StringBuilder sb = new StringBuilder(SELECT_ALL);

        sb.append(" WHERE [key] = :key ");

        // Each optional condition is appended here exactly when its parameter is bound below, so
        // the two checks must stay in step. If they drift, the query carries an unbound
        // placeholder or binds a name the SQL lacks. For example, input "A" with no direction
        // gives "... WHERE [key] = :key  and input = :input".
        if (inputAvailable) {
            sb.append(" and input = :input");
        }

        if (richtungstypAvailble) {
            sb.append(" and typ = :typ ");
        }

        // The query is closed by try-with-resources once the list has been built. SQL debug output
        // follows the logger's debug level.
        try (DbQuery query = DbUtils.create(sb.toString())) {
            query.setDebug(logger.isDebugEnabled());
            query.setString("key", key.getKey());
            if (inputAvailable) {
                query.setString("input", input);
            }
            if (richtungstypAvailble) {
                // The direction is compared by its enum constant name, which is the same form the
                // mapper passes back into Richtungstyp.valueOf.
                query.setString("typ", richtungstyp.name());
            }
            return query.list(new MappingResultSetMapper());
        }
    }
}
