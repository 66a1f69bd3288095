/*
 * Builds, fills and starts the Quartz scheduler when the web application starts, and clears and
 * stops it at shutdown. contextInitialized picks a properties file (dev file, environment file or
 * default), resolves ${...} macros in it against InkaServerProperties, wires in the job factory
 * and services looked up through PetiteUtil, then registers three groups of jobs, each with its
 * job listener, before calling start. initializeJob reads each job's enabled flag and cron
 * expression from InkaServerProperties and either schedules the job or records it as inactive. The
 * scheduler and jobDetailsService fields carry state from startup to initializeJob and to
 * contextDestroyed.
 */
package de.melvivan.aia.inkaserver.web.listener;

import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.inka.core.utils.Helfer;
import de.melvivan.aia.inkaserver.akte.AkteAnonymisierenJob;
import de.melvivan.aia.inkaserver.akte.AkteLoeschenJob;
import de.melvivan.aia.inkaserver.akte.AktenJobListener;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz.AutomatischerSchriftwechselJob;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz.AutomatischerSchriftwechselJobListener;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz.JobFallnummer_01;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz.JobFallnummer_02;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz.JobFallnummer_03;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz.JobFallnummer_04;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.quartz.JobFallnummer_05;
import de.melvivan.aia.inkaserver.cti.service.quartz.CTIExportLoeschenJob;
import de.melvivan.aia.inkaserver.cti.service.quartz.CTIJob;
import de.melvivan.aia.inkaserver.cti.service.quartz.CTIJobListener;
import de.melvivan.aia.inkaserver.cti.service.quartz.DatenrueckgabeXmlJob;
import de.melvivan.aia.inkaserver.cti.service.quartz.DatenuebergabeJob;
import de.melvivan.aia.inkaserver.cti.service.quartz.LoeschenEintraegeCTIImportAktivitaetJob;
import de.melvivan.aia.inkaserver.cti.service.quartz.LoeschenEintraegeCTIImportHistorieJob;
import de.melvivan.aia.inkaserver.cti.service.quartz.LoeschenEintraegeCTIImportJob;
import de.melvivan.aia.inkaserver.cti.service.quartz.LoeschenEintraegeCTILogJob;
import de.melvivan.aia.inkaserver.quartz.Job;
import de.melvivan.aia.inkaserver.quartz.JobDetailsService;
import de.melvivan.aia.inkaserver.quartz.JobTriggerService;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jodd.util.template.StringTemplateParser;

