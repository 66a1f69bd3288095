/*
 * Scheduled job that has IDatenrueckgabeService create XML data, passing a count read via
 * StTabDataUtils.getMaxEintrageProXMLDatei. It records start and end events, using the service's
 * result text plus the run duration as the end remark. It runs every 30 minutes by default and
 * reports the same Schnittstelle as DatenuebergabeJob.
 */
package de.melvivan.aia.inkaserver.cti.service.quartz;

import de.melvivan.aia.cti.model.Schnittstelle;
import de.melvivan.aia.inkaserver.cti.service.IDatenrueckgabeService;
import de.melvivan.aia.inkaserver.util.StTabDataUtils;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.sql.SQLException;
import java.util.Date;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInject;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

@PetiteBean
@DisallowConcurrentExecution
// keine parallele Job-Ausführung!
public class DatenrueckgabeXmlJob extends BaseCTIJob {
    
    public static final String KEY_ENABLED = "cti.job.datenrueckgabe.xml.enabled";
    
    public static final String KEY_CRON_EXPRESSION = "cti.job.datenrueckgabe.xml.cronExpression";
    
    /**
     * Quartz cron: second 0, every 30 minutes starting at minute 0, every hour, every day.
     */
    public static final String KEY_CRON_EXPRESSION_DEFAULT_VALUE = "0 0/30 * 1/1 * ? *";
    
    /**
     * Returned by getJobName, so it is the name stored with every event of this job.
     */
    public static final String JOB_NAME = "Export-Datenrückgabe-XML-Job";
    
    @PetiteInject("DatenrueckgabeService")
    IDatenrueckgabeService datenrueckgabeService;
    
    @Performance
    @Override
    public void execute(final JobExecutionContext pContext) throws JobExecutionException {
        registerExecution();
        // Assigns the inherited executionDate before any event is saved, so the start and end
        // events share one timestamp.
        executionDate = new Date();
        
        saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionStart.name(), "Job gestartet.");
        
        LOG.info("Starte Ausführung des Cron-Jobs {}", getJobName());
        try {
            int anzahlEintrageProXMLDatei = getMaxEintrageProXMLDatei();
            String result = datenrueckgabeService.erstelleXMLDaten(anzahlEintrageProXMLDatei, getConnection());
            
            // The duration is appended to whatever the service returned, giving "<service text>
            // Ausführungsdauer: <duration>" as the end event's remark.
            result = result + " Ausführungsdauer: " + getExecDuration();
            saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionEnd.name(), result);
            LOG.info("Ausführung des Cron-Jobs {} beendet.", getJobName());
        } catch (Throwable t) {
            saveQuartzJobEvent(getConnection(), executionDate, EventType.JobExecutionEnd.name(), "Job " + getJobName()
                    + " beendet mit Fehler.");
            throw new JobExecutionException(t, false); // Job soll nicht deaktiviert werden!
        } finally {
            deregisterExecution();
        }
    }
    
    /**
     * Returns the value from StTabDataUtils as an int, or 10 when reading it throws SQLException.
     * A non-numeric stored value is not caught here; it ends the run through the catch in execute.
     */
    private int getMaxEintrageProXMLDatei() {
        int defaultvalue = 10;
        int toReturn = defaultvalue;
        try {
            toReturn = new Integer(StTabDataUtils.getMaxEintrageProXMLDatei(getConnection()));
        } catch (SQLException e) {
            LOG.warn("Cannot read MaxEintrageProXMLDatei from DB. Use default: " + defaultvalue, e);
        }
        return toReturn;
    }
    
    @Override
    public String getJobName() {
        return JOB_NAME;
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
        // Same value as DatenuebergabeJob, so CTIJobListener tags the logs of both jobs with
        // DATEN_UEBERGABE.
        return Schnittstelle.DATEN_UEBERGABE;
    }
    
}
