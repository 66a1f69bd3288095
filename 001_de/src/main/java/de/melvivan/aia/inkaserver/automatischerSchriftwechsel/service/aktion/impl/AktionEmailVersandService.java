/*
 * Runs the automatic-correspondence email action for one file. It either hands the special letter
 * Auto_Direktmahnung_2 to the import service, or builds the letter itself: it fills the letter
 * template's XML with file data, renders a Word document from a .dot template by replacing
 * bookmarks, records a correspondence entry, and may check the file out and change its status. It
 * then emails the document, or creates a CTI feedback entry instead, and archives it in ELO with a
 * reminder. start runs all of this on its own DbSession, installed as the thread session and
 * swapped back for the caller's session at the end. Because the checkout is committed on its own,
 * the finally block must release the file when a later step fails.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.impl;

import com.calvalia.server.aia.communication.AuftragDataCommunication;
import com.calvalia.server.aia.communication.SchriftwechselDataCommunication;
import com.calvalia.server.aia.customcommunication.AkteDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.customcommunication.StatusDatenContainerDataCommunication;
import com.calvalia.server.aia.customdata.Akte;
import com.calvalia.server.aia.customdata.StatusDaten;
import com.calvalia.server.aia.customdata.cti.RueckmeldungRequest;
import com.calvalia.server.aia.customdata.cti.RueckmeldungTyp;
import com.calvalia.server.aia.data.AkteUebersicht;
import com.calvalia.server.aia.data.Ansprechpartner;
import com.calvalia.server.aia.data.Auftrag;
import com.calvalia.server.aia.data.Beteiligter;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.Schriftwechsel;
import com.calvalia.server.aia.data.Standardschreiben;
import com.calvalia.server.aia.system.helper.Calc;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.InkaServerProperties;
import com.calvalia.server.aia.system.helper.Konstanten;

import de.melvivan.aia.elo.client.model.archive.ByteArrayDataSource;
import de.melvivan.aia.elo.client.model.archive.IELOArchiveData;
import de.melvivan.aia.elo.client.model.archive.impl.ELOArchiveData;
import de.melvivan.aia.elo.client.model.verschlagwortung.IELOVerschlagwortung;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageAnlageData;
import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.exception.ELOClientException;
import de.melvivan.aia.inka.core.Tupel;
import de.melvivan.aia.inka.core.cti.Constants;
import de.melvivan.aia.inka.core.email.ContentType;
import de.melvivan.aia.inka.core.schriftwechsel.TextExtractorUtil;
import de.melvivan.aia.inka.core.standardschreiben.xml.Attribute;
import de.melvivan.aia.inka.core.standardschreiben.xml.DataContainerXmlTemplate;
import de.melvivan.aia.inka.core.standardschreiben.xml.XmlUtils;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.AktenSuchErgebnis;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Rolle;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.StandardschreibenConfig;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.IAktionEmailVersandService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.model.AktionEmailVersandData;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.util.AktionUtil;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util.ELOServerUtils;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.email.util.EmailServiceUtil;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.AutomatischerSchriftwechselException;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.vorlage.IVorlageService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.util.CommonUtil;
import de.melvivan.aia.inkaserver.common.email.EmailServiceException;
import de.melvivan.aia.inkaserver.common.email.model.Attachment;
import de.melvivan.aia.inkaserver.common.email.model.EmailData;
import de.melvivan.aia.inkaserver.common.email.model.Type;
import de.melvivan.aia.inkaserver.common.email.service.IEmailService;
import de.melvivan.aia.inkaserver.cti.service.IDatenrueckgabeService;
import de.melvivan.aia.inkaserver.cti.service.IImportAktenService;
import de.melvivan.aia.inkaserver.cti.service.IMappingService;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import jodd.db.DbSession;
import jodd.db.DbThreadSession;
import jodd.db.ThreadDbSessionHolder;
import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;
import jodd.petite.scope.ProtoScope;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Prototype scope gives each lookup a fresh instance, so the injected services below belong to
 * that instance only.
 */
@PetiteBean(scope = ProtoScope.class)
public class AktionEmailVersandService implements IAktionEmailVersandService {

	/**
	 * Logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(AktionEmailVersandService.class);

	@PetiteInject
	IEmailService emailService;

	@PetiteInject
	IVorlageService vorlageService;

	/**
	 * Holds the ELO login made in executeElo; start logs out in its finally block only when that
	 * login happened.
	 */
	@PetiteInject
	IELOClientService eloClientService;

