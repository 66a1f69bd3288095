/*
 * Fills the bookmarks of a binary Word (.doc) document with values from a map and turns the result
 * into bytes or plain text. replaceBookmarks edits the document in place and returns the same
 * instance, so it is run first and the document is then passed to toByteArray or extractText.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.hwpf.usermodel.Bookmark;
import org.apache.poi.hwpf.usermodel.Bookmarks;
import org.apache.poi.hwpf.usermodel.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PoiUtil {

    private static final Logger logger = LoggerFactory.getLogger(PoiUtil.class);

    /**
     * A single space, not an empty string, is written wherever a bookmark gets no usable value.
     */
    private static final String EMPTY = " ";

    private PoiUtil() {
        // no instance
    }

    static HWPFDocument replaceBookmarks(HWPFDocument doc, Map<String, String> data) {
        Bookmarks bookmarks = doc.getBookmarks();

        int countBookmarks = bookmarks.getBookmarksCount();
        if (logger.isDebugEnabled()) {
            logger.debug("Anzahl Textmarken -> " + countBookmarks);
        }

        // A document without bookmarks is returned unchanged, with only a warning logged.
        if (countBookmarks == 0) {
            logger.warn(
                    "Es gibt keine Textmarken in der Word-Datei. Dies sollte nicht vorkommen! Keine weitere Arbeit " +
                            "notwendig!");
            return doc;
        }

        for (int i = 0; i < countBookmarks; i++) {
            Bookmark bookmark = bookmarks.getBookmark(i);
            // The range covers the bookmark's character span, so replaceText swaps exactly the
            // text between its start and end.
            Range range = new Range(bookmark.getStart(), bookmark.getEnd(), doc);

            if (data.containsKey(bookmark.getName())) {
                String newText = data.get(bookmark.getName());

                // check null/empty
                newText = StringUtils.defaultIfBlank(newText, EMPTY);

                if (logger.isTraceEnabled()) {
                    logger.trace("Text für Textmarke " + bookmark.getName() + " wird ersetzt mit -> '" + newText + "'");
                }

                range.replaceText(newText, false);
            } else {
                // Bookmarks with no map entry are blanked rather than left with their template
                // text.
                logger.warn("Textmarke " + bookmark.getName() + " nicht gefunden. Text ersetzen mit -> '" + EMPTY + "'");

                range.replaceText(EMPTY, false);
            }
        }

        return doc;
    }

    /**
     * Serialises the whole document into memory; try-with-resources closes the stream.
     */
    static byte[] toByteArray(HWPFDocument document) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            document.write(baos);
            return baos.toByteArray();
        }
    }

    static String extractText(HWPFDocument document) throws IOException {
        try (WordExtractor wordExtractor = new WordExtractor(document)) {
            return wordExtractor.getText();
        }
    }

}
