/*
 * Admin servlet at /admin/sql that shows an HTML form for an SQL statement and runs the statement
 * through SystemServiceBeanLocal when the form is submitted. GET and POST both pass the code check
 * from BaseServlet before perform does any work. A statement starting with "select" goes to
 * select(), and its rows, returned as maps, are written as an HTML table or as a pipe-separated
 * CSV attachment. Any other statement goes to execute(), and the page reports the number of rows
 * it processed. For a select in CSV mode, the form and the HTML frame are left out, so the
 * response carries only the CSV or an error.
 */
package de.melvivan.aia.inkaserver.web.servlet.admin;

import com.opencsv.CSVWriter;

import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanLocal;
import de.melvivan.aia.inkaserver.util.ServletHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jodd.util.StringUtil;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet fuer die SQL-Verwaltung.
 *
 */
@WebServlet(value="/admin/sql", name = "SqlServlet")
public class SqlServlet extends BaseServlet {

	private static final long serialVersionUID = -5045482391429532706L;
	private static final Logger LOGGER = LoggerFactory.getLogger(SqlServlet.class);

	/**
	 * Container-injected bean that actually runs the select and update statements.
	 */
	@EJB(beanInterface = SystemServiceBeanLocal.class)
    private SystemServiceBeanLocal systemServiceBeanLocal;

	private static final String UTF_8 = "UTF-8"; // NOSONAR
	private static final String CONTENT_TYPE_HTML = "text/html;charset=UTF-8"; // NOSONAR
	private static final String CONTENT_TYPE_CSV = "text/csv"; // NOSONAR
	/**
	 * Shown in place of null column values, in both the HTML table and the CSV output.
	 */
	private static final String CONTENT_NULL = "<null>"; // NOSONAR
	private static final String HTML_HEADER = "<!DOCTYPE html >" + "\n" +
			"<html lang=\"de\">" + "\n" +
			"<head>" + "\n" +
			"<meta charset=\"UTF-8\" />" + "\n" +
			"<meta http-equiv=\"expires\" content=\"0\" />" + "\n" +
			"<title>InkA - SQL</title>" + "\n" +
			"<link rel=\"stylesheet\" href=\"../css/admin.css\" />" + "\n" +
			"</head>" + "\n" +
			"<body class=\"doc\">" + "\n" +
			"<h1>InkA - SQL</h1>" + "\n";
	private static final String HTML_END = "</body>" + "\n";

	/** Ausgabetyp */
	public enum OutputType {
		HTML,
		CSV;
	}
	
	@Override
	public void doPost(final HttpServletRequest request, final HttpServletResponse response) 
	        throws ServletException, IOException {
	    // POST is handled exactly like GET, because the form posts back to this servlet and must
	    // pass the same code check.
	    doGet(request, response);
	}
	
	@Override
	public void doGet(final HttpServletRequest request, final HttpServletResponse response) 
	        throws ServletException, IOException {
	    // A failed check ends the request with 401 before any body is written.
	    if(!isAuthorizated(request)){
            response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }

		perform(request, response);
	}

