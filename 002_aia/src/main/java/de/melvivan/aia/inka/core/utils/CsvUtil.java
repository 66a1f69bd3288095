/*
 * Reads semicolon-separated lines from a file, picks values from a column by its header name, or
 * inserts an IS-Nummer column right after the customernr column. A header is matched
 * case-insensitively in the first line that holds it, which need not be line one. Failures never
 * throw; they come back as data: a list whose first entry is "Error" or starts with ERROR, or a
 * string starting with "Error: ". Callers must therefore check the first element.
 */
package de.melvivan.aia.inka.core.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CsvUtil {
	
	/**
	 * readIsNrFrom tests the first value of a list against this prefix to tell an error list from
	 * real values.
	 */
	public final static String ERROR = "Fehler: ";
	
	private final static String AKTENZEICHEN_COLUMN_ID = "customernr";
	
	private final static String ISNR_COLUMN_ID1 = "IS-Nummer".toLowerCase();
	
	private final static String ISNR_COLUMN_ID2 = "InkassoNr".toLowerCase();
	
	/**
	 * Tries the header is-nummer, then inkassonr. On success it drops the first value, which is
	 * the header cell, and filters out "-" placeholders. If both headers are missing, the result
	 * is the ERROR message followed by the whole file content.
	 */
	public static List<String> readIsNrFrom(File file) {
		try {
			List<String> content = readContentFromCsvFile(file); 
			List<String> values = extractValuesFromColumn(content, ISNR_COLUMN_ID1);
			
			if(values.get(0).startsWith(ERROR)) {
				values = extractValuesFromColumn(content, ISNR_COLUMN_ID2);
			}
			
			if(!values.get(0).startsWith(ERROR)) {
				values.remove(0);
			}
			
			return values.stream().filter(value -> !"-".equals(value)).collect(Collectors.toList());
		}
		catch(Exception e) {
			List<String> list = new ArrayList<>();
			list.add("Error");
			list.add(e.getClass().getSimpleName() + ": " + e.getMessage());
			return list;
		}
	}

	public static List<String> extractAktenzeichenFromCsvFile(File file) {
		try {
			List<String> content = readContentFromCsvFile(file); 
			return extractValuesFromColumn(content, AKTENZEICHEN_COLUMN_ID);
		}
		catch(Exception e) {
			List<String> list = new ArrayList<>();
			list.add("Error");
			list.add(e.getClass().getSimpleName() + ": " + e.getMessage());
			return list;
		}
	}

	public static String injectISNrInCsvFile(File file, List<String> isnrList) {
		try {
			List<String> content = readContentFromCsvFile(file);
			// Adding one puts the new column right after customernr; if that header is missing, -1
			// becomes 0 and the column goes first.
			int columnIndex = getColumnNo(content, AKTENZEICHEN_COLUMN_ID) + 1;
			StringBuffer newContent = new StringBuffer();
			
			for(int i=0; i<isnrList.size(); i++) {
				newContent.append(
						injectISNrInLine(isnrList.get(i), content.get(i), columnIndex, i == 0)).
							append(System.getProperty("line.separator"));
			}

			return newContent.toString();
		}
		catch(Exception e) {
			return "Error: " + e.getClass().getSimpleName() + ": " + e.getMessage();
		}
	}

	public static List<String> readContentFromCsvFile(File file) {
		List<String> toReturn = new ArrayList<>();
		
		if (file!=null && file.exists()) {
			return FileUtils.readTextFile(file.getAbsolutePath());
		}
		
		toReturn.add(ERROR + "Datei nicht gefunden oder leer: " + (file != null ? file.getAbsolutePath() : null));
		return toReturn;
	}
	
	private static int getColumnNo(List<String> content, String colId) {
		Optional<String> candidate = content.stream().
				filter(line -> (";" + line.toLowerCase() + ";").contains(";"+colId+";")).findFirst();
		if(candidate.isPresent()) {
			return getColumnIndex(colId, candidate.get());
		}
		return -1;
	}
	
	private static List<String> extractValuesFromColumn(List<String> content, String columnId) {
		List<String> toReturn = new ArrayList<>();
		
		int columnIndex = getColumnNo(content, columnId);
		if(columnIndex > -1) {
			content.stream().map(
					line -> (extractValue(line, columnIndex))).forEach(value -> toReturn.add(value));
		}
		else {
			toReturn.add(ERROR + "Keine Spalte '" + columnId + "' gefunden. Datei Inhalt:");
			toReturn.addAll(content);
		}
		
		return toReturn;
	}	
	
	private static String extractValue(String line, int columnIndex) {
		// Limit -1 keeps trailing empty fields so indexes match the header; a line with too few
		// fields throws, and the public callers turn that into an error list.
		String[] splitResult = line.split(";", -1);
		return splitResult[columnIndex];
	}
	
	private static int getColumnIndex(String columnHeaderForAktenzeichen, String line) {
		String[] splitResult = line.split(";");
		int columnIndex = -1;
		for (String columnHeader : splitResult) {
			columnIndex++;
			if (columnHeader.toLowerCase().equals(columnHeaderForAktenzeichen)) {
				return columnIndex;
			}
		}
		
		return -1;
	}
	
	/**
	 * Example: line a;123;b with columnIndex 2 and isnr X gives a;123;X;b; because every field
	 * gets a trailing ';'.
	 */
	private static String injectISNrInLine(String isnr, String line, int columnIndex, boolean isHeadLine) {
		String[] splitResult = line.split(";");
		StringBuffer newLine = new StringBuffer();
		
		for(int i=0; i<splitResult.length; i++) {
			if(columnIndex == i) {
				if(isHeadLine) {
					newLine.append("IS-Nummer;");
				}
				else {
					newLine.append(isnr+";");
				}
			}
			newLine.append(splitResult[i] + ";");
		}
		// split drops empty fields at the line end; the IS-Nummer still goes into its column
		if(columnIndex >= splitResult.length) {
			// Example: line a with columnIndex 3 gives a; then ;; then X;, so X lands in the
			// fourth column.
			for(int i=splitResult.length; i<columnIndex; i++) {
				newLine.append(";");
			}
			newLine.append(isHeadLine ? "IS-Nummer;" : isnr + ";");
		}
		return newLine.toString();
	}
}
