/*
 * Wraps each observed Quartz job run in per-thread context and a database transaction.
 * jobToBeExecuted sets a fresh SessionInfo, fills the MDC keys UUID, UMG and SCHNITTSTELLE, and
 * begins the transaction. jobWasExecuted commits when the job ended without exception and rolls
 * back otherwise, closing the session in both cases. Both it and the veto path clear the thread
 * state.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import de.melvivan.aia.inkaserver.cti.logging.LoggingUtil;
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

public class CTIJobListener implements JobListener {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Second logger from LoggingUtil; job failures are written to both.
     */
    private final Logger logger_fb = LoggingUtil.resolveFachbereichLogger();
    
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
    
    @Override
    public void jobToBeExecuted(JobExecutionContext pContext) {
        SessionInfoThreadLocalUtil.set(new SessionInfo());
        org.slf4j.MDC.put("UUID", SessionInfoThreadLocalUtil.get().getUuid());
        org.slf4j.MDC.put("UMG", ServerUtils.getUmgebung().getId());
        org.slf4j.MDC.put("SCHNITTSTELLE", ((CTIJob) pContext.getJobInstance()).getSchnittstelle().name());
        
        // Standard-Transaktion immer starten!
        DbUtils.get().beginTransaction(DbUtils.getDefaultDbTransactionMode());
    }
    
    @Override
    public void jobExecutionVetoed(JobExecutionContext pContext) {
        // ignorieren! aber auf jeden Fall clean up machen!
        cleanUp();
    }
    
    @Override
    public void jobWasExecuted(JobExecutionContext pContext, JobExecutionException jobException) {
        DbSession session = DbUtils.get();
        try {
            if (jobException != null) {
                String fehlernachricht = "unerwarteter Fehler während Ausführung Job " + ((CTIJob) pContext.getJobInstance()).getJobName();
                // The jobs pass their Throwable as the cause of JobExecutionException, so the
                // cause carries the actual error.
                logger.error(fehlernachricht, jobException.getCause());
                logger_fb.error(fehlernachricht, jobException.getCause());
                try {
                    // Rollback and close only run while still active, and their own errors are
                    // logged without replacing the job's failure.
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
                try {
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
    
    private void cleanUp() {
        // clear() empties the whole MDC after these removals. Removing the thread-local keeps the
        // next job on this pooled Quartz worker thread from seeing this run's SessionInfo.
        org.slf4j.MDC.remove("UUID");
        org.slf4j.MDC.remove("SCHNITTSTELLE");
        org.slf4j.MDC.remove("UMG");
        org.slf4j.MDC.clear();
        SessionInfoThreadLocalUtil.remove();
    }
    
}
