/*
 * Counts the CTIImportAktivitaet rows whose beendetAm lies more than 180 days before now on the
 * GEI target, and prints the result rows.
 */
package de.melvivan.aia.inkaserver.remotecalls.select;

import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;
import de.melvivan.aia.inkaserver.remotecalls.BaseRemoteCall;

import java.util.List;
import java.util.Map;

import javax.naming.Context;

public class SelectCtiImportAktivitaetRemoteCall extends BaseRemoteCall {
    public static void main(String[] args) throws Exception {
        Context context = createContextWith(RemoteCallUmgebung.GEI);

        SystemServiceBeanRemote systemService = lookup_SystemServiceSEI(context);

        // A row with a null beendetAm makes the comparison unknown, so it drops out of the count.
        // The result is a single row holding the count.
        List<Map<String, Object>> result = systemService.select("select count(*) from CTIImportAktivitaet WHERE datediff(day,beendetAm, getdate()) > 180", createCallerContext());
        printToSystemOut(result);
    }
}
