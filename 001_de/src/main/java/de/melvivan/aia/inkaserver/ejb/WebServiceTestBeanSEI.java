package de.melvivan.aia.inkaserver.ejb;

import javax.jws.WebService;

/**
 * Test-WebService-Bean für Methodenaufrufe über ein <strong>SEI-Interface</strong>.<br/>
 * <br/>
 * Für das WebService-Deployment ist der <strong>targetNamespace</strong> zu setzen.
 */
@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface WebServiceTestBeanSEI {

    /**
     * Interface fields are implicitly public static final, so clients can compare a reply against
     * this value.
     */
    String HELLO_OUTPUT = "Hello";

    String sayHello();
}
