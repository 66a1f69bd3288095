/*
 * Wraps each intercepted business call in a Jodd DbSession transaction: the session from DbUtils
 * is begun in the default mode, the call runs, then the transaction is committed and the session
 * closed. On an exception it rolls back and closes whatever is still open, and it rethrows.
 */
package de.melvivan.aia.inkaserver.util.cdi.interceptors.jodd;

import de.melvivan.aia.inkaserver.util.DbUtils;

import java.lang.invoke.MethodHandles;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import jodd.db.DbSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoddDbInterceptor {

	private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Business method interceptor
	 */
	@AroundInvoke
	public Object interceptOrder (InvocationContext ctx) throws Exception {
		DbSession dbSession = DbUtils.get();
		Object result = null;
		try {
			dbSession.beginTransaction(DbUtils.getDefaultDbTransactionMode());
			result = ctx.proceed();
			dbSession.commitTransaction();
			dbSession.closeSession();
			return result;
		} catch (Exception e) {
			// Rollback bei Exceptions erlaubt.
			try {
				// The state checks keep cleanup from acting on a transaction or session that is
				// already finished.
				if (dbSession.isTransactionActive()) {
					dbSession.rollbackTransaction();
				}
				if (dbSession.isSessionOpen()) {
					dbSession.closeSession();
				}
			} catch (Exception ignore) {
				LOGGER.error("Fehler beim Rollback / SessionClose! Exception wird geloggt, aber ansonsten ignoriert.", ignore);
			}
			// Failures during cleanup are only logged, so this rethrows the call's own exception
			// as the real cause.
			throw e;
		} finally {
			try {
				// Runs on both paths, and its errors are swallowed so they cannot replace the
				// result or the rethrown exception.
				dbSession.close();
			} catch (Exception ignore) {
			}
		}
	}

}
