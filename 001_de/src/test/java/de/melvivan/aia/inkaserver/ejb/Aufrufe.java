/*
 * Builds the SOAP parameter objects the tests send, each with the given session string and the
 * shared test IP. It also checks that a call is rejected with a SOAP fault, and runs parameterized
 * SQL against the server's test database. Both SQL helpers open a new connection on every call.
 * The connection, statement and result set are closed again before the helper returns.
 */
package de.melvivan.aia.inkaserver.ejb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvalia.server.aia.data.EmptyParameter;
import com.calvalia.server.aia.data.IdParameter;
import com.calvalia.server.aia.data.StringParameter;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.xml.ws.soap.SOAPFaultException;

/**
 * Parameter der SOAP-Aufrufe mit Sitzung und IP der Tests, die Prüfung abgelehnter Aufrufe und Lesen aus der
 * Datenbank des Servers.
 */
final class Aufrufe {

	/**
	 * Lets a test hand a call that may throw checked exceptions, such as a lambda around a service
	 * method, to abgelehnt.
	 */
	interface Aufruf {
		void ausfuehren() throws Exception;
	}

	/**
	 * Private constructor, so the class is used only through its static helpers.
	 */
	private Aufrufe() {
	}

	static EmptyParameter leer(String sitzung) {
		EmptyParameter parameter = new EmptyParameter();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		return parameter;
	}

	static IdParameter id(String sitzung, long id) {
		IdParameter parameter = new IdParameter();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		parameter.setID(id);
		return parameter;
	}

	static StringParameter text(String sitzung, String wert) {
		StringParameter parameter = new StringParameter();
		parameter.setSessionString(sitzung);
		parameter.setIPAddress(InkaServerTestumgebung.IP);
		parameter.setValue(wert);
		return parameter;
	}

	/** der Aufruf muss mit einer Meldung scheitern, die den Text enthält */
	static void abgelehnt(String teilDerMeldung, Aufruf aufruf) throws Exception {
		try {
			aufruf.ausfuehren();
			// Reached only when the call returned normally. fail throws an AssertionError, which
			// is not a SOAPFaultException, so it escapes the catch below; other exceptions
			// propagate the same way.
			fail("erwartet: " + teilDerMeldung);
		} catch (SOAPFaultException e) {
			// The fault message is also the assertion text, so a mismatch shows what the server
			// actually reported.
			assertTrue(e.getMessage(), e.getMessage().contains(teilDerMeldung));
		}
	}

	/** erste Spalte der ersten Zeile, null ohne Zeile */
	static String wert(String sql, Object... parameter) throws Exception {
		try (Connection verbindung = InkaServerTestumgebung.datenbank();
				PreparedStatement ps = verbindung.prepareStatement(sql)) {
			// JDBC placeholders are 1-based, hence i + 1: parameter[0] binds to the first ?,
			// parameter[1] to the second.
			for (int i = 0; i < parameter.length; i++) {
				ps.setObject(i + 1, parameter[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				// Only the first row is read and any further rows are ignored; an empty result
				// gives null rather than an exception.
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** INSERT/UPDATE/DELETE, Anzahl der Zeilen */
	static int aendern(String sql, Object... parameter) throws Exception {
		try (Connection verbindung = InkaServerTestumgebung.datenbank();
				PreparedStatement ps = verbindung.prepareStatement(sql)) {
			for (int i = 0; i < parameter.length; i++) {
				ps.setObject(i + 1, parameter[i]);
			}
			// Returns the driver's count of affected rows, for example 0 when a WHERE clause
			// matched nothing.
			return ps.executeUpdate();
		}
	}
}
