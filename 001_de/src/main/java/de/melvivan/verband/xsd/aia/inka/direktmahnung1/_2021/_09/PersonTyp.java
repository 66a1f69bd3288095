/*
 * Maps the schema type personTyp to two constants whose names are the XML text.
 */
package de.melvivan.verband.xsd.aia.inka.direktmahnung1._2021._09;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "personTyp")
@XmlEnum
public enum PersonTyp {

    JURISTISCH,
    NATUERLICH;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive: unknown text, such as "juristisch", throws IllegalArgumentException.
     */
    public static PersonTyp fromValue(String v) {
        return valueOf(v);
    }

}
