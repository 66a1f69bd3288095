/*
 * Creates CTI data returns (Datenrückgaben) for a CTI Akte and later turns every entry still in
 * status NEU into XML export rows. erstelleRueckmeldung loads and checks the Akte and expands the
 * caller's request into a list. That list may gain a leading Auftragsbestätigung and a trailing
 * Schriftwechsel. erstelleRueckmeldungInternal then stores each batch as one Datenrückgabe with
 * its Nachricht, Status and Zahlungen through the Datenrückgabe DAO. erstelleXMLDaten reads the
 * NEU entries, groups them by CLZ, builds one Rueckmeldung per entry with buildRueckmeldung,
 * writes them in chunks as marshalled CtiExport rows and sets them to ERLEDIGT. Zahlungen come
 * from the Akte's Tilgung Ereignisse; after the first data return only new or changed ones are
 * stored again.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.communication.EreignisDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.cti.RueckmeldungRequest;
import com.calvalia.server.aia.customdata.cti.RueckmeldungTyp;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.system.helper.Calc;

import de.melvivan.aia.cti.model.Richtungstyp;
import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabe;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeAuftragsbestaetigung;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeNachrichtAnVC;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeStatus;
import de.melvivan.aia.cti.model.export.CTIExportDatenrueckgabeZahlung;
import de.melvivan.aia.cti.model.export.CtiExport;
import de.melvivan.aia.cti.model.export.Status;
import de.melvivan.aia.cti.model.mapping.Mapping;
import de.melvivan.aia.cti.model.mapping.MappingSchluessel;
import de.melvivan.aia.inka.core.Tupel;
import de.melvivan.aia.inkaserver.cti.dao.IExportDao;
import de.melvivan.aia.inkaserver.cti.dao.IExportDatenrueckgabeDao;
import de.melvivan.aia.inkaserver.cti.dao.IMappingDao;
import de.melvivan.aia.inkaserver.cti.logging.LoggingUtil;
import de.melvivan.aia.inkaserver.cti.service.IDatenrueckgabeService;
import de.melvivan.aia.inkaserver.cti.service.util.DatenrueckgabeUtils;
import de.melvivan.aia.inkaserver.cti.util.CtiCommonUtils;
import de.melvivan.aia.inkaserver.cti.util.JaxbUtils;
import de.melvivan.aia.inkaserver.cti.util.jaxb.IgnoreAllValidationHandler;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;
import de.melvivan.inka.cti.model.aiaimport.Aiaimport;
import de.melvivan.inka.cti.model.aiaimport.Betrag;
import de.melvivan.inka.cti.model.aiaimport.EncodingCheckType;
import de.melvivan.inka.cti.model.aiaimport.Nachricht;
import de.melvivan.inka.cti.model.aiaimport.Rueckmeldungbis;
import de.melvivan.inka.cti.model.aiaimport.Sachstand;
import de.melvivan.inka.cti.model.aiaimport.Zahlung;

import java.lang.invoke.MethodHandles;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Petite bean registered as DatenrueckgabeService; the three DAO fields are filled by name
 * injection, and no per-call state is kept in fields.
 */
@PetiteBean(value = "DatenrueckgabeService")
public class DatenrueckgabeService implements IDatenrueckgabeService {

	/* ***************************************************************************************
	Membervariables
	 ****************************************************************************************/

	private static Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Stores and reads Datenrückgaben and their parts (Nachricht, Status, Zahlungen) and hands out
	 * the local and global Rückmeldung IDs.
	 */
	@PetiteInject("ExportDatenrueckgabeDao")
	IExportDatenrueckgabeDao exportDatenrueckgabeDao;

	/**
	 * Receives one CtiExport row per generated XML file.
	 */
	@PetiteInject("ExportDao")
	IExportDao exportDao;

	/**
	 * Used only in createRueckmeldungStatus to translate an Aktenstatus into the exported
	 * Sachstand number.
	 */
	@PetiteInject("MappingDao")
	IMappingDao mappingDao;

