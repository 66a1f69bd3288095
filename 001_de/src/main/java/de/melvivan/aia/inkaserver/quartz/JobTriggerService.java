/*
 * Petite-managed holder of the Quartz scheduler that starts a job on demand by its id. The result
 * is null on success and a user-facing message on failure.
 */
package de.melvivan.aia.inkaserver.quartz;

import jodd.petite.meta.PetiteBean;

import org.quartz.JobKey;
import org.quartz.JobPersistenceException;
import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean("JobTriggerService")
public class JobTriggerService {

    private final Logger    LOGGER         = LoggerFactory.getLogger(JobTriggerService.class);

    private Scheduler scheduler = null;

    /**
     * Only the first scheduler is kept. Later calls are logged but ignored.
     */
    public void setScheduler(Scheduler aScheduler) {
        LOGGER.warn("Scheduler wurde gesetzt: " + aScheduler.toString());
        if (scheduler == null) {
            scheduler = aScheduler;
        }
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public String triggerJob(String jobId) {
        try {
            // The id is used as a JobKey name in Quartz's default group. Before a scheduler is
            // set, the call throws NullPointerException, which is reported as the generic error.
            scheduler.triggerJob(JobKey.jobKey(jobId));
            LOGGER.debug("Der Quartz-Job mit der ID " + jobId + " wurde gestartet.");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.warn("Fehler beim manuellen Starten des " + jobId + "-Jobs ", e);
            if (e instanceof JobPersistenceException) {
                return "Unbekannter Job: " + jobId;
            } else {
                return "Unbekannter Fehler beim Starten von Job mit ID " + jobId;
            }
        }
    }

}
