/*
 * Accepts XML payloads by PUT under "import" and stores each one as a new CTI import record
 * through the import DAO. Each of the two endpoints first builds a file name from the current
 * time, the thread id and the endpoint name. It then fills a record with status NEU, counter 0 and
 * its interface type, and inserts it. The bean is stateless and every call passes through the
 * listed interceptors. importDao is marked for Jodd Petite injection under the name "ImportDao".
 */
package de.melvivan.aia.inkaserver.cti.service.remote.rest;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.imports.CtiImport;
import de.melvivan.aia.cti.model.imports.Status;
import de.melvivan.aia.inkaserver.cti.dao.IImportDao;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddDbInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddPetiteInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;

import jodd.petite.meta.PetiteInject;

/**
 * Baseresource: import
 */
@Path("import")
@Stateless
@Interceptors({
        // Interceptor classes run in the listed order, so session info and logging wrap the Jodd
        // Petite and database interceptors.
        SessionInfoInterceptor.class,
        LoggedInterceptor.class, JoddPetiteInterceptor.class, JoddDbInterceptor.class
})
public class ImportResource {
    /**
     * Format für den Zeitstempel im Import-Dateinamen.
     */
    private static final DateTimeFormatter TIMESTAMP_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmssSSS");

    // This field is filled by the Petite injection named "ImportDao", not by an EJB injection
    // annotation.
    @PetiteInject("ImportDao")
    private IImportDao importDao;

    @PUT
    @Path("aiaexport")
    @Consumes(MediaType.APPLICATION_XML)
    public void putAiaexport(final String daten) {
        // Payloads from "aiaexport" are stored under the interface type AKTEN.
        final String dateiname = createCtiImportDateiname("aiaexport");
        final CtiImport ctiImport = createCtiImportForInsert(dateiname, daten, Schnittstelle.AKTEN);
        importDao.insertCtiImport(ctiImport);
    }
    @PUT
    @Path("aianachricht")
    @Consumes(MediaType.APPLICATION_XML)
    public void putAianachricht(final String daten) {
        final String dateiname = createCtiImportDateiname("aianachricht");
        // Payloads from "aianachricht" are stored under the interface type FREITEXTE.
        final CtiImport ctiImport = createCtiImportForInsert(dateiname, daten, Schnittstelle.FREITEXTE);
        importDao.insertCtiImport(ctiImport);
    }


    /**
     * Generierung eines Import-Dateinamens für die CTI-Import-Verarbeitung.
     */
    private String createCtiImportDateiname(final String methode) {
        // The name has the form yyyyMMdd_HHmmssSSS_<thread id>_<methode>.xml. Concurrent requests
        // in the same millisecond differ by thread id, but two calls on one thread within one
        // millisecond would get the same name.
        return TIMESTAMP_FORMATTER.format(LocalDateTime.now()) + "_" +
                Thread.currentThread().getId() +
                "_" + methode + ".xml";
    }

    private CtiImport createCtiImportForInsert(final String dateiname, final String daten,
                                               final Schnittstelle schnittstelle) {
        final CtiImport ctiImport = new CtiImport();
        ctiImport.setDateiname(dateiname);
        ctiImport.setDaten(daten);
        // The id stays null because this is a new record not yet in the database.
        ctiImport.setId(null);
        ctiImport.setZaehler(0);
        ctiImport.setSchnittstelle(schnittstelle);
        // Status NEU with counter 0 marks the record as unprocessed.
        ctiImport.setStatus(Status.NEU);
        return ctiImport;
    }
}
