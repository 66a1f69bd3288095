/*
 * Inserts ELO import records returning their generated key, lists all of them, and deletes one by
 * key.
 */
package de.melvivan.aia.inkaserver.cti.dao;

import de.melvivan.aia.cti.model.imports.CtiImportELO;

import java.util.List;

/**
 * Repository for {@link CtiImportELO}-Entity.
 */
public interface IImportELODao {
	
	Long insertCtiImport(CtiImportELO ctiImport);

	List<CtiImportELO> findAll();

	void delete(Long id);
}
