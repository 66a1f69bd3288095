/*
 * Steht für die Drucker des Betriebssystems, unter denen DetecServiceBean den Detec-Drucker über javax.print
 * (PrintServiceLookup, Namensteil aus detec.servicename) sucht: ein PrintServiceLookup, über
 * META-INF/services angemeldet, mit einem Druckdienst "Detec Drucker (Stand-in)", der jeden Druckauftrag als Datei
 * in das Verzeichnis aus der System-Property drucker.verzeichnis schreibt (ohne sie: java.io.tmpdir/inka-drucker).
 */
package de.melvivan.aia.stubs.drucker;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in: liefert den Datei-Druckdienst.
 */
public class DruckerLookup extends PrintServiceLookup {

	private static final PrintService DRUCKER = new DateiDruckDienst("Detec Drucker (Stand-in)");

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		// Attributes are ignored here; the JDK lookup also drops services not supporting them.
		if (flavor != null && !DRUCKER.isDocFlavorSupported(flavor)) {
			return new PrintService[0];
		}
		return new PrintService[] { DRUCKER };
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[] { DRUCKER };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return DRUCKER;
	}
}
