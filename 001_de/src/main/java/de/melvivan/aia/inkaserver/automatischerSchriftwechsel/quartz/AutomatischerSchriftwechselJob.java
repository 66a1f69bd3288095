package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz;

import de.melvivan.aia.inkaserver.quartz.Job;

/**
 * Marker interface.
 */
public interface AutomatischerSchriftwechselJob extends Job {
}
