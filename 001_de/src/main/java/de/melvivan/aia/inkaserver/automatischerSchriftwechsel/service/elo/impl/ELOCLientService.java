/*
 * Wraps the ELO client as a Jodd Petite bean in prototype scope, so each lookup from the container
 * yields a new instance. Every override only delegates to the ELOClient superclass and adds
 * annotations. All of them carry @Performance, while logout, login, checkArchivePath and
 * createArchivePath also carry @Logged. The config passed to login can be built with
 * ELOServerUtils.resolveELOConfigData, and the archive paths come from
 * ELOServerUtils.createPathMappe.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.impl;

import de.melvivan.aia.elo.client.impl.ELOClient;
import de.melvivan.aia.elo.client.model.archive.IELOArchiveData;
import de.melvivan.aia.elo.client.model.config.IELOConfigData;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Logged;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.util.List;

import jodd.petite.meta.PetiteBean;
import jodd.petite.scope.ProtoScope;

/**
 * Implementierung des Clients für den Zugriff über die API auf den ELO Server.
 * <p>
 * Für die meisten der Methoden werden Performance-Logs erzeugt.
 * </p>
 */
@PetiteBean(scope = ProtoScope.class)
public class ELOCLientService extends ELOClient implements IELOClientService {

    @Override
    @Logged
    @Performance
    public void logout() throws ELOClientException {
        super.logout();
    }

    @Override
    @Logged
    @Performance
    public void login(IELOConfigData eloConfigData) throws ELOClientException {
        super.login(eloConfigData);
    }

    @Override
    @Performance
    public boolean isConnected() {
        return super.isConnected();
    }


    @Override
    @Performance
    @Logged
    public boolean checkArchivePath(String path) throws ELOClientException {
        return super.checkArchivePath(path);
    }

    @Override
    @Performance
    @Logged
    public void createArchivePath(String archivePath, IELOVerschlagwortung eloVerschlagwortung) throws ELOClientException {
        super.createArchivePath(archivePath, eloVerschlagwortung);
    }


    @Override
    @Performance
    public boolean deleteArchivePath(String pfadZurEloMappe) throws ELOClientException {
        return super.deleteArchivePath(pfadZurEloMappe);
    }

    @Override
    @Performance
    public String archiveDocument(IELOArchiveData eloArchiveData, boolean useBaseFileName, IELOVerschlagwortung eloVerschlagwortung) throws ELOClientException {
        return super.archiveDocument(eloArchiveData, useBaseFileName, eloVerschlagwortung);
    }

    @Override
    @Performance
    public String getObjectIdByPath(String archivePath) throws ELOClientException {
        return super.getObjectIdByPath(archivePath);
    }

    /**
     * Returns the Integer ids of the reminders created for the object; deleteReminders takes ids
     * of this same type.
     */
    @Override
    @Performance
    public List<Integer> createReminder(String objectId, IWiedervorlageAnlageData wiedervorlageAnlageData) throws ELOClientException {
        return super.createReminder(objectId, wiedervorlageAnlageData);
    }

    /**
     * These search results can be filtered with ELOServerUtils.collectRemindersForDeletion and
     * turned into an id list with ELOServerUtils.transformTo, which is the form deleteReminders
     * expects.
     */
    @Override
    @Performance
    public List<IWiedervorlageSuchErgebnisData> searchReminders(String objectId) throws ELOClientException {
        return super.searchReminders(objectId);
    }

    @Override
    @Performance
    public boolean deleteReminders(List<Integer> ids) throws ELOClientException {
        return super.deleteReminders(ids);
    }
}
