/*
 * CDI interceptor bound by @Logged that records each call as TraceData and passes it to
 * TraceLoggingUtil. The record holds the declaring class, the method name, the arguments and their
 * declared types, and either the result or the exception.
 */
package de.melvivan.aia.inkaserver.util.cdi.interceptors.trace;

import de.melvivan.aia.inkaserver.util.logging.trace.TraceData;
import de.melvivan.aia.inkaserver.util.logging.trace.TraceLoggingUtil;

import java.io.Serializable;

import javax.interceptor.AroundInvoke;
import javax.interceptor.Interceptor;
import javax.interceptor.InvocationContext;

@Interceptor
@Logged
public class LoggedInterceptor implements Serializable {

	private static final long serialVersionUID = 3226552780982849349L;

	@AroundInvoke
	public Object interceptOrder(InvocationContext ctx) throws Exception {
		final TraceData.Builder builder = TraceData.newBuilder();

		builder.withTargetClass(ctx.getMethod().getDeclaringClass())
				.withTargetMethodName(ctx.getMethod().getName())
				.withArguments(ctx.getParameters())
				.withArgumentsClasses(ctx.getMethod().getParameterTypes());

		// Logging sits in finally, so exactly one trace is written per call, whether the call
		// returns or throws. The exception is rethrown unchanged.
		try {
			// Actual operation
			Object obj = ctx.proceed();
			builder.withResult(obj);
			return obj;
		} catch (Exception e) {
			builder.withThrowable(e);
			throw e;
		} finally {
			// LOG IT
			TraceLoggingUtil.log(builder.build());
		}
	}

}
