/*
 * Wraps every Quartz job it listens to in a database transaction and per-thread logging context.
 * Before the job runs it creates a SessionInfo in a thread-local, puts its UUID and the
 * environment ID into the SLF4J MDC, and begins a transaction on the DbSession from DbUtils. After
 * the job it rolls back and closes the session if the job threw, otherwise it commits and closes.
 * In every case, and also on a veto, it clears the MDC and the thread-local, so the thread-bound
 * state set before the job has to be read back on the same thread.
 */
package de.melvivan.aia.inkaserver.akte;

import de.melvivan.aia.inkaserver.quartz.Job;
import de.melvivan.aia.inkaserver.util.DbUtils;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.SessionInfo;
import de.melvivan.aia.inkaserver.util.SessionInfoThreadLocalUtil;

import jodd.db.DbSession;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class AktenJobListener implements JobListener {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        // The SessionInfo must be set first, because its UUID is read back on the next line for
        // the MDC.
        SessionInfoThreadLocalUtil.set(new SessionInfo());
        MDC.put("UUID", SessionInfoThreadLocalUtil.get().getUuid());
        MDC.put("UMG", ServerUtils.getUmgebung().getId());
        DbSession session = DbUtils.get();
        // The transaction opened here stays open while the job runs and is ended only in
        // jobWasExecuted.
        session.beginTransaction(DbUtils.getDefaultDbTransactionMode());
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext jobExecutionContext) {
        cleanUp();
    }

    @Override
    public void jobWasExecuted(JobExecutionContext jobExecutionContext, JobExecutionException jobException) {
        DbSession session = DbUtils.get();
        try {
            if (jobException != null) {
                String fehlernachricht = "unerwarteter Fehler während Ausführung Job "
                        + ((Job)jobExecutionContext.getJobInstance()).getJobName();
                logger.error(fehlernachricht,
                        jobException.getCause());
                //Rollback
                try {
                    // Rolls back only an active transaction and closes only an open session.
                    // Errors are logged and not rethrown, so cleanUp still runs.
                    if (session.isTransactionActive()) {
                        session.rollbackTransaction();
                    }
                    if (session.isSessionOpen()) {
                        session.closeSession();
                    }
                } catch (Exception ignore) {
                    logger.error("Fehler beim Rollback / SessionClose!", ignore);
                }
            } else {
                //Commit
                try {
                    // If the commit throws, closeSession is not reached; the error is only logged.
                    session.commitTransaction();
                    session.closeSession();
                } catch (Exception ignore) {
                    logger.error("Fehler bei Commit / SessionClose!", ignore);
                }
            }
        } finally {
            cleanUp();
        }
    }

    /**
     * Removes the thread-bound state so the next job on this pooled thread does not inherit this
     * job's UUID or SessionInfo.
     */
    private void cleanUp() {
        MDC.remove("UUID");
        MDC.remove("UMG");
        MDC.clear();
        SessionInfoThreadLocalUtil.remove();
    }
}
