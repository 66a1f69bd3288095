/*
 * Declares the SOAP contract for event data: single Ereignis records are read, created, deleted
 * and updated, and Ereignis and Buchung data are searched, with each call able to fail with a
 * RemoteException.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.BuchungSuche;
import com.calvalia.server.aia.customdata.BuchungsInfo;
import com.calvalia.server.aia.data.Buchung;
import com.calvalia.server.aia.data.Ereignis;
import com.calvalia.server.aia.data.IdParameter;

import java.rmi.RemoteException;

import javax.jws.WebService;

@WebService(targetNamespace = "http://aia.inkaservice.example/inkaserver/ws")
public interface EreignisServiceBeanSEI {
    Ereignis getEreignis(IdParameter id) throws RemoteException;
    long createEreignis(Ereignis paramData) throws RemoteException;
    Boolean deleteEreignis(IdParameter id) throws RemoteException;
    Boolean updateEreignis(Ereignis paramData) throws RemoteException;
    Boolean updateEreignisSelective(Ereignis paramData) throws RemoteException;
    Ereignis[] sucheEreignisse(Ereignis paramSuchData) throws RemoteException;
    Buchung[] sucheBuchungen(Buchung paramSuchData) throws RemoteException;
    
    /**
     * Unlike sucheBuchungen, which takes a Buchung as its search sample, this search takes a
     * separate BuchungSuche object, and getBuchungsInfo takes many ids in one call.
     */
    Buchung[] sucheAlleBuchungen(BuchungSuche param) throws RemoteException;
    BuchungsInfo[] getBuchungsInfo(IdParameter[] ids) throws RemoteException;
    
    void updateBuchungen(Ereignis paramData) throws RemoteException;
}
