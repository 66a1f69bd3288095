/*
 * Serves as the web-service endpoint for CTI imports: it lists open import files, starts imports,
 * reports import progress, manages import-activity records, searches CTI log entries and creates
 * feedback records. The methods that work on the database follow one pattern. They block a
 * LockHandler lock, take a connection from DbUtils, resolve the Login from session string and IP
 * address, and check rights. Any failure is kept in a local exception and rethrown as
 * RemoteException only after the lock has been released in finally. starteImport first records an
 * import activity under the write lock and commits it as its own transaction. It then runs the
 * Akten or Freitexte import outside the lock and marks the activity complete on success and on
 * failure. The services and DAOs below are filled in by name through the PetiteInject annotation.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.customcommunication.MitarbeiterDataCommunication;
import com.calvalia.server.aia.customdata.cti.CtiLogRequest;
import com.calvalia.server.aia.customdata.cti.CtiLogResponse;
import com.calvalia.server.aia.customdata.cti.ImportRequest;
import com.calvalia.server.aia.customdata.cti.ImportResponse;
import com.calvalia.server.aia.customdata.cti.ManuelleImportRequest;
import com.calvalia.server.aia.customdata.cti.ManuelleImportResponse;
import com.calvalia.server.aia.customdata.cti.OffeneDateienRequest;
import com.calvalia.server.aia.customdata.cti.OffeneDateienResponse;
import com.calvalia.server.aia.customdata.cti.RueckmeldungRequest;
import com.calvalia.server.aia.customdata.cti.SchnittstelleImport;
import com.calvalia.server.aia.data.Login;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.system.helper.LockHandler;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.cti.model.imports.CtiImport;
import de.melvivan.aia.cti.model.imports.CtiImportHistorie;
import de.melvivan.aia.inkaserver.cti.dao.IImportDao;
import de.melvivan.aia.inkaserver.cti.dao.IImportHistorieDao;
import de.melvivan.aia.inkaserver.cti.exceptions.ImportException;
import de.melvivan.aia.inkaserver.cti.logging.LoggingUtil;
import de.melvivan.aia.inkaserver.cti.service.ICtiLogService;
import de.melvivan.aia.inkaserver.cti.service.IDatenrueckgabeService;
import de.melvivan.aia.inkaserver.cti.service.IImportAktenService;
import de.melvivan.aia.inkaserver.cti.service.IImportAktivitaetService;
import de.melvivan.aia.inkaserver.cti.service.IImportFreitexteService;
import de.melvivan.aia.inkaserver.cti.util.CtiCommonUtils;
import de.melvivan.aia.inkaserver.cti.util.JaxbUtils;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddDbInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd.JoddPetiteInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;
import de.melvivan.inka.cti.model.aiaexport.Aiaexport;
import de.melvivan.inka.cti.model.aiaexportnachricht.Aiaexportnachricht;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;
import javax.xml.bind.JAXBException;

import jodd.petite.meta.PetiteInject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless-EJB fuer das Importieren von Akten/Dateien, die Bereitstellung einer Liste von offenen Akten und das Erstellen von Rückmeldungen.
 */

