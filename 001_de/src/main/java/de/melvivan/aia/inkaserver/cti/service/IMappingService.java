package de.melvivan.aia.inkaserver.cti.service;

import de.melvivan.aia.cti.model.mapping.ForderungMapping;
import de.melvivan.aia.inka.core.Anrede;
import de.melvivan.inka.cti.model.aiaexport.Umsatzart;

import java.util.List;

/**
 * Service-Bean für die Übersetzung von Werten aus der CTI-Schnittstelle in die inkaServer-Datenbank
 *
 */
public interface IMappingService {

    /**
     * Interface constants are implicitly public static final. Gläubiger and Schuldner contacts
     * default to different languages.
     */
    String DEFAULT_ANSPRECHPARTNER_SPRACHE_GLAUEBIGER = "deutsch";
    /**
     * Schuldner contacts default to "englisch", not to the Gläubiger default.
     */
    String DEFAULT_ANSPRECHPARTNER_SPRACHE_SCHULDNER = "englisch";

    /**
     * Liefert das Mapping der Forderungstypen ({@link ForderungMapping})
     */
    List<ForderungMapping> resolveMappingForderung() throws MappingException;

    /**
     * Mappt die übergebene Anrede auf das Mapping
     */
    Anrede mapTo(final String anrede) throws MappingException;

    /**
     * Gibt die zugelassenen MahnkostenTypes zurück.
     */
    List<Umsatzart> resolveForMahnkosten() throws MappingException;

    /**
     * Gibt die zugelassenen Nebenkosten Types zurück.
     */
    List<Umsatzart> resolveForNebenkosten() throws MappingException;

    /**
     * Findet die Sprache des Ansprechpartners
     */
    String resolveSpracheAnsprechpartner(String typeConnector, String sprache) throws MappingException;

    /**
     * Findet das Land für einen Ansprechpartner, anhand der iso nummer heraus
     *
     * @param isoString String des Land laut isoListe
     * @return stringRep of land
     * @throws MappingException wenn Land nicht unterstützt wird
     */
    String resolveLand(String isoString) throws MappingException;

    /**
     * Findet die Sprache der Direktmahnungen einer Akte anhand des Typconnectors des Gläubigers und der Sprache heraus
     *
     * @param typeConnector typeConnector des Glaeubigers
     * @param sprache Sprache des Schuldners
     * @return Sprache der Direktmahnung als String
     * @throws MappingException wenn Sprache/Land nicht unterstützt werden
     */
    String resolveSpracheDirektmahnungVerschicken(String typeConnector, String sprache) throws MappingException;


    /**
     * Exception bei Mapping
     */
    class MappingException extends Exception {

        /**
         * Keep this value unchanged so serialized instances stay compatible.
         */
        private static final long serialVersionUID = -8761113500601466452L;

        /**
         * Use this form to keep the underlying cause when an unsupported value is reported.
         */
        public MappingException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public MappingException(final String message) {
            super(message);
        }

        /**
         * With only a cause, the message becomes the cause's toString(), or null if the cause is
         * null.
         */
        public MappingException(final Throwable cause) {
            super(cause);
        }
    }
}
