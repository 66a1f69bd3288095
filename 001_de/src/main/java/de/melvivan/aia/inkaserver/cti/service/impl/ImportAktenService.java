/*
 * Imports open CTI order files (XML stored as import rows) into Akten, runs the follow-up steps
 * for each new Akte, and on request produces and sends the second Direktmahnung. startImport loads
 * the open AKTEN imports and unmarshals each file. It hands every Beauftragung to
 * handleBeauftragung, which opens its own DB session so that a failure rolls back only that
 * Beauftragung. mapTo builds the Akte from the XML (claims, creditor, debtor, GLV, costs,
 * Konditionen), AkteDataCommunication stores it, and doImportNacharbeiten then sets statuses,
 * books, creates the CTI feedback, correspondence and archive reminders, and possibly sends the
 * first Direktmahnung. A history row per Beauftragung marks it as done so that later runs skip it,
 * while the shared connection field serves only the file-level bookkeeping.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.communication.AnsprechpartnerDataCommunication;
import com.calvalia.server.aia.communication.AuftragStatusDataCommunication;
import com.calvalia.server.aia.communication.SchriftwechselDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customcommunication.BeteiligterFullDataCommunication;
import com.calvalia.server.aia.customcommunication.ExchangeCommunication;
import com.calvalia.server.aia.customcommunication.KonditionssucheDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.customcommunication.StammDatenDataCommunication;
import com.calvalia.server.aia.customcommunication.StatusDatenContainerDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.customdata.SucheKonditionenRequest;
import com.calvalia.server.aia.customdata.SucheKonditionenResponse;
import com.calvalia.server.aia.customdata.cti.AuftragCTIInformationen;
import com.calvalia.server.aia.customdata.cti.ImportResponse;
import com.calvalia.server.aia.customdata.cti.ImportStatus;
import com.calvalia.server.aia.customdata.cti.ManuelleImportResponse;
import com.calvalia.server.aia.customdata.cti.RueckmeldungRequest;
import com.calvalia.server.aia.customdata.cti.RueckmeldungTyp;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.AuftragStatus;
import com.calvalia.server.aia.data.Basiszinssatz;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Forderung;
import com.calvalia.server.aia.data.Konditionen;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.Schriftwechsel;
import com.calvalia.server.aia.data.StTabRow;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.CnmConnectionPool;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabe;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeNachrichtAnVC;
import de.melvivan.aia.cti.model.imports.CtiImport;
import de.melvivan.aia.cti.model.imports.CtiImportHistorie;
import de.melvivan.aia.cti.model.mapping.ForderungMapping;
import de.melvivan.aia.elo.client.model.archive.ByteArrayDataSource;
import de.melvivan.aia.elo.client.model.archive.IELOArchiveData;
import de.melvivan.aia.elo.client.model.archive.impl.ELOArchiveData;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.inka.core.Aktenstatus;
import de.melvivan.aia.inka.core.Anrede;
import de.melvivan.aia.inka.core.Forderungstyp;
import de.melvivan.aia.inka.core.Geschlecht;
import de.melvivan.aia.inka.core.Laendergruppe;
import de.melvivan.aia.inka.core.RoteFahne;
import de.melvivan.aia.inka.core.SchriftwechselTyp;
import de.melvivan.aia.inka.core.elo.verschlagwortung.KlassDoku;
import de.melvivan.aia.inka.core.email.ContentType;
import de.melvivan.aia.inka.core.utils.ArrayUtil;
import de.melvivan.aia.inka.core.utils.Helfer;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Rolle;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.util.AktionUtil;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.email.util.EmailServiceUtil;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.util.CommonUtil;
import de.melvivan.aia.inkaserver.common.email.EmailServiceException;
import de.melvivan.aia.inkaserver.common.email.model.Attachment;
import de.melvivan.aia.inkaserver.common.email.model.EmailData;
import de.melvivan.aia.inkaserver.common.email.model.Type;
import de.melvivan.aia.inkaserver.common.email.service.IEmailService;
import de.melvivan.aia.inkaserver.cti.dao.IExportDatenrueckgabeDao;
import de.melvivan.aia.inkaserver.cti.dao.IImportDao;
import de.melvivan.aia.inkaserver.cti.dao.IImportHistorieDao;
import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;
import de.melvivan.aia.inkaserver.cti.logging.LoggingUtil;
import de.melvivan.aia.inkaserver.cti.service.ICreateDirektmahnungService;
import de.melvivan.aia.inkaserver.cti.service.IDatenrueckgabeService;
import de.melvivan.aia.inkaserver.cti.service.IFormatService;
import de.melvivan.aia.inkaserver.cti.service.IImportAktenService;
import de.melvivan.aia.inkaserver.cti.service.IImportAktivitaetService;
import de.melvivan.aia.inkaserver.cti.service.IMappingService;
import de.melvivan.aia.inkaserver.cti.service.IMappingService.MappingException;
import de.melvivan.aia.inkaserver.cti.service.util.ImportUtils;
import de.melvivan.aia.inkaserver.cti.util.CtiCommonUtils;
import de.melvivan.aia.inkaserver.cti.util.JaxbUtils;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;
import de.melvivan.inka.cti.model.aiaexport.Adresse;
import de.melvivan.inka.cti.model.aiaexport.Aiaexport;
import de.melvivan.inka.cti.model.aiaexport.Aiaexport.Beauftragung;
import de.melvivan.inka.cti.model.aiaexport.Glaeubiger;
import de.melvivan.inka.cti.model.aiaexport.Person;
import de.melvivan.inka.cti.model.aiaexport.Schuldner;
import de.melvivan.inka.cti.model.aiaexport.Umsatz;
import de.melvivan.inka.cti.model.aiaexport.Umsatzart;
import de.melvivan.inka.cti.model.aiaexport.Umsatztyp;
import de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09.Direktmahnung1;
import de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11.Direktmahnung2;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.activation.DataHandler;
import javax.xml.bind.JAXBException;

import jodd.datetime.JDateTime;
import jodd.db.DbSession;
import jodd.db.DbThreadSession;
import jodd.db.ThreadDbSessionHolder;
import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;
import jodd.util.ArraysUtil;
import jodd.util.StringUtil;
import jodd.util.ThreadUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Petite bean registered as ImportAktenService; the injected service fields are filled by the
 * container, so an instance built with new has them all null. Apart from the injected beans, the
 * only mutable state is the connection field.
 */
@PetiteBean(value = "ImportAktenService")
public class ImportAktenService implements IImportAktenService {

    /**
     * Fallback XSL-FO layout for the first Direktmahnung: used when the Direktmahnung is not
     * customer-specific, and again when rendering with a customer-specific layout returns null.
     */
    private static final String DIREKTMAHNUNG1_DEFAULT_TEMPLATE = "direktmahnung1_default_layout.fo.xsl";
    private final Logger logger = LoggerFactory.getLogger(ImportAktenService.class);
    /**
     * Second logger obtained from LoggingUtil; warnings and errors relevant to the business side
     * are written both here and to logger, mostly with identical text.
     */
    private final Logger logger_fb = LoggingUtil.resolveFachbereichLogger();
    /**
     * Country code stored for creditor or debtor when the country mapping throws a
     * MappingException.
     */
    private static final String ISOCODE_DE = "DE";

    /**
     * Maximale Laenge der Mitgliedsnummer.
     */
    private static final int MAX_LAENGE_MITGLIEDSNUMMER = 6;

    /**
     * Konditionenmodell ID that makes updateGlaeubigerAngaben set the Preismodell flag on the
     * creditor; compared with equals, so case and the trailing percent sign must match exactly.
     */
    static final String KONDITIONENMODELL_ID__PREISMODELL_4_PROZENT = "PREISMODELL_4%";

    // -------------------------------------------------------------------------

    @PetiteInject("MappingService")
    IMappingService mappingService;

    /**
     * Creates the CTI status feedback; erstelleHistorieSchriftwechselMitCTIAuftragsbestaetigung
     * depends on the Datenrueckgabe this service has just written for the new Akte.
     */
    @PetiteInject("DatenrueckgabeService")
    IDatenrueckgabeService datenrueckgabeService;

    /**
     * Queried before each import file to see whether the manual AKTEN import is still marked
     * active; see hasImportBeenTerminated.
     */
    @PetiteInject("ImportAktivitaetService")
    IImportAktivitaetService importAktivitaetService;

    /**
     * Archive client used with the login of the Akte's Sachbearbeiter for folders, PDFs and
     * reminders; each use is bracketed by login and logout, except that archiveInElo leaves the
     * logout to handleEloWiedervorlagen after success.
     */
    @PetiteInject
    IELOClientService eloClientService;

    /**
     * Separate archive client logged in with the configuration resolved for a null user; only
     * handleEloWiedervorlagen uses it, to search and delete existing reminders.
     */
    @PetiteInject
    IELOClientService eloClientServiceAdmin;

    /**
     * Renders the HTML mail text from a classpath template and sends the Direktmahnung mail with
     * its PDF attachment.
     */
    @PetiteInject
    IEmailService emailService;

    /**
     * Reads the open import rows and marks whole files as completed or partial, always through the
     * shared connection from getConnection rather than the per-Beauftragung session.
     */
    @PetiteInject("ImportDao")
    IImportDao importDao;

    /**
     * History of imported Beauftragungen; a row with the Beauftragungsnummer is what makes
     * isAlreadyImported skip a Beauftragung in later runs.
     */
    @PetiteInject("ImportHistorieDao")
    IImportHistorieDao importHistorieDao;

    /**
     * Looked up by Akte ID to find the CTI feedback message that becomes the preview text of the
     * order confirmation Schriftwechsel.
     */
    @PetiteInject("ExportDatenrueckgabeDao")
    IExportDatenrueckgabeDao exportDatenrueckgabeDao;

    /**
     * Renders a JAXB Direktmahnung object into PDF bytes with a named XSL-FO layout; a null result
     * triggers the default-layout retry in createPdfDocumentDirektmahnung1.
     */
    @PetiteInject("FormatService")
    IFormatService formatService;

    /**
     * Builds the Direktmahnung1 and Direktmahnung2 data objects that formatService renders into
     * PDFs.
     */
    @PetiteInject("CreateDirektmahnungService")
    ICreateDirektmahnungService direktmahnungService;

    /**
     * Connection for the file-level bookkeeping outside the per-Beauftragung sessions; it is only
     * read through getConnection, which lets CnmConnectionPool replace it when renewal is needed.
     */
    private Connection connection;

    // -------------------------------------------------------------------------

    @Override
    public ImportResponse startImport(Mitarbeiter mitarbeiter) throws ImportException {
        // A null Mitarbeiter fails at once with Validate's exception, before any cache or database
        // work.
        Validate.notNull(mitarbeiter);
        // The master-data cache is cleared before the run and again in finally, so base rates and
        // other master data read during this import are fresh and none outlive it.
        StammDatenDataCommunication.clearCache();
        // Collects one status per processed file, plus PARTIELL for unreadable files; only whether
        // PARTIELL is present decides the final response.
        Set<ImportStatus> statusListOfImportedAkten = new HashSet<>();

        try {
            // Only AKTEN imports in the default statuses for opened XML files are processed; the
            // list is read once, so files arriving during the run wait for the next call.
            final List<CtiImport> imports = importDao.findByStatus(getConnection(), Schnittstelle.AKTEN, CtiCommonUtils.getDefaultImportStatusForOpenedXmlFiles());

            if (imports.isEmpty()) {
                // With no open file, the method returns the nothing-to-import response without
                // touching the history or the stop flag.
                return ImportResponse.importNothing();
            }
            // Main Loop
            for (int i = 0; i < imports.size(); i++) {
                final CtiImport importDataset = imports.get(i);

                // The stop check runs before every file, not between Beauftragungen, so a file
                // that has started is always finished. If files already failed before the stop,
                // the response reports failures rather than termination.
                if (hasImportBeenTerminated()) {
                    return statusListOfImportedAkten.contains(ImportStatus.PARTIELL) ? ImportResponse.importWithFailures() : ImportResponse.terminatedByUser();
                }// fi

                // 1) wandel XML to AIAExport
                Aiaexport aiaexport = getAiaexportAndCheckCompletion(importDataset, statusListOfImportedAkten, mitarbeiter);
                // Null means the file was unreadable or had no Beauftragung and has already been
                // marked completed by getAiaexportAndCheckCompletion.
                if (aiaexport != null) {
                    handleImportDataset(mitarbeiter, statusListOfImportedAkten, importDataset, aiaexport);
                }
            }// rof
        } catch (Exception e) {
            // Any exception escaping a file, including the unchecked one from getConnection, ends
            // the whole run; the remaining files stay open for the next run.
            throw new ImportException("Fehler beim Aktenimport!", e);
        } finally {
            StammDatenDataCommunication.clearCache();
        }// yrt

        // Example: three files, one of them partial, give the set {OK, PARTIELL} and
        // importWithFailures; three fully imported files give {OK} and importSuccessfull.
        return statusListOfImportedAkten.contains(ImportStatus.PARTIELL) ? ImportResponse.importWithFailures() : ImportResponse.importSuccessfull();
    }// end method

    /**
     * Treats the import as stopped unless an active manual AKTEN import activity exists and
     * reports itself active; a null response, a missing activity or an ImportException all yield
     * true, so any doubt ends the loop.
     */
    private boolean hasImportBeenTerminated() {
        try {
            final ManuelleImportResponse manuelleImportResponse = importAktivitaetService.findImportAktivitaetenBySchnittstelle(SchnittstelleImport.AKTEN, true);
            if ((manuelleImportResponse == null) || (manuelleImportResponse.getAktiveManuelleImportAktivitaet() == null)) {
                return true;
            }// fi
            return !manuelleImportResponse.getAktiveManuelleImportAktivitaet().isAktiv();
        } catch (ImportException e) {
            logger.error("Fehler beim Prüfen der Aktivität eines Imports.", e);
            return true;
        }
    }

