/*
 * Declares the single entry point of the e-mail action, start, which takes a file search result
 * plus the action's settings and may fail with AutomatischerSchriftwechselException. Its constants
 * name a path to an HTML e-mail template and the placeholder keys for case-worker contact details
 * and a UUID that can be filled into it.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion;

import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.AktenSuchErgebnis;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.aktion.model.AktionEmailVersandData;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.job.AutomatischerSchriftwechselException;

public interface IAktionEmailVersandService {

    /**
     * The three joined parts form one path ending in email.html.template.
     */
    String TEMPLATE_CONTENT_HTML = "/de/melvivan/aia/inkaserver/automatischerSchriftwechsel/email/email" +
            ".html" +
            ".template";

    String TEMPLATE_CONTENT_KEY_SB_NACHNAME = "sb.nachname";
    String TEMPLATE_CONTENT_KEY_SB_VORNAME = "sb.vorname";
    String TEMPLATE_CONTENT_KEY_SB_DURCHWAHL = "sb.dw";
    String TEMPLATE_CONTENT_KEY_SB_FAX = "sb.fax";
    String TEMPLATE_CONTENT_KEY_SB_EMAIL = "sb.email";
    String TEMPLATE_CONTENT_KEY_UUID = "uuid";

    void start(AktenSuchErgebnis aktenSuchErgebnis, AktionEmailVersandData aktionEmailVersandData) throws
            AutomatischerSchriftwechselException;

}
