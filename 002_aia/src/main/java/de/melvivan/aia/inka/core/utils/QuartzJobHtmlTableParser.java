/*
 * Turns the first HTML table in a page into a map keyed by each data row's first cell, whose value
 * maps each header text to that row's cell text. extractHtmlTableData cuts out the table, reads
 * the header cells from its first row, splits the rest on "</tr>" and passes each chunk holding a
 * "<td" to parseTableRow. getTableCellValues walks one row cell by cell, extractCellValue strips
 * the markup around a value, and createKeyValueMap pairs headers with values. LinkedHashMaps keep
 * row and column order.
 */
package de.melvivan.aia.inka.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuartzJobHtmlTableParser {

	public static Map<String, Map<String, String>> extractHtmlTableData(String htmlPageContent) {
		final String ROW_SEPARATOR = "</tr>";

		int pos1 = htmlPageContent.indexOf("<table");
		int pos2 = htmlPageContent.indexOf("</table>");
		
		// If either tag is absent, indexOf gives -1 and substring throws, so the page must hold a
		// complete table.
		String htmlTableCode = htmlPageContent.substring(pos1, pos2);
		
		pos1 = htmlTableCode.indexOf("<tr"); 
		pos2 = htmlTableCode.indexOf(ROW_SEPARATOR);
		
		// The first row is taken as the header row; its closing "</tr>" is left out.
		String htmlTableHeaderCode = htmlTableCode.substring(pos1, pos2);
		List<String> tableHeaders = getTableCellValues(htmlTableHeaderCode, "th");
		
		// ab ROW_SEPARATOR sind alle Tabelleninhalte
		String htmlTableDataCode = htmlTableCode.substring(pos2 + ROW_SEPARATOR.length());
		
		// Any text after the last "</tr>" becomes an extra element; it is skipped when it holds no cell.
		List<String> splitResult = Arrays.asList(htmlTableDataCode.split(ROW_SEPARATOR));
		Map<String, Map<String, String>> toReturn = new LinkedHashMap<>();
		
		splitResult.forEach(element -> {
			if(element.contains("<td")) {
				parseTableRow(element, tableHeaders, toReturn);
			}
		});
		
		return toReturn;
	}
	
	private static void parseTableRow(String htmlRowCode, List<String> tableHeaders, Map<String, Map<String, String>> tableData) {
		// An empty cell written as "<td><td>" gets its closing tag, so the walker finds a "</td>"
		// for it.
		htmlRowCode = htmlRowCode.replaceAll("<td><td>", "<td></td><td>");
		
		List<String> rowData = getTableCellValues(htmlRowCode, "td");
		
		// The first cell is the row key; a later row with the same key replaces the earlier one.
		String firstCellValue = rowData.get(0);
		tableData.put(firstCellValue, createKeyValueMap(tableHeaders, rowData));
	}
	
	private static List<String> getTableCellValues(String htmlRowCode, String separatorTag) {
		String sep1 = "<" + separatorTag;
		String sep2 = "</" + separatorTag + ">";
		
		List<String> toReturn = new ArrayList<>();
		
		while(!htmlRowCode.isEmpty()) {
			// Skips the opening tag plus one character, e.g. the '>' of "<td>"; text that starts
			// with an input element is kept whole.
			int pos = htmlRowCode.indexOf(sep1) + sep1.length() + 1;
			
			if(htmlRowCode.startsWith("<input type=")) {
				pos = 0;
			}
			
			htmlRowCode = htmlRowCode.substring(pos);
			pos = htmlRowCode.indexOf(sep2);
			
			String cellData = htmlRowCode.substring(0, pos);
			cellData = extractCellValue(cellData);
			toReturn.add(cellData);
			
			// nächste Zelle filtern
			pos = htmlRowCode.indexOf(cellData);
			htmlRowCode = htmlRowCode.substring(pos + cellData.length()).trim();
			
			if(htmlRowCode.startsWith("<td ")) {
				pos = htmlRowCode.indexOf(">");
				htmlRowCode = htmlRowCode.substring(pos + 1).trim();
			}
			else {
				pos = htmlRowCode.indexOf(sep2);
				htmlRowCode = htmlRowCode.substring(pos + sep2.length()).trim();
			}
		}
		
		return toReturn;
	}
	
	private static String extractCellValue(String cellData) {
		// Plain text is returned as is; text with only a '>' keeps what follows it, e.g. the rest
		// of an attributed opening tag.
		if(!cellData.contains("<")) {
			if(!cellData.contains(">")) {
				return cellData;
			}
			else {
				int pos = cellData.indexOf('>');
				return cellData.substring(pos + 1);
			}
		}
		else {
			// Label?
			int pos = cellData.indexOf("label for");
			if(pos == -1) {
				pos = cellData.indexOf("<td style");
				if(pos > -1) {
					return cellData.substring(0, pos);
				}
				else {
					// Submit-Button?
					String searchString = "<input type=\"submit\" value=\"";
					if(cellData.startsWith(searchString)) {
						cellData = cellData.substring(searchString.length());
						pos = cellData.indexOf("\"");
						return cellData.substring(0, pos);
					}
					else {
						int pos1 = cellData.indexOf(">");
						int pos2 = cellData.indexOf("</");
						if(pos1 > -1 && pos2 > -1 && pos2 > pos1) {
							return cellData.substring(pos1 + 1, pos2);
						}
						else {
							// Any other markup shape cannot be read and stops the whole parse.
							throw new RuntimeException("Cannot parse table cell data: " + cellData);
						}
					}
				}
			}
			else {
				// E.g. `<label for="x">Job1</label>` gives "Job1", the text between the first '>'
				// and the next '<'.
				String value = cellData.substring(pos);
				int pos1 = value.indexOf(">");
				int pos2 = value.indexOf("<");
				
				return value.substring(pos1 + 1, pos2);
			}
		}
	}
	
	private static Map<String, String> createKeyValueMap(List<String> tableHeaders, List<String> rowData) {
		// Each row must have exactly one cell per header.
		if(tableHeaders.size() != rowData.size()) {
			throw new RuntimeException("Error parsing HTML-Table");
		}
		
		Map<String, String> toReturn = new LinkedHashMap<>();
		for(int i=0; i<tableHeaders.size(); i++) {
			toReturn.put(tableHeaders.get(i), rowData.get(i));
		}
		
		return toReturn;
	}
}
