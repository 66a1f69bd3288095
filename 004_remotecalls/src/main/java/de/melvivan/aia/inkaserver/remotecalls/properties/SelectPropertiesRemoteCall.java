/*
 * Fetches four property sets from the system service on the PRI target and prints each one sorted
 * by key, between ### header and footer lines. Each fetch builds its own caller context, so every
 * call carries a freshly generated credential.
 */
package de.melvivan.aia.inkaserver.remotecalls.properties;

import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;
import de.melvivan.aia.inkaserver.remotecalls.BaseRemoteCall;

import javax.naming.Context;

public class SelectPropertiesRemoteCall extends BaseRemoteCall {
    public static void main(String[] args) throws Exception {
        Context ctx = createContextWith(RemoteCallUmgebung.PRI);

        SystemServiceBeanRemote systemServiceRemote = lookup_SystemServiceSEI(ctx);

        System.out.println("### Server Properties ###");
        // Sections print in the fixed order server, system, jar, SAP. An exception in one section
        // ends main before any later section prints.
        printToSystemOutOrdered(systemServiceRemote.getServerProperties(createCallerContext()));
        System.out.println("###########");

        System.out.println("### System Properties ###");
        printToSystemOutOrdered(systemServiceRemote.getSystemProperties(createCallerContext()));
        System.out.println("###########");

        System.out.println("### Jar Properties ###");
        printToSystemOutOrdered(systemServiceRemote.getJarProperties(createCallerContext()));
        System.out.println("###########");

        System.out.println("### SAP Properties ###");
        printToSystemOutOrdered(systemServiceRemote.getSAPProperties(createCallerContext()));
        System.out.println("###########");
    }
}
