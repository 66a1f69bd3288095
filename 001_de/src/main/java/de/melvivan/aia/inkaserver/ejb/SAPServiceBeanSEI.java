/*
 * Declares the web service contract that SAPServiceBean implements under the same target
 * namespace. It covers import, export and reexport, setting and clearing the SAP export block, and
 * a parameterless doImport call. Every method except doImport declares RemoteException.
 */
package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.customdata.SAPImportExportParameter;
import com.calvalia.server.aia.data.EmptyParameter;

import java.rmi.RemoteException;

import javax.jws.WebService;

/**
 * Service endpoint interface for the SAP import and export.
 */
@WebService(
    targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface SAPServiceBeanSEI {

  public abstract SAPImportExportParameter sapImport(SAPImportExportParameter emptyID) throws RemoteException;
  
  public abstract Boolean sapSetExportBlock(EmptyParameter rParam) throws RemoteException;
  public abstract Boolean sapSetExportDeblock(EmptyParameter rParam) throws RemoteException;
  public abstract SAPImportExportParameter sapExport(SAPImportExportParameter rParam) throws RemoteException;
  public abstract SAPImportExportParameter sapReexport(EmptyParameter emptyID) throws RemoteException;
  public abstract Boolean doImport();

}
