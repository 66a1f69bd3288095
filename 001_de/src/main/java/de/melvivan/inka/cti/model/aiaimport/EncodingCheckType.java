package de.melvivan.inka.cti.model.aiaimport;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Fester Prüftext mit Umlauten, ß und Euro-Zeichen, an dem der Empfänger erkennt, ob die Datei in
 * der richtigen Kodierung angekommen ist.
 */
@XmlType(name = "encodingCheckType")
@XmlEnum
public enum EncodingCheckType {

	@XmlEnumValue("Encoding-Check: \u00c4\u00d6\u00dc \u00e4\u00f6 \u00fc\u00df \u20ac")
	ENCODING_CHECK_ÄÖÜ_ÄÖ_ÜSS_€("Encoding-Check: \u00c4\u00d6\u00dc \u00e4\u00f6 \u00fc\u00df \u20ac");

	private final String value;

	EncodingCheckType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

}
