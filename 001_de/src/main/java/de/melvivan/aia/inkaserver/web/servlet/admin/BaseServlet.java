/*
 * Abstract base for the admin servlets: it provides HTTP status constants and a request check that
 * passes only when the "code" parameter equals a fixed string literal.
 */
package de.melvivan.aia.inkaserver.web.servlet.admin;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Basisklasse fuer Servlets
 */
abstract class BaseServlet extends HttpServlet {

	private static final long serialVersionUID = -6428406355228058779L;
	protected static final int BAD_REQUEST = 400;
	protected static final int UNAUTHORIZED = 401;

	protected boolean isAuthorizated(final HttpServletRequest request){
		return "ADMIN_CODE_PLACEHOLDER".equals(request.getParameter("code"));
	}
}
