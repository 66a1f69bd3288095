/*
 * Base for Quartz jobs that log their start and end as events in a database table through
 * QuartzJobEventDao. A static list marks which job names were started in this JVM. Before
 * reporting status or registering a run, the code checks whether the last stored event is
 * something other than an end event. If so, and the job was not started in this runtime, the
 * earlier run is taken as interrupted and a synthetic end event is written. All subclasses share
 * one static connection, which is reopened when closed or invalid. Subclasses supply the name, the
 * cron key and the default cron expression.
 */
package de.melvivan.aia.inkaserver.quartz;

import com.calvalia.server.aia.system.helper.CnmConnectionPool;
import com.calvalia.server.aia.system.helper.CnmConvert;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jodd.petite.meta.PetiteInject;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseJob implements Job {

  protected enum EventType {
    JobExecutionStart,
    JobExecutionEnd
  }

  protected final Logger LOG = LoggerFactory.getLogger(getClass());

  /**
   * Shared by every job subclass. Duplicates are allowed, and remove() drops one occurrence per
   * call.
   */
  protected final static List<String> startedJobsWithinThisServerRuntime = new ArrayList<String>();

  /**
   * Shared by every instance of every subclass. It is replaced only through getConnection().
   */
  protected static Connection connection;

  /**
   * Must be set by the subclass before getExecDuration() is called.
   */
  protected Date executionDate;

  @PetiteInject(value = "QuartzJobEventDao")
  protected QuartzJobEventDao quartzJobEventDao;

  @PetiteInject(value = "QuartzFiredTriggersDao")
  protected QuartzFiredTriggersDao quartzFiredTriggersDao;

  @Override
  public boolean istBlocked() {
    return getQuartzFiredTriggersDao().isJobBlocked(getConnection(), getJobId());
  }

  @Override
  public void unblock() {
    // Removes the fired-trigger row first, then updates the trigger row for the same job id.
    getQuartzFiredTriggersDao().deleteteBlockedJobfFromFiredTriggers(getConnection(), getJobId());
    getQuartzFiredTriggersDao().updateBlockedJobfFromTriggers(getConnection(), getJobId());
  }

  public QuartzJobEventDao getQuartzJobEventDao() {
    if (quartzJobEventDao == null) {
      quartzJobEventDao = PetiteUtil.getBean(QuartzJobEventDao.class);
    }
    return quartzJobEventDao;
  }

  public QuartzFiredTriggersDao getQuartzFiredTriggersDao() {
    if (quartzFiredTriggersDao == null) {
      quartzFiredTriggersDao = PetiteUtil.getBean(QuartzFiredTriggersDao.class);
    }
    return quartzFiredTriggersDao;
  }

  @Override
  public String getJobId() {
    return getClass().getCanonicalName();
  }

  protected void saveQuartzJobEvent(final Connection connection, final Date date, final String eventType, final String remark) {
    final QuartzJobEvent event = new QuartzJobEvent();
    event.setJobName(getJobName());
    event.setDate(CnmConvert.millisToDatestring(date.getTime()));
    event.setEventType(eventType);
    event.setRemark(remark);
    getQuartzJobEventDao().createQuartzJobEvent(connection, event);
  }

  @Override
  public QuartzJobExecInfo getQuartzJobExecInfo(final Connection connection) {
    // Runs first so that the last state and result below already see any synthetic end event.
    createTerminationProtocolEntryIfNeeded(connection);
    final QuartzJobExecInfo toReturn = new QuartzJobExecInfo();
    toReturn.setJobName(getJobName());
    Date lastExecDate = getLastExecDate(connection);
    toReturn.setLastExecDate(lastExecDate);
    toReturn.setLastExecResult(getLastExecResult(connection, lastExecDate));
    String cronExpression = InkaServerProperties.getString(getKeyCronExpression(), getDefaultValueCronExpression());
    toReturn.setTriggerConfig(cronExpression);
    toReturn.setLastState(getLastState(connection));
    return toReturn;
  }

  @Override
  public String getLastExecResult(final Connection connection, Date lastExecDate) {
    if(lastExecDate == null){
      LOG.info("getLastExecResult called without date value ");
      return "";
    }
    final QuartzJobEvent searchCriteria = new QuartzJobEvent();
    // Matches an end event whose date string equals the last execution date exactly. When there
    // are several matches, the first row returned wins.
    searchCriteria.setDate(CnmConvert.millisToDatestring(lastExecDate.getTime()));
    searchCriteria.setJobName(getJobName());
    searchCriteria.setEventType(EventType.JobExecutionEnd.name());
    List<QuartzJobEvent> result = getQuartzJobEventDao().findQuartzJobEvent(connection, searchCriteria);
    if (result.isEmpty()) {
      LOG.info("getLastExecResult: findQuartzJobEvent for " + lastExecDate.toString() + " revealed no result");
      return "";
    } else {
      final String toReturn = result.get(0).getRemark();
      LOG.info("getLastExecResult: " + toReturn);
      return toReturn;
    }
  }

  protected void createTerminationProtocolEntryIfNeeded(Connection connection) {
    try {
      String jobName = getJobName();
      final QuartzJobEvent lastEntry = getQuartzJobEventDao().getLastEntry(connection, jobName);
      if(lastEntry == null){
        return;
      }
      if (!(EventType.JobExecutionEnd.name().equals(lastEntry.getEventType()))) {
        if (!hasBeenStartedInCurrentServerRuntime(jobName)) {
          final QuartzJobEvent terminationEntry = new QuartzJobEvent();
          // Reuses the date of the dangling event so that getLastExecResult, which searches by
          // that date, finds this end entry.
          terminationEntry.setDate(lastEntry.getDate());
          terminationEntry.setJobName(jobName);
          terminationEntry.setEventType(EventType.JobExecutionEnd.name());
          terminationEntry.setRemark("Ausführung abgebrochen.");
          getQuartzJobEventDao().createQuartzJobEvent(connection, terminationEntry);
          LOG.info("Terminal job event create for " + jobName);
          deregisterExecution();
        }
      }
    } catch (Exception e) {
      // Every failure is logged and swallowed, so a status query or a job start is never aborted
      // by this check.
      LOG.error("Cannot create terminal job event: " + e.getMessage(), e);
    }
  }

  protected void registerExecution() {
    // Must run before the name is added. Otherwise the job would count as started in this runtime,
    // and a stale unfinished event would never be closed.
    createTerminationProtocolEntryIfNeeded(getConnection());
    startedJobsWithinThisServerRuntime.add(getJobName());
  }

  protected void deregisterExecution() {
    startedJobsWithinThisServerRuntime.remove(getJobName());
  }

  private static boolean hasBeenStartedInCurrentServerRuntime(final String jobName) {
    return startedJobsWithinThisServerRuntime.contains(jobName);
  }

  protected Date getLastExecDate(Connection connection) {
    return getQuartzJobEventDao().getYoungestExecDate(connection, getJobName());
  }

  protected String getLastState(Connection connection) {
    return getQuartzJobEventDao().getYoungeerStatus(connection, getJobName());
  }

  protected String getExecDuration() {
    long millis = (new Date()).getTime() - executionDate.getTime();
    // Padded output, for example 3725000 ms gives "01:02:05".
    String durationAsString = DurationFormatUtils.formatDuration(millis, "HH:mm:ss", true);
    if (millis < 1000) {
      // Below one second the milliseconds are shown instead, for example 750 ms gives "0,750 sec".
      durationAsString = String.format("0,%03d sec", millis);
    }
    return durationAsString;
  }

  protected Connection getNewConnection() {
    try {
      return CnmConnectionPool.getConnection();
    } catch (SQLException e) {
      LOG.error("Die DB kann derzeit keine neue Connection liefern!");
      throw new RuntimeException(e);
    }
  }

  protected Connection getConnection() {
    try {
      if (connection == null) {
        connection = CnmConnectionPool.getConnection();
      } else {
        if (connection.isClosed()) {
          LOG.info("!!! Connection wurde geschlossen. Eine neue Connection wird geholt... !!!");
          connection = CnmConnectionPool.getConnection();
        }
      }
      // The validity check waits at most 1 second. A replacement that also fails the check raises
      // a RuntimeException with no message.
      if (!connection.isValid(1)) {
        LOG.info("!!! Connection ungültig. Eine neue Connection wird geholt... !!!");
        connection = CnmConnectionPool.getConnection();
        if (!connection.isValid(1)) {
          throw new RuntimeException();
        }
      }
      return connection;
    } catch (SQLException e) {
      LOG.error("Die DB kann derzeit keine neue Connection liefern!");
      throw new RuntimeException("Die DB kann derzeit keine neue Connection liefern!", e);
    }
  }

  protected int resolveValue(final String key, final int defaultValue) {
    try {
      // A missing key makes createInteger return null, and unboxing that null throws, which the
      // catch turns into defaultValue. A non-numeric value also falls back. Integer.decode rules
      // apply, so "0x10" yields 16.
      return NumberUtils.createInteger(InkaServerProperties.getString(key));
    } catch (Exception _e) {
      return defaultValue;
    }
  }
}
