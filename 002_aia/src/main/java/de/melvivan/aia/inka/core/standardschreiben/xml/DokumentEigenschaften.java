/*
 * JAXB-bound content of a Dokument element: a name attribute plus repeated Attribute and
 * Schlagwort child elements, each collected into a list in document order.
 */
package de.melvivan.aia.inka.core.standardschreiben.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class DokumentEigenschaften implements Serializable {
    private static final long serialVersionUID = 7186104742866718229L;

    /**
     * Bound as an XML attribute named name on the element, not as a child element.
     */
    @XmlAttribute
    private String name = null;

    @XmlElement(name = "Attribute")
    private List<Attribute> attributes = new ArrayList<Attribute>();

    @XmlElement(name = "Schlagwort")
    private List<Schlagwort> schlagworts = new ArrayList<Schlagwort>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public List<Attribute> getAttributes() {
        // Substitutes an empty list when attributes was set to null. The raw
        // Collections.EMPTY_LIST is immutable, so adding to that result throws
        // UnsupportedOperationException.
        return attributes == null ? Collections.EMPTY_LIST : attributes;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through.
     */
    public void setAttributes(List<Attribute> attribute) {
        this.attributes = attribute;
    }

    public void setSchlagworts(List<Schlagwort> schlagworts) {
        this.schlagworts = schlagworts;
    }

    /**
     * Unlike getAttributes, returns the field as it is, so the result is null after
     * setSchlagworts(null).
     */
    public List<Schlagwort> getSchlagworts() {
        return schlagworts;
    }

}
