/*
 * JAXB-bound Eigenschaften element holding a list of Attribute children. getAttributeSprache and
 * getAttributeThema each look up one attribute by name through getAttributeFor.
 */
package de.melvivan.aia.inka.core.standardschreiben.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Eigenschaften")
@XmlAccessorType(XmlAccessType.FIELD)
public class Eigenschaften implements Serializable {
    private static final long serialVersionUID = 677110629722031301L;

    @XmlElement(name = "Attribute")
    private List<Attribute> attributes = new ArrayList<Attribute>();

    public List<Attribute> getAttributes() {
        return this.attributes;
    }

    public void setAttributes(List<Attribute> attribute) {
        this.attributes = attribute;
    }

    public Attribute getAttributeSprache() {
        return getAttributeFor("Sprache");
    }

    public Attribute getAttributeThema() {
        return getAttributeFor("Thema");
    }

    /**
     * Returns the first attribute whose name matches the argument ignoring case, so "sprache" in
     * the XML matches "Sprache". Returns null when the list is null or empty, or when nothing
     * matches.
     */
    private Attribute getAttributeFor(String name) {
        if (attributes == null || attributes.isEmpty()) {
            return null;
        }
        for (Attribute attr : attributes) {
            // Called on the literal, so an attribute with a null name simply fails to match,
            // because equalsIgnoreCase(null) is false.
            if (name.equalsIgnoreCase(attr.getName())) {
                return attr;
            }
        }

        return null;
    }

}
