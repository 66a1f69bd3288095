/*
 * Lists and triggers Quartz jobs over HTTP. A GET with a job name after /rest/trigger/ triggers
 * that job through JobTriggerService. A GET without one builds an HTML table of the scheduled
 * jobs, grouped and sorted, followed by rows marked inactive for the jobs that JobDetailsService
 * lists. Each scheduled row holds a form that posts the job key name and an action (start or
 * unblock) to the same URL, where doPost performs it, pauses briefly and redirects to reload the
 * table. The refresh flag links table building to the GET response: a job found in status 0 sets
 * it, and the response then asks the browser to reload after 10 seconds.
 */
package de.melvivan.aia.inkaserver.rest;

import de.melvivan.aia.inkaserver.quartz.Job;
import de.melvivan.aia.inkaserver.quartz.JobDetailsService;
import de.melvivan.aia.inkaserver.quartz.JobInfoForSort;
import de.melvivan.aia.inkaserver.quartz.JobInfoForSortComparator;
import de.melvivan.aia.inkaserver.quartz.JobNameComparator;
import de.melvivan.aia.inkaserver.quartz.JobTriggerService;
import de.melvivan.aia.inkaserver.quartz.QuartzJobEventDao;
import de.melvivan.aia.inkaserver.quartz.QuartzJobExecInfo;
import de.melvivan.aia.inkaserver.util.ServerUtils;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;
import de.melvivan.aia.inkaserver.util.jodd.proxetta.annotation.Performance;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.Trigger.TriggerState;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * Mit diesem Servlet können Quartz Jobs getriggert werden,
 * z.B. über .../rest/trigger/{jobName}. Ohne Job-Namen wird eine Liste der Jobs angezeigt.
 */
@SuppressWarnings("serial")
public class JobTriggerServlet extends HttpServlet {

    private static final long serialVersionUID = -8441293861148468335L;

    /**
     * Closes one table cell and opens the next; it is used between the columns of every row.
     */
    private static final String NEW_TAB = "</td><td>";

    /**
     * Carries its own quotes because it is inserted directly as the value attribute of the submit
     * input.
     */
    private static final String START_BUTTON = "\"Start\"";
    private static final String START_ACTION = "start";


    /**
     * Set while the table is built when any job reports status 0, and cleared by doGet after it
     * adds the Refresh header. It lives on the servlet instance, so all requests share it.
     */
    private boolean refresh;

    private final JobTriggerService jobTriggerService;
    private final QuartzJobEventDao quartzJobEventDao;

