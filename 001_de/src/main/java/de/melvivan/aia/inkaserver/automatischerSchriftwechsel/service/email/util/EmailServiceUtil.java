/*
 * Static helpers that, for an Akte and an Empfaenger type, resolve the recipient's e-mail address
 * and build a mail subject, plus a check of an address string with jodd's loose RFC 2822 parser.
 * The class is abstract and its only constructor is private, so it is used only through its static
 * methods. Only KORRESPONDENT, GLV and SCHULDNER are handled: the address lookup rejects any other
 * type, while the subject falls back to a placeholder.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.service.email.util;

import com.calvalia.server.aia.customdata.Akte;

import de.melvivan.aia.inka.core.Umgebung;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model.Empfaenger;
import de.melvivan.aia.inkaserver.automatischerSchriftwechsel.util.CommonUtil;

import jodd.mail.RFC2822AddressParser;
import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EmailServiceUtil {

  private static final Logger logger = LoggerFactory.getLogger(EmailServiceUtil.class);

  private EmailServiceUtil() {
  }

  /**
   * Returns the e-mail of the contact that CommonUtil picks for the given type; both arguments
   * must be non-null or an IllegalArgumentException is thrown.
   */
  public static String ermittelEmailAnhandEmpfaengerTyp(Akte akte,
      Empfaenger empfaengerType) {
    if (null == akte)
      throw new IllegalArgumentException("Parameter akte darf nicht null sein!");
    if (null == empfaengerType)
      throw new IllegalArgumentException("Parameter empfaengerType darf nicht null sein!");
    // All three supported types take the same path through CommonUtil; any other enum constant
    // ends in an IllegalArgumentException.
    switch (empfaengerType) {
    case KORRESPONDENT : 
      return CommonUtil.ermittelAnsprechpartnerAnhandEmpfaengerTyp(akte, empfaengerType).getEmail();
    case GLV : 
      return CommonUtil.ermittelAnsprechpartnerAnhandEmpfaengerTyp(akte, empfaengerType).getEmail();
    case SCHULDNER : 
      return CommonUtil.ermittelAnsprechpartnerAnhandEmpfaengerTyp(akte, empfaengerType).getEmail();
    default:
      throw new IllegalArgumentException("Kein unterstützter Empfänger-Typ! Typ war : "
          + empfaengerType); 
    }
  }

  /**
   * Builds "[abbreviation] ISNr / Aktenzeichen / Glaeubiger name1 / Schuldner name1", for example
   * "[X] 4711 / AZ-1 / A / B" for a non-PRI environment with abbreviation X, ISNr 4711 and a
   * KORRESPONDENT Aktenzeichen AZ-1; in PRI the bracket prefix is omitted.
   */
  public static String ermittelBetreff(Akte akte, Empfaenger empfaengerType,
      Umgebung umgebung) {
    if (null == akte)
      throw new IllegalArgumentException("Parameter akte darf nicht null sein!");
    if (null == empfaengerType)
      throw new IllegalArgumentException("Parameter empfaengerType darf nicht null sein!");
    // 35 is only the initial capacity; the builder grows for longer subjects.
    StringBuilder sb = new StringBuilder(35);
    if (Umgebung.PRI != umgebung)
      // Umgebungskennung nur ausserhalb von PRI voranstellen
      sb.append('[').append(null == umgebung ? null : umgebung.getAbbreviation()).append(']')
          .append(' ');
    sb.append(akte.getISNr()).append(" / ");
    // The Aktenzeichen is taken from the side that matches the recipient type; a blank value
    // becomes "", so the separators remain, as in "4711 /  / A / B".
    switch (empfaengerType) {
    case KORRESPONDENT:
      sb.append(StringUtils.defaultIfBlank(akte.getKorrespondent().getAktenzeichen(), ""));
      break;
    case GLV:
      sb.append(StringUtils.defaultIfBlank(akte.getGLVAktenzeichen(), ""));
      break;
    case SCHULDNER:
      sb.append(StringUtils.defaultIfBlank(akte.getSchuldner().getAktenzeichen(), ""));
      break;
    // Unlike the address lookup, an unknown type does not fail here; it is logged and replaced by
    // a placeholder.
    default:
      String az_unbekannt = "<Aktenzeichen unbekannt>";
      logger.warn("Unbekannter EmpfaengerTyp vorhanden. Typ ist : {}. Es wird verwendet: {}",
          empfaengerType, az_unbekannt);
      sb.append(az_unbekannt);
    }
    // Both names are appended for every recipient type, independent of which Aktenzeichen was
    // chosen.
    sb.append(" / ").append(StringUtils.defaultIfBlank(akte.getGlaeubiger().getName1(), ""))
        .append(" / ")
        .append(StringUtils.defaultIfBlank(akte.getSchuldner().getName1(), ""));
    return sb.toString();
  }

  public static boolean istEmailAdresseGueltig(String email) {
    // Null, empty and whitespace-only input is rejected without invoking the parser.
    if (StringUtil.isBlank(email)) {
      return false;
    } else {
      /*
       * Evaluate if a given string is an email address.
       * 
       * Returns: ParsedAddress if value is supplied as one/only email address or
       * null if value is not a valid email address.
       */
      RFC2822AddressParser.ParsedAddress address =
          RFC2822AddressParser.LOOSE.parse(email);
      return null != address && address.isValid();
    }
  }

}
