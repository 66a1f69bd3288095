package de.melvivan.aia.inkaserver.cti.dao;

import com.calvalia.server.aia.customdata.cti.AuftragCTIInformationen;

import java.sql.Connection;
import java.util.List;

/**
 * Generic Dao Interface for Entity AuftragCTIInformationen.
 *
 *
 */
public interface IAuftragCTIInformationenDao {

	/**
	 * Get entity for given key
	 *
	 * @param id
	 *            key of entity
	 * @return entity or null
	 */
	AuftragCTIInformationen getById(Long id);

	/**
	 * Get entity for given key and connection
	 *
	 * @param id
	 *            key of entity
	 * @return entity or null
	 */
	AuftragCTIInformationen getById(Long id, Connection connection);

	/**
	 * Insert entity
	 *
	 * @param entity
	 *            entity to insert
	 * @return generated key
	 */
	long insert(AuftragCTIInformationen entity);

	/**
	 * Deletes by auftragCTIInfoID only; the final id argument is not read. Failures are appended
	 * to logEntries and return false instead of throwing.
	 */
	boolean delete(final Connection con, final Long auftragCTIInfoID, final List<String> logEntries, final Long id);
}
