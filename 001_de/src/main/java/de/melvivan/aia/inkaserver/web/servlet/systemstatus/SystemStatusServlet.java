/*
 * Serves the main system status: each GET runs a new check through the service fetched from the
 * Petite container during init. The model is rendered as HTML through a JSP, or as JSON produced
 * by that same service. The lower-cased "output" parameter decides between them, with JSON for a
 * missing or unrecognised value. POST, PUT and the other methods are refused with 405 by the base
 * class.
 */
package de.melvivan.aia.inkaserver.web.servlet.systemstatus;

import de.melvivan.aia.inka.core.system.ISystemStatusService;
import de.melvivan.aia.inka.core.system.SystemStatusModel;
import de.melvivan.aia.inkaserver.system.systemstatus.main.impl.SystemStatusService;
import de.melvivan.aia.inkaserver.system.systemstatus.util.SystemStatusUtils;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(value = "/systemstatus" , name = "SystemStatusServlet" , description = "Servlet zum Systemstatus", asyncSupported = true)
public class SystemStatusServlet extends BaseSystemstatusServlet {

	private static final long serialVersionUID = -4688898298148850870L;
	
	/**
	 * Filled in init and reused by all requests, so each GET depends on init having found the
	 * bean.
	 */
	private ISystemStatusService<SystemStatusModel> systemStatusService;


	@Override
	public void init() throws ServletException {
		super.init();
		// The bean is requested by the main service class, not the CTI one.
		this.systemStatusService = PetiteUtil.getBean(SystemStatusService.class);
	}

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	
		// model erzeugen 
		SystemStatusModel systemCheckModel = this.systemStatusService.executeSystemStatus();
		
		// mögliche formate
		// html = GUI
		// json(default) = Schnittstelle
		// text = noch nicht unterstützt
		String type = request.getParameter("output");
		// Null is mapped to "" so the following toLowerCase call is safe and the default branch
		// applies.
		type = type == null ? "" : type;
		// Example: output=Json and output=foo both reach doGet_JSON, and output=html reaches
		// doGet_HTML.
		switch (type.toLowerCase()){
			case "html" :
				this.doGet_HTML(request, response, systemCheckModel);
				break;
			case "text" :
				// The check has already been executed when this is thrown; the client gets a
				// servlet error, not a status page.
				throw new ServletException("output 'text' may be supported in future!");
			case "json" :
			default :
				this.doGet_JSON(request, response, systemCheckModel);
				break;
		}
		
		// Erfolg
		response.setStatus(HttpServletResponse.SC_OK);
    }

    void doGet_HTML(HttpServletRequest request, HttpServletResponse response, SystemStatusModel systemStatusModel) throws ServletException, IOException {
		// Darstellen
		request.setAttribute("model", systemStatusModel);
		// The JSP receives formatted begin and end strings in addition to the model itself.
		request.setAttribute("begin_formatted", SystemStatusUtils.formatLocalDateTime(systemStatusModel.getBegin()));
		request.setAttribute("end_formatted", SystemStatusUtils.formatLocalDateTime(systemStatusModel.getEnd()));
		// The forward passes control to the JSP, which writes the page; the response must still be
		// uncommitted here.
		request.getRequestDispatcher("/WEB-INF/systemstatus/systemstatus.jsp").forward(request, response);
    }

	void doGet_JSON(HttpServletRequest request, HttpServletResponse response, SystemStatusModel systemStatusModel) throws IOException {
		// Darstellen
		response.setContentType("application/json");
		// Must come before getWriter, or the writer would not use UTF-8.
		response.setCharacterEncoding("UTF-8");
		String json = this.systemStatusService.toJSON(systemStatusModel);
		// The JSON text is the service's serialisation of the same model the HTML view receives.
		response.getWriter().print(json);
	}



}