	/* ***************************************************************************************
	Public Methods
	 ****************************************************************************************/

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void erstelleRueckmeldung(Connection connection, Mitarbeiter mitarbeiter, RueckmeldungRequest request) throws DatenrueckgabeException {
		// The three Validate checks throw IllegalArgumentException before the try block, so these
		// failures reach the caller unwrapped rather than as DatenrueckgabeException.
		Validate.notNull(request, "Argument 'request' ist null.");
		Validate.notNull(request.getTyp(), "Argument 'request#typ' ist null.");
		Validate.notNull(mitarbeiter, "Argument 'mitarbeiter' ist null.");
		// A null connection is replaced by one from DbUtils, and the rest of the method and every
		// helper it calls work on that connection.
		if (connection == null) {
			connection = DbUtils.get().getConnection();
		}
		try {
			Akte akte = AkteDataCommunication.getAkte(connection, request.getAuftragId());
			// An absent Akte and one with an ID of zero or less both count as not found; this and
			// the following IllegalStateExceptions are caught below and rethrown as
			// DatenrueckgabeException.
			if (akte == null || akte.getID() <= 0L) {
				throw new IllegalStateException(String.format("Keine Akte unter ID %s gefunden!", request.getAuftragId()));
			}
			if (!akte.isCtiAkte()) {
				throw new IllegalStateException(String.format("Akte unter ID %s | IsNr %s ist keine CTI-Akte!", request.getAuftragId(), akte.getISNr()));
			}
			// AUFTRAGSBESTAETIGUNG is created only by the service itself, on the first data return
			// of an Akte, so callers may not request it.
			if (RueckmeldungTyp.AUFTRAGSBESTAETIGUNG == request.getTyp()) {
				throw new IllegalStateException(String.format("Typ %s ist ein interner Typ! Dieser darf hier nicht verwendet werden!", RueckmeldungTyp.AUFTRAGSBESTAETIGUNG));
			}
			// No earlier Datenrückgabe for this Akte means this is its first one, and an
			// Auftragsbestätigung has to precede it.
			boolean auftragsbestaetigungAnlegen = CollectionUtils.isEmpty(exportDatenrueckgabeDao.findDatenrueckgabeByAuftragId(akte.getID()));
			List<RueckmeldungRequest> rueckmeldungRequests = new LinkedList<>();
			// The Auftragsbestätigung is placed before the original request. A Datenrückgabe keeps
			// only one nachrichtAnVC, so with a SCHRIFTWECHSEL it gets its own Datenrückgabe below.
			if (auftragsbestaetigungAnlegen) {
				RueckmeldungRequest cloned = createDummyAuftragsbestaetigungRequest(request);
				rueckmeldungRequests.add(cloned);
			}
			rueckmeldungRequests.add(request); // orignal
			// A status change whose current status data carries a non-blank Bemerkung also sends
			// that Bemerkung as a Schriftwechsel message, with the status name as its topic.
			if (RueckmeldungTyp.STATUS == request.getTyp() && StringUtils.isNotBlank(akte.getAktenStatus().getCurrentStatusDaten().getBemerkung())) {
				// wegen der Bemerkung ist noch ein Schriftwechsel-Request nötig:
				RueckmeldungRequest cloned = createSchriftwechselRequest(request, connection, akte);
				rueckmeldungRequests.add(cloned);
			}
			// Example: a first STATUS request with a Bemerkung gives [AUFTRAGSBESTAETIGUNG,
			// STATUS, SCHRIFTWECHSEL]. The first call stores [AUFTRAGSBESTAETIGUNG] alone, with
			// itself as origin. The entry is then removed, and the second call stores [STATUS,
			// SCHRIFTWECHSEL]. The removal must come after the call because the subList view is
			// backed by the same list.
			if (auftragsbestaetigungAnlegen && rueckmeldungRequests.stream().anyMatch(r -> RueckmeldungTyp.SCHRIFTWECHSEL == r.getTyp())) {
				erstelleRueckmeldungInternal(akte, connection, mitarbeiter, rueckmeldungRequests.get(0), rueckmeldungRequests.subList(0, 1));
				rueckmeldungRequests.remove(0);
			}
			// The stored Datenrückgabe takes its type and rueckmeldungBis from the caller's
			// request even when the list also holds cloned requests.
			erstelleRueckmeldungInternal(akte, connection, mitarbeiter, request, rueckmeldungRequests);
		} catch (Exception e) {
			LOGGER.error("unerwarteter Fehler bei Erstellung Datenrückgabe bei Typ " + request.getTyp(), e);
			throw new DatenrueckgabeException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String erstelleXMLDaten(int anzahlEintrageProXMLDatei, Connection connection) throws DatenrueckgabeException {
		// Datenrückgaben die noch nicht bearbeitet (status) wurden
		List<CTIExportDatenrueckgabe> entities = exportDatenrueckgabeDao.findDatenrueckgabeByStatus(Status.NEU, -1, checkConnection(connection));
		// With nothing in status NEU, no export rows are written and only this message is
		// returned.
		if (CollectionUtils.isEmpty(entities)) {
			LOGGER.info("Keine Erstellung XML-Dateien, weil keine zu verarbeiteten Einträge gefunden wurden.");
			return "Keine Datenrückgabe notwendig.";
		}
		int numCLZs;
		try {
			// Failures are logged with their message and wrapped. CLZs processed before the
			// failure have already had their CtiExport rows inserted and their status update
			// issued.
			numCLZs = erstelleXMLDatenInternal(entities, anzahlEintrageProXMLDatei, checkConnection(connection));
		} catch (Exception e) {
			LOGGER.error("Fehler in DatenrueckgabeService.erstelleXMLDatenInternal: " + e.getMessage());
			throw new DatenrueckgabeException(e);
		}
		// Counts distinct ISNr values for the summary; e.g. entries for Akten A, A, B, C, C give 3
		// Akten.
		List<String> uniqueByISNr = new ArrayList<>();
		entities.stream().forEach(e -> this.checkUnique(e, uniqueByISNr));
		return "Für " + uniqueByISNr.size() + " Akten von " + numCLZs + " verschiedene VC(s) " + entities.size() + " Rückmeldungen vorbereitet.";
	}

	/**
	 * Appends the ISNr only when it is not yet present, so the list holds no duplicates; the
	 * contains check scans the whole list for each entry.
	 */
	private void checkUnique(CTIExportDatenrueckgabe dataset, List<String> uniqueByISNr) {
		if (!uniqueByISNr.contains(dataset.getIsnr())) {
			uniqueByISNr.add(dataset.getIsnr());
		}
	}

	/**
	 * @param fullWorkList eine !nicht leere! Liste mit CTIExportDatenrueckgabens also Rückmeldungen für die AIA.
	 * @param anzahlEintrageProXMLDatei maximale Anzahl Rückmeldungen pro XML-Datei
	 * @return Anzahl der verschiedenen CLZs
	 */
	private int erstelleXMLDatenInternal(List<CTIExportDatenrueckgabe> fullWorkList, int anzahlEintrageProXMLDatei, Connection connection) throws Exception {
		LOGGER.info("Für {} Akten sind Rückmeldungen nötig.", fullWorkList.size());
		LOGGER.info("Max. {} Akten pro Rückmeldung an jeweils einen VC sind konfiguriert.", anzahlEintrageProXMLDatei);
		// gruppiert die Datenrückgaben nach CLZ
		Map<Integer, List<CTIExportDatenrueckgabe>> datenRueckgabeMap = fullWorkList.stream().collect(Collectors.groupingBy(CTIExportDatenrueckgabe::getClz));
		LOGGER.info("Für {} CLZs werden RückmeldungsXMLs erzeugt.", datenRueckgabeMap.size());
		// lfdnr keeps counting across all CLZs and is not reset per CLZ, so every file of one run
		// gets its own running number for its file name.
		int lfdnr = 0;
		for (Map.Entry<Integer, List<CTIExportDatenrueckgabe>> entry : datenRueckgabeMap.entrySet()) {
			// buildRueckmeldung loads the optional parts of each entry from the DAO, so this
			// mapping does several database reads per entry.
			List<Aiaimport.Rueckmeldung> datasets = entry.getValue().stream().map(this::buildRueckmeldung).collect(Collectors.toList());
			int xmlFileCounter = 0;
			// Entries are taken from the front until the list is empty; e.g. 7 entries with a
			// limit of 3 give files with 3, 3 and 1 entries and xmlFileCounter 3. The limit has to
			// be at least 1 for the list to shrink.
			while (!datasets.isEmpty()) {
				xmlFileCounter++;
				List<Aiaimport.Rueckmeldung> xmlFileContent = new ArrayList<>();
				for (int count = 0; !datasets.isEmpty() && count < anzahlEintrageProXMLDatei; count++) {
					xmlFileContent.add(datasets.remove(0));
				}
				CtiExport ctiExport = createCtiExport(xmlFileContent, entry.getKey(), lfdnr++);
				// Each file is inserted before the next one is built, and checkConnection is asked
				// again each time in case the connection has become invalid.
				exportDao.insert(ctiExport, checkConnection(connection));
			}
			LOGGER.info("Es wurden für CLZ {} {} XML-Files erzeugt und für jeden ein Datensatz in Tabelle CTIExport angelegt.", entry.getKey(), xmlFileCounter);
			// jetzt updaten die Status der Rückgaben
			List<Long> ids = entry.getValue().stream().map(CTIExportDatenrueckgabe::getId).collect(Collectors.toList());
			LOGGER.debug("Update der Datenrückgabe-Instanzen mit Status '{}' fuer clz '{}' wird nun vorgenommen", Status.ERLEDIGT, entry.getKey());
			long countUpdates = exportDatenrueckgabeDao.updateCTIExportDatenrueckgabeWithState(ids, Status.ERLEDIGT, checkConnection(connection));
			LOGGER.info("Update der Datenrückgabe-Instanzen mit Status '{}' fuer clz '{}' erfolgreich durchgeführt. Es wurden {} Datensätze aktualisiert.", Status.ERLEDIGT, entry.getKey(), countUpdates);
		}
		// The number of groups is the number of distinct CLZs.
		return datenRueckgabeMap.keySet().size();
	}

	/* ***************************************************************************************
	Helper Methods
	 ****************************************************************************************/

	private RueckmeldungRequest createDummyAuftragsbestaetigungRequest(RueckmeldungRequest request) {
		// Only auftragId, IP address and session string are carried over. rueckmeldungBis stays
		// unset, which shows when this request becomes the origin of a separately stored
		// Auftragsbestätigung.
		RueckmeldungRequest rueckmeldungRequest = new RueckmeldungRequest();
		rueckmeldungRequest.setAuftragId(request.getAuftragId());
		rueckmeldungRequest.setIPAddress(request.getIPAddress());
		rueckmeldungRequest.setSessionString(request.getSessionString());
		rueckmeldungRequest.setTyp(RueckmeldungTyp.AUFTRAGSBESTAETIGUNG);
		return rueckmeldungRequest;
	}

	/**
	 * Clones the caller's request into a SCHRIFTWECHSEL request. Its topic is the name of the
	 * Akte's current status and its text is that status's Bemerkung; unlike the
	 * Auftragsbestätigung dummy, it keeps rueckmeldungBis.
	 */
	private RueckmeldungRequest createSchriftwechselRequest(RueckmeldungRequest original, Connection connection, Akte akte) throws SQLException {
		RueckmeldungRequest result = new RueckmeldungRequest();
		result.setAuftragId(original.getAuftragId());
		result.setIPAddress(original.getIPAddress());
		result.setRueckmeldungBis(original.getRueckmeldungBis());
		result.setSessionString(original.getSessionString());
		result.setTyp(RueckmeldungTyp.SCHRIFTWECHSEL);
		// The status type ID is turned into its display name by a database lookup, hence the
		// SQLException.
		result.setNachrichtAnVCThema(StTabDataUtils.getAktenstatusBezeichnungById(connection, akte.getAktenStatus().getCurrentStatusDaten().getTyp()));
		result.setNachrichtAnVCText(akte.getAktenStatus().getCurrentStatusDaten().getBemerkung());
		return result;
	}

	/**
	 * Stores one Datenrückgabe for the given requests: each request contributes its part
	 * (Nachricht an VC or Status), the Zahlungen come from the Akte's Tilgung Ereignisse, and
	 * origin supplies the record's type and rueckmeldungBis.
	 */
	private void erstelleRueckmeldungInternal(Akte akte, Connection connection, Mitarbeiter mitarbeiter, RueckmeldungRequest origin, List<RueckmeldungRequest> requests) throws SQLException {
		// Passes the ISNr to LoggingUtil before any logging of this call.
		LoggingUtil.setIsNr(akte.getISNr());
		CTIExportDatenrueckgabeAuftragsbestaetigung auftragsbestaetigung;
		auftragsbestaetigung = null;
		CTIExportDatenrueckgabeNachrichtAnVC nachrichtAnVC = null;
		CTIExportDatenrueckgabeStatus rueckgabeStatus = null;
		// AUFTRAGSBESTAETIGUNG and SCHRIFTWECHSEL both write into the same nachrichtAnVC variable,
		// so with both in one list the later one would win.
		for (RueckmeldungRequest request : requests) {
			switch (request.getTyp()) {
			case AUFTRAGSBESTAETIGUNG:
				LOGGER.info("Grund für Datenlieferung ist eine Auftragsbestätigung für Akte mit IsNr: {}", akte.getISNr());
				nachrichtAnVC = createRueckmeldungAuftragsbestaetigung(connection, akte);
				break;
			case SCHRIFTWECHSEL:
				LOGGER.info("Grund für Datenlieferung ist ein Schriftwechsel für Akte mit IsNr: {}", akte.getISNr());
				nachrichtAnVC = createRueckmeldungSchriftwechsel(request);
				break;
			case STATUS:
				LOGGER.info("Grund für Datenlieferung ist eine Statusänderung für Akte mit IsNr: {}", akte.getISNr());
				rueckgabeStatus = createRueckmeldungStatus(akte, connection);
				break;
			// Any type other than the three handled here ends in an IllegalArgumentException,
			// which erstelleRueckmeldung wraps.
			default:
				throw new IllegalArgumentException("Nicht unterstützter Meldetyp: " + request.getTyp());
			}
		}
		// An Auftragsbestätigung in the batch means this is the Akte's first data return, so every
		// matching Ereignis is reported as a Zahlung without comparing.
		boolean istAuftragsbestaetigung = requests.stream()
				.anyMatch(p -> RueckmeldungTyp.AUFTRAGSBESTAETIGUNG == p.getTyp());
		final List<Ereignis> ereignisse = ermittelBestimmteEreignisseZuTilgungen(connection, akte);
		List<CTIExportDatenrueckgabeZahlung> zahlungen = new ArrayList<>();
		if (istAuftragsbestaetigung) {
			LOGGER.info("Grund für die Rückmeldungen war eine Auftragsbestätigung, daher werden bestimmte Tilgungsereignisse gespeichert.");
			for (Ereignis ereignis : ereignisse) {
				zahlungen.add(transferValuesFromEreignis(connection, ereignis));
			}
		} else {
			// manche Attribute aus einem schon gemeldeten Ereignis könnten sich geändert haben! Vergleichen ...
			List<CTIExportDatenrueckgabeZahlung> schonGemeldeteZahlungen = exportDatenrueckgabeDao.findDatenrueckgabeZahlungByAuftragId(akte.getID());
			schonGemeldeteZahlungen.sort(Comparator.comparing(CTIExportDatenrueckgabeZahlung::getId).reversed()); // jetzt haben wir eine absteigende Liste, die neuste ID ist also ganz oben
			if (!schonGemeldeteZahlungen.isEmpty()) {
				// Caches the currency code per Belegwährung ID for this call only, so the
				// comparison looks up each currency of the Akte once.
				Map<Long, String> cacheWaehrungen = new HashMap<>();
				for (Ereignis ereignis : ereignisse) {
					Long akteEreignisId = ereignis.getID();
					// Because the list is sorted by descending ID, findFirst returns the latest
					// report of this Ereignis, so changes are measured against what was sent last;
					// null means it was never reported.
					CTIExportDatenrueckgabeZahlung gemeldeteZahlung = schonGemeldeteZahlungen.stream().filter(it -> akteEreignisId.equals(it.getEreignisId())).findFirst().orElse(null);
					vergleicheEreignisUndZahlung(connection, cacheWaehrungen, gemeldeteZahlung, ereignis, zahlungen);
				}
			} else {
				LOGGER.warn("Obwohl der Grund für die Rückmeldung keine Auftragsbestätigung ist, werden bestimmte Tilgungsereignisse gespeichert. Dies sollte eigentlich nicht vorkommen.");
				for (Ereignis ereignis : ereignisse) {
					zahlungen.add(transferValuesFromEreignis(connection, ereignis));
				}
			}
		}
		// Builds the header record with the CLZ of the Akte's GlVertreter, a fresh local
		// Rückmeldung ID from the DAO and status NEU, so erstelleXMLDaten picks it up on its next
		// run.
		CTIExportDatenrueckgabe datenrueckgabe = new CTIExportDatenrueckgabe();
		datenrueckgabe.setAktennummerCT(akte.getAuftragCTIInformationen().getAktennummer());
		datenrueckgabe.setAuftragId(akte.getID());
		datenrueckgabe.setClz(akte.getGlVertreter().getCLZ());
		// The creator's full name is read again from the database by the employee ID, not taken
		// from the passed object.
		datenrueckgabe.setErstelltDurch(CtiCommonUtils.getFullname(MitarbeiterDataCommunication.getMitarbeiter(connection, mitarbeiter.getID())));
		datenrueckgabe.setIsnr(akte.getISNr());
		datenrueckgabe.setRueckmeldungBis(origin.getRueckmeldungBis());
		datenrueckgabe.setAuftragsIdRueckmeldung(exportDatenrueckgabeDao.nextLocalRueckmeldungId());
		datenrueckgabe.setSchuldnerindex(akte.getAuftragCTIInformationen().getSchuldernindex());
		datenrueckgabe.setStatus(Status.NEU.getId());
		datenrueckgabe.setTyp(CtiCommonUtils.mapTo(origin.getTyp()));
		// The Konditionsübersicht of an Auftragsbestätigung reaches the DAO as nachrichtAnVC; the
		// DAO stores header and parts and returns the new ID.
		long id = exportDatenrueckgabeDao.createDatenrueckgabe(datenrueckgabe, auftragsbestaetigung, nachrichtAnVC, rueckgabeStatus,
				zahlungen);
		LOGGER.info("Datenrückgabe-Instanz für geschickten Typ {} erfolgreich angelegt. IsNr der Akte: {}. ID lautet: {}", origin.getTyp().getId(), akte.getISNr(), id);
	}

	/**
	 * Builds the Nachricht of an Auftragsbestätigung from a fixed topic and the
	 * Konditionsübersicht that DatenrueckgabeUtils creates for the Akte.
	 */
	private CTIExportDatenrueckgabeNachrichtAnVC createRueckmeldungAuftragsbestaetigung(Connection connection, Akte akte) throws SQLException {
		CTIExportDatenrueckgabeNachrichtAnVC entity = new CTIExportDatenrueckgabeNachrichtAnVC();
		entity.setThema("Auftragsbestätigung AIA");
		entity.setNachricht(DatenrueckgabeUtils.erstelleKonditionsuebersicht(connection, akte));
		return entity;
	}

	/**
	 * Erzeugt eine Nachricht an den VC mit Thema und Text aus dem Request
	 *
	 * @param request Request mit Thema und Text der Nachricht
	 * @return die Nachricht an den VC
	 */
	private CTIExportDatenrueckgabeNachrichtAnVC createRueckmeldungSchriftwechsel(RueckmeldungRequest request) {
		CTIExportDatenrueckgabeNachrichtAnVC entity = new CTIExportDatenrueckgabeNachrichtAnVC();
		entity.setNachricht(request.getNachrichtAnVCText());
		entity.setThema(request.getNachrichtAnVCThema());
		return entity;
	}

	/**
	 * Erzeugt ein Objekt mit Nummer und Text der Statusänderung
	 *
	 * @param akte Akte mit dem aktuellen Status
	 * @return Nummer und Text des Status
	 */
	private CTIExportDatenrueckgabeStatus createRueckmeldungStatus(Akte akte, Connection connection) throws SQLException {
		CTIExportDatenrueckgabeStatus entity = new CTIExportDatenrueckgabeStatus();
		// The raw Aktenstatus type ID is the fallback for nummer and is always the key for the
		// text.
		int statusId = akte.getAktenStatus().getCurrentStatusDaten().getTyp();
		final Integer nummer;
		// Looks up export mappings for AKTENSTATUS with the status ID as string input.
		List<Mapping> mappings = mappingDao.findByAttributes(MappingSchluessel.AKTENSTATUS, Richtungstyp.EXPORT, String.valueOf(statusId));
		// Only exactly one mapping with a numeric output replaces the ID; none, several or a
		// non-numeric output log a warning and keep the raw ID. Example: status 12 with one
		// mapping whose output is "5" exports 5, but with output "x" it exports 12.
		if (mappings == null || mappings.isEmpty()) {
			LOGGER.warn("Kein Mapping gefunden für {} , {} und Input : {}", MappingSchluessel.AKTENSTATUS, Richtungstyp.EXPORT, statusId);
			nummer = statusId;
		} else {
			if (mappings.size() > 1) {
				LOGGER.warn("Mehr als 1 Mapping gefunden für {} , {} und Input : {} . Rückgabendaten sind : {}", MappingSchluessel.AKTENSTATUS, Richtungstyp.EXPORT, statusId, ArrayUtils.toString(mappings).replace('\'', ' '));
				nummer = statusId;
			} else {
				Mapping mapping = mappings.get(0);
				if (NumberUtils.isNumber(mapping.getOutput())) {
					nummer = NumberUtils.createInteger(mapping.getOutput());
				} else {
					LOGGER.warn("Mapping ist nicht numerisch für {} , {} und Input : {} . Rückgabe war : {}",
							MappingSchluessel.AKTENSTATUS, Richtungstyp.EXPORT, statusId, mapping.getOutput().replace('\'', ' '));
					nummer = statusId;
				}
			}
		}
		entity.setNummer(nummer);
		// The text comes from the unmapped status ID even when nummer was mapped.
		entity.setText(StTabDataUtils.getAktenstatusBezeichnungById(connection, statusId));
		return entity;
	}

	/**
	 * Findet alle Ereignisse der Akte, auf die bestimmte (1) Kriterien
	 * zutreffen.
	 * Hier wenden wir die gängige Methode findEreignisse über ein Beispielobjekt an und
	 * filtern
	 * das Ergebnis anschließend auf Zweck sowie Debitor und Kreditor.
	 *
	 * @param connection DB-Verbindung
	 * @param akte       Objekt
	 */
	private List<Ereignis> ermittelBestimmteEreignisseZuTilgungen(Connection connection, Akte akte) throws SQLException {
		// 1) spezielle Ereignisse: Zweck "TG" mit Debitor/Kreditor SL/SLV oder SL/AIA
		Ereignis suchParam = new Ereignis();
		// The example object carries only the AuftragID, so the search is limited by the Akte
		// alone; narrowing to Zweck TG and the Debitor/Kreditor pairs happens in the filter call.
		suchParam.setAuftragID(akte.getID());
		Tupel<String, String> tupel_SL_SLV = new Tupel("SL", "SLV");
		Tupel<String, String> tupel_SL_AIA = new Tupel("SL", "AIA");
		List<Tupel<String, String>> listeTupel = new ArrayList<>();
		listeTupel.add(tupel_SL_SLV);
		listeTupel.add(tupel_SL_AIA);
		return CtiCommonUtils.filterEreignisseByZweckDebitorKreditor(
				EreignisDataCommunication.findEreignis(connection, suchParam), "TG",
				listeTupel);
	}

	/**
	 * Every Zahlung stored by this class is made here, for a first report as well as for a changed
	 * Ereignis; each call reads the currency table and the currency code from the database.
	 */
	private CTIExportDatenrueckgabeZahlung transferValuesFromEreignis(Connection connection, Ereignis ereignis) throws SQLException {
		CTIExportDatenrueckgabeZahlung zahlung = new CTIExportDatenrueckgabeZahlung();
		Double bruttoHW = DatenrueckgabeUtils.getBruttoHW(ereignis);
		StTabData data = StTabDataUtils.getWaehrungen(connection);
        String kuerzel = StTabDataUtils.getWaehrungskuerzelById(connection, ereignis.getBelegWaehrung());
        // The gross amount is converted from Euro into the Belegwährung, so Betrag and Waehrung of
        // the Zahlung belong together. Note that vergleicheEreignisUndZahlung compares the gross
        // amount after the same conversion.
        double umgerechnet = Calc.convertFromEuro(data, BigDecimal.valueOf(bruttoHW), kuerzel).doubleValue();
		zahlung.setBetrag(umgerechnet);
		zahlung.setEreignisId(ereignis.getID());
		zahlung.setWaehrung(kuerzel);
		// The Ereignis holds its Valuta date as a string. Calc turns it into the Date stored on
		// the Zahlung, and vergleicheEreignisUndZahlung converts it back with Calc.toISODate to
		// compare.
		zahlung.setValuta(Calc.toDateObject(ereignis.getValutaDatum()));
		return zahlung;
	}

	/**
	 * Adds at most one Zahlung for the Ereignis. The checks run in the order currency, amount,
	 * Valuta date and stop at the first difference.
	 */
	private void vergleicheEreignisUndZahlung(Connection connection, Map<Long, String> cacheWaehrungen, CTIExportDatenrueckgabeZahlung gemeldeteZahlung, Ereignis ereignis, List<CTIExportDatenrueckgabeZahlung> zahlungen) throws SQLException {
		// Beschreibung der Methode:
		// Wenn das Ereignis noch nicht  gemeldet war, so füge dieses wie bisher ein.
		// Sonst wiederum vergleiche die Parameter miteinander, weil sie sich geändert haben könnten.
		// Wenn der Betrag oder die Waehrung oder das Valuta-Datum sich ggf. geändert haben können, so wird das Ereignis gemeldet.
		if (gemeldeteZahlung == null) {
			LOGGER.info("Ereignis(ID {}) ist noch nicht gemeldet worden. Dies wird nun durchgeführt.", ereignis.getID());
			zahlungen.add(transferValuesFromEreignis(connection, ereignis));
			return;
		}
		// Fills the cache on first use of a Belegwährung ID.
		if (!cacheWaehrungen.containsKey(ereignis.getBelegWaehrung())) {
            String kuerzel = StTabDataUtils.getWaehrungskuerzelById(connection, ereignis.getBelegWaehrung());
            cacheWaehrungen.put(ereignis.getBelegWaehrung(), kuerzel);
		}
		// Currency codes are compared null-safely with StringUtils.equals; a changed code
		// re-reports the whole Zahlung.
		if (!StringUtils.equals(cacheWaehrungen.get(ereignis.getBelegWaehrung()), gemeldeteZahlung.getWaehrung())) {
			LOGGER.info("Unterschiede festgestellt bei Währung. Ereignis(ID {}): {} | gemeldete Zahlung(ID {}): {}", ereignis.getID(), cacheWaehrungen.get(ereignis.getBelegWaehrung()), gemeldeteZahlung.getId(), gemeldeteZahlung.getWaehrung());
			zahlungen.add(transferValuesFromEreignis(connection, ereignis));
			return;
		}
		// The Ereignis amount goes through the same Euro conversion as in
		// transferValuesFromEreignis, so it can be compared with the stored Betrag.
		Double betragEreignis = Calc.convertFromEuro(StTabDataUtils.getWaehrungen(connection), BigDecimal.valueOf(DatenrueckgabeUtils.getBruttoHW(ereignis)), cacheWaehrungen.get(ereignis.getBelegWaehrung())).doubleValue();
		Double betragZahlung = gemeldeteZahlung.getBetrag();
		// A stored Zahlung without Betrag compares as 0, so any non-zero Ereignis amount then
		// counts as changed.
		if (betragZahlung == null) {
			betragZahlung = 0D;
		}
		// Double.compareTo is exact, so 10.0 against 10.000001 counts as a difference and triggers
		// a new Zahlung.
		if (betragEreignis.compareTo(betragZahlung) != 0) {
			LOGGER.info("Unterschiede festgestellt bei Betrag. Ereignis(ID {}): {} | gemeldete Zahlung(ID {}): {}", ereignis.getID(), betragEreignis, gemeldeteZahlung.getId(), betragZahlung);
			zahlungen.add(transferValuesFromEreignis(connection, ereignis));
			return;
		}
		// The dates are compared as strings, so both sides must use the same format to count as
		// equal; a null on only one side counts as different.
		String datumEreignis = ereignis.getValutaDatum();
		String datumZahlung = Calc.toISODate(gemeldeteZahlung.getValuta());
		if (!StringUtils.equals(datumZahlung, datumEreignis)) {
			LOGGER.info("Unterschiede festgestellt bei Valuta-Datum. Ereignis(ID {}): {} | gemeldete Zahlung(ID {}): {}", ereignis.getID(), datumEreignis, gemeldeteZahlung.getId(), datumZahlung);
			zahlungen.add(transferValuesFromEreignis(connection, ereignis));
			return;
		}
		LOGGER.debug("Keine Unterschiede zwischen Ereignis mit ID {} und gemeldete Zahlungsinformationen mit ID {} gefunden.", ereignis.getID(), gemeldeteZahlung.getId());
	}

	/**
	 * Returns the given connection when it is open and isValid answers within one second,
	 * otherwise a new one from DbUtils; any error while checking or getting it is wrapped in
	 * DatenrueckgabeException.
	 */
	private Connection checkConnection(Connection connection) throws DatenrueckgabeException {
		try {
			if ((connection == null || connection.isClosed()) || !connection.isValid(1)) {
				return DbUtils.get().getConnection();
			}
		} catch (Exception e) {
			throw new DatenrueckgabeException(e);
		}
		return connection;
	}

	/**
	 * Wraps one file's Rueckmeldungen in an Aiaimport and marshals it into a CtiExport row for the
	 * given CLZ. The row is set to status NEU, counter 0 and the DATEN_UEBERGABE interface.
	 */
	private CtiExport createCtiExport(List<Aiaimport.Rueckmeldung> xmlFileContent, int clz, int lfdnr) throws JAXBException {
		Aiaimport aiaimport = new Aiaimport();
		aiaimport.getRueckmeldung().addAll(xmlFileContent);
		// Each XML file draws its own global ID, separate from the local IDs of the single
		// Rückmeldungen inside it.
		long globalAuftragsId = exportDatenrueckgabeDao.nextGlobalRueckmeldungId();
		aiaimport.setAuftragsid(BigInteger.valueOf(globalAuftragsId));
		aiaimport.setEncodingCheck(EncodingCheckType.ENCODING_CHECK_ÄÖÜ_ÄÖ_ÜSS_€);
		CtiExport toReturn = new CtiExport();
		toReturn.setAngelegtDurch("Export-Datenrückgabe-XML-Job");
		// The file name is built from the current date and lfdnr, which is why lfdnr is counted
		// across all CLZs of a run.
		toReturn.setDateiname(DatenrueckgabeUtils.generiereXmlExportDateinamen(new Date(), lfdnr));
		toReturn.setDaten(JaxbUtils.marshal(aiaimport, new IgnoreAllValidationHandler()));
		toReturn.setSchnittstelle(Schnittstelle.DATEN_UEBERGABE);
		toReturn.setClz(clz);
		toReturn.setStatus(Status.NEU);
		toReturn.setZaehler(0);
		return toReturn;
	}

	/**
	 * Maps one stored Datenrückgabe into its XML Rueckmeldung. Header fields are always set, while
	 * rueckmeldungBis and the Auftragsbestätigung, Sachstand and Nachricht sections are set only
	 * when the entity has them. Every Zahlung stored for the entity is added.
	 */
	private Aiaimport.Rueckmeldung buildRueckmeldung(CTIExportDatenrueckgabe entity) {
		Aiaimport.Rueckmeldung rueckmeldungCTI = new Aiaimport.Rueckmeldung();
		rueckmeldungCTI.setAiaAktenzeichen(entity.getIsnr());
		rueckmeldungCTI.setAktennummer(BigInteger.valueOf(entity.getAktennummerCT()));
		rueckmeldungCTI.setAuftragsid(BigInteger.valueOf(entity.getAuftragsIdRueckmeldung()));
		rueckmeldungCTI.setClz(BigInteger.valueOf(entity.getClz()));
		rueckmeldungCTI.setSchuldnerindex(BigInteger.valueOf(entity.getSchuldnerindex()));
		if (entity.getRueckmeldungBis() != null) {
			Rueckmeldungbis rueckmeldungbis = new Rueckmeldungbis();
			rueckmeldungbis.setValue(CtiCommonUtils.mapDateTo(entity.getRueckmeldungBis()));
			rueckmeldungCTI.setRueckmeldungBis(rueckmeldungbis);
		}
		// Each optional part is loaded by its own ID, one DAO read for each part that is present.
		if (entity.getDatenrueckgabeAuftragsbestaetigungID() != null) {
			CTIExportDatenrueckgabeAuftragsbestaetigung auftragsbestaetigung = exportDatenrueckgabeDao.findDatenrueckgabeAuftragsbestaetigungById(entity.getDatenrueckgabeAuftragsbestaetigungID());
			Betrag betragSummeHf = new Betrag();
			betragSummeHf.setWaehrung(auftragsbestaetigung.getSummeHauptforderungWaehrung());
			// Amounts pass through doubleValue and BigDecimal.valueOf, which uses the double's
			// canonical string form, e.g. 12.5 stays 12.5.
			betragSummeHf.setBetrag(BigDecimal.valueOf(auftragsbestaetigung.getSummeHauptforderung().doubleValue()));
			rueckmeldungCTI.setSummeDerHf(betragSummeHf);
			Betrag betragSpesen = new Betrag();
			betragSpesen.setBetrag(BigDecimal.valueOf(auftragsbestaetigung.getSpesen().doubleValue()));
			betragSpesen.setWaehrung(auftragsbestaetigung.getSpesenWaehrung());
			rueckmeldungCTI.setSpesen(betragSpesen);
			Betrag betragNebenforderung = new Betrag();
			betragNebenforderung.setBetrag(BigDecimal.valueOf(auftragsbestaetigung.getNebenforderung().doubleValue()));
			betragNebenforderung.setWaehrung(auftragsbestaetigung.getNebenforderungWaehrung());
			rueckmeldungCTI.setNebenforderung(betragNebenforderung);
			rueckmeldungCTI.setAiaKonditionen(auftragsbestaetigung.getKondition());
		}
		if (entity.getDatenrueckgabeStatusID() != null) {
			CTIExportDatenrueckgabeStatus status = exportDatenrueckgabeDao.findDatenrueckgabeStatusById(entity.getDatenrueckgabeStatusID());
			Sachstand sachstand = new Sachstand();
			sachstand.setSachstandId(BigInteger.valueOf(status.getNummer()));
			sachstand.setSachstandText(status.getText());
			rueckmeldungCTI.setSachstand(sachstand);
		}
		if (entity.getDatenrueckgabeNachrichtAnVCID() != null) {
			CTIExportDatenrueckgabeNachrichtAnVC nachrichtAnVC = exportDatenrueckgabeDao.findDatenrueckgabeNachrichtAnVCById(entity.getDatenrueckgabeNachrichtAnVCID());
			Nachricht nachricht = new Nachricht();
			nachricht.setText(nachrichtAnVC.getNachricht());
			nachricht.setThema(nachrichtAnVC.getThema());
			rueckmeldungCTI.setNachrichtAnVc(nachricht);
		}
		// Zahlungen are loaded by the Datenrückgabe ID, so only those stored with this data return
		// are sent; an empty or null result leaves the XML without Zahlung elements.
		List<CTIExportDatenrueckgabeZahlung> zahlungen = exportDatenrueckgabeDao.findDatenrueckgabeZahlungByDatenrueckgabeId(entity.getId());
		if (CollectionUtils.isNotEmpty(zahlungen)) {
			for (CTIExportDatenrueckgabeZahlung zahlung : zahlungen) {
				Zahlung zahlungCTI = new Zahlung();
				Betrag betrag = new Betrag();
				betrag.setBetrag(BigDecimal.valueOf(zahlung.getBetrag().doubleValue()));
				betrag.setWaehrung(zahlung.getWaehrung());
				zahlungCTI.setBetragDerZahlung(betrag);
				zahlungCTI.setValutaDerZahlung(CtiCommonUtils.mapDateTo(zahlung.getValuta()));
				rueckmeldungCTI.getZahlung().add(zahlungCTI);
			}
		}
		return rueckmeldungCTI;
	}

}
