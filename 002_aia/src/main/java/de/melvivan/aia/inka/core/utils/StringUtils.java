/*
 * Static string helpers for splitting a string on a literal separator and for stripping
 * characters; the private constructor keeps the class from being instantiated.
 */
package de.melvivan.aia.inka.core.utils;

import java.util.ArrayList;
import java.util.List;

import jodd.util.StringUtil;

public abstract class StringUtils {

	private StringUtils() {
		// intentionally blank
	}
	
	/**
	 * Splits on the literal separator, not a regex, and always returns at least one element:
	 * "a,,b" with "," gives ["a", "", "b"], and a trailing separator adds a trailing "".
	 */
	public static List<String> toList(String listAsString, String separator) {
		List<String> toReturn = new ArrayList<>();
		
		while(listAsString.contains(separator)) {
			int pos = listAsString.indexOf(separator);
			String element = listAsString.substring(0, pos);
			
			toReturn.add(element);
			listAsString = listAsString.substring(pos + separator.length());
		}
		
		toReturn.add(listAsString);
		
		return toReturn;
	}
	
	public static String removeNonNumericChars(final String str) {
		// Null, empty or whitespace-only input is returned unchanged.
		if (org.apache.commons.lang3.StringUtils.isBlank(str)) {
			return str;
		}

		String tmp = StringUtil.trimLeft(str);
		tmp = StringUtil.trimRight(tmp);
		StringBuilder sb = new StringBuilder();
		for (char c : tmp.toCharArray()) {
			// Keeps only digits, e.g. " 12-3a " gives "123".
			if (Character.isDigit(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Entfernt alle führenden Vorkommen von c, z.B. "000123" mit '0' ergibt "123" und "000" ergibt
	 * "". null bleibt null.
	 */
	public static String removeStartingChars(final String str, final char c) {
		if (str == null) {
			return null;
		}
		int pos = 0;
		while (pos < str.length() && str.charAt(pos) == c) {
			pos++;
		}
		return str.substring(pos);
	}
}
