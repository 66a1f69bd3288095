package de.melvivan.aia.inkaserver.quartz;

/**
 * Eine Zeile der Tabelle QuartzJobEvent: ein Ereignis eines Job-Laufs. Alle Ereignisse eines Laufs
 * tragen dasselbe Datum (Startzeitpunkt im 15-stelligen Format von CnmConvert.millisToDatestring),
 * z.B. JobExecutionStart, LoeschenOK ... und JobExecutionEnd mit dem Ergebnis als Bemerkung.
 * <p>
 * Als Suchobjekt für QuartzJobEventDao.findQuartzJobEvent zählen nur die gesetzten (nicht null)
 * Felder.
 */
public class QuartzJobEvent {

	/**
	 * All fields start as null, and only null is skipped as a search condition. Any non-null
	 * value, even an empty one, becomes an equality test in findQuartzJobEvent.
	 */
	private String jobName = null;
	private String date = null;
	private String eventType = null;
	private String remark = null;

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
