/*
 * Covers the letter-template web service over SOAP. It creates templates, reads them by ID, by
 * content and by full path, updates them fully and selectively, deletes them, and lists all
 * templates and languages, together with the rights behind each step. Templates are written under
 * k or a sessions and read under other users (z, r), so the tests also show who may read. vorlage
 * builds a complete template in directory Mahnung/Stufe1; its name, file name and content depend
 * on the language code.
 */
package de.melvivan.aia.inkaserver.ejb;

import static de.melvivan.aia.inkaserver.ejb.Aufrufe.abgelehnt;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.id;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.leer;
import static de.melvivan.aia.inkaserver.ejb.Aufrufe.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvalia.server.aia.data.Standardschreiben;

import de.melvivan.aia.inkaserver.test.InkaServerTestumgebung;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Standardschreiben (Briefvorlagen) über SOAP (StandardschreibenWebService).
 */
public class StandardschreibenServiceBeanTest {

	private static InkaServerTestumgebung server;

	private static StandardschreibenServiceBeanSEI schreiben;

	@BeforeClass
	public static void starten() throws Exception {
		server = InkaServerTestumgebung.get();
		schreiben = server.dienst("StandardschreibenServiceBean", "StandardschreibenWebService", StandardschreibenServiceBeanSEI.class);
	}

	private static Standardschreiben vorlage(String sitzung, String sprache) {
		Standardschreiben vorlage = new Standardschreiben();
		vorlage.setSessionString(sitzung);
		vorlage.setIPAddress(InkaServerTestumgebung.IP);
		vorlage.setVerzeichnis("Mahnung/Stufe1");
		vorlage.setName("Erste Mahnung " + sprache);
		vorlage.setDateiname("mahnung1_" + sprache + ".doc");
		vorlage.setInhalt(("Inhalt " + sprache).getBytes(StandardCharsets.UTF_8));
		vorlage.setSprache(sprache);
		vorlage.setEmpfaenger("SCH");
		return vorlage;
	}

	@Test
	public void vorlageAnlegenLesenAendernUndLoeschen() throws Exception {
		String korrespondent = server.sitzung("aia-tst-k");
		String leser = server.sitzung("aia-tst-z");
		long id = schreiben.createStandardschreiben(vorlage(korrespondent, "DE"));
		assertTrue(id > 0);

		Standardschreiben gelesen = schreiben.getStandardschreiben(id(leser, id));
		assertEquals("Erste Mahnung DE", gelesen.getName());
		assertArrayEquals("Inhalt DE".getBytes(StandardCharsets.UTF_8), schreiben.getStandardschreibenInhalt(id(leser, id)));
		// The full path is directory plus "/" plus name, and a leading slash is optional; a wrong
		// directory or a bare name yields null.
		assertEquals(id, schreiben.getStandardschreibenByFullPath(text(leser, "/Mahnung/Stufe1/Erste Mahnung DE")).getID());
		assertEquals(id, schreiben.getStandardschreibenByFullPath(text(leser, "Mahnung/Stufe1/Erste Mahnung DE")).getID());
		assertNull(schreiben.getStandardschreibenByFullPath(text(leser, "Mahnung/Stufe2/Erste Mahnung DE")));
		assertNull(schreiben.getStandardschreibenByFullPath(text(leser, "ohne Verzeichnis")));

		Standardschreiben geaendert = vorlage(korrespondent, "DE");
		geaendert.setID(id);
		geaendert.setName("Mahnung DE");
		// A full update sends the whole template again with the ID of the stored one.
		assertTrue(schreiben.updateStandardschreiben(geaendert));
		assertEquals("Mahnung DE", schreiben.getStandardschreiben(id(leser, id)).getName());

		// nur gesetzte Felder werden geändert
		Standardschreiben teil = new Standardschreiben();
		teil.setSessionString(korrespondent);
		teil.setIPAddress(InkaServerTestumgebung.IP);
		teil.setID(id);
		teil.setDateiname("mahnung_neu.doc");
		assertTrue(schreiben.updateStandardschreibenSelective(teil));
		gelesen = schreiben.getStandardschreiben(id(leser, id));
		assertEquals("mahnung_neu.doc", gelesen.getDateiname());
		assertEquals("Mahnung DE", gelesen.getName());
		assertEquals("DE", gelesen.getSprache());

		// The creating user k may also delete.
		assertTrue(schreiben.deleteStandardschreiben(id(korrespondent, id)));
		// eine unbekannte ID liefert ein leeres Standardschreiben
		assertTrue(schreiben.getStandardschreiben(id(leser, id)).getID() <= 0);
	}

	@Test
	public void alleVorlagenUndSprachen() throws Exception {
		String admin = server.sitzung("aia-tst-a");
		long en = schreiben.createStandardschreiben(vorlage(admin, "EN"));
		long fr = schreiben.createStandardschreiben(vorlage(admin, "FR"));
		String leser = server.sitzung("aia-tst-r");
		Standardschreiben[] alle = schreiben.getAllStandardschreiben(leer(leser));
		assertTrue(Arrays.stream(alle).anyMatch(s -> s.getID() == en));
		assertTrue(Arrays.stream(alle).anyMatch(s -> s.getID() == fr));
		assertTrue(Arrays.asList(schreiben.getStandardschreibenSprachen(leer(leser))).containsAll(Arrays.asList("EN", "FR")));
		// The templates created here are removed again so they do not stay in the shared database.
		schreiben.deleteStandardschreiben(id(admin, en));
		schreiben.deleteStandardschreiben(id(admin, fr));
	}

	@Test
	public void aendernNurMitRechtKOderA() throws Exception {
		String bearbeiter = server.sitzung("aia-tst-b");
		// B may not create and G may not read; each refusal names the missing right.
		abgelehnt("Rechte, um Standardschreiben erstellen", () -> schreiben.createStandardschreiben(vorlage(bearbeiter, "DE")));
		String gast = server.sitzung("aia-tst-g");
		abgelehnt("Rechte, um Standardschreiben lesen", () -> schreiben.getAllStandardschreiben(leer(gast)));
	}
}
