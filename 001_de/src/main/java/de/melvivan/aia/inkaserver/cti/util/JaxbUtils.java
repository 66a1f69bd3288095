package de.melvivan.aia.inkaserver.cti.util;

import de.melvivan.inka.cti.model.aiaexport.Aiaexport;
import de.melvivan.inka.cti.model.aiaexportnachricht.Aiaexportnachricht;
import de.melvivan.inka.cti.model.aiaimport.Aiaimport;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.ValidationEventHandler;

/**
 * Lesen und Schreiben der CTI-XML-Dateien (aiaexport, aiaexportnachricht, aiaimport) mit JAXB.
 * Die JAXBContexte sind threadsicher und werden einmal je Wurzelklasse angelegt; Marshaller und
 * Unmarshaller werden je Aufruf erzeugt.
 */
public abstract class JaxbUtils {

	private static volatile JAXBContext aiaexportContext;
	private static volatile JAXBContext aiaexportnachrichtContext;
	private static volatile JAXBContext aiaimportContext;

	private JaxbUtils() {
	}

	/**
	 * Liest eine aiaexport-Datei aus dem gespeicherten Text.
	 */
	public static Aiaexport unmarshallAiaexport(String xml) throws IOException, JAXBException {
		// Closing the StringReader is why IOException is declared.
		try (Reader reader = new StringReader(xml)) {
			return (Aiaexport) getAiaexportContext().createUnmarshaller().unmarshal(reader);
		}
	}

	/**
	 * Liest eine Nachrichtendatei aus dem gespeicherten Text.
	 */
	public static Aiaexportnachricht unmarshallAiaexportnachricht(String xml) throws IOException, JAXBException {
		try (Reader reader = new StringReader(xml)) {
			return (Aiaexportnachricht) getAiaexportnachrichtContext().createUnmarshaller().unmarshal(reader);
		}
	}

	/**
	 * Liest eine Nachrichtendatei aus Bytes; die Kodierung bestimmt der XML-Prolog (ohne Prolog
	 * UTF-8).
	 */
	public static Aiaexportnachricht unmarshallAiaexportnachricht(InputStream inputStream) throws IOException, JAXBException {
		// The caller's stream is closed here and must not be reused afterwards.
		try (InputStream in = inputStream) {
			return (Aiaexportnachricht) getAiaexportnachrichtContext().createUnmarshaller().unmarshal(in);
		}
	}

	/**
	 * Schreibt eine aiaimport-Datei als formatierten UTF-8-XML-Text; Validierungsereignisse gehen an
	 * den übergebenen Handler.
	 */
	public static String marshal(Aiaimport aiaimport, ValidationEventHandler validationEventHandler) throws JAXBException {
		Marshaller marshaller = getAiaimportContext().createMarshaller();
		// With a StringWriter this only sets the encoding named in the XML declaration. Whoever
		// stores the String must encode it as UTF-8 to match.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.name());
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// The handler decides per event. Returning false aborts marshalling with an exception.
		marshaller.setEventHandler(validationEventHandler);
		StringWriter writer = new StringWriter();
		marshaller.marshal(aiaimport, writer);
		return writer.toString();
	}

	private static JAXBContext getAiaexportContext() throws JAXBException {
		// volatile makes a published context fully visible to other threads. Concurrent first
		// calls may each build one, and either is usable.
		if (aiaexportContext == null) {
			aiaexportContext = JAXBContext.newInstance(Aiaexport.class);
		}
		return aiaexportContext;
	}

	private static JAXBContext getAiaexportnachrichtContext() throws JAXBException {
		if (aiaexportnachrichtContext == null) {
			aiaexportnachrichtContext = JAXBContext.newInstance(Aiaexportnachricht.class);
		}
		return aiaexportnachrichtContext;
	}

	private static JAXBContext getAiaimportContext() throws JAXBException {
		if (aiaimportContext == null) {
			aiaimportContext = JAXBContext.newInstance(Aiaimport.class);
		}
		return aiaimportContext;
	}

}
