/*
 * Injects Petite container dependencies into the intercepted bean through the shared container in
 * PetiteUtil before each call proceeds. Any exception from wiring or from the call is logged with
 * the target and rethrown.
 */
package de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd;

import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.lang.invoke.MethodHandles;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoddPetiteInterceptor {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Business method interceptor
	 */
	@AroundInvoke
	public Object interceptOrder (InvocationContext ctx) throws Exception {
		try {
			// Wiring happens on every call, so PetiteUtil.set must have run before the first
			// intercepted call.
			PetiteUtil.wireBean(ctx.getTarget());

			return ctx.proceed();
		} catch (Exception e) {
			LOGGER.error("Error with " + ctx.getTarget().toString(), e);
			throw e;
		}
	}

}
