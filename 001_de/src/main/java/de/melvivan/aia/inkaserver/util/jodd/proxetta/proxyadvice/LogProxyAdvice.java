package de.melvivan.aia.inkaserver.util.jodd.proxetta.proxyadvice;

import de.melvivan.aia.inkaserver.util.logging.trace.TraceData;
import de.melvivan.aia.inkaserver.util.logging.trace.TraceLoggingUtil;

import jodd.proxetta.ProxyAdvice;
import jodd.proxetta.ProxyTarget;

/**
 * Proxetta-Advice für Methoden mit @Logged: protokolliert den Aufruf wie der CDI-LoggedInterceptor
 * über TraceLoggingUtil, auch wenn die Methode eine Exception wirft.
 * <p>
 * Proxetta kopiert den Code von execute() in die Proxy-Klasse und ersetzt dabei die Aufrufe von
 * ProxyTarget. Die Advice hat deshalb keine Felder und benutzt keine Lambdas.
 */
public class LogProxyAdvice implements ProxyAdvice {

	@Override
	public Object execute() throws Exception {
		// Target and arguments are captured before invoke, so the trace has them even when the
		// call throws.
		final TraceData.Builder builder = TraceData.newBuilder()
				.withTargetClass(ProxyTarget.targetClass())
				.withTargetMethodName(ProxyTarget.targetMethodName())
				.withArguments(ProxyTarget.createArgumentsArray())
				.withArgumentsClasses(ProxyTarget.createArgumentsClassArray());
		try {
			final Object result = ProxyTarget.invoke();
			builder.withResult(result);
			// returnValue adapts the result to the target method's return type, including void and
			// primitives.
			return ProxyTarget.returnValue(result);
		} catch (Exception e) {
			builder.withThrowable(e);
			// The exception is recorded and rethrown unchanged. The finally block logs both
			// outcomes.
			throw e;
		} finally {
			TraceLoggingUtil.log(builder.build());
		}
	}
}
