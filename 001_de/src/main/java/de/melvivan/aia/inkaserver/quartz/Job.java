/*
 * Quartz job contract extended with configuration keys, identity and name, execution-status
 * reporting, and handling of blocked triggers.
 */
package de.melvivan.aia.inkaserver.quartz;

import java.sql.Connection;
import java.util.Date;

public interface Job extends org.quartz.Job {

    public abstract String getKeyEnabled();

    public abstract String getKeyCronExpression();

    public abstract String getDefaultValueCronExpression();

    public abstract String getJobId();

    public abstract String getJobName();

    public abstract QuartzJobExecInfo getQuartzJobExecInfo(Connection connection);

    public abstract String getLastExecResult(Connection connection, Date lastExecAsDate);

    public boolean istBlocked();

    public void unblock();

}