    /**
     * Opens or renews the shared connection through the pool, which decides whether the old one is
     * still usable. An SQLException is wrapped unchecked, and startImport turns it into an
     * ImportException.
     */
    private Connection getConnection() {
        try {
            connection = CnmConnectionPool.renewConnectionIfNeccessary(connection);
            return connection;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts the open AKTEN import files that still need work and returns the number as a string,
     * e.g. "2"; every file is unmarshalled again and each Beauftragung is checked against the
     * history.
     */
    @Override
    public String updateImportProgressState() {
        try {
            final List<CtiImport> imports = importDao.findByStatus(getConnection(), Schnittstelle.AKTEN, CtiCommonUtils.getDefaultImportStatusForOpenedXmlFiles());
            int count = 0;
            for (CtiImport ctiImport : imports) {
                List<Beauftragung> list = JaxbUtils.unmarshallAiaexport(ctiImport.getDaten()).getBeauftragung();
                boolean doCount = false;
                // doCount is set anew on every pass, so after the loop it holds only the result
                // for the last Beauftragung. Entries [new, imported] give false, [imported, new]
                // give true, and an empty list leaves the file uncounted.
                for (int j = 0; j < list.size(); j++) {
                    doCount = true;
                    if (isAlreadyImported(list.get(j))) {
                        doCount = false;
                    }
                }// rof
                if (doCount) {
                    // if the current import does yield one not yet existing Akte increase the progress
                    count++;
                }
            }// rof
            return "" + count;// returns Count of not yet imported Xml's
        } catch (Exception e) {
            // Unlike startImport, any failure here, an unreadable XML included, escapes as an
            // unchecked exception instead of being recorded per file.
            throw new RuntimeException("Fehler beim Aktenimport!", e);
        }
    }

    /**
     * Runs every Beauftragung of one file, even after one has failed, then marks the file
     * completed if all succeeded and partial otherwise, adding OK or PARTIELL to the caller's set.
     */
    private void handleImportDataset(Mitarbeiter mitarbeiter, Set<ImportStatus> statusListOfImportedAkten, CtiImport ctiImport, Aiaexport aiaexport) {
        boolean ok = true;
        for (int j = 0; j < aiaexport.getBeauftragung().size(); j++) {
            Beauftragung beauftragung = aiaexport.getBeauftragung().get(j);
            logger.info("Beginne Import zur Beauftragung {} aus Datei {}. Mitarbeiter-ID ist {}.", beauftragung.getBeauftragung(), ctiImport.getDateiname(),
                    mitarbeiter.getID());
            // The auftragsid from the file header is shared by all Beauftragungen of the file and
            // stored in each of their history rows.
            boolean beauftragungOhneFehler = handleBeauftragung(beauftragung, mitarbeiter, ctiImport, aiaexport.getAuftragsid().intValue());
            logger.info("Beauftragung wurde bearbeitet. Ohne Fehler durchgeführt? -> {}", beauftragungOhneFehler);
            // ok only ever moves from true to false, so one failure among many Beauftragungen is
            // enough to make the file partial.
            if (!beauftragungOhneFehler) {
                logger.debug("Setzen Wert für importErfolgreich auf {}", beauftragungOhneFehler);
                ok = beauftragungOhneFehler;
            }// fi
        }// rof
        // Already imported Beauftragungen count as success, so a file whose entries all have
        // history rows is marked completed.
        if (ok) {
            logger.info("Setzen auf vollständig importiert für Dateiname {}", ctiImport.getDateiname());
            importDao.setCompleted(getConnection(), ctiImport.getId(), CtiCommonUtils.getFullname(mitarbeiter));
            statusListOfImportedAkten.add(ImportStatus.OK);
        } else {
            logger.info("Setzen auf partiell importiert für Dateiname {}", ctiImport.getDateiname());
            importDao.setPartiell(getConnection(), ctiImport.getId(), CtiCommonUtils.getFullname(mitarbeiter));
            statusListOfImportedAkten.add(ImportStatus.PARTIELL);
        }// fi
    }

    /**
     * Unmarshals the stored XML and returns it only when it holds at least one Beauftragung.
     * Unreadable files are recorded as PARTIELL but still marked completed, so later runs do not
     * pick them up; files without Beauftragungen are marked completed without adding any status.
     */
    private Aiaexport getAiaexportAndCheckCompletion(CtiImport ctiImport, Set<ImportStatus> statusListOfImportedAkten, Mitarbeiter mitarbeiter) {
        Aiaexport aiaexport = null;
        try {
            aiaexport = JaxbUtils.unmarshallAiaexport(ctiImport.getDaten());
        } catch (IOException | JAXBException e) {
            statusListOfImportedAkten.add(ImportStatus.PARTIELL);
            String msg = "XML-Datei " + ctiImport.getDateiname() + " ist nicht valide! Datei wird als fertig importiert markiert!";
            logger.warn(msg, e);
            logger_fb.warn(msg, e);
            importDao.setCompleted(getConnection(), ctiImport.getId(), CtiCommonUtils.getFullname(mitarbeiter));
            return null;
        }

        if (aiaexport.getBeauftragung().isEmpty()) {
            logger.info("XML-Datei {} beinhaltet keine Beauftragungen! Datei wird als fertig importiert markiert!", ctiImport.getDateiname());
            importDao.setCompleted(getConnection(), ctiImport.getId(), CtiCommonUtils.getFullname(mitarbeiter));
            return null;
        }// fi
        return aiaexport;
    }

    /**
     * Imports one Beauftragung and returns whether it succeeded; it never throws, because every
     * Throwable is logged, rolled back and turned into false, which lets handleImportDataset carry
     * on with the next Beauftragung.
     */
    @Performance
    protected boolean handleBeauftragung(Beauftragung beauftragung, Mitarbeiter mitarbeiter, CtiImport ctiImport, int auftragsId) {
        /**
         * Jede Beauftragung laeuft in einer eigenen DB-Session, damit eine fehlerhafte Beauftragung
         * nicht den gesamten Import zurueckrollt. Die Thread-Session wird danach wiederhergestellt.
         */
        DbThreadSession threadSession = (DbThreadSession) DbUtils.get();
        // The new session takes its connection from the default provider, so it is separate from
        // the thread session saved above, which finally puts back.
        DbSession methodSession = new DbSession(DbUtils.getDefaultConnectionProvider());
        ThreadDbSessionHolder.set(methodSession);
        try {
            methodSession.beginTransaction(DbUtils.getDefaultDbTransactionMode());
            Connection connection = methodSession.getConnection();
            // The Beauftragung number is put into the logging context as CTI_ID; handleAkte adds
            // ISNR once the Akte is read back, and finally removes both keys.
            LoggingUtil.setCtiId(beauftragung.getBeauftragung());
            // Wenn ein Beauftragung schon in der Historietabelle ist, dann kann es weitergehen
            if (isAlreadyImported(beauftragung)) {
                methodSession.commitTransaction();
                return true;
            }// fi
            System.out.println("Akte wird für CTI-Import erzeugt...");
            Akte erstellteAkte = handleAkte(connection, mitarbeiter, beauftragung);

            // The history row is written in the same transaction as the Akte, so a rollback
            // removes both and the Beauftragung is tried again in a later run.
            createCtiImportHistorie(connection, beauftragung, ctiImport, mitarbeiter, erstellteAkte.getID(), auftragsId);

            methodSession.commitTransaction();
            return true;
        } catch (Throwable t) {
            String msg = "Fehler beim Erstellen CTI-Akte in Datei \"" + ctiImport.getDateiname() + "\" mit Beauftragungs-ID " + beauftragung.getBeauftragung();
            logger.error(msg, t);
            logger_fb.error(msg, t);
            // The rollback discards the Akte, its follow-up rows and the history row; effects
            // outside the database, such as a mail already sent or a document already archived,
            // remain.
            methodSession.rollbackTransaction();
            return false;
        } finally {
            LoggingUtil.remove("ISNR", "CTI_ID");
            // Restoring the thread session
            ThreadDbSessionHolder.remove();
            // The method session is detached from the thread before it is closed, and only then is
            // the saved thread session restored.
            methodSession.closeSession();
            // If the saved session's connection has been closed meanwhile, a new DbThreadSession
            // with a started transaction replaces it; if even that check fails, the old session is
            // restored unchanged.
            try {
                // we protect ourself against connection closed issues
                if (threadSession.getConnection().isClosed()) {
                    DbThreadSession newThreadSession = new DbThreadSession();
                    newThreadSession.beginTransaction(DbUtils.getDefaultDbTransactionMode());
                    ThreadDbSessionHolder.set(newThreadSession);
                    logger.warn("Old thread session became invalid and was replaced by new one.");
                } else {
                    ThreadDbSessionHolder.set(threadSession);
                }
            } catch (Exception e) {
                logger.error("Old thread session became invalid and could not be replaced by a new one.", e);
                ThreadDbSessionHolder.set(threadSession);
            }
        }
    }// end method

    /**
     * Looks up the history by the Beauftragung number alone; any existing row counts, whatever its
     * Akte or file, so the same Beauftragung in a second file is skipped.
     */
    private boolean isAlreadyImported(Beauftragung beauftragung) {
        CtiImportHistorie historie = importHistorieDao.findByBeauftragsnummer(beauftragung.getBeauftragung());
        if (historie != null) {
            logger.debug("Import einer Akte mit der CTI-Beauftragung {} wurde schon mal durchgeführt. Gehe zum nächsten Datensatz!", beauftragung.getBeauftragung());
            return true;
        }// fi
        return false;
    }// end method

    /**
     * Maps, stores and post-processes one Akte, then releases it and reads it back. A failed
     * release only produces a warning; the re-read Akte, with stored values such as its ISNr, is
     * what handleBeauftragung writes into the history.
     */
    private Akte handleAkte(Connection connection, Mitarbeiter mitarbeiter, Beauftragung beauftragung) throws Exception {
        Akte akte = mapTo(connection, mitarbeiter, beauftragung);
        // createAkte returns the new database ID, which is put on the in-memory Akte because
        // doImportNacharbeiten uses it for statuses, bookings and documents.
        long akteID = AkteDataCommunication.createAkte(connection, akte, mitarbeiter.getID());
        akte.setID(akteID);
        doImportNacharbeiten(connection, akteID, mitarbeiter, akte);

        // The release runs after all follow-up steps; direktmahnungVerschickenAlsAktenstatusSetzen
        // hands the Akte to SYS and back, so this release by the import Mitarbeiter still finds it
        // checked out to them.
        boolean ok = releaseAkte(connection, akteID, mitarbeiter.getID(), "CTI-Importvorgang abgeschlossen.");
        if (!ok) {
            String msg = "Es konnte nicht die eben erstellte CTI-Akte mit Datenbank-ID {} freigegeben werden!";
            logger.warn("Es konnte nicht die eben erstellte CTI-Akte mit Datenbank-ID {} freigegeben werden!", akteID);
            logger_fb.warn("Es konnte nicht die eben erstellte CTI-Akte mit Datenbank-ID {} freigegeben werden!", akteID);
        }// fi

        // Lies die Akte erneut aus DB
        Akte toReturn = AkteDataCommunication.getAkte(connection, akteID);
        LoggingUtil.setIsNr(toReturn.getISNr());
        logger.info("CTI-Akte erstellt. IsNr lautet: {} . ID in der Datenbank lautet: {}", toReturn.getISNr(), toReturn.getID());
        return toReturn;
    }// end method

    /**
     * Builds a status entry dated now for the given Akte ID; bemerkung may be null, as
     * setzeAktenstatusBestaetigt passes it. Callers hand the result to
     * StatusDatenContainerDataCommunication.setAktenStatus.
     */
    protected StatusDaten createStatusDaten(final long akteId, final Aktenstatus aktenstatus, final String bemerkung) {
        StatusDaten statusDaten = new StatusDaten();
        statusDaten.setBemerkung(bemerkung);
        statusDaten.setDatum(Calc.toISODate(new java.util.Date()));
        statusDaten.setTyp(aktenstatus.getId());
        statusDaten.setID(akteId);
        return statusDaten;
    }

    /**
     * Mappt die XML-Daten einer Beauftragung in eine Akte.
     * Please see also functional ordering in {@link #doImportNacharbeiten(Connection,long,Mitarbeiter,Akte)}
     * 
     * @param connection
     * @param mitarbeiter
     * @param beauftragung
     * @return Akte
     * @throws SQLException
     * @throws ImportException
     */
    @Performance
    protected Akte mapTo(Connection connection, Mitarbeiter mitarbeiter, Beauftragung beauftragung) throws SQLException, ImportException {
        Akte akte = new Akte();

        // The number of distinct currencies decides what is filled. Zero currencies leave out
        // claims, currency and Nebenkosten but still set the Mahnkosten from the DB default; two
        // or more also skip the Mahnkosten; exactly one fills everything.
        Set<String> currencies = ImportUtils.resolveUniqueCurrencies(beauftragung);
        boolean moreThanOneCurrency = currencies.size() > 1;
        boolean exactOneCurrencyAvailable = currencies.size() == 1;

        if (moreThanOneCurrency) {
            String msg = "Es ist mehr als eine Währung in der Beauftragung {} zu finden. Keine Forderungen, Konditionen werden angelegt. Auch Hauswährung bleibt leer. Folgende Währungen wurden gefunden: {}";
            logger.warn(msg, beauftragung.getBeauftragung(), currencies.toString());
            logger_fb.warn(msg, beauftragung.getBeauftragung(), currencies.toString());
        }// fi
        // This check is also true for several currencies, so a multi-currency Beauftragung logs
        // both warnings.
        if (exactOneCurrencyAvailable == false) {
            String msg = "Es ist keine Währung in der Beauftragung {} mitgeschickt worden. Keine Forderungen, Konditionen werden angelegt. Auch Hauswährung bleibt leer.";
            logger.warn(msg, beauftragung.getBeauftragung());
            logger_fb.warn(msg, beauftragung.getBeauftragung());
        }// fi

        akte.setDatum(CnmConvert.millisToDatestring(new Date().getTime()));

        // Claims are built only when exactly one currency exists; otherwise the Akte gets an empty
        // array rather than null, which the later steps treat as zero length.
        if (ImportUtils.existsOnlyOneCurrency(beauftragung)) {
            akte.setForderungen(updateForderungsnummerIfNeccassary(
                    createForderungen(beauftragung, mitarbeiter)));
        } else {
            akte.setForderungen(new Forderung[0]);
        }// fi

        // Konditionen werden erst weiter unten gesetzt

        akte.setGeKoPlan(0.0d);

        // The creditor is built before the GLV lookup; failures mapping its country or language
        // fall back to defaults instead of aborting.
        akte.setGlaeubiger(createGlaeubiger(connection, beauftragung, mitarbeiter));

        akte.setGLVAktenzeichen(beauftragung.getSchuldnerbezug().getAktennummer().toString());

        // The GLV is found through the Beauftragung's CLZ; without both a GLV and its
        // Ansprechpartner the whole Beauftragung aborts with an ImportException and is rolled
        // back.
        ContainerGlvAnsprechpartner paketGlv_GlvA = resolveGlvPaket(connection, beauftragung);
        if (paketGlv_GlvA.istBeidesVorhanden()) {
            // The Ansprechpartner's ID and the GLV's Ansprechpartner ID are both set to
            // Long.MIN_VALUE before the two objects are attached to the Akte.
            paketGlv_GlvA.ansprechpartner.setID(Long.MIN_VALUE);
            akte.setGLVAnsprechPartner(paketGlv_GlvA.ansprechpartner);

            paketGlv_GlvA.glv.setAnsprechpartnerID(Long.MIN_VALUE);
            akte.setGlVertreter(paketGlv_GlvA.glv);

            akte.setIPAddress(mitarbeiter.getIPAddress());
            akte.setKorAktenzeichen(null);
            akte.setKorAnsprechPartner(null);
            akte.setKorrespondent(null);
            if (moreThanOneCurrency == false) {
                // With zero currencies waehrungskuerzel is null, and resolveMahnkosten then
                // returns the unconverted DB value; with currencies {eur} it is "EUR".
                String waehrungskuerzel = currencies.isEmpty() ? null : currencies.toArray(new String[] {})[0].toUpperCase();
                akte.setMahnkosten(resolveMahnkosten(connection, beauftragung, waehrungskuerzel));
            }// fi
            akte.setMwSt(resolveMwst(connection, mitarbeiter));
            if (exactOneCurrencyAvailable) {
                akte.setNebenkosten(resolveNebenkosten(connection, beauftragung, currencies.toArray(new String[] {})[0].toUpperCase()));
            }// fi
            akte.setSachbearbeiter(mitarbeiter.getMitarbeiterZeichen());
        } else {
            throw new ImportException("Es konnte kein GLV und dessen Ansprechtpartner gefunden werden! CLZ ist: " + beauftragung.getClz());
        }// fi
        // The debtor has to exist before the interest rates are adjusted below, because
        // updateForderungszinssaetze reads its Geschlecht.
        akte.setSchuldner(createSchuldner(connection, beauftragung, mitarbeiter));

        akte.setSessionString(mitarbeiter.getSessionString());
        if (exactOneCurrencyAvailable) {
            String waehrung = currencies.toArray(new String[] {})[0];
            // The raw currency string is passed; resolveWaehrungID trims and upper-cases it and
            // inserts a missing currency, so id is only non-positive when even the re-read after
            // that insert finds nothing.
            int id = resolveWaehrungID(connection, waehrung);
            if (id > 0) {
                akte.setWaehrung(id);
            } else {
                logger.error("Wieder Erwarten kein Eintrag für eine Währung mit Kürzel {} gefunden! Keine Hauswährung wird gesetzt!", waehrung);
                logger_fb.error("Wieder Erwarten kein Eintrag für eine Währung mit Kürzel {} gefunden! Keine Hauswährung wird gesetzt!", waehrung);
            }// fi
        }// fi
        // The next ISNr is drawn through the session connection before the Akte itself is stored.
        akte.setISNr(String.valueOf(AkteDataCommunication.getNextISNr(connection)));

        akte.setAuftragCTIInformationen(createAuftragCTIInformationen(beauftragung));

        // Forderungsdatensätze anpassen
        final Forderung[] forderungen = akte.getForderungen();
        // Rates are adjusted once debtor and claims exist; the Konditionen search then sees the
        // final rates together with creditor, GLV and debtor.
        akte.setForderungen(updateForderungszinssaetze(connection, forderungen, akte.getSchuldner()));
        akte.setKonditionen(createKonditionen(connection, akte, currencies.isEmpty() ? null : currencies.toArray(new String[] {})[0]));

        // The creditor flags depend on the Konditionen just found, so this call has to follow
        // createKonditionen.
        updateGlaeubigerAngaben(akte.getGlaeubiger(), akte.getKonditionen());

        // Verjährungsdatum erst nach Anpassung der Forderungen ermitteln
        akte.setVerjaehrungsDatum(ermittelVerjaehrungsdatum(akte.getForderungen()));
        return akte;
    }// end method

    /**
     * @param beauftragung
     * @return Forderung[]
     */
    protected Forderung[] createForderungen(Beauftragung beauftragung, Mitarbeiter mitarbeiter) {
        // Converts untitled claims and payment turnovers into Forderung rows; titled claims and
        // other turnover types are dropped. A MappingException while loading the catalogue
        // mappings skips all untitled claims, but payments are still added.
        List<Forderung> forderungen = new ArrayList<>();
        if (!beauftragung.getSchuldnerbezug().getSchuldner().getForderung().isEmpty()) {
            try {
                final List<ForderungMapping> mappings = mappingService.resolveMappingForderung();
                // Untituliert = Forderungen ohne Titel
                for (de.melvivan.inka.cti.model.aiaexport.Forderung forderungCti : beauftragung.getSchuldnerbezug().getSchuldner().getForderung()) {
                    if (forderungCti.getUntituliert() == null) {
                        // Nur untitulierte Forderungen werden übernommen
                        continue;
                    }// fi
                    // The Grund comes from the first mapping with the same Katalognummer;
                    // StringUtils.equals also treats two null numbers as equal.
                    final ForderungMapping forderungMapping = (ForderungMapping) CollectionUtils.find(mappings, new Predicate() {
                        public boolean evaluate(Object element) {
                            if (StringUtils.equals(forderungCti.getUntituliert().getKatalognummer(), ((ForderungMapping) element).getKatalognummer())) {
                                return true;
                            }// fi
                            return false;
                        }
                    });
                    Forderung forderung = new Forderung();
                    // The untitled claim's own amount, due date and value date become Betrag,
                    // Faelligkeitsdatum and Rechnungsdatum; the Eingangsdatum is always today.
                    forderung.setBetrag(forderungCti.getUntituliert().getBetrag().doubleValue());
                    forderung.setEingangsdatum(Calc.toISODate(new Date()));
                    forderung.setFaelligkeitsdatum(ImportUtils.toDate(forderungCti.getUntituliert().getVerzugsdatum()));
                    if (forderungMapping != null)
                        forderung.setGrund(forderungMapping.getGrund());
                    else {
                        logger.info("[Forderung] : Keinen Grund für Katalognummer {} gefunden. Es wird daher kein Grund ausgewählt.",
                                forderungCti.getUntituliert().getKatalognummer());
                    }// fi
                    forderung.setIPAddress(mitarbeiter.getIPAddress());
                    forderung.setSessionString(mitarbeiter.getSessionString());
                    forderung.setTyp(Forderungstyp.RECHNUNG.getId());
                    // A missing rate becomes 0.0; updateForderungszinssaetze later raises every
                    // rate to at least the base rate plus the configured surcharge.
                    Double zinssatz = ImportUtils.getZinsatz(forderungCti);
                    forderung.setZinssatz(zinssatz == null ? 0.0d : zinssatz);
                    // A null Belegnummer becomes an empty string, which
                    // updateForderungsnummerIfNeccassary later replaces with a running "N.N. #n"
                    // number.
                    forderung.setForderungNr(forderungCti.getUntituliert().getBelegnummer() == null ? "" : forderungCti.getUntituliert().getBelegnummer());
                    forderung.setRechnungsdatum(ImportUtils.toDate(forderungCti.getUntituliert().getValutadatum()));
                    forderungen.add(forderung);
                }// rof
            } catch (IMappingService.MappingException me) {
                logger.error("Es konnten keine Forderungen angelegt werden!", me);
                logger_fb.error("Es konnten keine Forderungen angelegt werden!", me);
            }
        }// fi

        if (!beauftragung.getSchuldnerbezug().getSchuldner().getUmsatz().isEmpty()) {
            List<Umsatzart> ctiUmsatzArten_zu_inka_zahlungen = Arrays.asList(Umsatzart.DIREKTZAHLUNGEN,
                    Umsatzart.ZAHLUNGEN_VOR_ABGABE, Umsatzart.ZAHLUNGEN_AN_VC);

            for (Umsatz ctiUmsatz : beauftragung.getSchuldnerbezug().getSchuldner().getUmsatz()) {
                // Only ZAHLUNGEN turnovers qualify; among them GUTSCHRIFT maps to Forderungstyp
                // GUTSCHRIFT and the three payment kinds listed above map to ZAHLUNG.
                if (Umsatztyp.ZAHLUNGEN != ctiUmsatz.getTyp()) {
                    continue;
                }// fi
                // -1 marks an Umsatzart with no mapping; the check below skips every value of zero
                // or less, so only the two mapped types get through.
                int forderungstyp = -1;
                if (Umsatzart.GUTSCHRIFT == ctiUmsatz.getArt())
                    forderungstyp = Forderungstyp.GUTSCHRIFT.getId();
                else if (ctiUmsatzArten_zu_inka_zahlungen.contains(ctiUmsatz.getArt()))
                    forderungstyp = Forderungstyp.ZAHLUNG.getId();

                // Nur Gutschriften und Zahlungen werden übernommen
                if (forderungstyp <= 0) {
                    continue;
                }// fi

                // Forderungen bzw. deren Subdatensätze anlegen
                Forderung forderung = new Forderung();
                forderung.setBetrag(ctiUmsatz.getBetrag().doubleValue());
                forderung.setEingangsdatum(Calc.toISODate(new Date()));
                forderung.setRechnungsdatum(ImportUtils.toDate(ctiUmsatz.getValutadatum()));
                // bei Gutschrift und Zahlung ist das Fälligkeitsdatum das Valutadatum
                forderung.setFaelligkeitsdatum(ImportUtils.toDate(ctiUmsatz.getValutadatum()));
                // Payments carry no number; the empty string is later turned into "N.N. #n" by
                // updateForderungsnummerIfNeccassary.
                forderung.setForderungNr("");
                forderung.setIPAddress(mitarbeiter.getIPAddress());
                forderung.setSessionString(mitarbeiter.getSessionString());
                forderung.setTyp(forderungstyp);

                forderungen.add(forderung);
            }// rof
        }// fi

        return forderungen.toArray(new Forderung[] {});
    }

    /**
     * Korrektur bzgl. Forderungsnummer.
     * 
     * @param forderungen
     */
    protected Forderung[] updateForderungsnummerIfNeccassary(Forderung[] forderungen) {
        if (forderungen == null || forderungen.length == 0) {
            return forderungen;
        }// fi
        // Two passes: the first fills blank numbers with a running "N.N. #n" counter and collects
        // numbers seen more than once, the second appends " #1", " #2" and so on to every claim
        // carrying a duplicate, its first occurrence included. Example: ["", "R1", "R1", ""]
        // becomes ["N.N. #1", "R1 #1", "R1 #2", "N.N. #2"].
        Set<String> alleBelegnummern = new HashSet<String>();
        Set<String> doppelteBelegnummern = new HashSet<String>();

        int zaehler = 1;
        // Auf doppelte Belegnummern prüfen
        for (Forderung forderung : forderungen) {
            if (forderung == null) {
                continue;
            }// fi
            // Anpassung der Belegnummer, sollte diese nicht vorhanden sein wird als Forderungsnummer '"N.N. #" + i' gesetzt
            if (forderung.getForderungNr() == null || forderung.getForderungNr().isEmpty()) {
                forderung.setForderungNr("N.N. #" + zaehler);
                zaehler++;
            }// fi
            if (alleBelegnummern.add(forderung.getForderungNr()) == false) {
                doppelteBelegnummern.add(forderung.getForderungNr());
            }// fi
        }// rof

        if (!doppelteBelegnummern.isEmpty()) {
            // Wenn gefunden dann werden die doppelten Belegnummer gnadenlos durchnummeriert
            for (String belegnummer : doppelteBelegnummern) {
                // Each duplicate value gets its own counter, so the numbering restarts at 1 for
                // every value and follows array order.
                AtomicInteger i = new AtomicInteger(1);
                Arrays.stream(forderungen).filter(p -> belegnummer.equals(p.getForderungNr())).forEach(
                        f -> f.setForderungNr(f.getForderungNr() + " #" + i.getAndIncrement()));
            }// rof
        }// fi

        return forderungen;
    }

    /**
     * @param connection
     * @param forderungen
     * @param schuldner
     * @return Forderung[]
     */
    @Performance
    protected Forderung[] updateForderungszinssaetze(Connection connection, Forderung[] forderungen, Beteiligter schuldner) throws SQLException {
        // Without claims the input, possibly null, is returned without loading any base rates.
        if (ArrayUtil.getLength(forderungen) == 0) {
            return forderungen;
        }// fi

        // The base rates come from master data, whose cache startImport clears before and after
        // each run.
        final List<Basiszinssatz> basiszinssaetze = StammDatenDataCommunication.sucheAlleBasiszinssaetze(connection);
        // Sortiere die basiszinssaetze nach Aktualität. Dabei kommt das aktuellste zuerst in die Liste
        basiszinssaetze.sort(new Comparator<Basiszinssatz>() {
            @Override
            public int compare(Basiszinssatz o1, Basiszinssatz o2) {
                // Negating compareTo sorts by GueltigBis descending, so where validity periods
                // overlap the findFirst below takes the one that ends latest.
                return o1.getGueltigBis().compareTo(o2.getGueltigBis()) * -1;
            }// end inner method
        });

        // Erhöhung des Basiszinssatzes abhängig vom Geschlecht des Schuldners
        final double zinssatz_erhoehung_geschlecht_m_w = Double.valueOf(InkaServerProperties.getString("cti.forderung.zinssatz.wert_1", "5.00"));
        final double zinssatz_erhoehung_geschlecht_anderes = Double.valueOf(InkaServerProperties.getString("cti.forderung.zinssatz.wert_2", "9.00"));

        for (final Forderung forderung : forderungen) {
            // The claim's Rechnungsdatum must lie within a base rate's validity range, both ends
            // inclusive; without a match the base rate counts as 0.0 and only the surcharge
            // remains.
            final Basiszinssatz zu_nehmender_basiszinssatz = basiszinssaetze.stream()
                    .filter(new java.util.function.Predicate<Basiszinssatz>() {
                        @Override
                        public boolean test(Basiszinssatz basiszinssatz) {
                            Date bz_von = Calc.toDateObject(basiszinssatz.getGueltigVon());
                            Date bz_bis = Calc.toDateObject(basiszinssatz.getGueltigBis());
                            Date forderung_rechnungsdatum = Calc.toDateObject(forderung.getRechnungsdatum());
                            // Both bounds are inclusive. An invoice dated exactly on the first or
                            // last day of a period matches that period.
                            return !forderung_rechnungsdatum.before(bz_von) && !forderung_rechnungsdatum.after(bz_bis);
                        }// end inner method
                    }).findFirst().orElse(null);

            if (zu_nehmender_basiszinssatz == null) {
                logger.warn("Es konnte kein Basiszinsatz für die Forderung mit der Nummer '{}' ermittelt werden. Es wird 0.0 % stattdessen verwendet.", forderung.getForderungNr());
            }// fi

            // Forderung rates are fractions while base rates and surcharges are percentages, so
            // the claim's rate is scaled by 100 for the comparison and the result divided by 100
            // again when stored.
            final double zinsatz_forderung = (forderung.getZinssatz() == null ? 0.0 : (forderung.getZinssatz() * 100));
            final double zinssatz_basiszinssatz = (zu_nehmender_basiszinssatz == null ? 0.0 : zu_nehmender_basiszinssatz.getZinssatz());
            double zinssatz_temp = zinssatz_basiszinssatz;
            double neuer_zinssatz = 0d;

            if (Geschlecht.MAENNLICH.getId() == schuldner.getGeschlecht() || Geschlecht.WEIBLICH.getId() == schuldner.getGeschlecht()) {
                zinssatz_temp = zinssatz_basiszinssatz + zinssatz_erhoehung_geschlecht_m_w;
            } else {
                zinssatz_temp = zinssatz_basiszinssatz + zinssatz_erhoehung_geschlecht_anderes;
            }// fi

            // The higher of the claim's own rate and base plus surcharge wins. Example: base 1.12,
            // male debtor, gives 6.12; a claim rate of 0.08 is 8.0 > 6.12 and stays 0.08, while
            // 0.05 becomes 0.0612. For a juristic person the same base gives 10.12, stored as
            // 0.1012.
            if (zinsatz_forderung > zinssatz_temp) {
                neuer_zinssatz = zinsatz_forderung;
            } else {
                neuer_zinssatz = zinssatz_temp;
            }// fi

            forderung.setZinssatz(neuer_zinssatz / 100d);
        }// rof

        return forderungen;
    }// end method

    /**
     * @param connection
     * @param akte
     * @param akteWaehrung
     * @return Konditionen[]
     */
    @Performance
    protected Konditionen[] createKonditionen(Connection connection, Akte akte, String akteWaehrung) throws SQLException {
        // Searches purchase and sales Konditionen with the Akte's date, currency, parties and
        // claims, joins both results and, when a sales condition with BVEP_KZ BV and a
        // Konditionsart starting with V exists, appends a derived GLV condition.
        SucheKonditionenRequest param = new SucheKonditionenRequest();

        param.setAkteDatum(akte.getDatum());
        param.setAkteWaehrung(akteWaehrung);
        param.setSchuldner(akte.getSchuldner());
        param.setForderungen(akte.getForderungen());
        param.setGlaeubiger(akte.getGlaeubiger());
        param.setGlv(akte.getGlVertreter());
        // A missing Korrespondent is replaced by an empty Beteiligter for the search; mapTo sets
        // the Korrespondent to null, so during import this branch is always taken.
        param.setKorrespondent(akte.getKorrespondent() == null ? new Beteiligter() : akte.getKorrespondent());
        // Einkaufskonditionen
        final SucheKonditionenResponse response_ek = KonditionssucheDataCommunication.sucheEinkaufskonditionen(connection, param);
        // Verkaufskonditionen
        final SucheKonditionenResponse response_vk = KonditionssucheDataCommunication.sucheVerkaufskonditionen(connection, param);

        // ArrayUtils.addAll accepts either array being null; if the joined result is empty, no
        // derived condition is added.
        Konditionen[] kondis = ArrayUtils.addAll(response_ek.getKonditionen(), response_vk.getKonditionen());
        if (ArrayUtil.getLength(kondis) > 0) {
            final Konditionen temp_vk = Arrays.stream(response_vk.getKonditionen())
                    .filter(konditionen -> konditionen != null &&
                            "BV".equalsIgnoreCase(konditionen.getBVEP_KZ()) &&
                            StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'V'))
                    .findFirst()
                    .orElse(null);
            if (temp_vk != null) {
                final Konditionen glv_k = new Konditionen();
                // The derived GLV condition is worth 10% of the first matching sales condition,
                // e.g. 20.0 gives 2.0; it copies that condition's currency and AuftragID, starts
                // at a Forderung of 0.0 and sets every flag to N.
                final double glvBv = temp_vk.getWert() * 0.10d;
                glv_k.setBVEP_KZ("BV");
                glv_k.setForderungAb(.0d);
                glv_k.setKonditionsArt("G");
                glv_k.setWaehrung(temp_vk.getWaehrung());
                glv_k.setWert(glvBv);
                glv_k.setAuftragID(temp_vk.getAuftragID());
                glv_k.setDirektmahnungVerschicken("N");
                glv_k.setNegativpauschale("N");
                glv_k.setMahnpauschale("N");
                glv_k.setGrosskunde("N");
                kondis = ArrayUtils.add(kondis, glv_k);
            } else {
                logger.warn("Keine Verkaufskondition gefunden mit BV & V -> keine Anlage GLV-BV - Kondition möglich.");
            }// fi
        }// fi
        return kondis;
    }// end method

    /**
     * Erstellt den Gläubiger aus den Daten der Beauftragung.
     * 
     * @param connection
     * @param beauftragung
     * @param mitarbeiter
     * @return Beteiligter - Daten des Gläubigers zur Übernahme
     * @throws SQLException
     */
    protected Beteiligter createGlaeubiger(Connection connection, Beauftragung beauftragung, Mitarbeiter mitarbeiter) throws SQLException, ImportException {
        Beteiligter beteiligter = new Beteiligter();
        Glaeubiger glaeubiger = beauftragung.getSchuldnerbezug().getGlaeubiger();
        // Es kann zu einem Gläubiger mehrere GlaubigerAktenzeichen geben! Wir setzen das erste Gläubigeraktenzeichen
        beteiligter.setAktenzeichen(ImportUtils.getValueFromFirstEntryByGlaeubigeraktenzeichen(glaeubiger.getGlaeubigerreferenz()));
        Ansprechpartner ansprechPartner = new Ansprechpartner();
        beteiligter.setAnsprechPartner(ansprechPartner);
        // The contact's name is Vorname, a space and Nachname, with blank parts treated as empty,
        // so a contact missing both gets a single space; without a private-person contact the name
        // is empty.
        ansprechPartner.setName((glaeubiger.getAnsprechpartner() != null && glaeubiger.getAnsprechpartner().getPrivatperson() != null ?
                StringUtils.defaultIfBlank(glaeubiger.getAnsprechpartner().getPrivatperson().getVorname(), "") + " " +
                        StringUtils.defaultIfBlank(glaeubiger.getAnsprechpartner().getPrivatperson().getNachname(), "") :
                ""));
        // The contact phone is always the fixed string "0049", whatever the XML contains.
        ansprechPartner.setTelefon("0049");
        try {
            // The language is mapped from the first non-null of Aktenadresse and juristischer
            // Sitz, with deutsch as the mapping default; any exception, not only a mapping error,
            // also falls back to deutsch.
            ansprechPartner.setSprache(mappingService.resolveSpracheAnsprechpartner(
                    resolveLand(glaeubiger.getAktenadresse(), glaeubiger.getJuristischerSitz()),
                    "deutsch"));
        } catch (Exception e) {
            logger.error("Fehler beim Ermitteln der Sprache Ansprechpartner des Gläubigers. Es wird der Default deutsch verwendet.", e);
            ansprechPartner.setSprache("deutsch");
        }// yrt
        beteiligter.setBemerkung("");
        beteiligter.setCLZ(beauftragung.getClz().toString());
        beteiligter.setCrefo(null);
        beteiligter.setDebitorNr(null);

        beteiligter.setIPAddress(mitarbeiter.getIPAddress());
        // All role flags start false; updateGlaeubigerAngaben later sets Grosskunde and
        // Basiskunde, and possibly Preismodell, from the Konditionen.
        beteiligter.setIstDirektkunde(false);
        beteiligter.setIstBasiskunde(false);
        beteiligter.setIstGrosskunde(false);
        beteiligter.setIstGLV(false);
        beteiligter.setIstKOR(false);
        beteiligter.setIstVC(false);
        beteiligter.setKreditorenNr(null);
        beteiligter.setLaendergruppe(0);
        try {
            // The country uses the same address order as the language; a MappingException stores
            // DE and asks the business log reader to correct it if needed.
            beteiligter.setLand(mappingService.resolveLand(resolveLand(glaeubiger.getAktenadresse(), glaeubiger.getJuristischerSitz())));
        } catch (MappingException e1) {
            beteiligter.setLand(ISOCODE_DE);
            logger_fb.error("Fehler beim Ermitteln des Landes für den Gläubiger zur Beauftragung: {}. Es wird per default der Isocode {} verwendet. Bei Bedarf ist dies zu ändern!",
                    beauftragung.getBeauftragung(), ISOCODE_DE);
            logger.error("Fehler beim Ermitteln des Landes für den Gläubiger. Verwendung von Isocode: {}", ISOCODE_DE, e1);
        }// yrt
        beteiligter.setMitgliedsStatus(0);
        // A Mitgliedsnummer longer than MAX_LAENGE_MITGLIEDSNUMMER only causes a warning; the full
        // value is still stored as MTGNR.
        if (StringUtils.length(glaeubiger.getMitgliedsnummer()) > MAX_LAENGE_MITGLIEDSNUMMER)
            logger.warn("Länge Mitgliedsnummer > {} , daher MTGNR eventuell nicht vollständig korrekt! Wert Mitgliedsnummer ist: {}", MAX_LAENGE_MITGLIEDSNUMMER,
                    glaeubiger.getMitgliedsnummer());
        beteiligter.setMTGNR(glaeubiger.getMitgliedsnummer());

        // A Firma takes precedence over a Privatperson. Firms take their address from the
        // juristischer Sitz first, private persons from the Aktenadresse first;
        // setValuesFromAddress uses whichever listed address is non-null first.
        if (glaeubiger.getFirma() != null) {
            Person.Firma firma = glaeubiger.getFirma();
            beteiligter.setAnrede(0);
            beteiligter.setGeschlecht(Geschlecht.JURISTISCH.getId());
            beteiligter.setName1(StringUtils.defaultString(firma.getName1()));
            beteiligter.setName2(StringUtils.defaultString(firma.getName2()));
            beteiligter.setName3(StringUtils.defaultString(firma.getName3()));
            beteiligter.setRechtsform(0);
            setValuesFromAddress(beteiligter, glaeubiger.getJuristischerSitz(), glaeubiger.getAktenadresse());
        } else if (glaeubiger.getPrivatperson() != null) {
            Person.Privatperson person = glaeubiger.getPrivatperson();
            try {
                // A mapped Anrede also sets Geschlecht through selectGeschlechtByAnrede; a missing
                // or unmappable Anrede leaves Anrede 0 and no Geschlecht.
                Anrede anrede = mappingService.mapTo(person.getAnrede());
                if (anrede != null) {
                    beteiligter.setAnrede(anrede.getId());
                    beteiligter.setGeschlecht(ImportUtils.selectGeschlechtByAnrede(anrede).getId());
                } else {
                    logger.warn("Fehlende Anrede für den Gläubiger!");
                    beteiligter.setAnrede(0);
                }// fi
            } catch (MappingException e) {
                logger.error("Fehler beim Ermitteln der Anrede für den Gläubiger! Es wird keine verwendet!", e);
                beteiligter.setAnrede(0);
            }// ryt
            beteiligter.setGebDatum(ImportUtils.transformTo(glaeubiger.getPrivatperson().getGeburtsdatum()));
            // Private creditors get the whole name, trimmed, in Name1; a Vorname "X" with no
            // Nachname gives "X".
            beteiligter.setName1((StringUtils.defaultString(person.getVorname()) + " " + StringUtils.defaultString(person.getNachname())).trim());
            setValuesFromAddress(beteiligter, glaeubiger.getAktenadresse(), glaeubiger.getJuristischerSitz());
        } else {
            // A creditor with neither Firma nor Privatperson only triggers a warning and is kept
            // without name, Anrede or address.
            logger.warn("Weder Firma noch Privatperson im übermittelten Gläubiger gefunden!");
        }// fi
        beteiligter.setRegion("");
        return beteiligter;
    }// end method

    /**
     * @param connection
     * @param beauftragung
     * @return Container mit GLV und dessen Ansprechpartner
     * @throws SQLException
     */
    protected ContainerGlvAnsprechpartner resolveGlvPaket(Connection connection, Beauftragung beauftragung) throws SQLException {
        // Searches partners in DE that are VC and carry the Beauftragung's CLZ. An SQLException
        // during the search is only logged and yields an empty container, which mapTo turns into
        // an ImportException.
        Beteiligter suchParam = new Beteiligter();
        suchParam.setLand("DE");
        suchParam.setCLZ(beauftragung.getClz().toString());
        suchParam.setIstVC(true);
        Beteiligter[] partner = null;
        try {
            partner = BeteiligterFullDataCommunication.sucheFullPartner(connection, suchParam);
        } catch (java.sql.SQLException e) {
            logger.error("Fehler beim Suchen der GLV-Partner aufgetreten!", e);
        }
        if (ArrayUtils.isEmpty(partner)) {
            return new ContainerGlvAnsprechpartner();
        }// fi

        ContainerGlvAnsprechpartner result = new ContainerGlvAnsprechpartner();
        // Der erste gefundene Partner wird als GLV verwendet
        result.glv = partner[0];

        // The Ansprechpartner is loaded through the GLV's stored Ansprechpartner ID; if none is
        // found the container stays incomplete and mapTo aborts.
        result.ansprechpartner = AnsprechpartnerDataCommunication.getAnsprechpartner(connection, result.glv.getAnsprechpartnerID());

        return result;
    }// end method

    /**
     * Erstellt den Schuldner aus den Daten der Beauftragung.
     * 
     * @param connection
     * @param beauftragung
     * @param mitarbeiter
     * @return Beteiligter
     */
    protected Beteiligter createSchuldner(Connection connection, Beauftragung beauftragung, Mitarbeiter mitarbeiter) throws ImportException {
        Beteiligter beteiligter = new Beteiligter();
        Schuldner schuldner = beauftragung.getSchuldnerbezug().getSchuldner();
        beteiligter.setAktenzeichen(null);
        Ansprechpartner ansprechPartner = new Ansprechpartner();
        ansprechPartner.setName("");
        beteiligter.setAnsprechPartner(ansprechPartner);
        try {
            // The language is mapped from the debtor address with englisch as the mapping default;
            // any exception also falls back to englisch.
            ansprechPartner.setSprache(mappingService.resolveSpracheAnsprechpartner(
                    resolveLand(schuldner.getAdresse()),
                    "englisch"));
        } catch (Exception e) {
            logger.error("Fehler beim Ermitteln der Sprache Ansprechpartner des Gläubigers. Es wird der Default" + "englisch" + " verwendet.", e);
            ansprechPartner.setSprache("englisch");
        }// yrt
        // toSafeTelefon prefers a non-blank mobile number over the landline and yields an empty
        // string when neither is present.
        ansprechPartner.setTelefon(toSafeTelefon(schuldner));
        // A missing e-mail becomes an empty string rather than null.
        ansprechPartner.setEmail(StringUtil.toSafeString(schuldner.getEmail()));
        beteiligter.setBemerkung("");
        beteiligter.setCrefo(schuldner.getCrefonummer() == null ? null : schuldner.getCrefonummer().toString());
        beteiligter.setIPAddress(mitarbeiter.getIPAddress());
        beteiligter.setIstDirektkunde(false);
        beteiligter.setIstGLV(false);
        beteiligter.setIstKOR(false);
        beteiligter.setIstVC(false);
        beteiligter.setLaendergruppe(0);

        try {
            beteiligter.setLand(mappingService.resolveLand(resolveLand(schuldner.getAdresse())));
        } catch (MappingException e1) {
            beteiligter.setLand(ISOCODE_DE);
            logger_fb.error("Fehler beim Ermitteln des Landes für den Schuldner zur Beauftragung {}. Es wird per default der Isocode {} verwendet. Bei Bedarf ist dies zu ändern!",
                    beauftragung.getBeauftragung(), ISOCODE_DE);
            logger.error("Fehler beim Ermitteln des Landes für den Schuldner. Verwendung von Isocode: {}", ISOCODE_DE, e1);
        }// yrt
        beteiligter.setMitgliedsStatus(0);

        // Firms are stored as juristic persons with their founding date in GebDatum; private
        // persons get Nachname in Name1 and Vorname in Name2, unlike private creditors, whose
        // whole name goes into Name1.
        if (schuldner.getFirma() != null) {
            Person.Firma firma = schuldner.getFirma();
            beteiligter.setAnrede(0);
            beteiligter.setGeschlecht(Geschlecht.JURISTISCH.getId());
            beteiligter.setName1(StringUtils.defaultString(firma.getName1()));
            beteiligter.setName2(StringUtils.defaultString(firma.getName2()));
            beteiligter.setName3(StringUtils.defaultString(firma.getName3()));

            beteiligter.setGebDatum(ImportUtils.transformTo(firma.getGruendungsdatum()));
            beteiligter.setRechtsform(0);
        } else if (schuldner.getPrivatperson() != null) {
            Person.Privatperson person = schuldner.getPrivatperson();

            beteiligter.setGebDatum(ImportUtils.transformTo(person.getGeburtsdatum()));
            beteiligter.setName1(StringUtils.trimToEmpty(person.getNachname()));
            beteiligter.setName2(StringUtils.trimToEmpty(person.getVorname()));

            try {
                Anrede anrede = mappingService.mapTo(person.getAnrede());
                if (anrede != null) {
                    beteiligter.setAnrede(anrede.getId());
                } else {
                    logger.warn("Fehlende Anrede für den Schuldner!");
                    beteiligter.setAnrede(0);
                }// fi
                // Unlike for the creditor, Geschlecht is derived here even when no Anrede was
                // mapped.
                beteiligter.setGeschlecht(ImportUtils.selectGeschlechtByAnrede(anrede).getId());
            } catch (MappingException e) {
                logger.error("Fehler beim Ermitteln der Anrede für den Schuldner! Es wird keine verwendet!", e);
                beteiligter.setAnrede(0);
            }// ryt
        } else {
            // A debtor with neither Firma nor Privatperson aborts the Beauftragung;
            // handleBeauftragung rolls back everything created for it.
            throw new ImportException("Beim Schuldner gibt es weder Privatperson noch eine Firma! Importvorgang wird abgebrochen!");
        }// fi

        // The debtor has a single address; its Region is null, whereas the creditor gets an empty
        // string.
        setValuesFromAddress(beteiligter, schuldner.getAdresse());
        beteiligter.setRegion(null);

        return beteiligter;
    }// end method

    /**
     * Ermittelt bestehende WaehrungsID anhand Kuerzel.
     * Sollte es noch keine Waehrungs-ID geben, wird eine neue Waehrung mit Kurs 1 angelegt
     * und deren ID returned.
     * Bei leerem Kuerzel wird -1 returned.
     * 
     * @param connection
     * @param waehrung
     * @return int - waehrungsID
     * @throws SQLException
     */
    protected int resolveWaehrungID(Connection connection, String waehrung) throws SQLException {
        // Normalises the code, e.g. " chf " becomes "CHF"; null or blank returns -1 without
        // touching the database.
        String str = StringUtils.trimToEmpty(waehrung);
        str = str.toUpperCase();
        if (StringUtils.isBlank(str)) {
            return -1;
        }// fi
        Validate.notNull(connection);

        int waehrungsId = 0;

        try {
            StTabData data = StTabDataUtils.getWaehrungen(connection);
            waehrungsId = StTabDataUtils.resolveWaehrungsID(data, str);
        } catch (SQLException e) {
            logger.error("Fehler beim Bestimmen der vorhandenen Währungen!", e);
            throw e;
        }// yrt
        // IDs of 1 or more count as found; anything lower means the code is unknown and a new
        // currency is added.
        if (waehrungsId >= 1) {
            return waehrungsId;
        }// fi
        try {
            // Neue Waehrung mit Kurs 1 anlegen
            StTabRow stTabRow = new StTabRow();
            stTabRow.setTabKText(str);
            stTabRow.setTabLText1("1");
            ExchangeCommunication.insertNewExchangeRate(connection, stTabRow);
            logger.info("Es wurde eine neue Währung mit Kürzel {} angelegt. Umrechnungskurs ist 1. Kurs ist ggf. zu aktualisieren!", str);
            logger_fb.info("Es wurde eine neue Währung mit Kürzel {} angelegt. Umrechnungskurs ist 1. Kurs ist ggf. zu aktualisieren!", str);
            // After inserting the new currency with rate text "1", the table is read again,
            // because the new ID is taken from that re-read.
            StTabData data = StTabDataUtils.getWaehrungen(connection);
            waehrungsId = StTabDataUtils.resolveWaehrungsID(data, str);
        } catch (SQLException e) {
            logger.error("Fehler beim Einfügen einer neuen Währung!", e);
            throw e;
        }// yrt
        return waehrungsId;
    }// end method resolveWaehrungID

    /**
     * CTIHistorie (Tabelle) bekommt einen Eintrag
     * 
     * @param connection
     * @param beauftragung
     * @param ctiImport
     * @param mitarbeiter
     * @param akteId
     * @param ctiAuftragsId
     */
    protected void createCtiImportHistorie(Connection connection, Beauftragung beauftragung, CtiImport ctiImport, Mitarbeiter mitarbeiter, long akteId, int ctiAuftragsId) {
        // Writes the history row that isAlreadyImported looks for, linking the Beauftragung number
        // to the new Akte, file name, Auftrags-ID and Sachbearbeiter; the ID stays null for the
        // DAO to assign.
        CtiImportHistorie ctiImportHistorie = new CtiImportHistorie();
        ctiImportHistorie.setAkteId(akteId);
        ctiImportHistorie.setAuftragsId(ctiAuftragsId);
        ctiImportHistorie.setBeauftragsnummer(beauftragung.getBeauftragung());
        ctiImportHistorie.setDateiname(ctiImport.getDateiname());
        ctiImportHistorie.setSachbearbeiter(CtiCommonUtils.getFullname(mitarbeiter));
        ctiImportHistorie.setSchnittstelle(ctiImport.getSchnittstelle());
        ctiImportHistorie.setId(null);

        long ctiHistorieId = importHistorieDao.insert(connection, ctiImportHistorie);

        logger.info("Eintrag CtiImportHistorie für Beauftragung {} der Datei {} erstellt. ID lautet: {}", beauftragung.getBeauftragung(), ctiImport.getDateiname(), ctiHistorieId);
        // The commit itself happens in handleBeauftragung right after this method returns.
        logger.info("Änderungen in DB werden nun committed.");
    }// end method

    /**
     * @param beauftragung
     * @return AuftragCTIInformationen
     */
    protected AuftragCTIInformationen createAuftragCTIInformationen(Beauftragung beauftragung) {
        // Copies the CTI reference data onto the Akte; the XML date-time becomes a Date through
        // its Gregorian calendar, and the index and file number are narrowed with intValue, so
        // values beyond the int range are not kept unchanged.
        AuftragCTIInformationen result = new AuftragCTIInformationen();
        result.setAktenzeichen(beauftragung.getSchuldnerbezug().getAiaAktenzeichen());
        result.setAnlagedatum(beauftragung.getBeauftragungszeitpunkt().toGregorianCalendar().getTime());
        result.setNotiz(beauftragung.getSchuldnerbezug().getNotiz());
        result.setSchuldernindex(beauftragung.getSchuldnerbezug().getSchuldnerindex().intValue());
        result.setAktennummer(beauftragung.getSchuldnerbezug().getAktennummer().intValue());
        return result;
    }// end method

    /**
     * @param connection
     * @param mitarbeiter
     * @return Double
     * @throws SQLException
     */
    protected double resolveMwst(Connection connection, Mitarbeiter mitarbeiter) throws SQLException {
        // Reads the VAT rate from master data; the Mitarbeiter parameter has no effect on the
        // result.
        double mwst = StTabDataUtils.getMwst(connection);
        logger.debug("Ermittelter Wert Mwst lautet: {}", mwst);
        return mwst;
    }// end method

    /**
     * @param connection
     * @param beauftragung
     * @param waehrungskuerzel
     * @return Double
     * @throws SQLException
     */
    protected double resolveMahnkosten(Connection connection, Beauftragung beauftragung, String waehrungskuerzel) throws SQLException {
        // Makes sure the currency exists in the table, inserting it with rate 1 if it is new, so
        // the conversion below can find it; the returned ID is not needed here.
        resolveWaehrungID(connection, waehrungskuerzel);
        Double mahnkostenDB = (double) StTabDataUtils.getMahnkosten(connection);
        logger.debug("Ermittelter Wert Mahnkosten aus der DB lautet: {}", mahnkostenDB);
        // If the Beauftragung has no currency, the DB amount is returned unconverted.
        if (ImportUtils.resolveUniqueCurrencies(beauftragung).isEmpty()) {
            return mahnkostenDB;
        }// fi
        // Converts the DB fee from euro into the Beauftragung's currency using the stored rate.
        double mahnkostenBearbeitet = Calc.convertFromEuro(StTabDataUtils.getWaehrungen(connection), BigDecimal.valueOf(mahnkostenDB), waehrungskuerzel).doubleValue();
        logger.debug("Ermittelter Wert Mahnkosten aus der DB mit Währungsumrechnung für Währung {} lautet: {}", waehrungskuerzel, mahnkostenBearbeitet);
        // Ermittel Summe der Mahnkosten über die Umsätze
        double mahnkostenBeauftragung = 0.0d;
        if (!beauftragung.getSchuldnerbezug().getSchuldner().getUmsatz().isEmpty()) {
            try {
                // Only turnovers whose Umsatzart is in the mapping count, whatever their
                // Umsatztyp; a MappingException leaves the sum at 0.0, so the converted default
                // wins.
                List<Umsatzart> umsatzarten = mappingService.resolveForMahnkosten();
                logger.debug("Liste der Umsatzarten für Ermittlung Mahnkosten lauten: {}", umsatzarten);
                if (!umsatzarten.isEmpty()) {
                    for (Umsatz umsatz : beauftragung.getSchuldnerbezug().getSchuldner().getUmsatz()) {
                        if (umsatzarten.contains(umsatz.getArt())) {
                            mahnkostenBeauftragung += umsatz.getBetrag().doubleValue();
                        }// fi
                    }// rof
                }// fi
            } catch (MappingException me) {
                logger.error("Fehler beim Ermitteln der Umsatzarten für die Mahnkostenerrechnung! Es werden die default-Mahnkosten aus der Datenbank verwendet!", me);
            }
        }// fi
        // The larger of converted default and summed turnovers is returned. Example: a default
        // converting to 5.00 and matching turnovers summing to 7.50 give 7.50; with no matching
        // turnovers the result is 5.00.
        return Math.max(mahnkostenBearbeitet, mahnkostenBeauftragung);
    }// end method

    /**
     * Fills place, postcode, PO box and street from the first non-null address given, so callers
     * list addresses in order of preference; fields whose part is missing are left untouched
     * rather than cleared.
     */
    protected void setValuesFromAddress(Beteiligter beteiligter, Adresse... adressen) {
        if (adressen == null) {
            logger.info("Es wurden keine Adressen übermittelt...");
            return;
        }// fi
        Adresse adresse = (Adresse) Helfer.getFirstNonNull(adressen);
        if (adresse == null) {
            logger.info("Es wurde keine Adresse gefunden...");
            return;
        }// fi
        beteiligter.setOrt(adresse.getOrt()); // >> Ort kann null sein
        beteiligter.setPLZ(adresse.getPostleitzahl());

        // adresse.getPostfach() kann null sein
        if (adresse.getPostfach() != null) {
            beteiligter.setPostfach(StringUtils.defaultString(adresse.getPostfach().getNummer()));
            // The PO-box postcode is set to the address's ordinary postcode.
            beteiligter.setPLZPostfach(adresse.getPostleitzahl());
        }

        if (adresse.getStrasse() != null) {
            // Street and house number are joined with a space, and missing parts become empty; a
            // street name "Hauptstr." without a number gives "Hauptstr. ".
            beteiligter.setStrasse(StringUtils.defaultString(adresse.getStrasse().getName()) + " " + StringUtils.defaultString(adresse.getStrasse().getHausnummer()));
        }
    }// end method

    /**
     * @param connection
     * @param beauftragung
     * @param waehrungskuerzel
     * @return Double
     */
    protected double resolveNebenkosten(Connection connection, Beauftragung beauftragung, String waehrungskuerzel) throws SQLException {
        // Sums every turnover whose Umsatzart is in the Nebenkosten mapping; the currency code is
        // not used, so amounts stay in the Beauftragung's own currency. No turnovers, an empty
        // mapping or a MappingException give 0.0.
        double nebenkosten = 0.0d;
        // Umsätze
        if (!beauftragung.getSchuldnerbezug().getSchuldner().getUmsatz().isEmpty()) {
            try {
                final List<Umsatzart> umsatzarten = mappingService.resolveForNebenkosten();
                logger.debug("Liste der Umsatzarten für Ermittlung Nebenkosten lauten: {}", umsatzarten);
                if (!umsatzarten.isEmpty()) {
                    for (Umsatz umsatz : beauftragung.getSchuldnerbezug().getSchuldner().getUmsatz()) {
                        if (umsatzarten.contains(umsatz.getArt())) {
                            nebenkosten += umsatz.getBetrag().doubleValue();
                        }// fi
                    }// rof
                }// fi
            } catch (MappingException me) {
                logger.error("Fehler beim Ermitteln der Umsatzarten für die Nebenkostenermittlung! Es wird 0.0 für die Nebenkosten verwendet!", me);
            }
        }// fi
        logger.debug("Summe Nebenkosten aus der Beauftagung ist:{}", nebenkosten);
        return nebenkosten;
    }// end method

    protected String resolveLand(Adresse... adressen) {
        // Returns the country of the first non-null address, or null when all are null; the result
        // goes straight into the mapping service.
        Adresse adresse = (Adresse) Helfer.getFirstNonNull(adressen);
        if (adresse == null) {
            return null;
        }// fi
        return adresse.getLand();
    }// end method

    @Performance
    protected void doImportNacharbeiten(Connection connection, long akteID, Mitarbeiter mitarbeiter, Akte akte)
            throws SQLException, IDatenrueckgabeService.DatenrueckgabeException, ELOClientException, IOException, URISyntaxException, EmailServiceException {
        // Order matters: both statuses come first; the booking uses the Konditionen on the
        // in-memory Akte; the CTI status feedback has to exist before the confirmation
        // Schriftwechsel, which looks up its message; the Akte is then re-read so reminders and
        // the Direktmahnung see stored data such as ISNr and Konditionen.
        setzeAktenstatusImportiert(connection, akteID, mitarbeiter);
        setzeAktenstatusBestaetigt(connection, akteID, mitarbeiter);
        legeBuchungAn(connection, akte);
        erstelleCTIStatusRueckmeldung(connection, akteID, mitarbeiter);
        Akte erstellteAkte = AkteDataCommunication.getAkte(connection, akteID);
        erstelleHistorieSchriftwechselMitCTIAuftragsbestaetigung(connection, akteID, mitarbeiter, erstellteAkte);
        legeELOWiedervorlagenAn(connection, erstellteAkte);
        // The Direktmahnung step runs last, because it may hand the Akte over to SYS and back.
        verschickeDirektmahnung(connection, erstellteAkte, mitarbeiter);
    }// end method

    /**
     * @param connection
     * @param akteID
     * @param mitarbeiter
     * @throws SQLException
     */
    private void setzeAktenstatusImportiert(Connection connection, long akteID, Mitarbeiter mitarbeiter) throws SQLException {
        // Sets the CTI import status with the import Mitarbeiter as author and RoteFahne.AKTE as
        // flag ID.
        StatusDaten statusDaten = createStatusDaten(akteID, Aktenstatus.CTI_AKTE_IMPORT, "CTI Aktenimport");
        StatusDatenContainerDataCommunication.setAktenStatus(connection, statusDaten, akteID, RoteFahne.AKTE.getId(), mitarbeiter.getID());
    }

    /**
     * @param connection
     * @param akteID
     * @param mitarbeiter
     * @param erstellteAkte
     * @throws SQLException
     */
    @Performance
    void erstelleHistorieSchriftwechselMitCTIAuftragsbestaetigung(Connection connection, long akteID,
            Mitarbeiter mitarbeiter, Akte erstellteAkte) throws SQLException {
        // Takes the first Datenrueckgabe for the Akte that has a message to VC; that message's
        // text becomes the preview of the confirmation entry.
        Long ctiExportDatenrueckgabeNachrichtAnVCID = exportDatenrueckgabeDao.findDatenrueckgabeByAuftragId(akteID).stream()
                .map(CTIExportDatenrueckgabe::getDatenrueckgabeNachrichtAnVCID)
                .filter(Objects::nonNull)
                .findFirst()
                .orElse(null);
        // Sollte nicht vorkommen, da die CTI-Rückmeldung zuvor erstellt wurde
        if (ctiExportDatenrueckgabeNachrichtAnVCID == null) {
            // Missing feedback is only logged; the import goes on without the confirmation
            // Schriftwechsel.
            logger.error("Keine CTI-Auftragsbestätigung für neu importierte CTI-Akte mit ID {} gefunden. Das darf nicht vorkommen!", akteID);
            logger_fb.error("Keine CTI-Auftragsbestätigung für CTI-Akte mit ID {} gefunden. Das darf nicht vorkommen!", akteID);
        } else {
            CTIExportDatenrueckgabeNachrichtAnVC ctiExportDatenrueckgabeNachrichtAnVC = this.exportDatenrueckgabeDao.findDatenrueckgabeNachrichtAnVCById(ctiExportDatenrueckgabeNachrichtAnVCID);
            Schriftwechsel schriftwechsel = new Schriftwechsel();
            schriftwechsel.setAuftragID(akteID);
            // Kurze Pause, damit sich der Zeitstempel von vorherigen Einträgen unterscheidet
            ThreadUtil.sleep(10);
            schriftwechsel.setDatum(Calc.toISODate(new Date()));
            schriftwechsel.setISNr(erstellteAkte.getISNr());
            schriftwechsel.setBeteiligter("2"); // "2" = "GLV"
            schriftwechsel.setBetreff("Auftragsbestätigung an GLV");
            schriftwechsel.setStatus("F"); // F --> "final"
            schriftwechsel.setDeleted(false);
            // The recipient address is built from the GLV and its Ansprechpartner as stored on the
            // re-read Akte.
            schriftwechsel.setEmpfaenger(AktionUtil.buildAddress(connection, erstellteAkte.getGlVertreter(), erstellteAkte.getGLVAnsprechPartner()));
            schriftwechsel.setVorschauText(ctiExportDatenrueckgabeNachrichtAnVC.getNachricht());
            schriftwechsel.setMitarbeiterID(mitarbeiter.getID());
            // The entry stores no document content, only the preview text.
            schriftwechsel.setInhalt(new byte[0]);

            SchriftwechselDataCommunication.createSchriftwechsel(connection, schriftwechsel);
        }
    }

    /**
     * Erzeugt die CTI-Rückmeldung 'Statusänderung'.
     * 
     * @param connection
     * @param akteID
     * @param mitarbeiter
     * @throws IDatenrueckgabeService.DatenrueckgabeException
     *         wird geworfen, falls die Rückmeldung nicht erzeugt werden konnte.
     */
    void erstelleCTIStatusRueckmeldung(Connection connection, long akteID, Mitarbeiter mitarbeiter) throws IDatenrueckgabeService.DatenrueckgabeException {
        // Requests a STATUS feedback for the Akte; it runs once during the import and again under
        // SYS after the Direktmahnung status has been set.
        RueckmeldungRequest request = new RueckmeldungRequest();
        request.setAuftragId(akteID);
        request.setTyp(RueckmeldungTyp.STATUS);
        datenrueckgabeService.erstelleRueckmeldung(connection, mitarbeiter, request);
    }

    protected void setzeAktenstatusBestaetigt(Connection connection, long akteID, Mitarbeiter mitarbeiter) throws SQLException {
        // Pauses 10 ms so the confirmed status follows the import status with a later timestamp;
        // no Bemerkung is stored.
        ThreadUtil.sleep(10);
        StatusDaten statusDaten = createStatusDaten(akteID, Aktenstatus.AUFTRAG_BESTAETIGT, null);
        StatusDatenContainerDataCommunication.setAktenStatus(connection, statusDaten, akteID, RoteFahne.AKTE.getId(), mitarbeiter.getID());
    }

    /**
     * Erzeugt die ELO-Wiedervorlagen 'Verjährung' und 'Versand Direktmahnung' bzw. 'Kein Versand Direktmahnung'.
     * 
     * @param connection
     * @param erstellteAkte
     * @throws SQLException
     * @throws ELOClientException
     */
    @Performance
    void legeELOWiedervorlagenAn(Connection connection, Akte erstellteAkte) throws SQLException, ELOClientException {
        // The logout in finally runs only if the login succeeded, so a failed login is propagated
        // without a logout attempt.
        boolean isEloLoginDone = false;
        try {
            // Logs in with the configuration for the user resolved from the Akte's Sachbearbeiter.
            final String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAkteSachbearbeiter(erstellteAkte, connection);
            eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
            isEloLoginDone = true;
            // The folder is created when missing, with EIGENE_KORRESPONDENZ as its keywording.
            final String objektId_mappe = objectIdMappeErmitteln(erstellteAkte, connection, KlassDoku.EIGENE_KORRESPONDENZ);
            IWiedervorlageAnlageData wiedervorlageAnlageData_verjaehrung = ImportAktenServiceUtil.
                    createWiedervorlageAnlageData_Verjaehrung(
                            erstellteAkte);
            List<Integer> reminderIds = eloClientService.createReminder(objektId_mappe, wiedervorlageAnlageData_verjaehrung);
            logger.info("Wiedervorlage 'Verjährung' erfolgreich angelegt.");
            // The second reminder depends on whether any sales condition (Konditionsart starting
            // with V) has DirektmahnungVerschicken J, ignoring case; verschickeDirektmahnung
            // checks the same flag case-sensitively.
            final boolean istDirektmahnungVerschickenGesetzt = Arrays.stream(erstellteAkte.getKonditionen())
                    .anyMatch(konditionen -> konditionen != null &&
                            StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'V') &&
                            "J".equalsIgnoreCase(konditionen.getDirektmahnungVerschicken()));
            IWiedervorlageAnlageData wiedervorlageAnlageData_teil2 = istDirektmahnungVerschickenGesetzt ?
                    ImportAktenServiceUtil.createWiedervorlageAnlageData_VersandDirektmahnung(erstellteAkte)
                    : ImportAktenServiceUtil.createWiedervorlageAnlageData_KeinVersandDirektmahnung(erstellteAkte);
            reminderIds = eloClientService.createReminder(objektId_mappe, wiedervorlageAnlageData_teil2);
            logger.info("Wiedervorlage '{}' erfolgreich angelegt.", istDirektmahnungVerschickenGesetzt ? "Versand Direktmahnung" : "Kein Versand Direktmahnung");
        } finally {
            if (isEloLoginDone) {
                try {
                    eloClientService.logout();
                } catch (Exception e) {
                    logger.error("Fehler beim Logout von ELO: ", e);
                }// yrt
            }// fi
        }// yrt
    }// end method

