/*
 * Declares the SOAP contract that WiedervorlagenServiceBean names as its endpoint interface:
 * reading records, building a merged file overview, creating one record with a long result and
 * deleting. Each call reports failure as RemoteException.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.SuchTreffer;
import com.calvalia.server.aia.customdata.Wiedervorlagen;
import com.calvalia.server.aia.data.Wiedervorlage;

import java.rmi.RemoteException;

import javax.jws.WebService;

@WebService(targetNamespace="http://aia.melvivan.de/inkaserver/ws")
public interface WiedervorlagenServiceBeanSEI {
	Wiedervorlagen getWiedervorlagen(Wiedervorlage param) throws RemoteException;
	
	SuchTreffer getAktenuebersicht(Wiedervorlage param) throws RemoteException;
		
	long createWiedervorlage(Wiedervorlage paramData) throws RemoteException;
	
	/**
	 * @return true Wenn erfolgreich
	 */
	Boolean deleteWiedervorlagen(Wiedervorlage param) throws RemoteException;
}
