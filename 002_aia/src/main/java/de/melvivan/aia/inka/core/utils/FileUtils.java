/*
 * Static helpers that read and write text files and collect file base names by extension.
 * readTextFile returns a file's lines, decoding as UTF-8 first and, only when the bytes are not
 * valid UTF-8, reading the whole file again as ISO-8859-1; other read errors become a
 * RuntimeException. readFileAsString and writeStringToFile move whole-file text in UTF-8 and pass
 * IOException on.
 */
package de.melvivan.aia.inka.core.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.MalformedInputException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public abstract class FileUtils {

	private FileUtils() {
	}
	
	public static void main(String[] args) {

		List<String> x = readTextFile("C:\\Temp\\Mappe1.csv");
		System.out.println(x);
		
	}

	public static List<String> readTextFile(final String pPathAndfilename) {
		if (!new File(pPathAndfilename).exists()) {
			throw new RuntimeException("Cannot read non-existing file '" + pPathAndfilename + "'.");			
		}
		
		final List<String> fileContent=new ArrayList<String>();
		
		
		boolean ok=true;
		try (Stream<String> stream = Files.lines(Paths.get(pPathAndfilename.trim()), StandardCharsets.UTF_8)) {
			stream.forEach(s -> fileContent.add(s));
		} catch (Exception e) {
			// Files.lines decodes lazily, so a bad byte usually surfaces from forEach as an
			// UncheckedIOException wrapping MalformedInputException, hence the cause is checked
			// too; clearing drops lines already read before the failure.
			if (e  instanceof MalformedInputException  || e.getCause() instanceof MalformedInputException) {
				// not UTF-8, retry with ISO-8859-1
				fileContent.clear();
				ok=false;				
			} else {
				throw new RuntimeException("Fehler beim Lesen der Datei: " + pPathAndfilename);
			}
			
		}

		if (ok) {
			return fileContent;
		}
		
		// ISO-8859-1 maps every byte to a character, so this second pass cannot fail on decoding.
		try (Stream<String> stream = Files.lines(Paths.get(pPathAndfilename.trim()), Charset.forName("ISO-8859-1"))) {
			stream.forEach(s -> fileContent.add(s));
			return fileContent;
		}catch(Exception e) {
			throw new RuntimeException("Fehler beim Lesen der Datei: " + pPathAndfilename);
		}

	}

	public static String readFileAsString(File file) throws IOException {
		String content;
		StringBuilder fileData = new StringBuilder(1000);
		try (InputStream fis = new FileInputStream(file);
				Reader isr = new InputStreamReader(fis, "UTF-8");
				BufferedReader reader = new BufferedReader(isr);) {
			char[] buf = new char[1024];
			int numRead = 0;

			// Only the first numRead chars of buf belong to this chunk; the rest may hold data
			// from the previous read.
			while ((numRead = reader.read(buf)) != -1) {
				String readData = String.valueOf(buf, 0, numRead);
				fileData.append(readData);
			}
			content = fileData.toString();
		}
		return content;
	}

	public static void writeStringToFile(File file, String fileData) throws IOException {
		// An existing file is truncated; closing in reverse order flushes the BufferedWriter
		// before the stream closes.
		try (OutputStream fos = new FileOutputStream(file);
				Writer osw = new OutputStreamWriter(fos, "UTF-8");
				BufferedWriter writer = new BufferedWriter(osw);) {
			writer.write(fileData);
		}
	}

	/**
	 * Method extracts names of files from the given directory without file suffix (file extension)
	 */
	public static List<String> extractNamesFromFiles(File pSelectedDir, final String pExtension) {
		List<String> toReturn = new ArrayList<>();
		// A plain file is tested alone; otherwise only the directory's direct entries are checked,
		// without recursion.
		if (pSelectedDir.isFile()) {
			if (pSelectedDir.getName().endsWith(pExtension)) {
				// The suffix is matched literally, e.g. "kunde.csv" with ".csv" gives 9-4=5 and
				// "kunde", but with "csv" it gives "kunde.".
				int pos = pSelectedDir.getName().length() - pExtension.length();
				toReturn.add(pSelectedDir.getName().substring(0, pos));
			}
		} else {
			File[] listFiles = pSelectedDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(pExtension);
				}
			});
			for (File file : listFiles) {
				int pos = file.getName().length() - pExtension.length();
				toReturn.add(file.getName().substring(0, pos));
			}
		}
		return toReturn;
	}

}