    /**
     * Hilfsmethode, fasst folgende Schritte zusammen: Archivpfad der Mappe bilden, Verschlagwortung erstellen,
     * Archivpfad bei Bedarf anlegen und die Objekt-ID der Mappe ermitteln.
     * 
     * @param erstellteAkte
     * @param connection
     * @param schlagwort
     * @return
     * @throws SQLException
     * @throws ELOClientException
     */
    private String objectIdMappeErmitteln(Akte erstellteAkte, Connection connection, KlassDoku schlagwort) throws SQLException, ELOClientException {
        // The folder path comes from the Akte; the keywording is only applied when the path has to
        // be created, and the object ID is read by path in either case.
        final String eloPfadMappe = ELOServerUtils.createPathMappe(erstellteAkte);
        final IELOVerschlagwortung verschlagwortung = ELOServerUtils.createELOVerschlagwortung(erstellteAkte,
                schlagwort,
                connection);

        if (!eloClientService.checkArchivePath(eloPfadMappe)) {
            eloClientService.createArchivePath(eloPfadMappe, verschlagwortung);
        }// fi
        return eloClientService.getObjectIdByPath(eloPfadMappe);
    }// end method

    /**
     * Setzt anhand der Konditionen die Kennzeichen Preismodell, Grosskunde und Basiskunde am Gläubiger.
     */
    protected void updateGlaeubigerAngaben(Beteiligter glaeubiger, Konditionen[] konditionen) {
        // Without Konditionen the creditor keeps the false flags set in createGlaeubiger.
        if (ArrayUtil.getLength(konditionen) == 0) {
            return;
        }// fi
        // The Preismodell flag is only ever switched on, never reset; a single matching condition
        // is enough.
        Arrays.stream(konditionen).filter(kondi -> KONDITIONENMODELL_ID__PREISMODELL_4_PROZENT.equals(kondi.getKonditionenmodellId()))
                .limit(1) // only get first match and stop further processing
                .forEach(new Consumer<Konditionen>() {
                    @Override
                    public void accept(Konditionen konditionen) {
                        glaeubiger.setIstPreismodellInstanz1(true);
                    }// end inner methods
                });
        // Grosskunde and Basiskunde exclude each other: any condition with Grosskunde J makes the
        // creditor Grosskunde, otherwise it becomes Basiskunde.
        boolean konditionGrosskunde = Arrays.stream(konditionen).filter(kondi -> "J".equals(kondi.getGrosskunde()))
                .limit(1)
                .findFirst()
                .isPresent();
        glaeubiger.setIstGrosskunde(konditionGrosskunde);
        glaeubiger.setIstBasiskunde(!konditionGrosskunde);
    }// end method

