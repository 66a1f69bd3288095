/*
 * Stateless SOAP endpoint with one operation that returns the fixed text HELLO_OUTPUT declared on
 * its SEI, so a call tests the round trip through the interceptors and the web service stack.
 */
package de.melvivan.aia.inkaserver.ejb;

import de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo.SessionInfoInterceptor;
import de.melvivan.aia.inkaserver.util.cdi.interceptors.trace.LoggedInterceptor;

import javax.ejb.Stateless;
import javax.interceptor.Interceptors;
import javax.jws.WebService;

/**
 * Test-WebService-Bean für Methodenaufrufe.
 */
@Stateless
@Interceptors({SessionInfoInterceptor.class, LoggedInterceptor.class})
@WebService(serviceName = "WebServiceTestService",
        portName = "WebServiceTestPort",
        endpointInterface = "de.melvivan.aia.inkaserver.ejb.WebServiceTestBeanSEI",
        targetNamespace = "http://aia.melvivan.de/inkaserver/ws"
)
public class WebServiceTestBean extends BaseStatelessEJB implements WebServiceTestBeanSEI {

    // Reads the interface constant, so changing the reply means editing WebServiceTestBeanSEI.
    @Override
    public String sayHello() {
        return HELLO_OUTPUT;
    }

}
