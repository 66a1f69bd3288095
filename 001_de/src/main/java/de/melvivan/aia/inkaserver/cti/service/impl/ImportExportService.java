/*
 * Sends all export records with status NEU to the CTI endpoint and reports the result as a German
 * summary text. The records come from exportDao, and the URL, base user and password come from
 * InkaServerProperties. Each record is sent through one shared CtiAccessor under the user name
 * base user plus the record's CLZ. Each record that gets the reply "OK" is marked as uploaded one
 * at a time. Any exception stops the run and reaches the caller as a
 * SchnittstelleServiceException.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.cti.model.export.CtiExport;
import de.melvivan.aia.cti.model.export.Status;
import de.melvivan.aia.inkaserver.cti.dao.IExportDao;
import de.melvivan.aia.inkaserver.cti.service.IImportExportService;
import de.melvivan.aia.inkaserver.cti.service.remote.RemoteServiceException;
import de.melvivan.aia.inkaserver.cti.service.remote.rest.CtiAccessor;

import java.util.Collections;
import java.util.List;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean("ImportExportService")
public class ImportExportService implements IImportExportService {

    /**
     * Property keys, not values: the URL, user and password are looked up under these keys on each
     * run.
     */
    public static final String CTI_EXPORT_BASE_URL = "cti.aiaimport.url";
    public static final String CTI_EXPORT_BASE_USER = "cti.aiaimport.user";
    public static final String CTI_EXPORT_BASE_PASSWORD = "cti.aiaimport.password";

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @PetiteInject("ExportDao")
    private IExportDao exportDao;

    @Override
    public String starteSchnittstelleDatenuebergabe() throws SchnittstelleServiceException {
        try {
            // Only the message of the cause is logged here; the full exception travels on as the
            // cause of the wrapper.
            return doWorkSchnittstelleDatenuebergabeREST();
        } catch (Exception e) {
            logger.error(" Fehler in ImportExportService.starteSchnittstelleDatenuebergabe: " + e.getMessage() );
            throw new SchnittstelleServiceException( e );
        }
    }

    private String doWorkSchnittstelleDatenuebergabeREST() throws RemoteServiceException {

        List<CtiExport> exportDaten = exportDao.findByStatus( Status.NEU );
        // With nothing to send, the properties are never read and no accessor is created.
        if (CollectionUtils.isEmpty(exportDaten)) {
            logger.info("Keine zu exportierenden Daten.");
            return "Nichts an VCs zu übertragen.";
        }

        String url = InkaServerProperties.getString(CTI_EXPORT_BASE_URL);

        CtiAccessor accessor = new CtiAccessor();

        String baseUser = InkaServerProperties.getString(CTI_EXPORT_BASE_USER);
        String pw = InkaServerProperties.getString(CTI_EXPORT_BASE_PASSWORD);

        int countOK = 0;
        int countNOK = 0;
        for (CtiExport ctiExportDatensatz : exportDaten) {

            try {
                String dateiname = ctiExportDatensatz.getDateiname();
                Integer clz = ctiExportDatensatz.getClz();
                // A missing or zero CLZ cannot form a user name; the record is skipped and counted
                // as a failed transfer.
                if ((clz == null) || (clz == 0)) {
                    logger.error("Export-Datensatz {} (ID {}) ohne CLZ gefunden!", dateiname, ctiExportDatensatz.getId());
                    countNOK++;
                    continue;
                }

                // Der Benutzer setzt sich aus dem Basis-Benutzer und der CLZ zusammen
                String user = baseUser + clz.toString();
                // Only the exact reply "OK" counts as success, and any other text, including null,
                // is counted as a failed transfer. On failure the record's status is not changed
                // by this method.
                String response = accessor.exportToCti(ctiExportDatensatz, url, user, pw);
                if ("OK".equals(response)) {
                    // status setzen
                    exportDao.setAsUploaded(Collections.singletonList(ctiExportDatensatz.getId()));
                    logger.info("Export-Datensatz {} (ID {}) ist als hochgeladen markiert worden.", dateiname, ctiExportDatensatz.getId());
                    countOK++;
                } else {
                    logger.error("Export-Datensatz {} (ID {}) konnte nicht als hochgeladen markiert werden.", dateiname, ctiExportDatensatz.getId());
                    countNOK++;
                }

            } catch (Exception e) {
                // Every exception stops the loop, so the summary text is never built for partial
                // runs.
                throw new RemoteServiceException(e);
            }

        }
        // als resultat text zurückliefern
        String result = "Daten an " + countOK + " VCs erfolgreich übertragen.";
        // For example, 3 successes and 1 failure give "Daten an 3 VCs erfolgreich übertragen.
        // Fehlerhafte Übertragung an 1 VCs!"
        if (countNOK > 0) {
            result += " Fehlerhafte Übertragung an " + countNOK + " VCs!";
        }
        return result;
    }

}
