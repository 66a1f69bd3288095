/*
 * Declares the SOAP contract that WiedervorlageTemplateServiceBean names as its endpoint
 * interface: a list call plus create, update and delete, each reporting any failure as
 * RemoteException.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.data.WiedervorlageTemplate;

import java.rmi.RemoteException;
import java.util.List;

import javax.jws.WebService;

@WebService(targetNamespace="http://aia.melvivan.de/inkaserver/ws")
public interface WiedervorlageTemplateServiceBeanSEI {

    List<WiedervorlageTemplate> findAll() throws RemoteException;

    Boolean updateWiedervorlageTemplate(WiedervorlageTemplate dataset) throws RemoteException;

    Boolean createWiedervorlageTemplate(WiedervorlageTemplate dataset) throws RemoteException;

    Boolean deleteWiedervorlageTemplate(String bezeichnung, String sessionString, String ipAdress) throws RemoteException;
}