    /**
     * Both service beans are looked up once here and reused for every request, while
     * JobDetailsService is looked up anew on each table build.
     */
    public JobTriggerServlet() {
        refresh = false;
        jobTriggerService = PetiteUtil.getBean("JobTriggerService");
        quartzJobEventDao = PetiteUtil.getBean("QuartzJobEventDao");
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {

        String jobId = request.getParameter("jobName");
        String action = request.getParameter("newAction");
        try {
            String result = null;
            if (jobId != null) {
                // The action comes from the hidden newAction field of the row form. Rows with
                // disabled buttons send an empty action, which matches neither branch and leads
                // straight to the redirect.
                if (action.compareTo(START_ACTION) == 0) {
                    result = jobTriggerService.triggerJob(jobId);
                    // Gives the scheduler a moment before the redirect reloads the table, so the
                    // new state is more likely to show.
                    wait(300);
                } else if (action.compareTo("unblock") == 0) {
                    // For unblock, the posted job name is loaded as a class name. It must be the
                    // fully qualified name of a Job subclass with a no-argument constructor, or
                    // the resulting exception leads to the error text.
                    Class<? extends Job> jobClass = Class.forName(jobId, false, getClass().getClassLoader()).asSubclass(Job.class);
                    Job job = jobClass.getDeclaredConstructor().newInstance();
                    job.unblock();
                    wait(1000);
                }
            }
            if (result != null) {
                response.getOutputStream().println(result);
            }
            // Redirects to the same URI so the browser re-requests the table via GET.
            response.sendRedirect(request.getRequestURI());

        } catch (Exception e) {
            // Any failure, such as an unknown class, produces this text instead of the redirect.
            response.getOutputStream().println("Quartz Job '" + jobId + "' konnte nicht getriggert werden.");
        }
    }

    @Override
    @Performance
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {

        String jobId = getJobIdFromUrl(request);
        // A non-empty name after /rest/trigger/ triggers the job directly; a missing marker or an
        // empty tail shows the table instead.
        if ((jobId != null) && (!jobId.isEmpty())) {
            try {
                String result = jobTriggerService.triggerJob(jobId);
                // Null from triggerJob means success, and any other string is shown as returned.
                if (result == null) {
                    response.getOutputStream().println("Quartz Job '" + jobId + "' wurde erfolgreich getriggert.");
                } else {
                    response.getOutputStream().println(result);
                }
            } catch (Exception e) {
                response.getOutputStream().println("Quartz Job '" + jobId + "' konnte nicht getriggert werden.");
            }
        } else {
            String table = createTable();
            // Checked after createTable, so a status-0 job found during this build adds the
            // header; the flag is then cleared for the next request.
            if (refresh) {
                response.setIntHeader("Refresh", 10);
                refresh = false;
            }
            response.getOutputStream().println(table);
        }
    }

    /**
     * Maps the alternating flag to a row background: true gives the grey tone, false gives white.
     */
    private String getLineColour(boolean status) {
        if (status) {
            return "#f2f4f5";
        }
        return "#ffffff";
    }

    /**
     * Same extraction as for the SQL path: the text after the first /rest/trigger/, with each
     * literal %20 turned into a space, or null without the marker.
     */
    private String getJobIdFromUrl(HttpServletRequest request) {
        String requestUrl = request.getRequestURI();
        String search = "/rest/trigger/";
        int pos = requestUrl.indexOf(search);
        if (pos == -1) {
            return null;
        }

        String jobId = requestUrl.substring(pos + search.length());
        return jobId.replaceAll("%20", " ");
    }

    /**
     * Derives a status code from the job's triggers and returns on the first trigger whose state
     * matches. PAUSED gives 1, COMPLETE 3, ERROR 4, NONE 5 and NORMAL 6. BLOCKED gives 0 if the
     * job instance does not report itself blocked, and 2 if it does. A job without triggers gives
     * -1, which is shown as unknown. For example, a blocked trigger with istBlocked() false yields
     * 0, which the table shows as running.
     */
    private int getJobSchedulerStatus(Scheduler scheduler, JobKey jobKey, Job job) throws SchedulerException {
        int ret = -1;
        JobDetail jobDetail = scheduler.getJobDetail(jobKey);

        List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobDetail.getKey());
        for (Trigger trigger : triggers) {
            TriggerState triggerState = scheduler.getTriggerState(trigger.getKey());
            if (TriggerState.PAUSED.equals(triggerState)) {
                return 1;
            } else if (TriggerState.BLOCKED.equals(triggerState)) {
                if (!job.istBlocked()) {
                    return 0;
                } else {
                    return 2;
                }
            } else if (TriggerState.COMPLETE.equals(triggerState)) {
                return 3;
            } else if (TriggerState.ERROR.equals(triggerState)) {
                return 4;
            } else if (TriggerState.NONE.equals(triggerState)) {
                return 5;
            } else if (TriggerState.NORMAL.equals(triggerState)) {
                return 6;
            }
        }
        return ret;
    }

