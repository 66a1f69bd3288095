/*
 * Declares the history web service contract. It has three history lookups that take search data,
 * one call that stores a Schuldner entry and one that starts a background update for an ID, all of
 * which fail with RemoteException.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.HistorieDaten;
import com.calvalia.server.aia.customdata.HistorieDatenEintrag;
import com.calvalia.server.aia.customdata.HistorySuchDaten;
import com.calvalia.server.aia.data.IdParameter;

import java.rmi.RemoteException;

import javax.jws.WebService;

@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface HistoryServiceBeanSEI
{
    HistorieDaten getKonditionen(HistorySuchDaten rSuchDaten) throws RemoteException;
    HistorieDaten getKorrespondenten(HistorySuchDaten rSuchDaten) throws RemoteException;
    HistorieDaten getSchuldner(HistorySuchDaten rSuchDaten) throws RemoteException;
    void addSchuldnerHistoryDaten(HistorieDatenEintrag eintrag) throws RemoteException;
    /**
     * The Boolean only confirms that the update was started, not that it finished.
     */
    Boolean updateHistoryData(IdParameter rAktenID) throws RemoteException;
}
