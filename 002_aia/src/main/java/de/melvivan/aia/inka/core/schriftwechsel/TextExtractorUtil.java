package de.melvivan.aia.inka.core.schriftwechsel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public abstract class TextExtractorUtil {
	
	/**
	 * Shared across all calls and keyed by the raw pattern string; entries stay until clearCache
	 * is called.
	 */
	private static Map<String,Pattern> cache = new HashMap<>();


	/**
	 * Liefert den Text zwischen dem ersten Treffer von patternBegin und dem ersten darauf folgenden Treffer von patternEnd.
	 * @param text zu durchsuchender Text
	 * @param patternBegin Pattern, nach dessen Treffer der geforderte Text beginnt
	 * @param patternEnd Pattern, vor dessen Treffer der geforderte Text endet
	 * @return der getrimmte Textausschnitt; bei leerem Text der Text selbst
	 */
	public static String extractText(String text, String patternBegin, String patternEnd) {
		// Null and empty text come back unchanged, before any pattern is compiled.
		if (StringUtils.isEmpty(text)) {
			return text;
		}
		int start = 0;
		int ende = text.length();

		// pattern vorbereiten
		Pattern p_begin = null;
		Pattern p_end = null;
		
		// A pattern string is compiled once and then reused from the cache.
		if (cache.containsKey(patternBegin)) {
			p_begin = cache.get(patternBegin);
		} else {
			p_begin = Pattern.compile(patternBegin);
			cache.put(patternBegin, p_begin);
		}

		if (cache.containsKey(patternEnd)) {
			p_end = cache.get(patternEnd);
		} else {
			p_end = Pattern.compile(patternEnd);
			cache.put(patternEnd, p_end);
		}

		// textanfang
		Matcher matcher = p_begin.matcher(text);
		// Without a match for the begin pattern the excerpt starts at index 0.
		if (matcher.find()) {
			start = matcher.end();
		}

		// textende
		matcher = p_end.matcher(text);
		// Without a match for the end pattern the excerpt runs to the end of the text.
		if (matcher.find(start)) {
			ende = matcher.start();
		}

		// The end pattern is searched only from the end of the begin match on,
		// so ende is never below start.
		return text.substring(start, ende).trim();

	}
	
	public static void clearCache() {
		cache.clear();
	}

}