    /**
     * Returns the empty string for null. Otherwise it gives day, month, four-digit year and
     * 24-hour time with seconds, building a new formatter on each call.
     */
    private String getStringDate(Date date) {
        String ret = "";
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            ret = formatter.format(date);
        }
        return ret;
    }

    /**
     * umg is the environment name placed in the page heading. The header opens the table with
     * seven column titles, which the row builders must match cell for cell.
     */
    private String getHeader(String umg) {
        return "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=windows-1252\"><title>Job Liste</title></head>" + "<h1>Inka " + umg + " Quartz Jobs</h1>" + "<table width=\"80%\" border=\"1\"><tr bgcolor=#CCFFFF><th>Name</th> <th>Status</th> <th>Cron Expression</th> <th>N\u00e4chste Ausf\u00fchrung</th> <th>Manuelle Aktion</th> <th>Letzte Ausf\u00fchrung</th> <th>Letztes Ergebnis</th> </tr>";
    }

    /**
     * Builds a row for each job that JobDetailsService lists, sorted with JobNameComparator. Each
     * row shows the job as inactive, with its trigger text, last execution and last result, and
     * leaves the next-execution cell empty.
     */
    private String generiereZeilenFuerNichtAktiveJobs(JobDetailsService jobDetailsService) {
        StringBuilder sb = new StringBuilder();
        Date lastFireTime = null;
        String strCron, strErgebnis;
        boolean colourSwitch = true;
        ArrayList<Job> jobArrayList = jobDetailsService.getJobList();
        Object[] ob = jobArrayList.toArray();
        // Copies the list into a typed array so Arrays.sort can order it.
        Job[] jobs = new Job[ob.length];
        for (int j = 0; j < ob.length; j++) {
            jobs[j] = (Job) ob[j];
        }
        Arrays.sort(jobs, new JobNameComparator());
        for (int i = 0; i < jobs.length; i++) {
            Job job = jobs[i];
            QuartzJobExecInfo info = jobDetailsService.getQuartzJobInfo(job);
            // Without stored execution info, the cron, date and result cells stay empty.
            if (info != null) {
                strCron = info.getTriggerConfig();
                lastFireTime = info.getLastExecDate();
                strErgebnis = info.getLastExecResult();
            } else {
                strCron = "";
                lastFireTime = null;
                strErgebnis = "";
            }
            // colourSwitch starts true and flips before each row, so the first row is white and
            // the second grey. This list restarts that pattern independently of the scheduled
            // rows.
            colourSwitch = !colourSwitch;
            String colourStr = getLineColour(colourSwitch);
            sb.append("<tr bgcolor=").append(colourStr).append("><td>").append(job.getJobName()).append(NEW_TAB).append("inaktiv").append(NEW_TAB).append(strCron).append(NEW_TAB).append("").append(NEW_TAB).append("</td><td style=\"text-align:center;\">deaktiviert").
                    append(getStringDate(lastFireTime)).append(NEW_TAB).append(strErgebnis)
                    .append("</td></tr>");
        }
        return sb.toString();
    }

    /**
     * Walks every scheduler job group and instantiates each job class through its no-argument
     * constructor, so the row can use the Job's own name and blocked state. It then sorts each
     * group with JobInfoForSortComparator and renders one row per job. Reflection failures
     * propagate to createTable.
     */
    private String generiereZeilenFuerAktiveJobs(Scheduler scheduler, JobDetailsService jobDetailsService) throws SchedulerException, NoSuchMethodException, InvocationTargetException,
            InstantiationException, IllegalAccessException {
        StringBuilder sb = new StringBuilder();
        Date lastFireTime = null;
        String strCron;
        String strErgebnis;
        boolean colourSwitch = true;
        for (String groupName : scheduler.getJobGroupNames()) {
            ArrayList<JobInfoForSort> ar = new ArrayList<>();
            for (JobKey jobKey : scheduler.getJobKeys(GroupMatcher.jobGroupEquals(groupName))) {
                JobDetail jobDetail = scheduler.getJobDetail(jobKey);
                Job job = (Job) jobDetail.getJobClass().getDeclaredConstructor().newInstance();
                ar.add(new JobInfoForSort(job, jobKey));
            }
            Object[] ob = ar.toArray();
            JobInfoForSort[] ar2Sort = new JobInfoForSort[ob.length];
            for (int j = 0; j < ob.length; j++) {
                ar2Sort[j] = (JobInfoForSort) ob[j];
            }
            Arrays.sort(ar2Sort, new JobInfoForSortComparator());
            JobKey jobKey = null;
            for (int i = 0; i < ar2Sort.length; i++) {
                JobInfoForSort jifs = ar2Sort[i];
                jobKey = jifs.getJobKey();

                Job job = jifs.getJob();
                QuartzJobExecInfo info = jobDetailsService.getQuartzJobInfo(job);
                if (info != null) {
                    strCron = info.getTriggerConfig();
                    lastFireTime = info.getLastExecDate();
                    strErgebnis = info.getLastExecResult();
                } else {
                    strCron = "";
                    lastFireTime = null;
                    strErgebnis = "";
                }
                // Status 0 means a blocked trigger on a job not marked blocked; it switches on the
                // auto-refresh for this response.
                int status = getJobSchedulerStatus(scheduler, jobKey, job);
                if (status == 0) {
                    refresh = true;
                }

                List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobKey);
                Date nextFireTime = null;
                // Only the first trigger supplies the next run. It also supplies the last run when
                // no stored date exists, for example when info is null.
                if (!triggers.isEmpty()) {
                    nextFireTime = triggers.get(0).getNextFireTime();
                    if (lastFireTime == null) {
                        lastFireTime = triggers.get(0).getPreviousFireTime();
                    }
                }

                colourSwitch = !colourSwitch;
                String colourStr = getLineColour(colourSwitch);

                sb.append(getHTMLRowActive(colourStr, job, jobKey, strCron, nextFireTime, lastFireTime, strErgebnis, status));
            }
        }
        return sb.toString();
    }

    /**
     * Concatenates the header, the scheduled rows, the inactive rows and the closing tags. If any
     * step throws, the partial page is dropped and only the exception message is returned as the
     * body.
     */
    private String createTable() {
        String ret;
        String umgebung = ServerUtils.getUmgebung().name();
        StringBuilder sb = new StringBuilder();
        sb.append(getHeader(umgebung));
        try {
            Scheduler scheduler = jobTriggerService.getScheduler();
            JobDetailsService jobDetailsService = PetiteUtil.getBean("JobDetailsService");
            sb.append(generiereZeilenFuerAktiveJobs(scheduler, jobDetailsService));
            sb.append(generiereZeilenFuerNichtAktiveJobs(jobDetailsService));
            sb.append("</table></html>");
            ret = sb.toString();

        } catch (Exception e) {
            ret = e.getMessage();
        }
        return ret;
    }

    /**
     * Erzeugt die Tabellenzeile eines aktiven Jobs.
     *
     * @param status 0 = running, 1 = paused, 2 = blocked, 3 = complete, 4 =
     * error, 5 = none, 6 = normal, otherwise unknown.
     */
    private String getHTMLRowActive(String colourStr, Job job, JobKey jobKey, String strCron, Date nextFireTime, Date lastFireTime, String strErgebnis, int status) {
        String buttonText = "";
        String strStatus = "";
        String strAction = "";
        String strStatusColour = "color=black>";

        // Status 0, status 1 and the unknown default leave the action empty and disable the button
        // by appending the disabled attribute after the quoted value. Status 2 offers Unblock, and
        // all other known statuses offer Start.
        switch (status) {
            case 0:
                strStatus = "l\u00e4uft";
                buttonText = "\"Wait\"/ disabled=\"disabled\"";
                strStatusColour = "color=orange yellow>";
                break;
            case 1:
                strStatus = "pausiert";
                buttonText = "\"Wait\"/ disabled=\"disabled\"";
                break;
            case 2:
                strStatus = "blockiert";
                buttonText = "\"Unblock\"";
                strAction = "unblock";
                strStatusColour = "color=red>";
                break;
            case 3:
                strStatus = "complet";
                buttonText = START_BUTTON;
                strAction = START_ACTION;
                strStatusColour = "color=green>";
                break;
            case 4:
                strStatus = "fehlerhaft";
                buttonText = START_BUTTON;
                strAction = START_ACTION;
                break;
            case 5:
                strStatus = "kein Status";
                buttonText = START_BUTTON;
                strAction = START_ACTION;
                strStatusColour = "color=green>";
                break;
            case 6:
                strStatus = "ruhend";
                buttonText = START_BUTTON;
                strAction = START_ACTION;
                strStatusColour = "color=green>";
                break;
            default:
                strStatus = "unbekannt";
                buttonText = "\"???\"/ disabled=\"disabled\"";
                break;
        }

        // The form opens in the first cell and closes in the button cell, so the two hidden fields
        // are submitted with the button. action="" posts to the current URL, which doPost handles.
        StringBuilder ret = new StringBuilder("<tr bgcolor=");
        ret.append(colourStr);
        ret.append("><td><div style=\"vertical-align:middle\"><form name=\"rowForm\" method=\"post\" action=\"\"><label for=\"jobName\">");
        ret.append(job.getJobName());
        ret.append("</label>");
        ret.append("<input type=\"hidden\" id=\"jobName\" name=\"jobName\" value=\"");
        // The key name, not the display name, is posted, because doPost triggers the job or loads
        // its class by this value.
        ret.append(jobKey.getName());
        ret.append("\">");
        ret.append("<input type=\"hidden\" id=\"newAction\" name=\"newAction\" value=\"");
        ret.append(strAction);
        ret.append("\"></div>");

        ret.append(NEW_TAB);
        ret.append("<Font " + strStatusColour);
        ret.append(strStatus);
        ret.append("</Font>");
        ret.append(NEW_TAB);
        ret.append(strCron);
        ret.append(NEW_TAB);
        ret.append(getStringDate(nextFireTime));
        ret.append("<td style=\"text-align:center;\"><input type=\"submit\" value=");
        ret.append(buttonText);
        ret.append("></form>");
        ret.append(NEW_TAB);
        ret.append(getStringDate(lastFireTime));
        ret.append(NEW_TAB);
        ret.append(strErgebnis);
        ret.append("</td></tr>");
        return ret.toString();
    }

    /**
     * Sleeps without throwing. On interruption it sets the thread's interrupt flag again so
     * callers can still see it.
     */
    private void wait(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
