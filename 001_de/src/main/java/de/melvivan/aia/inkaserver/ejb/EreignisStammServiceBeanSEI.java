/*
 * Declares the web service contract for EreignisStamm records. It covers lookup by ID or by name,
 * create, delete, full and selective update, and listing all records. Each lookup comes in a plain
 * form and a WithBuchungsStammArray form. Every operation takes a single parameter object and
 * reports failure as a RemoteException.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.EreignisStamm;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.StringParameter;

import java.rmi.RemoteException;

import javax.jws.WebService;

@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface EreignisStammServiceBeanSEI
{
	EreignisStamm getEreignisStamm(IdParameter rID) throws RemoteException;
	long createEreignisStamm(EreignisStamm rEreignisStamm) throws RemoteException;
	Boolean deleteEreignisStamm(IdParameter rID) throws RemoteException;
	Boolean updateEreignisStamm(EreignisStamm rEreignisStamm) throws RemoteException;
	Boolean updateEreignisStammSelective(EreignisStamm rEreignisStamm) throws RemoteException;
	EreignisStamm getEreignisStammWithBuchungsStammArray(IdParameter rID) throws RemoteException;
	EreignisStamm getEreignisStammForName(StringParameter rName) throws RemoteException;
	EreignisStamm getEreignisStammForNameWithBuchungsStammArray(StringParameter rName) throws RemoteException;
	/**
	 * EmptyParameter lets the list operations keep the same single-parameter shape as the other
	 * operations.
	 */
	EreignisStamm[] getEreignisStammAll(EmptyParameter rEmpty) throws RemoteException;
	EreignisStamm[] getEreignisStammAllWithBuchungsStammArray(EmptyParameter rEmpty) throws RemoteException;
}
