/*
 * Renders PDFs from JAXB objects. The object is exposed as an XML source and transformed by an
 * XSLT template that TemplateUtil loads by name through the given connection. The transformer's
 * output is streamed as SAX events into an Apache FOP renderer. init must complete first, because
 * it sets the base URI, the FOP factory configured from fop-config.xml and the Saxon transformer
 * factory that formatAsPdf relies on. A missing template makes formatAsPdf return null.
 */
package de.melvivan.aia.inkaserver.cti.service.impl;

import de.melvivan.aia.inkaserver.cti.service.IFormatService;
import de.melvivan.aia.inkaserver.util.TemplateUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.util.JAXBSource;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import jodd.petite.meta.PetiteBean;
import jodd.petite.meta.PetiteInitMethod;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

@PetiteBean("FormatService")
public class FormatService implements IFormatService {

    private static Logger LOGGER = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private URI baseURI;

    private FopFactory fopFactory;

    private TransformerFactory transformerFactory;

    @PetiteInitMethod
    public void init() throws URISyntaxException, IOException, SAXException, ConfigurationException {
        // The classpath folder that holds fop-config.xml becomes the base URI; FOP resolves
        // relative resources against it, and every template receives it as a parameter.
        baseURI = FormatService.class.getResource("/de/melvivan/aia/inkaserver/cti/direktmahnungVerschicken/")
                .toURI();
        Configuration configuration;
        try (InputStream inputStream = FormatService.class
                .getResourceAsStream("/de/melvivan/aia/inkaserver/cti/direktmahnungVerschicken/fop-config.xml")) {
            DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
            configuration = builder.build(inputStream);
        }
        fopFactory = new FopFactoryBuilder(baseURI).setConfiguration(configuration).build();
        // The Saxon factory is named explicitly and loaded through the thread's context class
        // loader instead of the default factory lookup.
        transformerFactory = TransformerFactory.newInstance("net.sf.saxon.BasicTransformerFactory",
                Thread.currentThread().getContextClassLoader());
    }

    @Override
    public byte[] formatAsPdf(String templateName, Object jaxbElement, Connection connection) throws IOException {
        Transformer transformer = createTransformer(templateName, connection);
        if (transformer == null) {
            return null;
        }
        Source inputSource = createSource(jaxbElement);
        try (ByteArrayOutputStream data = new ByteArrayOutputStream()) {
            // The inner try closes the buffered stream first, which flushes its remaining bytes
            // into data. Calling toByteArray inside that block could miss the last buffered bytes.
            try (OutputStream outputStream = new BufferedOutputStream(data)) {
                Fop fop = fopFactory.newFop("application/pdf", outputStream);
                // FOP's default handler consumes the transformation result directly as SAX events,
                // so the template has to produce XSL-FO.
                Result outputTarget = new SAXResult(fop.getDefaultHandler());
                transformer.transform(inputSource, outputTarget);
            }
            return data.toByteArray();
        } catch (FOPException | TransformerException ex) {
            // FOP and transformation errors are rethrown unchecked, while IOException propagates
            // as declared.
            throw new RuntimeException(ex);
        }
    }

    private Transformer createTransformer(String templateName, Connection connection) {
        try {
            // A null stream means the template could not be found; the caller then returns null
            // instead of a PDF.
            InputStream inputStream = TemplateUtil.getTemplateInputStream("", templateName, connection, LOGGER);
            if (inputStream == null) {
              LOGGER.error("Template " + templateName + " could NOT be loaded.");
              return null;
            }
            LOGGER.info("Template " + templateName + " loaded.");
            StreamSource templateSource = new StreamSource(inputStream);
            Transformer transformer = transformerFactory.newTransformer(templateSource);
            // Templates can use the baseURI parameter to refer to files next to fop-config.xml.
            transformer.setParameter("baseURI", baseURI.toString());
            return transformer;
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException(e);
        }
    }

    private Source createSource(Object jaxbElement) {
        try {
            // A JAXB context is built on each call from the object's runtime class, so any
            // JAXB-annotated type can be passed.
            JAXBContext jaxbContext = JAXBContext.newInstance(jaxbElement.getClass());
            return new JAXBSource(jaxbContext, jaxbElement);
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }

}
