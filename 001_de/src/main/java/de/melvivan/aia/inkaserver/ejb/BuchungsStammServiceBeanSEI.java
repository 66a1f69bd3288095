/*
 * Declares the SOAP contract of the BuchungsStamm service, that is the seven operations
 * BuchungsStammServiceBean implements, under the same target namespace as the bean.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.data.BuchungsStamm;
import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.EreignisStamm;
import com.calvalia.server.aia.data.IdParameter;

import java.rmi.RemoteException;

import javax.jws.WebService;

@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface BuchungsStammServiceBeanSEI
{
	/**
	 * Each operation reports every failure, including a null parameter, an expired session or
	 * missing rights, as a RemoteException.
	 */
	public BuchungsStamm getBuchungsStamm (IdParameter paramID) throws RemoteException;
  public long createBuchungsStamm (BuchungsStamm paramData) throws RemoteException;
  public Boolean deleteBuchungsStamm (IdParameter paramID) throws RemoteException;
  public Boolean updateBuchungsStamm (BuchungsStamm paramData) throws RemoteException;
  public Boolean updateBuchungsStammSelective (BuchungsStamm paramData) throws RemoteException;
  public BuchungsStamm[] getBuchungsStammArrayAll (EmptyParameter es) throws RemoteException;
  public BuchungsStamm[] getBuchungsStammArrayForEreignis (EreignisStamm es) throws RemoteException;
}
