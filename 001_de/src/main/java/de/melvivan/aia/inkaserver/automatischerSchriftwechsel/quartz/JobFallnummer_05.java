/*
 * Plugs one automatic correspondence job into the shared base job by supplying only its display
 * name, its configuration key prefix and its logger; everything else comes from
 * BaseAutomatischerSchriftwechselJob, and Quartz does not run this job concurrently.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz;

import java.lang.invoke.MethodHandles;

import jodd.petite.meta.PetiteBean;

import org.quartz.DisallowConcurrentExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean
@DisallowConcurrentExecution
public class JobFallnummer_05 extends BaseAutomatischerSchriftwechselJob {

    private static final Logger LOG = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private static final String BASE_KEY = "automatischerSchriftwechsel.job.fallnummer.05";

    @Override
    public String getJobName() {
        return "Automatischer Schriftwechsel Job";
    }

    @Override
    protected String baseKey() {
        return BASE_KEY;
    }

    @Override
    protected Logger getLogger() {
        return LOG;
    }

}
