/*
 * Constants for working with the ELO client: mostly the exact names of index fields and archive
 * folders, plus path separators, prefixes, default versions and one length limit. The class has no
 * state and cannot be instantiated, so callers only read these static final values.
 */
package de.melvivan.aia.elo;

import org.apache.commons.lang3.SystemUtils;

/**
 * Konstanten-Deklaration im Umgang mit dem ELOClient.
 * 
 * 
 */
public final class ELOConstants {
	/**
	 * The constructor is private so no instance can be created; the class only holds static
	 * values.
	 */
	private ELOConstants() {
	}

	public static final String ELOCLIENT_APP_NAME = "INKA ELOCLient";
	public static final String ELOCLIENT_APP_VERSION_DEFAULT = "1.0.0";
	public static final String ELOCLIENT_VERSION_FILENAME = "eloclient.version";

	public static final String ABRUF_NR = "AbrufNr";
	/**
	 * This prefix appears in document ids, as in the example return value of
	 * IELOClient.archiveDocument.
	 */
	public static final String ARCHIVE_PATH_PREFIX = "ARCPATH:";
	public static final String INKASSO_DOKUMENT_ID = "CREFO Inkasso Dokument";
	public static final String INKASSO_MAPPE_ID = "Crefo Inkasso Mappe";
	public static final String INKASSOARCHIV = "InkassoArchiv";
	public static final String GIFTSCHRANK = "GiftschrankDSGVO";
	public static final String AUFTRAGS_NR = "AuftragsNr";
	public static final String AUFTRAG_ART = "ArtAuftrag";
	public static final String BEARBEITER = "Bearbeiter";
	public static final String BIGNET_RATING = "BIGNet-Rating";
	public static final String BONITAETSFARBE = "Bonitaetsfarbe";
	/**
	 * Some key names keep umlauts (Bonitätsindex, Geschäftsgründung, Höchstkredit) while the keys
	 * next to them are transliterated (Bonitaetsklasse). The spelling must stay exactly as
	 * written, so do not normalise it.
	 */
	public static final String BONITAETSINDEX = "Bonitätsindex";
	public static final String BONITAETSKLASSE = "Bonitaetsklasse";

	public static final String CREFO_NR = "CrefoNr";
	public static final String CREDIT_RISK_CODE = "CreditRiskCode";
	public static final String DAT_ABRUF = "DatAbruf";
	/**
	 * The path-not-found hint is held in two forms: one as message text and one as an id.
	 */
	public static final String ELO_PATH_NOT_FOUND_STRING_HINT = "Ungültiger Archivpfad";
	public static final String ELO_PATH_NOT_FOUND_ID_HINT = "ELOIX:5023";

	public static final String FIRMENNAME = "Firmenname";
	/**
	 * This is the only int here; every other constant is a String.
	 */
	public static final int FIRMENNAME_MAX_LENGTH = 255;
	public static final String FREIE_EINGABE = "Freie Eingabe";

	public static final String GESCHAEFTSGRUENDUNG = "Geschäftsgründung";
	public static final String GESCHAEFTSZEICHEN = "GeschZchn";
	public static final String GRUND_FUER_FEHLENDES_RATING = "GrundFuerFehlendesRating";
	public static final String HOECHSTKREDIT = "Höchstkredit";
	public static final String HOECHSTKREDITURTEIL = "Hoechstkrediturteil";

	public static final String IDNUMMER = "IDNummer";
	public static final String INITIAL_CHECKIN_VERSION = "1.0";
	public static final String KREDITURTEIL = "Krediturteil";
	public static final String KUNDEN_NAME = "Kundenname";
	public static final String KUNDEN_NR = "KundenNr";

	public static final String LAND = "Land";

	public static final String MAILBOXNUMMER = "Mailboxnummer";
	public static final String ORDNER_ID = "Ordner";
	public static final String ORT = "Ort";
	/**
	 * The Java literal escapes the backslash, so this holds one backslash character.
	 * PATH_DELIMITER below is two forward slashes, the separator seen in the archive path examples
	 * of IELOClient.
	 */
	public static final String _PATH_DELIMITER = "\\";
	public static final String PATH_DELIMITER = "//";
	public static final String PARTNERNUMMER = "PartnerNr";

	public static final String REGISTEREINTRAG = "Registereintrag";

	public static final String SINGLE_SLASH = "/";
	/**
	 * The value is taken from the running platform when the class loads, so it is a backslash on
	 * Windows and a forward slash elsewhere.
	 */
	public static final String SYSTEM_FILE_SEPARATOR = SystemUtils.FILE_SEPARATOR;
	/**
	 * The id is kept as a String, not a number.
	 */
	public static final String TOP_LEVEL_PARENT_ID = "1";

	public static final String URTEIL_ZAHLUNGSWEISE = "UrteilZahlungsweise";

	public static final String ZAHLUNGSWEISE = "Zahlungsweise";
	public static final String AUFTRAGSSTATUS = "StsAuftrag";
	public static final String LAENDERGRUPPE = "LandGrp";
	public static final String INKASSO_NR = "InkassoNr";
	public static final String KLASS_DOKU = "KlassDok";
	public static final String POSTBOX_EINGANGSZEIT = "PostBoxEin";
	public static final String ZUSATZTEXT = "ObjMemo";

}
