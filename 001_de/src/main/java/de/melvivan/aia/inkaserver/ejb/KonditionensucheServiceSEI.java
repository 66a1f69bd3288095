/*
 * Declares the two condition searches published as a web service in the given namespace.
 * KonditionensucheServiceBean names this as its endpoint interface, so the two must keep matching
 * signatures.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.SucheKonditionenRequest;
import com.calvalia.server.aia.customdata.SucheKonditionenResponse;

import java.rmi.RemoteException;

import javax.jws.WebService;

@WebService(
		targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface KonditionensucheServiceSEI {

	public SucheKonditionenResponse getVerkaufskonditionen(SucheKonditionenRequest sucheKonditionenRequest) throws RemoteException;

	public SucheKonditionenResponse getEinkaufskonditionen(SucheKonditionenRequest sucheKonditionenRequest) throws RemoteException;

}
