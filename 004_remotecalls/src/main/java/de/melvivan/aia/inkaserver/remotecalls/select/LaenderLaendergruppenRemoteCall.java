/*
 * Builds a text report that maps each country to its country groups from two reads of the sttab
 * table on the PRI target, and writes it to a temporary file. Group rows are first loaded into a
 * key-to-name map. Each country row's comma-separated TabLText2 list is then resolved through that
 * map. The results are sorted by country name, and generateOutputTextdatei renders them under a
 * header naming the target and timestamp.
 */
package de.melvivan.aia.inkaserver.remotecalls.select;

import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;
import de.melvivan.aia.inkaserver.remotecalls.BaseRemoteCall;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.naming.Context;

import jodd.io.FileUtil;

public class LaenderLaendergruppenRemoteCall extends BaseRemoteCall {
    public static void main(String[] args) throws Exception {
        RemoteCallUmgebung remoteCallUmgebung = RemoteCallUmgebung.PRI;
        Context context = createContextWith(remoteCallUmgebung);
        SystemServiceBeanRemote systemService = lookup_SystemServiceSEI(context);
        // One caller context is reused for both selects.
        SystemServiceBeanRemote.CallerContext callerContext = createCallerContext();

        List<Map<String, Object>> laender = systemService.select("select TabKText, TabLText1, TabLText2, TabAblText4 from sttab where tabname = '100102'", callerContext);
        List<Map<String, Object>> laendergruppen = systemService.select("select tabkey, TabLText1 from sttab where tabname = '100104'", callerContext);

        // When a tabkey occurs twice, the later row's name is kept, because HashMap.put
        // overwrites. A null tabkey or TabLText1 value throws NullPointerException at toString.
        Map<String, String> cacheLaendergruppen = new HashMap<>();
        laendergruppen.forEach(row -> {
            String key = row.get("tabkey").toString();
            String value = row.get("TabLText1").toString();
            cacheLaendergruppen.put(key, value);
        });

        List<Data> daten = new LinkedList<>();
        // A missing TabLText1 or TabAblText4 key falls back to _unbekannt_, but TabLText2 has no
        // default. The split codes are looked up verbatim, so a code with surrounding spaces or
        // with no map entry yields null: for example, 01,99 with only 01 known gives [name of 01,
        // null].
        laender.forEach(row -> daten.add(new Data(row.getOrDefault("TabLText1", "_unbekannt_").toString(), row.getOrDefault("TabAblText4", "_unbekannt_").toString(), Arrays.stream(row.get("TabLText2").toString().split(",")).map(cacheLaendergruppen::get).collect(Collectors.toList()))));

        DatenContainer datenContainer = new DatenContainer();
        // Sorting uses the natural String order of land, so it is case-sensitive, and equal names
        // keep their query order.
        datenContainer.daten = daten.stream()
                .sorted(Comparator.comparing(data -> data.land))
                .collect(Collectors.toList());
        datenContainer.umgebung = remoteCallUmgebung;
        datenContainer.zeitpunkt = LocalDateTime.now();

        String content = generateOutputTextdatei(datenContainer);
        // The file goes into the JVM's default temp directory, with a unique part between prefix
        // and suffix, so repeated runs do not overwrite each other.
        File dest = File.createTempFile("inka-uebersicht-laender-laendergruppen", ".txt");

        FileUtil.writeString(dest, content);
        System.out.println("Datei geschrieben nach " + dest.getAbsolutePath());
    }

    private static String generateOutputTextdatei(DatenContainer datenContainer) {
        StringBuilder sb = new StringBuilder();
        sb
                .append("inka: Übersicht Länder -> Ländergruppen").append(System.lineSeparator())
                .append("Umgebung: ").append(datenContainer.umgebung).append(System.lineSeparator())
                .append("Zeitpunkt: ").append(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(datenContainer.zeitpunkt)).append(System.lineSeparator())
                .append(System.lineSeparator())
        ;
        // Each line reads as land (isocode2) -> groups joined by commas. String.join writes an
        // unresolved group as the text null.
        datenContainer.daten.forEach(data -> sb
                .append(data.land).append(" (").append(data.isocode2).append(") -")
                .append("> ").append(String.join(",", data.laendergruppen)).append(System.lineSeparator())
        );
        return sb.toString();
    }

    /**
     * Mutable holder that main fills field by field before rendering.
     */
    private static class DatenContainer {
        private List<Data> daten = new ArrayList<>();
        private RemoteCallUmgebung umgebung;
        private LocalDateTime zeitpunkt;
    }

    private static class Data {
        private final String land;
        private final String isocode2;
        private final List<String> laendergruppen;

        private Data(String land, String isocode2, List<String> laendergruppen) {
            this.land = land;
            this.isocode2 = isocode2;
            this.laendergruppen = laendergruppen;
        }
    }
}