    @Performance
    protected void legeBuchungAn(Connection connection, Akte akte) throws SQLException {
        // Skips the BV booking when no Konditionen were found; otherwise
        // ImportAktenServiceBVAnlegenBuchungUtil books through the given connection.
        if (ArrayUtil.getLength(akte.getKonditionen()) == 0) {
            logger.info("Es wird keine BV-Anlegen-Buchung durchgeführt, weil keine Konditionen vorhanden sind.");
            return;
        }// fi
        ImportAktenServiceBVAnlegenBuchungUtil.start(connection, akte);
    }// end method

    @Performance
    protected String ermittelVerjaehrungsdatum(Forderung[] forderungen) {
        // Today at midnight is the base of every result: no claims, no invoice-type claims or no
        // Rechnungsdatum all return today itself.
        final JDateTime heute = new JDateTime(new Date()).setHour(0)
                .setMinute(0)
                .setSecond(0)
                .setMillisecond(0);
        if (ArrayUtil.getLength(forderungen) == 0) {
            logger.warn("Es gibt keine Forderungen, daher wird das Verjährungsdatum auf die aktuelle Zeit gesetzt.");
            return Calc.toISODate(heute.convertToDate());
        }// fi
        // Only RECHNUNG, SONSTIGE_FORDERUNG and GESAMTRECHNUNG count, so payments and credits
        // never influence the date.
        final List<Integer> forderungstypen = Arrays.asList(
                Forderungstyp.RECHNUNG.getId(),
                Forderungstyp.SONSTIGE_FORDERUNG.getId(),
                Forderungstyp.GESAMTRECHNUNG.getId());
        final List<Forderung> gefiltert = Arrays.stream(forderungen)
                .filter(forderung -> forderung != null &&
                        forderungstypen.contains(forderung.getTyp()))
                .collect(Collectors.toList());
        if (gefiltert.isEmpty()) {
            logger.warn("Es gibt nach Filtern keine Forderungen mehr, daher wird das Verjährungsdatum auf die aktuelle Zeit gesetzt.");
            return Calc.toISODate(heute.convertToDate());
        }// fi
        // The earliest Rechnungsdatum, in string order, is only checked for presence; the period
        // is counted from today, not from the invoice.
        final String rechnungsdatum = gefiltert.stream()
                .map(Forderung::getRechnungsdatum)
                .filter(Objects::nonNull)
                .min(Comparator.naturalOrder())
                .orElse(null);
        if (rechnungsdatum == null) {
            logger.error("Es wurde kein Rechnungsdatum bei den gefilterten Forderungen gefunden, daher wird das Verjährungsdatum auf die aktuelle Zeit gesetzt.");
            return Calc.toISODate(heute.convertToDate());
        }// fi

        // Verjährungsdatum = heute + X Tage (abhängig vom Grund der Forderungen)
        int heutePlusX = InkaServerProperties.getInt("cti.forderung.verjaehrung.grund.anderer", 670);
        // Any invoice-type claim whose Grund is Transportaufträge, ignoring case, switches the
        // period from 670 to 305 days by default; for a transport claim the date is today plus 305
        // days.
        if (gefiltert.stream().anyMatch(forderung -> "Transportaufträge".equalsIgnoreCase(forderung.getGrund()))) {
            heutePlusX = InkaServerProperties.getInt("cti.forderung.verjaehrung.grund.transport", 305);
        }// fi
        logger.debug("Verjährungsdatum wird gesetzt auf : heute + {} Tage", heutePlusX);
        return Calc.toISODate(heute.addDay(heutePlusX).convertToDate());
    }// end method

