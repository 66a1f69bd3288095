package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.cti.CtiLogRequest;
import com.calvalia.server.aia.customdata.cti.CtiLogResponse;
import com.calvalia.server.aia.customdata.cti.ImportRequest;
import com.calvalia.server.aia.customdata.cti.ImportResponse;
import com.calvalia.server.aia.customdata.cti.ManuelleImportRequest;
import com.calvalia.server.aia.customdata.cti.ManuelleImportResponse;
import com.calvalia.server.aia.customdata.cti.OffeneDateienRequest;
import com.calvalia.server.aia.customdata.cti.OffeneDateienResponse;
import com.calvalia.server.aia.customdata.cti.RueckmeldungRequest;

import java.rmi.RemoteException;
import java.util.List;

import javax.jws.WebService;

/**
 * SEI fuer das Importieren von Akten/Dateien und das Erstellen von Rückmeldungen.
 */
@WebService( targetNamespace = "http://aia.melvivan.de/inkaserver/ws" )
public interface CtiImportExportServiceBeanSEI
{
    /**
     * Sucht alle offenen Dateien fuer einen Schnittstellentyp.
     *
     * @param request Enthält den Schnittstellentyp.
     * @return Eine Liste von offenen Dateien.
     * @throws RemoteException In Falle eines Fehlers.
     */
    List<OffeneDateienResponse> sucheOffeneDateienImport( OffeneDateienRequest request ) throws RemoteException;

    /**
    * Startet den eigentlichen Import anhand der uebergebenen Schnittstelle.
    *
    * @param starteImportRequest Die Informationen zum Start des Imports.
    * @return Reponse-Obejkt mit weitere Detailangaben zum Ablauf des Imports.
    * @throws RemoteException In Falle eines Fehlers.
    */
    ImportResponse starteImport( ImportRequest starteImportRequest ) throws RemoteException;

    /**
    * liest den aktuellen prozentualen Import- Fortschritt aus.
    *
    * @param starteImportRequest Die Informationen zum Start des Imports.
    * @return den Import-Fortschritt als String.
    * @throws RemoteException In Falle eines Fehlers.
    */
    String updateImportProgressState( ImportRequest starteImportRequest ) throws RemoteException;

    /**
     * Legt eine Import- Aktivitaet an.
     *
     * @param manuelleImportRequest Die Daten fuer die Anlage der Import- Aktivitaet (der zustaendige Sachbearbeiter, etc.).
     * @return Ein zugehöriges Response-Objekt mit dem Angaben zu einer Liste von einzelnen Aktivitaeten eines manuellen Imports.
     * @throws RemoteException Im Fehlerfall.
     */
    ManuelleImportResponse createImportAktivitaet( ManuelleImportRequest manuelleImportRequest ) throws RemoteException;

    /**
     * Vervollstaendigt eine Import- Aktivitaet (setzt die Aktivitaet auf 'nicht aktiv').
     *
     * @param manuelleImportRequest Das Request-Objekt mit dem fuer den manuellen CTI-Import notwendigen Paramatern (u.a. Schnittstelle und Login-ID).
     * @return Ein zugehöriges Response-Objekt mit dem Angaben zu einer Liste von einzelnen Aktivitaeten eines manuellen Imports.
     * @throws RemoteException Im Fehlerfall.
     */
    ManuelleImportResponse completeImportAktivitaet( ManuelleImportRequest manuelleImportRequest ) throws RemoteException;

    /**
     * Findet Import- Aktivitaeten.
     *
     * @param manuelleImportRequest Das Request-Objekt mit dem fuer den manuellen CTI-Import notwendigen Paramatern (u.a. Schnittstelle und Login-ID).
     * @param isAktiv       Die Flag zum Filtern im Fall, wenn die Suche mit Filter statfinden soll.
     * @return Ein zugehöriges Response-Objekt mit dem Angaben zu einer Liste von einzelnen Aktivitaeten eines manuellen Imports.
     * @throws RemoteException Im Fehlerfall.
     */
    ManuelleImportResponse findImportAktivitaetenBySchnittstelle( ManuelleImportRequest manuelleImportRequest, boolean isAktiv ) throws RemoteException;

    /**
     * Findet aktive Manuelle Import- Akitivitaeten.
     *
     * @param manuelleImportRequest Das Request-Objekt mit dem fuer den manuellen CTI-Import notwendigen Paramatern (u.a. Schnittstelle und Login-ID).
     * @return Ein zugehöriges Response-Objekt mit dem Angaben zu einer einzelnen aktiven Aktivitaet eines manuellen Imports.
     * @throws RemoteException Im Fehlerfall.
     */
    ManuelleImportResponse findAktiveImportAktivitaetBySchnittstelle( ManuelleImportRequest manuelleImportRequest ) throws RemoteException;

    /**
     * Findet CTILog Eintraege.
     *
     * @param ctiLogRequest Parameter fuer die Suche.
     * @return Ein Response-Objekt mit gefundenen CTILOGs.
     * @throws RemoteException Im Fehlerfall.
     */
    CtiLogResponse findCTILogs( CtiLogRequest ctiLogRequest ) throws RemoteException;

    /**
     * Erstellt eine Rueckmeldung.
     *
     * @param request Die Anfrage fuer das Erstellen einer Rueckmeldung.
     * @throws RemoteException Im Fehlerfall.
     */
    void erstelleRueckmeldung( RueckmeldungRequest request ) throws RemoteException;
}
