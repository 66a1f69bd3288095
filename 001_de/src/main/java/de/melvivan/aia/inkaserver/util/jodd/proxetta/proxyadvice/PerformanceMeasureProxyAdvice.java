package de.melvivan.aia.inkaserver.util.jodd.proxetta.proxyadvice;

import jodd.proxetta.ProxyAdvice;
import jodd.proxetta.ProxyTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proxetta-Advice für Methoden mit @Performance: misst die Laufzeit und protokolliert sie auf DEBUG
 * mit dem Logger der Zielklasse, z.B. "Performance: ExportDao.deleteOlderThan: 42 ms", auch wenn
 * die Methode eine Exception wirft.
 * <p>
 * Proxetta kopiert den Code von execute() in die Proxy-Klasse und ersetzt dabei die Aufrufe von
 * ProxyTarget. Die Advice hat deshalb keine Felder (auch keinen statischen Logger).
 */
public class PerformanceMeasureProxyAdvice implements ProxyAdvice {

	@Override
	public Object execute() throws Exception {
		// Wall-clock milliseconds. The finally block logs the duration even when invoke throws.
		final long start = System.currentTimeMillis();
		try {
			return ProxyTarget.returnValue(ProxyTarget.invoke());
		} finally {
			final long dauer = System.currentTimeMillis() - start;
			// The logger is looked up on every call because the advice may hold no fields. The
			// debug check skips building the log arguments when DEBUG is off.
			final Logger logger = LoggerFactory.getLogger(ProxyTarget.targetClass());
			if (logger.isDebugEnabled()) {
				logger.debug("Performance: {}.{}: {} ms", ProxyTarget.targetClass().getSimpleName(), ProxyTarget.targetMethodName(), dauer);
			}
		}
	}
}
