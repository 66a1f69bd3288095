/*
 * Wraps an index-server connection from the ELO IX client library. It logs in, creates and removes
 * archive folder paths, moves folders into a separate GiftschrankDSGVO tree, uploads documents
 * with keyword metadata, and creates, finds and deletes reminders on archive objects. login must
 * run first: it stores the config and sets the connection, service port and client info that the
 * other methods read. Paths get the configured archive base prefixed, then ELOUtils turns them
 * into ARCPATH form, and getPfadID treats a not-found sord as absent. Server constants are fetched
 * once and cached. A document upload runs createDoc, checkinDocBegin, upload and checkinDocEnd, in
 * that order.
 */
package de.melvivan.aia.elo.client.impl;

import byps.BException;

import de.melvivan.aia.elo.client.IELOClient;
import de.melvivan.aia.elo.client.model.archive.IELOArchiveData;
import de.melvivan.aia.elo.client.model.config.IELOConfigData;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortungsData;
import de.melvivan.aia.elo.client.model.verschlagwortung.impl.ELOVerschlagwortungCreator;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.client.model.wiedervorlage.impl.WiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.elo.exception.ELOSordNotFoundException;
import de.melvivan.aia.elo.util.ELOUtils;
import de.melvivan.aia.elo.util.HostNameUtil;
import de.elo.ix.client.ClientInfo;
import de.elo.ix.client.CopySordC;
import de.elo.ix.client.DocMaskLineC;
import de.elo.ix.client.DocVersion;
import de.elo.ix.client.Document;
import de.elo.ix.client.EditInfo;
import de.elo.ix.client.EditInfoC;
import de.elo.ix.client.EditInfoZ;
import de.elo.ix.client.FindResult;
import de.elo.ix.client.FindTasksInfo;
import de.elo.ix.client.IXConnFactory;
import de.elo.ix.client.IXConnIXServicePortIF_2;
import de.elo.ix.client.IXConnection;
import de.elo.ix.client.IXServicePortC;
import de.elo.ix.client.LockC;
import de.elo.ix.client.LockZ;
import de.elo.ix.client.LoginResult;
import de.elo.ix.client.ObjKey;
import de.elo.ix.client.Reminder;
import de.elo.ix.client.Sord;
import de.elo.ix.client.SordC;
import de.elo.ix.client.UserTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.activation.DataHandler;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ELOClient implements IELOClient {

    /**
     * Upper bound for a sord name derived from a file name. cutArchiveFileName shortens longer
     * names to this length and keeps the extension if there is one.
     */
    protected static final int MAX_LENGTH_SORD_ENTRY_ARCHIVE_FILE_NAME = 128;
    /**
     * archiveDocument cuts version comments longer than this to their first 64 characters before
     * the checkin.
     */
    protected static final int MAX_LENGTH_SORD_ENTRY_DOC_HISTORY_COMMENT = 64;

    private static final Logger logger = LoggerFactory.getLogger(ELOClient.class);
    /**
     * Becomes true only after a successful login and false again after a successful logout. Other
     * methods only write a log line when it is false and still call the service port.
     */
    private boolean connected = false;

    /**
     * Set by login and read for the archive base, endpoint, credentials and run-as user. Methods
     * that read it before login dereference null, so login has to come first.
     */
    private IELOConfigData eloConfigData;
    /**
     * Taken from the login result. getTicket reads the session ticket from it for log and error
     * messages.
     */
    private ClientInfo clientInfo;
    private IXConnection ixConnection;
    private IXConnIXServicePortIF_2 servicePort;
    /**
     * Server constants, filled lazily by getServicePortConstants and then reused for the lifetime
     * of this object. They are not reset by a later logout or login.
     */
    private IXServicePortC servicePortConstants;



    @Override
    public void logout() throws ELOClientException {
        String ticket = getTicket();
        try {
            if (!isConnected()) {
                String msg = MessageFormat
                        .format("ELO-Session [ELOClient: {0}, Ticket: {1}] ist geschlossen: logout", this, getTicket());
                logger.debug(msg);
            }

            servicePort.logout();
            connected = false;
            logger.info(MessageFormat.format("ELO-Logout [ELOClient: {0}, Ticket: {1}]", this, getTicket()));
        } catch (RemoteException e) {
            String s = "Fehler beim Logout des ELO-IndexServers [Ticket: " + ticket + "]";
            throw new ELOClientException(s, e);
        }
    }

    @Override
    public void login(IELOConfigData eloConfigData) throws ELOClientException {
        if (isConnected()) {
            return;
        }
        if (eloConfigData == null) {
            throw new IllegalArgumentException("Es sind keine ELO-Konfigurationsdaten übermittelt worden!");
        }

        this.eloConfigData = eloConfigData;
        try {
            ixConnection = createIXConnection();
            servicePort = ixConnection.ix();
            LoginResult loginResult = ixConnection.getLoginResult();
            clientInfo = loginResult.getClientInfo();
            connected = true;

            // The multi-line login summary is only built when info logging is enabled, which
            // avoids the string work otherwise.
            if (logger.isInfoEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append("Erfolgreiches Login des ELO-IndexServers")
                        .append("\n\tTicket:         ").append(getTicket())
                        .append("\n\tLifetime (in sec): ").append(loginResult.getTicketLifetime())
                        .append("\n\tLoginResult [elo]: ").append(loginResult);
                logger.info(sb.toString());
            }
        } catch (Exception e) {
            throw new ELOClientException("Fehler beim Login zum ELO-IndexServer aufgetreten!", e);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Resolves a path to the GUID of the sord it names, or to null when the server reports it as
     * not found. Other remote failures still surface as ELOClientException from checkoutEditInfo.
     */
    private String getPfadID(String path) throws ELOClientException {
        String path_new = path;
        // Paths in the GiftschrankDSGVO tree, such as the parent paths createGiftschrankGUUID
        // builds, skip the archive-base prefixing. All other paths get the base before conversion
        // to ARCPATH form.
        if(!path.contains("GiftschrankDSGVO")){
            path_new = ELOUtils.appendArchiveBaseIfNecessary(eloConfigData.getArchiveBase(), path);
        }

        String archivePath = ELOUtils.createELOArchivePath(path_new);

        try {
                EditInfo editInfo = checkoutEditInfo(archivePath);
                return editInfo.getSord().getGuid();
            } catch (ELOSordNotFoundException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format("Der Archivpfad {0} existiert in ELO nicht.", path));
                }
                return null;
            }
    }

    @Override
    public boolean checkArchivePath(String path) throws ELOClientException {
        return getPfadID(path) != null;
    }

    @Override
    public void createArchivePath(String archivePath, IELOVerschlagwortung eloVerschlagwortung) throws ELOClientException {
        String path_new = ELOUtils.appendArchiveBaseIfNecessary(eloConfigData.getArchiveBase(), archivePath);

        /* Check if exist */
        boolean exist = checkArchivePath(path_new);
        if (exist) {
            return;
        }
        createSords(path_new, eloVerschlagwortung);
        if (logger.isInfoEnabled()) {
            logger.info(MessageFormat.format("Der Archivpfad {0} wurde erfolgreich erstellt. -> {1}", archivePath, path_new));
        }
    }

    @Override
    public boolean deleteArchivePath(String pfadZurEloMappe) throws ELOClientException {

        String path_new = ELOUtils.appendArchiveBaseIfNecessary(eloConfigData.getArchiveBase(), pfadZurEloMappe);

        /* Check if exist */
        boolean exist = checkArchivePath(path_new);
        if (!exist) {
            return false;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(MessageFormat.format("Der Archivpfad {0} existiert und wird gelöscht.", path_new));
        }

        String archivPfad = ELOUtils.createELOArchivePath(path_new);

        try {
            EditInfo eloMappe = servicePort.checkoutSord(archivPfad, getMbSord(), getNO());
            boolean deleted = servicePort.deleteSord(null, eloMappe.getSord().getGuid(), getNO(), null);

            if (deleted) {
                if (logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format("Der Archivpfad {0} wurde erfolgreich gelöscht.", path_new));
                }
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format("Der Archivpfad {0} konnte nicht erfolgreich gelöscht werden.", path_new));
                }
            }
            return deleted;
        } catch (RemoteException re) {
            throw new ELOClientException("Unerwarteter technischer Fehler beim Löschen von " + path_new + " !", re);
        }
    }

    @Override
    public Boolean moveArchivePathToGiftschrank(String pfadZurEloMappe) throws ELOClientException {

        pfadZurEloMappe = ELOUtils.appendArchiveBaseIfNecessary(eloConfigData.getArchiveBase(), pfadZurEloMappe);

        boolean exist = checkArchivePath(pfadZurEloMappe);
        if (!exist) {
            logger.info(MessageFormat.format("Der Archivpfad {0} existiert nicht.", pfadZurEloMappe));
            return null;
        }

        try {
            String archivePathToMove = ELOUtils.createELOArchivePath(pfadZurEloMappe);
            EditInfo eloMappeToMove = servicePort.checkoutSord(archivePathToMove, getMbSord(), getNO());

            // Finds or creates the parent folder in the GiftschrankDSGVO tree that mirrors this
            // folder's parent, so the move has a target.
            String giftschrankGUUID = createGiftschrankGUUID(archivePathToMove);
            String eloMappeToMoveGUUID = eloMappeToMove.getSord().getGuid();

            if (giftschrankGUUID == null || eloMappeToMoveGUUID == null) {
                logger.info("Zugriff auf die benötigten ELO-Pfade nicht möglich.");
                return false;
            }

            // The target parent GUID comes first and the folder being moved second, with the MOVE
            // mode from CopySordC.
            servicePort.copySord(giftschrankGUUID, eloMappeToMoveGUUID, null, CopySordC.MOVE);
            logger.info(MessageFormat.format("Der Archivpfad {0} wurde erfolgreich in den DSGVO Giftschrank verschoben.", pfadZurEloMappe));

            return true;
        } catch (RemoteException re) {
            logger.error("Unerwarteter Fehler beim Verschieben von " + pfadZurEloMappe + " !", re);
            return false;
        }
    }

    /**
     * Ermittelt die GUID des Giftschrank-Ordners zum gegebenen Archivpfad und legt ihn an, falls er noch nicht existiert.
     */
    private String createGiftschrankGUUID(String archivePathToMove) throws ELOClientException {
        String giftschrankPfad = archivePathToMove.replace("InkassoArchiv", "GiftschrankDSGVO").replace("ARCPATH:", "");
        int pos = giftschrankPfad.lastIndexOf("//");
        giftschrankPfad = giftschrankPfad.substring(0, pos);

        String giftschrankGUUID = getPfadID(giftschrankPfad);
        // A missing parent is built with the default keywords. Its last level is then newly
        // created, so createSords returns that parent's GUID.
        if (giftschrankGUUID == null) {
            giftschrankGUUID = createSords(giftschrankPfad);
        }
        return giftschrankGUUID;
    }

    @Override
    public boolean archiveDocWithoutVerschlagwortung(String archivePath, String archiveFileName, byte[] fileContent) throws ELOClientException {
        EditInfo editInfoDokument;
        try {
            if (!isConnected()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format(
                            "ELO-Session [ELOClient: {0}, Ticket: {1}] ist geschlossen: archiveDocumentWithoutVerschlagwortung",
                            this, getTicket()));
                }
            }

            // The base is added first, then the result is converted into the ARCPATH form that
            // checkoutSord accepts.
            archivePath = ELOUtils.appendArchiveBaseIfNecessary(eloConfigData.getArchiveBase(), archivePath);
            archivePath = ELOUtils.createELOArchivePath(archivePath);

            EditInfo editInfoMappe = servicePort.checkoutSord(archivePath, getMbSord(), getNO());
            Sord sordMappe = editInfoMappe.getSord();

            String dokumentVerschlagwortungsId = null;

            editInfoDokument = ixConnection.ix().createDoc(
                    sordMappe.getGuid(),
                    dokumentVerschlagwortungsId,
                    null,
                    getEditInfoConstants().getMbSordDocAtt());
        } catch (RemoteException e) {
            throw new ELOClientException(e);
        }
        Sord sordDokument = editInfoDokument.getSord();
        // archiveFileName serves both as the sord name and, in configureELOVerschlagwortung, as
        // the value of the appended filename key.
        sordDokument.setName(archiveFileName);
        sordDokument.setXDateIso(ELOUtils.createDate());
        sordDokument.setDesc("Rechnung - automatisch abgelegt");

        // The map stays empty, so applyMetaData fills nothing and only the filename key is added
        // to the sord.
        Map<String, String> dokumentVerschlagwortungMetaData = new HashMap<String, String>();
        configureELOVerschlagwortung(archiveFileName, sordDokument, dokumentVerschlagwortungMetaData);

        int path = sordDokument.getPath();

        Document document = editInfoDokument.getDocument();
        String extension = FilenameUtils.getExtension(archiveFileName);
        // Examples: "rechnung.pdf" gives "pdf" and then ".pdf". A name without an extension gives
        // "".
        String ext = createDocVersionExt(extension);

        DocVersion newDocVersion = createDocVersion("0.1", "automatisch abgelegte Rechnung", path, ext);
        document.setDocs(new DocVersion[]{newDocVersion});

        try {
            // checkinDocBegin returns the document with an upload URL for each version. Only the
            // single version set above exists, hence index 0.
            document = servicePort.checkinDocBegin(document);
            String url = document.getDocs()[0].getUrl();

            InputStream inputstream = new ByteArrayInputStream(fileContent);

            // For a ByteArrayInputStream, available() equals the array length, so an empty array
            // is rejected here before any upload. A null fileContent already fails with
            // NullPointerException in the constructor above.
            int available = inputstream.available();
            if (available <= 0) {
                throw new ELOClientException(
                        "Unerwarteter Fehler beim Archivieren des Dokuments '" + archiveFileName
                                + "': Das Dokument hat keinen Inhalt.");
            }
            // The upload length comes from available(). The result string is stored on the version
            // and handed back to checkinDocEnd together with the sord and document.
            String uploadResult = ixConnection.upload(url, inputstream, available, ext);
            DocVersion docVersion = document.getDocs()[0];
            docVersion.setUploadResult(uploadResult);
            document = servicePort.checkinDocEnd(sordDokument, getSordConstants().getMbAll(), document, getNO());

            String objId = document.getObjId();
            if (logger.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append("Successfully archived document");
                sb.append("\n\tArchivePath: ").append(archiveFileName);
                sb.append("\n\tName:        ").append(sordDokument.getName());
                sb.append("\n\tId:          ").append(objId);
                sb.append("\n\tGUID:        ").append(sordDokument.getGuid());
                sb.append("\n\tDocId:       ").append(docVersion.getId());
                logger.debug(sb.toString());
            }
            return true;
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            String s = "Fehler beim Archivieren des Dokuments";
            throw new ELOClientException(s, e);
        }
    }

    @Override
    public String archiveDocument(IELOArchiveData eloArchiveData, boolean useBaseFileName, IELOVerschlagwortung eloVerschlagwortung)
            throws ELOClientException {

        if (eloArchiveData == null) {
            throw new ELOClientException("Es ist ein unerwarteter Fehler aufgetreten: Es sind keine 'ELOArchiveData' vorhanden.");
        }

        if (eloVerschlagwortung == null) {
            throw new ELOClientException("Es ist ein unerwarteter Fehler aufgetreten: Es ist keine 'ELOVerschlagwortung' vorhanden.");
        }

        IELOVerschlagwortungsData dokumentELOVerschlagwortung = eloVerschlagwortung.getDokumentVerschlagwortung();

        String dokumentVerschlagwortungsId = dokumentELOVerschlagwortung.getVerschlagwortungsId();
        Map<String, String> dokumentVerschlagwortungMetaData = dokumentELOVerschlagwortung.getVerschlagwortungMetaData();

        DataHandler dataHandler = eloArchiveData.getDataHandler();

        String archivePath = eloArchiveData.getArchivePath();
        String version = eloArchiveData.getVersion();

        String kommentar = eloArchiveData.getComment();
        // Example: a 70-character comment keeps its first 64 characters, and the warning logs the
        // original text.
        if (kommentar != null && kommentar.length() > ELOClient.MAX_LENGTH_SORD_ENTRY_DOC_HISTORY_COMMENT) {
            logger.warn("Länge Kommentar wird auf {} Zeichen begrenzt. Ursprünglicher Wert lautet : {}", ELOClient.MAX_LENGTH_SORD_ENTRY_DOC_HISTORY_COMMENT, kommentar);
            kommentar = kommentar.substring(0, ELOClient.MAX_LENGTH_SORD_ENTRY_DOC_HISTORY_COMMENT); // kuerzen
        }

        String contentType = dataHandler.getContentType();
        String fileName = dataHandler.getName();

        String archiveFileName;
        // A non-blank short term is used as the name exactly as given, without length cutting.
        // Otherwise the DataHandler's file name is used, without its extension when
        // useBaseFileName is set, and shortened to 128 characters by cutArchiveFileName.
        if (StringUtils.isBlank(eloArchiveData.getShortTerm())){
            if (useBaseFileName) {
                archiveFileName = FilenameUtils.getBaseName(fileName);
                archiveFileName = cutArchiveFileName(archiveFileName);
            } else {
                archiveFileName = fileName;
                archiveFileName = cutArchiveFileName(fileName);
            }
        } else {
            archiveFileName = eloArchiveData.getShortTerm();
            }

        // The extension is taken from the DataHandler's original name, not from the possibly
        // shortened sord name. fileName is the value that ends up in the filename key.
        String extension = FilenameUtils.getExtension(fileName);
        if (StringUtils.isBlank(extension)) {
            fileName = appendFileExtensionIfNotExist(fileName, contentType, extension);
        }

        String path_new = ELOUtils.appendArchiveBaseIfNecessary(eloConfigData.getArchiveBase(), archivePath);
        // createArchivePath prefixes the path again and returns early when it exists. Once it
        // returns without throwing, the folder checked out below is present.
        createArchivePath(path_new, eloVerschlagwortung);
        String archivePath_neu = ELOUtils.createELOArchivePath(path_new);

        EditInfo editInfoDokument;

        try {
            if (!isConnected()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format("ELO-Session [ELOClient: {0}, Ticket: {1}] ist geschlossen: importDocument", this, getTicket()));
                }
            }

            EditInfo editInfoMappe = servicePort.checkoutSord(archivePath_neu, getMbSord(), getNO());
            Sord sordMappe = editInfoMappe.getSord();

            // dokumentVerschlagwortungsId selects the mask, and so the keyword fields that
            // configureELOVerschlagwortung can fill.
            editInfoDokument = ixConnection.ix().createDoc(sordMappe.getGuid(), dokumentVerschlagwortungsId, null,
                    getEditInfoConstants().getMbSordDocAtt());
        } catch (RemoteException e) {
            throw new ELOClientException(e);
        }

        Sord sordDokument = editInfoDokument.getSord();
        sordDokument.setName(archiveFileName);
        sordDokument.setXDateIso(ELOUtils.createDate());
        // The ObjMemo metadata entry becomes the description, or an empty string when there is no
        // such entry.
        sordDokument.setDesc(dokumentVerschlagwortungMetaData.get("ObjMemo") == null ? "" : dokumentVerschlagwortungMetaData.get("ObjMemo") );

        // Mask fields whose names match metadata keys receive those values. A filename key holding
        // fileName is then appended.
        configureELOVerschlagwortung(fileName, sordDokument, dokumentVerschlagwortungMetaData);

        int path = sordDokument.getPath();

        Document document = editInfoDokument.getDocument();
        String ext = createDocVersionExt(extension);
        DocVersion newDocVersion = createDocVersion(version, kommentar, path, ext);
        document.setDocs(new DocVersion[]{newDocVersion});

        try {
            document = servicePort.checkinDocBegin(document);
            String url = document.getDocs()[0].getUrl();

            // try-with-resources closes the DataHandler stream after the upload, including when
            // the upload or checkin throws.
            try (InputStream inputstream = dataHandler.getInputStream()) {

            // Reads the whole content and uses its size as the upload length. An empty stream is
            // rejected before anything is sent, but the document created above is already there at
            // that point.
            byte[] content = IOUtils.toByteArray(inputstream);
            int available = content.length;
            if (available <= 0) {
                throw new ELOClientException(
                        "Unerwarteter Fehler beim Archivieren des Dokuments '" + fileName
                                + "': Das Dokument hat keinen Inhalt.");
            }
            String uploadResult = ixConnection.upload(url, new ByteArrayInputStream(content), available, ext);
            DocVersion docVersion = document.getDocs()[0];
            docVersion.setUploadResult(uploadResult);
            document = servicePort.checkinDocEnd(sordDokument, getSordConstants().getMbAll(), document, getNO());

            String objId = document.getObjId();
            if (logger.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append("Successfully archived document");
                sb.append("\n\tArchivePath: ").append(path_new);
                sb.append("\n\tName:        ").append(sordDokument.getName());
                sb.append("\n\tId:          ").append(objId);
                sb.append("\n\tGUID:        ").append(sordDokument.getGuid());
                sb.append("\n\tDocId:       ").append(docVersion.getId());
                logger.debug(sb.toString());
            }
            // The object id returned by checkinDocEnd is the value callers receive from this
            // method.
            return objId;
            }
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            String s = "Fehler beim Archivieren des Dokuments";
            throw new ELOClientException(s, e);
        }
    }

    @Override
    public String getObjectIdByPath(String archivePath) throws ELOClientException {
        if (StringUtils.isBlank(archivePath)) {
            return null;
        }
        try {
            String path_new = ELOUtils.appendArchiveBaseIfNecessary(eloConfigData.getArchiveBase(), archivePath);
            boolean exists = checkArchivePath(path_new);
            if (!exists) {
                return null;
            }

            String path = ELOUtils.createELOArchivePath(path_new);
            EditInfo editInfo = checkoutEditInfo(path);
            Sord sord = editInfo.getSord();

            return String.valueOf(sord.getId());
        } catch (ELOSordNotFoundException sordNotFoundException) {
            return null;
        }
    }

    @Override
    public List<Integer> createReminder(String objectId, IWiedervorlageAnlageData wiedervorlageAnlageData) throws ELOClientException {

        if (StringUtils.isBlank(objectId)) {
            throw new ELOClientException("Parameter objectId darf nicht null oder leer sein!");
        }

        if (wiedervorlageAnlageData == null) {
            throw new ELOClientException("Parameter wiedervorlageAnlageData darf nicht null sein!");
        }

        if (!NumberUtils.isNumber(objectId)) {
            throw new ELOClientException("Parameter objectId ist nicht numerisch!");
        }

        String senderName = eloConfigData.getRunAsUser();

        try {
            int prioValue = wiedervorlageAnlageData.getPrio() == null ? IWiedervorlageAnlageData.Prio.defaultPrio().getValue()
                    : wiedervorlageAnlageData.getPrio().getValue();
            String recieverName = wiedervorlageAnlageData.getRecieverName();

            Reminder reminder = servicePort.createReminder(objectId);
            reminder.setDeleted(false);
            reminder.setName(StringUtils.defaultIfBlank(wiedervorlageAnlageData.getLabel(), ""));
            reminder.setDesc(StringUtils.defaultIfBlank(wiedervorlageAnlageData.getNote(), ""));
            reminder.setPrio(prioValue);
            reminder.setReceiverName(recieverName);
            reminder.setSenderName(senderName);
            // The target date becomes the start of that day in the JVM's default time zone, then a
            // Date, then the server's ISO form via the connection's dateToIso.
            reminder.setPromptDateIso(
                    ixConnection.dateToIso(Date.from(wiedervorlageAnlageData.getTargetDate().atStartOfDay(ZoneId.systemDefault()).toInstant()))
                    );
            reminder.setNotifyOnDelete(false);
            reminder.setNotifyOnView(false);

            int[] results = servicePort.checkinReminder(reminder, new String[0], false, getNO());

            return mapTo(results);
        } catch (RemoteException re) {
            // A BException whose message contains this sender-name text yields an empty list
            // instead of an error. Any other remote error is wrapped together with the object id,
            // the input data and the sender name.
            if((((Object) re) instanceof BException) && re.getMessage().contains("No SenderId available for remi.senderName=aia-tst-")) {
                return new ArrayList<>();
            }
            throw new ELOClientException("Fehler beim Erstellen der Wiedervorlage! ObjectId : " + objectId +
                    " | WiedervorlageAnlageData : " + wiedervorlageAnlageData +
                    " | SenderName : " + senderName, re);
        }
    }

    @Override
    public List<IWiedervorlageSuchErgebnisData> searchReminders(String objectId) throws ELOClientException  {
        if (StringUtils.isBlank(objectId)) {
            throw new ELOClientException("Parameter objectId darf nicht null oder leer sein!");
        }

        if (!NumberUtils.isNumber(objectId)) {
            throw new ELOClientException("Parameter objectId ist nicht numerisch!");
        }

        try {
            servicePort.checkoutSord(objectId, getMbSord(), getNO());
            FindTasksInfo findTasksInfo = new FindTasksInfo();
            findTasksInfo.setObjId(objectId);
            findTasksInfo.setLowestPriority(IWiedervorlageAnlageData.Prio.LOW.getValue());
            findTasksInfo.setHighestPriority(IWiedervorlageAnlageData.Prio.HIGH.getValue());
            findTasksInfo.setInclReminders(true);
            findTasksInfo.setInclGroup(true);
            findTasksInfo.setAllUsers(true);

            FindResult findResult = servicePort.findFirstTasks(findTasksInfo, 25);
            List<IWiedervorlageSuchErgebnisData> result = new ArrayList<>();
            if(findResult.getTasks()!=null) {
                for (UserTask userTask : findResult.getTasks()) {
                    result.add(mapTo(userTask.getReminder()));
                }
            }

            if (findResult.isMoreResults()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Es sind mehr als 25 Wiedervorlagen zu Object-ID " + objectId + " vorhanden. Es werden nun alle Wiedervorlagen geladen.");
                }
                // The start index is the number of hits already read. For example, after a full
                // first page of 25 the next request starts at index 25 and asks for 20.
                searchFurtherReminders(findResult, findResult.getTasks().length, 20, result);
            }
            // The server-side search is closed once all pages have been read.
            servicePort.findClose(findResult.getSearchId());
            return result;
        } catch (RemoteException re) {
            throw new ELOClientException("Fehler beim Suchen nach Wiedervorlagen für Objekt-ID " + objectId, re);
        }
    }

    /**
     * Fetches one page of up to max tasks starting at idx and appends their reminders to result.
     * It recurses while the server reports more results. Example: 25 hits and then 20 hits give a
     * next start index of 45. An empty or null page ends the recursion, whose depth grows with the
     * number of pages.
     */
    private void searchFurtherReminders(FindResult givenFindResult, int idx, int max, List<IWiedervorlageSuchErgebnisData> result) throws RemoteException {
        FindResult newFindResult = servicePort.findNextTasks(givenFindResult.getSearchId(), idx, max);

        if (newFindResult.getTasks() == null || newFindResult.getTasks().length == 0) {
            return;
        }

        for (UserTask userTask : newFindResult.getTasks()) {
            result.add(mapTo(userTask.getReminder()));
        }

        if (newFindResult.isMoreResults()) {
            searchFurtherReminders(newFindResult, idx + newFindResult.getTasks().length, 20, result);
        }
    }

    @Override
    public boolean deleteReminders(List<Integer> ids) throws ELOClientException {
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }

        try {
            int[] reminderIds = mapTo(ids);
            servicePort.deleteReminders(reminderIds, getNO());
            return true;
        } catch (RemoteException re) {
            throw new ELOClientException("Fehler beim Löschen von Wiedervorlagen. IDs sind : " + ids, re);
        }
    }

    /**
     * Copies ids, names and label one to one. The creation and prompt dates are converted from ISO
     * strings to Date by the connection and then wrapped as Joda DateTime.
     */
    private IWiedervorlageSuchErgebnisData mapTo(Reminder reminder) {
        WiedervorlageSuchErgebnisData wiedervorlageSuchErgebnisData = new WiedervorlageSuchErgebnisData();

        wiedervorlageSuchErgebnisData.setCreationDate(new DateTime(ixConnection.isoToDate(reminder.getCreateDateIso())));
        wiedervorlageSuchErgebnisData.setCreatorId(reminder.getSenderId());
        wiedervorlageSuchErgebnisData.setCreatorName(reminder.getSenderName());
        wiedervorlageSuchErgebnisData.setId(reminder.getId());
        wiedervorlageSuchErgebnisData.setLabel(reminder.getName());
        wiedervorlageSuchErgebnisData.setReceiverId(reminder.getReceiverId());
        wiedervorlageSuchErgebnisData.setReceiverName(reminder.getReceiverName());
        wiedervorlageSuchErgebnisData.setTargetDate(new DateTime(ixConnection.isoToDate(reminder.getPromptDateIso())));

        return wiedervorlageSuchErgebnisData;
    }

    /**
     * Null or empty input gives an immutable empty list; any other input gives a new modifiable
     * list in the same order.
     */
    private List<Integer> mapTo(int[] array) {
        if (array == null || array.length == 0) {
            return Collections.emptyList();
        }

        List<Integer> result = new ArrayList<>(5);

        for (int i : array) {
            result.add(i);
        }

        return result;
    }

    /**
     * Null or empty input gives a zero-length array. Otherwise the elements are copied in order,
     * and a null element throws NullPointerException when unboxed.
     */
    private int[] mapTo(List<Integer> list) {
        if (list == null || list.size() == 0) {
            return new int[0];
        }

        int[] result = new int[list.size()];

        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }

        return result;
    }

    /**
     * Builds the connection properties from the endpoint URL and the session options from an
     * application name plus the version resolved by ELOUtils, and passes the local host name. It
     * first connects with the run-as user. On a RemoteException it logs a warning and retries
     * exactly once without one. A second failure throws ELOClientException naming the URL and
     * login.
     */
    private IXConnection createIXConnection() throws ELOClientException {
        String url = eloConfigData.getEndpointAdress();
        String login = eloConfigData.getUsername();
        String pwd = eloConfigData.getPassword();
        String runAsUser = eloConfigData.getRunAsUser();

        Properties connProps = IXConnFactory.createConnProps(url);
        Properties sessOpts = IXConnFactory.createSessionOptions("INKA ELOCLient", ELOUtils.resolveEloClientAppVersion());

        String hostname = HostNameUtil.getHostName();

        try {
            IXConnFactory connFact = new IXConnFactory(connProps, sessOpts);
            return connFact.create(login, pwd, hostname, runAsUser);
        } catch (RemoteException reFirstAttempt) {
            String msgFirstAttempt = "Fehler beim Login auf den ELO-Server '" + url + "' mit dem Login '"
                    + login + "' und RunAsUser '" + runAsUser + "' . Versuch Verbindungsaufbau nun ohne(!) RunAsUser.";
            logger.warn(msgFirstAttempt);
            try {
                IXConnFactory connFact = new IXConnFactory(connProps, sessOpts);
                return connFact.create(login, pwd, hostname, null);
            } catch (RemoteException reSecondAttempt) {
                String msgSecondAttempt = "Fehler beim Login auf den ELO-Server '" + url + "' mit dem Login '" + login + "' !";
                throw new ELOClientException(msgSecondAttempt, reSecondAttempt);
            }
        }
    }

    /**
     * clientInfo is null until a login succeeds, so calling this earlier throws
     * NullPointerException. That includes the closed-session log lines and logout.
     */
    private String getTicket() {
        return clientInfo.getTicket();
    }

    /**
     * The id may be an ARCPATH path or an object id. A remote error that ELOUtils.isSordNotFound
     * recognises becomes ELOSordNotFoundException, so callers can tell an absent sord from other
     * failures.
     */
    private EditInfo checkoutEditInfo(String id) throws ELOClientException, ELOSordNotFoundException {
        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("checkoutEditInfo({0})", id));
        }
        try {
            if (!isConnected()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format(
                            "ELO-Session [ELOClient: {0}, Ticket: {1}] ist geschlossen: checkoutEditInfo ", this, getTicket()));
                }
            }
            return servicePort.checkoutSord(id, getMbSord(), getNO());
        } catch (RemoteException e) {
            if (ELOUtils.isSordNotFound(e)) {
                String s = "Der Archivpfad '" + id + "' existiert in ELO nicht.";
                throw new ELOSordNotFoundException(s, e);
            }
            String s = "Fehler beim Zugriff auf die Sordinstanz '" + id + "'";
            throw new ELOClientException(s, e);
        }
    }

    /**
     * The first call makes the remote request. After that the cached value is returned without
     * contacting the server.
     */
    private IXServicePortC getServicePortConstants() throws ELOClientException {
        if (servicePortConstants == null) {
            servicePortConstants = createServicePortConstants();
        }
        return servicePortConstants;
    }

    /**
     * A single getConstants call returns every constant group used here. When disconnected it logs
     * at info level and still makes the call.
     */
    private IXServicePortC createServicePortConstants() throws ELOClientException {
        try {
            if (!isConnected()) {
                logger.info(MessageFormat.format(
                        "ELO-Session [ELOClient: {0}, Ticket: {1}] ist geschlossen: createServicePortConstants", this, getTicket()));
            }
            return servicePort.getConstants();
        } catch (RemoteException e) {
            String s = "Fehler beim Lesen der 'ServicePort'-Daten";
            throw new ELOClientException(s, e);
        }
    }

    private EditInfoZ getMbSord() throws ELOClientException {
        return getEditInfoConstants().getMbSord();
    }

    private EditInfoC getEditInfoConstants() throws ELOClientException {
        return getServicePortConstants().getEDIT_INFO();
    }

    /**
     * This NO lock value is passed to each checkout, checkin and delete call in this class.
     */
    private LockZ getNO() throws ELOClientException {
        return getLockConstants().getNO();
    }

    private LockC getLockConstants() throws ELOClientException {
        return getServicePortConstants().getLOCK();
    }

    /**
     * Builds default keywords via ELOVerschlagwortungCreator with a null first argument and three
     * fixed names. createGiftschrankGUUID uses it for the parent folders it creates.
     */
    private String createSords(String path) throws ELOClientException {
        IELOVerschlagwortung eloVerschlagwortung = ELOVerschlagwortungCreator.createELOVerschlagwortung(null,
                "Ordner", "Crefo Inkasso Mappe", "CREFO Inkasso Dokument");
        return createSords(path, eloVerschlagwortung);
    }

    /**
     * Walks the path levels from left to right and creates every level that does not exist yet,
     * each under the level before it. It returns the GUID of the last sord created, or null when
     * all levels already existed. Example: for "/X/Y/Z" it checks "/X/", "/X/Y/" and "/X/Y/Z/". X
     * and Y would get the folder mask and Z the Mappe mask.
     */
    private String createSords(String path, IELOVerschlagwortung eloVerschlagwortung) throws ELOClientException {
        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("createSords({0},{1})", path, eloVerschlagwortung));
        }
        String toReturn = null;
        IELOVerschlagwortungsData ordnerVerschlagwortung = eloVerschlagwortung.getOrdnerVerschlagwortung();
        IELOVerschlagwortungsData mappeVerschlagwortung = eloVerschlagwortung.getMappeVerschlagwortung();

        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        StringBuilder buffer = new StringBuilder("//");

        while (tokenizer.hasMoreTokens()) {
            String nextToken = tokenizer.nextToken();
            // ARCPATH: wird hier nicht benoetigt
            if ("ARCPATH:".equals(nextToken)) {
                // A trailing "ARCPATH:" token with nothing after it would make nextToken throw
                // NoSuchElementException.
                nextToken = tokenizer.nextToken();
            }

            String parent = buffer.toString();
            buffer.append(nextToken);
            buffer.append("//");

            // Pruefpfad mit einfachen Trennzeichen
            String pathToCheck = buffer.toString().replace("//", "/");

            // Skipping existing levels means a call repeated after a partial failure continues
            // where the earlier one stopped.
            boolean exist = checkArchivePath(pathToCheck);
            if (exist) {
                continue;
            }

            String verschlagwortungsID;
            Map<String, String> verschlagwortung;

            if (!tokenizer.hasMoreTokens()) { // Mappe wird erzeugt
                verschlagwortungsID = mappeVerschlagwortung.getVerschlagwortungsId();
                verschlagwortung = mappeVerschlagwortung.getVerschlagwortungMetaData();
            } else {
                verschlagwortungsID = ordnerVerschlagwortung.getVerschlagwortungsId();
                verschlagwortung = ordnerVerschlagwortung.getVerschlagwortungMetaData();
            }
            if (logger.isTraceEnabled()) {
                logger.trace(MessageFormat.format("VerschlagwortungsId: {0}", verschlagwortungsID));
            }

            // parent holds the "//"-joined levels before this token, such as "//A//" for B. It
            // gets the ARCPATH prefix and serves as the parent id for the new sord.
            toReturn = createSord(ELOUtils.addArchivePathPrefix(parent), verschlagwortungsID, nextToken, verschlagwortung);
        }
        return toReturn;
    }

    /**
     * A null parent falls back to the id "1". The method creates a sord with the given mask, sets
     * its name and keywords, and checks it in with all members. It returns the GUID carried by the
     * sord built in createSord, and wraps remote errors in ELOClientException.
     */
    private String createSord(String parentId, String maskId, String name, Map<String, String> verschlagwortungMetadata)
            throws ELOClientException {
        if (logger.isTraceEnabled()) {
        	logger.trace(MessageFormat.format("createSord({0},{1},{2},{3})", parentId, maskId, name, verschlagwortungMetadata));
        }
        if (parentId == null) {
            parentId = "1";
        }

        try {
            if (!isConnected()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(MessageFormat.format(
                            "ELO-Session [ELOClient: {0}, Ticket: {1}] ist geschlossen: createSord", this, getTicket()));
                }
            }

            EditInfo editInfo = servicePort.createSord(parentId, maskId, getMbSord());
            Sord sord = editInfo.getSord();
            sord.setName(name);
            addVerschlagwortung(sord, verschlagwortungMetadata);
            int objId = -1;
            objId = servicePort.checkinSord(sord, getSordConstants().getMbAll(), getNO());
            sord.setId(objId);
            return sord.getGuid();
        } catch (RemoteException e) {
            String s = "Fehler beim Erstellen des Sords";
            throw new ELOClientException(s, e);
        }
    }

    /**
     * Returns early for a null sord, a sord without keys, or an empty map; a null map fails at
     * isEmpty. The info log lists every map entry, including keys that match no field of the mask.
     */
    private void addVerschlagwortung(Sord sord, Map<String, String> verschlagwortungMetadata) {
        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("addVerschlagwortung({0},{1})", sord, verschlagwortungMetadata));
        }

        if (sord == null) {
            return;
        }

        if (ArrayUtils.isEmpty(sord.getObjKeys())) {
            return;
        }

        if (verschlagwortungMetadata.isEmpty()) {
            return;
        }

        ObjKey[] objKeys = sord.getObjKeys();

        applyMetaData(objKeys, verschlagwortungMetadata);

        if (logger.isInfoEnabled()) {
            StringBuilder sb = new StringBuilder();
            String LS = SystemUtils.LINE_SEPARATOR;

            sb.append("Dem ELO-Objekt '").append(sord.getMaskName())
                    .append("' wurde die folgende Verschlagwortung hinzugefügt:").append(LS);
            Set<String> keys = verschlagwortungMetadata.keySet();
            for (String key : keys) {
                String value = verschlagwortungMetadata.get(key);
                sb.append(" -").append(key).append(": ").append(value)
                .append(LS);
            }
            logger.info(sb.toString());
        }
    }

    /**
     * Matches each key field by exact name against the map and stores the value as a one-element
     * array. Fields without a matching entry keep their data, and map entries without a matching
     * field are ignored.
     */
    private void applyMetaData(ObjKey[] objKeys, Map<String, String> metaData) {
        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("applyMetaData({0}, {1})", objKeys, metaData));
        }

        if (objKeys == null) {
            return;
        }
        if (metaData == null) {
            return;
        }

        for (ObjKey objKey : objKeys) {
            String name = objKey.getName();
            String value = metaData.get(name);
            if (value != null) {
                objKey.setData(new String[]{value});
            }
        }
    }

    private SordC getSordConstants() throws ELOClientException {
        return getServicePortConstants().getSORD();
    }

    private String appendFileExtensionIfNotExist(String fileName, Object contentType, String extension) {
        return fileName = fileName + extension;
    }

    /**
     * Fills the sord's existing keys from metaData and then appends a new key. The new key carries
     * the server's filename line id and name and holds fileName. Example: a mask with 5 keys ends
     * with 6, the filename key last.
     */
    private void configureELOVerschlagwortung(String fileName, Sord sord, Map<String, String> metaData)
            throws ELOClientException {
        if (logger.isTraceEnabled()) {
            logger.trace(MessageFormat.format("configureELOVerschlagwortung({0}, {1}, {2})", fileName, sord, metaData));
        }
        ObjKey objKey = new ObjKey();
        objKey.setData(new String[]{fileName});
        objKey.setId(getDocMaskLineConstants().getID_FILENAME());
        objKey.setName(getDocMaskLineConstants().getNAME_FILENAME());

        ObjKey[] objKeys = sord.getObjKeys();

        applyMetaData(objKeys, metaData);

        int length = objKeys.length;
        ObjKey[] newObjKeys = new ObjKey[length + 1];
        System.arraycopy(objKeys, 0, newObjKeys, 0, length);
        newObjKeys[newObjKeys.length - 1] = objKey;
        sord.setObjKeys(newObjKeys);
    }

    private DocMaskLineC getDocMaskLineConstants() throws ELOClientException {
        return getServicePortConstants().getDOC_MASK_LINE();
    }

    /**
     * Examples: "pdf" becomes ".pdf", ".pdf" stays unchanged, and a blank or null value becomes
     * "".
     */
    private String createDocVersionExt(String extension) {
        if (StringUtils.isBlank(extension)) {
            return "";
        }

        if (StringUtils.startsWith(extension, ".")) {
            return extension;
        }

        return StringUtils.join(new Object[]{".", extension});
    }

    /**
     * Builds the single version for a checkin. The upload result is set on the version only after
     * the upload, in the calling method.
     */
    private DocVersion createDocVersion(String version, String kommentar, int path, String ext) {
        DocVersion newDocVersion = new DocVersion();
        newDocVersion.setPathId(path);
        newDocVersion.setExt(ext);
        newDocVersion.setComment(kommentar);
        newDocVersion.setVersion(version);
        return newDocVersion;
    }

    /**
     * Null, empty and names of up to 128 characters are returned unchanged. A longer name without
     * an extension keeps its first 128 characters. With an extension, the base name is cut to 128
     * minus the extension length minus 1, and the extension is added back. Example: a
     * 140-character "x…x.pdf" keeps 124 base characters plus ".pdf", which is 128 in total.
     */
    private static String cutArchiveFileName(String str)
    {
        if(StringUtils.isEmpty(str))
        {
            return str;
        }
        if(StringUtils.length(str) <= MAX_LENGTH_SORD_ENTRY_ARCHIVE_FILE_NAME)
        {
            return str;
        }

        // 1. Basisname und Dateierweiterung (ohne Punkt) ermitteln
        String temp = FilenameUtils.getBaseName(str);
        String extension = FilenameUtils.getExtension(str);

        int maxLength = MAX_LENGTH_SORD_ENTRY_ARCHIVE_FILE_NAME;

        // 2. Wenn keine Dateierweiterung existiert -> Zeichenkette verkuerzen
        if(StringUtils.isBlank(extension))
        {
            String cut = StringUtils.left(str, maxLength);
            logger.warn(MessageFormat.format("Länge verkürzen von Zeichenkette {0} auf maximal {1} Zeichen. Neuer Wert lautet: {2} ", str, MAX_LENGTH_SORD_ENTRY_ARCHIVE_FILE_NAME, cut));
            return cut;
        }

        // 3. Ansonsten soll der Dateiname verkürzt werden und die Dateierweiterung wieder angehängt werden
        maxLength = maxLength - StringUtils.length(extension) - 1;
        String cut = StringUtils.left(temp, maxLength);
        cut = StringUtils.join(new Object[] {cut, ".", extension});
        logger.warn(MessageFormat.format("Länge verkürzen von Zeichenkette {0} auf maximal {1} Zeichen. Neuer Wert lautet: {2} ", str, MAX_LENGTH_SORD_ENTRY_ARCHIVE_FILE_NAME, cut));
        return cut;
    }
}
