/*
 * Root object for JAXB binding of XML whose root element is AIA-Anwendung, holding one
 * Eigenschaften and one Dokument child. XmlUtils unmarshals files into it. FIELD access binds the
 * fields directly, so the getters and setters play no part in binding.
 */
package de.melvivan.aia.inka.core.standardschreiben.xml;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "AIA-Anwendung")
@XmlAccessorType(XmlAccessType.FIELD)
public class DataContainerXmlTemplate implements Serializable {
    private static final long serialVersionUID = -6709110573421270655L;

    /**
     * Stays null when the XML has no Eigenschaften child, so callers must check it before use.
     */
    @XmlElement(name = "Eigenschaften", type = Eigenschaften.class)
    private Eigenschaften eigenschaften = null;

    /**
     * Likewise stays null if no Dokument element is present.
     */
    @XmlElement(name = "Dokument", type = DokumentEigenschaften.class)
    private DokumentEigenschaften dokumentEigenschaften = null;

    public void setDokumentEigenschaften(DokumentEigenschaften dokumentEigenschaften) {
        this.dokumentEigenschaften = dokumentEigenschaften;
    }

    public void setEigenschaften(Eigenschaften eigenschaften) {
        this.eigenschaften = eigenschaften;
    }

    public DokumentEigenschaften getDokumentEigenschaften() {
        return this.dokumentEigenschaften;
    }

    public Eigenschaften getEigenschaften() {
        return this.eigenschaften;
    }
}
