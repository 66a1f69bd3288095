/*
 * Connects to the LOCAL target, looks up the system service and asks it to clear its stateless EJB
 * trace data, then prints a confirmation.
 */
package de.melvivan.aia.inkaserver.remotecalls.ejbStatelessTraceData;

import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;
import de.melvivan.aia.inkaserver.remotecalls.BaseRemoteCall;

import javax.naming.Context;

public class ClearEJBStatelessTraceDataRemoteCall extends BaseRemoteCall {
    public static void main(String[] args) throws Exception {
        Context ctx = createContextWith(RemoteCallUmgebung.LOCAL);

        SystemServiceBeanRemote systemServiceRemote = lookup_SystemServiceSEI(ctx);
        // The confirmation prints only if this call returns without throwing. Lookup or remote
        // failures propagate out of main.
        systemServiceRemote.clearEjbStatelessTraceData(createCallerContext());
        System.out.println("EjbStatelessTraceData erfolgreich gelöscht");
    }
}
