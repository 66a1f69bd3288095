package de.melvivan.aia.inkaserver.cti.service;

import com.calvalia.server.aia.customdata.cti.RueckmeldungRequest;
import com.calvalia.server.aia.data.Mitarbeiter;

import java.sql.Connection;

/**
 * Service für CTI-Schnittstelle
 *
 */
public interface IDatenrueckgabeService {

    /**
     * Erzeugt das Rückmeldungs-XML aus übergebenen Rückmeldungsformular
     *
     * @param connection Connection
     * @param mitarbeiter Mitarbeiter
     * @param rueckmeldungsRequest Rückmeldungsformular
     *
     * @throws DatenrueckgabeException
     */
    void erstelleRueckmeldung(final Connection connection, final Mitarbeiter mitarbeiter, final RueckmeldungRequest rueckmeldungsRequest) throws DatenrueckgabeException;

    /**
     * Erstellt die XML Daten zu einer übergebenen Aktennummer
     *
     * @param akteId Interne Aktennummer
     * @param connection Connection
     * @return datenrueckgabeXml
     * @throws DatenrueckgabeException
     */
    String erstelleXMLDaten(int akteId, final Connection connection) throws DatenrueckgabeException;

    /**
     *
     * Exception bei Datenrückgabe mit erklärendem Text für den Mitarbeiter
     */
    class DatenrueckgabeException extends Exception {

        /**
         * Keep this value unchanged so serialized instances stay compatible.
         */
        private static final long serialVersionUID = -8937713605364071754L;

        /**
         * The message is text for the Mitarbeiter; the cause keeps the technical detail.
         */
        public DatenrueckgabeException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public DatenrueckgabeException(final String message) {
            super(message);
        }

        /**
         * With only a cause, the message becomes the cause's toString(), or null if the cause is
         * null.
         */
        public DatenrueckgabeException(final Throwable cause) {
            super(cause);
        }

    }
}
