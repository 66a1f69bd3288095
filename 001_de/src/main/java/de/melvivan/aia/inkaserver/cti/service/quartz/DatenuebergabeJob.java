/*
 * Scheduled job that runs importExportService.starteSchnittstelleDatenuebergabe and stores its
 * result text, extended by the run duration, as the remark of the end event. Errors are recorded
 * as an end event with a failure text and rethrown as JobExecutionException. deregisterExecution
 * runs in the finally block. It runs every 30 minutes by default.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.inkaserver.cti.service.IImportExportService;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.util.Date;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@PetiteBean
@DisallowConcurrentExecution
// keine parallele Job-Ausführung!
public class DatenuebergabeJob extends BaseCTIJob {
    
    public static final String KEY_ENABLED = "cti.schnittstelle.datenuebergabe.job.enabled";
    
    public static final String KEY_CRON_EXPRESSION = "cti.schnittstelle.datenuebergabe.job.cronExpression";
    
    public static final String KEY_CRON_EXPRESSION_DEFAULT_VALUE = "0 0/30 * 1/1 * ? *";
    
    @PetiteInject("ImportExportService")
    IImportExportService importExportService;
    
    @Performance
    @Override
    public void execute(final JobExecutionContext pContext) throws JobExecutionException {
        registerExecution();
        LOG.info("Starte Ausführung des Cron-Jobs {}", getJobName());
        // Set after registerExecution and before the start event, so both events of this run share
        // this timestamp.
        executionDate = new Date();
        saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionStart.name(), "Job " + getJobName() + " gestartet.");
        try {
            String result = importExportService.starteSchnittstelleDatenuebergabe();
            // The separator here is ", ", while DatenrueckgabeXmlJob appends with a single space,
            // so the remarks of the two jobs differ in form.
            result = result + ", Ausführungsdauer: " + getExecDuration();
            LOG.info("Ausführung des Cron-Jobs {} beendet.", getJobName());
            saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionEnd.name(), result);
        } catch (Throwable t) {
            // The failure remark carries no service result; the cause travels in
            // JobExecutionException, which CTIJobListener logs.
            saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionEnd.name(), "Job " + getJobName() + " beendet mit Fehler.");
            throw new JobExecutionException(t, false); // Job soll nicht deaktiviert werden!
        } finally {
            deregisterExecution();
        }
    }
    
    @Override
    public String getJobName() {
        // This name is what saveQuartzJobEvent stores and what CTIJobListener prints in its error
        // message.
        return "Export-Datenrückgabe-CTI-Job";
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
    
    @Override
    public Schnittstelle getSchnittstelle() {
        return Schnittstelle.DATEN_UEBERGABE;
    }
    
}