import org.apache.commons.lang3.Validate;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.NameMatcher;
import org.quartz.spi.JobFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuartzInitialization implements ServletContextListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Classpath resource names: the default file, the dev-mode file, and a template whose "env"
     * part findQuartzPropFileName replaces with the environment name.
     */
    private static final String QUARTZ_PROPS = "quartz.properties";
    private static final String QUARTZ_PROPS_DEV = "quartz-dev.properties";

    private static final String QUARTZ_PROPS_ENV = "quartz-env.properties";

    /**
     * InkaServerProperties key that decides whether contextDestroyed waits for running jobs to
     * finish.
     */
    private static final String QUARTZ_KEY_SHUTDOWN_WAIT_FOR_JOBS = "quartz.scheduler.shutdown.waitForJobs";

    /**
     * Assigned in contextInitialized before any initializeJob call, which records inactive jobs
     * here.
     */
    private JobDetailsService jobDetailsService = null;
    /**
     * Stays null if creating the scheduler fails; contextDestroyed then returns early.
     */
    private Scheduler scheduler = null;

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        // Every exception, including a missing properties resource or an invalid cron expression,
        // is only logged; the application keeps starting, and since start is not reached, jobs
        // registered up to the failure do not fire.
        try {

            if (ServerUtils.isDevMode()) {
                LOGGER.info("Initialising Quartz in DevMode!");
                scheduler = initialiseSchedulerWithPropertiesFile(QUARTZ_PROPS_DEV);
            } else {
                String propFileName = findQuartzPropFileName();

                scheduler = initialiseSchedulerWithPropertiesFile(propFileName);
            }
            // Quartz creates job instances through the Petite bean named JoddPetiteJobFactory, so
            // the container published by JoddPetiteInitialization must exist by now.
            scheduler.setJobFactory((JobFactory) PetiteUtil.getBean("JoddPetiteJobFactory"));
            ((JobTriggerService) PetiteUtil.getBean("JobTriggerService")).setScheduler(scheduler);
            jobDetailsService = PetiteUtil.getBean("JobDetailsService");
            // Emptied before the init methods below add inactive jobs to it.
            jobDetailsService.clearDetails();

            // If the scheduler is already running, standby stops triggers from firing while the
            // jobs are rescheduled; start at the end resumes it.
            if (scheduler.isStarted()) {
                scheduler.standby();
            }

            // Each init method first adds its job listener and then schedules its jobs; start
            // comes last, so no trigger fires before all three groups are in place.
            initCtiJobs();
            initSchriftwechselJobs();
            initAktenJobs();
            scheduler.start();
        } catch (final Exception e) {
            sce.getServletContext().log("Fehler beim Starten des Schedulers für Inka-Cron-Jobs!", e);
            LOGGER.error("Fehler beim Starten des Schedulers für Inka-Cron-Jobs!", e);
        }
    }

    /**
     * Sucht im Classpath eine Quartz-Properties-Datei zur aktuellen Umgebung<br>
     * (Umgebungsname anstelle von "env", klein geschrieben). Fehlt sie, wird die Default-Datei verwendet.
     */
    private String findQuartzPropFileName() {
        // Example: for environment PROD the template becomes quartz-PROD.properties and, after
        // lowercasing, quartz-prod.properties.
        String candidate = QUARTZ_PROPS_ENV.replace("env", ServerUtils.getUmgebung().name()).toLowerCase();
        LOGGER.info("Candidate for quartz-properties: " + candidate);
        InputStream stream = null;
        try {
            stream = getClass().getClassLoader().getResourceAsStream(candidate);
        } catch (Exception e) {
            LOGGER.error("Test", e);
        }
        // Only the existence of the resource matters here; a null stream means the candidate is
        // absent and the default file is used.
        if (stream != null) {
            LOGGER.info("Candidate " + candidate + " has been found!");
            return candidate;
        }

        LOGGER.info("Candidate for quartz-properties has NOT been found. Using Default instead.");
        return QUARTZ_PROPS;
    }

    private void initAktenJobs() throws SchedulerException, Exception {
        // The listener gets events only for jobs whose name starts with this package name; since
        // the job name is getJobId, that id decides which jobs it sees.
        final NameMatcher<JobKey> jobName = NameMatcher.jobNameStartsWith(
                AkteLoeschenJob.class.getPackage().getName());
        scheduler.getListenerManager().addJobListener(new AktenJobListener(), jobName);

        // Each instance only supplies keys, id and default cron; Quartz later builds its own
        // instances from the class through the job factory.
        initializeJob(scheduler, new AkteLoeschenJob());
        initializeJob(scheduler, new AkteAnonymisierenJob());

        initializeJob(scheduler, new CTIExportLoeschenJob());

    }

    private void initSchriftwechselJobs() throws SchedulerException, Exception {
        // The listener is matched on the package prefix of AutomatischerSchriftwechselJob, then
        // the five Fallnummer jobs are registered.
        final NameMatcher<JobKey> jobName = NameMatcher.jobNameStartsWith(
                AutomatischerSchriftwechselJob.class.getPackage().getName());
        scheduler.getListenerManager().addJobListener(new AutomatischerSchriftwechselJobListener(), jobName);

        initializeJob(scheduler, new JobFallnummer_01());
        initializeJob(scheduler, new JobFallnummer_02());
        initializeJob(scheduler, new JobFallnummer_03());
        initializeJob(scheduler, new JobFallnummer_04());
        initializeJob(scheduler, new JobFallnummer_05());
    }

    private void initCtiJobs() throws SchedulerException, Exception {
        // The CTI listener covers jobs whose name starts with CTIJob's package name.
        final NameMatcher<JobKey> jobName = NameMatcher.jobNameStartsWith(CTIJob.class.getPackage().getName());
        scheduler.getListenerManager().addJobListener(new CTIJobListener(), jobName);

        initializeJob(scheduler, new DatenuebergabeJob());
        initializeJob(scheduler, new DatenrueckgabeXmlJob());
        initializeJob(scheduler, new LoeschenEintraegeCTIImportJob());
        initializeJob(scheduler, new LoeschenEintraegeCTILogJob());
        initializeJob(scheduler, new LoeschenEintraegeCTIImportHistorieJob());
        initializeJob(scheduler, new LoeschenEintraegeCTIImportAktivitaetJob());
    }

    /**
     * Lädt die Quartz-Properties aus der Classpath-Ressource <code>filename</code>, löst darin enthaltene
     * Makros über die Inka-Properties auf und erzeugt damit den Scheduler.
     */
    protected Scheduler initialiseSchedulerWithPropertiesFile(final String filename) throws SchedulerException, IOException {
        LOGGER.info("Quartz-Properties aus Datei: " + filename);
        final Properties props = new Properties();
        // A missing resource gives a null stream and load then throws, which ends
        // contextInitialized in its catch block.
        try (InputStream is = getClass().getClassLoader().getResourceAsStream(filename)) {
            props.load(is);
        }

        // Alle Properties-Werte mit Jodd-Template-Engine verarbeiten
        // (nicht auflösbare Makros bleiben unverändert erhalten)
        final StringTemplateParser parser = new StringTemplateParser();
        parser.setReplaceMissingKey(false);
        final String marcoStart = "${";
        final String macroEnd = "}";

        // Looks up each macro name in InkaServerProperties and falls back to the macro text
        // itself; for example, with key a.b set to 5 the value ${a.b} becomes 5, while an unknown
        // ${x} stays ${x}.
        Function<String, String> macroResolver = new Function<String, String>() {
            @Override
            public String apply(String macroName) {
                return InkaServerProperties.getString(macroName, marcoStart + macroName + macroEnd);
            }
        };

        // Parsed PropertiesValues & put this values into Properties
        LOGGER.info("Ausgabe quartz-Einstellungen");
        // Iterates a sorted copy of the names, so the settings are logged alphabetically and put
        // only overwrites existing keys.
        Set<String> sortedPropertyNames = new TreeSet<>(props.stringPropertyNames());
        for (String key : sortedPropertyNames) {
            String value = props.getProperty(key);
            value = parser.parse(value, macroResolver);
            props.put(key, value);
            LOGGER.info(Helfer.propertyFormatter(props, key));
        }

        // The resolved values, not the raw file contents, configure the scheduler.
        final StdSchedulerFactory factory = new StdSchedulerFactory(props);
        return factory.getScheduler();
    }

    /**
     * Damit ein Quartz-Job gestartet werden kann, benötigt dieser einen JobKey und einen Trigger<br>
     * Beide erhalten als Identität {@link Job#getJobId()}
     * <ul>
     * <li>Ist der dazugehörige Flag {@link Job#getKeyEnabled()} false, darf der Job nicht starten und wird nicht
     * ausgeführt
     * <li>Der Wert der CronExpression wird mithilfe von {@link Job#getKeyCronExpression()} geholt<br>
     * Ist der Wert der dazugehörigen Quartz-Eigenschaft nicht definiert, kommt {@link Job#getDefaultValueCronExpression()}
     * </ul>
     */
    protected void initializeJob(Scheduler scheduler, Job job) throws Exception {
        Validate.notNull(scheduler);
        Validate.notNull(job);

        // When the flag named by getKeyEnabled is false, the job is only recorded as inactive and
        // nothing is scheduled; the raw property value is logged to show why.
        if (!InkaServerProperties.getBoolean(job.getKeyEnabled())) {
            jobDetailsService.addInaktivJob(job);

            LOGGER.info("Job " + job.getJobName() + " wird nicht initialisiert. Job ist nicht aktiv. Wert lautet: "
                    + InkaServerProperties.getString(job.getKeyEnabled()));
            return;
        }

        LOGGER.info("Beginne Initialisierung " + job.getJobName());
        // Job and trigger both take getJobId as their name, so a job with an id already in use
        // replaces the earlier one.
        final JobDetail jobDetail = JobBuilder.newJob(job.getClass()).withIdentity(job.getJobId()).build();

        // A missing cron property falls back to the job's default expression; an invalid
        // expression makes cronSchedule throw, which aborts all remaining registrations.
        final String cronExpression = InkaServerProperties.getString(job.getKeyCronExpression(),
                job.getDefaultValueCronExpression());
        LOGGER.info("Wert 'cronExpression' lautet : " + cronExpression);

        // After a misfire, for example while the scheduler was down or in standby, the trigger
        // fires once at once and then follows its cron schedule.
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(job.getJobId())
                .withSchedule(
                        CronScheduleBuilder.cronSchedule(cronExpression)
                                .withMisfireHandlingInstructionFireAndProceed())
                .build();

        Set<Trigger> triggers = new HashSet<>();
        triggers.add(trigger);
        // With replace set to true, a job and trigger already stored under the same key, as in a
        // persistent job store, are overwritten instead of raising ObjectAlreadyExistsException.
        scheduler.scheduleJob(jobDetail, triggers, true);

        LOGGER.info("Beende Initialisierung " + job.getJobName());
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        // Null when startup failed before the scheduler was created.
        if (scheduler == null) {
            return;
        }
        try {
            LOGGER.info("Beginn Löschen aller Quartz-Daten");
            // clear removes all jobs, triggers and calendars from the job store before shutdown,
            // so none of them remain for the next start.
            scheduler.clear();
            LOGGER.info("Ende Löschen aller Quartz-Daten");

            // Read at shutdown time; with true, shutdown blocks until the running jobs end.
            final boolean waitForJobsToComplete = InkaServerProperties
                    .getBoolean(QUARTZ_KEY_SHUTDOWN_WAIT_FOR_JOBS);
            LOGGER.info("Scheduler wird heruntergefahren. Wartung auf Beendigung aller laufenden Jobs : "
                    + waitForJobsToComplete);
            scheduler.shutdown(waitForJobsToComplete);
            LOGGER.info("Scheduler heruntergefahren");
        } catch (final Exception e) {
            // Errors are only logged, so the rest of the context shutdown continues.
            LOGGER.warn("Fehler beim Beenden des Schedulers!", e);
        }
    }
}
