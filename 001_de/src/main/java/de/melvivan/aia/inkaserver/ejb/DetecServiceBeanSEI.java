/*
 * Declares the SOAP endpoint contract that DetecServiceBean implements, published under the given
 * namespace. Every one of the eight operations declares RemoteException, which the bean uses to
 * report all its failures, including rights and session errors.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.DetecParameter;
import com.calvalia.server.aia.data.ISNrParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.Schriftwechsel;

import java.rmi.RemoteException;

import javax.jws.WebService;

/**
 * Detec-JavaWebService Endpoint Interface
 *
 */
@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface DetecServiceBeanSEI {


	void print(DetecParameter contentParam) throws RemoteException;

	void archive(DetecParameter contentParam) throws RemoteException;

	/**
	 * The contract returns a String, and the bean returns null on success.
	 */
	String reprint(ISNrParameter isnrParam) throws RemoteException;

	void delete(IdParameter idParam) throws RemoteException;

	Schriftwechsel [] sucheSchriftwechsel(Schriftwechsel contentParam) throws RemoteException;

	Schriftwechsel getFullSchriftwechsel(IdParameter idParam) throws RemoteException;

	Schriftwechsel getDetecVorschauID(IdParameter idParam) throws RemoteException;

	Schriftwechsel getDetecVorschauSW(Schriftwechsel lWechsel) throws RemoteException;

}
