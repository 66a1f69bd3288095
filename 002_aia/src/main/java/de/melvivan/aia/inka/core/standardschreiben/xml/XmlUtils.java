/*
 * Reads an XML file into a DataContainerXmlTemplate with JAXB. Both public entry points open a
 * reader over the file and pass it to unmarshal. That method wraps the reader in a StAX stream
 * reader with DTD support and external entities turned off, then hands it to the unmarshaller.
 * Each call builds a new JAXBContext.
 */
package de.melvivan.aia.inka.core.standardschreiben.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public abstract class XmlUtils {

    /**
     * FileReader decodes with the platform default charset, so non-ASCII content can read
     * differently between machines. Passing an encoding to the other overload controls decoding.
     */
    public static DataContainerXmlTemplate readXmlFileWithJaxb(final File xmlfile) throws JAXBException,
            IOException {
        final JAXBContext jaxbContext = JAXBContext.newInstance(DataContainerXmlTemplate.class);
        final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

        DataContainerXmlTemplate data = null;
        try (Reader reader = new FileReader(xmlfile)) {
            data = unmarshal(jaxbUnmarshaller, reader);
        }
        return data;
    }

    /**
     * A null encoding falls back to the default-charset overload. An unknown charset name makes
     * InputStreamReader throw UnsupportedEncodingException, which is an IOException.
     * Try-with-resources closes the reader and stream after unmarshalling.
     */
    public static DataContainerXmlTemplate readXmlFileWithJaxb(final File xmlfile, final String encoding) throws JAXBException,
            IOException {
        if (encoding == null) {
            return readXmlFileWithJaxb(xmlfile);
        }

        final JAXBContext jaxbContext = JAXBContext.newInstance(DataContainerXmlTemplate.class);
        final Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

        DataContainerXmlTemplate data = null;
        try (final InputStream inputStream = new FileInputStream(xmlfile);
                final Reader reader = new InputStreamReader(inputStream, encoding);
        ) {
            data = unmarshal(jaxbUnmarshaller, reader);
        }
        return data;
    }

    private static DataContainerXmlTemplate unmarshal(final Unmarshaller jaxbUnmarshaller, final Reader reader)
            throws JAXBException {
        // DTDs und externe Entitaeten beim Einlesen nicht aufloesen
        final XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        // Both properties must be set before createXMLStreamReader, since the factory applies them
        // to readers it creates afterwards.
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        try {
            final XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(reader);
            // The context also knows Eigenschaften as a root element. A file whose root is
            // Eigenschaften unmarshals to that class, and this cast then throws
            // ClassCastException.
            return (DataContainerXmlTemplate) jaxbUnmarshaller.unmarshal(xmlStreamReader);
        } catch (final XMLStreamException e) {
            // StAX setup errors are rewrapped as JAXBException, so callers only handle the two
            // declared exception types.
            throw new JAXBException(e);
        }
    }

    private XmlUtils() {
    }

}
