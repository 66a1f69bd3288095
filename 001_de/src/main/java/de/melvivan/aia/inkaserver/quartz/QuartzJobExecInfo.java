package de.melvivan.aia.inkaserver.quartz;

import java.util.Date;

/**
 * Stand eines Jobs für die Job-Übersicht (JobTriggerServlet): Cron-Ausdruck, letzte Ausführung und
 * deren Ergebnis. Wird von BaseJob.getQuartzJobExecInfo gefüllt.
 */
public class QuartzJobExecInfo {

	/**
	 * Every field stays null until its setter runs, so the job overview must cope with a missing
	 * date, result, state or cron expression.
	 */
	private String jobName = null;
	private Date lastExecDate = null;
	private String lastExecResult = null;
	private String lastState = null;
	private String triggerConfig = null;

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public Date getLastExecDate() {
		return lastExecDate;
	}

	public void setLastExecDate(Date lastExecDate) {
		this.lastExecDate = lastExecDate;
	}

	public String getLastExecResult() {
		return lastExecResult;
	}

	public void setLastExecResult(String lastExecResult) {
		this.lastExecResult = lastExecResult;
	}

	/**
	 * Ereignistyp des jüngsten Ereignisses des Jobs, z.B. JobExecutionEnd.
	 */
	public void setLastState(String lastState) {
		this.lastState = lastState;
	}

	/**
	 * Cron-Ausdruck des Triggers.
	 */
	public String getTriggerConfig() {
		return triggerConfig;
	}

	public void setTriggerConfig(String triggerConfig) {
		this.triggerConfig = triggerConfig;
	}
}
