/*
 * Scheduled job that deletes CTI export records older than a configurable number of days through
 * IExportDao.deleteOlderThan. Each run writes a JobExecutionStart and a JobExecutionEnd event with
 * one shared timestamp. getLastExecResult reads the remark of such an end event back. The schedule
 * and the on/off switch come from the properties named by the KEY_ constants, with a daily run at
 * 23:00 as the default.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import com.calvalia.server.aia.system.helper.CnmConvert;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.inkaserver.cti.dao.IExportDao;
import de.melvivan.aia.inkaserver.quartz.QuartzJobEvent;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@PetiteBean
@DisallowConcurrentExecution
// keine parallele Job-Ausführung!
public class CTIExportLoeschenJob extends BaseCTIJob {
    
    public static final String KEY_ENABLED = "ctiexport.loeschen.job.enabled";
    
    public static final String KEY_CRON_EXPRESSION = "ctiexport.loeschen.job.cronExpression";
    
    /**
     * Quartz cron fields are seconds, minutes, hours, day of month, month, day of week and year,
     * so this fires every day at 23:00:00.
     */
    public static final String KEY_CRON_EXPRESSION_DEFAULT_VALUE = "0 0 23 * * ? *";
    
    public static final String KEY_DELETE_OLDER_THAN = "ctiexport.loeschen.job.deleteOlderThan";
    
    /**
     * Fallback age in days, used by resolveValue when the deleteOlderThan property is missing or
     * not an integer.
     */
    public static final int KEY_DELETE_OLDER_THAN_DEFAULT_VALUE = 180;
    
    @PetiteInject("ExportDao")
    IExportDao exportDao;
    
    /**
     * Event type names stored through saveQuartzJobEvent. Only JobExecutionStart and
     * JobExecutionEnd are written here, and JobExecutionEnd is also the type getLastExecResult
     * searches for.
     */
    protected enum EventType {
        
        LoeschenOK,
        LoeschenErr,
        JobExecutionStart,
        JobExecutionEnd
        
    }
    
    @Override
    public String getJobName() {
        return "Löschen-Job CTI-Export";
    }
    
    @Override
    public void execute(JobExecutionContext pContext) throws JobExecutionException {
        // registerExecution must be paired with deregisterExecution, which is reached in the finally
        // block.
        registerExecution();
        LOG.info("Starte Ausführung des Cron-Jobs " + getJobName());
        // Taken once, so the start and end events of this run carry the same timestamp.
        Date executionDate = new Date();
        try {
            int days = resolveValue(KEY_DELETE_OLDER_THAN, KEY_DELETE_OLDER_THAN_DEFAULT_VALUE);
            saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionStart.name(), "Mindestlöschalter: " + days + " Kalendertage");
            LOG.info("Löschen Datensätze älter als {} Tage", days);
            long count = exportDao.deleteOlderThan(days);
            saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionEnd.name(), "Anzahl gelöschter Datensätze: " + count
                    + ", Mindestlöschalter: "
                    + days + " Kalendertage");
            LOG.info("Es sind {} Datensaetze geloescht worden", count);
            LOG.info("Ausführung des Cron-Jobs {} beendet.", getJobName());
        } catch (Throwable t) {
            // The failure event is still of type JobExecutionEnd, so getLastExecResult then
            // reports "Job beendet mit Fehler.".
            saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionEnd.name(), "Job beendet mit Fehler.");
            throw new JobExecutionException(t, false); // Job soll nicht deaktiviert werden!
        } finally {
            deregisterExecution();
        }
    }
    
    @Override
    public String getLastExecResult(final Connection pConnection, final Date pLastExecDate) {
        if (pLastExecDate == null) {
            return "";
        } else {
            final QuartzJobEvent searchCriteria = new QuartzJobEvent();
            searchCriteria.setDate(CnmConvert.millisToDatestring(pLastExecDate.getTime()));
            searchCriteria.setJobName(getJobName());
            searchCriteria.setEventType(EventType.JobExecutionEnd.name());
            final List<QuartzJobEvent> result = getQuartzJobEventDao().findQuartzJobEvent(pConnection, searchCriteria);
            if (result.isEmpty()) {
                return "";
            } else {
                return result.get(0).getRemark();
            }
        }
    }
    
    @Override
    public Schnittstelle getSchnittstelle() {
        return Schnittstelle.LOESCHEN_EXPORT_DATEN;
    }
    
    @Override
    public String getKeyCronExpression() {
        return KEY_CRON_EXPRESSION;
    }
    
    @Override
    public String getKeyEnabled() {
        return KEY_ENABLED;
    }
    
    @Override
    public String getDefaultValueCronExpression() {
        return KEY_CRON_EXPRESSION_DEFAULT_VALUE;
    }
    
}
