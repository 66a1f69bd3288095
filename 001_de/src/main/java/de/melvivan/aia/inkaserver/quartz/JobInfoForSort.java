/*
 * Mutable pair of a job and its Quartz JobKey. It lets jobs be sorted by name while the key stays
 * attached.
 */
package de.melvivan.aia.inkaserver.quartz;

import org.quartz.JobKey;

public class JobInfoForSort {

  Job job;
  
  JobKey jobKey;
  
  public JobInfoForSort(Job job, JobKey jKey){
      this.job = job;
      this.jobKey = jKey;
  }

  public Job getJob() {
    return job;
  }

  public JobKey getJobKey() {
    return jobKey;
  }

  public void setJob(Job job) {
    this.job = job;
  }

  public void setJobKey(JobKey jobKey) {
    this.jobKey = jobKey;
  }

  
}