    @Performance
    protected void verschickeDirektmahnung(Connection connection, Akte akte, Mitarbeiter importMitarbeiter) throws SQLException, IOException, URISyntaxException, ELOClientException,
            EmailServiceException, IDatenrueckgabeService.DatenrueckgabeException {
        // Only the first non-null sales condition (Konditionsart starting with V) with
        // DirektmahnungVerschicken exactly J triggers the mailing; orElse supplies an empty
        // Konditionen whose flag is not J, so the method returns.
        Konditionen kondi = Arrays.stream(akte.getKonditionen())
                .filter(Objects::nonNull)
                .filter(konditionen -> StringUtil.startsWithChar(konditionen.getKonditionsArt(), 'V'))
                .filter(konditionen -> "J".equals(konditionen.getDirektmahnungVerschicken()))
                .findFirst()
                .orElse(new Konditionen());

        if ("J".equals(kondi.getDirektmahnungVerschicken()) == false) {
            logger.info("Keine Verkaufskondition MP mit 'Direktmahnung verschicken = ja' gefunden. Überspringe den Punkt 'Direktmahnung verschicken'.");
            return;
        }// fi

        Mitarbeiter suchParam = new Mitarbeiter();
        suchParam.setMitarbeiterZeichen("SYS");
        // The SYS Mitarbeiter is the first search hit; it becomes author of the Schriftwechsel and
        // of the new status, and an empty search result raises an index exception.
        Mitarbeiter ma_sys = MitarbeiterDataCommunication.findMitarbeiter(connection, suchParam)[0];

        // Extra pages go only to non-juristic debtors in an EU-group country; see withZusatzseite.
        boolean withDSGVOInfo = withZusatzseite(connection, akte);
        String sprachePdf = "en";
        try {
            // The PDF language comes from the debtor's country with EN as mapping default and is
            // lower-cased; on a MappingException it stays en.
            sprachePdf = StringUtil.toLowerCase(mappingService.resolveSpracheDirektmahnungVerschicken(akte.getSchuldner().getLand(), "EN"));
        } catch (MappingException e) {
            logger.error("Fehler beim Ermitteln der Sprache für das PDF-Dokument. Es wird '{}' als Sprache genommen.", sprachePdf);
        }// yrt

        logger.info("Es wird '{}' als Sprache genommen.", sprachePdf);
        final byte[] data;
        // A boolean server property switches this first mailing to the Direktmahnung2 layout; the
        // attachment name, the archive file name and the Schriftwechsel subject still say
        // Direktmahnung 1.
        if (InkaServerProperties.getBoolean("inka.server.createDirektmahnung2instead1")) {
            data = createPdfDocumentDirektmahnung2(connection, sprachePdf, akte);
        } else {
            data = createPdfDocumentDirektmahnung1(connection, sprachePdf, withDSGVOInfo, akte);
        }

        // The mail goes out before archiving and before any database record of it; a missing or
        // invalid debtor address only skips the mail, while a send exception aborts the
        // Beauftragung.
        executeDirektmahnungVerschickenEmail(sprachePdf, data, akte, "Direktmahnung_1.pdf", logger);

        // Archivierung in ELO
        checkEloLogin(connection, akte, data);

        Schriftwechsel schriftwechsel = new Schriftwechsel();
        schriftwechsel.setTyp(SchriftwechselTyp.PDF.getName());
        schriftwechsel.setAuftragID(akte.getID());
        schriftwechsel.setISNr(akte.getISNr());
        schriftwechsel.setInhalt(data);
        schriftwechsel.setStatus("F");
        schriftwechsel.setBetreff("Direktmahnung 1 verschicken");
        schriftwechsel.setDatum(Calc.toISODate(new Date()));
        schriftwechsel.setMitarbeiterID(ma_sys.getID());
        schriftwechsel.setBeteiligter(Rolle.SCHULDNER.getKuerzelSchriftwechsel());
        schriftwechsel.setEmpfaenger(AktionUtil.buildAddress(connection,
                AktionUtil.resolveBeteiligterByEmpfaenger(akte, Empfaenger.SCHULDNER),
                CommonUtil.ermittelAnsprechpartnerAnhandEmpfaengerTyp(akte, Empfaenger.SCHULDNER)));
        SchriftwechselDataCommunication.createSchriftwechsel(connection, schriftwechsel);

        // Finally the Akte passes to SYS for the AIA_MAHNSERVICE_I status with Direktmahnung2
        // ZU_ERSTELLEN, and back to the import Mitarbeiter.
        direktmahnungVerschickenAlsAktenstatusSetzen(connection, akte, importMitarbeiter, ma_sys);
    }