	/**
	 * Fuehrt die Verarbeitung durch.
	 * @param request Request
	 * @param response Response
	 * @throws IOException
	 */
	private void perform(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
		boolean error = false;

		response.setContentType(CONTENT_TYPE_HTML);
		PrintWriter out = response.getWriter();

		LOGGER.info("Aufruferinformationen sind : {} / {}", request.getRemoteAddr(), request.getRemoteHost());
		// The parameter's characters are turned back into ISO-8859-1 bytes and decoded again as
		// UTF-8, which recovers non-ASCII input such as umlauts when the container decoded a UTF-8
		// form body as Latin-1.
		String sql = new String(StringUtil.toSafeString(request.getParameter("sql")).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		final String format = request.getParameter("format");
		final boolean submit = StringUtils.isNotEmpty(request.getParameter("submit"));
		// Select detection is a case-insensitive prefix test on the trimmed text, so "  SELECT x"
		// counts as a select, while a statement beginning with WITH or a comment goes to
		// execute().
		final boolean select = StringUtils.isNotEmpty(sql) && sql.trim().toLowerCase().startsWith("select");
		// CSV mode needs the exact value "CSV"; any other or missing format means HTML.
		final boolean outputCsv = OutputType.CSV.toString().equals(format); 

		// Only the combination of CSV and a select suppresses the HTML page, because that response
		// becomes a file download.
		if(outputCsv && select){
			if(StringUtils.isEmpty(sql) && submit) {
				error = true;
				ServletHelper.sendError(LOGGER, response, HttpServletResponse.SC_BAD_REQUEST, "Kein SQL angegeben.");
				return;
			}
		} else {
			out.println(HTML_HEADER);
			// The escaped request URI is used as the form action, so submitting posts back to this
			// same servlet.
			out.println("<form action=\"" + StringEscapeUtils.escapeHtml(request.getRequestURI()) + "\" method=\"POST\">");
			out.println("<fieldset><legend>SQL</legend>");
			out.println("<label>Statement:<br /><textarea name=\"sql\" cols=\"100\" rows=\"15\">" + 
							StringEscapeUtils.escapeHtml(StringUtils.defaultString(sql)) + "</textarea></label>");
			out.println("<br /><label>Ausgabeformat: <select name=\"format\" size=\"1\">");
			out.println("<option" + (OutputType.HTML.toString().equals(format) ? " selected=\"selected\"" : "") + ">" + OutputType.HTML + "</option>");
			out.println("<option" + (OutputType.CSV.toString().equals(format) ? " selected=\"selected\"" : "") + ">" + OutputType.CSV + "</option>");
			out.println("</select></label>");
			// The code is echoed in a hidden field so that the following POST passes
			// isAuthorizated again.
			out.println("<input type=\"hidden\" name=\"code\" value=\"" + 
						StringEscapeUtils.escapeHtml(StringUtils.defaultString(request.getParameter("code"))) + "\" />");
			out.println("<br /><button type=\"submit\" name=\"submit\" value=\"go\">Ausf&uuml;hren</button>");
			out.println("</fieldset>");
			out.println("</form>");
	
			// An empty statement is reported only after a submit, so the first visit just shows
			// the form.
			if(StringUtils.isEmpty(sql) && submit) {
				error = true;
	    		out.println("<p class=\"nav\">Kein SQL angegeben.</p>");
	    	}
	
			out.println("<br />");
		}

		if(submit && !error && sql != null) {
			LOGGER.debug("SQL Statement wird ausgef&uuml;hrt: " + sql);

			if (select) {
				List<Map<String, Object>> resultList = null;
				StringWriter writeTo = null;
				CSVWriter csvWriter = null;

				try {
					resultList = systemServiceBeanLocal.select(sql);
					Map<String, Object> hdr = null;
					Object obj = null;

					if(resultList != null && !resultList.isEmpty()){
						// The first row supplies the column names, and every row is written in its
						// map's iteration order, so columns line up only when all row maps iterate
						// their keys in the same order.
						hdr = resultList.get(0);

						if (outputCsv) {
							int i = 0;
							writeTo = new StringWriter();
							// Fields are separated by '|', and writeNext(…, true) puts quotes
							// around every field.
							csvWriter = new CSVWriter(writeTo, '|');

							String[] sa = new String[hdr.size()];
							i=0;

							for(Map.Entry<String, Object> field : hdr.entrySet()){
								sa[i++] = field.getKey();
							}
							csvWriter.writeNext(sa, true);

							for(Map<String, Object> record : resultList){
								sa = new String[hdr.size()];
								i=0;
	
								for(Map.Entry<String, Object> field : record.entrySet()){
									obj = field.getValue();
									sa[i++] = obj == null ? CONTENT_NULL : obj.toString();
								}
								csvWriter.writeNext(sa, true);
							}

							// Content length is the number of UTF-8 bytes in the buffered CSV
							// text, and the setHeader call replaces the HTML content type set
							// earlier.
							response.setContentLength(writeTo.getBuffer().toString().getBytes(StandardCharsets.UTF_8).length);
							response.setHeader("Content-Type", CONTENT_TYPE_CSV);
							response.setHeader("Content-Disposition", "attachment; filename=\"inka_sql.csv\"");
							out.println(writeTo.getBuffer().toString());

						} else {
							out.println("<table border=\"1\"><thead><tr>");
							for(Map.Entry<String, Object> field : hdr.entrySet()){
								// Column names and values are HTML-escaped before they go into the
								// table.
								out.print("<th>" + StringEscapeUtils.escapeHtml(field.getKey()) + "</th>");
							}
							out.println("</tr></thead>");

							out.println("<tbody>");
							for(Map<String, Object> record : resultList){
								out.print("<tr>");

								for(Map.Entry<String, Object> field : record.entrySet()){
									obj = field.getValue();
									out.println("<td>" + StringEscapeUtils.escapeHtml(obj == null ? CONTENT_NULL : 
										obj.toString()) + "</td>");
								}
								out.println("</tr>");
							}
							out.println("</tbody></table>");
						}
					} else {
						// A null or empty result gives 404 in CSV mode and only a message in HTML
						// mode.
						if (outputCsv) {
							ServletHelper.sendError(LOGGER, response, HttpServletResponse.SC_NOT_FOUND, "Keine Daten gefunden.");
						} else {
							out.println("<p class=\"err\">Kein Ergebnis.</p>");
						}
					}
				} catch (Exception e) {
					// CSV mode reports the error as a 500 via ServletHelper, while HTML mode logs
					// it and writes the message and stack trace into the page.
					if (outputCsv) {
						ServletHelper.sendError(LOGGER, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
								"Fehler bei Ausführung SQL aufgetreten. Fehlermeldung: " + e.getMessage());
					} else {
						LOGGER.error("Fehler bei Ausf\u00fchrung SQL Statement aufgetreten.", e);

						out.println("<p class=\"err\">Fehler bei Ausf&uuml;hrung SQL Statement aufgetreten.</p>" + 
								"<p>Fehlermeldung:<br />"	+ StringEscapeUtils.escapeHtml(e.getLocalizedMessage()) + "</p>");
						out.println("<p>Stacktrace:<br />");
						e.printStackTrace(out);
						out.println("</p>");
					}
				} finally {
					// Both writers are closed in finally, so they are released on success and on
					// failure alike; exceptions from close are ignored.
					if (csvWriter != null) {
						try {csvWriter.close();} catch (IOException e) { /*NOP*/ }
						csvWriter = null;
					}
					if (writeTo != null) {
						try {writeTo.close();} catch (IOException e) { /*NOP*/ }
						writeTo = null;
					}
				}
			} else { // Kein Select Statement
				// Non-select statements report the count returned by execute() as the processed
				// rows.
				int result = 0;

				try {
					result = systemServiceBeanLocal.execute(sql);
					out.println("<p>SQL Statement ausgef&uuml;hrt. Verarbeitete S\u00e4tze: " + result + "</p>");
				} catch (Exception e) {
					LOGGER.error("Fehler bei Ausf\u00fchrung SQL Statement aufgetreten.", e);
					out.println("<p class=\"err\">Fehler bei Ausf&uuml;hrung SQL Statement aufgetreten.</p>" +
							"<p>Fehlermeldung:<br />" +	StringEscapeUtils.escapeHtml(e.getLocalizedMessage()) + "</p>");
					out.println("<p>Stacktrace:<br />");
					e.printStackTrace(out);
					out.println("</p>");
				}
			}
		}

		// Same condition as the branch that wrote HTML_HEADER, so the closing body tag appears
		// only when the page was opened.
		if(!outputCsv || !select){ 
			out.println(HTML_END);
		}
		out.flush();
	}
}
