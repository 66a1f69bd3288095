/*
 * Start von InkaServer auf diesem Rechner (kein Teil des Produkts): startet zuerst die Stand-ins der
 * Umsysteme auf den Ports aus config/InkaServer.properties (Active Directory: ldap.port, SMTP: email.smtp.port,
 * CTI-Server: Port aus cti.aiaimport.url)
 * und dann den eingebetteten TomEE mit der Web-Anwendung 001_de (Argumente von org.apache.tomee.embedded.Main).
 */
package de.melvivan.aia.stubs.start;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import de.melvivan.aia.stubs.ads.AdsServer;
import de.melvivan.aia.stubs.cti.CtiServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public final class Start {

	private Start() {
	}

	public static void main(String[] args) throws Exception {
		Properties einstellungen = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("inkaserver.config.file"))) {
			einstellungen.load(in);
		}
		AdsServer.start(Integer.parseInt(einstellungen.getProperty("ldap.port")));
		new GreenMail(new ServerSetup(Integer.parseInt(einstellungen.getProperty("email.smtp.port")),
				einstellungen.getProperty("email.smtp.host"), ServerSetup.PROTOCOL_SMTP)).start();
		CtiServer.start(new URL(einstellungen.getProperty("cti.aiaimport.url")).getPort(), einstellungen.getProperty("cti.aiaimport.user"),
				einstellungen.getProperty("cti.aiaimport.password"));
		org.apache.tomee.embedded.Main.main(args);
	}
}
