/*
 * Posts the data of a CTI export as XML to a remote import endpoint, using HTTP basic
 * authentication, and reports the result as "OK" or null. exportToCti appends the import path to
 * the given base URL and builds a client through createClient, which sets a receive timeout. It
 * then adds the Authorization header from getBasicAuthorizationHeader and checks the HTTP status
 * of the reply.
 */
package de.melvivan.aia.inkaserver.cti.service.remote.rest;

import de.melvivan.aia.cti.model.export.CtiExport;

import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.openejb.util.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Http-Zugriff auf den eigentlichen CTI-Import.
 */
public class CtiAccessor {

	public static final String CTI_INKA_IMPORT_PFAD = "/inka_supplier/aia/import";
	public static final String CTI_INKA_STATUS_PFAD = "/inka_supplier/aia/status";

	private static final Logger LOG = LoggerFactory.getLogger(CtiAccessor.class);

	/**
	 * Calculates the basic authorization header to be sent with the request.
	 */
	private String getBasicAuthorizationHeader(String username, String pw) {
		// The header value is "Basic " followed by the UTF-8 bytes of "user:pw" in Base64. For
		// example, user "a" with password "b" gives "Basic YTpi".
		return "Basic " +  new String(Base64.encodeBase64((username + ":" + pw).getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
	}

	public String exportToCti(final CtiExport export, final String url, final String user, final String pw) {
		final WebClient client = this.createClient(url + CTI_INKA_IMPORT_PFAD);
		final Response response = client.accept("text/plain")
			.type("application/xml")
			.header(HttpHeaders.AUTHORIZATION, this.getBasicAuthorizationHeader(user, pw)).post(export.getDaten());
		final int status = response.getStatus();
		// Any status of 300 or higher, redirects included, counts as failure. The call is logged
		// with URL, user and status, and the caller receives null instead of "OK".
		if (status >= 300) {
			LOG.error(String.format("Fehler bei Rest-Service, URL %s, durch User %s, mit Statuscode %d.", url + CTI_INKA_IMPORT_PFAD, user, status));
			return null;
		}
		return "OK";
	}

	private WebClient createClient(final String url) {
		final HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
		// The receive timeout is 180,000 ms, so a reply is awaited for up to three minutes.
		httpClientPolicy.setReceiveTimeout(180_000);
		final WebClient client = WebClient.create(url);
		// The policy is set on this client's own conduit, so it affects only this request.
		WebClient.getConfig(client).getHttpConduit().setClient(httpClientPolicy);
		return client;
	}
}
