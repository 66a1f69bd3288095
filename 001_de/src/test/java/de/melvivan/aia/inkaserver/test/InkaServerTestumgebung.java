package de.melvivan.aia.inkaserver.test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import com.calvalia.server.aia.customcommunication.LoginDataCommunication;
import com.calvalia.server.aia.system.helper.InkaServerProperties;

import de.melvivan.aia.stubs.ads.AdsServer;
import de.melvivan.aia.stubs.cti.CtiServer;
import de.melvivan.aia.stubs.sap.SapServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.apache.openejb.BeanContext;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;

/**
 * Startet einmal je Test-JVM den Server wie im Betrieb: die Stand-ins (Active Directory, SMTP) und den eingebetteten
 * TomEE mit der Web-Anwendung (web.xml, resources.xml, alle Listener) unter /InkaServer. Die Einstellungen kommen aus
 * config/InkaServer.properties, nur die Ports werden auf freie Ports gesetzt.
 */
public final class InkaServerTestumgebung {

	public static final String NAMESPACE = "http://aia.melvivan.de/inkaserver/ws";

	/**
	 * The backslash is escaped: DOMAENE + "aia-tst-bkr" gives DO100A\aia-tst-bkr.
	 */
	public static final String DOMAENE = "DO100A\\";

	public static final String KENNWORT = "Test1234";

	public static final String IP = "127.0.0.1";

	/** dieselbe In-Memory-Datenbank wie jdbc/inka des Servers (WEB-INF/resources.xml) */
	private static final String DATENBANK = "jdbc:inkasqlserver:mem:inka";

	/**
	 * Created on the first get() and kept for the whole JVM; get() is synchronized so only one
	 * server starts.
	 */
	private static InkaServerTestumgebung umgebung;

	private final int httpPort;

	private final GreenMail smtp;

	private final CtiServer cti;
	private final SapServer sap;

	private final File konfiguration;

	private InkaServerTestumgebung() throws Exception {
		Properties einstellungen = new Properties();
		// This path is relative, so tests must run with the module directory as working directory
		// for ../config and target/InkaServer to resolve.
		try (InputStream in = new FileInputStream("../config/InkaServer.properties")) {
			einstellungen.load(in);
		}
		// Port 0 lets the stub choose a free port. The actual port is then written into the
		// settings the server will read.
		AdsServer ads = AdsServer.start(0);
		einstellungen.setProperty("ldap.port", String.valueOf(ads.getPort()));
		cti = CtiServer.start(0, einstellungen.getProperty("cti.aiaimport.user"), einstellungen.getProperty("cti.aiaimport.password"));
		einstellungen.setProperty("cti.aiaimport.url", "http://127.0.0.1:" + cti.getPort());
		int smtpPort = freierPort();
		einstellungen.setProperty("email.smtp.port", String.valueOf(smtpPort));
		smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();

		einstellungen.setProperty("automatischerSchriftwechsel.schriftwechsel.verzeichnis", new File("../config/schriftwechsel").getAbsolutePath());
		System.setProperty("elo.ix.stub.setup", new File("../config/elo-ix-stub.properties").getAbsolutePath());
		File verzeichnis = Files.createTempDirectory("inkaserver-test").toFile();
		sap = SapServer.start(0, new File(verzeichnis, "sap"));
		einstellungen.setProperty("sap.rfcurl.import", "http://127.0.0.1:" + sap.getPort() + "/sap/import");
		einstellungen.setProperty("sap.rfcurl.export", "http://127.0.0.1:" + sap.getPort() + "/sap/export");
		einstellungen.setProperty("ecb.wechselkurse.url", new File("../stubs/ecb/eurofxref-daily.xml").toURI().toString());
		System.setProperty("drucker.verzeichnis", new File(verzeichnis, "drucker").getAbsolutePath());
		// httpPort must be assigned before url() is called on the next line, because url() reads
		// the field.
		httpPort = freierPort();
		einstellungen.setProperty("systemstatus.quartzjob.url", url("/rest/trigger"));
		// The settings go to a temp copy, so config/InkaServer.properties itself is never changed.
		konfiguration = new File(verzeichnis, "InkaServer.properties");
		try (OutputStream out = new FileOutputStream(konfiguration)) {
			einstellungen.store(out, "Testlauf");
		}
		// This must be set before deploy so the application's listeners read the test copy.
		System.setProperty("inkaserver.config.file", konfiguration.getAbsolutePath());
		System.setProperty("logging.config.file", new File("../config/logging.xml").getAbsolutePath());

		Configuration tomee = new Configuration();
		tomee.setHttpPort(httpPort);
		tomee.setStopPort(freierPort());
		tomee.setDir(new File(verzeichnis, "tomee").getAbsolutePath());
		// Remote EJB is needed for the /tomee/ejb lookups of SystemServiceBeanRemote.
		tomee.setWithEjbRemote(true);
		Container container = new Container(tomee);
		container.deploy("InkaServer", new File("target/InkaServer"));
		// The container is closed only when the JVM exits, not after each test class.
		Runtime.getRuntime().addShutdownHook(new Thread(container::close));
		// Loads the settings into this class loader's InkaServerProperties for the tests
		// themselves.
		InkaServerProperties.init();
	}

