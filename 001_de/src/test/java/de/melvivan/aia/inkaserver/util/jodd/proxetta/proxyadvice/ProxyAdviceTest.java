/*
 * Checks against the started server that bean calls go through the advice. Timing lines must
 * appear at DEBUG in the target class's own logger, and a trace line must appear via
 * TraceLoggingUtil, also for calls ending in an exception. Before each test one ListAppender is
 * attached to the loggers in KLASSEN and their level is raised to DEBUG. After each test the
 * appender is detached and the saved levels are restored. meldungen then filters the captured
 * events per logger.
 */
package de.melvivan.aia.inkaserver.util.jodd.proxetta.proxyadvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.IELOClientService;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.impl.ELOCLientService;
import de.melvivan.aia.inkaserver.cti.dao.impl.CtiLogDao;
import de.melvivan.aia.inkaserver.cti.service.quartz.LoeschenEintraegeCTILogJob;
import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;
import de.melvivan.aia.inkaserver.test.JobLauf;
import de.melvivan.aia.inkaserver.util.jodd.petite.PetiteUtil;
import de.melvivan.aia.inkaserver.util.logging.trace.TraceLoggingUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/**
 * Die Proxetta-Aspekte der Petite-Beans des gestarteten Servers (JoddPetiteInitialization): @Performance schreibt die
 * Laufzeit auf DEBUG in den Logger der Zielklasse, @Logged den Aufruf über TraceLoggingUtil, auch wenn die Methode
 * eine Exception wirft, die unverändert beim Aufrufer ankommt.
 */
public class ProxyAdviceTest {

	/**
	 * Loggers observed in every test; level keeps their previous levels at the same index.
	 */
	private static final Class<?>[] KLASSEN = {TraceLoggingUtil.class, ELOCLientService.class, LoeschenEintraegeCTILogJob.class, CtiLogDao.class};

	/**
	 * JUnit creates a new instance for each test method, so each test starts with an empty event
	 * list.
	 */
	private final ListAppender<ILoggingEvent> appender = new ListAppender<>();

	private final Level[] level = new Level[KLASSEN.length];

	@BeforeClass
	public static void starten() throws Exception {
		// Starts the shared test server once, before any bean or job is used.
		InkaServerTestumgebung.get();
	}

	@Before
	public void mitschreiben() {
		// A logback appender records nothing until it is started.
		appender.start();
		for (int i = 0; i < KLASSEN.length; i++) {
			Logger logger = (Logger) LoggerFactory.getLogger(KLASSEN[i]);
			// May be null when the level is inherited; restoring null in zuruecksetzen puts the
			// inheritance back.
			level[i] = logger.getLevel();
			logger.setLevel(Level.DEBUG);
			logger.addAppender(appender);
		}
	}

	@After
	public void zuruecksetzen() {
		for (int i = 0; i < KLASSEN.length; i++) {
			Logger logger = (Logger) LoggerFactory.getLogger(KLASSEN[i]);
			logger.detachAppender(appender);
			logger.setLevel(level[i]);
		}
	}

	/**
	 * Formatted DEBUG messages whose logger name equals the class name exactly.
	 */
	private List<String> meldungen(Class<?> klasse) {
		return appender.list.stream()
				.filter(e -> e.getLoggerName().equals(klasse.getName()) && e.getLevel() == Level.DEBUG)
				.map(ILoggingEvent::getFormattedMessage)
				.collect(Collectors.toList());
	}

	@Test
	public void laufzeitVonJobUndDaoImLoggerDerZielklasse() throws Exception {
		// Runs the job once. Both its execute and the DAO's deleteOlderThan must leave a timing
		// line, matched with any number of milliseconds.
		JobLauf.starten(LoeschenEintraegeCTILogJob.class, new LoeschenEintraegeCTILogJob().getJobName());

		// The captured events serve as the failure message, so a failed match shows everything
		// that was logged.
		assertTrue(appender.list.toString(), meldungen(LoeschenEintraegeCTILogJob.class).stream()
				.anyMatch(m -> m.matches("Performance: LoeschenEintraegeCTILogJob\\.execute: \\d+ ms")));
		assertTrue(appender.list.toString(), meldungen(CtiLogDao.class).stream()
				.anyMatch(m -> m.matches("Performance: CtiLogDao\\.deleteOlderThan: \\d+ ms")));
	}

	@Test
	public void aufrufMitExceptionWirdProtokolliertUndDieExceptionDurchgereicht() throws Exception {
		// The bean comes from the container, so the call passes through the advice.
		IELOClientService elo = PetiteUtil.getBean(ELOCLientService.class);
		try {
			elo.login(null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Es sind keine ELO-Konfigurationsdaten übermittelt worden!", e.getMessage());
			// The top stack frame must still lie in ELOCLientService's superclass. The caller
			// therefore gets the exception thrown there, not one created in the advice.
			assertEquals(ELOCLientService.class.getSuperclass().getName(), e.getStackTrace()[0].getClassName());
			// Exactly one trace line, ending in the exception's toString.
			assertEquals(Collections.singletonList("ELOCLientService.login(IELOConfigData null) -> Exception: " + e), meldungen(TraceLoggingUtil.class));
		}
		// Timing is logged even though login threw.
		assertTrue(meldungen(ELOCLientService.class).toString(), meldungen(ELOCLientService.class).stream()
				.anyMatch(m -> m.matches("Performance: ELOCLientService\\.login: \\d+ ms")));
	}
}
