/*
 * Builds the default Jodd Proxetta proxy setup and a ProxyProxetta that carries it. One aspect
 * applies LogProxyAdvice to methods annotated with the proxetta Logged annotation. The other
 * applies PerformanceMeasureProxyAdvice to methods annotated with Performance. In dev mode the
 * factory also writes the generated proxy classes under inka/proxetta in the user's home
 * directory.
 */
package de.melvivan.aia.inkaserver.util.jodd.proxetta;

import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Logged;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.proxyadvice.LogProxyAdvice;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.proxyadvice.PerformanceMeasureProxyAdvice;

import jodd.proxetta.ProxyAspect;
import jodd.proxetta.ProxyPointcut;
import jodd.proxetta.impl.ProxyProxetta;
import jodd.proxetta.pointcuts.MethodWithAnnotationPointcut;
import jodd.util.SystemUtil;

public abstract class ProxettaConfigHelper {

	private ProxettaConfigHelper() {
	}

	/**
	 * Liefert die Default-Aspects, die für Proxetta pro Default AK gelten sollen.
	 *
	 * @return Liste mit Standard ProxyAspects
	 */
	public static ProxyAspect[] getDefaultProxyAspects () {
		// LOG
		final ProxyPointcut pointcut_logged = new MethodWithAnnotationPointcut(Logged.class);
		// Each aspect pairs an advice class with a pointcut that matches only methods carrying its
		// annotation.
		final ProxyAspect aspect_logged = new ProxyAspect(LogProxyAdvice.class, pointcut_logged);

		// PERFORMANCE-Log
		final ProxyPointcut pointcut_performance = new MethodWithAnnotationPointcut(Performance.class);
		final ProxyAspect aspect_performance = new ProxyAspect(PerformanceMeasureProxyAdvice.class, pointcut_performance);

		// A new array is built on every call, so changing a returned array does not affect later
		// callers.
		return new ProxyAspect[]{aspect_logged, aspect_performance};
	}

	public static ProxyProxetta getDefaultProxetta() {
		// Each call creates a new ProxyProxetta, so the debug folder setting below applies only to
		// this instance.
		final ProxyProxetta proxetta = new ProxyProxetta()
				.withAspects(getDefaultProxyAspects());
		if (ServerUtils.isDevMode()) {
			proxetta.setDebugFolder(SystemUtil.userHome() + "/inka/proxetta");
		}
		return proxetta;
	}

}
