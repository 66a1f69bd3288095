/*
 * Gives each outermost intercepted call on a thread a fresh SessionInfo in a thread-local, and
 * puts its UUID and the environment id into the SLF4J MDC for log lines. A nested call finds a
 * SessionInfo already present, so it only marks the MDC with localEJBCall and keeps the outer
 * data.
 */
package de.melvivan.aia.inkaserver.util.cdi.interceptors.sessioninfo;

import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.SessionInfo;
import de.melvivan.aia.inkaserver.util.SessionInfoThreadLocalUtil;


import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.slf4j.MDC;

public class SessionInfoInterceptor {

	private static final String KEY_MDC_LOCAL_EJB_CALL = "localEJBCall";

	/**
	 * Business method interceptor
	 */
	@AroundInvoke
	public Object interceptOrder (InvocationContext ctx) throws Exception {
		boolean localEJBCall = SessionInfoThreadLocalUtil.get() != null;
		// Records whether an enclosing nested call already set the marker, so the marker is
		// removed only by the call that added it.
		boolean markerPresent = MDC.get(KEY_MDC_LOCAL_EJB_CALL) != null;
		try {
			if (SessionInfoThreadLocalUtil.get() != null) {
				// SessionInfo ist schon auf ThreadLocal vorhanden
				MDC.put(KEY_MDC_LOCAL_EJB_CALL, "true");
			} else {
				SessionInfoThreadLocalUtil.set(new SessionInfo());

				MDC.put("UUID", SessionInfoThreadLocalUtil.get().getUuid());
				MDC.put("UMG", ServerUtils.getUmgebung().getId());
			}

			return ctx.proceed();
		} finally {
			// MDC bereinigen
			if (localEJBCall) {
				// localEJBCall: nur die Markierung entfernen, die Daten bleiben erhalten
				if (!markerPresent) {
					MDC.remove(KEY_MDC_LOCAL_EJB_CALL);
				}
			} else {
				// UUID, etc. Initialisiert
				MDC.remove("UUID");
				MDC.remove("UMG");
				// Clearing the whole MDC and the thread-local leaves the thread with nothing from
				// this call when it serves its next request.
				MDC.clear();
				SessionInfoThreadLocalUtil.remove();
			}
		}
	}

}
