/*
 * Checks the health of a CTI server, reports the outcome as a SystemStatusModel and can serialize
 * that model to JSON. executeSystemStatus reads the CTI import URL from the server properties. It
 * then queries the default data source for the CLZ values that have rows in
 * CTIExportDatenrueckgabe from the last day. Next it calls a status endpoint on that URL once per
 * CLZ, using credentials specific to that CLZ. It also counts rows still in status NEU that were
 * created between one and two days ago, in two tables. The result is SUCCESS only if both counts
 * are zero and no CLZ call failed.
 */
package de.melvivan.aia.inkaserver.system.systemstatus.cti.impl;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inka.core.system.ISystemStatusService;
import de.melvivan.aia.inka.core.system.SystemStatusModel;
import de.melvivan.aia.inka.core.system.SystemStatusResult;
import de.melvivan.aia.inkaserver.system.systemstatus.util.SystemStatusUtils;
import de.melvivan.aia.inkaserver.util.cdi.DataSourceUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import jodd.http.HttpRequest;
import jodd.http.HttpResponse;
import jodd.json.JsonContext;
import jodd.json.JsonSerializer;
import jodd.json.TypeJsonSerializer;
import jodd.petite.meta.PetiteBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation des Systemstatus für einen CTI-Server.
 */
@PetiteBean("systemstatus-service-cti")
public class SystemStatusCtiService implements ISystemStatusService<SystemStatusModel> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemStatusCtiService.class);

    public SystemStatusCtiService() {
    }

    @Override
    public SystemStatusModel executeSystemStatus() {
        final SystemStatusModel systemStatusModel = new SystemStatusModel();
        final DataSource dataSource = DataSourceUtil.resolveDefaultDataSource();
        // The URL must be set before the CLZ check, because that check builds its request path
        // from systemStatusModel.getUrl().
        systemStatusModel.setUrl(InkaServerProperties.getString("cti.aiaimport.url"));

        final List<String> usedClzList = findUsedClzList(dataSource);

        // An empty CLZ list, whether because no returns were filed or because the lookup failed,
        // leads to no HTTP calls and an empty failed list.
        final List<String> failedClzList = findUsedClzList(usedClzList, systemStatusModel);
        systemStatusModel.setFailedClz(failedClzList);

        long anzahl_offene_rueckmeldungen = zaehleOffene_Bearbeitete_CtiRueckmeldungen(dataSource);

        systemStatusModel.setAnzahlOffeneBearbeiteteRueckmeldungenNachStichtag(anzahl_offene_rueckmeldungen);

        long anzahl = zaehleOffene_Unbearbeitete_CtiRueckmeldungen(dataSource);
        systemStatusModel.setAnzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag(anzahl);



        // A count query that fails returns -1, which is not zero, so database errors also produce
        // FAILURE.
        final boolean checkSuccess = systemStatusModel.getAnzahlOffeneUnbearbeiteteRueckmeldungenNachStichtag()==0 &&
                systemStatusModel.getAnzahlOffeneBearbeiteteRueckmeldungenNachStichtag()==0 &&
                systemStatusModel.getFailedClz().isEmpty() ;

        systemStatusModel.setResult(
                checkSuccess ? SystemStatusResult.SUCCESS : SystemStatusResult.FAILURE
        );
        // The end time is stamped after all checks, so it covers the HTTP calls, each of which can
        // wait up to 6 seconds to connect and 6 seconds to read.
        systemStatusModel.setEnd(LocalDateTime.now());
        return systemStatusModel;
    }

    private long zaehleOffene_Unbearbeitete_CtiRueckmeldungen(DataSource dataSource) {
        // GETDATE() - 2 and GETDATE() - 1 subtract days, so the window holds creation times more
        // than 24 and at most 48 hours before now. At 10:00, for example, it runs from just after
        // 10:00 two days back up to 10:00 yesterday.
        final String sql = "select count(*) as anzahl from CTIExportDatenrueckgabe where status = 'NEU' AND Erstellungsdatum > GETDATE() - 2 AND Erstellungsdatum <= GETDATE() - 1;";

        try (final Connection connection = dataSource.getConnection();
             final PreparedStatement ps = connection.prepareStatement(sql)) {

            final ResultSet resultSet = ps.executeQuery();
            // count(*) always yields exactly one row, so next() is called once without checking
            // its result.
            resultSet.next();
            return resultSet.getLong("anzahl");
        } catch (Exception e) {
            LOGGER.error("Fehler Ausführen SQL von " + sql, e);

        }


        // Reached only after an exception has been logged; -1 marks the count as unknown.
        return -1L;
    }

    private long zaehleOffene_Bearbeitete_CtiRueckmeldungen(DataSource dataSource) {
        // Uses the same one-to-two-day window as the unprocessed count, but on the CTIExport
        // table.
        final String sql_offene_rueckmeldungen = "SELECT count(*) as anzahl FROM CTIExport WHERE Status = 'NEU' AND Erstellungsdatum > GETDATE() - 2 AND Erstellungsdatum <= GETDATE() - 1";
        try (final Connection connection = dataSource.getConnection();
             final PreparedStatement ps = connection.prepareStatement(sql_offene_rueckmeldungen)) {

            final ResultSet resultSet = ps.executeQuery();
            resultSet.next();
            return resultSet.getLong("anzahl");
        } catch (Exception e) {
            LOGGER.error("Fehler Ausführen SQL von " + sql_offene_rueckmeldungen, e);

        }


        return -1L;
    }

    /**
     *
     *  statische nested Klasse um Daten für HTTP-request zu bündeln.
     */
    static class CtiUserPwDataContainer {
        /**
         * The CLZ identifier these credentials belong to; it is reported back when its status call
         * fails.
         */
        final String clz;
        final String user;
        final String pw;

        CtiUserPwDataContainer(String clz, String user, String pw) {
            this.clz = clz;
            this.user = user;
            this.pw = pw;
        }

        /**
         * Builds one entry per CLZ, all sharing the same password. Each user name is the base user
         * with the CLZ appended, so base user "imp" and CLZ "07" give "imp07". Null or empty
         * properties yield an empty list, so no CLZ is checked.
         */
        static List<CtiUserPwDataContainer> buildWithProperties(final Properties inkaserverProps, final List<String> clzList) {
            if (inkaserverProps == null || inkaserverProps.isEmpty()) {
                return Collections.emptyList();
            }

            final String user = inkaserverProps.getProperty("cti.aiaimport.user");
            final String pw = inkaserverProps.getProperty("cti.aiaimport.password");

            final List<CtiUserPwDataContainer> result = new ArrayList<>(clzList.size());
            clzList.forEach(s -> result.add(
                    new CtiUserPwDataContainer(s,
                            user + s,
                            pw
                    )
            ));
            return result;
        }
    }

    /**
     * Versucht gegen alle CLZ's inkaserver aufzurufen.
     *
     * @param usedClzList die Liste Aktiver CLZ IDs
     * @return Liste der CLZ's, deren Aufruf fehlgeschlagen ist.
     */
    private List<String> findUsedClzList(List<String> usedClzList, SystemStatusModel systemStatusModel) {

        final List<CtiUserPwDataContainer> data = CtiUserPwDataContainer.buildWithProperties(
                InkaServerProperties.getServerProperties(),
                usedClzList
        );

        // Every CLZ is checked against the same path; only the basic authentication credentials
        // differ.
        final String vollstaendigerPfad = systemStatusModel.getUrl() + "/inka_supplier/aia/status";
        final List<String> toReturn = new ArrayList<>(3);
        data.forEach(c -> {
            try {
                final HttpResponse httpResponse = HttpRequest.get(vollstaendigerPfad)
                        .basicAuthentication(c.user, c.pw)
                        .connectionTimeout(6_000)
                        .timeout(6_000)
                        .send();
                // Any status other than 200, including redirects, counts as a failure for this
                // CLZ.
                if (httpResponse.statusCode() != 200) {
                    toReturn.add(c.clz);
                }
                httpResponse.close();
            } catch (Exception e) {
                LOGGER.error("Fehler beim Aufruf CLZ " + c.clz, e);
                toReturn.add(c.clz);
            }
        });

        return toReturn;
    }

    /**
     * Ermittelt suche mit sql alle CLZ's die aktiv am AIA beteiligt waren, also dort
     * die im letzten Tag Rückmeldungen abgelegt haben.
     *
     * @param dataSource die CTI-Server-Datasource
     * @return Liste mit team-Ids der letzten Rückmeldungen.
     */
    private List<String> findUsedClzList(DataSource dataSource){
        final List<String> toReturn = new ArrayList<>();
        // Groups by CLZ so that each CLZ with at least one return in the last 24 hours appears
        // once, sorted in ascending order.
        final String sqlQuery = " SELECT CLZ, max(erstellungsdatum) as 'Erstellungsdatum' " +
                " FROM CTIExportDatenrueckgabe " +
                " WHERE Erstellungsdatum > GETDATE() - 1 " +

                " GROUP BY CLZ " +
                " ORDER BY CLZ ASC ";

        try (final Connection connection = dataSource.getConnection();
             final PreparedStatement statement = connection.prepareStatement(sqlQuery)) {
            final ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                toReturn.add(resultSet.getString("CLZ"));
            }
        } catch (SQLException e) {
            LOGGER.error("Beim Ermitteln der aktiven CLZ's ist ein Fehler aufgetreten!", e);
        }
        return toReturn;
    }

    @Override
    public String toJSON(final SystemStatusModel systemStatusModel) {
        // A null model gives null instead of JSON.
        if (systemStatusModel == null) return null;
        return JsonSerializer
                .create()
                .withSerializer(LocalDateTime.class, new LocalDateTimeTypeSerializer())
                .withSerializer(SystemStatusResult.class, new ResultTypeSerializer())
                .serialize(systemStatusModel);
    }

    private static class LocalDateTimeTypeSerializer implements TypeJsonSerializer<LocalDateTime> {
        @Override
        public boolean serialize(final JsonContext jsonContext, final LocalDateTime value) {
            // Dates are written as JSON strings in the format that SystemStatusUtils chooses;
            // returning true tells jodd the value has been written.
            jsonContext.writeString(SystemStatusUtils.formatLocalDateTime(value));
            return true;
        }
    }

    private static class ResultTypeSerializer implements TypeJsonSerializer<SystemStatusResult> {
        @Override
        public boolean serialize(final JsonContext jsonContext, final SystemStatusResult value) {
            // Writes the enum constant name, for example "SUCCESS" or "FAILURE".
            jsonContext.writeString(value.name());
            return true;
        }
    }
}
