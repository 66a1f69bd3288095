/*
 * Declares the operations that the StandardschreibenWebService endpoint publishes;
 * StandardschreibenServiceBean implements this interface and names it as endpointInterface, so
 * both must change together. Parameter and return types are written fully qualified instead of
 * imported. Every operation declares RemoteException, which the bean uses to carry validation,
 * rights and database errors to the client.
 */
package de.melvivan.aia.inkaserver.ejb;

import javax.jws.WebService;

@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface StandardschreibenServiceBeanSEI {
  public com.calvalia.server.aia.data.Standardschreiben getStandardschreiben(com.calvalia.server.aia.data.IdParameter paramID) throws java.rmi.RemoteException;

  public long createStandardschreiben(com.calvalia.server.aia.data.Standardschreiben paramData) throws java.rmi.RemoteException;

  public java.lang.Boolean deleteStandardschreiben(com.calvalia.server.aia.data.IdParameter paramID) throws java.rmi.RemoteException;

  public java.lang.Boolean updateStandardschreiben(com.calvalia.server.aia.data.Standardschreiben paramData) throws java.rmi.RemoteException;

  public java.lang.Boolean updateStandardschreibenSelective(com.calvalia.server.aia.data.Standardschreiben paramData) throws java.rmi.RemoteException;

  public com.calvalia.server.aia.data.Standardschreiben getStandardschreibenByFullPath(com.calvalia.server.aia.data.StringParameter param) throws java.rmi.RemoteException;

  public com.calvalia.server.aia.data.Standardschreiben[] getAllStandardschreiben(com.calvalia.server.aia.data.EmptyParameter param) throws java.rmi.RemoteException;

  public byte[] getStandardschreibenInhalt(com.calvalia.server.aia.data.IdParameter paramID) throws java.rmi.RemoteException;

  public java.lang.String[] getStandardschreibenSprachen(com.calvalia.server.aia.data.EmptyParameter param) throws java.rmi.RemoteException;
}
