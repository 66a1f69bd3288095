/*
 * Serves two HTTP handlers for record insert scripts. GET takes an identifier from the path after
 * /rest/sql/ and asks the AktenService bean for the insert SQL of that record. It then writes the
 * returned text, or an error line, as plain text. POST only echoes the "Job" form parameter. GET
 * answers 404 in the PRI, ABI and GEI environments, and this is checked before any lookup.
 */
package de.melvivan.aia.inkaserver.rest;

import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inkaserver.akte.AktenService;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Mit diesem Servlet kann ausserhalb von PRI/ABI/GEI ein Insert Skript fuer eine Akte erzeugt werden.
 */
@SuppressWarnings("serial")
public class JobSQLInsertScriptGeneratorServlet extends HttpServlet {

    private static final long serialVersionUID = -8441293861148468335L;

    @Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

        response.setContentType("text/plain;charset=UTF-8");
        String buttonValue = request.getParameter("Job");

		// Null and the empty string both fall through to the fallback message.
		if (buttonValue != null && buttonValue.compareTo("") != 0) {
            response.getWriter().println(buttonValue);

        } else {
            response.getWriter().println("Button gedr\u00fcckt, aber welches?");

		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        if (ServerUtils.getUmgebung() != Umgebung.PRI && ServerUtils.getUmgebung() != Umgebung.ABI && ServerUtils.getUmgebung() != Umgebung.GEI) {

            response.setContentType("text/plain;charset=UTF-8");
            String isnr = getIsnrFromUrl(request);

            try {
                AktenService as = PetiteUtil.getBean("AktenService");
                // A null result is reported as success, and any other string is written out as
                // returned.
                String idf = as.getInsertSqlsForAkte(isnr);

                if (idf == null) {
                    response.getWriter().println("SQL-Insert-Skript f\u00fcr Akte '" + isnr + "' wurde erfolgreich erzeugt.");

                } else {
                    response.getWriter().println(idf);

                }

            } catch (Exception e) {
                // Any exception from the bean lookup or the service is turned into one text line
                // with class name and message, and the HTTP status is left unchanged.
                response.getWriter().println("SQL-Insert-Skript f\u00fcr Akte '" + isnr + "' konnte nicht erzeugt werden: " + e.getClass().getName() + ": " + e.getMessage());
            }

        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());

        }
    }

    /**
     * Takes everything after the first /rest/sql/ and turns each literal %20 into a space, so
     * /app/rest/sql/AB%2012 gives "AB 12". Other escapes stay encoded. It returns null when the
     * marker is absent, and that null is passed on to the service as the identifier.
     */
    private String getIsnrFromUrl(HttpServletRequest request) {
        String requestUrl = request.getRequestURI();
        String search = "/rest/sql/";
        int pos = requestUrl.indexOf(search);
        if (pos == -1) {
            return null;
        }

        String jobId = requestUrl.substring(pos + search.length());
        return jobId.replaceAll("%20", " ");
    }
}