    /**
     * Archiviert die erste Direktmahnung in ELO.
     * 
     * @param connection
     * @param akte
     * @throws SQLException
     * @throws ELOClientException
     * @throws IOException
     */
    private void checkEloLogin(Connection connection, Akte akte, byte[] data) throws SQLException, ELOClientException, IOException {
        // Archives the first Direktmahnung under the Sachbearbeiter's login; unlike
        // objectIdMappeErmitteln it creates the folder path without checking whether it exists,
        // and logout errors are dropped.
        boolean isEloLoginDone = false;
        try {
            final String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAkteSachbearbeiter(akte, connection);
            eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
            isEloLoginDone = true;
            final String eloPfadMappe = ELOServerUtils.createPathMappe(akte);
            final IELOVerschlagwortung verschlagwortung = ELOServerUtils.createELOVerschlagwortung(akte,
                    KlassDoku.EIGENE_KORRESPONDENZ,
                    connection);
            eloClientService.createArchivePath(eloPfadMappe, verschlagwortung);
            eloClientService.getObjectIdByPath(eloPfadMappe);

            String fileName = "Direktmahnung_1.pdf";
            IELOArchiveData archiveData = new ELOArchiveData(eloPfadMappe,
                    fileName,
                    new DataHandler(new ByteArrayDataSource("Direktmahnung_1.pdf", null, data)),
                    "",
                    "angelegt durch automatischen CTI-Import");
            eloClientService.archiveDocument(archiveData, true, verschlagwortung);
            logger.info("Unter dem Pfad '{}' wurde das Dokument '{}' archiviert.", eloPfadMappe, fileName);
        } finally {
            if (isEloLoginDone) {
                try {
                    eloClientService.logout();
                } catch (Exception e) {
                    // Fehler beim Logout wird ignoriert
                }// yrt
            }// fi
        }// yrt
    }// end method

