/*
 * Reads every row and column of CTIImport from the LOCAL target through the system service's
 * generic select, and prints one map per row.
 */
package de.melvivan.aia.inkaserver.remotecalls.select;

import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;
import de.melvivan.aia.inkaserver.remotecalls.BaseRemoteCall;

import java.util.List;
import java.util.Map;

import javax.naming.Context;

public class SelectCtiImportRemoteCall extends BaseRemoteCall {
    public static void main(String[] args) throws Exception {
        Context ctx = createContextWith(RemoteCallUmgebung.LOCAL);

        SystemServiceBeanRemote systemService = lookup_SystemServiceSEI(ctx);

        // There is no filter or limit, so output grows with the table. The column names appear as
        // whatever map keys the service returns.
        List<Map<String, Object>> result = systemService.select("select * from CTIImport", createCallerContext());
        printToSystemOut(result);
    }
}
