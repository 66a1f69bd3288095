/*
 * Loads a template's text, first from the database through DirektMahnTemplatesDataCommunication
 * and otherwise from classpath resources. It then inlines the letterhead and footer subtemplates
 * and hands the result out as a UTF-8 stream. getTemplateInputStream drives the flow: it calls
 * getTemplateContent for the main template, then replaceSubtemplateCalls, which calls
 * getTemplateContent again for each subtemplate.
 */
package de.melvivan.aia.inkaserver.util;

import com.calvalia.server.aia.communication.DirektMahnTemplatesDataCommunication;
import com.calvalia.server.aia.data.DirektMahnTemplate;

import de.melvivan.aia.inkaserver.cti.service.impl.FormatService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;

public class TemplateUtil {

    public static final String BASE_PATH_TO_LOCAL_RESOURCES =  "/de/melvivan/aia/inkaserver/cti/direktmahnungVerschicken/";
    public static final String FUSSZEILEN_TEMPLATE = "SubtemplateFusszeilen.xsl";
    public static final String BRIEFKOPF_TEMPLATE = "SubtemplateBriefkopf.xsl";
    /**
     * While this is false, the database is tried first whenever a connection is given.
     */
    private static final boolean FORCE_USING_LOCAL_RESOURCES = false;


    public static InputStream getTemplateInputStream(String subDir, String templateName,
            Connection connection, Logger logger) {
        String content = getTemplateContent(subDir, templateName, logger, connection);
        // null means neither the database nor the resources supplied any content.
        if (content == null) {
            return null;
        }

        content = replaceSubtemplateCalls(content, logger, connection);

        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }

    private static String getTemplateContent(String subDir, String templateName, Logger logger, Connection connection) {
        //first try to read from DB
        if (connection != null && !FORCE_USING_LOCAL_RESOURCES) {
            try {
                DirektMahnTemplate template = DirektMahnTemplatesDataCommunication.findDirektMahnTemplate(
                        connection, templateName);
                if (template == null) {
                    logger.warn("No template " + templateName + " available in DB.");
                } else {
                    String content = template.getDaten();
                    // Stored text uses "||" as a line marker. XML and XSL templates drop it, while
                    // other templates turn it into the platform line separator and "=°" into "= ".
                    if (templateName.endsWith(".xml") || templateName.endsWith(".xsl")) {
                        content = content.replaceAll("\\|\\|", "");
                    } else {
                        //line separators are stored as || in the DB and are restored here
                        content = content
                                .replaceAll("\\|\\|", System.getProperty("line.separator"))
                                .replaceAll("=°", "= ");
                    }
                    // Empty database content falls through to the classpath, the same as a missing
                    // template or a database error.
                    if (content == null || content.isEmpty()) {
                        logger.warn("No content available for " + templateName + " in DB.");
                    } else {
                        return content;
                    }
                }
            } catch (Exception e) {
                logger.warn("Error reading " + templateName + " from DB.", e);
            }
        }
        String path = BASE_PATH_TO_LOCAL_RESOURCES;
        //derive the subdirectory from the template name if none is given
        if (subDir.isEmpty()) {
            if (templateName.startsWith("direktmahnung1")) {
                subDir = "direktmahnung1";
            }
            if (templateName.startsWith("direktmahnung2")) {
                subDir = "direktmahnung2";
            }
        }
        if (subDir != null && !subDir.isEmpty()) {
            path += subDir + "/";
        }
        logger.warn("Template " + templateName + " read from server resources.");
        // The path starts with "/", so it resolves from the classpath root rather than from
        // FormatService's package.
        InputStream resourceAsStream = FormatService.class.getResourceAsStream(path + templateName);
        // A missing resource or a read error is logged, and null is returned.
        try {
            return IOUtils.toString(resourceAsStream, StandardCharsets.UTF_8);
        } catch (Exception e) {
            logger.warn("Error reading " + templateName + " from DB.", e);
            return null;
        }
    }

    private static String replaceSubtemplateCalls(String mainContent, Logger logger, Connection connection) {
        // Any call-template tag triggers loading both subtemplates, but only the exact
        // self-closing calls that name these two files are replaced by their full text.
        // Subtemplates are loaded with an empty subDir and are not expanded any further.
        if (mainContent.contains("<xsl:call-template name")) {
            String content = getTemplateContent("", BRIEFKOPF_TEMPLATE, logger, connection);
            mainContent = mainContent.replace("<xsl:call-template name=\""+BRIEFKOPF_TEMPLATE+"\"/>", content);
            content = getTemplateContent("", FUSSZEILEN_TEMPLATE, logger, connection);
            mainContent = mainContent.replace("<xsl:call-template name=\""+FUSSZEILEN_TEMPLATE+"\"/>", content);
        }
        return mainContent;
    }
}