    /**
     * Methoden-Hilfe: ermittelt, ob die Direktmahnung mit zusätzlichen Seiten verschickt wird.
     * 
     * @param connection
     * @param akte
     * @return
     * @throws SQLException
     */
    private boolean withZusatzseite(Connection connection, Akte akte) throws SQLException {
        // Juristic debtors never get extra pages. For others, the debtor's country row, matched on
        // TabAblText4, must list the EU Laendergruppe ID in its comma-separated TabLText2 and the
        // EU group row must exist; an unknown country yields an empty list and so no extra pages.
        boolean pdfMitZusaetzlichenSeiten = false;
        final Geschlecht sl_geschlecht = Geschlecht.findById(akte.getSchuldner().getGeschlecht());
        if (sl_geschlecht != Geschlecht.JURISTISCH) {
            pdfMitZusaetzlichenSeiten = true;
        }// fi

        if (pdfMitZusaetzlichenSeiten) {
            StTabRow[] laendergruppen = StTabDataUtils.getLaendergruppen(connection).getData();
            StTabRow[] laender = StTabDataUtils.getLaender(connection).getData();
            final StTabRow sl_land = Arrays.stream(laender)
                    .filter(stTabRow -> StringUtil.equals(akte.getSchuldner().getLand(), stTabRow.getTabAblText4()))
                    .findFirst()
                    .orElse(null);
            final StTabRow lgrp_eu = Arrays.stream(laendergruppen)
                    .filter(stTabRow -> StringUtil.equals(Laendergruppe.EU.getId(), stTabRow.getTabKey()))
                    .findFirst()
                    .orElse(null);
            if (lgrp_eu != null) {
                String[] laendergruppen_sl_land = sl_land == null ? new String[0] : StringUtil.split(sl_land.getTabLText2(), ",");
                if (ArraysUtil.contains(laendergruppen_sl_land, Laendergruppe.EU.getId())) {
                    logger.info("Direktmahnung wird mit zusätzlichen Seiten verschickt, da SL-Land '{}' der Ländergruppe '{}' zugeordnet ist.", akte.getSchuldner().getLand(),
                            Laendergruppe.EU.getLabelLong());
                } else {
                    pdfMitZusaetzlichenSeiten = false;
                    logger.info("Direktmahnung wird ohne zusätzlichen Seiten verschickt, da SL-Land '{}' nicht der Ländergruppe '{}' zugeordnet ist.", akte.getSchuldner().getLand(),
                            Laendergruppe.EU.getLabelLong());
                }// fi
            } else {
                logger.error("Keine Ländergruppe mit Bezeichnung '{}' gefunden! Es werden keine zusätzliche Seiten im PDF hinzugefügt.", Laendergruppe.EU.getLabelLong());
                logger_fb.error("Keine Ländergruppe mit Bezeichnung '{}' gefunden! Es werden keine zusätzliche Seiten im PDF hinzugefügt.", Laendergruppe.EU.getLabelLong());
                pdfMitZusaetzlichenSeiten = false;
            }// fi
        }// fi
        return pdfMitZusaetzlichenSeiten;
    }// end method

    @Override
    public void executeVersendeDirektmahnung2(Connection connection, Akte akte, Logger logger) throws IOException, EmailServiceException, SQLException, ELOClientException {
        // Creates, records, mails and archives the second Direktmahnung for an existing Akte under
        // the SYS Mitarbeiter, then replaces its reminders. The Schriftwechsel and the
        // Direktmahnung2 status are committed before the mail is sent, so a mail or archive
        // failure leaves them stored.
        final Mitarbeiter mitarbeiter = determineMitarbeiter(connection);
        final String sprachePdf = determineSprache(akte, logger);
        final byte[] pdf = createPdfDocumentDirektmahnung2(connection, sprachePdf, akte);
        saveSchriftwechsel(connection, akte, mitarbeiter, pdf);
        executeDirektmahnungVerschickenEmail(sprachePdf, pdf, akte, "Direktmahnung_2.pdf", logger);
        // On success archiveInElo stays logged in and returns true, handing the open login to
        // handleEloWiedervorlagen, which logs out.
        boolean isEloLoginDone = archiveInElo(connection, akte, pdf, logger);

        try {
            // Reminder failures are only logged with the caller's logger; the method still ends
            // normally.
            handleEloWiedervorlagen(connection, isEloLoginDone, akte, logger);
        } catch (Exception x) {
            // Fehler beim Loeschen der Wiedervorlagen oder beim Anlegen der neuen WV hinterlaesst nur einen Log-Eintrag
            logger.error("Fehler bei der Behandlung der Wiedervorlagen bei der automatiaschen Erstellung der zweiten Direktmahnung: ", x);
        }

    }

    /**
     * @param connection
     * @return
     * @throws SQLException
     */
    private Mitarbeiter determineMitarbeiter(Connection connection) throws SQLException {
        // Returns the SYS Mitarbeiter as first search hit; an empty result raises an index
        // exception.
        Mitarbeiter suchParam = new Mitarbeiter();
        suchParam.setMitarbeiterZeichen("SYS");
        return MitarbeiterDataCommunication.findMitarbeiter(connection, suchParam)[0];
    }

    /**
     * Same language rule as in verschickeDirektmahnung, but logging to the caller's logger: debtor
     * country mapped with default EN, lower-cased, en on a mapping failure.
     */
    private String determineSprache(Akte akte, Logger logger) {
        String sprachePdf = "en";
        try {
            sprachePdf = StringUtil.toLowerCase(mappingService.resolveSpracheDirektmahnungVerschicken(akte.getSchuldner().getLand(), "EN"));
        } catch (MappingException e) {
            logger.error("Fehler beim Ermitteln der Sprache für das PDF-Dokument. Es wird '{}' als Sprache genommen.", sprachePdf);
        }// yrt

        logger.info("Es wird '{}' als Sprache genommen.", sprachePdf);
        return sprachePdf;
    }

    /**
     * Legt den Schriftwechsel "Direktmahnung 2" an und setzt den Status der zweiten Direktmahnung auf erstellt.
     * 
     * @throws SQLException
     */
    private void saveSchriftwechsel(Connection connection, Akte akte, Mitarbeiter ma_sys, final byte[] data) throws SQLException {
        // Stores the PDF as a final Schriftwechsel to the debtor with SYS as author, marks the
        // Direktmahnung2 status ERSTELLT where it applies and commits the connection directly,
        // independent of any session transaction.
        Schriftwechsel schriftwechsel = new Schriftwechsel();
        schriftwechsel.setTyp(SchriftwechselTyp.PDF.getName());
        schriftwechsel.setAuftragID(akte.getID());
        schriftwechsel.setISNr(akte.getISNr());
        schriftwechsel.setInhalt(data);
        schriftwechsel.setStatus("F");
        schriftwechsel.setBetreff("Direktmahnung 2 verschicken");
        schriftwechsel.setDatum(Calc.toISODate(new Date()));
        schriftwechsel.setMitarbeiterID(ma_sys.getID());
        schriftwechsel.setBeteiligter(Rolle.SCHULDNER.getKuerzelSchriftwechsel());
        schriftwechsel.setEmpfaenger(AktionUtil.buildAddress(connection,
                AktionUtil.resolveBeteiligterByEmpfaenger(akte, Empfaenger.SCHULDNER),
                CommonUtil.ermittelAnsprechpartnerAnhandEmpfaengerTyp(akte, Empfaenger.SCHULDNER)));
        SchriftwechselDataCommunication.createSchriftwechsel(connection, schriftwechsel);

        direktmahnung2ErstelltSetzen(connection, akte);
        connection.commit();
    }

    /**
     * Archiviert das PDF.
     * Gibt zurück, ob ein ELO-Login erfolgt ist.
     * 
     * @param connection
     * @param akte
     * @param data
     * @return usedElo, wird spaeter benoetigt
     * @throws SQLException
     * @throws ELOClientException
     * @throws IOException
     */
    private boolean archiveInElo(Connection connection, Akte akte, final byte[] data, Logger logger) throws SQLException, ELOClientException, IOException {
        boolean isEloLoginDone = false;
        try {
            final String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAkteSachbearbeiter(akte, connection);
            eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
            isEloLoginDone = true;
            final String eloPfadMappe = ELOServerUtils.createPathMappe(akte);
            final IELOVerschlagwortung verschlagwortung = ELOServerUtils.createELOVerschlagwortung(akte,
                    KlassDoku.EIGENE_KORRESPONDENZ,
                    connection);
            // The folder path is created unconditionally with EIGENE_KORRESPONDENZ keywording
            // before the PDF is archived as Direktmahnung_2.pdf.
            eloClientService.createArchivePath(eloPfadMappe, verschlagwortung);

            String fileName = "Direktmahnung_2.pdf";
            IELOArchiveData archiveData = new ELOArchiveData(eloPfadMappe,
                    fileName,
                    new DataHandler(new ByteArrayDataSource("Direktmahnung_2.pdf", null, data)),
                    "",
                    "angelegt durch automatischen CTI-Import");
            eloClientService.archiveDocument(archiveData, true, verschlagwortung);
            logger.info("Unter dem Pfad '{}' wurde das Dokument '{}' archiviert.", eloPfadMappe, fileName);
        } catch (Exception x) {
            // nur bei einem Fehler abmelden: nach Erfolg nutzt handleEloWiedervorlagen die Anmeldung weiter und meldet ab
            if (isEloLoginDone) {
                try {
                    eloClientService.logout();
                } catch (Exception e) {
                    // Fehler beim Logout wird ignoriert
                }// yrt
            }// fi
            // Rethrows the original exception after the logout attempt; the precise rethrow keeps
            // only the declared checked types.
            throw x;
        }// yrt
        return isEloLoginDone;
    }// end method