	public static synchronized InkaServerTestumgebung get() throws Exception {
		if (umgebung == null) {
			umgebung = new InkaServerTestumgebung();
		}
		return umgebung;
	}

	private static int freierPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	public String url(String pfad) {
		return "http://127.0.0.1:" + httpPort + "/InkaServer" + pfad;
	}

	public GreenMail getSmtp() {
		return smtp;
	}

	public CtiServer getCti() {
		return cti;
	}

	public SapServer getSap() {
		return sap;
	}

	/**
	 * Setzt eine Einstellung in der Konfigurationsdatei des laufenden Servers und liest sie dort und im Test neu ein
	 * (InkaServerProperties.init wie beim Start).
	 */
	public void einstellung(String schluessel, String wert) throws Exception {
		Properties einstellungen = new Properties();
		try (InputStream in = new FileInputStream(konfiguration)) {
			einstellungen.load(in);
		}
		einstellungen.setProperty(schluessel, wert);
		try (OutputStream out = new FileOutputStream(konfiguration)) {
			einstellungen.store(out, "Testlauf");
		}
		// The web application has its own class loader with its own InkaServerProperties. init
		// must therefore also run through that loader, taken from the first deployed bean of the
		// ejb package.
		for (BeanContext bean : SystemInstance.get().getComponent(ContainerSystem.class).deployments()) {
			if (bean.getBeanClass().getName().startsWith("de.melvivan.aia.inkaserver.ejb.")) {
				bean.getBeanClass().getClassLoader().loadClass(InkaServerProperties.class.getName()).getMethod("init").invoke(null);
				break;
			}
		}
		InkaServerProperties.init();
	}

	/**
	 * SOAP-Client auf einen Web-Service des Servers, ueber sein SEI; Dienstname wie im WSDL.
	 */
	public <T> T dienst(String beanName, String dienstName, Class<T> sei) throws Exception {
		// The WSDL is fetched at /webservices/<bean>?wsdl. The service QName must match NAMESPACE
		// and the name in the WSDL.
		Service service = Service.create(new URL(url("/webservices/" + beanName + "?wsdl")), new QName(NAMESPACE, dienstName));
		return service.getPort(sei);
	}

	/**
	 * Neue Sitzung des Benutzers (Kennwort {@link #KENNWORT}) ueber die Anmeldelogik des Servers
	 * (LoginDataCommunication: Bindung am Verzeichnis, aktiver Mitarbeiter, Login-Zeile) auf dessen Datenbank.
	 * Der LoginService selbst entschluesselt das Kennwort mit dem im Repository verborgenen Schluessel.
	 */
	public String sitzung(String benutzer) throws Exception {
		try (Connection verbindung = DriverManager.getConnection(DATENBANK)) {
			// With auto-commit off the login row is committed explicitly. If doLogin throws,
			// nothing is committed and the connection is closed.
			verbindung.setAutoCommit(false);
			String sitzung = LoginDataCommunication.doLogin(verbindung, DOMAENE + benutzer, KENNWORT, IP);
			verbindung.commit();
			return sitzung;
		}
	}

	/**
	 * Each call opens a new connection to the shared in-memory database, and the caller must close
	 * it.
	 */
	public static Connection datenbank() throws Exception {
		return DriverManager.getConnection(DATENBANK);
	}

	/** neues Parameterobjekt eines Dienstes mit Sitzung und IP-Adresse ({@link #IP}) */
	public static <T> T parameter(Class<T> typ, String sitzung) throws Exception {
		// The type needs a no-argument constructor and setSessionString and setIPAddress taking a
		// String; otherwise reflection throws.
		T parameter = typ.getDeclaredConstructor().newInstance();
		typ.getMethod("setSessionString", String.class).invoke(parameter, sitzung);
		typ.getMethod("setIPAddress", String.class).invoke(parameter, IP);
		return parameter;
	}

	/** ein Dienstaufruf */
	public interface Aufruf {
		Object aufrufen() throws Exception;
	}

	/**
	 * Erwartet, dass der Dienst den Aufruf mit einer Meldung ablehnt, die den Text enthaelt (ueber SOAP kommt die
	 * RemoteException des Dienstes als SOAP-Fault an).
	 */
	public static void abgelehnt(String text, Aufruf aufruf) throws Exception {
		// Only WebServiceException and RemoteException count as a refusal. Other exceptions
		// propagate and fail the test, and a normal return fails with "nicht abgelehnt".
		try {
			aufruf.aufrufen();
		} catch (javax.xml.ws.WebServiceException | java.rmi.RemoteException e) {
			org.junit.Assert.assertTrue(e.getMessage(), e.getMessage() != null && e.getMessage().contains(text));
			return;
		}
		org.junit.Assert.fail("nicht abgelehnt: " + text);
	}
}
