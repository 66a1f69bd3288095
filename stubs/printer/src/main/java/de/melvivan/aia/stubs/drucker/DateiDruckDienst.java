/*
 * Steht für den Detec-Drucker (javax.print-Druckdienst, siehe DruckerLookup): nimmt Dokumente als Datenstrom oder
 * Bytes an und legt jeden Druckauftrag als Datei im Verzeichnis aus drucker.verzeichnis ab.
 */
package de.melvivan.aia.stubs.drucker;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Stand-in: Druckdienst, der in Dateien druckt.
 */
public class DateiDruckDienst implements PrintService {

	public static final String VERZEICHNIS_PROPERTY = "drucker.verzeichnis";

	private static final DocFlavor[] FORMATE = { DocFlavor.INPUT_STREAM.AUTOSENSE, DocFlavor.BYTE_ARRAY.AUTOSENSE };

	private static final AtomicInteger ZAEHLER = new AtomicInteger();

	private final String name;

	public DateiDruckDienst(String name) {
		this.name = name;
	}

	/** Verzeichnis, in das die Druckaufträge geschrieben werden. */
	public static File verzeichnis() {
		return new File(System.getProperty(VERZEICHNIS_PROPERTY, new File(System.getProperty("java.io.tmpdir"), "inka-drucker").getPath()));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DocPrintJob createPrintJob() {
		return new Auftrag();
	}

	/**
	 * The listener is discarded here, so it never hears of attribute changes, as listeners of a
	 * javax.print service otherwise would.
	 */
	@Override
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public PrintServiceAttributeSet getAttributes() {
		return new HashPrintServiceAttributeSet(new PrinterName(name, null));
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return category == PrinterName.class ? (T) new PrinterName(name, null) : null;
	}

	@Override
	public DocFlavor[] getSupportedDocFlavors() {
		return FORMATE.clone();
	}

	@Override
	public boolean isDocFlavorSupported(DocFlavor flavor) {
		for (DocFlavor format : FORMATE) {
			if (format.equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[] { JobName.class };
	}

	@Override
	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return category == JobName.class;
	}

	@Override
	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return null;
	}

	@Override
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	@Override
	public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
		return attrval instanceof JobName;
	}

	@Override
	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		// By the PrintService contract, null means every requested attribute is supported, so any
		// attribute passes here, even ones isAttributeValueSupported rejects.
		return null;
	}

	@Override
	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}

	@Override
	public String toString() {
		return name;
	}

	/** Ein Druckauftrag: schreibt das Dokument in eine neue Datei im Verzeichnis. */
	private final class Auftrag implements DocPrintJob {

		private final PrintJobAttributeSet attribute = new HashPrintJobAttributeSet();

		@Override
		public PrintService getPrintService() {
			return DateiDruckDienst.this;
		}

		@Override
		public PrintJobAttributeSet getAttributes() {
			return attribute;
		}

		/**
		 * Job listeners are dropped, so no PrintJobEvent, not even job completion, ever reaches
		 * the caller.
		 */
		@Override
		public void addPrintJobListener(PrintJobListener listener) {
		}

		@Override
		public void removePrintJobListener(PrintJobListener listener) {
		}

		@Override
		public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
		}

		@Override
		public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
		}

		@Override
		public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
			if (!isDocFlavorSupported(doc.getDocFlavor())) {
				throw new PrintException("Format nicht unterstützt: " + doc.getDocFlavor());
			}
			// The request attributes, JobName included, are ignored, and the bytes go unchanged
			// into a new file instead of to a printer.
			File verzeichnis = verzeichnis();
			verzeichnis.mkdirs();
			File datei = new File(verzeichnis, new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + "_" + ZAEHLER.incrementAndGet() + ".prn");
			try {
				Object daten = doc.getPrintData();
				try (InputStream in = daten instanceof byte[] ? new ByteArrayInputStream((byte[]) daten) : doc.getStreamForBytes()) {
					Files.copy(in, datei.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException e) {
				throw new PrintException(e);
			}
		}
	}
}
