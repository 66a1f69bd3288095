/*
 * Serves the CTI system status: each GET runs a fresh check through the service looked up in the
 * Petite container at init. The resulting model is then either forwarded to a JSP as request
 * attributes or serialised by the same service to JSON and written to the response. The "output"
 * parameter picks the format, and JSON is the default. The base class answers every other method
 * with 405.
 */
package de.melvivan.aia.inkaserver.web.servlet.systemstatus;

import de.melvivan.aia.inka.core.system.ISystemStatusService;
import de.melvivan.aia.inka.core.system.SystemStatusModel;
import de.melvivan.aia.inkaserver.system.systemstatus.cti.impl.SystemStatusCtiService;
import de.melvivan.aia.inkaserver.system.systemstatus.util.SystemStatusUtils;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(value = "/systemstatus/cti" , name = "SystemStatusCtiServlet" , description = "Servlet zum Systemstatus CTI", asyncSupported = true)
public class SystemStatusCtiServlet extends BaseSystemstatusServlet {
	
	/**
	 * Set once in init and then used by every request handled by this servlet instance.
	 */
	private ISystemStatusService<SystemStatusModel> systemStatusService;


	@Override
	public void init() throws ServletException {
		super.init();
		// Looked up by the concrete CTI service class; doGet relies on this lookup having returned
		// a bean.
		this.systemStatusService = PetiteUtil.getBean(SystemStatusCtiService.class);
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
		// A missing parameter becomes an empty string, so toLowerCase cannot fail and the switch
		// takes the JSON default.
		type = type == null ? "" : type;
		// Matching ignores case: output=HTML renders the JSP, while an unknown value such as
		// output=xml yields JSON.
		switch (type.toLowerCase()){
			case "html" :
				this.doGet_HTML(request, response, systemCheckModel);
				break;
			case "text" :
				// Thrown only after the status check has already run, so output=text still costs a
				// full check.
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
		// Begin and end are formatted here and passed under their own attributes next to the raw
		// model.
		request.setAttribute("begin_formatted", SystemStatusUtils.formatLocalDateTime(systemStatusModel.getBegin()));
		request.setAttribute("end_formatted", SystemStatusUtils.formatLocalDateTime(systemStatusModel.getEnd()));
		// The forward hands the response to the JSP, so nothing may have been written to it before
		// this call.
		request.getRequestDispatcher("/WEB-INF/systemstatus/systemstatus-cti.jsp").forward(request, response);
    }

	void doGet_JSON(HttpServletRequest request, HttpServletResponse response, SystemStatusModel systemStatusModel) throws IOException {
		// Darstellen
		response.setContentType("application/json");
		// Set before getWriter is called, so the writer encodes the JSON as UTF-8.
		response.setCharacterEncoding("UTF-8");
		String json = this.systemStatusService.toJSON(systemStatusModel);
		response.getWriter().print(json);
	}
}
