/*
 * Answers every HTTP method with 405 (Method Not Allowed) and an empty body, so a subclass serves
 * only the methods it overrides. Each handler sets nothing but the status code.
 */
package de.melvivan.aia.inkaserver.web.servlet.systemstatus;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

abstract class BaseSystemstatusServlet extends HttpServlet  {

	private static final long serialVersionUID = 8382502634637994518L;




	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setStatus(java.net.HttpURLConnection.HTTP_BAD_METHOD);
	}

	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setStatus(java.net.HttpURLConnection.HTTP_BAD_METHOD);
	}

	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setStatus(java.net.HttpURLConnection.HTTP_BAD_METHOD);
	}

	@Override
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setStatus(java.net.HttpURLConnection.HTTP_BAD_METHOD);
	}

	@Override
	protected void doTrace(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setStatus(java.net.HttpURLConnection.HTTP_BAD_METHOD);
	}

	/**
	 * HEAD is rejected here instead of falling through to doGet as HttpServlet does by default. A
	 * subclass that overrides only doGet therefore still answers HEAD with 405.
	 */
	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setStatus(java.net.HttpURLConnection.HTTP_BAD_METHOD);
	}

	/**
	 * GET is rejected as well, so only a subclass override of doGet can return a status page.
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setStatus(java.net.HttpURLConnection.HTTP_BAD_METHOD);
	}


}