    /**
     * Versucht alle alten Wiedervorlagen zu löschen und legt eine neue an. Die Fehlerbehandlung muss außerhalb stattfinden.
     * 
     * @param connection
     * @param isEloLoginDone
     * @param akte
     * @param logger
     * @throws ELOClientException
     * @throws SQLException
     */
    private void handleEloWiedervorlagen(Connection connection, boolean isEloLoginDone, Akte akte, Logger logger) throws ELOClientException, SQLException {
        // Logs in the user client if archiveInElo did not, and always logs in the admin client
        // with the configuration for a null user; finally logs each one out only if its login
        // succeeded.
        boolean isEloLoginAdmin = false;
        try {
            if (!isEloLoginDone) {
                final String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAkteSachbearbeiter(akte, connection);
                eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
                isEloLoginDone = true;
            }
            eloClientServiceAdmin.login(ELOServerUtils.resolveELOConfigData(null));
            isEloLoginAdmin = true;
            // Looks up the folder, creating it with DIREKTMAHNUNG_2 keywording when missing; its
            // existing reminders are searched with the admin client.
            final String objektId_mappe = objectIdMappeErmitteln(akte, connection, KlassDoku.DIREKTMAHNUNG_2);
            List<IWiedervorlageSuchErgebnisData> wiedervorlageSuchErgebnisDaten = eloClientServiceAdmin.searchReminders(objektId_mappe);

            // Zu löschen sind Wiedervorlagen mit Label, das weder "POST" noch "NEU" noch "Verjährung" enthält
            List<IWiedervorlageSuchErgebnisData> wiedervorlagenZuLoeschen = wiedervorlageSuchErgebnisDaten.stream()
                    // verify if we have labels
                    .filter(ergebnisData -> ergebnisData.getLabel() != null &&
                            StringUtil.count(ergebnisData.getLabel(), "POST") == 0 &&
                            StringUtil.count(ergebnisData.getLabel(), "NEU") == 0 &&
                            !StringUtils.containsIgnoreCase(ergebnisData.getLabel(), "Verjährung") &&
                            !StringUtils.containsIgnoreCase(ergebnisData.getLabel(), "Verjaehrung"))
                    .collect(Collectors.toList());

            // Reminders without a label are kept; POST and NEU are matched case-sensitively,
            // Verjährung in both spellings case-insensitively. Labels "Versand DM 1", "NEU Akte"
            // and "Verjährung" lead to deleting only the first.
            eloClientServiceAdmin.deleteReminders(ELOServerUtils.transformTo(wiedervorlagenZuLoeschen));

            logger.info("Wiedervorlage(n) gelöscht : " + wiedervorlagenZuLoeschen);

            // A Grosskunde flag on a condition selects a different reminder template for the
            // second Direktmahnung.
            final boolean konditionMitFlagGrosskunde = ImportAktenServiceUtil.istFlagKonditionGrosskundeMitJaVorhanden(akte);
            IWiedervorlageAnlageData wiedervorlageAnlageDataDirektmahnung2 = konditionMitFlagGrosskunde
                    ? ImportAktenServiceUtil.createWiedervorlageAnlageData_VersandZweiteDirektmahnungFuerFlagKonditionGrosskunde(akte)
                    : ImportAktenServiceUtil.createWiedervorlageAnlageData_VersandZweiteDirektmahnung(akte);

            try {
                // The new reminder is created with the user client, not the admin client; an
                // archive exception here is logged and not rethrown.
                eloClientService.createReminder(objektId_mappe, wiedervorlageAnlageDataDirektmahnung2);
                logger.info(String.format("Wiedervorlage fuer automatischen Versand %s erfolgreich angelegt.",
                        (konditionMitFlagGrosskunde ? "zweite Direktmahnung (Berücksichtigung Flag Grosskunde)" : "zweite Direktmahnung")));
            } catch (ELOClientException x) {
                logger.error("Fehler bei der Erzeugung der Wiedervorlage fuer die zweite Direktmahnung: ", x);
            }

        } finally {
            if (isEloLoginDone) {
                try {
                    eloClientService.logout();
                } catch (Exception e) {
                    logger.error("Fehler beim Logout von ELO: ", e);
                }// yrt
            }// fi

            if (isEloLoginAdmin) {
                try {
                    eloClientServiceAdmin.logout();
                } catch (Exception e) {
                    logger.error("Fehler beim Logout von ELO (Admin): ", e);
                }// yrt
            }
        }
    }

    /**
     * @param connection
     * @param akte
     * @throws SQLException
     */
    private void direktmahnung2ErstelltSetzen(Connection connection, Akte akte) throws SQLException {
        // Acts only when the Akte's current status is AIA_MAHNSERVICE_I and its AuftragStatus is
        // ZU_ERSTELLEN, the state direktmahnungVerschickenAlsAktenstatusSetzen sets; it then
        // becomes ERSTELLT. Any other state is left as it is, so a second call changes nothing.
        final StatusDaten statusDaten = akte.getAktenStatus().getCurrentStatusDaten();
        if (Aktenstatus.AIA_MAHNSERVICE_I.getId() == statusDaten.getTyp()) {
            final Long statusId = statusDaten.getID();
            final AuftragStatus status = AuftragStatusDataCommunication.getAuftragStatus(connection, statusId);
            if (AuftragStatus.Direktmahnung2Status.ZU_ERSTELLEN == status.getDirektmahnung2Status()) {
                status.setDirektmahnung2Status(AuftragStatus.Direktmahnung2Status.ERSTELLT);
                AuftragStatusDataCommunication.updateAuftragStatus(connection, status);
            }// fi
        }// fi
    }// end method

    /**
     * @param connection
     * @param akte
     * @param importMitarbeiter
     * @param sysMitarbeiter
     * @throws SQLException
     * @throws IDatenrueckgabeService.DatenrueckgabeException
     */
    @Performance
    protected void direktmahnungVerschickenAlsAktenstatusSetzen(final Connection connection, final Akte akte, final Mitarbeiter importMitarbeiter, final Mitarbeiter sysMitarbeiter)
            throws SQLException, IDatenrueckgabeService.DatenrueckgabeException {
        // Hands the Akte from the import Mitarbeiter to SYS: release, check out as SYS, set the
        // status and send the CTI feedback as SYS, release, and check out again as the import
        // Mitarbeiter, so handleAkte's later release still applies. Release results are ignored
        // here.
        releaseAkte(connection, akte.getID(), importMitarbeiter.getID(), "");
        AkteUebersicht paramAkteUebersicht = new AkteUebersicht();
        paramAkteUebersicht.setID(akte.getID());
        paramAkteUebersicht.setISNr(akte.getISNr());
        AkteDataCommunication.checkoutAkte(connection, paramAkteUebersicht, sysMitarbeiter.getID());
        // The status Bemerkung comes from a server property and is empty by default.
        final String bemerkung = InkaServerProperties.getString("cti.direktmahnungVerschicken.aktenstatus.bemerkung", "");
        StatusDaten statusDaten = createStatusDaten(akte.getID(), Aktenstatus.AIA_MAHNSERVICE_I, bemerkung);
        // Marks the second Direktmahnung as ZU_ERSTELLEN; direktmahnung2ErstelltSetzen switches it
        // to ERSTELLT once executeVersendeDirektmahnung2 has stored it.
        statusDaten.setDirektmahnung2Status(AuftragStatus.Direktmahnung2Status.ZU_ERSTELLEN.name());
        StatusDatenContainerDataCommunication.setAktenStatus(connection, statusDaten, akte.getID(), RoteFahne.AKTE.getId(), sysMitarbeiter.getID());

        erstelleCTIStatusRueckmeldung(connection, akte.getID(), sysMitarbeiter);
        releaseAkte(connection, akte.getID(), sysMitarbeiter.getID(), "");
        AkteDataCommunication.checkoutAkte(connection, paramAkteUebersicht, importMitarbeiter.getID());
    }// end method

    /**
     * Erstellt das PDF der ersten Direktmahnung. Fehlt ein kundenspezifisches Template,
     * wird das Default-Template verwendet.
     * 
     * @param connection
     * @param sprache
     * @param withZusatzseite
     * @param akte
     * @return byte[]
     * @throws IOException
     * @throws SQLException
     */
    @Performance
    protected byte[] createPdfDocumentDirektmahnung1(Connection connection, String sprache, boolean withZusatzseite, Akte akte) throws IOException, SQLException {
        try {
            Direktmahnung1 direktmahnung1 = direktmahnungService.createDirektmahnung1(connection, akte, sprache, withZusatzseite);

            String templateName;
            // Customer-specific layouts are named after the creditor's CLZ, e.g. CLZ 123 gives
            // direktmahnung1_clz123_layout.fo.xsl.
            if (direktmahnung1.isKundenspezifisch()) {
                templateName = "direktmahnung1_clz" + akte.getGlaeubiger().getCLZ() + "_layout.fo.xsl";
            } else {
                templateName = DIREKTMAHNUNG1_DEFAULT_TEMPLATE;
            }

            byte[] toReturn = formatService.formatAsPdf(templateName, direktmahnung1, connection);
            // A null result, as when the custom layout cannot be rendered, triggers a second
            // render with the default layout; that result is returned even if it is null as well.
            if (toReturn == null) {
                toReturn = formatService.formatAsPdf(DIREKTMAHNUNG1_DEFAULT_TEMPLATE, direktmahnung1, connection);
            }

            return toReturn;
        } catch (Exception e) {
            logger.error("Fehler beim Erteugen der 1. Direktmahnung: " + e.getMessage(), e);
            // Logs and rethrows; the precise rethrow limits it to the declared IOException and
            // SQLException plus unchecked exceptions.
            throw e;
        }// yrt
    }// end method

    @Performance
    private byte[] createPdfDocumentDirektmahnung2(Connection connection, String sprache, Akte akte) throws IOException, SQLException {
        // Always uses the single direktmahnung2 layout, with no customer-specific variant and no
        // fallback for a null result.
        final Direktmahnung2 direktmahnung2 = direktmahnungService.createDirektmahnung2(connection, akte, sprache);
        final String templateName = "direktmahnung2_layout.fo.xsl";
        return formatService.formatAsPdf(templateName, direktmahnung2, connection);
    }// end method

    @Override
    @Performance
    public void executeDirektmahnungVerschickenEmail(final String sprache, final byte[] pdfData, final Akte akte, final String name, final Logger logger) throws IOException,
            EmailServiceException {
        // Sends the PDF as an HTML mail to the debtor, or to a configured override list. Without
        // the override, a blank or invalid debtor address ends the method with a log entry instead
        // of an exception.
        final Attachment attachment = new Attachment(name, pdfData, ContentType.PDF.getContentType());
        final List<String> empfaenger = new ArrayList<>(3);
        final boolean overrideEmpfaenger = InkaServerProperties.getBoolean("cti.direktmahnungVerschicken.email.empfaenger.ueberschreiben");
        if (overrideEmpfaenger) {
            // The override list is split on commas and used without checking the addresses.
            List<String> tmp = Arrays.asList(StringUtil.split(InkaServerProperties.getString("cti.direktmahnungVerschicken.email.empfaenger.ueberschreiben.liste", ""),
                    ","));
            logger.info("Empfänger wird überschrieben mit -> " + tmp);
            empfaenger.addAll(tmp);
        } else {
            empfaenger.add(EmailServiceUtil.ermittelEmailAnhandEmpfaengerTyp(akte, Empfaenger.SCHULDNER));
        }// fi

        if (!overrideEmpfaenger) {
            // ohne Überschreiben muss eine gültige E-Mail des Schuldners vorhanden sein
            final String email = empfaenger.isEmpty() ? null : empfaenger.get(0);
            if (StringUtil.isBlank(email)) {
                logger.warn("E-Mail des Schuldners zur Akte '{}' ist nicht vorhanden. Breche Versenden E-Mail ab.", akte.getISNr());
                logger_fb.warn("E-Mail des Schuldners zur Akte '{}' ist nicht vorhanden. Breche Versenden E-Mail ab.", akte.getISNr());
                return;
            }// fi

            if (!EmailServiceUtil.istEmailAdresseGueltig(email)) {
                logger.error("E-Mail '{}' des Schuldners zur Akte '{}' ist nicht valide. Breche Versenden E-Mail ab.", email, akte.getISNr());
                logger_fb.error("E-Mail '{}' des Schuldners zur Akte '{}' ist nicht valide. Breche Versenden E-Mail ab.", email, akte.getISNr());
                return;
            }// yrt
        }// fi

        // BCC recipients come from a comma-separated server property.
        final List<String> bcc = Arrays.asList(StringUtil.split(InkaServerProperties.getString("cti.direktmahnungVerschicken.email.bcc", ""), ","));

        final Map<String, String> data = new HashMap<>(3);
        // A fresh UUID is put into the template data under the key uuid and written to the log
        // with the same value.
        final String uuid_email = UUID.randomUUID().toString();
        data.put("uuid", uuid_email);
        logger.info("E-Mail verwendet als UUID den Wert '{}' .", uuid_email);
        // The template is chosen by language, e.g. sprache "de" loads
        // direktmahnung_verschicken_email_html_de.template, so every language the mapping can
        // return needs a matching template.
        final String fqcn_email_template = String.format("/de/melvivan/aia/inkaserver/cti/mailsVerschicken/direktmahnung_verschicken_email_html_%s.template", sprache);
        final String emailText = emailService.generateContent(data, fqcn_email_template);
        // The sender comes from a server property with a default address; the subject is built
        // from the Akte, the debtor role and the server environment.
        final EmailData emailData = EmailData.emailDataBuilder()
                .withAbsender(InkaServerProperties.getString("cti.direktmahnungVerschicken.email.absender", "debt.collection@mail.example"))
                .withBetreff(EmailServiceUtil.ermittelBetreff(akte, Empfaenger.SCHULDNER, ServerUtils.getUmgebung()))
                .withText(emailText)
                .withType(Type.HTML)
                .withEmpfaenger(empfaenger)
                .withAttachments(Collections.singletonList(attachment))
                .withBcc(bcc).build();
        emailService.sendEmail(emailData);
    }// end method

    /**
     * Package-private wrapper returning whether the release worked; each caller in this class
     * decides whether to log a false result or ignore it.
     */
    boolean releaseAkte(Connection connection, long akteId, long mitarbeiterId, String bemerkung) throws SQLException {
        return AkteDataCommunication.releaseAkte(connection, akteId, mitarbeiterId, bemerkung);
    }

    private String toSafeTelefon(Schuldner schuldner) {
        // A mobile number counts only when it is non-blank after trimming, but it is returned
        // untrimmed; otherwise the landline value or an empty string is returned, a blank landline
        // being returned as it is.
        if (schuldner.getMobiltelefon() != null && schuldner.getMobiltelefon().getValue() != null && !schuldner.getMobiltelefon().getValue().trim().isEmpty()) {
            return schuldner.getMobiltelefon().getValue();
        } else {
            return (schuldner.getTelefon() != null && schuldner.getTelefon().getValue() != null ? schuldner.getTelefon().getValue() : "");
        }// fi
    }// end method

    // --------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Container für den GLV und dessen Ansprechpartner.
     */
    private static class ContainerGlvAnsprechpartner {
        /**
         * Both fields stay null when no partner was found; mapTo goes on only when
         * istBeidesVorhanden is true.
         */
        private Beteiligter glv;
        private Ansprechpartner ansprechpartner;

        private boolean istGlvVorhanden() {
            return glv != null;
        }// end method

        private boolean istGlvAnsprechpartnerVorhanden() {
            return ansprechpartner != null;
        }// end method

        private boolean istBeidesVorhanden() {
            return istGlvAnsprechpartnerVorhanden() && istGlvVorhanden();
        }// end method
    }// end inner class
}// end class
