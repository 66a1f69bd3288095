/*
 * Concrete correspondence job for case 01. It supplies its property base key and its own logger to
 * the shared base-class logic, and is registered as a Petite bean. DisallowConcurrentExecution
 * stops Quartz from running two instances of this job detail at the same time.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz;

import java.lang.invoke.MethodHandles;

import jodd.petite.meta.PetiteBean;

import org.quartz.DisallowConcurrentExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean
@DisallowConcurrentExecution
public class JobFallnummer_01 extends BaseAutomatischerSchriftwechselJob {

    /**
     * Static, because the base class reads baseKey() during construction, before instance fields
     * are set.
     */
    private static final String BASE_KEY = "automatischerSchriftwechsel.job.fallnummer.01";
    private static final Logger LOG = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    public String getJobName() {
        return "Automatischer Schriftwechsel - Fallnummer 01";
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
