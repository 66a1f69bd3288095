/*
 * Brackets each scheduled job run with per-thread context and one database transaction. Before a
 * run it stores a new SessionInfo in a thread-local, puts its UUID and the environment id into the
 * logging MDC, and begins a transaction on the session from DbUtils.get(). After the run it
 * commits and closes that same session on success, or rolls back and closes it on an exception.
 * Cleanup of the MDC and the thread-local follows in every post-run path and also on veto.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz;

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

public class AutomatischerSchriftwechselJobListener implements JobListener {

   private final Logger logger = LoggerFactory.getLogger(getClass());

   @Override
   public String getName() {
      return getClass().getSimpleName();
   }

   @Override
   public void jobToBeExecuted(final JobExecutionContext context) {
      // The SessionInfo must be stored first, because the next line reads its UUID from the
      // thread-local.
      SessionInfoThreadLocalUtil.set(new SessionInfo());
      MDC.put("UUID", SessionInfoThreadLocalUtil.get().getUuid());
      MDC.put("UMG", ServerUtils.getUmgebung().getId());
      // jobWasExecuted fetches the session again with DbUtils.get() on the same thread and ends
      // the transaction begun here.
      DbUtils.get().beginTransaction(DbUtils.getDefaultDbTransactionMode());
   }

   @Override
   public void jobExecutionVetoed(final JobExecutionContext jobExecutionContext) {
      // Only the logging context and the session info are cleared; no transaction is committed or
      // rolled back here.
      cleanUp();
   }

   @Override
   public void jobWasExecuted(final JobExecutionContext context, final JobExecutionException jobException) {
      final DbSession session = DbUtils.get();


      try {
         // The cast assumes every job this listener receives implements
         // AutomatischerSchriftwechselJob; the wrapped cause is logged rather than the wrapper.
         if (jobException != null) {
            final String fehlernachricht =
                  "unerwarteter Fehler während Ausführung Job " + ((AutomatischerSchriftwechselJob) context.getJobInstance()).getJobName();
            logger.error(fehlernachricht, jobException.getCause());

            // Rollback and close each run only if their state checks pass; an exception is logged
            // and swallowed so cleanUp still runs.
            try {
               if (session.isTransactionActive()) {
                  session.rollbackTransaction();
               }
               if (session.isSessionOpen()) {
                  session.closeSession();
               }
            } catch (final Exception ignore) {
               logger.error("Fehler beim Rollback / SessionClose!", ignore);
            }

         } else {

            try {
               // If commit throws, closeSession is skipped and the error is only logged.
               session.commitTransaction();
               session.closeSession();
            } catch (final Exception ignore) {
               logger.error("Fehler bei Commit / SessionClose!", ignore);
            }
         }
      } finally {
         cleanUp();
      }
   }

   private void cleanUp() {
      MDC.remove("UUID");
      MDC.remove("UMG");
      // clear() drops every MDC key on this thread, not just the two removed above.
      MDC.clear();
      SessionInfoThreadLocalUtil.remove();
   }
}
