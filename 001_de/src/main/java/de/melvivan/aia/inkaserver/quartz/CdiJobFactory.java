/*
 * A Quartz JobFactory that creates job instances as CDI beans. For the fired trigger's job class
 * it asks the BeanManager for the first matching bean and returns a contextual reference to it.
 */
package de.melvivan.aia.inkaserver.quartz;

import de.melvivan.aia.inkaserver.util.cdi.BeanManagerUtil;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.JobFactory;
import org.quartz.spi.TriggerFiredBundle;

@Deprecated
public class CdiJobFactory implements JobFactory {

    public org.quartz.Job newJob(TriggerFiredBundle bundle, Scheduler Scheduler) throws SchedulerException {
        JobDetail jobDetail = bundle.getJobDetail();
        Class<? extends org.quartz.Job> jobClass = jobDetail.getJobClass();
        try {
            return getBean(jobClass);
        } catch (Exception e) {
            throw new SchedulerException("Problem Klasse " + jobDetail.getJobClass().getName() + " zu instanziieren!", e);
        }
    }

  /**
   * When no bean matches, iterator().next() throws NoSuchElementException, which newJob wraps in a
   * SchedulerException. The method is synchronized on this factory, so lookups run one at a time.
   */
  private synchronized org.quartz.Job getBean(final Class jobClazz) {
    final BeanManager bm = BeanManagerUtil.resolveBeanManager();
    final Bean<?> bean = bm.getBeans(jobClazz).iterator().next();
    final CreationalContext<?> ctx = bm.createCreationalContext(bean);
    return (org.quartz.Job) bm.getReference(bean, jobClazz, ctx);
  }

}
