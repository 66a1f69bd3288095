/*
 * Pure unit tests that need no server. They call static path and reminder helpers with fixed
 * inputs and compare exact results.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.elo.util;

import static org.junit.Assert.assertEquals;

import de.melvivan.aia.elo.client.model.wiedervorlage.IWiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.client.model.wiedervorlage.impl.WiedervorlageSuchErgebnisData;
import de.melvivan.aia.elo.util.ELOUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Regeln, auf denen die ELO-Jobs stehen: Pfad der Akten-Mappe, Archivbasis und ARCPATH, Auswahl der Wiedervorlagen,
 * die der automatische Schriftwechsel vor einer neuen löscht.
 */
public class ELOServerUtilsTest {

	@Test
	public void pfadDerMappeMitArchivbasisAlsArcpath() {
		// The middle segment is padded with zeros to six digits, so 45 becomes 000045, while the
		// seven-digit 1234567 is kept whole.
		assertEquals("/CLZ 123/000045/IS 7", ELOServerUtils.createPathMappe("123", "45", "7"));
		assertEquals("/CLZ 1/1234567/IS 2", ELOServerUtils.createPathMappe("1", "1234567", "2"));
		String mappe = ELOUtils.appendArchiveBaseIfNecessary("/InkassoArchiv", "/CLZ 123/000045/IS 7");
		assertEquals("/InkassoArchiv/CLZ 123/000045/IS 7", mappe);
		// Adding the base does nothing if it is already there. A path under /GiftschrankDSGVO is
		// also returned unchanged.
		assertEquals(mappe, ELOUtils.appendArchiveBaseIfNecessary("/InkassoArchiv", mappe));
		assertEquals("/GiftschrankDSGVO/CLZ 1/000001/IS 2", ELOUtils.appendArchiveBaseIfNecessary("/InkassoArchiv", "/GiftschrankDSGVO/CLZ 1/000001/IS 2"));
		assertEquals("ARCPATH://InkassoArchiv//CLZ 123//000045//IS 7", ELOUtils.createELOArchivePath(mappe));
	}

	private static IWiedervorlageSuchErgebnisData wv(int id, String bezeichnung, String empfaenger) {
		WiedervorlageSuchErgebnisData wv = new WiedervorlageSuchErgebnisData();
		wv.setId(id);
		wv.setLabel(bezeichnung);
		wv.setReceiverName(empfaenger);
		return wv;
	}

	@Test
	public void geloeschtWerdenNurGruppenwiedervorlagenOhnePostNeuUndVerjaehrung() {
		// Only id 1 qualifies. Id 2 differs from it only by a personal receiver, ids 3 to 5 by
		// their POST, NEU or Verjährung labels, and id 6 only by the GruppePOSTEINGANG receiver.
		List<IWiedervorlageSuchErgebnisData> zuLoeschen = ELOServerUtils.collectRemindersForDeletion(Arrays.asList(
				wv(1, "DE Schuldner 4711", "GruppeAIPost"),
				wv(2, "DE Schuldner 4711", "aia-tst-a"),
				wv(3, "POST Schuldner 4711", "GruppeAI04"),
				wv(4, "NEU Schuldner 4711", "GruppeAI04"),
				wv(5, "Verjährung 4711", "GruppeAI04"),
				wv(6, "DE Schuldner 4711", "GruppePOSTEINGANG")));
		// transformTo turns the selected reminders into their ids for comparison.
		assertEquals(Arrays.asList(1), ELOServerUtils.transformTo(zuLoeschen));
	}
}