	/**
	 * Creates the CTI feedback entry that replaces the email when a CTI file is addressed to the
	 * GLV recipient.
	 */
	@PetiteInject("DatenrueckgabeService")
	IDatenrueckgabeService datenrueckgabeService;

	/**
	 * Handles the whole Auto_Direktmahnung_2 case on the method's connection; start commits right
	 * after it returns.
	 */
	@PetiteInject("ImportAktenService")
	IImportAktenService importAktenService;

	@PetiteInject("MappingService")
	IMappingService mappingService;

	@Override
	@Performance
	public void start(final AktenSuchErgebnis aktenSuchErgebnis, final AktionEmailVersandData aktionEmailVersandData) throws AutomatischerSchriftwechselException {
		// The caller's thread session is kept so the finally block can reinstall it, or a fresh
		// one if its connection was closed meanwhile.
		final DbThreadSession threadSession = (DbThreadSession) DbUtils.get();
		// A separate session on the default provider keeps this action's commits and rollbacks
		// apart from the caller's transaction; registering it as the thread session makes code
		// that reads the thread session use it.
		final DbSession methodSession = new DbSession(DbUtils.getDefaultConnectionProvider());
		ThreadDbSessionHolder.set(methodSession);
		// State read by the finally block: whether an ELO logout is due, and which file and case
		// worker to release when the checkout commit happened but the normal release did not.
		boolean isEloLoginDone = false;
		boolean releaseAkteNecessary = false;
		Akte ausgecheckteAkte = null;
		Mitarbeiter freigabeMitarbeiter = null;
		try {

			logger.info("Beginne Ausführen Aktion 'Email-Versand' für Akte (IsNr:{})", aktenSuchErgebnis.getIsnr());
			methodSession.beginTransaction(DbUtils.getDefaultDbTransactionMode());

			final Connection connection = methodSession.getConnection();
			// Without an open connection nothing can be read or written, so the run stops before
			// touching any data.
			if (connection == null || connection.isClosed()) {
				throw new RuntimeException("Die Akte mit der IsNr:" + aktenSuchErgebnis.getIsnr() + " kann nicht verarbeitet werden, weil keine gültige Connection zur Verfügung steht.");
			}
			final Auftrag auftrag = AuftragDataCommunication.getAuftrag(connection, aktenSuchErgebnis.getAkteId());
			// A negative ID counts as not found, just like null.
			if (auftrag == null || auftrag.getID() < 0) {
				throw new IllegalStateException("Wider Erwarten keine Akte gefunden mit Akte-ID:" + aktenSuchErgebnis.getAkteId() + " / IsNr:" + aktenSuchErgebnis.getIsnr());
			}
			final Akte akte = AkteDataCommunication.getAkte(connection, aktenSuchErgebnis.getAkteId());
			// The case worker of the file is the email sender, the CTI feedback author and the
			// user who releases the file again.
			final Mitarbeiter mitarbeiter = MitarbeiterDataCommunication.getMitarbeiter(connection, auftrag.getMitarbeiterID());


			// Only the first config's name selects the special path; an empty config list goes to
			// the template path. On the special path no checkout happens, so releaseAkteNecessary
			// stays false.
			if (!aktionEmailVersandData.getStandardschreibenConfigs().isEmpty() && aktionEmailVersandData.getStandardschreibenConfigs().get(0).getName().equals("Auto_Direktmahnung_2")) {
				logger.info("Beginne Ausführen Aktion Auto_Direktmahnung_2 für Akte (IsNr:{})", aktenSuchErgebnis.getIsnr());
				importAktenService.executeVersendeDirektmahnung2(connection, akte, logger);
				methodSession.commitTransaction();
				logger.info("Beende Ausführen Aktion Auto_Direktmahnung_2 für Akte (IsNr:{})", aktenSuchErgebnis.getIsnr());
			} else {

				// The SYS user must exist exactly once; Validate throws on null or any other
				// count, and the generic catch wraps that error.
				Mitarbeiter[] mitarbeiterData = loadMitarbeiterByKuerzel(connection, "SYS");
				Validate.notNull(mitarbeiterData, "Es wurden keine Mitarbeiter unter dem Kürzel '{}' gefunden", "SYS");
				Validate.isTrue(mitarbeiterData.length == 1, "Es wurde nicht genau ein Mitarbeiter mit dem Kürzel '{}' gefunden", "SYS");
				final Mitarbeiter mitarbeiter_sys = mitarbeiterData[0];
	
	
				// The search returns the matching templates together with the config that matched;
				// that config later supplies the role, the ELO keywords and the reminder working
				// days.
				final Tupel<List<Standardschreiben>, StandardschreibenConfig> tupel_Standardschreiben = vorlageService.searchStandardschreiben(aktionEmailVersandData.getStandardschreibenConfigs(), akte, aktionEmailVersandData.getEmpfaengerEmail());
				// Zero templates and several templates both abort here, before anything is written
				// or sent.
				if (tupel_Standardschreiben.getElement1().isEmpty()) {
					throw new AutomatischerSchriftwechselException("Es konnte kein Standardschreiben gefunden werden. Suchparameter waren : " + aktionEmailVersandData.getStandardschreibenConfigs());
				}
				if (tupel_Standardschreiben.getElement1().size() != 1) {
					throw new AutomatischerSchriftwechselException("Es ist mehr als 1 Standardschreiben als Vorlage gefunden worden! Suchparameter waren : " + aktionEmailVersandData.getStandardschreibenConfigs() + " und Ergebnisse sind : " + tupel_Standardschreiben);
				}
	
				final Standardschreiben standardschreiben = tupel_Standardschreiben.getElement1().get(0);
				final StandardschreibenConfig standardschreibenConfig = tupel_Standardschreiben.getElement2();
	
				// For GLV and KORRESPONDENT the recipient's file reference is replaced with the
				// reference the file holds for that side, so the letter shows the recipient's own
				// reference.
				final Beteiligter empfaenger = AktionUtil.resolveBeteiligterByEmpfaenger(akte, aktionEmailVersandData.getEmpfaengerEmail());
				if (Empfaenger.GLV == aktionEmailVersandData.getEmpfaengerEmail()) {
					empfaenger.setAktenzeichen(akte.getGLVAktenzeichen());
				}
				if (Empfaenger.KORRESPONDENT == aktionEmailVersandData.getEmpfaengerEmail()) {
					empfaenger.setAktenzeichen(akte.getKorAktenzeichen());
				}
				final Ansprechpartner ansprechpartner = CommonUtil.ermittelAnsprechpartnerAnhandEmpfaengerTyp(akte, aktionEmailVersandData.getEmpfaengerEmail());
	
				// The filled XML file is used twice: as the source of the Word bookmarks and as
				// the stored content of the correspondence entry.
				File xmlDatei = executeErstellungXmlVorschauFile(connection, akte, mitarbeiter, standardschreiben, empfaenger, ansprechpartner);
	
				logger.info("XML-Datei als Vorlage für Word-Dokument -> {}", xmlDatei.getAbsolutePath());
	
				final File basedir = AktionUtil.resolveBaseDirStandardschreiben();
				final byte[] wordDocumentAsByteArray = executeErstellungDokument(standardschreiben, basedir, xmlDatei);
				// The attachment name is derived from the template file name, e.g. Mahnung.xml
				// becomes Mahnung.doc; a name without .xml stays unchanged.
				final List<Attachment> attachments = createAttachments(standardschreiben.getDateiname().replace(".xml", ".doc"), wordDocumentAsByteArray);
	
				// The correspondence entry is written after the checkout commit below and before
				// the email is sent; if sending fails the catch rolls it back.
	
				if (standardschreiben.isAutomatischerStatuswechsel()) {
					// Checkout is done by the SYS user and committed at once, so it persists even
					// if a later step rolls back; the flags set after the commit let the finally
					// block release the file in that case.
					checkoutAkte(connection, akte, mitarbeiter_sys);
					logger.info("Die Akte (IsNr {}) hat nun den Freigabestatus 'Checkout'.", akte.getISNr());
					methodSession.commitTransaction(); // für Statuswechsel
					releaseAkteNecessary = true;
					ausgecheckteAkte = akte;
					freigabeMitarbeiter = mitarbeiter;
					// A new transaction holds the status change, the correspondence entry and the
					// CTI feedback, which all commit or roll back together.
					methodSession.beginTransaction();
					setzteAktenStatus(connection, akte, standardschreiben, mitarbeiter_sys);
				}
				// The entry is written under the SYS user and with the template's name as subject.
				final long schriftwechselId = createSchriftwechsel(connection, akte, mitarbeiter_sys, standardschreiben, standardschreibenConfig.getRolle(), aktionEmailVersandData.getEmpfaengerEmail(), xmlDatei);
				logger.info("Anlage neuer Schriftwechselhistorie-Eintrag. Die Schriftwechsel-ID lautet : {}", schriftwechselId);
	
				// Only a CTI file addressed to GLV gets a feedback entry instead of an email;
				// every other combination sends an email.
				if (akte.isCtiAkte() && Empfaenger.GLV == aktionEmailVersandData.getEmpfaengerEmail()) {
					erstelleCtiDatenrueckgabe(akte, mitarbeiter, standardschreiben, wordDocumentAsByteArray, connection);
					logger.info("Akte (IsNr:{}) ist eine CTI-Akte und als Empfänger wurde {} gewählt. Kein E-Mail-Versand notwendig!", akte.getISNr(), Empfaenger.GLV);
				} else {
					executeEmail(mitarbeiter, akte, aktionEmailVersandData.getEmpfaengerEmail(), attachments);
				}
				// Archiving runs after the email or the feedback; the single Word attachment is
				// archived with a null content type.
				isEloLoginDone = executeElo(akte, attachments.get(0), null, connection, isEloLoginDone, tupel_Standardschreiben.getElement2());
			}
			if (releaseAkteNecessary) {
				if (logger.isDebugEnabled()) {
					logger.debug("Akte (IsNr {}) wird nun wieder freigegeben.", akte.getISNr());
				}
				// Release uses the case worker of the file, while checkout used the SYS user; only
				// runs when the file was checked out above; on an exception the finally block
				// releases it instead.
				releaseAkte(connection, akte, mitarbeiter);
				// Cleared so the finally block does not release the file a second time.
				releaseAkteNecessary = false;
				logger.info("Akte (IsNr {}) hat nun den Freigabestatus 'Release'.", akte.getISNr());
			}
			logger.info("Beende Ausführen Aktion 'Email-Versand' für Akte (IsNr:{})", aktenSuchErgebnis.getIsnr());

			// Commits what is still open, e.g. the status change and the correspondence entry
			// after a successful send.
			if (methodSession.isTransactionActive()) {
				methodSession.commitTransaction();
			}
			if (methodSession.isTransactionActive()) {
				methodSession.close();
			}

		} catch (EmailServiceException e) {
			rollback(methodSession);
			throw new AutomatischerSchriftwechselException(e);
		} catch (AutomatischerSchriftwechselException e) {
			// hier nicht loggen, do that at a higher level
			rollback(methodSession);
			throw e;
		} catch (Exception t) {
			rollback(methodSession);
			throw new AutomatischerSchriftwechselException("Unerwarteter Fehler aufgetreten!", t);
		} finally {
			if (isEloLoginDone) {
				// Logout errors are only logged so they never replace an exception already leaving
				// the method.
				try {
					eloClientService.logout();
				} catch (Throwable t) {
					logger.warn("Fehler beim Logout von ELO! Prozess wird aber fortgesetzt.", t);
				}
			}
			// A file whose checkout was committed above is released in its own transaction when
			// the run ended with an exception.
			if (releaseAkteNecessary) {
				// The release uses a new transaction because the one in use was rolled back or
				// finished; if this release also fails, the file stays checked out and only the
				// error log shows it.
				try {
					methodSession.beginTransaction(DbUtils.getDefaultDbTransactionMode());
					releaseAkteQuietly(methodSession.getConnection(), ausgecheckteAkte, freigabeMitarbeiter);
					methodSession.commitTransaction();
				} catch (Exception e) {
					rollback(methodSession);
					logger.error("Fehler beim Release der Akte (IsNr={}). Dies muss dann MANUELL durchgeführt werden!", ausgecheckteAkte.getISNr(), e);
				}
			}
			// The method session is detached from the thread before it is closed, so no one sees a
			// closed session as the thread session.
			ThreadDbSessionHolder.remove();
			methodSession.closeSession();
			// here we handle the case when someone calls commit or rollback on our threadSession and blows it away
			try {
				// A closed connection means someone committed, rolled back or closed the caller's
				// session; a new thread session with an open transaction is installed instead.
				if (threadSession.getConnection().isClosed()) {
					// If someone tells our threadSession to close itself...
					// ...then we need a new thread session
					DbThreadSession newThreadSession = new DbThreadSession();
					newThreadSession.beginTransaction(DbUtils.getDefaultDbTransactionMode());
					ThreadDbSessionHolder.set(newThreadSession);
					logger.warn("Old thread session became invalid and was replaced by new one.");
				} else {
					ThreadDbSessionHolder.set(threadSession);
				}
			} catch (Exception e) {
				logger.error("Old thread session became invalid and could not be replaced by a new one.", e);
				// When even the check fails, the old session is put back so the thread still has a
				// session registered.
				ThreadDbSessionHolder.set(threadSession); // should be fine to just set this, even if it is invalid...
			}
		}
	}

