/*
 * Job that also names its Schnittstelle; CTIJobListener logs it via MDC.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.inkaserver.quartz.Job;

public interface CTIJob extends Job {
    
    Schnittstelle getSchnittstelle();
}
