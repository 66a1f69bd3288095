/*
 * A Quartz JobFactory that gets each job instance from the injected Petite container. It asks for
 * a bean of the job class recorded in the fired trigger's JobDetail. Any failure is rethrown as a
 * SchedulerException that names that class.
 */
package de.melvivan.aia.inkaserver.quartz;

import jodd.petite.PetiteContainer;
import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.JobFactory;
import org.quartz.spi.TriggerFiredBundle;

@PetiteBean("JoddPetiteJobFactory")
public class JoddPetiteJobFactory implements JobFactory {

    @PetiteInject
    PetiteContainer petiteContainer;

    public org.quartz.Job newJob(TriggerFiredBundle bundle, Scheduler Scheduler) throws SchedulerException {
        JobDetail jobDetail = bundle.getJobDetail();
        Class<? extends org.quartz.Job> jobClass = jobDetail.getJobClass();
        try {
            // Job instanziieren
            return getBean(jobClass);
            
        } catch (Exception e) {
            throw new SchedulerException("Problem Klasse " + jobDetail.getJobClass().getName() + " zu instanziieren!", e);
        }
    }

    private org.quartz.Job getBean(final Class jobClazz) {
        // The instance's lifecycle and scope come from the Petite container's registration of
        // jobClazz.
        return (org.quartz.Job) petiteContainer.getBean(jobClazz);
    }

}
