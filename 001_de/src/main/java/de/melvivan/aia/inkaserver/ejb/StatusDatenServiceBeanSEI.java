package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.StatusDatenContainer;

import java.rmi.RemoteException;

import javax.jws.WebService;

/**
 * The bean names this interface as its endpointInterface, so both must keep the same
 * targetNamespace. Changing one alone would split the published service from its contract.
 */
@WebService(
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws"
)
public interface StatusDatenServiceBeanSEI {

    
    /**
     * Gibt die Roten Fahnen zurück
     * @param es Identifikationsdaten von Akte/Schuldner/Gläubiger
     * @return Container mit einem StatusDaten-Objekt, dessen Bemerkung die Bemerkungen aller Roten Fahnen zusammenfasst, oder null
     * @throws java.rmi.RemoteException
     */
    public StatusDatenContainer getRoteFahnen(StatusDatenContainer es) throws RemoteException;
        
    /**
     * Verwaltet die Sätze der roten Fahnen/der Status
     * @param es Liste der Status
     * @return true falls erfolgreich
     * Anmerkung: Die ID der Akte bzw des Schuldners bzw Gläubigers kommt per es.Get...ID
     * @throws java.rmi.RemoteException
     */
    public Boolean setRoteFahnen(StatusDatenContainer es) throws RemoteException;
    
    /**
     * Gibt eine Liste von Aktenstati zurück
     * @param es Identifikationsdaten von Akte/Schuldner/Gläubiger
     * @return Eine Liste von StatusDaten-Objekten
     * @throws java.rmi.RemoteException
     */
    public StatusDatenContainer getAktenStati(StatusDatenContainer es) throws RemoteException;
    
    /**
     * Setzt den Status einer Akte
     * @param es Neuer Satz
     * @return true falls erfolgreich
     * @throws java.rmi.RemoteException
     */
    public Boolean setAktenStatus(StatusDatenContainer es) throws RemoteException;
    
    
    
}
