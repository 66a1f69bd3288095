/*
 * Akten import for an employee, plus sending Direktmahnungen for an imported Akte and reporting
 * import progress.
 */
package de.melvivan.aia.inkaserver.cti.service;

import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.cti.ImportResponse;
import com.calvalia.server.aia.data.Mitarbeiter;

import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.inkaserver.common.email.EmailServiceException;
import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;

/**
 * Import-Service mit xml-Akten
 */
public interface IImportAktenService {

    /**
     * Runs the import for the given employee; failures are raised as ImportException.
     */
    ImportResponse startImport(Mitarbeiter mitarbeiter)
            throws ImportException;

    /**
     * Sends Direktmahnung e-mail content and bytes for the inserted Akte in the given language.
     */
    void executeDirektmahnungVerschickenEmail(String content, byte[] bytes, Akte insertedAkte, String sprache, final Logger importAktenLogger) throws IOException, EmailServiceException;

    /**
     * Sends a Direktmahnung 2 for the inserted Akte over the given connection.
     */
    void executeVersendeDirektmahnung2(Connection conn, Akte insertedAkte, final Logger importAktenLogger) throws IOException, EmailServiceException, SQLException, ELOClientException;

    /**
     * Gibt an wie Weit der Importvorgang bereits voran ist.
     *
     * @return Format: 1.12%
     */
    String updateImportProgressState();
}
