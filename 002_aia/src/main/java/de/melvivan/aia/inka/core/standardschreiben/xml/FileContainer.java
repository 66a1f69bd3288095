/*
 * Pairs an XML file with a Word template path, checking both once when the object is built.
 */
package de.melvivan.aia.inka.core.standardschreiben.xml;

import java.io.File;

public class FileContainer {
    private final File xmlFile;
    private final File baseDirWordVorlagen;

    /**
     * Throws IllegalArgumentException for null arguments or paths that do not exist, so neither
     * getter returns null. Existence is not rechecked later. The second argument becomes
     * baseDirWordVorlagen.
     */
    public FileContainer(File xmlFile, File wordVorlage) {
        if (xmlFile == null) {
            throw new IllegalArgumentException("Parameter xmlFile darf nicht null sein!");
        }
        if (wordVorlage == null) {
            throw new IllegalArgumentException("Parameter wordVorlage darf nicht null sein!");
        }
        if (!xmlFile.exists()) {
            throw new IllegalArgumentException("Dateipfad " + xmlFile.getAbsolutePath() + " existiert nicht!");
        }
        if (!wordVorlage.exists()) {
            throw new IllegalArgumentException("Dateipfad " + wordVorlage.getAbsolutePath() + " existiert nicht!");
        }
        this.xmlFile = xmlFile;
        this.baseDirWordVorlagen = wordVorlage;
    }

    public File getBaseDirWordVorlagen() {
        return baseDirWordVorlagen;
    }

    public File getXmlFile() {
        return xmlFile;
    }
}
