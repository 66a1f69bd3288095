/*
 * Imports Freitexte from XML for the given employee and returns the result; failures are raised as
 * ImportException.
 */
package de.melvivan.aia.inkaserver.cti.service;

import com.calvalia.server.aia.customdata.cti.ImportResponse;
import com.calvalia.server.aia.data.Mitarbeiter;

import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;

/**
 * Import-Service mit xml-Freitexte
 */
public interface IImportFreitexteService {

    ImportResponse doImport(Mitarbeiter mitarbeiter) throws ImportException ;
}
