package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.StTabData;
import com.calvalia.server.aia.customdata.StTabParameter;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.StTabRow;

import java.rmi.RemoteException;

import javax.jws.WebService;

/**
 * Enterprise Service Beans Remote Interface for <i>StTabService</i>.
 */
@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface StTabServiceBeanSEI {

    /**
     * Holt die Daten aus der Tabelle <code>STAB*</code>
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @return StTabData Inhaltsdaten der Tabelle
     */
    StTabData getStTab(StTabParameter parameter) throws RemoteException;

    /**
     * Läßt die Stammdaten der Wechselkurse aktualisieren und speichert diese in der Datenbank.
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @throws RemoteException Fehler beim ausführen des Operationsaufrufes
     */
    void updateCurrencies(EmptyParameter parameter) throws RemoteException;

    /**
     * Speichert die geänderte Währung der Wechselkurse in der Datenbank.
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @throws RemoteException Fehler beim ausführen des Operationsaufrufes
     */
    void updateOneCurrency(StTabRow parameter) throws RemoteException;

    /**
     * Speichert die neue Währung der Wechselkurse in der Datenbank.
     *
     * @param parameter Enthält spezifische Parameter-Informationen
     * @throws RemoteException Fehler beim ausführen des Operationsaufrufes
     */
    void insertNewCurrency(StTabRow parameter) throws RemoteException;

    /**
     * diese Funktion holt sich Eckdaten des Servers aus den Server-Properties. Mögliche Keys des
     * Aufrufs:
     * <ul>
     * <li><code>server.version</code></li>
     * <li><code>Maximale Beteiligte</code></li>
     * </ul>
     *
     * @param key Key, der die Eckdaten signifikant beschreibt
     * @return String mit dem Wert
     * @throws RemoteException bei Fehlern beim Lesen des Wertes
     */
    String getServerProperty(String key) throws RemoteException;

}
