package de.melvivan.aia.inkaserver.quartz;

import java.util.Comparator;

public class JobNameComparator implements Comparator<Job>  {

    @Override
    public int compare(Job job1, Job job2) {
       // Orders jobs by the natural String order of their names.
       return job1.getJobName().compareTo(job2.getJobName());
    }

}
