/*
 * JAXB binding for an element of the template XML that carries a name and a value as XML
 * attributes, such as name="x" value="y". With field access, JAXB reads and writes the two fields
 * directly, so the getters and setters are not used for the binding.
 */
package de.melvivan.aia.inka.core.standardschreiben.xml;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Attribute-Element der Vorlagen-XML: Name und Wert als XML-Attribute.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class Attribute implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String value;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