@WebService(
        portName =  "CtiImportExportEndpointPort",
        serviceName = "CtiImportExportWebService",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws",
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.CtiImportExportServiceBeanSEI")
@Stateless
@Interceptors( {SessionInfoInterceptor.class, LoggedInterceptor.class, JoddPetiteInterceptor.class, JoddDbInterceptor.class} )
public class CtiImportExportServiceBean extends BaseStatelessEJB implements CtiImportExportServiceBeanSEI {

    // MethodHandles.lookup().lookupClass() resolves to this class, so the logger name needs no
    // class literal.
    private static final Logger LOGGER = LoggerFactory.getLogger( MethodHandles.lookup().lookupClass() );

    // Shared by the three methods that pass a ManuelleImportRequest on by its Schnittstelle;
    // Objects.requireNonNull throws NullPointerException with this text, not a RemoteException.
    private static final String KEINE_SCHNITTSTELLE_IST_ANGEGEBEN_WORDEN = "Keine Schnittstelle ist angegeben worden!";

    // Each injected field is looked up by the quoted bean name, so these names must match the
    // registered Petite beans; until injection the fields are null.
    @PetiteInject( "DatenrueckgabeService" )
    private IDatenrueckgabeService    datenrueckgabeService;
    @PetiteInject( "ImportAktivitaetService" )
    private IImportAktivitaetService  importAktivitaetService;
    @PetiteInject( "ImportAktenService" )
    private IImportAktenService       importAktenService;
    @PetiteInject( "CtiLogService" )
    private ICtiLogService            ctiLogService;
    @PetiteInject( "ImportFreitexteService" )
    private IImportFreitexteService   importFreitexteService;
    // Used only by sucheOffeneImportDateien to load the stored XML files by interface and status.
    @PetiteInject( "ImportDao" )
    private IImportDao                importDao;
    // Used only to count Beauftragungen that already have a history record when open data sets are
    // counted.
    @PetiteInject( "ImportHistorieDao" )
    private IImportHistorieDao        importHistorieDao;

    /**
     * Sucht alle offenen Dateien fuer einen Schnittstellentyp (Akten, Freitexte).
     *
     * @param request Enthält den Schnittstellentyp.
     * @return Eine Liste von offenen Dateien.
     * @throws RemoteException In Falle eines Fehlers.
     */
    @Override
    public List<OffeneDateienResponse> sucheOffeneDateienImport( OffeneDateienRequest request ) throws RemoteException {
        // A null request ends here with IllegalArgumentException, before any lock is taken, so it
        // does not arrive as RemoteException.
        Validate.notNull( request, "Argument 'request' is null." );

        List<OffeneDateienResponse> toReturn = new ArrayList<>( 0 );
        // Read lock for this query; starteImport and erstelleRueckmeldung use WRITE_LOCK instead.
        int lockType = LockHandler.READ_LOCK;
        Connection connection = null;
        // Failures are collected instead of thrown so the finally block releases the lock first;
        // every failure then leaves through the single RemoteException below.
        Exception errorMessage = null;

        if( LOGGER.isDebugEnabled() ) {
            LOGGER.debug( "sucheOffeneDateienImport: {} - {} ", request.getIpAdresse(), request.getSchnittstelle() );
        }

        try {
            LockHandler.getInstance().block( lockType );
            connection = DbUtils.get().getConnection();
            // The Login is resolved from the session string together with the caller's IP address.
            Login login = LoginDataCommunication.getLogin( connection, request.getSessionString(), request.getIpAdresse() );
            // Without the right, a timed-out session is reported apart from a plain lack of
            // rights, so the user knows whether logging in again helps.
            if( !LoginDataCommunication.hasRight( login, 'B', 'A' ) ) {
                if( login.isSessionTimeOut() ) {
                    errorMessage = new SecurityException( "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an." );
                } else {
                    errorMessage = new SecurityException( "Sie haben nicht die entsprechenden Rechte, um sich offene CTI-Import-Dateien anzeigen zu lassen!" );
                }
            }

            if( errorMessage == null ) {
                try {
                    // Errors while reading or unmarshalling the files get their own log message,
                    // but they are still returned to the caller as RemoteException.
                    toReturn = sucheOffeneImportDateien( request, connection );
                } catch( Exception e ) {
                    LOGGER.error( "Fehler beim Zusammenstellen der Angaben zu den offenen Import-Dateien!", e );
                    errorMessage = e;
                }
            }
        } catch( Exception e ) {
            errorMessage = e;
            // This outer catch covers failures in locking, getting the connection or resolving the
            // login.
            LOGGER.error( "SQL-ERROR in sucheOffeneDateienImport: " + e.getMessage() + "\n", e );
        } finally {
            connection = null;
            LockHandler.getInstance().deblock( lockType );
        }

        if( errorMessage != null ) {
            // The caller sees the cause's message as the RemoteException text, with the cause
            // attached.
            throw new RemoteException( errorMessage.getMessage(), errorMessage );
        }

        return toReturn;
    }

    /**
     * Sucht die offenen Import-Dateien fuer einen Schnittstellentyp.
     *
     * @param request    Enthaelt die Daten fuer den Request.
     * @param connection Die {@link Connection}.
     * @return Eine Liste von offenen Dateien fuer einen Schnittstellentyp.
     * @throws JAXBException Im Fehlerfall.
     * @throws IOException   Im Fehlerfall.
     */
    protected List<OffeneDateienResponse> sucheOffeneImportDateien( OffeneDateienRequest request, Connection connection ) throws JAXBException, IOException {
        final List<OffeneDateienResponse> toReturn = new ArrayList<>( 30 );
        // Loads every import file of the requested interface that is in the default status for
        // opened XML files; an empty result gives an empty list.
        final List<CtiImport> offeneDateien = importDao.findByStatus( connection, CtiCommonUtils.mapTo( request.getSchnittstelle() ), CtiCommonUtils.getDefaultImportStatusForOpenedXmlFiles() );
        for( final CtiImport ctiImport : offeneDateien ) {
            // The count is computed once per file, so all rows built from one file carry the same
            // number.
            final long anzahlOffeneDatensaetze = ermittelAnzahlOffenerDatensaetze( ctiImport, request.getSchnittstelle() );
            if( SchnittstelleImport.AKTEN == request.getSchnittstelle() ) {
                final Aiaexport aiaexport = JaxbUtils.unmarshallAiaexport( ctiImport.getDaten() );
                // One row per Beauftragung, so a file with 3 Beauftragungen gives 3 rows that
                // share file name, id and count but differ in clz and creditor name.
                aiaexport.getBeauftragung().forEach( b -> toReturn.add( createResponseDataset( request, ctiImport, anzahlOffeneDatensaetze, b ) ) );
            } else if(SchnittstelleImport.FREITEXTE == request.getSchnittstelle()) {
                final OffeneDateienResponse entry = new OffeneDateienResponse();
                entry.setDateiname( ctiImport.getDateiname() );
                entry.setErstellungsdatum( ctiImport.getErstellungsdatum().getTime() );
                entry.setId( ctiImport.getId() );
                entry.setSchnittstelle( request.getSchnittstelle() );
                entry.setStatus( CtiCommonUtils.mapToImportStatus( ctiImport.getStatus() ) );
                entry.setAnzahlOffeneDatensaetze( anzahlOffeneDatensaetze );
                entry.setClz( -1L );
                entry.setGlaeubigerName( "-" );
                toReturn.add( entry );
            }
        }
        return toReturn;
    }

    // Builds one row for a Beauftragung and picks the creditor name in this order: the company's
    // name1, then the private person's first and last name, then "-". The Beauftragung must have a
    // clz, a Schuldnerbezug and a Glaeubiger, or a NullPointerException ends the listing.
    private OffeneDateienResponse createResponseDataset( OffeneDateienRequest request, CtiImport ctiImport, long anzahlOffeneDatensaetze, Aiaexport.Beauftragung b ) {
        final OffeneDateienResponse entry = new OffeneDateienResponse();
        entry.setDateiname( ctiImport.getDateiname() );
        entry.setErstellungsdatum( ctiImport.getErstellungsdatum().getTime() );
        entry.setId( ctiImport.getId() );
        entry.setSchnittstelle( request.getSchnittstelle() );
        entry.setStatus( CtiCommonUtils.mapToImportStatus( ctiImport.getStatus() ) );
        entry.setAnzahlOffeneDatensaetze( anzahlOffeneDatensaetze );
        entry.setClz( b.getClz().longValue() );
        if( b.getSchuldnerbezug().getGlaeubiger().getFirma() != null ) {
            // A missing name1 becomes an empty string, not "-", once a company is present.
            final String firmenname = StringUtils.defaultString( b.getSchuldnerbezug().getGlaeubiger().getFirma().getName1() );
            entry.setGlaeubigerName( firmenname );
        } else if( b.getSchuldnerbezug().getGlaeubiger().getPrivatperson() != null ) {
            // Null name parts become empty and trim removes the extra blank; for example a null
            // first name and last name "Muster" give " Muster", which becomes "Muster".
            final String name = (StringUtils.defaultString( b.getSchuldnerbezug().getGlaeubiger().getPrivatperson().getVorname() ) + " " +
                    StringUtils.defaultString( b.getSchuldnerbezug().getGlaeubiger().getPrivatperson().getNachname() )).trim();
            entry.setGlaeubigerName( name );
        } else {
            entry.setGlaeubigerName( "-" );
        }
        return entry;
    }

    /**
     * Ermittelt die Anzahl der offenen Datensaetze fuer eine gegebene XML-Datei (CtiImport-Objekt).
     *
     * @param ctiImport            Das CtiImport-Objekt.
     * @param schnittstelleImport  Schnittstelle.
     * @return Die Anzahl der offenen Datensaetze pro übergebener Xml-Datei.
     * @throws JAXBException Im Fehlerfall.
     * @throws IOException   Im Fehlerfall.
     */
    protected long ermittelAnzahlOffenerDatensaetze( final CtiImport ctiImport, final SchnittstelleImport schnittstelleImport ) throws JAXBException, IOException {
        // Switching on a null enum throws NullPointerException, so the interface must be set.
        switch( schnittstelleImport ) {
            case AKTEN:
                // For AKTEN, only Beauftragungen for which no history record is found are counted;
                // for example 5 Beauftragungen with 2 history records give 3.
                final Aiaexport aiaexport = JaxbUtils.unmarshallAiaexport( ctiImport.getDaten() );
                long countByAkten = 0;
                for( final Aiaexport.Beauftragung beauftragung : aiaexport.getBeauftragung() ) {
                    // One DAO lookup per Beauftragung, by its Beauftragungsnummer and without the
                    // caller's connection.
                    final CtiImportHistorie ctiImportHistorie = importHistorieDao.findByBeauftragsnummer( beauftragung.getBeauftragung() );
                    if(ctiImportHistorie == null) {
                      countByAkten++;
                    }
                }
                return countByAkten;
            case FREITEXTE:
                final Aiaexportnachricht aiaexportnachricht = JaxbUtils.unmarshallAiaexportnachricht( ctiImport.getDaten() );
                // For FREITEXTE every message in the file counts, with no history check.
                return aiaexportnachricht.getNachrichtAnAia().size();
            default:
                // Any other interface gives -1 as its count.
                return -1;
        }
    }

    /**
    * liest den aktuellen prozentualen Import- Fortschritt aus.
    *
    * @param starteImportRequest Die Informationen zum Start des Imports.
    * @return den Import-Fortschritt als String.
    * @throws RemoteException In Falle eines Fehlers.
    */
    @Override
    public String updateImportProgressState( ImportRequest starteImportRequest ) throws RemoteException {
        // A null request ends with NullPointerException and an invalid one with RemoteException,
        // both before any other work.
        Objects.requireNonNull( starteImportRequest, "Parameter 'starteImportRequest' ist null!" );

        if( !starteImportRequest.isValid() ) {
            throw new RemoteException( "Es sind nicht alle erforderlichen Anfragedaten für den Importvorgang vorhanden!" );
        }

        LOGGER.debug( "updateImportProgressState: {}", starteImportRequest.getIpAdresse() );
        final SchnittstelleImport schnittstelleImport = starteImportRequest.getSchnittstelleImport();
        // Only AKTEN reads a real progress value from the Akten service; the other interfaces
        // answer "?".
        switch( schnittstelleImport ) {
            case AKTEN:
                return importAktenService.updateImportProgressState();
            case FREITEXTE:
                return "?";
            default:
                return "?";
        }
    }

    /**
    * Startet den eigentlichen Import anhand der uebergebenen Schnittstelle.
    *
    * @param starteImportRequest Die Informationen zum Start des Imports.
    * @return Response-Obejkt mit weitere Detailangaben zum Ablauf des Imports.
    * @throws RemoteException In Falle eines Fehlers.
    */
    @Override
    public ImportResponse starteImport( ImportRequest starteImportRequest ) throws RemoteException {
        // Same checks as in updateImportProgressState: null gives NullPointerException, an invalid
        // request gives RemoteException.
        Objects.requireNonNull( starteImportRequest, "Parameter 'starteImportRequest' ist null!" );

        if( !starteImportRequest.isValid() ) {
            throw new RemoteException( "Es sind nicht alle erforderlichen Anfragedaten für den Importvorgang vorhanden!" );
        }

        // The write lock covers only the check for a running import and the recording of the new
        // activity; it is released before the import itself runs.
        int lockType = LockHandler.WRITE_LOCK;
        Connection connection = null;
        Exception errorMessage = null;
        LOGGER.info( "Starte CTI-Import..." );

        Mitarbeiter mitarbeiter = null;
        final SchnittstelleImport schnittstelleImport = starteImportRequest.getSchnittstelleImport();
        try {
            LockHandler.getInstance().block( lockType );

            // A missing interface is recorded here, and the rights check below is skipped. Because
            // the error is thrown before the switch further down, that switch never sees null.
            if( schnittstelleImport == null ) {
                errorMessage = new IllegalArgumentException( "Es wurde keine Schnittstelle übergeben!" );
            }

            connection = DbUtils.get().getConnection();
            final Login login = LoginDataCommunication.getLogin( connection, starteImportRequest.getSessionString(), starteImportRequest.getIpAdresse() );
            if( errorMessage == null ) {
                // With the right, the employee is loaded and a running activity for this interface
                // is searched for; a null Mitarbeiter would fail at the next steps and leave as
                // RemoteException.
                if( LoginDataCommunication.hasRight( login, 'B', 'A' ) ) {
                    mitarbeiter = MitarbeiterDataCommunication.getMitarbeiter( connection, login.getMitarbeiterID() );

                    ManuelleImportResponse manuelleImportResponse = importAktivitaetService.findImportAktivitaetenBySchnittstelle( starteImportRequest.getSchnittstelleImport(), true );

                    // If an active activity exists, the start is refused and the message names its
                    // interface and the user it is shown as started by.
                    if( manuelleImportResponse != null &&
                            manuelleImportResponse.getAktiveManuelleImportAktivitaet() != null &&
                            manuelleImportResponse.getAktiveManuelleImportAktivitaet().isAktiv() ) {

                        errorMessage = new SecurityException( "Zur Zeit wird der Import für " + manuelleImportResponse.getAktiveManuelleImportAktivitaet().getSchnittstelle().name() +
                                " vom Benutzer " + manuelleImportResponse.getAktiveManuelleImportAktivitaet().getAktiviertVon() + " durchgeführt. " +
                                "Versuchen Sie es in ein paar Minuten nochmal." );
                    } else {
                        // The new activity is recorded under the employee's Zeichen and committed
                        // at once, so it is stored apart from the import's own transaction and its
                        // outcome; the transaction begun next then carries the import work.
                        importAktivitaetService.createImportAktivitaet( schnittstelleImport, mitarbeiter.getMitarbeiterZeichen() );
                        // Transaktion schließen
                        DbUtils.get().commitTransaction();
                        // neue Transaktion anfangen
                        DbUtils.get().beginTransaction();
                    }
                } else {
                    if( login.isSessionTimeOut() ) {
                        errorMessage = new SecurityException( "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an." );
                    } else {
                        errorMessage = new SecurityException( "Sie haben nicht die entsprechenden Rechte, um einen CTI-Import-Vorgang anzustoßen!" );
                    }
                }
            }
        } catch( Exception e ) {
            // Any failure in this phase, including a failing commit, stops the call before an
            // import is started.
            errorMessage = e;
            connection = null;
            LOGGER.error( "SQL-ERROR in starteImport: " + e.getMessage() + "\n", e );
        } finally {
            LockHandler.getInstance().deblock( lockType );
        }

        if( errorMessage != null ) {
            throw new RemoteException( errorMessage.getMessage(), errorMessage );
        }

        ImportResponse toReturn = null;
        // Runs outside the lock; on this path mitarbeiter was set, because any failure before this
        // point has already been thrown.
        switch( schnittstelleImport ) {
            case AKTEN:
                toReturn = starteImportAkten( mitarbeiter );
                break;
            case FREITEXTE:
                toReturn = starteImportFreitexte( mitarbeiter );
                break;
            default:
                break;
        }
        // A null result means the interface has no import branch in the switch above.
        if( toReturn == null ) {
            throw new RemoteException( "Nicht unterstütze Schnittstelle zum Importieren von Daten übergeben! Wert ist :" + schnittstelleImport );
        }
        LOGGER.info( "CTI-Import erfolgreich beendet!" );
        return toReturn;
    }

    // Sets the Akten interface in LoggingUtil, runs the import and marks the activity complete. On
    // failure the activity is completed through beendeImportAktivitaet and the error is rethrown;
    // the CTI log entries are cleared in every case. If completing at the success step throws, the
    // catch tries the completion once more.
    protected ImportResponse starteImportAkten( final Mitarbeiter mitarbeiter ) throws RemoteException {
        final ImportResponse importResponse;

        LoggingUtil.setSchnittstelle( Schnittstelle.AKTEN );
        try {
            importResponse = importAktenService.startImport( mitarbeiter );
            LOGGER.info( "AktenImport technisch abgeschlossen." );
            importAktivitaetService.completeImportAktivitaet( SchnittstelleImport.AKTEN );
            return importResponse;
        } catch( Exception e ) {
            LOGGER.error( "Fehler beim CTI Import", e );
            // beendeImportAktivitaet swallows its own errors, so the caller receives the import's
            // exception and not a completion error.
            beendeImportAktivitaet( SchnittstelleImport.AKTEN );
            throw new RemoteException( e.getMessage(), e );
        } finally {
            // alle CTI-Eintraege im LoggingUtil entfernen
            LoggingUtil.removeAllCtiEntries();
        }
    }

    // Works like starteImportAkten for the Freitexte service, but logs neither the finish nor the
    // failure here.
    protected ImportResponse starteImportFreitexte( final Mitarbeiter mitarbeiter ) throws RemoteException {
        final ImportResponse importResponse;

        LoggingUtil.setSchnittstelle( Schnittstelle.FREITEXTE );
        try {
            importResponse = importFreitexteService.doImport( mitarbeiter );
            importAktivitaetService.completeImportAktivitaet( SchnittstelleImport.FREITEXTE );
            return importResponse;
        } catch( Exception e ) {
            beendeImportAktivitaet( SchnittstelleImport.FREITEXTE );
            throw new RemoteException( e.getMessage(), e );
        } finally {
            // alle CTI-Eintraege im LoggingUtil entfernen
            LoggingUtil.removeAllCtiEntries();
        }
    }

    // Completes the activity after a failed import and only logs any error, so the original
    // exception stays the one that is thrown.
    private void beendeImportAktivitaet( final SchnittstelleImport schnittstelleImport ) {
        try {
            importAktivitaetService.completeImportAktivitaet( schnittstelleImport );
        } catch( Exception ex ) {
            LOGGER.error( "Fehler beim Beenden der Importaktivitaet", ex );
        }
    }

    /**
     * Legt eine Importaktivitaet an.
     *
     * @param manuelleImportRequest Das Request-Objekt mit dem fuer den manuellen CTI-Import notwendigen Paramatern (u.a. Schnittstelle und Login-ID).
     * @return Ein zugehöriges Response-Objekt mit dem Angaben zu der Aktivitaet.
     * @throws RemoteException Im Fehlerfall.
     */
    @Override
    public ManuelleImportResponse createImportAktivitaet( ManuelleImportRequest manuelleImportRequest ) throws RemoteException {
        // Only ImportException is wrapped into RemoteException; other runtime exceptions from the
        // service pass through unchanged. Here the Sachbearbeiter login id is passed where
        // starteImport passes the Mitarbeiterzeichen.
        checkPrecondition( manuelleImportRequest );
        try {
            return importAktivitaetService.createImportAktivitaet( manuelleImportRequest.getSchnittstelle(), manuelleImportRequest.getSachbearbeiterLoginId() );
        } catch( ImportException e ) {
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Vervollstaendigt eine Importaktivitaet (setzt die Aktivitaet auf 'nicht aktiv').
     *
     * @param manuelleImportRequest Das Request-Objekt mit dem fuer den manuellen CTI-Import notwendigen Paramatern (u.a. Schnittstelle und Login-ID).
     * @return Ein zugehöriges Response-Objekt mit dem Angaben zu der Aktivitaet.
     * @throws RemoteException Im Fehlerfall.
     */
    @Override
    public ManuelleImportResponse completeImportAktivitaet( ManuelleImportRequest manuelleImportRequest ) throws RemoteException {
        // Both fields must be set, but only the interface is passed on to the service.
        checkPrecondition( manuelleImportRequest );
        Objects.requireNonNull( manuelleImportRequest.getSchnittstelle(), KEINE_SCHNITTSTELLE_IST_ANGEGEBEN_WORDEN );
        Objects.requireNonNull( manuelleImportRequest.getSachbearbeiterLoginId(), "Kein Sachbearbeiter-Login ist angegeben worden!" );
        try {
            return importAktivitaetService.completeImportAktivitaet( manuelleImportRequest.getSchnittstelle() );
        } catch( ImportException e ) {
            throw new RemoteException( e.getMessage(), e );
        }
    }

    /**
     * Findet aktive Manuelle Import- Akitivitaeten.
     *
     * @param manuelleImportRequest Das Request-Objekt mit dem fuer den manuellen CTI-Import notwendigen Paramatern (u.a. Schnittstelle).
     * @return Ein Response-Objekt mit dem Angaben zu einer einzelnen aktiven Aktivitaet eines manuellen Imports.
     * @throws RemoteException Im Fehlerfall.
     */
    @Override
    public ManuelleImportResponse findAktiveImportAktivitaetBySchnittstelle( ManuelleImportRequest manuelleImportRequest ) throws RemoteException {
        checkPrecondition( manuelleImportRequest );
        Objects.requireNonNull( manuelleImportRequest.getSchnittstelle(), KEINE_SCHNITTSTELLE_IST_ANGEGEBEN_WORDEN );

        // Delegates with the filter set to true, so the search is limited to active activities.
        return findImportAktivitaetenBySchnittstelle( manuelleImportRequest, true );
    }

    /**
     * Findet Import- Akitivitaeten.
     *
     * @param manuelleImportRequest Das Request-Objekt mit dem fuer den manuellen CTI-Import notwendigen Paramatern (u.a. Schnittstelle).
     * @return Ein Response-Objekt mit den Angaben zu einer Liste von einzelnen Aktivitaeten eines manuellen Imports.
     * @throws RemoteException Im Fehlerfall.
     */
    @Override
    public ManuelleImportResponse findImportAktivitaetenBySchnittstelle( ManuelleImportRequest manuelleImportRequest, boolean isAktiv) throws RemoteException {
        checkPrecondition( manuelleImportRequest );
        Objects.requireNonNull( manuelleImportRequest.getSchnittstelle(), KEINE_SCHNITTSTELLE_IST_ANGEGEBEN_WORDEN );

        try {
            // The isAktiv flag is handed on unchanged to the service as the filter.
            return importAktivitaetService.findImportAktivitaetenBySchnittstelle( manuelleImportRequest.getSchnittstelle(), isAktiv );
        } catch( ImportException e ) {
            throw new RemoteException( e.getMessage(), e );
        }
    }

    // Turns a null request into RemoteException; the individual fields are checked by the callers.
    private void checkPrecondition( final ManuelleImportRequest manuelleImportRequest ) throws RemoteException {
        if( manuelleImportRequest == null ) {
            throw new RemoteException( "Unerwarteter Fehler beim Aufruf des manuellen Imports: Die erforderlichen Anfragedaten sind nicht vorhanden." );
        }
    }

    /**
     * Findet CTILog Eintraege.
     *
     * @param ctiLogRequest Parameter fuer die Suche.
     * @return Ein Response-Objekt mit gefundenen CTILOGs.
     * @throws RemoteException Im Fehlerfall.
     */
    @Override
    public CtiLogResponse findCTILogs( final CtiLogRequest ctiLogRequest) throws RemoteException {
        // A null request and any exception from the log service both leave as RemoteException;
        // service failures carry a fixed message with the cause attached.
        if( ctiLogRequest == null ) {
            throw new RemoteException( "Unerwarteter Fehler beim Aufruf der CTILogs: Die erforderlichen Anfragedaten sind nicht vorhanden." );
        }
        try {
            return ctiLogService.findCTILog( ctiLogRequest.getCtiLogSuchKriterien() );
        } catch( Exception e ) {
            throw new RemoteException( "Unerwarteter Fehler beim Aufruf der CTILogs.", e );
        }
    }

    /**
     * Erstellt eine Rueckmeldung.
     *
     * @param request Die Anfrage fuer das Erstellen einer Rueckmeldung.
     * @throws RemoteException Im Fehlerfall.
     */
    @Override
    public void erstelleRueckmeldung( RueckmeldungRequest request ) throws RemoteException {
        // The request and its type are checked before the lock, so a missing value ends with
        // IllegalArgumentException and not RemoteException.
        Validate.notNull( request, "Argument 'request' is null." );
        Validate.notNull( request.getTyp(), "Argument 'request#typ' is null." );

        int lockType = LockHandler.WRITE_LOCK;
        Connection connection = null;
        Exception errorMessage = null;

        try {
            LockHandler.getInstance().block( lockType );
            // Set inside try so the finally block below clears the CTI log entries even when
            // locking or login fails.
            LoggingUtil.setSchnittstelle( Schnittstelle.DATEN_UEBERGABE );
            connection = DbUtils.get().getConnection();
            final Login login = LoginDataCommunication.getLogin( connection, request.getSessionString(), request.getIPAddress() );
            // This method accepts more right letters than the import methods, which check only 'B'
            // and 'A'.
            if( LoginDataCommunication.hasRight( login, 'B', 'A', 'G', 'Z', 'K', 'R' ) ) {
                final Mitarbeiter mitarbeiter = MitarbeiterDataCommunication.getMitarbeiter( connection, login.getMitarbeiterID() );
                // This Validate failure happens inside try, so it reaches the caller as
                // RemoteException with this message.
                Validate.notNull( mitarbeiter, "Es wurde kein Mitarbeiter mit ID " + login.getMitarbeiterID() + " gefunden!" );
                datenrueckgabeService.erstelleRueckmeldung( connection, mitarbeiter, request );
            } else {
                if( login.isSessionTimeOut() ) {
                    errorMessage = new SecurityException( "Ihre Benutzersitzung ist abgelaufen. Melden Sie sich bitte erneut an." );
                } else {
                    errorMessage = new SecurityException( "Sie haben nicht die entsprechenden Rechte, um eine Rückmeldung zu einer CTI-Akte zu erstellen!" );
                }
            }
        } catch( Exception e ) {
            // Exceptions are not logged here; they are only rethrown after the lock has been
            // released.
            errorMessage = e;
        } finally {
            connection = null;
            LockHandler.getInstance().deblock( lockType );
            // alle CTI-Eintraege im LoggingUtil entfernen
            LoggingUtil.removeAllCtiEntries();
        }

        if( errorMessage != null ) {
            throw new RemoteException( errorMessage.getMessage(), errorMessage );
        }
    }

}
