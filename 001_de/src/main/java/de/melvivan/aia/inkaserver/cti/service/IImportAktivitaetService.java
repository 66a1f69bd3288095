/*
 * Creates, completes and lists import activities of an interface.
 */
package de.melvivan.aia.inkaserver.cti.service;

import com.calvalia.server.aia.customdata.cti.ManuelleImportResponse;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;

import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;

/**
 * Service für Import-Aktivitäten einer Schnittstelle
 */
public interface IImportAktivitaetService {

    /**
     * Creates an activity of the given type from XML content.
     */
    ManuelleImportResponse createImportAktivitaet(SchnittstelleImport type, String xmlContent) throws ImportException ;

    ManuelleImportResponse completeImportAktivitaet(SchnittstelleImport id) throws ImportException;

    /**
     * The flag controls whether error messages are included.
     */
    ManuelleImportResponse findImportAktivitaetenBySchnittstelle(SchnittstelleImport schnittstelleImport, boolean mitFehlerMeldung) throws ImportException;
}
