/*
 * Guards calls to SystemServiceBean. It rejects methods declared by any other class and lets
 * methods without a CallerContext parameter run unchecked. For the remaining methods it requires a
 * CallerContext argument whose principal is inka_ejb_systemservice_remote and whose decoded
 * credentials start with the expected prefix. Every rejection is thrown as a RemoteException
 * carrying the method's name.
 */
package de.melvivan.aia.inkaserver.util.cdi.interceptors.system;

import de.melvivan.aia.inka.core.utils.CrypterUtils;
import de.melvivan.aia.inkaserver.ejb.SystemServiceBean;
import de.melvivan.aia.inkaserver.ejb.SystemServiceBeanRemote;

import java.rmi.RemoteException;
import java.util.Arrays;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.apache.commons.lang3.StringUtils;

public class SystemServiceBeanRemoteInterceptor {

	/**
	 * Fuehrt einen Authentifizierungs-Check durch fuer den EJB SystemService.
	 */
	@AroundInvoke
	public Object interceptOrder (InvocationContext ctx) throws Exception {
		final String error_msg = "Fehler bei Authentifizierung von " + ctx.getMethod().toString();

		// The comparison uses canonical names, not Class objects.
		if (!SystemServiceBean.class.getCanonicalName().equals(ctx.getMethod().getDeclaringClass().getCanonicalName())) {
			throw new RemoteException("Klasse " + ctx.getMethod().getDeclaringClass().getCanonicalName() + " + ist nicht " + SystemServiceBean.class.getCanonicalName() + " !");
		}
		// The declared parameter types decide whether a check is needed, regardless of what values
		// are actually passed.
		final boolean has_symmentric_param = Arrays.stream(ctx.getMethod().getParameterTypes())
				.filter(p -> SystemServiceBeanRemote.CallerContext.class.getCanonicalName().equals(p.getCanonicalName()))
				.count() > 0;
		if (has_symmentric_param == false) {
			return ctx.proceed();
		}

		final Object[] params = ctx.getParameters();
		// The first argument that is a CallerContext is used; a null passed for that parameter is
		// not an instance, so it ends here as null and is rejected.
		final SystemServiceBeanRemote.CallerContext callerContext = (SystemServiceBeanRemote.CallerContext) Arrays.stream(params)
				.filter(param -> param instanceof SystemServiceBeanRemote.CallerContext)
				.findFirst().orElse(null);

		if (callerContext == null) {
			throw new RemoteException(error_msg);
		}
		// Missing or empty credentials are rejected before decoding is attempted.
		if (callerContext.getCredentials() == null || callerContext.getCredentials().isEmpty()) {
			throw new RemoteException(error_msg);
		}
		final String decoded = CrypterUtils.decode(callerContext.getCredentials(), "<CRYPT_KEY>");
		// Both the principal and the decoded prefix must match; if either differs, the call is
		// refused.
		if ("inka_ejb_systemservice_remote".equals(callerContext.getPrincipal()) && StringUtils.startsWith(decoded, "<CREDENTIAL_PREFIX>")) {
			return ctx.proceed();
		} else {
			throw new RemoteException(error_msg);
		}
	}

}
