/*
 * Static helpers for archive paths and client metadata. They prefix paths with "ARCPATH:",
 * recognise a not-found error in a RemoteException message, format the current time and read a
 * bundled version resource. splitPathElements feeds createELOArchivePath, which joins the pieces
 * with "//" after the prefix; no state is shared.
 */
package de.melvivan.aia.elo.util;

import de.melvivan.aia.elo.ELOConstants;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

public abstract class ELOUtils {

    /**
     * The private constructor and the abstract modifier together stop instances from being
     * created.
     */
    private ELOUtils() {
    }

    public static boolean isSordNotFound(RemoteException re) {
        if (re == null) {
            return false;
        }

        String message = re.getMessage();

        if (message == null) {
            return false;
        }

        // The match is case-insensitive on either of two markers in the message text, so it
        // depends on the server's wording.
        return StringUtils.containsIgnoreCase(message, "Ung\u00fcltiger Archivpfad")
                || StringUtils.containsIgnoreCase(message, "ELOIX:5023");
    }

    public static String addArchivePathPrefix(String path) {
        final String archivePathPrefix = "ARCPATH:";

        // already set
        if (StringUtils.startsWith(path, archivePathPrefix)) {
            return path;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(archivePathPrefix);

        if (StringUtils.startsWith(path, "//")) {
            buffer.append(path);
            return buffer.toString();
        }

        buffer.append("//");
        buffer.append(path);
        return buffer.toString();
    }

    public static List<String> splitPathElements(String path) {
        String[] pathElementsSplitSystemFS = splitPathElementsBySystemFS(path);
        // Splits on the platform separator first, then on "/", so on Windows "a\b/c" yields [a, b,
        // c]; blank pieces are dropped.
        return splitPathelementsBySingleSlash(pathElementsSplitSystemFS);
    }

    private static String[] splitPathElementsBySystemFS(String path) {
        return StringUtils.split(path, SystemUtils.FILE_SEPARATOR);
    }

    private static List<String> splitPathelementsBySingleSlash(String[] pathElementsSplitSystemFS) {

        List<String> result = new ArrayList<>();

        for (String pathElement : pathElementsSplitSystemFS) {

            if (StringUtils.isBlank(pathElement)) {
                continue;
            }

            String[] pathElementsSplitSingleSlash = null;

            if (StringUtils.contains(pathElement, "/")) {
                pathElementsSplitSingleSlash = StringUtils.split(pathElement, "/");
            } else {
                pathElementsSplitSingleSlash = new String[] {pathElement};
            }

            CollectionUtils.addAll(result, pathElementsSplitSingleSlash);
        }

        return result;
    }

    public static String appendArchiveBaseIfNecessary(String archiveBase, String path) {

        if (archiveBase == null) {
            return path;
        }

        // No separator is inserted, so base "X" and path "/y" give "X/y"; paths containing the
        // marker folder name are never prefixed.
        if (path.startsWith(archiveBase) || path.contains("GiftschrankDSGVO")) {
            return path;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(archiveBase).append(path);
            return sb.toString();
        }
    }

    public static String createELOArchivePath(String path) {
        StringBuilder archivePath = new StringBuilder("ARCPATH:");
        List<String> pathElements = splitPathElements(path);

        for (String pathElement : pathElements) {
            if (pathElement == null || pathElement.length() == 0) {
                continue;
            }

            archivePath.append("//");
            archivePath.append(pathElement);
        }
        return archivePath.toString();
    }

    public static String createDate() {
        // Produces a pattern like "2000-01-31T12:00:00.000+0100", using the default locale and
        // time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ", Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        return df.format(new Date());
    }

    public static String resolveEloClientAppVersion() {
        try {
            // The resource is resolved relative to the package of ELOConstants and read with the
            // platform charset.
            try (InputStream is = ELOConstants.class.getResourceAsStream("eloclient.version")) {
                return IOUtils.toString(is);
            }
        } catch (Throwable ex) {
            return "1.0.0";
        }
    }

}
