package de.melvivan.aia.inkaserver.cti.service;

import de.melvivan.aia.inkaserver.quartz.Job;
import de.melvivan.aia.inkaserver.quartz.QuartzJobExecInfo;

/**
 * Bean welches die Details einer Jobausführung enthält.
 */
public interface IJobDetailsService {


    /**
     * Gibt die Details zur Ausführung des Jobs
     *
     * @return Info zur Job-Ausführung
     */
    QuartzJobExecInfo getQuartzJobInfo(Job job);


    /**
     * Löscht die bisherigen Details von {@link Job}
     */
    void clearDetails();
}
