/*
 * Web service endpoint contract for employee operations, which MitarbeiterServiceBean implements.
 * Each call carries session string and IP address, either inside its parameter object or, for
 * deletion, as separate arguments. Every method signals errors, including expired sessions and
 * missing rights, as RemoteException.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Mitarbeiter;
import com.calvalia.server.aia.data.StringParameter;

import java.rmi.RemoteException;

import javax.jws.WebService;

@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface MitarbeiterServiceBeanSEI {

	Mitarbeiter getCurrentMitarbeiter(
			EmptyParameter paramID) throws RemoteException;
	
	Mitarbeiter getMitarbeiter(
			IdParameter paramID) throws RemoteException;

	Boolean updateMitarbeiter(
			Mitarbeiter paramData) throws RemoteException;

	Boolean updateMitarbeiterSelective(
			Mitarbeiter paramData) throws RemoteException;

	Mitarbeiter getMitarbeiterByMitarbeiterZeichen(
			StringParameter param) throws
			RemoteException;

	/**
	 * The returned array always has ten entries, each a bit mask for one permission group.
	 */
	int[] getMitarbeiterRechte(
			IdParameter paramID) throws
			RemoteException;

	Mitarbeiter[] sucheMitarbeiter(
			Mitarbeiter suchParameter) throws
			RemoteException;

	Mitarbeiter erstelleMitarbeiter(
			Mitarbeiter mitarbeiter) throws
			RemoteException;

	Boolean loescheMitarbeiter(
			long id, String sessionString,String ipAdress) throws
			RemoteException;
	
}
