/*
 * Tests how CsvUtil reads IS numbers from the InkassoNr column and inserts an IS-Nummer column
 * after customernr. Each test builds its input with csv(). Failures come back as a list entry
 * starting with CsvUtil.ERROR instead of an exception.
 */
package de.melvivan.aia.inka.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvUtilTest {

	@Rule
	public TemporaryFolder ordner = new TemporaryFolder();

	/**
	 * Writes the lines into a new UTF-8 file, one line each, in the rule's temporary folder; the
	 * folder is deleted after every test.
	 */
	private File csv(String... zeilen) throws Exception {
		File datei = ordner.newFile();
		Files.write(datei.toPath(), Arrays.asList(zeilen), StandardCharsets.UTF_8);
		return datei;
	}

	@Test
	public void isNrAusSpalteOhneKopfUndOhneStriche() throws Exception {
		// The header row is skipped and the row whose field is "-" is dropped, so only one value
		// remains.
		assertEquals(Arrays.asList("4711"), CsvUtil.readIsNrFrom(csv("a;InkassoNr;b", "1;4711;x", "2;-;y")));
	}

	@Test
	public void fehlendeSpalteWirdGemeldet() throws Exception {
		// A missing InkassoNr column and a file that does not exist both give an error entry as
		// the first element, not an exception.
		List<String> werte = CsvUtil.readIsNrFrom(csv("a;b;c", "1;2;3"));
		assertTrue(werte.get(0).startsWith(CsvUtil.ERROR));
		assertTrue(CsvUtil.readContentFromCsvFile(new File(ordner.getRoot(), "fehlt.csv")).get(0).startsWith(CsvUtil.ERROR));
	}

	@Test
	public void isNrWirdHinterDemAktenzeichenEingefuegt() throws Exception {
		// Index 0 of the list belongs to the header row, which gets "IS-Nummer" in any case; index
		// 1 belongs to the first data row. Every output line ends with ";" and the platform line
		// separator.
		String neu = CsvUtil.injectISNrInCsvFile(csv("a;customernr;b", "x;K1;y"), Arrays.asList("", "4711"));
		String nl = System.getProperty("line.separator");
		assertEquals("a;customernr;IS-Nummer;b;" + nl + "x;K1;4711;y;" + nl, neu);
	}

	@Test
	public void isNrAusLetzterSpalteMitLeeremFeldAmZeilenende() throws Exception {
		// A row ending in an empty field gives "", and that entry is kept, unlike a "-" entry.
		assertEquals(Arrays.asList("4711", ""), CsvUtil.readIsNrFrom(csv("a;InkassoNr", "1;4711", "2;")));
	}

	@Test
	public void isNrWirdHinterDemAktenzeichenInLetzterSpalteAngehaengt() throws Exception {
		String neu = CsvUtil.injectISNrInCsvFile(csv("a;customernr", "x;K1"), Arrays.asList("", "4711"));
		String nl = System.getProperty("line.separator");
		assertEquals("a;customernr;IS-Nummer;" + nl + "x;K1;4711;" + nl, neu);
	}
}
