package de.melvivan.aia.inkaserver.ejb;

import com.calvalia.server.aia.data.LoginResponse;

import javax.jws.WebService;

/**
 * JAX-WS-Webservice für Login und Session-ID generieren<br>
 * <br>
 * <b>Service Endpoint Interface zu LoginServiceBean</b>
 * @see LoginServiceBean
 * 
 */
@WebService(targetNamespace = "http://aia.melvivan.de/inkaserver/ws")
public interface LoginServiceBeanSEI {
	/**
	 * Returns errors inside LoginResponse rather than as exceptions.
	 */
	public LoginResponse loginAndReturnSessionId(String userName, String passwordCrypted, String ipAddress);
	/**
	 * Needs no session or login.
	 */
	public String serverVersion();
}
