/*
 * Creates two backdated temp files and one fresh one in java.io.tmpdir, then calls the listener's
 * shutdown hook directly. Only the backdated file with the template prefix may be gone afterwards.
 */
package de.melvivan.aia.inkaserver.web.listener.automatischerSchriftwechsel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.io.File;

import org.junit.Test;

/**
 * Beim Stoppen löscht der Listener die Vorlagen-XML-Dateien des automatischen Schriftwechsels in java.io.tmpdir, die
 * älter sind als delete.temporary.files.older.than Tage (Vorgabe 5); jüngere bleiben.
 */
public class DeleteTemporaryFilesTest {

	@Test
	public void alteVorlagenDateienWerdenBeimStoppenGeloescht() throws Exception {
		// Starts the test server first so the listener finds its environment.
		InkaServerTestumgebung.get();
		File alt = File.createTempFile("inka-automatischer-schriftwechsel-", ".xml");
		// Six days back (6 × 24 × 60 × 60 × 1000 = 518,400,000 ms) is beyond the five-day default.
		assertTrue(alt.setLastModified(System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000));
		File neu = File.createTempFile("inka-automatischer-schriftwechsel-", ".xml");
		// Same age as alt but another prefix, so it shows that age alone does not lead to
		// deletion.
		File andere = File.createTempFile("inka-anderes-", ".xml");
		assertTrue(andere.setLastModified(alt.lastModified()));

		// The listener gets no event, so it must not depend on one.
		new DeleteTemporaryFiles().contextDestroyed(null);

		assertFalse(alt.exists());
		assertTrue(neu.exists());
		assertTrue(andere.exists());
		neu.delete();
		andere.delete();
	}
}
