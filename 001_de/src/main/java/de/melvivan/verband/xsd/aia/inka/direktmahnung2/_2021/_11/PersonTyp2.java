/*
 * Maps the schema type personTyp2 to two constants whose names are the XML values.
 */
package de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "personTyp2")
@XmlEnum
public enum PersonTyp2 {

    JURISTISCH,
    NATUERLICH;

    public String value() {
        return name();
    }

    /**
     * Matches names exactly; any other text throws IllegalArgumentException.
     */
    public static PersonTyp2 fromValue(String v) {
        return valueOf(v);
    }

}
