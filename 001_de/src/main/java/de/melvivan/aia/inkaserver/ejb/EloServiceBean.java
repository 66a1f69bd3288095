/*
 * A stateless SOAP web service that links case (Akte) data in the database with the ELO archive.
 * Each operation gets a database connection, works out which staff abbreviation to log into ELO
 * as, and then does one of four things: returns a case's indexing (Verschlagwortung) map, creates
 * or deletes archive folders, creates or deletes reminders (Wiedervorlagen), or searches
 * reminders. The injected eloClientService is shared by all operations.
 * getDocumentVerschlagwortungData, updateEloWiedervorlagen and findEloWiedervorlagen log in
 * themselves and log out in a finally block. The two folder operations log in through
 * checkEloAccess only when no session is connected, and they do not log out. Errors are logged and
 * returned as false, an empty map or an empty list instead of being thrown.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.EloWiedervorlage;
import com.calvalia.server.aia.data.Auftrag;

import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.client.model.wiedervorlage.impl.WiedervorlageAnlageData;
import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inka.core.elo.verschlagwortung.KlassDoku;
import de.melvivan.aia.inka.core.utils.InkaDateTimeUtils;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddDbInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddPetiteInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;

import jodd.petite.meta.PetiteInject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(endpointInterface = "de.melvivan.aia.inkaserver.ejb.EloServiceBeanSEI",
        portName = "EloEndpointPort",
        serviceName = "EloWebService",
        targetNamespace = "http://inkaserver.example/inkaserver/ws")
@Stateless
@Interceptors( { SessionInfoInterceptor.class,
                 LoggedInterceptor.class,
                 JoddPetiteInterceptor.class,
                 JoddDbInterceptor.class
})
public class EloServiceBean extends BaseStatelessEJB implements EloServiceBeanSEI {
    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    // Filled by Petite injection. Only checkEloAccess falls back to a PetiteUtil lookup when it is
    // still null; the other operations use it directly.
    @PetiteInject
    private IELOClientService eloClientService;


    @Override
    public Map<String, String> getDocumentVerschlagwortungData(final long aktenId) throws RemoteException {
        try {
            final Connection dbConnection = DbUtils.get().getConnection();
            // The ELO login user is the staff abbreviation resolved from the case id, so ELO
            // access runs under that person's configuration.
            final String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAktenid(aktenId, dbConnection);

            eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
            final Akte akte = AkteDataCommunication.getAkte(dbConnection, aktenId);
            return ELOServerUtils.createELOVerschlagwortungDataMap(akte, KlassDoku.SONSTIGES, dbConnection);

        } catch (final Exception e) {
            LOGGER.error("Fehler beim Zugriff auf ELO.", e);
        } finally {
            // Runs on success and on failure, so a session opened at login is closed even if
            // reading the case or building the map throws.
            try {
				eloClientService.logout();
	        } catch (final ELOClientException e) {
	            LOGGER.error("Fehler beim Ausloggen von ELO.", e);
	        }
        }
        // Reached only after a caught exception, so callers cannot tell a failure apart from a
        // case with no indexing data.
        return new HashMap<>();
    }

    @Override
    public boolean updateEloWiedervorlagen(final EloWiedervorlage wv, final List<Integer> toDelete) throws RemoteException {
    	try {
            final Connection dbConnection = DbUtils.get().getConnection();
    		// Uses the reminder's own sender when set, otherwise the case's staff abbreviation.
    		String senderName = getSenderName(wv, dbConnection);
            eloClientService.login(ELOServerUtils.resolveELOConfigData(senderName));
            final Akte akte = AkteDataCommunication.getAkte(dbConnection, wv.getAktenId());
            final IELOVerschlagwortung eloVerschlagwortung = ELOServerUtils.createELOVerschlagwortung(akte, KlassDoku.SONSTIGES, dbConnection);
            // The archive path is created, indexed from the case, before its object id is looked
            // up, so the lookup below finds an existing folder.
            eloClientService.createArchivePath(wv.getEloPfad(), eloVerschlagwortung);
            // A null Bezeichnung skips creating a reminder, but the deletions below still run.
            if (wv.getBezeichnung() != null) {
	            final String objectId = eloClientService.getObjectIdByPath(wv.getEloPfad());
	            eloClientService.createReminder(objectId, toWiedervorlageAnlageData(wv) );
            }

            if (toDelete != null && !toDelete.isEmpty()) {
            	eloClientService.deleteReminders(toDelete);
            }
    	} catch (final Exception e) {
            LOGGER.error("Fehler beim Zugriff auf ELO.", e);
            // The finally block still logs out before this false reaches the caller.
            return false;
        } finally {
            try {
				eloClientService.logout();
	        } catch (final ELOClientException e) {
	            LOGGER.error("Fehler beim Ausloggen von ELO.", e);
	        }
    	}
    	return true;
    }

    private String getSenderName(final EloWiedervorlage wv, final Connection dbConnection) throws SQLException {
        if( wv.getSenderName() == null) {
            return ELOServerUtils.resolveMitarbeiterKuerzelAnhandAktenid(wv.getAktenId(), dbConnection);
        }

        return wv.getSenderName();
    }

    private IWiedervorlageAnlageData toWiedervorlageAnlageData(final EloWiedervorlage wiedervorlage) {
    	// Maps the priority letter: 'B' gives MEDIUM, 'C' gives LOW, and any other character,
    	// including 'A', stays HIGH.
    	char prioChar = wiedervorlage.getPrio();
    	IWiedervorlageAnlageData.Prio prio = IWiedervorlageAnlageData.Prio.HIGH;
    	if (prioChar == 'B') {
    		prio = IWiedervorlageAnlageData.Prio.MEDIUM;
    	}
		if (prioChar == 'C') {
			prio = IWiedervorlageAnlageData.Prio.LOW;
		}
		LocalDate wvdate = InkaDateTimeUtils.toLocalDate(wiedervorlage.getDatum());
        return new WiedervorlageAnlageData(prio, wiedervorlage.getReceiverName(), wiedervorlage.getBezeichnung(), wiedervorlage.getBemerkung(), wvdate);
    }


	@Override
	public boolean deleteGiftschrankMappe(final Akte akte) throws RemoteException {
    	// Outside integration and development servers the method returns false without touching
    	// ELO.
    	if (!(Umgebung.INTEGRATION_SERVER == ServerUtils.getUmgebung() || Umgebung.DEV == ServerUtils.getUmgebung())) {
    		return false;
    	}

    	// The deleted folder is the regular case folder path from createPathMappe, prefixed with
    	// "/GiftschrankDSGVO".
    	String eloAktenpfad = "/GiftschrankDSGVO" + ELOServerUtils.createPathMappe(akte);

    	try {
            final Connection dbConnection = DbUtils.get().getConnection();
    		// This logs in only if no session is open. No logout follows, so the session stays on
    		// the shared client.
    		checkEloAccess(akte, dbConnection);
    		eloClientService.deleteArchivePath(eloAktenpfad);
    	} catch (final Exception e) {
            LOGGER.error("Fehler beim Löschen der Giftschrankmappe für " + eloAktenpfad, e);
            return false;
        }
        return true;
	}


	/**
	 * Login Änderungsbenutzer
	 * for dev |-> inkadev
	 * for INTEGRATION_SERVER |-> inkadev
	 * else |-> AuftragUserId
	 * @param akte
	 * @param dbConnection
	 * @throws SQLException
	 * @throws ELOClientException
	 */
	private void checkEloAccess(final Akte akte, final Connection dbConnection) throws SQLException, ELOClientException {
		if (eloClientService == null) {
			eloClientService = PetiteUtil.getBean(IELOClientService.class);
		}
		// An already connected session is reused as is, whichever user it was opened for.
		if (!eloClientService.isConnected()) {
			final Auftrag searchCriteria = new Auftrag();
			searchCriteria.setISNr(akte.getISNr());
			// Finds orders by the case's ISNr and takes the first one. Its ID is passed on as the
			// case id. An empty result throws, and the callers turn that into false.
			final Auftrag[] result = AuftragDataCommunication.findAuftrag(dbConnection, searchCriteria);
			String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAktenid(result[0].getID(), dbConnection);

			if (Umgebung.INTEGRATION_SERVER == ServerUtils.getUmgebung() || Umgebung.DEV == ServerUtils.getUmgebung()) {
		        runsAsUser = "inkadev";
		    }
            eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
		}
	}


	@Override
	public boolean createInkassoMappe(final Akte akte) throws RemoteException {
		if (!(Umgebung.INTEGRATION_SERVER == ServerUtils.getUmgebung() || Umgebung.DEV == ServerUtils.getUmgebung())) {
			return false;
		}

		// Computed before the try so that the error message in the catch can name the path.
		final String eloAktenpfad = ELOServerUtils.createPathMappe(akte);

		try {
            final Connection dbConnection = DbUtils.get().getConnection();
            // The indexing is built before login, so a database failure here stops the method
            // before anything is created in ELO.
            final IELOVerschlagwortung eloVerschlagwortung = ELOServerUtils.createELOVerschlagwortung(akte, KlassDoku.SONSTIGES, dbConnection);
    		checkEloAccess(akte, dbConnection);
            eloClientService.createArchivePath(eloAktenpfad, eloVerschlagwortung);

    	} catch (final Exception e) {
            LOGGER.error("Fehler beim Erstellen der InkassoMapp für " + eloAktenpfad, e);
            return false;
        }
        return true;
	}




	@Override
	public List<EloWiedervorlage> findEloWiedervorlagen(final String eloPfad, final long aktenId) throws RemoteException {
		List<IWiedervorlageSuchErgebnisData> result;
    	try {
            // This connection is used only to resolve the login user.
            final String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAktenid(aktenId, DbUtils.get().getConnection());
            eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
            final String objectId = eloClientService.getObjectIdByPath(eloPfad);
            result =  eloClientService.searchReminders(objectId);
    	} catch (final Exception e) {
            LOGGER.error("Fehler beim Zugriff auf ELO.", e);
            // On failure an empty list is used, so the conversion below returns an empty result
            // instead of failing.
            result = new ArrayList<>();
        } finally {
            try {
				eloClientService.logout();
	        } catch (final ELOClientException e) {
	            LOGGER.error("Fehler beim Ausloggen von ELO.", e);
	        }
    	}
    	List<EloWiedervorlage> toReturn = new ArrayList<>();
    	// The conversion runs after logout and outside the try, so an exception in toWiedervorlage
    	// reaches the caller.
    	result.forEach(dataset -> toReturn.add(toWiedervorlage(dataset)));

    	return toReturn;
    }

    private EloWiedervorlage toWiedervorlage(final IWiedervorlageSuchErgebnisData dataset) {
    	final EloWiedervorlage toReturn = new EloWiedervorlage();
    	// Formats the target date as day.month.four-digit year, for example 05.03. followed by the
    	// year for the fifth of March.
    	toReturn.setDatum(new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(dataset.getTargetDate().toDate()) );
    	// Only the date, receiver id, reminder id and label are copied. Priority, comment and
    	// sender stay unset.
    	toReturn.setEloUserId(dataset.getReceiverId());
    	toReturn.setWvId(dataset.getId());
    	toReturn.setBezeichnung(dataset.getLabel());
    	return toReturn;
    }

}
