/*
 * Sends one fixed SQL update for the ctiimport table through the remote system service and prints
 * the row count it returns.
 */
package de.melvivan.aia.inkaserver.remotecalls.update;

import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;
import de.melvivan.aia.inkaserver.remotecalls.BaseRemoteCall;

import javax.naming.Context;

public class UpdateCtiImport extends BaseRemoteCall {
	
	public static void main(String[] args) throws Exception {
		// The environment fixed here decides what createContextWith builds the lookup context for.
		final RemoteCallUmgebung serverUmgebung = RemoteCallUmgebung.LOCAL;

		// - RemoteCall-Context
		final Context ctx = createContextWith(serverUmgebung);
		final SystemServiceBeanRemote systemServiceRemote = lookup_SystemServiceSEI(ctx);

		// - das Update-Statement
		final String updateCtiimport = "update ctiimport set zaehler = zaehler + 0 ";
		
		// With no WHERE clause the statement applies to every ctiimport row, and execute returns
		// the count it reports as changed.
		final int geaenderteAnzahlDS = systemServiceRemote.execute(updateCtiimport, createCallerContext());
		System.out.println("geänderte Datensätze : " + geaenderteAnzahlDS);

	}

}
