/*
 * Petite-managed service that builds execution info for a job over a static connection opened
 * lazily from the pool. It also keeps a list of inactive jobs that callers fill and clear.
 */
package de.melvivan.aia.inkaserver.quartz;

import com.calvalia.server.aia.system.helper.CnmConnectionPool;

import de.melvivan.aia.inkaserver.cti.service.IJobDetailsService;

import java.lang.invoke.MethodHandles;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import jodd.petite.meta.PetiteBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PetiteBean("JobDetailsService")
public class JobDetailsService implements IJobDetailsService {

  /**
   * Inactive jobs.
   */
  private ArrayList<Job> jobList        = new ArrayList<Job>();

  private static final Logger         LOGGER      = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  /**
   * Shared by every instance. It is reopened only when null or closed, and it is never checked for
   * validity.
   */
  private static Connection connection;

  @Override
  public QuartzJobExecInfo getQuartzJobInfo(Job job) {
      try {
          // A null or closed connection is replaced. A pool that returns null, or any
          // SQLException, ends up as a RuntimeException.
          if(connection == null || connection.isClosed()){
              connection = CnmConnectionPool.getConnection();
              if(connection == null){
                  String errorMessage = "DB liefert keine Connection!";
                  LOGGER.error(errorMessage);
                  throw new SQLException(errorMessage);
              }
          }
      } catch (SQLException e) {
          throw new RuntimeException(e);
      }
      return job.getQuartzJobExecInfo(connection);
  }
  
  public void addInaktivJob(Job job) {
    jobList.add(job);
  }

  /**
   * Returns the live list, so changes by the caller are visible here.
   */
  public ArrayList<Job> getJobList() {
    return jobList;
  }

  @Override
  public void clearDetails() {
    jobList.clear();
  }

}
