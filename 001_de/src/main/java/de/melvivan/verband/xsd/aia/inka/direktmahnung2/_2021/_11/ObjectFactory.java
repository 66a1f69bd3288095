/*
 * JAXB factory for the direktmahnung2 schema package: each method builds one new, empty bound
 * object. The types are Direktmahnung2, its nested TextTranslations with KeyValuePair, Glaeubiger
 * and Schuldner, and Betrag2.
 */
package de.melvivan.verband.xsd.aia.inka.direktmahnung2._2021._11;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public Direktmahnung2 createDirektmahnung2() {
        return new Direktmahnung2();
    }

    public Direktmahnung2 .TextTranslations createDirektmahnung2TextTranslations() {
        return new Direktmahnung2 .TextTranslations();
    }

    public Direktmahnung2 .Glaeubiger createDirektmahnung2Glaeubiger() {
        return new Direktmahnung2 .Glaeubiger();
    }

    public Direktmahnung2 .Schuldner createDirektmahnung2Schuldner() {
        return new Direktmahnung2 .Schuldner();
    }

    public Betrag2 createBetrag2() {
        return new Betrag2();
    }

    public Direktmahnung2 .TextTranslations.KeyValuePair createDirektmahnung2TextTranslationsKeyValuePair() {
        return new Direktmahnung2 .TextTranslations.KeyValuePair();
    }

}