	/**
	 * Rolls back only when the session is open and a transaction is active, so calling it after a
	 * commit or on a closed session does nothing.
	 */
	private void rollback(DbSession session) {
		if (null != session && session.isSessionOpen() && session.isTransactionActive()) {
			session.rollbackTransaction();
		}
	}

	/**
	 * Parses the template's stored XML bytes, fills it with data from the file, recipient, contact
	 * person and case worker, and writes it to a file in ISO-8859-1, the same charset the later
	 * readers use.
	 */
	protected File executeErstellungXmlVorschauFile(Connection connection, Akte akte, Mitarbeiter mitarbeiter, Standardschreiben standardschreiben, Beteiligter empfaenger, Ansprechpartner ansprechpartner)
			throws IOException, SAXException, ParserConfigurationException, SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
		byte[] vorlageXML = standardschreiben.getInhalt();
		VorlageXMLUtil vorlageXMLUtil = new VorlageXMLUtil();
		Document document = VorlageXMLUtil.createNewDocument(vorlageXML);
		vorlageXMLUtil.fillDocument(document, akte, standardschreiben, empfaenger, ansprechpartner, mitarbeiter, connection);
		return VorlageXMLUtil.writeDocument(document, "ISO-8859-1");
	}

	/**
	 * Builds the template path from the template's directory and the document name given in the
	 * XML, e.g. directory mahnung and name Brief give basedir/mahnung/Brief.dot.
	 */
	protected byte[] executeErstellungDokument(final Standardschreiben standardschreiben, File basedir, File xmlDatei) throws JAXBException, IOException, AutomatischerSchriftwechselException {

		final DataContainerXmlTemplate containerXmlTemplate = XmlUtils.readXmlFileWithJaxb(xmlDatei, "ISO-8859-1");

		String relativerPfadZurVorlage = standardschreiben.getVerzeichnis();
		relativerPfadZurVorlage = StringUtils.prependIfMissing(relativerPfadZurVorlage, "/");
		relativerPfadZurVorlage = StringUtils.appendIfMissing(relativerPfadZurVorlage, "/");

		final String dateinameVorlage = containerXmlTemplate.getDokumentEigenschaften().getName() + ".dot";

		final File wordTemplate = new File(basedir, relativerPfadZurVorlage + dateinameVorlage);
		// A missing .dot file stops the run before any entry is written.
		if (!wordTemplate.exists()) {
			throw new AutomatischerSchriftwechselException("Word-Vorlage existiert nicht! -> " + wordTemplate.getAbsolutePath());
		}
		// Try-with-resources closes the document and the file system after the bytes are produced.
		try (final POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(wordTemplate));
			 final HWPFDocument doc = new HWPFDocument(fs)) {
			// Each XML attribute becomes a bookmark replacement; when two attributes share a name,
			// the later value wins.
			final Map<String, String> keys = new HashMap<>();
			for (final Attribute attr : containerXmlTemplate.getDokumentEigenschaften().getAttributes()) {
				keys.put(attr.getName(), attr.getValue());
			}
			return PoiUtil.toByteArray(PoiUtil.replaceBookmarks(doc, keys));
		}
	}

	/**
	 * Sends the HTML email from the case worker's address, with the Word attachment and the
	 * configured BCC list.
	 */
	protected void executeEmail(Mitarbeiter mitarbeiter, Akte akte, Empfaenger empfaengerEmail, List<Attachment> attachments) throws EmailServiceException {
		final List<String> empfaenger = new ArrayList<>(3);
		// When overriding is configured, the configured list replaces the real recipient
		// completely; otherwise the one address for the recipient type is used.
		boolean overrideEmpfaenger = AktionUtil.shouldEmailRecipientsBeOverridden();
		if (overrideEmpfaenger) {
			final List<String> tmp = AktionUtil.resolveEmailRecipientListForOverridenState();
			logger.info("Empfänger wird überschrieben mit -> " + tmp);
			empfaenger.addAll(tmp);
		} else {
			empfaenger.add(EmailServiceUtil.ermittelEmailAnhandEmpfaengerTyp(akte, empfaengerEmail));
		}
		final List<String> bcc = AktionUtil.resolveEmailBCCList();
		// The random UUID is put into the mail body and logged, so a sent mail can be matched to
		// this log line.
		String uuid_email = UUID.randomUUID().toString();

		final Map<String, String> data = new HashMap<>(10);
		data.put("sb.nachname", mitarbeiter.getName());
		data.put("sb.vorname", mitarbeiter.getVorname());
		// Blank extension, fax or email values are replaced with defaults so the template never
		// gets a blank placeholder.
		data.put("sb.dw", StringUtils.defaultIfBlank(mitarbeiter.getKurzwahl(), "0"));
		data.put("sb.fax", StringUtils.defaultIfBlank(mitarbeiter.getFax(), "0"));
		data.put("sb.email", StringUtils.defaultIfBlank(mitarbeiter.getEmail(), "debt.collection@inkasso.example"));
		data.put("uuid", uuid_email);
		logger.info("E-Mail verwendet als UUID den Wert '{}' .", uuid_email);

		// hardcoded template
		final String inhalt = emailService.generateContent(data, "/de/melvivan/aia/inkaserver/automatischerSchriftwechsel/email/email.html.template");

		final EmailData emailData = EmailData.emailDataBuilder()
				.withAbsender(mitarbeiter.getEmail())
				.withBetreff(EmailServiceUtil.ermittelBetreff(akte, empfaengerEmail, ServerUtils.getUmgebung()))
				.withText(inhalt)
				.withType(Type.HTML)
				.withEmpfaenger(empfaenger)
				.withAttachments(attachments)
				.withBcc(bcc)
				.build();

		emailService.sendEmail(emailData);
	}

	/**
	 * Wraps the rendered document as the single Word attachment; executeElo later reads it as
	 * element 0.
	 */
	private List<Attachment> createAttachments(String filename, byte[] data) {
		final List<Attachment> attachments = new ArrayList<>(4);
		attachments.add(new Attachment(filename, data, ContentType.MS_WORD.getContentType()));
		return attachments;
	}

	/**
	 * Stores the filled XML text as the content of a new correspondence entry with status F and
	 * today's date, and returns the ID the data layer assigns.
	 */
	protected long createSchriftwechsel(Connection connection, Akte akte, Mitarbeiter mitarbeiter, Standardschreiben standardschreiben, Rolle rolle, Empfaenger empfaenger, File xmlFile) throws SQLException, IOException {
		// Read and later encoded in ISO-8859-1, the charset the file was written in, so the bytes
		// stored match the file.
		final String inhalt = FileUtils.readFileToString(xmlFile, "ISO-8859-1"); // inhalt ist der XML-String. Der Name ist missverständlich!
		final Schriftwechsel schriftwechsel = new Schriftwechsel();
		schriftwechsel.setDatum(CnmConvert.millisToDatestring(System.currentTimeMillis()));
		schriftwechsel.setAuftragID(akte.getID());
		// The recipient address is built again from the participant and contact person of the
		// recipient type, independent of the objects start resolved.
		schriftwechsel.setEmpfaenger(AktionUtil.buildAddress(connection, AktionUtil.resolveBeteiligterByEmpfaenger(akte, empfaenger), CommonUtil.ermittelAnsprechpartnerAnhandEmpfaengerTyp(akte, empfaenger)));
		schriftwechsel.setBeteiligter(rolle.getKuerzelSchriftwechsel());
		schriftwechsel.setBetreff(standardschreiben.getName());
		schriftwechsel.setDeleted(false);
		schriftwechsel.setISNr(akte.getISNr());
		schriftwechsel.setStatus("F");
		schriftwechsel.setMitarbeiterID(mitarbeiter.getID());
		schriftwechsel.setInhalt(inhalt.getBytes("ISO-8859-1"));
		return SchriftwechselDataCommunication.createSchriftwechsel(connection, schriftwechsel);
	}

	/**
	 * Logs in only when no login has happened yet, archives the document in the file's ELO folder
	 * and manages its reminder; it always returns true so the caller knows a logout is due.
	 */
	protected boolean executeElo(Akte akte, Attachment attachment, String contentType, Connection connection, boolean isEloLoginDone, StandardschreibenConfig standardschreibenConfig) throws ELOClientException, SQLException, IOException {
		if (!isEloLoginDone) {
			// User(-login) für ELO wird an den Sachbearbeiter der Akte gebunden!
			final String runsAsUser = ELOServerUtils.resolveMitarbeiterKuerzelAnhandAkteSachbearbeiter(akte, connection);
			eloClientService.login(ELOServerUtils.resolveELOConfigData(runsAsUser));
		}
		final String eloPfadMappe = ELOServerUtils.createPathMappe(akte);

		final IELOVerschlagwortung verschlagwortung = ELOServerUtils.createELOVerschlagwortung(akte, standardschreibenConfig.getVerschlagwortungKlassDoku(), connection);

		// A missing folder is created with the same keywords used for the document.
		if (!eloClientService.checkArchivePath(eloPfadMappe)) {
			logger.warn("ELO-Mappen-Pfad '{}' existierte unerwarteterweise NICHT! Er wird nun angelegt.", eloPfadMappe);
			eloClientService.createArchivePath(eloPfadMappe, verschlagwortung);
		}
		final String objektId_mappe = eloClientService.getObjectIdByPath(eloPfadMappe);

		final String dokumentPfad = eloPfadMappe;
		// The document goes directly into the file's folder, under the short name from the config.
		final IELOArchiveData archiveData = new ELOArchiveData(dokumentPfad, standardschreibenConfig.getVerschlagwortungKurzbezeichnung(), new DataHandler(new ByteArrayDataSource(attachment.getName(), contentType, attachment.getData())), "", "angelegt durch automatischen Schriftwechsel");

		eloClientService.archiveDocument(archiveData, true, verschlagwortung);
		logger.info("Unter dem Pfad '{}' wurde das Dokument '{}' archiviert.", dokumentPfad, attachment.getName());

		final List<IWiedervorlageSuchErgebnisData> wiedervorlageSuchErgebnisDaten = eloClientService.searchReminders(objektId_mappe);
		final List<IWiedervorlageSuchErgebnisData> wiedervorlagenZuLoeschen = ELOServerUtils.collectRemindersForDeletion(wiedervorlageSuchErgebnisDaten);

		// A new reminder is created when the folder has none or when some were collected for
		// deletion; e.g. two existing reminders with none collected means no new reminder, while
		// one collected reminder is deleted and replaced.
		final boolean anlageWiedervorlage = (wiedervorlageSuchErgebnisDaten.isEmpty() || !wiedervorlagenZuLoeschen.isEmpty());
		if (anlageWiedervorlage) {
			eloClientService.deleteReminders(ELOServerUtils.transformTo(wiedervorlagenZuLoeschen));
			logger.info("Wiedervorlage(n) gelöscht : " + wiedervorlagenZuLoeschen);

			final IWiedervorlageAnlageData wiedervorlageAnlageData = ELOServerUtils.createWiedervorlageAnlageData(akte, standardschreibenConfig.getWiedervorlageArbeitstage());
			final List<Integer> reminderIds = eloClientService.createReminder(objektId_mappe, wiedervorlageAnlageData); // die WV sollte nun immer existieren...
			logger.info("Anlage Wiedervorlage erfolgreich. ID lautet : " + reminderIds);
		} else {
			logger.info("Anlage Wiedervorlage für Pfad '{}' nicht erforderlich. Es gibt schon folgende Wiedervorlagen : {}", eloPfadMappe, wiedervorlageSuchErgebnisDaten);
		}

		return true;
	}

	/**
	 * Cuts the letter body out of the document text between the opening and the closing pattern;
	 * both regexes can be changed through server properties and fall back to the defaults shown.
	 */
	protected String extractSpecificTextFromDocument(final String text) {
		return TextExtractorUtil.extractText(text,
				InkaServerProperties.getString("cti.rueckmeldung.vorlage.pattern.briefanfang", "(?i)(Sehr\\s*geehrte\\s*Damen\\s*und\\s*Herren|Dear\\sSirs)[\\s\\W]*"),
				InkaServerProperties.getString("cti.rueckmeldung.vorlage.pattern.briefende", "(?i)\\s*(USt.-IDNr)")
		);
	}

	/**
	 * Builds the feedback text from the template's alternative text or from the rendered document,
	 * limits it to the CTI maximum length and records it as a correspondence feedback for the
	 * file.
	 */
	protected void erstelleCtiDatenrueckgabe(final Akte akte, final Mitarbeiter mitarbeiter, final Standardschreiben standardschreiben, final byte[] hwpfDocumentAsByteArray, final Connection connection) throws IDatenrueckgabeService.DatenrueckgabeException, IOException {
		try (final POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(hwpfDocumentAsByteArray));
			 final HWPFDocument doc = new HWPFDocument(fs)) {
			String text = null;
			if (standardschreiben.isVerwendungAlternativText()) {
				text = standardschreiben.getAlternativText();
			} else {
				text = extractSpecificTextFromDocument(PoiUtil.extractText(doc));
			}

			// StringUtils.length counts null as 0, so a null alternative text is passed on
			// unchanged.
			if (StringUtils.length(text) > Constants.MAX_LENGTH_MESSAGE) {
				logger.warn("Text für die CTI-Datenrückgabe wird auf {} Zeichen beschränkt.", Constants.MAX_LENGTH_MESSAGE);
				text = StringUtils.left(text, Constants.MAX_LENGTH_MESSAGE);
			}
			final RueckmeldungRequest rueckmeldungRequest = new RueckmeldungRequest();
			rueckmeldungRequest.setAuftragId(akte.getID());
			rueckmeldungRequest.setTyp(RueckmeldungTyp.SCHRIFTWECHSEL);
			rueckmeldungRequest.setNachrichtAnVCText(text);
			rueckmeldungRequest.setNachrichtAnVCThema(standardschreiben.getName());

			datenrueckgabeService.erstelleRueckmeldung(connection, mitarbeiter, rueckmeldungRequest);
		}
	}

	/**
	 * Diese Methode verändert den Aktenstatus.
	 *
	 * @param connection
	 * @param akte
	 * @param standardschreiben
	 * @param mitarbeiter
	 * @throws SQLException
	 */
	protected void setzteAktenStatus(Connection connection, Akte akte, Standardschreiben standardschreiben, Mitarbeiter mitarbeiter) throws SQLException {
		// Only a positive status number triggers a change; null or zero or less only logs a
		// warning and leaves the status as it is.
		if (standardschreiben.getStatus() != null && standardschreiben.getStatus() > 0) {
			final StatusDaten statusDaten = new StatusDaten();
			statusDaten.setDatum(Calc.toISODate(new Date()));
			statusDaten.setTyp(standardschreiben.getStatus());
			statusDaten.setBemerkung("Automatischer Statuswechsel im Zuge des automatischen Schriftwechsels");
			statusDaten.setSachbearbeiter(null);
			statusDaten.setID(akte.getID());
			// The status is written with the red-flag constant and the given worker's ID; start
			// passes the SYS user here.
			StatusDatenContainerDataCommunication.setAktenStatus(connection, statusDaten, akte.getID(), Konstanten.giK_RoteFahne_Akte, mitarbeiter.getID());
			logger.info("Es wurde ein neuer Aktenstatus für die Akte (IsNr {}) wegen des automatischen Schriftwechsels gesetzt. Dieses Standardschreiben (Name '{}' | Verzeichnis '{}') ist dafür verantwortlich.", akte.getISNr(), standardschreiben.getName(), standardschreiben.getVerzeichnis());
		} else {
			logger.warn("Wider Erwarten ist kein Status im Standardschreiben (Name '{}' | Verzeichnis '{}') gesetzt. Es erfolgt kein automatischer Statuswechsel!", standardschreiben.getName(), standardschreiben.getVerzeichnis());
		}
	}

	/**
	 * Marks the file as checked out by the given worker through an overview object that carries
	 * only the file's ID and ISNr.
	 */
	void checkoutAkte(Connection connection, Akte akte, Mitarbeiter mitarbeiter) throws SQLException {
		final AkteUebersicht akteUebersicht = new AkteUebersicht();
		akteUebersicht.setID(akte.getID());
		akteUebersicht.setISNr(akte.getISNr());
		AkteDataCommunication.checkoutAkte(connection, akteUebersicht, mitarbeiter.getID());
	}

	void releaseAkte(Connection connection, Akte akte, Mitarbeiter mitarbeiter) throws SQLException {
		final AkteUebersicht akteUebersicht = new AkteUebersicht();
		akteUebersicht.setID(akte.getID());
		// Releases by file ID under the given worker's ID, with a fixed remark naming the
		// automatic status change.
		AkteDataCommunication.releaseAkte(connection, akte.getID(), mitarbeiter.getID(), "Automatischer Schriftwechsel : Aktenstatus gesetzt");
	}

	/**
	 * Methode, welche einen Akte-Release durchführt, aber im Falle eines Fehlers
	 * KEINE Exception wirft. Stattdessen wird ein ERROR-Log-Entry geschrieben.
	 *
	 * @param connection
	 * @param akte
	 * @param mitarbeiter
	 */
	void releaseAkteQuietly(Connection connection, Akte akte, Mitarbeiter mitarbeiter) {

		// Any Throwable is caught, so a failed release can never interrupt the caller.
		try {
			releaseAkte(connection, akte, mitarbeiter);
		} catch (Throwable t) {
			logger.error("Fehler beim Release der Akte (IsNr={}). Dies muss dann MANUELL durchgeführt werden!", akte.getISNr());
		}
	}

	/**
	 * Searches workers by short code; the result may be null or hold several entries, which start
	 * checks.
	 */
	private Mitarbeiter[] loadMitarbeiterByKuerzel(final Connection connection, String mitarbeiterkuerzel) throws SQLException {
		final Mitarbeiter mitarbeiterParam = new Mitarbeiter();
		mitarbeiterParam.setMitarbeiterZeichen(mitarbeiterkuerzel);
		return MitarbeiterDataCommunication.findMitarbeiter(connection, mitarbeiterParam);
	}

}
