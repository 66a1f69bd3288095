/*
 * Imports CTI free-text messages into ELO in two stages that meet in the CTI_IM_ELO table. First,
 * doImport reads open CTI_IM records and unmarshals each XML message file. It resolves the Akte
 * for each message's IsNr and maps each usable message to a Freitext. Each Freitext is stored as
 * an XStream-serialized CtiImportELO row, and the CTI_IM records are then marked completed.
 * Second, ladeDatenNachELOHoch turns each stored row back into a Freitext, archives it in ELO with
 * a reminder, and deletes the row. One ClientDatenFreitexte instance, created per import, supplies
 * the labels, priority, reminder date pattern and stylesheet tag to both stages.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.cti.DatenContainerFuerImportCtiFreitext;
import com.calvalia.server.aia.customdata.cti.ImportResponse;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.system.helper.CnmConnectionPool;
import com.thoughtworks.xstream.XStream;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.imports.CtiImport;
import de.melvivan.aia.cti.model.imports.CtiImportELO;
import de.melvivan.aia.cti.model.imports.elo.ClientDatenFreitexte;
import de.melvivan.aia.cti.model.imports.elo.Freitext;
import de.melvivan.aia.cti.model.imports.elo.Metadaten;
import de.melvivan.aia.cti.model.imports.elo.Verschlagwortung;
import de.melvivan.aia.cti.model.imports.elo.Wiedervorlage;
import de.melvivan.aia.elo.client.model.archive.ByteArrayDataSource;
import de.melvivan.aia.elo.client.model.archive.IELOArchiveData;
import de.melvivan.aia.elo.client.model.archive.impl.ELOArchiveData;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.inka.core.elo.verschlagwortung.KlassDoku;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.cti.dao.IImportDao;
import de.melvivan.aia.inkaserver.cti.dao.IImportELODao;
import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;
import de.melvivan.aia.inkaserver.cti.logging.LoggingUtil;
import de.melvivan.aia.inkaserver.cti.service.IImportFreitexteService;
import de.melvivan.aia.inkaserver.cti.service.util.ImportUtils;
import de.melvivan.aia.inkaserver.cti.util.CtiCommonUtils;
import de.melvivan.aia.inkaserver.cti.util.JaxbUtils;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.inka.cti.model.aiaexportnachricht.Aiaexportnachricht;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean("ImportFreitexteService")
public class ImportFreitexteService implements IImportFreitexteService {

    private final Logger logger = LoggerFactory.getLogger(ImportFreitexteService.class);
    /**
     * Second logger for the business department; skip and upload errors are written to both
     * loggers.
     */
    private final Logger logger_fb = LoggingUtil.resolveFachbereichLogger();

    /**
     * Day.month.year with 24-hour time, used for the ctiErstellungsdatum text built from each
     * message's time.
     */
    private static final String DATE_PATTERN_CTI_ERSTELLUNGSDATUM = "dd.MM.yyyy HH:mm:ss";

    /**
     * The three collaborators are package-private fields filled by Petite injection.
     */
    @PetiteInject("ImportDao")
    IImportDao importDao;

    @PetiteInject("ImportELODao")
    IImportELODao importELODao;

    @PetiteInject
    IELOClientService eloClientService;

    @Override
    public ImportResponse doImport(Mitarbeiter mitarbeiter) throws ImportException {

        // (1) Daten in der Tabelle "CTI_IM" einlesen, die noch nicht im XML-ELO-Format vorliegen
        Connection connection;
        try {
            // This pooled connection is used only for reading and completing the CTI_IM rows and
            // is closed in the finally block. Akte lookup and the ELO upload use the connection
            // from DbUtils.get() instead.
            connection = CnmConnectionPool.getConnection();
        } catch (SQLException e) {
            logger.error("Error fetching connection", e);
            throw new RuntimeException("Error fetching connection", e);
        }
        try {
            // Only FREITEXTE rows in the default status for opened XML files are loaded.
            List<CtiImport> ctiImports = importDao.findByStatus(connection, Schnittstelle.FREITEXTE, CtiCommonUtils.getDefaultImportStatusForOpenedXmlFiles());

            ClientDatenFreitexte clientDatenFreitexte = ImportUtils.createClientDatenFreitexteInstance();

            // (2) Parsen der CTI-Daten und Befüllen des Transaktionscontainers für XML2 (in Java-Daten-Objekte)
            List<Freitext> freitextList = erstelleXmlEloContainer(ctiImports, clientDatenFreitexte);

            // (3) Schreiben der XML-ELO-Daten in die Tabelle CTI_IM & (4) Setzen des Status für die Tabelle "CTI_IM"

            XStream xStream = ImportUtils.getConfiguredXStreamInstanceForImportCtiFreitexte();

            // One CtiImportELO row is written per Freitext, not per source file, so a file with
            // three messages yields three rows with their own generated file names.
            for (Freitext freitext : freitextList) {
                CtiImportELO ctiImportELO = new CtiImportELO();
                ctiImportELO.setDateiname( ImportUtils.generateTargetFilename(freitext) );
                ctiImportELO.setMitarbeiter( CtiCommonUtils.getFullname(mitarbeiter) );
                ctiImportELO.setDaten( erstelleXmlDaten(xStream, freitext, clientDatenFreitexte) );
                ctiImportELO.setSchnittstelle(Schnittstelle.FREITEXTE);
                importELODao.insertCtiImport(ctiImportELO);
            }

            // Status für die Tabelle "CTI_IM" setzen
            for (CtiImport ctiImport : ctiImports) {
                importDao.setCompleted(connection, ctiImport.getId(), CtiCommonUtils.getFullname(mitarbeiter));
            }

            // (5) Hochladen der XML-ELO-Daten nach ELO
            ladeDatenNachELOHoch(importELODao.findAll(), mitarbeiter, clientDatenFreitexte, DbUtils.get().getConnection());

            // Success is reported even when uploads failed, because ladeDatenNachELOHoch logs and
            // skips each failing row instead of throwing.
            return ImportResponse.importSuccessfull();
        } finally {
            com.calvalia.server.aia.system.helper.DbUtils.closeQuietly(connection);
        }
    }

    /**
     * Builds one Freitext per message whose IsNr resolves to a CTI Akte. Unmarshal errors and
     * ambiguous IsNr values abort the whole build with an ImportException, while unknown or
     * non-CTI Akten only skip that message.
     */
    List<Freitext> erstelleXmlEloContainer(List<CtiImport> ctiImports, ClientDatenFreitexte clientDatenFreitexte) throws ImportException {

        // An empty or null input returns at once, before any connection is fetched.
        if (CollectionUtils.isEmpty(ctiImports)) {
            return Collections.emptyList();
        }

        List<Freitext> xmlEloContainer = new ArrayList<>();

        Connection connection = DbUtils.get().getConnection();

        for (CtiImport ctiImport : ctiImports) {

            Aiaexportnachricht aiaexportnachricht;

            try {
                // The stored XML text is turned into UTF-8 bytes for the JAXB unmarshaller. A
                // failure names the file and the CTI_IM id in the exception.
                aiaexportnachricht = JaxbUtils.unmarshallAiaexportnachricht(
                        new ByteArrayInputStream( ctiImport.getDaten().getBytes("UTF-8") ));
            } catch (Exception e) {
                throw new ImportException(
                        "Fehler beim Unmarshal zur Java-Klasse der XML-Datei." +
                                " Dateiname : " + ctiImport.getDateiname() +
                                " - CTI_Import-ID : " + ctiImport.getId(),
                        e);
            }

            if (CollectionUtils.isEmpty(aiaexportnachricht.getNachrichtAnAia())) {
                logger.warn(
                        "Wider Erwarten keine Nachrichten gefunden." +
                                " Dateiname : " + ctiImport.getDateiname() +
                                " - CTI_Import-ID : " + ctiImport.getId());
            }

            // (2.2) Prüfen, ob es zur IsNr des aktuell betrachteten XML-Datensatzes eine Akte im SYSTEM gibt
            for ( Aiaexportnachricht.NachrichtAnAia nachrichtAnAia : aiaexportnachricht.getNachrichtAnAia()) {

                final String isnr = ImportUtils.removeNonNumericChars(nachrichtAnAia.getAiaAktenzeichen());
                Akte akte;

                try {
                    // The cleaned IsNr is used from here on, and a warning with both values is
                    // logged only when cleaning changed something.
                    if (!StringUtils.equals( nachrichtAnAia.getAiaAktenzeichen(), isnr)) {
                        logger.warn(
                                "Die übermittelte CTI-IsNr '{}' war nicht valide." +
                                        " Es wird nun die überarbeitete IsNr '{}' für den weiteren Ablauf verwendet.",
                                nachrichtAnAia.getAiaAktenzeichen(), isnr);
                    }
                    // Zero matching Auftraege yields Long.MIN_VALUE, which is passed unchanged to
                    // getAkte. Two or more make getAuftragIdByIsNr throw, which ends the whole
                    // build.
                    long id = getAuftragIdByIsNr(connection, isnr);
                    akte = AkteDataCommunication.getAkte( connection, id );
                } catch (SQLException sqlE) {
                    throw new ImportException(sqlE);
                }

                // A skipped message produces no Freitext, yet its source file is still marked
                // completed by doImport.
                if (akte == null) {
                    String msg = "Es wurde keine Akte zur IsNr '" + isnr + "' gefunden!" +
                            " CTI-Daten lauten: Aktennummer : " + nachrichtAnAia.getAktennummer() +
                            " - AuftragsID : " + nachrichtAnAia.getAuftragsid() +
                            " - globale AuftragsID : " + aiaexportnachricht.getAuftragsid() +
                            " - Weiter zum nächsten Datensatz!";
                    logger.error(msg);
                    logger_fb.error(msg);
                    continue;
                } else if (!akte.isCtiAkte()) {
                    String msg = "Die geladene Akte zur IsNr '" + isnr + "' ist keine CTI-Akte!" +
                            " CTI-Daten lauten: Aktennummer : " + nachrichtAnAia.getAktennummer() +
                            " - AuftragsID : " + nachrichtAnAia.getAuftragsid() +
                            " - globale AuftragsID : " + aiaexportnachricht.getAuftragsid() +
                            " - Weiter zum nächsten Datensatz!";
                    logger.warn(msg);
                    logger_fb.warn(msg);
                    continue;
                }

                // Zeitpunkt der Nachricht als Erstellungsdatum
                Date ctiErstellungsdatumAsDate = CtiCommonUtils.mapXMLGregorianCalendarTo(nachrichtAnAia.getNachricht().getZeitpunkt());

                // The member number is left-padded with zeros to six characters, so "4711" becomes
                // "004711"; a missing Auftrags-ID on the message or the export becomes "0".
                DatenContainerFuerImportCtiFreitext eintrag = DatenContainerFuerImportCtiFreitext.newBuilder() //
                        // Tag "mtgClz"
                        .withMtgClz(akte.getGlaeubiger().getCLZ()) //
                        // Tag: "mtgNummer"
                        .withMtgNummer(StringUtils.leftPad(akte.getGlaeubiger().getMTGNR(), 6, "0")) //
                        // Tag: "Isnr"
                        .withIsnr(isnr) //
                        // Tag: "kategorie"
                        .withVerschlagwortungBeschriftung("VC: Stellungnahme /-weisung") //
                        // Tag: "thema"
                        .withThema(nachrichtAnAia.getNachricht().getThema()) //
                        // Tag: "memo"
                        .withText(nachrichtAnAia.getNachricht().getText()) //
                        // Tag: "beschriftung" -> "Wiedervorlage"
                        .withWiedervorlageBeschriftung(ImportUtils.createLabelForReminder(akte)) //
                        // Tag: "ctiDateiname"
                        .withCtiDateiname(ctiImport.getDateiname()) //
                        // Tag: "ctiaktennummer"
                        .withCtiAktennummer(nachrichtAnAia.getAktennummer().toString()) //
                        // Tag: "ctiAuftragsId"
                        .withCtiAuftragsId(nachrichtAnAia.getAuftragsid() == null ? "0" :
                            nachrichtAnAia.getAuftragsid().toString()) //
                        // Tag: "ctiAuftragsIdExport"
                        .withCtiAuftragsIdExport(aiaexportnachricht.getAuftragsid() == null ? "0" :
                                aiaexportnachricht.getAuftragsid().toString()) //
                        // Tag: "ctiClz"
                        .withCtiClz(nachrichtAnAia.getClz().toString()) //
                        // Tag: "ctischuldnerindex"
                        .withCtiSchuldnerindex(nachrichtAnAia.getSchuldnerindex().toString()) //
                        // Tag: "ctiErstellungsdatum"
                        .withCtiErstellungsdatum(formatDate(DATE_PATTERN_CTI_ERSTELLUNGSDATUM, ctiErstellungsdatumAsDate)) //
                        // Tag: "ctiErstellungsdatumAsTimestamp"
                        .withCtiErstellungsdatumAsTimestamp(ctiErstellungsdatumAsDate == null ?
                                String.valueOf( System.currentTimeMillis() * -1) :
                                String.valueOf( ctiErstellungsdatumAsDate.getTime() )) //
                        // finish!
                        .build();

                // Each built entry is converted right away, and only the Freitext is kept.
                xmlEloContainer.add( mapToFreitextInstance(eintrag, clientDatenFreitexte) );
            }
        }

        return xmlEloContainer;
    }

    /**
     * Splits the flat entry into the three parts of a Freitext: filing keys (Verschlagwortung),
     * reminder (Wiedervorlage) and CTI source data (Metadaten). The filing label, reminder
     * priority, reminder group and date pattern come from clientDatenFreitexte, and the rest comes
     * from the entry.
     */
    Freitext mapToFreitextInstance(DatenContainerFuerImportCtiFreitext entry, ClientDatenFreitexte clientDatenFreitexte) {

        Freitext freitext = new Freitext();

        freitext.setVerschlagwortung( Verschlagwortung.newBuilder() //
                .withMitgliedsnummer(entry.getMtgNummer()) //
                .withIsnr(entry.getIsnr()) //
                .withClz(entry.getMtgClz()) //
                .withBeschriftung( clientDatenFreitexte.getVerschlagwortungBeschriftung() ) //
                .build());

        // The reminder date is the current time formatted with the client pattern. getTargetDate
        // later parses this string back with the same pattern, so the two must stay in step.
        freitext.setWiedervorlage( Wiedervorlage.newBuilder() //
                .withBeschriftung( entry.getWiedervorlageBeschriftung()) //
                .withText(entry.getText()) //
                .withThema(entry.getThema()) //
                .withPrio(clientDatenFreitexte.getWiedervorlagePrio()) //
                .withDatum(
                        new SimpleDateFormat(clientDatenFreitexte.getWiedervorlageDatePattern())
                                .format(new Date()) //
                ) //
                .withEloGruppe(clientDatenFreitexte.getWiedervorlageEloGruppe()) //
                .build());

        freitext.setMetadaten( Metadaten.newBuilder() //
                .withCtiAktennummer(entry.getCtiAktennummer()) //
                .withCtiAuftragsId(entry.getCtiAuftragsId()) //
                .withCtiAuftragsIdExport(entry.getCtiAuftragsIdExport()) //
                .withCtiClz(entry.getCtiClz()) //
                .withCtiDateiname(entry.getCtiDateiname()) //
                .withCtiErstellungsdatum(entry.getCtiErstellungsdatum()) //
                .withCtiErstellungsdatumAsTimestamp(entry.getCtiErstellungsdatumAsTimestamp()) //
                .withCtiSchuldnerindex(entry.getCtiSchuldnerindex()) //
                .build() //
        );

        return freitext;
    }

    /**
     * Writes an XML declaration, the client stylesheet tag and the XStream form of the Freitext,
     * each separated by the platform line separator. Before writing, it pauses between 1 and 50
     * milliseconds, since nextInt(50) gives 0 to 49 and 1 is added.
     */
    String erstelleXmlDaten(XStream xStream, Freitext freitext, ClientDatenFreitexte clientDatenFreitexte) throws ImportException {
        try {
            ServerUtils.sleep(RandomUtils.nextInt(50) + 1L); // random sleep
            StringWriter writer = new StringWriter();
            writer
                    .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                    .append(System.lineSeparator())
                    .append(clientDatenFreitexte.getStylesheetTag())
                    .append(System.lineSeparator());
            xStream.toXML(freitext, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new ImportException("Fehler beim Erzeugen der XML-ELO-Daten!", e);
        }
    }

    void ladeDatenNachELOHoch(List<CtiImportELO> eloDaten, Mitarbeiter mitarbeiter, ClientDatenFreitexte clientDatenFreitexte, Connection connection) {

        // A null or empty list returns before any ELO login.
        if ((eloDaten == null) || eloDaten.isEmpty()) return;

        XStream xStream = ImportUtils.getConfiguredXStreamInstanceForImportCtiFreitexte();

        // Each row is handled on its own. Any Throwable skips only that row and leaves it in the
        // table, because the delete is the last step of the try block.
        for (CtiImportELO ctiImportELO : eloDaten) {

            // Set only after a successful login, so the finally block never calls logout for a row
            // that failed before logging in.
            boolean isEloLoginDone = false;

            try {

                // Parsen der CTI-ELO-Daten und Bauen der ELO-Mappe, und Information der ELO-Wiedervorlage-Empfänger

                Freitext freitext = (Freitext) xStream.fromXML( ctiImportELO.getDaten() );

                // Pfad der ELO-Mappe bestimmen
                String eloMappePath = ELOServerUtils.createPathMappe(
                        freitext.getVerschlagwortung().getClz(),
                        freitext.getVerschlagwortung().getMitgliedsnummer(),
                        freitext.getVerschlagwortung().getIsnr());

                // Akte zur IsNr ermitteln
                Akte akte = AkteDataCommunication.getAkte(
                        connection,
                        AkteDataCommunication.getRealAkteID(
                                connection,
                                -1L, // keine SysID
                                freitext.getVerschlagwortung().getIsnr()).getID());

                // ELO-Verschlagwortung binden
                IELOVerschlagwortung verschlagwortung = ELOServerUtils.createELOVerschlagwortung(
                        akte, KlassDoku.CTI_STELLUNGNAHME, connection);
                // The reminder text is also stored as the document's ObjMemo metadata.
                verschlagwortung.getDokumentVerschlagwortung().getVerschlagwortungMetaData().put(
                        "ObjMemo", freitext.getWiedervorlage().getText());

                // --- Mit ELO reden ---
                String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandLogin(mitarbeiter);
                // The ELO login is made per row, as the short name resolved from the employee's
                // login.
                eloClientService.login( ELOServerUtils.resolveELOConfigData(runsAsUser) );
                isEloLoginDone = true;

                // Prüfe, ob der Pfad zur Mappe schon existiert ODER ob er angelegt werden muss
                if (!eloClientService.checkArchivePath(eloMappePath)) {
                    logger.warn("Pfad '{}' existiert wider Erwarten nicht! Er wird nun angelegt...", eloMappePath);
                    logger_fb.warn("Pfad '{}' existiert wider Erwarten nicht! Er wird nun angelegt...", eloMappePath);
                    eloClientService.createArchivePath( eloMappePath, verschlagwortung );
                }

                String objectId = eloClientService.getObjectIdByPath(eloMappePath);
                // Without an object id no reminder can be attached. The row is kept for a later
                // run, and the finally block still logs out.
                if (objectId == null) {
                    logger.error("Wider Erwarten konnte keine ObjectID für den ELO-Pfad '{}' bestimmt werden. Weiter zum nächsten Datensatz.", eloMappePath);
                    continue;
                }

                // Archiviere den CTI-ELO-Datensatz als XML-Dokument
                IELOArchiveData archiveData = new ELOArchiveData(
                        eloMappePath,
                        freitext.getVerschlagwortung().getBeschriftung(),
                        new DataHandler(
                                new ByteArrayDataSource( ctiImportELO.getDateiname(),
                                        null,
                                        ctiImportELO.getDaten().getBytes(StandardCharsets.UTF_8)
                                )
                        ),
                        "", "angelegt durch CTI Import Freitexte");
                // The archived document is the stored XML itself, named by the row's file name.
                eloClientService.archiveDocument(archiveData, true, verschlagwortung);

                // Lege eine Wiedervorlage in ELO an
                IWiedervorlageAnlageData.Prio prio = Arrays.stream(IWiedervorlageAnlageData.Prio.values())
                        .filter(p -> StringUtils.equals(freitext.getWiedervorlage().getPrio(), String.valueOf(p.getValue())))
                        .findFirst().orElse(IWiedervorlageAnlageData.Prio.defaultPrio());


                // The priority is the first Prio whose numeric value, as text, equals the stored
                // priority string. No match, or a null string, gives defaultPrio.
                eloClientService.createReminder(objectId, new IWiedervorlageAnlageData() {
                    @Override
                    public Prio getPrio() {
                        return prio;
                    }

                    @Override
                    public String getRecieverName() {
                        return freitext.getWiedervorlage().getEloGruppe();
                    }

                    @Override
                    public String getLabel() {
                        return freitext.getWiedervorlage().getBeschriftung();
                    }

                    @Override
                    public String getNote() {
                        return freitext.getWiedervorlage().getText();
                    }

                    @Override
                    public LocalDate getTargetDate() {
                        // Parses the date string written in mapToFreitextInstance, so a pattern
                        // change between writing and uploading would make this parse fail.
                        return LocalDate.parse(
                                freitext.getWiedervorlage().getDatum(),
                                DateTimeFormatter.ofPattern(clientDatenFreitexte.getWiedervorlageDatePattern()));
                    }
                });

                // Lösche den CTI-Freitext aus der Tabelle "cti_im_elo"
                importELODao.delete(ctiImportELO.getId());

                // Reached only after archiving, creating the reminder and deleting the row have
                // all succeeded.
                logger.warn("üüü  ctiImportELO" + ctiImportELO.getId() + " deleted");

            } catch (Throwable t) {
                // The message includes the row's toString so the skipped row can be found in the
                // log.
                String msg = "Fehler beim Hochladen des CTI-Freitextes (" + ctiImportELO.toString() + ") nach ELO. Datensatz wird übersprungen.";
                logger.error(msg, t);
                logger_fb.error(msg, t);
            } finally {
                if (isEloLoginDone) {
                    try {
                        // A failed logout is only warned about, so the loop carries on with the
                        // next row.
                        eloClientService.logout();
                    } catch (Throwable t) {
                        logger.warn("Fehler beim Logout von ELO! Prozess wird aber fortgesetzt.", t);
                    }
                }
            }
        }
    }

    /**
     * @param pattern Das zu verwendende Datum-Pattern, z.B. "dd.MM.yyyy"
     * @param date    Das zu formatierende Datum
     * @return Eine gemäss dem übergebenen pattern formatierte Zeichenkette, bei fehlendem Datum ""
     */
    private String formatDate(String pattern, Date date) {

        // A missing date gives an empty string instead of throwing.
        if (date == null) {
            return "";
        }

        // A new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * "Mappt" zu der übergebenen Akten-ISNR die zughörige Auftrag-ID. Bei fehlendem Auftrag wird
     * Long.MIN_VALUE geliefert, bei mehreren Aufträgen zur Akte wird ein Fehler ausgelöst.
     *
     * @param connection Die DB-Verbindung
     * @param isnr Die Akten-ISNR
     * @return Die Auftrags-ID zur Akten-ISNR
     */
    private long getAuftragIdByIsNr(Connection connection, String isnr) throws SQLException, ImportException {

        // Searches for Auftraege by example, using a template with only the IsNr set.
        Auftrag param = new Auftrag();
        param.setISNr(isnr);
        Auftrag[] auftraege = AuftragDataCommunication.findAuftrag(connection, param);

        // getLength counts a null array as 0, so a null result is treated like no match.
        int count = ArrayUtils.getLength(auftraege);
        switch (count) {
            case 0:
                // Sentinel for no Auftrag; callers pass it on to getAkte and check that result for
                // null.
                return Long.MIN_VALUE;
            case 1:
                return auftraege[0].getID();
            default:
                // Two or more Auftraege for one IsNr cannot be resolved to a single Akte.
                throw new ImportException("Es gibt mehr als einen Auftrag zur IsNr " + isnr);
        }
    }
}
