package de.melvivan.aia.inkaserver.cti.service;

/**
 * Service für CTI-Schnittstelle
 *
 */
public interface IImportExportService {

    /**
     * Startet die Datenübergabe
     * @return Eine String-Repräsentation mit Infos über die Jobausführung
     *
     * @throws SchnittstelleServiceException, wenn Prerequisite nicht gegeben
     */
    String starteSchnittstelleDatenuebergabe() throws SchnittstelleServiceException;



    /**
     * Exception bei Schnittstelle mit erklärendem Text für den Mitarbeiter
     */
    class SchnittstelleServiceException extends Exception {

        /**
         * Keep this value unchanged so serialized instances stay compatible.
         */
        private static final long serialVersionUID = 712580851524595727L;

        /**
         * The message is text for the Mitarbeiter; the cause keeps the technical detail.
         */
        public SchnittstelleServiceException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public SchnittstelleServiceException(final String message) {
            super(message);
        }

        /**
         * With only a cause, the message becomes the cause's toString().
         */
        public SchnittstelleServiceException(final Throwable cause) {
            super(cause);
        }
    }
}
