package de.melvivan.aia.inkaserver.quartz;

import java.util.Comparator;

public class JobInfoForSortComparator implements Comparator<JobInfoForSort>  {

    @Override
    public int compare(JobInfoForSort jInfo1, JobInfoForSort jInfo2) {
       // Orders pairs alphabetically by the job name, case-sensitively.
       return jInfo1.getJob().getJobName().compareTo(jInfo2.getJob().getJobName());
    }

}
